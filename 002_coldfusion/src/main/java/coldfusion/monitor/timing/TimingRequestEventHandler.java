/*
 * Stamps start and end times on request and thread events, and while profiling records each
 * finished tag or function as a page element. Each element holds the top stack frame's insertion
 * time, the current time, a caller line number and a copy of the CFML stack. At request or thread
 * end, setEndData stamps the end time and passes requests that did not error to the shared
 * TimingRequestMonitor from monitoringService.
 */
package coldfusion.monitor.timing;

import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.FunctionEvent;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.TagEvent;
import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.monitor.util.RequestMonitorData;

/**
 * Timing request event handler.
 */
public class TimingRequestEventHandler extends AbstractRequestMonitorEventHandler {
    public TimingRequestEventHandler() {
    }
    public void onRequestStart(RequestEvent e) {
        setStartData(e);
    }
    public void onRequestEnd(RequestEvent e) {
        setEndData(e);
    }
    /**
     * Thread events set the start time here instead of through setStartData, though the value
     * stored is the same.
     */
    public void onThreadStart(ThreadEvent e) {
        // record the thread start time in the RequestMonitorData
        RequestMonitorData r = e.getRequestMonitorData(); 
        r.setRequestStartTime(System.currentTimeMillis());
    }
    public void onThreadEnd(ThreadEvent e) {
        setEndData(e);
    }
    
    /**
     * Unlike onTagEnd, this does not check isProfilingEnabled before recording; templates that
     * doProfile rejects are skipped.
     */
    public void onFunctionEnd(FunctionEvent e){           
        RequestMonitorData r = e.getRequestMonitorData();
        CFStack cfStack = r.getCFStack();
        
        if (cfStack != null) { 
            CFStackFrame currentStackFrame = cfStack.peekStackFrame();
            if (!r.doProfile(currentStackFrame.getTemplatePath())) return;
            long startTime = currentStackFrame.getInsertedAt();
            long endTime = System.currentTimeMillis(); 
            CFStackFrame parentStackFrame = currentStackFrame.getNextFrame();
            int lineNo = (parentStackFrame == null) ? 0 : parentStackFrame.getLineNo();
            CFStack stackTrace = cfStack.copy();
            r.addPageElement(e,startTime,endTime,lineNo,stackTrace);
        }
    }
    
    public void onTagEnd(TagEvent e) {
        if (monitoringService.isProfilingEnabled()) {
            if (e.getTagName() != null) {
                RequestMonitorData r = e.getRequestMonitorData();
                CFStack cfStack = r.getCFStack(); 
    
                if (cfStack != null) {
                    CFStackFrame currentStackFrame = cfStack.peekStackFrame();
                     
    				if (!r.doProfile(currentStackFrame.getTemplatePath())) return;
    
                    long startTime = currentStackFrame.getInsertedAt();
                    long endTime = System.currentTimeMillis(); 
                    
                    // A tag with no calling frame is dropped entirely, because its line number
                    // would come from that frame.
                    if (currentStackFrame.getNextFrame() ==null) {
                        return;
                    }
                    int lineNo = currentStackFrame.getNextFrame().getLineNo();
                    CFStack stackTrace = cfStack.copy();
                    r.addPageElement(e,startTime,endTime,lineNo,stackTrace);   
                }
            }
        } 
    }
    private void setStartData(RequestEvent e) {
        RequestMonitorData r = e.getRequestMonitorData();
        r.setRequestStartTime(System.currentTimeMillis());
    }
    /**
     * The end time is stamped even for errored requests, but only requests where isError() is
     * false reach the timing monitor's statistics.
     */
    private void setEndData(RequestEvent e) {
        RequestMonitorData r = e.getRequestMonitorData();
        r.setRequestEndTime(System.currentTimeMillis());
        TimingRequestMonitor tmr = monitoringService.getTimingRequestMonitor();        
        if (!r.isError()){
            // Overloads are resolved from the static type, so without this instanceof check a
            // ThreadEvent would always go to record(RequestEvent).
            if (e instanceof ThreadEvent) {
                tmr.record((ThreadEvent)e);
            } else {
                tmr.record(e);
            }        
        }
    }
}
