/*
 * Wraps a JDI LocatableEvent so that handlers can report a substituted location, while thread,
 * request and VM still come from the wrapped event. The eventType tag set at construction tells
 * consumers which kind of event the wrapper stands for. getWrappedEvent gives access to the
 * original, for example to read an exception object.
 */
package coldfusion.debugger;

import com.sun.jdi.Location;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.event.LocatableEvent;
import com.sun.jdi.request.EventRequest;

// Represents a wrapper for the events that we handle internally

public class LocatableEventWrapper implements LocatableEvent {
    // Constants that defines the type of event
    public static final int STEP_EVENT = 1;
    public static final int BREAKPOINT_EVENT = 2;	
    public static final int EXCEPTION_EVENT = 3;

    LocatableEvent evt = null;
    Location loc = null;

    // Type of event, Step/Breakpoint/Exception
    short eventType = 0;

    /**
     * eventType should be one of the three constants; any other value makes all three is* checks
     * false. loc need not equal evt.location().
     */
    public LocatableEventWrapper(LocatableEvent evt, Location loc, short eventType) {
        this.evt = evt;
        this.loc = loc;
        this.eventType = eventType;
    }

   public ThreadReference thread() {
        return evt.thread();
    }

    public EventRequest request() {
        return evt.request();
    }

    public VirtualMachine virtualMachine() {
        return evt.virtualMachine();
    }

    public Location location() {
        return loc;
    }

    /**
     * Each predicate compares only the stored tag and never inspects the wrapped event's real
     * type.
     */
    public boolean isBreakpointEvent() {
        if ( eventType == BREAKPOINT_EVENT ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStepEvent() {
        if ( eventType == STEP_EVENT ) {
            return true;
        } else {
            return false;
        }
    }
	
	public boolean isExceptionEvent() {
        if ( eventType == EXCEPTION_EVENT ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Callers cast the result according to the tag, for example to ExceptionEvent when
     * isExceptionEvent() is true.
     */
    public LocatableEvent getWrappedEvent() {
        return evt;
    }
}
