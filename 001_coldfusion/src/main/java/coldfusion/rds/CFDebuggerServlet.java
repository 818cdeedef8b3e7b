/*
 * Sets up the line debugger's request manager when the servlet starts and hands each later RDS
 * command to the debugging service. Setup failures are stored in initException instead of being
 * thrown, so the servlet still loads and each command reports the saved error.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.server.DebuggingService;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class CFDebuggerServlet extends RdsServlet
{
	private Object reqMgr = null;
	private ServletException initException = null;

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		initilizeDebugger(config);
	}

	private void initilizeDebugger(ServletConfig config)
	{
		/**
		 * The debugger always connects on localhost.
		 */
		String host = "localhost";
		
		String cfRootDir = null;
		String ctxRoot = null; 
		String canonicalCtxRoot = null;
		// debugger port
		int port = 0;

		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		// With no debugging service, setup stops silently: reqMgr stays null and no error is
		// recorded, and processCmd also returns early in that case.
		if (debuggingService == null)
			return;

		try
		{

			RuntimeService runtimeSvc = ServiceFactory.getRuntimeService();
			port = debuggingService.getDebuggerPort();
			cfRootDir = runtimeSvc.getRootDir();

			if (cfRootDir == null)
			{
			    initException = new ServletException ("Error starting the CF debugger. Error getting CF root directory");
			    return;
			}

		}
		catch (Exception e)
		{
			initException = new ServletException(e.getMessage());
			return;
		}

		// A non-positive debugger port is treated as a setup error.
		if (port <= 0)
		{
			initException = new ServletException ("Error getting debug port.");
			return;
		}
        
		try{
			/**
			 * The context root may not be set yet; if so, take it from
			 * this servlet's context.
			 */
		 	ctxRoot = debuggingService.getContextRootForLineDebugger();
		 	if(ctxRoot == null){
		 		debuggingService.setContextRootForLineDebugger(config.getServletContext());
		 		ctxRoot = debuggingService.getContextRootForLineDebugger();
		 	}
		 	// The canonical path is set only when the directory exists; an IOException there is
		 	// ignored and leaves canonicalCtxRoot null, which is still passed on.
		 	File ctxRootFile = new File(ctxRoot);
		 	try {
		 		if(ctxRootFile.exists()){
					canonicalCtxRoot = ctxRootFile.getCanonicalPath();
		 		}
			}catch(IOException e){
				//ignore this
			}
		 	// The request manager is kept as an opaque Object and is only handed back to
		 	// processRequest.
		 	reqMgr = debuggingService.getDebuggerRDSRequestManager
		 	 				( host, ctxRoot, canonicalCtxRoot, port, cfRootDir, debuggingService.getMaxDebuggingSessions() );

		}catch (Exception e)
		{
			initException = new ServletException(e.getMessage());
			return;
		}
	}

	public String getServletInfo()
	{
		return "CF Debugger Servlet";
	}

	protected void processCmd(RdsRequest req, RdsResponse resp,
			AuthorizedUser user) throws ServletException, IOException
	{
		DebuggingService debuggingService = ServiceFactory.getDebuggingService();
		if (debuggingService == null)
			return;

		// Checks run in order: missing service, then the saved setup error, then whether the line
		// debugger is enabled, before the command is delegated.
		if (initException != null)
		{
			resp.setError(initException);
			return;
		}
		if (!debuggingService.isLineDebuggerEnabled())
		{
			resp.setError(new ServletException(
					"ColdFusion Line Debugger is not enabled."));
			return;
		}
		debuggingService.processRequest(reqMgr, req, resp);
	}

}
