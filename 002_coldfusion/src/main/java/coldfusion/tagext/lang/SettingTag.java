/*
 * Applies page-level settings when the tag starts: output-only mode on the page writer, the
 * debugging service's show-debug flag, and a request time limit. The two flag setters only record
 * values, and doStartTag applies just the flags whose setter ran. The body is then included once.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.CFOutput;
import coldfusion.runtime.RequestMonitor;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public final class SettingTag extends GenericTag implements TryCatchFinally, IterationTag {
	private boolean outputOnly;
	private boolean debug;
	
	/**
	 * Set by the matching setter so that doStartTag changes only settings whose attribute was
	 * given.
	 */
	private boolean setOutput;
	private boolean setDebug;

	public void setEnablecfoutputonly(boolean enable) {
	    outputOnly = enable;
	    setOutput = true;
	}

	public void setShowdebugoutput(boolean show) {
	    debug = show;
	    setDebug = true;
	}
	
	public void setCatchexceptionsbypattern(boolean catchExceptions) {
		//NYI
	}

	public void setRequestTimeout(double timeLimit) {
	    // Takes effect right away rather than in doStartTag. The cast truncates, e.g. 2.9 becomes
	    // 2.
	    RequestMonitor.overrideRequestTimeout((long) timeLimit);
	}

	public int doStartTag() throws JspException {
	    // When the writer is not a CFOutput, the output-only setting is dropped without error.
	    if (setOutput && out instanceof CFOutput) {
	        ((CFOutput) out).enablecfoutputonly(outputOnly);
	    }
		if (setDebug) {
		    ServiceFactory.getDebuggingService().setShowdebug(debug);
		}
		
		return EVAL_BODY_INCLUDE;
	}
	
	public int doAfterBody() throws JspException {
		// The body is evaluated once.
		return SKIP_BODY;
	}

	public void doFinally() {
	}

	public void doCatch(Throwable t) throws Throwable {
		throw t;
	}
}
