package coldfusion.util;

import coldfusion.log.CFLogs;

/**
 * Worker of a SimpleThreadPool: takes assignments from its pool and runs them until the pool
 * interrupts it (getAssignment then returns null). Each finished assignment is reported to the
 * pool's work tracker, so complete() can tell when the queue has drained.
 */
class SimpleWorkerThread extends Thread {

    private final SimpleThreadPool owner;

    SimpleWorkerThread(SimpleThreadPool owner) {
        this.owner = owner;
    }

    public void run() {
        Runnable target;
        while ((target = owner.getAssignment()) != null) {
            try {
                target.run();
            } catch (Throwable t) {
                // A failing task must not take its worker down with it.
                CFLogs.SERVER_LOG.error(t);
            } finally {
                owner.done.workerEnd();
            }
        }
    }
}
