/*
 * Tracks query execution per request and reports on the data-source query cache. onQueryStart
 * creates a QueryStat and stores it as the request's active query. onQueryEnd clears it, completes
 * it and appends it to the request's query list, so the two calls must be paired on the same
 * RequestMonitorData. getActiveQueries reads the active stat from every thread's monitor data.
 * load switches memory tracking of cached results on or off, and the last two methods summarise
 * the cached entries.
 */
package coldfusion.monitor.sql;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.memory.MemoryCalculator;
import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ThreadDictionary;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CachedQuery;
import coldfusion.sql.imq.imqTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public enum QueryMonitor {
    INSTANCE;

    public static QueryMonitor getInstance() {
        return INSTANCE;
    }

    public QueryStat onQueryStart(String templatePath, String functionName, int lineNo, String name, boolean isCached, String DSN, String sql, RequestMonitorData rmd) {
        QueryStat stat = new QueryStat(name, templatePath, functionName, lineNo, isCached, DSN, 1L);
        stat.setStarted();
        stat.setSql(sql);
        // Only one active stat is kept per request, so starting a second query before ending the
        // first replaces it.
        rmd.setActiveQueryStat(stat);
        return stat;
    }

    /**
     * Works like the shorter overload, but also records URI, method, the stored-procedure flag and
     * a query type derived from the SQL text.
     */
    public QueryStat onQueryStart(String templatePath, String functionName, int lineNo, String name, boolean isCached, String DSN, String sql, RequestMonitorData rmd, String uri, String Method, boolean isStoredProc) {
        QueryStat stat = new QueryStat(name, templatePath, functionName, lineNo, isCached, DSN, 1, uri, Method);
        stat.setStarted();
        stat.setSql(sql);
        stat.setQueryType(sql);
        stat.setStoredProc(isStoredProc);
        rmd.setActiveQueryStat(stat);
        return stat;
    }

    public List getActiveQueries() {
        List queries = new ArrayList();
        // Works on a snapshot of thread entries; threads without monitor data, or not running a
        // query, add nothing.
        ThreadDictionary.FusionContextExtraInfo[] threadInfo = ThreadDictionary.getInstance().getCurrentValues();
        for (int i = 0; i < threadInfo.length; i++) {
            RequestMonitorData rmd = threadInfo[i].getMonitorData();
            if (rmd == null) {
                continue;
            }
            QueryStat activeQueryStat = rmd.getActiveQueryStat();
            if (activeQueryStat != null) queries.add(activeQueryStat.toMap());
        }
        return queries;
    }

    public void onQueryEnd(String templatePath, boolean isError, RequestMonitorData rmd, Throwable ex) {
        QueryStat stat = rmd.getActiveQueryStat();
        // An end without a matching start, or a second end, finds no active stat and is ignored.
        if (stat == null) {
            return;
        }
        // The active slot is cleared first, so getActiveQueries stops listing this query.
        rmd.setActiveQueryStat(null);
        stat.setCompleted();
        if (isError) {
            stat.setException(ex);
            stat.setIsError(true);
        }

        rmd.getQueryStatList().add(stat);
    }

    public void onQuerySize(QueryStat stat) {
        if (stat.isCached())
            return;
    }

    public void load(boolean enabledChanged) {
        // Nothing happens unless the enabled state changed. Tracking is switched on only when both
        // general monitoring and memory monitoring are enabled, and off in every other case.
        if (enabledChanged) {
            if (Configuration.INSTANCE.getMonitorSettings().isMonitoringEnabled() &&
                    Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled())
                onMonitoringEnabled();
            else
                onMonitoringDisabled();
        }

    }

    /**
     * Requires a non-null cached-query list and an imqTable result for every entry, since both are
     * used without checks.
     */
    private void onMonitoringEnabled() {
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();

        for (int i = 0; i < cachedQueries.size(); i++) {
            CachedQuery cQuery = (CachedQuery) cachedQueries.get(i);
            imqTable table = (imqTable) cQuery.getResult();
            MemoryTrackerProxy.checkEnabled((MemoryTrackable) table);

            QueryStat cStat = cQuery.getStats();
            // A cached query without stats gets a placeholder stat, stored back so that the cache
            // statistics count its size.
            if (cStat == null) {
                cStat = new QueryStat("", "", "", 0, true, "", 0);
                cQuery.setStats(cStat);
            }
            // The size comes from the built-in tracker's estimated memory for the result table.
            cStat.setSize(((imqTable) cQuery.getResult()).getMemoryTrackerProxy().getBuiltInMemoryTracker().getEstimatedMemory());
        }
    }

    /**
     * Disables tracking on every cached result that has a tracker proxy. A null list or a null
     * proxy is skipped.
     */
    private void onMonitoringDisabled() {
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();

        if (cachedQueries != null)
            for (int i = 0; i < cachedQueries.size(); i++) {
                CachedQuery cQuery = (CachedQuery) cachedQueries.get(i);
                MemoryTrackerProxy mtp = cQuery.getResult().getMemoryTrackerProxy();
                if (mtp != null)
                    mtp.disable();
            }
    }

    public List getCachedQueries() {
        ArrayList response = new ArrayList();
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();

        for (int i = 0; i < cachedQueries.size(); i++) {
            CachedQuery cQuery = (CachedQuery) cachedQueries.get(i);
            QueryStat cStat = cQuery.getStats();

            // Entries without stats are left out of the list.
            if (cStat == null)
                continue;

            Struct responseMap = new Struct();
            responseMap.put("TIMEEXECUTED", cStat.getStartedAt());
            responseMap.put("size", new Long(cStat.getSize()));
            responseMap.put("TIMETAKEN", new Long(cStat.getExecutionTime()));
            responseMap.put("QUERYNAME", cStat.getName());
            responseMap.put("dsn", cStat.getDSN());
            responseMap.put("SQL", cStat.getSql());
            responseMap.put("TEMPLATEPATH", cStat.getTemplatePath());
            responseMap.put("LINENO", new Integer(cStat.getLineNo()));
            responseMap.put("hit_count", new Long(cStat.getHitCount()));
            responseMap.put("EXECUTIONCOUNT", new Long(cStat.getExecutionCount()));
            String functionName = cStat.getFunctionName();
            // A null function name, URI or method is reported as an empty string, so every row
            // carries string values under the same keys.
            if (functionName == null) {
                functionName = "";
            }
            responseMap.put("FUNCTIONNAME", functionName);
            responseMap.put("URI", cStat.getURI() == null ? "" : cStat.getURI());
            responseMap.put("METHOD", cStat.getMethod() == null ? "" : cStat.getMethod());
            response.add(responseMap);
        }

        return response;
    }

    /**
     * Returns an empty Struct when the cache list is null.
     */
    public Map getQueryCacheStats() {
        List cachedQueries = ServiceFactory.getDataSourceService().getCachedQueries();
        Struct responseMap = new Struct();
        double hitRatio = 0;
        int hits = 0, misses = 0;

        if (cachedQueries != null) {
            // count includes every cached entry, while size, hits and misses come only from
            // entries that have stats.
            int cacheCount = cachedQueries.size();
            long cacheSize = 0;

            for (int i = 0; i < cacheCount; i++) {
                QueryStat stat = ((CachedQuery) cachedQueries.get(i)).getStats();

                if (stat != null) {
                    MemoryTrackable mto = (MemoryTrackable) ((CachedQuery) cachedQueries.get(i)).getResult();
                    boolean isMemoryTrackingEnabled = MemoryTrackerProxy.checkEnabled(mto);
                    // A result without an enabled tracker is given a new proxy before its memory
                    // is calculated.
                    if (!isMemoryTrackingEnabled)
                        mto.setMemoryTrackerProxy(new MemoryTrackerProxy(mto));
                    long size = MemoryCalculator.calculateMemory(mto, false);
                    cacheSize += size;
                    hits += stat.getCacheHit();
                    misses += stat.getCacheMiss();
                }
            }
            int tries = hits + misses;
            // For example, 3 hits and 1 miss give 3 / 4 = 0.75. With no tries the ratio stays 0
            // instead of dividing by zero.
            if (tries != 0)
                hitRatio = ((double) hits) / tries;

            responseMap.put("hit_ratio", Double.valueOf(hitRatio));
            responseMap.put("size", Long.valueOf(cacheSize));
            responseMap.put("count", Integer.valueOf(cacheCount));
        }

        return responseMap;
    }

}
