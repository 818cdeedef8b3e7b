/*
 * Unchecked exception carrying a message and, optionally, the throwable that caused it.
 */
package coldfusion.cloud.validator;

public class FieldException extends RuntimeException {

	public FieldException(String message){
		super(message);
	}

	public FieldException(String message, Throwable th){
		super(message, th);
	}
}
