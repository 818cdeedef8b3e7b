/*
 * Runs one admin API call for an RDS client: the four request metadata strings are passed in the
 * same order to the RDSInvoker method of the adminapi base.cfc found under the /CFIDE mapping. The
 * call's result goes back as a single metadata string.
 */
package coldfusion.rds;

import coldfusion.cfc.CFCProxy;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.IOException;

import javax.servlet.ServletException;

public class AdminApiServlet
   extends RdsServlet
{
   protected void processCmd( RdsRequest request, RdsResponse response )
                     throws ServletException, IOException
   {
      String service = request.getMetaString(0);
      String method = request.getMetaString(1);
      String arguments = request.getMetaString(2);
      String adminPassword = request.getMetaString(3);

      // invoke admin api function, add the return
      // data as metadata in the response.
      RuntimeService runtime = ServiceFactory.getRuntimeService();
      String cfide = runtime.getMappings().get("/CFIDE").toString();
      // The path is the /CFIDE mapping's string form with a backslash-separated suffix appended.
      String cfcPath = new StringBuffer().append(cfide).append("\\adminapi\\base.cfc").toString();
      String cfcMethod = "RDSInvoker";
      Object [] args = new Object[4];
      args[0] = service;
      args[1] = method;
      args[2] = arguments;
      args[3] = adminPassword;

      try {
         CFCProxy cfc = new CFCProxy(cfcPath);
         Object result = cfc.invoke(cfcMethod, args, request.getHttpServletRequest(), response.getHttpServletResponse());
         response.addMetaData(result.toString());
      } catch (Throwable ex) {
         ex.printStackTrace();
         response.setError(ex.toString(), ex);
      }
   }
}
