/*
 * Forwards completed requests and ended threads to the memory monitor, which updates its request,
 * session and thread lists.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.ThreadEvent;

public class MemoryRequestEventHandler extends AbstractRequestMonitorEventHandler
{
	/**
	 * Fetched once when the class initializes and shared by every handler instance.
	 */
	static MemoryMonitor memoryMonitor =  monitoringService.getMemoryMonitor();
	@Override
	public void onRequestComplete(RequestEvent e)
	{
		memoryMonitor.record(e);
	}
	public void onThreadEnd(ThreadEvent e)
	{
		memoryMonitor.record(e);
	}
}
