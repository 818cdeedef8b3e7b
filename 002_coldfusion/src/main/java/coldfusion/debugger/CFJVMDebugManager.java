/*
 * Attaches through JDI to a running JVM over a socket attaching connector, then routes debugger
 * requests from client sessions to that VM. attachToCFJVM starts a VMEventManager on the VM's
 * event queue, asks for class-prepare events on classes matching "cf*", and creates the
 * BreakPointManager; several breakpoint methods return early while that manager is still null.
 * Client sessions are kept in clientSessionMap under generated ids, and most per-session calls
 * look the session up and delegate to it. Thread-level calls find the thread by name through
 * JVMDebugThreadManager. Breakpoint paths under the canonical context root are rewritten to the
 * configured root before lookup.
 */
package coldfusion.debugger;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.ClassType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.VirtualMachineManager;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.event.Event;
import com.sun.jdi.request.ClassPrepareRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFJVMDebugManager {
    /**
     * Used when attachToCFJVM gets a null host name.
     */
    public static final String DEFAULT_DEBUG_HOST = "localhost";
    /**
     * Used when attachToCFJVM gets a port of zero or less.
     */
    public static final int DEFAULT_DEBUG_PORT = 8600;

	private VirtualMachineManager vmManager = null;
	private VirtualMachine vm = null;
	/**
	 * Reads the VM event queue; created and started on attach, stopped on detach or on VM
	 * disconnect.
	 */
	private VMEventManager vmEventManager = null;
	/**
	 * Maps session id strings to ClientDebugSession; create, close, lookup and count synchronize
	 * on the map itself.
	 */
	private HashMap clientSessionMap = new HashMap();
	/**
	 * Makes attachToCFJVM do nothing once set; cleared by detachFromCFJVM and onVMDisconnected.
	 */
	private boolean attachedToVM = false;
	/**
	 * Null until attachToCFJVM has attached to a VM.
	 */
	private BreakPointManager bpMgr = null;
	/**
	 * Added to the current time in milliseconds to build session ids and raised by one per
	 * session, so two sessions created in the same millisecond still get different ids.
	 */
	private int nextSessionId = 1;
	//context root and its canonical form; breakpoint paths are mapped between them when they differ
	private String ctxRoot = null;
	private String canonicalCtxRoot = null;
	/**
	 * Set by the constructor when the quote-stripped roots are not equal; enables the path rewrite
	 * and the retry in setBreakPoint.
	 */
	private boolean ctxRootDiffer = false;
	
	//log debugger messages
	private boolean traceDebugger = false;

	public static final String DUMMY_DEBUG_HANDLER = "coldfusion.debug.DummyDeubgRequestHandler";
	/**
	 * Global switch: a session can turn break-on-exception on only while this is true.
	 */
	private boolean breakOnException = true;

	public CFJVMDebugManager(String ctxRoot,String canonicalCtxRoot) {
		this(ctxRoot, canonicalCtxRoot, false);
	}//constructor

	/**
	 * Only one leading and one trailing double quote are stripped from each root, e.g. "\"/www\""
	 * becomes "/www". If either root is null, both are kept as given and ctxRootDiffer stays
	 * false.
	 */
	public CFJVMDebugManager(String ctxRoot,String canonicalCtxRoot,boolean traceDebugger) {
		this.ctxRoot = ctxRoot;
		this.canonicalCtxRoot = canonicalCtxRoot;
		// Quote stripping assumes non-empty strings; an empty root makes charAt(0) throw. The
		// stripped values are stored back into the fields.
		if(ctxRoot!=null && canonicalCtxRoot!=null){
			//remove quotes
			if(ctxRoot.charAt(0) == '\"'){
				ctxRoot = ctxRoot.substring(1);
			}//handle begin quotes
			if(ctxRoot.charAt(ctxRoot.length()-1) == '\"'){
				ctxRoot = ctxRoot.substring(0,ctxRoot.length()-1);
			}//handle end quotes
			if(canonicalCtxRoot.charAt(0) == '\"'){
				canonicalCtxRoot = canonicalCtxRoot.substring(1);
			}//handle begin quotes
			if(canonicalCtxRoot.charAt(canonicalCtxRoot.length()-1) == '\"'){
				canonicalCtxRoot = canonicalCtxRoot.substring(0,canonicalCtxRoot.length()-1);
			}//handle end quotes
			this.ctxRoot = ctxRoot;
			this.canonicalCtxRoot = canonicalCtxRoot;
			// Compared after stripping, so roots that differ only by surrounding quotes count as
			// equal.
			if(!ctxRoot.equals(canonicalCtxRoot)){
				ctxRootDiffer  = true;
			}

		}
		this.traceDebugger = traceDebugger;
		// Switches logging in CFDebuggerLogger through a static call, not only for this instance.
		CFDebuggerLogger.setEnabled(traceDebugger);
	}

	/**
	 * Stops event reading, then disposes the VM mirror and clears the flag, so a later
	 * attachToCFJVM connects again.
	 */
	public synchronized void detachFromCFJVM() {
		vmEventManager.stopEventManager();
		getVm().dispose();
		attachedToVM = false;
	}

	/**
	 * For each attaching connector whose default arguments contain a "port" key, fills in the port
	 * and hostname, attaches, starts event reading and sets up breakpoint handling.
	 */
	public synchronized void attachToCFJVM(String hostName, int portNum) throws Throwable {
		if (attachedToVM) {
			return;
		}
		try {
			// The two catches turn missing JDI classes or an incompatible class version into
			// debugger-specific exceptions.
			vmManager = Bootstrap.virtualMachineManager();
		} catch (UnsupportedClassVersionError ue) {
			//report an incompatible tools.jar instead of UnsupportedClassVersionError
			CFDebuggerExceptions.throwInvalidToolsJarVersionException();
		}
		catch (NoClassDefFoundError nce){
			//if tools.jar is not found throw tools.jar missing exception
			CFDebuggerExceptions.throwToolsJarNotFoundException();
		}
		List vmConnectors = vmManager.attachingConnectors();
		Connector vmConnector = null;
		for (int i = 0; i < vmConnectors.size(); i++) {
			vmConnector = (Connector) vmConnectors.get(i);
			if (vmConnector instanceof AttachingConnector) {
				Map defaultArgs = vmConnector.defaultArguments();
				if (defaultArgs.containsKey("port")) {
					AttachingConnector aCon = (AttachingConnector) vmConnector;
					// A port of 0 or -1 falls back to DEFAULT_DEBUG_PORT.
					if(portNum>0){
						((Connector.Argument) defaultArgs.get("port")).setValue(String.valueOf(portNum));
					}else{
						((Connector.Argument) defaultArgs.get("port")).setValue(String.valueOf(DEFAULT_DEBUG_PORT));
					}
					if(hostName!=null){
						((Connector.Argument) defaultArgs.get("hostname")).setValue(hostName);
					}else{
						((Connector.Argument) defaultArgs.get("hostname")).setValue(DEFAULT_DEBUG_HOST);
					}
					try {
						vm = aCon.attach(defaultArgs);
					}catch (Throwable e) {
						CFDebuggerExceptions.throwCFDebuggerAttachException(portNum, e);
						return;
					}//catch
					// This manager is passed to the event manager along with the new VM's queue.
					vmEventManager = new VMEventManager(getVm().eventQueue(),this);
					vmEventManager.start();
					// Only classes whose names match "cf*" raise a class-prepare event, and only
					// the thread loading them is suspended.
					ClassPrepareRequest cpr = vm.eventRequestManager().createClassPrepareRequest();
					cpr.addClassFilter("cf*");
					cpr.setSuspendPolicy(ClassPrepareRequest.SUSPEND_EVENT_THREAD);
					cpr.enable();
					bpMgr = new BreakPointManager(this);
					// Sets the request-end dummy breakpoint and records in the event manager
					// whether it was set.
					vmEventManager.dummyBPSet = bpMgr.setDummpyRequestEndBP();
					attachedToVM = true;
				}//if(defaultArgs.containsKey("port")
				
			}//if(vmConnector instanceof AttachingConnector)
		}//for
	}//attachToCFJVM

	public String createNewDebugSession() {
	  return createNewDebugSession(false);	
	}

	public synchronized String createNewDebugSession(boolean isRemoteSession) {
		String sessionId = null;
		// Example: time 1000 ms with counter 1 gives "1001"; a second call in the same millisecond
		// gives "1002".
		sessionId = String.valueOf(new Date().getTime() + nextSessionId++);
		ClientDebugSession session = new ClientDebugSession(sessionId, this);
		session.setRemoteSession(isRemoteSession);
		// The method already locks this; the inner lock on the map is the one that create, close,
		// lookup and count share.
		synchronized (this.clientSessionMap) {
			this.clientSessionMap.put(sessionId, session);
		}//synchronized
		return sessionId;
	}//createNewDebugSession

	/**
	 * Removes the session under the map lock, then closes it outside the lock; an unknown id, or a
	 * second close of the same id, returns false.
	 */
	public boolean closeDebugSession(String sessionId, String threadName) {
		Object sessionObj = null;
		synchronized (this.clientSessionMap) {
			sessionObj = this.clientSessionMap.remove(sessionId);
		}//synchronized
		if (sessionObj == null) {
			return false;
		}//if(sessionObj==null)
		ClientDebugSession session = (ClientDebugSession) sessionObj;
		session.closeSession(vm, threadName);
		return true;
	}//closeDebugSession

	ClientDebugSession getDebugSession(String sessionId) {
		ClientDebugSession session = null;
		synchronized (this.clientSessionMap) {
			Object obj = this.clientSessionMap.get(sessionId);
			if (obj != null) {
				session = (ClientDebugSession) obj;
			}//if(obj!=null)
		}//synchronized
		return session;
	}//getDebugSession

	/**
	 * Returns 0 before attach. Tries the path rewritten to the configured root first; if that
	 * gives -1 and the roots differ, retries with the path as given.
	 */
	public int setBreakPoint(String sessionId, String cfmlPath, int lineNum) throws Throwable {
		if (bpMgr == null) {
			return 0;
		}
		String cfmlPathForClassSearch = getCfmlPathForClassNameSearch(cfmlPath);
		int ret = bpMgr.setBreakPoint(sessionId, cfmlPathForClassSearch, lineNum);
		if(ret==-1 && isCtxRootDiffer()){
		    ret = bpMgr.setBreakPoint(sessionId, cfmlPath, lineNum);
		}
		CFDebuggerLogger.log("Set BP at - "+cfmlPath + ":" + lineNum + ", returnValue = " + ret);
		return ret;
	}

	/**
	 * Example: ctxRoot "/www", canonical root "/srv/www", path "/srv/www/app/a.cfm" gives
	 * "/www/app/a.cfm". A path that does not start with the canonical root is returned unchanged.
	 */
	private String getCfmlPathForClassNameSearch(String cfmlPath) {
	    if(!isCtxRootDiffer())
	        return cfmlPath;
	    String pathForClassSearch = cfmlPath;
	    int index = cfmlPath.indexOf(canonicalCtxRoot);
	    if(index==0){
	    	String relativePath = cfmlPath.substring(canonicalCtxRoot.length());
	    	pathForClassSearch = ctxRoot+relativePath;
	    }
	    return pathForClassSearch;
    }

	public boolean setDummpyRequestEndBP() throws Throwable {
	   if(bpMgr==null)
	       return false;
	   return bpMgr.setDummpyRequestEndBP();
	}
    
    /**
     * Does nothing before attach or while no session is open.
     */
    public void setBreakpointsOnClassPrepare(String className, ClassType cfmClass){
        if(bpMgr == null || getActiveSessionCount()==0)
            return;
        bpMgr.setBreakpointsOnClassPrepare(className, cfmClass);
    }

	ClientDebugSession getClientSession(String cfmlPath, int lineNum, String excludeSession) {
		return getClientSession(cfmlPath,lineNum,excludeSession, false);
	}

    /**
     * Returns the first session, other than excludeSession, that has a breakpoint at cfmlPath and
     * lineNum; the order is HashMap iteration order. A null excludeSession excludes nothing.
     */
    ClientDebugSession getClientSession(String cfmlPath, int lineNum, String excludeSession, boolean searchPendingBps) {
		synchronized (this.clientSessionMap) {
			ClientDebugSession[] sessions = getClientSessions();
			for (int i = 0; i < sessions.length; i++) {
				if (sessions[i].getSessionId().equals(excludeSession)) {
					continue;
				}
				if (sessions[i].isBreakpointSet(cfmlPath, lineNum, searchPendingBps)) {
					return sessions[i];
				}
			}
			return null;
		}
	}//getClientSession

	public VirtualMachine getVm() {
		return this.vm;
	}

	/**
	 * Copies the map values into a new array.
	 */
	public ClientDebugSession[] getClientSessions() {
		Object[] objs = this.clientSessionMap.values().toArray();
		ClientDebugSession[] sessions = new ClientDebugSession[objs.length];
		for (int i = 0; i < objs.length; i++) {
			sessions[i] = (ClientDebugSession) objs[i];
		}
		return sessions;
	}//getClientSessions

	/**
	 * A second disconnect after the flag is cleared is ignored. Sessions are notified but stay in
	 * the map, and the VM is not disposed here.
	 */
	public synchronized void onVMDisconnected(Event evt) {
		if (!attachedToVM) {
			return;
		}
		Iterator it = this.clientSessionMap.values().iterator();
		while (it.hasNext()) {
			((ClientDebugSession) it.next()).onVMDisconnect(evt);
		}//while
		if(this.vmEventManager!=null){
			vmEventManager.stopEventManager();	
		}
		attachedToVM = false;
	}//onVMDisconnected


	public void step(String threadName,String sessionId,int stepDepth) throws Throwable{
		step(threadName, sessionId, stepDepth, false, 0);		
	}//step

	/**
	 * Throws if the thread name is not registered or the session is unknown. For a synchronous
	 * step it waits up to timeOut for that thread's step events from the session; otherwise it
	 * returns null right away.
	 */
	public ArrayList step(String threadName, String sessionId,int stepDepth, boolean isSyncOperation, long timeOut) throws Throwable {
		JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);
		if (thr == null) {
			CFDebuggerExceptions.throwStepRequestFailedException();
		}
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		// Set before thr.step so the mode is already in place when the step event arrives.
		session.setStepEventSynchronous(isSyncOperation);
		thr.step(stepDepth);
		if(isSyncOperation){
			ArrayList stepEvents = session.getSyncStepEvents(timeOut, threadName);
			return stepEvents;
		}
		return null;
	}//step


	/**
	 * An unknown session id raises a not-found exception; fetchFlags and timeout go to the session
	 * unchanged.
	 */
	public ArrayList getDebuggerEvents(String sessionId,Map fetchFlags,int timeout) throws Throwable {
		Object obj = this.clientSessionMap.get(sessionId);
		if (obj == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		return ((ClientDebugSession) obj).getDebuggerEvents(fetchFlags,timeout);
	}//getDebuggerEvents

	public void dumpThreads() throws Throwable {
		JVMDebugThreadManager.dumpThreadInfo(vm);
	}//dumpThreads

	/**
	 * Resumes only the named thread; resumeAll resumes the whole VM.
	 */
	public void resumeExecution(String sessionId, String threadName) throws Throwable {
		JVMDebugThread thr = JVMDebugThreadManager.getThread(threadName);
		if (thr == null) {
			CFDebuggerExceptions.throwDebuggerThreadNotFoundException(threadName);
		}
		thr.resumeExecution();
	}//resumeExecution

	public void setScopeFilter(String sessionId, String scopeNames) {
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		session.setScopeFilter(scopeNames);
	}//setScopeFilter

	public String getScopeFilter(String sessionId) {
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		return session.getScopeFilter();
	}//getScopeFilter

	/**
	 * Returns null rather than throwing for an unknown thread name.
	 */
	public Object[] getStackTrace(String threadName) throws Throwable {
		JVMDebugThread th = JVMDebugThreadManager.getThread(threadName);
		if (th == null) {
			return null;
		}
		return th.getJavaStackTrace(); 
	}//getStackTrace
    
    
    public void setCFVariableValue(String sessionId,String threadName, String varName_, Object value) throws Throwable {
        ClientDebugSession session = this.getDebugSession(sessionId);
        if (session == null) {
            CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
        }
        session.setCFVariableValue(threadName,varName_, value);
    }//setCFVariableValue

    public void setWatchVariables(String sessionId,String[] watchVariables) throws Throwable {
        ClientDebugSession session = this.getDebugSession(sessionId);
        if (session == null) {
            CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
        }
        session.setWatchVariableNames(watchVariables);
    }//setWatchVariables
	

	public HashMap getCFVariables(String sessionId, String threadName) throws Throwable {
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		return session.getCFVariables(threadName);
	}//getCFVariables

    public HashMap getSingleCFVariable(String sessionId, String threadName, String varName_) throws Throwable {
        ClientDebugSession session = this.getDebugSession(sessionId);
        if (session == null) {
            CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
        }
        return session.getSingleCFVariable(threadName, varName_);
    }//getSingleCFVariable
    
    
    public HashMap getCFScopes(String sessionId, String threadName) throws Throwable {
        ClientDebugSession session = this.getDebugSession(sessionId);
        if (session == null) {
            CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
        }
        return session.getCFScopes(threadName);
    }//getCFScopes
    
    
    public HashMap getWatchVariableValues(String sessionId, String threadName) throws Throwable {
        ClientDebugSession session = this.getDebugSession(sessionId);
        if (session == null) {
            CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
        }
        return session.getWatchVariables(threadName);
    }//getWatchVariableValues
    
	public Object getCFVariableValue(String sessionId, String threadName,String varName_) throws Throwable {
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		return session.getCFVariableValue(threadName,varName_);
	}//getCFVariableValue


	public List getThreads() throws Throwable {
		return JVMDebugThreadManager.getVMThreads(vm);
	}//getThreads
    
      
    /**
     * Applies the same path rewrite as setBreakPoint but does not retry with the path as given.
     */
    public void removeBreakpoint(String sessionId,String cfmlPath, int lineNum) throws Throwable {
        if(bpMgr==null)
            return;
        String cfmlPathForClassSearch = getCfmlPathForClassNameSearch(cfmlPath);
        bpMgr.removeBreakpoint(sessionId,cfmlPathForClassSearch, lineNum);
        CFDebuggerLogger.log("Removed BP at - "+cfmlPath + ":" + lineNum);
    }//removeBreakpoint

    public void removeallBreakpoints(String sessionId) throws Throwable {
    	if(bpMgr==null)
  		   return;
    	bpMgr.removeallBreakpoints(sessionId);
    }//removeallBreakpoints
       

    
    /**
     * An unknown session still throws; only failures inside the session's output read become "".
     */
    public String getCFOutput(String sessionId,String threadName,boolean getOnlyBody) throws Throwable {
    	ClientDebugSession session = this.getDebugSession(sessionId);
    	if (session == null) {
    		CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
    	}
    	//any failure while reading the output yields ""
    	try {
    		return session.getCFOutput(threadName,getOnlyBody);	
    	} catch (Exception e) {
    		return "";
    	}//catch
    	
    }//getCFOutput

    /**
     * Does nothing before attach.
     */
    public void resumeAll() throws Throwable {
    	if(this.vm!=null){
    		this.vm.resume();
    	}
    }//resumeAll

    public String getCanonicalCtxRoot() {
        return canonicalCtxRoot;
    }

    public String getCtxRoot() {
        return ctxRoot;
    }

    public boolean isCtxRootDiffer() {
        return ctxRootDiffer;
    }
    
    public boolean isTraceDebugger() {
		return traceDebugger;
	}
    
    public void setTraceDebugger(boolean traceDebugger) {
		this.traceDebugger = traceDebugger;
	}

	public void stopEventManager() {
		vmEventManager.stopEventManager();
	}

	public boolean isBreakOnException() {
		return breakOnException;
	}//isBreakOnException

	/**
	 * Updates the global flag, then asks BreakPointManager to set or remove the exception
	 * breakpoint.
	 */
	public void setBreakOnException(boolean doBreak) throws Throwable {
		this.breakOnException = doBreak;
		if (doBreak){
			bpMgr.setBreakpointOnException();
		}else{
			bpMgr.removeBreakpointOnException();
		}
	}

	/**
	 * Turning a session on is refused while the global flag is off; turning it off does not check
	 * the global flag.
	 */
	public void setBreakOnException(String sessionId, boolean doBreak) throws Throwable {
		if (!isBreakOnException() && doBreak) {
			//global breakOnException flag is off
			CFDebuggerExceptions.throwBreakOnExceptionDisabledException();
		}
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		session.setBreakOnException(doBreak);
	}

	/**
	 * With the global flag off, returns false even for an unknown session id.
	 */
	public boolean isBreakOnException(String sessionId, boolean doBreak) throws Throwable {
		if (!isBreakOnException()) {
			// global breakOnException flag is off
			return false;
		}
		ClientDebugSession session = this.getDebugSession(sessionId);
		if (session == null) {
			CFDebuggerExceptions.throwDebugSessionNotFound(sessionId);
		}
		return session.isBreakOnException();
	}

	/**
	 * setBreakpointsOnClassPrepare uses a count of zero to skip its work.
	 */
	public int getActiveSessionCount(){
		synchronized (clientSessionMap) {
			return clientSessionMap.size();
		}
	}//getActiveSessionCount
	
}//class CFJVMDebugManager
