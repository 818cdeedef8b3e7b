package coldfusion.filter;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.compiler.ParseException;
import coldfusion.runtime.TemplateClassLoader;
import coldfusion.runtime.TemplateNotFoundException;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.Utils;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * This filter does the work of resolving the requested path against
 * the context.
 */

public final class PathFilter extends FusionFilter {
    private ServletContext servletContext;

	/**
	 * Constructor
	 */
	public PathFilter(FusionFilter filter, Servlet servletContext) {
		super(filter);
                this.servletContext = servletContext.getServletConfig().getServletContext();
	}

	public void invoke(FusionContext context) throws Throwable {

                String calledPage = Utils.canonicalizeURI(Utils.getServletPath(context.request));
                // The WEB-INF check depends on the app server type: types 0, 1, 2 and 7 skip it,
                // and every other type refuses such paths.
                int appServerType = AppServerUtils.getAppServerType(); // Checks on the app server type
                // we do NOT allow the call to proceed if they are trying to access files under WEB-INF,
                // except on some app server types.

                if ( !(appServerType == 0 || appServerType == 1
                        || appServerType == 2 || appServerType == 7)
                      && calledPage.regionMatches(true, 0, "/WEB-INF/", 0, "/WEB-INF/".length()) )
                    throw new TemplateNotFoundException(calledPage); // we throw a "not found" instead of a security exception

                // A null real path means the page cannot be mapped to a file, and it is reported
                // as not found.
                String calledRealPath = servletContext.getRealPath(calledPage);
		if ( calledRealPath == null )
			throw new TemplateNotFoundException(calledPage);

		// The previous current context is kept so the finally block can restore it on every exit
		// path, including exceptions.
		FusionContext oldContext = FusionContext.setCurrent(context);

		try{

                    context.setPagePath(calledRealPath);

                    // Mark the template as missing if no page class is found for it.
                    Class pageClass = TemplateClassLoader.findClass(context.getServletContext(), calledRealPath);
                    // A missing class does not stop the chain here; later filters still run, and
                    // the missing flag is checked after they return.
                    if(pageClass == null){
                      context.setMissingTemplate(true);
                    }

                    next.invoke(context);

                    // The flag is read after the chain returns, so a later filter can clear it and
                    // avoid the not-found error.
                    if ( context.isMissingTemplate() )
                            throw new TemplateNotFoundException(calledPage);

		}
                catch (coldfusion.compiler.ParseException pex){
                    // Inform the debugger about the bad template if debugging is enabled
                    try {
                        DebuggingService debuggingService = ServiceFactory.getDebuggingService();
                        // The template is reported to the debugger only when debugging check 1
                        // passes; start and end times are equal because the page never ran.
                        if (debuggingService != null && debuggingService.getDebugger() != null && debuggingService.check(1) ) {
                            String sPath                = calledRealPath;            // The page's path
                            debuggingService.getDebugger().template(sPath, System.currentTimeMillis(), System.currentTimeMillis());
                        }
                    } catch (ServiceFactory.ServiceNotAvailableException ex) {
                    }
                    // The parse error is always rethrown, and an unavailable debugging service is
                    // ignored, so debugging never hides the error.
                    throw pex;
                }
                finally {
                  FusionContext.setCurrent(oldContext);
        }
	}
}
