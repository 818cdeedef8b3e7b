/*
 * Builds the real metrics service from the JNDI-bound metrics and scheduler objects plus the given
 * config file, starts it, and registers it with ServiceFactory only when start returns normally.
 */
package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.jrun4.metrics.MetricsServiceImpl;

import java.io.File;

import javax.naming.NamingException;

import jrunx.metrics.Metrics;
import jrunx.scheduler.Scheduler;

public class CFMetricServiceHelper
{

    /**
     * CFServiceImpl.setupMetrics is the caller. It catches any Throwable raised here and installs
     * the no-op CFMetricsService instead.
     */
    protected static void initMetricsService(File config) throws ServiceException, NamingException
    {
        Metrics jrunMetric = (Metrics)CFServiceImpl.jndiLookup("java:/service/MetricsService");

        Scheduler jrunScheduler = (Scheduler)CFServiceImpl.jndiLookup("java:/service/SchedulerService");

        MetricsService metricService = new MetricsServiceImpl(config, jrunMetric, jrunScheduler);

        metricService.start();

        ServiceFactory.setMetricsService(metricService);
    }

}
