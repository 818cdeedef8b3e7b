/*
 * Parses the buffered body of a tag as XML and stores the parsed node list in the page attribute
 * named by variable. doStartTag asks for body buffering, doAfterBody captures the text, and
 * doEndTag checks the required attribute, parses the text and stores the result. If there is no
 * body content, mobileContent is used as the source text instead.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public final class XmlTag extends GenericTag
    implements TryCatchFinally, BodyTag
{

    protected String variable;
    protected String varStr;
    protected String action;
    protected boolean caseSensitive;
    
    private Map parserOptions;

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public void setVariable(String variable)
    {
        this.variable = variable;
    }

    public String getVariable()
    {
        return variable;
    }
    
    public Map getParserOptions() {
		return parserOptions;
	}

	public void setParserOptions(Map parserOptions) {
		this.parserOptions = parserOptions;
	}

	public XmlTag()
	{
        caseSensitive = false;
	}

    public int doStartTag()
        throws JspException
    {
        onTagStart();
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody()
        throws JspException
    {
        // Without a buffered body, the text comes from mobileContent.
        if(bodyContent != null)
            varStr = bodyContent.getString();
        else
            varStr = mobileContent;
        return SKIP_BODY;
    }

    public int doEndTag()
        throws JspException
    {
        // The required variable attribute is checked only at the end tag, before any parsing is
        // attempted.
        if(variable == null)
            throw new RequiredAttributesException("CFXML", "variable");
        // doAfterBody may never have run, for example for an empty body, so varStr can still be
        // null here.
        if(null == varStr)
            varStr = mobileContent;
        // Trimming removes leading whitespace, which XML does not allow before an XML declaration.
        XmlNodeList doc = XmlProcessor.parse(varStr.trim(), caseSensitive,parserOptions);
        pageContext.setAttribute(variable, doc);
        onTagEnd();
        return EVAL_PAGE;
    }

    public void release()
    {
        variable = null;
        varStr = null;
        action = null;
        caseSensitive = false;
        super.release();
    }

    /**
     * Exceptions from the body are rethrown unchanged, and doFinally does nothing.
     */
    public void doCatch(Throwable throwable)
        throws Throwable
    {
        throw throwable;
    }

    public void doFinally()
    {
    }

}
