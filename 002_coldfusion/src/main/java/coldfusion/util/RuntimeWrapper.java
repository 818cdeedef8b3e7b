/*
 * Carries any Throwable as an unchecked exception. The messages, toString and every
 * printStackTrace overload are taken from the wrapped throwable, so output shows the root cause
 * instead of the wrapper.
 */
package coldfusion.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Wraps a nested exception in a runtime exception, delegating to the
 * root cause.
 */
public class RuntimeWrapper extends RuntimeException implements WrappedException
{
    private Throwable rootCause;

    public RuntimeWrapper(Throwable ex)
    {
        // No cause is passed to the superclass, so getCause returns null; the wrapped throwable is
        // reachable only through getRootCause.
        super();

        rootCause = ex;
    }


    public Throwable getRootCause()
    {
        return rootCause;
    }

    public void printStackTrace(java.io.PrintStream out)
    {
        rootCause.printStackTrace(out);
    }

    public void printStackTrace(java.io.PrintWriter out)
    {
        rootCause.printStackTrace(out);
    }

    public void printStackTrace()
    {
        rootCause.printStackTrace();
    }

    public String toString()
    {
        return rootCause.toString();
    }

    public String getMessage()
    {
        return rootCause.getMessage();
    }

    public String getLocalizedMessage()
    {
        return rootCause.getLocalizedMessage();
    }
}
