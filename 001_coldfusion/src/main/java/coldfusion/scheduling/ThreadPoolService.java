/*
 * Holds the minimum, maximum and active handler-thread counts, defaulting to 1, 20 and 10, for a
 * subclass to pass to its ThreadPool.
 */
package coldfusion.scheduling;

import coldfusion.server.ServiceBase;

public abstract class ThreadPoolService extends ServiceBase
{
    /**
     * The setters store values unchecked; ThreadPool clamps them, and Scheduler reads them only in
     * start().
     */
    protected int minHandlerThreads = 1;
    protected int maxHandlerThreads = 20;
    protected int activeHandlerThreads = 10;

    public ThreadPoolService()
    {
    }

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
