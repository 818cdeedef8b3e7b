/*
 * Gives request monitor event handlers empty bodies for every callback, so a subclass overrides
 * only the events it needs.
 */
package coldfusion.monitor.event;

import coldfusion.server.MonitoringService;

public class AbstractRequestMonitorEventHandler implements RequestMonitorEventHandler {
	protected static MonitoringService monitoringService;

	/**
	 * The field is static, so one call sets the service for all handler subclasses; it stays null
	 * until this runs.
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
