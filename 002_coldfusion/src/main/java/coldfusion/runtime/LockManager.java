/*
 * Process-wide singleton that maps lock names to read/write locks and to counting semaphores, with
 * one extra read/write lock for the server scope. Named and concurrent lock names are upper-cased,
 * so names differing only in case share a lock. Finding or creating a lock happens under the
 * manager's monitor, but the wait for the lock happens outside it. Locks are created on first
 * request and dropped from their table when a release leaves them unused; releasing a name that
 * was never requested throws UnknownLockException.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.Semaphore;

import java.util.Hashtable;

import javax.servlet.jsp.PageContext;

/**
 *
 * This class provides a mapping between java locks and named locks.
 *
 */

public final class LockManager {

	/**
	 * Created eagerly; get always returns this instance.
	 */
	private static LockManager the = new LockManager();
	private Hashtable namedLocks;  //RWLock instances mapped to lock names
	private RWLock serverLock;
	private Hashtable concurrentLocks;  //Semaphore instances mapped to lock names

	private LockManager()
	{
		namedLocks = new Hashtable();
		serverLock = new RWLock();
		concurrentLocks = new Hashtable();
	}

	public static LockManager get()
	{
		return the;
	}
	

	/**
	 * The pending flag is set while the monitor is still held, and the call then blocks on the
	 * lock outside the monitor.
	 */
	public void requestNamedLock(String key, boolean readonly, long timeout)
		throws InterruptedException
	{
		key = key.toUpperCase();
    	RWLock lock;
		synchronized(this)
		{
			lock = (RWLock)namedLocks.get(key);
			if (lock == null)
			{
				lock = new RWLock();
				namedLocks.put(key, lock);
			}
			lock.setPending( true );
		}
		lock.requestLock(readonly, timeout);
		lock.setPending( false );
	}


	/**
	 * After releasing, the lock is fetched again under the monitor and the entry is removed once
	 * referenceCount is zero, so the next request for that name creates a fresh RWLock.
	 */
	public void releaseNamedLock(String key, boolean readonly)
	{
		key = key.toUpperCase();
    	RWLock lock;
		synchronized(this)
		{
			lock = (RWLock)namedLocks.get(key);
			if (lock == null)
				throw new UnknownLockException(key);
			lock.setPending( true );
		}
		lock.releaseLock(readonly);
		lock.setPending( false );
		synchronized( this )
		{
			lock = (RWLock)namedLocks.get(key);
			if( lock != null && lock.referenceCount() == 0 )
				namedLocks.remove(key);
		}
	}


	/**
	 * Scoped locks are never created here; they come from the scope object, or from serverLock for
	 * SERVER.
	 */
	public void requestScopedLock(String scopeName, PageContext page, boolean readonly, long timeout)
		throws InterruptedException
	{
		RWLock lock = getScopedLock(scopeName, page);
		lock.requestLock( readonly, timeout );
	}


	public void releaseScopedLock(String scopeName, PageContext page, boolean readonly)
	{
		RWLock lock = getScopedLock(scopeName, page );
		lock.releaseLock(readonly);
	}


	/**
	 * count matters only when the semaphore is created: if the first call passes 2 and a later one
	 * passes 5, the limit stays 2.
	 */
	public void requestConcurrentLock(String key, int count, long timeout)
		throws InterruptedException
	{
		key = key.toUpperCase();
        Semaphore lock;
		synchronized(this)
		{
			lock = (Semaphore)concurrentLocks.get(key);
			if (lock == null)
			{
				lock = new Semaphore(count);
				concurrentLocks.put(key, lock);
			}
		}
		lock.acquire( timeout );
	}


	public void releaseConcurrentLock(String key)
	{
		key = key.toUpperCase();
        Semaphore lock;
		synchronized(this)
		{
			lock = (Semaphore)concurrentLocks.get(key);
			if (lock == null)
				throw new UnknownLockException(key);
		}
		lock.release();
		synchronized( this )
		{
			lock = (Semaphore)concurrentLocks.get(key);
			// All permits returned means no holder remains, so the entry is dropped.
			if( lock != null && lock.getCount() == lock.getMaxCount() )
				concurrentLocks.remove(key);
		}
	}


	public static class UnknownLockScopeException extends LockException{
		UnknownLockScopeException(String lockName)
		{
			super(lockName);
		}
	}


	public class UnknownLockException extends LockException
	{
		UnknownLockException(String lockName)
		{
			super(lockName);
		}
	}


	public class InvalidScopeStateException extends LockException
	{
		public String scopeName;

		public InvalidScopeStateException( String s )
		{
			// The message is empty; the scope name is kept in the field instead.
			super("" );
			scopeName = s;
		}


	}


	/**
	 * Names other than SERVER are looked up, upper-cased, in the current request's hidden scope
	 * and must be a LockableScope. A missing APPLICATION or SESSION scope raises
	 * InvalidScopeStateException, and any other unknown name raises UnknownLockScopeException.
	 */
	private RWLock getScopedLock(String scopeName, PageContext page)
	{
		RWLock result;

		if (scopeName.equalsIgnoreCase("SERVER"))
			result = serverLock;
		else
		{
			Object candidateScope;
			FusionContext context = (FusionContext)FusionContext.getCurrent();
			candidateScope = context.hiddenScope.get( scopeName.toUpperCase() );
			if( candidateScope == null || (!(candidateScope instanceof LockableScope)))
				if( scopeName.equalsIgnoreCase( "APPLICATION" ) || scopeName.equalsIgnoreCase( "SESSION" ) )
					//this is a known scope name but its not really present in the map...
					throw new InvalidScopeStateException( scopeName );
				else
					//this is not a scope that anybody knows about...
					throw new UnknownLockScopeException(scopeName);
			result = ((LockableScope)candidateScope).getLock();
		}

		return result;
	}
}
