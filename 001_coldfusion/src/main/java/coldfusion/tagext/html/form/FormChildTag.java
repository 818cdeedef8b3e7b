/*
 * Holds and checks the attributes of a field tag nested in a form tag, for subclasses such as
 * InputTag and TextareaTag to render. The container sets the enclosing FormTag through setAncestor
 * before the attribute setters run; setName and populateFormCache read that parent, and setName
 * applies its reserved-word check and default message only when the parent is present. Setters
 * store values, setRange and setValidate grow the validate list, and setAttributecollection keeps
 * extra attributes in props. doEndTag puts most fields back to their defaults so one instance can
 * serve the next occurrence of the tag, while a FormFieldData built from it keeps a snapshot of
 * the state.
 */
package coldfusion.tagext.html.form;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.FormCache;
import coldfusion.runtime.ListFunc;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.runtime.locale.CFLocaleMgr;
import coldfusion.tagext.ChildTag;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.IllegalAttributeValueException;
import coldfusion.tagext.validation.IllegalRangeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Base class for the children of the form tag, such as InputTag and TextareaTag.
 */
public class FormChildTag extends ChildTag {
    protected String name;
    protected String label;
    /**
     * setType upper-cases its input, so this holds names like TEXT or RADIO in upper case, and
     * doEndTag restores TEXT.
     */
    protected String type = "TEXT";
    protected String value = "";
    protected String bind;
    protected String onBindError;
    protected boolean bindOnLoad = false;
    protected String bindAttribute = "value";
    protected Double min;
    protected Double max;
    /**
     * Stays 0 until setMaxLength runs, and doEndTag puts it back to 0.
     */
    protected int maxLength;
    protected String width;
    protected String height;
    protected String pattern;
    protected boolean multiple = false;
    protected boolean required = false;
    protected String message;
    /**
     * Upper-case validation type names with no duplicates, filled by setValidate and by setRange,
     * which adds RANGE; doEndTag replaces the Array rather than clearing it.
     */
    protected Array validate = new Array(1);
    protected String onValidate;
    protected String onError = "_CF_onError";
    /**
     * Set to true by setOnError so callers can tell an explicit handler from the _CF_onError
     * default.
     */
    protected boolean isOnErrorSet = false;
    protected String validateAt = "onSubmit";
    /**
     * These three flags are derived from validateAt by setValidateat; by default validation runs
     * on submit only.
     */
    protected boolean validateAt_onBlur = false;
    protected boolean validateAt_onSubmit = true;
    protected boolean validateAt_onServer = false;
    protected String passthrough;
    /**
     * Extra attributes from setAttributecollection; it holds the caller's map itself, not a copy.
     */
    protected java.util.Map props = new java.util.HashMap();
    protected FormParent _parent;
    /**
     * Set by setAncestor; null until then and again after doEndTag, and setName skips its checks
     * while it is null.
     */
    protected FormTag _parentFormTag;

    static final CFLocaleMgr cfLocaleMgr = CFLocaleMgr.getMgr();

    /**
     * Upper-case names of the moments at which validateAt can ask for validation.
     */
    public static final ArrayList validateAtTypes = new ArrayList(3);
    static {
        validateAtTypes.add("ONBLUR");
        validateAtTypes.add("ONSUBMIT");
        validateAtTypes.add("ONSERVER");
    }

    /**
     * Identifiers a field may not be named in a flash-format form; setName looks its argument up
     * in lower case.
     */
    public static final ArrayList flashReservedWords = new ArrayList(60);
    static {
        flashReservedWords.add("add");
        flashReservedWords.add("and");
        flashReservedWords.add("break");
        flashReservedWords.add("continue");
        flashReservedWords.add("delete");
        flashReservedWords.add("do");
        flashReservedWords.add("else");
        flashReservedWords.add("eq");
        flashReservedWords.add("for");
        flashReservedWords.add("function");
        flashReservedWords.add("if");
        flashReservedWords.add("in");
        flashReservedWords.add("new");
        flashReservedWords.add("on");
        flashReservedWords.add("onClipEvent");
        flashReservedWords.add("return");
        flashReservedWords.add("this");
        flashReservedWords.add("typeof");
        flashReservedWords.add("var");
        flashReservedWords.add("void");
        flashReservedWords.add("while");
        flashReservedWords.add("with");

        flashReservedWords.add("abstract");
        flashReservedWords.add("boolean");
        flashReservedWords.add("byte");
        flashReservedWords.add("case");
        flashReservedWords.add("catch");
        flashReservedWords.add("char");
        flashReservedWords.add("class");
        flashReservedWords.add("const");
        flashReservedWords.add("debugger");
        flashReservedWords.add("default");
        flashReservedWords.add("double");
        flashReservedWords.add("enum");
        flashReservedWords.add("export");
        flashReservedWords.add("extends");
        flashReservedWords.add("final");
        flashReservedWords.add("finally");
        flashReservedWords.add("float");
        flashReservedWords.add("goto");
        flashReservedWords.add("implements");
        flashReservedWords.add("import");
        flashReservedWords.add("instanceof");
        flashReservedWords.add("int");
        flashReservedWords.add("interface");
        flashReservedWords.add("long");
        flashReservedWords.add("native");
        flashReservedWords.add("package");
        flashReservedWords.add("private");
        flashReservedWords.add("protected");
        flashReservedWords.add("public");
        flashReservedWords.add("short");
        flashReservedWords.add("static");
        flashReservedWords.add("super");
        flashReservedWords.add("switch");
        flashReservedWords.add("synchronized");
        flashReservedWords.add("throws");
        flashReservedWords.add("transient");
        flashReservedWords.add("try");
        flashReservedWords.add("volatile");
    }


    public FormChildTag(Class ancestorClass) {
        super(ancestorClass);
    }

    /**
     * The ancestor is cast to FormTag, so any other tag type throws ClassCastException here.
     */
    protected void setAncestor(javax.servlet.jsp.tagext.Tag ancestor) {
        _parentFormTag = (FormTag)ancestor;
    }

    public FormTag getParentFormTag(){
        return this._parentFormTag;
    }

    /**
     * The reserved-word test needs a known parent whose format is flash, and it lowercases the
     * name, so Class is rejected as class. A default message such as Error in email text. is set
     * for a field named email only when no message exists yet and the format is not XML, so a
     * message attribute applied earlier wins, while one applied later replaces the default.
     */
    public void setName(String s) {
        if ((_parentFormTag != null) && (_parentFormTag.format.equalsIgnoreCase("flash")) &&
                            (flashReservedWords.indexOf(s.toLowerCase()) != -1)) {
            throw(new IllegalActionscriptIdentifierException("Name", s, flashReservedWords));
        }
        this.name = s;
        if(this.message == null
                && _parentFormTag !=null
                && !_parentFormTag.format.equalsIgnoreCase("XML")){
            this.setMessage("Error in " + this.name + " text.");
        }
    }

    public String getName() { return name; }

    public void setLabel(String s) { this.label = s; }

    public String getlabel() { return label; }

    public void setValue(String s) { this.value = s; }

    public String getValue() { return value; }

    public void setBind(String s) { this.bind = s; }

    public String getBind() { return bind; }

    public void setOnBindError(String onBindError) { this.onBindError = onBindError; }

    public String getOnBindError() { return this.onBindError; }

    public void setBindOnLoad(boolean b) { this.bindOnLoad = b; }

    public boolean getBindOnLoad() { return this.bindOnLoad; }

    public void setBindAttribute(String attribute) { this.bindAttribute = attribute; }

    public String getBindAttribute() { return this.bindAttribute; }

    /**
     * Upper-cases the type, so radio is stored as RADIO.
     */
    public void setType(String s) { this.type = s.toUpperCase(); }

    public String getType() { return type; }

    public void setPattern(String s) {  pattern = s; }

    public String getPattern() { return pattern; }

    public void setMin(Double m) { min = m;  }

    public Double getMin() { return min; }

    public void setMax(Double m) { max = m;  }

    public Double getMax() { return max; }

    public int getMaxLength(){
        return this.maxLength;
    }

    public void setMaxLength(int maxLength){
        this.maxLength = maxLength;
    }

    public boolean isMultiple(){
        return this.multiple;
    }

    public void setMultiple(boolean multiple){
        this.multiple = multiple;
    }

    public String getWidth(){
        return this.width;
    }

    public void setWidth(String width){
        this.width = width;
    }

    public String getHeight(){
        return this.height;
    }

    public void setHeight(String height){
        this.height = height;
    }

    /**
     * Splits at the last comma: 1,10 gives min 1.0 and max 10.0, ,10 leaves min null with max
     * 10.0, 5, leaves max null, and 5 with no comma sets min 5.0 and clears max. Any parse
     * failure, such as a non-numeric side, surfaces as IllegalRangeException, and RANGE is added
     * to validate only once however often this runs.
     */
    public void setRange(String s) {
        // "min,max" where either side may be left out
        String rangeStr = CFPage.ReplaceList(s, "(,)", " , ");
        // rangeStr is read only in the no-comma branch; the other branches cut the raw string
        // around this index.
        int sep = s.lastIndexOf(",");
        try {
            if (sep == -1) {
                min = new Double(rangeStr.trim());
                max = null;
            } else if (sep == 0) {
                min = null;
                max = new Double(s.substring(sep + 1, s.length()).trim());
            } else if (sep + 1 == s.length()) {
                min = new Double(s.substring(0, sep).trim());
                max = null;
            } else {
                min = new Double(s.substring(0, sep).trim());
                max = new Double(s.substring(sep + 1, s.length()).trim());
            }
            if (validate.indexOf("RANGE") == -1) {
                validate.add("RANGE");
            }
        } catch (Exception ex) {
            throw(new IllegalRangeException(s, "Range", "CFInput"));
        }
    }

    public void setRequired(boolean s) { required = s;  }

    public boolean getRequired() { return required; }

    /**
     * Messages lose their line breaks before being stored.
     */
    public void setMessage(String s) { this.message = replaceNewLine(s); }

    /**
     * Drops CR and LF characters without putting a space in their place, so a line break between a
     * and b gives ab; the buffer is sized to the input because the result can only be shorter.
     */
    private String replaceNewLine(String s){
        int counter = 0;
        char[] buff = new char[s.length()];
        for(int i = 0; i < s.length(); i++){
            char c = s.charAt(i);
            if(c != '\r' && c != '\n'){
                buff[counter++] = c;
            }

        }
        return new String(buff, 0, counter);
    }

    public String getMessage() { return message; }

    /**
     * Entries from each call are upper-cased and appended if not already present, so repeated
     * calls accumulate. Every stored entry, including RANGE from setRange, is then checked against
     * JavascriptHelper.validationTypes; an unknown one throws with CFINPUT or CFTEXTAREA as the
     * tag name, and for any other subclass nothing is thrown.
     */
    public void setValidate(String s) {
        List v = ListFunc.getList(s.toUpperCase(), ",");
        for (int i = 0; i < v.size(); i++) {
            if (validate.indexOf(v.get(i)) == -1) validate.add(v.get(i));
        }
        for (int i = 0; i < validate.size(); i++) {
            if (JavascriptHelper.validationTypes.indexOf(validate.get(i).toString()) == -1) {
                if (this instanceof InputTag) {
                    throw(new IllegalAttributeValueException("CFINPUT", "Validate", "Valid values are: " + JavascriptHelper.validationTypes.toString()));
                } else if (this instanceof TextareaTag) {
                    throw(new IllegalAttributeValueException("CFTEXTAREA", "Validate", "Valid values are: " + JavascriptHelper.validationTypes.toString()));
                }
            }
        }
    }

    public Array getValidate() {
        return validate;
    }

    /**
     * Each flag is a case-insensitive substring test, so onBlur,onServer sets blur and server true
     * and submit false; the raw string is kept as given.
     */
    public void setValidateat(String s)  {
        validateAt = s;
        validateAt_onBlur = s.toUpperCase().indexOf("ONBLUR") > -1;
        validateAt_onSubmit = s.toUpperCase().indexOf("ONSUBMIT") > -1;
        validateAt_onServer = s.toUpperCase().indexOf("ONSERVER") > -1;
    }

    public boolean getValidateAt_onBlur(){
        return this.validateAt_onBlur;
    }

    public boolean getValidateAt_onServer(){
        return this.validateAt_onServer;
    }

    public boolean getValidateAt_onSubmit(){
        return this.validateAt_onSubmit;
    }

    public void setOnValidate(String s)  {   onValidate = s; }

    public String getOnValidate() {
        return onValidate;
    }

    public void setOnError(String s) {
        this.isOnErrorSet = true;
        onError = s;
    }

    public String getOnError() {
        return onError;
    }

    /**
     * Returns true if the onError attribute is set.
     */
    public boolean isOnErrorSet(){
        return isOnErrorSet;
    }

    public void setPassthrough(String s) {
        this.passthrough = s;
    }

    /**
     * Takes the given attribute collection as the extra properties of this tag.
     */
    public void setAttributecollection(java.util.Map attributes) {
        attributes.remove("TYPE");
        attributes.remove("NAME");
        attributes.remove("VALUE");

        // normalize the checked property, or drop it when it is false.
        if (attributes.containsKey("checked")) {
            // A value of checked in any case, or one Cast._boolean reads as true, is stored as
            // checked; a value such as false removes the key.
            if (!attributes.get("checked").toString().equalsIgnoreCase("checked") && !Cast._boolean(attributes.get("checked").toString())) {
                attributes.remove("checked");
            } else {
                attributes.put("checked", "checked");
            }    
        }

        this.props = attributes;
    }

    public java.util.Map getProps() {
        return props;
    }

    /**
     * A value in {ts '...'} form is cast and formatted directly; anything else has its dots turned
     * into slashes and is parsed with the request locale. When parsing yields a Date the result is
     * in mm/dd/yyyy form; otherwise the input is returned unchanged.
     */
    String parseDate(String date) {
        Locale loc = GetLocaleObj();
        CFLocale cflocale = this.cfLocaleMgr.getCFLocale(loc);
        OleDateTime dt;
        if (date.startsWith("{ts '") && date.endsWith("'}")) {
            return cflocale.FormatDate(Cast._Date(date), "mm/dd/yyyy");
        } else {
            dt = CFPage.internal_LSParseDateTime(CFPage.Replace(date, ".", "/", "all"), loc);
            if (dt instanceof Date) {
                return cflocale.FormatDate(dt, "mm/dd/yyyy");
            } else {
                return date;
            }
        }
    }

    /**
     * Resolves the locale from this tag's pageContext through the shared locale manager.
     */
    private final java.util.Locale GetLocaleObj() {
        return this.cfLocaleMgr.getLocaleObj(pageContext);
    }

    /**
     * Finds the first FormParent up the tag hierarchy, not necessarily the
     * direct tag parent, and returns its parent object. Returns null if there is none.
     *
     * @return null or the parent object
     */
    public FormParent findFormParent() {
        javax.servlet.jsp.tagext.Tag parent = getParent();
        while (parent != null) {
            if (parent instanceof FormParent) {
                // For a FormGroupTag this yields its FormGroupData, so fields are added to the
                // data copy rather than to the tag.
                return ((FormParent)parent).getThisParentObject();
            }
            // Each ancestor is cast to GenericTag to keep walking, so a tag of another kind
            // between the field and the form ends the walk with ClassCastException.
            parent = ((GenericTag)parent).getParent();
        }
        return null;
    }

    /**
     * Needs _parentFormTag set; stores obj with the form's timeout and returns the key FormCache
     * generates.
     */
    protected String populateFormCache(Object obj) {
        String randomkey = FormCache.getFormCacheInstance().put(obj, _parentFormTag.timeout);
        return randomkey;
    }

    public int doEndTag()  throws javax.servlet.jsp.JspException {
        // Assigns new validate and props objects instead of clearing them, so a FormFieldData that
        // took these references keeps its values. onBindError, bindOnLoad, bindAttribute,
        // validateAt and isOnErrorSet are not reset here.
        this.validate = new Array(1);
        
        this.name = null;
        this.label = null;
        this.type = "TEXT";
        this.value = "";
        this.bind = null;
        this.min = null;
        this.max = null;
        this.maxLength = 0;
        this.width = null;
        this.height = null;
        this.pattern = null;
        this.multiple = false;
        this.required = false;
        this.message = null;
        this.onValidate = null;
        this.onError = "_CF_onError";
        this.validateAt_onBlur = false;
        this.validateAt_onSubmit = true;
        this.validateAt_onServer = false;
        this.passthrough = null;
        this.props = new java.util.HashMap();
        this._parent = null;
        _parentFormTag = null;
        return 1;
    }

    /**
     * Inner class, so creating it needs an enclosing FormChildTag; the valid values are joined
     * with comma-space and upper-cased for the message.
     */
    public class IllegalActionscriptIdentifierException extends IllegalAttributeValueException{
        public String validValue;

        public IllegalActionscriptIdentifierException(String switchAttr, String invalidValue, Collection validValue){
            this.attribute = switchAttr.toUpperCase();
            this.value = invalidValue;
            this.validValue = ArrayUtil.ArrayToList(new ArrayList(validValue), ", ").toUpperCase();
         }
    }

}
