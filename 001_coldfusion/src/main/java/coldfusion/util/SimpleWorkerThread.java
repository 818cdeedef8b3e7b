package coldfusion.util;

/**
 * A worker of SimpleThreadPool: takes the pool's assignments one at a time and runs them until the
 * pool interrupts it (getAssignment() then returns null, having counted the worker finished).
 */
class SimpleWorkerThread extends Thread {

    private final SimpleThreadPool pool;

    SimpleWorkerThread(SimpleThreadPool pool) {
        this.pool = pool;
        // Daemon, so workers waiting for assignments never keep the JVM from exiting.
        setDaemon(true);
    }

    public void run() {
        Runnable r;
        while ((r = pool.getAssignment()) != null) {
            try {
                r.run();
            } catch (RuntimeException e) {
                // one failing task does not stop the worker
            } finally {
                // In finally, so the pool hears of the end of every assignment, including one that
                // threw.
                pool.done.workerEnd();
            }
        }
    }
}
