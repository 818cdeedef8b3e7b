/*
 * Mutable data holder describing a debugger stop: thread name, source path, line and method, plus
 * scopes, watch variables, a Java stack trace and the VM thread list, all set through setters.
 * Every field starts as null, and the line starts at -1, until it is set.
 */
package coldfusion.debugger.events;

import java.util.HashMap;
import java.util.List;

public class CFDebugEvent
{
	private String threadName=null;
	private String sourcePath=null;
	/**
	 * -1 stands for no line, which the no-argument constructor leaves in place.
	 */
	private int lineNumber=-1;
	private HashMap scopes=null;
	private HashMap watchVariables = null;
	private String methodName=null;
	/**
	 * Plain Object array, so callers decide what each frame element holds.
	 */
	private Object[] javaStackTrace = null;
	private List vmThreads = null;
	
	//Constructors
	public CFDebugEvent() {}
	/**
	 * Goes through the setters, so the fields are filled the same way as by later setter calls.
	 */
	public CFDebugEvent(String thread,String source, int line,String method)
	{
		this.setThreadName(thread);
		this.setSourcePath(source);
		this.setLineNumber(line);
		this.setMethodName(method);
	}
	
	
	public String getThreadName() {
		return threadName;
	}
	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}
	public String getSourcePath() {
		return sourcePath;
	}
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
	public int getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
	
	public void setScopes(HashMap scopes) {
		this.scopes = scopes;
	}
	public HashMap getScopes() {
		return scopes;
	}
	
	public void setJavaStackTrace(Object[] stackTrace) {
		this.javaStackTrace = stackTrace;
	}
	public Object[] getJavaStackTrace() {
		return this.javaStackTrace;
	}
	/**
	 * @return Returns the methodName.
	 */
	public String getMethodName() {
		return methodName;
	}
	/**
	 * @param methodName The methodName to set.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	/**
	 * @return Returns the watchVariables.
	 */
	public HashMap getWatchVariables() {
		return watchVariables;
	}
	/**
	 * @param watchVariables The watchVariables to set.
	 */
	public void setWatchVariables(HashMap watchVariables) {
		this.watchVariables = watchVariables;
	}
	/**
	 * @return List the vmThreads.
	 */
	public List getVmThreads() {
		return vmThreads;
	}
	/**
	 * @param vmThreads The vmThreads to set.
	 */
	public void setVmThreads(List vmThreads) {
		this.vmThreads = vmThreads;
	}
}
