/*
 * Reports connection-pool statistics by walking every pool registered with JDBCManager and turning
 * each one into a Struct. getDbPoolStats gives current counts for busy pools only.
 * getInMemoryDbPoolStats adds averaged counts for every pool, and reset clears the calculators
 * those averages come from.
 */
package coldfusion.monitor.sql;

import coldfusion.runtime.Struct;
import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public enum JDBCPoolMonitor {
    INSTANCE;

    public static JDBCPoolMonitor getInstance() {
        return INSTANCE;
    }

    public List getDbPoolStats() {
        ArrayList response = new ArrayList();
        JDBCManager jdbcMan = JDBCManager.getInstance();

        for (Enumeration pools = jdbcMan.getPools(); pools.hasMoreElements();) {
            JDBCPool pool = (JDBCPool) pools.nextElement();
            String dbName = pool.getPoolname();
            int openCount = new Integer(pool.getCheckedOutCount());
            int totalCount = new Integer(pool.getPoolCount());

            // Pools with no checked-out connections or no connections at all are left out, so an
            // idle pool does not appear in this list.
            if (openCount == 0 || totalCount == 0) continue;

            Struct stats = new Struct();
            stats.put("dsn", dbName);
            stats.put("open_connection_count", Integer.valueOf(openCount));
            stats.put("total_connection_count", Integer.valueOf(totalCount));

            int maxSize = pool.getMetaData().getMaximumSize();
            // A maximum of Integer.MAX_VALUE is reported as -1, so a pool without a real size
            // limit shows -1 as max_connection_count.
            if (maxSize == Integer.MAX_VALUE)
                maxSize = -1;

            stats.put("max_connection_count", new Integer(maxSize));
            response.add(stats);
        }

        return response;
    }

    /**
     * Unlike getDbPoolStats, this skips no pool, so idle pools appear with zero counts.
     */
    public List getInMemoryDbPoolStats() {
        ArrayList response = new ArrayList();
        JDBCManager jdbcMan = JDBCManager.getInstance();

        for (Enumeration pools = jdbcMan.getPools(); pools.hasMoreElements();) {
            JDBCPool pool = (JDBCPool) pools.nextElement();
            String dbName = pool.getPoolname();
            int openCount = new Integer(pool.getCheckedOutCount());
            int totalCount = new Integer(pool.getPoolCount());

            Struct stats = new Struct();
            stats.put("dsn", dbName);
            stats.put("open_connection_count", Integer.valueOf(openCount));
            stats.put("total_connection_count", Integer.valueOf(totalCount));
            // The averages are cast to int, which truncates, so an average of 2.7 is reported as
            // 2.
            stats.put("AVGOPENCONNECTIONCOUNT", new Integer((int) pool.getCheckedOutCountCalculator().getAvgStat().getAvg()));
            stats.put("AVGTOTALCONNECTIONCOUNT", new Integer((int) pool.getPoolCountCalculator().getAvgStat().getAvg()));

            int maxSize = pool.getMetaData().getMaximumSize();
            if (maxSize == Integer.MAX_VALUE)
                maxSize = -1;

            stats.put("max_connection_count", new Integer(maxSize));
            response.add(stats);
        }

        return response;
    }

    /**
     * Resets both calculators on every pool, so later averages cover only the period after this
     * call.
     */
    public void reset() {
        JDBCManager jdbcMan = JDBCManager.getInstance();
        for (Enumeration pools = jdbcMan.getPools(); pools.hasMoreElements();) {
            JDBCPool pool = (JDBCPool) pools.nextElement();
            pool.getCheckedOutCountCalculator().reset();
            pool.getPoolCountCalculator().reset();
        }
    }
}
