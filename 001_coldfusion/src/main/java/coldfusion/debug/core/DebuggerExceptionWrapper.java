/*
 * Wraps another Throwable and forwards its cause, messages, string form and stack trace, so the
 * wrapper reports as the wrapped exception while having its own type. The wrapped exception is set
 * only in the constructor, and a null one makes each forwarding method throw NullPointerException.
 */
package coldfusion.debug.core;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DebuggerExceptionWrapper extends Exception {
	Throwable rootExcp = null;
	public DebuggerExceptionWrapper(Throwable rootException) {
		rootExcp = rootException;
	}

	    /**
	     * Returns the wrapped exception's own cause, not the wrapped exception; getRootException
	     * returns that.
	     */
	    public Throwable getCause() {
	    	return rootExcp.getCause();
	    }
	    public String toString() {
	    	return rootExcp.toString();
	    }
	    public void printStackTrace() {
	    	rootExcp.printStackTrace();
	    }

	    public void printStackTrace(PrintWriter s) {
	    	rootExcp.printStackTrace(s);
	    }

	    public void printStackTrace(PrintStream s) {
	    	rootExcp.printStackTrace(s);
	    }
	    public StackTraceElement[] getStackTrace() {
	    	return rootExcp.getStackTrace();
	    }

	    public String getMessage() {
	    	return rootExcp.getMessage();
	    }
	    public String getLocalizedMessage() {
	    	return rootExcp.getLocalizedMessage();
	    }

	    public Throwable getRootException() {
	    	return rootExcp;
	    }
	    
	    /**
	     * The wrapper is thrown and caught within this method, so no exception reaches the caller.
	     */
	    static public void throwDebuggerWrapperException(Throwable t) {
	    	try {
	    	throw new DebuggerExceptionWrapper(t);
	    	} catch (Throwable t1) {
	    		
	    	}
	    	
	    }
}
