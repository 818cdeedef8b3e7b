/*
 * Collects request statistics for the whole server as a single enum instance. Each recorded
 * non-error request raises a total hit counter, a per-type counter and a response-time average.
 * load must be called first: it stores the monitoring service and, when monitoring is on,
 * schedules a LoadMetricTask using the interval. That task compares the current totals with those
 * of its previous run to produce the request load and average response time that the getters
 * return. reset zeroes the counters and the task's baselines together, so the next run's
 * differences start from zero.
 */
package coldfusion.monitor.inmemory;

import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.util.AvgStatCalculator;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.Struct;
import coldfusion.server.InMemoryMonitoringService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum TimingRequestMonitor
{
  INSTANCE;

  private CountStatCalculator hitCountCalc = new CountStatCalculator();
  private AvgStatCalculator responseTimeCalc = new AvgStatCalculator();

  private long requestLoadAvgPeriod;
  private LoadMetricTask loadMetricTask;
  private Map hitStats = new HashMap();
  private double avgServerRequestLoad;
  private double avgServerResponseTime;
  private InMemoryMonitoringService monitoringService;
  /**
   * Period in seconds between load calculations; initTimingStats multiplies it by 1000, so the
   * default of 60 gives 60000 ms. A new value takes effect only on the next load call.
   */
  private long interval = 60L;

  /**
   * Only these five request types have counters, and updateServerData looks up each recorded
   * request's type by the same strings.
   */
  private TimingRequestMonitor() {
    this.hitStats.put("TEMPLATE REQUEST", new CountStatCalculator());
    this.hitStats.put("EVENT GATEWAY REQUEST", new CountStatCalculator());
    this.hitStats.put("FLASH REMOTING REQUEST", new CountStatCalculator());
    this.hitStats.put("CFC REQUEST", new CountStatCalculator());
    this.hitStats.put("WEB SERVICE REQUEST", new CountStatCalculator());
  }

  public long getInterval()
  {
    return this.interval;
  }

  public void setInterval(long interval) {
    this.interval = interval;
  }

  public void record(RequestEvent e)
  {
    RequestMonitorData rmd = e.getRequestMonitorData();
    // Failed requests are left out of all counts and timings.
    if (!rmd.isError())
      updateServerData(rmd, rmd.getReqType());
  }

  public long getTotalHitCount()
  {
    return this.hitCountCalc.getCount();
  }

  public Map getHitStats() {
    return this.hitStats;
  }

  public Map getHitCountStats() {
    Map hitStats = getHitStats();
    long totalHitCount = getTotalHitCount();

    Map struct = new Struct();
    struct.put("TEMPLATEHITCOUNT", new Long(((CountStatCalculator)hitStats.get("TEMPLATE REQUEST")).getCount()));

    struct.put("GATEWAYHITCOUNT", new Long(((CountStatCalculator)hitStats.get("EVENT GATEWAY REQUEST")).getCount()));

    struct.put("FLASHHITCOUNT", new Long(((CountStatCalculator)hitStats.get("FLASH REMOTING REQUEST")).getCount()));

    struct.put("RCFCHITCOUNT", new Long(((CountStatCalculator)hitStats.get("CFC REQUEST")).getCount()));

    struct.put("WSHITCOUNT", new Long(((CountStatCalculator)hitStats.get("WEB SERVICE REQUEST")).getCount()));

    struct.put("TOTALHITCOUNT", new Long(totalHitCount));

    return struct;
  }

  private double getTotalServerTimeUsed() {
    // Recovers the total response time of all timed requests from the running average; for
    // example, an average of 250 over 40 requests gives 10000.
    return this.responseTimeCalc.getAvg() * this.responseTimeCalc.getCount();
  }

  public double getRequestLoad()
  {
    return this.avgServerRequestLoad;
  }

  public double getAverageResponseTime()
  {
    return this.avgServerResponseTime;
  }

  public void load(InMemoryMonitoringService ms, boolean enable) {
    this.monitoringService = ms;
    initTimingStats(enable);
  }

  private void initTimingStats(boolean enable)
  {
    long newRequestLoadAvgPeriod = this.interval * 1000L;

    this.requestLoadAvgPeriod = newRequestLoadAvgPeriod;

    // The earlier task is cancelled before another is scheduled, so repeated load calls replace
    // the task rather than add a second one.
    if (this.loadMetricTask != null) {
      this.monitoringService.cancelTask(this.loadMetricTask);
    }

    if (this.monitoringService.isMonitoringEnabled()) {
      this.loadMetricTask = new LoadMetricTask();
      this.monitoringService.scheduleTask(this.loadMetricTask, this.requestLoadAvgPeriod);
    }
    else {
      // With monitoring off, no task refreshes the averages, so they are zeroed rather than left
      // at stale values.
      this.avgServerRequestLoad = 0.0D;
      this.avgServerResponseTime = 0.0D;
    }
  }

  public void resetCumulativeServerTimeSpentRequests() {
    this.responseTimeCalc.reset();
  }

  private void updateServerData(RequestMonitorData rmd, String requestType) {
    // The total and per-type counters are raised together for each recorded request.
    this.hitCountCalc.incrementCount();
    this.responseTimeCalc.updateData(rmd.getResponseTime());

    ((CountStatCalculator)this.hitStats.get(requestType)).incrementCount();
  }

  public void reset() {
    this.hitCountCalc.reset();
    this.responseTimeCalc.reset();
    Iterator counters = this.hitStats.values().iterator();
    while (counters.hasNext()) {
      ((CountStatCalculator)counters.next()).reset();
    }
    // The task's baselines are cleared as well; otherwise its next run would subtract the old
    // totals from the freshly zeroed counters and report a negative load.
    if (this.loadMetricTask != null)
      this.loadMetricTask.reset();
  }

  private class LoadMetricTask implements Runnable
  {
    /**
     * Totals seen at the previous run, used as the baseline for the next run's differences.
     */
    private long lastRunTime;
    private long lastHitCount;
    private double lastCumulativeServerTime;

    private LoadMetricTask()
    {
      this.lastRunTime = System.currentTimeMillis();
      this.lastHitCount = 0L;
      this.lastCumulativeServerTime = 0.0D;
    }

    public void run() {
      long hitCount = TimingRequestMonitor.this.hitCountCalc.getCount();
      long currentRunTime = System.currentTimeMillis();
      double hitCountDiff = (double)hitCount - this.lastHitCount;

      double runTimeDiff = currentRunTime - this.lastRunTime;

      double cumulativeServerTime = TimingRequestMonitor.this.getTotalServerTimeUsed();

      double cumulativeServerTimeDiff = cumulativeServerTime - this.lastCumulativeServerTime;

      // Hits per second over the elapsed window; for example, 120 new hits in 60000 ms gives 120 /
      // 60.0 = 2.0.
      TimingRequestMonitor.this.avgServerRequestLoad = (hitCountDiff / (runTimeDiff / 1000.0D));

      // Average time per new request in this window; for example, 3000 more server time over those
      // 120 hits gives 25. With no new hits the result is 0, which avoids dividing by zero.
      TimingRequestMonitor.this.avgServerResponseTime = (hitCountDiff == 0.0D ? 0.0D : cumulativeServerTimeDiff / hitCountDiff);

      this.lastRunTime = currentRunTime;
      this.lastHitCount = hitCount;
      this.lastCumulativeServerTime = cumulativeServerTime;
    }

    /**
     * lastRunTime is kept, so the next window still spans the real time elapsed since the previous
     * run.
     */
    public void reset() {
      this.lastHitCount = 0L;
      this.lastCumulativeServerTime = 0.0D;
    }
  }
}
