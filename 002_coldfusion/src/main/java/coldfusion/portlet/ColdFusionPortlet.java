/*
 * Portlet that forwards each lifecycle call to a ColdFusion component. init reads the cfcName init
 * parameter, falling back to CFIDE.portlets.GenericPortlet, and keeps the config. Every call then
 * passes the component name, method name and config, plus the request and response for request
 * phases, to the static invokeCFC of PortletProxyServlet. That class is loaded by reflection
 * through the bootstrap class loader. cfcName and portletConfig are shared by all calls, so init
 * must run first.
 */
package coldfusion.portlet;

import coldfusion.bootstrap.BootstrapClassLoader;
import coldfusion.bootstrap.ClassloaderHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.EventRequest;
import javax.portlet.EventResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

public class ColdFusionPortlet extends GenericPortlet
{
	private String cfcName = "";
	private PortletConfig portletConfig = null;
	
	/**
	 * Failures are only printed, so shutdown carries on.
	 */
	public void destroy()
	{
		try {
		Object args[] =  new Object[]{};
		invokeCFC(cfcName, "destroy", args);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Errors from the component's init are printed, not thrown, so the portlet still starts with
	 * cfcName and config set.
	 */
	public void init(PortletConfig config) throws PortletException
	{
		//invoke init on the portlet cfc
		cfcName = config.getInitParameter("cfcName");
		portletConfig = config;
		if (cfcName == null || cfcName.length() == 0) {
			cfcName = "CFIDE.portlets.GenericPortlet";
		}
		
		try {
			Object args[] =  new Object[] { config };
			invokeCFC(cfcName, "init", args);			
		}
		catch(Exception ex) {
			ex.printStackTrace();	
		}
	}

	public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException
	{
		// Exposes the config to code reached through the request.
		request.setAttribute("portletConfig", portletConfig);
		
		Object args[] =  new Object[] { request, response };
		invokeCFC(cfcName, "processAction", args, request, response);
	}
	
	public void render(RenderRequest request, RenderResponse response) throws PortletException,IOException
	{
		// Sets the content type the portal expects before the component writes any output.
		response.setContentType(request.getResponseContentType());
		
		// render alone publishes the component name, phase, request, response and config as
		// request attributes.
		request.setAttribute("cfcName", cfcName);
		request.setAttribute("requestMethod", "render");
		request.setAttribute("portletRequest", request);
		request.setAttribute("portletResponse", response);
		request.setAttribute("portletConfig", portletConfig);
		try {
			// If setting the class loader fails, the error becomes a PortletException before any
			// dispatch happens.
			Thread.currentThread().setContextClassLoader(ClassloaderHelper.getInstance().getClassLoader());
		}
		catch(Throwable t) {
			throw new PortletException(t);
		}
		
		Object args[] =  new Object[] { request, response };
		invokeCFC(cfcName, "render", args, request, response);
	}

	public void processEvent(EventRequest request, EventResponse response) throws PortletException, IOException
	{
		request.setAttribute("portletConfig", portletConfig);
		
		Object args[] =  new Object[] { request, response };
		invokeCFC(cfcName, "processEvent", args, request, response);
	}
	
	public void serveResource(ResourceRequest request, ResourceResponse response) throws PortletException, IOException
	{
		request.setAttribute("portletConfig", portletConfig);
		
		Object args[] =  new Object[] { request, response };
		invokeCFC(cfcName, "serveResource", args, request, response);
	}

	public void invokeCFC(String cfcName, String method, Object[] args) throws PortletException
	{
	  try {
		  BootstrapClassLoader bootstrapClassLoader = BootstrapClassLoader.instance(); 
		  // The reflective lookup needs exactly String, String, PortletConfig, so these arrays
		  // must stay aligned with the proxy's signature.
		  Object [] methodArgs = { cfcName, method, portletConfig };
		  Class [] methodArgClasses = {String.class, String.class, PortletConfig.class };
		  Thread.currentThread().setContextClassLoader(ClassloaderHelper.getInstance().getClassLoader());
		  bootstrapClassLoader.loadClass("coldfusion.portlet.proxy.PortletProxyServlet").getMethod("invokeCFC", methodArgClasses)
				.invoke(null, methodArgs);
	  }
	  catch (Throwable ex) {
		  // Any Throwable, including an InvocationTargetException carrying the component's own
		  // error, is rethrown as a PortletException.
		  throw new PortletException(ex);
	  }
	}
	
	/**
	 * Request-phase variant: the request and response are added to the reflective call, in the
	 * same order as the class array.
	 */
	public void invokeCFC(String cfcName, String method, Object[] args, PortletRequest request, PortletResponse response) throws PortletException
	{
	  try {
		  BootstrapClassLoader bootstrapClassLoader = BootstrapClassLoader.instance(); 
		  Object [] methodArgs = { cfcName, method, portletConfig, request, response };
		  Class [] methodArgClasses = {String.class, String.class, PortletConfig.class, PortletRequest.class, PortletResponse.class };
		  Thread.currentThread().setContextClassLoader(ClassloaderHelper.getInstance().getClassLoader());
		  bootstrapClassLoader.loadClass("coldfusion.portlet.proxy.PortletProxyServlet").getMethod("invokeCFC", methodArgClasses)
				.invoke(null, methodArgs);
	  }
	  catch (Throwable ex) {
		  throw new PortletException(ex);
	  }
	}
}
