package coldfusion.server.j2ee.pool;

import coldfusion.monitor.util.AvgStatCalculator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class manages a pool of any objects. It allows connections to be checked
 * out and back in, and will create new connections if required (up to a maximum
 * limit specified by the creator)
 */

public abstract class ObjectPool implements Pool {

    // The user-defined meta-data for the pool
    protected final PoolMetaData metadata;

    // Current number of objects in the pool
    protected int count;

    // Held objects for the pool
    protected final Hashtable locked, unlocked;

    /**
     * Sampled with the total object count, idle and checked out together, after every change to
     * it.
     */
    private AvgStatCalculator avgCount = new AvgStatCalculator();

    /**
     * Sampled with the number of checked-out objects after every checkout and check-in.
     */
    private AvgStatCalculator avgLocked = new AvgStatCalculator();

    /**
     * Creates a new object pool. No initialization is done here!
     * 
     * @param metad
     *            PoolMetaData meta-data on pool (limits, etc.)
     */
    public ObjectPool(final PoolMetaData metad) {
        this.metadata = metad;
        // Maps each checked-out object to the time, in milliseconds, it was checked out or last
        // touched. Objects are keys, so their equals and hashCode decide identity in the pool.
        this.locked = new Hashtable(1);
        // Maps each idle object to its check-in time; cleanUp measures idle age from it.
        this.unlocked = new Hashtable(1);
    }

    /**
     * Initialize the pool, filling it with the initial number of objects if
     * required, and start the skimmer.
     */
    public void init() throws Exception {
        // All initial objects are checked out before any is checked in. Checking each one in at
        // once would let the next checkOut reuse it, and only one object would be created. The
        // initial count must not exceed a hard maximum, since nothing returns objects while init
        // waits.
        if (metadata.getInitialObjects() > 0 && !metadata.isDisablePooling()) {
            ArrayList initialObjects = new ArrayList();
            for (int i = 0; i < metadata.getInitialObjects(); i++) {
                initialObjects.add(checkOut());
            }
            // only check-in objects to be pooled again after everything has
            // been checkout.
            for (int i = 0; i < initialObjects.size(); i++) {
                checkIn(initialObjects.get(i));
            }
        }

        avgCount.updateData(count);

        // No skimmer starts when pooling is disabled or either setting is zero or less; idle
        // objects then never expire by age.
        if (metadata.isDisablePooling() == false
                && metadata.getSkimmerFrequency() > 0
                && metadata.getObjectTimeout() > 0) {
            poolSkimmerThread = new PoolSkimmerThread(
                    metadata.getSkimmerFrequency(), this);
            skimmer = new Thread(this.poolSkimmerThread, "obj-skimmer-"
                    + metadata.getName());
            // Daemon, so the skimmer does not keep the JVM alive.
            skimmer.setDaemon(true);
            skimmer.start();
        }
    }

    /**
     * Creates a new pooled object. Subclasses should override this.
     * 
     * @return Object the new object
     */
    protected abstract Object create() throws Exception;

    /**
     * Returns true if the pooled object is still valid, and should be left in
     * the pool. Usually, this if for cached connections.
     * 
     * @param o
     *            Object the object to test
     * 
     * @return boolean if true, then the object should be left, otherwise
     *         destroyed
     */
    protected abstract boolean validate(Object o);

    /**
     * Hook for subclasses to report whether the object is currently holding a
     * lock. By default no object holds a lock.
     * 
     * @param o
     *            possible holding object
     * 
     * @return boolean true if the object holds a lock
     */
    protected boolean holdingLock(Object o) {
        return false;
    }

    /**
     * Expires a pooled object. Subclasses can override something specific. By
     * default, calls closeAllResources on the object if it implements the
     * PooledObject interface.
     * 
     * @param o
     *            Object the object to expire
     */
    protected void expire(final Object o) {
        if (o instanceof PooledObject) {
            ((PooledObject) o).closeAllResources();
        }
    }

    public abstract void closeConnection(Object o);

    public final String getPoolname() {
        return metadata.getName();
    }

    public final int getPoolCount() {
        return count;
    }

    public final int getCheckedOutCount() {
        return locked.size();
    }

    public PoolMetaData getMetaData() {
        return metadata;
    }

    public AvgStatCalculator getPoolCountCalculator() {
        return avgCount;
    }

    public AvgStatCalculator getCheckedOutCountCalculator() {
        return avgLocked;
    }

    private Thread skimmer;

    private PoolSkimmerThread poolSkimmerThread;

    // Tries to checkout an object.
    private synchronized Object checkOutNoWait() throws Exception {
        final long now = System.currentTimeMillis();
        Object o = null;

        // OK - see if there is an available unlocked object
        if (unlocked.size() > 0) {
            // Takes the first idle object that passes validate. Each one that fails is expired and
            // removed from both the table and the count before the next is tried.
            Enumeration e = unlocked.keys();
            while (e.hasMoreElements()) {
                o = e.nextElement();
                if (validate(o)) {
                    unlocked.remove(o);
                    locked.put(o, new Long(now));
                    break;
                }
                count--; // object is dead - correct the counts
                unlocked.remove(o);
                expire(o);
                o = null;
                // We'll go round again for the next one.
            }
        }
        if (o != null) {
            avgCount.updateData(count);
            avgLocked.updateData(locked.size());
            return o;
        }

        // count covers idle and checked-out objects together.
        if (count < metadata.getMaximumSize()) {
            // oops, no unlocked objects avail, but we can create more
            o = create();
            locked.put(o, new Long(now));
            count++;
            avgCount.updateData(count);
            avgLocked.updateData(locked.size());
            return o;
        }
        // Finally... is the maximum soft limit? If so, ensure return
        // an object
        else if (metadata.isMaximumSoft()) {
            // A soft maximum is exceeded instead of returning null, so with a soft maximum this
            // method never returns null.
            o = create();
            locked.put(o, new Long(now));
            count++;
            avgCount.updateData(count);
            avgLocked.updateData(locked.size());
            return o;
        }
        // Reached only with a hard maximum that is full and no valid idle object.
        return null;
    }

    /**
     * Gets an object. Place object back when done, by calling CheckIn. The
     * checkOut() method will never return null. It will wait until an object is
     * available.
     * 
     * @exception Exception
     *                if an exception occurs connecting up or while waiting
     */
    public synchronized Object checkOut() throws Exception {
        // Calling the synchronized checkOutNoWait here is allowed because Java monitors are
        // reentrant.
        Object o = checkOutNoWait();
        if (o != null) {
            return o;
        }

        // We need to poll as a notification may get lost, so re-poll the
        // unlocked pool periodically
        do {
            // We'll wait 3 seconds on each poll
            wait(3000);
            // wait releases the monitor so checkIn can run; its notifyAll wakes this loop, and the
            // 3-second timeout bounds a missed notification. There is no overall timeout: the loop
            // runs until an object is free.
            o = checkOutNoWait();
        }
        while(o == null);

        return o;

    }

    /**
     * Checks in an object to the pool. The object is not validated here.
     */
    public final synchronized void checkIn(final Object o) {
        // With pooling disabled, the object is expired and counted out instead of being kept idle.
        if (metadata.isDisablePooling()) {
            expire(o);

            locked.remove(o);
            count--;
        } else {
            locked.remove(o);
            // The check-in time starts the idle period that cleanUp compares against the object
            // timeout.
            unlocked.put(o, new Long(System.currentTimeMillis()));

            // If maximum is soft, then we don't need to notify, as the
            // following scenarios could occur:
            // 1. Objects waiting: The object waiting will see that the
            // size < maximum, and will create a new one automatically.
            // 2. No objects waiting: Object will go into the pool, and will
            // be reclaimed later.
            if (!metadata.isMaximumSoft()) {
                // Only a hard maximum can leave callers waiting in checkOut, so only then is a
                // wake-up needed.
                notifyAll();
            }
        }

        avgCount.updateData(count);
        avgLocked.updateData(locked.size());
    }

    /**
     * Called to renew the time an object is checked out.
     * 
     * @param o
     *            the locked object to touch
     */
    public final void updateLocked(final PooledObject o) {
        // Locks the table's own monitor, which Hashtable methods also use, so this containsKey and
        // put pair cannot interleave with checkIn's remove; a touch after check-in never re-adds
        // the object.
        synchronized (locked) {
            if (locked.containsKey(o)) {
                locked.put(o, new Long(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Shrinks down the pool. Shrink will ensure to reduce the size of the pool
     * to a minumum specified by minimumSize.
     */
    final synchronized void cleanUp() {
        final int minSize = metadata.getMinimumSize();
        // Nothing to shrink when the idle set is already at the minimum.
        if (unlocked.size() <= minSize) {
            return;
        }

        final int maxSize = metadata.getMaximumSize();
        int shrinkBy = metadata.getShrinkBy();
        if (shrinkBy < 1) {
            // A shrinkBy below 1 falls back to 5.
            shrinkBy = 5;
        }
        int shrunken = 0;
        try {
            long now = System.currentTimeMillis();

            // We need to take a copy as some other connections
            // may be returned and we'll get a ConcurrentModificationException
            final ArrayList unlockedObjects = new ArrayList();
            Enumeration keysEnum = unlocked.keys();
            while (keysEnum.hasMoreElements()) {
                unlockedObjects.add(keysEnum.nextElement());
            }
            for (int i = 0; i < unlockedObjects.size(); i++) {
                Object o = unlockedObjects.get(i);
                long lasttouch = ((Long) unlocked.get(o)).longValue();
                // objectTimeout is in seconds; the default 1200 gives an idle limit of 1,200,000
                // ms, 20 minutes.
                if (now - lasttouch > 1000 * metadata.getObjectTimeout()) {
                    unlocked.remove(o); // remove from pool
                    // Timed-out objects go through closeConnection, not expire.
                    closeConnection(o);
                    count--;
                    shrunken++;
                    o = null; // paranoia
                }

                // See if we can quit yet, as we're getting expensive with that
                // enumerator
                if (unlocked.size() <= minSize) {
                    // Stops as soon as the idle set reaches the minimum, even if more objects have
                    // timed out.
                    avgCount.updateData(count);
                    return;
                }

                // shrinkBy is a floor, not a cap: timed-out objects keep being removed until at
                // least shrinkBy are gone and the total fits within the maximum.
                if (shrunken < shrinkBy) {
                    continue;
                }
                if (unlocked.size() + locked.size() <= maxSize) {
                    avgCount.updateData(count);
                    return;
                }
            }
        }
        catch (Exception e) {
            // A failing close ends this pass with the rest unchecked; it is printed rather than
            // thrown, so the skimmer loop keeps running.
            e.printStackTrace();
        }

    }

    /**
     * Close all resources associated with this active pool
     */
    public synchronized void closeAllResources() {
        // Only expires objects; the tables and count are left as they are, so the pool still
        // reports them.
        Enumeration keysEnum = unlocked.keys();
        while (keysEnum.hasMoreElements()) {
            Object o = keysEnum.nextElement();
            expire(o); // permit resources to close
        }

        keysEnum = locked.keys();
        while (keysEnum.hasMoreElements()) {
            Object o = keysEnum.nextElement();
            expire(o); // permit locked resources to close
        }
        avgCount.reset();
        avgLocked.reset();
    }

    /**
     * Destroy this pool, and release all resources. The pool is non-restartable
     * after this operation.
     */
    public void destroy() {
        closeAllResources();
        cleanUp();
        if (this.poolSkimmerThread != null) {
            this.poolSkimmerThread.shutdown();
            // The interrupt cuts the skimmer's wait short; the thread then runs one more cleanUp
            // before it sees the stop flag.
            this.skimmer.interrupt();
            this.poolSkimmerThread = null;
        }
        this.skimmer = null;
    }

    /**
     * Make sure this object is safely disposed off if no one holds a reference
     * to it
     */
    public final void finalize() {
        // A running skimmer thread holds a reference to this pool, so finalization can only happen
        // once no skimmer is live.
        closeAllResources();
        if (this.poolSkimmerThread != null) {
            this.poolSkimmerThread.shutdown();
        }
    }

}
