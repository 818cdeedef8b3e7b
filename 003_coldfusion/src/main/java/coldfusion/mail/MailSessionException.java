/*
 * Wraps a mail session failure as an ApplicationException.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

public class MailSessionException extends ApplicationException {

	public MailSessionException(Throwable cause) {
		super(cause);

	}

}
