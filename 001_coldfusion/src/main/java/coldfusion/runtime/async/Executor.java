/*
 * Owns the single thread pool behind async execution. getInstance builds it lazily from the
 * RuntimeService core size, max size and keep-alive time, first validating each value and writing
 * a default back to RuntimeService when validation fails, so the pool and the stored settings
 * match. The validate methods also serve settings changes: with setOnExecutor true they push a
 * value onto the live pool. restartExecutorWithChangedParams shuts the pool down and clears the
 * field when its settings no longer match RuntimeService, so the next getInstance call rebuilds
 * it.
 */
package coldfusion.runtime.async;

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

/**
 * This class is created to have a singleton name executor for ExecutionService Avoid user from
 * creating multiple executors
 * 
 */
public class Executor {

    /**
     * Null until the first getInstance call, and null again after each shutdown until getInstance
     * rebuilds it.
     */
    private static ExecutorService executor;

    public static ExecutorService getInstance() {
        if (executor == null) {
            synchronized (Executor.class) {

                if (executor == null) {
                    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
                    
                    try {
                        // The max size is validated before the core size because core-size
                        // validation compares against RuntimeService's max, which this step may
                        // just have reset to the default.
                        validateAsyncMaxPoolSize(runtimeSvc.getMaxPoolSize(), false);
                    } catch (Exception ex) {
                        // Any validation failure is logged at info level, and the standard-edition
                        // default is stored in RuntimeService so the pool below is built from the
                        // corrected value; for example a negative max fails with
                        // MaxPoolSizeNegativeException and gets replaced.
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class,
                                "Executor.MaxPoolSize.DefaultingForStdEdition",
                                ExecutionServiceConstants.DEFAULT_MAX_POOL_SIZE_STD_EDITION));
                        runtimeSvc.setMaxPoolSize(ExecutionServiceConstants.DEFAULT_MAX_POOL_SIZE_STD_EDITION);
                    }

                    try {
                        // For example a stored core size of 20 with a max of 10 fails with
                        // CorePoolSizeExceedsMaxPoolSizeException, and the core size is replaced
                        // by the standard-edition default.
                        validateAsyncCorePoolSize(runtimeSvc.getCorePoolSize(), false);
                    } catch (Exception ex) {
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class,
                                "Executor.CorePoolSize.DefaultingForStdEdition",
                                ExecutionServiceConstants.DEFAULT_CORE_POOL_SIZE_STD_EDITION));
                        runtimeSvc.setCorePoolSize(ExecutionServiceConstants.DEFAULT_CORE_POOL_SIZE_STD_EDITION);
                    }

                    try {
                        // Only a negative keep-alive fails here; zero passes validation.
                        validateKeepAliveTime(runtimeSvc.getKeepAliveTime(), false);
                    } catch (Exception ex) {
                        CFLogs.SERVER_LOG.info(ex);
                        CFLogs.SERVER_LOG.info(RB.getString(Executor.class, "Executor.KeepAliveTime.Defaulting",
                                ExecutionServiceConstants.DEFAULT_KEEP_ALIVE_TIME));
                        runtimeSvc.setKeepAliveTime(ExecutionServiceConstants.DEFAULT_KEEP_ALIVE_TIME);
                    }

                    // The keep-alive time is passed in milliseconds, the same unit that
                    // hasConfigChanged and validateKeepAliveTime use; worker threads come from an
                    // ExecutorThreadFactory named "runasync".
                    executor = CFThreadPoolExecutor.get(runtimeSvc.getCorePoolSize(), runtimeSvc.getMaxPoolSize(),
                            runtimeSvc.getKeepAliveTime(), TimeUnit.MILLISECONDS,
                            new ExecutorThreadFactory("runasync"));
                    CFLogs.SERVER_LOG.info(RB.getString(Executor.class, "Executor.Initialization", runtimeSvc.getCorePoolSize(),runtimeSvc.getMaxPoolSize(),runtimeSvc.getKeepAliveTime()));
                }

                // Registers a JVM shutdown hook that gives the pool EXECUTOR_JVM_SHUTDOWN_TIME
                // milliseconds to drain; it sits outside the inner null check, so it is added on
                // each pass through this synchronized block, including after a rebuild.
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    public void run() {
                        Executor.shutdown(ExecutionServiceConstants.EXECUTOR_JVM_SHUTDOWN_TIME);
                    }
                });
            }

        }
        return executor;
    }

    /**
     * Compares the live pool's core size, max size and keep-alive time with RuntimeService; for
     * example a pool core of 10 against a stored 15 returns true. It casts executor directly, so
     * it needs a built pool, which its only caller here checks for first.
     */
    public static boolean hasConfigChanged() {
        boolean hasChanged = false;
        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

        if (((ThreadPoolExecutor) executor).getCorePoolSize() != runtimeSvc.getCorePoolSize()
                || ((ThreadPoolExecutor) executor).getMaximumPoolSize() != runtimeSvc.getMaxPoolSize()
                || ((ThreadPoolExecutor) executor).getKeepAliveTime(TimeUnit.MILLISECONDS) != runtimeSvc
                        .getKeepAliveTime()) {
            hasChanged = true;
        }
        return hasChanged;
    }

    /**
     * Shutting down also sets executor to null, so the next getInstance call creates a new pool
     * from the current RuntimeService settings; queued and running tasks get
     * EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME milliseconds before shutdownNow interrupts them.
     */
    public static void restartExecutorWithChangedParams() {
        // If the executor is not initialized don't do anything.
        if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
            if (hasConfigChanged()) {
                synchronized (Executor.class) {
                    if (executor != null) {
                        shutdown(Constants.EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME);
                    }
                }
            }
        }
    }
    
    /*
     * Validate the passed value against the max thread count of the edition and also against the configured max pool size.
     * Set this on executor if setOnExecutor is true.
     */
    public static void validateAsyncCorePoolSize(int corePoolSize, boolean setOnExecutor) {

        // Checks run in order: negative, then the per-edition limit (standard edition only), then
        // greater than RuntimeService's current max, each with its own exception type.
        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
        int rtMaxPoolSize = runtimeSvc.getMaxPoolSize();

        if (corePoolSize < 0) {
            throw new CorePoolSizeNegativeException();
        }
        
        
        //Restrict only for standard edition. 
        //This include both user defined and default values.
        if("standard".equals(FeatureRouter.getInstance().getServerEdition().getEditionName())) {
            // The limit comes from the server edition, so other editions skip this bound entirely.
            int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForAsync();
            if (corePoolSize > maxThreads) {
                throw new CorePoolSizeExceedsLimitException(maxThreads);
            }
        }

        if (corePoolSize > rtMaxPoolSize) {
            throw new CorePoolSizeExceedsMaxPoolSizeException();
        }

        // Applies RuntimeService's stored core size rather than the argument, so the effect
        // depends on what RuntimeService holds when this is called.
        if (setOnExecutor && executor != null) {
            ((ThreadPoolExecutor) executor).setCorePoolSize(runtimeSvc.getCorePoolSize());
        }

    }

    /*
     * Validate the passed value against the max thread count of the edition. Set this on executor if setOnExecutor is true.
     */
    public static void validateAsyncMaxPoolSize(int maxPoolSize, boolean setOnExecutor) {
        RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
        // Unlike the core-size check, there is no comparison with the core size here; only
        // negativity and the standard-edition limit are enforced.
        if (maxPoolSize < 0) {
            throw new MaxPoolSizeNegativeException();
        }
        
        //Restrict only for standard edition. 
        //This include both user defined and default values.
        if("standard".equals(FeatureRouter.getInstance().getServerEdition().getEditionName())) {
            int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForAsync();
            if (maxPoolSize > maxThreads) {
                throw new MaxPoolSizeExceedsLimitException(maxThreads);
            }
        }

        // Applies the argument directly; ThreadPoolExecutor.setMaximumPoolSize throws
        // IllegalArgumentException if the value is below the pool's current core size.
        if (setOnExecutor && executor != null) {
            ((ThreadPoolExecutor) executor).setMaximumPoolSize(maxPoolSize);
        }
    }
    
    public static void validateKeepAliveTime(long keepAliveTime, boolean setOnExecutor) {
        if (keepAliveTime < 0) {
            throw new KeepAliveTimeNegativeException();
        }
        
        // The value is applied in milliseconds, matching how the pool was built in getInstance.
        if (setOnExecutor && executor != null) {
            ((ThreadPoolExecutor) executor).setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
        }
    }

    /*
     * Utility function Methods
     */
    public static int getActiveThreadCount() {
        // These counters read the current field, which is null between a shutdown and the next
        // getInstance; what they return then depends on ExecutorUtils.
        return ExecutorUtils.getActiveThreadCount(executor);
    }

    public static int getQueuedThreadCount() {
        return ExecutorUtils.getQueuedThreadCount(executor);
    }

    public static int getCurrentPoolSize() {
        return ExecutorUtils.getCurrentPoolSize(executor);
    }

    public static int getLargestPoolSize() {
        return ExecutorUtils.getLargestPoolSize(executor);
    }

    public static long getCompletedTaskCount() {
        return ExecutorUtils.getCompletedTaskCount(executor);
    }

    public static long getTotalTaskCount() {
        return ExecutorUtils.getTotalTaskCount(executor);
    }

    /**
     * Stops new submissions, waits up to shutdownTime milliseconds for running and queued tasks,
     * and only then calls shutdownNow to interrupt what is left.
     */
    private static void shutdown(long shutdownTime) {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(shutdownTime, TimeUnit.MILLISECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException e) {
            // An interrupt during the wait is logged, and the pool is not forced down; the finally
            // block still clears the field either way.
            CFLogs.SERVER_LOG.error(e);
        } finally {
            executor = null;
        }
    }
}
