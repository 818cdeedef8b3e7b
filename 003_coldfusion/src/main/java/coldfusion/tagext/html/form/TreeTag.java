/*
 * Handles the CFTREE tag. Validated setters collect display attributes, and doStartTag registers a
 * TreeTagData with the enclosing form and fills in default sizes. CFTREEITEM tags nested in the
 * body then add their data through addChild, and doEndTag renders or publishes the tree according
 * to both the form's format and this tree's format. The children vector is shared by addChild,
 * getObject and the CFTreeHelper instances that read the collected items. Depending on the branch,
 * output goes to the page writer, into tagData, or into a page attribute named after the tree.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Implements the CFTREE tag.
 */
public class TreeTag extends FormChildTag {
	// -- attributes -- //
	String format = "applet";
	String font;
	/**
	 * Derived in doEndTag from bold and italic rather than set by an attribute.
	 */
	String fontWeight = "";
	String align = "";
	String lookAndFeel = "windows";
	/**
	 * The Java literal holds a single backslash.
	 */
	String delimiter = "\\";
	boolean completePath = false;
	boolean border = true;
	boolean hScroll = true;
	boolean vScroll = true;
	boolean appendKey = true;
	boolean highlightHref = true;
	boolean italic = false;
	boolean bold = false;
	String notSupported = "<b>Browser must support Java to <br /> view ColdFusion Java Applets!</b>";

	/**
	 * Filled by CFTREEITEM through addChild and cleared at each doStartTag.
	 */
	Vector children = new Vector();
	/**
	 * Markup produced by the applet branch of doEndTag.
	 */
	String body;

	TreeTagData tagData;

	/**
	 * Allowed align names in upper case; setAlign uppercases its argument before looking it up
	 * here.
	 */
	public static ArrayList alignValues = new ArrayList(9);

	static {
		alignValues.add("TOP");
		alignValues.add("LEFT");
		alignValues.add("RIGHT");
		alignValues.add("BOTTOM");
		alignValues.add("BASELINE");
		alignValues.add("TEXTTOP");
		alignValues.add("ABSBOTTOM");
		alignValues.add("MIDDLE");
		alignValues.add("ABSMIDDLE");

	}

	public static ArrayList lookAndFeelValues = new ArrayList(3);

	static {
		lookAndFeelValues.add("MOTIF");
		lookAndFeelValues.add("WINDOWS");
		lookAndFeelValues.add("METAL");
	}

	/**
	 * Accepted format names; setFormat trims and uppercases its argument before checking.
	 */
	private static ArrayList formatTypes = new ArrayList();

	static {
		formatTypes.add("APPLET");
		formatTypes.add("FLASH");
		formatTypes.add("OBJECT");
		formatTypes.add("XML");
	}

	static Class formTagClass;

	// -- functions -- //
	public TreeTag() {
		// FormTag is the ancestor class handed to FormChildTag, cached in formTagClass after the
		// first load.
		super(formTagClass == null ? (formTagClass = loadClass("coldfusion.tagext.html.form.FormTag"))
				: formTagClass);

		setType("CFTREE");
	}

	public String getType() {
		return super.type;
	}

	public void setName(String name)

	{
		super.setName(name.trim());
	}

	public String getName() {
		// Example: form "f1" and tree "t1" give "__CFTREE__f1__t1"; TreeTagData.getName builds the
		// same string.
		return "__CFTREE__" + super._parentFormTag.name + "__" + super.name;
	}

	public void setLabel(String label) {
		super.setLabel(label);
	}

	public void setValue(String value) {
		super.setValue(value);
	}

	public void setRequired(boolean required) {
		super.setRequired(required);
	}

	public void setMessage(String message) {
		super.setMessage(message);
	}

	public void setOnValidate(String onValidate) {
		super.setOnValidate(onValidate);
	}

	public void setOnError(String onError) {
		super.setOnError(onError);
	}

	public void setCompletePath(boolean completePath) {
		this.completePath = completePath;
	}

	public void setFormat(String format) {
		// The check ignores case and surrounding spaces, but the stored value keeps the caller's
		// case, so doEndTag uppercases format again before comparing.
		if (formatTypes.indexOf(format.trim().toUpperCase()) == -1) {
			throw new IllegalSwitchValueException("CFTREE", "Format", format, formatTypes);
		}
		this.format = format.trim();

	}

	public void setFont(String font) {
		this.font = font;
	}

	public void setAlign(String align) {
		// Only the case is normalised before the lookup, so the value must match a listed name
		// apart from case; it is stored in upper case.
		if (alignValues.indexOf(align.toUpperCase()) == -1) {
			throw new IllegalSwitchValueException("CFTree", "Align", align, alignValues);
		}
		this.align = align.trim().toUpperCase();
	}

	public void setLookAndFeel(String lookAndFeelName) {
		if (lookAndFeelValues.indexOf(lookAndFeelName.toUpperCase()) == -1) {
			throw new IllegalSwitchValueException("CFTree", "LookAndFeel", lookAndFeelName, lookAndFeelValues);
		}
		this.lookAndFeel = lookAndFeelName.trim().toUpperCase();
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setHeight(String height) {
		super.setHeight(height);
	}

	public void setWidth(String width) {
		super.setWidth(width);
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public void setHScroll(boolean hScroll) {
		this.hScroll = hScroll;
	}

	public void setVScroll(boolean vScroll) {
		this.vScroll = vScroll;
	}

	public void setAppendKey(boolean appendKey) {
		this.appendKey = appendKey;
	}

	public void setHighlightHref(boolean highlightHref) {
		this.highlightHref = highlightHref;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public void setNotSupported(String notSupported) {
		this.notSupported = notSupported;
	}

	public void addChild(Object tag) {
		children.add(tag);
	}

	public Vector getChildren() {
		return children;
	}

	protected Struct getObject() {
		// Attributes go into st as keys with the booleans boxed; st is then passed to tree2map on
		// a helper built over the collected items, and tree2map's result is returned instead of st
		// itself.
		CFTreeHelper treeHelper = new CFTreeHelper(children);
		Struct st = new Struct();
		st.put("name", super.name);
		if (font != null)
			st.put("font", font);
		// The defaulted strings are non-null unless a caller set them to null, so these guards
		// matter mostly for font.
		if (fontWeight != null)
			st.put("fontWeight", fontWeight);
		if (align != null)
			st.put("align", align);
		if (lookAndFeel != null)
			st.put("lookAndFeel", lookAndFeel);
		if (delimiter != null)
			st.put("delimiter", delimiter);

		st.put("completePath", new Boolean(completePath));
		st.put("border", new Boolean(border));
		st.put("hScroll", new Boolean(hScroll));
		st.put("vScroll", new Boolean(vScroll));
		st.put("appendKey", new Boolean(appendKey));
		st.put("highlightHref", new Boolean(highlightHref));
		st.put("italic", new Boolean(italic));
		st.put("bold", new Boolean(bold));
		st.put("children", new Vector());

		st = treeHelper.tree2map(st);
		return st;
	}

	public int doStartTag()

			throws JspException

	{

		// Clearing here drops items left from a previous use of a pooled instance before any
		// CFTREEITEM runs.
		children.clear();
		super._parent = findFormParent();
		// The TreeTagData snapshot is taken now, before any item is added and before doEndTag
		// computes fontWeight; doEndTag later sets its body or object directly.
		tagData = new TreeTagData(this);

		super._parent.addChild(tagData);

		// The form's format is compared ignoring case here; width 200 and height 320 apply only
		// when no size was given.
		if (super._parentFormTag.format.equalsIgnoreCase("HTML")
				|| super._parentFormTag.format.equalsIgnoreCase("XML")) {
			if (super.width == null)
				setWidth("200");
			if (super.height == null)
				setHeight("320");
		}
		// EVAL_BODY_INCLUDE lets the nested CFTREEITEM tags run and call addChild.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException
	{
		// Example: bold and italic both true give "bold, italic"; with neither set, fontWeight
		// keeps its previous value.
		if (bold) {
			if (italic) {
				fontWeight = "bold, italic";
			} else {
				fontWeight = "bold";
			}
		} else {
			if (italic) {
				fontWeight = "italic";
			}
		}
		// The response's encoding, or the runtime default when it is null, is passed to the applet
		// markup builders.
		String enc = pageContext.getResponse().getCharacterEncoding();
		if (enc == null) {
			enc = RuntimeServiceImpl.getDefaultCharset();
		}
		// Each branch pairs the form's format, compared case-sensitively, with the tree's format,
		// compared after uppercasing, except the MXML branch, which compares format as given.
		if ((super._parentFormTag.format.equals("HTML") || super._parentFormTag.format.equals("XML"))
				&& (format.toUpperCase().equals("APPLET"))) {
			CFTreeHelper treeHelper = new CFTreeHelper(children);
			Scope scope;
			try {
				// A request with no user agent gets the EMBED tag. Any other failure here is reported
				// as a JspException.
				scope = (Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI");
				String userAgent = (String) scope.get("HTTP_USER_AGENT");
				// Internet Explorer gets an OBJECT tag, other browsers an EMBED tag
				if (userAgent != null && userAgent.indexOf("MSIE") != -1) {
					body = treeHelper.getObjectTagString(this, enc);
					tagData.body = body;
					out.write(body);
				} else {
					body = treeHelper.getEmbedTagString(this, enc);
					tagData.body = body;
					out.write(body);
				}
			} catch (Exception e) {
				throw new JspException(e);
			}

		} else if ((super._parentFormTag.format.equals("HTML") || super._parentFormTag.format.equals("XML"))
				&& (format.toUpperCase().equals("FLASH"))) {
			// populateFormCache stores the struct and returns an id, which reaches the Flash
			// output as a flash var named "__<name>_cacheid".
			String id = populateFormCache(getObject());
			MxmlObject cfml = new MxmlObject();
			cfml.addTree(this);
			cfml.getFlashVarProps().put("__" + name + "_cacheid", id);

			try
			{
				String body = new MxmlOutput().compile(pageContext, cfml);

				tagData.body = body;
				out.write(body);
			} catch (IOException e) {}

			// The MXML text of the tree is also published as a page attribute under the tree's
			// name.
			pageContext.setAttribute(super.name, cfml.toString());

		} else if (super._parentFormTag.format.equals("HTML") && (format.toUpperCase().equals("OBJECT"))) {
			// Publishes the Struct itself rather than markup, for page code to read under the
			// tree's name.
			pageContext.setAttribute(super.name, getObject());
		} else if (super._parentFormTag.format.equals("HTML") && (format.toUpperCase().equals("XML"))) {
			CFTreeHelper treeHelper = new CFTreeHelper();
			// The XML string goes both into tagData for the form and into a page attribute.
			Element xml = treeHelper.getXML(getObject());
			((TreeTagData) tagData).body = treeHelper.toString(xml);
			pageContext.setAttribute(super.name, treeHelper.toString(xml));
		} else if (super._parentFormTag.format.equals("XML") && format.toUpperCase().equals("XML")) {
			// In an XML form with an XML tree, the struct itself reaches the form through
			// tagData.object.
			tagData.object = getObject();
		} else if (super._parentFormTag.format.equals("HTML") && format.equals("MXML")) {
			MxmlObject mxmlObject = new MxmlObject();
			mxmlObject.addTree(this);
			pageContext.setAttribute(super.name, mxmlObject.toString());
		} else if (super._parentFormTag.format.equals("FLASH") || super._parentFormTag.format.equals("MXML")) {
			if (super._parentFormTag.mxmlObject == null) {
			}
			// For Flash and MXML forms nothing is written here; the cache id is added to the flash
			// vars of the parent form's shared mxmlObject.
			String id = populateFormCache(getObject());
			super._parentFormTag.mxmlObject.getFlashVarProps().put("__" + super.name + "_cacheid", id);
		}

		message = null;
		return EVAL_PAGE;
	}

	public void release()
	{
		super.release();

	}

	/**
	 * Same lookup as in TreeItemTag: a missing class becomes NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
