/*
 * Wraps a HibernateException as an application exception whose message, cause and stack-trace
 * methods are answered from rootCause, with a localized detail for stale-state failures.
 */
package coldfusion.orm.hibernate;

import coldfusion.runtime.ApplicationException;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.StaleStateException;

public class HibernateSessionException extends ApplicationException{

	private String detailString;
	
	public HibernateSessionException(HibernateException ex){
		super(ex);
		// For JDBC failures the SQLException becomes the root cause; a stale-state failure instead
		// records the detail key that getDetail resolves.
		if(ex instanceof JDBCException){
			rootCause = ((JDBCException)ex).getSQLException();
		}else if(ex instanceof StaleStateException){			
			detailString = "detailStaleStateException";
		}
	}
	
	public String getMessage(){
		// Computed once and cached in msg: with no detail key it comes from rootCause, otherwise
		// from the superclass.
		if(msg == null){
			if(detailString == null)
				msg = rootCause.getMessage();
			else
				msg = super.getMessage();
		}
		return msg;
	}
	
	public Throwable getCause(){
		return rootCause;
	}
	
	public String getDetail() {
		if("detailStaleStateException".equals(detailString))
			return getString(this, detailString, locale);
		return super.getDetail();
	}

	// stack trace methods delegate to the root cause
	public StackTraceElement[] getStackTrace() {
		return rootCause.getStackTrace();
	}
 
	public void printStackTrace() {			
		rootCause.printStackTrace();
	}

	public void printStackTrace(PrintStream s) {
		rootCause.printStackTrace(s);
		
	}
 
	public void printStackTrace(PrintWriter s) {
		rootCause.printStackTrace(s);
	}

	
	public void setStackTrace(StackTraceElement[] stackTrace) {
		// Sets the root cause's trace, not this exception's own.
		rootCause.setStackTrace(stackTrace);
		
	}
}
