/*
 * Dispatches debugger requests arriving over RDS for one target host and port, reaching that JVM
 * through a CFJVMDebugManager. Each request names its command in the first metadata string. The
 * server-info query is answered at any time. Session commands first attach to the JVM lazily and
 * then go to the matching handler. A counter caps concurrent sessions at the configured maximum,
 * and after stopDebugger every request except the info query is ignored.
 */
package coldfusion.debugger.rds.handler;

import coldfusion.debugger.CFDebuggerLogger;
import coldfusion.debugger.CFJVMDebugManager;
import coldfusion.debugger.JVMDebugThreadManager;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;

import com.sun.jdi.VirtualMachine;

public class DebuggerRDSRequestManager {

	CFJVMDebugManager debugMgr = null;

	String host = null;
	int port = -1;

	String cfRootDir = null;
	String ctxRoot = null;
	String canonicalCtxRoot = null;

	/**
	 * Set after a successful attach; connectToDebugger then returns at once.
	 */
	boolean attachedToDebugger = false;
	private int activeSessionCount = 0;
	private int maxSessionCount = 0;

	private boolean debuggerStopped = false;

	private boolean traceDebugger = false;

	public DebuggerRDSRequestManager(String host, String ctxRoot, String canonicalCtxRoot, int port, String cfRoot, int maxSessions) {
		this(host, ctxRoot, canonicalCtxRoot, port, cfRoot, maxSessions, false);
	}

	public DebuggerRDSRequestManager(String host, String ctxRoot, String canonicalCtxRoot, int port, String cfRoot, int maxSessions, boolean traceDebugger) {
		debugMgr = new CFJVMDebugManager(ctxRoot, canonicalCtxRoot, traceDebugger);
		this.host = host;
		this.port = port;
		this.cfRootDir = cfRoot;
		this.maxSessionCount = maxSessions;
		this.ctxRoot = ctxRoot;
		this.traceDebugger = traceDebugger;
	}

	/**
	 * Attaches to the JVM at host:port unless already attached. On any failure it writes the error
	 * into the response and returns false, so the request is not handled.
	 */
	public synchronized boolean connectToDebugger(RdsResponse resp) {

		if (attachedToDebugger) {
			return true;
		}

		try {
			debugMgr.attachToCFJVM(host, port);
			attachedToDebugger = true;
			return true; //we are attached by this point
		}
		catch (Throwable e) {
			attachedToDebugger = false;
			CFDebuggerLogger.log(e);
			resp.setError("Error connecting to JVM for debugging at " + host + ":" + port + ".\n" + e.getMessage());
			return false;
		}
	}

	public void processRequest(RdsRequest req, RdsResponse resp) {

		String command = req.getMetaString(0);

		// Checked before the stopped and attached states, so clients can query server details at
		// any time.
		if (command.equalsIgnoreCase("DBG_GET_DEBUG_SERVER_INFO")) {
			DebugServerHandler.handleServerInfoRequest(req, resp, port, host, cfRootDir, ctxRoot, maxSessionCount);
		}
		else if (debugMgr == null) {
			resp.setError("Debugger is not attached");
		}
		else if (debuggerStopped) {
			// a stopped debugger ignores all further requests
		}
		else if (command.equalsIgnoreCase("DBG_SERVER_STOP")) {
			stopDebugger(false);
		}
		else if (attachedToDebugger || connectToDebugger(resp)) {

			if (command.equalsIgnoreCase("DBG_START")) {
				boolean canCreateSession = incrementActiveSessionCount();
				if (canCreateSession == false) {
					resp.setError("Cannot start a new session. Max session count reached");
				}
				else {
					String sessionId = DebugStartRequestHandler.handleRequest(req, resp, debugMgr);
					// A null session id means the start failed, so the reserved slot is given
					// back.
					if (sessionId == null) {
						decrementActiveSessionCount();
					}
				}
			}

			else if (command.equalsIgnoreCase("DBG_REQUEST")) {
				DebugCommandHandler.handleRequest(req, resp, debugMgr);
			}

			else if (command.equalsIgnoreCase("DBG_STOP")) {
				DebugStopRequestHandler.handleRequest(req, resp, debugMgr);
				// A slot is released after each stop request.
				decrementActiveSessionCount();
			}

			else if (command.equalsIgnoreCase("DBG_EVENTS")) {
				DebugEventsHandler.handleRequest(req, resp, debugMgr);
			}
		}
	}

	public int getJVMDebugPort() {
		return port;
	}

	public String getCFHost() {
		return host;
	}

	/**
	 * Reserves a session slot only if one is left. Example: with a maximum of 2 and two active
	 * sessions, 3 > 2, so the start is refused; with a maximum of 0 no session can start.
	 */
	private synchronized boolean incrementActiveSessionCount() {
		if ( (activeSessionCount + 1) > maxSessionCount ) {
			return false;
		}
		activeSessionCount += 1;
		return true;
	}

	private synchronized void decrementActiveSessionCount() {
		activeSessionCount -= 1;
	}

	/**
	 * Stops the event manager, deletes breakpoints and resumes suspended threads so the debugged
	 * JVM is not left paused, then detaches. The VirtualMachine is kept when CF is shutting down
	 * and a thread was resumed; otherwise it is disposed, and after a successful dispose the exit
	 * thread receives null. Runs once only, since debuggerStopped then stays true.
	 */
	public synchronized void stopDebugger(boolean cfShutdown) {
		if (debuggerStopped) {
			return;
		}

		VirtualMachine vm = debugMgr.getVm();
		if (vm != null) {
			boolean atLeaseOneThreadResumed = false;
			//clear breakpoints
			//resume all waiting threads
			//stop event manager thread
			//release VM
			try {
				// A failure here is logged and skips the remaining steps of this block, but
				// detaching and disposal still run.
				debugMgr.stopEventManager();
				vm.eventRequestManager().deleteAllBreakpoints();
				atLeaseOneThreadResumed = JVMDebugThreadManager.resumeWaitingThreads(vm);
			}
			catch (Throwable t) {
				CFDebuggerLogger.log(t);
			}

			debugMgr.onVMDisconnected(null);

			try {
				// on CF shutdown the VM is kept if any thread was resumed
				boolean disposeVm = true;
				if (cfShutdown && atLeaseOneThreadResumed) {
					disposeVm = false;
				}
				if (disposeVm) {
					vm.dispose();
					vm = null;
				}
			}
			catch (Throwable t) {
				CFDebuggerLogger.log(t);
			}
		}
		// finish the shutdown on a separate thread
		DebuggerExitThread exitThread = new DebuggerExitThread(vm);
		exitThread.start();
		debuggerStopped = true;
	}

	public boolean isTraceDebugger() {
		return traceDebugger;
	}

	public void setTraceDebugger(boolean traceDebugger) {
		this.traceDebugger = traceDebugger;
	}
}
