package coldfusion.server;

import java.util.Hashtable;

/**
 * This class defines an interface for the class that implements the 
 * server metrics service.  The metrics service can be 
 * used to get and set metrics.
 *
 */
public interface MetricsService extends Service {

    /**
     * These strings are the keys passed to getMetric and updateMetric, so a caller must use the
     * exact spelling and case. Interface fields are implicitly public, static and final whether or
     * not the modifiers are written.
     */
    public final String METRIC_INSTANCE_NAME = "InstanceName";  
    public final String METRIC_PAGE_HITS = "PageHits";
    public final String METRIC_DB_HITS = "DBHits";
    public final String METRIC_REQ_QUEUED = "ReqQueued";
    public final String METRIC_REQ_RUNNING = "ReqRunning";
    public final String METRIC_REQ_TIMEDOUT = "ReqTimedOut"; 
    public final String METRIC_BYTES_IN = "BytesIn";
    public final String METRIC_BYTES_OUT = "BytesOut";
    public final String METRIC_AVG_QUEUE_TIME = "AvgQueueTime";
    public final String METRIC_AVG_REQ_TIME = "AvgReqTime"; 
    public final String METRIC_AVG_DB_TIME = "AvgDBTime"; 
    public final String METRIC_CACHE_POPS = "CachePops"; 
    /**
     * These four keys are upper case and use underscores, unlike the keys above. Code comparing
     * key strings must match them exactly as written.
     */
    public final String METRIC_PERF_MONITOR = "PERF_MONITOR";
    public final String METRIC_SIMPLE_LOAD  = "SIMPLE_LOAD";
    public final String METRIC_PREV_REQ_TIME  = "PREV_REQ_TIME";
    /**
     * The constant name says WINDOWED, but the key it holds is "AVG_REQ_TIME". That key differs
     * from METRIC_AVG_REQ_TIME ("AvgReqTime").
     */
    public final String METRIC_WINDOWED_AVG_REQ_TIME = "AVG_REQ_TIME";
    /**
     * Each request kind below has its own queued, running and timed-out keys, which sit alongside
     * the overall ReqQueued, ReqRunning and ReqTimedOut keys.
     */
    public static final String METRIC_TEMPLATE_REQ_QUEUED = "TemplateReqQueued";
    public static final String METRIC_TEMPLATE_REQ_RUNNING = "TemplateReqRunning"; 
    public static final String METRIC_TEMPLATE_REQ_TIMEDOUT = "TemplateReqTimedOut";
    public static final String METRIC_FLASH_REQ_QUEUED = "FlashReqQueued";
    public static final String METRIC_FLASH_REQ_RUNNING = "FlashReqRunning"; 
    public static final String METRIC_FLASH_REQ_TIMEDOUT = "FlashReqTimedOut";
    public static final String METRIC_CFC_REQ_QUEUED = "CfcReqQueued";
    public static final String METRIC_CFC_REQ_RUNNING = "CfcReqRunning"; 
    public static final String METRIC_CFC_REQ_TIMEDOUT = "CfcReqTimedOut";
    public static final String METRIC_WEBSERVICE_REQ_QUEUED = "WsReqQueued";
    public static final String METRIC_WEBSERVICE_REQ_RUNNING = "WsReqRunning"; 
    public static final String METRIC_WEBSERVICE_REQ_TIMEDOUT = "WsReqTimedOut";

    /**
     * Get the metric that is identified by the specified name string.
     */
    public int getMetric(String name);    

    /**
     * Set the metric. If it doesn't exist, an entry will be created
     * for it. If it does exist, its value will be overwritten.
     */
    public void updateMetric(String key, int val);

    /**
     * returns perfmon metrics which will be available via getMetric()
     */
    public Hashtable getPerfmonMetrics();

    /**
     * Returns all metrics.
     */
    public Hashtable getSnapshot();
}
