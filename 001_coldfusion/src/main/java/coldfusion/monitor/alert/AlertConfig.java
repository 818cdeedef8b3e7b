/*
 * Holds one alert's definition as plain read/write properties: what to watch and its limits, the
 * text to show, and a nested Actions object that says how to respond when the alert fires.
 * AlertAction reads the name, the message and the Actions flags. getThreshold scales the stored
 * value for the two CPU usage alerts, while getDisplayThreshold returns it unchanged.
 */
package coldfusion.monitor.alert;

public class AlertConfig {

    private String name;

    private String type;

    private String criterion;

    private String metric; // metric classifier. e.g. average or all

    private long duration;

    private double threshold;

    private boolean active;

    private String message;

    private int hungThreadCount;   
    
    private int busyThreadTime;
    
    private double poolIncreaseRatio;
    

    public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getPoolIncreaseRatio() {
        return poolIncreaseRatio;
    }

    public void setPoolIncreaseRatio(double poolIncreaseRatio) {
        this.poolIncreaseRatio = poolIncreaseRatio;
    }

    public String getMetric() {
        return metric;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

	/**
	 * Response switches read by AlertAction, plus the kill threshold and the CFC path; every
	 * boolean defaults to false, so a new Actions object enables nothing.
	 */
	public static class Actions {
        private boolean invokeCFC;
        private boolean killThreads;
        /**
         * In seconds: AlertAction.killThreads multiplies it by 1000 to compare it with request run
         * time in milliseconds.
         */
        private int threadKillThreshhold;
        private boolean triggerThreadDump;
        private boolean triggerHeapDump;
        private boolean rejectNewRequests;
        private boolean sendMail;
        private boolean invokeGarbageCollection;
        private boolean slack;
        public boolean enableAutoTune;
		/**
		 * Read as a file path by AlertAction.invokeCFC, which trims it; createCFCArgs passes an
		 * empty string when it is null.
		 */
		private String cfcFqn;       

        public boolean isEnableAutoTune() {
            return enableAutoTune;
        }

        public void setEnableAutoTune(boolean enableAutoTune) {
            this.enableAutoTune = enableAutoTune;
        }

		public boolean isSlack() {
			return slack;
		}

		public void setSlack(boolean slack) {
			this.slack = slack;
		}

		public boolean isSendMail() {
			return sendMail;
		}

		public void setSendMail(boolean sendMail) {
			this.sendMail = sendMail;
		}

		public boolean isRejectNewRequests() {
			return rejectNewRequests;
		}

		public void setRejectNewRequests(boolean rejectNewRequests) {
			this.rejectNewRequests = rejectNewRequests;
		}

		public boolean isInvokeCFC() {
			return invokeCFC;
		}

		public void setInvokeCFC(boolean invokeCFC) {
			this.invokeCFC = invokeCFC;
		}

		public boolean isKillThreads() {
			return killThreads;
		}

		public void setKillThreads(boolean killThreads) {
			this.killThreads = killThreads;
		}

		public boolean isTriggerThreadDump() {
			return triggerThreadDump;
		}

		public void setTriggerThreadDump(boolean triggerThreadDump) {
			this.triggerThreadDump = triggerThreadDump;
		}

		public boolean isTriggerHeapDump() {
			return triggerHeapDump;
		}

		public void setTriggerHeapDump(boolean triggerHeapDump) {
			this.triggerHeapDump = triggerHeapDump;
		}


		public int getThreadKillThreshhold() {
			return threadKillThreshhold;
		}

		public void setThreadKillThreshhold(int threadKillThreshhold) {
			this.threadKillThreshhold = threadKillThreshhold;
		}

		public boolean isInvokeGarbageCollection() {
			return invokeGarbageCollection;
		}

		public void setInvokeGarbageCollection(boolean invokeGarbageCollection) {
			this.invokeGarbageCollection = invokeGarbageCollection;
		}


		public String getCfcFqn() {
			return cfcFqn;
		}

		public void setCfcFqn(String cfcFqn) {
			this.cfcFqn = cfcFqn;
		}
    }

    /**
     * AlertAction keeps this object from its constructor and reads every action flag from it.
     */
    public Actions getActions() {
        return actions;
    }

    public int getHungThreadCount() {
        return hungThreadCount;
    }

    public void setHungThreadCount(int hungThreadCount) {
        this.hungThreadCount = hungThreadCount;
    }
    
    public int getBusyThreadTime() {
        return busyThreadTime;
    }

    public void setBusyThreadTime(int busyThreadTime) {
        this.busyThreadTime = busyThreadTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private Actions actions;
	private String displayName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCriterion() {
        return criterion;
    }

    public void setCriterion(String criterion) {
        this.criterion = criterion;
    }

    /**
     * Only the names JVM-CPU-USAGE-ALERT and SYSTEM-CPU-USAGE-ALERT are scaled: a stored 0.8 comes
     * back as 800.0 for them and as 0.8 for any other name, including a null name.
     */
    public double getThreshold() {
        if(!"JVM-CPU-USAGE-ALERT".equals(getName()) && !"SYSTEM-CPU-USAGE-ALERT".equals(getName())){
            return threshold;
        }
        /* CPU usage alerts scale the configured threshold by 1000 */
        return 1000 * threshold;
    }

    // Returns the threshold as configured, without any scaling
    public double getDisplayThreshold() {
        return threshold;
    }

    /**
     * Stores the unscaled value; scaling is applied on each getThreshold read, so setting 800 on a
     * CPU usage alert reads back as 800000.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

   
}
