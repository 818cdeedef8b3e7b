/*
 * Presents a jrunx Metrics registry through the MetricsService interface, mapping metric names to
 * Metric objects. It records database hits and request timeouts into counters it creates, and
 * turns registry snapshots into string-valued tables for the perfmon and cfstat clients. load must
 * run first to read the config map from file. start then applies the settings, builds the name
 * maps and starts the load sampler, plus the cfstat server when enabled and the perfmon client
 * when enabled on Windows. The setters change the live component and write the new value into the
 * same config map that store serializes.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.server.ConfigMap;
import coldfusion.server.Metric;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.SystemInfo;
import coldfusion.util.FastHashtable;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jrunx.metrics.Metrics;
import jrunx.scheduler.Scheduler;

public class MetricsServiceImpl extends ServiceBase
    implements MetricsService
{

    // jrun Metrics object
    private Metrics metrics;
    // metricsMap:  cf metric name to MetricsService.Metric object
    private HashMap metricsMap;
    // neoToJRun:  mapping from neo metric names to JRun metric names
    private HashMap neoToJRun;

    // internal metric indices
    private int dbHitsIndex;
    private int avgDBTimeIndex;
    private int reqTimedoutIndex;

    // average DB time kept for computation of running average
    private int avgDBTime = 0;

    // simple load metric
    private SimpleLoadMetric simpleLoad;

    private File configFile;
    private ConfigMap config;


    // cfstatServer
    private CfstatServer cfstat;

    // perffMon client
    private PerfmonClientImpl perfmon;

    // various settings
    private boolean perfmonEnabled;
    private boolean cfstatEnabled;

    public MetricsServiceImpl(File configFile, Metrics metrics,
                              Scheduler scheduler)
    {
        this.configFile = configFile;
        this.metrics = metrics;

        simpleLoad = new SimpleLoadMetric(metrics, scheduler);
        cfstat = new CfstatServer();
        perfmon = new PerfmonClientImpl(configFile);
    }

    // MetricsService implementation
    public void updateMetric(String metricName, int delta)
    {
        // DBHits always adds 1 to the hit counter whatever delta is, and folds delta into the
        // average by passing the difference between the new and the old average. Example: a stored
        // average of 100 with delta 40 passes (140/2)-100 = -30; integer division drops halves, so
        // an average of 0 with delta 7 passes 3. avgDBTime takes whatever updateMetric returns and
        // serves as the previous average on the next call.
        if (metricName.equals("DBHits")) {
            metrics.updateMetric(dbHitsIndex, 1);
            avgDBTime = metrics.updateMetric(avgDBTimeIndex,
                                             ((delta+avgDBTime) / 2) - avgDBTime);
        } else if (metricName.equals("ReqTimedOut")) {
            // Any name other than these two is ignored.
            metrics.updateMetric(reqTimedoutIndex, delta);
        }
    }

    public int getMetric(String metricName)
    {
        // metricsMap is built in start, so start must have run before this is called; an unknown
        // name gives -1.
        Metric metric = (Metric) metricsMap.get(metricName);
        if (metric == null)
            return -1;

        return metric.getMetricValue();
    }

    public Hashtable getPerfmonMetrics()
    {
        // All ten counters are read from one snapshot array, so they describe the same moment;
        // every value is stored as a string.
        Hashtable perfCounter = new FastHashtable();
        int[] snapshot;

        perfCounter.put("InstanceName", "cfserver");
        // Fixed entries, not read from the registry.
        perfCounter.put("CachePops", "-1");
        snapshot = metrics.getSnapshot();
        addPerfmonCounters(perfCounter, snapshot);

        return perfCounter;
    }

    public Hashtable getSnapshot()
    {
        // Builds the same table as getPerfmonMetrics and adds the registry's snapshot time as a
        // decimal string.
        Hashtable snapshot = getPerfmonMetrics();
        snapshot.put("SnapshotTime", Long.toString(metrics.getSnapshotTime()));
        return snapshot;
    }



    // ServiceBase method implementations
    public void start()
        throws ServiceException
    {
        try
        {
            super.start();
            // Order matters here. setSettings reads this.config, which load filled, and must run
            // before fillMetricsMap, which hands timingWindow to AvgReqTimeMetric. It must also
            // run before simpleLoad.start, so the sampler begins with the configured limits.
            config.setUnchanged();
            config.setConfigMapListener(this);
            setSettings(config);

            fillMetricsMap();

            simpleLoad.start();
            if (cfstatEnabled)
                cfstat.start();
            if (perfmonEnabled && SystemInfo.isWindows())
                perfmon.start();
        } catch (Exception ex)
        {
            // An exception that is already a ServiceException passes through unchanged; any other
            // exception is wrapped.
            if (ex instanceof ServiceException)
                throw (ServiceException) ex;
            else
                throw new ServiceException(ex);
        }
    }

    public void stop()
        throws ServiceException
    {
        // Each optional component is stopped only when its flag is set, mirroring start; the flags
        // hold the values most recently given by the setters.
        simpleLoad.stop();
        if (cfstatEnabled)
            cfstat.stop();
        if (perfmonEnabled && SystemInfo.isWindows())
            perfmon.stop();

        super.stop();
    }

    public void load()
        throws ServiceException
    {
        try
        {
            // Replaces the config map; the new settings take effect only when start or setSettings
            // next runs.
            config = (ConfigMap) deserialize(configFile);

            if (perfmonEnabled && SystemInfo.isWindows())
                perfmon.load();
        } catch (Exception ex)
        {
            throw new ServiceException(ex);
        }
    }


    public void store()
        throws ServiceException
    {
        // Marks the map unchanged after writing, so it matches the file.
        serialize(config, configFile);
        config.setUnchanged();
    }


    // Internal classes:  Metric implementations
    class DefaultNeoMetric implements Metric
    {

        private String neoName;
        private String jrunName;
        private String indexName;
        /**
         * -2 marks an index not yet resolved; the lookup is deferred to the first read, by which
         * time the metric may have been created.
         */
        private int index = -2;
        private Metrics mm;

        DefaultNeoMetric(String neoName,
                         String jrunName,
                         Metrics mm)
        {
            this.neoName = neoName;
            this.jrunName = jrunName;
            this.mm = mm;
            // Metrics created in fillMetricsMap have a null jrunName, so they are looked up under
            // neoName, the name they were created with.
            indexName = (jrunName == null ? neoName : jrunName);
        }

        public String getMetricName()
        {
            return neoName;
        }

        public int getMetricValue()
        {
            // After the first read, index keeps whatever findMetric returned and is not looked up
            // again unless that value was -2; any negative index yields -1.
            if (index == -2)
                index = mm.findMetric(indexName);
            if (index >= 0)
                return mm.getMetric(index);
            else
                return -1;
        }
    }

    class AvgReqTimeMetric implements Metric
    {

        private RequestTimingInfo timingInfo;

        public AvgReqTimeMetric(Metrics mm, int window)
        {
            // Requires the Metrics object to be a MetricsServiceAdapter, otherwise the cast
            // throws. The RequestTimingInfo it returns is the same object that setReqTimingWindow
            // updates.
            timingInfo = ((MetricsServiceAdapter) mm).getRequestTimingInfo();
            timingInfo.setReqTimingWindow(window);
        }


        public String getMetricName()
        {
            return "AVG_REQ_TIME";
        }

        public int getMetricValue()
        {
            return timingInfo.getAvgReqTime();
        }
    }

    class PrevReqTimeMetric implements Metric
    {

        private RequestTimingInfo timingInfo;

        public PrevReqTimeMetric(Metrics mm)
        {
            // Same cast requirement as AvgReqTimeMetric; reads the previous request time from the
            // shared timing info.
            timingInfo = ((MetricsServiceAdapter) mm).getRequestTimingInfo();
        }


        public String getMetricName()
        {
            return "PREV_REQ_TIME";
        }

        public int getMetricValue()
        {
            return timingInfo.getPrevReqTime();
        }
    }


    // end of inner classes

    private void fillMetricsMap()
    {
        // NEO to JRun Map Fill-up
        neoToJRun = new HashMap();
        // Used only by getMetricFromSnapshot to turn a service name into a registry name; names
        // not listed here are looked up unchanged.
        neoToJRun.put("ReqQueued", "delayTh");
        neoToJRun.put("ReqRunning", "busyTh");
        neoToJRun.put("BytesIn", "bytesIn");
        neoToJRun.put("BytesOut", "bytesOut");
        neoToJRun.put("PageHits", "handledRq");

        // init the metric table
        metricsMap = new HashMap();

        // NEO internal metrics
        metricsMap.put(simpleLoad.getMetricName(), simpleLoad);

        metricsMap.put("PageHits",
                       new DefaultNeoMetric("PageHits", "handledRq", metrics));

        metricsMap.put("ReqQueued",
                       new DefaultNeoMetric("ReqQueued", "delayTh", metrics));
        metricsMap.put("ReqRunning",
                       new DefaultNeoMetric("ReqRunning", "busyTh", metrics));


        // Create new metrics
        reqTimedoutIndex = metrics.createMetric("ReqTimedOut");
        // updateMetric writes to the index returned by createMetric just above, and this map entry
        // reads the same counter back by name.
        metricsMap.put("ReqTimedOut",
                       new DefaultNeoMetric("ReqTimedOut", null, metrics));
        // Creates the DBHits counter that updateMetric increments by one per call.
        dbHitsIndex = metrics.createMetric("DBHits");
        metricsMap.put("DBHits",
                       new DefaultNeoMetric("DBHits", null, metrics));


        metricsMap.put("BytesIn",
            new DefaultNeoMetric("BytesIn", "bytesIn", metrics));
        metricsMap.put("BytesOut",
            new DefaultNeoMetric("BytesOut", "bytesOut", metrics));

        // AvgQueueTime and AvgReqTime are not created here, so they resolve only if the registry
        // already holds metrics under these names.
        metricsMap.put("AvgQueueTime",
            new DefaultNeoMetric("AvgQueueTime", null, metrics));
        metricsMap.put("AvgReqTime",
            new DefaultNeoMetric("AvgReqTime", null, metrics));

        // Creates the counter whose value updateMetric keeps as the running database-time average.
        avgDBTimeIndex = metrics.createMetric("AvgDBTime");
        metricsMap.put("AvgDBTime",
            new DefaultNeoMetric("AvgDBTime", null, metrics));

        // This entry is replaced a few lines below, so PREV_REQ_TIME ends up mapped to
        // PrevReqTimeMetric.
        metricsMap.put("PREV_REQ_TIME",
            new DefaultNeoMetric("PREV_REQ_TIME", null, metrics));

        //replace the metric with our extended class
        metricsMap.put("AVG_REQ_TIME", new AvgReqTimeMetric(metrics, timingWindow));
        // AVG_REQ_TIME and PREV_REQ_TIME read the adapter's timing info, which is separate from
        // the AvgReqTime registry counter.
        metricsMap.put("PREV_REQ_TIME", new PrevReqTimeMetric(metrics));
    }

    private String getMetricFromSnapshot(String metric, int[] snapshot)
    {
        // Example: PageHits maps to handledRq, whose registry index selects the value in snapshot,
        // while DBHits has no mapping and is looked up as DBHits. The name must be registered,
        // since its index is used directly as an array position.
        String metricName;
        // lookup the metric name
        metricName = neoToJRun.containsKey(metric) ? neoToJRun.get(metric).toString() : metric;
        // find the metric's index in the snapshot array
        return Integer.toString(snapshot[metrics.findMetric(metricName)]);
    }

    private void addPerfmonCounters(Hashtable container, int[] snapshot)
    {
        // Every counter goes through the same name translation; these ten keys are the ones
        // PerfmonClientImpl.run parses back into numbers.
        container.put("PageHits", getMetricFromSnapshot("PageHits", snapshot));
        container.put("ReqQueued", getMetricFromSnapshot("ReqQueued", snapshot));
        container.put("DBHits", getMetricFromSnapshot("DBHits", snapshot));
        container.put("ReqRunning", getMetricFromSnapshot("ReqRunning", snapshot));
        container.put("ReqTimedOut",
        getMetricFromSnapshot("ReqTimedOut", snapshot));
        container.put("BytesIn", getMetricFromSnapshot("BytesIn", snapshot));
        container.put("BytesOut", getMetricFromSnapshot("BytesOut", snapshot));
        container.put("AvgQueueTime",
        getMetricFromSnapshot("AvgQueueTime", snapshot));
        container.put("AvgDBTime", getMetricFromSnapshot("AvgDBTime", snapshot));
        container.put("AvgReqTime", getMetricFromSnapshot("AvgReqTime", snapshot));
    }

    /**
     * Set from the config in setSettings and read by fillMetricsMap when it builds
     * AvgReqTimeMetric.
     */
    private int timingWindow;
    public void setSettings(Map settings)
    {
        // Reads this.config rather than the settings argument. It calls toString on each value, so
        // both the string form read from the file and the Integer objects the setters store will
        // parse; a missing key throws.
        cfstatEnabled = Boolean.valueOf(config.get("cfstat").toString()).booleanValue();
        perfmonEnabled = Boolean.valueOf(config.get("cfperfmon").toString()).booleanValue();
        timingWindow = Integer.parseInt(config.get("reqTimingWindow").toString());
        // These fields keep the raw values while SimpleLoadMetric clamps its own copies, so a
        // sampleSize of 0 reads back as 0 here while the sampler uses 1.
        simpleLoad.setMaxRequests(maxRequests = Integer.parseInt(config.get("simpleLoad.maxRequests").toString()));
        simpleLoad.setSampleRate(sampleRate = Integer.parseInt(config.get("simpleLoad.sampleRate").toString()));
        simpleLoad.setSampleSize(sampleSize = Integer.parseInt(config.get("simpleLoad.sampleSize").toString()));
        simpleLoad.setConstLoad(constLoad = Integer.parseInt(config.get("simpleLoad.constLoad").toString()));
    }

    public Map getSettings()
    {
        /*
        NOTE:  this is specifically NOT a COPY of this map!
        We want callers to be able to change this map directly
        without passing it back in to setSettings.
        */
        return config;
    }

    // various settings
    private int maxRequests;
    private int sampleRate;
    private int sampleSize;
    private int constLoad;

    public void setPerfmonEnabled(boolean enable) {
        try{
            boolean isBill = SystemInfo.isWindows();
            // Acts only on Windows and only on an actual change of state; the config entry is
            // written before starting and after stopping.
            if (!perfmonEnabled && enable && isBill) {
                config.put("cfperfmon", "true");
                perfmon.start();
            }
            else if (perfmonEnabled && !enable && isBill) {
                perfmon.stop();
                config.put("cfperfmon", "false");
            }
        }catch(Exception ex) {info(ex.getMessage());}
        // The flag takes the requested value even when starting or stopping threw, since the
        // exception is only logged.
        perfmonEnabled = enable;
    }

    // various settings
    public void setCfstatEnabled(boolean enable) {
        try{
            // Enabling starts the CfstatServer thread; disabling uses stopServer, which sets its
            // stop flag and closes its socket.
            if (!cfstatEnabled && enable) {
                config.put("cfstat", "true");
                cfstat.start();
            }
            else if (cfstatEnabled && !enable) {
                cfstat.stopServer();
                config.put("cfstat", "false");
            }
        }catch(Exception ex) {info(ex.getMessage());}
        cfstatEnabled = enable;
    }

    public void setMaxRequests(int maxReq) {
        maxRequests = maxReq;
        simpleLoad.setMaxRequests(maxReq);
        // Stored as an Integer; setSettings reads it back through toString.
        config.put("simpleLoad.maxRequests", new Integer(maxReq));
    }

    public void setReqTimingWindow(int seconds) {
        timingWindow = seconds;
        // Uses the same cast and the same shared timing info as AvgReqTimeMetric, so the new
        // window applies to the AVG_REQ_TIME metric at once.
        RequestTimingInfo info = ((MetricsServiceAdapter) metrics).getRequestTimingInfo();
        info.setReqTimingWindow(seconds);
        config.put("reqTimingWindow", new Integer(seconds));
    }

    public void setSampleSize(int size) {
        sampleSize = size;
        simpleLoad.setSampleSize(size);
        config.put("simpleLoad.sampleSize", new Integer(size));
    }

    public void setSampleRate(int rate) {
        sampleRate = rate;
        simpleLoad.setSampleRate(rate);
        config.put("simpleLoad.sampleRate", new Integer(rate));
    }

    public boolean getPerfmonEnabled() {
        return perfmonEnabled;
    }

    public boolean getCfstatEnabled() {
        return cfstatEnabled;
    }

    public int getReqTimingWindow()  {
        return timingWindow;
    }

    public int getMaxRequests() {
        // These getters return the values last set, before any clamping in SimpleLoadMetric.
        return maxRequests;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleSize()  {
        return sampleSize;
    }


}
