package coldfusion.sql;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class provides an implementation of a SQL query resource. It is a
 * low level API and is for internal use only.
 */
public class SqlImpl
{
	/**
	 * Must be set before execute or executeCall. validate() reports a missing source, while the
	 * execute methods use it directly.
	 */
	protected ConnectionSource src;
	protected String           username;
	protected String           password;
	protected String           sql;
	protected Integer          maxrows;
	protected Integer          timeout;
	protected Integer          fetch;
	protected int[]            rset_list;
	protected int[]            rset_rows;
	/**
	 * Defaults to true, and clear() restores that default. When true, every execute path closes
	 * the connection, on success and on failure.
	 */
	protected boolean          close_con = true;
	protected ParameterList    params;

	/**
	 * Sets the connection source for this queyr
	 *
	 * @see ConnectionSource
	 */
	public void setConnectionSource(ConnectionSource s)
	{
		src = s;
	}

	/**
	 * Gets the connection source for this query
	 */
	public ConnectionSource getConnectionSource()
	{
		return (src);
	}

	/**
	 * Sets the user name for the database connection used
	 * to execute this query.
	 */
	public void setUsername(String u)
	{
		username = u;
	}

	/**
	 * Gets the user name for the database connection.
	 */
	public String getUsername()
	{
		return (username);
	}

	/**
	 * Sets the passowrd for the database connection used
	 * to execute this query.
	 */
	public void setPassword(String p)
	{
		password = p;
	}

	/**
	 * Gets the password for the database connection.
	 */
	public String getPassword()
	{
		return (password);
	}

	/**
	 * Sets the sql for this query to execute.
	 */
	public void setSql(String s)
	{
		sql = s;
	}

	/**
	 * Gets the SQL for this query to execute.
	 */
	public String getSql()
	{
		return (sql);
	}

	/**
	 * Sets the maximum number of rows to be fetched during
	 * execution of the query. Null means all rows.
	 */
	public void setMaxrows(Integer r)
	{
		maxrows = r;
	}

	/**
	 * Gets the maximum number of rows to be fetch for this query.
	 */
	public Integer getMaxrows()
	{
		return (maxrows);
	}

	/**
	 * Set the SQL timeout for the query execution.
	 */
	public void setTimeout(Integer to)
	{
		timeout = to;
	}

	/**
	 * Gets the timeout for this query.
	 */
	public Integer getTimeout()
	{
		return (timeout);
	}

	/**
	 * Sets the fetch size for this query.
	 */
	public void setFetchsize(Integer f)
	{
		fetch = f;
	}

	/**
	 * Gets the fetch size for this query.
	 */
	public Integer getFetchsize()
	{
		return (fetch);
	}

	/**
	 * Sets the debug state for this query. This method is ignored.
	 */
	public void setDebug(boolean d)
	{
	}

	/**
	 * Gets the debug state for this query. This method
	 * always returns false.
	 */
	public boolean getDebug()
	{
		return (false);
	}

	/**
	 * Sets the close connection state for this connection. If the
	 * value is true, the connection will be closed when the query
	 * is executed. The default state for this boolean
	 * is true.
	 */
	public void setCloseConnection(boolean c)
	{
		close_con = c;
	}

	/**
	 * Gets the close connection state for this query.
	 */
	public boolean getCloseConnection()
	{
		return (close_con);
	}

	/**
	 * Gets the parameter list container.
	 */
	public ParameterList getParamList()
	{
		return (params);
	}

	/**
	 * Adds an IN aparameter to the query.
	 *
	 * @param value Java object to be used for the value of the parameter.
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setInParam(Object value, int sqltype, int scale,
	                       String sqltype_name)
	{
		// The parameter list is created when the first parameter is added. For a query without
		// parameters params stays null, and clearSqlParams then does nothing.
		if (params == null)
			params = new ParameterList();
		params.setInParam(value, sqltype, scale, sqltype_name);
	}

	/**
	 * Adds an IN/OUT aparameter to the query.
	 *
	 * @param value Java object to be used for the value of the parameter.
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setInOutParam(Object value, int sqltype, int scale,
	                          String sqltype_name)
	{
		if (params == null)
			params = new ParameterList();
		params.setInOutParam(value, sqltype, scale, sqltype_name);
	}

	/**
	 * Adds an OUT parameter to the query.
	 *
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setOutParam(int sqltype, int scale, String sqltype_name)
	{
		if (params == null)
			params = new ParameterList();
		params.setOutParam(sqltype, scale, sqltype_name);
	}

	/**
	 * Adds an IN aparameter to the query. The pos value sets the position
	 * of the parameter. This is needed for a callable statement since IN and OUT
	 * parameters can be mixed. For embedded parameters within a query, this method
	 * ignores the pos value.
	 *
	 * @param pos Position of the parameter within a callable statement. Should 1, 2, 3, etc.
	 * @param value Java object to be used for the value of the parameter.
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setInParam(int pos, Object value, int sqltype, int scale,
	                       String sqltype_name)
	{
		if (params == null)
			params = new ParameterList();
		params.setInParam(pos, value, sqltype, scale, sqltype_name);
	}

	/**
	 * Adds an IN/OUT aparameter to the query. The pos value sets the position
	 * of the parameter. This is needed for a callable statement since IN and OUT
	 * parameters can be mixed. For embedded parameters within a query, this method
	 * ignores the pos value.
	 *
	 * @param pos Position of the parameter within a callable statement. Should 1, 2, 3, etc.
	 * @param value Java object to be used for the value of the parameter.
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setInOutParam(int pos, Object value, int sqltype, int scale,
	                          String sqltype_name)
	{
		if (params == null)
			params = new ParameterList();
		params.setInOutParam(pos, value, sqltype, scale, sqltype_name);
	}

	/**
	 * Adds an OUT parameter to the query. The pos value sets the position
	 * of the parameter. This is needed for a callable statement since IN and OUT
	 * parameters can be mixed. For embedded parameters within a query, this method
	 * ignores the pos value.
	 *
	 * @param pos Position of the parameter within a callable statement. Should 1, 2, 3, etc.
	 * @param sqltype Valid SQL type byte value.
	 * @param scale Scale value for the parameter.
	 * @param sqltype_name SQL type name. Needed to support new data types.
	 */
	public void setOutParam(int pos, int sqltype, int scale, String sqltype_name)
	{
		if (params == null)
			params = new ParameterList();
		params.setOutParam(pos, sqltype, scale, sqltype_name);
	}

	/**
	 * Sets an array of intergers to designate what is to be used
	 * as a result set.
	 */
	public void setResultSetList(int[] list)
	{
		rset_list = list;
	}

	/**
	 * Sets an array of intergers to designate from which result set
	 * the rows will be taken.
	 */
	public void setResultSetRows(int[] list)
	{
		rset_rows = list;
	}

	/**
	 * Validates that this query object has all the required fields.
	 */
	public void validate() throws SQLException
	{
		// A missing source is reported as a SQLException with a localized message before the
		// source is asked to validate itself.
		if (src == null)
			throw new SQLException(RB.getString(this, "SqlImpl.1"));
		src.validate();
	}

	/**
	 * Utility method to create a connection.
	 */
	public Connection getConnection() throws SQLException
	{
		return (src.getConnection(username, password));
	}

	/**
	 * Executes a SQL statement with embedded parameters.
	 *
	 * @param inTxn true means call is part of a transaction else false
	 */
	public Table execute(boolean inTxn) throws SQLException
	{
		Table table;
		boolean auto;
		// A connection is taken on every call. When close_con is false it is not closed here.
		Connection c = src.getConnection(username, password);

		try
		{
			// Auto-commit is read before running the query because it decides whether this method
			// commits or rolls back. If this read fails, the connection is closed before the error
			// is rethrown.
			auto = c.getAutoCommit();
		}
		catch (SQLException e)
		{
			if (close_con)
				c.close();
			throw (e);
		}
		try
		{
			// Only a DataSrcImpl passes its data source object to the service. Any other source
			// gets the fixed trailing arguments.
			if (src instanceof DataSrcImpl)
				table = ServiceFactory.getDataSourceService().executeQuery(c, sql, params, maxrows, timeout, fetch, rset_list, ((DataSrcImpl) src).getDatasrc());
			else
				table = ServiceFactory.getDataSourceService().executeQuery(c, sql, params, maxrows, timeout, fetch, rset_list, -1, -1, true, true);
		}
		catch (SQLException e)
		{
			// Rollback happens only when auto-commit is off and no outer transaction owns the
			// connection. Inside a transaction the caller decides. A failing rollback is swallowed
			// so that the original error is the one thrown.
			if ((auto == false) && (!inTxn))
				try
				{
					c.rollback();
				}
				catch (SQLException e2)
				{
				}
			if (close_con)
				c.close();
			throw (e);
		}
		try
		{
			// Commit follows the same rule. With auto-commit on there is nothing to commit, and
			// with inTxn true a commit here would end the caller's transaction early.
			if ((auto == false) && (!inTxn))
				c.commit();
		}
		catch (SQLException e)
		{
			if ((auto == false) && (!inTxn))
				try
				{
					c.rollback();
				}
				catch (SQLException e2)
				{
				}
			throw (e);
		}
		finally
		{
			// This finally closes the connection after both a successful and a failed commit, so
			// the commit catch block above does not close it.
			if (close_con)
				c.close();
		}
		return (table);
	}

	/**
	 * Executes a call statement.
	 *
	 * @param inTxn true means call is part of a transaction else false
	 */
	public Table executeCall(boolean inTxn) throws SQLException
	{
		Table table;
		boolean auto;
		Connection c = src.getConnection(username, password);

		try
		{
			auto = c.getAutoCommit();
		}
		catch (SQLException e)
		{
			if (close_con)
				c.close();
			throw (e);
		}
		try
		{
			if (src instanceof DataSrcImpl)
				table = ServiceFactory.getDataSourceService().executeCall(c, sql, params, rset_rows, timeout, fetch, rset_list, ((DataSrcImpl) src).getDatasrc());
			else

				table = ServiceFactory.getDataSourceService().executeCall(c, sql, params, rset_rows, timeout, fetch, rset_list, -1, -1, true, true);
		}
		catch (SQLException e)
		{
			// Rollback, commit and close follow the same rules as in execute.
			if ((auto == false) && (!inTxn))
				try
				{
					c.rollback();
				}
				catch (SQLException e2)
				{
				}
			if (close_con)
				c.close();
			throw (e);
		}
		try
		{
			if ((auto == false) && (!inTxn))
				c.commit();
		}
		catch (SQLException e)
		{
			if ((auto == false) && (!inTxn))
				try
				{
					c.rollback();
				}
				catch (SQLException e2)
				{
				}
			throw (e);
		}
		finally
		{
			if (close_con)
				c.close();
		}
		return (table);
	}

	/**
	 * Clears any SQL parameters from the query object.
	 * The other attributes are left untouched.
	 */
	public void clearSqlParams()
	{
		if (params != null)
			params.clear();
	}

	/**
	 * Clears the attributes and the SQL parameters from the query object.
	 */
	public void clear()
	{
		// Resets the query attributes and parameters but keeps the connection source.
		username = null;
		password = null;
		sql = null;
		maxrows = null;
		timeout = null;
		fetch = null;
		rset_list = null;
		close_con = true;
		clearSqlParams();
	}
}
