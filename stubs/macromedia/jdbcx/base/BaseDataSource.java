// Stand-in for macromedia.jdbcx.base.BaseDataSource, the base of the maker-branded DataDirect data
// sources (commercial, served by no registry). A plain stand-in: it keeps the connection settings and
// hands getConnection on, through DriverManager, to whichever served JDBC driver accepts the URL its
// subclass builds from them.
package macromedia.jdbcx.base;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public abstract class BaseDataSource implements DataSource, Serializable {

    protected String dataSourceName;
    protected String serverName;
    protected int portNumber;
    protected String databaseName;
    protected String user;
    protected String password;
    protected int maxPoolSize;
    protected int maxPooledStatements;
    protected int loginTimeout;
    private transient PrintWriter logWriter;

    /** The JDBC URL of the served driver for these settings. */
    protected abstract String getURL();

    /** Driver properties beyond user and password; none by default. */
    protected void addProperties(Properties props) {
    }

    public void setDataSourceName(String name) { dataSourceName = name; }
    public String getDataSourceName() { return dataSourceName; }
    public void setServerName(String name) { serverName = name; }
    public String getServerName() { return serverName; }
    public void setPortNumber(int port) { portNumber = port; }
    public int getPortNumber() { return portNumber; }
    public void setDatabaseName(String name) { databaseName = name; }
    public String getDatabaseName() { return databaseName; }
    public void setUser(String user) { this.user = user; }
    public String getUser() { return user; }
    public void setPassword(String password) { this.password = password; }
    public void setMaxPoolSize(int size) { maxPoolSize = size; }
    public void setMaxPooledStatements(int count) { maxPooledStatements = count; }

    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        Properties props = new Properties();
        if (user != null) props.setProperty("user", user);
        if (password != null) props.setProperty("password", password);
        addProperties(props);
        if (loginTimeout > 0) DriverManager.setLoginTimeout(loginTimeout);
        return DriverManager.getConnection(getURL(), props);
    }

    protected String hostAndPort() {
        String host = (serverName == null || serverName.length() == 0) ? "localhost" : serverName;
        return (portNumber > 0) ? host + ":" + portNumber : host;
    }

    protected String database() {
        return databaseName == null ? "" : databaseName;
    }

    public PrintWriter getLogWriter() { return logWriter; }
    public void setLogWriter(PrintWriter out) { logWriter = out; }
    public void setLoginTimeout(int seconds) { loginTimeout = seconds; }
    public int getLoginTimeout() { return loginTimeout; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
