/*
 * Implements the CFTREE form tag. Setters record tree attributes and check enumerated values
 * against static lists, and nested tags add themselves to a children vector. doStartTag finds the
 * enclosing form and registers a TreeTagData snapshot with it. doEndTag chooses an output path
 * from the pair of form format and tree format: applet markup chosen by browser, Flash or MXML, a
 * Struct, an XML string, or an HTML tree built through an HtmlAssembler. Afterwards it resets the
 * tag's own fields so the instance can serve another tree.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.Array;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Scope;
import coldfusion.runtime.Struct;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class TreeTag extends FormChildTag {

    /**
     * Kept as given, apart from trimming; doEndTag upper-cases it before most comparisons.
     */
    String format = "applet";
    String font;
    String fontWeight = "";
    String align = "";
    String lookAndFeel = "windows";
    /**
     * A single backslash character, since the Java literal escapes it.
     */
    String delimiter = "\\";
    boolean cache = true;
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
     * Filled by addChild from nested tags during the body; handed to CFTreeHelper and copied into
     * TreeTagData.
     */
    Vector children = new Vector();
    String body;
    TreeTagData tagData;
    /**
     * Only the first setLoadtype call per tag use takes effect, because loadTypeSet blocks later
     * calls until doEndTag clears it.
     */
    String loadtype="static";
    boolean loadTypeSet= false;
    /**
     * The Present flags record that an attribute was given explicitly, which the boolean or string
     * defaults cannot show; validateInput rejects an HTML tree when any of them is set.
     */
    boolean borderPresent= false;
    boolean vscrollPresent= false;
    boolean hscrollPresent= false;
    boolean highlightHrefPresent= false;
    boolean lookAndFeelPresent= false;
    boolean notSupportedPresent= false;
    /**
     * Obtained in doStartTag and released in doEndTag; only the HTML tree path writes through it.
     */
    private HtmlAssembler htmlAssembler;

    public static final String HTML = "html";
    public static final String STATIC = "static";
    public static final String DYNAMIC = "dynamic";
    public static final String NODE = "NODE";
    public static final String PATH = "PATH";

    /**
     * Pieces of the hidden input markup that addHiddenInputElement joins.
     */
    public static final String STYLE = " style=";
    public static final String INPUT_TYPE_HIDDEN_START = "<input type='hidden' name=";
    public static final String VALUE_EQUALS = " value=";
    public static final String INPUT_TYPE_HIDDEN_END = "/>";
    public static final String FONTSIZE = "font-size";

    /**
     * Stored in upper case so setAlign can match its input case-insensitively by upper-casing it.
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
    public static ArrayList lookAndFeelValues;
    static {
        lookAndFeelValues = new ArrayList(3);
        lookAndFeelValues.add("MOTIF");
        lookAndFeelValues.add("WINDOWS");
        lookAndFeelValues.add("METAL");
    }

    /**
     * Upper case so setFormat can match input regardless of case.
     */
    private static ArrayList formatTypes;
    static {
        formatTypes = new ArrayList();
        formatTypes.add("APPLET");
        formatTypes.add("FLASH");
        formatTypes.add("OBJECT");
        formatTypes.add("XML");
        formatTypes.add("HTML");
    }

    private static ArrayList loadtypes;
    static {
        loadtypes = new ArrayList();
        loadtypes.add("STATIC");
        loadtypes.add("DYNAMIC");
    }

    /**
     * Neither list is checked against attributes; both are only joined into the text of
     * TreeAllowedAttributesException, while validateInput tests each attribute separately.
     */
    private static List htmlAllowedAttributes = new ArrayList();
    private static List htmlNotAllowedAttributes = new ArrayList();

    static {
        htmlNotAllowedAttributes.add("ALIGN");
        htmlNotAllowedAttributes.add("BORDER");
        htmlNotAllowedAttributes.add("ENABLED");
        htmlNotAllowedAttributes.add("HEIGHT");
        htmlNotAllowedAttributes.add("HIGHLIGHTHREF");
        htmlNotAllowedAttributes.add("HSCROLL");
        htmlNotAllowedAttributes.add("HSPACE");
        htmlNotAllowedAttributes.add("LOOKANDFEEL");
        htmlNotAllowedAttributes.add("NOTSUPPORTED");
        htmlNotAllowedAttributes.add("ONBLUR");
        htmlNotAllowedAttributes.add("ONCHANGE");
        htmlNotAllowedAttributes.add("ONFOCUS");
        htmlNotAllowedAttributes.add("TOOLTIP");
        htmlNotAllowedAttributes.add("VISIBLE");
        htmlNotAllowedAttributes.add("VSCROLL");
        htmlNotAllowedAttributes.add("VSPACE");
        htmlNotAllowedAttributes.add("WIDTH");

        htmlAllowedAttributes.add("APPENDKEY");
        htmlAllowedAttributes.add("BOLD");
        htmlAllowedAttributes.add("CACHE");
        htmlAllowedAttributes.add("COMPLETEPATH");
        htmlAllowedAttributes.add("DELIMITER");
        htmlAllowedAttributes.add("FONT");
        htmlAllowedAttributes.add("FONTSIZE");
        htmlAllowedAttributes.add("FORMAT");
        htmlAllowedAttributes.add("ITALIC");
        htmlAllowedAttributes.add("LABEL");
        htmlAllowedAttributes.add("MESSAGE");
        htmlAllowedAttributes.add("NAME");
        htmlAllowedAttributes.add("ONERROR");
        htmlAllowedAttributes.add("ONVALIDATE");
        htmlAllowedAttributes.add("REQUIRED");
        htmlAllowedAttributes.add("STYLE");
        htmlAllowedAttributes.add("VALUE");

    }


    /**
     * Passes FormTag.class to the superclass and sets the type that getType returns.
     */
    public TreeTag() {
        super(coldfusion.tagext.html.form.FormTag.class);
        setType("CFTREE");
    }

    public String getType() {
        return type;
    }

    /**
     * Trims before storing, so a null name throws NullPointerException.
     */
    public void setName(String s) {
        super.setName(s.trim());
    }

    /**
     * Builds the field name from the parent form name and the tree name, e.g. form "f" and tree
     * "t1" give "__CFTREE__f__t1".
     */
    public String getName() {
        return "__CFTREE__" + _parentFormTag.name + "__" + name;
    }

    public void setLabel(String s) {
        super.setLabel(s);
    }

    public void setValue(String s) {
        super.setValue(s);
    }

    public void setRequired(boolean b) {
        super.setRequired(b);
    }

    public void setMessage(String s) {
        super.setMessage(s);
    }

    public void setOnValidate(String s) {
        super.setOnValidate(s);
    }

    public void setOnError(String s) {
        super.setOnError(s);
    }

    public void setCompletePath(boolean completePath) {
        this.completePath = completePath;
    }

    /**
     * The value is trimmed and upper-cased only for the check; it is stored trimmed with its own
     * case, so " Flash " is stored as "Flash", which doEndTag upper-cases again.
     */
    public void setFormat(String format) {
        if (formatTypes.indexOf(format.trim().toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFTREE", "Format", format, formatTypes);
        this.format = format.trim();
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public void setFont(String font) {
        this.font = font;
    }

    /**
     * The check upper-cases without trimming, so a value with surrounding spaces is rejected; an
     * accepted value is stored trimmed and in upper case.
     */
    public void setAlign(String align) {
        if (alignValues.indexOf(align.toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFTree", "Align", align, alignValues);
        this.align = align.trim().toUpperCase();
    }

    /**
     * Same matching as setAlign, and marks the attribute as given so an HTML tree can reject it.
     */
    public void setLookAndFeel(String s) {
        if (lookAndFeelValues.indexOf(s.toUpperCase()) == -1)
            throw new IllegalSwitchValueException("CFTree", "LookAndFeel", s, lookAndFeelValues);
        lookAndFeel = s.trim().toUpperCase();
        lookAndFeelPresent= true;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setHeight(String h) {
        super.setHeight(h);
    }

    public void setWidth(String w) {
        super.setWidth(w);
    }

    public void setBorder(boolean border) {
        this.border = border;
        borderPresent= true;
    }

    public void setHScroll(boolean hScroll) {
        this.hScroll = hScroll;
        hscrollPresent= true;
    }

    public void setVScroll(boolean vScroll) {
        this.vScroll = vScroll;
        vscrollPresent= true;
    }

    public void setAppendKey(boolean appendKey) {
        this.appendKey = appendKey;
    }

    public void setHighlightHref(boolean highlightHref) {
        this.highlightHref = highlightHref;
        highlightHrefPresent= true;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setNotSupported(String notSupported) {
        this.notSupported = notSupported;
        notSupportedPresent= true;
    }

    public String getLoadtype() {
        return this.loadtype;
    }

    /**
     * The value is stored without a check against the loadtypes list.
     */
    public void setLoadtype(String loadtype) {
        if(!loadTypeSet)
        {
           this.loadtype=loadtype;
           loadTypeSet= true;
        }
    }

    // Collects the child tags of this tree
    public void addChild(Object tag) {
        children.add(tag);
    }

    public Vector getChildren() {
        return children;
    }

    /**
     * Copies the display attributes into a Struct, adding the string ones only when non-null;
     * width and height go in even when null. The empty children vector is a slot that
     * CFTreeHelper.tree2map fills from the collected child tags, and its returned Struct is the
     * result.
     */
    protected Struct getObject() {
        CFTreeHelper treeHelper = new CFTreeHelper(children);
        // Create the structure
        Struct st = new Struct();
        // Set the struct
        st.put("name", name);
        if (font != null)
            st.put("font", font);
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
        st.put("width", width);
        st.put("height", height);
        st.put("children", new Vector());
        // put in the children
        st = treeHelper.tree2map(st);

        return st;

    }

    /**
     * The TreeTagData snapshot is taken here, before the body runs and before doEndTag derives
     * fontWeight; doEndTag later assigns body or object onto tagData directly.
     */
    public int doStartTag() throws JspException {

        _parent = findFormParent();
        tagData = new TreeTagData(this);
        _parent.addChild(tagData);
        // Defaults of 200 by 320 apply only inside HTML or XML forms and only where no size was
        // given.
        if (_parentFormTag.format.equalsIgnoreCase("HTML") || _parentFormTag.format.equalsIgnoreCase("XML")) {
            if (width == null)
                setWidth("200");

            if (height == null)
                setHeight("320");
        }
        if (_parentFormTag.format.equalsIgnoreCase(HTML) && format.equalsIgnoreCase(HTML)) {
        }
        htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
        // EVAL_BODY_INCLUDE makes the nested tags run, so they can call addChild before doEndTag.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        // Derives fontWeight from the two flags: bold and italic give "bold, italic", bold alone
        // "bold", italic alone "italic", neither keeps "".
        if (bold) {
            if (italic)
                fontWeight = "bold, italic";
            else
                fontWeight = "bold";
        } else {
            if (italic)
                fontWeight = "italic";

        }
        String enc = "UTF-8";
        // Here the form format is compared case-sensitively with equals, while doStartTag ignored
        // case; the tree format is upper-cased first.
        if (((_parentFormTag.format.equals("HTML")|| _parentFormTag.format.equals("XML")) && format.toUpperCase().equals("APPLET"))) {
            // Produce applet
            CFTreeHelper treeHelper = new CFTreeHelper(children);
            try {
                // The CGI scope supplies the user agent; a value containing "MSIE" gets object-tag
                // markup, any other gets embed-tag markup, both built with UTF-8.
                Scope scope = (Scope) ((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI");
                String userAgent = (String) scope.get("HTTP_USER_AGENT");
                // If the browser is IE
                if (userAgent.indexOf("MSIE") != -1) {
                    body = treeHelper.getObjectTagString(this, enc);
                    tagData.body = body;
                    out.write(body);
                } else {
                    body = treeHelper.getEmbedTagString(this, enc);
                    tagData.body = body;
                    out.write(body);
                }
            } catch (Exception ex) {
            }
        } else if ((_parentFormTag.format.equals("HTML") || _parentFormTag.format.equals("XML")) && format.toUpperCase().equals("FLASH")) {

            // Renders tree in FLASH format
            String id = populateFormCache(getObject());
            // Render Tree in MXML format
            MxmlObject mxmlObject = new MxmlObject();
            mxmlObject.addTree(this);
            // The cache id from populateFormCache is passed to the Flash output under a key built
            // from the tree name, e.g. tree "t1" gives "__t1_cacheid".
            mxmlObject.getFlashVarProps().put("__" + name + "_cacheid", id);
            try {
                String body = new MxmlOutput().compile(pageContext, mxmlObject);
                tagData.body = body;
                out.write(body);
            } catch (IOException ex) {

            }
            // The MXML text is also stored as a page attribute named after the tree.
            this.pageContext.setAttribute(this.name, mxmlObject.toString());

        } else if (_parentFormTag.format.equals("HTML") && format.toUpperCase().equals("OBJECT")) {
            // Produce a structure
            pageContext.setAttribute(name, getObject());

        } else if (_parentFormTag.format.equals("HTML") && format.toUpperCase().equals("XML")) {
            // Produce an XML string

            CFTreeHelper treeHelper = new CFTreeHelper();
            // This helper is built without children because the Struct from getObject already
            // carries them.
            Element xml = treeHelper.getXML(getObject());
            tagData.body = treeHelper.toString(xml);
            pageContext.setAttribute(this.name, treeHelper.toString(xml));

        } else if (_parentFormTag.format.equals("XML") && format.toUpperCase().equals("XML")) {
            // Keep the structure for the XML form
            tagData.object = getObject();

        } else if (this._parentFormTag.format.equals("HTML") && format.equals("MXML")) {
            // Render Tree in MXML format
            MxmlObject mxmlObject = new MxmlObject();
            mxmlObject.addTree(this);
            this.pageContext.setAttribute(this.name, mxmlObject.toString());
        } else if (this._parentFormTag.format.equals("HTML") && format.equalsIgnoreCase(HTML)) {

            String style = null;
            StringBuffer styles = new StringBuffer();

            //no need to take care of input elements here
            validateInput();

            String fontsize = null;
            // An empty FONTSIZE is treated as absent, leaving fontsize null.
            if (props.get("FONTSIZE")!=null && !props.get("FONTSIZE").equals("")) {
                fontsize = (String) props.get("FONTSIZE");
            }
            // Raw STYLE text is passed on as the div style; without it style stays null.
            if (props.get("STYLE")!=null) {
                styles.append(props.get("STYLE"));
                style = styles.toString();
            }
            // Opens and closes a div carrying the tree name and optional style before CFTreeHelper
            // sets up the tree with the same assembler.
            htmlAssembler.openDivTag(name, null, style);
            htmlAssembler.closeDivTag();

            CFTreeHelper treeHelper = new CFTreeHelper(children);
            treeHelper.setUpHTMLTree(name, htmlAssembler, pageContext, tagData, _parentFormTag.name, fontsize);

            try {
                // The head is written before the HTML; an IOException here is rethrown as
                // JspException.
                htmlAssembler.writeHead(out, true);
                htmlAssembler.writeHtml(out);
            } catch (IOException ex) {
                throw new JspException(ex);
            }

        } else if (this._parentFormTag.format.equals("FLASH") || this._parentFormTag.format.equals("MXML")) {
            // Store the cache id in the parent form's flash variables
            MxmlObject mxmlObject = _parentFormTag.mxmlObject;
            if (mxmlObject == null) {
            }
            // Inside a Flash or MXML form the tree renders nothing itself; it only adds its cache
            // id to the parent form's flash variables under "__<name>_cacheid".
            String id = populateFormCache(getObject());
            _parentFormTag.mxmlObject.getFlashVarProps().put("__" + name + "_cacheid", id);
        }
        // re-initialise for use with other trees
        message = null;
        // Each field goes back to its declared initial value, and children gets a fresh vector,
        // which leaves the vector already copied into tagData untouched.
        format = "applet";
        font = null;
        fontWeight = "";
        align = "";
        lookAndFeel = "windows";
        delimiter = "\\";
        cache = true;
        completePath = false;
        border = true;
        hScroll = true;
        vScroll = true;
        appendKey = true;
        highlightHref = true;
        italic = false;
        bold = false;
        notSupported = "<b>Browser must support Java to <br /> view ColdFusion Java Applets!</b>";
        children = new Vector();
        body = null;
        tagData = null;
        loadtype="static";
        loadTypeSet= false;
        borderPresent= false;
        vscrollPresent= false;
        hscrollPresent= false;
        highlightHrefPresent= false;
        lookAndFeelPresent= false;
        notSupportedPresent= false;
        htmlAssembler=null;

        return EVAL_PAGE;
    }

    /**
     * Called only for an HTML tree in an HTML form; it throws at the first disallowed attribute
     * found, in the order below. align defaults to "", so only a non-blank align fails; the other
     * checks use the Present flags or look for upper-case keys in props.
     */
    private void validateInput() {

        if (align != null && !align.trim().equals(""))
            throw new TreeAllowedAttributesException("CFTREE", "align", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(vscrollPresent)
            throw new TreeAllowedAttributesException("CFTREE", "vscroll", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(borderPresent)
            throw new TreeAllowedAttributesException("CFTREE", "border", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(hscrollPresent)
            throw new TreeAllowedAttributesException("CFTREE", "hscroll", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(highlightHrefPresent)
            throw new TreeAllowedAttributesException("CFTREE", "highlighthref", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("ENABLED")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "ENABLED", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("HEIGHT")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "HEIGHT", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("HSPACE")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "HSPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("VSPACE")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "VSPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(lookAndFeelPresent)
            throw new TreeAllowedAttributesException("CFTREE", "lookAndFeel", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(notSupportedPresent)
            throw new TreeAllowedAttributesException("CFTREE", "notSupported", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("ONBLUR")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "ONBLUR", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("ONCHANGE")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "ONCHANGE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("ONFOCUS")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "ONFOCUS", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("TOOLTIP")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "TOOLTIP", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("VISIBLE")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "VISIBLE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("VSPACE")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "VPACE", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

        if(props.get("WIDTH")!=null)
            throw new TreeAllowedAttributesException("CFTREE", "WIDTH", "HTML", htmlNotAllowedAttributes, htmlAllowedAttributes);

    }

    /**
     * Appends hidden input markup on a new line, passing name and value through
     * HtmlAssembler.singleQuote between the constant pieces.
     */
    private void addHiddenInputElement(String name, String value) {
        htmlAssembler.newLine();
        htmlAssembler.appendContent(INPUT_TYPE_HIDDEN_START).appendContent(HtmlAssembler.singleQuote(name)).appendContent(VALUE_EQUALS)
                .appendContent(HtmlAssembler.singleQuote(value)).appendContent(INPUT_TYPE_HIDDEN_END);
    }

    public void release() {
        super.release();
    }

    /**
     * Inner class, so it needs an enclosing TreeTag. It upper-cases the attribute and tag names
     * and joins each collection with commas, e.g. a list holding ALIGN and BORDER becomes
     * "ALIGN,BORDER".
     */
    public class TreeAllowedAttributesException extends TagValidationException {
        public String allowed;
        public String attribute;
        public String notAllowed;
        public String format;

        public TreeAllowedAttributesException(String tagName, String attribute, String format, Collection notAllowed, Collection allowed) {
            this.attribute = attribute.toUpperCase();
            this.format = format;
            this.tagName = tagName.toUpperCase();
            this.notAllowed = Array.ArrayToList(new ArrayList(notAllowed), ",").toUpperCase();
            this.allowed = Array.ArrayToList(new ArrayList(allowed), ",").toUpperCase();

        }
    }

}
