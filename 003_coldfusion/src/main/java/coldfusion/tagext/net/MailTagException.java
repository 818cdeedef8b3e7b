/*
 * Application exception type in the same package that wraps a throwable cause.
 */
package coldfusion.tagext.net;

import coldfusion.runtime.ApplicationException;

public class MailTagException extends ApplicationException {

	MailTagException(Throwable ex) {
		super(ex);
	}

}
