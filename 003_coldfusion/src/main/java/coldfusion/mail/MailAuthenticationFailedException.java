/*
 * Wraps a cause as an ApplicationException signalling failed mail authentication.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

public class MailAuthenticationFailedException extends ApplicationException
{
  public MailAuthenticationFailedException(Throwable ex)
  {
    super(ex);
  }
}
