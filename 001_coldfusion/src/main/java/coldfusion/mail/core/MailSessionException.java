/*
 * Wraps any Throwable; MailExceptions.ServerMissingException extends this class.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class MailSessionException extends ApplicationException {
    public MailSessionException(Throwable ex) {
        super(ex);
    }
}
