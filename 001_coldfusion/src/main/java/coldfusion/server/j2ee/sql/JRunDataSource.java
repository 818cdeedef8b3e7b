/*
 * Hands out connections from a named JDBCManager pool through the DataSource,
 * ConnectionPoolDataSource and XADataSource entry points. It also lets JNDI store and rebuild the
 * source by pool name. Every connection request goes to JDBCManager.requestConnection with the
 * pool name, and the result is cast to JRunConnectionHandle; the pooled and XA methods then cast
 * that same object again. getReference records only the pool name, and getObjectInstance uses that
 * name to fetch the pool's own data source.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.TransactionManager;

public class JRunDataSource implements DataSource, ConnectionPoolDataSource, XADataSource, Referenceable,
ObjectFactory {
    /**
     * This is the key for every JDBCManager lookup; jndiName is only reported by getJNDIName and
     * toString.
     */
    private String poolName;
    private String jndiName;
    private transient PrintWriter logger;
    /**
     * loginTimeout and logger are only stored and returned by their accessors; no connection
     * request in this class reads them.
     */
    private int loginTimeout;
    private transient TransactionManager tm;
    private transient HashMap resources = new HashMap();
    private transient HashSet transactions = new HashSet();

    public JRunDataSource() {
        tm = null;
    }

    public JRunDataSource(String poolName, String jndiName) {
        this();
        this.poolName = poolName;
        this.jndiName = jndiName;
    }

    public static DataSource getDataSource() throws SQLException {
        // The name, possibly null, goes unchanged to JRunDriver.findDataSource, which throws
        // SQLException when no data source is found for it.
        return JRunDriver.findDataSource(null);
    }

    public static DataSource getDataSource(String dbname) throws SQLException {
        return JRunDriver.findDataSource(dbname);
    }

    public String getPoolName() {

        return poolName;
    }

    public String getJNDIName() {

        return jndiName;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(null, null);
    }

    public Connection getConnection(String username, String password) throws SQLException {
        JRunConnectionHandle jCon = null;
        if (jCon == null) {
            // The no-argument overload forwards null for both username and password. The manager's
            // result must be a JRunConnectionHandle, or this cast throws ClassCastException.
            jCon = (JRunConnectionHandle) JDBCManager.getInstance().requestConnection(poolName, username, password);
        }
        return jCon;

    }

    public PooledConnection getPooledConnection() throws SQLException {
        // This cast succeeds because the handle returned by getConnection also implements
        // PooledConnection.
        return (PooledConnection) getConnection();
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        return (PooledConnection) getConnection(user, password);
    }

    public XAConnection getXAConnection() throws SQLException {
        return (XAConnection) getConnection();
    }

    public XAConnection getXAConnection(String user, String password) throws SQLException {
        return (XAConnection) getConnection(user, password);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        loginTimeout = seconds;
    }

    public int getLoginTimeout() throws SQLException {
        return loginTimeout;
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        logger = out;
    }

    public PrintWriter getLogWriter() throws SQLException {
        return logger;
    }

    public boolean equals(Object o) {
        try {
            JRunDataSource ds = (JRunDataSource) o;
            // Two sources are equal when the manager returns equal pools for their pool names. A
            // null argument, a non-JRunDataSource argument or a failing lookup ends in the catch
            // and yields false.
            if (!ds.getPool().equals(this.getPool())) { return false; }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public String toString() {
        return "JRunDataSource: [JNDI Name: " + jndiName + ", PoolName: " + poolName + "]";
    }

    private JDBCPool getPool() throws SQLException {
        return (JDBCPool) JDBCManager.getInstance().getPool(getPoolName());

    }

    @Override
    public Reference getReference() {
        Reference ref = new Reference("jrun.sql.JRunDataSource", "jrun.sql.JRunDataSource", null);
        // Only the pool name is stored, under the address type poolname that getObjectInstance
        // reads back. The JNDI name and login timeout are not carried.
        ref.add(new StringRefAddr("poolname", poolName));
        return ref;
    }


    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception {
        Object result = null;

        try {
            Reference ref = (Reference) obj;
            // The outer catch prints the trace and null is returned when obj is not a Reference or
            // has no poolname entry. A failed pool lookup is handled the same way by the inner
            // catch.
            String poolNM = (String) ref.get("poolname").getContent();
            try {
                JDBCPool jpool = (JDBCPool) JDBCManager.getInstance().getPool(poolNM);
                result = jpool.getDataSource();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        return result;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        throw new java.lang.UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
    }

    @Override
    public <T> T unwrap(Class<T> iface) {
        throw new java.lang.UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
