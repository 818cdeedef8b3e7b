package coldfusion.server;

/**
 * Runs tasks at a given time and runs the tasks registered for shut down when the server stops.
 */
public abstract interface SchedulerService
  extends Service
{
  public abstract void schedule(Runnable r, long when);

  public abstract void cancel(Runnable task);

  public abstract void scheduleForShutDown(Runnable object);
}
