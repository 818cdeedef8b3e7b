/*
 * Debugger event for a stop on an exception breakpoint, carrying a map of exception details on top
 * of the base thread, source, line and method.
 */
package coldfusion.debugger.events;

import java.util.Map;

public class CFExceptionBreakpointEvent extends CFDebugEvent {

	/**
	 * Stays null after the no-argument constructor until setExceptionInfo is called.
	 */
	private Map exceptionInfo = null;
	
	//Constructor
	public CFExceptionBreakpointEvent() {	
	}
	
	public CFExceptionBreakpointEvent(String thread,String source, int line,String method,Map exceptionInfo) {
		super(thread,source,line,method);
		this.exceptionInfo = exceptionInfo;
	}

	/**
	 * @return Returns the exceptionInfo.
	 */
	public Map getExceptionInfo() {
		return exceptionInfo;
	}
	/**
	 * @param exceptionInfo The exceptionInfo to set.
	 */
	public void setExceptionInfo(Map exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
}
