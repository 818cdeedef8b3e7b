/*
 * ApplicationException subtype that stores the limit passed to its constructor in a public field.
 */
package coldfusion.concurrent.exception;

import coldfusion.runtime.ApplicationException;

public class MaxPoolSizeExceedsLimitException extends ApplicationException {

	public int limit;
	public MaxPoolSizeExceedsLimitException(int limit){
		this.limit = limit;
	}

}
