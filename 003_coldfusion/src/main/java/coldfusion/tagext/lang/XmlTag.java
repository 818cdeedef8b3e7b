/*
 * Parses the XML written in a tag's body into a document object and stores it in the page
 * attribute named by variable. doStartTag asks for the body to be buffered, and doAfterBody
 * captures the buffered text once and stops further passes. doEndTag checks that variable was set,
 * trims the text and parses it with the chosen case sensitivity. doCatch rethrows whatever it
 * receives.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**
 * CFXML tag is used to create XML document structure corresponding to the input XML data.
 */
public final class XmlTag extends GenericTag implements TryCatchFinally, BodyTag{
    protected String variable;
	protected String varStr;
	protected String action;
	protected boolean caseSensitive = false;

  
    public void setCaseSensitive( boolean b ) { caseSensitive = b; }
    public boolean isCaseSensitive() { return caseSensitive; }

    public void setVariable( String v ) { variable = v; }
    public String getVariable(){ return variable; }
         
    public int doStartTag() throws JspException
    {
 		return BodyTag.EVAL_BODY_BUFFERED;    
    }
           
    public int doAfterBody() throws JspException
    {
    	varStr = bodyContent.getString();
		return SKIP_BODY;        
    }
           
    public int doEndTag() throws JspException
    {
    	if (variable == null)
			throw new RequiredAttributesException("CFXML", "variable");

		// Leading and trailing whitespace around the markup is trimmed before parsing.
		XmlNodeList doc = XmlProcessor.parse(varStr.trim(), caseSensitive);
		
		pageContext.setAttribute(variable, doc);
		return EVAL_PAGE;
    }
           
    /**
     * Restores the defaults so a reused instance does not keep the previous body text, variable
     * name or case setting.
     */
    public void release()
    {
		// set variables to their default
		  variable = null;
    	varStr = null;
    	action = null;
    	caseSensitive = false;

    	super.release();
    }
          
    public void doCatch(Throwable e) throws Throwable
    {
	    throw e;  
    }
          
    public void doFinally()
    {
	    
    }
         
}
