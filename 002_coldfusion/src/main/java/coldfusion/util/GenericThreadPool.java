/*
 * Queues Runnable tasks in a bounded list that worker threads of a ThreadPool drain through the
 * inner factory. submitTask appends and wakes one waiting worker, and createRunnable blocks until
 * a task arrives or the idle timeout passes. taskQueue is also the monitor shared by both sides,
 * so every access that changes it synchronizes on it.
 */
package coldfusion.util;

import coldfusion.runtime.ApplicationException;
import coldfusion.scheduling.RunnableFactory;
import coldfusion.scheduling.ThreadPool;

import java.util.LinkedList;

/** Class for maintaining a queue of tasks and executing them using a 
 * thread pool of threads of fixed or variable size.
 */
public class GenericThreadPool {

    private final LinkedList taskQueue;

    private final ThreadPool threadPool;

    private int maxQueueSize;

    /**
     * Stays 0 unless a positive timeout is given, and 0 makes workers wait with no limit.
     */
    private int idleTimeOut;
    private boolean fixedSize = false;

    /** Constructs a fixed size thread pool. */
    public GenericThreadPool(String poolName, int queueSize, int size) {
        // no timeout for a fixed size queue
        this (poolName, queueSize, size, size, 0);
        // Set only after the delegated constructor has applied the sizes, so the first setPoolSize
        // runs and later calls are ignored.
        fixedSize = true;
        
    }

    public GenericThreadPool(String poolName, int queueSize, int min, int max,
            int timeOut) {
        maxQueueSize = queueSize;

        if (timeOut > 0)
        	idleTimeOut = timeOut;

        taskQueue = new LinkedList();
        threadPool = new ThreadPool(poolName, new ThreadPoolRunnableFactory() );
         
        setPoolSize(min, max);
    }

    public void setPoolSize(int min, int max) {
        if(fixedSize)
            return;
            
        // Both the maximum and the active thread count are set to max before the minimum is
        // applied.
        threadPool.setMaxThreads(max);
        threadPool.setActiveThreads(max);
        threadPool.setMinThreads(min);
    }

    public void submitTask(Runnable task) throws QueueFullException {

        synchronized (taskQueue) {
            // Compared with ==, so a queue of size 10 rejects the eleventh task with
            // QueueFullException.
            if (taskQueue.size() == maxQueueSize)
                throw new QueueFullException(maxQueueSize);

            taskQueue.addLast(task);
            // A single notify is enough because each submitted task can be taken by only one
            // waiting worker.
            taskQueue.notify();
        }
    }

    public boolean removeTask(Runnable task) {

        synchronized (taskQueue) {
            return taskQueue.remove(task);
        }
    }

    public int getQueueSize() {
        return taskQueue.size();
    }

    public void shutdown() {
        synchronized (taskQueue) {
            taskQueue.clear();
        }
        threadPool.shutdown();
    }

    public boolean allThreadsBusy() {
        return threadPool.allThreadsBusy();
    }

    private class ThreadPoolRunnableFactory implements RunnableFactory {

        /**
         * Returns the oldest queued task, or null when the idle timeout passed with nothing
         * queued.
         */
        public Runnable createRunnable() throws InterruptedException
        {
            synchronized(taskQueue) {
                long startTime = 0;
                while(taskQueue.isEmpty()) {
                    if(idleTimeOut == 0) {
                        taskQueue.wait();
                    } else {
                        startTime = System.currentTimeMillis();
                        taskQueue.wait(idleTimeOut);
                        // Leaves only when a full timeout elapsed; an earlier wake-up that finds
                        // the queue still empty waits again with a fresh interval.
                        if((System.currentTimeMillis() - startTime) >= idleTimeOut)
                            break;
                    }
                }

                if(taskQueue.isEmpty())
                    return null;

                return (Runnable)taskQueue.removeFirst();
            }
        }
        
        /**
         * Both hooks do nothing here: no cleanup per runnable, and swapping always yields null.
         */
        public void destroyRunnable(Runnable runnable, int code) {

        }
     
	public Runnable swapRunnable(Runnable runnable) throws InterruptedException { 
	    return null; 
	}
    }

    /**
     * Carries the limit that was hit so callers can report it.
     */
    public static class QueueFullException extends ApplicationException {
        public int maxQueueSize;

        public QueueFullException(int siz) {
            maxQueueSize = siz;
        }
    }
}
