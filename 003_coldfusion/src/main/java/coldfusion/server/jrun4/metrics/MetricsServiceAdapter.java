/*
 * Extends the metrics service so that request timing and byte counters get extra handling. init
 * adds two averaged metrics; createMetric strips a connector prefix and remembers which indices
 * hold handled time, queue delay and byte counts. updateMetric then uses those indices to fold
 * each delta into the averages, log handled times into a RequestTimingInfo ring, and restart byte
 * counters that overflow. The metric array and index fields are shared through synchronized
 * methods, and init must run before updates, since reqTiming is null until then.
 */
package coldfusion.server.jrun4.metrics;

import jrunx.metrics.MetricsService;

public class MetricsServiceAdapter extends MetricsService
                                   implements MetricsServiceAdapterMBean
{
    private int avgQtimeIndex;
    private int avgReqTimeIndex;
    private int prevReqTimeIndex;
    /**
     * -1 means not yet created, so no real index matches it before createMetric sees the name.
     */
    private int handledMsIndex = -1;
    private int delayedMsIndex = -1;
    private int bytesInIndex;
    private int bytesOutIndex;
    private RequestTimingInfo reqTiming;
    private final String WEB_PREFIX = "web.";
    private final String JRPP_PREFIX = "jrpp.";
    private final String SSL_PREFIX = "web_ssl.";  
    private final String SCH_PREFIX = "scheduler.";
    private long lastSnapshotTime;

    public static final String METRIC_AVG_QUEUE_TIME = "AvgQueueTime";
    public static final String METRIC_AVG_REQ_TIME = "AvgReqTime";

    public void
    init() throws Exception
    {
        super.init();

        this.avgQtimeIndex = super.createMetric(METRIC_AVG_QUEUE_TIME);
        this.avgReqTimeIndex = super.createMetric(METRIC_AVG_REQ_TIME);
        this.reqTiming = new RequestTimingInfo();
    }

    public synchronized int
    createMetric(String name, boolean reset)
    {
        // Only the first matching prefix is removed, so "web.handledMs" and "jrpp.handledMs" both
        // reach the base class as "handledMs" and set the same index field, with the latest call
        // winning.
        if (name.startsWith(WEB_PREFIX)) {
          name = name.substring(WEB_PREFIX.length());
        } else if (name.startsWith(JRPP_PREFIX)) {
          name = name.substring(JRPP_PREFIX.length());
        } else if (name.startsWith(SSL_PREFIX)) {  
          name = name.substring(SSL_PREFIX.length());
        } else if (name.startsWith(SCH_PREFIX)) {
          name = name.substring(SCH_PREFIX.length());
        }
        int index = super.createMetric(name, reset);
        
        if (name.equals(JRunMetrics.HANDLED_MS)) {
          handledMsIndex = index;
        } else if (name.equals(JRunMetrics.DELAY_MS)) {
          delayedMsIndex = index;
        } else if (name.equals(JRunMetrics.BYTES_IN)) {
          bytesInIndex = index;
        } else if (name.equals(JRunMetrics.BYTES_OUT)) {
          bytesOutIndex = index;
        }

        return index;
    }

    public synchronized int
    updateMetric(int index, int delta)
    {
        if (index == handledMsIndex) {
          reqTiming.saveReqTimingInfo(delta);                   
          // Each update halves the distance to the new value: an average of 100 and a delta of 40
          // becomes 70, so recent requests weigh most.
          super.metrics[avgReqTimeIndex] = (super.metrics[avgReqTimeIndex] + delta) / 2;
        } else if (index == delayedMsIndex) {
          super.metrics[avgQtimeIndex] = (super.metrics[avgQtimeIndex] + delta) / 2;
        }
 
        int result = super.metrics[index] += delta;
    
        // byte counters restart from the current delta when they overflow
        if (result < 0 && (index == bytesInIndex ||index == bytesOutIndex)) {
          super.metrics[index] = delta;
          result = delta;
        }
          
        return result;        
    }

    public RequestTimingInfo getRequestTimingInfo()
    {
      return reqTiming;      
    } 

    public int[] getSnapshot(boolean reset)
    {
        int[] snapshot = super.getSnapshot(false);          
        // The time is taken after the copy and is read back through getSnapshotTime.
        this.lastSnapshotTime = System.currentTimeMillis();
        return snapshot;
    }

    public long getSnapshotTime()
    {
      return this.lastSnapshotTime;
    }

}
