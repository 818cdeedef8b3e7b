package coldfusion.runtime;

import coldfusion.filter.FusionContext;
import coldfusion.util.Semaphore;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * The maps are guarded by this object's monitor. Waiting on a lock happens outside the monitor, so
 * one blocked request does not stall lookups for other names.
 */
public final class CFLockStore
	implements LockStore
{
	private Map<String, RWLock> namedLocks = new HashMap<String, RWLock>();
	private RWLock serverLock = new RWLock();
	private Map<String, Semaphore> concurrentLocks = new HashMap<String, Semaphore>();

	CFLockStore()
	{}

	public void requestNamedLock(String name, boolean readonly, long timeout)
		throws InterruptedException
	{
		// Names are upper-cased, so "a" and "A" share one lock.
		name = name.toUpperCase();
		RWLock lock;

		// Look for the named lock in the map.  If it doesn't
		// exist, create it and add it.
		synchronized (this)
		{
			lock = this.namedLocks.get(name);
			if (lock == null)
			{
				lock = new RWLock();
				this.namedLocks.put(name, lock);
			}
			// Marked pending while still under the monitor, so the removal check in
			// releaseNamedLock can see the request before this thread waits.
			lock.setPending(true);
		}

		lock.requestLock(readonly, timeout);
		lock.setPending(false);
	}

	public void releaseNamedLock(String name, boolean readonly)
	{
		name = name.toUpperCase();
		RWLock lock;

		// Look for the named lock in the map.  If it doesn't exist then
		// something is seriously wrong.
		synchronized (this)
		{
			lock = this.namedLocks.get(name);
			if (lock == null)
			{
				// Releasing a name that has no entry throws instead of being ignored.
				throw new LockManager.UnknownLockException(name);
			}
			lock.setPending(true);
		}

		lock.releaseLock(readonly);
		lock.setPending(false);

		// If the referenceCount() is 0 that means there aren't any outstanding
		// requests for this lock.  Remove it from the map so it can be
		// garbage collected.
		synchronized (this)
		{
			// Looked up again because the map may have changed while the release ran outside the
			// monitor.
			lock = this.namedLocks.get(name);
			if (lock != null && lock.referenceCount() == 0)
			{
				this.namedLocks.remove(name);
			}
		}
	}

	public void requestScopedLock(String scope, PageContext pageContext, boolean readonly, long timeout)
		throws InterruptedException
	{
		getScopedLock(scope, pageContext).requestLock(readonly, timeout);
	}

	public void releaseScopedLock(String scope, PageContext pageContext, boolean readonly)
	{
		getScopedLock(scope, pageContext).releaseLock(readonly);
	}

	public void requestConcurrentLock(String name, int maxCount, long timeout)
		throws InterruptedException
	{
		name = name.toUpperCase();
		Semaphore lock;

		// Look for the lock in the map.  If it doesn't
		// exist, create it and add it.
		synchronized (this)
		{
			lock = this.concurrentLocks.get(name);
			if (lock == null)
			{
				// maxCount takes effect only when the semaphore is created. Later requests for the
				// same name share the first limit.
				lock = new Semaphore(maxCount);
				this.concurrentLocks.put(name, lock);
			}
		}

		lock.acquire(timeout);
	}

	public void releaseConcurrentLock(String name)
	{
		name = name.toUpperCase();
		Semaphore lock;

		// Look for the lock in the map.  If it doesn't exist then
		// something is seriously wrong.
		synchronized (this)
		{
			lock = this.concurrentLocks.get(name);
			if (lock == null)
			{
				throw new LockManager.UnknownLockException(name);
			}
		}

		lock.release();

		synchronized (this)
		{
			lock = this.concurrentLocks.get(name);
			// The entry is dropped only once every permit has been returned.
			if (lock != null && lock.getCount() == lock.getMaxCount())
			{
				this.concurrentLocks.remove(name);
			}
		}
	}

	/**
	 * Private helper method used in requestScopedLock() and releaseScopedLock() for determining the correct ReadWriteLock to use for SERVER, APPLICATION and SESSION scopes.
	 * 
	 * @param scopeName
	 *            Type of scope specified in the user request.
	 * @param pageContext
	 *            The PageContext of the current request.
	 * @return The ReadWriteLock for the specified scope.
	 */
	private RWLock getScopedLock(String scopeName, PageContext pageContext)
	{
		RWLock result;

		// If the lock is with the server scope we always have the same lock
		// to use.
		if (scopeName.equalsIgnoreCase("SERVER"))
		{
			result = this.serverLock;
		}
		else
		{
			FusionContext context = FusionContext.getCurrent();

			// Look up the scope in the hidden scope of the current context
			Object candidateScope = context.hiddenScope.get(scopeName.toUpperCase());

			// A missing APPLICATION or SESSION scope gets a different exception than an unknown
			// scope name.
			if (candidateScope == null || !(candidateScope instanceof LockableScope))
			{
				if (scopeName.equalsIgnoreCase("APPLICATION") || scopeName.equalsIgnoreCase("SESSION"))
				{
					throw new LockManager.InvalidScopeStateException(scopeName);
				}
				else
				{
					throw new LockManager.UnknownLockScopeException(scopeName);
				}
			}

			// Get the lock from that scope.
			result = (RWLock)((LockableScope)candidateScope).getLock();
		}

		return result;
	}

	public Object requestNewLock()
	{
		// The new lock is not stored in this store.
		return new RWLock();
	}

}
