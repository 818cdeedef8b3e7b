/*
 * Implements JStackTrace with empty results: both string methods return "", and
 * getStackTraceElements returns null.
 */
package coldfusion.monitor.stack;

public class J4StackTrace implements JStackTrace {

	public String getAllStackTraces() {
		return "";
	}

	public String getStackTrace(Thread th) {
		return "";
	}

	public StackTraceElement[] getStackTraceElements(Thread t) {
		return null;
	}

}
