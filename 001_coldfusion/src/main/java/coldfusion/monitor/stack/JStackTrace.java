/*
 * Contract for producing thread stack traces as text or as elements, plus formatting constants
 * shared by implementations; the line separator and Java version are read from system properties
 * once, when the interface is initialised.
 */
package coldfusion.monitor.stack;

public interface JStackTrace {
	final String DQUOTE = "\"";
	final String EQUAL = "=";
	final String SPACE = " ";
	final String PRIO = "prio";
	final String TID = "tid";
	final String NID = "nid";
	final String systemLineSeparator = System.getProperty("line.separator");
	final String AT = "     at ";
	final String JVERSION = (String) System.getProperties().get("java.version");
	final String HEAD = "Full thread dump Java ";
	abstract public String getAllStackTraces();
	abstract public String getStackTrace(Thread t);
	abstract public StackTraceElement[] getStackTraceElements(Thread t);
}
