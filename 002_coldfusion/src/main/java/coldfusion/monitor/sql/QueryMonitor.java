/*
 * Tracks query executions for the monitor and serves ranked query reports built from them.
 * onQueryStart builds a per-execution QueryStat and registers it as the request's active query;
 * onQueryEnd clears it and, on success, folds its time into one shared aggregate QueryStat per
 * template, function and line kept in PageStatDictionary. The slow list takes per-execution stats,
 * the other three lists take aggregates, and cached queries reach only the frequently-run list.
 * load applies size and threshold settings, and the getters turn list contents into response maps.
 */
package coldfusion.monitor.sql;

import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.Settings;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.LongThresholdMonitorList;
import coldfusion.monitor.util.MonitorList;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CachedQuery;
import coldfusion.sql.imq.imqTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryMonitor {

    /*
     * Defaults for the Monitoring settings for TopMemoryUsedQueries, TopSlowQueries,
     * TopAverageSlowQueries and TopFrequentlyRunQueries
     */
    public static final long DEFAULT_TOPMEMORYUSEDQUERIESTHRESHOLD = 20 * 1024;
    /**
     * The memory threshold above evaluates to 20 * 1024 = 20480; these constants apply only when
     * the settings map lacks the matching key.
     */
    public static final int DEFAULT_TOPMEMORYUSEDQUERIESCOUNT = 20;
    /**
     * 20 * 1000 gives 20000 here, and 10 * 1000 below gives 10000.
     */
    public static final long DEFAULT_TOPSLOWQUERIESTHRESHOLD = 20 * 1000;
    public static final int DEFAULT_TOPSLOWQUERIESCOUNT = 20;
    public static final long DEFAULT_TOPAVERAGESLOWQUERIESTHRESHOLD = 10 * 1000;
    public static final int DEFAULT_TOPAVERAGESLOWQUERIESCOUNT = 20;
    public static final int DEFAULT_TOPFREQUENTLYRUNQUERIESCOUNT = 20;

    /**
     * The four lists live as long as the monitor; load resizes them and the reset methods clear
     * them in place rather than replacing them.
     */
    private TopSlowQueries topSlowQueries;
    private TopAverageSlowQueries topAverageSlowQueries;
    private TopMemoryUsedQueries topMemoryUsedQueries;
    private TopFrequentlyRunQueries topFrequentlyRunQueries;

    public QueryMonitor() {
        topSlowQueries = new TopSlowQueries();
        topAverageSlowQueries = new TopAverageSlowQueries();
        topMemoryUsedQueries = new TopMemoryUsedQueries();
        topFrequentlyRunQueries = new TopFrequentlyRunQueries();
    }

    /**
     * Each value is the current entry count of one ranked list as a Long, so a list that has just
     * been cleared reports 0.
     */
    public Map getCurrentReportsSize() {
        Map map = new Struct();
        map.put("TOPAVERAGESLOWQUERYCNT", new Long(topAverageSlowQueries.getList().size()));
        map.put("TOPSLOWQUERYCNT", new Long(topSlowQueries.getList().size()));
        map.put("TOPMEMORYUSEDQUERYCNT", new Long(topMemoryUsedQueries.getList().size()));
        map.put("TOPFREQUENTLYRUNQUERYCNT", new Long(topFrequentlyRunQueries.getList().size()));
        return map;
    }
    
    /**
     * Creates a per-execution stat with a hit count of 1, marks it started, attaches the SQL and
     * registers it as the request's active query; it returns the same stat it registers.
     */
    public QueryStat onQueryStart(String templatePath, String functionName, int lineNo, String name, boolean isCached, String DSN, String sql, RequestMonitorData rmd){
        QueryStat stat = new QueryStat(name, templatePath,functionName,lineNo,isCached,DSN,1L);
        stat.setStarted();
        stat.setSql(sql);
        rmd.setActiveQueryStat(stat);
        return stat;
    }
    
    /**
     * Pairs with onQueryStart through the request's active stat; the templatePath argument is not
     * read, since the path comes from the stored stat.
     */
    public void onQueryEnd(String templatePath, boolean isError, RequestMonitorData rmd){
        QueryStat stat = rmd.getActiveQueryStat();
        // With no active stat there is nothing to finish, so a second call for the same query
        // returns here because the first call already cleared it.
        if (stat == null){
            return;
        }
        // Cleared before the error check, so a failed query also stops showing in
        // getActiveQueries.
        rmd.setActiveQueryStat(null);
        stat.setCompleted();
        
        if (!isError) { //only process query if there was no error
        
            int lineNo = stat.getLineNo();
            PageStat pStat = PageStatDictionary.getInstance().getPageStat(stat.getTemplatePath(), stat.getFunctionName());            
            QueryStat avgStat = pStat.getQueryStat(lineNo);
            if (avgStat == null) {
                // Re-checking under the page stat's lock makes two threads that finish the same
                // line for the first time add only one aggregate; without the lock each could add
                // its own and split the counts.
                synchronized (pStat) {
                    avgStat = pStat.getQueryStat(lineNo);
                    if (avgStat == null) {
                        avgStat = new QueryStat(stat.getName(), stat.getTemplatePath(), stat.getFunctionName(), stat.getLineNo(), stat.isCached(), stat.getDSN(), true);
                        pStat.addQueryStat(avgStat);
                    }
                }
            }

            // The aggregate absorbs this run's time and records its start as the last time
            // executed.
            avgStat.updateExecutionTime(stat.getExecutionTime());
            avgStat.setLastTimeExecuted(stat.getStartedAtMillis());

            // Every successful run, cached or not, is offered to the frequently-run ranking.
            topFrequentlyRunQueries.add(avgStat);
            
            // Cached results skip the time rankings; the slow list gets this single execution,
            // while the average list gets the shared aggregate.
            if (!stat.isCached()) {
                topSlowQueries.add(stat);
                topAverageSlowQueries.add(avgStat);
            }
            
        }
    }
    
    /**
     * Adds a result's size to its line's aggregate; cached results are ignored.
     */
    public void onQuerySize(QueryStat stat){
        if (stat.isCached()){
            return;
        }
        PageStat pStat = PageStatDictionary.getInstance().getPageStat(stat.getTemplatePath(), stat.getFunctionName());
        QueryStat avgStat = pStat.getQueryStat(stat.getLineNo());

        // The aggregate exists only after onQueryEnd has succeeded once for this line; before that
        // the size is dropped.
        if (avgStat != null) {
            avgStat.updateMemory(stat.getSize());
            // The memory ranking is fed only while memory monitoring is on, though the aggregate's
            // memory figure is updated either way.
            if (MemoryMonitor.isEnabled()) {
                topMemoryUsedQueries.add(avgStat);
            }
        }
    }    
    
    /**
     * Removes the stat from all four lists under the monitor's lock, the same lock the reset
     * methods hold.
     */
    public synchronized void removeQueryStat(QueryStat qStat){
        topAverageSlowQueries.remove(qStat);
        topMemoryUsedQueries.remove(qStat);
        topSlowQueries.remove(qStat);
        topFrequentlyRunQueries.remove(qStat);
    }     

    /**
     * Clears every list and also the query stats held in PageStatDictionary, so aggregates start
     * over from the next execution.
     */
    public synchronized void reset(){
        topAverageSlowQueries.clear();
        topMemoryUsedQueries.clear();
        topSlowQueries.clear();
        topFrequentlyRunQueries.clear();
        PageStatDictionary.getInstance().clearQueryStats();
    }

    public synchronized void resetTopSlowQueries() {
        topSlowQueries.clear();
    }

    /**
     * Besides clearing the list, restarts each aggregate's execution-time average so old runs stop
     * counting toward it.
     */
    public synchronized void resetTopAverageSlowQueries() {
        topAverageSlowQueries.clear();

        Iterator stats = PageStatDictionary.getInstance().getAllQueryStats();
        while (stats.hasNext()) {
            QueryStat stat = (QueryStat) stats.next();
            stat.getExecutionTimeCalculator().reset();
        }
    }

    /**
     * Restarts each aggregate's memory average along with clearing the list.
     */
    public synchronized void resetTopMemoryUsedQueries() {
        topMemoryUsedQueries.clear();

        Iterator stats = PageStatDictionary.getInstance().getAllQueryStats();
        while (stats.hasNext()) {
            QueryStat stat = (QueryStat) stats.next();
            stat.getEstimatedMemoryCalculator().reset();
        }
    }

    /**
     * Zeroes each aggregate's execution count so frequency ranking starts over.
     */
    public synchronized void resetTopFrequentlyRunQueries() {
        topFrequentlyRunQueries.clear();

        Iterator stats = PageStatDictionary.getInstance().getAllQueryStats();
        while (stats.hasNext()) {
            QueryStat stat = (QueryStat) stats.next();
            stat.resetExecutionCount();
        }
    }
    
    /**
     * Unlike removeQueryStat, this touches only the average-time and memory lists.
     */
    public synchronized void onRemove(QueryStat stat){
       topAverageSlowQueries.remove(stat);
       topMemoryUsedQueries.remove(stat);
    }    
    
    /**
     * Reads each count and threshold from the monitor settings, falling back to the constants
     * above, then applies them list by list.
     */
    public void load(MonitoringService ms, boolean enabledChanged) {
        
        Map monitorSettings = ms.getMonitorSettingsInternal();
        
        //init all the sublists
        int topSlowQueryListSize = Settings.toIntValue(monitorSettings, "topslowqueriescount", DEFAULT_TOPSLOWQUERIESCOUNT);
        long topSlowQueryThreshold = Settings.toLongValue(monitorSettings, "topslowqueriesthreshold", DEFAULT_TOPSLOWQUERIESTHRESHOLD);
        topSlowQueries.setMaxSize(topSlowQueryListSize);
        topSlowQueries.setThreshold(topSlowQueryThreshold);

        int topAverageSlowQueryListSize = Settings.toIntValue(monitorSettings, "topaverageslowqueriescount", DEFAULT_TOPAVERAGESLOWQUERIESCOUNT);
        long topAverageSlowQueryThreshold = Settings.toLongValue(monitorSettings, "topaverageslowqueriesthreshold", DEFAULT_TOPAVERAGESLOWQUERIESTHRESHOLD);
        topAverageSlowQueries.setMaxSize(topAverageSlowQueryListSize);
        topAverageSlowQueries.setThreshold(topAverageSlowQueryThreshold);
        // reload runs after setMaxSize and setThreshold, so it sees the new values; the slow-query
        // list gets no reload here, and its getSourceData returns null.
        topAverageSlowQueries.reload(false);

        int topMemoryUsedQueryListSize = Settings.toIntValue(monitorSettings, "topmemoryusedqueriescount", DEFAULT_TOPMEMORYUSEDQUERIESCOUNT);
        long topMemoryUsedQueryThreshold = Settings.toLongValue(monitorSettings, "topmemoryusedqueriesthreshold", DEFAULT_TOPMEMORYUSEDQUERIESTHRESHOLD);
        topMemoryUsedQueries.setMaxSize(topMemoryUsedQueryListSize);
        topMemoryUsedQueries.setThreshold(topMemoryUsedQueryThreshold);
        topMemoryUsedQueries.reload(false);

        int topFrequentlyRunQueriesListSize = Settings.toIntValue(monitorSettings, "topfrequentlyrunqueriescount", DEFAULT_TOPFREQUENTLYRUNQUERIESCOUNT);
        //no threshold for this one
        topFrequentlyRunQueries.setMaxSize(topFrequentlyRunQueriesListSize);
        topFrequentlyRunQueries.reload(false);
  
        
        // Memory tracking of cached results follows only a change of the enabled flag; memory
        // tracking is turned on only when both monitoring and memory monitoring are enabled, and
        // any other combination disables it.
        if (enabledChanged) {
            if(ms.isMonitoringEnabled() && ms.isMemoryMonitoringEnabled()){
                onMonitoringEnabled();
            } else {
                onMonitoringDisabled();
            }
        } 
    }

    /**
     * Runs checkEnabled on each cached result and stores that result's estimated memory in its
     * stat, so cache size reports cover queries cached earlier.
     */
    private void onMonitoringEnabled() {
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();
        for(int i = 0; i < cachedQueries.size(); i++){
            CachedQuery cQuery = (CachedQuery)cachedQueries.get(i);
            imqTable table = cQuery.getResult();
            MemoryTrackerProxy.checkEnabled(table);
            
            //a query cached before monitoring was enabled has no query stat yet
            QueryStat cStat = cQuery.getStats();
            if (cStat == null) {
                // A placeholder stat with no name, template or DSN, zero line number and zero
                // hits; it is attached to the cached query and then sized.
                cStat = new QueryStat("", // name - not available at the moment
                        "", // template path
                        "", // function name
                        0, // line no
                        true, // isCached
                        "", // dsn - not available at the moment
                        0L); // hitCount
                cQuery.setStats(cStat);
            }
            // The size is read only after checkEnabled has run for this result's table.
            cStat.setSize(cQuery.getResult().getMemoryTrackerProxy().getBuiltInMemoryTracker().getEstimatedMemory());
        }        
    }
    
    /**
     * Disables each cached result's memory tracker; it does not remove the stats or sizes already
     * recorded.
     */
    private void onMonitoringDisabled(){
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();
        for(int i = 0; i < cachedQueries.size(); i++){
            CachedQuery cQuery = (CachedQuery)cachedQueries.get(i);
            MemoryTrackerProxy mtp = cQuery.getResult().getMemoryTrackerProxy();
            // A result may have no tracker proxy, and it is then skipped.
            if (mtp != null){
                mtp.disable();
            }
        }
    }

    /**
     * The getters below each build a new list of response maps in the ranked list's current order;
     * an empty ranking yields an empty list.
     */
    public List getTopSlowQueries() {
        List response = new ArrayList();
        List topSlowQueryList = topSlowQueries.getList();
        for (int i = 0; i < topSlowQueryList.size(); i++) {
            QueryStat stat = (QueryStat) topSlowQueryList.get(i);
            response.add(stat.toResponseMap());
        }
        return response;
    }

    public List getTopAverageSlowQueries() {
        List response = new ArrayList();
        List topAvgSlowQueryList = topAverageSlowQueries.getList();
        for (int i = 0; i < topAvgSlowQueryList.size(); i++) {
            QueryStat stat = (QueryStat) topAvgSlowQueryList.get(i);
            response.add(stat.toResponseMap());
        }
        return response;
    }

    public List getTopMemoryUsedQueries() {
        List response = new ArrayList();
        List topMemoryUsedQueryList = topMemoryUsedQueries.getList();
        for (int i = 0; i < topMemoryUsedQueryList.size(); i++) {
            QueryStat stat = (QueryStat) topMemoryUsedQueryList.get(i);
            response.add(stat.toResponseMap());
        }
        return response;
    }
    
    public List getTopFrequentlyRunQueries() {
        List response = new ArrayList();
        List topFrequentlyRunQueryList = topFrequentlyRunQueries.getList();
        for (int i = 0; i < topFrequentlyRunQueryList.size(); i++) {
            QueryStat stat = (QueryStat) topFrequentlyRunQueryList.get(i);
            response.add(stat.toResponseMap());
        }
        return response;
    }    

    /**
     * Collects the in-flight query of every thread the ThreadDictionary knows; threads without
     * monitor data or without a running query are skipped.
     */
    public List getActiveQueries() {
        List queries = new ArrayList();
        
        ThreadDictionary.FusionContextExtraInfo[] threadInfo = ThreadDictionary.getInstance().getCurrentValues();
        
        for(int i = 0; i < threadInfo.length; i++){
            RequestMonitorData rmd = threadInfo[i].getMonitorData();
            if (rmd == null) {
                continue;
            }
            QueryStat activeQueryStat = rmd.getActiveQueryStat();
            if (activeQueryStat == null) {
                continue;
            }
            queries.add(activeQueryStat.toResponseMap());
        }
        
        return queries;
    }

    /**
     * Returns response maps for every stat PageStatDictionary finds for the given template,
     * function and line.
     */
    public List getQueryDetails(String templatePath, String functionName, int lineNo) {
        ArrayList response = new ArrayList();
        Iterator qStats = PageStatDictionary.getInstance().findQueryStats(templatePath, functionName, lineNo);
        while (qStats.hasNext()) {
            response.add(((QueryStat) qStats.next()).toResponseMap());
        }
        return response;
    }

    /**
     * Cached queries without a stat are left out here, so the report can hold fewer entries than
     * the cache.
     */
    public List getCachedQueries() {
        ArrayList response = new ArrayList();
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();
        for(int i = 0; i < cachedQueries.size(); i++){
            CachedQuery cQuery = (CachedQuery)cachedQueries.get(i);
            QueryStat cStat = cQuery.getStats();
            if (cStat == null) {
                // skip cached queries that have no query stat
                continue;
            }
            Struct responseMap = new Struct();
            responseMap.put("TIMEEXECUTED", cStat.getStartedAt());
            responseMap.put("SIZE", new Long(cStat.getSize()));
            responseMap.put("TIMETAKEN", new Long(cStat.getExecutionTime()));
            responseMap.put("QUERYNAME", cStat.getName());
            responseMap.put("DSN", cStat.getDSN());
            responseMap.put("SQL", cStat.getSql());
            responseMap.put("TEMPLATEPATH", cStat.getTemplatePath());
            responseMap.put("LINENO", new Integer(cStat.getLineNo()));
            responseMap.put("HITCOUNT", new Long(cStat.getHitCount()));
            responseMap.put("EXECUTIONCOUNT", new Long(cStat.getExecutionCount()));
            String functionName = cStat.getFunctionName();
            // A null function name is reported as an empty string.
            if (functionName == null) {
                functionName = ""; //report an empty function name instead of null
            }
            responseMap.put("FUNCTIONNAME", functionName);
            response.add(responseMap);
        }
        return response;
    }

    /**
     * COUNT includes every cached query, while SIZE adds only those that have a stat; for three
     * cached queries sized 100 and 250 plus one without a stat, SIZE is 350 and COUNT is 3.
     */
    public Map getQueryCacheStats() {
        double hitRatio = ServiceFactory.getDataSourceService().getCacheHitRatio();
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();
        int cacheCount = cachedQueries.size();
        long cacheSize = 0;
        for (int i = 0; i < cacheCount; i++) {
            CachedQuery cQuery = (CachedQuery) cachedQueries.get(i);
            QueryStat stat = cQuery.getStats();
            if (stat != null) {
                cacheSize += stat.getSize();
            }
        }
        
        Map responseMap = new Struct();
        responseMap.put("HITRATIO", new Double(hitRatio));
        responseMap.put("SIZE", new Long(cacheSize));
        responseMap.put("COUNT", new Integer(cacheCount));
        return responseMap;
    }

    /**
     * Ranks single executions by their own execution time, not by an average.
     */
    private class TopSlowQueries extends LongThresholdMonitorList {

        protected boolean compare(Object toInsert, Object fromList) {
            long toInsertTime = ((QueryStat) toInsert).getExecutionTime();
            long fromListTime = ((QueryStat) fromList).getExecutionTime();
            // True when the candidate ran for less time than the listed entry; 150 against 400
            // gives true.
            return toInsertTime < fromListTime;
        }

        protected Iterator getSourceData() {
            return null;
        }

        protected boolean compareThreshold(Object toInsert) {
            double avgTime = ((QueryStat) toInsert).getExecutionTime();
            // True for a zero time or one under the threshold; with the default of 20000, a time
            // of 19999 gives true and 20000 gives false.
            return avgTime == 0 || avgTime < threshold;
        }

        /**
         * Matches by template path, ignoring case, and line number rather than by object, so every
         * per-execution entry from that query line is removed; the function name is not compared.
         */
        public void remove(Object o) {
            QueryStat toRemove = (QueryStat) o;
            List qStats = getList();
            // Walking backwards keeps the remaining indices valid after each removal, so adjacent
            // matches are not skipped.
            for (int i = qStats.size() - 1; i >= 0; i--) {
                QueryStat current = (QueryStat) qStats.get(i);
                if (current.getTemplatePath().equalsIgnoreCase(toRemove.getTemplatePath()) && (current.getLineNo() == toRemove.getLineNo())) {
                    qStats.remove(i);
                }
            }
        }        
    }

    /**
     * Ranks aggregates by their average execution time, drawn from all query stats in
     * PageStatDictionary.
     */
    private class TopAverageSlowQueries extends LongThresholdMonitorList {

        protected boolean compare(Object toInsert, Object fromList) {
            // The averages are truncated to long before comparing, so 10.9 and 10.2 compare as
            // equal.
            long toInsertTime = (long) ((QueryStat) toInsert).getExecutionTimeCalculator().getAvg();
            long fromListTime = (long) ((QueryStat) fromList).getExecutionTimeCalculator().getAvg();
            return toInsertTime < fromListTime;
        }

        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllQueryStats();
        }

        /**
         * True for a zero average or one under the threshold, compared as a double without
         * truncation.
         */
        protected boolean compareThreshold(Object toInsert) {
            double avgTime = ((QueryStat) toInsert).getExecutionTimeCalculator().getAvg();
            return avgTime == 0 || avgTime < threshold;
        }
    }

    /**
     * Ranks aggregates by average estimated memory, with the same truncation and threshold rules
     * as the average-time list.
     */
    private class TopMemoryUsedQueries extends LongThresholdMonitorList {

        protected boolean compare(Object toInsert, Object fromList) {
            long toInsertSize = (long) ((QueryStat) toInsert).getEstimatedMemoryCalculator().getAvg();
            long fromListSize = (long) ((QueryStat) fromList).getEstimatedMemoryCalculator().getAvg();
            return toInsertSize < fromListSize;
        }

        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllQueryStats();
        }

        protected boolean compareThreshold(Object toInsert) {
            double avgMem = ((QueryStat) toInsert).getEstimatedMemoryCalculator().getAvg();
            return avgMem == 0 || avgMem < threshold;
        }
    }

    /**
     * Ranks aggregates by execution count and has no configurable threshold.
     */
    private class TopFrequentlyRunQueries extends MonitorList {


        protected Iterator getSourceData() {
            return PageStatDictionary.getInstance().getAllQueryStats();
        }

        /**
         * Only a stat that has never executed returns true here.
         */
        protected boolean compareThreshold(Object toInsert) {
            return ((QueryStat) toInsert).getExecutionCount() == 0;
        }

        /**
         * True when the candidate has run fewer times than the listed entry, e.g. 3 against 7.
         */
        protected boolean compare(Object toInsert, Object fromList) {
            long toInsertCount = ((QueryStat) toInsert).getExecutionCount();
            long fromListCount = ((QueryStat) fromList).getExecutionCount();
            return toInsertCount < fromListCount;
        }
    }
}
