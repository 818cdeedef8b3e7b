/*
 * Resolves the servlet path of a request to a real template file, makes the request's context
 * current, sets up the application when an application CFC is found, and loads the template class
 * before handing on to the next filter. The real path comes from the servlet context, or from the
 * path fixed at construction when no servlet was given. A failed lookup or an absent template ends
 * in TemplateNotFoundException, after trying the page as an ajax-proxied CFC. The previous current
 * context is restored in a finally block, and parse errors are reported to the debugger before
 * being rethrown.
 */
package coldfusion.filter;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.compiler.JSDummyCFC;
import coldfusion.compiler.ParseException;
import coldfusion.runtime.AbortException;
import coldfusion.runtime.AppEventInvoker;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.Scope;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxUtils;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

public final class PathFilter extends FusionFilter
{
	/**
	 * Null when built with a called path; invoke then uses calledPage instead of asking the
	 * servlet context.
	 */
	private ServletContext servletContext;
	/**
	 * Only read when servletContext is null; invoke works on a local of the same name taken from
	 * the request.
	 */
	private String calledPage = null;

	public PathFilter(FusionFilter next, Servlet servlet)
	{
		super (next);
		servletContext = servlet.getServletConfig().getServletContext();
	}
	
	public PathFilter(FusionFilter next, String calledPath)
	{
		super (next);
		calledPage = calledPath; 
	}

	public void invoke(FusionContext context) throws Throwable
	{
		// Canonicalizing first means the /WEB-INF/ prefix check below sees the normalized path.
		String calledPage = Utils.getServletPath(context.request);
		calledPage = Utils.canonicalizeURI(calledPage);

		int appServerType = AppServerUtils.getAppServerType();
		// For app server types other than 0, 1, 2 and 7, a path starting with /WEB-INF/ (compared
		// case-insensitively over nine characters) is reported as not found.
		if (appServerType != 0 && appServerType != 1 && appServerType != 2 && appServerType != 7
				&& calledPage.regionMatches(true, 0, "/WEB-INF/", 0, 9)) {
			throw new TemplateNotFoundException(calledPage);
		}
		String calledRealPath = null;
		// servletContext is null when the filter was created with a called path instead of a servlet
		if(null != servletContext){
			calledRealPath = servletContext.getRealPath(calledPage);
		}else{
			calledRealPath = this.calledPage;
		}
		// No real path came back, so it is built from the web root: root "/srv/www" and page
		// "a/b.cfm" give the canonical form of "/srv/www/a/b.cfm".
		if (calledRealPath == null)
		{
			String rootDir = servletContext.getRealPath("/");
			if (!calledPage.startsWith("/"))
				calledRealPath = "/" + calledPage;
            else
				calledRealPath = calledPage;

			calledRealPath = rootDir + calledRealPath;
			calledRealPath = Utils.getCanonicalPath(calledRealPath);

			if (calledRealPath == null)
				throw new TemplateNotFoundException(calledPage);
		}

		// Made current before application resolution, because resolveApplicationScope reads the
		// context back through FusionContext.getCurrent().
		FusionContext oldContext = FusionContext.setCurrent(context);

		try
		{
			context.setPagePath(calledRealPath);

			// Resolve application scope

			Class	pageClass = TemplateClassLoader.findClassFromCache(calledRealPath);

			// A cached class brings its own class loader, which is used to locate the application
			// file.
			if (pageClass != null)
			{
				// A JSDummyCFC class ends the request here without invoking the rest of the chain.
				if (pageClass.equals(JSDummyCFC.class)) {
					return;
				}
			    resolveApplicationScope(context, calledRealPath, (TemplateClassLoader) pageClass.getClassLoader());
            }
			else
			{
                // Without a cached class, the application is resolved first with a null loader,
                // and only then is the template class looked up.
                resolveApplicationScope(context, calledRealPath, null);
				pageClass = TemplateClassLoader.findClass(context.getServletContext(),
														  calledRealPath);

				// Not found as a plain template: try it as an ajax-proxied CFC, which also updates
				// the page path; if that fails too, the request is only flagged as missing at this
				// point.
				if(pageClass==null){
					pageClass = getCFCClassForAjaxProxy(calledPage,context);
					if (pageClass == null)
						context.setMissingTemplate(true);
					else
						calledRealPath = context.getPagePath();
				}
				if (pageClass != null && pageClass.equals(JSDummyCFC.class))
					return;
			}

			// The chain still runs for a missing template; the not-found error is raised only if
			// the flag is still set afterwards.
			next.invoke(context);

			if (context.isMissingTemplate() )
				throw new TemplateNotFoundException(calledPage);
		}
		catch(ParseException pex)
		{
			// The debugger hook is optional: an unavailable debugging service is ignored, and the
			// parse error is rethrown either way, with start and end times taken at the same
			// instant.
			try {
				DebuggingService	debuggingService = ServiceFactory.getDebuggingService();
				if ( debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(DebuggingService.TEMPLATE_EVENT) ) {
					String	sPath	= calledRealPath;
					debuggingService.getDebugger().template( sPath, System.currentTimeMillis(), System.currentTimeMillis() );
				}
			}
			catch (ServiceFactory.ServiceNotAvailableException e) { }
			
			throw pex;
		}
		finally
		{
			FusionContext.setCurrent(oldContext);
		}
	}

	/**
	 * Finds the application file through the given loader and records its directory and file on
	 * the context. Only when that file is a .cfc does it build the event invoker and helper,
	 * validate mappings, connect the application scope and apply its settings, with mappings
	 * switched on for the duration and the old setting restored on every exit.
	 */
	private void resolveApplicationScope(FusionContext context, String templatePath, TemplateClassLoader cls) throws Throwable
	{
		// The parameter is replaced by the context that invoke has just made current.
		context= FusionContext.getCurrent();
        File appPathFile = TemplateClassLoader.findApplicationFile(cls,null);                    
        String applicationPath = null;
        if(appPathFile!=null){
        	context.setApplicationPath(appPathFile.getParent());
        	context.setApplicationFile(appPathFile);
        	applicationPath=appPathFile.getPath();
        }
        
        if(applicationPath!=null && applicationPath.endsWith(".cfc")){										//application is a CFC
        	AppEventInvoker appProxy = null;
        	boolean oldMapping = context.setUseMappings(true);
            try{
            	appProxy = new AppEventInvoker(applicationPath);
                AppHelper helper = new AppHelper(context.pageContext, appProxy,
                        appProxy.getThisScope() ,context);
                context.setAppHelper(helper);
                helper.validateMappings();
                Scope appScope = helper.connectApplication();
                if(appScope instanceof ApplicationScope){
                	ApplicationScope app = ((ApplicationScope)appScope);
                	app.setEventInvoker(appProxy);
                }
                helper.applyAppSettings((ApplicationScope) appScope);
            }catch (AbortException abex) {
            	// An abort goes to the application's onAbort handler with the servlet path when
            	// application events are enabled and the invoker exists, and is always rethrown.
            	if(context.getApplicationEventEnableStatus() && appProxy!=null)
            		appProxy.onAbort(new Object[]{context.getRequest().getServletPath()},context);
            	throw abex;
            }catch(Throwable t){
            	// Any other failure goes to the application's OnError method when it has one and
            	// is then not rethrown; otherwise NeoExceptions pass through unchanged and
            	// anything else is wrapped with the template path.
            	if(appProxy!=null && appProxy.isMethodPresent("OnError")){
					appProxy.onError(new Object[] { t, "" },context);
            	}else{
            		if(t instanceof NeoException)
            			throw (NeoException)t;
            		else
            			throw new ApplicationTemplateResolutionException(t,templatePath);
            	}
            }
            finally {
                context.setUseMappings(oldMapping);
            }
        }
    }
	
	/**
	 * Carries the template path whose application could not be resolved, alongside the original
	 * cause.
	 */
	public static class ApplicationTemplateResolutionException extends ApplicationException
	{
		public String templateName;

		ApplicationTemplateResolutionException(Throwable t, String templateName)
		{
			super(t);
			this.templateName = templateName;
		}
	}
	
	//Returns the CFC class for an ajax proxy request to a CFC. Also sets the Application scope in FusionContext
	//if an application with the decrypted name exists.
	private Class getCFCClassForAjaxProxy(String calledPage, FusionContext context) throws IOException {
		String appName_url = AjaxUtils.decryptAppName();
		Class	pageClass = null;
		// Only applies when an app name can be decrypted and the page is a CFC; otherwise null is
		// returned and invoke marks the template missing.
		if(appName_url!=null && calledPage.endsWith(".cfc")){
			ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName_url);
			if (appScope != null) {
				FusionContext.SymTab_setApplicationScope(appScope );
				context.setApplicationName(appScope.getName());
			}
		
			// Mappings are switched on just for the real-path lookup and then reset to their
			// previous value.
			boolean oldUseMappings = context.setUseMappings(true);
			String calledRealPath = context.getRealPath(calledPage);
			context.setUseMappings(oldUseMappings);
			context.setPagePath(calledRealPath);
			pageClass = TemplateClassLoader.findClass(context.getServletContext(),
					calledRealPath);
			
			return pageClass;
		}
		else
			return null;
	}

}
