/*
 * Its sole constructor passes the causing Throwable to ApplicationException.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class MailDeliveryException extends ApplicationException {
    public MailDeliveryException(Throwable ex) {
        super(ex);
    }
}
