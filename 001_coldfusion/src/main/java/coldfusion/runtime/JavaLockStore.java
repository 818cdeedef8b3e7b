package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.servlet.jsp.PageContext;

/**
 * Contains all locks that can be pooled in the java environment.
 */

public final class JavaLockStore implements LockStore
{
	/* Named Locks
	 ***************/

	private Map<String, ReadWriteLock> namedLocks;

	private boolean fairness;

	/* Scoping Variables
	 ********************/

	private ReentrantReadWriteLock serverLock;

	/* Concurrent Lock
	 ******************/

	private Map<String, Semaphore> concurrentLocks;

	/*
	 * Creates new instance of this class
	 */

	JavaLockStore(boolean fairness)
	{
		this.namedLocks = new HashMap<String, ReadWriteLock>();
		// The server lock is always fair, whatever fairness flag the store was given.
		this.serverLock = new ReentrantReadWriteLock(true);
		this.concurrentLocks = new HashMap<String, Semaphore>();
		this.fairness = fairness;
	}

	public void requestNamedLock(String key, boolean readonly, long timeout)
	throws InterruptedException
	{
	
		// Keys are upper-cased here and on release, so lock names match case-insensitively.
		key = key.toUpperCase();
		ReadWriteLock lock;
		synchronized(this)
		{
			lock = this.namedLocks.get(key);
			
			if(lock == null)
			{
				lock = new ReadWriteLock(fairness);
				this.namedLocks.put(key, lock);
			}
				
			// The hold count is raised inside the monitor, before waiting, so a concurrent release
			// cannot drop this entry while this thread waits on it outside the monitor.
			lock.holdObject();
		}
		
		Lock loc = readonly ? lock.readLock() : lock.writeLock();
		
		// Waiting happens outside synchronized(this), so a slow lock on one key does not block
		// other keys. On timeout the hold is undone so the entry can still be removed.
		if(!loc.tryLock(timeout, TimeUnit.MILLISECONDS))
		{
			lock.unholdObject();
			throw new InterruptedException();
		}
	}
	
	public void releaseNamedLock(String key, boolean readonly)
	{
		key = key.toUpperCase();
		
		ReadWriteLock lock;
		synchronized(this)
		{
			lock = this.namedLocks.get(key);
			
			if(lock == null)
				throw new LockManager.UnknownLockException(key);
		}
		
		Lock loc = readonly ? lock.readLock() : lock.writeLock();
		loc.unlock();
		lock.unholdObject();
		
		synchronized(this)
		{
			lock = this.namedLocks.get(key);
			
			// The entry is re-read under the monitor and removed only when no thread holds or
			// waits on it. Another thread may have replaced or emptied it since the unlock.
			if(lock != null && lock.getHoldCount() == 0)
				this.namedLocks.remove(key);
		}
	}
	
	// Attempts to obtain a scoped lock of the given scope.  Throws InterruptedException if timeout is hit.
	public void requestScopedLock(String scopeName, PageContext page, boolean readonly, long timeout)
	throws InterruptedException
	{
		Lock lock = this.getScopedLock(scopeName, page, readonly);
		
		if(!lock.tryLock(timeout, TimeUnit.MILLISECONDS))
			throw new InterruptedException();
	}
	
	public void releaseScopedLock(String scopeName, PageContext page, boolean readonly)
	{
		Lock lock = this.getScopedLock(scopeName, page, readonly);
		lock.unlock();
	}
	
	public Object requestNewLock()
	{
		return new ReentrantReadWriteLock(fairness);
	}

	// Attempts to obtain a concurrent lock.  Throws InterruptedException if the timeout was hit.
	public void requestConcurrentLock(String key, int count, long timeout)
	throws InterruptedException
	{
		Semaphore lock;
		key = key.toUpperCase();
		
		synchronized(this)
		{
			lock = this.concurrentLocks.get(key);
			
			if(lock == null)
			{
				// count applies only when the semaphore is created. Later requests for the same
				// key reuse its existing permit total, whatever count they pass.
				lock = new Semaphore(count, this.fairness);
				this.concurrentLocks.put(key, lock);
			}
			
			lock.holdObject();
		}
		
		// Attempt to acquire the lock.  Returns false if timeout is surpassed.
		boolean acquired;
		try
		{
			acquired = lock.tryAcquire(timeout, TimeUnit.MILLISECONDS);
		}
		finally
		{
			lock.unholdObject();
		}
		if(!acquired)
			throw new InterruptedException();
	}
	
	public void releaseConcurrentLock(String key)
	{
		Semaphore lock;
		key = key.toUpperCase();

		synchronized(this)
		{
			lock = this.concurrentLocks.get(key);
			
			if(lock == null)
				throw new LockManager.UnknownLockException(key);
		}
		
		lock.release();
		
		synchronized(this)
		{
			lock = this.concurrentLocks.get(key);
			
			// The entry is dropped only once every permit is back and no thread is waiting on it. For
			// example, a semaphore created with 3 permits stays until availablePermits() is 3 again.
			if(lock != null && lock.getHoldCount() == 0 && lock.availablePermits() == lock.getPermits())
				this.concurrentLocks.remove(key);
		}
	}
	
	// Obtains the read or write lock of the given scope's lock.
	private Lock getScopedLock(String scopeName, PageContext page, boolean readonly)
	{
		ReentrantReadWriteLock scopedLock = this.getScopedLock(scopeName, page);
		return readonly ? scopedLock.readLock() : scopedLock.writeLock();
	}
	
	private ReentrantReadWriteLock getScopedLock(String scopeName, PageContext page)
	{
		ReentrantReadWriteLock result;
		// SERVER is matched case-insensitively and uses this store's own lock. Other scopes come
		// from the current context's hidden scope under their upper-case name.
		if(scopeName.equalsIgnoreCase("SERVER"))
		{
			result = serverLock;
		}
		else
		{
			FusionContext context = FusionContext.getCurrent();
			
			/* Get the object from the 'hidden' scope.
			 */
			Object candidateScope = context.hiddenScope.get(scopeName.toUpperCase());

			if(candidateScope == null || !(candidateScope instanceof LockableScope))
			{
				// If it is a session or application scope that DNE, throw the given exception.
				if(scopeName.equalsIgnoreCase("APPLICATION") || scopeName.equalsIgnoreCase("SESSION")) 
				{
					throw new LockManager.InvalidScopeStateException(scopeName);
				}
				else 
				{
					throw new LockManager.UnknownLockScopeException(scopeName);
				}
			}
			
			// This cast requires that LockableScope.getLock() return a ReentrantReadWriteLock.
			result = (ReentrantReadWriteLock)((LockableScope)candidateScope).getLock();
		}
		
		return result;
	}
	
	/**
	 * The hold count tracks threads holding or waiting for this lock, which is not the same as the
	 * read/write hold counts kept by ReentrantReadWriteLock.
	 */
	private static class ReadWriteLock extends ReentrantReadWriteLock
	{
		private static final long serialVersionUID = 1L;
		private int n_LockHoldCount;
		
		public ReadWriteLock(boolean fairness)
		{
			super(fairness);
		}
		
		public synchronized int getHoldCount()
		{
			return n_LockHoldCount;
		}
		
		public synchronized void holdObject()
		{
			++this.n_LockHoldCount;
		}
		
		public synchronized void unholdObject()
		{
			--this.n_LockHoldCount;
		}
	}
	
	private static class Semaphore extends java.util.concurrent.Semaphore
	{
		private static final long serialVersionUID = 1L;
		private int permits;
		private int n_LockHoldCount;
		
		public int getPermits()
		{
			return this.permits;
		}
		
		public synchronized int getHoldCount()
		{
			return n_LockHoldCount;
		}
		
		public synchronized void holdObject()
		{
			++this.n_LockHoldCount;
		}
		
		public synchronized void unholdObject()
		{
			--this.n_LockHoldCount;
		}
		
		public Semaphore(int permits, boolean fair)
		{
			super(permits, fair);
			this.permits = permits;
		}
	}
}
