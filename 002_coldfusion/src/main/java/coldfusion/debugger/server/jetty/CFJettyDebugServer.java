/*
 * Starts an embedded Jetty server that hosts one RDS front-end servlet for the debugger. main
 * reads positional command-line arguments: either the debug port alone, or the debug host and
 * debug port followed by server port, max debug sessions, context root and canonical context root
 * in that order. It checks the numeric values and passes the arguments to the servlet as init
 * parameters. The server listens on the given port, 8090 by default, and main blocks until the
 * server stops.
 */
package coldfusion.debugger.server.jetty;

import coldfusion.debugger.CFDebuggerLogger;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Class to run debugger standalone servlet using embedded jetty
 */
public class CFJettyDebugServer {

    /**
     * Number of concurrent debug sessions used when none is specified on the command line.
     */
    public static final int DEFAULT_MAX_DEBUG_SESSIONS = 5;

    public static void main(String args[]) throws Exception {
        // With no arguments, a usage message goes to stderr and the process exits with status 0,
        // not an error status.
        if ((args == null) || (args.length == 0)) {
            System.err.println("Please specify debugger host and the port and optionally server port");
            System.exit(0);
        }

        String debugHost = null;
        String strDebugPort = null;
        String strServerPort = null;
        String strMaxDebugSessions = null;
        String ctxRoot = null;
        String canonicalCtxRoot = null;

        int debugPort = -1;
        int serverPort = 8090;

        // The argument count decides what each argument means. One argument is the debug port with
        // no host, two are host and port, and each higher count adds the next optional value. Six
        // or more fill every value, and any seventh argument onward is ignored. For example,
        // "localhost 5005 8500" sets the host, debug port 5005 and server port 8500.
        if (args.length == 1) {
            strDebugPort = args[0];
        } else if (args.length == 2) {
            debugHost = args[0];
            strDebugPort = args[1];
        } else if (args.length == 3) {
            debugHost = args[0];
            strDebugPort = args[1];
            strServerPort = args[2];
        } else if (args.length == 4) {
            debugHost = args[0];
            strDebugPort = args[1];
            strServerPort = args[2];
            strMaxDebugSessions = args[3];
        } else if (args.length == 5) {
            debugHost = args[0];
            strDebugPort = args[1];
            strServerPort = args[2];
            strMaxDebugSessions = args[3];
            ctxRoot = args[4];
        } else {
            debugHost = args[0];
            strDebugPort = args[1];
            strServerPort = args[2];
            strMaxDebugSessions = args[3];
            ctxRoot = args[4];
            canonicalCtxRoot = args[5];
        }

        // A non-numeric debug port is logged and ends the process. A parsed value of zero or less
        // is kept here but later left out of the init parameters.
        try {
            debugPort = Integer.parseInt(strDebugPort);
        } catch (NumberFormatException ne) {
            CFDebuggerLogger.log(ne);
            System.exit(0);
        }

        try {
            // server port is optional; keep the default when it is not given
            if (strServerPort != null) {
                serverPort = Integer.parseInt(strServerPort);
            }
        } catch (NumberFormatException ne) {
            CFDebuggerLogger.log("Please specify valid server port number");
            System.exit(0);
        }

        try {
        	// The parsed number is discarded, and the string itself is what reaches the servlet.
        	// When the value is absent it becomes the default of 5. A non-numeric value only
        	// prints a message, and execution continues.
        	if (strMaxDebugSessions != null) {
        		Integer.parseInt(strMaxDebugSessions);
        	} else {
                strMaxDebugSessions = String.valueOf(DEFAULT_MAX_DEBUG_SESSIONS);
        	}
		}
		catch (NumberFormatException nfe) {
			System.out.println("Invalid argument value for max debug sessions. Expecting integer value.");
		}

        Server server = new Server();

        // custom connector
        Connector connector = new SelectChannelConnector();
        connector.setMaxIdleTime(90000000); // 25 hours
        connector.setPort(serverPort);
        server.setConnectors(new Connector[] {connector});

        ServletHandler handler = new ServletHandler();
        server.setHandler(handler);

        handler.addServletWithMapping("coldfusion.debugger.rds.RdsFrontEndServlet", "/CFIDE/main/ide.cfm");
        // Only one servlet is registered on this handler, so index 0 is the holder just created,
        // whose init parameters are set below.
        ServletHolder[] holders = handler.getServlets();
        ServletHolder servletHolder = holders[0];

        String traceDebuger = "false";
        String traceValue = System.getProperty("DEBUGGER_TRACE");
        if ((traceValue != null) && (traceValue.toLowerCase().equals("true"))) {
            traceDebuger = "true";
        }

        // Each optional value becomes an init parameter only when it was supplied, so a missing
        // value leaves that parameter unset rather than set to null.
        if (debugHost != null) {
            servletHolder.setInitParameter("DEBUG_HOST", debugHost);
        }
        if (debugPort > 0) {
            servletHolder.setInitParameter("DEBUG_PORT", String.valueOf(debugPort));
        }
        if (strMaxDebugSessions != null) {
            servletHolder.setInitParameter("MAX_DEBUG_SESSIONS", strMaxDebugSessions);
        }
        if (ctxRoot != null) {
            servletHolder.setInitParameter("CTX_ROOT", ctxRoot);
        }
        if (canonicalCtxRoot != null) {
            servletHolder.setInitParameter("CANONICAL_CTX_ROOT", canonicalCtxRoot);
        }
        servletHolder.setInitParameter("DEBUGGER_TRACE", traceValue);

        // join blocks the main thread until the server stops, which keeps the process alive while
        // Jetty serves requests.
        server.start();
        server.join();
    }
}
