/*
 * Brackets the next filter with request-monitor init and complete events tagged with the request
 * type; the complete event is sent from a finally block, so it fires even when the request throws.
 */
package coldfusion.filter;

import coldfusion.monitor.event.RequestMonitorEventProcessor;

public class MonitoringFilter extends FusionFilter {
    
    private String reqType;
    public MonitoringFilter(FusionFilter next, String reqType) {
        super(next);
        this.reqType = reqType;
    }
    
    public void invoke(FusionContext context) throws Throwable {
        RequestMonitorEventProcessor.onRequestInit(reqType);
        try {
            this.next.invoke(context);
        } finally {
            RequestMonitorEventProcessor.onRequestComplete();
        }
    }

}
