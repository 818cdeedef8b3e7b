/*
 * On a thread event, reads the peak estimated memory of the thread-local and thread scopes through
 * each scope's built-in tracker, then walks the request's variable statistics when profiling is
 * enabled. Disabled monitoring stops it at once.
 */
package coldfusion.monitor.memory;

import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.Scope;

import java.util.Iterator;

public class ThreadMemoryMonitor
{

    public void record(ThreadEvent e)
	{
	    if (!MemoryMonitor.isEnabled())
	        return;

	    getScopeMaxMemory(e.getThreadLocalScope());
	    
	    getScopeMaxMemory(e.getThreadScope());

	    RequestMonitorData rmd = e.getRequestMonitorData();
	    recordRequestAttributesStats(rmd);
	}

	/**
	 * Returns 0 when the scope is null or has no proxy attached, otherwise the built-in tracker's
	 * estimated maximum.
	 */
	private long getScopeMaxMemory(Scope scope)
	{
		long ret = 0;
		if(scope != null)
	    {
	    	MemoryTrackerProxy mtp = scope.getMemoryTrackerProxy();
	    	if(mtp != null)
	    	{
	    		MemoryTracker threadLocalMT = mtp.getBuiltInMemoryTracker();
	    		ret = threadLocalMT.getEstimatedMaxMemory();
	    	}
	    }
		return ret;
	}
    private void recordRequestAttributesStats(RequestMonitorData rmd)
    {
        if (!MemoryMonitor.isProfilingEnabled())
            return;

        Iterator variableStats = rmd.getVariableStatsIterator();
        if (variableStats == null)
            return;

        while (variableStats.hasNext())
        {
            variableStats.next();
        }
    }
}
