/*
 * Pairs a Runnable with the absolute time in milliseconds at which Scheduler may hand it to a
 * worker.
 */
package coldfusion.scheduling;

class task
{
  private Runnable _runnable;
  private long _when;
  
  public task(Runnable runnable, long when)
  {
    this._runnable = runnable;
    this._when = when;
  }
  
  public long getWhen()
  {
    return this._when;
  }
  
  public Runnable getRunnable()
  {
    return this._runnable;
  }
}
