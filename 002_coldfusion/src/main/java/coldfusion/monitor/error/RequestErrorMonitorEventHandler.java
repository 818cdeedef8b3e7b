/*
 * Passes every request-end event to the monitoring service's RequestErrorMonitor for error and
 * timeout recording.
 */
package coldfusion.monitor.error;

import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.RequestEvent;

public class RequestErrorMonitorEventHandler extends AbstractRequestMonitorEventHandler {

    /**
     * Static, so the monitor is fetched once at class initialization and reused by every handler
     * instance.
     */
    private static RequestErrorMonitor rem = monitoringService.getRequestErrorMonitor();

    public void onRequestEnd(RequestEvent e) {
        rem.record(e);
    }


}
