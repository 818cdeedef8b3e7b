/*
 * Wraps a cause as an ApplicationException for mail attachment errors.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

public class MailAttachmentException extends ApplicationException
{
  public MailAttachmentException(Throwable ex)
  {
    super(ex);
  }
}
