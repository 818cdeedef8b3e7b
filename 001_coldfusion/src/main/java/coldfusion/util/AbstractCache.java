package coldfusion.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the caches (LruCache, SoftCache, GrumpyCache, InfiniteCache). A subclass keeps the
 * entries and answers get/put/remove/setSize/clear; on a miss it calls fetch(key) to make the
 * value.
 * <p>
 * fetch runs fetchSerial, one call at a time for a given key: a thread that misses on a key
 * while another thread is already fetching it waits for that fetch and gets its value, so an
 * expensive value (a compiled template or expression) is made once. A subclass either
 * overrides fetch itself or gives fetchSerial.
 * <p>
 * Statistics: hits and misses count lookups, missPenalty adds up the milliseconds spent in
 * fetch. The subclasses keep them up to date.
 */
public abstract class AbstractCache {

    protected long hits;
    protected long misses;
    protected long missPenalty;

    /** Keys being fetched now, each with the lock its fetch holds. */
    private final Map<Object, Fetch> fetching = new HashMap<>();

    public abstract Object get(Object key);

    public abstract void put(Object key, Object value);

    public abstract void remove(Object key);

    public abstract void setSize(int size);

    public abstract void clear();

    /**
     * Makes the value for a key that missed, through fetchSerial, one fetch at a time per key.
     */
    protected Object fetch(Object key) {
        Fetch f;
        boolean owner = false;
        synchronized (fetching) {
            f = fetching.get(key);
            if (f == null) {
                f = new Fetch();
                fetching.put(key, f);
                owner = true;
            }
        }
        if (!owner) {
            return f.await();
        }
        try {
            Object value = fetchSerial(key);
            f.done(value, null);
            return value;
        } catch (RuntimeException | Error e) {
            f.done(null, e);
            throw e;
        } finally {
            synchronized (fetching) {
                fetching.remove(key);
            }
        }
    }

    /**
     * Makes the value for a key. Subclasses that do not override fetch give this.
     */
    protected Object fetchSerial(Object key) {
        throw new UnsupportedOperationException(getClass().getName() + " has no fetch");
    }

    /** Hits per lookup, 0 when nothing was looked up yet. */
    public double getHitRatio() {
        long lookups = hits + misses;
        return lookups <= 0 ? 0.0 : (double) hits / (double) lookups;
    }

    /**
     * Called by a cache when the garbage collector took some of its values; prints the
     * statistics when the "cacheEval" system property is true.
     */
    protected void report() {
        if (Boolean.getBoolean("cacheEval")) {
            System.out.println(this + ": hits=" + hits + " misses=" + misses + " missPenalty=" + missPenalty + "ms");
        }
    }

    /** The result of one fetch, handed to the threads that wait for it. */
    private static final class Fetch {
        private boolean finished;
        private Object value;
        private Throwable failure;

        synchronized void done(Object value, Throwable failure) {
            this.value = value;
            this.failure = failure;
            finished = true;
            notifyAll();
        }

        synchronized Object await() {
            boolean interrupted = false;
            while (!finished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            return value;
        }
    }
}
