/*
 * Reads rds.properties from this web application's root on every request, takes the target context
 * root from its "contextRoot" key, and forwards the request into that servlet context. A request
 * for the CFC explorer URI is forwarded to the same path in the target context. Every other
 * request is forwarded to /CFIDE/main/ide.cfm, with its parsed query string stored under the
 * request attribute "__cfmx__query_string". RdsFrontEndServlet reads that attribute when the
 * ACTION parameter is missing.
 */
package coldfusion.rds;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

public class RdsDispatcherServlet
	extends HttpServlet
 {
    private static final long serialVersionUID = 1L;

    @Override
	public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);
    }


    /**
     * Main processing method for this servlet.
     */
    @Override
	public void service(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
    	ServletContext application = getServletContext();
     
        Properties props = new Properties();
        // The file is re-read on each call, so a changed rds.properties applies to the next
        // request.
        File propFile = new File(application.getRealPath("/") + File.separator + "rds.properties");
        if (!propFile.exists()) {
        	// Only the missing path is logged. Opening the stream below still throws
        	// FileNotFoundException, which leaves service as an IOException.
        	log("RdsDispatcherServlet: file not found, " + propFile.getAbsolutePath());
        }
        try (FileInputStream propStream = new FileInputStream(propFile)) {
        	props.load(propStream);
        }
        // The property is given without a leading slash. For example, contextRoot=cf gives "/cf",
        // and an absent key gives "/ColdFusionMX".
        String cfmxRootContext = "/" + props.getProperty("contextRoot", "ColdFusionMX");
        
        debug("RdsDispatcherServlet: forwarding request to CFMX, root context = " + cfmxRootContext);
        ServletContext cfmxContext = application.getContext(cfmxRootContext);

        // CFC explorer requests are forwarded unchanged
       	if (request.getRequestURI().equals("/CFIDE/componentutils/cfcexplorer.cfc") ) {
       		String rdsServletPath = "/CFIDE/componentutils/cfcexplorer.cfc";
        	// The dispatcher path is resolved within the target context, not within this
        	// application.
        	RequestDispatcher dispatcher = cfmxContext.getRequestDispatcher(rdsServletPath );
        	dispatcher.forward(request, response);
        }
        // all other requests go to the IDE page with the parsed query string attached
        else {
        	String queryString = request.getQueryString();
        	Map qMap = null;
        	if (queryString != null) {
        		// The resulting map holds String[] values keyed by parameter name, so a repeated
        		// key keeps all of its values.
        		qMap = HttpUtils.parseQueryString(queryString);
        	}
        	// When there is no query string, qMap is null, and the Servlet API treats setting a
        	// null value as removing the attribute.
        	request.setAttribute("__cfmx__query_string", qMap);
        	String rdsServletPath = "/CFIDE/main/ide.cfm";
        	RequestDispatcher dispatcher = cfmxContext.getRequestDispatcher(rdsServletPath );
        	dispatcher.forward(request, response); 
        }
        
    }

    // ===========================================================
    // private methods

    private boolean _debug = false;
    /**
     * Logs only when _debug is true; nothing in this class sets it.
     */
    private void debug(String msg)
    {
        if (_debug) log(msg);
    }

}
