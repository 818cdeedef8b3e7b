package coldfusion.debugger;

import coldfusion.debugger.events.CFBreakpointEvent;
import coldfusion.debugger.events.CFBreakpointSetEvent;
import coldfusion.debugger.events.CFDebugEvent;
import coldfusion.debugger.events.CFDisconnectEvent;
import coldfusion.debugger.events.CFExceptionBreakpointEvent;
import coldfusion.debugger.events.CFExceptionEvent;
import coldfusion.debugger.events.CFStepEvent;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;
import com.sun.jdi.request.BreakpointRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;

/**
 * Per-client debugger state: requested and pending breakpoints, event queues read by the client,
 * and the single thread this session currently follows. JDI events from event handlers are
 * enqueued here; the client drains them through getDebuggerEvents or getSyncStepEvents.
 */
public class ClientDebugSession {
    private String sessionId = null;

    // List of breakpoints
    private HashMap breakpoints = new HashMap();

    // List of pending Breakpoints
    private HashMap pendingBPs = new HashMap();

    // Debug event queue
    private ArrayList debugEventQueue = new ArrayList();

    // Debug event queue for synchronous step requests.
    private ArrayList syncStepEventQueue = new ArrayList();
    String syncStepWaitingThreadName = null;

    /**
     * Flag to specify if debugger session is closed.
     */
    private boolean isClosed = false;

    /**
     * Scopes to be filtered, this is a list of scope names.
     * e.g. VARIABLES,ARGUMENTS,CALLER,CLIENT
     */
    private String scopeFilter = null;

    /**
     * Flag to return VM threads(monitor, state..) information.
     */
    private boolean returnVMThreads = true;

    /**
     * keep current CF request, thread and line numbers which should be skipped from break.
     *
     * FORMAT:
     * HashMap
     * <Key:CF_TEMPLATE_CANONICALPATH  Value: <Key:ThreadName, ArrayList<IntegerLineNumber>>>
     */
    HashMap skipBpMap = new HashMap();


    /**
     * Array of textual CF variables for which value should be returned during breakpoint events
     * and getVariable requests.
     */
    String[] watchVariables = null;
    /**
     * Indicates ColdFusion template execution is over or not.
     * This is used to stop getting events from debugger session.
     */
    boolean currentCfPageComplete = false;

    /**
     * Location of the last processed BREAK/STEP/exception event.
     */
    private Location lastLocation = null;

    /**
     * Thread for which last processed step event was received.
     */
    private String lastExecutingThread = "";

    /**
     * Last fetch flags map, this would be set when getDebuggerEvents is called.
     * And this would be used while creating CFDebugEvent for events in
     * processSyncStepEventQueue and in the event handlers.
     */
    private Map lastFetchFlagMap = null;

    /**
     * Time to check failed Breakpoints.
     * ClientSessionObject will check the failedBPInfoList for BP which is failed to set
     * after this much time(ms).
     */
    static final int timeToWaitForCheckingFailedBP = 4000;

    /**
     * If Breakpoint is being set for ColdFusion template which not loaded in debugger,
     * we will wait for some time and then check if the template(i.e. class file is loaded)
     * is loaded or not. If it is not loaded then we will assume that BP is really failed.
     * For such BP we will keep BP information in this list, so it can be checked later
     */
    private ArrayList failedBPInfoList = new ArrayList();

    /**
     * Timer to schedule task to check failed breakpoints(if they can be resolved or not).
     */
    private Timer bpCheckTimer = null;

    /**
     * Task to check failed breakpoints.
     */
    private FailedBPCheckerTask bpCheckTask = null;

    /**
     * CFJVMDebugManager for the JVM.
     */
    private CFJVMDebugManager debugMgr = null;

    /**
     * This is the flag to indicate that this session is getting key information from Remote ColdFusion.
     */
    private boolean remoteSession = false;

    /**
     * Mutex which used to synchronize location objects.
     */
    private final String lastLocationMutex = "";

    /**
     * Flag to indicate if each thread should BREAK at the occurrence of the first exception or not.
     */
    private boolean breakOnException = false;

    /**
     * Class constructor.
     *
     * @param sessionId String
     * @param dbgMgr CFJVMDebugManager
     */
    public ClientDebugSession(String sessionId, CFJVMDebugManager dbgMgr) {
        // The failed-breakpoint timer starts with the session and runs until closeSession stops
        // it.
        this.sessionId = sessionId;
        this.debugMgr = dbgMgr;
        startFailedBPCheckerTimer();
    }

    /**
     * Stores the requested breakpoint location in breakpoint list.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    public void addBreakpoint(String cfmlPath, int lineNum) {
        // Setting a breakpoint moves it from pending to active, so the same line is never both.
        addToBPHashMap(cfmlPath, lineNum, breakpoints);
        removePendingBreakpoint(cfmlPath, lineNum);
    }

    /**
     * Stores the breakpoint location which should be skipped from break.
     * There are cases like, when we try to do step return from the current executing line,
     * we need to set BP at the line number after the currently executing ColdFusion line.
     * Purpose of setSkipBreakpoint() is to ignore break at such breakpoints as it they are not
     * set explicitly.
     *
     * @param cfmlPath String
     * @param threadName String
     * @param lineNum int
     * @throws Throwable
     */
    public void setSkipBreakpoint(String cfmlPath, String threadName, int lineNum)
    throws Throwable {
        // Layout: template path, then thread name, then list of lines. Inner maps and lists are
        // created on first use, and duplicate lines are not added twice.
        synchronized( skipBpMap ) {
            Object obj = skipBpMap.get(cfmlPath);
            Integer lineObj = new Integer(lineNum);
            if( obj == null ) {
                HashMap map = new HashMap();
                skipBpMap.put(cfmlPath, map);
                ArrayList bps = new ArrayList();
                bps.add(lineObj);
                obj = bps;
                map.put(threadName, obj);
                return;
            }

            HashMap threadMap = (HashMap)obj;
            obj = threadMap.get(threadName);

            if( obj == null ) {
                ArrayList bps = new ArrayList();
                bps.add( lineObj );
                obj = bps;
                threadMap.put(threadName, bps);
                return;
            }

            ArrayList bps = (ArrayList)obj;
            if( bps.indexOf(lineObj) == -1 )
                bps.add(lineObj);
        }
    }

    /**
     * Checks if the breakpoint is marked as the one which should be skipped.
     * If removeSkip is set, the skip entry is removed when found.
     *
     * @param cfmlPath String
     * @param threadName String
     * @param lineNum int
     * @param removeSkip boolean
     * @throws Throwable
     * @return boolean
     */
    public boolean isSkipBreakpoint(String cfmlPath, String threadName,
                                    int lineNum, boolean removeSkip) throws Throwable {
        synchronized( skipBpMap ) {
            Object obj = skipBpMap.get(cfmlPath);
            if( obj == null ) {
                return false;
            }

            HashMap threadMap = (HashMap)obj;
            obj = threadMap.get(threadName);

            if( obj == null ) {
                return false;
            }

            Integer lineObj = new Integer(lineNum);
            ArrayList bps = (ArrayList)obj;
            int index = -1;
            if( (index = bps.indexOf(lineObj)) != -1 ) {
                // With removeSkip, a hit consumes one skip entry, so the same line stops normally
                // the next time.
                if( removeSkip ) {
                    bps.remove(index);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Checks if breakpoint is set at the requested location.
     *
     * @param cfmlPath String
     * @param lineNum int
     * @return boolean
     */
    public boolean isBreakpointSet(String cfmlPath, int lineNum) {
        return isBreakpointSet(cfmlPath, lineNum, false);
    }

    public boolean isBreakpointSet(String cfmlPath, int lineNum, boolean searchPendingBps) {
        boolean ret = searchBreakpointMap(cfmlPath, lineNum, breakpoints);
        if( !ret && searchPendingBps ) {
            return searchBreakpointMap(cfmlPath, lineNum, pendingBPs);
        }
        return ret;
    }

    /**
     * Removes the breakpoint from the list.
     *
     * @param cfmlPath String
     * @param lineNum int
     * @param vm VirtualMachine
     */
    public void removeBreakpoint(String cfmlPath, int lineNum, VirtualMachine vm)
    throws Throwable {
        // Pending entries have no JDI request yet, so they are removed with a null VM. They are
        // only tried when the line was not an active breakpoint.
        if( !removeFromBreakpointMap(cfmlPath, lineNum, vm, breakpoints) ) {
            removeFromBreakpointMap(cfmlPath, lineNum, null, pendingBPs);
        }
    }

    /**
     * Removes all the breakpoints which belongs to the session.
     *
     * @param vm VirtualMachine
     */
    public void removeAllBreakpoints(VirtualMachine vm) throws Throwable {
        if( breakpoints == null || breakpoints.size() == 0 ) return;

        Iterator keys = breakpoints.keySet().iterator();
        String cfmlPath = null;
        while( keys.hasNext() ) {
            cfmlPath = (String)keys.next();
            ArrayList l = (ArrayList)breakpoints.get(cfmlPath);

            // Walks backwards because removeBreakpoint removes entries from this same list, and
            // going backwards keeps the remaining indices valid.
            for(int i = l.size()-1; i >=0; i-- ) {
                Integer lineNumber = (Integer)l.get(i);
                removeBreakpoint(cfmlPath, lineNumber, vm);
            }
        }
        // Both maps are replaced, so pending breakpoints are dropped too, even though the loop
        // only walked the active ones.
        breakpoints.clear();
        breakpoints = new HashMap();
        pendingBPs = new HashMap();
    }

    /**
     * Returns sessionId for this session.
     *
     * @return String
     */
    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * Returns breakpoint and exception events, one events map for each event.
     * </br>
     * If debugger event queue has debugger event, then event queue's all event is processed.
     * If debugger event queue has no events,
     * then this method will wait for timeToWaitForEvent ms for debugger event and then return.
     *
     * @param fetchFlags Map
     * @param timeToWaitForEvent long
     * @return ArrayList
     */
    public ArrayList getDebuggerEvents(Map fetchFlags, long timeToWaitForEvent) {
        if( isClosed ) return null;

        // Kept for the handlers that wrap events as they arrive, and for the sync step queue.
        // Those events get the flags of the most recent fetch, not of a later one.
        lastFetchFlagMap = fetchFlags;

        synchronized( debugEventQueue ) {
            // Returning from inside the block is fine, because Java monitors are reentrant and
            // processDebugEventQueue re-locks the same queue.
            if( debugEventQueue.size() > 0 ) {
                return processDebugEventQueue(fetchFlags, timeToWaitForEvent);
            }
            try {
                // wait releases the queue lock so producers (onBreakpointHit, onStepEvent,
                // onVMDisconnect and others) can add and notify. It can also just time out.
                debugEventQueue.wait(timeToWaitForEvent);
            } catch( InterruptedException ex ) {
                CFDebuggerLogger.log(ex);
            }
        }

        // closeSession may have run during the wait. Returning null here is the only way a waiting
        // caller learns the session is gone.
        if( isClosed ) return null;
        return processDebugEventQueue(fetchFlags, timeToWaitForEvent);
    }

    /**
     * Process if any events collected during the waiting period.
     *
     * @param fetchFlags Map
     * @param timeOut long
     * @return ArrayList
     */
    private ArrayList processDebugEventQueue(Map fetchFlags, long timeOut) {
        // When the wait timed out with nothing queued, the caller gets an empty list, as
        // getDebuggerEvents documents; null stays the answer for a closed session.
        if( debugEventQueue.size() == 0 ) {
            //No event yet.
            return new ArrayList();
        }

        //Get all the event in event queue.
        ArrayList tmpEvtQueue = new ArrayList();
        // The queue is emptied into a local list under the lock, so wrapping (slow JDI calls)
        // happens without blocking producers.
        synchronized( debugEventQueue ) {
            while( debugEventQueue.size() > 0 ) {
                tmpEvtQueue.add(debugEventQueue.remove(0));
            }
        }

        ArrayList evts = new ArrayList();

        Object evtObj = null;
        CFDebugEvent de = null;

        while( tmpEvtQueue.size() > 0 ) {
            evtObj = tmpEvtQueue.remove(0);

            // Raw JDI events, for example from onVMDisconnect, are wrapped only now, using this
            // caller's flags. Events that were already wrapped pass through unchanged. A wrap that
            // yields null is dropped silently.
            if( evtObj instanceof Event ) {
                de = wrapEvent( (Event) evtObj, fetchFlags);
                if( de != null )
                    evts.add(de);
            } else if( evtObj instanceof CFDebugEvent ) {
                evts.add(evtObj);
            }
        }
        return evts;
    }

    /**
     * Creates and adds exception event in to debugger's event queue.
     *
     * @param e Exception
     */
    public void createExceptionEvent(Exception e) {
        CFExceptionEvent expEvt = new CFExceptionEvent( e );
        synchronized( debugEventQueue ) {
            debugEventQueue.add( expEvt );
            debugEventQueue.notify();
        }
    }

    /**
     * Returns debug events(step/breakpoint) which are generated for synchronous step request.
     *
     * @param timeToWaitForEvent long
     * @param threadName String
     * @return ArrayList
     */
    public ArrayList getSyncStepEvents(long timeToWaitForEvent, String threadName) {
        if( isClosed ) return null;

        synchronized( syncStepEventQueue ) {
            if( syncStepEventQueue.size() > 0 ) {
                return processSyncStepEventQueue(timeToWaitForEvent, threadName);
            }
            // Set only while a caller is actually waiting. onBreakpointHit routes breakpoints into
            // the sync queue only when this is non-null, and onCFRequestEnd wakes the wait only
            // for this thread.
            syncStepWaitingThreadName = threadName;
            try {
                syncStepEventQueue.wait(timeToWaitForEvent);
            } catch( InterruptedException ex ) {
                CFDebuggerLogger.log(ex);
            }
            syncStepWaitingThreadName = null;
        }
        if( isClosed ) return null;

        // A request end ends the step wait with null once, and the flag is cleared so the next
        // wait is not cut short.
        if( currentCfPageComplete ) {
            currentCfPageComplete = false;
            return null;
        }

        return processSyncStepEventQueue(timeToWaitForEvent, threadName);
    }

    /**
     * Process step event queue if it has any events.
     *
     * @param timeOut long
     * @param threadName String
     * @return ArrayList
     */
    private ArrayList processSyncStepEventQueue(long timeOut, String threadName) {
        // Unlike processDebugEventQueue, an empty queue after the wait leads to another wait
        // rather than an empty result.
        if( syncStepEventQueue.size() == 0 ) {
            //No event yet, keep on waiting.
            return getSyncStepEvents(timeOut, threadName);
        }

        //Get all the event in event queue.
        ArrayList tmpEvtQueue = new ArrayList();
        synchronized( syncStepEventQueue ) {
            while( syncStepEventQueue.size() > 0 ) {
                tmpEvtQueue.add(syncStepEventQueue.remove(0));
            }
        }

        ArrayList evts = new ArrayList();
        CFDebugEvent evt = null;
        Object evtObj = null;
        while( tmpEvtQueue.size() > 0 ) {
            evtObj = tmpEvtQueue.remove(0);

            // Only StepEvent and CFStepEvent items are returned. Anything else that reached this
            // queue is discarded here. Raw StepEvents are wrapped with lastFetchFlagMap because
            // this call has no flags of its own.
            if( evtObj instanceof StepEvent ) {
                evt = wrapEvent( (Event) evtObj, lastFetchFlagMap);
                if( evt != null )
                    evts.add(evt);
            } else if( evtObj instanceof CFStepEvent ) {
                evts.add( evtObj );
            }
        }
        return evts;
    }

    /**
     * Sets scopes to be filtered with each debugger event.
     * Scopes can be "-" seperated list of Scope name(e.g. VARIABLES-SERVER-CLIENT..).
     *
     * @param scopeNames String
     */
    public void setScopeFilter(String scopeNames) {
        this.scopeFilter = scopeNames;
    }

    /**
     * Returns scope names which are currently filtered.
     *
     * @return String
     */
    public String getScopeFilter() {
        return scopeFilter;
    }

    private ArrayList formatCFStackTrace( ArrayList cfTrace ) {
        // Entries are only rewritten when the context roots differ. Splitting at the last colon
        // keeps a drive letter in the path: "C:/web/a.cfm:12" becomes path "C:/web/a.cfm" plus
        // suffix ":12". The list is changed in place.
        if( cfTrace != null && debugMgr.isCtxRootDiffer() ) {
            String pathAndLineNum, path, newPath;
            for(int i=0; i<cfTrace.size(); i++) {
                pathAndLineNum = (String)cfTrace.get(i);
                int i1 = pathAndLineNum.lastIndexOf(":");

                path = pathAndLineNum.substring(0, i1);

                newPath = canonicalCfmlPathToNonCanonicalPath( path );
                cfTrace.set( i,
                             newPath + pathAndLineNum.substring(i1) );
            }
            return cfTrace;
        }

        return cfTrace;
    }

    private void setEventInformation(CFDebugEvent evt,
                                     ThreadReference thr,
                                     Map fetchFlags) {
        // Defaults when a flag is absent: scopes and CF trace are on; watch, Java trace and VM
        // threads are off. Flag values must be Booleans.
        boolean getScopes = true;
        boolean getCFTrace = true;
        boolean getWatch = false;
        boolean getJavaTrace = false;
        boolean getThreads = false;

        if( fetchFlags != null ) {
            Object obj = fetchFlags.get("SCOPES");

            if( obj != null ) getScopes = ((Boolean)obj).booleanValue();

            obj = fetchFlags.get("CF_TRACE");
            if( obj != null )
                getCFTrace = ((Boolean)obj).booleanValue();

            obj = fetchFlags.get("WATCH");
            if( obj != null ) getWatch = ((Boolean)obj).booleanValue();

            obj = fetchFlags.get("JAVA_TRACE");
            if( obj != null ) getJavaTrace = ((Boolean)obj).booleanValue();

            obj = fetchFlags.get("THREADS");
            if( obj != null ) getThreads = ((Boolean)obj).booleanValue();
        }

        if( getJavaTrace || getCFTrace ) {
            try {
                // Both traces are always fetched together, then the unwanted one is nulled. Index
                // 0 is the Java trace and index 1 the list of CF "path:line" entries.
                Object[] traces = JVMDebugThread.getJavaStackTrace( thr );
                if( traces != null && traces.length > 1 ) {
                    traces[1] = formatCFStackTrace( (ArrayList)traces[1] );

                    if( !getJavaTrace )
                        traces[0] = null;
                    if( !getCFTrace )
                        traces[1] = null;

                    evt.setJavaStackTrace(traces);
                }
            } catch( Throwable e ) {
                CFDebuggerLogger.log(e);
            }
        }

        try {
            if( getThreads && isReturnVMThreads() ) {
                evt.setVmThreads( JVMDebugThreadManager.getVMThreads( thr.virtualMachine() ) );
            }
        } catch( Throwable e ) {
            CFDebuggerLogger.log(e);
        }

        if( getScopes ) {
            try {
                evt.setScopes( getScopes(thr, scopeFilter) );
            } catch( Throwable e ) {
                CFDebuggerLogger.log(e);
            }
        }

        try {
            if( getWatch  &&  watchVariables != null && watchVariables.length > 0) {
                evt.setWatchVariables( getVariableValues(watchVariables, thr) );
            }
        } catch( Throwable e ) {
            CFDebuggerLogger.log(e);
        }
    }

    private String canonicalCfmlPathToNonCanonicalPath( String cfmlPath ) {
        if( !debugMgr.isCtxRootDiffer() ) return cfmlPath;

        String mappedPath = cfmlPath;
        String canonicalCtxRoot = debugMgr.getCanonicalCtxRoot();
        String ctxRoot = debugMgr.getCtxRoot();
        // Only a path that begins with ctxRoot is rewritten. With ctxRoot "/a/b" and canonical
        // root "/x/y", "/a/b/t.cfm" becomes "/x/y/t.cfm". Any other path is returned unchanged.
        int index = cfmlPath.indexOf( ctxRoot );
        if( index == 0 ) {
            String relativePath = cfmlPath.substring( ctxRoot.length() );
            mappedPath = canonicalCtxRoot +  relativePath;
        }

        return mappedPath;
    }

    /**
     * Wraps the JDI event to the ColdFusion Event.
     *
     * @param evt Event
     * @return CFDebugEvent
     */
    private CFDebugEvent wrapEvent( Event evt, Map fetchFlags ) {
        //While processing JDI event, check if it is wrapper or original Locatable event
        //and based on that create respective CFDebugEvent

        try {
            boolean isBPEvent = false, isStepEvent = false, isExceptionEvent = false;
            String cfmlPath = null;

            // Raw JDI events and LocatableEventWrapper instances are both accepted. For the
            // wrapper, the kind comes from its own flags. A LocatableEvent of no known kind keeps
            // all three flags false and yields null.
            if( evt instanceof LocatableEvent ) {

                if( evt instanceof BreakpointEvent ) {
                    isBPEvent = true;
                } else if( evt instanceof StepEvent ) {
                    isStepEvent = true;
                } else if( evt instanceof ExceptionEvent  ) {
                    isExceptionEvent = true;
                }
                else if( evt instanceof LocatableEventWrapper ) {
                    LocatableEventWrapper locWrapper = (LocatableEventWrapper)evt;
                    if( locWrapper.isBreakpointEvent() ) {
                        isBPEvent = true;
                    } else if( locWrapper.isStepEvent() ) {
                        isStepEvent = true;
                    } else if( locWrapper.isExceptionEvent() ) {
                        isExceptionEvent = true;
                    }
                }
                // The source path is mapped before use, so clients see paths in the same form as
                // in their breakpoint requests when the context roots differ.
                cfmlPath =
                        canonicalCfmlPathToNonCanonicalPath(
                        ( (LocatableEvent) evt).location().sourcePath());
            }

            if( isBPEvent ) {

                LocatableEvent bpe = (LocatableEvent) evt;
                Location loc = bpe.location();
                ThreadReference thr = bpe.thread();
                JVMDebugThread debugThread = JVMDebugThreadManager.getThread(thr);
                // The flag stays set while scopes and traces are gathered, and is cleared
                // afterwards.
                debugThread.setProcessingBpOrStepEvent( true );

                Method mth = loc.method();
                String methodName = (mth == null)? null : mth.name();

                CFBreakpointEvent cfBpe =
                new CFBreakpointEvent( thr.name(),
                                       cfmlPath,
                                       loc.lineNumber(),
                                       methodName);

                setEventInformation(cfBpe, thr, fetchFlags);
                debugThread.setProcessingBpOrStepEvent(false);
                return cfBpe;
            } else if( isStepEvent ) {

                LocatableEvent se = (LocatableEvent) evt;
                Location loc = se.location();
                ThreadReference thr = se.thread();
                JVMDebugThread debugThread = JVMDebugThreadManager.getThread(thr);
                debugThread.setProcessingBpOrStepEvent( true );

                Method mth = loc.method();
                String methodName = (mth == null) ? null : mth.name();
                CFStepEvent cfSe = new CFStepEvent(thr.name(),
                        cfmlPath,
                        loc.lineNumber(),
                        methodName);

                setEventInformation(cfSe, thr, fetchFlags);
                debugThread.setProcessingBpOrStepEvent( false );
                return cfSe;
            } else if( isExceptionEvent ) {
                LocatableEvent ex = (LocatableEvent) evt;
                Location loc = ex.location();
                ThreadReference thr = ex.thread();

                Method mth = loc.method();
                String methodName = (mth == null)? null : mth.name();
                CFExceptionBreakpointEvent ebe = new CFExceptionBreakpointEvent(
                        thr.name(), cfmlPath, loc.lineNumber(), methodName,
                        ExceptionBreakpointHandler.getExceptionDetails(ex));

                setEventInformation(ebe, thr, fetchFlags);

                // Traces recorded on the thread at the time of the exception replace the ones
                // gathered just above. They are cleared so they are reported with only one event.
                JVMDebugThread debugThread = JVMDebugThreadManager.getThread(thr.name());
                Object[] exceptionTraces = null;
                if (debugThread != null
                        && (exceptionTraces = debugThread.getExceptionTraces()) != null) {
                    ebe.setJavaStackTrace( exceptionTraces );
                    debugThread.setExceptionTraces( null );
                }

                return ebe;
            }
            else if( (evt instanceof VMDisconnectEvent) || (evt instanceof VMDeathEvent) ) {
                return new CFDisconnectEvent();
            }
            return null;

        } catch( Throwable e ) {
            CFDebuggerLogger.log(e);
        }

        return null;
    }

    /**
     * Returns variable-scopes map for filtered Scopes.
     *
     * @param th ThreadReference
     * @param scopeFilter String
     * @return HashMap
     * @throws Throwable
     */
    private HashMap getScopes(ThreadReference th, String scopeFilter)
    throws Throwable {
        HashMap allScopes = new HashMap();
        Map tmpMap = null;

        // A null filter selects every scope. Otherwise each scope name is matched as a substring
        // of the filter, so the separator does not matter. An empty filter selects nothing and
        // returns an empty map.
        boolean getAllScope = ( (scopeFilter == null) ? true : false );

        if (getAllScope || scopeFilter.indexOf("SERVER") != -1) {
            // Empty or null scopes are left out entirely, so a missing key means no variables
            // rather than an unread scope.
            tmpMap = CFDebuggerUtils.getScopeVariables("SERVER", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("SERVER", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("SESSION") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("SESSION", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("SESSION", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("CGI") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("CGI", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("CGI", tmpMap);
        }

        // Function-local variables are requested through the VARIABLES filter, but they are stored
        // under their own key, FUNCTION_VARIABLES.
        if (getAllScope || scopeFilter.indexOf("VARIABLES") != -1) {
            Map allVars = null;

            tmpMap = CFDebuggerUtils.getScopeVariables("VARIABLES", th);
            if( tmpMap != null && tmpMap.size() > 0 ) {
                allVars = tmpMap;
            }

            tmpMap = CFDebuggerUtils.getFunctionLocalScopeVariables( th );
            if( tmpMap != null && tmpMap.size() > 0 ) {
                allScopes.put("FUNCTION_VARIABLES", tmpMap);
            }

            if( allVars != null )
                allScopes.put("VARIABLES", allVars);
        }

        if (getAllScope || scopeFilter.indexOf("ARGUMENTS") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("ARGUMENTS", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("ARGUMENTS", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("FLASH") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("FLASH", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("FLASH", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("CLIENT") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("CLIENT", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("CLIENT", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("COOKIE") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("COOKIE", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("COOKIE", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("REQUEST") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("REQUEST", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("REQUEST", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("THISTAG") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("THISTAG", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("THISTAG", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("CALLER") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("CALLER", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("CALLER", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("ATTRIBUTES") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("ATTRIBUTES", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("ATTRIBUTES", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("FORM") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("FORM", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("FORM", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("APPLICATION") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("APPLICATION", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("APPLICATION", tmpMap);
        }

        if (getAllScope || scopeFilter.indexOf("URL") != -1) {
            tmpMap = CFDebuggerUtils.getScopeVariables("URL", th);
            if( tmpMap != null && tmpMap.size() > 0 )
                allScopes.put("URL", tmpMap);
        }

        return allScopes;
    }

    public HashMap getVariableValues(String[] varNames, ThreadReference thr)
    throws Throwable {
        HashMap result = new HashMap();

        Object value = null;
        for (int i = 0; i < varNames.length; i++) {
            value = CFDebuggerUtils.getVariableValue(varNames[i], thr);
            // Names whose value resolves to null are omitted, so the result may hold fewer entries
            // than varNames.
            if (value != null)
                result.put(varNames[i], value);
        }
        return result;
    }

    /**
     * Processes the breakpoint(LocatableEvent-product of Location Wrapper).
     * Constructs and stores ColdFusion breakpoint event in event queue for the client.
     *
     * @param bpe LocatableEvent
     */
    public void onBreakpointHit(LocatableEvent bpe) {
        try {
            JVMDebugThread thr = JVMDebugThreadManager.getThread(bpe.thread().name());

            //
            //Only the last executing thread may stop here.
            //
            if( !canStopAtLocation(bpe) ) {
                // A breakpoint hit by a thread other than the followed one is skipped, and that
                // thread keeps running.
                thr.resumeExecution();
                return;
            }

            Location loc = bpe.location();

            //If source path is not CF, then even if BP is set at that location VMM will
            //send us event, and we should resume execution in that case.
            String sourcePath = loc.sourcePath();
            // JDI reports any matching location, including non-CFML sources. Only CFML files are
            // shown to the client.
            if( !DebugEventHandler.isCfmlFile(sourcePath) ) {
                thr.resumeExecution();
                return;
            }

            //
            //Even reuest has not been sent to client, check if we have a valid BP.
            //
            if( !isBreakpointSet(loc.sourcePath(), loc.lineNumber())  ) {
                //This BP is set internally by the code e.g. for step return etc, so resume.
                if( thr == null ) return;
                thr.resumeExecution();
                return;
            }
        } catch( Throwable e ) {
            //Ignore this event.
            return;
        }


        // Wrapping happens now, while the thread is suspended, because scopes and traces can only
        // be read from a stopped thread.
        CFDebugEvent de = wrapEvent(bpe, lastFetchFlagMap);
        if( de == null ) {
            // Without a wrapped event the client never learns of this stop, so the thread is
            // resumed directly rather than left suspended.
            bpe.thread().resume();
            return;
        }

        //
        //If step synchronous request has been made and still debugger session is waiting for
        //that step as per timeout parameter then put event in synchronous step event queue.
        //
        if( syncronousStepRequest  && syncStepWaitingThreadName != null) {
            synchronized( syncStepEventQueue ) {
                syncStepEventQueue.add( de );
                //Notify waiting threads.
                syncStepEventQueue.notifyAll();
            }
        }

        synchronized( debugEventQueue ) {
            debugEventQueue.add( de );
            //Notify waiting threads.
            debugEventQueue.notifyAll();
        }

        // Updated only after the event is queued. Early-return paths leave the previous location
        // in place.
        lastLocation = bpe.location();
    }

    /**
     * Processes the <code>Exception</code> breakpoint event. This creates
     * and stores a ColdFusion event in the event queue, for the client.
     *
     * @param exEvt the exception event.
     */
    public void onExceptionEvent(LocatableEvent exEvt) {
        // Every path out of this method clears the processing flag, including the early returns
        // and the exception path.
        JVMDebugThread thr = JVMDebugThreadManager.getThread(exEvt.thread());
        try {
            // Breaking on exceptions needs both the manager-level switch and this session's flag.
            // See isBreakOnException.
            if (!isBreakOnException()) {
                thr.setProcessingBPException( false );
                thr.resumeExecution();
                return;
            }

            if( !canStopAtLocation( exEvt ) ) {
                thr.setProcessingBPException( false );
                thr.resumeExecution();
                return;
            }
        } catch( Throwable e ) {
            if( thr != null )
                thr.setProcessingBPException( false );
            // Ignore this event.

            return;
        }

        CFDebugEvent de = wrapEvent( exEvt, lastFetchFlagMap );

        if( de == null ) {
            thr.setProcessingBPException( false );
            exEvt.thread().resume();
            return;
        }

        synchronized ( debugEventQueue ) {
            debugEventQueue.add( de );
            // Notify waiting threads.
            debugEventQueue.notifyAll();
        }

        lastLocation = exEvt.location();

        // Reset the flag.
        thr.setProcessingBPException( false );
    }

    /**
     * Process the step event(product of Location Wrapper) and stores
     * CFStepEvent in the event queue.
     *
     * @param se LocatableEvent
     */
    public void onStepEvent(LocatableEvent se) {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(se.thread().name());
        if( !canStopAtLocation(se) ) {
            try {
                // If the wrapper's resume fails, the raw JDI thread is resumed instead so it is
                // not left suspended.
                thr.resumeExecution();
            } catch( Throwable e) {
                se.thread().resume();
            }
            return;
        }

        CFDebugEvent de = wrapEvent(se, lastFetchFlagMap);
        if( de == null ) {
            se.thread().resume();
            return;
        }

        //
        //If step synchronous request has been made then put event in synchronous step event queue.
        //
        if( syncronousStepRequest ) {
            synchronized( syncStepEventQueue ) {
                syncStepEventQueue.add( de );
                //Notify waiting thread.
                syncStepEventQueue.notify();
            }
        } else {
            //Put this step event in debugger events queue(asynchronous step).
            synchronized( debugEventQueue ) {
                debugEventQueue.add( de );
                debugEventQueue.notify();
            }
        }
        lastLocation = se.location();
    }

    /**
     * Stores DisconnectEvent in the event queue.
     *
     * @param evt Event
     */
    public void onVMDisconnect(Event evt) {
        synchronized( debugEventQueue ) {
            // A null event is replaced with a ready CFDisconnectEvent. A raw VMDisconnect or
            // VMDeath event is turned into one later, in wrapEvent.
            if( evt == null )
                debugEventQueue.add( new CFDisconnectEvent() );
            else
                debugEventQueue.add(evt);
            debugEventQueue.notify();
        }
    }

    /**
     * Clear all the breakpoints in terms of Requests/JDI Breakpoint and wakes any
     * suspended request so that request would execute happily.
     *
     * @param vm VirtualMachine
     * @param threadName String
     */
    public void closeSession(VirtualMachine vm, String threadName) {
        stopBPCheckTask();
        try {
            if( threadName != null && threadName.length() > 0 ) {
                JVMDebugThread thr;

                // Default StringTokenizer delimiters are whitespace, so threadName may list
                // several threads, for example "t1 t2".
                StringTokenizer tokens = new StringTokenizer( threadName );
                String aThreadName;

                while( tokens.hasMoreElements() ) {
                    aThreadName = tokens.nextElement().toString();

                    thr = JVMDebugThreadManager.getThread(aThreadName);

                    if( thr != null ) {
                        // Only suspended threads are resumed. Every listed thread is detached from
                        // this session either way.
                        if( thr.getThreadReference().isAtBreakpoint()
                                ||
                                thr.getThreadReference().isSuspended() ) {
                            thr.resumeExecution();
                        }
                        thr.setSession( null );
                    }
                }
            }
        } catch( Throwable e ) {
            CFDebuggerLogger.log(e);
        }

        try {
            // Runs after threads are resumed. A failure in one phase is logged and does not stop
            // the other.
            removeAllBreakpoints(vm);
        } catch( Throwable e ) {
            CFDebuggerLogger.log(e);
        }

        pendingBPs = new HashMap();
        // Set last. After this, getDebuggerEvents and getSyncStepEvents return null, including for
        // callers already waiting.
        isClosed = true;
    }

    /**
     * Sets variable value for the ColdFusion variable.
     *
     * @param threadName String
     * @param varName String
     * @param value Object
     */
    public void setCFVariableValue(String threadName, String varName, Object value)
    throws Throwable {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);

        if( thr == null ) {
            CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }

        thr.setCFVariableValue(varName, value);
    }

    /**
     * Sets variable names which needs to be returned with breakpoint events and
     * getVariables request.
     *
     * @param variableNames String[]
     */
    public void setWatchVariableNames( String[] variableNames ) {
        watchVariables = variableNames;
    }

    /**
     * Returns watch variable names which is used to return values with debugger event.
     *
     * @return String[]
     */
    public String[] getWatchVariableNames() {
        return watchVariables;
    }

    /**
     * Returns all variable map(Scopes + Watch).
     * Returns null if the thread is not suspended or nothing was found.
     *
     * @param threadName String
     * @return HashMap
     * @throws Throwable
     */
    public HashMap getCFVariables( String threadName ) throws Throwable {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);

        if( thr == null ) {
            CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }
        // Variables can only be read from a suspended thread. A running thread gets null rather
        // than an error.
        if( !thr.getThreadReference().isAtBreakpoint() &&
                !thr.getThreadReference().isSuspended() ) {
            return null;
        }

        HashMap scopes = getScopes(thr.getThreadReference(), scopeFilter);
        HashMap watchVars = null;
        if( watchVariables != null ) {
            watchVars = getVariableValues(watchVariables, thr.getThreadReference());
        }

        // Null means nothing at all was found. Otherwise the map holds "SCOPES" and, when watch
        // names exist, "WATCH".
        if( (scopes == null || scopes.size() == 0 )
                &&
                (watchVars == null || watchVars.size() == 0) ) {
            return null;
        }
        HashMap variables = new HashMap();
        if( scopes != null )
            variables.put("SCOPES", scopes);

        if( watchVars != null )
            variables.put("WATCH", watchVars);

        return variables;
    }

    /**
     * Returns a map holding the value of the textual variable name
     * under the key VARIABLE_VALUE.
     *
     * @return HashMap
     */
    public HashMap getSingleCFVariable( String threadName, String varName ) throws Throwable {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);
        if( thr == null ) {
            CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }
        if( !thr.getThreadReference().isAtBreakpoint() &&
                !thr.getThreadReference().isSuspended() ) {
            return null;
        }

        // Unlike getVariableValues, a null value is still returned, under the VARIABLE_VALUE key.
        Object value = CFDebuggerUtils.getVariableValue(varName, thr.getThreadReference());
        HashMap returnValue = new HashMap();
        returnValue.put( "VARIABLE_VALUE", value );
        return returnValue;
    }

    /**
     * Returns CF scopes for the requested Thread.
     */
    public HashMap getCFScopes(String threadName) throws Throwable {

        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);
        if( thr == null ) {
            CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }
        if( !thr.getThreadReference().isAtBreakpoint() &&
                !thr.getThreadReference().isSuspended() ) {
            return null;
        }

        HashMap scopes = getScopes(thr.getThreadReference(), scopeFilter);

        if( (scopes == null || scopes.size() == 0 ) ) {
            return null;
        }

        return scopes;
    }

    /**
     * Returns all the watch variables and their values for the requested
     * ThreadName(Basically CF page).
     */
    public HashMap getWatchVariables(String threadName)
    throws Throwable {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);
        if( thr == null ) {
            CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }
        if( !thr.getThreadReference().isAtBreakpoint() &&
                !thr.getThreadReference().isSuspended() ) {
            return null;
        }

        HashMap watchVars = (watchVariables == null) ? null : getVariableValues(watchVariables, thr.getThreadReference());

        if( (watchVars == null || watchVars.size() == 0) ) {
            return null;
        }

        return watchVars;
    }

    /**
     * Returns the ColdFusion variable value in the corresponding
     * Java objects.
     *
     * @param threadName String
     * @param varName String
     * @return Object
     */
    public Object getCFVariableValue(String threadName, String varName)
    throws Throwable {
        JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);

        if( thr == null ) {
             CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
        }

        if( thr.getThreadReference().isAtBreakpoint() ||
                thr.getThreadReference().isSuspended() ) {
            return CFDebuggerUtils.getVariableValue(varName, thr.getThreadReference());
        }

        return null;
    }

    /**
     * Does return vm threads information in event data or not.
     *
     * @return boolean
     */
    public boolean isReturnVMThreads() {
        return returnVMThreads;
    }

    /**
     * Sets return vm threads information(monitor, returnValue) in event data or
     * not.
     *
     * @param returnVMThreads boolean
     */
    public void setReturnVMThreads( boolean returnVMThreads ) {
        this.returnVMThreads = returnVMThreads;
    }

    /**
     * Flag indicates if next step request is synchronous or asynchronous.
     */
    boolean syncronousStepRequest = false;

    /**
     * Sets step event type as synchronous or asynchronous.
     *
     * @param isSync boolean
     */
    public void setStepEventSynchronous(boolean isSync) {
        syncronousStepRequest = isSync;
    }

    /**
     * Returns true and if only next step request is synchronous else
     * it would return false for asynchronous event type.
     *
     * @return boolean
     */
    public boolean isStepEventSynchronous() {
        return syncronousStepRequest;
    }

    /**
     * Informs debugger session that ColdFusion page execution is finished,
     * so that synchronous step event wait can be stopped.
     *
     * @param threadName String
     */
    public void onCFRequestEnd(String threadName) {
        // The step waiter is woken only when the ending request is the one it waits on.
        if( syncStepWaitingThreadName != null &&
                threadName.equals(syncStepWaitingThreadName) ) {
            synchronized (syncStepEventQueue) {
                // The flag is set and the notify sent under the queue lock, so the woken waiter
                // sees the flag.
                currentCfPageComplete = true;
                syncStepEventQueue.notifyAll();
            }
        }
        //Now as current CF page execution is done, clear current lastLocation.
        resetLastLocation(threadName);

        // Skip entries are cleared for every template and thread whenever any request ends.
        synchronized( skipBpMap ) {
            skipBpMap.clear();
        }
    }

    /**
     * Returns text output for the specified ColdFusion page.
     * If the thread is not suspended, then this would return
     * null.
     *
     * @param threadName String
     * @param getOnlyBody boolean
     * @return String
     */
    public String getCFOutput(String threadName, boolean getOnlyBody) throws Throwable {
        JVMDebugThread th = JVMDebugThreadManager.getThread(threadName);
        if( th == null )
            return null;

        //Check if client is still working with this thread.
        if( th.getSessionId() != null && !th.getSessionId().equals( getSessionId() ) ) return null;

        ThreadReference thr = th.getThreadReference();
        if( thr.isAtBreakpoint() || thr.isSuspended() ) {
            return CFDebuggerUtils.getCFOutput( thr, getOnlyBody );
        }
        return null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //                        PRIVATE METHODS
    //
    /////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Checks if event is valid for this session or not.
     * This check is done to avoid multiple BREAK/STEP event from a thread which is not
     * belonging to last thread which generated BREAK/STEP event.
     *
     * @param evt Event
     * @return boolean
     */
    private boolean canStopAtLocation(LocatableEvent evt) {
        // Both this and resetLastLocation lock the same interned literal, so the check-and-claim
        // of lastExecutingThread cannot interleave with a reset. The first thread to stop claims
        // the session. Events from any other thread are refused until onCFRequestEnd clears the
        // claim for that thread.
        synchronized("") {
            boolean ret = true;
            // An empty name means no thread has been claimed yet, so any thread may stop and
            // become the followed thread.
            if( lastExecutingThread.length() == 0 ) {
                //Initial Request
                ret = true;
            } else if( !evt.thread().name().equals(lastExecutingThread) ) {
                //New request started(ColdFusion page - Multiple Page)
                ret = false;
            }

            if( ret ) {
                lastExecutingThread = evt.thread().name();
            }

            return ret;
        }
    }

    private void resetLastLocation(String threadName) {
        // Only the claiming thread can release the claim. Ending some other request leaves
        // lastExecutingThread in place. threadName must be non-null.
        synchronized("") {
            if( threadName.equals(lastExecutingThread) ) {
                lastLocation = null;
                lastExecutingThread = "";
            }
        }
    }

    /**
     * Start periodic task which will check failed BPs set by clientSession
     * and will notify clientSession/Client if those BPs are really failed.
     */
    private void startFailedBPCheckerTimer() {
        // Idempotent: a running timer and task are kept. Otherwise any partial pair is stopped
        // before new ones are created.
        if( bpCheckTimer != null && bpCheckTask != null ) return;

        stopBPCheckTask();

        bpCheckTimer = new Timer();
        bpCheckTask = new FailedBPCheckerTask(failedBPInfoList, this);
        // First check runs immediately, then every 4000 ms.
        bpCheckTimer.schedule( bpCheckTask,
                               0,
                               timeToWaitForCheckingFailedBP);
    }

    private void stopBPCheckTask() {
        if( bpCheckTimer != null ) bpCheckTimer.cancel();

        if( bpCheckTask != null ) bpCheckTask.stopTask();
    }

    /**
     * Removes the breakpoint from list
     *
     * Also creates CFBreakPointException event and adds the same in the
     * debugger event queue.
     *
     * So client will be notified about invalid BP information.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    void onInvalidBreakPoint( String cfmlPath, int lineNum ) {
        Object obj = breakpoints.get(cfmlPath);
        if( obj == null ) {
            obj = pendingBPs.get(cfmlPath);
            if( obj == null ) return;
        }

        ArrayList bps = (ArrayList)obj;
        Integer lineNumObj = new Integer(lineNum);
        // Removal by boxed value, not by index. The breakpoints list is used when it has an entry
        // for the path; pendingBPs is used only when it has none.
        bps.remove(lineNumObj);

        //Create exception event and add that to event queue.
        Exception e = CFDebuggerExceptions.createInvalidBreakpointLocationException(
                                                    cfmlPath,
                                                    lineNum,
                                                    -1);
        createExceptionEvent( e );
    }

    /**
     * Removes the given breakpoint information from the failed BP list.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    public void onBPSuccessfullySet( String cfmlPath, int lineNum ) {
        synchronized(failedBPInfoList) {
            FailedBPInfo bpInfo;
            // Every matching entry is removed, not just the first.
            for(int i=failedBPInfoList.size()-1; i>=0; i--) {
                bpInfo = (FailedBPInfo)failedBPInfoList.get(i);
                if( bpInfo.cfmlPath.equals(cfmlPath) && bpInfo.lineNum == lineNum )
                    failedBPInfoList.remove(i);
            }
        }
    }

    /**
     * Marks this breakpoint as a failed BP.
     *
     * Actually we add this BP to the failedBPInfo list
     * So that later we can check whether this BP is really failed or not.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    void markFailedBP( String cfmlPath, int lineNum ) {
        synchronized(failedBPInfoList) {
            FailedBPInfo bpInfo = new FailedBPInfo();
            bpInfo.cfmlPath = cfmlPath;
            bpInfo.lineNum = lineNum;

            failedBPInfoList.add(bpInfo);
        }
    }

    /**
     * Checks the failed breakpoints and, for those which have waited long
     * enough, creates exception event and post it to the client(debuger session).
     */
    void checkFailedBPs() {
        if( failedBPInfoList == null ) return;

        synchronized(failedBPInfoList) {
            FailedBPInfo bpInfo;
            long delay;

            // Walks backwards so removing entries does not shift the ones still to be visited.
            for( int i=failedBPInfoList.size()-1; i>=0; i-- ) {
                bpInfo = (FailedBPInfo)failedBPInfoList.get(i);

                delay = System.currentTimeMillis() - bpInfo.failedAtTime;

                // Entries at least 4000 ms old are reported as invalid. Because checks also run
                // every 4000 ms, an entry can wait almost two periods before it is reported.
                if( delay >= timeToWaitForCheckingFailedBP ) {
                    failedBPInfoList.remove(i);
                    onInvalidBreakPoint(bpInfo.cfmlPath, bpInfo.lineNum);
                }
            }
        }
    }

    /**
     * Creates breakpoint set event for given breakpoint info and adds to
     * the client debugger queue. If client is interested that will consume the event.
     *
     * @param cfmlPath String
     * @param reqLineNum int
     * @param actualLineNum int
     */
    public void sendBreakpointSetEvent(String cfmlPath, int reqLineNum, int actualLineNum) {
        CFBreakpointSetEvent setEvt =
                new CFBreakpointSetEvent(cfmlPath, reqLineNum, actualLineNum);

        synchronized( debugEventQueue ) {
            debugEventQueue.add( setEvt );
            debugEventQueue.notify();
        }
    }

    /**
     * Adds given cfml information to the pending breakpoints list.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    public void addPendingBreakpoint(String cfmlPath, int lineNum) {
        addToBPHashMap(cfmlPath, lineNum, pendingBPs);
    }

    /**
     * Removes cfml breakpoint information from pending breakpoint list.
     *
     * @param cfmlPath String
     * @param lineNum int
     */
    public void removePendingBreakpoint(String cfmlPath, int lineNum) {
        Object obj = pendingBPs.get(cfmlPath);
        if( obj == null ) return;

        Integer lineNumObj = new Integer(lineNum);

        ArrayList lineNums = (ArrayList)obj;
        // Removal by boxed value; a line that is absent is ignored.
        lineNums.remove(lineNumObj);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    //
    //                        BreakpointHashMap
    //
    /////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Helper method to add breakpoint of specified cfmlPath and cfml line number
     * in to specified map.
     *
     * @param cfmlPath String
     * @param lineNum int
     * @param bpMap HashMap
     */
    private void addToBPHashMap(String cfmlPath, int lineNum, HashMap bpMap) {
        Object obj = bpMap.get(cfmlPath);
        if( obj == null ) {
            obj = new ArrayList();
            bpMap.put(cfmlPath, obj);
        }

        ArrayList bps = (ArrayList)obj;
        Integer lineNumObj = new Integer(lineNum);

        // Duplicate lines are ignored, so each line is stored at most once per path.
        if( bps.indexOf(lineNumObj) == -1 ) bps.add(lineNumObj);
    }

    /**
     * Tries to search breakpoint information in given breakpoint map.
     *
     * @param cfmlPath String
     * @param lineNum int
     * @param bpMap HashMap
     * @return boolean
     */
    public boolean searchBreakpointMap(String cfmlPath, int lineNum, HashMap bpMap) {
        Object obj = bpMap.get(cfmlPath);
        if( obj == null ) return false;

        ArrayList bps = (ArrayList)obj;
        Integer lineNumObj = new Integer(lineNum);

        if( bps.indexOf(lineNumObj) == -1 )
            return false;

        return true;
    }

    /**
     * Removes breakpoint of specified cfmlPath and cfml line number from specified map.
     *
     * @param cfmlPath String
     * @param lineNum int
     * @param vm VirtualMachine
     * @param bpMap HashMap
     * @return boolean
     */
    public boolean removeFromBreakpointMap(String cfmlPath,
                                           int lineNum,
                                           VirtualMachine vm,
                                           HashMap bpMap) throws Throwable {
        Object obj = bpMap.get(cfmlPath);
        if( obj == null ) return false;

        Integer lineNumObj = new Integer(lineNum);
        ArrayList lineNums = (ArrayList) obj;

        // Only the first JDI request at this path and line is deleted. A null vm removes the entry
        // from the list only.
        if( vm != null ) {
            List bps = vm.eventRequestManager().breakpointRequests();
            Iterator it = bps.iterator();
            BreakpointRequest bpr = null;
            Location loc = null;
            while( it.hasNext() ) {
                bpr = (BreakpointRequest)it.next();
                loc = bpr.location();
                if( loc.sourcePath().equals(cfmlPath) && loc.lineNumber() == lineNum ) {
                    vm.eventRequestManager().deleteEventRequest(bpr);
                    break;
                }
            }
        }

        // The line is boxed so remove(Object) removes by value. With a plain int it would remove
        // by index.
        return lineNums.remove(lineNumObj);
    }

    /**
     * Returns true if debugger session is created to communicate with
     * remote ColdFusion server else false.
     *
     * @return boolean
     */
    public boolean isRemoteSession() {
        return remoteSession;
    }

    /**
     * Sets the flag indicating if this debugger session is local or remote.
     *
     * @param remoteSession boolean
     */
    public void setRemoteSession(boolean remoteSession) {
        this.remoteSession = remoteSession;
    }

    /**
     * Gets the flag indicating if each thread should BREAK upon the occurrence of the
     * first exception.
     * @return true if break on exception is enabled for the manager and this session.
     */
    public boolean isBreakOnException() {
        // The manager switch overrides the session. When the manager is off, this returns false
        // whatever was set here.
        if (!debugMgr.isBreakOnException()) return false;
        return breakOnException;
    }

    /**
     * Sets the flag indicating whether each thread should BREAK upon the
     * occurrence of the first exception.
     * @param doBreak to break on the first exception.
     */
    public void setBreakOnException(boolean doBreak) {
        // The session flag is forced to false while the manager switch is off, so turning the
        // manager on later does not revive an old choice.
        if (!debugMgr.isBreakOnException()) {
            breakOnException = false;
        } else {
            breakOnException = doBreak;
        }
    }

}
