/*
 * Pool thread that repeatedly asks its ThreadPoolInterface thread group for a task, runs it and
 * swaps it until an InterruptedException or its shutdown flag ends the loop, then reports its exit
 * through cleanupHandler. It also carries per-task state for code running on it. That state is a
 * start time used by currentTimeMillis, named attributes (some cleared at each markStart), a
 * request object, and a stack of filter targets with per-target indexes.
 */
package coldfusion.scheduling;

import coldfusion.util.FastHashtable;
import coldfusion.util.IntStack;

import java.util.Enumeration;
import java.util.Stack;

public class WorkerThread
  extends Thread
{
  private boolean methodTimingEnabled = true;
  private long startTime;
  private Object request;
  private boolean shutdown = false;
  private IntStack filterIndexStack = new IntStack();
  private Stack filterTargetStack = new Stack();
  /**
   * True until the pool first sees this thread in createRunnable, where it stops counting it in
   * justSpawned.
   */
  boolean isNew;
  /**
   * Set once some attribute is registered for removal at the next markStart.
   */
  boolean hasRemovableAttributes;
  private FastHashtable attrTable = new FastHashtable();
  private FastHashtable removeTable = new FastHashtable();
  /**
   * Step names matching the messageIndex values in run.
   */
  String[] messages = { "creating", "running", "swapping" };
  
  public WorkerThread(ThreadGroup threadGroup, String threadName)
  {
    super(threadGroup, threadName);
    
    this.isNew = true;
  }
  
  public void run()
  {
    ThreadPoolInterface pool = (ThreadPoolInterface)getThreadGroup();
    try
    {
      Runnable r = null;
      while (true)
      {
        // Current step: 0 fetching, 1 running, 2 swapping.
        int messageIndex = 0;
        try
        {
          r = pool.createRunnable();
          while (r != null)
          {
            messageIndex = 1;
            pool.run(r);
            messageIndex = 2;
            r = pool.swapRunnable(r);
          }
        }
        catch (InterruptedException ie)
        {
          // the pool asks this handler to end
          if (messageIndex == 2) {
            // swapRunnable has already disposed of the task it was given
            r = null;
          }
          break;
        }
        catch (Throwable t)
        {
          // Other failures are printed, and the loop continues unless the thread was interrupted
          // or shut down.
          t.printStackTrace(System.err);
        }
        finally
        {
          // A task still held after a failure is handed back to the pool with reason 3.
          if (r != null) {
            pool.destroyRunnable(r, 3);
          }
        }
        if ((isInterrupted()) || (isShutdown())) {
          break;
        }
      }
    }
    finally
    {
      // Always reports exit, so the pool's total drops and a replacement can be spawned.
      pool.cleanupHandler(this);
    }
  }
  
  public boolean isMethodTimingEnabled()
  {
    return this.methodTimingEnabled;
  }
  
  public void interrupt()
  {
    // The flag stays set after an InterruptedException clears the interrupt status, so the loop
    // check and swapRunnable still see it.
    this.shutdown = true;
    super.interrupt();
  }
  
  public boolean isShutdown()
  {
    return this.shutdown;
  }
  
  public void setMethodTimingEnabled(boolean b)
  {
    this.methodTimingEnabled = b;
  }
  
  public long getStartTime()
  {
    return this.startTime;
  }
  
  public void markStart()
  {
    markStart(System.currentTimeMillis());
  }
  
  public void markStart(long time)
  {
    this.startTime = time;
    removeAttributes();
  }
  
  public Object getAttribute(String name)
  {
    return this.attrTable.get(name);
  }
  
  public void setAttribute(String name, Object value)
  {
    setAttribute(name, value, false);
  }
  
  /**
   * remove registers name to be cleared at the next markStart; a null value deletes the attribute
   * instead.
   */
  public void setAttribute(String name, Object value, boolean remove)
  {
    if (value != null)
    {
      this.attrTable.put(name, value);
      if ((remove) && (this.removeTable.get(name) == null))
      {
        this.removeTable.put(name, name);
        this.hasRemovableAttributes = true;
      }
    }
    else
    {
      removeAttribute(name);
    }
  }
  
  public Enumeration getAttributeNames()
  {
    return this.attrTable.keys();
  }
  
  public void removeAttribute(String name)
  {
    this.attrTable.remove(name);
    this.removeTable.remove(name);
  }
  
  /**
   * On a worker this returns the start time of its current task, fixed for the whole task, and 0
   * before any task; other threads get the wall clock.
   */
  public static final long currentTimeMillis()
  {
    Thread t = Thread.currentThread();
    if ((t instanceof WorkerThread)) {
      return ((WorkerThread)t).getStartTime();
    }
    return System.currentTimeMillis();
  }
  
  /**
   * Clears each name registered for removal from both tables, then resets the flag.
   */
  protected void removeAttributes()
  {
    if (this.hasRemovableAttributes)
    {
      boolean removed = false;
      
      Enumeration enumeration = this.removeTable.keys();
      while (enumeration.hasMoreElements())
      {
        removeAttribute((String)enumeration.nextElement());
        removed = true;
      }
      if (removed) {
        this.removeTable.clear();
      }
      this.hasRemovableAttributes = false;
    }
  }
  
  public Object getServletRequest()
  {
    return this.request;
  }
  
  public void setServletRequest(Object r)
  {
    this.request = r;
  }
  
  /**
   * Each target gets its own index starting at 0.
   */
  public void pushFilterTarget(Object target)
  {
    this.filterIndexStack.push(0);
    this.filterTargetStack.push(target);
  }
  
  public Object popFilterTarget()
  {
    this.filterIndexStack.pop();
    return this.filterTargetStack.pop();
  }
  
  /**
   * Pops index n, pushes n+1 back and returns n, so calls after a push give 0, 1, 2 for that
   * target.
   */
  public int getFilterIndex()
  {
    int n = this.filterIndexStack.pop();
    this.filterIndexStack.push(n + 1);
    return n;
  }
  
  public void clearFilterStack()
  {
    this.filterIndexStack.clear();
    this.filterTargetStack.clear();
  }
}
