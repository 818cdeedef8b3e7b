/*
 * Is an abstract registry of thread monitor records, with operations to add, remove, list active
 * records, count them and look one up by thread name. getInstance passes the choice of concrete
 * registry to PMTThreadDictionaryFactory, based on the thread type.
 */
package coldfusion.monitor.util;

public abstract class PMTThreadDictionary {

    public static PMTThreadDictionary getInstance(ThreadType threadType) {
        return PMTThreadDictionaryFactory.getInstance(threadType);
    }

    public abstract void addThreadMonitor(ThreadMonitorData monitorData);

    public abstract void removeThreadMonitor(ThreadMonitorData monitorData);

    public abstract ThreadMonitorData[] getAllActiveThreads();

    public abstract int getActiveThreadCount();

    public abstract ThreadMonitorData getThreadMonitorData(String threadName);
}
