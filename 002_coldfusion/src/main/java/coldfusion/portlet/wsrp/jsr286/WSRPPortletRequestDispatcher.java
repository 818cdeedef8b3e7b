/*
 * Adapts a servlet RequestDispatcher to the portlet dispatcher interface. Each of the three
 * methods checks that the portlet request and response are also servlet objects, casts them and
 * delegates to the wrapped dispatcher, turning a ServletException into a PortletException; any
 * other request or response type is rejected with a PortletException.
 */
package coldfusion.portlet.wsrp.jsr286;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Forwards or includes a request through a servlet RequestDispatcher.
 * 
 * 
 * @see javax.portlet.PortletRequestDispatcher
 */
public class WSRPPortletRequestDispatcher implements PortletRequestDispatcher
{
	/**
	 * Supplied by the constructor; every forward and include goes to it.
	 */
	private RequestDispatcher servletDispatcher;

	public WSRPPortletRequestDispatcher(RequestDispatcher d)
	{
		this.servletDispatcher = d;
	}

	public void forward(PortletRequest request, PortletResponse response) throws PortletException, IOException
	{
		// The cast only works for portlet objects that are also servlet objects, such as the
		// servlet-wrapping WSRPPortletRequest.
		if ((request instanceof ServletRequest) && (response instanceof ServletResponse))
		{
			try
			{
				this.servletDispatcher.forward((ServletRequest) request, (ServletResponse) response);
			}
			catch (ServletException e)
			{
				// The ServletException is kept as the cause, so callers see the original failure.
				throw new PortletException(e);
			}
		}
		else
		{
			throw new PortletException("The PortletRequest and PortletResponse objects must implement ServletRequest and ServletResponse.");
		}
	}

	/**
	 * The render-request overload shares the checks and error handling of the general overload
	 * below.
	 */
	public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException
	{
		if ((request instanceof ServletRequest) && (response instanceof ServletResponse))
		{
			try
			{
				this.servletDispatcher.include((ServletRequest) request, (ServletResponse) response);
			}
			catch (ServletException e)
			{
				throw new PortletException(e);
			}
		}
		else
		{
			throw new PortletException("The PortletRequest and PortletResponse objects must implement ServletRequest and ServletResponse.");
		}
	}

	public void include(PortletRequest request, PortletResponse response) throws PortletException, IOException
	{
		if ((request instanceof ServletRequest) && (response instanceof ServletResponse))
		{
			try
			{
				this.servletDispatcher.include((ServletRequest) request, (ServletResponse) response);
			}
			catch (ServletException e)
			{
				throw new PortletException(e);
			}
		}
		else
		{
			throw new PortletException("The PortletRequest and PortletResponse objects must implement ServletRequest and ServletResponse.");
		}
	}
}
