/*
 * Implements java.sql.Connection over CFML query objects held in the JSP page context rather than
 * over a live database link. The connection creates plain and prepared statements that receive
 * this instance, and the package-private lookups resolve table names through
 * PageContext.findAttribute. Closing sets a flag and decrements the static counter, after which
 * statement factories return null. Transaction, catalog and metadata methods are no-ops or fixed
 * answers, while newer JDBC methods throw UnsupportedOperationException.
 */
package coldfusion.sql.imq;

import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.servlet.jsp.PageContext;

public class jdbcConnection
  implements Connection
{
  private static int usageCount = 0;

  /**
   * Once true it is never reset by this class, so a closed instance cannot be reused and must be
   * replaced.
   */
  private boolean bClosed = false;

  /**
   * Only stored and echoed by getAutoCommit; commit and rollback do nothing either way.
   */
  private boolean bAutoCommit;

  /**
   * Source for every table lookup; findAttribute searches page, request, session and application
   * scopes in that order, so a page-scoped name hides the same name in wider scopes.
   */
  private PageContext pageContext;

  /**
   * Only the page context is kept; the data source name and credentials are accepted but not
   * stored or checked.
   */
  jdbcConnection(String DSN, String Username, String Password, PageContext pc)
    throws SQLException
  {
    pageContext = pc;
  }

  public Statement createStatement()
  {
    // A closed connection yields null rather than throwing, so callers must null-check the result.
    return (this.bClosed == true) ? null : new jdbcStatement(this);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
  {
    // Type and concurrency hints are ignored; the result matches the no-argument form, including
    // null when closed.
    return createStatement();
  }

  public PreparedStatement prepareStatement(String sql)
  {
    // The SQL text goes to the statement unchanged; null is returned after close.
    return (this.bClosed == true) ? null : new jdbcPreparedStatement(this, sql);
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException
  {
    return prepareStatement(sql);
  }

  public void close()
    throws SQLException
  {
    // The early return makes repeated calls harmless, so one instance decrements usageCount at
    // most once.
    if (this.bClosed == true)
      return;
    synchronized (this)
    {
      // usageCount is static and shared by every instance, and nothing shown here increments it,
      // so it is only decremented while above zero and the connection is closed either way.
      if (usageCount > 0)
        usageCount -= 1;
    }
    // From here on createStatement and prepareStatement return null for this instance.
    this.bClosed = true;
  }

  public boolean isClosed()
  {
    return this.bClosed;
  }

  public DatabaseMetaData getMetaData()
  {
    return null;
  }

  /**
   * Lets a connection dropped without close still decrement usageCount; the swallowed SQLException
   * keeps the finalizer from failing.
   */
  public void finalize()
  {
    try
    {
      close();
    } catch (SQLException e) {
    }
  }

  /**
   * findAttribute gives null for an unknown name, and the cast throws ClassCastException for any
   * other type; for example a name bound to a Struct fails here, so check isQueryTable first.
   */
  QueryTable getQueryTable(String tableName) {
    return (QueryTable)this.pageContext.findAttribute(tableName);
  }

  boolean isQueryTable(String tableName)
  {
    // instanceof is false for null, so an unknown name reports false instead of throwing.
    return this.pageContext.findAttribute(tableName) instanceof QueryTable;
  }

  /**
   * Same scope lookup as getQueryTable but cast to the CFML Struct type, so it fails for a name
   * bound to a QueryTable.
   */
  Struct getQueryTableStruct(String tableName) {
    return (Struct)this.pageContext.findAttribute(tableName);
  }

  public CallableStatement prepareCall(String sql)
  {
    // Stored procedures get null here, while the holdability overload below throws instead;
    // callers must handle both.
    return null;
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
  {
    return null;
  }

  public String nativeSQL(String sql)
  {
    // No dialect translation happens; the input string itself is returned.
    return sql;
  }

  public void setAutoCommit(boolean autoCommit)
    throws SQLException
  {
    this.bAutoCommit = autoCommit;
  }

  public boolean getAutoCommit() {
    return this.bAutoCommit;
  }

  /**
   * Commit and rollback leave nothing to apply or undo, whatever the autocommit flag says.
   */
  public void commit() throws SQLException
  {
  }

  public void rollback()
    throws SQLException
  {
  }

  public void setReadOnly(boolean readOnlyMode) throws SQLException {
  }

  /**
   * Always reports read-only; setReadOnly above ignores its argument.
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
    // 1 equals Connection.TRANSACTION_READ_UNCOMMITTED, reported regardless of any level passed to
    // setTransactionIsolation.
    return 1;
  }

  public SQLWarning getWarnings() {
    return null;
  }

  public void clearWarnings()
  {
  }

  public Map getTypeMap()
    throws SQLException
  {
    return null;
  }

  public void setTypeMap(Map map)
    throws SQLException
  {
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    // Overloads taking holdability throw the unchecked UnsupportedOperationException, which a
    // catch of SQLException does not intercept.
    throw new UnsupportedOperationException("Connection.createStatement(int, int, int)");
  }

  public int getHoldability() throws SQLException
  {
    throw new UnsupportedOperationException("Connection.getHoldability()");
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.prepareCall(String, int, int, int)");
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.prepareStatement(String, int, int, int)");
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.prepareStatement(String, int)");
  }

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.prepareStatement(String, int[])");
  }

  public PreparedStatement prepareStatement(String sql, String[] columnNames)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.prepareStatement(String, String[])");
  }

  public void releaseSavepoint(Savepoint savepoint)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.releaseSavepoint(Savepoint)");
  }

  public void rollback(Savepoint savepoint)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.rollback(Savepoint)");
  }

  public java.sql.Struct createStruct(String s, Object[] o) throws SQLException
  {
    throw new UnsupportedOperationException("Connection.createStruct(java.lang.String,java.lang.Object[])");
  }

  public Array createArrayOf(String s, Object[] o)
  {
    throw new UnsupportedOperationException("Connection.createArrayOf(java.lang.String,java.lang.Object[])");
  }

  public Properties getClientInfo()
  {
    throw new UnsupportedOperationException("Connection.getClientInfo()");
  }

  public String getClientInfo(String s)
  {
    throw new UnsupportedOperationException("Connection.getClientInfo(String)");
  }

  public void setClientInfo(Properties p)
  {
    throw new UnsupportedOperationException("Connection.setClientInfo(java.util.Properties)");
  }

  public void setClientInfo(String s1, String s2)
  {
    throw new UnsupportedOperationException("Connection.setClientInfo(java.lang.String,java.lang.String)");
  }

  public boolean isValid(int i)
  {
    throw new UnsupportedOperationException("Connection.isValid(int)");
  }

  public Blob createBlob()
  {
    throw new UnsupportedOperationException("Connection.createBlob()");
  }

  public Clob createClob()
  {
    throw new UnsupportedOperationException("Connection.createClob()");
  }

  public boolean isWrapperFor(Class<?> c)
  {
    // Throws instead of returning false, so generic wrapper probing by callers will fail.
    throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
  }

  public <T> T unwrap(Class<T> iface)
  {
    throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
  }

  public void setHoldability(int holdability)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.setHoldability(int)");
  }

  public Savepoint setSavepoint()
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.setSavepoint()");
  }

  public Savepoint setSavepoint(String name)
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.setSavepoint(String)");
  }

  public NClob createNClob()
    throws SQLException
  {
    throw new UnsupportedOperationException("Connection.createNClob()");
  }

  public SQLXML createSQLXML() throws SQLException
  {
    throw new UnsupportedOperationException("Connection.createSQLXML()");
  }

  public int getNetworkTimeout()
    throws SQLException
  {
    // Zero means no timeout under JDBC; setNetworkTimeout below discards its value.
    return 0;
  }

  /**
   * Does not set the closed flag, so statements can still be created after abort.
   */
  public void abort(Executor executor)
    throws SQLException
  {
  }

  public String getSchema()
    throws SQLException
  {
    // Null means no current schema; setSchema below stores nothing.
    return null;
  }

  public void setNetworkTimeout(Executor executor, int milliseconds)
    throws SQLException
  {
  }

  public void setSchema(String schema)
    throws SQLException
  {
  }
}
