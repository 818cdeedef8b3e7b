package coldfusion.monitor.scheduler;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.beans.NonRequestData;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.runtime.Struct;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * GCListener listens to Garbage collection events
 * If monitoring and GC metrics are enabled in the monitor settings then it will collect GC metrics and forward to Datastore
 *
 */
public class GCListener implements NotificationListener {

    private static Logger logger       = CFLogs.SERVER_LOG;
    private static long nonRequestMetricsSentTime = System.currentTimeMillis();
    
    //OFFSET:time interval in milliseconds before which non-request metrics should not be sent
    private static long OFFSET = 5000;
    
    @Override
    public void handleNotification(javax.management.Notification notif, Object handback) { 
       
        logger.debug("start GC notification "+notif.getType());

        // Checked on every notification before the type is inspected, so turning off monitoring or
        // GC metrics stops all GC processing without unregistering the listener.
        if (!Configuration.INSTANCE.getMonitorSettings().isMonitoringEnabled()  || !Configuration.INSTANCE.getMonitorSettings().getBasicMonitoring().isGcmetrics()) {
            return;
        }

        String type = notif.getType();
        logger.debug("GC notification type "+type);
        
        if (type.equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {

            // retrieve the garbage collection notification information
            CompositeData cd = (CompositeData) notif.getUserData();
            // Only GC notifications carry CompositeData user data that
            // GarbageCollectionNotificationInfo.from can read, which is why the type check comes
            // first.
            GarbageCollectionNotificationInfo gcNotifInfo = GarbageCollectionNotificationInfo.from(cd);

            // collect the GC details and submit them
            try {
                // Exceptions are logged and swallowed here because this runs on the JMX
                // notification thread, and a throw would reach the emitter instead of this class.
                checkGarbageCollectionNotificationInfoContent(gcNotifInfo);
            } catch (Exception ex) {
                logger.error("GCListener:checkGarbageCollectionNotificationInfoContent", ex);
            }
        }
    }

    
    //Here GC event details are collected from GarbageCollectionNotificationInfo(notif param)
    // GC event data is attached only if monitoring is enabled
    private static void checkGarbageCollectionNotificationInfoContent(GarbageCollectionNotificationInfo notif) throws Exception {

        GcInfo info = notif.getGcInfo();
        RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();

        info.getMemoryUsageBeforeGc();

        Struct gcb4 = new Struct();
        gcb4.put("notification", notif.getGcName());
        gcb4.put("action", notif.getGcAction());
        gcb4.put("cause", notif.getGcCause());
        gcb4.put("id", info.getId()); // == seq no
        // GcInfo start and end times are milliseconds since JVM start, so adding the runtime start
        // time gives epoch milliseconds. For example, a JVM started at 1,000,000 with a GC start
        // of 250 gives 1,000,250.
        gcb4.put("start", info.getStartTime() + bean.getStartTime());
        gcb4.put("end", info.getEndTime() + bean.getStartTime());
        gcb4.put("duration", info.getDuration()); // ms


        NonRequestData jsonDataCont = new NonRequestData();

        // The GC struct and timestamp are attached only when monitoring is enabled; otherwise an
        // empty NonRequestData is still submitted below.
        if (Configuration.INSTANCE.isMonitoringEnabled()) {
            jsonDataCont.setGcData(gcb4);
            jsonDataCont.setTimeStamp(System.currentTimeMillis());
            
            //if nonRequestMetricsSentTime + OFFSET milliseconds has been passed, only then collect non-request metrics 
            if(System.currentTimeMillis() >= (nonRequestMetricsSentTime+OFFSET)) {            	
            	(new NonRequestTask()).collectNonRequestMetrics(jsonDataCont);
            	// The shared static timestamp is read and written without synchronization, so
            	// notifications from several collectors at once can each pass the check. The full
            	// metric collection then runs at most about once per 5000 ms from this path.
            	nonRequestMetricsSentTime = System.currentTimeMillis();            	
                logger.debug("Sending non-request metrics after 5 sec ");
            }
            
        }

        //submitting the data whenever the datastore client is initialized
        if (Client.get().isInitialized()) {
            // The submit is skipped while the datastore client is not initialized, and that
            // event's data is dropped rather than queued.
            Client.get().submit(JSONConverter.toJson(jsonDataCont),MonitoringServiceUtils.getLatestNonRequestIndex());
        }
    }

    /**
     * Register the GC listener for JVM.
     * Look for all the GarbageCollector MBeans and register the listener.
     */
    public static void registerGCListener()  {
        logger.debug("GCListener: register GC listener start");
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try{
	        // This matches every GarbageCollector MBean in the platform server, one per collector
	        // such as the young and old generation collectors.
	        ObjectName pattern = new ObjectName("java.lang:type=GarbageCollector,*");
	        
	        Set<ObjectName> names = mbs.queryNames(pattern, null);
	        for(ObjectName n : names)
	        {
	            // Only emitters can accept listeners; addNotificationListener on a non-emitter
	            // would fail.
	            if(mbs.isInstanceOf(n, "javax.management.NotificationEmitter"))
	            {
	                // A separate listener instance per collector. All instances share the static
	                // throttle state.
	                GCListener list=new GCListener();
	                mbs.addNotificationListener(n, list, null, null);
	            }
	        }
        }catch (MalformedObjectNameException e){
        	logger.error("GCListener:MalformedObjectNameException", e);
        } catch (InstanceNotFoundException ex) {
            //ignore
        }
        // This is logged even if registration failed with an exception above.
        logger.info("GCListener: registered GC listener ");
    }
}
