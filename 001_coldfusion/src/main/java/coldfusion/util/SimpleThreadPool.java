package coldfusion.util;

import coldfusion.runtime.ApplicationException;

import java.util.LinkedList;

/*
 * SimpleThreadPool is a simple fixed-size thread pool with an optional limit
 * on the size of its work queue.
 */
public class SimpleThreadPool {
    
    /**
     * Fixed-size pool; workers are started in the constructor and block on getAssignment() for
     * work.
     */
    protected Thread[] threads = null;
    
    LinkedList assignments = new LinkedList();
    
    protected SimpleThreadWorkDone done = new SimpleThreadWorkDone();

    /**
     * -1 means the queue is unbounded.
     */
    int queuesizelimit = -1;

    /**
     *
     * this is the default constructor for SimpleThreadPool
     * @param size the size of threads in the threadpool
     */
    public SimpleThreadPool(int size) {
        threads = new SimpleWorkerThread[size];
        for (int n = 0; n < threads.length; n++) {
            threads[n] = new SimpleWorkerThread(this);
            threads[n].start();
        }
    }

    /**
     *
     * one more parameter queuesize is added to limit the size of the queue
     * if queuesize is exceeded, then QueueSizeExceeded will be thrown
     * @param size
     * @param queuesize
     */
    public SimpleThreadPool(int size, int queuesize) {
        threads = new SimpleWorkerThread[size];
        for (int n = 0; n < threads.length; n++) {
            threads[n] = new SimpleWorkerThread(this);
            threads[n].start();
        }
        queuesizelimit = queuesize;
    }

    public synchronized void assign(Runnable r) throws QueueSizeExceeded {
        // Only queued tasks count toward the limit; tasks already taken by workers do not.
        if (queuesizelimit != -1 && queuesizelimit <= assignments.size())
            throw new QueueSizeExceeded(queuesizelimit);
        // Counted before queueing so complete() cannot see zero active work while this task is
        // pending.
        done.workerBegin();
        assignments.addLast(r);
        notify();
    }
    
    public synchronized Runnable getAssignment() {
        try {
            // Loop guards against spurious wakeups and against another worker taking the task
            // first.
            while (!assignments.iterator().hasNext())
                wait();
            return (Runnable)assignments.removeFirst();
        } catch (InterruptedException e) {
            // An interrupted worker counts itself finished and returns null, which is how
            // shutdown() tells workers to stop.
            done.workerEnd();
            return null;
        }
    }
    
    public synchronized int getQueueSize() {
        return assignments.size();
    }
    
    public void complete() {
        // Waits until at least one task has ever been assigned, then until the active count
        // returns to zero.
        done.waitBegin();
        done.waitDone();
    }
    
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    public void shutdown() {
        // Active count is zeroed and then raised once per interrupted worker, so waitDone()
        // returns after each worker has reported workerEnd().
        done.reset();
        for (int n = 0; n < threads.length; n++) {
            threads[n].interrupt();
            done.workerBegin();
        }
        done.waitDone();
    }
    
    public static class QueueSizeExceeded extends ApplicationException {
        public int size = -1;
        public QueueSizeExceeded(int queuesize) {
            super();
            this.size = queuesize;
        }
    }
}
