/*
 * Declares an in-memory monitoring service, a Service with separate switches for monitoring,
 * memory monitoring and profiling. Statistics come back as snapshot Maps or Lists: database pools,
 * hit counts, heartbeat, thread and request queues, caches, memory and JVM usage. Scalar getters
 * report request load, response time, users, sessions and threads. Reset methods clear collected
 * counters, and periodic work is attached or removed by passing the same Runnable instance.
 */
package coldfusion.server;

import coldfusion.runtime.InMemoryMonitoringServiceException;

import java.util.List;
import java.util.Map;

public abstract interface InMemoryMonitoringService
  extends Service
{
  public abstract Map getMonitorStatus();
  
  public abstract boolean isMonitoringEnabled();
  
  public abstract boolean isMemoryMonitoringEnabled();
  
  public abstract void enableMemoryMonitoring();
  
  public abstract void disableMemoryMonitoring();
  
  public abstract boolean isProfilingEnabled();
  
  public abstract void enableProfiling();
  
  public abstract void disableProfiling();
  
  public abstract List getDbPoolStats();
  
  public abstract Map getHitCountStats();
  
  public abstract Map getHeartBeat();
  
  public abstract Map getCFThreadQueueStats();
  
  public abstract Map getCurrentThrottleStats();
  
  public abstract Map getQueryCacheStats();
  
  public abstract Map getTemplateCacheStats();
  
  public abstract Map getMemoryUtilizationSummary();
  
  public abstract Map getJVMMemoryStats();
  
  public abstract Map getRequestQueueStats();
  
  public abstract double getRequestLoad();
  
  public abstract double getAverageResponseTime();
  
  public abstract int getLoggedInUserCount();
  
  public abstract int getActiveSessionCount(String appName);
  
  public abstract List getAllActiveSessions();
  
  public abstract int getActiveThreadCount();
  
  public abstract void resetStats();
  
  public abstract void resetDbPoolStats();
  
  /**
   * Only starting can fail with a checked exception; stopping declares none.
   */
  public abstract void startMonitoring()
    throws InMemoryMonitoringServiceException;
  
  public abstract void stopMonitoring();
  
  /**
   * The period is a long with no unit fixed here; cancelTask takes the same Runnable to remove it.
   */
  public abstract void scheduleTask(Runnable task, long period);
  
  public abstract void cancelTask(Runnable task);
}
