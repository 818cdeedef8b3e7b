/*
 * Wraps any underlying failure into an ApplicationException for document protection errors.
 */
package coldfusion.document.webkit.core;

import coldfusion.runtime.ApplicationException;

public class DocumentProtectionException extends ApplicationException {
	private static final long serialVersionUID = 1L;
	public DocumentProtectionException(Throwable th) {
		super(th);
	}
}
