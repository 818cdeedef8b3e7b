/*
 * Terminal filter that either runs a .cfr report or calls a component method, and writes the
 * result. Mappings are switched on for the whole call and restored in the outer finally block. The
 * report branch temporarily replaces context.pageContext with one prepared by setupScopesForReport
 * and puts the original back afterwards. The component branch resolves the method's metadata, runs
 * client verification before the call, invokes the method with the arguments collected from the
 * request, records timing for the debugger when it is active, and passes the return value and
 * metadata to FilterUtils.printReturnValue.
 */
package coldfusion.filter;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CfJspPage;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.runtime.report.Report;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.html.ajax.AjaxUtils;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Runs a report (.cfr) or invokes a CFC method named by the url or form "method" field;
// without a method the request is redirected to the CFC explorer.
public class ComponentFilter extends FusionFilter {

    public ComponentFilter() {
        // A null next means this filter never hands on the request.
        super(null);
    }

    public void invoke(FusionContext context) throws Throwable {
        NeoPageContext pageContext = context.pageContext;
        boolean oldUseMappings = context.setUseMappings( true );
        try {
            String pagePath = context.getPagePath();
            File path = new File(pagePath);
            // Only a case-sensitive ".cfr" ending selects the report branch; for example "x.CFR"
            // is treated as a component.
            if (pagePath.endsWith(".cfr"))  {
                // handle the case where its a url to run the report
                TemplateProxy tp;
                try {
                    tp = TemplateProxyFactory.resolveFile( pageContext, path );
                } catch ( Throwable t ) {
                    // Any failure to resolve the report file becomes a MalformedReportException
                    // that carries the page path.
                    throw new Report.MalformedReportException(pagePath,t);
                }
                // The original page context is kept so the finally block can restore it even when
                // the report throws or access is denied.
                NeoPageContext old = context.pageContext;
                try {
                    CfJspPage temp = tp.setupScopesForReport(pageContext, context, false);
                    context.pageContext = temp.pageContext;
                    boolean isRequestable;
                    try {
                        Object obj = tp.invoke( "isClickable", new Object[0], context.pageContext );
                        isRequestable = Cast._boolean(obj);
                    } catch ( Throwable t ) {
                        // A failing isClickable call counts as false, so the request ends in
                        // DirectReportAccessDenied.
                        isRequestable = false;
                    }
                    if ( isRequestable )  {
                        Report theReport = new Report(tp, context.pageContext);
                        theReport.doAgentHeaderCheck();
                        // no arguments
                        theReport.runReport( null, null);
                        theReport.exportReportToStream();
                    } else {
                        throw new DirectReportAccessDenied();
                    }
                } finally { context.pageContext = old; }
            } // handle the case where its a url to run the report
            else {
                TemplateProxy tp = TemplateProxyFactory.resolveFile(pageContext, path);
                
                // The url field is used first, and the form field only when the url has none.
                String method = (String) pageContext.findAttribute("url.method");
                if (method == null)  {
                    method = (String)pageContext.findAttribute("form.method");
                }

		        if(method == null) {
					String url;
					Map metadata = (Map) tp.getMetadata();
					HttpServletResponse resp = (HttpServletResponse) pageContext.getResponse();
					HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
					String uri = req.getServletPath();
					// Path info is appended, so servlet path "/a/b.cfc" with path info "/x" gives
					// "/a/b.cfc/x".
					if(req.getPathInfo() != null) uri = uri + req.getPathInfo();
                    // encodeRedirectURL, from the servlet API, may add the session id to the
                    // explorer URL.
                    url = resp.encodeRedirectURL(req.getScheme() + "://" + req.getServerName()
                            + ":" + req.getServerPort() + req.getContextPath()
                            + "/CFIDE/componentutils/cfcexplorer.cfc?method=getcfcinhtml&name="
                            + metadata.get("name") + "&path=" + uri);
					resp.sendRedirect(url);
					//the biscuit keeps the debug filter from including the debugging template
					req.setAttribute( BrowserDebugFilter.DEBUGBISCUIT, new Object() );
					// No method is invoked on this path; the redirect is the whole response.
					return;
				}   

                // legit method request
		        method = ServiceFactory.getSecurityService().crossSiteProtectString(method);
		        
		        //PM dispatcher - about to enter function body
		        RequestMonitorEventProcessor.setRequestFunctionName(method);
		        
                // debugging 
                DebuggingService debuggingService = ServiceFactory.getDebuggingService();
                // startTime stays 0 unless the debugger exists and check(1) passes; the same
                // condition is tested after the call before the timing is recorded.
                long startTime = 0;
                if ((debuggingService.getDebugger() != null) && 
                  (debuggingService.check(1))) {
                    startTime= System.currentTimeMillis();
                }
                
				// The metadata is read before the call so verifyClient can run first and can then
				// be passed on to printReturnValue.
				Map methodMetadata = (Map) tp.resolveMethod(method).getMetadata();
				//If verifyClient is true then verify the client details.
				Object vcObj = methodMetadata.get("verifyClient");
				if(vcObj != null && Cast._boolean(vcObj)) AjaxUtils.verifyClient();

                // Arguments come from FilterUtils.GetArgumentCollection, built from the request's
                // scopes.
                Object returnValue = tp.invoke(method, FilterUtils.GetArgumentCollection(context), pageContext);

                // update debugger
                if (debuggingService != null && debuggingService.getDebugger() != null &&
                  (debuggingService.check(1))) {
                    HttpServletRequest  req = (HttpServletRequest)pageContext.getRequest();
                    // The debugger records the real file path of the request URI, along with the
                    // start and end times.
                    String expPath = context.getRealPath(req.getRequestURI());
                    debuggingService.getDebugger().template(expPath, startTime, System.currentTimeMillis());
                }

				//pass the methodMetadata.
                FilterUtils.printReturnValue(returnValue, pageContext, context, tp, method, methodMetadata);
            }

        }
        finally {
            // Restored on every exit, including the redirect return and exceptions.
            context.setUseMappings( oldUseMappings );
        }

    }
    /**
     * Thrown when the report's isClickable returns false or fails.
     */
    public static class DirectReportAccessDenied extends NeoException {
        DirectReportAccessDenied() {}
    }
}
