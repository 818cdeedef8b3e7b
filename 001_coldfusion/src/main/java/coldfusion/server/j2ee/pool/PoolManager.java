package coldfusion.server.j2ee.pool;

import coldfusion.log.CFLogs;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * This class manages the object pools, keyed by their id.
 */

public class PoolManager implements Serializable {

    /**
     * Doesn't need to be made synchronized as FastHashtable synchronizes for us
     */
    private final FastHashtable pools;

    protected PoolManager() {
        super();

        pools = new FastHashtable(1);
    }

    public Enumeration getAllPoolnames() {
        return pools.keys();
    }

    /**
     * Get the pool based on the name passed. Returns null if the pool name
     * passed is null.
     * 
     * @param name
     * @return ObjectPool
     */
    public ObjectPool getPool(String name) throws SQLException {
        // A null name yields null, while an unknown name throws SQLException.
        if (name == null) {
            return null;
        }
        if (pools.containsKey(name)) {
            try {
                return (ObjectPool) pools.get(name);
            }
            catch (Exception e) {
                // A failing lookup or cast is only logged and then reported as the same
                // missing-pool SQLException.
                CFLogs.SERVER_LOG.error(e);
            }
        }
        throw new SQLException(RB.getString(PoolManager.class,
                "PoolManager.lostPoolError", name));
    }

    public Enumeration getPools() {
        return pools.elements();
    }

    /**
     * Adds a pool to the manager.
     * 
     * @param id
     *            the pool id
     * @param newpool
     *            the pool to add
     */
    public void addPool(final String id, final ObjectPool newpool) {
        // On a duplicate id the first pool stays registered; the new one is only logged, never
        // added, and the caller is not told.
        if (pools.containsKey(id)) { // found a duplicate
            CFLogs.SERVER_LOG.error(RB.getString(PoolManager.class,
                    "PoolManager.duplicatePoolError", id));
        } else {
            pools.put(id, newpool);
        }
    }

    public Object removePool(String id) {
        // Only unregisters; the removed pool is not destroyed here.
        return pools.remove(id);
    }

}
