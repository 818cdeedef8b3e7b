/*
 * Reports connection statistics for every pool known to the JDBCManager singleton, with one Struct
 * per pool. getDbPoolStats reads each pool's live counts and the averages kept by its two
 * calculators. reset restarts those calculators, so the AVG fields afterwards cover only activity
 * since the reset.
 */
package coldfusion.monitor.sql;

import coldfusion.runtime.Struct;
import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class JDBCPoolMonitor {

    public JDBCPoolMonitor() {
    }

    /**
     * Builds a new list on every call, in the order the manager's enumeration yields pools; with
     * no pools it returns an empty list.
     */
    public List getDbPoolStats() {
        List response = new ArrayList();
        JDBCManager jdbcMan = JDBCManager.getInstance();
        Enumeration pools = jdbcMan.getPools();
        while (pools.hasMoreElements()) {
            JDBCPool pool = (JDBCPool) pools.nextElement();
            Struct stats = new Struct();
            stats.put("DSN", pool.getPoolname());
            stats.put("OPENCONNECTIONCOUNT", new Integer(pool.getCheckedOutCount()));
            stats.put("TOTALCONNECTIONCOUNT", new Integer(pool.getPoolCount()));
            // The int cast truncates the average, so an average of 2.7 open connections is
            // reported as 2.
            stats.put("AVGOPENCONNECTIONCOUNT", new Integer((int) pool.getCheckedOutCountCalculator().getAvgStat().getAvg()));
            stats.put("AVGTOTALCONNECTIONCOUNT", new Integer((int) pool.getPoolCountCalculator().getAvgStat().getAvg()));
            int maxSize = pool.getMetaData().getMaximumSize();
            if (maxSize == Integer.MAX_VALUE) {
                //an unbounded pool is reported as -1
                maxSize = -1;

            }
            stats.put("MAXCONNECTIONCOUNT", new Integer(maxSize));
            response.add(stats);
        }
        return response;
    }

    /**
     * Only the averaging calculators restart; the live checked-out and pool counts are left as
     * they are.
     */
    public void reset() {
        JDBCManager jdbcMan = JDBCManager.getInstance();

        Enumeration pools = jdbcMan.getPools();

        while (pools.hasMoreElements()) {
            JDBCPool pool = (JDBCPool) pools.nextElement();
            pool.getCheckedOutCountCalculator().reset();
            pool.getPoolCountCalculator().reset();
        }
    }
}
