/*
 * At servlet start, invokes the server component only when the runtime service has it enabled, and
 * logs either its path or the failure to the server log.
 */
package coldfusion.cfc;

import coldfusion.log.CFLogs;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import javax.servlet.http.HttpServlet;

/**
 * This servlet calls Server CFC on server start
 * 
 */
public class ServerCFCServlet extends HttpServlet
{
  public void init()
  {
    if (!ServiceFactory.getRuntimeService().isServerCFCEnabled())
    {
      return;
    }

    callServerCFC();
  }

  private void callServerCFC()
  {
    // Any Throwable is caught and logged with the component path, so a failing server component
    // does not break servlet initialization.
    try
    {
      ServerCFCProxy.invokeComponent(getServletContext());

      CFLogs.SERVER_LOG.info(
          RB.getString(this, "CFService.server.cfc", ServerCFCProxy.getCFCPath()));
    }
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(
          RB.getString(this, "CFService.server.cfcfailed", ServerCFCProxy.getCFCPath(),
              ex.toString()), ex);
    }
  }

  public void destroy()
  {
  }
}
