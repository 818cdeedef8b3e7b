package coldfusion.server.tomcat.metrics;

import java.util.Map;

/**
 * Base class for a specific set of metrics. It manages the update
 * and retrieval of the metrics.
 */

public abstract class Metrics implements TomcatMetricsConstants {

	/**
	 * Initializes the specific Metrics object.
	 */
	public abstract void init() throws Exception ;
	
	/**
	 * Returns a Map consisting of all metrics 
	 */ 

	public abstract Map getMetrics() ;

	/**
     * Returns the specific metric value.
     * @param metric The name of the metric in the Collection Map which is 
	 * maintained by various metric objects.
     * @return metric value
     */
	
	public abstract Object getMetric(String metric) ;
    
	/**
     * Updates the metric with new value
     * @param metric The name of the metric in the Collection Map which is maintained
	 * by various metric objects.
     * @param metricValue to be updated
     */
	
	public abstract void updateMetric(String metric, Object metricValue) ;

	/**
     * initializes the specific metric.
     * @param metric to create the entry
     */

	public abstract void createMetric(String metric) ;
	
	/**
     * Collects the Snapshot of the metrics.
     * @return A Snapshot of Map containing metrics
     */
	public abstract Map getSnapshot() ;
	
	/**
     * provides a SnapShot of metrics enabled for existing runtime.
	 * It also provides an option to reset the metrics after taking snapshot
     * @param reset which is an optional boolean which resets all
	 * the metrics.
     * @return A Snapshot of metrics
     */
	public abstract Map getSnapshot(boolean reset) ;

	/**
     * returns the time when the previous snapshot was taken.
     * @return timestamp of the previous snapshot
     */
	public abstract long getSnapshotTime() ;

}
