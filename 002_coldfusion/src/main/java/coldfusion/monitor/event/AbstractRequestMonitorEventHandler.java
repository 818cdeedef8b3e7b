/*
 * No-op base for request monitor handlers: every callback is empty, so subclasses override only
 * the events they need, and all of them share one static monitoring service.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.MonitoringService;

public class AbstractRequestMonitorEventHandler implements RequestMonitorEventHandler {
	protected static MonitoringService monitoringService;

	public AbstractRequestMonitorEventHandler() {
	}

	/**
	 * Static, so one call sets the service for every handler subclass and instance at once.
	 */
	public static void setMonitoringService(MonitoringService ms) {
		monitoringService = ms;
	}

	public void onRequestStart(RequestEvent e) {
	}

	public void onRequestInit(RequestEvent e) {
	}

	public void onRequestComplete(RequestEvent e) {
	}

	public void onRequestEnd(RequestEvent e) {
	}

	public void onTagStart(TagEvent e) {
	}

	public void onTagEnd(TagEvent e) {
	}

	public void onFunctionStart(FunctionEvent e) {
	}

	public void onFunctionEnd(FunctionEvent e) {
	}
}
