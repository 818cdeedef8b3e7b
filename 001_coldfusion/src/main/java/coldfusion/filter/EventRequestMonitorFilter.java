/*
 * Wraps the rest of the chain in request monitoring for event gateway requests. A timeout given in
 * the event context replaces the request timeout. After the chain finishes or throws, the
 * slow-request check runs, then monitoring ends and request completion is signalled, in that
 * order.
 */
package coldfusion.filter;

import coldfusion.eventgateway.EventContext;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.RequestMonitor;

public class EventRequestMonitorFilter extends RequestMonitorFilter {

    private EventContext eventContext;

    public EventRequestMonitorFilter(FusionFilter next, EventContext context) {
        super(next);
        this.eventContext = context;
    }

    public void invoke(FusionContext context) throws Throwable {
        RequestMonitor.beginRequestMonitor(context.getPagePath());

        // Override the request timeout if the event context has one.
        Integer timeout = eventContext.cfcTimeout;
        if (timeout != null) {
            try {
                int timeoutSeconds = timeout;
                RequestMonitor.overrideRequestTimeout(timeoutSeconds);
            } catch (NumberFormatException ex) {
                // Do nothing.
            }
        }

        try {
            next.invoke(context);
    	}
        finally {
        	// The slow-request check runs before monitoring ends, while the request is still being
        	// tracked.
        	RequestMonitor.checkSlowRequest(context);
            RequestMonitor.endRequestMonitor();
            RequestMonitorEventProcessor.onRequestComplete();
        }
    }

}
