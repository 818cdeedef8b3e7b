/*
 * Sets up a debugger backend from servlet init parameters and then passes each RDS request to it.
 * At init, DEBUG_HOST (default "localhost"), DEBUG_PORT, MAX_DEBUG_SESSIONS, CTX_ROOT,
 * CANONICAL_CTX_ROOT and DEBUGGER_TRACE are read and used to build one DebuggerRDSRequestManager.
 * A bad setting does not fail init. It is stored instead and thrown from processCmd, which
 * RdsServlet.doPost calls for every POST. stopDebugger forwards shutdown to the manager when one
 * exists.
 */
package coldfusion.debugger.rds;

import coldfusion.debugger.rds.handler.DebuggerRDSRequestManager;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.security.AuthorizedUser;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class DebuggerServlet extends RdsServlet {
    private DebuggerRDSRequestManager reqMgr = null;
    /**
     * Exactly one of this field and reqMgr ends up non-null after init, because every early return
     * sets this field first.
     */
    private ServletException initException = null;

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);
        initilizeDebugger(config);
    }

    private void initilizeDebugger(ServletConfig config)
    {
	String strPort = null;
	String strMaxSession = null;
	int port = -1;
	// Used when MAX_DEBUG_SESSIONS is absent.
	int maxDebugSessions = 5;
	String cfRootDir = null;
	String ctxRoot = null;
	String canonicalCtxRoot = null;
	boolean traceDebugger = false;

        String host = config.getInitParameter("DEBUG_HOST");
        if(host == null)
           host = "localhost";
        strPort = config.getInitParameter("DEBUG_PORT");
        strMaxSession = config.getInitParameter("MAX_DEBUG_SESSIONS");
        // CANONICAL_CTX_ROOT is read only when CTX_ROOT is set; otherwise both stay null.
        Object tmpObj = config.getInitParameter("CTX_ROOT");
        if(tmpObj != null)
        {
            ctxRoot = tmpObj.toString();
            tmpObj = config.getInitParameter("CANONICAL_CTX_ROOT");
            if(tmpObj != null)
              canonicalCtxRoot = tmpObj.toString();
        }
	// Since host was defaulted above, this path is taken when DEBUG_PORT is missing.
	if(host == null || strPort == null)
	{
	   initException = new ServletException("HOST and PORT parameters are required to start CF Debugger");
           return;
	}
	try
	{
	   // For example, "8000" gives 8000, while "abc" stores the error and leaves reqMgr null.
	   port = Integer.parseInt(strPort);
	}
        catch(NumberFormatException ne)
	{
	   initException = new ServletException("Invalid PORT number parameter",ne);
           return;
	}
	try
	{
	   if(strMaxSession != null)
	       maxDebugSessions = Integer.parseInt(strMaxSession);
	}
        catch(NumberFormatException ne)
	{
	   initException = new ServletException("Invalid MAX_DEBUG_SESSIONS",ne);
           return;
	}
        //debugging the deubugger.
	String traceStr = config.getInitParameter("DEBUGGER_TRACE");
	// Case-insensitive, so "TRUE" also enables tracing; any other value leaves it off.
	if(traceStr != null && traceStr.toLowerCase().equals("true"))
	    traceDebugger = true;
        reqMgr = new DebuggerRDSRequestManager(host,ctxRoot, canonicalCtxRoot, port,cfRootDir,maxDebugSessions, traceDebugger);
    }

    public String getServletInfo() 
    {
        return "CF Debugger Servlet";
    }

    protected void processCmd(RdsRequest req,RdsResponse resp,AuthorizedUser user)throws ServletException, IOException {
        // Rethrown on every request; doPost logs it and records it as the response error.
        if(initException != null)
           throw initException;
        reqMgr.processRequest(req,resp);
    }
    public void stopDebugger(boolean cfShutdown)
    {
	// reqMgr is null if init failed or never ran.
	if(reqMgr != null)
	  reqMgr.stopDebugger(cfShutdown);
    }
}
