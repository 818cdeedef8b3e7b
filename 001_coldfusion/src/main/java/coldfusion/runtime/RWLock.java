package coldfusion.runtime;

/**
 * A Read / Write lock implementation. Can be used to implement read
 * locks for multiple readers and exclusive lock for writer.
 *
 * Also, allows recursive locking: a write lock can always be
 * locked again by the owner thread, and the owner of the write lock
 * may also take read locks.
 *
 * NOTE: this implementaion does not specify priority between readers
 * and writers. It relies completely on awakening order of wating threads
 * by the JVM.
 */

public class RWLock {
	
	/**
	 * Default constructor.
	 */
	public RWLock() {
		super();
	}

	/**
	 * Return reference count of this lock.
	 * This allows to dispose the lock if nobody holds it anymore.
	 */
	synchronized public int referenceCount()
	{
		// n_pending counts only what callers record through setPending, so the lock is free to
		// dispose only when all three counts are zero.
		return n_readers + n_writers + n_pending; 
	}
	
	/**
	 * Indicate whether locking is in progress.
	 * @param   add_pending    true if locking is starting; false if completed
	 */
	synchronized public void setPending( boolean add_pending ) {
		// Calls must be paired: each true needs a later false, or referenceCount never reaches
		// zero.
		n_pending += ( add_pending )? 1 : -1;
	}

	/**
	 * Request a lock.
	 * @param   do_read     do read lock if true; write lock otherwise.
	 * @param   timeout     time in ms to wait for the lock
	 * @throws InterruptedException if timeout expires before success
	 */
	public void requestLock( boolean do_read, long timeout ) throws InterruptedException {
		
		// The write owner may re-enter or take reads. A thread holding only a read lock cannot
		// upgrade, though: its own read counts in n_readers, so its write request waits until
		// timeout.
		if ( do_read )
			requestReadLock( timeout );
		else
			requestWriteLock( timeout );
	}
	
	/**
	 * Release a lock.
	 * @param   do_read     release read lock if true; write lock otherwise.
	 */
	public void releaseLock( boolean do_read ) {
		
		// Readers and writers wait on one monitor, so each release wakes all of them and each
		// rechecks its condition.
		if ( do_read )
			releaseReadLock();
		else
			releaseWriteLock();
	}

	//----------------
	//  read lock
	//----------------

	/**
     * Request a read lock.
	 * @param   timeout     time in ms to wait for the lock
	 * @throws InterruptedException if timeout expires before success
	 */
	synchronized public void requestReadLock( long timeout ) throws InterruptedException {
		
		/* set limit */
		long deadline = System.currentTimeMillis() + timeout;

		/* repeat test if interrupted */
		while( ! allowReadAccess() ) {
			
			/* wait for the remaining time until the deadline */
			waitForLock( timeout, deadline );
			
		}

		/* register reader */
		registerRead();
	}
	
	/**
     * Release a read lock by a reader.
	*/
	synchronized public void releaseReadLock() {
		
		/* unregister me */
		unregisterRead();

		/* wake up everybody */
		notifyAll();
	}
	
	//----------------
	//  supporting re-entrant read lock
	//----------------
	
	/**
     * Test if read access allowed
	 */
	protected boolean allowReadAccess(){
		
		/* read lock allowed if no writer, or if this thead itself is the writer */
		return ( null == writerThread ) || ( Thread.currentThread() == writerThread );
	}
	
	/**
     * This must be called when read lock acknowledged.
	 */
	protected void registerRead() {
		/* increment counter */
		++n_readers;
	}

	/**
     * This must be called when read lock released.
	 */
	protected void unregisterRead() {
		/* decrement counter */
		--n_readers;
	}

	//----------------
	//  write lock
	//----------------

	/**
     * Test if write access allowed.
     * Allow only if no reader.
     * Note: if allowReadAccess() is true in this instance, allowWrite()
     * can still return false.
	 */
	protected boolean allowWrite(){
		
		/* write lock allowed if read access is allowed and nobody is reading */
		
		return allowReadAccess() && ( 0 == n_readers );
	}
	
	/**
     * This must be called when write lock acknowledged.
	 */
	protected void registerWrite() {
		/* increment counter */
		++n_writers;
		
		/* remember who is writer */
		writerThread = Thread.currentThread();
	}

	/**
     * This must be called when write lock released.
	 */
	protected void unregisterWrite() {
		/* decrement counter */
		if( --n_writers == 0 )
		{
		    /* release writer thread if no more locks */
		    writerThread = null;
		}
	}

	/**
     * Request write lock.
	 * @param   timeout     time in ms to wait for the lock
	 * @throws InterruptedException if timeout expires before success
	 */
	synchronized public void requestWriteLock( long timeout ) throws InterruptedException {
		
		/* set limit */
		long deadline = System.currentTimeMillis() + timeout;
		
		/* repeat test if interrupted */
		while( ! allowWrite() ) {
		
			/* wait for the remaining time until the deadline */
			waitForLock( timeout, deadline );
		}

		/* register writer */
		registerWrite();
	}
	
	/**
     * Release a lock held by a writer.
	 */
	synchronized public void releaseWriteLock() {
		
		/* unregister */
		unregisterWrite();

		/* wake up everybody */
		notifyAll();
	}
	
	/**
	 * Method to wait, if this thread does not get a lock immediately.
	 * @param timeout         record timeout-based interval to wait
	 * @param deadline        current absolute deadline for the give timeout
	 */
	final protected void waitForLock( long timeout, long deadline ) throws InterruptedException
	{
		/* extra test if already timeout */
		if( System.currentTimeMillis() > deadline )
			throw new InterruptedException();
		
		/* remaining time until the deadline */
		long timeToWait = deadline - System.currentTimeMillis();

		// Guards against wait(0), which would block with no limit. A timeout of 0 or less fails as
		// soon as the lock is unavailable.
		if( timeToWait <= 0 ) {
			throw new InterruptedException();
		}
		
		/* wait for other threads */
		try {
			// E.g. timeout 500: woken after 300 ms without the lock, the caller's loop waits the
			// remaining 200. Interrupts are swallowed and the loop rechecks, so an
			// InterruptedException from here means the deadline passed.
			wait( timeToWait );
		}
		/* if interrupted, just loop back */
		catch( InterruptedException e ) {
		}
	}
	
	//---------------
	//   members
	//---------------

	/**
	 * number of threads reading the object
	 */
	protected int n_readers;
	
	/**
	 * number of threads writing the object
	 */
	protected int n_writers;
	
	/**
	 * number of threads waiting for the lock
	 */
	protected int n_pending;
	
	/**
     * thread that can write to the object
     * if the value is non-null, n_writers must be non-zero
	 */
	protected Thread writerThread;

}
