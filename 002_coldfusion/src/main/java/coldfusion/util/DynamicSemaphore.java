package coldfusion.util;

/**
 * Semaphore whose total number of permits can be changed at runtime.
 */
public class DynamicSemaphore extends
		edu.emory.mathcs.backport.java.util.concurrent.Semaphore {
	int limit;

	public DynamicSemaphore(int permits) {
		super(permits);
		limit = permits;
	}

	public DynamicSemaphore(int permits, boolean fair) {
		super(permits, fair);
		limit = permits;
	}

	/**
	 * Synchronized so that concurrent limit changes cannot compute the difference from a stale
	 * limit.
	 */
	public synchronized void setLimit(int newlimit) {

		// Lets not mess up if call is made to reset a permit to the already
		// existing limit
		if (newlimit == limit)
			return;

		if (newlimit > limit) // If new limit is greater than old limit
		{
			int diff = newlimit - limit;
			release(diff);
		} else // if new limit is smaller than old limit
		{
			int diff = limit - newlimit;
			// reducePermits may drive available permits negative, so new acquires block until
			// enough permits are released.
			reducePermits(diff);
		}

		limit = newlimit;

	}

	public int getLimit() {
		return limit;
	}

	/**
	 * Permits currently held, e.g. limit 10 with 3 available gives 7.
	 */
	public int getPermitsGranted() {
		return (limit - availablePermits());
	}
}
