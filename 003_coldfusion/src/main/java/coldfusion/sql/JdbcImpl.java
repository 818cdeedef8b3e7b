package coldfusion.sql;

import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class can create a connection based on a JDBC connection string
 */
public class JdbcImpl extends ConnectionSource {

    protected String driver;
    protected String url;
    /**
     * The driver class is loaded again only after setDriver, not on every connection.
     */
    private boolean createDriver = true;

    /**
     * Sets the JDBC driver to the named value.
     * 
     * @param driver
     *            The name of the JDBC driver.
     */
    public void setDriver(String driver) {
        this.driver = driver;
        // A new driver name forces its class to be loaded on the next connection.
        createDriver = true;
    }

    /**
     * Sets the URL of the JDBC driver.
     * 
     * @param url
     *            JDBC URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the name of the JDBC driver.
     * 
     * @return The name of the JDBC driver.
     */
    public String getDriver() {
        return driver;
    }

    /**
     * Returns the URL of the JDBC driver.
     * 
     * @return The URL of the JDBC driver.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Validates the driver and URL.
     * 
     * @exception SQLException
     *                The driver or URL is null or empty.
     */
    public void validate() throws SQLException {
        // Empty strings are rejected as well as nulls.
        if (driver == null || driver.length() == 0 || url == null
                || url.length() == 0)
            throw new SQLException(RB.getString(this, "JdbcImpl.1"));
    }

    public Connection getConnection() throws SQLException {
        return getConnection(getProperties());
    }

    public Connection getConnection(String username, String password)
            throws SQLException {
        // The credentials are stored on this object, so later no-argument calls reuse them.
        setUsername(username);
        setPassword(password);
        return getConnection(getProperties());
    }

    private Connection getConnection(Properties props) throws SQLException {
        try {
            if (createDriver) {
                // Creating an instance runs the class's static initialiser, where JDBC drivers
                // register themselves with DriverManager.
                Class.forName(driver).newInstance();
                createDriver = false;
            }
            return DriverManager.getConnection(url, props);
        } catch (Exception ex) {
            // Every failure, including a missing driver class, becomes an SQLException that
            // carries only the message.
            throw new SQLException(ex.getMessage());
        }
    }

    /**
     * Sets the JDBC driver and URL to <code>null</code>.
     */
    public void clear() {
        this.driver = null;
        this.url = null;
        super.clear();
    }

}
