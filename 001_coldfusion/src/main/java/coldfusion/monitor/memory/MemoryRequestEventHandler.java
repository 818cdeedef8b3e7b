/*
 * Forwards completed-request and ended-thread events to the MemoryMonitor singleton, which passes
 * them on to its request, session and thread monitors.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.ThreadEvent;

public class MemoryRequestEventHandler extends AbstractRequestMonitorEventHandler {

    @Override
    public void onRequestComplete(RequestEvent e) {
        MemoryMonitor.getInstance().record(e);
    }
    
    public void onThreadEnd(ThreadEvent e) {
        MemoryMonitor.getInstance().record(e);
    }
}
