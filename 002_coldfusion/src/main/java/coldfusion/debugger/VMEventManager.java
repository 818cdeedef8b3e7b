/*
 * Daemon thread that pulls event sets from a JDI EventQueue and dispatches each event by its type.
 * Breakpoint and step events go to new handler objects, class prepares set breakpoints, disconnect
 * and death go to the debug manager, and exceptions go to the exception breakpoint handler or are
 * resumed. Each non-empty event set is handled on a new thread, so the loop goes straight back to
 * waiting and events from different sets can be handled at the same time.
 */
package coldfusion.debugger;

import com.sun.jdi.ClassType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.ClassUnloadEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventQueue;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.event.ExceptionEvent;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.event.StepEvent;
import com.sun.jdi.event.VMDeathEvent;
import com.sun.jdi.event.VMDisconnectEvent;

import java.util.Iterator;

/**
 * This is the class that waits for JVM events and does different stuff on them.
 */
public class VMEventManager extends Thread {
	EventQueue queue = null;
	/**
	 * Read only after queue.remove returns, so stopEventManager takes effect once the next event
	 * set has arrived.
	 */
	boolean stop = false;
	CFJVMDebugManager debugManager = null;
	boolean methodExistFilterSet = false;
	/**
	 * Set once the request-end breakpoint is placed, so a later prepare of the same class does not
	 * set it again.
	 */
	boolean dummyBPSet = false;
	
	private ExceptionBreakpointHandler excpBPHandler;
	
	public VMEventManager(EventQueue queue,CFJVMDebugManager debugManager)
	{
		this.queue=queue;
		this.debugManager = debugManager;
		// A daemon thread does not keep the debugger JVM from exiting.
		setDaemon(true) ;	
		excpBPHandler = new ExceptionBreakpointHandler(debugManager);
	}
	
	public void stopEventManager()
	{
		stop=true;
	}

	/**
	 * Starts listening to JVM event queue and processes events
	 */
	public void run()
	{
		EventSet eventSet=null;
		do{
			try{
				// Blocks until the target VM posts an event set.
				eventSet = queue.remove();
				processEvents(eventSet);
			}
			catch(VMDisconnectedException vmde){
				return;
			}
			catch (Throwable e)
			{
				CFDebuggerLogger.log(e) ;
			}
		}while(!(eventSet instanceof VMDisconnectEvent) && !stop);
	}
	
	/**
	 * processes events considering that there could be more events than one.	
	 */	
	public void processEvents(EventSet eventSet)
	{
		if (eventSet.size()>0){
			// Events within one set are handled in order on this thread, while separate sets run
			// in parallel.
			Thread eventProcessThread = new Thread () {
			public void run () {
			
				Iterator it=eventSet.iterator();
				while(it.hasNext())
				{
					Event evt = (Event)it.next();
					try
					{
						consumeEvent(evt);
					} catch (Throwable e)
					{
						// If a handler throws, a suspended event thread is resumed so the target
						// thread is not left stopped.
						if( evt instanceof LocatableEvent ) {
							ThreadReference th = ((LocatableEvent)evt).thread();
							if( th.isAtBreakpoint() || th.isSuspended() )
								th.resume();
						}
						CFDebuggerLogger.log(e);
					}
				}
			}
			};
			eventProcessThread.start();	
		}		
	}
	
	public void consumeEvent(Event evt) throws Throwable
	{

		//Handle breakpoint.
		if (evt instanceof BreakpointEvent) {
			BreakpointEvent bpe = (BreakpointEvent)evt;
			BreakPointHandler  bph = new BreakPointHandler(bpe,debugManager);
			bph.handleEvent(evt,null) ;
		}
		//Step execution
		else if(evt instanceof StepEvent){
			
			StepEvent se = (StepEvent)evt;
			StepEventHandler  seh = new StepEventHandler(se,debugManager);
			seh.handleEvent(evt,null) ;
		}
		//Class prepare
		else if(evt instanceof ClassPrepareEvent){
			
			ClassPrepareEvent cpe = (ClassPrepareEvent)evt;
			ReferenceType type = cpe.referenceType();
			if( type instanceof ClassType ) {
			
			
				ClassType aClass = (ClassType)type;
			
				String className = aClass.name();
			
				if( !dummyBPSet && className.equals("coldfusion.debug.DummyDeubgRequestHandler")  ) {
					debugManager.setDummpyRequestEndBP();
					dummyBPSet = true;
					return;
				}
				
				ClassType superClass = aClass.superclass();
				//Set the breakpoints on specific class methods for CFPages and UDFMethods.
				if( superClass !=null ) {
					String superName =  superClass.name();
					// Only a direct subclass of CFPage or UDFMethod matches, and any cached line
					// table for that class name is dropped so a newly prepared class is not read
					// through old entries.
					if( superName.equals("coldfusion.runtime.CFPage") ||  superName.equals("coldfusion.runtime.UDFMethod")) {
						debugManager.setBreakpointsOnClassPrepare(className, aClass);
						ClassMethodLineTableCache.removeClass(className);
					}
				}			
			}
			// Resumes the preparing thread for every prepared type, whether or not it is a class.
			cpe.thread().resume();
		}
		//Class unloaded
		else if(evt instanceof ClassUnloadEvent){
			//Nothing to do.
		}
		
		else if(evt instanceof VMDisconnectEvent || evt instanceof VMDeathEvent ){
			debugManager.onVMDisconnected(evt);
		}
		else if( evt instanceof ExceptionEvent ) {
			
			// When break-on-exception is off, the thread just continues.
			if( !debugManager.isBreakOnException() )
				((ExceptionEvent)evt).thread().resume();
			else {
	            excpBPHandler.handleEvent( evt, null );
			}
		}
	}
	
	
}
