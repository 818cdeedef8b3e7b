/*
 * Dispatches RDS POST requests to one of several sub-servlets, chosen by the request's ACTION
 * name. init creates and initialises each sub-servlet once with this servlet's own config and
 * keeps it in _servlets under a fixed upper-case name. doPost finds the ACTION, looks up the
 * matching sub-servlet and hands it the request and response unchanged. Any failure while
 * dispatching is turned into an error body built by RdsHttpResponseFormatter, written to the
 * response and logged, so the exception does not leave doPost. destroy later tears down every
 * stored sub-servlet.
 */
package coldfusion.rds;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RdsFrontEndServlet extends HttpServlet implements RdsGlobals {

	private static final boolean debug = false;

    /**
     * Maps an action name such as "FILEIO" to its initialised Servlet instance; it is filled only
     * in init and read on every request.
     */
    private Map _servlets = new HashMap();

    /**
     * These static fields cache the Class objects resolved by class$, so each class name is looked
     * up at most once and later calls reuse the cached value.
     */
    static Class browseDirServletClass;
    static Class fileServletClass;
    static Class dbFuncsServletClass;
    static Class ideDefaultServletClass;
    static Class adminApiServletClass;
    static Class graphingServletClass;

    public void init() throws ServletException {
        loadServlet("BROWSEDIR_STUDIO",
                    browseDirServletClass == null ? (browseDirServletClass = class$("coldfusion.rds.BrowseDirServlet")) : browseDirServletClass);
        // BROWSEDIR and BROWSEDIR_STUDIO use the same class, but loadServlet creates a separate
        // instance for each name.
        loadServlet("BROWSEDIR",
                    browseDirServletClass == null ? (browseDirServletClass = class$("coldfusion.rds.BrowseDirServlet")) : browseDirServletClass);
        loadServlet("FILEIO",
                fileServletClass == null ? (fileServletClass = class$("coldfusion.rds.FileServlet")) : fileServletClass);
        loadServlet("DBFUNCS",
                dbFuncsServletClass == null ? (dbFuncsServletClass = class$("coldfusion.rds.DbFuncsServlet")) : dbFuncsServletClass);
        loadServlet("IDE_DEFAULT",
                ideDefaultServletClass == null ? (ideDefaultServletClass = class$("coldfusion.rds.IdeDefaultServlet")) : ideDefaultServletClass);
        loadServlet("ADMINAPI",
                adminApiServletClass == null ? (adminApiServletClass = class$("coldfusion.rds.AdminApiServlet")) : adminApiServletClass);
        loadServlet("GRAPHING",
                graphingServletClass == null ? (graphingServletClass = class$("coldfusion.rds.GraphingServlet")) : graphingServletClass);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        debug("enter RdsFrontEndServlet.service()");
        try {
            // ACTION comes from the request parameters first; if it is absent, the code falls back
            // to the "__cfmx__query_string" attribute, a Map from names to String arrays, and uses
            // the first value.
            String action = req.getParameter("ACTION");

            if (action == null) {
                Map qString = (Map)req.getAttribute("__cfmx__query_string");
                String[] actionValues = (String[])qString.get("ACTION");
                if (actionValues != null) {
                    action = actionValues[0];
                }
            }

            if (action == null)
                throw new ServletException("Could not locate Action attribute in request, RDS operation not defined");

            // Lookup keys are upper case, so an action sent as "fileio" still finds the "FILEIO"
            // servlet.
            action = action.toUpperCase();
            Servlet servlet = getServlet(action);
            debug("Servlet " + action + ": " + servlet);
            if (servlet == null) {
                throw new ServletException("Operation not supported: " + action);
            }
            servlet.service(req, resp);
        } catch (ServletException e) {
            // Walk down the chain of root causes; if there is none,
            // the exception itself is reported
            Throwable tmpRoot = e;
            Throwable root = null;
            // For example, a ServletException wrapping a ServletException that wraps an
            // IOException ends with root set to the IOException, while the reported message is
            // still the outermost exception's.
            while (root == null) {
                if (tmpRoot instanceof ServletException) {
                    ServletException se = (ServletException)tmpRoot;
                    if (se.getRootCause() == null) {
                        root = se;
                    }
                    else {
                        tmpRoot = se.getRootCause();
                    }
                }
                else {
                    root = tmpRoot;
                }
            }

            RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
            rl.setError(e.getMessage(), root);
            // The error is written into the response body in the formatter's format, so the client
            // gets a readable RDS error instead of a container error page.
            resp.getOutputStream().write(rl.getMessageBytes());
            log("Error occured!:" + new String(rl.getMessageBytes()));
        } catch (Throwable th) {
            RdsHttpResponseFormatter rl = new RdsHttpResponseFormatter();
            rl.setError(th.getMessage(), th);
            resp.getOutputStream().write(rl.getMessageBytes());
            log("Error occured!:" + new String(rl.getMessageBytes()));
        }
        debug("exit dsFrontEndServlet.service()");
    }

    void debug(String message) {
    }

    /**
     * A servlet-level init parameter wins over a context-level one with the same name; null is
     * returned only when neither is set.
     */
    public String getInitParameter(String name) {
        String value = getServletConfig().getInitParameter(name);
        if (value == null) {
            value = getServletContext().getInitParameter(name);
        }
        return value;
    }

    /**
     * Each sub-servlet created in init gets its destroy call here, since the container knows only
     * this front-end servlet.
     */
    public void destroy() {
        Iterator names = _servlets.keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            Servlet s = (Servlet) _servlets.get(name);
            s.destroy();
        }
    }

    private Servlet getServlet(String action) {
        return (Servlet) _servlets.get(action);
    }

    /**
     * The class needs a public no-argument constructor and must implement Servlet. Any exception
     * from creating, casting or init is wrapped in a ServletException that propagates out of init,
     * so one failing sub-servlet stops the whole front end from starting.
     */
    private void loadServlet(String name, Class cls) throws ServletException {
        try {
            Servlet s = (Servlet) cls.newInstance();
            s.init(getServletConfig());
            _servlets.put(name, s);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * A missing class becomes a NoClassDefFoundError, which is an Error; loadServlet's catch of
     * Exception does not wrap it, and it propagates straight out of init.
     */
    static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
