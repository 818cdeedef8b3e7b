/*
 * Runs Runnables supplied by a RunnableFactory on WorkerThreads that belong to this thread group.
 * Each worker loops through createRunnable, run and swapRunnable. The counters listening,
 * justSpawned, busy and total are guarded by this object's monitor. They decide when to start
 * another handler, when an idle one should end, and how many tasks may run at once. setMaxThreads
 * should come before setActiveThreads and setMinThreads, which clamp to it.
 */
package coldfusion.scheduling;

public class ThreadPool
  extends ThreadGroup
  implements ThreadPoolInterface, RunnableFactory
{
  protected RunnableFactory factory;
  protected int minHandlers;
  protected int activeHandlers;
  protected int maxHandlers;
  protected int listeningMetric;
  /**
   * Handlers currently blocked in factory.createRunnable.
   */
  protected int listening;
  /**
   * Handlers started but not yet inside createRunnable, counted as future listeners so
   * replacements are not spawned twice.
   */
  protected int justSpawned;
  protected int busyMetric;
  /**
   * Tasks currently inside run; capped at activeHandlers.
   */
  protected int busy;
  protected int waitingMetric;
  protected int delayMetric;
  protected int idleMetric;
  protected int totalMetric;
  /**
   * Live handler threads: raised by spawnHandler, lowered by cleanupHandler.
   */
  protected int total;
  protected int gotDelayed;
  protected int gotDropped;
  private long handlerId = 0L;
  
  public ThreadPool(String groupName, RunnableFactory factory)
  {
    super(groupName);
    this.factory = factory;
    this.listening = (this.justSpawned = this.busy = 0);
    // minHandlers is still 0 here, so no handler starts; setMinThreads starts them.
    for (int i = 0; i < this.minHandlers; i++) {
      spawnHandler();
    }
  }
  
  protected void spawnHandler()
  {
    // Names follow the group, e.g. scheduler-0, scheduler-1.
    String threadName = new StringBuffer().append(getName()).append('-').append(this.handlerId).toString();
    
    // Created in this group so WorkerThread.run can cast its thread group to the pool.
    Thread t = new WorkerThread(this, threadName);
    synchronized (this)
    {
      this.handlerId += 1L;
      
      this.total += 1;
      this.justSpawned += 1;
    }
    t.start();
  }
  
  public void cleanupHandler(WorkerThread th)
  {
    synchronized (this)
    {
      this.total -= 1;
    }
  }
  
  public Runnable createRunnable()
    throws InterruptedException
  {
    // Only WorkerThreads may call this; any other thread fails the cast.
    WorkerThread wt = (WorkerThread)Thread.currentThread();
    Runnable r = null;
    synchronized (this)
    {
      if (wt.isNew)
      {
        this.justSpawned -= 1;
        wt.isNew = false;
      }
      this.listening += 1;
    }
    try
    {
      r = this.factory.createRunnable();
      // A task fetched after this worker was interrupted is handed back with reason 3, and the
      // worker ends.
      if ((r != null) && (wt.isInterrupted()))
      {
        this.factory.destroyRunnable(r, 3);
        r = null;
        throw new InterruptedException();
      }
    }
    finally
    {
      int willListen = 0;
      boolean destroy = false;
      synchronized (this)
      {
        this.listening -= 1;
        // Handlers left listening once this one leaves, plus ones about to listen.
        willListen = this.listening + this.justSpawned;
        if (r != null)
        {
          // E.g. with min 1, the only listening handler takes a task: willListen 0 < 1 and total 1
          // < max, so a replacement is spawned to keep waiting.
          if ((willListen < this.minHandlers) && (this.total < this.maxHandlers)) {
            spawnHandler();
          }
        }
        else if (willListen >= this.minHandlers) {
          // No task came back and others already cover minHandlers, so this surplus handler is
          // told to end; this exception replaces any already in flight.
          throw new InterruptedException();
        }
      }
    }
    return r;
  }
  
  public Runnable swapRunnable(Runnable r)
    throws InterruptedException
  {
    WorkerThread currentThread = (WorkerThread)Thread.currentThread();
    // Checks shutdown before and after the factory swap so no task starts on a worker being shut
    // down; either way the task goes back with reason 2.
    if (currentThread.isShutdown())
    {
      this.factory.destroyRunnable(r, 2);
      throw new InterruptedException();
    }
    r = this.factory.swapRunnable(r);
    if ((r != null) && (currentThread.isShutdown()))
    {
      this.factory.destroyRunnable(r, 2);
      throw new InterruptedException();
    }
    return r;
  }
  
  public void destroyRunnable(Runnable r, int reason)
  {
    this.factory.destroyRunnable(r, reason);
  }
  
  public void run(Runnable r)
  {
    boolean delayed = false;
    
    // Taken before waiting, so the start time marked on the worker includes any delay at the cap.
    long before = System.currentTimeMillis();
    WorkerThread wt = (WorkerThread)Thread.currentThread();
    synchronized (this)
    {
      // At most activeHandlers tasks run at once; the rest wait on this monitor for a finishing
      // task's notifyAll.
      while ((this.busy >= this.activeHandlers)) {
        try
        {
          delayed = true;
          wait();
        }
        catch (InterruptedException ie)
        {
          // A worker interrupted at the cap does not run its task; swapRunnable then gives it back.
          wt.interrupt();
          return;
        }
      }
      this.busy += 1;
    }
    try
    {
      wt.markStart(before);
      r.run();
    }
    finally
    {
      synchronized (this)
      {
        this.busy -= 1;
        if (this.busy < 0) {
          this.busy = 0;
        }
        notifyAll();
      }
    }
  }
  
  public void setMinThreads(int i)
  {
    // Clamped to 1..maxHandlers, then raised one step at a time, spawning while fewer listen; e.g.
    // 0 to 1 starts one handler. A lower value leaves minHandlers unchanged.
    if (i < 1) {
      i = 1;
    }
    if (i > this.maxHandlers) {
      i = this.maxHandlers;
    }
    while (this.minHandlers < i)
    {
      this.minHandlers += 1;
      if ((this.listening < this.minHandlers) && (this.total <= this.maxHandlers)) {
        spawnHandler();
      }
    }
  }
  
  public void setActiveThreads(int i)
  {
    // Clamped to 1..maxHandlers.
    if (i < 1) {
      i = 1;
    }
    if (i > this.maxHandlers) {
      i = this.maxHandlers;
    }
    this.activeHandlers = i;
  }
  
  /**
   * Lowers minHandlers and activeHandlers to fit the new maximum but stops no running thread.
   */
  public void setMaxThreads(int i)
  {
    if (i < 1) {
      i = 1;
    }
    if (this.minHandlers > i) {
      this.minHandlers = i;
    }
    if (this.activeHandlers > i) {
      this.activeHandlers = i;
    }
    this.maxHandlers = i;
  }
  
  /**
   * Interrupts each thread enumerated in this group, not in subgroups; WorkerThread.interrupt also
   * sets its shutdown flag, so each worker ends its loop.
   */
  public synchronized void shutdown()
  {
    Thread[] list = new Thread[activeCount()];
    int nHandlers = enumerate(list, false);
    while (nHandlers-- > 0) {
      list[nHandlers].interrupt();
    }
  }
}
