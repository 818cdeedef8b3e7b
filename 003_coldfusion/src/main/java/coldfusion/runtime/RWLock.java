package coldfusion.runtime;

/**
 * A reader/writer lock. The writer thread may take read locks too, and n_readers counts read
 * grants across all threads.
 */
public class RWLock
{	
	protected int n_readers = 0;
	protected Thread writerThread = null;

	/**
	 * Requests a lock. If readonly is true multiple readers are allowed,
	 * otherwise only one writer is allowed.
	 */
	public void requestLock(boolean readonly, long timeout)
			                                          throws InterruptedException
	{
		if ( readonly)
			requestReadLock(timeout);
		else
			requestWriteLock(timeout);
	}	
	/**
	 * Releases a lock. If readonly is true, calls 
	 * releaseReadLock(), otherwise releaseWriteLock() is called.
	 */
	public void releaseLock(boolean readonly)
	{
		if ( readonly)
			releaseReadLock();
		else
			releaseWriteLock();
	}
	/**
	 * This method blocks until the calling thread can have read access to the
	 * protected resource. Multiple threads can get read access at the same time.
	 * If a thread already has write access to the resource then the thread
	 * automatically gets read access.
	 */
	public synchronized void requestReadLock(long timeout) throws InterruptedException
	{
		// Past the deadline the next wait check throws InterruptedException, so a timeout surfaces
		// as an interrupt. With timeout 500 the deadline is start + 500 ms.
		long deadline = System.currentTimeMillis() + timeout;
		while (!allowReadAccess())
			waitForLock(timeout, deadline);
		// The count is only bumped once the lock is granted, so a thread that times out leaves no
		// read registered.
		registerRead();
	}
	/**
	 * Releases a read lock on the resource.
	 */
	public synchronized void releaseReadLock() {
		unregisterRead();
		// notifyAll rather than notify, because a waiting writer and several waiting readers may
		// all need to recheck their conditions.
		notifyAll(); // release one (or many) waiting threads
	}
	protected boolean allowReadAccess() {
		return ((writerThread == null) || (Thread.currentThread() == writerThread));
	}
	protected void registerRead() {
		n_readers++;
		}
	protected void unregisterRead() {
		n_readers--;
	}
	protected boolean allowWrite() {
		// The current writer may only re-enter once every reader, including its own read locks, is
		// released.
		return allowReadAccess() && (n_readers == 0);
	}
	protected void registerWrite() {
		writerThread = Thread.currentThread();
	}
	protected void unregisterWrite() {
		writerThread = null;
	}	
	/**
	 * This method blocks until the calling thread can have write access to the
	 * protected resource. Only one thread can get write access at the same
	 * time and only when there are no read locks on the resource.
	 * If the thread already has write access then the thread automatically
	 * gets write access.
	 */
	public synchronized void requestWriteLock(long timeout) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + timeout;
		while (!allowWrite())
			waitForLock(timeout, deadline);
		// A re-entrant write is not counted, so one releaseWriteLock clears ownership however many
		// times the lock was taken.
		registerWrite();
}
	/**
	 * Releases a write lock on the resource.
	 */
	public synchronized void releaseWriteLock() {
		unregisterWrite();
		notifyAll(); // release one (or many) waiting threads
	}
	/**
	 * Waits up to the whole timeout on each pass, not the time left, so the real wait can
	 * overshoot the deadline by up to one timeout.
	 */
	protected final void waitForLock(long timeout, long deadline) throws InterruptedException{
		if (System.currentTimeMillis() > deadline )
		{
			throw new InterruptedException();
		}
		else
		{
			try{
				// An interrupt during the wait is swallowed; the loop rechecks and only the
				// deadline ends the request.
				wait(timeout);
			}
			catch( InterruptedException e){}
		}
	}

}
/* End Of Class */
