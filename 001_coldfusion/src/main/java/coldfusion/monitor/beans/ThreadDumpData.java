/*
 * Records one thread's entry in a thread dump: its ids and names, group, state, priorities, short
 * and full stack traces, the templates it runs, CPU usage and a related alert id. It also records
 * the instance, group and time the dump was taken at. Everything is filled through setters after
 * construction. toString prints every field, including the full stack trace, so its output can be
 * long.
 */
package coldfusion.monitor.beans;

import java.util.List;
import java.util.UUID;

public class ThreadDumpData {

	@Override
	public String toString() {
		return "ThreadDumpData{" +
				"threadDumpId='" + threadDumpId + '\'' +
				", threadId='" + threadId + '\'' +
				", threadStackTrace='" + threadStackTrace + '\'' +
				", threadFullStackTrace=" + threadFullStackTrace +
				", threadGroupName='" + threadGroupName + '\'' +
				", state='" + state + '\'' +
				", colfusionTemplatesList=" + colfusionTemplatesList +
				", priority=" + priority +
				", isDaemon=" + isDaemon +
				", executesColdfusionTemplate=" + executesColdfusionTemplate +
				", cpuUsage=" + cpuUsage +
				", relatedAlertId=" + relatedAlertId +
				", instanceId='" + instanceId + '\'' +
				", timeStamp=" + timeStamp +
				", threadName='" + threadName + '\'' +
				", nid='" + nid + '\'' +
				", tid='" + tid + '\'' +
				", osPriority=" + osPriority +
				", groupId='" + groupId + '\'' +
				'}';
	}

	/**
	 * Fields left unset keep these defaults: null for strings and the template list, -1 for
	 * priority, false for both flags, and 0 for CPU usage and osPriority.
	 */
	private String threadDumpId = null;
	private String threadId = null;
	private String threadStackTrace = null;
	/**
	 * Starts as an empty buffer so callers can append trace text without setting it first.
	 * setThreadFullStackTrace replaces the buffer rather than appending to it.
	 */
	private StringBuffer threadFullStackTrace = new StringBuffer();
	private String threadGroupName = null;
	private String state = null;
	private List<String> colfusionTemplatesList=null;
	private int priority = -1;
	private boolean isDaemon = false;
	private boolean executesColdfusionTemplate = false;
	private float cpuUsage = 0;
	private UUID relatedAlertId;
	private String instanceId;
	/**
	 * Boxed Long, so getTimeStamp returns null until set, and unboxing it into a long before then
	 * throws NullPointerException.
	 */
	private Long timeStamp;
	private String threadName;
	private String nid;
	private String tid;
	private int osPriority;
	private String groupId;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getOsPriority() {
		return osPriority;
	}

	public void setOsPriority(int osPriority) {
		this.osPriority = osPriority;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}



	/**
	 * Reads the list given to setColfusionTemplatesList and returns the stored reference, which is
	 * null until set.
	 */
	public List<String> getColfusionTemplate() {
		return colfusionTemplatesList;
	}

	public void setColfusionTemplatesList(List<String> colfusionTemplatesList) {
		this.colfusionTemplatesList = colfusionTemplatesList;
	}

	public String getThreadGroupName() {
		return threadGroupName;
	}

	public void setThreadGroupName(String threadGroupName) {
		this.threadGroupName = threadGroupName;
	}

	public float getCpuUsage() {
		return cpuUsage;
	}

	public void setCpuUsage(float cpuUsage) {
		this.cpuUsage = cpuUsage;
	}

	public boolean isDaemon() {
		return isDaemon;
	}

	public void setDaemon(boolean isDaemon) {
		this.isDaemon = isDaemon;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}


	public String getThreadDumpId() {
		return threadDumpId;
	}

	public void setThreadDumpId(String strDate) {
		this.threadDumpId = strDate;
    }

	public String getThreadId() {
		return threadId;
	}
	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	public String getThreadStackTrace() {
		return threadStackTrace;
	}

	public void setThreadStackTrace(String threadStackTrace) {
		this.threadStackTrace = threadStackTrace;
	}
	/**
	 * Returns the live buffer, so appends made through it change this record's full stack trace
	 * and what toString prints.
	 */
	public StringBuffer getThreadFullStackTrace() {
		return threadFullStackTrace;
	}
	public void setThreadFullStackTrace(StringBuffer threadFullStackTrace) {
		this.threadFullStackTrace = threadFullStackTrace;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public boolean getExecutesColdfusionTemplate() {
		return executesColdfusionTemplate;
	}
	public void setExecutesColdfusionTemplate(boolean executesColdfusionTemplate) {
		this.executesColdfusionTemplate = executesColdfusionTemplate;
	}
	public UUID getRelatedAlertId() {
		return relatedAlertId;
	}
	public void setRelatedAlertId(UUID relatedAlertId) {
		this.relatedAlertId = relatedAlertId;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
