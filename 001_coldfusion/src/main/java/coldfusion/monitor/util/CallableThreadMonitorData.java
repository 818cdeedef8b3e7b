/*
 * Monitor record for an asynchronous CallableUDFMethod. The constructor captures the parent
 * request data from the task, the constructing thread's name, and the task's current line number.
 * It then registers the record in CallableThreadDictionary and with the parent. Timing getters
 * read from the task; priority and thread name come from the owner thread. destroy reverses the
 * registrations and clears the task.
 */
package coldfusion.monitor.util;

import coldfusion.monitor.stack.JStackTrace;
import coldfusion.monitor.stack.JStackTraceFactory;
import coldfusion.runtime.Struct;
import coldfusion.runtime.async.CallableUDFMethod;

import java.util.Map;

public class CallableThreadMonitorData extends ThreadMonitorData {

	private CallableUDFMethod task;

	public CallableThreadMonitorData(CallableUDFMethod task) {
		// The thread name and line number are fixed when the record is built, from whichever
		// thread runs this constructor.
		super(task.getParentRmd(), Thread.currentThread().getName(), task
				.getPageContext().getCurrentLineNo());
		this.task = task;
		CallableThreadDictionary.getInstance().addThreadMonitor(this);
		initThreadStartData();
		parent.addThreadMonitorData(this);
		parent.updateThreadData(this);
	}

	public synchronized void destroy() {
		parent.removeThreadMonitorData(this);
		// Removal uses getThreadName, so it keeps working after task is cleared, but here it still
		// runs first.
		CallableThreadDictionary.getInstance().removeThreadMonitor(this);
		parent = null;
		task = null;
		current.set(null);
	}

	public boolean isActive() {
		return task != null;
	}

	public Thread getOwnerThread() {
		return task.getOwnerThread();
	}

	public int getPriority() {
		return getOwnerThread().getPriority();
	}

	public String getJavaThreadName() {
		return getOwnerThread().getName();
	}

	public Map getThreadInfoMap() {
		this.threadInfoMap = new Struct();
		// The threadName entry comes from the task's getJavaThreadName, not from this class's
		// method of that name.
		this.threadInfoMap.put("threadName", task.getJavaThreadName());
		this.threadInfoMap.put("time_taken", Long.toString(task.getElapsedTime()));

		JStackTrace jstack = JStackTraceFactory.providerInstance();

		if (task.getOwnerThread() != null) {
			jStackFrames = jstack.getStackTraceElements(task.getOwnerThread());
		}

		super.getThreadInfoMap();
		return this.threadInfoMap;
	}

	public RequestMonitorData getParentRequestMonitorData() {
		return task.getParentRmd();
	}

	public String getThreadName() {
		return threadName;
	}

	public int getLineNo() {
		return lineNo;
	}

	public long getStartTime() {
		return task.getStartTime();
	}

	public long getElapsedTime() {
		return task.getElapsedTime();
	}
}
