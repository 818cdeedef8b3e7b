/*
 * Handles every request by installing a fresh FusionContext and running it through a chain of
 * FusionFilter wrappers built around a CfincludeFilter. init wraps the container's config and
 * publishes this instance in a static field that getCfmServlet returns. Which filters are in the
 * chain depends on a request attribute, the monitor, license and debugging settings, and whether
 * the debug request comes from the editor client. destroy only acts on Windows, where it shuts
 * down the report engine and releases COM objects.
 */
package coldfusion;

import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.BrowserDebugFilter;
import coldfusion.filter.BrowserFilter;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.DreamweaverDebugFilter;
import coldfusion.filter.ExceptionFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.PathFilter;
import coldfusion.filter.RequestMonitorFilter;
import coldfusion.license.LicenseManager;
import coldfusion.log.CFLogs;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.lang.OldReportTag;
import coldfusion.tagext.lang.ReportTag;
import coldfusion.util.RB;

import com.linar.jintegra.Cleaner;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;


public class CfmServlet extends HttpServlet {
	private ServletConfig servletConfig;
	private static CfmServlet cfmServlet;

	public static CfmServlet getCfmServlet() {
		return cfmServlet;
	}
	public void init(ServletConfig servletConfig) throws ServletException {
		this.servletConfig = new ServletConfigWrapper(servletConfig);
		CfmServlet.cfmServlet = this;
	}

	/**
	 * Each filter wraps the one built before it, so DatasourceFilter, built last, is outermost and
	 * runs first, and CfincludeFilter is innermost. Changing the order of these statements changes
	 * the order in which the filters run.
	 */
	private FusionFilter getFilterChain(ServletRequest req) {
		FusionFilter filter = new CfincludeFilter();
		
		boolean processTheScope = true;
		// When the request carries this attribute, ApplicationFilter is left out of the chain.
		if(req.getAttribute("coldfusion.ExceptionFilter.biscuit") == null) {
			filter = new ApplicationFilter(filter);
		}

		if (RequestMonitorFilter.isFilterEnabled())
			filter = new RequestMonitorFilter(filter);		
		
		filter = new PathFilter(filter, this);

		if(LicenseManager.isSingleIP())
			filter = new LicenseFilter(filter);

		filter = new ExceptionFilter(filter);
		
		// At most one debug filter is added, chosen per request from the request itself.
		if (ServiceFactory.getDebuggingService().isEnabled()) {
			if (DreamweaverDebugFilter.isDreamweaver(req))
				filter = new DreamweaverDebugFilter(filter);
			else
				filter = new BrowserDebugFilter(filter);
		}
		
		filter = new ClientScopePersistenceFilter(filter);
		filter = new BrowserFilter(filter);
		
		filter = new GlobalsFilter(filter, processTheScope);
		filter = new DatasourceFilter(filter);

		return filter;
	}

	public void service(ServletRequest req, ServletResponse res)
		throws ServletException, IOException {
		FusionContext ctx = new FusionContext();
		ctx.setServletObjects(this, req, res);
		// The previous context is kept so that the finally block can put it back, even when the
		// chain throws.
		FusionContext oldCtx = FusionContext.setCurrent(ctx);
		
		FusionFilter filterChain = getFilterChain(req);

		// invoke may throw any Throwable. The four unchecked or declared kinds are rethrown
		// unchanged, and anything else is wrapped in a ServletException so it fits the signature
		// of service.
		try {
			filterChain.invoke(ctx);
		}
		catch (IOException ex) {
			throw ex;
		}
		catch (ServletException ex) {
			throw ex;
		}
		catch (RuntimeException ex) {
			throw ex;
		}
		catch (Error ex) {
			throw ex;
		}
		catch (Throwable ex) {
			throw new ServletException(ex);
		}
        finally
        {
          FusionContext.setCurrent(oldCtx);
        }
	}

	public String getServletInfo() {
		return new StringBuffer().append("Cfm Servlet build ").append(Version.getVersionString()).toString();
	}

	public ServletConfig getServletConfig() {
		return servletConfig;
	}

    public void destroy(){
    	// On any other operating system the servlet does nothing on shutdown.
    	if(!System.getProperty("os.name").startsWith("Windows"))
    		return;
    	
    	// Shut down the report engine if a report was run
    	try{
    		// The report engine is only shut down if a report ran. A failure here is caught, so
    		// the COM release below still runs.
    		if(OldReportTag.reportCalled){
    			CFLogs.SERVER_LOG.debug(RB.getString(this, "coldfusion.cfcrystal.shutdown"));
    			ReportTag rt_shutdown = new ReportTag();
    			rt_shutdown.shutdown();
    		}
    	}
    	catch(Exception e){
    		
    	}
    	
    	// Load the ntvinv library and release the COM objects
    	try{
    		// If the native library cannot be loaded, the Throwable catch also skips
    		// Cleaner.releaseAll.
    		System.loadLibrary("ntvinv");
    		CFLogs.SERVER_LOG.debug(RB.getString(this, "coldfusion.com.release"));
    		Cleaner.releaseAll();
    	}
    	catch(Throwable t){
    	}
    }
    
}
