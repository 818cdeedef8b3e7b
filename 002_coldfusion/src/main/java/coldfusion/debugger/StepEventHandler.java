/*
 * Decides, for each JDI step event, whether the thread should stop and be reported to a client
 * debug session or be stepped again until it reaches a mapped CFML line. handleEvent reads and
 * updates per-thread state kept by JVMDebugThreadManager and JVMDebugThread: the user's last step
 * type, the last Java location and the last reported location. Locations in non-CFML sources go
 * through processNonCfmlLocation, which steps into the listed runtime entry points or steps out.
 * CFML locations without a mapped line are stepped again by doLastStep, and a new mapped line goes
 * to the client session.
 */
package coldfusion.debugger;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.Location;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.request.StepRequest;

import java.util.Map;

public class StepEventHandler extends DebugEventHandler
{
	
	/**
	 * Event this handler was built for; VMEventManager passes the same event to handleEvent.
	 */
	StepEvent evt = null;
	
	public StepEventHandler(StepEvent evt,CFJVMDebugManager debugManager) {
		super(debugManager);
		this.evt = evt;
	}

	public void handleEvent(Event evt, Map eventContext) throws Throwable {
		
		StepEvent realSe = (StepEvent)evt;
		
	    JVMDebugThread thr =  JVMDebugThreadManager.getThread(realSe.thread().name()) ;
		
	    // Read before any internal stepping, so the user's own step kind can be put back after the
	    // step out below.
	    int lastStepType = thr.getLastStepRequest();
	    String sourceName = null;
	    Location loc = realSe.location();
	    int lineNumber = -1;
	    try {
	    	sourceName = loc.sourceName();
	    } catch (AbsentInformationException exception) {
	    	// Without source information the frame can't be mapped, so the thread steps out and
	    	// the user's step type is restored for later events.
	    	thr.step(StepRequest.STEP_OUT, false);
	    	thr.setLastStepRequest(lastStepType);
	    	return;
	    }
	    
	  	// From here on se is the event that gets reported, and loc may be replaced by its mapped
	  	// location.
	  	LocatableEvent se = getLocatableEventForLocation(realSe.location(),realSe);

		boolean codeIndexNotInLineTable = false;
		
		if( se == null ) {
			//its a step on some other line ...  Not mapped to .cfm
			Location lastJavaLocation = thr.getLastJavaLocation();
			if( !isCfmlFile( sourceName ) ) {
				processNonCfmlLocation(sourceName, lineNumber, loc.method().name(), loc,thr);
				return;
			}
			
			// No Java frame was recorded before this step, so this is ordinary CF code between
			// mapped lines and the user's step is simply repeated.
			if( lastJavaLocation ==null ) {
				thr.setLastJavaLocation(null);
				//Step in CF code
				this.doLastStep(thr,loc);
				return;
			}
			else {
				
				// Only a return from a ModuleTag start, body or end method stops here, using the
				// raw event and its own line.
				if( !isCustomTagLocation(lastJavaLocation) ) {					
					thr.setLastJavaLocation(null);
					//Step in CF code
					this.doLastStep(thr,loc);
					return;	
				}
				else {
					se = realSe;
					lineNumber = realSe.location().lineNumber();
					
					codeIndexNotInLineTable = false;
				}
			}
		}			
		else {
			lineNumber =  se.location().lineNumber() ; 
			loc = se.location();
		}
		
		
		// Also reached for mapped events, whose sourceName still comes from the raw event
		// location.
		if( !isCfmlFile( sourceName ) ) {
			processNonCfmlLocation(sourceName, lineNumber, loc.method().name(), loc,thr);
			return;
		}
		
		
		// Clearing this marks that control is back in CFML, so a later unmapped CFML step is not
		// taken as a custom tag return.
		thr.setLastJavaLocation(null);
		// Only a positive line stops; an unknown line (-1) repeats the last step instead.
		if( lineNumber >0 && !codeIndexNotInLineTable  ) {
			String sourcePath = loc.sourcePath();
			Location lastLocation = JVMDebugThreadManager.getLastLocation(se.thread().name());
			
			if( thr == null ) {
				thr = JVMDebugThreadManager.setThread(se.thread());
			}
			
			// A step that lands on the same source path and line as the last stop keeps stepping
			// in the user's mode, so one CFML line is not reported twice.
			if (areSameLocs(loc, lastLocation)) {
				thr.step(lastStepType);
				return ;
			}
			
			
			ClientDebugSession clientSession = findClientSession(se.thread(), null,false);
			if( clientSession == null ) {
				// no client session for this thread - let it run
				thr.resumeExecution();
				return;
			}
			
			
			
			// Updated only when the stop is really handed to the client, so the same-line check
			// compares against the last stop that was shown.
			JVMDebugThreadManager.setLastLocation(se.thread().name(), loc);

					
			boolean isSet = clientSession.isBreakpointSet(sourcePath, lineNumber) ;
			
		
			// If a breakpoint is also set on this line, the session is asked to skip it for this
			// thread and line before the step stop is reported.
			if (isSet) {		
				clientSession.setSkipBreakpoint(sourcePath,se.thread().name(),lineNumber);
			}
			
			clientSession.onStepEvent(se);
			return;
			
		}
		else {
			doLastStep(thr,loc);
			return;
		} 		
	}
	
	/**
	 * True only for a ModuleTag source in doStartTag, doAfterBody or doEndTag; an
	 * AbsentInformationException from sourceName propagates to the caller.
	 */
	private boolean isCustomTagLocation(Location loc) throws Throwable {
		if( loc.sourceName().startsWith("ModuleTag")) {
			String methodName = loc.method().name();
			if( methodName.equals("doStartTag") || methodName.equals("doAfterBody") || methodName.equals("doEndTag")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Records loc as the last Java location, which the unmapped-CFML branch uses to detect a
	 * custom tag return, then steps into the matched entry points or steps out of everything else.
	 */
	private void processNonCfmlLocation(String sourceName, int lineNumber, String methodName, Location loc,JVMDebugThread thr) throws Throwable {		
		thr.setLastJavaLocation(loc);
		if( !needToStepInCFCode( sourceName, lineNumber,methodName) ) {
			thr.step(StepRequest.STEP_OUT,false) ;
			return;
		}
		else {
			thr.step(StepRequest.STEP_INTO,true);
			return;
		}
	}
	
	/**
	 * A step into keeps stepping into; any other kind steps into only at an invokespecial call and
	 * otherwise steps over. On failure the error is logged and the thread resumed, so it is not
	 * left suspended.
	 */
	private void doLastStep( JVMDebugThread thr, Location loc) throws Throwable {
		try {
			int lastStepType = thr.getLastStepRequest();
			if( lastStepType == StepRequest.STEP_INTO ) {
				thr.step(StepRequest.STEP_INTO,false);
			}
			else {
				if( lastStepType !=  StepRequest.STEP_INTO ) {
					if( needToStepIn(loc) ) {
						thr.step(StepRequest.STEP_INTO,false);
					}
					else {
						thr.step(StepRequest.STEP_OVER, false);
					}
				} else {
					thr.step(StepRequest.STEP_OVER, false);
				}
			}
		}
		catch(Throwable all_th) {
			CFDebuggerLogger.log(all_th);
			thr.getThreadReference().resume();
		}
	}
	
	
	/**
	 * Any exception from getOpCode gives false, which leads to a step over.
	 */
	private boolean needToStepIn( Location loc ) {
		boolean default_return_value = false;
		try {
			int opCode = this.getOpCode(loc);
			// 183 is the invokespecial opcode
			if( opCode != 183 ) {
				return default_return_value;
			}
			else {
				return true;
			}
		}
		catch(Throwable th) {
			return default_return_value;
		}
	}
	
	/**
	 * Two nulls count as the same location and a single null does not. Otherwise only source path
	 * and line number are compared, not method or code index.
	 */
	private boolean areSameLocs(Location loc1, Location loc2) throws Throwable {
		boolean return_default = false;
		if( loc1 == null && loc2 == null ) {
		return true;
	}
		if( (loc1 == null && loc2 != null) || (loc1 !=null && loc2 == null) )
			return return_default;
	
		if( !loc1.sourcePath().equals(loc2.sourcePath()))
			return return_default;
		
		if( loc1.lineNumber() != loc2.lineNumber() )
			return return_default;
		
		return true;
	}
	
	/**
	 * Matches by source name prefix plus method: "UDFMethod" with runFilterChain returns true and
	 * with any unlisted method false, while every IncludeTag method returns true.
	 */
	private boolean needToStepInCFCode( String sourceName, int lineNum, String methodName) throws Throwable {
		if( sourceName.startsWith("CfJspPage") ) {
			if( methodName.equals("_emptyTag")) 
				return true;
			if( methodName.equals("_emptyTcfTag")) 
				return true;
			if( methodName.equals("_invokeUDF")) 
				return true;
			if( methodName.equals("invoke")) 
				return true;
			if( methodName.equals("_invoke")) 
				return true;			
		}
		else if( sourceName.startsWith("UDFMethod")) {
			if( methodName.equals("invoke")) 
				return true;
			if( methodName.equals("runFilterChain")) 
				return true;
		}
		else if( sourceName.startsWith("FunctionAccessFilter")) {
			if( methodName.equals("invoke")) 
				return true;
		}
		else if( sourceName.startsWith("IncludeTag") ) {
			return true;
		}
		else if( sourceName.startsWith("InvokeTag") ) {
			if( methodName.equals("doEndTag")) 				
				return true;
		}
		else if( sourceName.startsWith("TemplateProxy") ) {
			if( methodName.equals("invoke")) 
				return true;
		}
		else if( sourceName.startsWith("ModuleTag") ) {
			if( methodName.equals("doStartTag")) 				
				return true;
			if( methodName.equals("doAfterBody")) 				
				return true;
		}
		else if( sourceName.startsWith("CFVariablesScopeFilter") ) {
			if( methodName.equals("invoke")) 
				return true;
		}
		else if( sourceName.startsWith("SilentFilter")) {
			if( methodName.equals("invoke")) 
				return true;
		}
		
		return false;
	}
}
