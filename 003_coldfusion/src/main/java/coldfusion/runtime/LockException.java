/*
 * Lock failure exception that carries the lock's name and the operation; the operation is
 * "Unknown" unless the two-argument constructor supplies it.
 */
package coldfusion.runtime;

public class LockException extends NeoException {
    private String lockName;
    private String lockOperation = "Unknown";

    public LockException(String lockName) {
        this.lockName = lockName;
    }

    public LockException(String lockName, String lockOperation) {
        this(lockName);
        this.lockOperation = lockOperation;
    }

    public String getLockName() {
        return lockName;
    }

    public String getLockOperation() {
        return lockOperation;
    }
}
