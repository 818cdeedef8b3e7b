/*
 * Counting semaphore: acquire waits on the object's monitor until the count is above zero, then
 * takes one permit and records the calling thread as owner; release returns a permit, clears the
 * owner and wakes one waiter.
 */
package coldfusion.util;

public class Semaphore {

    private int count = 0;
    private int maxCount = 0;
    private Thread owner = null;

    public Semaphore(int count) {
        this.count = count;
        this.maxCount = count;
    }

    public synchronized void acquire() {
        // A woken thread rechecks the count in a loop, because another thread may have taken the
        // permit first; an interrupt is caught and the wait resumes.
        while (count == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        owner = Thread.currentThread();
        count--;
    }
    
    public synchronized void acquire(long timeout) throws InterruptedException {
        while (count == 0) {
            wait(timeout);
        }
        owner = Thread.currentThread();
        count--;
    }

    public synchronized void release() {
        count++;
        owner = null;
        notify();
    }
    
    public int getCount() {
        return count;
    }
    
    public int getMaxCount() {
        return maxCount;
    }
    
    public String toString() {
        return "State: " + count + " Owner: " + (owner == null ? "null" : owner.toString());
    }

}
