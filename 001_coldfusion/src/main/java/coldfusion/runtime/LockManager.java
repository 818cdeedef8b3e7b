package coldfusion.runtime;

import javax.servlet.jsp.PageContext;

/**
 * One instance per class loader. Every call is forwarded unchanged to the single LockStore chosen
 * when it is built.
 */
public final class LockManager implements LockStore
{
	/**
	 * Thrown for an unknown named lock
	 */
	public static class UnknownLockException extends LockException
	{
		private static final long serialVersionUID = 1L;

		UnknownLockException(String lockName)
		{
			super(lockName);
		}
	}

	/**
	 * Thrown for an unknown lock scope
	 */
	public static class UnknownLockScopeException extends LockException
	{
		private static final long serialVersionUID = 1L;

		UnknownLockScopeException(String lockName)
		{
			super(lockName);
		}
	}

	/**
	 * Thrown when the scope to be locked is in an invalid state
	 */
	public static class InvalidScopeStateException extends LockException
	{
		private static final long serialVersionUID = 1L;
		public String scopeName;

		public InvalidScopeStateException(String scopeName)
		{
			// Passes an empty message. The scope name is kept in the public field instead.
			super("");
			this.scopeName = scopeName;
		}
	}

	private LockManager()
	{
		// A fair JavaLockStore when coldfusion.locks.default.fair is true, otherwise a
		// CFLockStore. The choice cannot change after class initialization.
		lockStore = DEFAULT_LOCK_FAIRNESS_POLICY ? new JavaLockStore(true) : new CFLockStore();
	}

	public static LockManager get()
	{
		return the;
	}

    /**
     * Waits until the named lock can be acquired and then acquires it.
     *
     * @param key The name of the lock to request.
     * @param readonly Whether to request the lock shared or exclusive.
     * @param timeout How long to wait in milliseconds to obtain the lock if it is currently held.
     * @throws InterruptedException If the waiting for the lock is interrupted.
     */
	@Override
	public void requestNamedLock(String key, boolean readonly, long timeout) throws InterruptedException
	{
		lockStore.requestNamedLock(key, readonly, timeout);
	}

    //----- Methods that manipulate lock owners

    /**
     * Releases the lock stored under the specified name with the specified shared property.
     *
     * @param key The name of the lock - used to look up the owner
     * @param readonly The shared property of the lock
     */
	@Override
    public void releaseNamedLock(String key, boolean readonly)
    {
		lockStore.releaseNamedLock(key, readonly);
    }

    /**
     * Requests a scoped lock (APPLICATION, SESSION, etc...).
     *
     * @param scopeName The name of the scope to lock
     * @param page The pageContext of the request
     * @param readonly Whether the lock is shared or exclusive
     * @param timeout Timeout of the lock request in milliseconds
     * @throws InterruptedException If the waiting for the lock is interrupted.
     */
    @Override
    public void requestScopedLock(String scopeName, PageContext page, boolean readonly, long timeout) throws InterruptedException
    {
    	lockStore.requestScopedLock(scopeName, page, readonly, timeout);
    }

    @Override
    public void releaseScopedLock(String scopeName, PageContext page, boolean readonly)
	{
		lockStore.releaseScopedLock(scopeName, page, readonly);
	}

    //----- Methods that manipulate Concurrent locks

    @Override
    public void requestConcurrentLock(String key, int limit, long timeout) throws InterruptedException
    {
    	lockStore.requestConcurrentLock(key, limit, timeout);
    }

    @Override
    public void releaseConcurrentLock(String key)
    {
    	lockStore.releaseConcurrentLock(key);
    }

    @Override
	public Object requestNewLock()
	{
		return lockStore.requestNewLock();
	}

	private LockStore lockStore;
	// must be initialized before the singleton is created
	public static final boolean DEFAULT_LOCK_FAIRNESS_POLICY = Boolean.getBoolean("coldfusion.locks.default.fair");
	/**
	 * Must stay below DEFAULT_LOCK_FAIRNESS_POLICY. Static fields initialize in textual order, and
	 * the constructor reads that flag.
	 */
	private static LockManager the = new LockManager();
}
