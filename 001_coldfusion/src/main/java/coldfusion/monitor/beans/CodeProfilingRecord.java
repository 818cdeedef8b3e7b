/*
 * Carries one code-profiling record: an id, a profile level, start and stop times, the instance it
 * ran on and a response-time threshold. The times and the threshold are plain longs, and their
 * units are whatever the caller supplies.
 */
package coldfusion.monitor.beans;

public class CodeProfilingRecord {

	private String profilingId;
	private String profileLevel;
	private long startTime;
	private long stopTime;
	private String instanceId;
	private long responseTimeThreshold;
	public long getResponseTimeThreshold() {
		return responseTimeThreshold;
	}

	public void setResponseTimeThreshold(long responseTimeThreshold) {
		this.responseTimeThreshold = responseTimeThreshold;
	}

	/**
	 * Stores all six values as passed, in parameter order, with no checks between them. Each can
	 * be changed later through its setter, so a record can be built once and then adjusted.
	 */
	public CodeProfilingRecord(String profilingId, String profileLevel, long startTime, long stopTime,String instanceId,long responseTimeThreshold) {
		this.profilingId = profilingId;
		this.profileLevel = profileLevel;
		this.startTime = startTime;
		this.stopTime = stopTime;
		this.instanceId = instanceId;
		this.responseTimeThreshold = responseTimeThreshold;
	}

	public String getProfilingId() {
		return profilingId;
	}

	public void setProfilingId(String profilingId) {
		this.profilingId = profilingId;
	}

	public String getProfileLevel() {
		return profileLevel;
	}

	public void setProfileLevel(String profileLevel) {
		this.profileLevel = profileLevel;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

}
