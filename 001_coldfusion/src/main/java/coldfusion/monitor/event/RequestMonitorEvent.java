/*
 * Marker interface with no methods; RequestEvent and its subclasses implement it.
 */
package coldfusion.monitor.event;

public interface RequestMonitorEvent {

}
