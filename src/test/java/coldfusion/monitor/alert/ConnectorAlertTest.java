package coldfusion.monitor.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;

import coldfusion.monitor.datastore.MonitoringDatastoreClient;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;

import java.lang.reflect.Proxy;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.junit.jupiter.api.Test;

class ConnectorAlertTest {

    /** The active-alert check asks the datastore's search and reads its hit total. */
    @Test
    void activeCheckReadsTheSearchReply() {
        Object client = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MonitoringDatastoreClient.class },
                (proxy, method, args) -> method.getName().equals("call") && args.length == 4
                        ? new StringEntity("{\"hits\":{\"total\":2}}", ContentType.APPLICATION_JSON) : null);
        Object service = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MonitoringService.class },
                (proxy, method, args) -> method.getName().equals("getDatastoreClient") ? client : null);
        MonitoringService before = ServiceFactory.getMonitoringService();
        ServiceFactory.setMonitoringService((MonitoringService) service);
        try {
            ConnectorAlert alert = new ConnectorAlert();
            assertEquals(-1, alert.isActive("web1", true)); // the first check for a site makes no search
            assertEquals(2, alert.isActive("web1", true));
        } finally {
            ServiceFactory.setMonitoringService(before);
        }
    }
}
