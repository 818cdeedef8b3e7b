/*
 * Wraps a causing Throwable as an ApplicationException and adds no state.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class MailAuthenticationFailedException extends ApplicationException {
    public MailAuthenticationFailedException(Throwable ex) {
        super(ex);
    }
}
