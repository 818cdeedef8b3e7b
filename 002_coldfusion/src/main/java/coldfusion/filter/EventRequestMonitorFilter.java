/*
 * Brackets each event-gateway request with the request monitor. It starts monitoring for the page
 * path and applies the event context's CFC timeout as the request timeout when one is set. It then
 * runs the rest of the chain. The slow-request check, the end of monitoring and the completion
 * notice sit in a finally block, so they run whether the chain returns or throws.
 */
package coldfusion.filter;

import coldfusion.eventgateway.EventContext;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.RequestMonitor;

public class EventRequestMonitorFilter extends RequestMonitorFilter
{
    /**
     * Source of cfcTimeout; when that is null, no timeout override is made.
     */
    private EventContext eventContext;

    public EventRequestMonitorFilter(FusionFilter next, EventContext context)
    {
        super(next);
        this.eventContext = context;
    }

    public void invoke(FusionContext context) throws Throwable
    {
        RequestMonitor.beginRequestMonitor(context.getPagePath());

        Integer timeout = eventContext.cfcTimeout;

        if (timeout != null)
        {
            try
            {
                int timeoutSeconds = timeout.intValue();
                RequestMonitor.overrideRequestTimeout(timeoutSeconds);
            }
            catch (NumberFormatException ex)
            {
                // not a valid value for request timeout, ignore
            }

        }
        try
        {
            this.next.invoke(context);
        }
        finally
        {
            RequestMonitor.checkSlowRequest(context);
            RequestMonitor.endRequestMonitor();
            RequestMonitorEventProcessor.onRequestComplete();
        }
    }
}
