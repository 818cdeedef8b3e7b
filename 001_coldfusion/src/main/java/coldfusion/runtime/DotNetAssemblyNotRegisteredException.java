package coldfusion.runtime;

/**
 * Assembly not registered exception.
 */
public class DotNetAssemblyNotRegisteredException extends ApplicationException {

	/**
	 * Constructs a new exception with the specified cause.
	 * @param cause The cause of the exception.
	 */
	public DotNetAssemblyNotRegisteredException(Throwable cause) {
		// Only the cause is passed to the superclass; no message of its own.
		super(cause);
	}
	
}
