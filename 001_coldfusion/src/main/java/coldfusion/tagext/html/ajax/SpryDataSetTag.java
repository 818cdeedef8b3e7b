/*
 * Tag handler that emits a Spry data set driven by a ColdFusion bind expression. doStartTag checks
 * that Spry is supported and validates type and xpath. It then registers the XML or JSON script
 * imports and runs the bind through BindProcessor, which must report bind type 2 or 3. It writes
 * the bind head, then a script that fills dsParams from the callback parameters plus xpath, type
 * and options and passes it to ColdFusion.Spry.bindHandler. release restores the field defaults so
 * that a reused handler starts from the same state.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.runtime.ApplicationException;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class SpryDataSetTag
        extends GenericTag implements AjaxImport {
	
	public static final String IMPORT_TAGNAME_XML = "CFSPRYDATASET-XML";
	public static final String IMPORT_TAGNAME_JSON = "CFSPRYDATASET-JSON";
	public static final String BIND_SPRY  = "ColdFusion.Spry.bindHandler"; 
	public static final String BIND_SPRY_CALL = "ColdFusion.Spry.bindHandler(null, ";
	public static final String XML_TYPE  = "xml"; 
	public static final String TAGNAME  = "CFSPRYDATASET"; 

    private String name;
    /**
     * Defaults to xml. setType lower-cases its input, so "JSON" is stored as "json", and a null
     * argument throws NullPointerException.
     */
    private String type = XML_TYPE;
    private String bind;
    private String xpath;
    private String options;
    private String onBindError;
    
    private static final String SPRY_DATA_JS = "/spry/includes_packed/SpryData.js";
    private static final String SPRY_XPATH = "/spry/includes_packed/xpath.js";
    private static final String SPRY_JSON_JS = "/spry/includes_packed/SpryJSONDataSet.js";
    private static final String DS_PARAMS = "dsParams";
    private static final String DS_PARAMS_TYPE = "dsParams.dsType='";
    private static final String DS_PARAMS_XPATH = "dsParams.xpath='";
    private static final String DS_PARAMS_OPTIONS = "dsParams.options=";
    private static final String CLOSE_ASSIGN="';";
    private static final String TYPE_XML = "xml";
    private static final String TYPE_JSON = "json";
    private static final String OPEN_SPRY_INIT = "Spry.Data.initRegions(";
    private static final String[] SPRY_INIT_PARAMS = new String[]{"params"};
    private static final String PARAMS_CFCONTAINERID = "params._cf_containerId";
    
    public String getBind() {
        return bind;
    }
    public void setBind(String bind) {
        this.bind = bind;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getOptions() {
        return options;
    }
    public void setOptions(String options) {
        this.options = options;
    }
    public String getOnBindError() {
        return onBindError;
    }
    public void setOnBindError(String onBindError) {
        this.onBindError = onBindError;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type.toLowerCase();
    }
    public String getXpath() {
        return xpath;
    }
    public void setXpath(String xpath) {
        this.xpath = xpath;
    }
    
    /**
     * Only "xml" and "json" pass the check. An xml data set also needs xpath, whereas json
     * proceeds whether or not xpath is set.
     */
    private void validate(){
        if (!(type.equals(XML_TYPE) || type.equals(TYPE_JSON))){
            throw new InvalidTypeException(type);
        }
        if(type.equals(XML_TYPE) && xpath==null){
            throw new XPathRequiredException();
        }
    }
    
    /**
     * The name selects the extra library: xpath.js for the XML import name and the JSON data set
     * script for the JSON one. Any other name gets only SpryData.js and cfajax.js.
     */
    public void generateImports(String name, HtmlAssembler ha) {
        ha.importJS(SPRY_DATA_JS);
        ha.importJS("/package/cfajax.js"); 
        if (name.equals(IMPORT_TAGNAME_XML)) {
        	ha.importJS(SPRY_XPATH);
        } else if (name.equals(IMPORT_TAGNAME_JSON)) {
        	ha.importJS(SPRY_JSON_JS);
        }
     }

    public int doStartTag() throws JspException {
        // Runs before onTagStart, so a retired Spry setup fails before any tag work or output.
        if (!RetirementUtils.isSprySupported()){
            throw new SpryDataSetTagRetiredException();
        }
        onTagStart();
        validate();
        
        // register Spry import if needed
        HtmlAssembler ha = HtmlAssembler.getInstance(pageContext, false);
        // validate has already limited type to xml or json, so the else branch always means json.
        if (type.equals(XML_TYPE)){
            AjaxImportTag.generateImports(IMPORT_TAGNAME_XML, ha);
        }else {
        	AjaxImportTag.generateImports(IMPORT_TAGNAME_JSON, ha);
        }
        
        // bind handler to update DOM element
        BindProcessor bp = new BindProcessor();
        bp.setCallbackHandler(BIND_SPRY);
        bp.setErrorHandler(onBindError);
        bp.processBind(name,"true",null, bind, false, ha, -1, pageContext);
        
        // Any bind type other than 2 or 3 stops the tag with InvalidBindTypeException before
        // anything is written.
        if (bp.getBindType() != 2 && 
                bp.getBindType() != 3)
            throw new InvalidBindTypeException();
        
        // write head (contains bind)
        ha.writeHead(out, true);
        
        // write spry specific params
        ha.openScriptTag();
        // var dsParams = { ... }
        ha.appendContent("var ").appendContent(DS_PARAMS).appendContent("=").appendContent(bp.getCallbackParams()).appendContent(';').newLine();
        // dsParams.xpath, dsParams.dsType and dsParams.options
        ha.appendContent(DS_PARAMS_XPATH).appendContent(xpath).appendContent(CLOSE_ASSIGN);
        // For example, xpath "/a", type "json" and options "{x:1}" produce
        // dsParams.xpath='/a';dsParams.dsType='json';dsParams.options={x:1};. Options is emitted
        // unquoted, as a JavaScript expression.
        ha.appendContent(DS_PARAMS_TYPE).appendContent(type).appendContent(CLOSE_ASSIGN);
        ha.appendContent(DS_PARAMS_OPTIONS).appendContent(options).appendContent(';');
        ha.newLine();
        // The first argument passed is null, followed by the dsParams object built above.
        ha.appendContent(this.BIND_SPRY_CALL).appendContent(DS_PARAMS).appendContent(");");
        
        // for a non-top page, register the Spry region init as onload once
        if (!ha.isTopPage() && !ha.isSpryInitGenerated()) {
            ha.newLine();
            // The generated function takes one parameter named params. Its _cf_containerId is
            // passed to Spry.Data.initRegions.
            String initFnname = ha.openFunction(TAGNAME,"init", true, true, SPRY_INIT_PARAMS);
            ha.appendContent(OPEN_SPRY_INIT).appendContent(PARAMS_CFCONTAINERID)
            .appendContent(");");
            ha.closeFunction();
            ha.setEventOnLoad(initFnname);
            // The flag lives on the assembler, so later data sets handled by the same assembler
            // skip this block.
            ha.setSpryInitGenerated();
        }

        ha.closeScriptTag();
        // This second head write emits the data set script; the first one emitted the bind setup.
        ha.writeHead(out);
        onTagEnd();
        return Tag.EVAL_PAGE;
    }
    
    public void release() {
        name = null;
        type = TYPE_XML;
        bind = null;
        xpath = null;
        options = null;
        onBindError = null;
        super.release();
    }
    
    public static class InvalidBindTypeException extends ApplicationException {
        
    }
    /**
     * Non-static inner class, so each instance is tied to the tag that threw it. The public type
     * field keeps the rejected value.
     */
    public class InvalidTypeException extends ApplicationException {
        public String type;
        public InvalidTypeException(String type){
            this.type = type;    
        }
    }
    
    public class XPathRequiredException extends ApplicationException {
        
    }
    
    public static class SpryDataSetTagRetiredException extends TagValidationException {
    }
}
