/*
 * Decides, for each JVM exception event, whether a client debug session should stop there, and if
 * so reports it at the CFML file and line on top of the CFML stack trace. The thread is resumed
 * and nothing is reported in several cases: it is already stopped for a breakpoint, step or
 * exception; a cfparam check raised an UndefinedVariableException; the event has no source
 * information; no session breaks on exceptions; no CFML frame is found; or the same CFML frame
 * broke last time. Otherwise the traces are stored on the JVMDebugThread, the thread is flagged,
 * and the session gets a wrapped event.
 */
package coldfusion.debugger;

import com.sun.jdi.ClassType;
import com.sun.jdi.Location;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExceptionBreakpointHandler extends DebugEventHandler {

    public ExceptionBreakpointHandler(CFJVMDebugManager debugMgr) {
        super(debugMgr);
    }

    /**
     * Only exception events may be routed here, because the cast fails for any other event type.
     */
    public void handleEvent(Event evt, Map eventContext) throws Throwable {
        ExceptionEvent exEvt = (ExceptionEvent)evt;
        LocatableEvent locEvent = (LocatableEvent)exEvt;
        ThreadReference thr = exEvt.thread();

        // If this exception is already handled do nothing
        JVMDebugThread debugThread = JVMDebugThreadManager.getThread(thr);
        // Resuming without handling stops an exception raised while the thread is already stopped
        // for a breakpoint, step or earlier exception from starting a second break.
        if (debugThread != null && 
            (debugThread.isProcessingBPException() || debugThread.isProcessingBpOrStepEvent())) {
            thr.resume();
            return;
        }

        // If current exception is a UndefinedVariableException from CFParam
        // ignore this.  This could be used by user to validate form input
        // parameters from form fields
        if ( debugThread != null && debugThread.isInCFParam() ) {
            // The runtime class of the thrown object is tested, so a missing parameter detected
            // inside cfparam never stops the client.
            ClassType exceptionClassType = (ClassType)exEvt.exception().referenceType();
            if ( CFDebuggerUtils.isClassInstanceOf(exceptionClassType, "coldfusion.runtime.UndefinedVariableException") ) {
                thr.resume();
                return;
            }
        }
 
        Location loc = null;
        String sourcePath = null;
        int lineNum = 0;
        // Without a source path the event cannot be reported, so any failure here just lets the
        // thread run on. These values are replaced later by the CFML trace.
        try {
            loc = exEvt.location();
            sourcePath = loc.sourcePath();
            lineNum = loc.lineNumber();
        } catch (Throwable t) {
            thr.resume();
            return;
        }
        // When no session is linked to the thread yet, findDebugSession may attach one to the
        // request as a side effect.
        coldfusion.debugger.ClientDebugSession session = findDebugSession(locEvent.thread());
        // No session wants to break on exceptions, let the thread continue
        if (session == null || !session.isBreakOnException() ) {
            thr.resume();
            return;
        }
		// This is the fallback trace built from the thread's current frames: index 0 holds all
		// frames and index 1 only the CFML frames. The getThread(thr) call above registered the
		// thread, so the lookup by name finds it.
		Object[] traces = JVMDebugThreadManager.getThread(locEvent.thread().name()).getJavaStackTrace();
        java.util.ArrayList cfTrace = (java.util.ArrayList)traces[1];
        java.util.ArrayList javaTrace = (java.util.ArrayList)traces[0];
        try {
            // Any failure while reading the exception's own trace is swallowed, and the
            // frame-based trace from above is kept.
            ObjectReference excpObjRef = getRootException(exEvt.exception(), exEvt.thread());
            if (excpObjRef == null) {
                excpObjRef = exEvt.exception();
            }
            Object[] traceObjs = CFDebuggerUtils.getExceptionStackTrace( excpObjRef , thr);
            // Prefer the exception's own stack trace when it is available
            if (traceObjs != null && traceObjs.length >= 2) {
                javaTrace = (java.util.ArrayList)traceObjs[0];
                cfTrace = (java.util.ArrayList)traceObjs[1];
            }
        }
        catch (Throwable t1) {
        }
        // With no CFML frame there is no CFML line to break at.
        if ( cfTrace == null || cfTrace.size() == 0 ) {
            thr.resume();
            return;            
        }

        // get the lineNumber at which probably the exception occured
        String topTrace = (String)cfTrace.get(0);
        int index = topTrace.lastIndexOf(':');
        sourcePath = topTrace.substring(0, index);
        lineNum = Integer.parseInt(topTrace.substring(index + 1));
        
        // The wrapper takes thread and request from the real exception event but reports the CFML
        // location. Its EXCEPTION_EVENT tag lets getExceptionDetails reach the wrapped exception.
        locEvent = new LocatableEventWrapper(exEvt, new DummyLineLocation(sourcePath, lineNum, debugManager.getVm()), (short) LocatableEventWrapper.EXCEPTION_EVENT);
        JVMDebugThreadManager.setLastLocation(locEvent.thread().name(), locEvent.location());

        
        // An event whose top CFML frame equals the last exception break's frame is skipped, so the
        // same "path:line" does not break twice in a row. setExceptionTraces then records this
        // frame as the new last one.
        if ( cfTrace != null && debugThread != null ) {
            if ( cfTrace.get(0).equals(debugThread.getLastExcpetionBPTrace()) ) {
            	thr.resume();
            	return;
            }
            debugThread.setExceptionTraces(new Object[]{javaTrace, cfTrace});
            debugThread.setProcessingBPException( true );
        }
        session.onExceptionEvent(locEvent);
        return;
    }

    /**
     * Unwraps coldfusion.debug.DebuggerExceptionWrapper by invoking its getRootException() in the
     * target VM on the given thread. Any other class, or a failed invocation, returns the argument
     * unchanged.
     */
    private static com.sun.jdi.ObjectReference getRootException(ObjectReference expObj, ThreadReference th) {
        String exceptionClassName = expObj.referenceType().name();
        if ( exceptionClassName.equals("coldfusion.debug.DebuggerExceptionWrapper") ) {
            try {
                expObj = (ObjectReference)CFDebuggerUtils.invokeMethod(expObj, "getRootException", 
                    null, th, "()Ljava/lang/Throwable;");
            } catch (Throwable t) {
            }
        }
        return expObj;
    }

    /**
     * Get the details of exception - Class and message
     * @param evt the exception event or a wrapper around it
     * @return map with the keys EXCEPTION_CLASS and EXCEPTION_MESSAGE
     */
    public static Map getExceptionDetails (LocatableEvent evt) {
        // The "Unknown" defaults are returned for non-exception events, and also when anything
        // below throws, after the error is logged.
        Map retMap = new HashMap();
        retMap. put("EXCEPTION_CLASS", "Unknown");
        retMap. put("EXCEPTION_MESSAGE", "Unknown");
        
        try {
            ObjectReference expObj = null;
            ThreadReference th = evt.thread();
            if ( evt instanceof ExceptionEvent ) {
                // From JVM
                expObj = ((ExceptionEvent)evt).exception();
            } else if ( evt instanceof LocatableEventWrapper ) {
                // Only wrappers tagged EXCEPTION_EVENT hold an ExceptionEvent; the cast below
                // relies on that check.
                LocatableEventWrapper evtWrapper = (LocatableEventWrapper)evt;
                if ( ! evtWrapper.isExceptionEvent() ) {
                    return retMap;
                }
                expObj = ((ExceptionEvent)evtWrapper.getWrappedEvent()).exception();
            } else {//It is other than Exception event
                return retMap;
            }

            // Get class name
            String exceptionClassName = expObj.referenceType().name();
            if ( exceptionClassName.equals("coldfusion.debug.DebuggerExceptionWrapper") ) {
                // Get root exception
                expObj = getRootException(expObj, th);
                exceptionClassName = expObj.referenceType().name();
            }
            
            // Get error message
            String message = "";
            // The message comes from invoking getMessage() in the target VM, with toString() tried
            // if that throws. If both fail, or the result is null, the message stays an empty
            // string.
            Value val = null;
            try {
                val = CFDebuggerUtils.invokeMethod(expObj, "getMessage", null, th, "()Ljava/lang/String;");
            } catch (Throwable t) {
                try {
                    val = CFDebuggerUtils.invokeMethod(expObj, "toString", null, th, "()Ljava/lang/String;");
                } catch (Throwable t1) {
                    val = null;
                }
            }
            if (val != null) {
                message = ((StringReference)val).value();
            }
            
            retMap.put("EXCEPTION_CLASS", exceptionClassName);
            retMap.put("EXCEPTION_MESSAGE", message);
            return retMap;
        
        }catch (Throwable t) {
            // Log this
            CFDebuggerLogger.log(t);
        }
        return retMap;
        
    }

    // Private methods
    private ClientDebugSession findDebugSession(ThreadReference thr) throws Throwable {
        // The session already linked to this thread is tried first.
        ClientDebugSession session = findClientSession(thr, null, true); 
        if (session == null) {
            // We will ask all the sessions
            ClientDebugSession [ ] sessions = debugManager.getClientSessions();
            if (sessions == null || sessions.length == 0 ) {
                return null;
            }
            ArrayList sessionsWithExceptionOn = new ArrayList();
            for (int i = 0; i < sessions.length; i++) {
                if (sessions[i].isBreakOnException() ) {
                    // Session identified
                    sessionsWithExceptionOn.add(sessions[i]);
                }
            }
            if ( sessionsWithExceptionOn.size() == 0 ) {
                return null;
            }
            attachClientSessionWithRequest((ClientDebugSession)sessionsWithExceptionOn.get(0), thr);
            return (ClientDebugSession)sessionsWithExceptionOn.get(0);
        } 
        else {
            // A linked session that does not break on exceptions yields null, and the other
            // sessions are not consulted.
            if ( session.isBreakOnException() ) {
                return session;
            }
            else {
                return null;
            }
        }
    }

}
