/*
 * Gates JSP requests behind LicenseManager.checkJSP and then hands them to the named JSP servlet,
 * choosing include or forward from a per-thread flag. A caller sets that flag with the static
 * inInclude method before the request reaches service, which reads it and clears it so it applies
 * to one dispatch. init must run before service, because it stores the ServletContext in the
 * static field that service reads.
 */
package coldfusion.license;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class JspLicenseServlet implements Servlet 
{
	private static ServletContext context;
	private ServletConfig config;
	private static ThreadLocal inInclude = new ThreadLocal();

	public void service(
	ServletRequest request,
	ServletResponse response)
	throws ServletException, IOException
	{
		// The license check comes before any dispatch, so it runs for every request this servlet
		// receives.
		LicenseManager.checkJSP();

		RequestDispatcher rd = context.getNamedDispatcher("jrun.jsp.JSPServlet");
		boolean useInclude = false;
		Object boolObj = inInclude.get();
		// Only a non-null flag is consumed; without a prior inInclude call on this thread, the
		// request is forwarded.
		if(boolObj != null)
		{
		  useInclude = ((Boolean)boolObj).booleanValue();
		  inInclude.set(null);
		}
		if(useInclude)
			rd.include(request, response);
		else
			rd.forward(request, response);
	}

	public void init(ServletConfig config) throws ServletException 
	{  
	  // The context field is static, so it holds the context from the most recent init for all
	  // instances.
	  this.context = config.getServletContext();
	  this.config = config;
	}

	public ServletConfig getServletConfig() 
	{
	  return config;
	}

	public String getServletInfo() 
	{
	  return "info";
	}

	public void destroy() {}

	public static void inInclude(Boolean inInc)
	{
		inInclude.set(inInc);
	}
}
