/*
 * ApplicationException subtype that is built only from a causing Throwable.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class MailHeaderException extends ApplicationException {
    public MailHeaderException(Throwable ex) {
        super(ex);
    }
}
