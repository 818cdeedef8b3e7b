/*
 * Creates the metrics service from the given config file, backed by a TomcatMetrics source, starts
 * it and only then registers it with ServiceFactory; a failure in those steps reaches the caller
 * as ServiceException.
 */
package coldfusion.server.j2ee;

import coldfusion.server.MetricsService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.jrun4.metrics.MetricsServiceImpl;
import coldfusion.server.tomcat.metrics.TomcatMetrics;

import java.io.File;

import javax.naming.NamingException;

public class CFMetricServiceHelper
{
	protected static void initMetricsService(File config) throws ServiceException, NamingException 
	{		
		TomcatMetrics tcMetric = new TomcatMetrics();
		try {
			MetricsService metricService = new MetricsServiceImpl(config, tcMetric);
			metricService.start();
			ServiceFactory.setMetricsService(metricService);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
}
