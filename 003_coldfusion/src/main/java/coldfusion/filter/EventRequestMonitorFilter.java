/*
 * Wraps the chain in request monitoring for an event. It applies the event's own timeout in
 * seconds when one is set. It always checks for a slow request, then ends monitoring.
 */
package coldfusion.filter;

import coldfusion.eventgateway.EventContext;
import coldfusion.runtime.RequestMonitor;

public class EventRequestMonitorFilter
		extends RequestMonitorFilter {
	private EventContext eventContext;

	public EventRequestMonitorFilter(FusionFilter next, EventContext pcontext) {
		super(next);
		this.eventContext = pcontext;
	}

	public void invoke(FusionContext ctxt) throws Throwable {
		Integer timeout;

		RequestMonitor.beginRequestMonitor(ctxt.getPagePath());


		// A null cfcTimeout keeps the default request timeout.
		if ((timeout = this.eventContext.cfcTimeout) != null) {
			try {
				int timeoutSeconds = timeout.intValue();
				RequestMonitor.overrideRequestTimeout(timeoutSeconds);
			} catch (NumberFormatException ex) {
			}
		}


		try {
			this.next.invoke(ctxt);
		} finally {
			RequestMonitor.checkSlowRequest(ctxt);
			RequestMonitor.endRequestMonitor();
		}
	}
}
