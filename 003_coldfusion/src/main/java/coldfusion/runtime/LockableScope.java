/*
 * Scope that exposes an RWLock, which LockManager uses for scoped locks.
 */
package coldfusion.runtime;

interface LockableScope {
    RWLock        getLock ();
}
