/*
 * Application exception whose text is kept in a public field rather than passed to the superclass
 * constructor.
 */
package coldfusion.runtime;

public class RMIInitializationException extends ApplicationException {

	public String message = null;
	
	public RMIInitializationException( String message) {
		this.message = message;
	}
}
