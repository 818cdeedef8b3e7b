package coldfusion.cfc;

import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.InternalCFCMonitorFilter;
import coldfusion.filter.ServerCFCFilter;
import coldfusion.server.ServiceFactory;

import java.io.ByteArrayOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * This Class invokes the server CFC.
 *
 */
public class ServerCFCProxy
{
  public final static String ONSSMETHOD = "OnServerStart";
  public final static String CFCNAME = "/server.cfc";

  private static String cfcPath;

  /**
   * This method calls the server CFC through its filter chain.
   */
  public static void invokeComponent(ServletContext context)throws Throwable
  {
    // The path is computed again on every call and kept in a static field read by getCFCPath,
    // which the servlet logs.
    initCFCPath(context);

    //Creates the DummyFusionContext
    FusionContext fusionContext = getFusionContext(cfcPath, context);
    
    // setCurrent returns the previous context, which is put back in finally.
    FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);

    // Invoke the component
    FusionFilter filterChain = getComponentFilterChain();

    try
    {
      //Invokes the given component
      filterChain.invoke(fusionContext);
    }
    finally
    {
      FusionContext.setCurrent(oldFusionContext);
    }

  }

  /**
   * Composes all the required filters to start up the given cfc
   */
  private static FusionFilter getComponentFilterChain()
  {
    // Invoke the CFC
    FusionFilter filter = new ServerCFCFilter(cfcPath);
    filter = new InternalCFCMonitorFilter(filter, "TEMPLATE REQUEST");
    filter = new ClientScopePersistenceFilter(filter);
    boolean needsFormScope = false;
    filter = new GlobalsFilter(filter, needsFormScope);
    filter = new DatasourceFilter(filter);
    return filter;
  }

  private static FusionContext getFusionContext(String cfcPath, ServletContext context)
  {
      // An existing current context is reused as it is. Only when none exists is a new one built,
      // with mappings on and dummy request and response objects.
      FusionContext fusionContext = FusionContext.getCurrent();
    if (fusionContext == null)
    {
      //Constructs the fusion context
      fusionContext = new FusionContext();
      
      fusionContext.setUseMappings(true);
      
      //Dummy Servlet Objects, as it needed for constructing the NeoPageContext
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      HttpServletRequest req = new DummyHttpServletRequest(cfcPath);
      HttpServletResponse resp = new DummyHttpServletResponse(baos);
      fusionContext.setServletObjects(context, req, resp);
      fusionContext.setPagePath(cfcPath);
    }
    return fusionContext;
  }

  private static void initCFCPath(ServletContext context)
  {
    cfcPath = ServiceFactory.getRuntimeService().getServerCFC();
    // An empty configured path falls back to /server.cfc under the web root.
    if("".equals(cfcPath))
      cfcPath = context.getRealPath(CFCNAME);
  }

  public static String getCFCPath()
  {
    return cfcPath;
  }
}
