/*
 * Applies request-wide settings from tag attributes: output-only mode on the page writer, the
 * debug-output switch, and a request timeout. Each boolean setter records a value and a flag, and
 * doStartTag applies only the settings whose flags are set. The body is included once, and caught
 * throwables are rethrown unchanged.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFOutput;
import coldfusion.runtime.RequestMonitor;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;

public final class SettingTag extends GenericTag implements javax.servlet.jsp.tagext.TryCatchFinally, IterationTag{
    
    private boolean outputOnly;
    private boolean debug;
    private boolean setOutput;
    private boolean setDebug;
    
    public void setEnablecfoutputonly(boolean enable) {
        // The paired flag records that the attribute was given, so that an absent attribute leaves
        // the current mode alone.
        outputOnly = enable;
        setOutput = true;
    }
    
    public void setShowdebugoutput(boolean show) {
        debug = show;
        setDebug = true;
    }
    
    public void setCatchexceptionsbypattern(boolean value) {
        // not implemented yet
    }
        
    public void setRequestTimeout(double timeLimit) {
        // The timeout applies as soon as the attribute is set; a fractional value is truncated, so
        // 2.9 becomes 2.
        RequestMonitor.overrideRequestTimeout((long) timeLimit);
    }
    
    public int doStartTag() throws JspException {
        // Output-only mode is applied only when the page writer is a CFOutput; otherwise the
        // setting is ignored.
        if ((setOutput) && (out instanceof CFOutput)) {
            ((CFOutput)out).enablecfoutputonly(outputOnly);
        }
        if (setDebug)
            ServiceFactory.getDebuggingService().setShowdebug(debug);
        
        return EVAL_BODY_INCLUDE;
    }
    
    public int doAfterBody() throws JspException
    {
        return SKIP_BODY;
    } 


    public void doFinally() {
    }

    public void doCatch(Throwable t) throws Throwable {
        throw t;
    }
}
