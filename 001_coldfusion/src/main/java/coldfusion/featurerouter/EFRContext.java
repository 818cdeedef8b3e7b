package coldfusion.featurerouter;

import coldfusion.util.DynamicSemaphore;

/**
 * 
 * Context containing information for requests 
 */
public class EFRContext {
		
	// 	coldfusion context info 
	private static ThreadLocal ctxLocal = new ThreadLocal();
	/**
	 * The create and end counters decide when the enterprise lock can be released, namely once the
	 * request thread has ended and every created cfthread has ended.
	 */
	private int cfThreadCreateCount = 0;
	private int cfThreadEndCount = 0;
	/**
	 * All fields are per request; the ThreadLocal only holds the context for the current thread.
	 */
	private boolean enterpriseLockTaken = false;
	private DynamicSemaphore cfThreadCountSemaphore = null;
	private boolean isRequestThreadEnd = false;
	
	public EFRContext() {
	}
	
	/**
	 * Returns whether lock needed to be released or not
	 * @return
	 */	
	public synchronized boolean isEnterpriseLockTaken() {
		return enterpriseLockTaken;
	}
	
	/**
	 *  sets lock needed to be taken or not.
	 */
	public synchronized void setEnterpriseLockTaken(boolean enterpriseLockTaken) {
		this.enterpriseLockTaken = enterpriseLockTaken;
	}
	
	/**
	 * Acquires a permit from the cfthread count semaphore, creating it on first use.
	 * No limit applies when the edition's maximum is negative.
	 */
	public void getCFThreadLock() {
		synchronized(this) {
			if( cfThreadCountSemaphore == null ) {
				int maxThreads = FeatureRouter.getInstance().getServerEdition().getMaxSimultaneousCFThreads();
				// A negative edition maximum means no limit, so no semaphore is ever created and
				// release does nothing.
				if( maxThreads < 0 ) {
					return;
				}
				cfThreadCountSemaphore = new DynamicSemaphore( maxThreads );
			}
		}
	
		try {
			// Acquired outside the monitor, so a thread blocked here does not stop others from
			// ending and releasing.
			cfThreadCountSemaphore.acquire();
		} catch( java.lang.InterruptedException ie) {
			// An interrupted wait returns without a permit, yet onCFThreadEnd still releases one.
			;
		}
	}

	/**
	 *	Release cfthread counter
	 */
	public void releaseCFThreadLock() {
		if( cfThreadCountSemaphore != null ) {
			cfThreadCountSemaphore.release();
		}
	}

	/**
	 *	Task after CfThread Ends
	 */
	public synchronized void onCFThreadEnd() {
		releaseCFThreadLock();
		synchronized( this ) {
			++cfThreadEndCount;
		}

		// Whichever of the last cfthread and the request thread ends later releases the enterprise
		// lock.
		if( enterpriseLockTaken && isRequestThreadEnd && cfThreadCreateCount == cfThreadEndCount ) {
			FeatureRouter.getInstance().getServerEdition().releaseEnterpriseFeatureLock();
		} 
		
		// Clears only the calling thread's reference.
		setThreadLocal( null );
	}

	/**
	 *	Task after Parent Thread Ends
	 */
	public synchronized void onRequestThreadEnd() {
		isRequestThreadEnd = true;
		if( enterpriseLockTaken && cfThreadCreateCount == cfThreadEndCount )  {
			FeatureRouter.getInstance().getServerEdition().releaseEnterpriseFeatureLock();
		} 
		
		setThreadLocal( null );
	}
	
	/**
	 *	Increment cfThreadCreateCounter. used to check if parent request thread end before cfthread creation and cfThreadEnd 
	 */
	public void onCFThreadCreated() {
		synchronized( this ) {
			++cfThreadCreateCount;
		}
	}
	
	/** 
	 *  called when cfthread starting. fetch the required feature locks. Usually its cfthread count now
	 */
	public void onCFThreadStarted() {
		getCFThreadLock();
	}
	
	/**
	 * Sets the EFRContext to the threadLocal reference
	 * 
	 * @param ctx EFRContext 
	 */
	public static void setThreadLocal( EFRContext ctx ) {
		ctxLocal.set( ctx );
	}
	
	/**
	 * Fetches EFRContext from threadLocal reference
	 * @return EFRContext 
	 */
	public static EFRContext getThreadLocal() {
		Object obj = ctxLocal.get();
		if( obj == null ) {
			return null;
		}
		
		return (EFRContext)obj;
	}
}
