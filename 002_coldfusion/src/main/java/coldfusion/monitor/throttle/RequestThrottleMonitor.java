/*
 * Collects per-template memory-usage samples for throttled requests and reports them as lists of
 * maps. record() converts bytes to megabytes and adds the sample to the shared PageStat for the
 * URI. It also remembers that PageStat in throttleStats, so getRequestThrottleStats() and reset()
 * only visit pages that have had a sample. getCurrentThrottleStats() reads live queue and memory
 * totals from a static semaphore and shares no state with the other methods.
 */
package coldfusion.monitor.throttle;

import coldfusion.filter.RequestThrottleFilter;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.runtime.Struct;
import coldfusion.util.MemorySemaphore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RequestThrottleMonitor {
	
	/**
	 * Page stats that have recorded a throttle size
	 */
	private Set throttleStats = new HashSet();
	
	
	/**
	 * Static and looked up by the filter's class name, so every instance of this monitor reports
	 * from the same semaphore that name returns.
	 */
	private static MemorySemaphore semaphore = MemorySemaphore.getInstance(RequestThrottleFilter.class.getName());
	
	
	/**
	 * Divides by 1024*1024, so 2097152 bytes is recorded as 2.0; the set ignores a PageStat
	 * already present, so repeated URIs are stored once.
	 */
	public synchronized void record(String uri, long memoryUsed) {
		PageStat pageStat = PageStatDictionary.getInstance().getPageStat(uri,null);
		pageStat.updateThrottleSize(memoryUsed /( 1024.0 * 1024.0));
		throttleStats.add(pageStat);
	}
	
	public synchronized List getRequestThrottleStats() {
		List returnList = new ArrayList();
		Iterator itr = throttleStats.iterator();
		PageStat stat = null;
		
		while(itr.hasNext()) {
			stat = (PageStat) itr.next();
			returnList.add(toThrottleStatsMap(stat));
		}
		
		return returnList;
	}
	
	public Map getCurrentThrottleStats() {
		Map map = new Struct();
		
		map.put("THROTTLEQUEUESIZE", new Integer(semaphore.getQueueSize()) );
		// Total memory is converted from bytes to megabytes like record(), then cut to three
		// decimals for display.
		map.put("TOTALTHROTTLEMEMORYUSED", new Double(trimDouble(semaphore.getTotalMemUsed() / (1024.0*1024.0))));
		
		return map;
	}
	
	public synchronized void reset() {
		Iterator itr = throttleStats.iterator();
		PageStat stat = null;
		
		while(itr.hasNext()) {
			stat = (PageStat) itr.next();
			stat.getThrottleSizeCalc().reset();
		}
		
		// Each tracked PageStat's throttle calculator is reset first, then the set is replaced, so
		// pages drop out of the report until they record again.
		throttleStats = new HashSet();
	}
	
	private Map toThrottleStatsMap(PageStat stat) {
		Map map = new Struct();
		map.put("TEMPLATEPATH", stat.getTemplatePath() );
		map.put("AVGTHROTTLESIZE", new Double(stat.getThrottleSizeStats().getAvg()));
		map.put("MAXTHROTTLESIZE", new Double(stat.getThrottleSizeStats().getMax()));
		map.put("MINTHROTTLESIZE", new Double(stat.getThrottleSizeStats().getMin()));
		map.put("LASTTHROTTLESIZE", new Double(stat.getLastThrottleSize())) ;
		
		return map;
	}
	/**
	 * Truncates to three decimal places, i.e. 200.7582392910 to 200.758
	 * @param d value to truncate
	 */
	private double trimDouble(double d){
		// The cast truncates toward zero rather than rounding, so 1.9999 becomes 1.999.
		return ((int)(d*1000))/(1000.0);
	}
}
