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
 * Maps the requested servlet path to a real file and checks that a template class exists for it
 * before the next filter runs.
 */
public final class PathFilter extends FusionFilter {

    private ServletContext servletContext;

    public PathFilter(FusionFilter next,  Servlet servlet) {
        super(next);
        servletContext = servlet.getServletConfig().getServletContext();
    }

    public void invoke(FusionContext context)
        throws Throwable
    {
        // compute the full path
        String calledPage = Utils.getServletPath(context.request);

        // first canonicalize the path
        calledPage = Utils.canonicalizeURI(calledPage);

        // on app server types other than 0, 1, 2 and 7, WEB-INF must not be reachable
        int appServerType = AppServerUtils.getAppServerType();
        // The WEB-INF test uses the canonicalized path and ignores case, so "/web-inf/" is refused
        // as well.
        if ( ( appServerType != 0 ) &&
             ( appServerType != 1 ) &&
             ( appServerType != 2 ) &&
             ( appServerType != 7 ) &&
             ( calledPage.regionMatches(true, 0, "/WEB-INF/", 0, 9) ) )
        {
            throw new TemplateNotFoundException(calledPage);
        }

        // Check if Page Exists
        String calledRealPath = servletContext.getRealPath(calledPage);
        // getRealPath returns null when the path cannot be translated to a file-system path. Such
        // requests are reported as a missing template.
        if ( calledRealPath == null ) {
            throw new TemplateNotFoundException(calledPage);
        }


        // setup context for processing
        FusionContext oldContext = FusionContext.setCurrent(context);

        // The current context is set before the class lookup and restored in finally, so the
        // previous context is back even when the lookup or the chain throws.
        try {
            context.setPagePath(calledRealPath);
            Class pageClass = TemplateClassLoader.findClass(context.getServletContext(), calledRealPath);
            if (pageClass == null) {
                throw new TemplateNotFoundException(calledPage);
            }

            // invoke next filter
            next.invoke(context);
        } catch (ParseException pex) {
            // if there is a parse exception (template has syntax error) and if debugging is on, record the template
            // path with the debugger
            try {
              // The failed template is recorded only when a debugger exists and check(1) passes. A
              // missing debugging service is ignored, and the ParseException is always rethrown.
              DebuggingService debuggingService = ServiceFactory.getDebuggingService();
              if (debuggingService != null &&
                  debuggingService.getDebugger() != null &&
                  debuggingService.check(1)) {
                  String sPath = calledRealPath;
                  // Start and end times are both taken now, because the template never ran.
                  debuggingService.getDebugger().template(sPath, System.currentTimeMillis(), System.currentTimeMillis());
              }
            } catch (ServiceFactory.ServiceNotAvailableException sne) {
            // do nothing debugging not enabled
            }

            // rethrow ParseException
            throw pex;

        } finally {
            // restore context
            FusionContext.setCurrent(oldContext);
        }
    }

}
