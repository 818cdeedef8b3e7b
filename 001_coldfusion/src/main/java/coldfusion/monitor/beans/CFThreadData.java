/*
 * Snapshots one monitored thread. populate copies the template, thread name, line, timing and
 * parent request id from a ThreadMonitorData. Only while MemoryMonitor is enabled, it also adds
 * memory figures for the current thread scope and the page's active function scope. The setters
 * fill each field one by one instead, and the class exposes no getters.
 */
package coldfusion.monitor.beans;

import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.Struct;
import coldfusion.thread.ThreadScope;

import java.util.List;

public class CFThreadData {
	private String spawnedTemplate;
	private String threadName;
	private int lineNo;
	private long startTime;
	private long elapsedTime;
	private long functionLocalScopeMemory;
	private long threadScopeMemory;
	private String requestId;
	private Struct threadScopeMemoryData;

	/**
	 * Needs a ThreadMonitorData whose parent request record is present, because the request id is
	 * read through it. Both scopes are taken at call time. With memory monitoring off, the three
	 * memory fields keep whatever they held before, which is 0 or null on a new object.
	 */
	public void populate(ThreadMonitorData tmd, NeoPageContext pageContext) {

		this.startTime = tmd.getStartTime();
		this.elapsedTime = tmd.getElapsedTime();
		this.spawnedTemplate = tmd.getTemplatePath();
		this.threadName = tmd.getThreadName();
		this.lineNo = tmd.getLineNo();
		this.requestId = tmd.getParentRequestMonitorData().getRequestId();
		LocalScope activeFunctionLocalScope = pageContext.getActiveFunctionLocalScope();
		ThreadScope threadScope = ThreadScope.getCurrent();

		if (MemoryMonitor.isEnabled()) {
			this.functionLocalScopeMemory = MemoryMonitor.getScopeMaxMemory(activeFunctionLocalScope);
			this.threadScopeMemory = MemoryMonitor.getScopeMaxMemory(threadScope);
			this.threadScopeMemoryData = new Struct();
			// The per-variable list is trimmed of entries equal to the six names PRIORITY through
			// STATUS before being stored under THREADSCOPESVARIABLES. List.remove drops only the
			// first equal element for each name.
			List variablesMemory = MemoryMonitor.getVariablesMemory(threadScope);
			variablesMemory.remove("PRIORITY");
			variablesMemory.remove("ELAPSEDTIME");
			variablesMemory.remove("STARTTIME");
			variablesMemory.remove("OUTPUT");
			variablesMemory.remove("NAME");
			variablesMemory.remove("STATUS");

			this.threadScopeMemoryData.put("THREADSCOPESVARIABLES", variablesMemory);
		}

	}

	public void setThreadScopeMemory(long threadScopeMemory) {
		this.threadScopeMemory = threadScopeMemory;
	}

	public void setThreadScopeMemoryData(Struct threadScopeMemoryData) {
		this.threadScopeMemoryData = threadScopeMemoryData;
	}

	public void setFunctionLocalScopeMemory(long functionLocalScopeMemory) {
		this.functionLocalScopeMemory = functionLocalScopeMemory;
	}

	public void setSpawnedTemplate(String spawnedTemplate) {
		this.spawnedTemplate = spawnedTemplate;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setElapsedTime(long endTime) {
		this.elapsedTime = endTime;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

}
