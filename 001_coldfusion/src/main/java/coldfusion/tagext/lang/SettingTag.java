/*
 * Applies page settings when the tag starts. The output-only and debug-display setters record
 * their values along with flags saying each was given, and doStartTag applies only the given ones,
 * to the CFOutput writer and to the debugging service. The request timeout is applied immediately
 * inside its setter, not in doStartTag. The body is included once, and doCatch rethrows any
 * exception unchanged.
 */
package coldfusion.tagext.lang;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.CFOutput;
import coldfusion.runtime.RequestMonitor;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.TryCatchFinally;

public final class SettingTag extends GenericTag implements TryCatchFinally, IterationTag
{	
	/**
	 * Disable CFOUTPUT support for non-CFML tags
	 */
	public void setEnablecfoutputonly(boolean o)
	{
        outputOnly = o;
        setOutput = true;
	}
    
	/**
	 * Show debugging output
	 */
	 public void setShowdebugoutput(boolean b)
	 {
		 debug = b;
		 setDebug = true;
	 }
   
	/**
	 * Catch exceptions (accepted for backwards compatibility only, ignored)
	 */
	 public void setCatchexceptionsbypattern(boolean o)
	 {
	 }
   
	 /** 
	  * Request timeout
	  */
	public void setRequestTimeout(double timeLimit) {
    	RequestMonitor.overrideRequestTimeout((long) timeLimit);
    	// The cast truncates fractional seconds, so 2.9 becomes 2. The same whole value goes to
    	// both the request monitor and the current FusionContext.
    	FusionContext.getCurrent().setCfSettingTimeout((long) timeLimit);
	}

	public int doStartTag() throws JspException
	{
        onTagStart();
        
        // The output-only setting is applied only when the writer is a CFOutput; any other writer
        // leaves it unapplied.
        if( setOutput && (out instanceof CFOutput) )
        {
            ((CFOutput)out).enablecfoutputonly(outputOnly);
        }
        
        if(setDebug){
        	DebuggingService debuggingService = ServiceFactory.getDebuggingService();
        	if(debuggingService != null){
        		debuggingService.setShowdebug(debug);
        	}
        }
                
        
        onTagEnd();
        return EVAL_BODY_INCLUDE;
	}
    
    public int doAfterBody() throws JspException
    {
        return SKIP_BODY;
    }

	public void doFinally()
	{
	}
    
    public void doCatch(Throwable t) throws Throwable 
	{
        throw t;
	}
    
   /*
    * Implementation
    */
    
    private boolean outputOnly;
    private boolean debug;
    /**
     * These flags separate an attribute that was never given from one given as false, so absent
     * attributes leave current settings alone.
     */
    private boolean setOutput;
    private boolean setDebug;
    
}
