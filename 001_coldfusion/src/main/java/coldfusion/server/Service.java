/*
 * Declares a service lifecycle contract: start, stop and restart, a status code, metadata, named
 * properties, a resource bundle and listener registration.
 */
package coldfusion.server;

import java.util.Map;

public abstract interface Service
{
  /**
   * The status values are distinct powers of two, so each one occupies its own bit.
   */
  public static final int UNINITIALIZED = 1;
  public static final int STARTING = 2;
  public static final int STARTED = 4;
  public static final int STOPPING = 8;
  public static final int STOPPED = 16;

  public abstract void start()
    throws ServiceException;

  public abstract void stop()
    throws ServiceException;

  public abstract void restart()
    throws ServiceException;

  public abstract int getStatus();

  public abstract ServiceMetaData getMetaData();

  public abstract Object getProperty(String name);

  public abstract void setProperty(String name, Object value);

  public abstract Map getResourceBundle();

  public abstract void addServiceListener(ServiceListener listener);
}
