package coldfusion.server.j2ee.pool;

/**
 * This class is the object skimmer, which screens the object pool thread
 * regularly to shrink and remove inactive objects.
 */
final class PoolSkimmerThread implements Runnable {

    private final long timeout;

    /**
     * Pool being managed
     */
    private final ObjectPool pool;

    /**
     * Stop running the thread?
     */
    private boolean stop;

    /**
     * Creates a new skimmer thread
     * 
     * @param skimmerSecs
     *            seconds between cleanup attempts
     */
    public PoolSkimmerThread(final int skimmerSecs, final ObjectPool pool) {
        // Seconds to milliseconds: 420 gives 420,000.
        this.timeout = skimmerSecs * 1000;
        this.pool = pool;
    }

    public void shutdown() {
        // Takes effect at the next loop check, so one more cleanUp can still run after this call.
        this.stop = true;
    }

    /**
     * The main loop for this method.
     */
    public void run() {
        // An interrupt only cuts the current wait short; the loop continues unless stop is set.
        while (!stop) {
            // Hold on a mo...
            try {
                synchronized (this) {
                    wait(this.timeout);
                }
            }
            catch (InterruptedException e) {
            }
            // Time to check the state of the pool
            pool.cleanUp();
        }
    }
}
