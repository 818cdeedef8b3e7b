package coldfusion.cloud;

import coldfusion.concurrent.CFThreadPoolExecutor;
import coldfusion.concurrent.Constants;
import coldfusion.concurrent.ExecutorThreadFactory;
import coldfusion.concurrent.ExecutorUtils;
import coldfusion.concurrent.exception.CorePoolSizeExceedsLimitException;
import coldfusion.concurrent.exception.CorePoolSizeExceedsMaxPoolSizeException;
import coldfusion.concurrent.exception.CorePoolSizeNegativeException;
import coldfusion.concurrent.exception.KeepAliveTimeNegativeException;
import coldfusion.concurrent.exception.MaxPoolSizeExceedsLimitException;
import coldfusion.concurrent.exception.MaxPoolSizeNegativeException;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.log.CFLogs;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Executor {

    /**
     *	Single reference of Executor will exist in JVM.
     */
    private static ExecutorService executor;

    /**
     * Lazily creates the shared thread pool executor using the cloud services
     * thread pool settings of the runtime service. Invalid settings are logged
     * and replaced by their defaults.
     * @return  the shared thread pool
     */
    public static ExecutorService getInstance() {

        // Double-checked lazy creation; the field is not volatile, so another thread may observe
        // it before construction is complete.
        if (executor == null) {
            synchronized (Executor.class) {
                if (executor == null) {
                    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

                    // Validate CorePoolSize
                    try {
                        // Core size is validated first, against the max size as currently stored,
                        // so a bad core size is reset before the max size is checked.
                        validateCorePoolSize(runtimeSvc.getCloudServicesThreadPoolCorePoolSize(), false);
                    } catch(Exception ex) {
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class,
                                "Executor.CorePoolSize.DefaultingForStdEdition",
                                Constants.DEFAULT_CORE_POOL_SIZE_STD_EDITION));
                        // On any validation failure the stored setting is replaced by the
                        // standard-edition default, so later reads see the default.
                        runtimeSvc.setCorePoolSize(Constants.DEFAULT_CORE_POOL_SIZE_STD_EDITION);
                    }

                    // Validate MaxPoolSize
                    try {
                        validateMaxPoolSize(runtimeSvc.getCloudServicesThreadPoolMaxPoolSize(), false);
                    } catch(Exception ex) {
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class,
                                "Executor.MaxPoolSize.DefaultingForStdEdition",
                                Constants.DEFAULT_MAX_POOL_SIZE_STD_EDITION));
                        runtimeSvc.setMaxPoolSize(Constants.DEFAULT_MAX_POOL_SIZE_STD_EDITION);
                    }

                    // Validate KeepAliveTime
                    try {
                        validateKeepAliveTime(runtimeSvc.getCloudServicesThreadPoolKeepAliveTime(), false);
                    } catch(Exception ex) {
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class, "Executor.KeepAliveTime.Defaulting",
                                Constants.DEFAULT_KEEP_ALIVE_TIME));
                        runtimeSvc.setKeepAliveTime(Constants.DEFAULT_KEEP_ALIVE_TIME);
                    }

                    // Built from the settings read after correction; keep-alive is interpreted as
                    // milliseconds.
                    executor = CFThreadPoolExecutor.get(
                            runtimeSvc.getCloudServicesThreadPoolCorePoolSize(),
                            runtimeSvc.getCloudServicesThreadPoolMaxPoolSize(),
                            runtimeSvc.getCloudServicesThreadPoolKeepAliveTime(),
                            TimeUnit.MILLISECONDS, new ExecutorThreadFactory(
                                    RB.getString(Executor.class, "Executor.ThreadFactory.ThreadName")));

                    CFLogs.SERVER_LOG.info(RB.getString(Executor.class, "Executor.Initialization",
                            runtimeSvc.getCloudServicesThreadPoolCorePoolSize(),
                            runtimeSvc.getCloudServicesThreadPoolMaxPoolSize(),
                            runtimeSvc.getCloudServicesThreadPoolKeepAliveTime()));
                }

                // Add shutdown hook to get notified and shutdown the thread pool gracefully
                Runtime.getRuntime().addShutdownHook(new Thread()  {
                    @Override
                    public void run() {
                        // Shutdown hook waits up to the JVM shutdown time before forcing running
                        // tasks to stop.
                        Executor.shutdown(Constants.EXECUTOR_JVM_SHUTDOWN_TIME);
                    }
                });
            }
        }
        return executor;
    }

    /**
     * Check whether the runtime config differs from the executor's current settings.
     */
    public static boolean hasConfigChanged() {

        boolean hasChanged = false;
        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

        // Check presence of one of the config change
        if (((ThreadPoolExecutor)executor).getCorePoolSize() !=
                runtimeSvc.getCloudServicesThreadPoolCorePoolSize()
                || ((ThreadPoolExecutor)executor).getMaximumPoolSize() !=
                runtimeSvc.getCloudServicesThreadPoolMaxPoolSize()
                || ((ThreadPoolExecutor)executor).getKeepAliveTime(TimeUnit.MILLISECONDS) !=
                runtimeSvc.getCloudServicesThreadPoolKeepAliveTime()) {
            hasChanged = true;
        }
        return (hasChanged);
    }

    /**
     * If the cloud services thread pool config changed, shuts the running executor
     * down gracefully so that the next getInstance() creates it with the new config.
     */
    public static void restartExecutorWithChangedParams() {

        // Only a live executor is restarted; a null or stopping one is left for getInstance to
        // recreate.
        if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {

            // Validate
            if (hasConfigChanged()) {

                // Lock
                synchronized (Executor.class) {
                    if (executor != null) {

                        // Shutdown clears the field, so the next getInstance builds a new pool
                        // from the current settings.
                        shutdown(Constants.EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME);
                    }
                }
            }
        }
    }

    /**
     * Validate the core pool size and apply it to the executor if requested
     * and the executor already exists.
     */
    public static void validateCorePoolSize(int corePoolSize, boolean setToExecutor) {

        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
        // The max size is read from the runtime settings, not from the executor, so a core size is
        // checked against the configured max.
        int rtMaxPoolSize = runtimeSvc.getCloudServicesThreadPoolMaxPoolSize();

        // Negative values are rejected; the standard edition has an upper limit
        if (corePoolSize < 0) {
            throw new CorePoolSizeNegativeException();
        } else if ("standard".equals(FeatureRouter.getInstance().getServerEdition().getEditionName())) {
            int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForCloudServices();
            if (corePoolSize > maxThreads) {
                throw new CorePoolSizeExceedsLimitException(maxThreads);
            }
        }
        // Equality is allowed; for example core 10 with max 10 passes, core 11 with max 10 throws.
        if (corePoolSize > rtMaxPoolSize) {
            throw new CorePoolSizeExceedsMaxPoolSizeException();
        }

        // With setToExecutor false only validation happens, which is how getInstance uses it.
        if (setToExecutor && executor != null) {
            ((ThreadPoolExecutor)executor).setCorePoolSize(corePoolSize);
        }
    }

    /**
     * Validate the max pool size and apply it to the executor if requested
     * and the executor already exists.
     */
    public static void validateMaxPoolSize(int maxPoolSize, boolean setToExecutor) {

        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
        int rtCorePoolSize = runtimeSvc.getCloudServicesThreadPoolCorePoolSize();

        // Negative values are rejected; the standard edition has an upper limit
        if (maxPoolSize < 0) {
            throw new MaxPoolSizeNegativeException();
        } else if ("standard".equals(FeatureRouter.getInstance().getServerEdition().getEditionName())) {
            int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForCloudServices();
            if (maxPoolSize > maxThreads) {
                throw new MaxPoolSizeExceedsLimitException(maxThreads);
            }
        }
        // Checked against the stored core size, so raising core and lowering max must be applied
        // in an order that keeps core <= max at each step.
        if (rtCorePoolSize > maxPoolSize) {
            throw new CorePoolSizeExceedsMaxPoolSizeException();
        }

        if (setToExecutor && executor != null) {
            ((ThreadPoolExecutor)executor).setMaximumPoolSize(maxPoolSize);
        }
    }

    /**
     * Validate the keepalive time and apply it to the executor if requested
     * and the executor already exists.
     */
    public static void validateKeepAliveTime(long keepAliveTime, boolean setToExecutor) {

        // Negative values are rejected
        if (keepAliveTime < 0) {
            throw new KeepAliveTimeNegativeException();
        }

        // Zero is accepted; the value is applied in milliseconds.
        if (setToExecutor && executor != null) {
            ((ThreadPoolExecutor)executor).setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Number of threads currently executing tasks.
     */
    public static int getActiveThreadCount() {
        // These statistics pass the current field, which is null before first use and after a
        // shutdown.
        return (ExecutorUtils.getActiveThreadCount(executor));
    }

    /**
     * Number of tasks waiting in the queue.
     */
    public static int getQueuedThreadCount() {
        return (ExecutorUtils.getQueuedThreadCount(executor));
    }

    /**
     * This is the count of threads in the thread pool.
     */
    public static int getCurrentPoolSize() {
        return (ExecutorUtils.getCurrentPoolSize(executor));
    }

    /**
     * This is the largest number of threads that have ever simultaneously been in the pool.
     */
    public static int getLargestPoolSize() {
        return (ExecutorUtils.getLargestPoolSize(executor));
    }

    /**
     * Approximate number of tasks that have completed execution.
     */
    public static long getCompletedTaskCount() {
        return (ExecutorUtils.getCompletedTaskCount(executor));
    }

    /**
     * Approximate total number of tasks that have ever been scheduled.
     */
    public static long getTotalTaskCount() {
        return (ExecutorUtils.getTotalTaskCount(executor));
    }

    /**
     * Shutdown the executor gracefully waiting for in-flight tasks
     * to be finished. If it times out, running tasks are stopped with shutdownNow().
     *
     * @param shutdownTime amount of time to wait before shutdown
     */
    private static void shutdown(long shutdownTime) {

        // New tasks are refused from here on; in-flight tasks may run for up to shutdownTime
        // milliseconds.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(shutdownTime, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            CFLogs.SERVER_LOG.error(e);
        } finally {
            // Cleared in every case, so a pool still draining is dropped and a new one can be
            // created alongside it.
            executor = null;
        }
    }
}
