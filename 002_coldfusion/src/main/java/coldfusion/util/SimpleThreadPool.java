package coldfusion.util;

import coldfusion.runtime.ApplicationException;

import java.util.LinkedList;

/*
 * A simple fixed thread pool class implementation.
 */
public class SimpleThreadPool
{
    protected Thread[] threads = null;
    LinkedList assignments = new LinkedList();
    protected SimpleThreadWorkDone done = new SimpleThreadWorkDone();
    /**
     * -1 means the queue is unbounded.
     */
    int queuesizelimit = -1;

    /**
     * Creates a thread pool with the specified number of threads
     */
    public SimpleThreadPool(int size)
    {
        // Workers start at once; this constructor leaves the queue unbounded.
        threads = new SimpleWorkerThread[size];

        for (int i = 0; i < threads.length; i++) 
        {
            threads[i] = new SimpleWorkerThread(this);
            threads[i].start();
        }
    }

    // this version allows creation with a queue size limit (-1 for no limit)
    public SimpleThreadPool(int size, int queuesize)
    {
        threads = new SimpleWorkerThread[size];

        for (int i = 0; i < threads.length; i++) 
        {
            threads[i] = new SimpleWorkerThread(this);
            threads[i].start();
        }
        
        queuesizelimit = queuesize;
    }

    /**
     * Queues a task for the worker threads.
     */
    public synchronized void assign(Runnable r)
        throws QueueSizeExceeded
    {
        // The limit counts tasks still waiting in the queue, not ones already taken by workers.
        if (queuesizelimit != -1 && queuesizelimit <= assignments.size())
        {
            throw new QueueSizeExceeded( queuesizelimit );
        }
        
        // A rejected task never reaches this point, so it is never counted in done.
        done.workerBegin();
        assignments.addLast(r);
        // Wakes one waiting worker per queued task.
        notify();
    }

    /**
     * Fetches the next assignment available.
     */
    public synchronized Runnable getAssignment()
    {
        // The wait loop re-checks the queue after every wake-up, so a worker leaves only with a
        // task.
        try
        {
            while (!assignments.iterator().hasNext()) wait();
            return (Runnable)assignments.removeFirst();
        }
        catch (InterruptedException e)
        {
            // An interrupted worker gets null, and done records that one worker ended.
            done.workerEnd();
            return null;
        }
    }

    /**
     * Gets the current queue size (how many jobs are waiting in queue
     * for processing by workers)
     */
    public synchronized int getQueueSize() 
    {
        return assignments.size();
    }

    /**
     * Waits until all assignments are completed.
     */
    public void complete()
    {
        done.waitBegin();
        done.waitDone();
    }

    /**
     * Destroys the worker threads.
     */
    protected void finalize()
        throws Throwable
    {
        super.finalize();

        done.reset();
        
        for (int i = 0; i < threads.length; i++) 
        {
            threads[i].interrupt();
            done.workerBegin();
            threads[i].destroy();
        }
        
        done.waitDone();
    }

    /**
     * Thrown when trying to put new work into the queue, but the size
     * of the queue exceeds the specified capacity for the pool.
     */
    public static class QueueSizeExceeded extends ApplicationException
    {
        public int size = -1;
        
        public QueueSizeExceeded(int queuesize)
        {
            size = queuesize;
        }
    }
}
