package coldfusion.monitor.memory;

import coldfusion.filter.FusionContext;
import coldfusion.monitor.event.RequestEvent;
import coldfusion.monitor.util.LongThresholdMonitorList;
import coldfusion.monitor.util.MonitorList;
import coldfusion.runtime.Scope;
import coldfusion.runtime.SessionScope;
import coldfusion.runtime.SessionTracker;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps a bounded list of session ids ranked by the current estimated memory of their sessions.
 */
public class SessionMemoryMonitor {
	
	private TopMemoryUsedSessions topMemoryUsedSessions = new TopMemoryUsedSessions();
	
	public SessionMemoryMonitor() {
	}
	
	/**
	 * Record the session memory statistics
	 * 
	 * @param e
	 *            the RequestEvent 
	 */
	public void record(RequestEvent e) {

		if (!MemoryMonitor.isEnabled()) {
			return;
		}

		// Only a real SessionScope is tracked; a missing or other scope means the request did not
		// use sessions.
		Scope scope = (Scope) FusionContext.getCurrent().hiddenScope.get("SESSION");

		if (scope == null || !(scope instanceof SessionScope)) {
			// session var not used
			return;
		}
		
		record((SessionScope)scope);

	}

	public void record(SessionScope sessionScope) {
		if (!MemoryMonitor.isEnabled()) {
			return;
		}
		
		// The list holds tracker session ids, not scopes, so every comparison looks the session up
		// again and sees its current size.
		topMemoryUsedSessions.add(sessionScope.getTrackerSessionId());
	}
	
	/**
	 * Reset all statistics, set the records to be empty
	 * 
	 */
	public void reset() {

		topMemoryUsedSessions.clear();
	}
	
	/**
	 * Drops the expired session so the list does not keep a stale id.
	 */
	public void onSessionExpired(final String sessionId){
		topMemoryUsedSessions.remove(sessionId);
	}

	/**
	 * Get the list of the sessions using the most memory
	 * 
	 * @return the topMemoryUsedSessions
	 */
	public List getTopMemoryUsedSessions() {

		return topMemoryUsedSessions.getList();
	}

	/**
	 * Get the threshold for tracking sessions in memory
	 * 
	 * @return the trackedSessionMemoryThreshold
	 */
	public long getTrackedMemoryThreshold() {

		return topMemoryUsedSessions.getThreshold();
	}

	/**
	 * Set the threshold for tracking sessions in memory
	 * 
	 * @param trackedSessionMemoryThreshold
	 *            the trackedSessionMemoryThreshold to set
	 */
	public void setTrackedMemoryThreshold(long trackedSessionMemoryThreshold) {

		topMemoryUsedSessions.setThreshold(trackedSessionMemoryThreshold);
	}
	
	/**
	 * Get the maximum number (K) for the topMemoryUsedSessions to be tracked
	 * 
	 * @return the maximum number (K) for the topMemoryUsedSessions to be tracked
	 */

	public int getMonitoredListSize() {

		return topMemoryUsedSessions.getMaxSize();
	}


	/**
	 * Set the maximum number (K) for the topMemoryUsedSessions to be tracked
	 * 
	 * @param maxListSize
	 *            the maxListSize to set
	 */
	public void setMonitoredListSize(int maxListSize) {

		topMemoryUsedSessions.setMaxSize(maxListSize);
	}

	/**
	 * Reload the top memory used sessions, regenerate a full list of stats
	 * 
	 */
	public void reload() {
		topMemoryUsedSessions.reload(false);
	}
	
	private class TopMemoryUsedSessions extends LongThresholdMonitorList{
		
		protected boolean compare(Object toInsert, Object fromList){
			// A listed session that is gone or expired is removed and treated as not larger, so
			// the candidate can take its place.
			SessionScope fromListScope = SessionTracker.getSession((String)fromList);
			if(fromListScope == null || fromListScope.expired()){
				remove(fromList);
				return false;
			}
			
			boolean compareStatus = false;
			SessionScope toInsertScope = SessionTracker.getSession((String)toInsert);
			if(toInsertScope == null || toInsertScope.expired()){
				// A candidate session that has vanished aborts the whole insert instead of being
				// ranked.
				throw new MonitorList.AbortInsertException();
			}
			MemoryTracker toInsertMT = toInsertScope.getMemoryTracker();
			MemoryTracker fromListMT = fromListScope.getMemoryTracker();

			compareStatus = toInsertMT.getEstimatedMemory() < fromListMT.getEstimatedMemory();
			
			return compareStatus;
		}
		
		protected Iterator getSourceData(){

			Enumeration enr = SessionTracker.getSessionKeys();
			// Transform Enumeration into Iterator
			Iterator itr = new Iterator(){

				// Removal is a no-op; the list only reads the session keys.
				public void remove() {}
				
				public boolean hasNext() {
					return enr.hasMoreElements();
				}
				
				public Object next() {
					return enr.nextElement();
				}
			};
			
			return itr;
		}
		
		/**
		 * A missing or expired session reports true, as if under the threshold, so it is never
		 * inserted.
		 */
		protected boolean compareThreshold(Object toInsert){
			boolean compare = true;
			
			SessionScope toInsertScope = SessionTracker.getSession((String)toInsert);
			if(toInsertScope == null || toInsertScope.expired()){
				return compare;
			}
			long estimatedMem = toInsertScope.getMemoryTracker().getEstimatedMemory();
			// Zero estimated memory counts as under the threshold, like the request and thread
			// lists.
			compare = (estimatedMem == 0 || estimatedMem < threshold);
			
			return compare;
		}
	}
}
