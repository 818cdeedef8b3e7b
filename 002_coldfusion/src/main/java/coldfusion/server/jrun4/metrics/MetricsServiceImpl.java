/*
 * Gathers server metrics from a Metrics registry and exposes them by name, as string-valued
 * perfmon counters and as timestamped snapshots. It also runs up to three helpers: a load sampler,
 * a cfstat server and, on Windows only, a perfmon client. load() deserializes the ConfigMap from
 * the config file. start() then applies its settings, registers the locally kept counters with
 * createMetric and builds the name-to-Metric map, so load() must come before start(). getMetric,
 * updateMetric and the perfmon counters depend on the map and indexes that start() fills. Each
 * setter changes live helper state and writes the new value back into the config map, which
 * store() persists.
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
import coldfusion.util.CaseInsensitiveHashtable;
import coldfusion.xml.rpc.CFCServlet;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jrunx.metrics.Metrics;
import jrunx.scheduler.Scheduler;

public class MetricsServiceImpl extends ServiceBase implements MetricsService {
    
    private Metrics metrics;
    /**
     * neoToJRun maps the names used in this class to the registry names that hold the same
     * counter. metricsMap maps each public name to the Metric object that getMetric reads.
     */
    private HashMap metricsMap, neoToJRun;
    /**
     * Registry indexes returned by createMetric in fillMetricsMap; until start() has run they stay
     * 0.
     */
    private int dbHitsIndex, avgDBTimeIndex;
    private int reqTimedoutIndex;
    /**
     * Running DB-time average, refreshed from the return value of each AvgDBTime update.
     */
    private int avgDBTime = 0;
    private SimpleLoadMetric simpleLoad;
    private File configFile;
    private ConfigMap config;
    private int timingWindow, sampleRate, sampleSize, constLoad, maxRequests;
    private CfstatServer cfstat;
    private PerfmonClientImpl perfmon;
    private boolean perfmonEnabled, cfstatEnabled;
    private int cfstatport;
    
    /**
     * Only wires up the helpers; no settings are read until load() and start().
     */
    public MetricsServiceImpl(File f, Metrics m, Scheduler s) { 
        configFile = f;
        metrics = m; 
        simpleLoad=new SimpleLoadMetric(metrics, s);
        cfstat=new CfstatServer();
        perfmon=new PerfmonClientImpl(f);
    }

    public void updateMetric(String metricName, int delta)  {
        // Each DBHits call adds one hit. It also adds an increment that moves the average halfway
        // toward the new duration: with avgDBTime 10 and delta 30 the increment is (30+10)/2-10 =
        // 10.
        if (metricName.equals("DBHits"))  {
            metrics.updateMetric(dbHitsIndex, 1);
            avgDBTime = 
                metrics.updateMetric(avgDBTimeIndex, 
                                     ((delta+avgDBTime)/2)-avgDBTime);
        }
        else if (metricName.equals("ReqTimedOut")) {
            // For timeouts, delta is added to the counter unchanged.
            metrics.updateMetric(reqTimedoutIndex, delta);
        }
    }

    public int getMetric(String metricName)  {
        Metric m = (Metric)metricsMap.get(metricName);
        // An unknown name gives -1, the same value DefaultNeoMetric gives when the registry lacks
        // the metric, so callers cannot tell the two cases apart.
        if (m == null) return -1;
        return m.getMetricValue(); 
    }

    public Hashtable getPerfmonMetrics() {
        // The table is case-insensitive, so callers may look up counters in any case. Every value
        // is stored as a string, and CachePops is always reported as -1.
        Hashtable perfCounter = new CaseInsensitiveHashtable();
        perfCounter.put("InstanceName",  "cfserver");
        perfCounter.put("CachePops",  "-1");
        int snapshot[] = metrics.getSnapshot();
        addPerfmonCounters(perfCounter, snapshot);
        return perfCounter;
    }

    public Hashtable getSnapshot()  {
        Hashtable snapshot = getPerfmonMetrics();
        // The timestamp is added as a decimal string of the long returned by getSnapshotTime.
        snapshot.put("SnapshotTime", Long.toString(metrics.getSnapshotTime()));
        return snapshot;
    }

    public void start() throws ServiceException {
        try {
            super.start();

            // The order matters. setSettings must fill timingWindow before fillMetricsMap builds
            // AvgReqTimeMetric, and the metric indexes must exist before simpleLoad starts
            // sampling.
            config.setUnchanged();
            config.setConfigMapListener(this);
            setSettings(config);
            fillMetricsMap();
            simpleLoad.start();
            if(cfstatEnabled)
            {
                cfstat.setCfstatport(cfstatport);
                cfstat.start();
            }
            if((perfmonEnabled) && SystemInfo.isWindows())
            {
                  perfmon.start();
            }
        }
        catch (Exception ex) {
            // A ServiceException is rethrown as is; any other exception is wrapped, so callers
            // only ever see ServiceException.
            if(ex instanceof ServiceException)
            {
                throw((ServiceException)ex);
            }
            throw new ServiceException(ex);
        }
    }

    public void stop() throws ServiceException {
        // Helpers are stopped under the same flags that started them, and the base class is
        // stopped last.
        simpleLoad.stop();
        if(cfstatEnabled)
            cfstat.stop();
        if((perfmonEnabled) && SystemInfo.isWindows())
        {
            perfmon.stop();
        }
        super.stop();
    }

    public void load() throws ServiceException {
        try {
             // Replaces the whole config map. The new values only take effect through setSettings,
             // which runs in start().
             config = (ConfigMap) deserialize(configFile);
             if((perfmonEnabled) && SystemInfo.isWindows())
             {
                 perfmon.load();
             }
        }
        catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }

    public void store() throws ServiceException {
        serialize(config, configFile);
        // Marks the map unchanged only after serialize returns, so a failed write leaves it
        // flagged as changed.
        config.setUnchanged();
    }

    
    // Maps a neo metric to the corresponding metric mm may support. 
    // Returns -1 if no such metric is present in mm.
    class DefaultNeoMetric implements Metric { 
        private String neoName, jrunName, indexName;
        /**
         * -2 means the lookup has not been done yet. After the first getMetricValue, whatever
         * index findMetric returned is cached, including a negative one.
         */
        private int index = -2;
        private Metrics mm;
        DefaultNeoMetric(String neoName,String jrunName,Metrics mm) { 
            this.neoName = neoName; this.jrunName = jrunName; this.mm = mm;
            indexName = jrunName == null ? neoName : jrunName;
        }
        public String getMetricName() { return neoName; }
        public int getMetricValue() { 
            if (index == -2) index = mm.findMetric(indexName);
            // A negative cached index always yields -1 without asking the registry again.
            if (index >= 0) return mm.getMetric(index);
            return -1;                
        }
    }

    class AvgReqTimeMetric implements Metric {
        private RequestTimingInfo timingInfo;

        public AvgReqTimeMetric(Metrics mm, int window) {
            // The registry must be a MetricsServiceAdapter, or the cast throws ClassCastException.
            // The window is set on the shared RequestTimingInfo, which setReqTimingWindow also
            // updates.
            timingInfo = ((MetricsServiceAdapter)mm).getRequestTimingInfo();
            timingInfo.setReqTimingWindow(window);
        } 
        public String getMetricName() { return "AVG_REQ_TIME"; }
        public int getMetricValue() { return timingInfo.getAvgReqTime(); }
    }

    
    class PrevReqTimeMetric implements Metric {
        private RequestTimingInfo timingInfo;
        
        public PrevReqTimeMetric(Metrics mm) {
            // Reads the same RequestTimingInfo object as AvgReqTimeMetric.
            timingInfo = ((MetricsServiceAdapter)mm).getRequestTimingInfo();
        }
        
        public String getMetricName() { return "PREV_REQ_TIME"; }
        public int getMetricValue() { return timingInfo.getPrevReqTime(); }
    }
    
    private void fillMetricsMap() {
        neoToJRun = new HashMap();
        neoToJRun.put("ReqQueued", "delayTh");
        neoToJRun.put("ReqRunning", "busyTh"); 
        neoToJRun.put("BytesIn", "bytesIn");
        neoToJRun.put("BytesOut", "bytesOut");
        neoToJRun.put("PageHits", "handledRq");
        metricsMap = new HashMap();

        // The load sampler is keyed by its own metric name, SIMPLE_LOAD.
        metricsMap.put(simpleLoad.getMetricName(), simpleLoad);
        metricsMap.put("PageHits", 
                       new DefaultNeoMetric("PageHits", "handledRq", metrics));
        metricsMap.put("ReqQueued", 
                       new DefaultNeoMetric("ReqQueued", "delayTh", metrics));
        metricsMap.put("ReqRunning", 
                       new DefaultNeoMetric("ReqRunning", "busyTh", metrics));
        // ReqTimedOut, DBHits and AvgDBTime are registered here. Their DefaultNeoMetric entries
        // have a null registry name, so they are looked up under their own names, and updateMetric
        // writes through the indexes saved here.
        reqTimedoutIndex = metrics.createMetric("ReqTimedOut");
        metricsMap.put("ReqTimedOut", 
                       new DefaultNeoMetric("ReqTimedOut", null, metrics));
        dbHitsIndex = metrics.createMetric("DBHits");
        metricsMap.put("DBHits", 
                       new DefaultNeoMetric("DBHits", null, metrics));
        metricsMap.put("BytesIn", 
                       new DefaultNeoMetric("BytesIn", "bytesIn", metrics));
        metricsMap.put("BytesOut", 
                       new DefaultNeoMetric("BytesOut", "bytesOut", metrics));
        metricsMap.put("AvgQueueTime", 
                       new DefaultNeoMetric("AvgQueueTime", null, metrics));
        metricsMap.put("AvgReqTime",
                       new DefaultNeoMetric("AvgReqTime", null, metrics));
        avgDBTimeIndex = metrics.createMetric("AvgDBTime");
        metricsMap.put("AvgDBTime", 
                       new DefaultNeoMetric("AvgDBTime", null, metrics));
        metricsMap.put("PREV_REQ_TIME", 
                       new DefaultNeoMetric("PREV_REQ_TIME", null, metrics));
        // Uses timingWindow, which setSettings has already filled by the time start() calls this
        // method.
        metricsMap.put("AVG_REQ_TIME", new AvgReqTimeMetric(metrics, timingWindow));
        // This put replaces the DefaultNeoMetric stored under PREV_REQ_TIME just above, so
        // getMetric returns the timing-info value.
        metricsMap.put("PREV_REQ_TIME", new PrevReqTimeMetric(metrics));
    }

    private String getMetricFromSnapshot(String metric, int[] snapshot)  {
        // Names in neoToJRun are translated first: PageHits is read from the handledRq slot, while
        // DBHits, having no mapping, is read under its own name.
        String metricName = neoToJRun.containsKey(metric) ? 
            neoToJRun.get(metric).toString() : metric;
        return Integer.toString(snapshot[metrics.findMetric(metricName)]);
    }

    private void addPerfmonCounters(Hashtable container, int[] snapshot)  {
        container.put("PageHits", getMetricFromSnapshot("PageHits", snapshot));
        container.put("DBHits", getMetricFromSnapshot("DBHits", snapshot));
        container.put("BytesIn", getMetricFromSnapshot("BytesIn", snapshot));
        container.put("BytesOut", getMetricFromSnapshot("BytesOut", snapshot));
        container.put("AvgQueueTime", getMetricFromSnapshot("AvgQueueTime", snapshot));
        container.put("AvgDBTime", getMetricFromSnapshot("AvgDBTime", snapshot));
        container.put("AvgReqTime", getMetricFromSnapshot("AvgReqTime", snapshot));
        // With a standard license, the three request counters come straight from the registry.
        // Otherwise they are split per request type.
        if (ServiceFactory.getLicenseService().isStandard()) {
            container.put("ReqQueued", getMetricFromSnapshot("ReqQueued", snapshot));
            container.put("ReqRunning", getMetricFromSnapshot("ReqRunning", snapshot));
            container.put("ReqTimedOut", getMetricFromSnapshot("ReqTimedOut", snapshot));
        } else {
            // cfm (template) requests
            coldfusion.CfmServlet.waitTillServletInitialized();
            CfmServlet cfmServlet = coldfusion.CfmServlet.getCfmServlet();
            int cfmQueued = cfmServlet.getRequestsQueued();
            container.put("TemplateReqRunning", Integer.toString(cfmServlet.getRequestsRunning()));
            container.put("TemplateReqQueued", Integer.toString(cfmQueued));
            container.put("TemplateReqTimedOut", Integer.toString(cfmServlet.getRequestsTimedout()));

            // flash requests
            coldfusion.filter.FlashRequestControlFilter.waitTillFilterInitialized();
            coldfusion.filter.FlashRequestControlFilter flash = coldfusion.filter.FlashRequestControlFilter.getFlashRequestControlFilter();
            int flashQueued = flash.getRequestsQueued();
            container.put("FlashReqRunning", Integer.toString(flash.getRequestsRunning()));
            container.put("FlashReqQueued", Integer.toString(flashQueued));
            container.put("FlashReqTimedOut", Integer.toString(flash.getRequestsTimedout()));

            // cfc requests
            coldfusion.xml.rpc.CFCServlet.waitTillServletInitialized();
            coldfusion.xml.rpc.CFCServlet cfcServlet = coldfusion.xml.rpc.CFCServlet.getCFCServlet();
            int cfcQueued = cfcServlet.getCFCRequestsQueued();
            container.put("CfcReqRunning", Integer.toString(cfcServlet.getCFCRequestsRunning()));
            container.put("CfcReqQueued", Integer.toString(cfcQueued));
            container.put("CfcReqTimedOut", Integer.toString(cfcServlet.getCFCRequestsTimedout()));

            // webservice requests
            int webServiceQueued = cfcServlet.getWebServiceRequestsQueued();
            container.put("WsReqRunning", Integer.toString(cfcServlet.getWebServiceRequestsRunning()));
            container.put("WsReqQueued", Integer.toString(webServiceQueued));
            container.put("WsReqTimedOut", Integer.toString(cfcServlet.getWebServiceRequestsTimedout()));

            // total
            int jrunQueued = snapshot[metrics.findMetric(neoToJRun.get("ReqQueued").toString())];
            int jrunRunning = snapshot[metrics.findMetric(neoToJRun.get("ReqRunning").toString())];

            // For example, jrunQueued 1 with cfm 3, flash 1, webservice 0 and cfc 2 queued gives a
            // total of 7 queued.
            int totalQueued = jrunQueued + cfmQueued + flashQueued + webServiceQueued + cfcQueued;
            container.put("ReqQueued", Integer.toString(totalQueued));

            // Requests queued inside the subsystems are taken out of the busy count. With
            // jrunRunning 10 and 6 queued the result is 4; with jrunRunning 4 it would be -2 and
            // is clamped to 0.
            int totalRunning = jrunRunning - (cfmQueued + flashQueued + webServiceQueued + cfcQueued);
            totalRunning = (totalRunning < 0) ? 0 : totalRunning;
            container.put("ReqRunning", Integer.toString(totalRunning));

            container.put("ReqTimedOut", getMetricFromSnapshot("ReqTimedOut", snapshot));
        }
    }

    public void setSettings(Map settings) {
        // cfstatport is optional; when it is absent the port keeps its earlier value, which is 0
        // at first.
        if(config.get("cfstatport")!= null)
        {
            cfstatport=Integer.parseInt(config.get("cfstatport").toString());
        }
        // Values are read from the loaded config map. Any text other than "true" (in any case)
        // means false, and unlike cfstatport these keys must be present.
        cfstatEnabled=Boolean.valueOf(config.get("cfstat").toString()).booleanValue();
        perfmonEnabled=Boolean.valueOf(config.get("cfperfmon").toString()).booleanValue();
        // Parsing via toString accepts both the Strings from the file and the Integers written by
        // the setters.
        timingWindow=Integer.parseInt(config.get("reqTimingWindow").toString());
        maxRequests=Integer.parseInt(config.get("simpleLoad.maxRequests").toString());
        simpleLoad.setMaxRequests(maxRequests);
        sampleRate=Integer.parseInt(config.get("simpleLoad.sampleRate").toString());
        simpleLoad.setSampleRate(sampleRate);
        sampleSize=Integer.parseInt(config.get("simpleLoad.sampleSize").toString());
        simpleLoad.setSampleSize(sampleSize);
        constLoad=Integer.parseInt(config.get("simpleLoad.constLoad").toString());
        simpleLoad.setConstLoad(constLoad);
    }

    public Map getSettings() {
        // Callers get the live config map itself, so whatever they change is what store() will
        // write.
        return config; 
    } 

    public void setPerfmonEnabled(boolean enable) {
        try {
            // Both transitions happen only on Windows; elsewhere only the flag below changes.
            boolean isBill = SystemInfo.isWindows();
                // Acts only on a real change of state, so calling with the current value does
                // nothing.
                if((!perfmonEnabled) && (enable) && (isBill))
                {
                    config.put("cfperfmon","true");
                    perfmon.start();
                }
                else if((perfmonEnabled) && (!enable) && (isBill))
                {
                    perfmon.stop();
                    config.put("cfperfmon","false");
                }
        } catch (Exception ex) {
            // A failure is only logged, and the flag is still set to the requested value below.
            info(ex.getMessage());
        }
        // This flag decides whether start() and stop() touch perfmon.
        perfmonEnabled=enable;
    }

    public void setCfstatEnabled(boolean enable) {
        try {
                if((!cfstatEnabled) && (enable))
                {
                    config.put("cfstat","true");
                    cfstat.start();
                }
                else if((cfstatEnabled) && (!enable))
                {
                    // Disabling calls stopServer, while stop() calls cfstat.stop().
                    cfstat.stopServer();
                    config.put("cfstat","false");
                }
        } catch (Exception ex) {
            info(ex.getMessage());
        }
        cfstatEnabled=enable;
    }

    public void setCfstatport(int cfstatport)  {
        this.cfstatport=cfstatport;
        cfstat.setCfstatport(cfstatport);
        // The port is stored as a string, which setSettings parses back with toString.
        config.put("cfstatport", Integer.toString(cfstatport));   
    }

    public void setMaxRequests(int maxReq) {
        this.maxRequests=maxReq;
        simpleLoad.setMaxRequests(maxReq);
        // Each of these setters updates the cached field, the live sampler and the config map, in
        // that order.
        config.put("simpleLoad.maxRequests",new Integer(maxReq));   
    }

    public void setReqTimingWindow(int seconds) {
        this.timingWindow=seconds;
        RequestTimingInfo info =
            ((MetricsServiceAdapter) metrics).getRequestTimingInfo();
        // Changes the shared timing info, so AVG_REQ_TIME uses the new window on its next read.
        info.setReqTimingWindow(seconds);
        config.put("reqTimingWindow",new Integer(seconds));   
    }

    public void setSampleSize(int size)  {
        this.sampleSize=size;
        simpleLoad.setSampleSize(size);
        config.put("simpleLoad.sampleSize", new Integer(size));   

    }

    public void setSampleRate(int rate)  {
        this.sampleRate=rate;
        simpleLoad.setSampleRate(rate);
        config.put("simpleLoad.sampleRate", new Integer(rate));   
    }

    /**
     * The getters return cached fields last set by setSettings or a setter, without reading the
     * config map.
     */
    public boolean getPerfmonEnabled() {
        return perfmonEnabled;
    }

    public boolean getCfstatEnabled() {
        return cfstatEnabled;
    }

    public int getReqTimingWindow() {
        return timingWindow;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleSize() {
        return sampleSize;
    }
}
