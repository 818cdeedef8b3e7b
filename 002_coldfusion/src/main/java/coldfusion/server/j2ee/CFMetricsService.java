/*
 * Keeps a single count of request timeouts: updateMetric adds one to an int field each time the
 * metric name is "ReqTimedOut", and getMetric returns that count. The performance and snapshot
 * queries throw ServiceNotAvailableException, the lifecycle methods do nothing, and getStatus
 * always returns 1.
 */
package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.util.Hashtable;

/**
 * A minimal MetricsService that only counts request timeouts. Used if the full
 * MetricsService is not needed or unavailable.
 */
public class CFMetricsService extends ServiceBase implements MetricsService
{

    private int timeouts = 0;
    public CFMetricsService()
    {
    }

    public void updateMetric(String metricName, int delta)
    {
        // The delta is ignored, so each matching call adds exactly one:
        // updateMetric("ReqTimedOut", 5) called twice leaves the count at 2. Any other name, or
        // null, is silently ignored.
        if ("ReqTimedOut".equals(metricName))
            timeouts++;
    }

    public int getMetric(String metricName)
    {
        if ("ReqTimedOut".equals(metricName))
            return timeouts;
        // every metric other than ReqTimedOut is reported as unavailable
        throw new ServiceFactory.ServiceNotAvailableException("metrics");
    }

    public Hashtable getPerfmonMetrics()
    {
        throw new ServiceFactory.ServiceNotAvailableException("metrics");
    }

    public Hashtable getSnapshot()
    {
        throw new ServiceFactory.ServiceNotAvailableException("metrics");
    }

    public void start() throws ServiceException
    {
    }

    public void restart() throws ServiceException
    {
    }

    public void stop() throws ServiceException
    {
    }

    public void load() throws ServiceException
    {
    }

    public void store() throws ServiceException
    {
    }

    public int getStatus()
    {
        return 1;
    }
}
