package coldfusion.runtime;

// Implemented by scopes that provide an object to lock on.
interface LockableScope
{
    /**
     * The interface is package-private, so only types in this package implement it.
     */
    public Object getLock();
}
