package coldfusion.util;

/**
 * Semaphore whose total permit count can change at runtime; limit records that total.
 */
public class DynamicSemaphore extends java.util.concurrent.Semaphore {
    int limit;

    // Creates a Semaphore with the given number of 
    // permits and nonfair fairness setting.
    public DynamicSemaphore(int permits) {
        super(permits);
        
        limit = permits;
    }

    // Creates a Semaphore with the given number of 
    // permits and the given fairness setting.
    public DynamicSemaphore(int permits, boolean fair) {
        super(permits, fair);
        
        limit = permits;
    }

    /**
     * Synchronized so concurrent resizes keep limit consistent. Shrinking can push available
     * permits below zero: with limit 10 and 8 in use, setting 5 leaves -3 until holders release.
     */
    synchronized public void setLimit(int newlimit) {
        if (newlimit == limit) {
            return;
        } else if (newlimit > limit) {
            final int diff = newlimit - limit;
            release(diff);
        } else { // reduce the limit
            final int diff = limit - newlimit;
            reducePermits(diff);
        }
        limit = newlimit;
    }

    public int getLimit() {
        return limit;
    }
    
    /**
     * For example, limit 5 with 2 available gives 3 granted.
     */
    public int getPermitsGranted() {
        return limit - availablePermits();
    }
}
