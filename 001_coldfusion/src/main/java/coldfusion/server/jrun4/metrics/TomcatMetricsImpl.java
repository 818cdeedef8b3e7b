package coldfusion.server.jrun4.metrics;

import coldfusion.log.CFLogs;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.tomcat.metrics.TomcatMetrics;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a snapshot of the connector metrics to the metrics log every cfmetrics.pullfreq
 * seconds (read from the metrics config file), while metrics are enabled.
 */
public final class TomcatMetricsImpl extends ServiceBase implements Runnable
{
    private ConfigMap config;
    private File configFile;
    private long schedule_time;
    private TomcatMetrics metrics;

    public TomcatMetricsImpl(File configFile)
    {
        this.configFile = configFile;
    }

    public void start(TomcatMetrics metrics) throws ServiceException
    {
        this.metrics = metrics;
        if (config == null)
            load();
        super.start();
        SchedulerService ss = ServiceFactory.getSchedulerService();
        ss.cancel(this);  // a restart must not leave two logging loops
        ss.schedule(this, System.currentTimeMillis() + getSchedule());
    }

    public void stop() throws ServiceException
    {
        SchedulerService ss = ServiceFactory.getSchedulerService();
        if (ss != null)
            ss.cancel(this);
        super.stop();
    }

    public void load() throws ServiceException
    {
        try
        {
            config = (ConfigMap) deserialize(configFile);
            Object freq = config.get("cfmetrics.pullfreq");
            setSchedule(freq == null ? 0 : (int) Double.parseDouble(freq.toString()));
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
        // seconds in the config, milliseconds here; no frequency means once a minute
        schedule_time = (sched > 0 ? sched : 60) * 1000L;
    }

    public void run()
    {
        if (metrics != null)
        {
            Map snapshot = new TreeMap(metrics.getSnapshot());
            CFLogs.METRICS_LOG.info(snapshot.toString());
        }
        SchedulerService ss = ServiceFactory.getSchedulerService();
        ss.schedule(this, System.currentTimeMillis() + getSchedule());
    }
}
