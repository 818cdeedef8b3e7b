/*
 * Implements a JDBC Connection for in-memory queries: it hands out statement and
 * prepared-statement objects bound to itself and, through getQueryTable, resolves table names to
 * query objects held in the page context's attributes. The URL, user and password are not used,
 * and only the page context is stored. The closed flag is the only real lifecycle state: after
 * close, statement creation returns null and isValid returns false. Transaction, catalog,
 * client-info and read-only setters do nothing, and many JDBC 4 features throw
 * SQLFeatureNotSupportedException.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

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
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.servlet.jsp.PageContext;

public class jdbcConnection implements Connection {

    /**
     * Static, so one counter is shared by every connection in the class loader; close lowers it by
     * one at most once per connection.
     */
    private static int usageCount = 0;
    /**
     * Set only by close and never reset, so a closed connection cannot be reopened.
     */
    private boolean bClosed = false;
    /**
     * Only stored and reported back; commit and rollback do nothing whatever its value.
     */
    private boolean bAutoCommit;

    private PageContext pageContext; //to access query objects

    /**
     * Create a JDBC connection
     */
    jdbcConnection(String url, String user, String password, PageContext pc)
    throws SQLException {
        // The connection arguments are ignored here and nothing in this body throws, although
        // SQLException is declared.
        pageContext = pc;
    }

    /**
     * Create a statement
     */
    public Statement createStatement() {
        // A closed connection returns null instead of throwing, so callers must check the result
        // before use.
        if(bClosed) return null;
        // Each call builds a new statement tied to this connection rather than reusing one.
        return new jdbcStatement(this);
    }


    /**
     * Create a statement
     * type, concurrency -- ignored.
     */
    public Statement createStatement(int type, int concurrency)
    throws SQLException {
        // Type and concurrency are dropped; the closed check still applies through the delegated
        // call.
        return createStatement();
    }


    /**
     * Create a prepared statement
     */
    public PreparedStatement prepareStatement(String sql) {
        // As with createStatement, a closed connection yields null rather than an exception.
        if(bClosed) return null;
        // The SQL text is passed on as given; no parsing or validation happens at this point.
        return new jdbcPreparedStatement(this, sql);
    }


    /**
     * Create a prepared statement
     */
    public PreparedStatement prepareStatement(
        String sql, int type, int concurrency)
    throws SQLException {
        // Type and concurrency are dropped, so this behaves exactly like the one-argument form,
        // including returning null once closed.
        return prepareStatement(sql);
    }


    /**
     * Close this connection
     */
    public void close()
    throws SQLException {
        // The early return keeps repeated close calls, including the one from finalize, from
        // lowering usageCount more than once.
        if(bClosed) return;
        synchronized(this)
        {
            // usageCount is only decremented while above zero; the connection is closed either way.
            if(usageCount > 0) usageCount--;
        }
        bClosed = true;
    }


    /**
     * Test to see if this connection is closed
     */
    public boolean isClosed() {
        return bClosed;
    }


    /**
     * Get database metadata
     */
    public DatabaseMetaData getMetaData() {
        // No metadata is offered; callers receive null, not an exception.
        return null;
    }


    /**
     * Called by the garbage collector
     */
    public void finalize() {
        // When the object is collected without an explicit close, this still marks it closed and
        // adjusts usageCount; any SQLException is discarded.
        try { close(); } catch(SQLException e) { }
    }

    //Returns null if query table is not found.
    QueryTable getQueryTable(String tableName) {
        // findAttribute searches the page, request, session and application scopes in that order;
        // if the name maps to an object that is not a QueryTable, the cast throws
        // ClassCastException.
        return (QueryTable)pageContext.findAttribute(tableName);
    } // method

    public CallableStatement prepareCall(String sql) {
        // Callable statements are not supported and null is returned instead of an exception.
        return null;
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return null;
    }

    public String nativeSQL(String sql) {
        // The SQL is returned unchanged, since no translation to a native dialect is done.
        return sql;
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException{
        bAutoCommit = autoCommit;
    }

    public boolean getAutoCommit() {
        return bAutoCommit;
    }

    public void commit() throws SQLException {
    }

    public void rollback() throws SQLException{
    }

    public void setReadOnly(boolean readOnlyMode) throws SQLException {
    }

    /**
     * Always reports read-only, whatever was passed to setReadOnly, which ignores its argument.
     */
    public boolean isReadOnly() throws SQLException {
        return true;
    }

    public void setCatalog(String catalog) {
    }

    public String getCatalog() {
        return null;
    }

    public void setTransactionIsolation(int level) {
    }

    public int getTransactionIsolation() {
        // Always reports READ_UNCOMMITTED, because setTransactionIsolation discards the requested
        // level.
        return Connection.TRANSACTION_READ_UNCOMMITTED;
    }

    public SQLWarning getWarnings() {
        return null;
    }

    public void clearWarnings(){
    }

    public Map getTypeMap()
    throws SQLException {
        return null; //currently not supported
    }

    public void setTypeMap(Map map)
    throws SQLException {
    }

    //Java6 Methods
    public boolean isWrapperFor(Class<?> iface) throws SQLException, SQLFeatureNotSupportedException {
        // Throws instead of returning false, so callers probing for a wrapper must catch the
        // exception.
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException, SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public boolean isValid(int timeout) throws SQLException {
        // Validity depends only on the closed flag; the timeout is not used.
        return !bClosed;
    }

    /**
     * Client info can be set without error but is discarded, while the getters throw.
     */
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        
    }

    public String getClientInfo(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Properties getClientInfo() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    //JDBC 4.1 methods
    public void abort(Executor executor) throws SQLException {
        
    }

    public void setNetworkTimeout(Executor executor, int millisecond) throws SQLException {
        
    }

    public int getNetworkTimeout() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public String getSchema() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public void setSchema(String schema) throws SQLException {
        
    }

    public SQLXML createSQLXML() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Clob createClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Blob createBlob() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public NClob createNClob() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    /**
     * Unlike the type-and-concurrency overloads, the forms with extra options throw rather than
     * falling back to the plain statement.
     */
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }
    
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    /**
     * Savepoints are unsupported, matching commit and rollback being no-ops.
     */
    public Savepoint setSavepoint() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }
    /**
     * Holdability can be neither set nor read; both directions throw.
     */
    public void setHoldability(int holdability) throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }

    public int getHoldability() throws SQLException {
        throw new SQLFeatureNotSupportedException("The asked feature is not supported.");
    }
}
