/*
 * Base event handed to monitor handlers. It holds the error the request ended with, if any, and,
 * after populate, the request's monitor data plus its template path and function name.
 */
package coldfusion.monitor.event;

import coldfusion.monitor.util.RequestMonitorData;

public class RequestEvent implements RequestMonitorEvent{
	
	protected String requestTemplatePath;
	protected String requestFunctionName;
	protected Throwable throwable;
	protected RequestMonitorData rmd;

	public RequestEvent(){
	}
	
	/**
	 * The no-argument constructor leaves the error null, which RequestErrorMonitor treats as no
	 * error.
	 */
	public RequestEvent(Throwable t){
		this();
		throwable = t;
	}
	
	/**
	 * Path and name are read once here, so later changes to the monitor data do not show through
	 * these getters.
	 */
	public void populate(RequestMonitorData rmd) {
		this.rmd = rmd;
		requestTemplatePath = rmd.getTemplatePath();	
		requestFunctionName = rmd.getRequestFunctionName();
	}
	
	public String getRequestTemplatePath() {
		return requestTemplatePath;
	}
	
	public String getRequestFunctionName() {
		return requestFunctionName;
	}
	
	public void setRequestFunctionName(String requestFunctionName) {
		this.requestFunctionName = requestFunctionName;
	}
	
	public RequestMonitorData getRequestMonitorData() {
		return rmd;
	}
	
	public Throwable getError(){
		return throwable;
	}

}
