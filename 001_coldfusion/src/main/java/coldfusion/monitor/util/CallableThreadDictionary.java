/*
 * Registry of live monitor records for callable UDF threads. It has the same set-and-map layout as
 * CFthreadDictionary, but map entries are keyed by getThreadName rather than the Java thread name.
 * The single instance is created on the first getInstance call.
 */
package coldfusion.monitor.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CallableThreadDictionary extends PMTThreadDictionary {
	private static PMTThreadDictionary instance;
	private Set currentThreads;
	private Map dictionary;

	private CallableThreadDictionary() {
		currentThreads = new HashSet();
		dictionary = new HashMap();
	}

	public static PMTThreadDictionary getInstance() {
		if (instance == null) {
			// Creation happens under the class lock, so concurrent first calls build only one
			// dictionary.
			synchronized (CallableThreadDictionary.class) {
				if (instance == null) {
					instance = new CallableThreadDictionary();
				}
			}
		}

		return instance;
	}

	public synchronized void addThreadMonitor(ThreadMonitorData tmd) {
		currentThreads.add(tmd);
		// The key is getThreadName, so add and remove must agree on that name for the map entry to
		// be removed.
		dictionary.put(tmd.getThreadName(), tmd);
	}

	public synchronized void removeThreadMonitor(ThreadMonitorData tmd) {
		currentThreads.remove(tmd);
		dictionary.remove(tmd.getThreadName());
	}

	public synchronized CallableThreadMonitorData[] getAllActiveThreads() {
		return (CallableThreadMonitorData[]) currentThreads
				.toArray(new CallableThreadMonitorData[currentThreads.size()]);
	}

	public synchronized int getActiveThreadCount() {
		return currentThreads.size();
	}

	public synchronized ThreadMonitorData getThreadMonitorData(
			String JavaThreadName) {
		// Despite the parameter name, the value is matched against getThreadName keys.
		return (CallableThreadMonitorData) dictionary.get(JavaThreadName);
	}
}
