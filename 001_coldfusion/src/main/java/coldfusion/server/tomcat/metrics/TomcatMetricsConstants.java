/*
 * Names the keys under which metrics are stored and looked up; Metrics implements this interface
 * so its subclasses use them directly. MAXTHREADS equals the maxThreads attribute that
 * RuntimeHelper reads and sets on Tomcat ThreadPool MBeans.
 */
package coldfusion.server.tomcat.metrics;

public interface TomcatMetricsConstants {
	

	  public static final String MAXTHREADS = "maxThreads";
	  public static final String CURRENTTHREADCOUNT = "currentThreadCount";
	  public static final String MINSPARETHREADS = "minSpareThreads";
	  public static final String CURRENTTHREADSBUSY = "currentThreadsBusy";
	  public static final String KEEPALIVECOUNT = "keepAliveCount";
	  public static final String BYTESRECEIVED   ="bytesReceived";
	  public static final String BYTESSENT   ="bytesSent";
	  public static final String MAXTIME = "maxTime";
	  public static final String REQUESTCOUNT = "requestCount";
	  /**
	   * The timed-out request metric is kept under the key errorCount.
	   */
	  public static final String METRIC_REQ_TIMEDOUT = "errorCount";
	  public static final String PROCESSINGTIME = "processingTime";
	  public static final String ACTIVESESSIONS = "activeSessions";
	  public static final String METRICS_FREE_MEMORY = "freeMemory";
	  public static final String METRICS_TOTAL_MEMORY = "totalMemory";
	  public static final String METRIC_DB_HITS = "DBHits";
	  public static final String METRIC_AVG_DB_TIME = "AvgDBTime";



}
