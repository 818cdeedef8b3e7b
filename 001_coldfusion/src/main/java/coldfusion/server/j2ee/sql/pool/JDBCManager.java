/*
 * Keeps one process-wide registry of JDBCPool objects on top of PoolManager and lends connections
 * from it. requestConnection picks the default pool, found by a null name, or a named one, and
 * borrows with either the pool's own or the given credentials. Connections, statements and result
 * sets are given back by closing them, and close failures are ignored. removePool, clearPools and
 * closeConnections tear down one pool, every pool, or the resources of pools whose URL contains a
 * driver text.
 */
package coldfusion.server.j2ee.sql.pool;

import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.pool.PoolManager;
import coldfusion.server.j2ee.pool.PoolMetaData;
import coldfusion.server.j2ee.sql.JRunDataSource;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

public class JDBCManager extends PoolManager {

    /**
     * Created when the class loads; getInstance always returns this one object and the constructor
     * is private, so all callers share one registry.
     */
    private static JDBCManager myself = new JDBCManager();

    public static JDBCManager getInstance() {
        return myself;
    }

    private JDBCManager() {
    }

    public JDBCPool createPool(PoolMetaData metad) {
        JDBCPool jpool = new JDBCPool(metad);
        addPool(metad.getName(), jpool);
        return jpool;
    }

    /**
     * get a jdbc pool given a jndi name
     */
    public ObjectPool getPoolByJNDIName(String name) {
        // Every registered pool is checked in turn; a failure reading one pool's data source or
        // JNDI name is swallowed so the search goes on, and no match ends in a
        // NullPointerException with a localized message rather than a null return.
        Enumeration enumeration = getPools();
        while (enumeration.hasMoreElements()) {
            JDBCPool jpool = (JDBCPool) enumeration.nextElement();
            try {
                JRunDataSource ds = (JRunDataSource) jpool.getDataSource();
                if (ds.getJNDIName().equals(name)) {
                    return jpool;
                }
            } catch (Exception e) {
            }
        }
        throw new NullPointerException(RB.getString(JDBCManager.class, "JDBCManager.jndiLookupError", name));
    }

    public void checkCredentials(String dbname, String user, String passwd) throws SQLException {
        JDBCPool pool = (JDBCPool) getPool(dbname);
    }

    public Connection requestConnection() throws SQLException {
        try {
            // The default pool is the one getPool returns for a null name; a NullPointerException
            // in this block is reported as an SQLException saying there is no default pool.
            JDBCPool pool = (JDBCPool) getPool(null);
            return pool.requestConnection();
        } catch (NullPointerException ne) {
            throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noDefaultPool"));
        }
    }

    public Connection requestConnection(String dbname,
                                        String username, String password) throws SQLException {
        JDBCPool pool;
        // A null or empty dbname selects the default pool, with username and password passed
        // through as given, even when null.
        if ((dbname == null) || dbname.equals("")) {
            try {
                pool = (JDBCPool) getPool(null);
                return pool.requestConnection(username, password);
            } catch (NullPointerException ne) {
                throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noDefaultPool"));
            }
        } else {
            try {
                // Only the lookup is guarded, so an unknown dbname becomes an SQLException naming
                // it, while errors from borrowing propagate unchanged.
                pool = (JDBCPool) getPool(dbname);
            } catch (NullPointerException nullPointerException) {
                throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noSuchPool", dbname));
            }
            Connection conn;
            // If either credential is null the pool's own are used; for example user "app" with a
            // null password still gets the pool's default login.
            if ((username == null) || (password == null)) {
                conn = pool.requestConnection();
            } else {
                conn = pool.requestConnection(username, password);
            }
            return conn;
        }
    }

    public Connection requestConnection(String dbname) throws SQLException {
        return this.requestConnection(dbname, null, null);
    }

    public void returnConnection(Connection con) {
        try {
            // Closing is how a connection is given back; a failing close is ignored, and a null
            // con throws NullPointerException.
            con.close();
        } catch (SQLException e) {
        }
    }

    public void returnConnection(String dbname, Connection con) {
        // dbname is not used; every connection is returned the same way.
        this.returnConnection(con);
    }

    /**
     * clean up and close all resources, even in the case when exceptions are thrown doing it
     */
    public static void closeResources(final Statement statement, final ResultSet resultSet) {
        // Each helper catches its own SQLException, so a failing result set close still lets the
        // statement close.
        closeResultSet(resultSet);
        closeStatement(statement);
    }

    public void collectResources(final Statement s, final ResultSet r) {
        closeResources(s, r);
    }

    /**
     * close and clean ya down
     */
    public static void closeStatement(Statement statement) {
        try {
            if (null != statement) {
                statement.close();
            }
            statement = null;
        } catch (SQLException e) {
        }
    }

    /**
     * close and clean ya down
     */
    public static void closeResultSet(ResultSet rs) {
        try {
            if (null != rs) {
                rs.close();
            }
            rs = null;
        } catch (SQLException e) {
        }
    }

    public Object removePool(final String id) {
        // The pool is unregistered before it is destroyed and then returned; a null result skips
        // destroy.
        final JDBCPool pool = (JDBCPool) super.removePool(id);
        if (pool != null) {
            pool.destroy();
        }
        return pool;
    }

    public Object clearPools() {
        // Each name goes through removePool above, so every pool is destroyed as well as
        // unregistered; the return value is always null.
        Enumeration e = super.getAllPoolnames();
        String key;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            removePool(key);
        }
        return null;
    }

    /**
     * closes all connections for a particular driver type from all the connection pools.
     * @param dbdriverType sybase, db2, oracle etc.,
     */

    public Object closeConnections(String dbdriverType)
            throws SQLException {
        Enumeration e = super.getAllPoolnames();
        String key;
        JDBCPool pool;
        String url;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            pool = (JDBCPool) super.getPool(key);
            url = pool.getJDBCPoolMetaData().getURL();
            // A plain substring test on the pool's JDBC URL, so "oracle" matches
            // jdbc:oracle:thin:@host:1521:db. Matching pools stay registered; only their resources
            // are closed.
            if (url.contains(dbdriverType)) {
                pool.closeAllResources();
            }
        }
        return null;
    }
}
