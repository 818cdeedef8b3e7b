/*
 * Gathers timing statistics for completed requests and spawned threads and keeps several ranked
 * lists over them. record(RequestEvent) updates the request's PageStat, server-wide counters and
 * the top-N lists for requests. record(ThreadEvent) updates thread stats and the thread lists
 * only. load() must run first: it stores the MonitoringService, schedules LoadMetricTask to turn
 * counter deltas into request-load and average-response figures, and sets list sizes and
 * thresholds from the monitor settings. The reset methods clear lists, and some also clear the
 * PageStat data behind them.
 */
package coldfusion.monitor.timing;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.util.AvgStatCalculator;
import coldfusion.monitor.util.CountStatCalculator;
import coldfusion.monitor.util.LongThresholdMonitorList;
import coldfusion.monitor.util.MonitorList;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.SlowRequestStat;
import coldfusion.runtime.Struct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Timing request monitor.
 * 
 */
public class TimingRequestMonitor {
    /**
     * Counts requests only; it is incremented in updateServerData, which record(ThreadEvent) never
     * calls.
     */
    private CountStatCalculator                     hitCountCalc                                    = new CountStatCalculator();
    private AvgStatCalculator                       responseTimeCalc                                = new AvgStatCalculator();
    private TopSlowRequests                         topSlowRequests                                 = new TopSlowRequests();
    private TopAverageSlowRequests                  topAvgSlowRequests                              = new TopAverageSlowRequests();
    private TopCumulativeServerTimeSpentRequests    topCumulativeServerTimeSpentRequests            = new TopCumulativeServerTimeSpentRequests();
    private TopHitCounts                            topHitCounts                                    = new TopHitCounts();
    private TopSlowThreads                          topSlowThreads                                  = new TopSlowThreads();
    private TopHitThreads                           topHitThreads                                   = new TopHitThreads();
    private TopCumulativeServerTimeSpentThreads     topCumulativeServerTimeSpentThreads             = new TopCumulativeServerTimeSpentThreads();
    /**
     * Period of LoadMetricTask in milliseconds; 0 until the first load(), so the first call always
     * schedules.
     */
    private long                                    requestLoadAvgPeriod;
    private LoadMetricTask                          loadMetricTask;
    /**
     * Keyed by request type; r.getReqType() must match one of these five keys exactly, because
     * updateServerData dereferences the counter it looks up.
     */
    private Map                                     hitStats                                        = new HashMap();
    /**
     * Both figures are written only by LoadMetricTask.run, or zeroed when monitoring is disabled.
     */
    private double                                  avgServerRequestLoad;
    private double                                  avgServerResponseTime;
    private MonitoringService                       monitoringService;

    public TimingRequestMonitor(){
        hitStats.put("TEMPLATE REQUEST",   new CountStatCalculator());
        hitStats.put("EVENT GATEWAY REQUEST",   new CountStatCalculator());
        hitStats.put("FLASH REMOTING REQUEST",  new CountStatCalculator());
        hitStats.put("CFC REQUEST", new CountStatCalculator());
        hitStats.put("WEB SERVICE REQUEST", new CountStatCalculator());
    }
    
    /**
     * Stats are keyed by template path, function name and alias parameters, so each CFC method
     * call is tracked apart from its template.
     */
    public void record(RequestEvent e) {
        RequestMonitorData r = e.getRequestMonitorData();
		PageStat pageStat = PageStatDictionary.getInstance().getPageStat(e.getRequestTemplatePath(),e.getRequestFunctionName(), e.getRequestMonitorData().getAliasParameters());
        pageStat.updateResponseTime(r.getResponseTime());
        pageStat.updateHit();
        updateServerData(pageStat,r.getReqType());

// update top cumulative server time spent
        topCumulativeServerTimeSpentRequests.add(pageStat); 
        topHitCounts.add(pageStat);
        
// top slow requests
        if (r.getResponseTime() != 0 && r.getResponseTime() > topSlowRequests.getThreshold()) {
            topSlowRequests.add(new SlowRequestStat(r));    
        }

// top avg slow requests       
        if (topAvgSlowRequests.add(pageStat)) { 
            // get page element list for template and update
            List pageElementList = r.getPageElementList();
            if (pageElementList != null) {
                pageStat.getInvocationData().updateInvocationData(pageElementList);  
            }
        } else {
        	pageStat.getInvocationData().resetStats();    
        }
    }
    /**
     * Thread stats are keyed by spawned template and line, so two threads spawned from different
     * lines of one template are tracked separately.
     */
    public void record(ThreadEvent e) {
        RequestMonitorData r = e.getRequestMonitorData();
		PageStat pageStat = PageStatDictionary.getInstance().getThreadStat(e.getSpawnedTemplate(), e.getLineNo());
        pageStat.updateResponseTime(r.getResponseTime());
        pageStat.updateHit();
        
// update top cumulative server time spent
        topCumulativeServerTimeSpentThreads.add(pageStat); 
        topHitThreads.add(pageStat); 
        
// top slow threads
        if (topSlowThreads.add(pageStat)) {                   
            // get page element list for template and update
            List pageElementList = r.getPageElementList();
            if (pageElementList != null) {
                pageStat.getInvocationData().updateInvocationData(pageElementList);  
            }
        } else {
        	pageStat.getInvocationData().resetStats();    	
        }
    }
    public Map getCurrentReportsSize() {
        Map map = new Struct();
        map.put("TOPSLOWREQUESTCNT", new Long(topSlowRequests.getList().size()));
        map.put("TOPHITCOUNTREQUESTCNT", new Long(topHitCounts.getList().size()));
        map.put("TOPAVGSLOWREQUESTCNT", new Long(topAvgSlowRequests.getList().size()));

        return map;
    }
    public List getSlowPages() {
        return topSlowRequests.getList();
    }
    public List getAverageSlowPages() {
        return topAvgSlowRequests.getList();
    }
    public List getSlowThreads() {
        return topSlowThreads.getList();
    }
    public List getTopCumulativeServerTimeSpentRequests() {
        return topCumulativeServerTimeSpentRequests.getList();	
    }
    public List getTopCumulativeServerTimeThreads() {
        return topCumulativeServerTimeSpentThreads.getList();
    }
    public List getTopHitCounts() {
        return topHitCounts.getList();	
    }
    public List getTopHitThreads() {
        return topHitThreads.getList();
    }
    public long getTotalHitCount() {
        return hitCountCalc.getCount();
    }
    public Map getHitStats() {
        // Returns the live map, so callers see counts keep changing and can alter the counters.
        return hitStats;
    }
    /**
     * Returns the total server time used by recorded requests, computed as the
     * average response time multiplied by the request count.
     * 
     * @return total server time used by recorded requests
     */
    public double getTotalServerTimeUsed() {
        // For example, an average of 150 ms over 40 requests gives 6000 ms.
        return responseTimeCalc.getAvg() * responseTimeCalc.getCount();
    }
    public double getRequestLoad() {
        return avgServerRequestLoad;
    }
    public double getAverageResponseTime() {
        return avgServerResponseTime;
    }
    /**
     * Only counters and lists are cleared; per-page PageStat data stays, and LoadMetricTask keeps
     * its lastRunTime.
     */
    public void reset() {
        hitCountCalc.reset();
        responseTimeCalc.reset();
        topSlowRequests.clear();
        topAvgSlowRequests.clear();
        topCumulativeServerTimeSpentRequests.clear();
        topHitCounts.clear();
        topCumulativeServerTimeSpentThreads.clear();
        topHitThreads.clear();
        topSlowThreads.clear();
        Iterator counters = hitStats.values().iterator();
        while (counters.hasNext()) {
            ((CountStatCalculator)counters.next()).reset();
        }     
        if (loadMetricTask != null) {
            loadMetricTask.reset();
        }
    }
    /**
     * monitoringService must be assigned before initTimingStats and updateConfig, which both read
     * settings through it.
     */
    public void load(MonitoringService ms, boolean enabledChanged) {
        monitoringService = ms;
        initTimingStats(enabledChanged);
        updateConfig();
    }
    private void initTimingStats(boolean enabledChanged) {
        // The setting is in seconds with a default of 60, so the default period is 60000 ms.
        long newRequestLoadAvgPeriod = Settings.toLongValue(monitoringService.getMonitorSettingsInternal(), "requestloadavgperiod", 60) * 1000L;
        // check to see if we need to update the average request load period
        if (newRequestLoadAvgPeriod == requestLoadAvgPeriod && !enabledChanged) {
            return;
        }
        requestLoadAvgPeriod = newRequestLoadAvgPeriod;
        // The old task is cancelled before a replacement is created.
        if (loadMetricTask != null) {
            monitoringService.cancelTask(loadMetricTask);
        }
        if (monitoringService.isMonitoringEnabled()) {
            loadMetricTask = new LoadMetricTask();        
            monitoringService.scheduleTask(loadMetricTask, requestLoadAvgPeriod);    
        } else {
            // With no task running, the load figures are zeroed instead of keeping stale values.
            avgServerRequestLoad = 0;
            avgServerResponseTime = 0;
        }
    }
    /**
     * Each list gets its size and, where it has one, a threshold before reload(false) is called;
     * sizes default to 20 entries and thresholds to 20000.
     */
    private void updateConfig() {
        Map monitorSettings = monitoringService.getMonitorSettingsInternal();
        
        int slowRequestCount = Settings.toIntValue(monitorSettings, "slowrequestcount", 20);
        long newSlowRequestThreshold = Settings.toLongValue(monitorSettings, "slowrequestthreshold", 20000);
        topSlowRequests.setMaxSize(slowRequestCount);
        topSlowRequests.setThreshold(newSlowRequestThreshold);
        topSlowRequests.reload(false);
        
        int slowAvgRequestCount = Settings.toIntValue(monitorSettings, "avgslowrequestcount", 20);
        long newAvgSlowRequestThreshold = Settings.toLongValue(monitorSettings, "avgslowrequestthreshold", 20000);
        topAvgSlowRequests.setMaxSize(slowAvgRequestCount);
        topAvgSlowRequests.setThreshold(newAvgSlowRequestThreshold);
        topAvgSlowRequests.reload(false);

        int slowThreadCount = Settings.toIntValue(monitorSettings, "slowthreadcount", 20);
        long newSlowThreadThreshold = Settings.toLongValue(monitorSettings, "slowthreadthreshold", 20000);
        topSlowThreads.setMaxSize(slowThreadCount);
        topSlowThreads.setThreshold(newSlowThreadThreshold);
        topSlowThreads.reload(false);

        int hitCountCount = Settings.toIntValue(monitorSettings, "hitcountcount", 20);
        topHitCounts.setMaxSize(hitCountCount);
        topHitCounts.reload(false);
        
        int hitThreadCount = Settings.toIntValue(monitorSettings, "hitthreadcount", 20);
        topHitThreads.setMaxSize(hitThreadCount);
        topHitThreads.reload(false);
        
        int cumulativeServerTimeCount = Settings.toIntValue(monitorSettings, "maxservertimerequestcount", 20);
        topCumulativeServerTimeSpentRequests.setMaxSize(cumulativeServerTimeCount);
        topCumulativeServerTimeSpentRequests.reload(false);

        int cumulativeServerTimeThreadCount = Settings.toIntValue(monitorSettings, "maxservertimethreadcount", 20);
        topCumulativeServerTimeSpentThreads.setMaxSize(cumulativeServerTimeThreadCount);
        topCumulativeServerTimeSpentThreads.reload(false);
    }
    /**
     * compare is true when the candidate's cumulative time is less than the listed entry's, and
     * compareThreshold flags stats whose cumulative time is exactly 0.
     */
    private class TopCumulativeServerTimeSpentRequests extends MonitorList {
        protected boolean compare(Object toInsert, Object fromList) {
            PageStat toInsertStat = (PageStat) toInsert;
            PageStat fromListStat = (PageStat) fromList;
            return toInsertStat.getCumulativeTime() < fromListStat.getCumulativeTime();	
        }
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllPageStats();
        }
        protected boolean compareThreshold(Object toInsert) {
            return ((PageStat) toInsert).getCumulativeTime() == 0;
        }
    }
    /**
     * Keeps the cumulative-time ordering and threshold but draws from thread stats instead of page
     * stats.
     */
    private class TopCumulativeServerTimeSpentThreads extends TopCumulativeServerTimeSpentRequests {
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllThreadStats();
        }
    }
    /**
     * Ranks by total hit count; a stat with 0 hits is the one compareThreshold flags.
     */
    private class TopHitCounts extends MonitorList {
        protected boolean compare(Object toInsert, Object fromList) {
            PageStat toInsertStat = (PageStat) toInsert;
            PageStat fromListStat = (PageStat) fromList;
            return toInsertStat.getTotalHitCount() < fromListStat.getTotalHitCount();	
        }
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllPageStats();
        }
        protected boolean compareThreshold(Object toInsert) {
            return ((PageStat) toInsert).getTotalHitCount() == 0;
        }
    }
    private class TopHitThreads extends TopHitCounts {
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllThreadStats();
        }
    }
    private class TopSlowRequests extends LongThresholdMonitorList {
        protected boolean compare(Object toInsert, Object fromList) {
            SlowRequestStat toInsertData = (SlowRequestStat) toInsert;
            SlowRequestStat fromListData = (SlowRequestStat) fromList;
            return toInsertData.getResponseTime() < fromListData.getResponseTime();	
        }
        protected Iterator getSourceData() {
            // Entries arrive only through add() in record(RequestEvent), never from the PageStat
            // dictionary.
            return null; // return null since we are not pulling data from PageStat collection
        }
        protected boolean compareThreshold(Object toInsert){
            double execTime = ((SlowRequestStat)toInsert).getResponseTime();
            // threshold is inherited from LongThresholdMonitorList; a time of exactly 0 is flagged
            // like one below it.
            return (execTime == 0.0 || execTime < threshold);
        }
        /**
         * Removes every entry whose template and function key matches, ignoring case; walking from
         * the end keeps indices of unvisited entries valid as items are removed.
         */
        public void remove(Object o) {
            SlowRequestStat toRemove = (SlowRequestStat) o;
            List pStats = getList();
            SlowRequestStat current;

            for (int i = pStats.size() - 1; i >= 0; i--) {
                current = (SlowRequestStat) pStats.get(i);
                
				if (PageStatDictionary.makeKey(current.getTemplatePath(), current.getFunctionName()).equalsIgnoreCase(
					PageStatDictionary.makeKey(toRemove.getTemplatePath(), toRemove.getFunctionName())
					)) {
					pStats.remove(i);
				}
            }              
        }
    }    
    /**
     * Ranks pages by average response time rather than by single slow requests.
     */
    private class TopAverageSlowRequests extends LongThresholdMonitorList {
        protected boolean compare(Object toInsert, Object fromList) {
            PageStat toInsertStat = (PageStat) toInsert;
            PageStat fromListStat = (PageStat) fromList;
            return toInsertStat.getAvgResponseTime() < fromListStat.getAvgResponseTime();	
        }
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllPageStats();
        }
        protected boolean compareThreshold(Object toInsert) {
            double avgTime = ((PageStat) toInsert).getAvgResponseTime();
            return (avgTime == 0.0 || avgTime < threshold);
        }
    }
    /**
     * Threads are ranked by average response time against the slow-thread threshold, reusing the
     * averaging logic over thread stats.
     */
    private class TopSlowThreads extends TopAverageSlowRequests {
        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllThreadStats();
        }
    }
    /**
     * The response time added here is the stat's last response time, which record() has just
     * updated from this request.
     */
    private void updateServerData(PageStat stat, String requestType) {
        // update total hit count
        hitCountCalc.incrementCount();
        // update average response time
        responseTimeCalc.updateData(stat.getLastResponseTime());
        ((CountStatCalculator)hitStats.get(requestType)).incrementCount();
    }
    /**
     * run() turns counter changes since its last run into rates: 120 new hits over 60000 ms gives
     * a load of 2.0 requests per second. A cumulative-time rise of 6000 ms over those hits gives
     * an average of 50 ms.
     */
    private class LoadMetricTask implements Runnable {
        private long lastRunTime = System.currentTimeMillis();        
        private long lastHitCount = 0;
        private double lastCumulativeServerTime = 0.0;
        public void run() {
            long hitCount = TimingRequestMonitor.this.hitCountCalc.getCount();
            long currentRunTime = System.currentTimeMillis();
            double hitCountDiff = hitCount - lastHitCount;
            double runTimeDiff = currentRunTime - lastRunTime;
            double cumulativeServerTime = TimingRequestMonitor.this.getTotalServerTimeUsed();
            double cumulativeServerTimeDiff = cumulativeServerTime - lastCumulativeServerTime;
            TimingRequestMonitor.this.avgServerRequestLoad = hitCountDiff / (runTimeDiff / 1000.0);
            // With no new hits the average is set to 0 instead of dividing by zero.
            TimingRequestMonitor.this.avgServerResponseTime = (hitCountDiff == 0 ? 0 : cumulativeServerTimeDiff / hitCountDiff);
            lastRunTime = currentRunTime;
            lastHitCount = hitCount;
            lastCumulativeServerTime = cumulativeServerTime;
        }
        /**
         * reset() and resetCumulativeServerTimeSpentRequests() call this or zero
         * lastCumulativeServerTime when they clear their calculators; lastRunTime is left alone,
         * so the next period length stays correct.
         */
        public void reset() {
            lastHitCount = 0;
            lastCumulativeServerTime = 0.0;
        }
    } 

	/**
	 * Clearing responseTimeCalc also restarts getTotalServerTimeUsed, so the task's last
	 * cumulative value is zeroed to keep its next difference positive.
	 */
	public void resetCumulativeServerTimeSpentRequests() {
		topCumulativeServerTimeSpentRequests.clear();
		responseTimeCalc.reset();
		if (loadMetricTask != null) {
			loadMetricTask.lastCumulativeServerTime = 0.0;
		}
		Iterator pages = PageStatDictionary.getInstance().getAllPageStats();
		while (pages.hasNext()) {
			PageStat stat=((PageStat)pages.next());
			stat.resetCumulativeTime();
		}
	}

	/**
	 * Only the snapshot list is cleared; no PageStat data depends on it.
	 */
	public void resetTopSlowRequests() {
		topSlowRequests.clear();
	}

	/**
	 * Per-page response times and invocation data are reset as well, so averages build up again
	 * from the next request.
	 */
	public void resetAvgTopSlowRequests() {
		topAvgSlowRequests.clear();
		Iterator pages = PageStatDictionary.getInstance().getAllPageStats();
		while (pages.hasNext()) {
			PageStat stat=((PageStat)pages.next());			
			stat.getResponseTimeCalc().reset();
			stat.getInvocationData().resetStats();  
		}
	}

	/**
	 * Same as resetAvgTopSlowRequests, applied to thread stats.
	 */
	public void resetTopSlowThreads() {
		topSlowThreads.clear();
		Iterator pages = PageStatDictionary.getInstance().getAllThreadStats();
		while (pages.hasNext()) {
			PageStat stat=((PageStat)pages.next());		
			stat.getResponseTimeCalc().reset();
			stat.getInvocationData().resetStats();	
		}     		
	}

}
