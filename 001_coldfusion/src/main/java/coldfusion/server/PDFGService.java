/*
 * Declares control of a PDF generation server: starting the service and its Jetty server,
 * reporting its port, protocol, address and host name, loading and storing configuration, and
 * managing named service managers. The start, load and store operations declare ServiceException.
 */
package coldfusion.server;

public abstract interface PDFGService
{
  public abstract void start()
    throws ServiceException;

  public abstract void startJettyServer()
    throws ServiceException;

  public abstract void stopJettyServer()
    throws ServiceException;

  public abstract boolean isPDFGServerRunning();

  public abstract int getJettyServerPort();

  public abstract String getJettyServerProtocol();

  public abstract String getServerIPAddress();

  public abstract String getServerHostName();

  public abstract void load()
    throws ServiceException;

  public abstract void store()
    throws ServiceException;

  public abstract void removeServiceManager(String name);

  /**
   * Add and edit take the same parameter list; the name identifies the entry that the get, enable,
   * disable, verify and remove methods also take.
   */
  public abstract void addServiceManager(String name, String host, int port, int weight, boolean secure, String option);

  public abstract void editServiceManager(String name, String host, int port, int weight, boolean secure, String option);

  public abstract ConfigMap getServiceManager(String name);

  public abstract ConfigMap getAllServiceManagers();

  public abstract void enableServiceManager(String name);

  public abstract void disableServiceManager(String name);

  public abstract boolean verifyServiceManager(String name);

  public abstract boolean isInstanceOfPDFGService(Object obj);
}
