/*
 * Implements a tag that treats its body as XML text and stores the parsed result in the page.
 * doStartTag asks for the body to be buffered, and doAfterBody copies the buffered text into
 * varStr. doEndTag then parses the trimmed text, honouring caseSensitive, and stores the node list
 * as a page attribute named by variable. release puts every field back to its default before a
 * pooled instance is reused.
 */
package coldfusion.tagext.lang;

import coldfusion.tagext.GenericTag;
import coldfusion.tagext.validation.RequiredAttributesException;
import coldfusion.xml.XmlNodeList;
import coldfusion.xml.XmlProcessor;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

/******************************************************************************

<P>Implements the CFXML tag: the tag body is parsed as XML and the
resulting document is stored in the page variable named by the
"variable" attribute.

*******************************************************************************/
public final class XmlTag extends GenericTag implements TryCatchFinally, BodyTag {

    protected String variable;
    protected String varStr;
    protected String action;
	protected boolean caseSensitive = false;
	
	public void setCaseSensitive(boolean b) {
        caseSensitive =b;
	}
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

    public void setVariable(String v) {
        variable = v;
    }

    public String getVariable() {
        return variable;
    }

    public int doStartTag() throws JspException {
        return EVAL_BODY_BUFFERED;
    }

    public int doAfterBody() throws JspException {
        // The body is read once after its first pass; returning SKIP_BODY stops it being evaluated
        // again.
        varStr = bodyContent.getString();
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {

        // The variable attribute is checked only at the end tag, after the body has been buffered,
        // so a missing name fails before any parsing.
        if(this.variable == null) {
            throw new RequiredAttributesException("CFXML",
                                                             "variable");
        }

        XmlNodeList doc = XmlProcessor.parse(varStr.trim(), caseSensitive);
        this.pageContext.setAttribute(this.variable, doc);
        return EVAL_PAGE;
    }

    public void release() {
        this.variable = null;
        this.varStr = null;
        this.action = null;
		this.caseSensitive = false;
        super.release();
    }


    /**
     * Rethrows unchanged so that errors from the body or from parsing reach the caller as they
     * were raised.
     */
    public void doCatch(Throwable e) throws Throwable {
        throw e;
    }

    public void doFinally() {
    }

}
