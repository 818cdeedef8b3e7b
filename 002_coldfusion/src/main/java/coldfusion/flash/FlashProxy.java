/*
 * Runs Flash Remoting calls against a web service, a .cfm template or a .cfc component. Each
 * invoke method gets a FusionContext from getFusionContext, makes it current, does the work and
 * puts the previous context back. Template and component calls pass through a chain of filters
 * built from the innermost target outward. The address helpers map dotted names to paths under the
 * servlet context. The static check and metadata helpers catch failures and return false or null.
 */
package coldfusion.flash;

import coldfusion.CfmServlet;
import coldfusion.filter.ApplicationFilter;
import coldfusion.filter.CfincludeFilter;
import coldfusion.filter.ClientScopePersistenceFilter;
import coldfusion.filter.DatasourceFilter;
import coldfusion.filter.FlashComponentFilter;
import coldfusion.filter.FlashFilter;
import coldfusion.filter.FlashTemplateFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.GlobalsFilter;
import coldfusion.filter.LicenseFilter;
import coldfusion.filter.MonitoringFilter;
import coldfusion.license.LicenseManager;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ArgumentCollection;
import coldfusion.runtime.Struct;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.server.ServiceFactory;
import coldfusion.xml.rpc.CFCServlet;
import coldfusion.xml.rpc.ServiceProxy;

import java.io.File;
import java.util.HashMap;

import javax.servlet.Servlet;
import javax.servlet.jsp.PageContext;

/**
 * This class is used for Flash Proxy related operations
 */
public class FlashProxy {
	public static final String CF_FILE_EXTENSION = ".cfm";

	public static final String CFC_FILE_EXTENSION = ".cfc";

	/**
	 * Invokes a web service call
	 */
	public void invokeWebService(FlashContext flashContext) throws Throwable {
		HashMap prop = new HashMap();
		prop.put("username", flashContext.username);
		prop.put("password", flashContext.password);

		ServiceProxy proxy = ServiceFactory.getXmlRpcService()
				.getWebServiceProxy(flashContext.address, prop);

		// setCurrent returns the context it replaces, and the finally block restores it so the
		// caller's thread state survives an exception.
		FusionContext oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
		try {
			// set the auth
			if (flashContext.username != null
					&& flashContext.username.length() > 0) {
				proxy.setUsername(flashContext.username);
				proxy.setPassword(flashContext.password);
			}
			PageContext pageContext = FusionContext.getCurrent().pageContext;
			Object result;
			// Named arguments are used when there are any; otherwise the positional args are
			// passed.
			if (flashContext.mappedArgs != null
					&& flashContext.mappedArgs.size() > 0) {
				result = proxy.invoke(flashContext.functionName,
						flashContext.mappedArgs, pageContext);
			} else {
				result = proxy.invoke(flashContext.functionName,
						flashContext.args, pageContext);
			}
			flashContext.returnValue = result;
		} finally {
			FusionContext.setCurrent(oldFusionContext);
			// Each call gets its own proxy, and it is closed once the call finishes.
			if(proxy != null)
				proxy.close();
		}
	}

	/**
	 * Invokes a call to a cfm page
	 */
	public void invokeTemplate(FlashContext flashContext) throws Throwable {
		// The CFC servlet is preferred and the CFM servlet is the fallback. Its servlet context is
		// stored so that page paths can be resolved to real files.
		Servlet servlet = coldfusion.xml.rpc.CFCServlet.getCFCServlet();
		if (servlet == null)
			servlet = coldfusion.CfmServlet.getCfmServlet();

			flashContext.servletContext = servlet.getServletConfig()
					.getServletContext();

		FusionContext fusionContext = getFusionContext(flashContext);
		FusionFilter filterChain = getTemplateFilterChain(flashContext);
		// This call rewrites flashContext.address in place as a side effect.
		String page = convertTemplateAddress(flashContext);
		fusionContext.setPagePath(flashContext.servletContext.getRealPath(page));
		FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);
		try {
			filterChain.invoke(fusionContext);
		} finally {
			FusionContext.setCurrent(oldFusionContext);
		}
	}

	/**
	 * Invokes a call to a cfc
	 */
	public void invokeComponent(FlashContext flashContext) throws Throwable {
		// The function name is recorded for request monitoring before the context is built.
		RequestMonitorEventProcessor.setRequestFunctionName(flashContext.functionName);
		FusionContext fusionContext = getFusionContext(flashContext);

		FusionContext oldFusionContext = FusionContext.setCurrent(fusionContext);
		String page = convertComponentAddress(flashContext);
    fusionContext.setPagePath(flashContext.servletContext.getRealPath(page));
		FusionFilter filterChain = getComponentFilterChain(flashContext);

		// Named arguments win whenever the map is non-null, even when it is empty.
		// invokeWebService instead requires a size above zero.
		if (flashContext.mappedArgs != null)
			fusionContext.args = new ArgumentCollection(null,
					flashContext.mappedArgs);
		else if (flashContext.args != null)
			fusionContext.args = new ArgumentCollection(null, flashContext.args);

		try {
			filterChain.invoke(fusionContext);
		} finally {
			FusionContext.setCurrent(oldFusionContext);
		}
	}

	// ---------------------------------------------------
	// UTILITY METHODS
	// ---------------------------------------------------

	private FusionFilter getTemplateFilterChain(FlashContext flashContext) {
		// Each new filter wraps the one before it. DatasourceFilter is therefore the one invoked
		// from outside, and CfincludeFilter is the innermost.
		FusionFilter filter = new CfincludeFilter();
		filter = new ApplicationFilter(filter);
		filter = new FlashTemplateFilter(filter, flashContext);
		filter = new FlashFilter(filter, flashContext);
		// The license filter is added only in single-IP licensing mode.
		if (LicenseManager.isSingleIP()) {
		    filter = new LicenseFilter(filter);
		}
		filter = new ClientScopePersistenceFilter(filter);
		boolean needsFormScope = true;
		filter = new GlobalsFilter(filter, needsFormScope);
		filter = new DatasourceFilter(filter);
		return filter;
	}

	private FusionFilter getComponentFilterChain(FlashContext flashContext) {
		// Unlike the template chain, this chain starts from FlashComponentFilter, has no
		// FlashTemplateFilter and adds a MonitoringFilter with a fixed label.
		FusionFilter filter = new FlashComponentFilter(flashContext);
		filter = new ApplicationFilter(filter);
		filter = new FlashFilter(filter, flashContext);
		filter = new MonitoringFilter(filter, "FLASH REMOTING REQUEST");
		if (LicenseManager.isSingleIP()) {
		    filter = new LicenseFilter(filter);;
		}
		filter = new ClientScopePersistenceFilter(filter);
		boolean needsFormScope = true;
		filter = new GlobalsFilter(filter, needsFormScope);
		filter = new DatasourceFilter(filter);
		return filter;
	}

	/**
	 * Returns true only when the proxy lookup returns an object without throwing. That proxy is
	 * closed straight away.
	 */
	public static boolean checkWebServiceExists(FlashContext flashContext) {
		boolean exists = false;
		try {
			HashMap prop = new HashMap();
			prop.put("username", flashContext.username);
			prop.put("password", flashContext.password);

			ServiceProxy proxy = ServiceFactory.getXmlRpcService().getWebServiceProxy(
					flashContext.address, prop);
			if (proxy != null) {
				exists = true;
				proxy.close();
			}
		} catch (Exception ex) {
			exists = false;
		}
		return exists;
	}

	/**
	 * The component exists when its resolved real path is a regular file. Any throwable returns
	 * false, including the NullPointerException from new File(null) when the path has no real
	 * location.
	 */
	public static boolean checkComponentExists(FlashContext flashContext) {
		boolean exists = false;
		FusionContext oldFusionContext = null;
		try {
			oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
			String calledRealPath = flashContext.servletContext.getRealPath(convertComponentAddress(flashContext));
			File resolvedFile = new File(calledRealPath);
			exists = resolvedFile.isFile();
		}
		catch (Throwable t) {
			exists = false;
		} finally {
			FusionContext.setCurrent(oldFusionContext);
		}
		return exists;
	}

	/**
	 * The component's metadata is loaded through TemplateClassLoader, and any failure gives null.
	 */
	public static Object getComponentMetdata(FlashContext flashContext) {
		Object md = null;
		FusionContext oldFusionContext = null;
		try {
			oldFusionContext = FusionContext.setCurrent(getFusionContext(flashContext));
			String calledRealPath = flashContext.servletContext.getRealPath(convertComponentAddress(flashContext));
			File resolvedFile = new File(calledRealPath);
			md = TemplateClassLoader.newInstance(flashContext.servletContext, resolvedFile.getPath(), null).getMetadata();
		}
		catch (Throwable t) {
			md = null;
		} finally {
			FusionContext.setCurrent(oldFusionContext);
		}
		return md;
	}

    public static Object getTemplateMetadata(FlashContext flashContext) {
    	// can't get meta info for template
        return new Struct();
    }

	private static FusionContext getFusionContext(FlashContext flashContext) {
		// An existing current context is reused. Otherwise a new one is built with mappings turned
		// off and bound to the Flash request and response. Both paths mark the context as
		// remoting.
		FusionContext fusionContext = FusionContext.getCurrent();
		if (fusionContext == null) {
			fusionContext = new FusionContext();
			fusionContext
					.setUseMappings(false);
			fusionContext.application = flashContext.servletContext;
			Servlet servlet = coldfusion.xml.rpc.CFCServlet.getCFCServlet();
			if (servlet == null)
				servlet = coldfusion.CfmServlet.getCfmServlet();

			fusionContext.setServletObjects(servlet, flashContext.request,
					flashContext.response);
		}
		fusionContext.setIsRemoting(true);
		return fusionContext;
	}

	public static File resolveTemplatePath(FlashContext flashContext) {
    	String page = convertTemplateAddress(flashContext);
    	String realPath = flashContext.servletContext.getRealPath(page);
        File resolvedFile = null;

        // Returns null when the servlet context cannot map the page to a real path.
        if (realPath != null)
            resolvedFile = new File(realPath);

        return resolvedFile;
    }

    public static String convertComponentAddress(FlashContext flashContext) {
		// For example, "app.svc.Orders" becomes "/app/svc/Orders.cfc".
		return '/' + flashContext.address.replace('.', '/') + CFC_FILE_EXTENSION;
	}

    /**
     * This method rewrites flashContext.address in place, adding a leading slash and turning dots
     * into slashes. A function name containing a slash or a backslash is turned down, so it can
     * only name a file and cannot add directory levels. For example, address "app.pages" with
     * function "list" gives "/app/pages/list.cfm".
     */
    public static String convertTemplateAddress(FlashContext flashContext) {
    		String page;
		System.out.println();
    		if (!flashContext.address.startsWith("/"))
    			flashContext.address = "/" + flashContext.address;
		flashContext.address = flashContext.address.replace('.', '/');
		if (flashContext.functionName != null)
		{
			if (flashContext.functionName.indexOf('/') != -1
					|| flashContext.functionName.indexOf('\\') != -1)
				throw new IllegalArgumentException("Invalid function name: "
						+ flashContext.functionName);
			page =  flashContext.address + "/" + flashContext.functionName + CF_FILE_EXTENSION;
		}
		else
			page = flashContext.address;
		return page;
	}
}
