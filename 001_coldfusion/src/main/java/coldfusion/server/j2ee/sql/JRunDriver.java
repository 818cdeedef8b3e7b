/*
 * Registers a JDBC Driver for URLs that start with jdbc:jrun: and turns each connect call into a
 * JDBCManager connection request. The request uses the pool named in the URL or in the properties.
 * The constructor adds the driver to DriverManager unless an instance of this class is already
 * there. Static helpers look up a pool's DataSource by name and check whether a name belongs to
 * any pool. The version, property and compliance queries return fixed values.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class JRunDriver implements Driver {

    /**
     * acceptsURL checks for this prefix; the match is case-sensitive and ignores everything after
     * it.
     */
    public static final String PROTOCOL = "jdbc" + ":jrun:";

    public static boolean STARTED = false;

    /**
     * Registers this driver with the DriverManager unless a JRunDriver is already registered.
     */
    public JRunDriver() {
        registerDriver();
    }

    /**
     * Each DriverManager entry is checked by type, so any JRunDriver already registered, not just
     * this object, prevents a second registration. A SQLException from registration becomes an
     * unchecked RuntimeException with a localized message, thrown out of the constructor.
     */
    private void registerDriver() {

        boolean registered = false; //whether or not the JRunDriver is loaded.
        try {
            Enumeration driverEnum = DriverManager.getDrivers();
            while (driverEnum.hasMoreElements()) { //looping through driver manager
                Driver d = (Driver) driverEnum.nextElement();
                if (d instanceof JRunDriver) {
                    // if it exists skip registering it again
                    registered = true;
                }
            }
            if (!registered) { // registering JRunDriver if not already registered
                DriverManager.registerDriver(this);
            }

        } catch (SQLException se) {
            throw new RuntimeException(RB.getString(JRunDriver.class, "JRunDriver.DriverLoadFailure"));
        }

    }

    public static DataSource getDataSource() throws SQLException {
        return findDataSource(null);
    }

    public static DataSource getDataSource(String dbname) throws SQLException {
        return findDataSource(dbname);
    }

    public static DataSource findDataSource(String dbname) throws SQLException {
        JDBCManager manager = JDBCManager.getInstance();

        DataSource result = null;
        JDBCPool jpool = null;

        try {
            // If getPool returns null, the next call raises a NullPointerException that the empty
            // catch absorbs, leaving result null. A pool whose data source is null ends the same
            // way. Both cases reach the NoSuchDataSource SQLException, whose message includes
            // dbname.
            jpool = (JDBCPool) manager.getPool(dbname);

            result = jpool.getDataSource();
        } catch (NullPointerException e) {
        }
        if (result == null) {
            throw new java.sql.SQLException(RB.getString(JRunDriver.class, "JRunDriver.NoSuchDataSource", dbname));
        }

        return result;
    }

    public static boolean nameIsValid(String dbname) {
        JDBCManager manager = JDBCManager.getInstance();
        // Each pool name from the manager is compared by its toString with an exact,
        // case-sensitive equals. The method returns false when no pool is registered.
        Enumeration poolnamesEnum = manager.getAllPoolnames();

        while (poolnamesEnum.hasMoreElements()) {
            String name = poolnamesEnum.nextElement().toString();
            if (dbname.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see java.sql.Driver#acceptsURL(String)
     */
    public boolean acceptsURL(String url) throws SQLException {

        if (url.startsWith(PROTOCOL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see java.sql.Driver#connect(String, Properties)
     */
    public Connection connect(String url, Properties info) throws SQLException {

        try {
            if (!acceptsURL(url)) {
                // Returning null for a URL without the prefix follows the Driver contract, which
                // lets DriverManager try other drivers.
                return null;
            }
            JDBCManager manager = JDBCManager.getInstance();
            String dbname = null;

            if (url.indexOf("//") != -1) {
                dbname = url.substring(url.lastIndexOf("/") + 1, url.length());
            }

            // A dbname property overrides any name taken from the URL.
            if ((null != info) && info.containsKey("dbname")) {
                dbname = info.getProperty("dbname");
            }
            // A null or empty name falls back to the manager's no-argument request.
            if (dbname == null || dbname.equals("")) {
                return manager.requestConnection();
            } else {
                try {
                    return manager.requestConnection(dbname);
                } catch (Exception e) {
                    throw new java.sql.SQLException(e.getMessage());
                }
            }
        } catch (Exception pe) {
            // Every failure, including the inner rethrow, surfaces as a new SQLException that
            // carries only the message text.
            throw new java.sql.SQLException(pe.getMessage());
        }
    }

    /**
     * Parses the URL the same way as connect, but skips the prefix check and the dbname property,
     * so any URL is accepted.
     */
    public static Connection connect(String url) throws SQLException {
        JDBCManager manager = JDBCManager.getInstance();
        String dbname = null;

        if (url.indexOf("//") != -1) {
            dbname = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        if (dbname == null || dbname.equals("")) {
            return manager.requestConnection();
        } else {
            try {
                return manager.requestConnection(dbname);
            } catch (Exception e) {
                throw new java.sql.SQLException(e.getMessage());
            }
        }
    }

    /**
     * @see java.sql.Driver#getMajorVersion()
     */
    public int getMajorVersion() {

        // The version numbers are a fixed -1, getPropertyInfo returns null and jdbcCompliant
        // reports false.
        return -1;
    }

    /**
     * @see java.sql.Driver#getMinorVersion()
     */
    public int getMinorVersion() {

        return -1;
    }

    /**
     * @see java.sql.Driver#getPropertyInfo(String, Properties)
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {

        return null;
    }

    /**
     * @see java.sql.Driver#jdbcCompliant()
     */
    public boolean jdbcCompliant() {

        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

}
