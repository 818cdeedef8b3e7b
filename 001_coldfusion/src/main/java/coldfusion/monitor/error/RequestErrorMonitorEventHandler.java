/*
 * Passes each request-end event to the shared RequestErrorMonitor instance, which records any
 * error; every other callback is inherited as an empty method.
 */
package coldfusion.monitor.error;

import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.RequestEvent;

public class RequestErrorMonitorEventHandler extends AbstractRequestMonitorEventHandler {
	private static RequestErrorMonitor rem = getRequestErrorMonitor();

	private static RequestErrorMonitor getRequestErrorMonitor() {
		return RequestErrorMonitor.INSTANCE;
	}

	public void onRequestEnd(RequestEvent e) {
		rem.record(e);
	}
}
