/*
 * Request-end hook for memory monitoring; it returns early when monitoring is off or the request
 * has no memory tracker proxy, and a helper walks the request's variable statistics only when
 * profiling is enabled.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.util.RequestMonitorData;

import java.util.Iterator;

public class RequestMemoryMonitor
{

	public RequestMemoryMonitor()
	{
	}

	public void record(RequestEvent e)
	{
		if(!MemoryMonitor.isEnabled())
			return;

		MemoryTrackerProxy requestMTP = e.getRequestMonitorData().getRequestMTProxy();
		if(requestMTP == null)
			return;
	}



	private void recordRequestAttributesStats(RequestMonitorData rmd)
	{
		if (!MemoryMonitor.isProfilingEnabled())
			return;

		Iterator variableStats = rmd.getVariableStatsIterator();
		if (variableStats==null)
			return;

		while(variableStats.hasNext())
		{
			variableStats.next();
		}
	}
}
