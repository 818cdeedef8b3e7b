/*
 * Stamps wall-clock times onto the per-request RequestMonitorData. Request and thread events set
 * its start and end times. Function-end and tag-end events time the top CFStack frame from its
 * insert time and refresh the elapsed time of every frame beneath it. They then add a page element
 * carrying a copy of the stack. Tags are timed only when the code profiler is on, tag metrics are
 * enabled, or the tag is one of the listed external-service tags.
 */
package coldfusion.monitor.timing;

import coldfusion.monitor.Configuration;
import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.FunctionEvent;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.event.TagEvent;
import coldfusion.monitor.event.ThreadEvent;
import coldfusion.monitor.stack.CFStack;
import coldfusion.monitor.stack.CFStackFrame;
import coldfusion.monitor.util.MonitorConstants;
import coldfusion.monitor.util.RequestMonitorData;

public class TimingRequestEventHandler extends AbstractRequestMonitorEventHandler {

	public void onRequestStart(RequestEvent e) {
		setStartData(e);		
	}
	
	public void onRequestEnd(RequestEvent e) {
		setEndData(e);
	}	
	
	public void onThreadStart(ThreadEvent e) {		
		RequestMonitorData r = e.getRequestMonitorData();
		r.setRequestStartTime(System.currentTimeMillis());
	}
	
	public void onThreadEnd(ThreadEvent e) {
		setEndData(e);
	}
	
	public void onFunctionEnd(FunctionEvent e) {

		RequestMonitorData r = e.getRequestMonitorData();
		CFStack cfStack = r.getCFStack();
		// A missing or empty stack means there is no frame to time, so the event is dropped
		// silently.
		if ((cfStack != null) && (!cfStack.isEmpty())) {
			CFStackFrame currentStackFrame = cfStack.peekStackFrame();

			// Templates excluded from profiling return before any frame is touched, so they get
			// neither a time nor a page element.
			if(!r.doProfile(currentStackFrame.getTemplatePath()))
				return;
			
			long startTime = currentStackFrame.getInsertedAt();
			long endTime = System.currentTimeMillis();
			// For example, a frame inserted at 1000 ms and ending at 1250 ms records 250 ms.
			currentStackFrame.setTimeTaken(endTime - startTime);
			CFStackFrame parentStackFrame = currentStackFrame.getNextFrame();
			// The line number comes from the calling frame below the top one; a call at top level
			// has no caller and records 0.
			int lineNo = parentStackFrame == null ? 0 : parentStackFrame.getLineNo();
			// Each frame below the top gets endTime minus its own insert time, so the snapshot
			// shows running totals for every enclosing call at this moment.
			while (currentStackFrame.getNextFrame() != null) {
				currentStackFrame = currentStackFrame.getNextFrame();
				currentStackFrame.setTimeTaken(endTime - currentStackFrame.getInsertedAt());
			}
			// The stack is copied so later pushes and pops do not alter the stored page element.
			CFStack stackTrace = cfStack.copy();
			r.addPageElement(e, startTime, endTime, lineNo, stackTrace);
		}
	}

	public void onTagEnd(TagEvent e) {
		// Tag events without a name are never timed, even when one of the enabling settings is on.
		if( (Configuration.INSTANCE.isCodeProfilerOn() || Configuration.INSTANCE.getMonitorSettings().getAdvancedMonitoring().isTagMetrics() || isExternalService(e)) && e.getTagName() != null) {
			RequestMonitorData r = e.getRequestMonitorData();
			CFStack cfStack = r.getCFStack();			
			if ((cfStack != null) && (!cfStack.isEmpty())) {
				CFStackFrame currentStackFrame = cfStack.peekStackFrame();

				if(!r.doProfile(currentStackFrame.getTemplatePath()))
					return;	
				
				long startTime = currentStackFrame.getInsertedAt();
				long endTime = System.currentTimeMillis();
				currentStackFrame.setTimeTaken(endTime - startTime);
				if (currentStackFrame.getNextFrame() == null) {
					CFStack stackTrace = cfStack.copy();
					r.addPageElement(e, startTime, endTime, 0, stackTrace);
				} else {
					int lineNo = currentStackFrame.getNextFrame().getLineNo();
					while (currentStackFrame.getNextFrame() != null) {
						currentStackFrame = currentStackFrame.getNextFrame();
						currentStackFrame.setTimeTaken(endTime - currentStackFrame.getInsertedAt());
					}
					CFStack stackTrace = cfStack.copy();
					r.addPageElement(e, startTime, endTime, lineNo, stackTrace);
				}
			}
		}
	}
	
	private boolean isExternalService(TagEvent e) {
		// Tags in TAGS_WITH_ATTRIBUTES are timed even when the profiler and tag metrics are both
		// off.
		if(e.getTagName() != null && MonitorConstants.TAGS_WITH_ATTRIBUTES.contains(e.getTagName())) {
			return true;
		}
		return false;
	}

	private void setStartData(RequestEvent e) {
		RequestMonitorData r = e.getRequestMonitorData();
		r.setRequestStartTime(System.currentTimeMillis());
	}

	private void setEndData(RequestEvent e) {
		RequestMonitorData r = e.getRequestMonitorData();
		r.setRequestEndTime(System.currentTimeMillis());
	}
}
