/*
 * A JStackTrace that captures nothing: both text methods return empty strings and
 * getStackTraceElements returns null.
 */
package coldfusion.monitor.stack;

public class J4StackTrace implements JStackTrace {

    public J4StackTrace() {
    }

    @Override
    public String getAllStackTraces() {
        return "";
    }

    @Override
    public String getStackTrace(Thread t) {
        return "";
    }

    @Override
    public StackTraceElement[] getStackTraceElements(Thread t) {
        return null;
    }
}
