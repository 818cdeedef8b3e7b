/*
 * Gathers a snapshot of JVM, operating system, servlet container and CF engine metrics into a
 * NonRequestData holder and sends it as JSON to the datastore client. run() is the scheduled entry
 * point: it stops early when monitoring is off, stamps the time, fills the holder through
 * collectNonRequestMetrics, fires scheduler-based alerts, then converts and submits.
 * collectNonRequestMetrics can also be handed a holder that another caller has already partly
 * filled, and runs a fixed sequence of update steps, most of which check their own monitor-setting
 * flag and catch their own exceptions. The static byte counters and snapshot time are shared by
 * every instance and every caller, so network rates are measured against whichever collection ran
 * last.
 */
package coldfusion.monitor.scheduler;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.MonitoringConstants;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.active.TemplateCacheMonitor;
import coldfusion.monitor.alert.AlertUtils;
import coldfusion.monitor.beans.NonRequestData;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.sql.JDBCPoolMonitor;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.throttle.RequestThrottleMonitor;
import coldfusion.monitor.util.CommonUtil;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.runtime.SessionTracker;
import coldfusion.runtime.Struct;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class NonRequestTask implements Runnable {

    private Logger logger = CFLogs.MONITOR_LOG;
    private static final long MEBI = (1024L * 1024L);
    // for network stats
    private static long prevBytesIn = 0L;
    private static long prevBytesOut = 0L;
    /**
     * -1 means no earlier snapshot exists yet, which makes the first collection report zero byte
     * rates instead of dividing by an unknown interval.
     */
    private static long prevSnapShottime = -1;

    @Override
    public void run() {

        //NonRequestData collector
        logger.debug("started NonRequestTask");

        // Returning here skips collection, alerts and submission alike, so nothing reaches the
        // datastore while monitoring is disabled.
        if (!Configuration.INSTANCE.isMonitoringEnabled()) {
            return;
        }

        NonRequestData rqd = new NonRequestData();
        // The timestamp is taken before collection starts, so it marks the start of the snapshot
        // rather than the time it was sent.
        rqd.setTimeStamp(System.currentTimeMillis());
        collectNonRequestMetrics(rqd);
        // Alerts are fired only after every metric step has run, and before the data is converted
        // and submitted.
        AlertUtils.triggerSchedulerBasedAlert();

        String json = JSONConverter.toJson(rqd);

        // The payload goes to the index returned by getLatestNonRequestIndex at submit time.
        Client.get().submit(json,MonitoringServiceUtils.getLatestNonRequestIndex());

        logger.debug("submitted NonRequest Data " + json);
    }
 
    /*
     * Public so that it can also be called from GCListener
     */
    public void collectNonRequestMetrics(NonRequestData rqd) {

        logger.debug("Started collecting non request metrics");

        try {

            // Order matters for failures: updateMemoryStat has no try block of its own, so an
            // exception there jumps to the catch below and skips every later step, while each
            // later step catches its own exceptions and lets the rest continue.
            updateMemoryStat(rqd);
            updateJITStat(rqd);
            updateThreadStat(rqd);
            updateSystemData(rqd);
            updateTomcatJMXData(rqd);
            updateClassLoadingData(rqd);
            updateCFCMetrics(rqd);
            updateSessionData(rqd);
            updateAppSessionData(rqd);
            updateApplicationMemoryData(rqd);
            updateServerScopeMemoryData(rqd);
                
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting NonRequest data", ex);
        }

        logger.debug("Finished collecting non request metrics");

    }

    private void updateAppSessionData(NonRequestData rqd){
        try{
            // When the set is null the method returns before setAppSessions is called, leaving any
            // earlier value in the holder untouched.
            Set<String> uniqueApps = Configuration.INSTANCE.getApplications();
            if(uniqueApps==null)
                return;
            List<Struct> appSessions = null;
            for(String app : uniqueApps)
            {
                long count = SessionTracker.getActiveSessionCount(app);
                // Applications with zero active sessions are left out, and the list is only
                // created on the first nonzero count, so with apps a=3 and b=0 the result is
                // [{name:a,count:3}], and with no active sessions at all setAppSessions receives
                // null.
                if(count!=0){
                    if(appSessions==null){
                        appSessions = new ArrayList<Struct>();
                    }
                    Struct appSession = new Struct();
                    appSession.put("name", app);
                    appSession.put("count", count);
                    appSessions.add(appSession);
                }
            }
            rqd.setAppSessions(appSessions);
        }
        catch(Exception ex){
           logger.error("Exception occurred while collecting app seesion Metrics", ex);
        }
    }
    
    private void updateSessionData(NonRequestData rqd) {
        try {
            if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isSessionMetrics()) {
                return;
            }
            logger.debug("Started collecting session metrics");

            rqd.setSessionCount(SessionTracker.getSessionCount());
            rqd.setExpiredSessionCount(SessionTracker.getExpiredSessionCount());

            // Clearing right after reading makes the expired count per-collection: each snapshot
            // reports the sessions that expired since the previous collection by any caller.
            SessionTracker.clearExpiredSessionCount();

            logger.debug("Finished collecting session metrics");

        } catch (Exception ex) {
            logger.error("Exception occurred while collecting session Metrics", ex);
        }
    }
    
    private void updateApplicationMemoryData(NonRequestData rqd) {
        try {
			// The same CF memory monitoring flag gates both the application scope step and the
			// server scope step.
			if (!Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled()) {
				return;
			}
            logger.debug("Started collecting App Scope metrics");
			rqd.setAllAppScopeData(MemoryMonitor.INSTANCE.getAllApplicationScopeMemoryUsed());
			logger.debug("Finished collecting App Scope metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting application memory Metrics", ex);
        }
    }
    
    private void updateServerScopeMemoryData(NonRequestData rqd) {
        try {
			if (!Configuration.INSTANCE.getMonitorSettings().isCfMemoryMonitoringEnabled()) {
				return;
			}
            logger.debug("Started collecting Server Scope metrics");
			rqd.setServerScopeData(MemoryMonitor.INSTANCE.getServerScopeMemoryUsed(true));
			logger.debug("Finished collecting Server Scope metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting server scope Metrics", ex);
        }
    }

    private void updateCFCMetrics(NonRequestData jsonHolder) {

        try {

            // Throttle, template cache, query cache, thread queue, DB pool and request queue stats
            // are all gated together by the basic cfmetrics flag.
            if (!Configuration.INSTANCE.getMonitorSettings().getBasicMonitoring().isCfmetrics()) {
                return;
            }

            logger.debug("Started collecting cfmetrics metrics");

            jsonHolder.setThrottleData(RequestThrottleMonitor.getInstance().getCurrentThrottleStats());
            jsonHolder.setTemplateCache(TemplateCacheMonitor.getTemplateCacheStats());
            jsonHolder.setQueryCache(QueryMonitor.INSTANCE.getQueryCacheStats());
            jsonHolder.setCfThreadQueue(ActiveRequestMonitor.getInstance().getCFThreadQueueStats());
            jsonHolder.setCallableQueue(ActiveRequestMonitor.getInstance().getCallableQueueStats());

            List arrayList = JDBCPoolMonitor.getInstance().getDbPoolStats();
            // When no pool stats exist, the single entry from getDbPoolStatsDummy is added, so the
            // list handed to the holder never has zero elements.
            if(arrayList.size() ==0 ){
            	arrayList.add(MonitoringConstants.getDbPoolStatsDummy());
            }
            jsonHolder.setDbPoolStats(arrayList);
            jsonHolder.setRequestQueueStats(ActiveRequestMonitor.getInstance().getRequestQueueStats());
            logger.debug("Finished collecting cfmetrics metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting CF Metrics", ex);
        }
    }

    private void updateSystemData(NonRequestData rqd) {

        try {
            logger.debug("Started collecting System metrics");

            // No settings flag is checked here, so system metrics are collected on every call; the
            // object from getOSHIInstance is passed along to the monitoring service unchanged for
            // both network and other system metrics.
            Object sinf = TaskScheduler.INSTANCE.getOSHIInstance();

            MonitoringService monitoringService = ServiceFactory.getMonitoringService(true);
            monitoringService.updateNetworkMetrics(rqd, sinf);
            monitoringService.updateOtherSystemMetrics(rqd, sinf);

            logger.debug("Finished collecting System metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting System Metrics", ex);
        }
    }

    private void updateClassLoadingData(NonRequestData rqd) {
        try {
            if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isClassLoadingMetrics()) {
                return;
            }

            logger.debug("Started collecting classloading metrics");

            ClassLoadingMXBean classLoadBean = ManagementFactory.getClassLoadingMXBean();
            Struct classLoadData = new Struct();
            // Loaded is the count currently held, total is every class loaded since JVM start, and
            // unloaded is every class removed since JVM start.
            classLoadData.put("loaded_count", classLoadBean.getLoadedClassCount());
            classLoadData.put("total_loaded_count", classLoadBean.getTotalLoadedClassCount());
            classLoadData.put("unloaded_count", classLoadBean.getUnloadedClassCount());

            rqd.setClassLoadData(classLoadData);

            logger.debug("Finished collecting classloading metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting classloading Metrics", ex);
        }
    }

    private void updateThreadStat(NonRequestData rqd) {

        try {
            if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isThreadPoolsMetrics()) {
                return;
            }
            logger.debug("Started collecting Thread metrics");
            ThreadMXBean txBean = ManagementFactory.getThreadMXBean();

            RuntimeMXBean mxbean = ManagementFactory.getPlatformMXBean(RuntimeMXBean.class);

            String vendor = mxbean.getVmVendor();

            Struct td = new Struct();
            td.put("current_count", txBean.getThreadCount());
            td.put("total_started_count", txBean.getTotalStartedThreadCount());
            td.put("peak_count", txBean.getPeakThreadCount());
            td.put("daemon_count", txBean.getDaemonThreadCount());
            // findDeadlockedThreads returns null when no threads are deadlocked, so in that case
            // the dead_lock key is absent rather than zero.
            if (txBean.findDeadlockedThreads() != null) {
                td.put("dead_lock", txBean.findDeadlockedThreads().length);
            }
            td.put("vendor", vendor + "vendor version: " + mxbean.getVmVersion() + "spec vendor  " + mxbean.getSpecVendor() + "spec ver " + mxbean.getSpecVersion());
            rqd.setThreadData(td);

            logger.debug("Finished collecting Thread metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting Thread Metrics", ex);
        }

    }

    private void updateTomcatJMXData(NonRequestData rqd) {
        try {

            RuntimeMXBean mxbean = ManagementFactory.getPlatformMXBean(RuntimeMXBean.class);

	        List<Struct> threadPool = new ArrayList<Struct>();
	        try {
	
	            MBeanServer mbServer = ManagementFactory.getPlatformMBeanServer();
	            // Every registered MBean is scanned, and only those whose type key is ThreadPool
	            // and that have no subType key become pool entries, one struct per such pool.
	            Set mBeanSet = mbServer.queryMBeans(null, null);
	            Iterator mBeanSetIterator = mBeanSet.iterator();
	            while (mBeanSetIterator.hasNext()) {
	                ObjectInstance objectInstance = (ObjectInstance) mBeanSetIterator.next();
	                ObjectName objectName = objectInstance.getObjectName();
	                String type = objectName.getKeyProperty("type");
	                if(type != null && type.equals("ThreadPool"))
	                {
	                    String subType = objectName.getKeyProperty("subType");
	                    if(subType == null)
	                    {
	                    	Struct tp = new Struct();
	                    	String name1 = objectName.getKeyProperty("name");
	                    	if(!name1.isEmpty())
	                    	{
	                            // Surrounding quotes in the name key are removed, so a name given
	                            // as "\"x\"" is stored as x.
	                            name1 = name1.replace("\"", "");
	                    	}
	                    	tp.put("name", name1);
	                    	// These attributes are read from the container's MBeans; if one is
	                    	// missing, the AttributeNotFoundException caught below ends the whole
	                    	// method, so the session and byte-rate parts are skipped too.
	                    	tp.put("current_thread_busy", mbServer.getAttribute(objectName, "currentThreadsBusy"));
	                    	tp.put("max_threads", mbServer.getAttribute(objectName, "maxThreads"));
	                    	tp.put("current_thread_count", mbServer.getAttribute(objectName, "currentThreadCount"));
	                    	threadPool.add(tp);
	                    }
	                
	                }
	            }
	
	            rqd.setThreadPoolList(threadPool);
	            // This name has no wildcard, so queryNames returns either that one manager MBean
	            // or nothing; with nothing, an empty session struct is still set on the holder.
	            ObjectName mbeanSession = new ObjectName("Catalina:type=Manager,context=/,host=localhost");
	            if(mbeanSession != null)
	            {
		            Set<ObjectName> names = mbServer.queryNames(mbeanSession, null);
		            Struct session = new Struct();
		            for (ObjectName objName : names)
		            {
		            	session.put("active_sessions", mbServer.getAttribute(objName, "activeSessions"));
		                session.put("expired_sessions", mbServer.getAttribute(objName, "expiredSessions"));
		                session.put("rejected_sessions", mbServer.getAttribute(objName, "rejectedSessions"));
		                session.put("session_max_alive_time", mbServer.getAttribute(objName, "sessionMaxAliveTime"));
		                session.put("max_active_sessions", mbServer.getAttribute(objName, "maxActiveSessions"));
		            }
		            rqd.setSessionData(session);
	            }
            
	            Struct mbeanMetrics = new Struct();
	            // The pattern matches request processors in any domain, and the bytes of every one
	            // without a subType key are summed, so the totals cover all connectors together.
	            Set<ObjectInstance> set = mbServer.queryMBeans(new ObjectName("*:type=GlobalRequestProcessor,*"), null);
	            Iterator<ObjectInstance> iterator = set.iterator();
	            long currBytesIn = 0;
	            long currBytesOut = 0;
	            while(iterator.hasNext()) {
	                ObjectInstance oi = iterator.next();
	                ObjectName objectName = oi.getObjectName();
	                String subType = objectName.getKeyProperty("subType");
	                if(subType == null)
	                {
	                	currBytesIn += (Long)mbServer.getAttribute(objectName, "bytesReceived");
	                	currBytesOut += (Long)mbServer.getAttribute(objectName, "bytesSent");
	                }
	            }
	            
	            long currentTime = System.currentTimeMillis();                                                        
	            double bytesIn = 0;
	            double bytesOut = 0;
	            // The counters are cumulative, so the rate is the growth since the last snapshot
	            // divided by elapsed seconds: with 1,000,000 bytes received before, 1,500,000 now
	            // and 5000 ms elapsed, dtime is 5.0 and bytes_in is 100000.0, passed through
	            // CommonUtil.round with 4; dtime > 0 keeps two calls in the same millisecond from
	            // dividing by zero.
	            if(prevSnapShottime != -1) {                                                    
	            	long elapseTime = currentTime - prevSnapShottime;
	                float dtime = elapseTime / 1000.0f;
	                if(dtime > 0) {                                                                
	                      bytesIn = CommonUtil.round((currBytesIn - prevBytesIn) / dtime, 4);
	                      bytesOut = CommonUtil.round((currBytesOut - prevBytesOut) / dtime, 4);
	                }                                                        
	            }
	            
		         mbeanMetrics.put("bytes_in", bytesIn);                                        
		         mbeanMetrics.put("bytes_out", bytesOut);
		         // The baseline is stored on every call, including the first, so the next
		         // collection has a value to compare against even though this one reported zero.
		         prevBytesIn = currBytesIn;
		         prevBytesOut = currBytesOut;
		         prevSnapShottime = currentTime;
	         
	         rqd.setmbeanMetrics(mbeanMetrics);
	        }   
            catch (MalformedObjectNameException e) {
                // These JMX exceptions are printed to standard error rather than the monitor log,
                // and the holder keeps whatever was set before the failure.
                e.printStackTrace();
            } catch (AttributeNotFoundException e) {
                e.printStackTrace();
            } catch (InstanceNotFoundException e) {
                e.printStackTrace();
            } catch (MBeanException e) {
                e.printStackTrace();
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
                } catch (Exception ex) {
            // Exceptions of other kinds thrown by the JMX reads, such as a ClassCastException when
            // a byte attribute is not a Long, end up here and are logged.
            logger.error("Exception occurred while collecting Tomcat JMX Metrics", ex);
        }
    }

    private void updateJITStat(NonRequestData rqd) {
        try {
            if (!Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isJitMetrics()) {
                return;
            }

            logger.debug("Started collecting JIT metrics");

            CompilationMXBean compilationMxBean = ManagementFactory.getCompilationMXBean();

            // When the JVM cannot report compilation time, no JIT details are set on the holder at
            // all.
            if (compilationMxBean.isCompilationTimeMonitoringSupported()) {
                Struct compileBean = new Struct();
                compileBean.put("Name", compilationMxBean.getName());
                // getTotalCompilationTime is the accumulated compilation time in milliseconds
                // since JVM start.
                compileBean.put("TotalCompilationTime", compilationMxBean.getTotalCompilationTime());
                rqd.setJITDetails(compileBean);
            }

            logger.debug("Finished collecting JIT metrics");
        } catch (Exception ex) {
            logger.error("Exception occurred while collecting JIT Metrics", ex);
        }
    }

    private void updateMemoryStat(NonRequestData rqd) {

        // Unlike the other steps, this one has neither a settings flag nor a try block, so it
        // always runs and any exception it throws propagates to the caller.
        Object sinf = TaskScheduler.INSTANCE.getOSHIInstance();
        MonitoringService monitoringService = ServiceFactory.getMonitoringService(true);
        monitoringService.updateMemoryStat(rqd, sinf);
    }
}
