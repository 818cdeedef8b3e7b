package coldfusion.debugger;

import com.sun.jdi.Location;
import com.sun.jdi.Method;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class DebugEventHandler {

	CFJVMDebugManager debugManager = null;

	public DebugEventHandler(CFJVMDebugManager debugManager) {
		super();
		this.debugManager = debugManager;
	}

	public abstract void handleEvent(Event event, Map fetchFlags) throws Throwable;

	/**
	 * With exactly one session, every thread goes to it. With several, the session id recorded on
	 * the thread decides; failing that, a breakpoint at the event location decides, and then the
	 * first session.
	 */
	public ClientDebugSession findClientSession(ThreadReference th, LocatableEvent breakpointEvent, boolean attach) throws Throwable {
		ClientDebugSession[] sessions = debugManager.getClientSessions();
		if (sessions == null || sessions.length == 0) {
			// no active debug session
			return null;
		}

		if (sessions.length == 1) {
			// there is only one debug session
			if (attach) {
				attachClientSessionWithRequest(sessions[0], th);
			}//if(attach)
			return sessions[0];
		}//if(sessions.length==1)

		String debugSessionId = CFDebuggerUtils.getSessionId(th);
		if (debugSessionId == null) {
			// Without a recorded id, only a thread that is suspended or at a breakpoint can be
			// matched.
			if (!th.isAtBreakpoint()  && !th.isSuspended()) {
				return null;
			}//th.isAtBreakpoint()

			if (breakpointEvent != null) {
				Location loc = breakpointEvent.location();
				int lineNum = loc.lineNumber();
				String sourcePath = loc.sourcePath();
				for (int i = 0; i < sessions.length; i++) {
					ClientDebugSession session = sessions[i];
					if (session.isBreakpointSet(sourcePath, lineNum)) {
						if (attach) {
							attachClientSessionWithRequest(session, th);
						}
						return session;
					}//if(session.isBreakpointSet(sourcePath, lineNum))
				}//for(int i=0
				//no session has a breakpoint here, fall back to the first session
				if (attach) {
					attachClientSessionWithRequest(sessions[0], th);
				}
				return sessions[0];
			}//if(breakpointEvent!=null)
			
		}//if(debugSessionId==null)
		else {
			for (int i = 0; i < sessions.length; i++) {
				if (sessions[i].getSessionId().equals(debugSessionId)) {
					// found the matching debug session
					return sessions[i];
				}// if(sessions[i].getSessionId().equals(debugSessionId))

			}// for(int i=0;
		}// else

		// no matching session found
		return null;
	}// findClientSession

	/**
	 * The thread is registered and bound to the session even when recording the session id on the
	 * thread fails.
	 */
	public void attachClientSessionWithRequest(ClientDebugSession session, ThreadReference th) throws Throwable {
		JVMDebugThread debugThread = JVMDebugThreadManager.setThread(th);
		try{
			CFDebuggerUtils.setSessionId(th, session.getSessionId());
		}catch(Throwable e){
			//failing to record the session id is ignored
		}
		debugThread.setSession(session);
	}// attachClientSessionWithRequest

	public static int getOpCode(Location loc) {
		int default_return_value = -1;
		try {
			Method mth = loc.method();
			if (mth == null) {
				return default_return_value;
			}// if(mth==null)
			byte[] code = mth.bytecodes();
			long index = loc.codeIndex();
			// Masking turns the signed byte into an opcode from 0 to 255; any failure, such as an
			// index past the bytecode, gives -1.
			return (code[(int) index]) & 0xFF;
		} catch (Throwable e) {
			return default_return_value;
		}// catch
	}// getOpCode

	public static int getLineNumberForLocation(Location loc) {
		int lineNum = ClassMethodLineTableCache.checkCodeIndex(loc.method(), loc.codeIndex());
		// A result of 0 means the index was found absent from a readable table and is returned
		// without a rescan; only -1 falls through.
		if (lineNum > 0 || lineNum == 0) {
			return lineNum;
		} // cache lookup failed, scan the method's line table directly
		try {
			long codeIndex = loc.codeIndex();
			Method mth = loc.method();
			List lineLocations = mth.allLineLocations();
			for (Iterator it = lineLocations.iterator(); it.hasNext();) {
				Location loc1 = (Location) it.next();
				if (loc1.codeIndex() == codeIndex) {
					return loc1.lineNumber();
				}// if
			}// for
			return -1;
		} catch (Throwable e) {
			return -1;
		}// catch
	}//getLineNumberForLocation

	/**
	 * Returns null when the code index has no line, the original event when no line could be found
	 * at all, and otherwise a wrapper carrying the resolved line.
	 */
	public static LocatableEvent getLocatableEventForLocation(Location loc,LocatableEvent orgEvt) {
		int lineNumber = DebugEventHandler.getLineNumberForLocation(loc);
		LocatableEvent locEvent = orgEvt;
		if (lineNumber == 0) {
			// code index is not in the line table
			return null;
		}
		if (lineNumber > 0) {
			// replace event location
			Location newLoc = new LineLocationWrapper(loc,lineNumber);
			// event type codes: 1 step, 2 breakpoint, 3 exception
			short eventType = 0;
			if (orgEvt instanceof BreakpointEvent) {
				eventType = 2;
			} else if (orgEvt instanceof StepEvent) {
				eventType = 1;
			} else if (orgEvt instanceof ExceptionEvent) {
				eventType = 3;
			}//else if
			locEvent = new LocatableEventWrapper(orgEvt, newLoc, eventType);
		}//if(lineNumber>0)
		return locEvent;
	}//getLocatableEventForLocation

	/**
	 * The extension match ignores case, so "X.CFM" counts; a path without a dot is not CFML.
	 */
	public static boolean isCfmlFile(String path){
		int index = path.lastIndexOf('.');
		if(index<0)
			return false;
		String ext = path.substring(index+1).toLowerCase();
		if(!(ext.equals("cfm") || ext.equals("cfml") || ext.equals("cfc") || ext.equals("cfr"))){
		    return false;	
		}
		return true;
	}

}//DebugEventHandler
