/*
 * Marker subtype of CFDebugEvent with no fields of its own.
 */
package coldfusion.debugger.events;

public class CFDisconnectEvent extends CFDebugEvent {

}
