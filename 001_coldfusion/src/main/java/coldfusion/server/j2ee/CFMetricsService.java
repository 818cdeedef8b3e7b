package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import java.util.Hashtable;

/** * A dummy metrics service that supports only 
 * error count metric.
 *
 */
public class CFMetricsService extends ServiceBase implements MetricsService {
    /** Number of error count updates received */
    private int timeouts = 0;

    /**
     * Increment the error count metric by one
     *
     * @param metricName the name of the metric
     * @param delta      ignored; the counter always grows by one.
     */
    public void updateMetric(String metricName, int delta) {
        // Only the "errorCount" metric is tracked; every other name is silently ignored, and the
        // delta is never added.
        if ("errorCount".equals(metricName)) {
            // Plain int increment without synchronization, so concurrent updates may be lost.
            timeouts++;
        }
    }

    /**
     * Get the named metric value
     *
     * @param metricName the name of the metric
     *
     * @return the metric value
     */
    public Object getMetric(String metricName) {
        // A null or unknown name falls through to the exception rather than returning null.
        if ("errorCount".equals(metricName)) {
            return timeouts;
        }
        // Callers asking for any metric other than errorCount get ServiceNotAvailableException,
        // not a default value.
        throw new ServiceFactory.ServiceNotAvailableException ("metrics");
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public Hashtable getPerfmonMetrics() {
        throw new ServiceFactory.ServiceNotAvailableException ("metrics");
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public Hashtable getSnapshot() {
    	throw new ServiceFactory.ServiceNotAvailableException ("metrics");
    }

	/**
	 * start the service (no-op)
	 */
	public void start() throws ServiceException {
		
	}
	
    /**
     * Restart the service (no-op)
     */
    public void restart() throws ServiceException {
    	
    }

    /**
     * Stop the service (no-op)
     */
    public void stop() throws ServiceException
    {
    	
    }

    
    /**
     * Load the service (no-op)
     */
    public void load() throws ServiceException
    {
        
    }

    /**
     * Store the service (no-op)
     */
    public void store() throws ServiceException
    {
    	
    }

    /**
     * Called to determine the service status
     */
    public int getStatus()
    {
        // Always reports status 1 regardless of start or stop calls, since the lifecycle methods
        // do nothing.
        return 1;
    }

    /**
     * Enabling or disabling metrics collection is not supported
     */
    public void setCfstatEnabled(boolean enable)
    {
    	// Every configuration setter and getter below throws, so callers must not assume the dummy
    	// service accepts settings.
    	throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public boolean getCfstatEnabled()
    {
    	throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Enabling or disabling metrics collection is not supported
     */
    public void setMetricsEnabled(boolean enable)
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public boolean getMetricsEnabled()
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Setting the metrics update interval is not supported
     */
    public void setMetricsFrequency(int val)
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public int getMetricsFrequency()
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Setting the metrics host is not supported
     */
    public boolean setCfstatHost(String host)
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }

    /**
     * Not supported; always throws ServiceNotAvailableException.
     */
    public String getCfstatHost()
    {
		throw new ServiceFactory.ServiceNotAvailableException ("metrics");    	
    }
}
