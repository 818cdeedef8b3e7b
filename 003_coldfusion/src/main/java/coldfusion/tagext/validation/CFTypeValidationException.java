/*
 * Base unchecked exception for type-validation failures. getMessage and getDetail fetch their text
 * through NeoException.getString under the keys "message" and "detail", and each result is cached
 * once it is non-null. Both getters are final, so subclasses cannot override them.
 */
package coldfusion.tagext.validation;

import coldfusion.runtime.NeoException;

public class CFTypeValidationException extends RuntimeException {
	private String message;
	private String detail;
	/**
	 * The cause is kept only in this public field; the constructor does not pass it to
	 * RuntimeException.
	 */
	public Throwable rootCause;
	
	public CFTypeValidationException() {
		super();
	}
	
	public CFTypeValidationException(Throwable rootCause) {
		this();
		this.rootCause = rootCause;
	}
	
	public final String getMessage() {
		if(message == null) {
			message = NeoException.getString(this,"message",null);
		}
		
		return message;
	}
	
	public final String getDetail() {
		if(detail == null) {
			detail = NeoException.getString(this,"detail",null);
		}
		return detail;
	}
}
