/*
 * Renders one area of a cflayout container as a JSP body tag. It finds its enclosing LayoutTag,
 * validates its attributes against the layout's type code (tab, border, vbox, hbox or accordion),
 * builds a CSS style string and writes an opening div through the shared HtmlAssembler. doStartTag
 * must run first, because it caches the type code, layout reference, padding and align that
 * validation and the metadata depend on. The body is buffered only when no source is given:
 * doAfterBody keeps it as text, and doEndTag appends it, closes the div, may emit an onload bind
 * script and hands a LayoutMetaData snapshot to the parent LayoutTag. release then restores the
 * attribute fields so the instance can be reused.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.NeoException;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.util.CaseInsensitiveMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class LayoutAreaTag extends ChildTag implements BodyTag, AjaxContainer {
	private String name;
	private String title;
	private boolean selected;
	private String source;
	private String position;
	private boolean splitter = false;
	private String size = null;
	/**
	 * Border size as an integer, parsed from size in validateAttributes; it stays -1 for the other
	 * types and becomes 200 for a non-center border area given no size.
	 */
	private int sizeNum = -1;
	private int maxsize = -1;
	private int minsize = -1;
	private boolean show = true;
	private boolean inithide = false;
	private boolean closable = false;
	private boolean collapsible = false;
	private boolean disabled = false;
	private boolean initCollapsed = false;
	// HTML Attributes
	private String style;
	private String overflow = null;
	/**
	 * Fallback overflow when none is given, except for an accordion whose layout does not fill
	 * height, which gets hidden instead.
	 */
	private String DEFAULT_OVERFLOW = "auto";
	private String onBindError;
	private boolean refreshOnActivate = false;
	private String titleIcon = null;
	private String tabTip = null;
	private boolean bindOnLoad = true;

	/**
	 * Id of the div written for this area. For type codes 3 and 4 it is the bare name, otherwise
	 * the name with LAYOUTAREANAME_PREFIX prepended; getBodyId exposes it.
	 */
	private String divId = null;
	/**
	 * -1 means not yet resolved; getTypeCode fills it from the enclosing LayoutTag and returns the
	 * cached value on later calls.
	 */
	private int typeCode = -1;
	private String type;
	private String padding;
	private String align;

	/**
	 * Only the border branch checks overflow against this list; the other types pass it to
	 * AjaxUtils.validateOverFlowValues.
	 */
	private String[] validOverFlowValues = { "auto", "hidden" };

	/**
	 * Buffered body text captured in doAfterBody; it stays null when source is set, because the
	 * body is then skipped.
	 */
	private String content;
	
	private String childId = null;
	
	/**
	 * When true the area neither opens a div in doStartTag nor closes one in doEndTag; doStartTag
	 * closes a div instead.
	 */
	private boolean childLayout = false;

	// for validation purposes
	private boolean selectedPresent = false;
	private boolean disabledPresent = false;
	private boolean closablePresent = false;
	private boolean initCollapsedPresent = false;
	private boolean inithidePresent = false;
	private boolean refreshOnActivatePresent = false;

	private LayoutTag layoutTag;
	// hardcoded css class names
	private static final String TABCONTENTCLASS = "x-hide-display";
	private static final String LAYOUT_INACTIVE_CONTENT = "x-layout-inactive-content";
	public static final String LAYOUTAREANAME_PREFIX = "cf_layoutarea";
	public static final String HIDDEN_CLASS = "x-hidden";
	/**
	 * The index in positions is the direction code (top 0, bottom 1, center 2, left 3, right 4),
	 * matching the *_DIRECTION_CODE constants; directions holds the compass name at the same
	 * index.
	 */
	public static final String[] positions = { "top", "bottom", "center", "left", "right" };
	public static final String[] directions = { "north", "south", "center", "west", "east" };
	public static final int TOP_DIRECTION_CODE = 0;
	public static final int BOTTOM_DIRECTION_CODE = 1;
	public static final int CENTER_DIRECTION_CODE = 2;
	public static final int LEFT_DIRECTION_CODE = 3;
	public static final int RIGHT_DIRECTION_CODE = 4;
	private static final int DEFAULT_TOP_BOTTOM_SIZE = 100;
	private static final int DEFAULT_LEFT_RIGHT_SIZE = 200;

	/**
	 * These allowed/not-allowed lists only supply the text of the validation exceptions.
	 * validateAttributes decides with its own explicit checks, so editing a list changes the
	 * message, not what is accepted.
	 */
	private static List tabAllowedAttributes = new ArrayList();
	private static List tabNotAllowedAttributes = new ArrayList();
	private static List boxAllowedAttributes;
	private static List boxNotAllowedAttributes;
	private static List accordianAllowedAttributes;
	private static List accordianNotAllowedAttributes;

	static {
		tabAllowedAttributes.add("ALIGN");
		tabAllowedAttributes.add("CLOSABLE");
		tabAllowedAttributes.add("DISABLED");
		tabAllowedAttributes.add("INITHIDE");
		tabAllowedAttributes.add("NAME");
		tabAllowedAttributes.add("OVERFLOW");
		tabAllowedAttributes.add("SELECTED");
		tabAllowedAttributes.add("SOURCE");
		tabAllowedAttributes.add("STYLE");
		tabAllowedAttributes.add("TITLE");
		tabAllowedAttributes.add("ONBINDERROR");
		tabAllowedAttributes.add("REFRESHONACTIVATE");
		tabAllowedAttributes.add("TABTIP");
		tabAllowedAttributes.add("BINDONLOAD");
		tabNotAllowedAttributes.add("COLLAPSIBLE");
		tabNotAllowedAttributes.add("POSITION");
		tabNotAllowedAttributes.add("INITCOLLAPSED");
		tabNotAllowedAttributes.add("SIZE");
		tabNotAllowedAttributes.add("MAXSIZE");
		tabNotAllowedAttributes.add("MINSIZE");
		tabNotAllowedAttributes.add("SHOW");
		tabNotAllowedAttributes.add("SPLITTER");
		tabNotAllowedAttributes.add("TITLEICON");
	}

	/**
	 * Each *Present flag records that the setter was called at all. Validation can then reject an
	 * attribute even when it was given its default value, e.g. selected="false" on a border area
	 * still throws.
	 */
	private boolean collapsiblePresent = false;
	private boolean showPresent = false;
	private boolean splitterPresent = false;

	// validations for border settings
	private static List borderAllowedAttributes;
	private static List borderNotAllowedAttributes;

	static {
		boxAllowedAttributes = new ArrayList();
		boxNotAllowedAttributes = new ArrayList();
		boxAllowedAttributes.add("ALIGN");
		boxAllowedAttributes.add("NAME");
		boxAllowedAttributes.add("OVERFLOW");
		boxAllowedAttributes.add("SIZE");
		boxAllowedAttributes.add("SOURCE");
		boxAllowedAttributes.add("STYLE");
		boxAllowedAttributes.add("ONBINDERROR");
		boxNotAllowedAttributes.add("CLOSABLE");
		boxNotAllowedAttributes.add("COLLAPSIBLE");
		boxNotAllowedAttributes.add("POSITION");
		boxNotAllowedAttributes.add("DISABLED");
		boxNotAllowedAttributes.add("INITCOLLAPSED");
		boxNotAllowedAttributes.add("INITHIDE");
		boxNotAllowedAttributes.add("MAXSIZE");
		boxNotAllowedAttributes.add("MINSIZE");
		boxNotAllowedAttributes.add("REFRESHONACTIVATE");
		boxNotAllowedAttributes.add("SELECTED");
		boxNotAllowedAttributes.add("SPLITTER");
		boxNotAllowedAttributes.add("TITLE");
		boxNotAllowedAttributes.add("TITLEICON");
		boxNotAllowedAttributes.add("TABTIP");
		boxNotAllowedAttributes.add("BINDONLOAD");
	}
	
	static {
		accordianAllowedAttributes = new ArrayList();
		accordianNotAllowedAttributes = new ArrayList();
		accordianNotAllowedAttributes.add("DISABLED");		
		accordianNotAllowedAttributes.add("ALIGN");
		accordianNotAllowedAttributes.add("TABTIP");
		accordianAllowedAttributes.add("COLLAPSIBLE");
		accordianAllowedAttributes.add("CLOSABLE");
		accordianAllowedAttributes.add("INITCOLLAPSED");
		accordianAllowedAttributes.add("SIZE");
		accordianAllowedAttributes.add("SELECTED");
		accordianAllowedAttributes.add("MAXSIZE");
		accordianAllowedAttributes.add("MINSIZE");
		accordianAllowedAttributes.add("NAME");
		accordianAllowedAttributes.add("OVERFLOW");
		accordianAllowedAttributes.add("SOURCE");
		accordianAllowedAttributes.add("STYLE");
		accordianAllowedAttributes.add("TITLE");
		accordianAllowedAttributes.add("ONBINDERROR");
		accordianAllowedAttributes.add("TITLEICON");
		accordianAllowedAttributes.add("REFRESHONACTIVATE");
		accordianAllowedAttributes.add("BINDONLOAD");
	}


	static {
		borderAllowedAttributes = new ArrayList();
		borderNotAllowedAttributes = new ArrayList();
		borderNotAllowedAttributes.add("SELECTED");
		borderNotAllowedAttributes.add("DISABLED");
		borderNotAllowedAttributes.add("REFRESHONACTIVATE");
		borderNotAllowedAttributes.add("TITLEICON");
		borderNotAllowedAttributes.add("TABTIP");
		borderNotAllowedAttributes.add("BINDONLOAD");

		borderAllowedAttributes.add("ALIGN");
		borderAllowedAttributes.add("COLLAPSIBLE");
		borderAllowedAttributes.add("CLOSABLE");
		borderAllowedAttributes.add("POSITION");
		borderAllowedAttributes.add("HIDE");
		borderAllowedAttributes.add("INITCOLLAPSED");
		borderAllowedAttributes.add("SIZE");
		borderAllowedAttributes.add("MAXSIZE");
		borderAllowedAttributes.add("MINSIZE");
		borderAllowedAttributes.add("NAME");
		borderAllowedAttributes.add("OVERFLOW");
		borderAllowedAttributes.add("SOURCE");
		borderAllowedAttributes.add("STYLE");
		borderAllowedAttributes.add("TITLE");
		borderAllowedAttributes.add("SHOW");
		borderAllowedAttributes.add("SPLITTER");
		borderAllowedAttributes.add("ONBINDERROR");

	}

	// validations for center layoutarea settings
	private static List centerLayoutareaAllowedAttributes;
	private static List centerLayoutareaNotAllowedAttributes;

	/**
	 * Page-level assembler obtained in doStartTag. It is still used in doEndTag after release,
	 * which does not clear it.
	 */
	HtmlAssembler htmlAssembler;

	static {
		centerLayoutareaAllowedAttributes = new ArrayList();
		centerLayoutareaNotAllowedAttributes = new ArrayList();

		centerLayoutareaNotAllowedAttributes.add("CLOSABLE");
		centerLayoutareaNotAllowedAttributes.add("COLLAPSIBLE");
		centerLayoutareaNotAllowedAttributes.add("INITCOLLAPSED");
		centerLayoutareaNotAllowedAttributes.add("INITHIDE");
		centerLayoutareaNotAllowedAttributes.add("SIZE");
		centerLayoutareaNotAllowedAttributes.add("MAXSIZE");
		centerLayoutareaNotAllowedAttributes.add("MINSIZE");
		centerLayoutareaNotAllowedAttributes.add("SPLITTER");
		centerLayoutareaNotAllowedAttributes.add("TITLE");
		centerLayoutareaNotAllowedAttributes.add("REFRESHONACTIVATE");
		centerLayoutareaNotAllowedAttributes.add("TITLEICON");

		centerLayoutareaAllowedAttributes.add("ALIGN");
		centerLayoutareaAllowedAttributes.add("NAME");
		centerLayoutareaAllowedAttributes.add("SOURCE");
		centerLayoutareaAllowedAttributes.add("STYLE");
		centerLayoutareaAllowedAttributes.add("ONBINDERROR");
		centerLayoutareaAllowedAttributes.add("OVERFLOW");
	}

	public LayoutAreaTag() {
		super(LayoutTag.class);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public void setTitleIcon(String titleIcon) {
		this.titleIcon = titleIcon;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		selectedPresent = true;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setOnBindError(String onBindError) {
		this.onBindError = onBindError;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}

	public void setMinsize(int minsize) {
		this.minsize = minsize;
	}

	public void setSplitter(boolean splitter) {
		this.splitter = splitter;
		splitterPresent = true;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setClosable(boolean closable) {
		this.closable = closable;
		closablePresent = true;
	}

	public void setInithide(boolean inithide) {
		this.inithide = inithide;
		inithidePresent = true;
	}

	public void setShow(boolean show) {
		this.show = show;
		showPresent = true;
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		collapsiblePresent = true;
	}

	public void setRefreshOnActivate(boolean refreshOnActivate) {
		this.refreshOnActivate = refreshOnActivate;
		refreshOnActivatePresent = true;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setInitCollapsed(boolean initCollapsed) {
		this.initCollapsed = initCollapsed;
		initCollapsedPresent = true;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		disabledPresent = true;
	}

	public void setOverflow(String overflow) {
		this.overflow = overflow;
	}

	public void setTabTip(String tabTip) {
		this.tabTip = tabTip;
		// A whitespace-only tip is stored as null, so the tabTip != null checks in
		// validateAttributes treat it as absent.
		if (tabTip.trim().length() == 0)
			this.tabTip = null;
	}

	public void setBindOnLoad(boolean bindOnLoad) {
		this.bindOnLoad = bindOnLoad;
	}
	
	/**
	 * Resolves lazily. It walks getParent up to the nearest LayoutTag and throws
	 * LayoutInvalidParentTagException if there is none. It then caches the layout, its type code,
	 * type name and padding, and inherits the layout's align when this tag has none. Later calls
	 * return the cached code without walking again.
	 */
	public int getTypeCode() {
		if (typeCode != -1)
			return typeCode;
		boolean valid = false;
		Tag t = getParent();
		while (t != null) {
			if (t instanceof LayoutTag) {
				valid = true;
				break;
			}
			t = t.getParent();
		}
		if (!valid) {
			throw new LayoutInvalidParentTagException("CFLAYOUTAREA");
		}
		layoutTag = (LayoutTag) t;
		typeCode = layoutTag.getTypeCode();
		type = layoutTag.getType();
		padding = layoutTag.getPadding();

		// inherit align attribute from cflayout if not present
		// directly in the cflayoutarea
		if (align == null)
			align = layoutTag.getAlign();
		return typeCode;
	}

	/**
	 * Walks outward and stops at the nearest LayoutTag. Meeting another LayoutAreaTag first means
	 * this area sits inside an area with no cflayout in between, which is rejected. Reaching the
	 * root without finding either passes here and is left to getTypeCode.
	 */
	private void validateParentTags() {
		Tag t = getParent();
		while (t != null) {
			if (t instanceof LayoutTag)
				break;
			else if (t instanceof LayoutAreaTag)
				throw new InvalidLayoutAreaNestingException();
			t = t.getParent();
		}
	}

	/**
	 * Order matters. The assembler and parent checks come before getTypeCode, the name must exist
	 * before divId is derived, and overflow must be defaulted before validateAttributes checks it.
	 */
	public int doStartTag() throws javax.servlet.jsp.JspException {

		onTagStart();
		htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
		validateParentTags();
		typeCode = getTypeCode();
		// Unnamed areas get the prefix plus an assembler-generated id, as cf_layoutarea<id>. For
		// types other than 3 and 4 the divId then carries the prefix twice, which the childLayout
		// branch below looks for.
		if (name == null)
			name = LAYOUTAREANAME_PREFIX + htmlAssembler.getId();
		if (typeCode == LEFT_DIRECTION_CODE || typeCode == RIGHT_DIRECTION_CODE)
			divId = name;
		else
			divId = LAYOUTAREANAME_PREFIX + name;
		// Registers divId with the assembler as the current container until doEndTag calls
		// resetContainerId.
		htmlAssembler.setContainerId(divId);

		// Set Default overFlow for various layoutarea types.
		if (overflow == null || overflow.trim().length() == 0) {
			// Type code 5 is the accordion: without fill height its overflow defaults to hidden,
			// and every other case defaults to auto.
			if (typeCode == 5 && !layoutTag.isFillHeight())
				overflow = "hidden";
			else
				overflow = DEFAULT_OVERFLOW;
		}
		validateAttributes();

		String classname = null;

		// Tab, accordion and the boxes put the overflow declaration before any user style; e.g. a
		// tab with style "color:red" becomes "overflow:auto;color:red" and then gets a trailing
		// ';'.
		switch (typeCode) {
		case 1: // tab
			classname = HIDDEN_CLASS;
			StringBuffer tabStyle = new StringBuffer();
			tabStyle.append("overflow:").append(overflow).append(';');
			style = (style == null) ? tabStyle.toString() : tabStyle.toString() + style;
			style = style.trim();
			// With no user style a tab ends as "overflow:auto;;width:100%;"; mergeStyles later
			// drops the empty segment when it parses the string.
			addDefaultWidth();

			// style always holds at least the overflow prefix here, so length() - 1 is a valid
			// index.
			if (style.charAt(style.length() - 1) != ';')
				style = style + ';';
			break;
		case 2: // border
			classname = HIDDEN_CLASS;
			// A border area's style is given only a default width; overflow is not written into
			// it.
			addDefaultWidth();
			break;
		case 5: // accordion
			classname = HIDDEN_CLASS;
			StringBuffer accordianStyle = new StringBuffer();
			accordianStyle.append("overflow:").append(overflow).append(';');
			style = (style == null) ? accordianStyle.toString() : accordianStyle.toString() + style;
			style = style.trim();

			if (style.charAt(style.length() - 1) != ';')
				style = style + ';';
			break;
		case 3: // vbox
			// Boxes use the bare name as div id whatever divId was set to above. size becomes the
			// height, and the layout's padding becomes bottom padding to space stacked areas.
			divId = name;
			StringBuffer vboxStyle = new StringBuffer();
			vboxStyle.append("overflow:").append(overflow).append(';');

			if (size != null)
				vboxStyle.append("height:").append(size).append(";");
			if (padding != null)
				vboxStyle.append("padding-bottom:").append(padding).append(";");
			// A user style gets ';' appended here, so "color:red" yields
			// "overflow:auto;height:<size>;color:red;" with no second ';' added below.
			style = (style == null) ? vboxStyle.toString() : vboxStyle.toString() + style + ";";
			style = style.trim();

			if (style.charAt(style.length() - 1) != ';')
				style = style + ';';
			break;
		case 4: // hbox
			// Horizontal boxes float left; size becomes the width and the layout's padding becomes
			// right padding.
			divId = name;
			StringBuffer hboxStyle = new StringBuffer();
			hboxStyle.append("overflow:").append(overflow).append(';');
			hboxStyle.append("float:left;");

			if (size != null)
				hboxStyle.append("width:").append(size).append(";");
			if (padding != null)
				hboxStyle.append("padding-right:").append(padding).append(";");
			// Unlike the other branches, hbox skips the trim and the trailing-';' pass.
			style = (style == null) ? hboxStyle.toString() : hboxStyle.toString() + style + ";";
			break;
		}

		// Extra attributes for the opening div; only align is passed, already lowercased by
		// validateAttributes.
		Map map = new HashMap();
		if (align != null)
			map.put("align", align);
		// Merge styles of cflayoutarea, cflayout and height and width attribute of cflayout.
		mergeStyles();

		String outerdivid=divId;

			if (!childLayout) {
				// a generated name carries the prefix twice
				if(divId.indexOf(LAYOUTAREANAME_PREFIX+LAYOUTAREANAME_PREFIX)!=-1){
					// Areas whose divId carries the prefix twice get overflow:hidden appended to
					// their merged style.
					if(style!=null)
						style += "overflow:hidden;";
				}
				// The div is opened in the assembler's buffer and flushed by writeHtml below, so
				// the body that follows lands inside it.
				htmlAssembler.openDivTag(outerdivid, classname, style, map);
			} else 
				htmlAssembler.closeDivTag();
		htmlAssembler.newLine();;
		
		JspWriter out = pageContext.getOut();
		try {
			htmlAssembler.writeHtml(out);
		} catch (IOException e) {
			throw new OutputException(e);
		}
		// With a source the body is skipped and doAfterBody does not run; the area's content is
		// expected from the source instead.
		if (source != null)
			return SKIP_BODY;
		return BodyTag.EVAL_BODY_BUFFERED;
	}

	/**
	 * Appends ";width:100%" unless the text "width" appears anywhere in style, case-insensitively,
	 * so a property such as min-width also suppresses it. A null style becomes ";width:100%".
	 */
	private void addDefaultWidth() {
		if (null == style) {
			style = "";
		}
		if (style != null && !style.toLowerCase().contains("width"))
			style += ";width:100%";

	}

	/**
	 * Only the direct parent is consulted; if it is not a LayoutTag the style stays as built. The
	 * parent's style minus height and width forms the base, and this area's declarations override
	 * it. For a tab layout the layout's height and width attributes fill in when the area gave
	 * none. Example: parent "color:blue;height:300px" and area "overflow:auto;color:red" give
	 * overflow:auto and color:red.
	 */
	private void mergeStyles() {
		Tag t = getParent();
		if (t instanceof LayoutTag) {
			String pstyle = ((LayoutTag) t).getStyle();
			Map<String, String> styleMap = new CaseInsensitiveMap();
			if (null != pstyle && pstyle.length() != 0) {
				cssstyleToMap(pstyle, styleMap);
				styleMap.remove("height");
				styleMap.remove("width");
			}
			if (style != null)
				cssstyleToMap(style, styleMap);
			// only for tab type
			// set width, height explicitly if not set already.
			if ("tab".equals(((LayoutTag) t).getType())) {
				String pheight = ((LayoutTag) t).getHeight();
				String pwidth = ((LayoutTag) t).getWidth();
				if (!(styleMap.containsKey("height")) && (pheight != null))
					styleMap.put("height", pheight);
				if (!(styleMap.containsKey("width")) && (pwidth != null))
					styleMap.put("width", pwidth);
			}
			style = mapToCssstyle(styleMap);
		}
	}

	/**
	 * Serialises each entry as key:value; in the map's iteration order; an empty map gives an
	 * empty string.
	 */
	private String mapToCssstyle(Map<String, String> styleMap) {
		String styletemp = "";
		for (Map.Entry<String, String> e : styleMap.entrySet()) {
			styletemp += (e.getKey() + ":" + e.getValue() + ";");
		}
		return styletemp;
	}

	/**
	 * Splits on ';' and then ':', keeping only pieces with exactly one colon, so empty segments
	 * and values that contain another colon are dropped. Keys are trimmed for lookup, values keep
	 * their spaces, and a later duplicate key overwrites an earlier one.
	 */
	private void cssstyleToMap(String style, Map<String, String> styleMap) {
		String[] styleS = style.split(";");
		for (String split : styleS) {
			String[] isplit = split.split(":");
			if (isplit.length == 2) {
				styleMap.put(isplit[0].trim(), isplit[1]);
			}
		}
	}

	/**
	 * Called from doStartTag after overflow has been defaulted. A source that is given but blank
	 * is rejected for every type; per-type rules follow, and finally size and align are normalised
	 * for all types.
	 */
	public void validateAttributes() {
		
		if (source != null && source.trim().equals("")) {
			throw new MenuTag.AjaxTagInvalidAttributeException("SOURCE", "CFLAYOUTAREA");
		}
		switch (getTypeCode()) {
		case 1: // tab
			// maxsize and minsize count as set only when non-negative, since -1 is their unset
			// value.
			if (size != null || maxsize >= 0 || minsize >= 0)
				throw new InvalidAttributeLayoutAreaException("TAB", tabNotAllowedAttributes, tabAllowedAttributes);
			if (position != null)
				throw new InvalidAttributeLayoutAreaException("TAB", tabNotAllowedAttributes, tabAllowedAttributes);
			if (collapsiblePresent || showPresent || splitterPresent)
				throw new InvalidAttributeLayoutAreaException("TAB", tabNotAllowedAttributes, tabAllowedAttributes);
			if (title == null)
				throw new LayoutAreaRequiredAttributesException("title");

			// refreshOnActivate needs a source to reload from; with bindOnLoad false the area may
			// not be selected.
			if (refreshOnActivate && source == null)
				throw new InvalidRefreshOnActivateException();
			if (!bindOnLoad) {
				if (selected)
					throw new InvalidBindOnLoadException();
			}
			AjaxUtils.validateOverFlowValues(overflow, "cflayoutarea");
			break;
		case 2: // border
			// Border areas must name a position.
			if (position == null)
				throw new RequiredAttributesException("CFLAYOUTAREA", "POSITION");
			if (selectedPresent)
				throw new InvalidAttributeLayoutAreaException("BORDER", borderNotAllowedAttributes,
						borderAllowedAttributes);
			if (disabledPresent || refreshOnActivatePresent) {
				throw new InvalidAttributeLayoutAreaException("BORDER", borderNotAllowedAttributes,
						borderAllowedAttributes);
			}

			// The value must match one of the five positions, case-insensitively; an empty or
			// whitespace-only value also fails.
			if (!position.trim().equals("")) {
				if (!(position.equalsIgnoreCase(positions[2]) || position.equalsIgnoreCase(positions[0])
						|| position.equalsIgnoreCase(positions[1]) || position.equalsIgnoreCase(positions[3]) || position
						.equalsIgnoreCase(positions[4]))) {
					throw new InvalidPositionAttributeValueException();
				}
			} else
				throw new InvalidPositionAttributeValueException();

			// A center area rejects title, sizing and collapse attributes. Here maxsize and
			// minsize fail on any value other than -1, including other negative ones.
			if (position.equalsIgnoreCase(positions[2])) {
				if (title != null)
					throw new CenterLayoutAreaAllowedAttributesException("TITLE", centerLayoutareaNotAllowedAttributes,
							centerLayoutareaAllowedAttributes);
				if (closablePresent)
					throw new CenterLayoutAreaAllowedAttributesException("CLOSABLE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (collapsiblePresent)
					throw new CenterLayoutAreaAllowedAttributesException("COLLAPSIBLE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (size != null)
					throw new CenterLayoutAreaAllowedAttributesException("SIZE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (maxsize != -1)
					throw new CenterLayoutAreaAllowedAttributesException("MAXSIZE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (minsize != -1)
					throw new CenterLayoutAreaAllowedAttributesException("MINSIZE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (splitterPresent)
					throw new CenterLayoutAreaAllowedAttributesException("SPLITTER",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (inithidePresent)
					throw new CenterLayoutAreaAllowedAttributesException("INITHIDE",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
				if (initCollapsedPresent)
					throw new CenterLayoutAreaAllowedAttributesException("INITCOLLAPSED",
							centerLayoutareaNotAllowedAttributes, centerLayoutareaAllowedAttributes);
			}
			
			// validate if tabtip is specified
			if (tabTip != null)
				throw new InvalidAttributeLayoutAreaException("BORDER", borderNotAllowedAttributes,
						borderAllowedAttributes);
			// Border overflow must be auto or hidden, case-insensitively.
			validateBorderOverFlowValues();
			break;
		case 3: // vbox
		case 4: // hbox
			// Boxes accept no maxsize or minsize, position, collapse, show, splitter, refresh or
			// tab tip; the type string from the layout names the box kind in the error.
			if (maxsize >= 0 || minsize >= 0)
				throw new InvalidAttributeLayoutAreaException(type, boxNotAllowedAttributes, boxAllowedAttributes);
			if (position != null)
				throw new InvalidAttributeLayoutAreaException(type, boxNotAllowedAttributes, boxAllowedAttributes);
			if (collapsiblePresent || showPresent || splitterPresent || refreshOnActivatePresent) 
				throw new InvalidAttributeLayoutAreaException(type, boxNotAllowedAttributes, boxAllowedAttributes);
			if (tabTip != null)
				throw new InvalidAttributeLayoutAreaException(type, boxNotAllowedAttributes, boxAllowedAttributes);
			AjaxUtils.validateOverFlowValues(overflow, "cflayoutarea");
			break;
		case 5: // accordion
			// Accordion areas share the tab rules on refresh and bindOnLoad but reject a tab tip.
			if (refreshOnActivate && source == null)
				throw new InvalidRefreshOnActivateException();
			if (tabTip != null)
				throw new InvalidAttributeLayoutAreaException("ACCORDION", accordianNotAllowedAttributes, accordianAllowedAttributes);
			if (!bindOnLoad) {
				if (selected)
					throw new InvalidBindOnLoadException();
			}
				
		}

		// Border size must be a positive integer: "200" gives sizeNum 200, while "200px" or "0"
		// throw. Other types pass size to AjaxUtils.checkValidCSSUnits, which returns the value to
		// keep, or null to reject it.
		if (size != null) {
			size = size.trim();
			if (getTypeCode() == 2) {
				try {
					sizeNum = Integer.parseInt(size);
				} catch (NumberFormatException nEx) {
					throw new InvalidBorderSizeAttributeException();
				}
				if (sizeNum <= 0)
					throw new InvalidBorderSizeAttributeException();
			} else {
				size = AjaxUtils.checkValidCSSUnits(size);
				if (size == null)
					throw new InvalidBoxSizeAttributeException();
			}
		} else {
			// A non-center border area without size gets sizeNum 200. position is non-null here
			// because the border branch above already required it.
			if (getTypeCode() == 2) {
				if (!(position.equalsIgnoreCase(positions[2])))
					sizeNum = DEFAULT_LEFT_RIGHT_SIZE;
			}
		}
		// align may have been inherited from cflayout in getTypeCode, so an invalid align on the
		// layout is reported here too.
		if (align != null) {
			align = align.toLowerCase();
			if (!(align.equals("left") || align.equals("right") || align.equals("center") || align.equals("justify")))
				throw new InvalidBoxAlignAttributeException();
		}
	}
	

	/**
	 * Returns the index of the matching position, e.g. "LEFT" gives 3. It returns -1 for null or
	 * any other value, as for tab areas that have no position.
	 */
	public static int getDirectionCode(String direction) {
		for (int i = 0; i < positions.length; i++) {
			if (positions[i].equalsIgnoreCase(direction))
				return i;
		}
		return -1;
	}

	/**
	 * A null overflow counts as invalid; doStartTag has normally replaced it with a default before
	 * this runs.
	 */
	private void validateBorderOverFlowValues() {
		boolean valid = false;
		if (overflow != null) {
			for (int i = 0; i < validOverFlowValues.length; i++) {
				if (overflow.equalsIgnoreCase(validOverFlowValues[i])) {
					valid = true;
					break;
				}
			}
		}

		if (!valid) {
			throw new LayoutAreaOverflowInvalidUsageException();
		}
	}

	/**
	 * Snapshot of one area's settings handed to the parent LayoutTag. It is an inner class, so
	 * appendMetaData can fill its private fields directly; only getters are exposed.
	 */
	public class LayoutMetaData {
		private String source;
		private boolean selected = false;// for internal purposes
		private String name;
		private String title;
		/**
		 * Taken from getDirectionCode(position); it is -1 for areas without a position.
		 */
		private int directionCode;
		private boolean splitter;
		private String size;
		private int sizeNum;
		private int minsize;
		private int maxsize;
		private boolean collapsible;
		private boolean closable;
		private boolean show;
		/**
		 * Carries the inithide attribute.
		 */
		private boolean hide;
		private boolean disabled;
		private boolean childLayout;
		private String childId;
		private boolean initcollapsed;
		private String onBindError;
		private String overflow;
		private boolean refreshOnActivate;
		private String style;
		private String titleIcon;
		private String divId;
		private String tabTip;
		private boolean bindOnLoad;
		
		public String getSource() {
			return source;
		}

		public String getName() {
			return name;
		}

		public String getDivId() {
			return divId;
		}

		public boolean isSelected() {
			return selected;
		}

		public String getTitle() {
			return title;
		}

		public int getDirectionCode() {
			return directionCode;
		}

		public String getSize() {
			return size;
		}

		public int getSizeNum() {
			return sizeNum;
		}

		public int getMaxsize() {
			return maxsize;
		}

		public int getMinsize() {
			return minsize;
		}

		public String getOverflow() {
			return overflow;
		}

		public boolean isSplitter() {
			return splitter;
		}

		public boolean isCollapsible() {
			return collapsible;
		}

		public boolean isClosable() {
			return closable;
		}

		public boolean isHide() {
			return hide;
		}

		public boolean isShow() {
			return show;
		}

		public boolean isDisabled() {
			return disabled;
		}

		public boolean isChildLayout() {
			return childLayout;
		}

		public String getChildId() {
			return childId;
		}

		public boolean isInitcollapsed() {
			return initcollapsed;
		}

		public String getOnBindError() {
			return onBindError;
		}

		public boolean isRefreshOnActivate() {
			return refreshOnActivate;
		}

		public String getStyle() {
			return style;
		}

		public String getTitleIcon() {
			return titleIcon;
		}
		
		public String getTabTip() {
			return tabTip;
		}

		public boolean isBindOnLoad() {
			return bindOnLoad;
		}
	}

	// appends the meta data captured as a result of attributes set on this tag
	// to the layoutTag.
	public void appendMetaData() {
		// Reads layoutTag, so it must run before release clears that field; doEndTag calls it
		// first.
		LayoutMetaData metaData = new LayoutMetaData();

		metaData.name = name;
		metaData.selected = selected;
		metaData.source = source;
		metaData.onBindError = onBindError;
		metaData.title = title;
		metaData.directionCode = getDirectionCode(position);

		// setting all meta data attributes in this object.
		// some of these attributes may not be pertinent to a given type of
		// layout.
		// they are set regardless.
		metaData.size = size;
		metaData.sizeNum = sizeNum;
		metaData.maxsize = maxsize;
		metaData.minsize = minsize;
		metaData.splitter = splitter;
		metaData.collapsible = collapsible;
		metaData.closable = closable;
		metaData.show = show;
		metaData.hide = inithide;
		metaData.overflow = overflow;
		metaData.refreshOnActivate = refreshOnActivate;
		metaData.style = style;
		metaData.titleIcon = titleIcon;
		metaData.divId = divId;
		metaData.tabTip = tabTip;
		metaData.bindOnLoad = bindOnLoad;
		
		if (metaData.selected)
			metaData.disabled = false;
		else
			metaData.disabled = disabled;

		metaData.childId = childId;
		metaData.childLayout = childLayout;		
			
		// Avoid collapse option for center positioned borderlayout items
		if(metaData.directionCode != CENTER_DIRECTION_CODE && metaData.collapsible)
			metaData.initcollapsed = initCollapsed;
		else
			metaData.initcollapsed = false;
		
		metaData.disabled = disabled;
		
		// The layout collects one of these for each child area.
		layoutTag.appendMetaData(metaData);
	}

	/**
	 * Returning SKIP_BODY ends the body loop after the first pass. The buffered text is kept only
	 * when there is no source.
	 */
	public int doAfterBody() throws JspException {
		if (source == null)
			content = bodyContent.getString();
		return SKIP_BODY;
	}

	/**
	 * Order matters: metadata reaches the layout before release, the content fills the open div
	 * before it is closed, and writeHtml flushes all of it before the finally block resets the
	 * fields.
	 */
	public int doEndTag() throws JspException {
		appendMetaData();
		if (source == null && content != null)
			htmlAssembler.appendContent(content);
		if(!childLayout)
			htmlAssembler.closeDivTag();

		// For type codes 3 and 4 with a source, an onload init function binds the source into
		// divId, with onBindError as the error handler.
		if (source != null && (typeCode == LEFT_DIRECTION_CODE || typeCode == RIGHT_DIRECTION_CODE)) {
			htmlAssembler.openScriptTag();
			String functionName = htmlAssembler.openFunction("layout", "init", true, true, null);
			BindProcessor bp = new BindProcessor();
			bp.setErrorHandler(onBindError);
			bp.processBind(divId, null, null, source, true, htmlAssembler, 3, pageContext);
			htmlAssembler.closeFunction();
			htmlAssembler.setEventOnLoad(functionName);
			htmlAssembler.closeScriptTag();
		}
		JspWriter out = pageContext.getOut();

		try {
			htmlAssembler.writeHtml(out);
			
		} catch (IOException e) {
			throw (new OutputException(e));
		} finally {
			// release runs even if writing fails, so the next use starts from defaults.
			// htmlAssembler is not cleared by it, so the calls below still work.
			release();
		}
		htmlAssembler.resetContainerId();
		onTagEnd();
		return EVAL_PAGE;
	}

	/**
	 * Restores the attribute fields to their declared defaults so the instance can be reused.
	 * doEndTag calls it as well as the container.
	 */
	public void release() {
		name = null;
		title = null;
		selected = false;
		source = null;
		position = null;
		splitter = false;
		size = null;
		sizeNum = -1;
		maxsize = -1;
		minsize = -1;
		show = true;
		inithide = false;
		closable = false;
		collapsible = false;
		disabled = false;
		initCollapsed = false;

		// HTML Attributes
		style = null;
		overflow = null;
		onBindError = null;
		refreshOnActivate = false;
		typeCode = -1;
		type = null;
		padding = null;
		align = null;

		content = null;
		
		childId = null;
		childLayout = false;

		// for validation purposes
		selectedPresent = false;
		disabledPresent = false;
		closablePresent = false;
		initCollapsedPresent = false;
		inithidePresent = false;

		layoutTag = null;
		
		titleIcon = null;
		
		tabTip = null;
		
		bindOnLoad = true;
		

		super.release();
	}

	/**
	 * Empty override: this tag locates its LayoutTag through getTypeCode's own walk instead.
	 */
	protected void setAncestor(Tag ancestor) {
	}

	public class InvalidLayoutAreaNestingException extends NeoException {
	}

	public class LayoutAreaRequiredAttributesException extends TagValidationException {
		public String attribute;

		public LayoutAreaRequiredAttributesException(String attribute) {
			this.attribute = attribute.toUpperCase();
		}
	}

	public class LayoutInvalidParentTagException extends TagValidationException {
		public String childtag;

		public LayoutInvalidParentTagException(String childtag) {
			this.childtag = childtag;
		}
	}

	public class AttributeNotAllowedWithCenterException extends TagValidationException {
		public String attribute;

		public AttributeNotAllowedWithCenterException(String attribute) {
			this.attribute = attribute;
		}
	}

	public class CenterLayoutAreaAllowedAttributesException extends TagValidationException {
		public String allowed;
		public String attribute;
		public String notAllowed;

		/**
		 * Uppercases the attribute and joins both lists with commas through ArrayUtil.ArrayToList,
		 * e.g. notAllowed becomes "CLOSABLE,COLLAPSIBLE,...".
		 */
		public CenterLayoutAreaAllowedAttributesException(String attribute, Collection notAllowed, Collection allowed) {
			this.attribute = attribute.toUpperCase();
			this.notAllowed = ArrayUtil.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
			this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowed), ",").toUpperCase();
		}
	}

	public class InvalidPositionAttributeValueException extends TagValidationException {
		InvalidPositionAttributeValueException() {
		}
	}

	public class InvalidAttributeLayoutAreaException extends TagValidationException {
		public String type;
		public String allowed;
		public String notAllowed;

		/**
		 * type is kept as given, e.g. TAB, BORDER, ACCORDION or the layout's type string for
		 * boxes; both lists are joined with commas and uppercased.
		 */
		public InvalidAttributeLayoutAreaException(String type, Collection notAllowed, Collection allowed) {
			this.type = type;
			this.notAllowed = ArrayUtil.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
			this.allowed = ArrayUtil.ArrayToList(new ArrayList(allowed), ",").toUpperCase();
		}
	}

	public class InvalidBorderSizeAttributeException extends TagValidationException {
	}

	public class InvalidBoxSizeAttributeException extends TagValidationException {
	}

	public class InvalidBoxAlignAttributeException extends TagValidationException {
	}

	public class LayoutAreaOverflowInvalidUsageException extends TagValidationException {
		LayoutAreaOverflowInvalidUsageException() {
		}
	}

	public class InvalidRefreshOnActivateException extends TagValidationException {
		InvalidRefreshOnActivateException() {
		}
	}
	
	public class InvalidBindOnLoadException extends TagValidationException {
		InvalidBindOnLoadException() {
		}
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setChildLayout(boolean childLayout) {
		this.childLayout = childLayout;
	}

	/**
	 * Exposes divId as this container's id; it is null until doStartTag has run.
	 */
	public String getBodyId() {
		return divId;
	}


}
