package coldfusion.cfc;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import javax.servlet.http.HttpServlet;

/**
 * This Servlet calls the server CFC when it is initialized.
 */
public class ServerCFCServlet
    extends HttpServlet
{
  
    /**
     * If the server CFC is enabled, init will execute it.
     *
     */
    public void init() 
  {
    // Runs only when the server CFC is enabled.
    if(!ServiceFactory.getRuntimeService().isServerCFCEnabled())
        return;

    callServerCFC();
  }

  private void callServerCFC()
  {
    try
    {
      ServerCFCProxy.invokeComponent(getServletContext());
      CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.server.cfc", ServerCFCProxy.getCFCPath()));
    }
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.cfcfailed", ServerCFCProxy.getCFCPath(), ex.toString()), ex);
    }
  }

    public void destroy()
    {
    }

}
