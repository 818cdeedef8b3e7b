/*
 * Process-wide singleton that hands out reader/writer locks. Named locks are created on first
 * request, keyed by upper-cased name, and stay in a Hashtable after release. Scoped locks come
 * either from the shared server lock or from a LockableScope found in the current FusionContext's
 * hidden scope. A release must use the same name and readonly flag as the matching request.
 */
package coldfusion.runtime;

import coldfusion.filter.FusionContext;

import java.util.Hashtable;

import javax.servlet.jsp.PageContext;

public final class LockManager {
    /**
     * Created eagerly when the class loads and returned by get.
     */
    private static LockManager the = new LockManager();

    private Hashtable namedLocks = new Hashtable();
    private RWLock serverLock = new RWLock();

    private LockManager() {
    }

    public static LockManager get() {
        return the;
    }

    /**
     * Names are case-insensitive: "cart" and "Cart" share the lock stored under "CART". The lookup
     * and creation run under this manager's monitor, so two first requests for one name get the
     * same RWLock.
     */
    public void requestNamedLock(String key, boolean readonly, long timeout)
        throws InterruptedException {
        key = key.toUpperCase();

        RWLock lock;

        synchronized (this) {
            lock = (RWLock) namedLocks.get(key);

            if (lock == null) {
                //
                // didn't find it; create and register a new lock
                //
                lock = new RWLock();
                namedLocks.put(key, lock);
            }
        }

        // The wait happens outside the monitor, so a blocked request does not stall other lookups.
        lock.requestLock(readonly, timeout);
    }

    /**
     * A name that was never requested throws UnknownLockException; the map entry is left in place
     * after release.
     */
    public void releaseNamedLock(String key, boolean readonly) {
        key = key.toUpperCase();

        RWLock lock;

        synchronized (this) {
            lock = (RWLock) namedLocks.get(key);
        }

        if (lock == null) {
            throw new UnknownLockException(this, key);
        }

        lock.releaseLock(readonly);
    }

    public void requestScopedLock(String scopeName, PageContext page,
        boolean readonly, long timeout) throws InterruptedException {
        getScopedLock(scopeName, page).requestLock(readonly, timeout);
    }

    public void releaseScopedLock(String scopeName, PageContext page,
        boolean readonly) {
        getScopedLock(scopeName, page).releaseLock(readonly);
    }

    public static class UnknownLockScopeException extends LockException {
        UnknownLockScopeException(String lockName) {
            super(lockName);
        }
    }

    /**
     * "SERVER" in any case gives the shared server lock. Other names are upper-cased and looked up
     * in the hidden scope. A missing or non-lockable APPLICATION or SESSION scope raises
     * InvalidScopeStateException; any other name, such as "request", raises
     * UnknownLockScopeException.
     */
    private RWLock getScopedLock(String scopeName, PageContext page) {
        RWLock result = null;

        if (scopeName.equalsIgnoreCase("SERVER")) {
            result = serverLock;
        } else {
            FusionContext context = FusionContext.getCurrent();

            Object candidateScope = context.hiddenScope.get(scopeName.toUpperCase());

            if ((candidateScope == null) ||
                    !(candidateScope instanceof LockableScope)) {
                if (scopeName.equalsIgnoreCase("APPLICATION") ||
                        scopeName.equalsIgnoreCase("SESSION")) {
                    //
                    // this means that they *would* have an application or session;
                    // but the state isn't valid
                    //
                    throw new InvalidScopeStateException(this, scopeName);
                } else {
                    //
                    // this means that the scope name is not a lockable scope
                    //
                    throw new UnknownLockScopeException(scopeName);
                }
            } else {
                result = ((LockableScope) candidateScope).getLock();
            }
        }

        return result;
    }

    /**
     * Passes an empty lock name and keeps the scope name in its own public field.
     */
    public static class InvalidScopeStateException extends LockException {
        public String scopeName;
        private final LockManager manager;

        public InvalidScopeStateException(LockManager manager,
            String scopeName) {
            super("");
            this.manager = manager;
            this.scopeName = scopeName;
        }
    }

    public static class UnknownLockException extends LockException {
        private final LockManager manager;

        UnknownLockException(LockManager manager, String lockName) {
            super(lockName);
            this.manager = manager;
        }
    }
}
