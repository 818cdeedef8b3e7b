/*
 * Debugger event that wraps an Exception object, which the setter can replace.
 */
package coldfusion.debugger.events;

public class CFExceptionEvent extends CFDebugEvent{
	
	private Exception errorObj = null;
	
	public CFExceptionEvent( Exception e ) {
		this.errorObj = e;
	}

	public Exception getException() {
		return errorObj;
	}
	public void setException(Exception errorObj) {
		this.errorObj = errorObj;
	}
}
