/*
 * Base service holding handler thread counts, defaulting to minimum 1, maximum 20 and 10 running
 * at once. Setters only store values. Scheduler.start copies them into a new ThreadPool, which
 * clamps them, so changes take effect at the next start.
 */
package coldfusion.scheduling;

import coldfusion.server.ServiceBase;

public abstract class ThreadPoolService
  extends ServiceBase
{
  private int minHandlerThreads = 1;
  private int maxHandlerThreads = 20;
  private int activeHandlerThreads = 10;
  
  public ThreadPoolService() {}
  
  public int getMinHandlerThreads()
  {
    return this.minHandlerThreads;
  }
  
  public void setMinHandlerThreads(int minThreads)
  {
    this.minHandlerThreads = minThreads;
  }
  
  public int getMaxHandlerThreads()
  {
    return this.maxHandlerThreads;
  }
  
  public void setMaxHandlerThreads(int maxThreads)
  {
    this.maxHandlerThreads = maxThreads;
  }
  
  public int getActiveHandlerThreads()
  {
    return this.activeHandlerThreads;
  }
  
  public void setActiveHandlerThreads(int activeThreads)
  {
    this.activeHandlerThreads = activeThreads;
  }
}
