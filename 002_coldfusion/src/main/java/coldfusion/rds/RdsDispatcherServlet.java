/*
 * Forwards every request to another web application on the same server, whose context root is read
 * from rds.properties in this application's root directory and defaults to ColdFusionMX. A request
 * for the component explorer path goes to that same path there. Any other request goes to the IDE
 * page, with its parsed query string stored as a request attribute.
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

public class RdsDispatcherServlet extends HttpServlet {

	private boolean _debug = false;
	
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

	public void service(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException {
		
		ServletContext application = getServletContext();
		Properties props = new Properties();
		// The properties file is read again on every request, so edits take effect without a
		// restart. A missing file is logged, and opening it below then throws
		// FileNotFoundException out of service.
		File propFile = new File(application.getRealPath("/") + File.separator + "rds.properties");
		if (!propFile.exists()) log("RdsDispatcherServlet: file not found, " + propFile.getAbsolutePath());
		FileInputStream propStream = new FileInputStream(propFile);
		try {
			props.load(propStream);
		} finally {
			propStream.close();
		}
		// A contextRoot of "cf" gives "/cf"; without the key the root is "/ColdFusionMX".
		String cfmxRootContext = "/" + props.getProperty("contextRoot", "ColdFusionMX");
		debug("RdsDispatcherServlet: forwarding request to CFMX, root context = " + cfmxRootContext);
		ServletContext cfmxContext = application.getContext(cfmxRootContext);
		
		
		RequestDispatcher dispatcher;
		
		// Only an exact URI match is forwarded unchanged. The request URI includes this
		// application's context path, so it matches only when the application has an empty context
		// path.
		if (request.getRequestURI().equals("/CFIDE/componentutils/cfcexplorer.cfc")) {
			String rdsServletPath = "/CFIDE/componentutils/cfcexplorer.cfc";
			dispatcher = cfmxContext.getRequestDispatcher(rdsServletPath);
			dispatcher.forward(request, response);
		} else {
			String queryString = request.getQueryString();
			Map qMap = null;
			if(queryString != null)   //check queryString is not null
				qMap =  HttpUtils.parseQueryString(queryString);
			
			// The attribute is set even when there is no query string, so the target page then
			// sees null rather than an empty map.
			request.setAttribute("__cfmx__query_string", qMap);
			String rdsServletPath = "/CFIDE/main/ide.cfm";	
			dispatcher = cfmxContext.getRequestDispatcher(rdsServletPath);
		
			dispatcher.forward(request, response);
		}
	}
	
	private void debug(String msg) {
		if (_debug) log(msg);
	}
}
