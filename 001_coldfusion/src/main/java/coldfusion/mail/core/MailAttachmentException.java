/*
 * ApplicationException subclass whose only constructor wraps a causing Throwable.
 */
package coldfusion.mail.core;

import coldfusion.runtime.ApplicationException;

public class MailAttachmentException extends ApplicationException {
    public MailAttachmentException(Throwable ex) {
        super(ex);
    }
}
