/*
 * Debugger event for a stop reached by stepping; adds only constructors.
 */
package coldfusion.debugger.events;

public class CFStepEvent extends CFDebugEvent
{
	//Constructors
	public CFStepEvent() {}
	public CFStepEvent(String thread,String source, int line,String method)
    {
        super(thread,source,line,method);
    }
}
