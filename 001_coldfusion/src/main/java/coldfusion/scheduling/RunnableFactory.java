package coldfusion.scheduling;

/**
 * Source of the work a ThreadPool's worker threads run: createRunnable blocks until there is
 * work (null lets the thread end), swapRunnable hands the next work after one has run (null
 * when there is none to hand over), and destroyRunnable is told of work dropped, with reason 2
 * when a worker is shut down and 3 when it is interrupted.
 */
public interface RunnableFactory
{
    public Runnable createRunnable() throws InterruptedException;

    /**
     * Takes the work that has just run; the work returned is the next handed to that worker.
     */
    public Runnable swapRunnable(Runnable r) throws InterruptedException;

    public void destroyRunnable(Runnable r, int reason);
}
