/*
 * Wraps any failure during document processing as an application exception.
 */
package coldfusion.tagext.lang;

import coldfusion.runtime.ApplicationException;

public class DocumentTagException extends ApplicationException {
	DocumentTagException(Throwable t) {
		super(t);
	}
}
