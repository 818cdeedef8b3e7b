/*
 * Samples the jrunx running and delayed thread counts at a fixed rate and turns each sample into a
 * load score from 0 to 100. It reports the floored average of the last sampleSize scores as
 * SIMPLE_LOAD. start schedules the first sample immediately, each run reschedules itself
 * sampleRate milliseconds later, and stop cancels it. The setters clamp their inputs before run
 * uses them.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.server.Metric;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;

import jrunx.metrics.Metrics;
import jrunx.scheduler.Scheduler;
import jrunx.scheduler.SchedulerServiceMBean;

public class SimpleLoadMetric extends ServiceBase
    implements Metric, Runnable
{

    // JRun specific stuff
    private Metrics mm;
    private Scheduler scheduler;

    // settings
    private int maxRequests;
    private long sampleRate;

    private final int MAX_SAMPLE_SIZE = 100;
    private int sampleSize;
    private int constLoad;

    // internal state
    private int sampleIndex;
    /**
     * Circular buffer sized for the maximum; only the first sampleSize slots are summed.
     */
    private int[] loadSamples;
    private int simpleLoad;

    public SimpleLoadMetric(Metrics mm, Scheduler scheduler)
    {
        this.mm = mm;
        this.scheduler = scheduler;
        loadSamples = new int[MAX_SAMPLE_SIZE];
    }

    public void setMaxRequests(int maxRequests)
    {
        this.maxRequests = maxRequests;
    }

    public void setSampleRate(int sampleRate)
    {
        // Converts seconds to milliseconds; 0 becomes 500 ms.
        this.sampleRate = sampleRate * 1000;
        if (this.sampleRate == 0)
            this.sampleRate = 500;
    }

    public void setSampleSize(int sampleSize)
    {
        this.sampleSize = sampleSize;
        // Values above 100 are capped and 0 becomes 1, which keeps the average's divisor nonzero.
        if (sampleSize > MAX_SAMPLE_SIZE)
            this.sampleSize = MAX_SAMPLE_SIZE;
        if (this.sampleSize == 0)
            this.sampleSize = 1;
    }

    public void setConstLoad(int constLoad)
    {
        this.constLoad = constLoad;
        // 0 or anything above 100 means 100.
        if (this.constLoad > MAX_SAMPLE_SIZE || this.constLoad == 0)
            this.constLoad = MAX_SAMPLE_SIZE;
    }

    // Metric implementation
    public String getMetricName()
    {
        return "SIMPLE_LOAD";
    }

    public int getMetricValue()
    {
        return simpleLoad;
    }

    // sampling interval in milliseconds
    public long getInterval()
    {
        return sampleRate;
    }

    // ServiceBase method implementations
    public void start() throws ServiceException
    {
        super.start();
        ((SchedulerServiceMBean) scheduler).schedule(this, System.currentTimeMillis());
    }

    public void run()
    {

        // Example: constLoad 100 and maxRequests 10 give 10 per running and 5 per queued request,
        // so 3 running and 2 queued score 40.
        double loadRunningDelta = (double) constLoad / maxRequests;
        double loadPendingDelta = loadRunningDelta / 2;
        int numRunning = 0, numPending = 0;

        // A thread-count name the registry doesn't know leaves that count at 0.
        int busyIndex = mm.findMetric("busyTh");
        int delayIndex = mm.findMetric("delayTh");

        if (busyIndex >= 0)
            numRunning = mm.getMetric(busyIndex);

        if (delayIndex >= 0)
            numPending = mm.getMetric(delayIndex);

        // compute the load
        int load = (int) Math.floor(loadRunningDelta * numRunning + loadPendingDelta * numPending);

        // Caps a single sample at 100, the same bound as the buffer size.
        if (load > MAX_SAMPLE_SIZE)
            load = MAX_SAMPLE_SIZE;
        // add this sample to the array, circling as necessary
        loadSamples[sampleIndex] = load;
        // The index wraps at the current sampleSize; after sampleSize shrinks, a slot beyond it
        // keeps its old value but is no longer summed.
        if (++sampleIndex >= sampleSize)
            sampleIndex = 0;
        // compute the simple load
        int totalLoad = 0;
        // Slots not yet filled count as 0, so the average starts low: with sampleSize 4, a first
        // sample of 40 gives 10.
        for (int i = 0; i < sampleSize; i++) {
            totalLoad += loadSamples[i];
        }
        simpleLoad = (int) Math.floor((double) totalLoad / sampleSize);

        // reschedule
        ((SchedulerServiceMBean) scheduler).schedule(this,
                System.currentTimeMillis() + sampleRate);
    }

    /**
     * Cancels the pending sample, so no further run reschedules itself.
     */
    public void stop() throws ServiceException
    {
        ((SchedulerServiceMBean) scheduler).cancel(this);
        super.stop();
    }


}
