package coldfusion.monitor.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.MonitorSettings;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.server.DataSourceService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CachedQuery;
import coldfusion.sql.Table;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

class QueryMonitorTest {

    /** A query cached before memory monitoring was turned on counts in the cache statistics. */
    @Test
    void aQueryCachedBeforeMemoryMonitoringCountsInTheCacheSize() {
        Table result = new Table(1, new String[] { "NAME" });
        result.setField(1, 1, "a cached row");
        CachedQuery cached = new CachedQuery(null);
        cached.setResult(result);
        Object service = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { DataSourceService.class },
                (proxy, method, args) -> method.getName().equals("getCachedQueries") ? List.of(cached) : null);
        DataSourceService before = ServiceFactory.getDataSourceService();
        MonitorSettings settings = Configuration.INSTANCE.getMonitorSettings();
        boolean monitoring = settings.isMonitoringEnabled(), memory = settings.isCfMemoryMonitoringEnabled();
        ServiceFactory.setDataSourceService((DataSourceService) service);
        MemoryTrackerProxy.setEnabled(true);
        QueryStat.setQueryMonitor(QueryMonitor.INSTANCE); // as the monitoring start-up sets it
        settings.setMonitoringEnabled(true);
        settings.setCfMemoryMonitoringEnabled(true);
        try {
            QueryMonitor.INSTANCE.load(true);
            long size = ((Number) QueryMonitor.INSTANCE.getQueryCacheStats().get("size")).longValue();
            assertTrue(size > 0, "cache size " + size);
        } finally {
            settings.setMonitoringEnabled(monitoring);
            settings.setCfMemoryMonitoringEnabled(memory);
            MemoryTrackerProxy.setEnabled(false);
            ServiceFactory.setDataSourceService(before);
        }
    }
}
