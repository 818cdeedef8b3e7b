package coldfusion.sql.imq;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.jsp.PageContext;

/**
 * The query of queries driver. JdbcImpl connects it directly when its driver name is this class:
 * the connection runs SQL against the query objects of the page, which is handed over in the
 * connection properties under PAGE_CONTEXT.
 */
public class jdbcDriver implements Driver {

    /** URL prefix the driver accepts. */
    public static final String URL_PREFIX = "jdbc:imq:";

    /** Connection property holding the javax.servlet.jsp.PageContext whose query objects are read. */
    public static final String PAGE_CONTEXT = "pageContext";

    public jdbcDriver() {
    }

    /**
     * Returns null rather than throwing for a URL of another driver, so DriverManager can go on to
     * the next registered driver.
     */
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        PageContext pc = null;
        String user = null, password = null;
        if (info != null) {
            // Read with get, not getProperty: getProperty yields null for a value that is not a
            // String, such as the page context. Any other object stored here fails the cast.
            pc = (PageContext) info.get(PAGE_CONTEXT);
            user = info.getProperty("user");
            password = info.getProperty("password");
        }
        return new jdbcConnection(url, user, password, pc);
    }

    public boolean acceptsURL(String url) {
        // The prefix match ignores case, so "JDBC:IMQ:x" is accepted; a null URL is not.
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
