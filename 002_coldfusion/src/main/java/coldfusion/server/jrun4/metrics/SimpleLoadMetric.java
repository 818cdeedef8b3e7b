/*
 * Estimates server load as a score from 0 to 100, sampled on a self-rescheduling timer and
 * smoothed over a ring buffer of up to 100 samples. The setters clamp the tuning values. start()
 * queues the first sample at once, and each run() reads thread counts, stores a sample, recomputes
 * the average and schedules the next run sampleRate milliseconds later.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.server.Metric;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.tomcat.metrics.Metrics;

import java.util.Map;

public class SimpleLoadMetric extends ServiceBase implements Metric, Runnable
{
    private Metrics mm;
    private SchedulerService scheduler;
    private int maxRequests;
    private long sampleRate;
    private final int MAX_SAMPLE_SIZE=100;
    private int sampleSize;
    private int constLoad;
    private int sampleIndex;
    private int[] loadSamples;
    private int simpleLoad;
      
    public SimpleLoadMetric(Metrics mm)
    {
        this.mm=mm;
        loadSamples=new int[MAX_SAMPLE_SIZE];
    }

    public void setMaxRequests(int maxRequests)
    {
        this.maxRequests=maxRequests;
    }

    public void setSampleRate(int sampleRate)
    {
        // Converts seconds to milliseconds; a rate of 0 becomes 500 ms.
        this.sampleRate=(sampleRate*1000);
        if(this.sampleRate==0) this.sampleRate=500;
    }

    public void setSampleSize(int sampleSize)
    {
        this.sampleSize=sampleSize;
        // Limits the window to 1 through 100 samples, the size of loadSamples.
        if(sampleSize>MAX_SAMPLE_SIZE) this.sampleSize=MAX_SAMPLE_SIZE;
        if(this.sampleSize==0) this.sampleSize=1; 
    }

    public void setConstLoad(int constLoad)
    {
        this.constLoad=constLoad;
        // Values over 100, and 0, both become 100.
        if(this.constLoad>100 || this.constLoad==0) this.constLoad=100; 
    }

    public String getMetricName() { return "SIMPLE_LOAD"; }
    public Object getMetricValue() { return simpleLoad; }

    public long getInterval() 
    { 
        return sampleRate; 
    }

    public void start() throws ServiceException 
    {
        super.start();
        scheduler=ServiceFactory.getSchedulerService();
        scheduler.schedule(this, System.currentTimeMillis());
    }

    public void run() 
    {
        // Each running thread adds constLoad/maxRequests, and each pending one adds half that.
        // With 100 and 20, four running and two pending give 20+5 = 25. With maxRequests 0 the
        // delta is Infinity, so any thread pushes the load to the cap.
        double loadRunningDelta=(double)constLoad/maxRequests;
        double loadPendingDelta=loadRunningDelta/2;
        int numRunning=0;
        int numPending=0;
        Map metrics=mm.getMetrics();
        Object busy=metrics.get(Metrics.CURRENTTHREADSBUSY);
        Object delay=metrics.get(Metrics.CURRENTTHREADCOUNT);
        if(busy instanceof Number)
            numRunning=((Number)busy).intValue();
        if(delay instanceof Number)
            numPending=((Number)delay).intValue();
        int load=(int)Math.floor((loadRunningDelta*numRunning)+(loadPendingDelta*numPending));
        // Caps each sample at 100, so a burst cannot lift the average above that.
        if(load>100) load=100;
        loadSamples[sampleIndex]=load;
        sampleIndex++;
        // Wraps around, overwriting the oldest sample in the window.
        if(sampleIndex>=sampleSize)
            sampleIndex=0;
        int totalLoad=0;
        // Averages over all sampleSize slots, including ones not yet written and still 0. With
        // size 4 and a first sample of 25, the value is floor(25/4) = 6.
        for(int i=0; i<sampleSize; i++)       
            totalLoad=totalLoad+loadSamples[i];
        simpleLoad=(int)Math.floor((double)totalLoad/sampleSize);
        scheduler.schedule(this, System.currentTimeMillis() + sampleRate);
    }   

    public void stop() throws ServiceException
    {
        // Cancels the pending run, which ends the rescheduling chain.
        scheduler.cancel(this);
        super.stop();
    }
}
