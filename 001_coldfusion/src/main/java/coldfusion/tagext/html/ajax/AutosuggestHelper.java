/*
 * Generates the HTML and JavaScript for a text input that offers autosuggest entries, backed
 * either by a fixed list of values or by a bind expression that loads values as the user types.
 * setUpPreAutosuggest requests the script and style imports and opens two wrapper divs.
 * setUpPostAutosuggest closes the inner div and writes a script whose init function builds the
 * data source and configures the ColdFusion.Autosuggest object. For bound data it also writes
 * key-up and bind-call functions. It then writes the loading icon and container divs and closes
 * the outer div, so the two methods must be called as a pair, pre before post, on the same page's
 * HtmlAssembler.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.StringFormatter;
import coldfusion.tagext.html.form.InputTag;

import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * This is a helper class for generating autosuggesttextbox
 */

public class AutosuggestHelper implements AjaxImport{
    
    /**
     * Tag name that setUpPreAutosuggest passes to AjaxImportTag.generateImports when it requests
     * the autosuggest imports.
     */
    public static final String IMPORT_TAGNAME = "CFINPUT-AUTOSUGGEST";
    public static final String AUTOSUGGESTTEXTBOX_CLASS = "autosuggestinput";

    /**
     * STATIC and DYNAMIC are the two values autosuggestType can take in setUpPostAutosuggest; the
     * string comparisons against them ignore case.
     */
    private static final String STATIC = "static";
    private static final String DYNAMIC = "dynamic";
    /**
     * Registered as a reserved word with the BindProcessor, and also used as the name of the
     * JavaScript variable that the generated functions fill with the input's current value.
     */
    private static final String CFAUTOSUGGESTVALUE_RESWORD = "cfautosuggestvalue";
    
    private static final String AUTOSUGGEST = "autosuggest";
    private static final String AUTOSUGGESTID = "autosuggestid";
    private static final String LOADAUTOSUGGEST = "ColdFusion.Autosuggest.loadAutoSuggest";
    private static final String CONTAINER = "container";
    private static final String LOADINGICON = "loadingicon";
    private static final String DATASOURCE = "datasource";
 
    private static final String ARRAY = "array";
    /**
     * Includes the trailing semicolon, so the declaration of the array variable is a complete
     * statement.
     */
    private static final String EMPTYARRAY = "[];";
    /**
     * Placed after the quoted value list and before the quoted delimiter, producing for example
     * _cf_autosuggestarray="a,b".split(",");
     */
    private static final String SPLIT = ".split(";
    private static final String DOT_ONBINDERROR = ".onbinderror";
    private static final String NEWDS_JSARRAY = " ColdFusion.Autosuggest.initJS_ARRAY( ";
    private static final String NEW_AUTOCOMPLETE = " ColdFusion.Autosuggest.init( ";

    private static final String STATIC_IMGPATH = "/resources/cf/images/static.gif";
    private static final String AUTOSUGGESTCONTAINER_CLASS = "autosuggestcontainer";
    private static final String AUTOSUGGESTOUTER_CLASS = "autosuggest";

    private static final String DEFSTYLES_BEFOREINPUT = "float:left;";
    private static final String DEFSTYLES_LOADINGICON = "float:left;";
    private static final String PREHIGHLIGHTCLASSNAME = ".prehighlightClassName = \"yui-ac-prehighlight\";";
    private static final String TYPEAHEAD = ".typeAhead = ";
    private static final String MAXRESULTSDISPLAYED = ".maxResultsDisplayed = ";
    private static final String USESHADOW = ".useShadow = true;";
    
    
    /**
     * Opening piece of the statement that aligns the container with the input field; the rest of
     * that statement is written as literal text where it is used.
     */
    private static final String SETLEFT_TO_AUTOSUGGESTCONTAINER_INIT = "document.getElementById(";
    private static final String SETLEFT_TO_AUTOSUGGESTCONTAINER_INBETWEEN = ").style.left = document.getElementById(";
    private static final String SETLEFT_TO_AUTOSUGGESTCONTAINER_END = ").offsetLeft;";
    /**
     * These property suffixes end with a space, so the "=" appended after them reads as " = " in
     * the script.
     */
    private static final String QUERYDELAY = ".queryDelay ";
    private static final String CFQUERYDELAY = ".cfqueryDelay ";
    private static final String MINQUERYLENGTH = ".minQueryLength ";
    private static final String QUERYMATCHCONTAINS = ".queryMatchContains ";   
    
    /**
     * Assigned the name of the reset-loading-icon function, so the icon is reset before the
     * suggestion container expands.
     */
    private static final String DOBEFOREEXPANDCONTAINER = ".doBeforeExpandContainer";
    private static final String CONTAINERCOLLAPSEEVENT_SUBSCRIBE = ".containerCollapseEvent.subscribe(ColdFusion.Autosuggest.triggerOnChange);";
    /**
     * Prefix of the per-tag reset function name; the assembler id is appended to it so that
     * several autosuggest inputs on one page do not clash.
     */
    private static final String RESETLOADINGICON_FUNC = "resetLoadingIcon";
    private static final String DOT_VALUEPRESENT = ".valuePresent";
    private static final String FUNC_CHECKTOMAKEBINDCALL = "ColdFusion.Autosuggest.checkToMakeBindCall(";    
    
    /**
     * Both script paths are imported in generateImports together with the fixed YUI and ColdFusion
     * paths.
     */
    private static final String AUTOCOMPLETE_MIN_JS = "/yui/autocomplete/autocomplete-min.js";
    private static final String CFAUTOSUGGEST_JS = "/package/cfautosuggest.js";

    
    
    /**
     * Generate Autocomplete imports 
     */ 
    public void generateImports(String tagname, HtmlAssembler htmlAssembler) {
        // Marks the page as using Ajax components before the imports are registered. The YUI DOM
        // and event script comes first because the YUI animation and autocomplete modules build on
        // it, and cfajax.js is imported before cfautosuggest.js.
        htmlAssembler.setAjaxComponent(true);
        htmlAssembler.importStylesheet("/resources/yui/yui.css");
        htmlAssembler.importStylesheet("/resources/cf/cf.css");
        htmlAssembler.importJS("/yui/yahoo-dom-event/yahoo-dom-event.js");
        htmlAssembler.importJS("/yui/animation/animation-min.js");
        htmlAssembler.importJS(this.AUTOCOMPLETE_MIN_JS);
        htmlAssembler.importJS("/package/cfajax.js");
        htmlAssembler.importJS(this.CFAUTOSUGGEST_JS);
    }
    
    
    /**
     * Creates a div wrapper for the outer layout of autosuggest.
     */
    public static void setUpPreAutosuggest(String id, InputTag inputtag, PageContext pageContext) throws JspException {
        // setUpPostAutosuggest obtains the assembler with the same arguments, so both methods
        // write through the same call.
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
        AjaxImportTag.generateImports(IMPORT_TAGNAME, htmlAssembler);
        // Outer wrapper with id "<id>autosuggest". It stays open until the final closeDivTag in
        // setUpPostAutosuggest.
        htmlAssembler.openDivTag(id+ AUTOSUGGEST, AUTOSUGGESTOUTER_CLASS, null);
        // Float-left div that wraps the input. setUpPostAutosuggest closes it before anything
        // else.
        htmlAssembler.openDivTag(null,null,DEFSTYLES_BEFOREINPUT);
    }

    /**
     * generates the yui-autosuggest required js code and closes the tag.
     */
    public static void setUpPostAutosuggest(String id, InputTag inputtag, PageContext pageContext) throws JspException {
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext, true);
        // Ends the float-left wrapper that setUpPreAutosuggest opened around the input.
        htmlAssembler.closeDivTag();
        // Starting value only; it is replaced once the bind type is known.
        String autosuggestType = STATIC;
        htmlAssembler.openScriptTag();
        htmlAssembler.appendContent("var ");
        
        // The returned function name is registered at the end with setEventOnLoad, so this init
        // function runs when the page loads.
        String functionName =
            htmlAssembler.openFunction(AUTOSUGGEST, "init", true, true, null);
        // Declares the array as empty first. For bound data nothing replaces it, so the data
        // source is still built from a defined variable.
        htmlAssembler.appendContent("var ").appendContent("_cf_")
                .appendContent(AUTOSUGGEST).appendContent(ARRAY).appendContent("=").appendContent( EMPTYARRAY );
        htmlAssembler.newLine();
        
        BindProcessor bindProcessor = null;
        
        String autosuggest = inputtag.getAutosuggest();
        // The reserved word, output flag, bind-to-function flag, error handler and autosuggestid
        // parameter are all set before processBind runs, so they affect the code it generates.
        bindProcessor = new BindProcessor();
        //Reserved word setting
        bindProcessor.addReservedWord(CFAUTOSUGGESTVALUE_RESWORD);
        bindProcessor.setOutput(false);
        bindProcessor.setBindToFunction(true);
        bindProcessor.setErrorHandler(inputtag.getOnBindError());
        // The input id is passed as a double-quoted JavaScript string under the parameter name
        // autosuggestid.
        bindProcessor.addBindToParam(AUTOSUGGESTID, HtmlAssembler.doubleQuote(id));
        
        // The autosuggest attribute is processed as a bind for
        // ColdFusion.Autosuggest.loadAutoSuggest. The resulting bind type decides between the
        // static and dynamic code paths below.
        bindProcessor.processBind( LOADAUTOSUGGEST, "true", null,
                autosuggest, true, htmlAssembler, -1, pageContext);
        
        // Bind type 0 is a plain value list; types 1, 2 and 3 are loaded dynamically
        if(bindProcessor.getBindType()==0) {
            autosuggestType = STATIC;
        }
        else if((bindProcessor.getBindType()==2)
                || (bindProcessor.getBindType()==1)
                || (bindProcessor.getBindType()==3)) {
            autosuggestType = DYNAMIC;
        }
        else{
            // Any bind type other than 0 to 3 stops generation with InvalidBindTypeException.
            throw new InvalidBindTypeException();
        }

        // A null delimiter is allowed and becomes a comma for static lists. An empty delimiter is
        // rejected for both types before either branch runs.
        String delimiter = inputtag.getDelimiter();
        if (delimiter != null && delimiter.equals("")) {
            throw new DelimiterEmptyException();
        }
        if(autosuggestType.equalsIgnoreCase(STATIC)) {
            if (delimiter == null) {
                delimiter = ",";
            }
            // The delimiter is escaped so that it is matched literally by the regex split
            String autosuggestVals[] = autosuggest.split("\\"+ delimiter);
            StringBuffer newDStringbuff = new StringBuffer();
            // The delimiter is escaped for a JavaScript string only after the split, because the
            // split needs the raw character.
            StringFormatter.escapeJSString(delimiter, newDStringbuff);
            delimiter = newDStringbuff.toString();
            
            StringBuffer newStringbuff = new StringBuffer();
            StringFormatter.escapeJSString(autosuggest, newStringbuff);
            autosuggest = newStringbuff.toString();
            
            StringBuffer autoauggestbuf = new StringBuffer();
            
            if( autosuggestVals!=null){
                // Each value is trimmed and escaped, and the delimiter is placed between values
                // but not after the last one. Continuing the example, the result is
                // red,green,blue, and the script receives
                // _cf_autosuggestarray="red,green,blue".split(",");
                for(int i=0;i<autosuggestVals.length;i++){
                    StringFormatter.escapeJSString(autosuggestVals[i].trim(), autoauggestbuf);
                    if(i != autosuggestVals.length-1){
                        autoauggestbuf.append(delimiter);
                    }
                }
            }
            
            htmlAssembler.appendContent( "_cf_" )
			.appendContent( AUTOSUGGEST ).appendContent( ARRAY )
			.appendContent( "=" )
			.appendContent( HtmlAssembler.doubleQuote( autoauggestbuf.toString() ))
			.appendContent( SPLIT )
			.appendContent( HtmlAssembler.doubleQuote( delimiter ) )
			.appendContent(");");         
        }
        else if(autosuggestType.equalsIgnoreCase(DYNAMIC)) {
            // For bound data, every reserved word must appear in the bind expression; any that are
            // missing are reported together in one exception.
            List unmatched = bindProcessor.getUnmatchedReservedWords();
            if(unmatched.size() > 0) {
                throw new AjaxMissingReservedWordsException("AUTOSUGGEST", unmatched);
            }
        }
        
        htmlAssembler.newLine();
        // For both types the data source is built from the array through initJS_ARRAY; for dynamic
        // binds the array is still the empty one declared above.
        htmlAssembler.appendContent("var ").appendContent("_cf_").appendContent(AUTOSUGGEST)
                .appendContent(DATASOURCE).appendContent("=").appendContent(NEWDS_JSARRAY)
                .appendContent("_cf_").appendContent(AUTOSUGGEST)
                .appendContent(ARRAY).appendContent(");");
        htmlAssembler.newLine();

        // queryMatchContains is set here on the data source and again on the autosuggest object
        // further down, both from the same tag attribute.
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)
                                                .appendContent(DATASOURCE).appendContent(QUERYMATCHCONTAINS).appendContent("=").appendContent(inputtag.isMatchContains()?"true":"false").appendContent(';');
        htmlAssembler.newLine();
        
        //Object init
        htmlAssembler.appendContent("var ").appendContent("_cf_");
        // Calls ColdFusion.Autosuggest.init with the input id, the container id "<id>container"
        // and the data source. The container id matches the div written at the end of
        // setUpPostAutosuggest.
        htmlAssembler.appendContent(AUTOSUGGEST).appendContent("=").appendContent(NEW_AUTOCOMPLETE).appendContent(HtmlAssembler.singleQuote(id))
            .appendContent(',')
            .appendContent(HtmlAssembler.singleQuote(id + CONTAINER))
            .appendContent(',')
            .appendContent("_cf_")
            .appendContent(AUTOSUGGEST)
            .appendContent(DATASOURCE)
            .appendContent(");");
        
        
        // Bind call onBindError handler
        htmlAssembler.newLine();
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)
                                                .appendContent(DOT_ONBINDERROR).appendContent("=");
        // The onBindError attribute is written as raw JavaScript, so it must be a valid expression
        // such as a function name. When it is absent the property is set to null.
        if(inputtag.getOnBindError()!=null){
            htmlAssembler.appendContent(inputtag.getOnBindError()).appendContent(';');
        }
        else{
            htmlAssembler.appendContent("null").appendContent(';');
        }
        
        htmlAssembler.newLine();
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                .appendContent(QUERYMATCHCONTAINS).appendContent("=").appendContent(inputtag.isMatchContains()?"true":"false").appendContent(';');
        
        boolean showautosuggestloadingicon = inputtag.isShowautosuggestloadingicon();

        htmlAssembler.newLine();
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)
                                                .appendContent(PREHIGHLIGHTCLASSNAME);
        htmlAssembler.newLine();
        // Written as the literal true or false.
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)
                                                .appendContent(TYPEAHEAD).appendContent(new Boolean(inputtag.isTypeahead()).toString())
                        .appendContent(';');
        htmlAssembler.newLine();
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                .appendContent(MAXRESULTSDISPLAYED).appendContent(new Integer(inputtag.getMaxresultsdisplayed()).toString())
                        .appendContent(';');
        htmlAssembler.newLine();
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                .appendContent(USESHADOW);        
        htmlAssembler.newLine();
        // showloadingicon receives the boolean that also decides whether the reset function and
        // icon markup are generated.
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                .appendContent(".showloadingicon = ").appendContent(showautosuggestloadingicon)            
       .appendContent(';');
        
       // Trigger the change handler when the suggestion container collapses
            htmlAssembler.newLine();
            htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST).appendContent(CONTAINERCOLLAPSEEVENT_SUBSCRIBE);

        htmlAssembler.newLine();
        // Stores the input id on the object for the client-side script.
        htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                .appendContent(".").appendContent("id").appendContent("=").appendContent(HtmlAssembler.singleQuote(id));
       
        
        StringBuffer resetLoadingFunction = new StringBuffer();
        // Only bound autosuggest inputs get valuePresent and the loading-icon reset handling.
        if(autosuggestType.equalsIgnoreCase(DYNAMIC)) {
            String value = inputtag.getValue();
            
            
            htmlAssembler.newLine();
            // valuePresent is true only when the initial value has non-blank text; a value made
            // only of spaces counts as absent.
            if(value!=null&&!value.trim().equals("")){
                htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                        .appendContent(DOT_VALUEPRESENT).appendContent("=").appendContent(true);    
            }
            else{
                htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                        .appendContent(DOT_VALUEPRESENT).appendContent("=").appendContent(false);
            }
            
            //On 'blur' of input field, the loading icon is reset.
            resetLoadingFunction.append("_cf_").append(RESETLOADINGICON_FUNC)
                             .append("_").append(htmlAssembler.getId());
            
            //Reset the loading icon before the container expands and on blur.
            if(showautosuggestloadingicon){
                htmlAssembler.newLine();
                htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                .appendContent(DOBEFOREEXPANDCONTAINER).appendContent("=").appendContent(resetLoadingFunction.toString()).appendContent(';');                

                htmlAssembler.newLine(); 
                htmlAssembler.setEvent(id, true, "blur", resetLoadingFunction.toString(),null);
            }
        }
        
        // A negative delay or minimum length omits the property. Values are written through
        // Double, so a delay of 3 appears as 3.0.
        int autosuggestbinddelay = inputtag.getAutosuggestbinddelay();
        if(autosuggestbinddelay>=0){
            htmlAssembler.newLine();
            htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                    .appendContent(CFQUERYDELAY).appendContent("=").appendContent(new Double(autosuggestbinddelay).toString())            
                                                    .appendContent(';');
        }
        
        int autosuggestminlength = inputtag.getAutosuggestminlength();
        if(autosuggestminlength>=0){
            htmlAssembler.newLine();
            htmlAssembler.appendContent("_cf_").appendContent(AUTOSUGGEST)                                           
                                                    .appendContent(MINQUERYLENGTH).appendContent("=").appendContent(new Double(autosuggestminlength).toString())            
                                                    .appendContent(';');
        }          
        
        htmlAssembler.newLine();
        //the autosuggest object is registered in the object cache
        htmlAssembler.addToObjectCache(id, "_cf_"+"autosuggest");

        htmlAssembler.newLine();
        //Align the autocomplete container with the input field.
        htmlAssembler.appendContent(AutosuggestHelper.SETLEFT_TO_AUTOSUGGESTCONTAINER_INIT)
                     .appendContent(HtmlAssembler.doubleQuote(id+AutosuggestHelper.CONTAINER))
                     .appendContent(").style.left = document.getElementById(")
                        .appendContent(HtmlAssembler.doubleQuote(id))
                        .appendContent(").offsetLeft;");
        
        // The key-up function name is built here so the keyup event can refer to it inside init.
        // The function itself is defined after init is closed, and only for bound data.
        StringBuffer onKeyUpFunctionName = new StringBuffer();
        onKeyUpFunctionName.append("_cf_").append("onKeyUp")
                                         .append("_").append(htmlAssembler.getId());

        if(autosuggestType.equalsIgnoreCase(DYNAMIC)) {

            htmlAssembler.setEvent(id, true, "keyup",onKeyUpFunctionName.toString(),"_cf_autosuggest");
        }
        
        // Closes init; the functions that follow are written at the script's top level.
        htmlAssembler.closeFunction();

        htmlAssembler.setEventOnLoad(functionName);
        htmlAssembler.newLine();

        htmlAssembler.getContextPath();
        
        if(autosuggestType.equalsIgnoreCase(DYNAMIC)) {            
            if(showautosuggestloadingicon){
                String importajaxPath = htmlAssembler.getImportAjaxPath();
                // The reset function points the icon image "<id>_cf_button" back to the static
                // image and returns true.
                htmlAssembler.openFunction(resetLoadingFunction.toString(), true, null);
                htmlAssembler.appendContent("document.getElementById(")
                             .appendContent(HtmlAssembler.doubleQuote(id + "_cf_button"))
                             .appendContent(")").appendContent(".src").appendContent("=")
                             .appendContent(HtmlAssembler.singleQuote(importajaxPath+STATIC_IMGPATH))
                             .appendContent(';');
 
                htmlAssembler.newLine();            
                htmlAssembler.appendContent("return true;");
                htmlAssembler.closeFunction();
            }
            
            // Parameter names of the key-up function; the same two names are forwarded to
            // checkToMakeBindCall.
            String funcArguments[] = {"arg",AUTOSUGGEST};
            
            StringBuffer cfcBindCallFunctionName = new StringBuffer();
            cfcBindCallFunctionName.append("_cf_").append("cfcBindCall")
                                             .append("_").append(htmlAssembler.getId());

            htmlAssembler.newLine();
            // The bind-call function reads the input's value into cfautosuggestvalue so that the
            // call written by generateDirectCall can use the reserved word.
            String cfcBindCallFuncName = htmlAssembler.openFunction(cfcBindCallFunctionName.toString(), true, null);
            htmlAssembler.appendContent("var ").appendContent(CFAUTOSUGGESTVALUE_RESWORD)
                         .appendContent("=")
                         .appendContent("document.getElementById('"+id+"').value;");
            htmlAssembler.newLine();
            // A minimum length of 0 or less writes no guard. With 3 and id "city", the guard is
            // if(document.getElementById('city').value.length >= 3){ and the matching brace closes
            // it after the bind call.
            if(autosuggestminlength>0){
                htmlAssembler.appendContent("if(document.getElementById('"+id+"').value.length >= "+new Integer(autosuggestminlength)+"){");
            }
            htmlAssembler.appendContent("\t\t");
            bindProcessor.generateDirectCall(htmlAssembler);
            htmlAssembler.newLine();            
            if(autosuggestminlength>0){
                htmlAssembler.appendContent('}');
            }
            htmlAssembler.closeFunction();
            
            // The key-up function re-reads the value and applies the same length guard. It then
            // passes the event argument, the quoted id, the autosuggest argument, the value and
            // the bind-call function name to ColdFusion.Autosuggest.checkToMakeBindCall.
            htmlAssembler.openFunction(onKeyUpFunctionName.toString(), true, funcArguments);
            
           
            
            htmlAssembler.newLine(); 
            htmlAssembler.appendContent("var ").appendContent(CFAUTOSUGGESTVALUE_RESWORD)
                                                    .appendContent("=")
                                                    .appendContent("document.getElementById('"+id+"').value;");
            
            htmlAssembler.newLine();
            if(autosuggestminlength>0){
                htmlAssembler.appendContent("if(document.getElementById('"+id+"').value.length >= "+new Integer(autosuggestminlength)+"){");
            }
            htmlAssembler.newLine();
            htmlAssembler.appendContent(FUNC_CHECKTOMAKEBINDCALL).appendContent(funcArguments[0])
                .appendContent(',').appendContent(" ").appendContent(HtmlAssembler.doubleQuote(id)).appendContent(',').appendContent(" ").appendContent(funcArguments[1])
                .appendContent(',').appendContent(" ").appendContent(CFAUTOSUGGESTVALUE_RESWORD)
                .appendContent(',').appendContent(" ").appendContent(cfcBindCallFuncName).appendContent("); ");
            if(autosuggestminlength>0){
                htmlAssembler.newLine();
                htmlAssembler.appendContent('}');
            }
            htmlAssembler.closeFunction();
            htmlAssembler.newLine();
        }

        // The script is closed before the remaining markup, because the icon and container divs
        // are HTML, not script.
        htmlAssembler.closeScriptTag();
        if(autosuggestType.equalsIgnoreCase(DYNAMIC) && showautosuggestloadingicon){
            // The image id "<id>_cf_button" is the element that the reset function changes, so the
            // reset function and the image are only generated together.
            htmlAssembler.openDivTag(id + LOADINGICON, null, DEFSTYLES_LOADINGICON);
            htmlAssembler.newLine();
            htmlAssembler.appendContent("<img id=").appendContent(HtmlAssembler.singleQuote(id+"_cf_button"))
                                    .appendContent(" ").appendContent("alt=' '")
                                    .appendContent(" ").appendContent("src=")
                                    .appendContent(HtmlAssembler.doubleQuote(htmlAssembler.getImportAjaxPath()+STATIC_IMGPATH))
                                    .appendContent("/")
                                    .appendContent('>');

            htmlAssembler.closeDivTag();
       }

        // Empty container div whose id matches the one given to init; the autosuggest list is
        // shown in it.
        htmlAssembler.openDivTag(id+CONTAINER, AUTOSUGGESTCONTAINER_CLASS, DEFSTYLES_BEFOREINPUT);          
        htmlAssembler.closeDivTag();
        // Closes the outer "<id>autosuggest" wrapper opened in setUpPreAutosuggest.
        htmlAssembler.closeDivTag();
    }
    
  

    /**
     * Thrown when the bind type of the autosuggest attribute is not 0, 1, 2 or 3.
     */
    public static class InvalidBindTypeException extends ApplicationException
    {
    }
    
    /**
     * Thrown when the delimiter attribute is present but empty.
     */
    public static class DelimiterEmptyException extends TagValidationException {
    }
    
    /**
     * Carries the attribute name and a comma-joined list of the reserved words that the bind
     * expression did not use.
     */
    public static class AjaxMissingReservedWordsException extends TagValidationException {
        public String missingWords = "";
        public String attribute;

        /**
         * Joins the words with commas and no spaces: ["a","b"] gives "a,b". An empty list leaves
         * missingWords as the empty string. The call site shown passes "AUTOSUGGEST" as the
         * attribute.
         */
        public AjaxMissingReservedWordsException(String attribute, List words) {
            this.attribute = attribute;
            for(int i = 0; i < words.size(); i++) {
                if(i>0)
                    missingWords = missingWords + ",";
                missingWords = missingWords + words.get(i);
            }
        }
    }
}
