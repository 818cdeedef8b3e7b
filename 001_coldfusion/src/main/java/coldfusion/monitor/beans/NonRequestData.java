/*
 * Collects one server-wide metrics snapshot that is not tied to a request: thread, GC, session,
 * cache, scope, pool, queue, class-loading, JIT, network and system data. Callers fill it through
 * setters; most overwrite their field, while thread, session and GC data keep the first non-null
 * value set. setTimeStamp also stamps the cluster, group and instance ids from Configuration, so
 * the snapshot carries those ids only once it has been timestamped. Of all the fields, only
 * mbeanMetrics, callableQueue, systemData and timeStamp have getters here.
 */
package coldfusion.monitor.beans;

import coldfusion.monitor.Configuration;
import coldfusion.runtime.Struct;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class NonRequestData {
	
	private Map<String,Double> heapMemory;
	private Map<String,Double> nonHeapMemory;
	private Struct thread;
	private Struct memoryMetrics;
	private Struct memorySummary;
	private Struct gcData;
	private Struct sessionData;
	private Struct systemData;
	private Struct networkMetrics;
	private List<Struct> threadPoolList;
	private Struct JITmbean;
	private List<Struct> allAppCache;
	private List<Struct> appSessions;
	private List<Struct> allServerCache;
	private List allAppSessionData;
	private List allAppScopeData;
	private List serverScopeData;
	private Struct classLoadData;
	private Map throttleData;
	private Map templateCache;
	private Map cfThreadQueue;
	private Map tomcatMetricsMap;
	private List dbPoolStats;
	private Map requestQueueStats;
	private String clusterId;
	private String instanceId;
	private String groupId;
	private long sessionCount;
	private long expiredSessionCount;
	private Map queryCache;
	private Map callableQueue;
	private Struct mbeanMetrics;
	private long timeStamp;
	
	
	
	public Struct getmbeanMetrics() {
		return mbeanMetrics;
	}

	public void setmbeanMetrics(Struct mbeanMetrics) {
		this.mbeanMetrics = mbeanMetrics;
	}

	public Map getCallableQueue() {
		return callableQueue;
	}

	public void setCallableQueue(Map callableQueue) {
		this.callableQueue = callableQueue;
	}

	public void setMemorySummary(Struct memorySummary) {
		this.memorySummary = memorySummary;
	}

	
	public void setNetworkMetrics(Struct networkMetrics) {
		this.networkMetrics = networkMetrics;
	}

	public void setTomcatMetricsMap(Map tomcatMetricsMap) {
		this.tomcatMetricsMap = tomcatMetricsMap;
	}

	public void setSessionCount(long count) {
		sessionCount = count;
	}
	
	public void setExpiredSessionCount(long count) {
		expiredSessionCount = count;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}

	public void setAppCacheData(List cacheList) {
		allAppCache = cacheList;
	}

	public void setAppSessions(List appSessions) {
		this.appSessions = appSessions;
	}
	
	public void setServerCacheData(List cacheList) {
		allServerCache = cacheList;
	}
	
	public void setAllAppScopeData(List allAppScopeData) {
		this.allAppScopeData = allAppScopeData;
	}

	public void setServerScopeData(List serverScopeData) {
		this.serverScopeData = serverScopeData;
	}

	public void setAllAppSessionData(List allAppSessionData) {
		this.allAppSessionData = allAppSessionData;
	}


	
	/**
	 * The three ids are read from Configuration.INSTANCE on every call, so they reflect the
	 * configuration at that moment. Calling this again refreshes them along with the timestamp.
	 */
	public void setTimeStamp(long timeStamp) {
		Configuration settings = Configuration.INSTANCE;
		clusterId=settings.getClusterId();
		groupId=settings.getGroupId();
		instanceId=settings.getInstanceId(); 
		this.timeStamp=timeStamp;
	}
	
	public void setThreadPoolList(List<Struct> threadPoolList) {
		this.threadPoolList = threadPoolList;
	}

	public void setRequestQueueStats(Map requestQueueStats) {
		this.requestQueueStats = requestQueueStats;
	}

	
	public void setDbPoolStats(List dbPoolStats) {
		this.dbPoolStats = dbPoolStats;
	}

	public void setCfThreadQueue(Map cfThreadQueue) {
		this.cfThreadQueue = cfThreadQueue;
	}

	public void setThrottleData(Map throttleData) {
		this.throttleData = throttleData;
	}
	

	public void setTemplateCache(Map templateCache) {
		this.templateCache = templateCache;
	}
	
	public void setQueryCache(Map queryCache) {
		this.queryCache = queryCache;
	}

	/**
	 * Set-once: the first non-null struct sticks, and later calls, even with null, leave it
	 * unchanged. Passing null while the field is still null keeps it null, so a later call can
	 * still set it.
	 */
	public void setThreadData(Struct thread) {
		if(this.thread==null)
			this.thread = thread;
	}

	/**
	 * Same set-once rule as setThreadData: a second session struct is ignored rather than merged.
	 */
	public void setSessionData(Struct sessionData) {
		if(this.sessionData==null)
			this.sessionData = sessionData;
	}

	/**
	 * Set-once as well, so the first GC struct passed into a snapshot is the one kept.
	 */
	public void setGcData(Struct gcData) {
		if(this.gcData==null)
			this.gcData = gcData;
	}

	public void setMemoryMetrics(Struct memoryMetrics) {
		this.memoryMetrics = memoryMetrics;
	}
	
	public void setSystemData(Struct systemData) {
		this.systemData = systemData;
	}
	
	public Struct getSystemData() {
		return this.systemData;
	}
	
	public void setClassLoadData(Struct classLoadData) {
		this.classLoadData = classLoadData;
	}
	
	public double toMB(long data){
	      return data / (1024*1024);
	}

	public void setJITDetails(Struct compileBean) {
		this.JITmbean = compileBean;
	}
	

}
