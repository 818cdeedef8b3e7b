/*
 * Captures the tag body into a page variable. doStartTag requests a buffered body, and doAfterBody
 * writes the buffered text to the named variable and marks it defined. If an exception arrives
 * before that point, doCatch still writes whatever text was buffered and then hands the exception
 * to the superclass.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFVariableLexer;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.CFTypeValidatorFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class SaveContentTag extends GenericTag implements BodyTag
{

	private static final long serialVersionUID = 1L;
	private String variable;
	private boolean defined = false;
	
	public void setVariable(String variable)
    {
        // Empty names and names that fail the lexer's variable-name check are rejected when the
        // attribute is set, before the body runs.
        if (variable.isEmpty() || !CFVariableLexer.isValidVariableName(variable))
        {
            throw new CFTypeValidatorFactory.InvalidVariableNameException(variable);
        }
        
        this.variable = variable;
    }

    public int doStartTag()
    {
        return EVAL_BODY_BUFFERED;
    }
    
    @Override
	public void doCatch(Throwable e) throws Throwable 
	{
    	if(!defined)
        {
    		setVar();
        }
		super.doCatch(e);
	}

    private void setVar()
    {
    	// Static tags store the content in scope 101
    	if(this.isStatic)
        	pageContext.setAttribute(this.variable, this.bodyContent.getString(), 101);
        else
        	pageContext.setAttribute(this.variable, this.bodyContent.getString());
    }
    
    public int doAfterBody() throws JspException
    {
        setVar();
        defined = true;
        return super.doAfterBody();
    }

    public void release()
    {
        variable = null;
        super.release();
    }
    
}
