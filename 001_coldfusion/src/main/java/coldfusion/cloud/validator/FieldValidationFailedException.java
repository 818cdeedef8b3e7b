/*
 * Unchecked exception that the validators and ValidatorFiller throw when an input field fails
 * validation.
 */
package coldfusion.cloud.validator;

public class FieldValidationFailedException extends RuntimeException {

	public FieldValidationFailedException(String message){
		super(message);
	}

	public FieldValidationFailedException(String message, Throwable th){
		super(message, th);
	}
}
