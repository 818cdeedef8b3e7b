/*
 * A minimal java.sql.Connection for in-memory queries: the statements it creates hold a reference
 * to it, and getQueryTable resolves a table name to a QueryTable attribute on the PageContext
 * given at construction. Only the closed state and the auto-commit flag are tracked. Transaction,
 * catalog and warning methods do nothing or give fixed answers, while the later JDBC extras from
 * createStatement(int, int, int) onward throw UnsupportedOperationException.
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
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.servlet.jsp.PageContext;

public class jdbcConnection implements Connection
{

	/**
	 * Static, so it is shared by every connection; close() lowers it but never below zero, and no
	 * method of this class raises it.
	 */
	private static int usageCount;

	/**
	 * Once true, createStatement and prepareStatement return null instead of throwing.
	 */
	private boolean bClosed = false;

	private boolean bAutoCommit;

	private PageContext pageContext;

	/**
	 * Constructor
	 */
	jdbcConnection(String url, String user, String password,
			PageContext pageContext) throws SQLException
	{
		this.pageContext = pageContext;
		return;
	}

	/**
	 * Create a Statement object for this connection. Returns null if the
	 * connection is closed.
	 */
	public Statement createStatement()
	{
		if (bClosed)
			return null;

		return new jdbcStatement(this);
	}

	/**
	 * The type and concurrency arguments are ignored; the result is the same plain statement.
	 */
	public Statement createStatement(int type, int concurrency) throws SQLException
	{
		return createStatement();
	}

	public PreparedStatement prepareStatement(String sql)
	{
		if (bClosed)
			return null;

		return new jdbcPreparedStatement(this, sql);
	}

	/**
	 * The type and concurrency arguments are ignored, as in createStatement(int, int).
	 */
	public PreparedStatement prepareStatement(String sql, int type, int concurrency)
			throws SQLException
	{
		return prepareStatement(sql);
	}

	/**
	 * Close this connection.
	 */
	public void close() throws SQLException
	{
		if (bClosed)
			return;

		synchronized (this)
		{
			if (usageCount > 0)
				usageCount--;
		}

		bClosed = true;
		return;
	}

	/**
	 * Returns whether the connection has been closed.
	 */
	public boolean isClosed()
	{
		return bClosed;
	}

	/**
	 * No metadata is available; callers get null.
	 */
	public DatabaseMetaData getMetaData()
	{
		return null;
	}

	/**
	 * This method is mainly to make sure that close() gets called before the
	 * connection object is GCed.
	 */
	@Override
	public void finalize()
	{
		try	
		{
			close();
		}
		catch (SQLException e)
		{
		}
	}

	/**
	 * PageContext.findAttribute searches the page, request, session and application scopes in that
	 * order and returns null when the name is missing; an attribute that is not a QueryTable
	 * causes a ClassCastException.
	 */
	QueryTable getQueryTable(String tablename)
	{
		// This is ok only if the attribute 'tablename' of type QueryTable has
		// NOT
		// been recreated on the pageContext since the connection was created.
		// If the attribute has been re-declared in some way, this will return a
		// wrong
		// object...
		return (QueryTable) pageContext.findAttribute(tablename);
	}

	/**
	 * Stored procedures are not supported; null is returned instead of a statement.
	 */
	public CallableStatement prepareCall(String sql)
	{
		return null;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		return null;
	}

	/**
	 * SQL is returned unchanged, with no translation.
	 */
	public String nativeSQL(String sql)
	{
		return sql;
	}

	/**
	 * The flag is only stored; commit and rollback do nothing, so it has no effect on behavior.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		bAutoCommit = autoCommit;
	}

	public boolean getAutoCommit()
	{
		return bAutoCommit;
	}

	public void commit() throws SQLException
	{
	}

	public void rollback() throws SQLException
	{
	}

	public void setReadOnly(boolean readOnlyMode) throws SQLException
	{
	}

	/**
	 * Always reports read-only, and setReadOnly does not change that.
	 */
	public boolean isReadOnly() throws SQLException
	{
		return true;
	}

	public void setCatalog(String catalog)
	{
	}

	public String getCatalog()
	{
		return null;
	}

	public void setTransactionIsolation(int level)
	{
	}

	/**
	 * Always reports READ_UNCOMMITTED, because setTransactionIsolation stores nothing.
	 */
	public int getTransactionIsolation()
	{
		return TRANSACTION_READ_UNCOMMITTED;
	}

	public SQLWarning getWarnings()
	{
		return null;
	}

	public void clearWarnings()
	{
	}

	public Map getTypeMap() throws SQLException
	{
		return null;
	}

	public void setTypeMap(Map map) throws SQLException
	{
	}

	/**
	 * From here to the end, every method throws the unchecked UnsupportedOperationException rather
	 * than SQLException, so callers that catch only SQLException will not handle it.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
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

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.releaseSavepoint(Savepoint)");
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.rollback(Savepoint)");
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException
	{
		throw new UnsupportedOperationException("Connection.createStruct(java.lang.String,java.lang.Object[])");
	}

	public Array createArrayOf(String typeName, Object[] elements)
	{
		throw new UnsupportedOperationException("Connection.createArrayOf(java.lang.String,java.lang.Object[])");
	}

	public Properties getClientInfo()
	{
		throw new UnsupportedOperationException("Connection.getClientInfo()");
	}

	public String getClientInfo(String name)
	{
		throw new UnsupportedOperationException("Connection.getClientInfo(String)");
	}

	public void setClientInfo(Properties properties)
	{
		throw new UnsupportedOperationException("Connection.setClientInfo(java.util.Properties)");
	}

	public void setClientInfo(String name, String value)
	{
		throw new UnsupportedOperationException("Connection.setClientInfo(java.lang.String,java.lang.String)");
	}


	public boolean isValid(int timeout)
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

	public NClob createNClob() throws SQLException
	{
		throw new UnsupportedOperationException("Connection.createNClob()");
	}

	public SQLXML createSQLXML() throws SQLException
	{
		throw new UnsupportedOperationException("Connection.createSQLXML()");
	}

	/**
	 * Throws instead of answering false, so generic unwrap checks fail with an exception.
	 */
	public boolean isWrapperFor(Class<?> iface)
	{
		throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
	}

	public <T> T unwrap(Class<T> iface)
	{
		throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
	}

	public void setHoldability(int holdability) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.setHoldability(int)");
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new UnsupportedOperationException("Connection.setSavepoint()");
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.setSavepoint(String)");
	}

	public void setSchema(String schema) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.setSchema(String)");
	}

	public String getSchema() throws SQLException
	{
		throw new UnsupportedOperationException("Connection.getSchema()");
	}

	public void abort(Executor executor) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.abort(java.util.concurrent.Executor)");
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
	{
		throw new UnsupportedOperationException("Connection.setNetworkTimeout(java.util.concurrent.Executor,int)");
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw new UnsupportedOperationException("Connection.getNetworkTimeout()");
	}
}
