package coldfusion.server;

/**
 * Describes the properties a service exposes through getProperty/setProperty: how many there are,
 * their labels and types, and whether a named one exists.
 */
public abstract interface ServiceMetaData
{
  public abstract int getPropertyCount();

  public abstract String getPropertyLabel(int index);

  public abstract String getPropertyType(int index);

  public abstract boolean exists(String property);
}
