package coldfusion.monitor.memory;

import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.util.LongThresholdMonitorList;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.Scope;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps a bounded list of thread stats, keyed by spawning template and line, ranked by average
 * estimated memory.
 */
public class ThreadMemoryMonitor {

	private TopMemoryUsedThreads topMemoryUsedThreads = new TopMemoryUsedThreads();

	public ThreadMemoryMonitor() {
	}

	/**
	 * Record the thread memory statistics
	 * 
	 * @param e
	 *            the ThreadEvent
	 */
	public void record(ThreadEvent e) {

		if (!MemoryMonitor.isEnabled()) {
			return;
		}

		// The sample is the sum of the thread-local and thread scope peaks; a scope without a
		// tracker adds 0.
		long threadLocalScopeMaxMemory = getScopeMaxMemory(e
				.getThreadLocalScope());
		long threadScopeMaxMemory = getScopeMaxMemory(e.getThreadScope());

		// get statistic calculator
		PageStat stat = PageStatDictionary.getInstance().getThreadStat(
				e.getSpawnedTemplate(), e.getLineNo());
		// update thread stats
		stat.updateEstimatedMemory(threadLocalScopeMaxMemory
				+ threadScopeMaxMemory);

		// When the stat fails to enter the top list, its attribute stats are dropped so only
		// listed threads keep per-variable detail.
		if (topMemoryUsedThreads.add(stat)) {
			recordRequestAttributesStats(stat, e.getRequestMonitorData());
		} else { // this stats is not added
			stat.clearRequestAttributeStats();
		}

	}

	private long getScopeMaxMemory(Scope scope) {
		// Null scope or proxy gives 0, so a thread missing one scope still records the other.
		if (scope == null) {
			return 0;
		}

		MemoryTrackerProxy mtp = scope.getMemoryTrackerProxy();

		if (mtp == null) {
			return 0;
		}
		MemoryTracker threadLocalMT = mtp.getBuiltInMemoryTracker();

		return threadLocalMT.getEstimatedMaxMemory();
	}

	private void recordRequestAttributesStats(PageStat stat, RequestMonitorData rmd){
		
		if(!MemoryMonitor.isProfilingEnabled()){
			return;
		}
		
		// A null iterator means no variable stats were gathered.
		for(Iterator variableStats = rmd.getVariableStatsIterator(); 
				variableStats != null && variableStats.hasNext();)
		{
			stat.updateRequestAttributeStat((VariableStat)variableStats.next());
		}
	}

	/**
	 * Reset all statistics, set the records to be empty
	 * 
	 */
	public void reset() {

		topMemoryUsedThreads.clear();

		// Resets averages in the shared dictionary too, so a later reload does not rebuild the old
		// ranking.
		for (Iterator pages = PageStatDictionary.getInstance()
				.getAllThreadStats(); pages.hasNext();) {
			PageStat stat = (PageStat) pages.next();
			stat.getEstimatedMemoryCalc().reset();
			stat.getRequestAttributeStats().clear();
		}
	}

	/**
	 * Get the list of the thread stats using the most memory
	 * 
	 * @return the topMemoryUsedThreads
	 */
	public List getTopMemoryUsedThreads() {

		return topMemoryUsedThreads.getList();
	}

	/**
	 * Set the memory threshold for tracked threads
	 * 
	 * @param trackedThreadMemoryThreshold
	 *            the threshold to track threads in memory
	 */
	public void setTrackedMemoryThreshold(long trackedThreadMemoryThreshold) {

		topMemoryUsedThreads.setThreshold(trackedThreadMemoryThreshold);
	}

	/**
	 * Get the memory threshold for tracked threads
	 * 
	 * @return the memory threshold for tracked threads
	 */
	public long getTrackedMemoryThreshold() {

		return topMemoryUsedThreads.getThreshold();
	}

	/**
	 * Set the maximum number (K) for the topMemoryUsedThreads to be tracked
	 * 
	 * @param K
	 *            the maxListSize to set
	 */
	public void setMonitoredListSize(int K) {

		topMemoryUsedThreads.setMaxSize(K);
	}

	/**
	 * Get the maximum number (K) for the topMemoryUsedThreads to be tracked
	 * 
	 * @return the maximum number (K) for the topMemoryUsedThreads to be tracked
	 */
	public int getMonitoredListSize() {

		return topMemoryUsedThreads.getMaxSize();
	}

	/**
	 * Reload the top memory used threads, regenerate a full list of stats
	 * 
	 */
	public void reload() {
		topMemoryUsedThreads.reload(false);
	}

	private class TopMemoryUsedThreads extends LongThresholdMonitorList {

		protected boolean compare(Object toInsert, Object fromList) {

			PageStat toInsertStat = (PageStat) toInsert;
			PageStat fromListStat = (PageStat) fromList;

			return toInsertStat.getEstimatedMemoryCalc().getAvg() < fromListStat
					.getEstimatedMemoryCalc().getAvg();
		}

		protected Iterator getSourceData() {
			return PageStatDictionary.getInstance().getAllThreadStats();
		}

		/**
		 * Zero average counts as under the threshold, so threads with no data are left out.
		 */
		protected boolean compareThreshold(Object toInsert) {
			double avgMem = ((PageStat) toInsert).getEstimatedMemoryCalc()
					.getAvg();

			return (avgMem == 0 || avgMem < threshold);
		}
	}
}
