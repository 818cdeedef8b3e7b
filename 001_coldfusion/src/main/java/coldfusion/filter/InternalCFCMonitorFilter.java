/*
 * Surrounds the next filter with request-monitor events for a request of the type given at
 * construction: start and init before it runs, complete and end after it. A missing-template
 * failure tears down the monitor data and skips the closing events. Any other failure is reported
 * as an error, still gets the closing events, and is rethrown.
 */
package coldfusion.filter;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.runtime.CfJspPage;

public class InternalCFCMonitorFilter extends FusionFilter {
    private String reqType;
    public InternalCFCMonitorFilter(FusionFilter next, String reqType) {
        
        super(next);
        this.reqType = reqType;
    }
    
    public void invoke(FusionContext context) throws Throwable {
        RequestMonitorEventProcessor.onRequestStart();
        RequestMonitorEventProcessor.onRequestInit(reqType);
        boolean tempFound = true;
        try {
                this.next.invoke(context);
        } catch(Throwable th) {
                if(th instanceof CfJspPage.NoSuchTemplateException){
                    tempFound = false;
                    RequestMonitorData.teardown();
                }else
                    RequestMonitorEventProcessor.onError(th);
                throw th;
        } finally {
            if(tempFound) {
                RequestMonitorEventProcessor.onRequestComplete();
                RequestMonitorEventProcessor.onRequestEnd();
            }
        }
    }
}
