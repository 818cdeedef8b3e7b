package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.util.Hashtable;

public class CFMetricsService extends ServiceBase implements MetricsService
{
    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void updateMetric(String metricName, int delta)
    {
    }

    /**
     * Always throws, since no metrics service is available.
     */
    public int getMetric(String metricName)
    {
       
            throw new ServiceFactory.ServiceNotAvailableException("metrics");
        
    }

    /**
     * Always throws, since no metrics service is available.
     */
    public Hashtable getPerfmonMetrics()
    {
        
            throw new ServiceFactory.ServiceNotAvailableException("metrics");
        
    }

    /**
     * Always throws, since no metrics service is available.
     */
    public Hashtable getSnapshot()
    {
       
            throw new ServiceFactory.ServiceNotAvailableException("metrics");
        
    }

    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void start()
            throws ServiceException
    {
    }

    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void restart()
            throws ServiceException
    {
    }

    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void stop()
            throws ServiceException
    {
    }

    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void load()
            throws ServiceException
    {
    }

    /**
     * MT-safety: empty body method is harmless MT safe.
     */
    public void store()
            throws ServiceException
    {
    }

    public int getStatus()
    {
        // Constant status reported regardless of lifecycle calls, since start, stop and the rest
        // do nothing.
        return 1;
    }
}
