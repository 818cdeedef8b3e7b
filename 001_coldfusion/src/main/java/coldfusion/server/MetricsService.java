/*
 * Declares a metrics Service whose values are looked up by the string keys defined here and passed
 * to getMetric. The keys come in groups: overall counters and averages, then queued, running and
 * timed-out counts for templates, Flash remoting, CFC calls and web services. Beside lookups it
 * offers perfmon-style metrics and a snapshot, both as Hashtables, plus switches for cfstat and
 * metrics collection and a collection frequency.
 */
package coldfusion.server;

import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * The <code>MetricsService</code> is an interface for making
 * performance / capacity measurements.
 * 
 */

public interface MetricsService extends Service {

	/**
	 * Each constant is the literal key for getMetric, so the string value, not the constant name,
	 * is what implementations match on.
	 */
	public final static String METRIC_INSTANCE_NAME = "InstanceName";
	public final static String METRIC_PAGE_HITS = "PageHits";
	public final static String METRIC_DB_HITS = "DBHits";
	public final static String METRIC_REQ_QUEUED = "ReqQueued";
	public final static String METRIC_REQ_RUNNING = "ReqRunning";
	/**
	 * Its key is the string errorCount, so raw-string lookups of timed-out requests must use that
	 * value.
	 */
	public final static String METRIC_REQ_TIMEDOUT = "errorCount";
	public final static String METRIC_BYTES_IN = "BytesIn";
	public final static String METRIC_BYTES_OUT = "BytesOut";	
	public final static String METRIC_AVG_QUEUE_TIME = "AvgQueueTime";
	public final static String METRIC_AVG_REQ_TIME = "AvgReqTime";
	public final static String METRIC_AVG_DB_TIME = "AvgDBTime";	
	public final static String METRIC_CACHE_POPS = "CachePops";
	public final static String METRIC_PERF_MONITOR = "PERF_MONITOR";
        public final static String METRIC_SIMPLE_LOAD = "SIMPLE_LOAD";
        public final static String METRIC_PREV_REQ_TIME = "PREV_REQ_TIME";
        /**
         * AVG_REQ_TIME and AvgReqTime are distinct keys, so this windowed average never collides
         * with METRIC_AVG_REQ_TIME.
         */
        public final static String METRIC_WINDOWED_AVG_REQ_TIME = "AVG_REQ_TIME";

        // Templates     
	public final static String METRIC_TEMPLATE_REQ_QUEUED = "TemplateReqQueued";
	/**
	 * Each request group follows the same pattern of queued, running and timed-out keys with its
	 * own prefix.
	 */
	public final static String METRIC_TEMPLATE_REQ_RUNNING = "TemplateReqRunning";
	public final static String METRIC_TEMPLATE_REQ_TIMEDOUT = "TemplateReqTimedOut";
        // Flash Remoting
        public final static String METRIC_FLASH_REQ_QUEUED = "FlashReqQueued";
	public final static String METRIC_FLASH_REQ_RUNNING = "FlashReqRunning";
	public final static String METRIC_FLASH_REQ_TIMEDOUT = "FlashReqTimedOut";
        // CFC Invocations
        public final static String METRIC_CFC_REQ_QUEUED = "CfcReqQueued";
	public final static String METRIC_CFC_REQ_RUNNING = "CfcReqRunning";
	public final static String METRIC_CFC_REQ_TIMEDOUT = "CfcReqTimedOut";
        // Webservices
        public final static String METRIC_WEBSERVICE_REQ_QUEUED = "WsReqQueued";
	public final static String METRIC_WEBSERVICE_REQ_RUNNING = "WsReqRunning";
	public final static String METRIC_WEBSERVICE_REQ_TIMEDOUT = "WsReqTimedOut";        
        
	/**
	 * @param metricName the name of the metric
	 * @return Object the value of the metric
	 */
	public Object getMetric(String metricName);
	
	/**
	 * Updates the Perf Monitor metric
	 * @param id
	 * @param type
	 */
	public void updateMetric(String id, int type);

	/**
	 * Returns a list of perfmon-like metrics
	 * @return Hashtable list of metrics
	 */
	public Hashtable getPerfmonMetrics();	
	
	/**
	 * Returns a Hashtable, like getPerfmonMetrics, rather than a single value.
	 */
	public Hashtable getSnapshot();
	
	public void setCfstatEnabled(boolean val);
	
	public boolean getCfstatEnabled();

	
	/**
	 * The metrics flag is separate from the cfstat flag; each has its own setter and getter.
	 */
	public void setMetricsEnabled(boolean val);
	
	public boolean getMetricsEnabled();

	
	/**
	 * Frequency is a plain int with no unit or range enforced by this interface.
	 */
	public void setMetricsFrequency(int val);
	
	public int getMetricsFrequency();
	
	/**
	 * Returns a boolean result and may throw UnknownHostException when the given host cannot be
	 * resolved.
	 */
	public boolean setCfstatHost(String val) throws UnknownHostException;
	
	public String getCfstatHost();
}
