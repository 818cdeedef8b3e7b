/*
 * Debugger event for a breakpoint stop; adds only constructors.
 */
package coldfusion.debugger.events;

public class CFBreakpointEvent extends CFDebugEvent
{
	
	//Constructors
	public CFBreakpointEvent() {}
	public CFBreakpointEvent(String thread,String source, int line,String method)
	{
		super(thread,source,line,method);
	}
	
	
}
