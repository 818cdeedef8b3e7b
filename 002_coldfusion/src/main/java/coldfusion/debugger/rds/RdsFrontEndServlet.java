/*
 * Dispatches RDS POST requests to sub-servlets chosen by an upper-cased action name, and lets a
 * loopback GET with cmd=CLOSE stop the debugger. init fills a shared name-to-servlet map and
 * registers a JVM shutdown hook. doPost looks up the action in that map and delegates the whole
 * request. Failures are written back as formatted RDS error bodies rather than thrown. destroy
 * tears down every loaded sub-servlet.
 */
package coldfusion.debugger.rds;

import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.rds.RdsGlobals;
import coldfusion.rds.RdsHttpResponseFormatter;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RdsFrontEndServlet extends HttpServlet implements RdsGlobals {

	private static final boolean debug = false;
	/**
	 * Filled only by loadServlet during init; read by getServlet and destroy.
	 */
	private Map _servlets = new HashMap();

    private static final String DEBUGGER_SERVLET_NAME = "DBGREQUEST";
    /**
     * Once registered by init, calls stopDebugger(false) when the JVM shuts down.
     */
    private Thread shutDownHandlerThread = new Thread()
    {
    	public void run()
    	{
    		stopDebugger(false);
    	}
    };

	public RdsFrontEndServlet()
	{
	}

	public void init()
		throws ServletException
	{
		// Keys are upper case because doPost upper-cases the action before lookup, so
		// ACTION=dbgrequest reaches the DebuggerServlet.
		loadServlet("IDE_DEFAULT", IdeDefaultServlet.class);
		loadServlet(DEBUGGER_SERVLET_NAME, DebuggerServlet.class);
        Runtime.getRuntime().addShutdownHook(shutDownHandlerThread);	
	}

	/**
	 * With the debugger servlet loaded, delegates to its stopDebugger; otherwise exits the JVM
	 * with status 1.
	 */
	private void stopDebugger(boolean cfShutdown)
	{
		Servlet svr = getServlet(DEBUGGER_SERVLET_NAME);
	    if(svr != null)
	    {
	    	DebuggerServlet dbgSer = (DebuggerServlet)svr;
	    	dbgSer.stopDebugger(cfShutdown);
	    }
	    else
	       System.exit(1);
	}
	
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,IOException
	{
	    String cmd = req.getParameter("cmd");
	    // CLOSE comes from DebuggerLaunchHelper.stopDebugger on this machine (localhost) and carries no credential
	    if(cmd != null && cmd.equals("CLOSE") && InetAddress.getByName(req.getRemoteAddr()).isLoopbackAddress())
	    {
	        String cfShutdownStr = req.getParameter("cfshutdown");
	        // A missing parameter counts as "false", and so does any value other than a
	        // case-insensitive "true".
	        cfShutdownStr = (cfShutdownStr == null)?"false":cfShutdownStr;
	        boolean cfShutdown = false;
	        if(cfShutdownStr.equalsIgnoreCase("true"))
	            cfShutdown = true;
	        stopDebugger(cfShutdown);
	    }
	    else
	       resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
	}
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException
	{
		this.debug("enter RdsFrontEndServlet.service()");
		try {
			String action = req.getParameter("ACTION");
			if (action == null) {
				// fall back to the query string map stored as a request attribute
				Map qString =
					(Map) req.getAttribute("__cfmx__query_string");
				// Only the first value is used; if the attribute is absent, the resulting
				// NullPointerException is handled by the Throwable branch below.
				String values[] = (String[]) qString.get("ACTION");
				if (values != null) {
					action = values[0];
				}
			}
			if (action == null) {
				throw new ServletException(
					"Could not locate Action attribute in request, RDS operation not defined");
			}
			action = action.toUpperCase();
			Servlet servlet = getServlet(action);
			if (servlet == null) {
				throw new ServletException(
					"Operation not supported: " + action);
			}
			servlet.service(req, resp);

		} catch (ServletException e) {
			// Follows getRootCause through nested ServletExceptions until one has no cause or a
			// non-ServletException appears; a ServletException wrapping another that wraps an
			// IOException yields the IOException.
			Throwable tmpRoot = e, root = null;
			while (root == null) {
				if (tmpRoot instanceof ServletException) {
					ServletException se = (ServletException) tmpRoot;
					if (se.getRootCause() == null) {
						root = se;
					} else {
						tmpRoot = se.getRootCause();
					}
				} else {
						root = tmpRoot;
					}
			}
			RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
			// The outer exception's message is paired with the innermost cause.
			rl.setError(e.getMessage(), root);
			// The error becomes the response body instead of propagating, so the RDS client
			// receives a formatted error.
			resp.getOutputStream().write(rl.getMessageBytes());
		} catch (Throwable th) {
      CFDebuggerLogger.log(th);
			RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
			rl.setError(th.getMessage(), th);
			resp.getOutputStream().write(rl.getMessageBytes());
            log("Error occured!:" + new String(rl.getMessageBytes()));
		}
		this.debug("exit dsFrontEndServlet.service()");
	}

	void debug(String message) {
		if (debug) {
			System.out.println(message);
		}
	}

	
	public String getInitParameter(String name) {
        // Servlet-specific parameters take precedence; context-wide ones are the fallback.
        String value = this.getServletConfig().getInitParameter(name);
        if (value == null) {
            value = this.getServletContext().getInitParameter(name);
        }
        return value;
        
	}

	/**
	 * Calls destroy on each sub-servlet but leaves the map filled.
	 */
	public void destroy() {
		String name;
		Servlet s;
		Iterator names = _servlets.keySet().iterator();
		while (names.hasNext()) {
			name = (String) names.next();
			s = (Servlet) _servlets.get(name);
			s.destroy();
		}
	}

	private Servlet getServlet(String action) {
		return (Servlet) _servlets.get(action);
	}

	/**
	 * Builds the servlet via its no-argument constructor and initializes it with this servlet's
	 * config; any failure is wrapped in a ServletException, which aborts init.
	 */
	private void loadServlet(String name, Class cls) throws ServletException {
		Servlet s;
		try {
			s = (Servlet) cls.newInstance();
			s.init(this.getServletConfig());
			_servlets.put(name, s);
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	public void log(String msg) {

	}

	public void log(String msg, Throwable t) {
  	CFDebuggerLogger.log(t);
	}

}
