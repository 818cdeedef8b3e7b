/*
 * Wraps a cause as an ApplicationException signalling failed mail delivery.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

public class MailDeliveryException extends ApplicationException
{
  public MailDeliveryException(Throwable ex)
  {
    super(ex);
  }
}
