package coldfusion.server;

import coldfusion.mail.MailDeliveryException;
import coldfusion.mail.MailImpl;
import coldfusion.mail.MailSessionException;

import java.util.Date;
import java.util.Map;

import javax.activation.DataSource;

/**
 * Spools outgoing mail and delivers it to the mail server, keeping the mail settings and the mail
 * log.
 */
public abstract interface MailSpoolService
  extends Service
{
  /**
   * getSettings and setSettings exchange the whole settings map at once.
   */
  public abstract Map getSettings();

  public abstract void setSettings(Map settings);

  /**
   * Declares only MailSessionException, so it cannot report a delivery failure.
   */
  public abstract void validate(MailImpl mailobj) throws MailSessionException;

  /**
   * Can fail in either way: while checking the message or while delivering it.
   */
  public abstract void storeMail(MailImpl mailobj) throws MailSessionException, MailDeliveryException;

  /**
   * Throws only MailDeliveryException; a session problem must surface some other way.
   */
  public abstract void deliver(MailImpl impl) throws MailDeliveryException;

  /**
   * bError marks the entry as an error rather than plain information.
   */
  public abstract void writeToLog(String message, boolean bError);

  /**
   * Checks an e-mail address, throwing when it is not a valid one.
   */
  public abstract void validateEmail(String email);

  /**
   * Parses a date in the form mail headers carry it, or returns null when it is not one.
   */
  public abstract Date getMailDateFormat(String date);

  /**
   * True when the throwable is a messaging exception of the mail library.
   */
  public abstract boolean isMessagingException(Throwable th);

  /**
   * The exception chained to a messaging exception, or null.
   */
  public abstract Throwable getNextMessagingException(Throwable th);

  /**
   * The bytes as a data source of the given content type, for an attachment.
   */
  public abstract DataSource getByteArrayDataSource(byte[] data, String type);
}
