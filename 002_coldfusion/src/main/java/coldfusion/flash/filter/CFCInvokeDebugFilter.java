package coldfusion.flash.filter;

import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * Filter for setting up debugging for a remote CFC invocation.
 * 
 */
public class CFCInvokeDebugFilter extends FusionFilter
{
    private CFCInvokeContext cfcContext;

    /**
     * Creates the CFC debugging filter
     * 
     * @param next The next filter in the chain.
     * @param cfcContext The current CFCInvokeContext
     */
    public CFCInvokeDebugFilter(FusionFilter next, CFCInvokeContext cfcContext)
    {
        super(next);
        this.cfcContext = cfcContext;
    }

    /**
     * FLOW - This is called by the remoting framework to have the filter invoke itself.
     * It checks to see if debugging is enabled and prepares the debugging structures.
     *
     * @param context The fusion context being filtered.
     * @exception java.lang.Throwable The exception that has occurred.
     */
    @Override
    public void invoke(FusionContext context) throws Throwable
    {
        HttpServletRequest request = context.getRequest();
        long startTime = 0;
        DebuggingService ds = ServiceFactory.getDebuggingService();
        // Timing and debug capture only happen for clients whose address the debugging service
        // accepts.
        boolean show = ds.isValidIP(request.getRemoteAddr());
        if (show)
        {
            // The debugger is cleared before the call so the captured data covers only this
            // invocation.
            ds.reset(1);
            startTime = System.currentTimeMillis(); // grabs start time
        }
        
        next.invoke(context);
        
        // A RemotingContext is created if none is current, so the end-point check below never hits
        // null.
        RemotingContext rContext = RemotingContext.getCurrent();
        if (rContext == null)
        {
            rContext = new RemotingContext();
            RemotingContext.setCurrent(rContext);
        }
        
        if (show)
        {
            // record the execution time of the invocation
            ds.getDebugger().executionTime(startTime, System.currentTimeMillis());
            // CF-specific endpoints take the debugger as is, so the data isn't encoded twice
            if ( rContext.isCallthroughCFSpecificEndPoint() )
            {
                cfcContext.debugData = ds.getDebugger();
            }
            else
            {
                // Other end points get the debugger already translated by the output serializer;
                // outSerializer must be set when show is true.
                cfcContext.debugData = cfcContext.outSerializer.translate(ds.getDebugger());
            }
        }
        // Runs after every successful call, whether or not debugging was shown; an exception from
        // next skips it.
        ds.reset();
    }
}
