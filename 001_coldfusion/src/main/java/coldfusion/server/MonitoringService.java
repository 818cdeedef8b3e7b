/*
 * Declares a monitoring Service that tracks whether this node is standalone or part of a cluster
 * and connects it to a monitoring backend by host and port. It exposes heartbeat, memory and cache
 * data, periodic tasks keyed by Runnable, and forced garbage collection. Update methods take
 * collected data, a Struct or NonRequestData, and write it into a target object. It also holds a
 * mail password and can re-encrypt stored passwords when moving between seeds and versions.
 */
package coldfusion.server;

import coldfusion.monitor.beans.ESDetails;
import coldfusion.monitor.beans.NonRequestData;
import coldfusion.monitor.datastore.MonitoringDatastoreClient;
import coldfusion.monitor.util.MonitoringServiceUtils;
import coldfusion.runtime.Struct;

import java.util.Map;

public abstract interface MonitoringService
  extends Service
{
  /**
   * Property keys for cache statistics, likely used with setCacheProperties.
   */
  public static final String CFCACHE_CACHEHITRATIO = "CACHEHITRATIO";
  public static final String CFCACHE_CACHEDPAGECOUNT = "CACHEDPAGECOUNT";
  
  public abstract void disableMonitoring();
  
  public abstract void setStandaloneCF(boolean standalone);
  
  public abstract boolean isStandaloneCF();
  
  public abstract int getLoggedInUserCount();
  
  /**
   * Reconnects using host, port, credentials and a secure flag, and returns a boolean result.
   */
  public abstract boolean reload(String host, int port, String user, String password, boolean secure);
  
  public abstract boolean isPartOfCluster();
  
  public abstract void setPartOfCluster(boolean partOfCluster);
  
  /**
   * Setup from ESDetails and a port returns a boolean, as does setBlankEsSetting, which takes only
   * host and port.
   */
  public abstract boolean intializeNodeWithEs(ESDetails esDetails, int port);
  
  public abstract boolean setBlankEsSetting(String host, int port);
  
  public abstract void updateJ2eeHostPort(String host, int port, String contextRoot, boolean secure);
  
  public abstract int getMonitoredPort();
  
  public abstract void updateHeartBeatStartedFlag(boolean started);
  
  public abstract void getCFInfo();
  
  public abstract Map getGlobalVFSMemoryStats();
  
  /**
   * Scheduled tasks are identified by the Runnable instance, so cancelTask needs the same object.
   */
  public abstract void scheduleTask(Runnable task, long period);
  
  public abstract void cancelTask(Runnable task);
  
  public abstract void callGC();
  
  public abstract Map getHeartBeat();
  
  public abstract void setCacheProperties(Map properties);
  
  public abstract void stopMonitoring();
  
  public abstract String getMailPassword();
  
  /**
   * Takes the old and new seed plus source and target version numbers for a migration.
   */
  public abstract void reEncryptPasswordForMigration(String oldSeed, String newSeed, int fromVersion, int toVersion);
  
  public abstract boolean isMonitoringEnabled();
  
  public abstract boolean isRejectNewRequestsEnabled();
  
  public abstract boolean isInstanceOfMonitoringService(Object obj);
  
  public abstract Object getSystemInfo();
  
  /**
   * Each updater pairs a data source with a target Object, and the target receives the values.
   */
  public abstract void updateSystemInfo(Struct info, Object target);
  
  public abstract void updateNetworkMetrics(NonRequestData data, Object target);
  
  public abstract void updateOtherSystemMetrics(NonRequestData data, Object target);
  
  public abstract MonitoringDatastoreClient getDatastoreClient();
  
  public abstract void updateMemoryStat(NonRequestData data, Object target);
  
  public abstract MonitoringServiceUtils getMonitoringServiceUtils();
}
