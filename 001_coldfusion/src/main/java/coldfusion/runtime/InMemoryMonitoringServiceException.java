/*
 * Checked exception that carries only a message.
 */
package coldfusion.runtime;

public class InMemoryMonitoringServiceException extends Exception
{
  private static final long serialVersionUID = 1L;

  public InMemoryMonitoringServiceException(String message)
  {
    super(message);
  }
}
