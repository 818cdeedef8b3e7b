/*
 * Holds the server's monitoring configuration: global switches, intervals, include, exclude and
 * alias lists, auto-tune numbers, and two nested groups of per-category metric switches. Callers
 * read and write each value through plain accessors. The three enable switches are volatile, so a
 * change made on one thread is seen by readers on others. The nested AdvancedMonitoring and
 * BasicMonitoring objects are created on first access and then reused, so settings written through
 * a returned instance persist. Most metric getters in those groups report true when their own flag
 * is set or when the code profiler in Configuration.INSTANCE is on.
 */
package coldfusion.monitor;

import coldfusion.monitor.aliasing.AliasDetail;

import java.util.List;

public class MonitorSettings
{
	/**
	 * Volatile like the next two switches, so a write is visible to other threads without locking;
	 * the remaining fields carry no such guarantee.
	 */
	private volatile boolean monitoringEnabled;
	private volatile boolean cfMemoryMonitoringEnabled;
	private volatile boolean cfadminMonitoringEnabled;
    private long nonRequestTaskInterval;
    private long timeStamp;
    private List<String> includeList;
    private List<String> excludeList;
    private List<AliasDetail> aliasList;
    private AdvancedMonitoring advancedMonitoring;
    private BasicMonitoring basicMonitoring;
    private boolean enableAutoTune;
    private double autoTuneThreshold;
    private double poolIncreaseRatio;
    private double poolUpperLimit;
    /**
     * Boxed, so it stays null until set, unlike the primitive fields that start at zero.
     */
    private Long timezoneOffset;
    private long responseTimeThreshold;
    
    public long getResponseTimeThreshold() {
		return responseTimeThreshold;
	}

	public void setResponseTimeThreshold(long responseTimeThreshold) {
		this.responseTimeThreshold = responseTimeThreshold;
	}

	public double getPoolUpperLimit() {
		return poolUpperLimit;
	}

	public void setPoolUpperLimit(double poolUpperLimit) {
		this.poolUpperLimit = poolUpperLimit;
	}

	public double getPoolIncreaseRatio() {
		return poolIncreaseRatio;
	}

	public void setPoolIncreaseRatio(double poolIncreaseRatio) {
		this.poolIncreaseRatio = poolIncreaseRatio;
	}

	public double getAutoTuneThreshold() {
		return autoTuneThreshold;
	}

	public void setAutoTuneThreshold(double autoTuneThreshold) {
		this.autoTuneThreshold = autoTuneThreshold;
	}

	public boolean isEnableAutoTune() {
		return enableAutoTune;
	}

	public void setEnableAutoTune(boolean enableAutoTune) {
		this.enableAutoTune = enableAutoTune;
	}

	/**
	 * Only two defaults differ from zero: a task interval of 1 and a pool upper limit of 2000.0.
	 * responseTimeThreshold is set to 0, its default anyway, and auto-tune stays off with its
	 * ratios at 0.0 until set.
	 */
	public MonitorSettings(){
		nonRequestTaskInterval = 1;
		poolUpperLimit = 2000.0;
        responseTimeThreshold = 0L;
	}
	
    public long getNonRequestTaskInterval() {
		return nonRequestTaskInterval;
	}

	public void setNonRequestTaskInterval(long nonRequestTaskInterval) {
		this.nonRequestTaskInterval = nonRequestTaskInterval;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in these settings.
	 */
	public List<String> getIncludeList() {
		return includeList;
	}

	public void setIncludeList(List<String> includeList) {
		// Locks the list being passed in, not a field of this object; a null argument throws
		// NullPointerException here, so this setter cannot reset the field to null.
		synchronized (includeList) {
			this.includeList = includeList;
		}
	}

	public List<String> getExcludeList() {
		return excludeList;
	}

	public void setExcludeList(List<String> excludeList) {
		// Same as setIncludeList: locks the incoming list, and null throws NullPointerException.
		synchronized (excludeList) {
			this.excludeList = excludeList;
		}
	}

	public boolean isCfMemoryMonitoringEnabled() {
		return cfMemoryMonitoringEnabled;
	}

	public void setCfMemoryMonitoringEnabled(boolean cfMemoryMonitoringEnabled) {
		this.cfMemoryMonitoringEnabled = cfMemoryMonitoringEnabled;
	}

    public boolean isMonitoringEnabled()
    {
        return monitoringEnabled;
    }

    public void setMonitoringEnabled(boolean enabled)
    {
        monitoringEnabled = enabled;
    }

	public boolean isCfadminMonitoringEnabled() {
		return cfadminMonitoringEnabled;
	}

	public void setCfadminMonitoringEnabled(boolean cfadminMonitoringEnabled) {
		this.cfadminMonitoringEnabled = cfadminMonitoringEnabled;
	}

	public List<AliasDetail> getAliasList() {
		return aliasList;
	}

	public void setAliasList(List<AliasDetail> aliasList) {
		this.aliasList = aliasList;
	}

	/**
	 * Creates the group on first call, with every flag false and the interval 0, and returns that
	 * same object afterwards, so setters applied to it persist in these settings.
	 */
	public AdvancedMonitoring getAdvancedMonitoring() {
		if(advancedMonitoring == null)
			advancedMonitoring = new AdvancedMonitoring();
		return advancedMonitoring;
	}

	/**
	 * Created on first use like getAdvancedMonitoring; all four flags start false.
	 */
	public BasicMonitoring getBasicMonitoring() {
		if(basicMonitoring == null)
			basicMonitoring = new BasicMonitoring();
		return basicMonitoring;
	}



	/**
	 * The fields are package-private, so classes in coldfusion.monitor can read the raw flags
	 * without the profiler override applied by the getters.
	 */
	public static class AdvancedMonitoring{
		  boolean enabled;
		  boolean tagMetrics;
		  boolean udfMetrics;
	      boolean cachingMetrics;
	      boolean externalServicesMetrics;
	      boolean graphqlMetrics;
	      boolean asynchMetrics;
	      boolean jitMetrics;
	      boolean aliasMetrics;
	      boolean cloudServiceMetrics;
	      boolean queryMetrics;
	      long metricsCollectionInterval;
	      boolean classloadingMetrics;
	      boolean sessionMetrics;
	      boolean threadpoolMetrics;
		  
		/**
		 * isEnabled, isJitMetrics and isGraphqlMetricsEnabled return only their stored flag; the
		 * other boolean getters below also report true while the code profiler is on.
		 */
		public boolean isEnabled() {
			return enabled;
		}
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		public boolean isJitMetrics() {
			return jitMetrics;
		}
		public void setJitMetrics(boolean jitMetrics) {
			this.jitMetrics = jitMetrics;
		}
		public boolean isGraphqlMetricsEnabled() {
			return graphqlMetrics;
		}
		public void setGraphqlMetrics(boolean graphqlMetrics) {
			this.graphqlMetrics = graphqlMetrics;
		}
		public long getMetricsCollectionInterval() {
			return metricsCollectionInterval;
		}
		public void setMetricsCollectionInterval(long metricsCollectionInterval) {
			this.metricsCollectionInterval = metricsCollectionInterval;
		}
		public boolean isTagMetrics() {
			// Example: with tagMetrics false and the profiler on, this returns true; once the
			// profiler is off it returns false again, without the stored flag ever changing.
			return (tagMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setTagMetrics(boolean tagMetrics) {
			this.tagMetrics = tagMetrics;
		}
		public boolean isUdfMetrics() {
			return (udfMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setUdfMetrics(boolean udfMetrics) {
			this.udfMetrics = udfMetrics;
		}
		public boolean isCachingMetrics() {
			return (cachingMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setCachingMetrics(boolean cachingMetrics) {
			this.cachingMetrics = cachingMetrics;
		}
		public boolean isExternalServicesMetrics() {
			return (externalServicesMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setExternalServicesMetrics(boolean externalServicesMetrics) {
			this.externalServicesMetrics = externalServicesMetrics;
		}
		public boolean isCloudServiceMetrics() {
			return (cloudServiceMetrics)|| (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setCloudServiceMetrics(boolean cloudServiceMetrics) {
			this.cloudServiceMetrics = cloudServiceMetrics;
		}
		public boolean isQueryMetrics() {
			return (queryMetrics)|| (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setQueryMetrics(boolean queryMetrics) {
			this.queryMetrics = queryMetrics;
		}
		public boolean isAsynchMetrics() {
			return (asynchMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setAsynchMetrics(boolean asynchMetrics) {
			this.asynchMetrics = asynchMetrics;
		}
		public boolean isAliasMetrics() {
			return (aliasMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setAliasMetrics(boolean aliasMetrics) {
			this.aliasMetrics = aliasMetrics;
		}
		public boolean isClassLoadingMetrics() {
			return (classloadingMetrics)|| (Configuration.INSTANCE.isCodeProfilerOn());
		}
        public void setClassLoadingMetrics(boolean classLoadingMetrics) {
            this.classloadingMetrics = classLoadingMetrics;
        }
		public boolean isSessionMetrics() {
			return (sessionMetrics)|| (Configuration.INSTANCE.isCodeProfilerOn());
		}
        public void setSessionMetrics(boolean sessionMetrics) {
            this.sessionMetrics = sessionMetrics;
        }
		public boolean isThreadPoolsMetrics() {
			return (threadpoolMetrics)|| (Configuration.INSTANCE.isCodeProfilerOn());
		}
        public void setThreadPoolsMetrics(boolean threadPoolsMetrics) {
            this.threadpoolMetrics = threadPoolsMetrics;
        }
	}
	
	/**
	 * Every getter in this group also reports true while the code profiler is on, whatever its
	 * stored flag.
	 */
	public static class BasicMonitoring{
		boolean memoryPoolMetrics;
		boolean cfMetrics;
		boolean gcMetrics;
		boolean dbMonitoring;
		
		public boolean isMemoryPoolMetrics() {
			return (memoryPoolMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setMemoryPoolMetrics(boolean memoryPoolMetrics) {
			this.memoryPoolMetrics = memoryPoolMetrics;
		}
		public boolean isCfmetrics() {
			return (cfMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setCfmetrics(boolean cfmetrics) {
			this.cfMetrics = cfmetrics;
		}
		public boolean isGcmetrics() {
			return (gcMetrics) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setGcmetrics(boolean gcmetrics) {
			this.gcMetrics = gcmetrics;
		}
		public boolean isDbmonitoring() {
			return (dbMonitoring) || (Configuration.INSTANCE.isCodeProfilerOn());
		}
		public void setDbmonitoring(boolean dbmonitoring) {
			this.dbMonitoring = dbmonitoring;
		}
	}

	/**
	 * Returns null when no offset has been set.
	 */
	public Long getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setTimezoneOffset(Long timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}
}
