/*
 * Presents a JRunConnection as both a JDBC Connection and a PooledConnection by forwarding most
 * calls to the pcon reference. Once clearConnection or abort sets pcon to null, the guarded
 * methods fail with a localized SQLException instead of reaching the connection, and isClosed
 * reports true. In that state the listener methods quietly do nothing. close does not end any
 * connection itself; it asks pcon to send a close event. The schema and network-timeout methods go
 * through pcon.getConnection() rather than pcon.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.util.RB;

import java.io.Serializable;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A wrapper for JRunConnection. Contains no actual functionality except for maintaining a reference to an underlying
 * JRunConnection called pcon.
 */
public class JRunConnectionHandle implements Connection, PooledConnection, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The single target of every delegating method; it is set by the constructor and only ever
     * replaced with null, through clearConnection or abort.
     */
    private JRunConnection pcon;

    public JRunConnectionHandle(JRunConnection connection) {
        // The argument is stored as given, so a null connection yields a handle that every guarded
        // method treats as already cleared.
        pcon = connection;
    }

    /**
     * Remove the reference to the "real" underlying JRunConnection, so that it cannot be accessed through this handle
     * any more.
     */
    void clearConnection() {
        // After this, guarded methods throw from assertConnectionExists, the listener methods
        // become no-ops and isClosed returns true.
        pcon = null;
    }

    void assertConnectionExists() throws SQLException {
        // The message text comes from the resource bundle key JRunConnectionHandle.timeout. Each
        // guarded delegate calls this first, so a detached handle fails with that SQLException
        // instead of dereferencing null.
        if (pcon == null) throw new SQLException(
                RB.getString(JRunConnectionHandle.class, "JRunConnectionHandle.timeout"));
    }

    public void close() throws SQLException {
        assertConnectionExists();
        // pcon is not cleared here; what happens to the pooled connection is decided by
        // pcon.sendCloseEvent, and this class keeps forwarding guarded calls afterwards.
        pcon.sendCloseEvent();
    }

    public Connection getPhysicalConnection() throws SQLException {
        // Returns whatever pcon reports as its physical connection, which lets callers reach past
        // the handle.
        assertConnectionExists();
        return pcon.getPhysicalConnection();
    }

    public Statement createStatement() throws SQLException {
        assertConnectionExists();
        // Statements come straight from pcon; this class adds no wrapper around them.
        return pcon.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        assertConnectionExists();
        return pcon.prepareCall(sql);
    }

    public String nativeSQL(String sql) throws SQLException {
        assertConnectionExists();
        return pcon.nativeSQL(sql);
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        assertConnectionExists();
        pcon.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        assertConnectionExists();
        return pcon.getAutoCommit();
    }

    public void commit() throws SQLException {
        assertConnectionExists();
        pcon.commit();
    }

    public void rollback() throws SQLException {
        assertConnectionExists();
        pcon.rollback();
    }

    public boolean isClosed() throws SQLException {
        /*
         * the handle counts as closed when the underlying connection is gone or is under the control of the
         * transaction manager.
         */
        if (pcon == null || (pcon != null && pcon.isTmControlled())) return true;

        return false;
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        assertConnectionExists();
        return pcon.getMetaData();
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        assertConnectionExists();
        pcon.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        assertConnectionExists();
        return pcon.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        assertConnectionExists();
        pcon.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        assertConnectionExists();
        return pcon.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        assertConnectionExists();
        pcon.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        assertConnectionExists();
        return pcon.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        assertConnectionExists();
        return pcon.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        assertConnectionExists();
        pcon.clearWarnings();
    }

    /**
     * These overloads pass the result set type, concurrency and holdability constants through
     * unchanged; checking those values is left to pcon.
     */
    public Statement createStatement(int resultSetType, int resultSetPconcurrency) throws SQLException {
        assertConnectionExists();
        return pcon.createStatement(resultSetType, resultSetPconcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetPconcurrency)
            throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql, resultSetType, resultSetPconcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetPconcurrency) throws SQLException {
        assertConnectionExists();
        return pcon.prepareCall(sql, resultSetType, resultSetPconcurrency);
    }

    public Map getTypeMap() throws SQLException {
        assertConnectionExists();
        return pcon.getTypeMap();
    }

    public void setTypeMap(Map map) throws SQLException {
        assertConnectionExists();
        pcon.setTypeMap(map);
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        // if the pcon has already been cleared, the listener is silently ignored.
        if (pcon != null) pcon.addConnectionEventListener(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        // This skips silently in the same way as addConnectionEventListener. The PooledConnection
        // listener methods declare no SQLException, so a cleared handle ignores the call instead
        // of throwing.
        if (pcon != null) pcon.removeConnectionEventListener(listener);
    }

    public Connection getConnection() throws SQLException {
        assertConnectionExists();
        // Returns what pcon.getConnection() yields rather than this handle, so callers of the
        // PooledConnection view get pcon's own connection object.
        return pcon.getConnection();
    }

    public String toString() {
        return "JRunConnectionHandle-" + pcon.toString();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
            throws SQLException {
        assertConnectionExists();
        return pcon.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public int getHoldability() throws SQLException {
        assertConnectionExists();
        return pcon.getHoldability();
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        assertConnectionExists();
        return pcon.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability) throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql, autoGeneratedKeys);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql, columnIndexes);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        assertConnectionExists();
        return pcon.prepareStatement(sql, columnNames);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        assertConnectionExists();
        pcon.releaseSavepoint(savepoint);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        assertConnectionExists();
        pcon.rollback(savepoint);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        assertConnectionExists();
        pcon.setHoldability(holdability);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        assertConnectionExists();
        return pcon.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        assertConnectionExists();
        return pcon.setSavepoint(name);
    }

    /**
     * From here through createSQLXML, apart from the two statement listener methods, calls go
     * straight to pcon without the assertConnectionExists guard used above.
     */
    public boolean isMacromediaDriver() {
        return pcon.isMacromediaDriver();
    }

    public boolean isJDBC4Supported() {
        return pcon.isJDBC4Supported();
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return pcon.createStruct(typeName, attributes);
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return pcon.createArrayOf(typeName, elements);
    }

    @Override
    public Properties getClientInfo() throws SQLException {

        return pcon.getClientInfo();
    }

    @Override
    public String getClientInfo(String name) throws SQLException {

        return pcon.getClientInfo(name);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        pcon.setClientInfo(properties);

    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        pcon.setClientInfo(name, value);

    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // The timeout is passed through as given; under the JDBC isValid contract it is in
        // seconds.
        return pcon.isValid(timeout);
    }

    @Override
    public Blob createBlob() throws SQLException {
        return pcon.createBlob();
    }

    @Override
    public Clob createClob() throws SQLException {
        return pcon.createClob();
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Both wrapper queries are answered by pcon, so they describe what pcon wraps, not this
        // handle.
        return pcon.isWrapperFor(iface);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        return pcon.unwrap(iface);
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        // Statement listeners are dropped silently once pcon is null, as with the connection
        // listeners.
        if (pcon != null) pcon.removeStatementEventListener(listener);
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        if (pcon != null) pcon.addStatementEventListener(listener);
    }

    @Override
    public NClob createNClob() throws SQLException {
        return pcon.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return pcon.createSQLXML();
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        // This method and the schema and network-timeout methods below use the connection returned
        // by pcon.getConnection() instead of calling pcon directly. They also skip the existence
        // check.
        return pcon.getConnection().getNetworkTimeout();
    }

    @Override
    public void abort(Executor executor) throws SQLException {

        // Abort only detaches the handle. pcon becomes null, the executor argument is not
        // consulted and no work is scheduled. Later guarded calls throw the timeout SQLException.
        clearConnection();

    }

    @Override
    public String getSchema() throws SQLException {
        return pcon.getConnection().getSchema();
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        pcon.getConnection().setNetworkTimeout(executor, milliseconds);

    }

    @Override
    public void setSchema(String schema) throws SQLException {
        pcon.getConnection().setSchema(schema);

    }
}
