/*
 * Reads the metrics settings from a serialized config file and uses them to run the metric
 * helpers: a load sampler, the cfstat socket server, a Windows perfmon client and a Tomcat metrics
 * publisher. load() must run before start(), because start() and every setter use the config map.
 * start() reads the settings, initialises the TomcatMetrics connector, and only then builds the
 * name-to-Metric table that getMetric reads. getSnapshot and getPerfmonMetrics take a resetting
 * snapshot from TomcatMetrics and turn it into string counters. That step translates ColdFusion
 * metric names to Tomcat keys, and in non-standard editions it adds the servlets' queue counts.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.CfmServlet;
import coldfusion.filter.FlashRequestControlFilter;
import coldfusion.server.ConfigMap;
import coldfusion.server.Metric;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.server.tomcat.metrics.Metrics;
import coldfusion.server.tomcat.metrics.RequestTimingInfo;
import coldfusion.server.tomcat.metrics.TomcatMetrics;
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.xml.rpc.CFCServlet;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Setters change the in-memory field, the matching helper and the config map together; store()
 * must be called to write the map to disk.
 */
public class MetricsServiceImpl extends ServiceBase implements MetricsService {
	/**
	 * Source of the counters, request timing and snapshots; the SimpleLoadMetric built in the
	 * constructor reads the same object.
	 */
	private TomcatMetrics metrics;

	/**
	 * Filled only by fillMetricsMap during start(), so calling getMetric before start() throws
	 * NullPointerException.
	 */
	private HashMap metricsMap;

	/**
	 * Built in fillMetricsMap; names missing from it are looked up in a snapshot unchanged.
	 */
	private HashMap<String, String> cfToTomcat;

	private int dbHitsIndex;

	private int avgDBTimeIndex;

	private int reqTimedoutIndex;

	/**
	 * Local copy of the running database-time average, kept equal to what updateMetric has added
	 * to the AvgDBTime counter since the last snapshot.
	 */
	private int avgDBTime = 0;

	private SimpleLoadMetric simpleLoad;

	/**
	 * Read by load() and written by the store methods.
	 */
	private File configFile;

	/**
	 * Null until load() runs.
	 */
	private ConfigMap config;

	// standard cf server settings for metrics
	private int timingWindow;

	/**
	 * This field and the other simpleLoad fields below cache config values that setSettings also
	 * pushes into simpleLoad.
	 */
	private int sampleRate;

	private int sampleSize;

	private int constLoad;

	private int maxRequests;

	// CfStat Server
	private CfstatServer cfstat;

	// Windows perfmon client
	private PerfmonClientImpl perfmon;
	
	//Tomcat Metrics
	private TomcatMetricsImpl tomcatmetrics;

	// State Vars
	private boolean perfmonEnabled;
	
	/**
	 * Changes only when the config has a cfmetrics entry, so without one the Tomcat metrics
	 * publisher stays off.
	 */
	private boolean metricsEnabled = false;

	private boolean cfstatEnabled;

	/**
	 * Stays 0 when the config has no cfstatport; CfstatServer.setCfstatport ignores 0, so the
	 * server then keeps its own default port.
	 */
	private int cfstatport;
	
	/**
	 * Replaced by the cfstatHost config entry when one exists.
	 */
	private String cfstatHost = "127.0.0.1";

	private int cfconnectorPort;

	/**
	 * Builds the helpers but starts none of them; start() does that once the config is loaded.
	 */
	public MetricsServiceImpl(File configFile, TomcatMetrics metrics) throws Exception {
		this.configFile = configFile;
		this.metrics = metrics;
		simpleLoad = new SimpleLoadMetric(metrics);
		cfstat = new CfstatServer();
		perfmon = new PerfmonClientImpl(configFile);
		tomcatmetrics = new TomcatMetricsImpl(configFile);
	}

	/**
	 * updates the DBHits and AvgDBTime metrics, or the errorCount metric
	 * 
	 * @param metricName -
	 *            metric name DBHits or errorCount
	 * @param delta -
	 *            for DBHits, the time passed; for errorCount, the increment
	 */
	public void updateMetric(String metricName, int delta) {
		// Each call counts one database hit, whatever delta is; delta is used only for the time
		// average.
		if (metricName.equals("DBHits")) {
			metrics.updateMetric("DBHits", 1);
			// Only half of the difference between the new time and the current average is added,
			// so the average moves halfway toward each sample. For example, avgDBTime 0 and delta
			// 100 gives an increment of 50. avgDBTime then takes the new average.
			final int dbTimeIncrement = (delta + avgDBTime) / 2 - avgDBTime;
			metrics.updateMetric("AvgDBTime",
					dbTimeIncrement);
			avgDBTime += dbTimeIncrement;
		} else if (metricName.equals("errorCount")) {
			// Any other metric name is ignored.
			metrics.updateMetric("errorCount", delta);
		}
	}

	/**
	 * @return an Object containing the metric value
	 * @param metricName
	 */
	public Object getMetric(String metricName) {
		// Metric entries are unwrapped to their current value; any other entry is returned as
		// stored, and a missing name gives null.
		final Object o = metricsMap.get(metricName);
		if (o instanceof Metric) {
			return ((Metric) o).getMetricValue();
		}
		return metricsMap.get(metricName);
	}

	public Hashtable getPerfmonMetrics() {
		// Keys are matched without regard to case; InstanceName and CachePops are fixed values
		// added before the snapshot counters.
		final Hashtable perfCounter = new CaseInsensitiveHashtable();
		perfCounter.put("InstanceName", "cfserver");
		perfCounter.put("CachePops", "-1");
		final Map<String, Object> snapshot = metrics.getSnapshot(true);
		// The snapshot reset the AvgDBTime counter to 0, so the running average starts again too.
		avgDBTime = 0;

		addPerfmonCounters(perfCounter, snapshot);
		return perfCounter;
	}

	/*
	 * Method to return a snapshot of various metrics from Tomcat, stamped
	 * with the snapshot time.
	 */
	public Hashtable getSnapshot() {
		// Returns the perfmon table with a SnapshotTime entry added as a decimal string, so each
		// call also resets the snapshot counters.
		final Hashtable snapshot = getPerfmonMetrics();
		snapshot.put("SnapshotTime", Long.toString(metrics.getSnapshotTime()));
		return snapshot;
	}

	public void start() throws ServiceException {
		// setup threads
		try {
			// The base service starts first; the config loaded by load() is then marked clean, and
			// this service listens for its changes.
			super.start();
			config.setUnchanged();
			config.setConfigMapListener(this);
			// Must come before the connector and the metrics map, which use cfconnectorPort and
			// timingWindow read here.
			setSettings(config);

			// Start the connector
			this.metrics.setPort(this.cfconnectorPort);
			// The port has to be set before init().
			this.metrics.init();

			// Needs init() first because it calls createMetric on the connector.
			this.fillMetricsMap();
			this.simpleLoad.start();

			// cfstat server thread
			if (cfstatEnabled) {
				this.cfstat.setCfstatport(this.cfstatport);
				this.cfstat.setCfstatInetAddr(this.cfstatHost);
				// A Java thread can be started only once. This check skips the call when the
				// cfstat thread is running or has finished.
				if (!this.cfstat.getState().name().equals("RUNNABLE") && !this.cfstat.getState().name().equals("TERMINATED")) { 
					this.cfstat.start();
				}
			}

			// perfmon thread if on Windows
			if (perfmonEnabled && SystemInfo.isWindows()) {
				this.perfmon.start();
			}
			
			// Tomcat metrics only if enabled in the settings
			if(this.metricsEnabled) {
				tomcatmetrics.start(metrics);
			}

		} catch (Exception ex) {
			// ServiceExceptions pass through unchanged; anything else, including an
			// UnknownHostException from the cfstat host, is wrapped.
			if (ex instanceof ServiceException) {
				throw (ServiceException) ex;
			}
			throw new ServiceException(ex);
		}
	}

	/**
	 * Stops the helpers in the order start() began them, each under the same condition, then stops
	 * the base service.
	 */
	public void stop() throws ServiceException {
		// stop threads and timers

		// stop the simpleLoad Server
		this.simpleLoad.stop();

		// stop the cfstat Server
		if (cfstatEnabled)
			this.cfstat.stop();

		// stop the perfmon thread if on Windows
		if (perfmonEnabled && SystemInfo.isWindows()) {
			// Here the cfstat thread is stopped through Thread.stop, while setCfstatEnabled(false)
			// uses stopServer, which sets the stop flag and closes the listening socket.
			this.perfmon.stop();
		}
		
		if(this.metricsEnabled)
			this.tomcatmetrics.stop();

		super.stop();
	}

	/**
	 * The perfmon and Tomcat reloads depend on flags that setSettings sets during start(), so on
	 * the first load, before start(), both are skipped.
	 */
	public void load() throws ServiceException {
		// reload configs
		try {
			// Any failure to read or cast the file becomes a ServiceException.
			this.config = (ConfigMap) deserialize(configFile);

			// update perfmon with loaded config
			if (this.perfmonEnabled && SystemInfo.isWindows()) {
				this.perfmon.load();
			}
			if(this.metricsEnabled) {
				tomcatmetrics.load();
			}
		} catch (Exception ex) {
			throw new ServiceException(ex);
		}
	}

	/**
	 * Writes the whole map, then marks it clean so it is not seen as changed.
	 */
	public void store() throws ServiceException {
		serialize(config, configFile);
		config.setUnchanged();
	}

	public void store(boolean broadcast) throws ServiceException {
		// Broadcasts, or not, without naming a changed key.
		store(null, null, null, broadcast);
	}

	public void store(Object key, Object value, Object oldValue)
			throws ServiceException {
		// Broadcasting is on by default.
		store(key, value, oldValue, true);
	}

	public void store(Object key, Object value, Object oldValue,
			boolean broadCast) throws ServiceException {
		serialize(config, configFile, broadCast, key, value, oldValue);
		config.setUnchanged();
	}

	/**
	 * Reads its value live from the connector's metrics map on each call, using the Tomcat key
	 * when one is given and the ColdFusion name otherwise.
	 */
	class DefaultNeoMetric implements Metric {
		private String neoName;

		private String tcName;

		private String indexName;

		private int index = -2;

		private Metrics mm;

		DefaultNeoMetric(String neoName, String jrunName, Metrics mm) {
			this.neoName = neoName;
			this.tcName = jrunName;
			this.mm = mm;
			// For example, PageHits is read under requestCount, while errorCount and DBHits are
			// read under their own names.
			this.indexName = (jrunName == null) ? neoName : jrunName;
		}

		public String getMetricName() {
			return this.neoName;
		}

		public Object getMetricValue() {
			return this.mm.getMetrics().get(this.indexName);
		}
	}

	// AVG_REQ_TIME and PREV_REQ_TIME read from the request timing info
	class AvgReqTimeMetric implements Metric {
		/**
		 * Takes the timing info from the connector and sets its averaging window as a side effect
		 * of construction.
		 */
		private RequestTimingInfo timingInfo;

		public AvgReqTimeMetric(TomcatMetrics mm, int window) {
			timingInfo = mm.getRequestTimingInfo();
			timingInfo.setReqTimingWindow(window);
		}

		public String getMetricName() {
			return "AVG_REQ_TIME";
		}

		public Object getMetricValue() {
			return timingInfo.getAvgReqTime();
		}
	}

	class PrevReqTimeMetric implements Metric {
		private RequestTimingInfo timingInfo;

		public PrevReqTimeMetric(TomcatMetrics mm) {
			this.timingInfo = mm.getRequestTimingInfo();
		}

		public String getMetricName() {
			return "PREV_REQ_TIME";
		}

		public Object getMetricValue() {
			// The value is cast to int before it is boxed.
			return (int) timingInfo.getPrevReqTime();
		}
	}

	// to create the metrics map
	private void fillMetricsMap() {
		// Used by getMetricFromSnapshot; ReqQueued maps to the total thread count and ReqRunning
		// to the busy thread count.
		cfToTomcat = new HashMap();
		cfToTomcat.put("ReqQueued", "currentThreadCount"); 
		cfToTomcat.put("ReqRunning", "currentThreadsBusy");
		cfToTomcat.put("BytesIn", "bytesReceived");
		cfToTomcat.put("BytesOut", "bytesSent");
		cfToTomcat.put("PageHits", "requestCount");

		this.metricsMap = new HashMap();

		// The load sampler is stored under whatever name it reports.
		this.metricsMap.put(this.simpleLoad.getMetricName(),
				this.simpleLoad);

		this.metricsMap.put("PageHits", new DefaultNeoMetric(
				"PageHits", "requestCount", this.metrics));
		this.metricsMap.put("ReqQueued", new DefaultNeoMetric(
				"ReqQueued", "currentThreadCount", this.metrics));
		this.metricsMap.put("ReqRunning", new DefaultNeoMetric(
				"ReqRunning", "currentThreadsBusy", this.metrics));
		// errorCount, DBHits and AvgDBTime are created on the connector here, because updateMetric
		// adds to these three counters.
		this.metrics.createMetric("errorCount");
		this.metricsMap.put("errorCount", new DefaultNeoMetric(
				"errorCount", null, this.metrics));
		this.metrics.createMetric("DBHits");
		this.metricsMap.put("DBHits", new DefaultNeoMetric(
				"DBHits", null, this.metrics));
		this.metricsMap.put("BytesIn", new DefaultNeoMetric(
				"BytesIn", "bytesReceived", this.metrics));
		this.metricsMap.put("BytesOut", new DefaultNeoMetric(
				"BytesOut", "bytesSent", this.metrics));

		this.metricsMap.put("AvgQueueTime", new DefaultNeoMetric(
				"AvgQueueTime", null, this.metrics));
		this.metricsMap.put("AvgReqTime", new DefaultNeoMetric(
				"AvgReqTime", null, this.metrics));
		this.metrics.createMetric("AvgDBTime");
		this.metricsMap.put("AvgDBTime", new DefaultNeoMetric(
				"AvgDBTime", null, this.metrics));
		this.metricsMap.put("PREV_REQ_TIME", new DefaultNeoMetric(
				"PREV_REQ_TIME", null, this.metrics));

		// Uses the timingWindow that setSettings read.
		this.metricsMap.put("AVG_REQ_TIME", new AvgReqTimeMetric(
				this.metrics, timingWindow));
		// Replaces the DefaultNeoMetric stored under the same key above, so PREV_REQ_TIME is read
		// from the request timing info.
		this.metricsMap.put("PREV_REQ_TIME", new PrevReqTimeMetric(
				this.metrics));

	}

	//Private method to handle odd metric names cf <-> tomcat naming
	private String getMetricFromSnapshot(String metric, Map<String, Object> snapshot) {
		// For example, BytesIn is looked up as bytesReceived, while minSpareThreads is not in the
		// table and is looked up as given.
		String metricName = cfToTomcat.containsKey(metric) ? cfToTomcat.get(metric).toString() : metric;
		
		Object value = snapshot.get(metricName);
		// A missing key gives "0", so the parseInt calls on these results do not fail on a missing
		// key.
		if(value == null){
			return "0";
		}
		else if (value instanceof Integer) {
			return Integer.toString(((Integer)value).intValue());
		} else if (value instanceof Long) {
			return Long.toString(((Long)value).longValue());		
		} else {
			// Any other type is cast to String, so a value of another class throws
			// ClassCastException.
			return (String) value;
		}
	}
	
	private void addPerfmonCounters(Hashtable container, Map<String, Object> snapshot) {
		container.put("PageHits", getMetricFromSnapshot("PageHits",
				snapshot));

		container.put("DBHits", getMetricFromSnapshot("DBHits",
				snapshot));

		container.put("BytesIn", getMetricFromSnapshot("BytesIn",
				snapshot));
		container.put("BytesOut", getMetricFromSnapshot("BytesOut",
				snapshot));

		container.put("AvgQueueTime", getMetricFromSnapshot("AvgQueueTime",
				snapshot));
		container.put("AvgDBTime", getMetricFromSnapshot("AvgDBTime",
				snapshot));
		container.put("AvgReqTime", getMetricFromSnapshot("AvgReqTime",
				snapshot));

		// Standard licences report Tomcat's figures directly; other editions combine them with the
		// servlets' own request counts.
		if (ServiceFactory.getLicenseService().isStandard()) {
			container.put("ReqQueued", getMetricFromSnapshot("ReqQueued",
					snapshot));
			container.put("ReqRunning", getMetricFromSnapshot("ReqRunning",
					snapshot));
			container.put("errorCount", getMetricFromSnapshot("errorCount",
					snapshot));
		} else {
			// add the queued requests of the template and CFC/web service
			// servlets to tomcat's figures to give queued & running totals

			CfmServlet.waitTillServletInitialized();
			CfmServlet cfmServlet = CfmServlet.getCfmServlet();
			int requestsQueued = cfmServlet.getRequestsQueued();

			container.put("TemplateReqRunning", Integer.toString(cfmServlet
					.getRequestsRunning()));
			container.put("TemplateReqQueued", Integer
					.toString(requestsQueued));
			container.put("TemplateReqTimedOut", Integer
					.toString(cfmServlet.getRequestsTimedout()));

			// Flash remoting requests, 0 while no Flash request filter runs
			FlashRequestControlFilter flash = FlashRequestControlFilter.getFlashRequestControlFilter();
			container.put("FlashReqRunning", Integer.toString(flash == null ? 0 : flash.getRequestsRunning()));
			container.put("FlashReqQueued", Integer.toString(flash == null ? 0 : flash.getRequestsQueued()));
			container.put("FlashReqTimedOut", Integer.toString(flash == null ? 0 : flash.getRequestsTimedout()));

			CFCServlet.waitTillServletInitialized();
			CFCServlet cfcServlet = CFCServlet.getCFCServlet();
			int cfcQueued = cfcServlet.getCFCRequestsQueued();
			container.put("CfcReqRunning", Integer.toString(cfcServlet
					.getCFCRequestsRunning()));
			container.put("CfcReqQueued", Integer.toString(cfcQueued));
			container.put("CfcReqTimedOut", Integer.toString(cfcServlet
					.getCFCRequestsTimedout()));
			
			int webServiceQueued = cfcServlet.getWebServiceRequestsQueued();
			container.put("WsReqRunning", Integer.toString(cfcServlet
					.getWebServiceRequestsRunning()));
			container.put("WsReqQueued", Integer.toString(webServiceQueued));
			container.put("WsReqTimedOut", Integer.toString(cfcServlet
					.getWebServiceRequestsTimedout()));

			// tomcat's idle threads count as queued only when the total
			// thread count is above minSpareThreads
			
			int tomcatTotalThreadCount = Integer.parseInt(getMetricFromSnapshot("currentThreadCount", snapshot));
			int tomcatBusyThreads = Integer.parseInt(getMetricFromSnapshot("currentThreadsBusy", snapshot));
			int minSpareThreads = Integer.parseInt(getMetricFromSnapshot("minSpareThreads", snapshot));

			// idle threads
			int tomcatSpareThreads = tomcatTotalThreadCount - tomcatBusyThreads; 
			// Example: 12 threads with 4 busy and minSpareThreads 10 gives 8 queued; with 10 or
			// fewer threads in total it gives 0.
			int tomcatQueued = 0;
			if (tomcatTotalThreadCount <= minSpareThreads)
				tomcatQueued = 0;
			else
				tomcatQueued = tomcatSpareThreads;
			

			// Adds the idle Tomcat threads to the queued template, web service and CFC requests.
			int totalQueued = tomcatQueued + requestsQueued + webServiceQueued + cfcQueued; 
			container.put("ReqQueued", Integer.toString(totalQueued));

			// get the running threads by subtracting
			// cf queued requests from tomcat's busy threads
			int totalRunning = tomcatBusyThreads
					- (requestsQueued + webServiceQueued + cfcQueued);
			// Example: 3 busy threads and 5 ColdFusion requests queued gives -2, which is raised
			// to 0.
			if (totalRunning < 0)
				totalRunning = 0;
			container.put("ReqRunning", Integer.toString(totalRunning));
			container.put("errorCount", getMetricFromSnapshot("errorCount",
					snapshot));
		}
	}

	// Setters and Getters
	public void setSettings(Map settings) {
		// Reads from the config field, not from the settings argument; start() passes config
		// itself.
		if (config.get("cfstatport") != null)
			cfstatport = Integer.parseInt(config.get("cfstatport").toString());
		if (config.get("cfstatHost") != null)
			cfstatHost = config.get("cfstatHost").toString();
		if (config.get("cfconnectorport") != null)
			cfconnectorPort = Integer.parseInt(config.get("cfconnectorport").toString());

		// The cfstat, cfperfmon, reqTimingWindow and four simpleLoad entries must be present; a
		// missing one throws NullPointerException, and a number that does not parse throws
		// NumberFormatException.
		cfstatEnabled = Boolean.valueOf(config.get("cfstat").toString())
				.booleanValue();
		perfmonEnabled = Boolean.valueOf(config.get("cfperfmon").toString())
				.booleanValue();
		// Unlike cfstat and cfperfmon, a missing cfmetrics entry keeps the current value.
		Object cfmet = config.get("cfmetrics");
		if (cfmet != null)
			metricsEnabled = Boolean.valueOf(cfmet.toString())
			.booleanValue();
		timingWindow = Integer.parseInt(config.get("reqTimingWindow").toString());
		maxRequests = Integer.parseInt(config.get("simpleLoad.maxRequests")
				.toString());
		simpleLoad.setMaxRequests(maxRequests);
		sampleRate = Integer.parseInt(config.get("simpleLoad.sampleRate")
				.toString());
		simpleLoad.setSampleRate(sampleRate);
		sampleSize = Integer.parseInt(config.get("simpleLoad.sampleSize")
				.toString());
		simpleLoad.setSampleSize(sampleSize);
		constLoad = Integer.parseInt(config.get("simpleLoad.constLoad")
				.toString());
		simpleLoad.setConstLoad(constLoad);
	}

	public Map getSettings() {
		return config;
	}

	public void setMetricsFrequency(int val) {
		try {
			// Only positive values are stored; when metrics are on, the publisher is restarted so
			// the new frequency takes effect, and values of 0 or less are ignored.
			if (metricsEnabled == false && val > 0) {
				config.put("cfmetrics.pullfreq", new Integer(val));
			} else if (metricsEnabled == true && val > 0) {
				config.put("cfmetrics.pullfreq", new Integer(val));
				tomcatmetrics.stop();
				tomcatmetrics.start(metrics);
			}
		} catch (Exception ex) {
			info(ex.getMessage());
		}
		return;
	}

	public int getMetricsFrequency() {
		
		if(config.get("cfmetrics.pullfreq") != null) {
			// Parsing as a double accepts stored integers and strings such as "30.0"; "30.5" gives
			// 30.
			return (int) (Double.parseDouble(config.get("cfmetrics.pullfreq").toString()));
		}
		else
		{
			return 0;
		}
	}

	public void setMetricsEnabled(boolean enable) {
		try {
			// Acts only when the state changes; the flag takes the new value even if starting or
			// stopping threw, and the error is only logged.
			if (metricsEnabled == false && enable == true) {
				
				config.put("cfmetrics", "true");
				tomcatmetrics.start(metrics);
			} else if (metricsEnabled == true && enable == false) {
				tomcatmetrics.stop();
				config.put("cfmetrics", "false");
			}
		} catch (Exception ex) {
			info(ex.getMessage());
		}
		metricsEnabled = enable;
	}

	public void setPerfmonEnabled(boolean enable) {
		try {
			// On other systems only the flag and none of the config change.
			boolean isBill = SystemInfo.isWindows();

			if (perfmonEnabled == false && enable == true && isBill) {
				config.put("cfperfmon", "true");
				perfmon.start();
			} else if (perfmonEnabled == true && enable == false && isBill) {
				perfmon.stop();
				config.put("cfperfmon", "false");
			}
		} catch (Exception ex) {
			info(ex.getMessage());
		}
		perfmonEnabled = enable;
	}

	public void setCfstatEnabled(boolean enable) {
		try {
			// Enabling calls cfstat.start(), which resets the handler list and starts the thread;
			// any exception from it is logged and the flag still becomes true.
			if (cfstatEnabled == false && enable == true) {
				config.put("cfstat", "true");
				cfstat.start();
			} else if (cfstatEnabled == true && enable == false) {
				cfstat.stopServer();
				config.put("cfstat", "false");
			}
		} catch (Exception ex) {
			info(ex.getMessage());
		}
		cfstatEnabled = enable;
	}

	/**
	 * Sets the port in the field, the server and the config, where it is stored as a string; 0
	 * reaches the config but the server keeps its previous port.
	 */
	public void setCfstatport(int cfstatport) {
		this.cfstatport = cfstatport;
		cfstat.setCfstatport(cfstatport);
		config.put("cfstatport", Integer.toString(cfstatport));
	}

	/**
	 * The host is saved before it is resolved, so an unknown host is still written to config while
	 * CfstatServer falls back to the local host and the UnknownHostException reaches the caller.
	 */
	public boolean setCfstatHost(String host) throws UnknownHostException {
		this.cfstatHost = host;
		config.put("cfstatHost", host);
		// True only when the resolved address differs from the one already held.
		return cfstat.setCfstatInetAddr(host);
	}

	public String getCfstatHost() {
		return this.cfstatHost;
	}

	/**
	 * The connector gets this port only at the next start(), where metrics.setPort is called.
	 */
	public void setCFConnectorPort(int cfport) {
		this.cfconnectorPort = cfport;
		config.put("cfconnectorport", Integer.toString(cfport));
	}

	public void setMaxRequests(int maxReq) {
		this.maxRequests = maxReq;
		simpleLoad.setMaxRequests(maxReq);
		// Stored as an Integer; setSettings calls toString on each entry before parsing, so both
		// Integer and string entries are accepted.
		config.put("simpleLoad.maxRequests", new Integer(maxReq));
	}

	public void setReqTimingWindow(int seconds) {
		this.timingWindow = seconds;
		final RequestTimingInfo info = metrics.getRequestTimingInfo();
		// The new window reaches the connector's timing info at once, not only at the next start.
		info.setReqTimingWindow(seconds);
		config.put("reqTimingWindow", new Integer(seconds));
	}

	public void setSampleSize(int size) {
		sampleSize = size;
		simpleLoad.setSampleSize(size);
		// Passed to the load sampler at once as well as to the config.
		config.put("simpleLoad.sampleSize", new Integer(size));
	}

	public void setSampleRate(int rate) {
		this.sampleRate = rate;
		simpleLoad.setSampleRate(rate);
		config.put("simpleLoad.sampleRate", new Integer(rate));
	}

	public boolean getPerfmonEnabled() {
		return this.perfmonEnabled;
	}

	public boolean getMetricsEnabled() {
		return this.metricsEnabled;
	}

	public boolean getCfstatEnabled() {
		return this.cfstatEnabled;
	}

	public int getCFConnectorPort() {
		return this.cfconnectorPort;
	}

	public int getReqTimingWindow() {
		return timingWindow;
	}

	public int getMaxRequests() {
		return this.maxRequests;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSampleSize() {
		return sampleSize;
	}
}
