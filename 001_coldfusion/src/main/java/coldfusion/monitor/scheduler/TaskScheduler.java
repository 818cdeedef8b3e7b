/*
 * Collects node-level JVM and server metrics and runs the periodic non-request monitoring task
 * from a single enum instance. start() must run first. It captures the system-info object,
 * initialises the OS beans and sends one snapshot of memory and system data to the datastore. It
 * then creates a four-thread scheduler and schedules NonRequestTask. changeScheduleInterval and
 * stop work on the future held in nonRequestFutureTask, so they depend on start having created the
 * executor.
 */
package coldfusion.monitor.scheduler;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.Configuration;
import coldfusion.monitor.datastore.Client;
import coldfusion.monitor.datastore.JSONConverter;
import coldfusion.runtime.ProtectedScope;
import coldfusion.runtime.Struct;
import coldfusion.server.MonitoringService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public enum TaskScheduler {

    INSTANCE;
    /**
     * Captured once when the enum constant is initialised, so the memory document id and the
     * cfstartedat value stay fixed for the life of the JVM.
     */
    long startTime = System.currentTimeMillis();

    ScheduledFuture nonRequestFutureTask;

    ScheduledExecutorService schedulerService;

    Object sinf;
    String jvm = "oracle";
    private Logger logger = CFLogs.MONITOR_LOG;
    /**
     * Starts true, then records whether the latest updateStaticMetrics call finished without
     * throwing.
     */
    boolean isStaticMetricsUpdated = true;

    public void start() {
        this.sinf = ServiceFactory.getMonitoringService(true).getSystemInfo();
        OperatingSystemMXBean.INSTANCE.initializeBeans();
        updateStaticMetrics();
        // The executor is created only here, so changeScheduleInterval does nothing until start
        // has run.
        schedulerService = Executors.newScheduledThreadPool(4, new PmsThreadFactory("NonRequestTask"));

        NonRequestTask nonRequestTask = new NonRequestTask();
        long taskInterval = Configuration.INSTANCE.getMonitorSettings().getNonRequestTaskInterval();
        // The first run waits 60 seconds, and later runs follow the configured interval in seconds
        // at a fixed rate.
        nonRequestFutureTask = schedulerService.scheduleAtFixedRate(nonRequestTask, 60, taskInterval, TimeUnit.SECONDS);
    }

    public void reinitialise(Object sinf) {
        this.sinf = sinf;
    }

    /**
     * Builds a memory document and a system document and indexes both. Any Throwable is logged and
     * sets isStaticMetricsUpdated to false instead of propagating, so start still goes on to
     * schedule the task.
     */
    public void updateStaticMetrics() {
        try {
            String node = Configuration.INSTANCE.getInstanceId();
            String clusterId = Configuration.INSTANCE.getClusterId();
            String groupId = Configuration.INSTANCE.getGroupId();
            String groupName = Configuration.INSTANCE.getGroupName();

            Struct memStat = new Struct();
            Struct system = new Struct();

            //Store Heap & Non heap memory stats
            MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
            MemoryUsage hpUsg = memBean.getHeapMemoryUsage();
            MemoryUsage nonHpUsg = memBean.getNonHeapMemoryUsage();

            memStat.put("heap_init", hpUsg.getInit());
            memStat.put("heap_max", hpUsg.getMax());
            memStat.put("heap_committed", hpUsg.getCommitted());

            memStat.put("nonheap_init", nonHpUsg.getInit());
            memStat.put("nonheap_max", nonHpUsg.getMax());
            memStat.put("nonheap_committed", nonHpUsg.getCommitted());

            List<MemoryPoolMXBean> memPoolBns = ManagementFactory.getMemoryPoolMXBeans();
            long codecacheInit = 0, codecacheMax = 0, codeCacheCommit = 0;
            for (MemoryPoolMXBean memPoolBn : memPoolBns) {
                // Pool names are trimmed, stripped of all whitespace and lower-cased to form key
                // prefixes, so a pool named "G1 Eden Space" yields g1edenspace_init,
                // g1edenspace_max and g1edenspace_committed.
                String name = memPoolBn.getName().trim().replaceAll("\\s", "").toLowerCase();
                memStat.put(name + "_init", memPoolBn.getUsage().getInit());
                memStat.put(name + "_max", memPoolBn.getUsage().getMax());
                memStat.put(name + "_committed", memPoolBn.getUsage().getCommitted());

                if (name.startsWith("codeheap")) {
                    codecacheInit += memPoolBn.getUsage().getInit();
                    codecacheMax += memPoolBn.getUsage().getMax();
                    codeCacheCommit += memPoolBn.getUsage().getCommitted();
                }

                // The running totals are rewritten after every pool, so when the loop ends they
                // hold the full sums. They stay 0 if no name starts with codeheap, and these keys
                // are never written if there are no pools.
                memStat.put("codecache_init", codecacheInit);
                memStat.put("codecache_max", codecacheMax);
                memStat.put("codecache_committed", codeCacheCommit);
            }

            memStat.put("instance_id", node);
            memStat.put("cluster_id", clusterId);
            memStat.put("time_stamp", System.currentTimeMillis());
            memStat.put("group_id", groupId);
            memStat.put("group_name", groupName);

            updateSystemInfo(node, clusterId, system);

            // The memory document id includes startTime, so each JVM start gets its own id, while
            // the system document id depends only on the node.
            Client.get().indexDocument(JSONConverter.toJson(memStat), "node_memory", node + "-memory-" + String.valueOf(startTime));
            Client.get().indexDocument(JSONConverter.toJson(system), "node_system", node + "-system");
            isStaticMetricsUpdated = true;
        } catch (Throwable ex) {
            logger.error("Exception occurred while updating static system/memory metrics", ex);
            isStaticMetricsUpdated = false;
        }
    }

    /**
     * The monitoring service fills the struct from sinf first. The puts after it then set
     * identity, time stamp, server-scope product fields and JVM system properties.
     */
    private void updateSystemInfo(String node, String clusterId, Struct system) {
        MonitoringService monitoringService = ServiceFactory.getMonitoringService(true);
        monitoringService.updateSystemInfo(system, sinf);
        system.put("instance_id", node);
        system.put("cluster_id", clusterId);
        system.put("time_stamp", System.currentTimeMillis());

        RuntimeService runtimeService = ServiceFactory.getRuntimeService();

        // Requires the server scope to hold a coldfusion entry castable to ProtectedScope;
        // otherwise the exception reaches the catch in updateStaticMetrics.
        ProtectedScope scope = (ProtectedScope) runtimeService.getServerScope().get("coldfusion");
        system.put("appserver", scope.get("appserver"));
        system.put("productversion", scope.get("productversion"));
        system.put("updatelevel", scope.get("updatelevel"));
        system.put("productlevel", scope.get("productlevel"));

        system.put("java_home", System.getProperty("java.home"));
        system.put("java_vendor", System.getProperty("java.vendor"));
        system.put("java_version", System.getProperty("java.version"));
        system.put("cfstartedat", startTime);
        system.put("osfamily", System.getProperty("os.name"));
    }

    public void stop() {
        if (nonRequestFutureTask != null) {
            // cancel(false) lets a run already in progress finish but prevents further runs, and
            // the executor stays alive for rescheduling.
            this.nonRequestFutureTask.cancel(false);
        }
    }

    public Object getOSHIInstance() {
        return sinf;
    }

    /**
     * Cancels the current schedule and starts a new task on the same executor with no initial
     * delay. Non-positive intervals are ignored.
     */
    public void changeScheduleInterval(long time) {
        if (time > 0 && schedulerService != null) {
            this.stop();
            NonRequestTask nonRequestTask = new NonRequestTask();
            nonRequestFutureTask = schedulerService.scheduleAtFixedRate(nonRequestTask, 0, time, TimeUnit.SECONDS);

        }
    }

    public String getJvm() {
        return jvm;
    }

    public void setJvm(String jvm) {
        this.jvm = jvm;
    }
}
