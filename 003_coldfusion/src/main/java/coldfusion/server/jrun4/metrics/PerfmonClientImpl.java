/*
 * Pushes ten counters from the metrics service into a native performance-monitor client on a
 * repeating schedule. On Windows, the class loads the PerfmonClient native library when first
 * initialized and throws LibMissingException if loading fails. load reads the config and the pull
 * frequency, and must come before start. start reschedules the task and calls the native
 * initialization. Each run reads getPerfmonMetrics, parses the string values and passes them to
 * upDate, then schedules itself again; stop calls cleanUp and cancels the schedule.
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
    /**
     * Delay between pushes in milliseconds, guarded by this object's lock through getSchedule and
     * setSchedule.
     */
    private long schedule_time;


    static {
        if (SystemInfo.isWindows()) {
            try{
                System.loadLibrary("PerfmonClient");
            } catch (Throwable tLibraryProblem) {
                throw new LibMissingException(tLibraryProblem.toString());
            }
        }
    }

    public PerfmonClientImpl(File configFile)
    {
        this.configFile = configFile;
    }


    public void start() throws ServiceException
    {
        super.start();

        try {

            // apply the settings from the config file
            setSchedule(((Number) config.get("cfperfmon.pullfreq")).intValue());
            // Cancelling first keeps a repeated start from leaving two pending runs; the first run
            // fires one pull period from now.
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.cancel(this);
            ss.schedule(this, System.currentTimeMillis() + getSchedule());

            // initialize the native perfmon client
            initialization();
        }catch(Exception e){throw new ServiceException(e);}

    }

    public void stop() throws ServiceException
    {
        try {
            // Native cleanup runs first, then the task is removed from the scheduler; any failure
            // is wrapped in ServiceException.
            cleanUp();
            SchedulerService ss = ServiceFactory.getSchedulerService();
            ss.cancel(this);
        }catch(Exception e){throw new ServiceException(e);}
    }

    public void load() throws ServiceException
    {
        try {
            config = (ConfigMap) deserialize(configFile);

            // apply the settings from the config file
            setSchedule(((Number) config.get( "cfperfmon.pullfreq")).intValue());
        }
        catch (Exception ex) {
            throw new ServiceException(ex);
        }
    }



    private synchronized long getSchedule() {
        return schedule_time;
    }

    private synchronized void setSchedule(int sched) {
        // Converts seconds to milliseconds in int arithmetic before widening, so 5 gives 5000 and
        // values above 2147483 seconds overflow.
        schedule_time = sched * 1000;
    }



    public void run() {

        MetricsService ms = ServiceFactory.getMetricsService();

        // Without a metrics service the push is skipped but the task still reschedules, so pushes
        // resume once a service exists.
        if (ms != null) {
            Hashtable  data = ms.getPerfmonMetrics();
            if (data != null && !data.isEmpty()) {
                // The values arrive as decimal strings and are parsed to long here.
                setClientData("PageHits", Long.parseLong((String) data.get("PageHits")));
                setClientData("ReqQueued", Long.parseLong((String) data.get("ReqQueued")));
                setClientData("DBHits", Long.parseLong((String) data.get("DBHits")));
                setClientData("ReqRunning", Long.parseLong((String) data.get("ReqRunning")));
                setClientData("ReqTimedOut", Long.parseLong((String) data.get("ReqTimedOut")));
                setClientData("BytesIn", Long.parseLong((String) data.get("BytesIn")));
                setClientData("BytesOut", Long.parseLong((String) data.get("BytesOut")));
                setClientData("AvgQueueTime", Long.parseLong((String) data.get("AvgQueueTime")));
                setClientData("AvgDBTime", Long.parseLong((String) data.get("AvgDBTime")));
                setClientData("AvgReqTime", Long.parseLong((String) data.get("AvgReqTime")));
            }

        }
        SchedulerService ss = ServiceFactory.getSchedulerService();
        // Rescheduling at the end of every run is what makes the pushes repeat.
        ss.schedule(this, System.currentTimeMillis() + getSchedule());
    }

    public void setClientData(String name, long value)
    {
        // Each counter's failure is swallowed on its own, so one bad update does not block the
        // rest.
        try {
            upDate(name, value);
        }catch(Exception e){
        }
    }

    /**
     * Implemented in the native library loaded by the static block.
     */
    public native void initialization() throws Exception;
    public native void cleanUp() throws Exception;
    public native void upDate(String name, long value) throws Exception;
}
