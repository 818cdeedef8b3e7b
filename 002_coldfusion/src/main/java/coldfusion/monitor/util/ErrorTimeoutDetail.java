package coldfusion.monitor.util;

import java.util.List;

/**
 * This class encapsulates information related to errors/timeout requests
 * 
 */
public class ErrorTimeoutDetail {

	protected String error;
	protected long errorAt;
	protected List cfStackTrace;
	protected String[] javaStackTrace;
	
	/**
	 * Returns error
	 * @return String
	 */
	public String getError() {
		return error;
	}

	/**
	 * Sets error
	 * @param error The error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Returns errorAt
	 * @return long
	 */
	public long getErrorAt() {
		return errorAt;
	}

	/**
	 * Sets errorAt
	 */
	public void setErrorAt() {
		// Stamps the current time in milliseconds and takes no argument, so the time cannot be set
		// from outside.
		this.errorAt = System.currentTimeMillis();
	}

	/**
	 * The stack traces are stored and returned as given, with no copy made.
	 */
	public List getCfStackTrace() {
		return cfStackTrace;
	}

	public void setCfStackTrace(List cfStackTrace) {
		this.cfStackTrace = cfStackTrace;
	}

	public String[] getJavaStackTrace() {
		return javaStackTrace;
	}

	public void setJavaStackTrace(String[] javaStackTrace) {
		this.javaStackTrace = javaStackTrace;
	}

}
