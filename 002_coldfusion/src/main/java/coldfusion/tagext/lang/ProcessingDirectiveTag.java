/*
 * Implements a tag that turns whitespace suppression on or off for its body. doStartTag pushes the
 * setting onto the page context's stack and includes the body, and doFinally pops it whether the
 * body finished or threw, so the stack stays balanced. A page context that is not a NeoPageContext
 * raises InvalidPageContextException.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TryCatchFinally;

public class ProcessingDirectiveTag extends GenericTag implements TryCatchFinally {

    private boolean setting;

    public void setSuppresswhitespace( boolean setting ) {
        this.setting = setting;
    }

    @Override
    public int doStartTag() throws JspException {
        int result = EVAL_BODY_INCLUDE;
        getPageContext().pushWSManagementSetting( new Boolean(setting) );
        return result;
    }

    @Override
    public void doCatch( Throwable t ) throws Throwable {
        // The exception is rethrown unchanged, and doFinally still pops the setting.
        throw t;
    }

    @Override
    public void doFinally() {
        getPageContext().popWSManagementSetting();
    }
                         
    private NeoPageContext getPageContext() {
        if( pageContext instanceof NeoPageContext ) {
            return (NeoPageContext) pageContext;
        } else {
            throw new InvalidPageContextException(pageContext);
        }
    }

    class InvalidPageContextException extends NeoException {
        public PageContext funkyContext;

        InvalidPageContextException( PageContext funkyContext ) {
            this.funkyContext = funkyContext;
        }
    }
}
