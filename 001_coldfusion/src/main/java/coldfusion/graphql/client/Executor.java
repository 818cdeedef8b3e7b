/*
 * Holds one lazily built thread pool for GraphQL client work, sized from RuntimeService settings.
 * getInstance checks core size, max size and keep-alive time with the same public validators used
 * for live changes. It substitutes defaults for invalid values, builds the pool and registers a
 * JVM shutdown hook. restartExecutorWithChangedParams shuts the pool down and clears the field
 * when the settings differ from the running pool, so the next getInstance call rebuilds it.
 * hasConfigChanged needs a built pool.
 */
package coldfusion.graphql.client;

import coldfusion.concurrent.CFThreadPoolExecutor;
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
   * Shared by all methods; getInstance sets it and shutdown clears it to null.
   */
  private static ExecutorService executor;

  public static ExecutorService getInstance() {
    if (executor == null) {
      synchronized (Executor.class) {
        // The second check inside the lock lets only one thread build the pool.
        if (executor == null) {

          RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
          int corePoolSize = runtimeSvc.getGraphQLClientThreadPoolCorePoolSize();
          int maxPoolSize = runtimeSvc.getGraphQLClientThreadPoolMaxPoolSize();
          long keepAliveTime = runtimeSvc.getGraphQLClientThreadPoolKeepAliveTime();

          // setToExecutor is false because no pool exists yet. Core size is checked against the
          // configured max pool size before the max itself is validated.
          try {
            // Validate corePoolSize.
            // Custom validations go into validateCorePoolSize(), i.e. edition specific
            // constraints.
            validateCorePoolSize(corePoolSize, false);
          } catch (Exception ex) {
            CFLogs.SERVER_LOG.info(ex);
            CFLogs.SERVER_LOG.info(
                RB.getString(
                    Executor.class,
                    "Executor.CorePoolSize.DefaultingForStdEdition",
                    coldfusion.concurrent.Constants.DEFAULT_CORE_POOL_SIZE_STD_EDITION));
            // The default replaces the value the pool is built from.
            corePoolSize = coldfusion.concurrent.Constants.DEFAULT_CORE_POOL_SIZE_STD_EDITION;
          }

          try {
            // Validate maxPoolSize.
            // Custom validations go into validateMaxPoolSize(), i.e. edition specific
            // constraints.
            validateMaxPoolSize(maxPoolSize, false);
          } catch (Exception ex) {
            CFLogs.SERVER_LOG.info(ex);
            CFLogs.SERVER_LOG.info(
                RB.getString(
                    Executor.class,
                    "Executor.MaxPoolSize.DefaultingForStdEdition",
                    coldfusion.concurrent.Constants.DEFAULT_MAX_POOL_SIZE_STD_EDITION));
            maxPoolSize = coldfusion.concurrent.Constants.DEFAULT_MAX_POOL_SIZE_STD_EDITION;
          }

          try {
            // Validate keepAliveTime.
            // Custom validations go into validateKeepAliveTime().
            validateKeepAliveTime(keepAliveTime, false);
          } catch (Exception ex) {
            CFLogs.SERVER_LOG.info(ex);
            CFLogs.SERVER_LOG.info(
                RB.getString(
                    Executor.class,
                    "Executor.KeepAliveTime.Defaulting",
                    coldfusion.concurrent.Constants.DEFAULT_KEEP_ALIVE_TIME));
            keepAliveTime = coldfusion.concurrent.Constants.DEFAULT_KEEP_ALIVE_TIME;
          }

          // Keep-alive values are treated as milliseconds; thread names come from the resource
          // bundle.
          executor =
              CFThreadPoolExecutor.get(
                  corePoolSize,
                  maxPoolSize,
                  keepAliveTime,
                  TimeUnit.MILLISECONDS,
                  new ExecutorThreadFactory(
                      RB.getString(Executor.class, "Executor.ThreadFactory.ThreadName")));

          CFLogs.SERVER_LOG.info(
              RB.getString(
                  Executor.class,
                  "Executor.Initialization",
                  corePoolSize,
                  maxPoolSize,
                  keepAliveTime));
        }
        // At JVM exit the hook drains the pool within EXECUTOR_JVM_SHUTDOWN_TIME milliseconds.
        Runtime.getRuntime()
            .addShutdownHook(
                new Thread() {
                  @Override
                  public void run() {
                    shutdown(coldfusion.concurrent.Constants.EXECUTOR_JVM_SHUTDOWN_TIME);
                  }
                });
      }
    }
    return executor;
  }

  /**
   * Compares the running pool's core size, max size and keep-alive in milliseconds with the
   * current settings; any difference returns true. The field is cast and dereferenced directly, so
   * a pool must exist.
   */
  public static boolean hasConfigChanged() {

    boolean hasChanged = false;

    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();

    if (((ThreadPoolExecutor) executor).getCorePoolSize()
            != runtimeSvc.getGraphQLClientThreadPoolCorePoolSize()
        || ((ThreadPoolExecutor) executor).getMaximumPoolSize()
            != runtimeSvc.getGraphQLClientThreadPoolMaxPoolSize()
        || ((ThreadPoolExecutor) executor).getKeepAliveTime(TimeUnit.MILLISECONDS)
            != runtimeSvc.getGraphQLClientThreadPoolKeepAliveTime()) {
      hasChanged = true;
    }

    return hasChanged;
  }

  /**
   * Acts only on a live pool. Running tasks get EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME milliseconds
   * before shutdownNow. The new settings take effect when getInstance next builds the pool.
   */
  public static void restartExecutorWithChangedParams() {
    if (executor != null && !executor.isShutdown() && !executor.isTerminated()) {
      if (hasConfigChanged()) {
        synchronized (Executor.class) {
          // Checked again inside the lock because another thread may have cleared the field
          // meanwhile.
          if (executor != null) {
            shutdown(coldfusion.concurrent.Constants.EXECUTOR_CONFIG_CHANGE_SHUTDOWN_TIME);
          }
        }
      }
    }
  }

  /**
   * Checks run in order: negative value, then the standard-edition limit, then the configured max
   * pool size. For example, core 8 with a configured max of 4 throws
   * CorePoolSizeExceedsMaxPoolSizeException. With setToExecutor true, a valid value is applied to
   * the live pool if one exists.
   */
  public static void validateCorePoolSize(int corePoolSize, boolean setToExecutor) {

    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
    int rtMaxPoolSize = runtimeSvc.getGraphQLClientThreadPoolMaxPoolSize();

    if (corePoolSize < 0) {
      throw new CorePoolSizeNegativeException();
    }

    // Only the "standard" edition caps the pool size; other editions skip this check.
    if ("standard".equals(
        FeatureRouter.getInstance().getServerEdition().getEditionName())) {
      int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForGraphQLClient();
      if (corePoolSize > maxThreads) {
        throw new CorePoolSizeExceedsLimitException(maxThreads);
      }
    }

    if (corePoolSize > rtMaxPoolSize) {
      throw new CorePoolSizeExceedsMaxPoolSizeException();
    }

    // set the configured core pool size value to the executor instance, if it exists
    if (setToExecutor) {
      if (executor != null) {
        ((ThreadPoolExecutor) executor).setCorePoolSize(corePoolSize);
      }
    }
  }

  /**
   * Mirrors validateCorePoolSize from the other side: a max below the configured core size is
   * rejected, e.g. max 2 with core 4.
   */
  public static void validateMaxPoolSize(int maxPoolSize, boolean setToExecutor) {

    RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
    int rtCorePoolSize = runtimeSvc.getGraphQLClientThreadPoolCorePoolSize();

    if (maxPoolSize < 0) {
      throw new MaxPoolSizeNegativeException();
    }

    if ("standard".equals(
        FeatureRouter.getInstance().getServerEdition().getEditionName())) {
      int maxThreads = FeatureRouter.getInstance().getServerEdition().getPoolSizeLimitForGraphQLClient();
      if (maxPoolSize > maxThreads) {
        throw new MaxPoolSizeExceedsLimitException(maxThreads);
      }
    }

    if (rtCorePoolSize > maxPoolSize) {
      throw new CorePoolSizeExceedsMaxPoolSizeException();
    }

    // set the configured max pool size value to the executor instance, if it exists
    if (setToExecutor) {
      if (executor != null) {
        ((ThreadPoolExecutor) executor).setMaximumPoolSize(maxPoolSize);
      }
    }
  }

  /**
   * Rejects only negative values; zero passes.
   */
  public static void validateKeepAliveTime(long keepAliveTime, boolean setToExecutor) {

    if (keepAliveTime < 0) {
      throw new KeepAliveTimeNegativeException();
    }

    // set the configured keep alive time value to the executor instance, if it exists
    if (setToExecutor) {
      if (executor != null) {
        ((ThreadPoolExecutor) executor).setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
      }
    }
  }

  /**
   * The statistic getters pass the current field to ExecutorUtils; after a shutdown it is null
   * until getInstance runs again.
   */
  public static int getActiveThreadCount() {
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
   * Stops accepting tasks, waits up to shutdownTime milliseconds, then calls shutdownNow on
   * whatever is left. The finally block clears the field even when interrupted, so getInstance
   * builds a fresh pool afterwards.
   */
  private static void shutdown(long shutdownTime) {
    executor.shutdown();
    try {
      if (!executor.awaitTermination(shutdownTime, TimeUnit.MILLISECONDS)) {
        executor.shutdownNow();
      }
    } catch (InterruptedException e) {
      // An interrupt is only logged; shutdownNow is not called on this path.
      CFLogs.SERVER_LOG.error(e);
    } finally {
      executor = null;
    }
  }
}
