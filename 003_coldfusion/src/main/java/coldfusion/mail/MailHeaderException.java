/*
 * Wraps a cause as an ApplicationException signalling a mail header error.
 */
package coldfusion.mail;

import coldfusion.runtime.ApplicationException;

public class MailHeaderException extends ApplicationException
{
  public MailHeaderException(Throwable ex)
  {
    super(ex);
  }
}
