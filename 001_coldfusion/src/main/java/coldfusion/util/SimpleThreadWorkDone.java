/*
 * Counts active workers on one monitor: workerBegin raises the count and marks work as started,
 * and workerEnd lowers it. waitBegin blocks until work has started, and waitDone blocks until the
 * count reaches zero.
 */
package coldfusion.util;

class SimpleThreadWorkDone {
    
    private int _activeThreads = 0;
    
    private boolean _started = false;
    
    public SimpleThreadWorkDone() {
    }
    
    public synchronized void waitDone() {
        try {
            while (_activeThreads > 0)
                wait();
        } catch (InterruptedException e) {
        }
    }
    
    public synchronized void waitBegin() {
        try {
            while (!_started)
                wait();
        } catch (InterruptedException e) {
        }
    }
    
    public synchronized void workerBegin() {
        _activeThreads ++;
        _started = true;
        // Wakes every waiter: threads in waitBegin() and in waitDone() wait on this one monitor.
        notifyAll();
    }
    
    public synchronized void workerEnd() {
        _activeThreads --;
        notifyAll();
    }
    
    public synchronized void reset() {
        // Clears only the count; _started stays true, so later waitBegin calls return at once.
        _activeThreads = 0;
    }

}
