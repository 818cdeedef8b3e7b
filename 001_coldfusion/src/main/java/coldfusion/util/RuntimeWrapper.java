/*
 * An unchecked exception that carries a Throwable through code that cannot declare it. Its
 * message, string form and stack-trace printing all come from the wrapped cause, so it reads as
 * that cause.
 */
package coldfusion.util;

/**
 * RuntimeException subclass used to wrap another Throwable
 */
public class RuntimeWrapper extends RuntimeException implements WrappedException {
    private Throwable rootCause;

    /**
     * ex must be non-null, because every overridden method dereferences it.
     */
    public RuntimeWrapper(Throwable ex) {
        this.rootCause = ex;
    }

    public Throwable getRootCause() {
        return this.rootCause;
    }

    public void printStackTrace(java.io.PrintStream ps) {
        rootCause.printStackTrace(ps);
    }

    public void printStackTrace(java.io.PrintWriter pw) {
        rootCause.printStackTrace(pw);
    }

    public void printStackTrace() {
        rootCause.printStackTrace();
    }

    public String toString() {
        return rootCause.toString();
    }

    public String getMessage() {
        return rootCause.getMessage();
    }

    public String getLocalizedMessage() {
        return rootCause.getLocalizedMessage();
    }
}
