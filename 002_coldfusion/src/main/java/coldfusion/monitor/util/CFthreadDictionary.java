/*
 * Keeps one process-wide registry of ThreadMonitorData: a set of the active entries and a map from
 * Java thread name to entry. Every method synchronizes on the single instance, so adds and removes
 * change both structures together.
 */
package coldfusion.monitor.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CFthreadDictionary
{
	private static CFthreadDictionary instance = new CFthreadDictionary();
    private Set currentThreads = new HashSet();
    private Map dictionary = new HashMap();

	private CFthreadDictionary()
	{
	}
	
	public static CFthreadDictionary getInstance()
	{
		return instance;
	}
    
    public synchronized void addThreadMonitor(ThreadMonitorData tmd)
    {
        currentThreads.add(tmd) ;
        
        // If two entries share a thread name, the map keeps only the later one, and removing
        // either one drops the name from the map.
        dictionary.put(tmd.getJavaThreadName(), tmd);
    }
    
    public synchronized void removeThreadMonitor(ThreadMonitorData tmd)
    {
        currentThreads.remove(tmd) ;
        
        dictionary.remove(tmd.getJavaThreadName());
    }
    
    public synchronized ThreadMonitorData[] getAllActiveThreads()
    {
        // Returns a new array filled from the set, so callers can iterate it without holding the
        // lock.
        return (ThreadMonitorData[])currentThreads.toArray(new ThreadMonitorData[currentThreads.size()]) ;
    }
    
    public synchronized int getActiveThreadCount()
    {
        return currentThreads.size();
    }
    
    public synchronized ThreadMonitorData getThreadMonitorData(String javaThreadName)
    {
        return (ThreadMonitorData)dictionary.get(javaThreadName);       
    }
    
}
