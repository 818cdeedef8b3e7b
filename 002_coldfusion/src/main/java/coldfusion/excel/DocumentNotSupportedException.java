/*
 * Application exception with no message or cause, created only inside this package.
 */
package coldfusion.excel;

import coldfusion.runtime.ApplicationException;

public class DocumentNotSupportedException extends ApplicationException {
	
	DocumentNotSupportedException() {
		
	}
}
