/*
 * Process-wide registry of live cfthread monitor records. It keeps a set for listing and counting,
 * plus a map keyed by Java thread name for lookup. Every method synchronizes on the single
 * instance.
 */
package coldfusion.monitor.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CFthreadDictionary extends PMTThreadDictionary {

	private static CFthreadDictionary instance = new CFthreadDictionary();

	private Set currentThreads = null;

	private Map dictionary = null;

	private CFthreadDictionary() {
		currentThreads = new HashSet();
		dictionary = new HashMap();
	}

	public static CFthreadDictionary getInstance() {
		return instance;
	}

	public synchronized void addThreadMonitor(ThreadMonitorData tmd) {
		currentThreads.add(tmd);
		// Two records with the same thread name both stay in the set, but the later one replaces
		// the earlier in the map. Removing either record then drops the shared map key.
		dictionary.put(tmd.getJavaThreadName(), tmd);
	}

	public synchronized void removeThreadMonitor(ThreadMonitorData tmd) {
		currentThreads.remove(tmd);
		dictionary.remove(tmd.getJavaThreadName());
	}

	public synchronized CFThreadMonitorData[] getAllActiveThreads() {
		// Returns a new array, so callers can iterate without holding the lock.
		return (CFThreadMonitorData[]) currentThreads
				.toArray(new CFThreadMonitorData[currentThreads.size()]);
	}

	public synchronized int getActiveThreadCount() {
		return currentThreads.size();
	}

	public synchronized CFThreadMonitorData getThreadMonitorData(
			String JavaThreadName) {
		return (CFThreadMonitorData) dictionary.get(JavaThreadName);
	}

}
