/*
 * Implemented by objects that expose their own MemoryTracker for size queries.
 */
package coldfusion.monitor.memory;

public interface MemoryTrackableRoot {
	
	public MemoryTracker getMemoryTracker ();

}
