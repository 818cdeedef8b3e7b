package coldfusion.util;

import coldfusion.runtime.NeoException;

import java.util.HashMap;
import java.util.Map;

public class MemorySemaphore{

	/**
	 * One instance per key, created lazily under the class lock and never removed.
	 */
	private static Map semaphoreMap = new HashMap();

    /**
     * 200 MiB = 209,715,200 bytes. The product fits in int before widening to long.
     */
    private long maxMemAllowed = 200 * 1024 * 1024;
    private long totalMemUsed;
    private int queueSize;

    private MemorySemaphore(){
    }

    /**
     * Get a Memory Semaphore instance for the given key.
     * Instances are unique per key and every call with the same key returns
     * the same instance.
     *
     * @param key - A unique string indicating the key.
     * @return the memory semaphore instance
     */
    public synchronized static MemorySemaphore getInstance(String key) {
        MemorySemaphore semaphore = (MemorySemaphore)semaphoreMap.get(key);
        if (semaphore == null) {
            semaphore = new MemorySemaphore();
            semaphoreMap.put(key, semaphore);
        }
        return semaphore;
    }

    /**
     * Set the maximum memory that can be allocated.
     * By default it is 200M
     * @param maxAllowedMemory - maximum allowed memory
     */
    public void setMaxAllowedMemory(long maxAllowedMemory) {
        // Waiters are not notified here. A raised limit lets blocked threads proceed only at the
        // next release or timed wake-up.
        maxMemAllowed = maxAllowedMemory;
    }

    /**
     * Gets the maximum allowed memory for this semaphore.
     *
     * @return maximum allowed memory
     */
    public long getMaxAllowedMemory() {
        return maxMemAllowed;
    }

    /**
     * Retrieves the total memory used currently.
     * This does not include the memory to be used by threads about to start.
     *
     * @return total memory used
     */
    public long getTotalMemUsed() {
        return totalMemUsed; 
    }

    /**
     * Gets the number of threads waiting to acquire memory.
     *
     * @return number of thread in the queue
     */
    public int getQueueSize() {
        return queueSize;
    }

    /**
     * Acquire lock to run a thread.
     * If the memory required is currently used by other threads,
     * then the thread will be put to sleep. Once the other threads
     * complete execution and release memory, the current thread is
     * woken up. Now if the memory is available the thread continues execution.
     *
     * @param memoryReqd - memory needed in bytes
     * @throws MemoryUnavailableException - Thrown if the required memory >= maxMemAllowed
     */
    public synchronized void acquire( long memoryReqd ) throws MemoryUnavailableException, InterruptedException {
        // The total must stay strictly below the limit. A request at or above it could never be
        // granted, so it fails at once instead of waiting forever.
        if( memoryReqd >= maxMemAllowed )
            throw new MemoryUnavailableException(maxMemAllowed, memoryReqd);

        // With a limit of 100, 40 in use and a request of 60, the total is 100, which is not below
        // 100, so the caller waits. The loop rechecks after every notifyAll or spurious wake-up.
        while (totalMemUsed + memoryReqd >= maxMemAllowed) {
            try {
                queueSize++;
                this.wait();
            } finally {
                // The decrement in finally keeps queueSize accurate when wait is interrupted.
                queueSize--;
            }
        }

        totalMemUsed += memoryReqd;
    }

    /**
     * Acquire lock to run a thread, waiting at most the given time per wait.
     * If the memory required is currently used by other threads,
     * then the thread will be put to sleep. Once the other threads
     * complete execution and release memory, or the wait time elapses,
     * the current thread wakes up and checks again. If the memory is
     * available the thread continues execution.
     *
     * @param memoryReqd - memory needed in bytes
     * @param timeout - max. time in milliseconds for each wait
     * @throws MemoryUnavailableException - Thrown if the required memory >= maxMemAllowed
     */
    public synchronized void acquire( long memoryReqd, long timeout ) throws MemoryUnavailableException, InterruptedException {
        if( memoryReqd >= maxMemAllowed )
            throw new MemoryUnavailableException(maxMemAllowed, memoryReqd);

        while (totalMemUsed + memoryReqd >= maxMemAllowed) {
            try {
                queueSize++;
                // The timeout bounds a single wait only. The loop keeps waiting until memory fits
                // and never gives up. A timeout of 0 waits without limit.
                this.wait(timeout);
            } finally {
                queueSize--;
            }
        }

        totalMemUsed += memoryReqd;
    }

    /**
     * When a thread finishes running, it calls this to release memory.
     * @param memorySize
     */
    public synchronized void release( long memorySize ){
        totalMemUsed -= memorySize;
        // Releasing more than was acquired clamps at 0 rather than going negative.
        if (totalMemUsed < 0)
            totalMemUsed = 0;
		// notifyAll rather than notify, because waiters need different amounts and any of them may
		// now fit.
		this.notifyAll();
    }

    public static class MemoryUnavailableException extends NeoException{
        public long max, requested;
        public MemoryUnavailableException( long max, long requested ){
            this.max = max;
            this.requested = requested;
        }
    }
}
