package coldfusion.monitor.memory;

import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.util.LongThresholdMonitorList;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps a bounded list of page stats ranked by average estimated memory, fed once per request when
 * memory monitoring is on.
 */
public class RequestMemoryMonitor {

	private TopMemoryUsedRequests topMemoryUsedRequests = new TopMemoryUsedRequests();
	
	public RequestMemoryMonitor() {
	}

	/**
	 * Record the request memory statistics
	 * 
	 * @param e
	 *            the RequestEvent
	 */
	public void record(RequestEvent e) {

		if (!MemoryMonitor.isEnabled()) {
			return;
		}

		// get statistic calculator
		MemoryTrackerProxy requestMTP = e.getRequestMonitorData()
				.getRequestMTProxy();
		if (requestMTP == null) { // request doesn't use MT
			return;
		}
		// The proxy's built-in tracker supplies the peak estimate recorded for this request.
		MemoryTracker mt = requestMTP.getBuiltInMemoryTracker();
		long estimatedMaxMemory = mt.getEstimatedMaxMemory();

		PageStat stat = PageStatDictionary.getInstance().getPageStat(
				e.getRequestTemplatePath(), 
				e.getRequestFunctionName(),
				e.getRequestMonitorData().getAliasParameters());

		// The stat is updated before the add so the ranking sees the new average.
		stat.updateEstimatedMemory(estimatedMaxMemory);

		// When the stat fails to enter the top list, its attribute stats are dropped so only
		// listed pages keep per-variable detail.
		if (topMemoryUsedRequests.add(stat)) {
			recordRequestAttributesStats(stat, e.getRequestMonitorData());
		} else { // this stats is not added
			stat.clearRequestAttributeStats();
		}

	}
	
	private void recordRequestAttributesStats(PageStat stat, RequestMonitorData rmd){
		
		if(!MemoryMonitor.isProfilingEnabled()){
			return;
		}
		
		// A null iterator means no variable stats were gathered, so nothing is recorded.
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

		topMemoryUsedRequests.clear();
		
		// Clearing the list alone would leave old averages in the shared dictionary, and a reload
		// would rebuild the same ranking from them.
		for (Iterator pages = PageStatDictionary.getInstance()
				.getAllPageStats(); pages.hasNext();) {
			PageStat stat = (PageStat) pages.next();
			stat.getEstimatedMemoryCalc().reset();
			stat.getRequestAttributeStats().clear();
		}

	}

	/**
	 * Get the list of the first K page stats
	 * 
	 * @return the topMemoryUsedRequests
	 */
	public List getTopMemoryUsedRequests() {

		return topMemoryUsedRequests.getList();
	}

	/**
	 * Set the memory threshold for tracked requests
	 * 
	 * @param trackedRequestMemoryThreshold
	 *            the trackedRequestMemoryThreshold to set
	 */
	public void setTrackedMemoryThreshold(long trackedRequestMemoryThreshold) {

		topMemoryUsedRequests.setThreshold(trackedRequestMemoryThreshold);
	}
	
	/**
	 * Get the memory threshold for tracked requests
	 * 
	 * @return the memory threshold for tracked requests
	 */
	public long getTrackedMemoryThreshold() {
		return topMemoryUsedRequests.getThreshold();
	}

	/**
	 * Set the maximum number (K) for the topMemoryUsedRequests to be tracked
	 * 
	 * @param K
	 *            the maxListSize to set
	 */
	public void setMonitoredListSize(int K) {
		topMemoryUsedRequests.setMaxSize(K);
	}
	
	/**
	 * Get the maximum number (K) for the topMemoryUsedRequests to be tracked
	 * 
	 * @return the maximum number (K) for the topMemoryUsedRequests to be tracked
	 */
	public int getMonitoredListSize() {
		return topMemoryUsedRequests.getMaxSize();
	}

	/**
	 * Reload the top memory used requests, regenerate a full list of stats
	 * 
	 */
	public void reload() {
		topMemoryUsedRequests.reload(false);
	}

	private class TopMemoryUsedRequests extends LongThresholdMonitorList{
		
		/**
		 * True when the candidate's average is below the listed entry's, which orders the list by
		 * average memory.
		 */
		protected boolean compare(Object toInsert, Object fromList){
			
			PageStat toInsertStat = (PageStat)toInsert;
			PageStat fromListStat = (PageStat)fromList;
			
			return toInsertStat.getEstimatedMemoryCalc().getAvg() < fromListStat.getEstimatedMemoryCalc().getAvg();
		}
		
		protected Iterator getSourceData(){
			return PageStatDictionary.getInstance().getAllPageStats();
		}
		
		/**
		 * True means the candidate is under the threshold; an average of exactly zero counts as
		 * under, so pages with no data are left out.
		 */
		protected boolean compareThreshold(Object toInsert){
			double avgMem = ((PageStat)toInsert).getEstimatedMemoryCalc().getAvg();
			
			return (avgMem == 0 || avgMem < threshold);
		}
	}

}
