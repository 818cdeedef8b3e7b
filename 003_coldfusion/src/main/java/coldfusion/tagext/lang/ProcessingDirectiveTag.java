package coldfusion.tagext.lang;

import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;
import javax.servlet.jsp.tagext.TryCatchFinally;

/**<BR>
 * ProcessingDirectiveTag is responsible for processing the cfprocessingdirective tag, which
 * tells the page how to handle whitespace.
 */
public class ProcessingDirectiveTag extends GenericTag implements TryCatchFinally{
    /**<BR>
     * A flag indicating whether whitespace is suppressed or not.
     */
    private boolean setting;

    /** Generated whenever a user tries to apply a processing directive to a non-NeoPageContext.
     */
    static class InvalidPageContextException extends NeoException{
        public PageContext funkyContext; //the funky non-neo context that the user tried to use
        private final ProcessingDirectiveTag owner;

        InvalidPageContextException( ProcessingDirectiveTag owner, PageContext funkyContext ) {
            this.owner = owner;
            this.funkyContext = funkyContext;
        }
    }

    /**<BR>
     * Default constructor.
     */
    public ProcessingDirectiveTag() {
        super();
    }

    /**<BR>
     * This method will set the flag to true or false depending on the setting defined in the cfprocessingdirective tag.
     * @param setting the setting (boolean) that will suppress (true) or pass (false) the whitespace
     */
    public void setSuppresswhitespace(boolean setting) {
        this.setting = setting;
    }

    /**<BR>
     * Called by the jsp page engine, this method will set the whitespace management setting for the
     * current scope via NeoPageContext.pushWSManagementSetting( boolean ).
     * @throws JspException an exception
     * @return the eval flag. It is always EVAL_BODY_INCLUDE, meaning that the body will be evaluated
     */
    public int doStartTag() throws JspException{
        int result = EVAL_BODY_INCLUDE;
        this.getPageContext().pushWSManagementSetting(new Boolean(setting));
        return result;
    }

    /**
     * Rethrows unchanged; this class only needs TryCatchFinally for its doFinally.
     */
    public void doCatch(Throwable t) throws Throwable {
        throw t;        
    }
    
    public void doFinally() {
        this.getPageContext().popWSManagementSetting();                
    }
    
    /**<BR>
     * Gets the page context for the current jsp page engine.
     * @throws InvalidPageContextException an exception that is thrown if the pagecontext is not a NeoPageContext
     * @return the page context of the current jsp page engine
     */
    private NeoPageContext getPageContext() {
        // Both push and pop go through here, so a non-NeoPageContext fails before any setting is
        // pushed.
        if( pageContext instanceof NeoPageContext ){
            return ( NeoPageContext ) pageContext;
        }else{
            throw new InvalidPageContextException( this, pageContext );
        }
    }
}
