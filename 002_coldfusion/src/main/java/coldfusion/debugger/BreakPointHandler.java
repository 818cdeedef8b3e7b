package coldfusion.debugger;

import com.sun.jdi.Location;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.LocatableEvent;

import java.util.Map;

/**
 * Handles a JDI breakpoint hit: request-end markers reset thread state, hits with no owning client
 * session resume at once, and the rest are reported to the owning session.
 */
public class BreakPointHandler extends DebugEventHandler
{
	BreakpointEvent bpEvent = null ;
	
	public BreakPointHandler (BreakpointEvent event, CFJVMDebugManager debugManager)
	{
		super (debugManager) ;
		bpEvent = event ;
	}
	
	public void handleEvent(Event evt, Map eventContext) throws Throwable
	{
		BreakpointEvent realBPEvent = ( BreakpointEvent ) evt ;
		// Later steps read the location and thread from this mapped event, not from the raw
		// breakpoint event.
		LocatableEvent bpe = getLocatableEventForLocation ( realBPEvent.location(), realBPEvent ) ;
		
		
		Location loc = bpe.location() ;
		String sourcePath = loc.sourcePath() ;
		int lineNum = loc.lineNumber() ;
		
	// Associate debugger thread to specific CF thread 
		JVMDebugThread debugThread = JVMDebugThreadManager.setThread( bpe.thread() ) ;
		
	// BP hit in the internal request-end handler
		if (loc.method().declaringType().name().equals(BreakPointManager.DUMMY_DEBUG_HANDLER))
		{
		// Reset Thread state
			debugThread.onCFRequestEnd() ;
			return ; // resume immidiately.
		}
		
		// A null result means no client session owns this location, so the thread must be resumed
		// here or it stays suspended.
		ClientDebugSession clientSession = findClientSession(bpe.thread(), bpe, true) ;
		
		if (clientSession == null)
		{
			JVMDebugThread th = JVMDebugThreadManager.getThread(bpe.thread().name()) ;
			
			if (th != null)
				th.resumeExecution() ;
			else			
				bpe.thread().resume() ; //--this should not happen.
			
			return ; 
		}
		
	// Skip breakpoint
		if ( clientSession.isSkipBreakpoint(sourcePath, bpe.thread().name(), lineNum, true) )
			return ;
			
	// Store last stop location 
		JVMDebugThreadManager.setLastLocation( bpe.thread().name(), bpe.location() ) ;
			
	// send BP Hit Event to Client
		clientSession.onBreakpointHit( bpe ) ;
	}
}
