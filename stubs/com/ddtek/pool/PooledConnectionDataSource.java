// Stand-in for com.ddtek.pool.PooledConnectionDataSource, the DataDirect connection pool (commercial,
// served by no registry). A plain stand-in: it keeps the pool settings it is given and hands each
// getConnection on to the data source bound in JNDI under its data source name, without pooling.
package com.ddtek.pool;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class PooledConnectionDataSource implements DataSource, Serializable {

    private String description;
    private String dataSourceName;
    private int maxPoolSize;
    private int propertyCycle;
    private int maxIdleTime;
    private int loginTimeout;
    private transient PrintWriter logWriter;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public void setPropertyCycle(int propertyCycle) {
        this.propertyCycle = propertyCycle;
    }

    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public void close() {
    }

    private DataSource target() throws SQLException {
        try {
            return (DataSource) new InitialContext().lookup(dataSourceName);
        } catch (NamingException e) {
            throw new SQLException("Data source " + dataSourceName + " is not bound: " + e.getMessage(), e);
        }
    }

    public Connection getConnection() throws SQLException {
        return target().getConnection();
    }

    public Connection getConnection(String user, String password) throws SQLException {
        return target().getConnection(user, password);
    }

    public PrintWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out) {
        logWriter = out;
    }

    public void setLoginTimeout(int seconds) {
        loginTimeout = seconds;
    }

    public int getLoginTimeout() {
        return loginTimeout;
    }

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
