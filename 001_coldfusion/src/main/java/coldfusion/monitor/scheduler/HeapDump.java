package coldfusion.monitor.scheduler;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.MonitoringConstants;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import com.sun.management.HotSpotDiagnosticMXBean;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Heap dumps taken on request from the monitor (PMSGenericServlet) or by an alert action
 * (AlertAction), and their record in the monitoring datastore.
 */
public class HeapDump {

    /**
     * Writes an hprof heap dump to fileName (a relative name is taken from the working directory,
     * the server's bin directory); live keeps only reachable objects.
     */
    public static void dumpHeap(String fileName, boolean live) throws IOException {
        HotSpotDiagnosticMXBean bean = ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class);
        // Throws IOException when the file already exists or cannot be written, so an existing
        // dump is never overwritten.
        bean.dumpHeap(fileName, live);
    }

    /**
     * Records a taken dump (its id, who or what took it, the instance and the time) in the misc
     * index of the datastore, under the heap dumps type, when the datastore client is initialized.
     */
    public static void pushHeapDumpInfoToDataSource(String heapDumpId, String takenBy) {
        // Without an initialized client the dump stays on disk but is not recorded, and no error
        // is raised.
        if (Client.get().isInitialized()) {
            // A linked map keeps the fields in this order in the JSON document.
            Map<String, Object> info = new LinkedHashMap<String, Object>();
            info.put("id", heapDumpId);
            info.put("user", takenBy);
            info.put("instanceId", Configuration.INSTANCE.getInstanceId());
            // Milliseconds since the epoch at the time of recording, not the moment the dump was
            // taken.
            info.put("timeStamp", System.currentTimeMillis());
            // heapDumpId is also the document id, so recording the same id again targets the same
            // document.
            Client.get().submit(JSONConverter.toJson(info), MonitoringConstants.MISC_INDEX + "/" + MonitoringConstants.ES_TYPE_HEAP_DUMPS, heapDumpId);
        }
    }
}
