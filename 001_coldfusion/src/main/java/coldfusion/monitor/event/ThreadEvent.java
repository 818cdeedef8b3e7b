/*
 * Event for a spawned thread. populate copies the template path, thread name and line number from
 * ThreadMonitorData and keeps that data as the monitor data. setPageContext captures the active
 * function's local scope.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.util.ThreadMonitorData;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoPageContext;
import coldfusion.thread.ThreadScope;

public class ThreadEvent extends RequestEvent {

	private String spawnedTemplate;
	private String threadName;
	private int lineNo;
	private LocalScope threadLocalScope;
		
	/**
	 * This overloads the inherited populate, so requestTemplatePath and requestFunctionName are
	 * not set by it.
	 */
	public void populate(ThreadMonitorData rmd) {
		this.rmd = rmd;
		spawnedTemplate = rmd.getTemplatePath();
		threadName = rmd.getThreadName();
		lineNo = rmd.getLineNo();
	}
	
	public void setPageContext(NeoPageContext pageContext) {
		this.threadLocalScope = pageContext.getActiveFunctionLocalScope();
	}
	
	public String getSpawnedTemplate() {
		return spawnedTemplate;
	}
	
	public String getThreadName() {
		return threadName;
	}
	
	public int getLineNo() {
		return lineNo;
	}
	
	public LocalScope getThreadLocalScope() {
		return threadLocalScope;
	}
	
	/**
	 * Nothing is stored here: it returns the ThreadScope that is current on the calling thread.
	 */
	public ThreadScope getThreadScope() {
		return ThreadScope.getCurrent();
	}
	
}
