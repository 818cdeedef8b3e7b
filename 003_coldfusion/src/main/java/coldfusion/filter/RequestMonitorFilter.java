package coldfusion.filter;

import coldfusion.runtime.RequestMonitor;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

/**
 * This filter is responsible for starting and ending the RequestMonitor
 * around the rest of the filter chain for the current request.
 */
public class RequestMonitorFilter extends FusionFilter {

    /**
     * Looked up once, when the class is initialized, and shared by every instance.
     */
    private static RuntimeService _runtimeService = ServiceFactory.getRuntimeService();

    public RequestMonitorFilter(FusionFilter next) {
        super(next);
    }

    /**
     * Every invocation of cf page execution is timed
     * @param context request context
     * @throws Throwable 
     */
    public void invoke(FusionContext context) throws Throwable {
        RequestMonitor.beginRequestMonitor(context.getPagePath());
        
        // allow the request timeout to be set on any single request through
        // the RequestTimeout URL parameter, unless the server enforces a timeout
        UrlScope us = (UrlScope)(context.hiddenScope.get("URL"));
        // hiddenScope must hold a UrlScope under "URL". The per-request timeout applies only when
        // the server does not enforce timeouts, and a non-numeric value is ignored.
        String timeout = (String)us.get("RequestTimeout");
        if( timeout != null && !_runtimeService.timeoutRequests() ) {
            try {
                int timeoutSeconds = Integer.parseInt(timeout);
                RequestMonitor.overrideRequestTimeout(timeoutSeconds);
            } catch (NumberFormatException nex) {
            }
        }
            
        // The monitor is checked and ended in finally, so it is closed even when the chain throws.
        try {
            next.invoke(context);
        } finally {
            RequestMonitor.checkSlowRequest(context);
            RequestMonitor.endRequestMonitor();
        }
    }
    
    /**
     * @return true if this filter should be installed
     */
    public static boolean isFilterEnabled() {
        // Installed when either slow-request logging or request timeouts are on.
        return _runtimeService.logSlowRequests() || _runtimeService.timeoutRequests();
    }
}
