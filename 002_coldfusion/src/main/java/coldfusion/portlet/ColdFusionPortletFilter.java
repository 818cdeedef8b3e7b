/*
 * Portlet filter for the render, action, event and resource phases. It routes each request to a
 * ColdFusion dispatcher component instead of continuing on its own. Each doFilter passes its phase
 * name to dispatchRequest. dispatchRequest stores the filter chain, filter config and cfcName as
 * request attributes, then includes PortletDispatcher.cfc with method filterDispatch. The filter
 * never calls chain.doFilter itself; the chain is reachable only through the request attribute.
 */
package coldfusion.portlet;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.EventRequest;
import javax.portlet.EventResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.portlet.filter.ActionFilter;
import javax.portlet.filter.EventFilter;
import javax.portlet.filter.FilterChain;
import javax.portlet.filter.FilterConfig;
import javax.portlet.filter.RenderFilter;
import javax.portlet.filter.ResourceFilter;

public class ColdFusionPortletFilter implements RenderFilter, ActionFilter, EventFilter, ResourceFilter
{
	private FilterConfig config;
	/**
	 * Becomes null after init if the cfcName init parameter is absent.
	 */
	private String cfcName = "";
	
	public void doFilter(RenderRequest request, RenderResponse response, FilterChain chain) throws IOException, PortletException
	{
		dispatchRequest("render",request,response,chain);
	}

	public void doFilter(ActionRequest request, ActionResponse response, FilterChain chain) throws IOException, PortletException
	{
		dispatchRequest("action",request,response,chain);
	}

	public void doFilter(EventRequest request, EventResponse response, FilterChain chain) throws IOException, PortletException
	{
		dispatchRequest("event",request,response,chain);
	}

	public void doFilter(ResourceRequest request, ResourceResponse response, FilterChain chain) throws IOException, PortletException
	{
		dispatchRequest("resource",request,response,chain);
	}

	public void dispatchRequest(String filterType, PortletRequest request, PortletResponse response, FilterChain chain) throws PortletException, IOException
	{
		// config is set in init, so dispatching before init fails with a NullPointerException.
		PortletContext servletContext = config.getPortletContext();
		request.setAttribute("coldfusion.portlet.FilterChain", chain);
		request.setAttribute("coldfusion.portlet.FilterConfig", config);
		request.setAttribute("coldfusion.portlet.cfc.name", cfcName);
		// filterType is one of render, action, event or resource, as chosen by the doFilter
		// overloads.
		String name = "/CFIDE/portlets/PortletDispatcher.cfc?method=filterDispatch&filterType=" + filterType;
		servletContext.getRequestDispatcher(name).include(request, response);
	}

	public void init(FilterConfig config) throws PortletException
	{
		this.config = config;
		cfcName = config.getInitParameter("cfcName");
	}
	
	/**
	 * Holds nothing that needs releasing.
	 */
	public void destroy()
	{}
}
