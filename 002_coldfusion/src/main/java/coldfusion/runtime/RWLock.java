/*
 * Implements a read/write lock on this object's monitor: requests wait with wait() and every
 * release wakes all waiters with notifyAll(). Many readers may hold it while no writer does, and
 * the writing thread may re-enter for reads or nested writes. A request that cannot get the lock
 * before its millisecond timeout ends throws InterruptedException, so each successful request must
 * be matched by a release of the same kind.
 */
package coldfusion.runtime;

public class RWLock {
	
	
	protected int n_readers = 0;
	protected int n_writers = 0;
	protected int n_pending = 0;

	/**
	 * Set while n_writers is above zero; lets that thread pass both the read check and nested
	 * write checks.
	 */
	protected Thread writerThread = null;
	
	/**
	 * The pending count is moved only by setPending, so callers must pair each true with a false.
	 */
	public synchronized int referenceCount () {
		return n_readers + n_writers + n_pending;
	}

	//true: add one, false: remove one
	public synchronized void setPending (boolean startPending) {
		n_pending += startPending ? 1 : -1;
	}
	public void requestLock(boolean readonly, long timeout) throws InterruptedException{
		if (readonly)
			requestReadLock(timeout);
		else
			requestWriteLock(timeout);
	}

	public void releaseLock(boolean readonly){
		if (readonly)
			releaseReadLock();
		else
			releaseWriteLock();
	}

	public synchronized void requestReadLock(long timeout) throws InterruptedException{
		// A timeout of 0 or less makes the first failed access check throw at once, because
		// waitForLock finds no time left.
		long deadline = System.currentTimeMillis() + timeout;
		while (!allowReadAccess ()) {
			waitForLock(timeout, deadline);
		}
		registerRead();
	}

	public synchronized void releaseReadLock(){
		unregisterRead();
		notifyAll();
	}
	protected boolean allowReadAccess (){
		return (writerThread == null || Thread.currentThread() == writerThread);
	}
	protected void registerRead(){
		n_readers++;
	}
	protected void unregisterRead(){
		n_readers--;
	}
	protected boolean allowWrite (){
		// Reads held by the requesting thread itself count too, so a thread holding a read lock
		// that asks for a write waits until its timeout ends.
		return allowReadAccess() && n_readers == 0;
	}
	protected void registerWrite(){
		n_writers++;
		writerThread = Thread.currentThread();
	}
	protected void unregisterWrite(){
		if (--n_writers == 0) { // last recursive request
			writerThread = null;
		}
	}
	public synchronized void requestWriteLock(long timeout) throws InterruptedException {
		long deadline = System.currentTimeMillis() + timeout;
		while (!allowWrite ()) {
			waitForLock(timeout, deadline);
		}
		registerWrite();
	}

	public synchronized void releaseWriteLock(){
		unregisterWrite();
		notifyAll();
	}

    /**
     * Waits on this monitor until notified or the deadline passes.
     * Throws InterruptedException once the deadline has been reached.
     */
    protected final void waitForLock (long timeout, long deadline) throws InterruptedException
    {

        if (System.currentTimeMillis () > deadline) {
            // deadline passed: give up
            throw new InterruptedException ();
        }

        long tmp = deadline - System.currentTimeMillis ();
        if(tmp<=0)throw new InterruptedException ();
        try {

            wait (tmp);

        } catch (InterruptedException ie) {
            // ignored; the caller loops and checks the deadline again
        }

    }
}
