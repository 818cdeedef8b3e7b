package coldfusion.filter;

import coldfusion.runtime.RequestMonitor;
import coldfusion.server.RuntimeService;
import coldfusion.server.ServiceFactory;

/**
 * Filter instantiated to run before the call to invoke CF code
 */
public class RequestMonitorFilter extends FusionFilter {

    private static RuntimeService _runtimeService = ServiceFactory.getRuntimeService();
    
    /**
     * Constructor
     */
    public RequestMonitorFilter(FusionFilter filter) {
        super(filter);
    }

    /**
     * Begin monitoring the CF request for slow requests/request timeout
     */
    public void invoke(FusionContext context) throws Throwable {

        // Monitoring starts before the timeout override is read, so the override applies to the
        // request just begun.
        RequestMonitor.beginRequestMonitor(context.getPagePath());

        UrlScope us = (UrlScope)context.hiddenScope.get("URL");
        String timeout = (String)us.get("RequestTimeout");
        // A RequestTimeout URL parameter replaces the configured timeout for this request unless
        // the server enforces a timeout; a non-numeric value is ignored and the default stays.
        if (timeout != null && !_runtimeService.timeoutRequests()) {
            try {
                int timeoutSeconds = Integer.parseInt(timeout);
                RequestMonitor.overrideRequestTimeout(timeoutSeconds);
            } catch (NumberFormatException ex) {} // do nothing if we cant parse the timeout to int  
        }

        try {
            next.invoke(context);
        } finally {
            // This runs in finally so slow-request checks and monitor cleanup happen even when the
            // page throws.
            RequestMonitor.checkSlowRequest(context);
            RequestMonitor.endRequestMonitor();
        }
    }
    
    /**
     * The filter is needed only when slow-request logging or request timeouts are turned on.
     */
    public static boolean isFilterEnabled() {
        return _runtimeService.logSlowRequests() || _runtimeService.timeoutRequests();
    }
}
