package coldfusion.server;

/**
 * Turns a value about to be stored in a ConfigMap into the form the owning service keeps, or
 * throws IllegalArgumentException when the value does not fit.
 */
public abstract interface Formatter
{
  /**
   * Returns the value to store in place of the one given. The service and name let the check
   * depend on the setting.
   */
  public abstract Object format(Object value, Service service, String name);
}
