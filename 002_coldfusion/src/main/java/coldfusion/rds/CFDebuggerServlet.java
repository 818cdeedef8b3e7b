/*
 * Bridges RDS debugger requests to a DebuggerRDSRequestManager built once at servlet init from
 * LineDebuggerConfig settings. Set-up failures don't stop the servlet from loading; they are kept
 * in initException and returned as the error of every later request. A request only reaches the
 * manager when init succeeded and the line debugger is enabled at the time of the call.
 */
package coldfusion.rds;

import coldfusion.debug.LineDebuggerConfig;
import coldfusion.debugger.rds.handler.DebuggerRDSRequestManager;
import coldfusion.security.AuthorizedUser;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

/**
 * This is a hook(hack) to hook in a debugger on the RDS-based protocol.
 *
 */

public class CFDebuggerServlet extends RdsServlet {

  /**
   * Stays null whenever initException is set, since every failing path in initilizeDebugger
   * records the exception instead of building the manager.
   */
  private DebuggerRDSRequestManager reqMgr = null;
  private ServletException initException = null;

  /**
   * Initilize the debugger
   */

  public void init(ServletConfig config) throws ServletException {
      super.init(config);
      // Debugger errors are caught inside this call, so init itself never fails because of them.
      initilizeDebugger(config);
  }

  private void initilizeDebugger(ServletConfig config) {
      String host = "localhost";
      String cfRootDir = null;
      String ctxRoot = null;
      String canonicalCtxRoot = null;
      int port = 0;
  
      try {
          port = LineDebuggerConfig.getInstance().getDebuggerPort();
          cfRootDir = LineDebuggerConfig.getInstance().getCFRootDir();
      
          // A missing root directory or a config failure ends setup with the error recorded and
          // reqMgr left null.
          if (cfRootDir == null) {
              initException =
                  new ServletException("Error starting the CF debugger. Error getting CF root directory");
              return;
          }
      } catch(Exception e) {
          initException = new ServletException(e.getMessage()); 
          return;
      }
      // Only a positive port is accepted from the config.
      if (port <= 0) {
          initException = new ServletException("Error getting debug port.");
          return;
      }

      try {
          ctxRoot = LineDebuggerConfig.getInstance().getCtxRoot();
          // When the config has no context root yet, it is derived from the servlet context and
          // then read back.
          if (ctxRoot == null) {
              LineDebuggerConfig.getInstance().setCtxRoot(config.getServletContext());
              ctxRoot = LineDebuggerConfig.getInstance().getCtxRoot();
          }
          File ctxRootFile = new File(ctxRoot);
          try {
              // canonicalCtxRoot stays null if the directory doesn't exist or canonicalization
              // throws; that IOException is ignored and setup continues.
              if (ctxRootFile.exists()) {
                  canonicalCtxRoot = ctxRootFile.getCanonicalPath();
              }
          } catch (IOException ioe) {}
  
          reqMgr = new DebuggerRDSRequestManager(host, ctxRoot, canonicalCtxRoot, port, cfRootDir,
              LineDebuggerConfig.getInstance().getMaxDebuggingSessions());
      } catch(Exception e) {
          initException = new ServletException(e.getMessage()); 
          return;
      }
  }

  /**
   * The servlet info
   */

  public String getServletInfo() {
    return "CF Debugger Servlet";
  }
  
  /**
   * process http requests
   */

  protected void processCmd(RdsRequest req,
                            RdsResponse resp,
                            AuthorizedUser user)
    throws ServletException, IOException {
    if (initException != null) {
        resp.setError(initException);
        return;
    }
      // Checked on every request, so enabling or disabling the debugger takes effect without
      // reinitializing the servlet.
      if (!LineDebuggerConfig.getInstance().isLineDebuggerEnabled()) {
          resp.setError(new ServletException("ColdFusion Line Debugger is not enabled."));
          return;
      }
    reqMgr.processRequest(req, resp);
  }

}
