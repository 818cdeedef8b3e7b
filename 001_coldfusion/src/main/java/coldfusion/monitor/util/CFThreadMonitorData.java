/*
 * Monitor record for a cfthread backed by a Task. The constructor registers the record in the
 * CFthreadDictionary singleton and with the parent RequestMonitorData. Most getters read from the
 * Task. destroy undoes both registrations and clears the task, after which isActive returns false.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.stack.JStackTrace;
import coldfusion.monitor.stack.JStackTraceFactory;
import coldfusion.runtime.Struct;
import coldfusion.thread.Task;

import java.util.Map;

public class CFThreadMonitorData extends ThreadMonitorData {

	private Task task;

	public CFThreadMonitorData(RequestMonitorData parent, String threadName,
			int lineNo, Runnable task) {
		super(parent, threadName, lineNo);

		// The Runnable is cast, so only a Task is accepted. The task must be set before
		// registration, because the dictionary keys the entry by getJavaThreadName, which reads
		// the task's owner thread. A null owner thread gives a null key.
		this.task = (Task) task;
		CFthreadDictionary.getInstance().addThreadMonitor(this);

		initThreadStartData();
		parent.addThreadMonitorData(this);
		parent.updateThreadData(this);
	}

	public String getThreadName() {
		return threadName;
	}

	public int getLineNo() {
		return lineNo;
	}

	/**
	 * This reads the parent from the task, not from the inherited parent field.
	 */
	public RequestMonitorData getParentRequestMonitorData() {
		return task.getRmd();
	}

	public Thread getOwnerThread() {
		return task.getOwnerThread();
	}

	public String getJavaThreadName() {
		if (task.getOwnerThread() != null) {
			return task.getOwnerThread().getName();
		} else {
			return null;
		}
	}

	public long getElapsedTime() {
		return task.getElapsedTime();
	}

	public long getStartTime() {
		return task.getStartTime();
	}

	public int getPriority() {
		return task.getPriority();
	}

	public boolean isActive() {
		return task != null;
	}

	public synchronized void destroy() {
		// Deregistration runs before task is cleared because removing the dictionary entry again
		// calls getJavaThreadName through the task.
		parent.removeThreadMonitorData(this);
		CFthreadDictionary.getInstance().removeThreadMonitor(this);
		parent = null;
		task = null;
		current.set(null);
	}

	public Map getThreadInfoMap() {

		// A fresh Struct is built on each call. jStackFrames keeps its earlier value when the task
		// has no owner thread.
		this.threadInfoMap = new Struct();

		this.threadInfoMap.put("threadName", getJavaThreadName());
		this.threadInfoMap.put("time_taken", Long.toString(getElapsedTime()));

		JStackTrace jstack = JStackTraceFactory.providerInstance();
		if (getOwnerThread() != null) {
			jStackFrames = jstack.getStackTraceElements(getOwnerThread());
		}
		super.getThreadInfoMap();

		return this.threadInfoMap;
	}

}
