/*
 * Sends a fixed set of metric values to a native perfmon client library, polling the metrics
 * service on a timer that reschedules itself. load() reads the poll period, cfperfmon.pullfreq in
 * seconds, from the config file. start() schedules the first poll and initializes the native side.
 * Each run() pushes the counters and queues the next poll, and stop() cleans up the native side
 * and cancels the pending poll.
 */
package coldfusion.server.jrun4.metrics;

import coldfusion.server.ConfigMap;
import coldfusion.server.MetricsService;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;
import coldfusion.tagext.LibMissingException;

import java.io.File;
import java.util.Hashtable;

public final class PerfmonClientImpl extends ServiceBase implements Runnable
{
     private ConfigMap config;
     private File configFile;
     private long schedule_time;
     
     static {
        // On other systems the library is not loaded, so the native methods must not be called
        // there.
        if(SystemInfo.isWindows()) {
            try {
                System.loadLibrary("PerfmonClient");
            } catch (Throwable tLibraryProblem) {
                // A loading failure surfaces as LibMissingException during class initialization,
                // which happens the first time the class is used.
                throw new LibMissingException(tLibraryProblem.toString());
            }
         }
     }

    public PerfmonClientImpl(File configFile)
     {
         this.configFile=configFile;
     }

     public void start() throws ServiceException {
             super.start();
             try
             {
                 // Needs load() to have filled config, and the pullfreq value must be a Number.
                 setSchedule(((Number) config.get("cfperfmon.pullfreq")).intValue());
                 SchedulerService ss = ServiceFactory.getSchedulerService();
                 // Cancels any earlier registration so that a restart never leaves two polling
                 // chains running.
                 ss.cancel(this);  // Just In Case
                 ss.schedule(this, System.currentTimeMillis() + getSchedule());
                 this.initialization();
             }
             catch (Exception e)
             {
                 throw new ServiceException(e);
             }
     }
     
     public void stop() throws ServiceException
     {
        try
        {
            this.cleanUp();
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.cancel(this);
        }
        catch (Exception e)
        {
            throw new ServiceException(e);
        }
    }

    public void load() throws ServiceException
    {
        try
        {
            config = (ConfigMap) deserialize(configFile);
            setSchedule(((Number) config.get("cfperfmon.pullfreq")).intValue());
        }
        catch (Exception ex)
        {
            throw new ServiceException(ex);
        }
    }

    private synchronized long getSchedule()
    {
        return schedule_time;
    }
    
    private synchronized void setSchedule(int sched)
    {
        // Store schedule time in millisec
        schedule_time = (sched * 1000);
    }
    
    public void run()
    {
        // update the different counters & re-queue
        MetricsService ms = ServiceFactory.getMetricsService();
        if(ms!=null)
        {
            Hashtable data = ms.getPerfmonMetrics();
            if(data!=null && !data.isEmpty()) {
                // MetricsServiceImpl.getPerfmonMetrics fills all ten of these keys under both
                // license branches. A missing key would make parseLong throw before the next poll
                // is scheduled.
                this.setClientData("PageHits",Long.parseLong((String)data.get("PageHits")));
                this.setClientData("ReqQueued",Long.parseLong((String)data.get("ReqQueued")));
                this.setClientData("DBHits", Long.parseLong((String)data.get("DBHits")));
                this.setClientData("ReqRunning",Long.parseLong((String)data.get("ReqRunning")));
                this.setClientData("ReqTimedOut",Long.parseLong((String)data.get("ReqTimedOut")));
                this.setClientData("BytesIn",Long.parseLong((String)data.get("BytesIn")));
                this.setClientData("BytesOut",Long.parseLong((String)data.get("BytesOut")));
                this.setClientData("AvgQueueTime",Long.parseLong((String)data.get("AvgQueueTime")));
                this.setClientData("AvgDBTime",Long.parseLong((String)data.get("AvgDBTime")));
                this.setClientData("AvgReqTime",Long.parseLong((String)data.get("AvgReqTime")));
            }
        }

        SchedulerService ss = ServiceFactory.getSchedulerService();
        // The next poll is queued even when no service or no data was found; only stop() breaks
        // the chain.
        ss.schedule(this, System.currentTimeMillis() + getSchedule());
    }

    public void setClientData(String name, long value)
    {
        try
        {
            // A failed update is swallowed so that the remaining counters are still sent.
            this.upDate(name, value);
        }
        catch (Exception e)
        {
            // update failures are ignored
        }
    }
    
    /**
     * Implemented in the PerfmonClient native library loaded above.
     */
    public native void initialization() throws Exception;
    public native void cleanUp() throws Exception;
    public native void upDate(String name, long value) throws Exception;
}
