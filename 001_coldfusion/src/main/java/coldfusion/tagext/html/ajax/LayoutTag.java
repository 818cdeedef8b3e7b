/*
 * Validates the attributes of a layout tag and emits the HTML and client script for tab, border,
 * accordion, vbox and hbox layouts. doStartTag validates the attributes, picks a name, finds out
 * whether the tag sits inside a layout area or window, and writes the opening div. The body is
 * then included, and area metadata gathered through appendMetaData lands in metaDataList. doEndTag
 * turns that list into script inside Ext.onReady. For border and accordion layouts, the
 * handle…MetaData method must run before the matching construct… method, because it fills
 * panelList and the construct… method joins it into the items array. The page is written out and
 * release clears the per-tag state.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.NeoException;
import coldfusion.server.felix.FelixUtil;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;
import coldfusion.tagext.html.ajax.LayoutAreaTag.LayoutMetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * The layout tag enables you to build complex layouts from predefined layout types. The cflayout tag accepts HTML and other DHTML inputs.
 */

public class LayoutTag extends GenericTag implements AjaxImport {

    /**
     * Keys passed to AjaxImportTag.generateImports in doStartTag to pull in the resources for the
     * tab, accordion or border variant; vbox and hbox layouts make no such call.
     */
    public static final String IMPORT_TAG_BORDER = "CFLAYOUT-BORDER";
    public static final String IMPORT_TAG_TAB = "CFLAYOUT-TAB";
    public static final String IMPORT_TAG_ACCORDION = "CFLAYOUT-ACCORDION";

    /**
     * Pixel height that constructMainBorderPanel falls back to when neither the height attribute
     * nor a height in style gives one.
     */
    private static final String DEFAULT_HEIGHT = "600";
    private static final String DEFAULT_WIDTH = "800";

    private String align;

    private String name;

    private String type;

    private String tabPosition;

    private String tabheight;

    private String style;

    private String padding;
    private String height;
    private String width;

    /**
     * Accepted only on border layouts by validateAttributes, and forced back to false in
     * doStartTag unless the layout is top level on the top page.
     */
    private boolean fitToWindow = false;

    /**
     * Defaults to true; validateAttributes rejects it outside tab layouts only when it was
     * explicitly set to true.
     */
    private boolean tabStrip = true;

    private boolean activeOnTop = false;
    private String collapseToggle = null;
    private boolean titleCollapse = true;
    private boolean fillHeight = true;

    /**
     * These flags record that a setter ran, so validateAttributes can reject an attribute the page
     * wrote for the wrong layout type even when the written value equals the default.
     */
    private boolean hasFillHeightBeenSet = false;
    private boolean hasTitleCollapseBeenSet = false;
    private boolean hasActiveOnTopBeenSet = false;
    private boolean hasTabStripBeenSet = false;

    /**
     * -1 means the type is absent or unrecognised; validateAttributes throws InvalidTypeException
     * for it, and release restores it.
     */
    private int typeCode=-1;

    /**
     * Area metadata in the order appendMetaData received it; the tab, border and accordion
     * handlers in doEndTag iterate it, sometimes more than once.
     */
    private List metaDataList = new ArrayList();

    /**
     * Set by checkIfChild from the type code of the nearest enclosing LayoutAreaTag: child for
     * border, tabChild for tab, accordionChild for accordion.
     */
    private boolean child = false;
    private boolean tabChild = false;
    private boolean accordionChild = false;

    /**
     * The nearest enclosing LayoutAreaTag when its code is border, tab or accordion; a nested
     * border layout reports its name to it through setChildId.
     */
    private LayoutAreaTag parent = null;

    /**
     * Record a WindowTag met on the walk up; a border layout inside one reports its name to the
     * window and emits an items array instead of a rendered panel.
     */
    private boolean windowchild = false;
    private WindowTag windowparent = null;

    /**
     * Overwritten for every area in handleTabLayoutMetaData, so it ends holding the divId of the
     * last area, not the first.
     */
    private String firstTabName;
    /**
     * Fetched per tag in doStartTag; it accumulates head content, HTML and script across the two
     * phases, is written out at the end of each phase, and is nulled in release.
     */
    HtmlAssembler htmlAssembler;

    public static final String CONTAINER = "container";

    public static final String LAYOUT = "layout";

    public static final String CHILDLAYOUT = "childlayout";

    public static final String TAB = "tab";

    public static final String BORDER = "border";

    public static final String VBOX = "vbox";

    public static final String HBOX = "hbox";

    public static final String ACCORDION = "accordion";

    /**
     * Values that setType stores in typeCode; checkIfChild also compares TAB_CODE, BORDER_CODE and
     * ACCORDION_CODE with the codes of enclosing LayoutAreaTag instances.
     */
    public static final int TAB_CODE = 1;

    public static final int BORDER_CODE = 2;

    public static final int VBOX_CODE = 3;

    public static final int HBOX_CODE = 4;

    public static final int ACCORDION_CODE = 5;

    /**
     * The four values validateAttributes accepts for align after lower-casing it.
     */
    public static final String ALIGN_LEFT = "left";

    public static final String ALIGN_RIGHT = "right";

    public static final String ALIGN_CENTER = "center";

    public static final String ALIGN_JUSTIFY = "justify";

    private static final String INITTABPANEL = "ColdFusion.Layout.initializeTabLayout(";

    private static final String NEWBORDERLAYOUT_INIT = "new Ext.BorderLayout( ";

    /**
     * Appended after a variable name to open an Ext.Panel config object; the calling code closes
     * it with "});".
     */
    private static final String NEWPANEL_INIT = " = new Ext.Panel({";

    private static final String NEWBORDERLAYOUT_END = ", {hideOnLayout: true ";

    private static final String INIT_ACCORDION_PANEL = " ColdFusion.Layout.InitAccordion(";

    private static final String INIT_ACCORDION_CHIELD_PANEL = " ColdFusion.Layout.InitAccordionChildPanel(";

    private static final String EXPAND_ACCORDION_CHIELD_PANEL = " ColdFusion.Layout.expandAccordion(";

    private static final String INIT_VIEWPORT = " ColdFusion.Layout.initViewport(";

    private static final String HIDEONLAYOUT = ", {hideOnLayout: true ";

    private static final String BACKGROUNDIMAGECSS = "{ background-image:url(";

    private static final String CLOSINGBACKGROUNDIMAGECSS = "); }";

    private static final String NEWCHILDBORDERLAYOUT = "new Ext.BorderLayout( ";

    /**
     * Used when no name attribute is given: doStartTag appends htmlAssembler.getId() to this
     * prefix.
     */
    private static final String LAYOUTNAME_PREFIX = "cf_layout";

    private static final String ADDTAB = "ColdFusion.Layout.addTab(";

    private static final String SELECTTAB = "ColdFusion.Layout.selectTab(";

    private static final String HIDETAB = "ColdFusion.Layout.hideTab(";

    private static final String SPLIT_PROP = "split";

    private static final String AUTOSCROLLTRUE_PROP = "autoScroll: true";

    private static final String AUTOSCROLLFALSE_PROP = "autoScroll: false";

    private static final String HIDEWHENEMPTY_PROP = "hideWhenEmpty: true";

    private static final String INITIALSIZE_PROP = "initialSize";

    private static final String MINSIZE_PROP = "minSize";

    private static final String MAXSIZE_PROP = "maxSize";

    private static final String TITLEBAR_PROP = "titlebar";

    private static final String COLLAPSIBLE_PROP = "collapsible";

    private static final String COLLAPSED_PROP = "collapsed";

    private static final String ANIMATE_PROP = "animate";

    private static final String TITLE_PROP = "title";

    private static final String CLOSABLE_PROP = "closable";

    private static final String BEGIN_UPDATE = ".beginUpdate();";

    private static final String END_UPDATE = ".endUpdate();";

    public static final String ADD = ".add(";

    private static final String NEWCONTENT_PANEL = ", new Ext.ContentPanel(";

    public static final String NEWNESTEDLAYOUT_PANEL = ", new Ext.NestedLayoutPanel(";

    private static final String GETREGION = ".getRegion(";

    private static final String SHOWPANEL = ".showPanel(";

    private static final String HIDE = ".hide();";

    private static final String DISABLETAB = "disableTab(";

    private static final String COLLAPSE = ".collapse(false);";

    private static final String POSITION_RELATIVE = "position:relative;";

    private static final String CENTER = "center";

    private static final String BOTTOM = "bottom";

    /**
     * JavaScript variable names of the panels created by handleBorderLayoutMetaData or
     * handleAccordionLayoutMetaData, in area order. For border layouts an implicit centre panel
     * comes last. constructMainBorderPanel and constructMainAccordionPanel join them into an items
     * array.
     */
    private List panelList = new ArrayList();

    public LayoutTag() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        // The trimmed text is kept in type for error messages, and matching ignores case, so " Tab
        // " stores "Tab" and sets TAB_CODE. A value matching none of the five leaves typeCode as
        // it was, which is -1 after construction or release.
        this.type = type = type.trim();
        if (type.equalsIgnoreCase(TAB)) {
            typeCode = TAB_CODE;
        }
        else if (type.equalsIgnoreCase(BORDER)) {
            typeCode = BORDER_CODE;
        }
        else if (type.equalsIgnoreCase(VBOX)) {
            typeCode = VBOX_CODE;
        }
        else if (type.equalsIgnoreCase(HBOX)) {
            typeCode = HBOX_CODE;
        }
        else if (type.equalsIgnoreCase(ACCORDION)) {
            typeCode = ACCORDION_CODE;
        }
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public void setTabPosition(String tabPosition) {
        this.tabPosition = tabPosition;
    }

    public void setTabheight(String tabheight) {
        this.tabheight = tabheight;
    }

    public String getTabheight() {
        return tabheight;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getAlign() {
        return align;
    }

    public String getPadding() {
        return padding;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean isActiveOnTop() {
        return activeOnTop;
    }

    public void setActiveOnTop(boolean activeOnTop) {
        this.activeOnTop = activeOnTop;
        // Marks explicit use so that validateAttributes rejects activeOnTop on tab, border, vbox
        // and hbox layouts whatever value was given.
        this.hasActiveOnTopBeenSet = true;
    }

    public String getCollapseToggle() {
        return collapseToggle;
    }

    public void setCollapseToggle(String collapseToggle) {
        this.collapseToggle = collapseToggle;
    }

    public boolean isTitleCollapse() {
        return titleCollapse;
    }

    public void setTitleCollapse(boolean titleCollapse) {
        this.titleCollapse = titleCollapse;
        // As with activeOnTop, setting titleCollapse at all makes it an error on tab, border and
        // box layouts.
        this.hasTitleCollapseBeenSet = true;
    }

    public boolean isFillHeight() {
        return fillHeight;
    }

    public void setFillHeight(boolean fillHeight) {
        this.fillHeight = fillHeight;
        // Setting fillHeight at all makes it an error on tab, border and box layouts; on
        // accordions, false also restricts area overflow in handleAccordionLayoutMetaData.
        this.hasFillHeightBeenSet = true;
    }

    /**
     * @return Returns the fitToWindow.
     */
    public boolean getFitToWindow() {
        return fitToWindow;
    }

    /**
     * @param fitToWindow The fitToWindow to set.
     */
    public void setFitToWindow(boolean fitToWindow) {
        this.fitToWindow = fitToWindow;
    }

    /**
     * @return Returns the tabStrip.
     */
    public boolean isTabStrip() {
        return tabStrip;
    }

    /**
     * @param tabStrip The tabStrip to set.
     */
    public void setTabStrip(boolean tabStrip) {
        this.tabStrip = tabStrip;
        // This flag counts only together with a true value: validateAttributes throws for non-tab
        // layouts when tabStrip was explicitly set to true, not when it was set to false.
        this.hasTabStripBeenSet = true;
    }

    /**
     * Walks up the tag ancestry from the direct parent until it reaches the nearest LayoutAreaTag
     * or runs out of ancestors, and records what it finds in the nesting fields. doStartTag calls
     * it only for tab, border and accordion layouts.
     */
    private void checkIfChild() {
        Tag t = getParent();

        while (t != null) {
            // Because of the break, only the nearest LayoutAreaTag decides nesting. If its type
            // code is none of the three, the walk stops without setting any flag or parent.
            if (t instanceof LayoutAreaTag && !child) {
                if (((LayoutAreaTag) t).getTypeCode() == BORDER_CODE) {
                    child = true;
                    this.parent = (LayoutAreaTag) t;
                } else if (((LayoutAreaTag) t).getTypeCode() == TAB_CODE) {
                    tabChild = true;
                    this.parent = (LayoutAreaTag) t;
                } else if (((LayoutAreaTag) t).getTypeCode() == ACCORDION_CODE) {
                    accordionChild = true;
                    this.parent = (LayoutAreaTag) t;
                }
                break;
            }
            // Every WindowTag passed on the way overwrites windowparent, so the one kept is the
            // outermost window found before the walk stops.
            if (!child && t instanceof WindowTag) {
                windowchild = true;
                windowparent = (WindowTag) t;
            }
            t = t.getParent();
        }
    }

    private void validateAttributes() {
        // Percentages are rejected before any other check; height "50%" or width " 80% " throws
        // here, since the value is trimmed first.
        if ((width != null && width.trim().endsWith("%")) || (height != null && height.trim().endsWith("%"))) {
            throw new HeightWidthInPercentageNotSupportedException();
        }

        // Check if the attributes which supported by tab layout are
        // Specified only in layout type tab
        if (typeCode != TAB_CODE) {
            // tabheight is rejected on every non-tab type, including accordion, box and border.
            if (this.tabheight != null) {
                throw new InvalidTabHeightUsageException();
            }

            // Only an explicit true throws; tabStrip="false" on a border layout passes this check.
            if (this.tabStrip && hasTabStripBeenSet) {
                throw new InvalidTabStripUsageException();

            }
        }

        if (typeCode != BORDER_CODE) {
            // fitToWindow set to true on any type other than border throws here.
            if (this.fitToWindow) {
                throw new InvalidFitToWindowUsageException();

            }
        }

        // Name cannot be empty
        if (name != null && name.trim().length() == 0) {
            throw new EmptyNameException();
        }

        // The value returned by AjaxUtils.checkValidCSSUnits replaces the attribute, and the size
        // handling in doStartTag and doEndTag reads this replaced value.
        if (this.height != null && this.height.trim().length() > 0) {
            this.height = AjaxUtils.checkValidCSSUnits(this.height);
        }

        if (this.width != null && this.width.trim().length() > 0) {
            this.width = AjaxUtils.checkValidCSSUnits(this.width);
        }

        // Accordion has no case here, so an accordion layout gets only the checks above and the
        // align check below. The per-type lists passed to InvalidAttributeLayoutException feed
        // only the error message.
        switch (typeCode) {
        // if type attribute is not specified
        case (-1):
            throw new InvalidTypeException();
            // Padding and the accordion attributes are not valid with the tab type layout
        case (TAB_CODE):
            // collapseToggle is not tested here, although tabNotAllowedAttributes lists it for the
            // message.
            if (padding != null || hasActiveOnTopBeenSet || hasFillHeightBeenSet || hasTitleCollapseBeenSet) {
                throw new InvalidAttributeLayoutException(type, tabNotAllowedAttributes, tabAllowedAttributes);
            }
            // Validate tabheight attribute
            if (tabheight != null) {
                // A null result from the unit check is treated as an invalid tabheight.
                tabheight = AjaxUtils.checkValidCSSUnits(tabheight);
                if (tabheight == null) {
                    throw new InvalidTabHeightAttributeException();
                }
            }
            break;
            // Border layout accepts none of the tab, box or accordion attributes
        case (BORDER_CODE):
            // Border layouts may set only name, style, type, height, width and fitToWindow among
            // the checked attributes.
            if (tabPosition != null || padding != null || hasActiveOnTopBeenSet || hasFillHeightBeenSet || hasTitleCollapseBeenSet) {
                throw new InvalidAttributeLayoutException(type, borderNotAllowedAttributes, borderAllowedAttributes);
            }
            break;
        case (VBOX_CODE):
        case (HBOX_CODE):
            // Box layouts accept padding, which is normalised through the same unit check; a null
            // result means the padding value was rejected.
            if (tabPosition != null || hasActiveOnTopBeenSet || hasFillHeightBeenSet || hasTitleCollapseBeenSet) {
                throw new InvalidAttributeLayoutException(type, boxNotAllowedAttributes, boxAllowedAttributes);
            }
            if (padding != null) {
                padding = AjaxUtils.checkValidCSSUnits(padding);
                if (padding == null) {
                    throw new InvalidBoxPaddingAttributeException();
                }
            }
            break;

        }
        // Attribute case is ignored and always taken as lower case
        if (align != null) {
            // Lower-cased in place, so doStartTag writes "text-align:center" even for
            // align="Center"; this check runs for every layout type.
            align = align.toLowerCase();
            if (!(align.equals(ALIGN_LEFT) || align.equals(ALIGN_RIGHT) ||
                    align.equals(ALIGN_CENTER) || align.equals(ALIGN_JUSTIFY))) {
                throw new InvalidBoxAlignAttributeException();
            }
        }
    }

    /**
     * Flags the page as using an Ajax component and registers one stylesheet and three scripts
     * with the given assembler; the tagName argument is not consulted.
     */
    public void generateImports(String tagName, HtmlAssembler assembler) {
        assembler.setAjaxComponent(true);
        assembler.importStylesheet("/resources/ext/css/ext-all.css");
        assembler.importJS("/package/cfajax.js");
        assembler.importJS("/ext/ext-all.js");
        assembler.importJS("/package/cflayout.js");
    }

    /**
     * Handles the start tag; it initializes the attributes, and generates the output for the start tag.
     *
     * @throws JspException
     */
    public int doStartTag() throws JspException {
        // The assembler is fetched before validation because the generated default name below
        // needs its id.
        onTagStart();
        FelixUtil.checkAjaxEnabled();
        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);

        validateAttributes();

        // The default is generated after validateAttributes, so the empty-name rule applies only
        // to a name the page supplied. For example, an id of 3 from the assembler gives
        // "cf_layout3".
        if (name == null) {
            name = LAYOUTNAME_PREFIX + htmlAssembler.getId();
        }

        // classname stays null for tab, accordion and box divs; only the border branch sets it to
        // "container".
        String classname = null;
        switch (typeCode) {
        case (TAB_CODE):
        case (BORDER_CODE):
        case (ACCORDION_CODE):
            // Ancestors are inspected only for these three types; vbox and hbox layouts do not
            // learn whether they are nested.
            checkIfChild();

            if (typeCode == TAB_CODE) {
                AjaxImportTag.generateImports(IMPORT_TAG_TAB, this.htmlAssembler);
                htmlAssembler.openDivTag(name, classname, style);
            } else if (typeCode == ACCORDION_CODE) {
                AjaxImportTag.generateImports(IMPORT_TAG_ACCORDION, this.htmlAssembler);
                // For accordions, align is passed twice: as an extra div attribute and as a
                // text-align prefix. For example, align "left" with style "color:red" gives
                // "text-align:left;color:red".
                Map extraAttributeMap = new HashMap();
                if (align != null) {
                    extraAttributeMap.put("align", this.align);
                    if (style != null)
                        style = "text-align:" + align + ';' + style;
                    else
                        style = "text-align:" + align + ';';
                }
                htmlAssembler.openDivTag(name, classname, style, extraAttributeMap);
            } else if ((typeCode == BORDER_CODE)) {
                AjaxImportTag.generateImports(IMPORT_TAG_BORDER, this.htmlAssembler);
                classname = CONTAINER;
                // A border layout inside a border area registers with that area; otherwise, inside
                // a window, it registers with the window. When both apply, child takes precedence.
                if (child) {
                    parent.setChildId(name);
                    parent.setChildLayout(true);
                }
                else if (windowchild) { // if this border layout is the content layout of a window.
                    windowparent.setChildLayoutPresent(true);
                    windowparent.setChildLayoutId(name);
                }
                // position:relative goes first, so a later position rule in the page's own style
                // still wins in CSS order.
                if (style != null) {
                    style = POSITION_RELATIVE + style;
                } else
                    style = POSITION_RELATIVE;

                htmlAssembler.openDivTag(name, classname, style);
                // A nested border layout closes its div at once; doEndTag skips its closeDivTag
                // for this same case, so the markup stays balanced.
                if (child || windowchild) {
                    htmlAssembler.closeDivTag();
                }

                // fitToWindow only applies to a top level layout on the top page
                if (!this.htmlAssembler.isTopPage() || child) {
                    fitToWindow = false;
                }
            }
            break;
        case (VBOX_CODE):
        case (HBOX_CODE):
            // tempStyle collects text-align plus any height and width not already present in
            // style, and is later put in front of style.
            String tempStyle = "";

            if (align != null && align.trim().length() != 0) {
                tempStyle += "text-align:" + this.align + ';';
            }
            if (height != null && height.trim().length() != 0) {
                // When style already holds "height", the value after it is replaced rather than a
                // second rule added. For example, style "color:red;height:100px;margin:0" with
                // height "200px" becomes "color:red;height:200px;margin:0".
                int heightIndex = -1;
                if (style != null && style.trim().length() > 0)
                    heightIndex = style.toLowerCase().indexOf("height");

                if (heightIndex < 0) {
                    tempStyle += "height:" + height + ";";
                }
                else { // Height is specified in style so override the value there
                    // The +7 skips the seven characters of "height:" and assumes the colon follows
                    // directly. When no ";" comes after the value, everything from the value to
                    // the end of style is replaced.
                    int commaIndex = style.indexOf(";", heightIndex + 7);
                    if (commaIndex > heightIndex)
                        style = style.substring(0, heightIndex + 7) + height + style.substring(commaIndex);
                    else
                        style = style.substring(0, heightIndex + 7) + height;
                }
            }
            if (width != null && width.trim().length() != 0) {
                int widthIndex = -1;
                if (style != null && style.trim().length() > 0)
                    widthIndex = style.toLowerCase().indexOf("width");
                if (widthIndex < 0) {
                    tempStyle += "width:" + this.width + ";";
                }
                else { // width is specified in style so override the value there
                    // Same as the height case with a six-character "width:". For example, style
                    // "width:100px" with width "300px" becomes "width:300px".
                    int commaIndex = style.indexOf(";", widthIndex + 6);
                    if (commaIndex > widthIndex)
                        style = style.substring(0, widthIndex + 6) + width + style.substring(commaIndex);
                    else
                        style = style.substring(0, widthIndex + 6) + width;
                }
            }
            // The collected rules go in front, so "text-align:right;" plus style "color:red" gives
            // "text-align:right;color:red".
            if (style != null) {
                style = tempStyle + style;
            }
            else {
                style = tempStyle;
            }

            htmlAssembler.openDivTag(name, null, style);
            break;

        }
        // The opening markup is written now, so it reaches the page before any body content.
        htmlAssembler.newLine();
        JspWriter out = pageContext.getOut();
        try {
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
            throw new OutputException(e);
        }

        // EVAL_BODY_INCLUDE writes the body straight through, so nested area tags run between the
        // two phases and their metadata can be appended before doEndTag reads it.
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Handles the end of body processing
     *
     * @throws JspException
     */
    public int doAfterBody() throws JspException {
        // SKIP_BODY stops any second pass over the body.
        return SKIP_BODY;
    }

    /**
     * Handles the end tag, and gives the HTML output for the end tag
     *
     * @throws JspException
     */
    public int doEndTag() throws JspException {
        // For tab, border and accordion layouts this builds one script block that runs on
        // Ext.onReady and holds an init function. Box layouts only close their div. In both cases
        // the head and HTML are written, and the state is released afterwards.
        switch (typeCode) {
        case (TAB_CODE):
        case (BORDER_CODE):
        case (ACCORDION_CODE):
            // Accordion icon CSS is emitted before the script is opened, so the style element
            // precedes the script that refers to those class names.
            if (typeCode == ACCORDION_CODE)
                generateIconClass();

            htmlAssembler.openScriptTag();
            // This opening is balanced by the "});" appended after closeFunction, and the script
            // tag is closed after that.
            htmlAssembler.appendContent("Ext.onReady(function(){");
            htmlAssembler.appendContent("var ");
            // If openFunction returns a name, that name is registered as an onload event after the
            // function is closed.
            String functionName = htmlAssembler.openFunction("layout", "init", true, true, null);

            if (typeCode == TAB_CODE) {
                // The tab panel is held in the script variable _cf_layout. addTab refers to this
                // variable, so the init call must come before handleTabLayoutMetaData. The
                // arguments are the quoted name, a bottom flag, height, width and the tabStrip
                // flag.
                htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(LAYOUT);
                htmlAssembler.appendContent("=").appendContent(INITTABPANEL).appendContent(HtmlAssembler.doubleQuote(name));
                //Set bottom or the top position of tabs
                if (tabPosition != null && tabPosition.equalsIgnoreCase(BOTTOM)) {
                    htmlAssembler.appendContent(',').appendContent(" ").appendContent("true");
                } else {
                    htmlAssembler.appendContent(',').appendContent(" ").appendContent("false");
                }

                // Height falls back from the attribute to tabheight, then to a height in style.
                // For example, height and tabheight unset with style "height:250px" give "250".
                if (this.height == null)
                    this.height = tabheight;
                if (this.height == null)
                    this.height = extractHeightFromStyle(this.style);

                if (this.width == null)
                    this.width = extractWidthFromStyle(this.style);


                // Units are stripped before the values are written into the script, so "80%"
                // becomes "80" and "300px" becomes "300".
                this.height = stripUnitFromSize(height);
                this.width = stripUnitFromSize(width);
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(this.height);
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(this.width);

                htmlAssembler.appendContent(',').appendContent(" ").appendContent((tabStrip) ? "true" : "false");
                htmlAssembler.appendContent(");");

                handleTabLayoutMetaData();
                htmlAssembler.newLine();

            } else if (typeCode == BORDER_CODE) {
                // handleBorderLayoutMetaData fills panelList, which constructMainBorderPanel then
                // joins into the items of the outer panel.
                handleBorderLayoutMetaData();
                htmlAssembler.newLine();
                constructMainBorderPanel();

            } else if (typeCode == ACCORDION_CODE) {
                // handleAccordionLayoutMetaData fills panelList, which constructMainAccordionPanel
                // then joins into the items array.
                handleAccordionLayoutMetaData();
                htmlAssembler.newLine();
                constructMainAccordionPanel();
            }
            htmlAssembler.closeFunction();
            if (functionName != null) // If name of the method for onLoad is available
                htmlAssembler.setEventOnLoad(functionName);

            htmlAssembler.appendContent("});");
            htmlAssembler.closeScriptTag();

            // Every div is closed here except that of a border layout nested in a border area or
            // window, which doStartTag already closed.
            if (typeCode != BORDER_CODE || (!child && !windowchild))
                htmlAssembler.closeDivTag();


            break;

        case (VBOX_CODE):
        case (HBOX_CODE):
            htmlAssembler.closeDivTag();

            break;

        }
        // The head is written before the HTML. release runs in finally, even when writing fails,
        // while onTagEnd runs only on success and sees fields that are already cleared.
        JspWriter out = pageContext.getOut();
        try {
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        } catch (IOException e) {
            throw new OutputException(e);
        }
        finally {
            this.release();
        }
        onTagEnd();
        return EVAL_PAGE;
    }

    /**
     * Release the instance member data.
     */
    public void release() {
        // Resets the per-use fields, since doEndTag calls this in its finally block before the
        // handler can serve another tag.
        align = null;

        name = null;

        type = null;

        tabPosition = null;

        tabheight = null;

        style = null;

        padding = null;

        height = null;

        width = null;

        // Back to "no type", so a reused handler must receive a type again or validation throws.
        typeCode = -1;

        // Fresh lists are created rather than cleared ones, so any earlier reference to the old
        // lists keeps its contents.
        metaDataList = new ArrayList();

        panelList = new ArrayList();

        child = false;

        parent = null;

        windowchild = false;

        child = false;

        accordionChild = false;

        tabChild = false;
        windowparent = null;

        firstTabName = null;

        htmlAssembler = null;

        fitToWindow = false;

        hasTabStripBeenSet = false;

        super.release();
    }

    /**
     * Stores the entry in arrival order without null or duplicate checks; duplicate border regions
     * are only caught later in handleBorderLayoutMetaData.
     */
    public void appendMetaData(LayoutMetaData layoutMetaData) {
        Object obj = layoutMetaData;

        metaDataList.add(obj);
    }

    private void constructMainBorderPanel() {
        // Joins the panel variable names. For example, ["m_north","m_CENTER"] gives
        // "[m_north,m_CENTER]", and an empty list gives "[]".
        StringBuffer items = new StringBuffer("[");
        for (int i = 0; i < panelList.size(); i++) {
            items.append((String) panelList.get(i));
            if (i < panelList.size() - 1)
                items.append(',');
        }
        items.append(']');
        // Hyphens become underscores so the name can form script identifiers; "main-layout" yields
        // "main_layout".
        String parsedName = name.replace('-', '_');

        htmlAssembler.newLine();

        // Inside a window only "var main_layout_items = [...]" is emitted, cached under the layout
        // name, and no panel is created here.
        if (windowchild) { // If the top level component is a window just cache the items
            htmlAssembler.appendContent("var " + parsedName + "_items = ").appendContent(items).appendContent(';');
            htmlAssembler.newLine();
            htmlAssembler.addToObjectCache(name, parsedName + "_items");
        }
        else {
            // The panel is named "_cf_<parsedName>layout". Ext.getCmp is tried first, and a new
            // Ext.Panel is constructed only when that lookup returns nothing.
            String panelVarName = "_cf_" + parsedName + "layout";
            htmlAssembler.appendContent("var ").appendContent(panelVarName).appendContent("= Ext.getCmp('" + panelVarName + "')");
            htmlAssembler.newLine();
            htmlAssembler.appendContent("if(!" + panelVarName + ")");
            htmlAssembler.newLine();
            htmlAssembler.appendContent(panelVarName).appendContent(NEWPANEL_INIT);
            // renderTo targets this tag's div only for a layout not nested in a border area; a
            // nested one is attached instead by the parent's handleBorderLayoutMetaData through
            // itemPanel.
            if (!child)
                htmlAssembler.appendContent("renderTo").appendContent(':').appendContent(name, true).appendContent(',');
            // Height falls back from the attribute to style, then to 600. Width falls back from
            // the attribute to style, and otherwise the width property is left out of the config.
            if (this.height == null)
                this.height = extractHeightFromStyle(style);
            if (this.height == null)
                this.height = DEFAULT_HEIGHT;

            if (this.width == null)
                this.width = extractWidthFromStyle(style);

            // For example, a style width "90%" is extracted as "90%" and stripped to "90"; a width
            // attribute "800px" becomes "800".
            this.width = stripUnitFromSize(width);
            this.height = stripUnitFromSize(height);

            htmlAssembler.appendContent("height").appendContent(':').appendContent(this.height);
            if (width != null) {
                htmlAssembler.appendContent(',').appendContent("width").appendContent(':').appendContent(this.width);
            }
            htmlAssembler.appendContent(',');

            htmlAssembler.appendContent("layout").appendContent(':').appendContent("border", true).appendContent(',')
                    .appendContent("items").appendContent(':').appendContent(items);
            htmlAssembler.appendContent("});");
            htmlAssembler.newLine();
            // The layout is cached under its name, which is the childId a parent border area was
            // given in doStartTag, so the parent can add this panel to its region.
            htmlAssembler.addToObjectCache(name, "_cf_" + parsedName + "layout"); // Cache the layout
            // Only for a top-level border layout on the top page does the panel get wrapped by
            // initViewport with the layout name and the panel variable.
            if (fitToWindow) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(INIT_VIEWPORT).appendContent(name, true).appendContent(',');
                htmlAssembler.appendContent("_cf_" + parsedName + "layout").appendContent(");");
            }
        }
    }


    private void constructMainAccordionPanel() {
        // creating array of panels
        StringBuffer items = null;
        // With no areas, items stays null and is appended as it is.
        if (panelList.size() > 0) {
            items = new StringBuffer("[");
            for (int i = 0; i < panelList.size(); i++) {
                items.append((String) panelList.get(i)).append(" ");
                if (i < panelList.size() - 1)
                    items.append(',');
            }
            items.append(']');
        }
        String parsedName = name.replace('-', '_');

        htmlAssembler.newLine();
        String itemVar = "items_" + parsedName;
        // The items are declared as "items_<parsedName>", and that variable name, not the literal
        // array, is passed to InitAccordion.
        htmlAssembler.appendContent("var " + itemVar + " = ").appendContent(items).appendContent(';');
        htmlAssembler.newLine();

        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(parsedName).appendContent("layout");
        // Arguments in order: name, activeOnTop, collapseToggle, titleCollapse, fillHeight,
        // height, width and the items variable.
        htmlAssembler.appendContent("=").appendContent(INIT_ACCORDION_PANEL);
        htmlAssembler.appendContent(name, true);
        htmlAssembler.appendContent(',').appendContent((activeOnTop) ? "true" : "false");
        htmlAssembler.appendContent(',').appendContent(collapseToggle, true);
        htmlAssembler.appendContent(',').appendContent((titleCollapse) ? "true" : "false");
        htmlAssembler.appendContent(',').appendContent((fillHeight) ? "true" : "false");

        // Unlike the border case there is no default size; a missing attribute and a missing style
        // value leave height or width null.
        if (this.height == null)
            this.height = extractHeightFromStyle(style);

        if (this.width == null)
            this.width = extractWidthFromStyle(style);

        this.width = stripUnitFromSize(width);
        this.height = stripUnitFromSize(height);

        htmlAssembler.appendContent(',').appendContent(this.height);
        htmlAssembler.appendContent(',').appendContent(this.width);

        htmlAssembler.appendContent(',').appendContent((itemVar == null) ? "null" : itemVar );

        htmlAssembler.appendContent(");");

        htmlAssembler.newLine();
        htmlAssembler.addToObjectCache(name, "_cf_" + parsedName + "layout"); // Cache the layout

        // The loop does not stop at a match, so if several areas are selected the last one is the
        // panel expanded.
        String selectedChildPanelName = null;
        Iterator it = metaDataList.iterator();
        LayoutMetaData layoutMetaData;
        while (it.hasNext()) {
            layoutMetaData = (LayoutMetaData) it.next();
            if (layoutMetaData.isSelected()) {
                selectedChildPanelName = layoutMetaData.getName();
            }
        }
        if (selectedChildPanelName != null) {
            htmlAssembler.newLine();
            htmlAssembler.appendContent(EXPAND_ACCORDION_CHIELD_PANEL).appendContent(HtmlAssembler.singleQuote(name))
            .appendContent(',').appendContent(HtmlAssembler.singleQuote(selectedChildPanelName)).appendContent(");");
        }

    }


    /**
     * Emits addTab, selectTab and hideTab calls plus bindings for each area, in list order. A
     * first pass decides whether any area is explicitly selected; if none is, the first area is
     * selected and bound on load.
     */
    private void handleTabLayoutMetaData() throws JspException {

        /*
         * Check whether any panel is explicitly marked as selected, if no panel is selected first panel is
         * shown
         */
        boolean isAnyPanelSelected = false;
        Iterator itselected = metaDataList.iterator();
        LayoutMetaData layoutmetadata;

        // This pass only answers whether any area is selected; it stops at the first selected
        // area.
        while (itselected.hasNext()) {
            layoutmetadata = (LayoutMetaData) itselected.next();
            if (layoutmetadata.isSelected()) {
                isAnyPanelSelected = true;
                break;
            }
        }
        boolean isFirstPanel = true;

        Iterator it = metaDataList.iterator();
        LayoutMetaData layoutMetaData;
        while (it.hasNext()) {
            layoutMetaData = (LayoutMetaData) it.next();

            boolean bindOnLoad = layoutMetaData.isBindOnLoad();

            /*
             * Bind the very first panel on load, if no panel has been explicitly marked as selected.
             */

            if (!bindOnLoad) {
                // For example, with three unselected tabs none of which binds on load, the first
                // one gets bindOnLoad true and the other two keep false.
                if (!isAnyPanelSelected && isFirstPanel) {
                    bindOnLoad = true;
                }
            }
            this.firstTabName = layoutMetaData.getDivId();

            String divId = layoutMetaData.getDivId();
            String name = layoutMetaData.getName();

            String source = layoutMetaData.getSource();

            String title = layoutMetaData.getTitle();

            String tabTip = layoutMetaData.getTabTip();

            boolean selected = layoutMetaData.isSelected();

            boolean hide = layoutMetaData.isHide();

            boolean disabled = layoutMetaData.isDisabled();

            // Scrolling is disabled only when overflow is "hidden" in any case; any other value
            // enables it.
            boolean enablesScroll = !layoutMetaData.getOverflow().equalsIgnoreCase("hidden");

            // An area without a name gets no addTab call, but the select, hide and bind steps
            // below still run for it.
            if (name != null) // check it should not be the special tab
                addTab(divId, name, title, tabTip, layoutMetaData.isClosable(), layoutMetaData.isRefreshOnActivate(),
                        disabled, enablesScroll);

            // Every explicitly selected area emits a selectTab call; when none is selected, the
            // first area does.
            if (selected || (!isAnyPanelSelected && isFirstPanel))
                setSelected(name);

            if (hide)
                setHide(name);

            if (source != null) {

                htmlAssembler.newLine();
                BindProcessor bp = new BindProcessor();
                bp.setErrorHandler(layoutMetaData.getOnBindError());
                // The area's div is the bind target and its onBindError becomes the error handler;
                // the argument 3 is passed through unchanged.
                bp.processBind(divId, null, null, source, bindOnLoad, this.htmlAssembler, 3, pageContext);
            }

            if (isFirstPanel) {
                isFirstPanel = false;
            }
        }
    }

    /**
     * Emits one Ext.Panel per area, keyed by region. A region used twice throws
     * InvalidPositionAttributeException, and a centre panel is added when the page gave none. All
     * bindings are emitted after every panel exists.
     */
    private void handleBorderLayoutMetaData() throws JspException {

        htmlAssembler.newLine();
        Iterator it = metaDataList.iterator();

        LayoutMetaData layoutMetaData;
        int direction;

        // One slot per region index from getDirectionCode; index 2 is the centre, as the fallback
        // below shows.
        boolean[] directions = new boolean[5];

        String mainPanelName = name.replace('-', '_');

        String panelName = "";

        while (it.hasNext()) {
            htmlAssembler.newLine();
            layoutMetaData = (LayoutMetaData) it.next();

            direction = layoutMetaData.getDirectionCode();

            // For example, a layout "main-layout" and the region string at directions[0] give
            // "main_layout_" followed by that string.
            panelName = mainPanelName + "_" + LayoutAreaTag.directions[direction];

            if (directions[direction])
                throw new InvalidPositionAttributeException(LayoutAreaTag.positions[direction]);


            directions[direction] = true;

            // The lookup uses the area's own name, while the variable uses the region-based
            // panelName.
            htmlAssembler.appendContent("var ").appendContent(panelName).appendContent(" = Ext.getCmp('" + layoutMetaData.getName() + "')");
            htmlAssembler.newLine();
            htmlAssembler.appendContent("if(!" + panelName + ")");
            htmlAssembler.newLine();
            htmlAssembler.appendContent(panelName).appendContent(NEWPANEL_INIT)
                    .appendContent("region").appendContent(':').appendContent(LayoutAreaTag.directions[direction], true);
            htmlAssembler.newLine();
            // When the area has a div, it becomes both the panel's contentEl and its _cf_body.
            if (layoutMetaData.getDivId() != null) {
                htmlAssembler.appendContent(',').appendContent(" ").appendContent("contentEl").appendContent(':').appendContent(layoutMetaData.getDivId(),
                        true);
                htmlAssembler.appendContent(',').appendContent(" ").appendContent("_cf_body").appendContent(':').appendContent(layoutMetaData.getDivId(),
                        true);
            }

            if (layoutMetaData.getName() != null) {
                htmlAssembler.appendContent(',').appendContent(" ").appendContent("id").appendContent(':').appendContent(layoutMetaData.getName(), true);

            }

            if (layoutMetaData.isSplitter()) // Check whether splitter is there
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(SPLIT_PROP).appendContent(':').appendContent(" ").appendContent("true");
            else
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(SPLIT_PROP).appendContent(':').appendContent(" ").appendContent("false");

            // A nested layout in the first region requires an explicit size
            if (layoutMetaData.getChildId() != null && layoutMetaData.getSizeNum() <= 0) {

                if (direction == 0)
                    throw new SizeRequiredForNestedBorder();

            }

            // A positive size becomes the height for indexes 0 and 1 and the width for indexes 3
            // and 4; the centre gets none. For example, index 0 with size 120 appends ", height:
            // 120".
            if (layoutMetaData.getSizeNum() > 0) {
                if (direction < 2) {
                    htmlAssembler.newLine();
                    htmlAssembler.appendContent(',').appendContent(" ").appendContent("height").appendContent(':').appendContent(" ");
                    htmlAssembler.appendContent((new Integer(layoutMetaData.getSizeNum())).toString());
                } else if (direction > 2) {
                    htmlAssembler.newLine();
                    htmlAssembler.appendContent(',').appendContent(" ").appendContent("width").appendContent(':').appendContent(" ");
                    htmlAssembler.appendContent((new Integer(layoutMetaData.getSizeNum())).toString());
                }
            }

            // A title bar is needed for a title, a collapse or a close button
            if (layoutMetaData.getTitle() != null || layoutMetaData.isCollapsible() || layoutMetaData.isClosable())
            {
                String title = layoutMetaData.getTitle();

                // A title of two spaces keeps a title bar when only the collapse or close button
                // needs one.
                if (title == null)
                    title = "  ";
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(TITLE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent(title, true);
            }

            if (layoutMetaData.getMinsize() > 0) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(MINSIZE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent((new Integer(layoutMetaData.getMinsize())).toString());

            }
            if (layoutMetaData.getMaxsize() > 0) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(MAXSIZE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent((new Integer(layoutMetaData.getMaxsize())).toString());

            }

            if (layoutMetaData.isCollapsible()) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(COLLAPSIBLE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent("true");
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(ANIMATE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent("true");
            }

            if (layoutMetaData.isInitcollapsed()) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(COLLAPSED_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent("true");

            }

            if (layoutMetaData.isClosable()) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(CLOSABLE_PROP).appendContent(':').appendContent(" ");
                htmlAssembler.appendContent("true");
            }
            // Overflow specified
            if (layoutMetaData.getOverflow().equalsIgnoreCase("hidden")) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(AUTOSCROLLFALSE_PROP);
            } else {
                htmlAssembler.newLine();
                htmlAssembler.appendContent(',').appendContent(" ").appendContent(AUTOSCROLLTRUE_PROP);
            }
            // pass a width given in the area's style on as a panel property
            String layoutareaStyle = layoutMetaData.getStyle();
            if (layoutareaStyle != null) {
                // A width in the area's style is widened by 2: "width:200px" is extracted as "200"
                // and emitted as 202. A non-integer such as "10em" is emitted unchanged, and a
                // value ending in "%" is not emitted.
                String width = extractWidthFromStyle(layoutareaStyle);

                if (width != null) {

                    try {
                        width = Integer.parseInt(width) + 2 + "";
                    } catch (NumberFormatException nfe) {

                    }
                    htmlAssembler.newLine();
                    if (!width.trim().endsWith("%"))
                        htmlAssembler.appendContent(',').appendContent(" ").appendContent("width: ").appendContent(width);
                }
            }

            htmlAssembler.newLine();
            htmlAssembler.appendContent(',').appendContent(" ").appendContent(HIDEWHENEMPTY_PROP);
            htmlAssembler.newLine();
            htmlAssembler.appendContent('}').appendContent(");");
            // The panel variable joins panelList for the outer items array and is stored in the
            // object cache under the area's name.
            panelList.add(panelName);
            htmlAssembler.newLine();
            htmlAssembler.appendContent(("ColdFusion.objectCache[")).appendContent(layoutMetaData.getName(), true).appendContent("] = ");
            htmlAssembler.appendContent(panelName + ';');

            // A nested border layout is fetched from the cache by childId. This relies on the
            // nested layout having cached itself under that same name in constructMainBorderPanel.
            if (layoutMetaData.getChildId() != null) {
                htmlAssembler.newLine();
                htmlAssembler.appendContent("var itemPanel = ColdFusion.objectCache['" + layoutMetaData.getChildId() + "'];");
                htmlAssembler.newLine();
                htmlAssembler.appendContent(panelName).appendContent(".add(itemPanel);");
            }

        }

        // CENTER is mandatory; if the user did not specify it, add it implicitly
        if (!directions[2])
        {
            // The implicit centre panel is named "<name>_CENTER", scrolls, and is appended last to
            // panelList.
            panelName = mainPanelName + "_CENTER";

            htmlAssembler.newLine();
            htmlAssembler.appendContent("var ").appendContent(panelName).appendContent("= Ext.getCmp('" + panelName + "')");
            htmlAssembler.newLine();
            htmlAssembler.appendContent("if(!" + panelName + ")");
            htmlAssembler.newLine();
            htmlAssembler.appendContent(panelName).appendContent(NEWPANEL_INIT)
                    .appendContent("region").appendContent(':').appendContent(LayoutAreaTag.directions[2], true);
            htmlAssembler.appendContent(',').appendContent(" ").appendContent(AUTOSCROLLTRUE_PROP).appendContent("});");
            panelList.add(panelName);
        }

        // Bindings are emitted in a second pass so that they come after every panel declaration;
        // addBorderLayoutArea binds with bindOnLoad true for every area.
        Iterator itnew = metaDataList.iterator();
        while (itnew.hasNext()) {
            layoutMetaData = (LayoutMetaData) itnew.next();

            addBorderLayoutArea(layoutMetaData);
        }

    }

    /**
     * Builds one CSS rule per area with a title icon. For example, divId "a1" and icon "img/x.png"
     * give ".a1 { background-image:url(img/x.png); }". The style element is emitted only if at
     * least one rule exists.
     */
    private void generateIconClass() throws JspException {
        Iterator itIconclass = metaDataList.iterator();
        LayoutMetaData layoutMetaData;
        StringBuffer styleContent = new StringBuffer();

        while (itIconclass.hasNext()) {
            layoutMetaData = (LayoutMetaData) itIconclass.next();
            if (layoutMetaData.getTitleIcon() != null) {
                styleContent.append(" .").append(layoutMetaData.getDivId()).append(" ");
                styleContent.append(BACKGROUNDIMAGECSS).append(layoutMetaData.getTitleIcon()).append(CLOSINGBACKGROUNDIMAGECSS);
                styleContent.append('\n');
            }
        }
        String iconStyle = styleContent.toString().trim();

        if (iconStyle.length() > 0) {
            htmlAssembler.openStyle(iconStyle);
            htmlAssembler.closeStyle();
        }
    }

    /**
     * Declares a child panel for each area, in order, then emits bindings with the same
     * first-panel rule as tab layouts.
     */
    private void handleAccordionLayoutMetaData() throws JspException {
        htmlAssembler.newLine();
        Iterator it = metaDataList.iterator();

        LayoutMetaData layoutMetaData;
        while (it.hasNext()) {
            htmlAssembler.newLine();
            layoutMetaData = (LayoutMetaData) it.next();

            // With fillHeight false, an area whose overflow is "scroll" or "auto" (any case)
            // throws InvalidFillHeightAttributeException.
            if (!fillHeight && (layoutMetaData.getOverflow().equalsIgnoreCase("scroll") ||
                    layoutMetaData.getOverflow().equalsIgnoreCase("auto")))
                throw new InvalidFillHeightAttributeException();

            // Each panel variable is the parsed layout name plus "_" and the current
            // htmlAssembler.getId() value.
            String panelName = name.replace('-', '_') + "_" + htmlAssembler.getId();

            // Arguments: div id, area name, title, collapsible, closable, scroll flag (false only
            // for "hidden"), icon class (the div id when an icon exists, else null) and
            // refreshOnActivate. The flag after the title is true only when a title is present.
            htmlAssembler.appendContent("var ").appendContent(panelName + " ").appendContent("=").appendContent(INIT_ACCORDION_CHIELD_PANEL);
            htmlAssembler.appendContent(layoutMetaData.getDivId(), true).appendContent(',').appendContent(layoutMetaData.getName(), true);
            htmlAssembler.appendContent(',').appendContent(layoutMetaData.getTitle(), (layoutMetaData.getTitle() != null) ? true : false);
            htmlAssembler.appendContent(',').appendContent((layoutMetaData.isCollapsible()) ? "true" : "false");
            htmlAssembler.appendContent(',').appendContent((layoutMetaData.isClosable()) ? "true" : "false");
            htmlAssembler.appendContent(',').appendContent((layoutMetaData.getOverflow().equalsIgnoreCase("hidden")) ? "false" : "true");
            htmlAssembler.appendContent(',').appendContent((layoutMetaData.getTitleIcon() != null) ? HtmlAssembler.singleQuote(layoutMetaData.getDivId()) : "null");
            htmlAssembler.appendContent(',').appendContent((layoutMetaData.isRefreshOnActivate()) ? "true" : "false");
            htmlAssembler.appendContent(");");
            panelList.add(panelName);
        }

        /*
         * Check whether any panel is explicitly marked as selected if no panel is selected first panel
         * is shown.
         */

        boolean isAnypanelSelected = false;
        Iterator itselected = metaDataList.iterator();

        while (itselected.hasNext()) {
            layoutMetaData = (LayoutMetaData) itselected.next();
            if ((layoutMetaData).isSelected()) {
                isAnypanelSelected = true;
                break;
            }
        }
        boolean isFirstPanel = true;

        // Unlike the tab loop, this pass clears isFirstPanel at the end of every iteration.
        Iterator itnew = metaDataList.iterator();
        while (itnew.hasNext()) {
            layoutMetaData = (LayoutMetaData) itnew.next();

            String source = layoutMetaData.getSource();

            boolean bindOnLoad = layoutMetaData.isBindOnLoad();

            /*
             * Bind the very first panel on load, if no panel has been explicitly marked as selected.
             */
            if (!bindOnLoad) {
                if (!isAnypanelSelected && isFirstPanel) {
                    bindOnLoad = true;
                }
            }
            String layoutAreaName = layoutMetaData.getDivId();

            if (source != null) {
                htmlAssembler.newLine();
                BindProcessor bp = new BindProcessor();
                bp.setErrorHandler(layoutMetaData.getOnBindError());
                bp.processBind(layoutAreaName, null, null, source, bindOnLoad, this.htmlAssembler, 3, pageContext);
            }

            isFirstPanel = false;
            htmlAssembler.newLine();
        }

    }

    /**
     * Finds "height", or "Height" only when the lower-case form is absent, and takes the text
     * between the next ":" and the next ";" or the end. The result is trimmed, with a trailing
     * "px" or "pt" removed. For example, "color:red; height: 250px;" gives "250", "HEIGHT:9px"
     * gives null, and "height:40%" gives "40%".
     */
    private String extractHeightFromStyle(String style) {
        String heightValue = null;
        if (style == null || style.length() == 0)
            return heightValue;
        int index = style.indexOf("height");
        if (index < 0)
            index = style.indexOf("Height");
        if (index < 0)
            return heightValue;
        int indexOfSemicolon = style.indexOf(';', index);
        int indexOfColon = style.indexOf(':', index);
        if (indexOfColon > 0) {
            if (indexOfSemicolon <= 0)
                indexOfSemicolon = style.length();
            heightValue = style.substring(indexOfColon + 1, indexOfSemicolon);
            heightValue = heightValue.trim();
            if (heightValue.endsWith("px") || heightValue.endsWith("pt"))
                heightValue = heightValue.substring(0, heightValue.length() - 2);
        }
        return heightValue;
    }

    /**
     * Same rules as extractHeightFromStyle for "width" or "Width". For example, "width:120pt"
     * gives "120" and "width:50%" gives "50%".
     */
    private String extractWidthFromStyle(String style) {
        String widthValue = null;
        if (style == null || style.length() == 0)
            return widthValue;
        int index = style.indexOf("width");
        if (index < 0)
            index = style.indexOf("Width");
        if (index < 0)
            return widthValue;
        int indexOfSemicolon = style.indexOf(';', index);
        int indexOfColon = style.indexOf(':', index);
        if (indexOfColon > 0) {
            if (indexOfSemicolon <= 0)
                indexOfSemicolon = style.length();
            widthValue = style.substring(indexOfColon + 1, indexOfSemicolon);
            widthValue = widthValue.trim();
            if (widthValue.endsWith("px") || widthValue.endsWith("pt"))
                widthValue = widthValue.substring(0, widthValue.length() - 2);
        }
        return widthValue;
    }

    /**
     * Removes one trailing unit: "300" stays "300", "50%" becomes "50", and "2EM" becomes "2"
     * because the suffix is lower-cased before comparison. null or blank input gives null.
     */
    private String stripUnitFromSize(String size) {
        if (size == null || size.trim().length() == 0) {
            return null;
        }
        char lastSizeChar = size.charAt(size.length() - 1);
        // A plain number needs no stripping; otherwise strip a known unit and return the digits
        if (Character.isDigit(lastSizeChar)) {
            return size;
        } else if (lastSizeChar == '%') {
            return size.substring(0, size.length() - 1);
        } else {
            // Only these eight two-letter units are removed; any other ending, such as "auto", is
            // returned unchanged.
            String sizeUnits = size.substring(size.length() - 2).toLowerCase();
            if (sizeUnits.equals("px") || sizeUnits.equals("em") || sizeUnits.equals("ex") ||
                    sizeUnits.equals("in") || sizeUnits.equals("cm") || sizeUnits.equals("mm") ||
                    sizeUnits.equals("pt") || sizeUnits.equals("pc")) {
                return size.substring(0, size.length() - 2);
            }
        }
        return size;
    }

    /**
     * Emits a binding for an area that has a source, targeting the area's div with bindOnLoad
     * true; without a source only a newline is added.
     */
    private void addBorderLayoutArea(LayoutMetaData layoutMetaData)
            throws JspException {

        String source = layoutMetaData.getSource();

        String layoutAreaName = layoutMetaData.getDivId();

        if (source != null) {
            htmlAssembler.newLine();
            BindProcessor bp = new BindProcessor();
            bp.setErrorHandler(layoutMetaData.getOnBindError());
            bp.processBind(layoutAreaName, null, null, source, true, this.htmlAssembler, 3, pageContext);
        }
        htmlAssembler.newLine();
    }

    /**
     * Appends one addTab call against the _cf_layout variable declared in doEndTag. Arguments: div
     * id, tab name, display text, tab tip or null, then the closable, refreshOnActivate, disabled
     * and scroll flags.
     */
    private void addTab(String divId, String name, String displaytext, String tabTip, boolean closable,
            boolean refreshOnActivate, boolean disabled, boolean enableScroll) {
        htmlAssembler.newLine();
        htmlAssembler.appendContent(ADDTAB).appendContent("_cf_").appendContent(LAYOUT);
        htmlAssembler.appendContent(',').appendContent(HtmlAssembler.doubleQuote(divId));
        htmlAssembler.appendContent(',').appendContent(HtmlAssembler.doubleQuote(name));
        htmlAssembler.appendContent(',').appendContent(HtmlAssembler.doubleQuote(displaytext));
        htmlAssembler.appendContent(',').appendContent((tabTip == null) ? "null": HtmlAssembler.singleQuote(tabTip));
        htmlAssembler.appendContent(',').appendContent((closable) ? "true" : "false");
        htmlAssembler.appendContent(',').appendContent((refreshOnActivate) ? "true" : "false");
        htmlAssembler.appendContent(',').appendContent((disabled) ? "true" : "false");
        htmlAssembler.appendContent(',').appendContent((enableScroll) ? "true" : "false");
        htmlAssembler.appendContent(");");
    }

    /**
     * this.name is the layout and the parameter is the tab name; the parameter shadows the field,
     * so the qualifier matters.
     */
    private void setSelected(String name) {
        this.htmlAssembler.newLine();
        htmlAssembler.appendContent(SELECTTAB).appendContent(HtmlAssembler.singleQuote(this.name));
        htmlAssembler.appendContent(',').appendContent(HtmlAssembler.singleQuote(name));
        htmlAssembler.appendContent(");");
    }

    /**
     * Like setSelected, pairs the layout's own name with the tab name passed in.
     */
    private void setHide(String name) {
        this.htmlAssembler.newLine();
        htmlAssembler.appendContent(HIDETAB).appendContent(HtmlAssembler.singleQuote(this.name));
        htmlAssembler.appendContent(',').appendContent(HtmlAssembler.singleQuote(name));
        htmlAssembler.appendContent(");");
    }

    /**
     * Upper-case attribute names per layout type, filled once in the static block below;
     * validateAttributes passes the border, tab and box pairs to InvalidAttributeLayoutException
     * for its message.
     */
    private static List borderAllowedAttributes = new ArrayList();
    private static List borderNotAllowedAttributes = new ArrayList();

    private static List accordionAllowedAttributes;
    private static List accordionNotAllowedAttributes;

    private static List tabAllowedAttributes;
    private static List tabNotAllowedAttributes;

    private static List boxAllowedAttributes;
    private static List boxNotAllowedAttributes;

    static {
        borderNotAllowedAttributes.add("TABPOSITION");
        borderNotAllowedAttributes.add("PADDING");
        borderNotAllowedAttributes.add("ACTIVEONTOP");
        borderNotAllowedAttributes.add("COLLAPSETOGGLE");
        borderNotAllowedAttributes.add("TITLECOLLAPSE");
        borderNotAllowedAttributes.add("FILLHEIGHT");
        borderNotAllowedAttributes.add("TABSTRIP");

        borderAllowedAttributes.add("NAME");
        borderAllowedAttributes.add("STYLE");
        borderAllowedAttributes.add("TYPE");
        borderAllowedAttributes.add("HEIGHT");
        borderAllowedAttributes.add("WIDTH");

        accordionAllowedAttributes = new ArrayList();
        accordionNotAllowedAttributes = new ArrayList();

        accordionNotAllowedAttributes.add("TABPOSITION");
        accordionNotAllowedAttributes.add("PADDING");
        accordionNotAllowedAttributes.add("TABSTRIP");

        accordionAllowedAttributes.add("NAME");
        accordionAllowedAttributes.add("STYLE");
        accordionAllowedAttributes.add("TYPE");
        accordionAllowedAttributes.add("ACTIVEONTOP");
        accordionAllowedAttributes.add("COLLAPSETOGGLE");
        accordionAllowedAttributes.add("TITLECOLLAPSE");
        accordionAllowedAttributes.add("FILLHEIGHT");
        accordionAllowedAttributes.add("HEIGHT");
        accordionAllowedAttributes.add("WIDTH");

        tabAllowedAttributes = new ArrayList();
        tabNotAllowedAttributes = new ArrayList();

        tabNotAllowedAttributes.add("PADDING");
        tabNotAllowedAttributes.add("ACTIVEONTOP");
        tabNotAllowedAttributes.add("COLLAPSETOGGLE");
        tabNotAllowedAttributes.add("TITLECOLLAPSE");
        tabNotAllowedAttributes.add("FILLHEIGHT");

        tabAllowedAttributes.add("NAME");
        tabAllowedAttributes.add("STYLE");
        tabAllowedAttributes.add("TYPE");
        tabAllowedAttributes.add("TABPOSITION");
        tabAllowedAttributes.add("HEIGHT");
        tabAllowedAttributes.add("WIDTH");
        tabAllowedAttributes.add("TABSTRIP");


        boxAllowedAttributes = new ArrayList();
        boxNotAllowedAttributes = new ArrayList();

        boxNotAllowedAttributes.add("TABPOSITION");
        boxNotAllowedAttributes.add("ACTIVEONTOP");
        boxNotAllowedAttributes.add("COLLAPSETOGGLE");
        boxNotAllowedAttributes.add("TITLECOLLAPSE");
        boxNotAllowedAttributes.add("FILLHEIGHT");
        boxNotAllowedAttributes.add("TABSTRIP");


        boxAllowedAttributes.add("NAME");
        boxAllowedAttributes.add("STYLE");
        boxAllowedAttributes.add("TYPE");
        boxAllowedAttributes.add("PADDING");
        boxAllowedAttributes.add("ALIGN");
        boxAllowedAttributes.add("HEIGHT");
        boxAllowedAttributes.add("WIDTH");
    }

    /**
     * The duplicated region name is stored in value; this non-static inner class needs a LayoutTag
     * instance, which handleBorderLayoutMetaData supplies.
     */
    public class InvalidPositionAttributeException extends NeoException {
        public String value;

        InvalidPositionAttributeException(String value) {
            this.value = value;
        }

    }

    /**
     * Static, so it can be created without a LayoutTag instance; it holds the child and parent tag
     * names given to it.
     */
    public static class InvalidParentTagException extends NeoException {
        public String child;
        public String parent;

        InvalidParentTagException(String child, String parent) {
            this.child = child;
            this.parent = parent;
        }

    }

    public class InvalidLayoutNestingException extends NeoException {

    }

    /**
     * Thrown by validateAttributes when typeCode is still -1.
     */
    public class InvalidTypeException extends TagValidationException {
    }

    public class InvalidAttributeLayoutException extends TagValidationException {
        public String layoutType;
        public String allowed;
        public String notAllowed;

        /**
         * Each list is turned into a string through ArrayUtil.ArrayToList with a comma delimiter,
         * then upper-cased, and stored in public fields for the error text.
         */
        public InvalidAttributeLayoutException(String layoutType, List notAllowed, List allowed) {
            this.layoutType = layoutType;
            this.notAllowed = ArrayUtil.ArrayToList(notAllowed, ",").toUpperCase();
            this.allowed = ArrayUtil.ArrayToList(allowed, ",").toUpperCase();

        }
    }

    /**
     * Thrown when padding on a box layout is rejected by the unit check.
     */
    public class InvalidBoxPaddingAttributeException extends TagValidationException {
    }

    /**
     * Thrown when align, once lower-cased, is not left, right, center or justify.
     */
    public class InvalidBoxAlignAttributeException extends TagValidationException {
    }

    /**
     * Thrown when tabheight is set on any non-tab layout.
     */
    public class InvalidTabHeightUsageException extends TagValidationException {
    }

    /**
     * Thrown when fitToWindow is true on a non-border layout.
     */
    public class InvalidFitToWindowUsageException extends TagValidationException {
    }

    /**
     * Thrown when tabStrip is explicitly true on a non-tab layout.
     */
    public class InvalidTabStripUsageException extends TagValidationException {
    }

    /**
     * Thrown when tabheight on a tab layout is rejected by the unit check.
     */
    public class InvalidTabHeightAttributeException extends TagValidationException {
    }

    /**
     * Thrown by handleAccordionLayoutMetaData when fillHeight is false and an area's overflow is
     * scroll or auto.
     */
    public class InvalidFillHeightAttributeException extends TagValidationException {
    }

    /**
     * Thrown when an area at region index 0 holds a nested layout but has no positive size.
     */
    public class SizeRequiredForNestedBorder extends TagValidationException {
    }

    /**
     * Thrown when the name attribute is given but is blank after trimming.
     */
    public class EmptyNameException extends TagValidationException {
    }

    /**
     * Static, thrown first in validateAttributes for a height or width ending in "%".
     */
    public static class HeightWidthInPercentageNotSupportedException extends TagValidationException {
    }

}
