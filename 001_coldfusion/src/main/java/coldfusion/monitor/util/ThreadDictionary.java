package coldfusion.monitor.util;

import coldfusion.filter.FusionContext;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This class is a dictionary which stores relation between a thread and MonitorData.
 * 
 *
 */
public class ThreadDictionary
{

  private ThreadDictionary()
  {
  }

  /**
   * maps between the threads and the monitor data objects for the requests running these threads
   */
  private Map dictionary = Collections.synchronizedMap(new WeakHashMap());

  private static ThreadDictionary instance = new ThreadDictionary();

  /**
   * Get the only instance.
   */
  public static ThreadDictionary getInstance()
  {
    return instance;
  }

  /**
   * Associate the FusionContext data to the current thread
   */
  public void set(FusionContext obj)
  {
    Thread currentThread = Thread.currentThread();

    // Only updates an existing entry; a context for a thread with no monitor data yet is dropped.
    if (obj != null)
    {
      Object cobj = dictionary.get(currentThread);
      if (cobj != null)
      {
        ((FusionContextExtraInfo) cobj).setContext(obj);
      }
    }
  }

  /**
   * Associate the given monitor data to the current thread
   */
  public void set(RequestMonitorData obj)
  {
    // A null monitor data removes the thread's entry; the entry is created only on the first
    // non-null value.
    Thread currentThread = Thread.currentThread();

    if (obj != null)
    {

      Object cobj = dictionary.get(currentThread);
      if (cobj != null)
      {
        ((FusionContextExtraInfo) cobj).setMonitorData(obj);
      }
      else
      {
        dictionary.put(currentThread, new FusionContextExtraInfo(obj, currentThread));
      }
    }
    else
    {
      dictionary.remove(currentThread);
    }
  }

  /**
   * Get the info associated to the thread with the given name
   */
  public FusionContextExtraInfo get(String threadName)
  {
    // Match ignores surrounding spaces and case and returns the first hit, or null if none; a null
    // name throws.
    threadName = threadName.trim();
    FusionContextExtraInfo info = null;
    FusionContextExtraInfo[] values = getCurrentValues();
    for (int i = 0; i < values.length; i++)
    {
      if (values[i].getThreadName().equalsIgnoreCase(threadName))
      {
        info = values[i];
        break;
      }
    }

    return info;
  }

  public FusionContextExtraInfo[] getCurrentValues()
  {
    // Copies into a snapshot array so callers can iterate without holding the map's lock.
    FusionContextExtraInfo[] values2 = (FusionContextExtraInfo[]) dictionary.values().
            toArray(new FusionContextExtraInfo[]
            {
            });
    return values2;
  }

  /**
   * Monitor data and request context associated with a thread
   */
  public static class FusionContextExtraInfo
  {

    Thread thread;
    FusionContext context;
    RequestMonitorData monitorData;
    String clientIpAddress;

    FusionContextExtraInfo(RequestMonitorData monitorData, Thread currentThread)
    {
      this.monitorData = monitorData;
      this.thread = currentThread;
    }

    public String getClientIpAddress()
    {
      return clientIpAddress;
    }

    public FusionContext getContext()
    {
      return context;
    }

    public void setContext(FusionContext context)
    {
      this.context = context;
      // A failure reading the remote address is ignored, leaving the previous address in place.
      try
      {
        clientIpAddress = context.getRequest().getRemoteAddr();
      }
      catch (Exception e)
      {
      }
    }

    public RequestMonitorData getMonitorData()
    {
      return monitorData;
    }

    public void setMonitorData(RequestMonitorData monitorData)
    {
      this.monitorData = monitorData;
    }

    public String getThreadName()
    {
      return thread.getName();
    }

    public Thread getThread()
    {
      return thread;
    }

  }
}
