/*
 * Calls a WorkerThread makes on its thread group: fetch a task, run it, swap it for another,
 * return an unused task with a reason code, and report its exit.
 */
package coldfusion.scheduling;

public abstract interface ThreadPoolInterface
{
  public abstract Runnable createRunnable()
    throws InterruptedException;
  
  public abstract Runnable swapRunnable(Runnable paramRunnable)
    throws InterruptedException;
  
  public abstract void run(Runnable paramRunnable);
  
  public abstract void cleanupHandler(WorkerThread paramWorkerThread);
  
  public abstract void destroyRunnable(Runnable paramRunnable, int paramInt);
}
