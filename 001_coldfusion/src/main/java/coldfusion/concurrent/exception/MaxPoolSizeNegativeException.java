/*
 * ApplicationException subtype with no fields or constructors of its own.
 */
package coldfusion.concurrent.exception;

import coldfusion.runtime.ApplicationException;

public class MaxPoolSizeNegativeException extends ApplicationException {

}
