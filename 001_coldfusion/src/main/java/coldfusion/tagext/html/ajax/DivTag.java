/*
 * Renders a container element around the tag body and can wire it to a bind expression; the
 * element is a div unless tagName names another one. doStartTag validates attributes, requests the
 * cfajax.js import and picks an id, which it records as the assembler's container id. When bind is
 * set it also queues a bind script, then writes the opening tag with the id and any extra
 * attributes and lets the body be written directly. doEndTag writes the closing tag, clears the
 * container id and resets the fields, so each start must be matched by an end on the same
 * instance.
 */
package coldfusion.tagext.html.ajax;

import coldfusion.compiler.validation.TagValidationException;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.OutputException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTag;

public class DivTag extends GenericTag implements BodyTag, AjaxContainer, AjaxImport
{

    public static final String IMPORT_TAGNAME = "CFDIV";

    private static final String DEFAULT_TAGNAME = "div";
    private static final String IDPREFIX = "cf_div";

    private String id,bind;
    private boolean bindOnLoad = true;
    private String onBindError;
    private String tagName = DEFAULT_TAGNAME;
    /**
     * Extra attributes from attributecollection, written onto the opening tag.
     */
    private Map props = new HashMap();

	private static final String INNERHTML = "innerHTML";
    
    public String getBind(){
        return bind;
    }


    public void setBind(String bind){
        this.bind = bind;
    }

    public void setBindOnLoad(boolean bindOnLoad){
        this.bindOnLoad = bindOnLoad;
    }

    public boolean getBindOnLoad(){
        return bindOnLoad;
    }

    public String getOnBindError(){
        return onBindError;
    }

    public void setOnBindError(String onBindError){
        this.onBindError = onBindError;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }
    

    public String getTagName(){
        return tagName;
    }

    public void setTagName(String tagName){
        this.tagName = tagName;
    }

    /**
     * ID is removed because the id attribute is written separately from the id field; the supplied
     * map itself is modified and kept as the attribute map.
     */
    public void setAttributecollection(Map o){
        o.remove("ID");
        this.props = o;
    }

    public Map getProps(){
        return props;
    }

	public void generateImports(String tagName,HtmlAssembler htmlAssembler)
    {
		//functionality such as bind has been moved in cfajax.js, need to import it in.
		htmlAssembler.importJS("/package/cfajax.js");        
	}

    /**
     * Returns the same value as getId, which doStartTag fills in when no id was given.
     */
    public String getBodyId()
    {
        return id;
    }

    /**
     * Null attributes are allowed and fall back to defaults, but present values that are empty or
     * only whitespace are rejected; for example id="  " throws EmptyAttributeException with ID.
     */
    private void validate()
    {
        if (id!=null && id.trim().length() == 0)
        {
            EmptyAttributeException ex = new EmptyAttributeException("ID");
            throw ex;
        }
        if (tagName!=null && tagName.trim().length() == 0)
        {
            EmptyAttributeException ex = new EmptyAttributeException("TAGNAME");
            throw ex;
        }
        if (onBindError!=null && onBindError.trim().length() == 0)
        {
            EmptyAttributeException ex = new EmptyAttributeException("ONBINDERROR");
            throw ex;
        }
    }
    
    
    public int doStartTag()
    throws JspException
    {
		onTagStart();
        // Validation runs before the assembler is fetched or anything is queued.
        validate();
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,false);
        AjaxImportTag.generateImports(IMPORT_TAGNAME,htmlAssembler);


        // A missing id becomes cf_div plus the assembler's id, e.g. cf_div5 if getId yields 5.
        if (id == null)
        	id = IDPREFIX + htmlAssembler.getId();
        
        // The container id is set before the bind is processed and stays set until doEndTag resets
        // it.
        htmlAssembler.setContainerId(id);
        if (bind != null){
        	htmlAssembler.openScriptTag();
			String bindAttr = null;
			// bind type 3 does not target the element's innerHTML
			if (BindProcessor.getBindType(bind) != 3)
				bindAttr = INNERHTML;
            BindProcessor bp = new BindProcessor();
            bp.setErrorHandler(onBindError);
            // The bind script is queued ahead of the element markup, and both are written out
            // together below.
            bp.processBind(this.id,bindAttr,null,bind,bindOnLoad,htmlAssembler, -1, pageContext);
        	htmlAssembler.closeScriptTag();
        }
        
        htmlAssembler.appendContent('<')
                         .appendContent(tagName);
        htmlAssembler.appendContent(" id=\"")
						.appendContent(encodeAttributeValue(id))
						.appendContent("\"");
        // Each extra attribute key is lowercased and written with its encoded value; entries whose
        // value is an empty string are skipped.
        for (Iterator keys = props.keySet().iterator(); keys.hasNext();){
            String thisKey = String.valueOf(keys.next()).toLowerCase();
            String thisValue = String.valueOf(props.get(thisKey));
            if (thisValue.length()>0){
                htmlAssembler.appendContent(" ")
                            .appendContent(thisKey.toLowerCase())
                            .appendContent("=")
                            .appendContent("\"")
                            .appendContent(encodeAttributeValue(thisValue))
                            .appendContent("\"");
            }                                				
        }        
        htmlAssembler.appendContent('>');
        
        JspWriter out = pageContext.getOut();
        
        try{
            htmlAssembler.writeHead(out);
            htmlAssembler.writeHtml(out);
        }
        catch(IOException e){
			throw new OutputException(e);
			
        }
        
        // The body is written straight to the page output between the opening and closing tags.
        return EVAL_BODY_INCLUDE;
        
    }
    
    public int doAfterBody()
    throws JspException{
        // Ends body processing after a single pass.
        return SKIP_BODY;
    }

    /**
     * Replaces double quotes and angle brackets with entities and passes every other character
     * through, e.g. a"<b> becomes a&quot;&lt;b&gt;.
     */
    private static String encodeAttributeValue(String value)
    {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '"': sb.append("&quot;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    public int doEndTag()
    throws JspException{
        // The closing tag uses the same tagName as the opening one, because release, which resets
        // it, runs only after this write.
        HtmlAssembler htmlAssembler = HtmlAssembler.getInstance(pageContext,false);
        htmlAssembler.appendContent('<')
                         .appendContent('/')
                         .appendContent(tagName)
                         .appendContent('>');
        
        JspWriter out = pageContext.getOut();
        
        try{
            htmlAssembler.writeHtml(out);
        }
        catch(IOException e)
        {
            throw new OutputException(e);
        }
        finally
        {
        	// Runs even when the write fails, so the container id is cleared and the attributes
        	// reset on every path.
        	htmlAssembler.resetContainerId();
            release();
        }
        
		onTagEnd();
        return EVAL_PAGE;
    }


    /**
     * Restores the field defaults, including bindOnLoad true and a new empty attribute map, before
     * delegating to the base release.
     */
    public void release()
    {
		id = null;
        bind = null;
        bindOnLoad = true;
        onBindError = null;
        tagName = DEFAULT_TAGNAME;
        props = new HashMap();
		super.release();
    }
    
    /**
     * Thrown by validate; attributeName holds the upper-case name of the empty attribute.
     */
    public class EmptyAttributeException extends TagValidationException
    {
        public String attributeName;
        
        EmptyAttributeException(String attributeName)
        {
            this.attributeName = attributeName;
        }
    }
}
