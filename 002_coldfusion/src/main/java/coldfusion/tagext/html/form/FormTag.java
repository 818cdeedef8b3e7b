/*
 * Renders a form tag in one of three output formats and collects the nested field tags that belong
 * to it. Setters store the tag attributes, and doStartTag picks a default name when none is given
 * and then branches on the format: HTML writes the opening form element, FLASH or MXML creates an
 * MxmlObject, and XML creates an XFormObject. Nested objects gather in the children vector through
 * addChild. doEndTag writes the closing markup, hidden server-validation inputs, mask-focus script
 * and head JavaScript, or compiles Flash or XForms output. It then resets most fields to their
 * defaults, and doFinally switches cfoutput mode back off.
 */
package coldfusion.tagext.html.form;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.FormCache;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Scope;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.html.HtmlheadTag;
import coldfusion.tagext.html.ajax.AjaxImport;
import coldfusion.tagext.html.ajax.AjaxImportTag;
import coldfusion.tagext.html.ajax.HtmlAssembler;
import coldfusion.tagext.html.ajax.MenuItemTag;
import coldfusion.tagext.html.ajax.MenuTag;
import coldfusion.tagext.lang.DocumentTag;
import coldfusion.tagext.validation.IllegalSwitchValueException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class FormTag extends GenericTag implements coldfusion.tagext.html.form.FormParent, BodyTag, TryCatchFinally, AjaxImport
{
    /**
     * Client-side function named in the onsubmit attribute when the form sits inside an Ajax
     * container reported by HtmlAssembler.
     */
    private static final String CFAJAXCHECKFORM = "ColdFusion.Ajax.checkForm";

    /**
     * Request context captured when the instance is built; it supplies the context path for
     * default script and applet locations and the per-request counter used to number unnamed
     * forms.
     */
    FusionContext fsncntx = FusionContext.getCurrent();
    /**
     * Created in doStartTag for FLASH or MXML format and used in doEndTag to compile and store the
     * output.
     */
    MxmlObject mxmlObject;
    /**
     * Created in doStartTag for XML format and used in doEndTag to compile the XForms markup.
     */
    XFormObject xformObject;
	PageContext pgcontxt;

    String name;
	String idAttribute;
	/**
	 * Copy of the form name taken at start; it is appended to "_CF_check" to build the validation
	 * function named in onsubmit, so a form named "order" calls _CF_checkorder.
	 */
	String nameForFunction;
    String action                       = "";
    String method                       = "post";
    String format                       = "HTML";
    String scriptSrc                    = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
    /**
     * Set only by setScriptsrc on a non-blank value; doStartTag then pushes scriptSrc into
     * HtmlAssembler, and doEndTag calls resetScriptSrc to undo it.
     */
    boolean isScriptSrcSet              = false;
    String passthrough;
    String codebase;                                                       // where the JRE plugin can be downloaded from
    String archive;                                                        // relative path to cf_form applets jar
    String width;                                                          // width and height used for flash pods etc
    String height;                                                         // width and height used for flash pods etc
    String skin;                                                       // which stylesheet to use
    String style;
    String onSubmit;                                                   // script to exec onSubmit
    String onError;                                                   // script to exec onError
    String onSuccess;                                                   // script to exec onSuccess
    Boolean accessible = null;
	/**
	 * Stored in milliseconds because setTimeout multiplies the attribute's seconds by 1000; the
	 * value is handed to FormCache.put with the Flash form cache.
	 */
	Long timeout = new Long(0);                                                  // form cache timeout in milliseconds
    boolean preserveData = false;
    boolean submitOnce = false;

    /**
     * Objects registered through addChild; outputHiddenFormFields walks this vector recursively to
     * find fields that need hidden inputs.
     */
    Vector children = new Vector();
    /**
     * FormFieldData entries; when non-empty, doEndTag builds a script that focuses each one so its
     * mask applies to the initial value.
     */
    Vector childrenWithMask = new Vector();
    /**
     * When set, a FormFieldData whose field gets focus last in the mask script, and only if its
     * element type is "text".
     */
    Object firstChild = null;
    /**
     * Extra attributes. An "id" entry is removed in doStartTag and used as the element id, and
     * every other non-empty entry is written as a lowercase attribute of the form element.
     */
    Map props = new java.util.HashMap();

    // formcache stores properties of tags like cfgrid, cfslider, etc
    // this is used by flash and applet forms
    String formCacheID = "0";
    /**
     * Filled by addFormCacheItem; in FLASH format doEndTag stores the whole map in FormCache and
     * publishes the returned id as a flash variable.
     */
    Map formCache = new HashMap();
    int formItemCounter = 0;

    /**
     * Container id read from HtmlAssembler in doStartTag; a non-empty value switches on the Ajax
     * imports and the Ajax onsubmit handler.
     */
    String containerId;

    /**
     * Maps an uppercase validate type to the suffix of a hidden input name, so a field "age"
     * validated as INTEGER gets a hidden input named age_CFFORMINTEGER. REGEX and
     * REGULAR_EXPRESSION share one suffix, as do SSN and SOCIAL_SECURITY_NUMBER.
     */
    static HashMap serverValidationMap = new HashMap();
    static{
        serverValidationMap.put("TIME", "_CFFORMTIME");
        serverValidationMap.put("RANGE", "_CFFORMRANGE");
        serverValidationMap.put("MAXLENGTH", "_CFFORMMAXLENGTH");
        serverValidationMap.put("REGEX", "_CFFORMREGEX");
        serverValidationMap.put("REGULAR_EXPRESSION", "_CFFORMREGEX");
        serverValidationMap.put("DATE", "_CFFORMDATE");
        serverValidationMap.put("USDATE", "_CFFORMUSDATE");
        serverValidationMap.put("EURODATE", "_CFFORMEURODATE");
        serverValidationMap.put("FLOAT", "_CFFORMFLOAT");
        serverValidationMap.put("INTEGER", "_CFFORMINTEGER");
        serverValidationMap.put("REQUIRED", "_CFFORMREQUIRED");
        serverValidationMap.put("CREDITCARD", "_CFFORMCREDITCARD");
        serverValidationMap.put("EMAIL", "_CFFORMEMAIL");
        serverValidationMap.put("SSN", "_CFFORMSSN");
        serverValidationMap.put("SOCIAL_SECURITY_NUMBER", "_CFFORMSSN");
        serverValidationMap.put("TELEPHONE", "_CFFORMTELEPHONE");
        serverValidationMap.put("ZIPCODE", "_CFFORMZIPCODE");
        serverValidationMap.put("URL", "_CFFORMURL");
        serverValidationMap.put("NOBLANKS", "_CFFORMNOBLANKS");
        serverValidationMap.put("UUID", "_CFFORMUUID");
        serverValidationMap.put("GUID", "_CFFORMGUID");
        serverValidationMap.put("BOOLEAN", "_CFFORMBOOLEAN");
        serverValidationMap.put("NUMERIC", "_CFFORMNUMERIC");
    }

    /**
     * Field types that get an empty hidden input carrying the field's name; the lookup uses
     * indexOf, so a type must match these uppercase strings exactly.
     */
    private static ArrayList appletTags;

    /**
     * Allowed format values, compared against the trimmed, uppercased attribute in setFormat.
     */
    private static ArrayList formatTypes;

    /**
     * Skins allowed when the format is FLASH; doStartTag uppercases the skin before looking it up.
     */
    private static ArrayList skinTypes;

    static{
        // list of applet tags
        appletTags = new ArrayList();
        appletTags.add("CFSLIDER");
        appletTags.add("CFTEXTINPUT");
        appletTags.add("CFAPPLET");
        appletTags.add("CFGRID");
        appletTags.add("CFTREE");
        appletTags.add("CFCALENDAR");
    }


    static{
        formatTypes = new ArrayList();
        formatTypes.add("HTML");
        formatTypes.add("FLASH");
        formatTypes.add("XML");
    }

    static{
        skinTypes = new ArrayList();
        skinTypes.add("HALOBLUE");
        skinTypes.add("HALOGREEN");
        skinTypes.add("HALOORANGE");
        skinTypes.add("HALOSILVER");
    }

    /**
     * Tag name and script paths used for the form's script imports.
     */
    public static final String IMPORT_TAGNAME = "CFFORM";
    public static final String IMPORT_CFFORM_JS = "/cfform.js";
    public static final String IMPORT_MASKS_JS = "/masks.js";
    public static final String IMPORT_CFFORM_HISTORY = "/cfformhistory.js";

    /**
     * Strips one trailing slash from the configured script path and falls back to contextPath +
     * "/CFIDE/scripts" when the result is null or blank. Because the slash goes first, a
     * configured "/" becomes "" and then takes the default. Codebase comes from the runtime
     * service and the applet archive from the context path.
     */
    public FormTag(){
        if(scriptSrc != null && scriptSrc.endsWith("/")){
            scriptSrc = scriptSrc.substring(0, scriptSrc.length() - 1);
        }

        if (scriptSrc == null || scriptSrc.trim().length() == 0) {
            scriptSrc = fsncntx.getRequest().getContextPath() + "/CFIDE/scripts";   // default html cfform src location
        }

        isScriptSrcSet = false;

        this.codebase = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormCodeBaseUrl();
        this.archive = fsncntx.getRequest().getContextPath() + "/CFIDE/classes/cfapplets.jar";     // where to look for cf_form applets
    }

    public void setName(String name){
        this.name = name.trim();
    }

    public String getName(){
        return this.name;
    }

    public void setAction(String action){
        this.action = action.trim();
    }

    public void setMethod(String method){
        this.method = method.trim();
    }

    /**
     * Validates the trimmed, uppercased value, so " flash " is stored as "FLASH" and an unknown
     * value throws IllegalSwitchValueException listing the allowed formats. For XML with no skin
     * yet, the skin becomes "default" so that doEndTag compiles the XForms output.
     */
    public void setFormat(String format){
        if(formatTypes.indexOf(format.trim().toUpperCase()) == -1){
            throw new IllegalSwitchValueException("CFForm", "Format", format, formatTypes);
        }
        else{
            if (format.equalsIgnoreCase("xml") && skin == null) {
                setSkin("default");
            }
            this.format = format.trim().toUpperCase();
        }
    }

    public void setAccessible(Boolean accessible){
         this.accessible = accessible;
    }

    public void setPreserveData(boolean preserveData){
        this.preserveData = preserveData;
    }

    public void setPassthrough(String passthrough){
        this.passthrough = passthrough;
    }

    public void setCodebase(String codebase){
        this.codebase = codebase.trim();
    }

    public void setArchive(String archive){
         this.archive = archive.trim();
    }

    /**
     * A path ending in ".js" is cut back to its directory, so "/js/cfform.js" becomes "/js". A
     * null or blank value leaves the default in place and isScriptSrcSet false.
     */
    public void setScriptsrc(String scriptsrc){
        if(scriptsrc != null){
            scriptsrc = scriptsrc.trim();
            if(scriptsrc.length() > 0){
                if(scriptsrc.toLowerCase().endsWith(".js")){
                    int lastpos = scriptsrc.lastIndexOf('/');
                    scriptsrc = scriptsrc.substring(0, lastpos);
                }
                this.scriptSrc = scriptsrc;
                isScriptSrcSet = true;
            }
        }
    }

    public void setWidth(String width){
        this.width = width;
    }

    public void setHeight(String height){
         this.height = height;
    }

    public void setSubmitOnce(boolean submitOnce){
        this.submitOnce = submitOnce;
    }

    public void setSkin(String skin){
         this.skin = skin.trim();
    }

    public void setStyle(String style){
         this.style = style;
    }

    public void setOnSubmit(String onSubmit){
         this.onSubmit = onSubmit;
    }

    public void setOnError(String onError){
         this.onError = onError;
    }

    public void setOnSuccess(String onSuccess) {
        this.onSuccess = onSuccess;
    }

    /**
     * Converts seconds to milliseconds: 30 becomes 30000.
     */
    public void setTimeout(long timeout){
         this.timeout = new Long(timeout * 1000);
    }

    /**
     * Uses the given map itself as props, so removing the case-sensitive "ENABLECAB" key also
     * changes the caller's map.
     */
    public void setAttributecollection(Map props){
        this.props = props;
        this.props.remove("ENABLECAB");
    }

    public void addChild(Object childTag){
        children.add(childTag);
    }

    public Vector getChildren(){
        return children;
    }

    public java.util.Map getProps(){
        return this.props;
    }

    public FormParent getThisParentObject(){
        return (FormParent) this;
    }

    /**
     * Stores the object in the shared FormCache with this form's timeout and returns the id that
     * FormCache assigns.
     */
    private String populateFormCache(Object obj) {
        return FormCache.getFormCacheInstance().put(obj, timeout);
    }

    void addFormCacheItem(String fieldName, Object value){
        formCache.put(fieldName, value);
    }

    /**
     * A form nested anywhere inside a menu or menu item tag is rejected; the exception records
     * which of the two parents was found.
     */
    public void validateParentTags() {
		if ( isChildOf(MenuTag.class) ) throw new InvalidFormTagNestingException("CFMENU");
	     if ( isChildOf(MenuItemTag.class) ) throw new InvalidFormTagNestingException("CFMENUITEM");
	}

	public class InvalidFormTagNestingException extends TagValidationException {
		public String parentTag;
		public InvalidFormTagNestingException(String s) { parentTag = s; }
	}

	public String getIdAttribute()
	{
		return idAttribute;
	}


    //import js file
    public void generateImports(String handler, HtmlAssembler ha) {
        //import cfajax.js
        ha.importJS("/package/cfajax.js");

        //import cfform.js
        ha.importJS(IMPORT_CFFORM_JS, null, false);

        //import masks.js
        ha.importJS(IMPORT_MASKS_JS, null, false);

        // Imports run in order: the Ajax package script, then the form, mask and history scripts.
        ha.importJS(IMPORT_CFFORM_HISTORY, null, false);
    }

    /**
     * Runs before the body. Unnamed forms take "CFForm_" plus the request's form counter, so with
     * the counter at 0 the form becomes CFForm_0 and the counter moves to 1 for the next unnamed
     * form in the same request.
     */
    public int doStartTag() throws JspException{
        onTagStart();

        if (name == null) {
            name = "CFForm_" + fsncntx.formCounter;
            fsncntx.formCounter++;
        }

        nameForFunction = name;

		pgcontxt = pageContext;
        // form item counter starts at 1
        formItemCounter = 1;

        // Nesting is checked before anything is written, so a rejected form produces no markup.
        validateParentTags();
        HtmlAssembler ha = HtmlAssembler.getInstance(pageContext, false);
        if (isScriptSrcSet) {
            ha.setScriptSrc(scriptSrc);
        }
        // The skin check runs here rather than in a setter because only at this point are both
        // format and skin known, whatever order the setters ran in.
        if (format.equalsIgnoreCase("FLASH") && skin != null && skinTypes.indexOf(skin.toUpperCase()) == -1) {
            throw new IllegalSwitchValueException("CFForm", "Skin", skin, skinTypes);
        }

        // Puts the writer into cfoutput mode for the whole tag; doFinally turns it off again even
        // when the tag throws.
        if ((out instanceof CFOutput)){
            ((CFOutput) out).cfoutput(true);
        }
        if(format.equals("HTML")) {
            // An Ajax container triggers the CFFORM imports before the head content is written.
            containerId = ha.getContainerId();
            if ((containerId != null) && !containerId.equals("")) {
               AjaxImportTag.generateImports("CFFORM", ha);
            }
            ha.writeHead(out);

            // With no action given, the action is built from the CGI scope and escaped:
            // SCRIPT_NAME "/a.cfm" and QUERY_STRING "x=1&y=2" give "/a.cfm?x=1&amp;y=2". An empty
            // query string gives just the script name, and a scope without SCRIPT_NAME leaves the
            // action empty so no action attribute is written.
            if(action.length() == 0){
                Scope s = (Scope)((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI");
                if(s != null && s.containsKey("SCRIPT_NAME")){
                    if(s.get("QUERY_STRING").toString().length() > 0){
                        action = escapeAttribute(s.get("SCRIPT_NAME").toString()) + "?" + escapeAttribute(s.get("QUERY_STRING").toString());
                    }
                    else{
                        action = escapeAttribute(s.get("SCRIPT_NAME").toString());
                    }
                }
            }


            try{
                out.write("<form");

                // A generated name (prefix "CFForm_") with an explicit id writes only the id and
                // no name; without an id, both name and id equal the generated name. Other names
                // are always written as name, with the id taken from props or else from the name.
                // Removing "id" from props keeps the attribute loop from writing it twice.
                if (this.name.startsWith("CFForm_"))
                {
                    if (this.props.containsKey("id"))
                    {
                        this.idAttribute = (String)this.props.remove("id");
                        out.write(" id=\"" + this.idAttribute + "\"");
                    }
                    else
                    {
                        this.idAttribute = this.name;
                        out.write(" name=\"" + this.name + "\"");
                        out.write(" id=\"" + this.idAttribute + "\"");
                    }
                }
                else
                {
                    out.write(" name=\"" + this.name + "\"");
                    if (this.props.containsKey("id"))
                    {
                        this.idAttribute = (String)this.props.remove("id");
                        out.write(" id=\"" + this.idAttribute + "\"");
                    }
                    else
                    {
                        this.idAttribute = this.name;
                        out.write(" id=\"" + this.idAttribute + "\"");
                    }
                }

                if (this.action.length() > 0)
                {
                    out.write(" action=\"" + this.action + "\"");
                }

                out.write(" method=\"" + this.method + "\"");

                if (this.style != null)
                {
                    out.write(" style=\"" + this.style + "\"");
                }

                Iterator keys = this.props.keySet().iterator();
                while (keys.hasNext())
                {
                    // String.valueOf turns a null key or value into the text "null", which is
                    // non-empty and so is written.
                    String thisKey = String.valueOf(keys.next());
                    String thisValue = String.valueOf(this.props.get(thisKey));
                    if (thisValue.length() > 0)
                    {
                        out.write(" " + thisKey.toLowerCase() + "=\"" + thisValue + "\"");
                    }
                }
                // if ajax forms, then call coldfusion.ajax.checkForm
                if ((containerId != null) && !containerId.equals("")) {
                    // Ajax form: the output reads onsubmit="return ColdFusion.Ajax.checkForm(this,
                    // _CF_checkf,'c')" for form f in container c, with onSuccess and then onError
                    // appended as raw script when set. If only onError is set, it takes the
                    // argument slot right after the container.
                    out.write(" onsubmit=\"return " + CFAJAXCHECKFORM + "(this, _CF_check" + nameForFunction);
                    out.write("," + HtmlAssembler.singleQuote(containerId));
                    if (onSuccess != null) out.write(", " + onSuccess);
                    if (onError != null) out.write(", " + onError);
                    out.write(")\"");
                }
                else {
                    // Plain form: a form named f gets onsubmit="return _CF_checkf(this)".
                    out.write(" onsubmit=\"return _CF_check" + nameForFunction + "(this)\"");
                }

                if (this.passthrough != null)
                {
                    // Written unescaped and unchanged after all other attributes.
                    out.write(" " + passthrough);
                }


                // Any exception while writing the opening tag is caught and dropped, so the method
                // still returns EVAL_BODY_BUFFERED.
                out.write(">");
            }
            catch(Exception e){

            }
        }
        else if(format.toUpperCase().equals("MXML") || format.toUpperCase().equals("FLASH")){
            this.mxmlObject = new MxmlObject();
        }
        else if (format.equalsIgnoreCase("XML")) {
            this.xformObject = new XFormObject();
        }

        // Buffering sends the body to bodyContent, which doAfterBody copies to the page only in
        // HTML format.
        return EVAL_BODY_BUFFERED;
    }

    /**
     * Copies the buffered body to the enclosing writer for HTML; for other formats nothing is
     * written here. Returning SKIP_BODY evaluates the body once.
     */
    public int doAfterBody() throws JspException{
        if(format.equals("HTML")) {
            try{
                JspWriter enc = bodyContent.getEnclosingWriter();
                bodyContent.writeOut(enc);
            }
            catch(java.io.IOException e){

            }
        }
        return SKIP_BODY;
    }

    /**
     * Runs after the body and finishes the form in its format, then resets state so the instance
     * can serve another form tag.
     */
    public int doEndTag() throws JspException{
        if(this.format.equals("HTML")) {
            // Called with this form as the root of the recursive walk; the hidden inputs come
            // before the closing tag so they are submitted with the form.
            outputHiddenFormFields(this); // hidden form fields for server side validation

            JavascriptHelper jHelper = new JavascriptHelper(this);
            StringBuffer maskScript = null;
            try{
                out.write("</form>\n");

                // Builds two guarded blocks: a getElementById block that uses an InputTagData's id
                // and otherwise the field name, and a document.all block that uses names only.
                // Each block focuses every masked field and then the first field if it is a text
                // input.
                if (childrenWithMask.size() > 0) {
                    maskScript = new StringBuffer();

                    maskScript.append("// set focus to each field with a mask, to apply default mask to initial value\n");

                    // w3c model support
                    maskScript.append("if( document.getElementById )\n");

                    // Exceptions are swallowed here so the closing brace appended afterwards still
                    // balances the block.
                    try{
                        maskScript.append("{\n");
                        Enumeration elementsEnum = childrenWithMask.elements();
                        while (elementsEnum.hasMoreElements()) {
                            FormFieldData child = (FormFieldData) elementsEnum.nextElement();
                            String id = child.name;
                            if (child instanceof InputTagData) {
                                id = ((InputTagData)child).id;
                            }
                            maskScript.append("    document.getElementById('" + id + "').focus();\n");
                        }

                        // now focus on first element
                        if (firstChild != null) {
                            String id = ((FormFieldData) firstChild).name;
                            if (firstChild instanceof InputTagData) {
                                id = ((InputTagData) firstChild).id;
                            }
                            maskScript.append("    // set focus to first field in the form\n");
                            maskScript.append("    if( document.getElementById('" + id + "').type == \"text\" )\n");
                            maskScript.append("    {\n");
                            maskScript.append("        document.getElementById('" + id + "').focus();\n");
                            maskScript.append("    }\n");

                        }
                    }
                    catch (Exception exc) {
                        // no op
                    }
                    maskScript.append("}\n");

                    // pre w3c model support ( only good for IE )
                    maskScript.append("if( document.all )\n");
                    maskScript.append("{\n");
                    try {
                        Enumeration elementsEnum = childrenWithMask.elements();
                        while (elementsEnum.hasMoreElements()) {
                            maskScript.append("    document.all['" + ((FormFieldData)elementsEnum.nextElement()).name + "'].focus();\n");
                        }

                        // now focus on first element
                        if (firstChild != null) {
                            maskScript.append("    // set focus to first field in the form\n");
                            maskScript.append("    if( document.all('" + ((FormFieldData) firstChild).name + "').type == \"text\" )\n");
                            maskScript.append("    {\n");
                            maskScript.append("        document.all['" + ((FormFieldData) firstChild).name + "'].focus();\n");
                            maskScript.append("    }\n");

                        }
                    }
                    catch (Exception exc) {
                        // no op
                    }
                    maskScript.append("}\n");
                }

                HtmlAssembler ha = HtmlAssembler.getInstance(pageContext, false);

                // On the top page the mask script goes inline after the form; otherwise it is
                // wrapped below in a maskInit function that the assembler runs on load.
                if (maskScript != null && ha.isTopPage()
                ) {
                    out.write("<script  type=\"text/javascript\">\n");
                    out.write(maskScript.toString());
                    out.write("</script>\n");
                }

                try {
                    // Inside a document tag no head script is written. Otherwise the validation
                    // script goes to the page head, and if HtmlheadTag throws
                    // InvalidHtmlHeadException it is written inline at the current position
                    // instead, along with the mask script when this is not the top page.
                    if (!isDocumentTagParent()) {
                        HtmlheadTag.writeToHead(jHelper.getJSString(), out);

                        if (maskScript != null
                            && !ha.isTopPage()) {
                            ha.openScriptTag();
                            String fn = ha.openFunction(
                                "CFFORM",
                                "maskInit",
                                true,
                                true,
                                null);
                            ha.appendContent(maskScript.toString());
                            ha.closeFunction();
                            ha.setEventOnLoad(fn);
                            ha.closeScriptTag();

                            ha.writeHead(out);
                        }
                    }
                } catch (HtmlheadTag.InvalidHtmlHeadException exc) {
                    out.write(jHelper.getJSString());

                    if (maskScript != null
                        && !ha.isTopPage()) {
                        out.write("<script  type=\"text/javascript\">\n");
                        out.write(maskScript.toString());
                        out.write("</script>\n");
                    }
                }
            } catch(java.io.IOException e){}
        }
        else if(format.equals("FLASH") || format.equals("MXML")) {
            // Same CGI-based default action as in HTML, but here neither part is escaped.
            if(format.equals("FLASH")){
                if(action.length() == 0){
                    Scope s = (Scope)((NeoPageContext) pageContext).SymTab_findBuiltinScope("CGI");
                    if(s != null && s.containsKey("SCRIPT_NAME")){
                        if(s.get("QUERY_STRING").toString().length() > 0){
                            action = s.get("SCRIPT_NAME").toString() + "?" + s.get("QUERY_STRING").toString();
                        }
                        else{
                            action = s.get("SCRIPT_NAME").toString();
                        }
                    }
                }
            }

            // Built without a form and filled through includeJSFiles, unlike the HTML branch.
            JavascriptHelper jHelper = new JavascriptHelper();
            jHelper.includeJSFiles(this);

            try {
                try {
                    if (!isDocumentTagParent()) {
                        HtmlheadTag.writeToHead(jHelper.getJSString(), out);
                    }
                }
                catch (HtmlheadTag.InvalidHtmlHeadException exc) {
                    out.write(jHelper.getJSString());
                }
            }
            catch (java.io.IOException e) {}

            if(format.equals("FLASH")){
                //add to formcache
                formCacheID = populateFormCache(formCache);
                mxmlObject.getFlashVarProps().put("__" + name + "_cacheid", formCacheID);
            }

            // The form must be added before compile or toString so its data is part of the output.
            mxmlObject.addForm(this);

            if(format.equals("FLASH")){
                // Any failure while compiling is replaced by mxmlCompileException, which carries
                // no detail from the cause.
                try {
                    out.write(new coldfusion.tagext.html.form.MxmlOutput().compile(pageContext, mxmlObject));
                }
                catch (Exception e) {
                    throw new mxmlCompileException();
                }
            }

            // For both FLASH and MXML, the generated markup text is also stored as a page
            // attribute keyed by the form name.
            pageContext.setAttribute(name, mxmlObject.toString());

        }
        else if (format.equals("XML")) {
            // XML format uses the same unescaped CGI-based default action.
            if (action.length() == 0) {
                Scope s =
                        (Scope)((NeoPageContext) pageContext).
                        SymTab_findBuiltinScope("CGI");
                if (s != null && s.containsKey("SCRIPT_NAME")) {
                    if (s.get("QUERY_STRING").toString().length() > 0) {
                        this.action = s.get("SCRIPT_NAME").toString() + "?" +
                                 s.get("QUERY_STRING").toString();
                    } else {
                        this.action = s.get("SCRIPT_NAME").toString();
                    }
                }
            }
            xformObject.addForm(this);
            // XForms markup is compiled and written only when a skin is set and is not "none"; an
            // IOException becomes xslCompileException naming the skin.
            if (this.skin != null && !this.skin.equalsIgnoreCase("none")) {
                try {
                    out.write(xformObject.compile(this));
                } catch (java.io.IOException e) {
                    throw new xslCompileException(this.skin);
                }
            }
            pageContext.setAttribute(name, xformObject.toString());
        }
        // Undoes the scriptSrc override made in doStartTag so later tags see the assembler's usual
        // source.
        if (isScriptSrcSet) {
            HtmlAssembler ha = HtmlAssembler.getInstance(pageContext, false);
            ha.resetScriptSrc();
        }

        // Only the fields reset here return to defaults; others, such as skin, style, the event
        // scripts, width, height and timeout, keep their values until their setters run again.
        name = null;
        action = "";
        method = "post";
        format = "HTML";
        scriptSrc = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormScriptSrc();
        passthrough = null;
        codebase = ((RuntimeServiceImpl)ServiceFactory.getRuntimeService()).getCFFormCodeBaseUrl();                 // where the applet pop can get java applets from
        archive = fsncntx.getRequest().getContextPath() + "/CFIDE/classes/cfapplets.jar";     // where to look for cf_form applets
        preserveData = false;
        submitOnce = false;
        children = new Vector();
        childrenWithMask = new Vector();
        firstChild = null;
        formCache = new HashMap();
        props = new HashMap();
        mxmlObject = null;

          onTagEnd();
          return EVAL_PAGE;
    }


    public void release(){
        super.release();
    }
    /**
     * Rethrows so the tag's exception propagates; doFinally still runs afterwards.
     */
    public void doCatch(Throwable t) throws Throwable{
        throw t;
    }
    /**
     * Switches cfoutput mode off to match doStartTag and releases the tag state.
     */
    public void doFinally(){
        if ((out instanceof CFOutput)){
            ((CFOutput) out).cfoutput(false);
        }
        super.release();
    }

    /**
     * Recursive walk. A FormField of an applet type gets an empty hidden input named after the
     * field. A FormField validated on the server gets one hidden input per known validate type. A
     * FormParent, this form included, is searched through its children; an object that is a
     * FormField is never searched as a parent.
     */
    private void outputHiddenFormFields(Object thisForm){
        if(thisForm instanceof FormField){
            try{
                FormField item = (FormField) thisForm;
                if(appletTags.indexOf(item.getType()) != -1){
                    out.write("<div><input type=\"hidden\" name=\"" + item.getName() + "\" value=\"\" /></div>\n");
                }
            }
            catch(IOException e){

            }
        }
        if(thisForm instanceof FormField && ((FormField) thisForm).getValidateAt_onServer()){
            FormField item = (FormField) thisForm;
            Vector types = item.getValidate();

            // For RANGE the value is built from min and max: min 1 and max 10 give "MIN=1 MAX=10",
            // max alone gives " MAX=10" with a leading space, and neither gives no input.
            // MAXLENGTH carries the max length, REGEX the pattern, and every other type the
            // field's message.
            for(int i=0;i<types.size();i++){
                String type = (String) types.get(i);
                // The lookup is case-sensitive, so only uppercase type names produce an input;
                // unknown types are skipped.
                if(serverValidationMap.containsKey(type)){
                    try{
                        if(type.equalsIgnoreCase("RANGE")){
                            String val = "";
                                if(item.getMin() != null){
                                    val += "MIN=" + item.getMin().toString();
                                }
                                if(item.getMax() != null){
                                    val += " MAX=" + item.getMax().toString();
                                }
                                if(val.length() > 0){
                                    out.write("<input type='hidden' name='" + item.getName() + serverValidationMap.get(type) + "' value='" + val + "'>\n");
                                }
                        }
                        else if(type.equalsIgnoreCase("MAXLENGTH")){
                            out.write("<input type='hidden' name='" + item.getName() + serverValidationMap.get(type) + "' value='" + item.getMaxLength() +"'>\n");
                        }
                        else if(type.equalsIgnoreCase("REGEX") || type.equalsIgnoreCase("REGULAR_EXPRESSION")){
                            out.write("<input type='hidden' name='" + item.getName() + serverValidationMap.get(type) + "' value='" + item.getPattern() +"'>\n");
                        }
                        else{
                            out.write("<input type='hidden' name='" + item.getName() + serverValidationMap.get(type) + "' value='" + item.getMessage() + "'>\n");
                        }

                    }
                    catch(IOException e){

                    }
                }
            }

            // A required field adds a _CFFORMREQUIRED input carrying its message unless NOBLANKS
            // is among its validate types.
            if(item.getRequired() && !types.contains("NOBLANKS")){
                    try{
                        out.write("<input type='hidden' name='" + item.getName() + serverValidationMap.get("REQUIRED") + "' value='" +
                        item.getMessage() +"'>\n");
                    }
                    catch(IOException e){

                    }
            }

        }
        else if(thisForm instanceof FormParent){
            for(int i=0;i < ((FormParent) thisForm).getChildren().size();i++){
                outputHiddenFormFields(((FormParent) thisForm).getChildren().get(i));
            }
        }
    }

    /**
     * Replaces the five HTML-special characters with entities so a CGI value cannot close the
     * attribute: a"b<c becomes a&quot;b&lt;c.
     */
    private static String escapeAttribute(String value)
    {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Walks up the parent chain and returns true as soon as any ancestor is a DocumentTag; each
     * ancestor that is not one is cast to GenericTag to keep climbing.
     */
    public boolean isDocumentTagParent()
    {
        Object thisTag = getParent();
        while (thisTag != null)
        {
            if (thisTag instanceof DocumentTag)
            {
                return true;
            }
            else
            {
                thisTag = ((GenericTag)thisTag).getParent();
            }
        }
        return false;
    }

    /**
     * Thrown when writing the compiled XForms output fails; name holds the skin that was used.
     */
    public class xslCompileException extends ApplicationException{
        public String name;

        public xslCompileException(String name){
            this.name = name;
        }
    }

    /**
     * Thrown from doEndTag in place of any failure while compiling Flash output.
     */
    public class mxmlCompileException extends ApplicationException{

    }
}
