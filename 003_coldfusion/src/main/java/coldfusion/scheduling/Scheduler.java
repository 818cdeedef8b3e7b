/*
 * Keeps delayed Runnables in a binary heap and hands them to the worker threads of its own
 * ThreadPool. schedule and scheduleFromNow insert under lock and wake a waiter, and each worker
 * blocks in createRunnable until the heap's top is due, then runs it once. start must run before
 * any scheduling, since it creates the heap and the pool. restart discards pending tasks because
 * start builds a new heap.
 */
package coldfusion.scheduling;

import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.collections.BinaryHeap;

public class Scheduler
  extends ThreadPoolService
  implements RunnableFactory, Runnable, SchedulerService
{
  /**
   * Ordered by PriorityComparator; every heap operation happens while holding lock.
   */
  private BinaryHeap _tasks;
  /**
   * Monitor for _tasks: workers wait on it in createRunnable, and schedule notifies it.
   */
  private Object lock = new Object();
  
  private boolean testmode = false;
  
  private ThreadPool threadPool;
  
  /**
   * Runnables for the shutdown hook, run in insertion order; each start makes a new empty list.
   */
  private ArrayList shutDownObjects;
  
  private Thread shutdownHook;
  
  public void stop()
    throws ServiceException
  {
    destroy();
  }
  
  public void restart()
    throws ServiceException
  {
    stop();
    start();
  }
  
  /**
   * Removes every queued entry whose Runnable equals task; a task already handed to a worker still
   * runs.
   */
  public void cancel(Runnable task)
  {
    _cancel(task);
  }
  
  public void start()
    throws ServiceException
  {
    try
    {
      initTaskQueue();
      
      // The scheduler itself runs as a JVM shutdown hook, running each object passed to
      // scheduleForShutDown in insertion order; the hook is registered only on the first start().
      if (shutdownHook == null) {
        shutdownHook = new Thread(this);
        Runtime.getRuntime().addShutdownHook(shutdownHook);
      }
      
      threadPool = new ThreadPool("scheduler", this);
      // Maximum is set first because setActiveThreads and setMinThreads clamp to it; with the
      // defaults 20, 10 and 1 this caps running tasks at 10 and starts one handler.
      threadPool.setMaxThreads(getMaxHandlerThreads());
      threadPool.setActiveThreads(getActiveHandlerThreads());
      threadPool.setMinThreads(getMinHandlerThreads());
    }
    catch (Exception e)
    {
      throw new ServiceException(e.getMessage());
    }
  }
  
  private void initTaskQueue()
  {
    this.shutDownObjects = new ArrayList();
    this._tasks = new BinaryHeap(true, new PriorityComparator());
  }
  
  public void destroy()
    throws ServiceException
  {
    try
    {
      // Interrupts the pool's workers, so one blocked in createRunnable leaves lock.wait with
      // InterruptedException; the shutdown hook stays registered.
      threadPool.shutdown();
    }
    catch (Exception e)
    {
      throw new ServiceException(e.getMessage());
    }
  }
  
  private void insert(Runnable r, long when)
  {
    this._tasks.insert(new task(r, when));
  }
  
  /**
   * Called by pool workers. Loops until the heap's top is due, waiting on lock without a timeout
   * while the heap is empty and otherwise until the top's time.
   */
  public Runnable createRunnable()
    throws InterruptedException
  {
    synchronized (this.lock)
    {
      Runnable r = null;
      while (r == null)
      {
        long now = System.currentTimeMillis();
        while (this._tasks.isEmpty()) {
          this.lock.wait();
          now = System.currentTimeMillis();
        }
        task t = (task)this._tasks.peek();
        // E.g. top due at 10500 with now 10000 gives 500, so the worker waits up to 500 ms and
        // checks again; 0 or less pops it.
        long timeout = t.getWhen() - now;
        if (timeout <= 0L)
        {
          task t1 = (task)this._tasks.pop();
          r = t1.getRunnable();
        }
        else
        {
          // schedule's notify ends this wait early, so a task inserted with an earlier time is
          // found on the next pass.
          this.lock.wait(timeout);
        }
      }
      return r;
    }
  }
  
  /**
   * Returning null ends the worker's inner loop after each task, sending it back to
   * createRunnable.
   */
  public Runnable swapRunnable(Runnable r)
    throws InterruptedException
  {
    return null;
  }
  
  /**
   * Only CronTabEntry tasks are logged; any other Runnable is dropped without trace, and the
   * reason code is ignored.
   */
  public void destroyRunnable(Runnable r)
  {
    if ((r instanceof CronTabEntry))
    {
      CronTabEntry entry = (CronTabEntry)r;
      entry.log("Interrupt task " + entry.getTask() + " " + "scheduled at " + entry.getStartDate() + " " + entry.getStartTime() + " " + entry.getEndDate() + " " + entry.getEndTime());
    }
  }
  
  public void destroyRunnable(Runnable r, int reason)
  {
    destroyRunnable(r);
  }
  
  /**
   * when is absolute epoch milliseconds; notify wakes one waiting worker to re-read the heap top.
   */
  public void schedule(Runnable r, long when)
  {
    synchronized (this.lock)
    {
      insert(r, when);
      this.lock.notify();
    }
  }
  
  /**
   * when is an offset here: scheduleFromNow(r, 5000) becomes due five seconds after the call.
   */
  public void scheduleFromNow(Runnable r, long when)
  {
    schedule(r, System.currentTimeMillis() + when);
  }
  
  /**
   * Needs start to have run, since shutDownObjects is null until initTaskQueue.
   */
  public void scheduleForShutDown(Runnable object)
  {
    this.shutDownObjects.add(object);
  }
  
  public int _cancel(Runnable r)
  {
    int n = 0;
    synchronized (this.lock)
    {
      for (Iterator it = this._tasks.iterator(); it.hasNext();)
      {
        task t = (task)it.next();
        if (t.getRunnable().equals(r)) {
          it.remove();
        }
      }
    }
    return n;
  }
  
  /**
   * Diagnostic: prints to System.out each queued task whose time has already passed.
   */
  protected void dump()
  {
    long now = System.currentTimeMillis();
    synchronized (this.lock)
    {
      for (Iterator it = this._tasks.iterator(); it.hasNext();)
      {
        task t = (task)it.next();
        if (t.getWhen() - now < 0L) {
          System.out.println("Hold on! This one needs to run: " + t.getWhen() + " (due " + (t.getWhen() - now) + "ms from now) " + t.getRunnable().getClass().getName());
        }
      }
    }
  }
  
  /**
   * Body of the shutdown hook thread; runs each registered object on that thread, one after
   * another.
   */
  public void run()
  {
    Iterator iter = this.shutDownObjects.iterator();
    while (iter.hasNext())
    {
      Runnable run = (Runnable)iter.next();
      run.run();
    }
  }
}
