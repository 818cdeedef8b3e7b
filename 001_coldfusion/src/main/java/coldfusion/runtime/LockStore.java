package coldfusion.runtime;

import javax.servlet.jsp.PageContext;

/**
 * The operations LockManager forwards. Timeouts are in milliseconds, and each request may throw
 * InterruptedException while waiting.
 */
public interface LockStore
{
	/**
	 * Waits until the named lock can be acquired and then acquires it.
	 *
	 * @param key The name of the lock to request.
	 * @param readonly Whether to request the lock shared or exclusive.
	 * @param timeout How long to wait in milliseconds to obtain the lock if it is currently held.
	 * @throws InterruptedException If the waiting for the lock is interrupted.
	 */
	void requestNamedLock(String key, boolean readonly, long timeout) throws InterruptedException;

    //----- Methods that manipulate lock owners

    /**
     * Releases the lock stored under the specified name with the specified shared property.
     *
     * @param key The name of the lock - used to look up the owner
     * @param readonly The shared property of the lock
     */
    void releaseNamedLock(String key, boolean readonly);

    /**
     * Requests a scoped lock (APPLICATION, SESSION, etc...).
     *
     * @param scopeName The name of the scope to lock
     * @param page The pageContext of the request
     * @param readonly Whether the lock is shared or exclusive
     * @param timeout Timeout of the lock request in milliseconds
     * @throws InterruptedException If the waiting for the lock is interrupted.
     */
    void requestScopedLock(String scopeName, PageContext page, boolean readonly, long timeout) throws InterruptedException;

    void releaseScopedLock(String scopeName, PageContext page, boolean readonly);

    //----- Methods that manipulate Concurrent locks

    void requestConcurrentLock(String key, int limit, long timeout) throws InterruptedException;

    /**
     * Releases the concurrent lock taken under the same key.
     */
    void releaseConcurrentLock(String key);

    /**
     * Returns a new lock object whose type is up to the implementation.
     */
    Object requestNewLock();
}
