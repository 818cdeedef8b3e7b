/*
 * Holds debugger state for one JVM thread: the session its request belongs to, the last CFML and
 * Java locations, the last step kind, the traces of the last exception break, and two flags that
 * tell the exception handler the thread is already stopped. Stepping keeps at most one JDI step
 * request per thread, deleting the earlier one, and then resumes the thread. getJavaStackTrace
 * turns frames into "path:line" strings and keeps a separate list of CFML frames. onCFRequestEnd
 * releases the session and resets the request-scoped state, so the same object serves a later
 * request on that thread.
 */
package coldfusion.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.request.EventRequestManager;
import com.sun.jdi.request.StepRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JVMDebugThread {
    private ThreadReference theThread = null;
    private Location lastLocation = null;
    private int lastStepRequest = -1;
    private ClientDebugSession session = null;
    private String threadName = null;
    private Location lastJavaLocation = null;
    private Object [ ] exceptionTraces = null;
    private String lastExceptionBPAt = null;
    private boolean processingBPException = false;
	private boolean processingBpOrStepEvent = false;
    
    public ClientDebugSession getSession() {
        return session;
    }

    /**
     * Also mirrors the session id into JVMDebugThreadManager's thread-to-session map, where a null
     * session removes the entry.
     */
    public void setSession(ClientDebugSession session) {
        this.session = session;
        JVMDebugThreadManager.setSessionIdForThread(threadName, session == null ? null : session.getSessionId());
    }

    /**
     * The name is cached because JVMDebugThreadManager keys its maps by thread name.
     */
    public JVMDebugThread(ThreadReference th) {
        theThread = th;
        threadName = th.name();
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public int getLastStepRequest() {
        return lastStepRequest;
    }

    public void setLastStepRequest(int lastStepRequest) {
        this.lastStepRequest = lastStepRequest;
    }

    public void step(int ltype) throws Throwable {
        step(ltype, true);
    }

    /**
     * STEP_MIN makes the step event fire at the next available location rather than at the next
     * source line.
     */
    public void step(int ltype, boolean bSetLastStep) throws Throwable { 
        step(StepRequest.STEP_MIN, ltype, bSetLastStep); 
    }

    public void step(int size, int ltype, boolean bSetLastStep) throws Throwable { 
        // A step can only start from a suspended thread; for any other thread the call does
        // nothing.
        if (theThread == null || theThread.isSuspended() == false) {
            return;
        }
        // JDI allows one pending step request per thread and throws DuplicateRequestException for
        // a second one. Because clearing happens before the kind check, an invalid ltype removes
        // any pending step and leaves the thread suspended.
        clearPreviousStep();
		if (ltype != StepRequest.STEP_INTO && ltype != StepRequest.STEP_OUT && ltype != StepRequest.STEP_OVER) {
            return;
        }
        StepRequest sr = theThread.virtualMachine().eventRequestManager().createStepRequest(theThread, size, ltype);
        // When the step completes, only the stepping thread is suspended and other threads keep
        // running.
        sr.setSuspendPolicy(StepRequest.SUSPEND_EVENT_THREAD);
        sr.enable();
        // Passing false lets a caller issue a step without changing the recorded step kind.
        if (bSetLastStep) {
            setLastStepRequest(ltype);
        }
         
	    theThread.resume();
    }

    private void clearPreviousStep() {
        // Deletes the first step request found for this thread. step() always clears before
        // creating, so at most one such request exists.
        EventRequestManager mgr = theThread.virtualMachine().eventRequestManager();
        List requests = mgr.stepRequests();
        Iterator iter = requests.iterator();
        StepRequest request;
        while (iter.hasNext()) {
            request = (StepRequest)iter.next();
            if (request.thread().equals(theThread)) {
                mgr.deleteEventRequest(request);
                break;
            }
        }
    }

    public ThreadReference getThreadReference() {
        return theThread;
    }

    public String getSessionId() throws Throwable {
        if (theThread == null) {
            return null;
        }
        // The session id is read from the target thread through CFDebuggerUtils on each call, not
        // from the cached session field.
        return CFDebuggerUtils.getSessionId(theThread);
    }

    public void resumeExecution() throws Throwable {
        if (theThread != null) {
            // Removing the pending step request first keeps resuming from producing a leftover
            // step event.
            clearPreviousStep();
            theThread.resume();
        }
    }

    public Object[] getJavaStackTrace() throws Throwable { 
        return getJavaStackTrace(theThread);
    }

    /**
     * Returns null for a null or running thread, because JDI frames() requires a suspended thread.
     * Index 0 lists every frame from the top down, and index 1 lists only the CFML frames.
     */
    static public Object[] getJavaStackTrace(ThreadReference thr) throws Throwable
    {
        if (thr == null) {
            return null;
        }		
        if (thr.isSuspended() == false && thr.isAtBreakpoint() == false) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        List frames = thr.frames();
        ArrayList strFrames = new ArrayList();
        ArrayList cfTrace = new ArrayList();
        String sourcePath = null;
		int lineNum = 0;
        for (int i = 0; i < frames.size(); i++)
        {
            StackFrame frame = (StackFrame)frames.get(i);
            Location loc = frame.location();
            String pathLineNum = null;
            try {
                sourcePath = loc.sourcePath().trim();
				
				if ( DebugEventHandler.isCfmlFile(sourcePath) ) {
					// For CFM/CFC we need CFML line number if available
					lineNum = DebugEventHandler.getLineNumberForLocation(loc);
					if ( lineNum < 1 ) {
						lineNum = loc.lineNumber();
					} 
                    if ( lineNum < 1 ) { // skip frames without a usable line number
                        continue;
                    }  
					
					pathLineNum = sourcePath + ":" + lineNum;					
                    cfTrace.add( pathLineNum );
				}
				else {
					// Non-CFML frames keep their JVM line and appear only in the full list.
					pathLineNum = sourcePath + ":" + loc.lineNumber();				
				}
            }
            catch (AbsentInformationException aie) {
                // A frame without source information still appears in the full list under a
                // placeholder, never in the CFML list.
                pathLineNum = "Unknown source - " + frame.toString();
            }               
			strFrames.add(pathLineNum);
        }
        return new Object[]{strFrames, cfTrace};
    }

    /** Check if this thread is currently inside a cfparam check */
    public boolean isInCFParam() throws Throwable {
        if ( theThread == null ) {
            return false;
        }		
        if ( theThread.isSuspended() == false && theThread.isAtBreakpoint() == false ) {
            return false;
        }

        // Every frame is checked for CfJspPage.java's checkSimpleParameter method. The same
        // suspended-thread requirement as getJavaStackTrace applies.
        List frames = theThread.frames();
        for (int i = 0; i < frames.size(); i++)
        {
            StackFrame frame = (StackFrame)frames.get(i);
            Location loc = frame.location();
            try {
                if ( loc.sourcePath().endsWith("CfJspPage.java") && loc.method().name().equals("checkSimpleParameter") ) {
                    return true;
                }
            }
            catch (AbsentInformationException aie) {
                // No source information for this frame, so it cannot be the cfparam check.
            }
        }
        return false;
    }

    public void setCFVariableValue(String varName, Object value) throws Throwable { 
        CFDebuggerUtils.setCFVariableValue(theThread, varName, value); 
    }

    /**
     * The session is notified before its reference is dropped. Both processing flags are reset so
     * that exceptions and steps in the next request are handled again.
     */
    public void onCFRequestEnd() {
        if (session != null) {
            session.onCFRequestEnd(threadName);
            session = null;
            JVMDebugThreadManager.setSessionIdForThread(threadName, null);
        }
        lastJavaLocation = null;
        lastLocation = null;
        exceptionTraces = null;
        lastExceptionBPAt = null;
        setProcessingBPException( false );
		setProcessingBpOrStepEvent(false);
    }

    public Location getLastJavaLocation() {
        return lastJavaLocation;
    }

    public void setLastJavaLocation(Location lastJavaLocation) {
        this.lastJavaLocation = lastJavaLocation;
    }

    public Object[] getExceptionTraces() {
        return exceptionTraces;
    }

    /**
     * Also records the first CFML frame as the last exception break position, which the exception
     * handler compares against. An empty CFML list makes get(0) throw and sets it to null, while a
     * null argument keeps the previous value.
     */
    public void setExceptionTraces(Object[] exceptionTraces) {
        this.exceptionTraces = exceptionTraces;
        if ( exceptionTraces != null && exceptionTraces.length > 1 && exceptionTraces[1] != null ) {
            try {
                lastExceptionBPAt = (String)((ArrayList)exceptionTraces[1]).get(0);
            } catch (Throwable t) {
                lastExceptionBPAt = null;
            }
        }
    }

    public String getLastExcpetionBPTrace() {
        return lastExceptionBPAt;
    }

    public boolean isProcessingBPException() {
        return processingBPException;
    }

    public void setProcessingBPException(boolean processingBPException) {
        this.processingBPException = processingBPException;
    }

	public boolean isProcessingBpOrStepEvent() {
		return processingBpOrStepEvent;
	}

	public void setProcessingBpOrStepEvent(boolean processingBpOrStepEvent) {
		this.processingBpOrStepEvent = processingBpOrStepEvent;
	}

}
