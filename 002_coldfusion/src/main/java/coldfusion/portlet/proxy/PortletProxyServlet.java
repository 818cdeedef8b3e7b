/*
 * Runs a servlet that stores its config and the location of a dispatcher CFC in static fields,
 * plus static helpers that call that CFC for portlets. init reads the dispatcher URI and file path
 * from init parameters, defaulting the URI to "/CFIDE/portlets/PortletDispatcher.cfc" and the path
 * to that URI's real path. Both invokeCFC overloads call the CFC's "dispatch" method. The short
 * one passes dummy servlet objects. The long one either includes the CFC through the portlet
 * request dispatcher for "render", or calls it through CFCProxy with servlet adapters around the
 * portlet request and response. The fields are static, so every caller shares the values set by
 * the last init.
 */
package coldfusion.portlet.proxy;

import coldfusion.cfc.CFCProxy;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;

import java.io.ByteArrayOutputStream;

import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class PortletProxyServlet extends HttpServlet {

	/**
	 * Written and read under the class lock, in init and in getStaticServletConfig, so other
	 * threads see the stored config.
	 */
	private static ServletConfig servletConfig = null;
	private static final long serialVersionUID = 2796187859202650163L;
	private static String portletDispatchCFCPath = null;
	private static String portletDispatchCFCURI = "/CFIDE/portlets/PortletDispatcher.cfc";

	public void init(ServletConfig config) throws ServletException {
		synchronized (PortletProxyServlet.class) {
			servletConfig = config;
		}
		// GenericServlet.init(ServletConfig) keeps the config and then calls the no-arg init
		// below.
		super.init(config);

		portletDispatchCFCURI = 
			config.getInitParameter("coldfusion.portlet.dispatch.cfc.uri");
		if (portletDispatchCFCURI == null) {
			portletDispatchCFCURI = "/CFIDE/portlets/PortletDispatcher.cfc";
		}
		
		portletDispatchCFCPath = config.getInitParameter("coldfusion.portlet.dispatch.cfc.path");
		
		// getRealPath can return null when the web application has no file-system form;
		// getPortletDispatchCFCPath then retries through the portlet context.
		if (portletDispatchCFCPath == null) {
			portletDispatchCFCPath = 
				config.getServletContext().getRealPath(portletDispatchCFCURI);
		}
	}

	public void init() {
		System.out.println("PortletProxyServlet init()");
	}

	public static synchronized ServletConfig getStaticServletConfig() {
		return servletConfig;
	}
	
	public static void invokeCFC(String cfcName, String method, 
			PortletConfig portletConfig) throws Throwable {
		
		// If init left the path null, it is resolved here from the portlet context and cached in
		// the static field.
		CFCProxy cfc = new CFCProxy(getPortletDispatchCFCPath(portletConfig));
		Object[] args = {cfcName, method, portletConfig};
		EmptySessionHttpRequestWrapper req = new EmptySessionHttpRequestWrapper( new DummyHttpServletRequest(
				getPortletDispatchCFCPath(portletConfig)));
		// The CFC's dispatch method gets the target CFC name, the method and the portlet config as
		// its arguments.
		cfc.invoke("dispatch", args, req, new DummyHttpServletResponse());
	}

	public static void invokeCFC(String cfcName, String method, 
			PortletConfig portletConfig, PortletRequest request, 
			PortletResponse response) throws Throwable {
		
		// For "render", the request and response must be RenderRequest and RenderResponse, or the
		// casts below throw ClassCastException; the CFC name travels as a request attribute and
		// the action as the query "method=renderDispatch".
		if (method.equals("render")) {
			request.setAttribute("coldfusion.portlet.cfc.name", cfcName);
			PortletContext pc = portletConfig.getPortletContext();
			PortletRequestDispatcher rd = 
				pc.getRequestDispatcher(portletDispatchCFCURI + 
						"?method=renderDispatch");
			rd.include((RenderRequest)request, (RenderResponse)response);
		} else {
			CFCProxy cfc = new CFCProxy(getPortletDispatchCFCPath(portletConfig));
	
			// For example, context path "/portal" gives
			// "/portal/CFIDE/portlets/PortletDispatcher.cfc".
			String requestURI = request.getContextPath() + portletDispatchCFCURI;
	
			// Reads the static path field directly; the getPortletDispatchCFCPath call just above
			// has already filled it if init left it null.
			PortletHttpServletRequest httpRequest = 
				new PortletHttpServletRequest(portletDispatchCFCPath, 
						request, requestURI);
	
			PortletHttpServletResponse httpResp = 
				new PortletHttpServletResponse(response);
	
			Object[] args = {cfcName, method, portletConfig, request, response};
	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (method.equals("render")) {
				RenderResponse r = (RenderResponse)response;
				cfc.setAutoFlush(false);
				
				cfc.invoke("dispatch", args, httpRequest, 
						new DummyHttpServletResponse());
				
				System.out.println("Flushing CFC");
				cfc.flush();
			} else {
				// The CFC output is collected in bos and written to standard output after the
				// call, not to the portlet response.
				cfc.invoke("dispatch", args, httpRequest, httpResp, bos);
				bos.flush();
	
				System.out.println(bos.toString());
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls share one cached path; if both lookups return
	 * null, the field stays null and each later call retries and logs.
	 */
	private synchronized static String getPortletDispatchCFCPath(
			PortletConfig portletConfig) {
		
		if (portletDispatchCFCPath == null) {
			portletDispatchCFCPath = 
				portletConfig.getPortletContext().getRealPath(
						portletDispatchCFCURI);
			if (portletDispatchCFCPath == null) {
				System.out.println("Still null: " + portletDispatchCFCURI);
			}
		}
		
		return portletDispatchCFCPath;
	}
}
