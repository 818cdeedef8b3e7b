/*
 * Fetches the monitoring service's datastore client from ServiceFactory on every call.
 */
package coldfusion.monitor.datastore;

import coldfusion.server.ServiceFactory;

public class Client {

	public static MonitoringDatastoreClient get() {
		return ServiceFactory.getMonitoringService().getDatastoreClient();
	}
}
