package coldfusion.featurerouter;

import coldfusion.util.DynamicSemaphore;

import java.util.HashMap;

/**
 * 
 * Semaphore used for hashing permitted request threads
 */
public class EFRSemaphore extends DynamicSemaphore {

	/**
	 * Keyed by thread name, so a thread that already holds a permit is not charged again; threads
	 * sharing a name share one entry.
	 */
	HashMap requestMap = new HashMap();

	/**
	 * @param permits
	 */
	public EFRSemaphore( int permits ) {
		super(permits);
	}

	/**
	 * @param permits
	 * @param fair
	 */
	public EFRSemaphore(int permits, boolean fair) {
		super(permits, fair);
	}

	/**
	 *  Semaphore lock wrapper
	 */
	public void acquire() 
	{
		if( !needToAcquireLock() ) {
			return ;
		}
		try {
			super.acquire();
		} catch( InterruptedException ie) {
			// An interrupted wait returns silently without recording the thread.
			return;
		}
		
		onLockAcquired();
	}
	
	/**
	 * Semaphore lock wrapper
	 */
	public void acquire( int limit ) throws InterruptedException {

		if( !needToAcquireLock() ) {
			return ;
		}
		
		// An interruption propagates here, and no entry is recorded.
		super.acquire( limit );
		onLockAcquired();
	}
	
	/**
	 * Checks whether the current thread still has to acquire a lock from the semaphore pool
	 * @return boolean
	 */
	protected boolean needToAcquireLock() {
		String threadName = Thread.currentThread().getName();
		
		if( requestMap.containsKey( threadName ) ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Add a hashentry of current request task to requesthashmap.
	 */
	protected void onLockAcquired() {
		String threadName = Thread.currentThread().getName();
		requestMap.put( threadName, threadName );
	}
	
	/**
	 * Remove the entry for request thread from hashmap.It signifies the fact that the request has ended
	 * @param threadName
	 */
	protected void onLockReleased( String threadName ) {
		requestMap.remove( threadName );
	}
	
	/**
	 *  Unlocking the task.This method wraps the original release method.
	 */
	public void release() {

		String threadName = Thread.currentThread().getName();
		// Threads that never acquired a permit return without releasing, so permits cannot be
		// inflated.
		if( !requestMap.containsKey( threadName ) ) {
			return;
		}
		
		onLockReleased( threadName );
		super.release();
		
	}
	
	/**
	 * Releases a lock from semaphore pool
	 * @param limit
	 */
	public void release( int limit ) {
		
		String threadName = Thread.currentThread().getName();
		if( !requestMap.containsKey( threadName ) ) {
			return;
		}
		
		onLockReleased( Thread.currentThread().getName() );
		super.release( limit );
	}	
}
