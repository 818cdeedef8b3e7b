/*
 * Collects the settings for one SQL statement or stored procedure call and runs it over a
 * connection from a ConnectionSource. Callers set the source, credentials, SQL and limits, and may
 * add parameters, which go into a lazily created ParameterList. execute and executeCall hand these
 * to the data source service, commit or roll back when auto-commit is off and no outer transaction
 * is running, report start and end to the request monitor, and close the connection if close_con
 * is set. clear resets most settings so the object can be reused.
 */
package coldfusion.sql;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.server.ServiceFactory;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class SqlImpl {
	protected ConnectionSource src;

	protected String username;

	protected String password;

	protected String sql;

	protected Integer maxrows;

	protected Integer timeout;

	protected Integer fetch;

	/**
	 * Passed to the service with every execution; its meaning is set by the service.
	 */
	protected int[] rset_list;

	/**
	 * Used only by executeCall.
	 */
	protected int[] rset_rows;

	// when false the connection is left open after execution
	protected boolean close_con = true;

	// query and procedure parameters
	protected ParameterList params;

	private String queryName;
	
	private boolean isCached = false;
	
	/**
	 * Set false by markNoMonitor; then no start or end events are sent and queryStat keeps its
	 * last value.
	 */
	private boolean doMonitor = true;

	/**
	 * Set by each monitored execution and attached to the returned Table.
	 */
	private QueryStat  queryStat=null;
	
	private int lineNo;
	
	public void setConnectionSource(ConnectionSource s) {
		this.src = s;
	}

	public ConnectionSource getConnectionSource() {
		return this.src;
	}

	public void setUsername(String u) {
		this.username = u;
	}

	public String getUsername() {
		return this.username;
	}

	public void setPassword(String p) {
		this.password = p;
	}

	public String getPassword() {
		return this.password;
	}

	public void setSql(String s) {
		this.sql = s;
	}

	public String getSql() {
		return this.sql;
	}

	public void setMaxrows(Integer r) {
		this.maxrows = r;
	}

	public Integer getMaxrows() {
		return this.maxrows;
	}

	public void setTimeout(Integer to) {
		this.timeout = to;
	}

	public Integer getTimeout() {
		return this.timeout;
	}

	public void setFetchsize(Integer f) {
		this.fetch = f;
	}

	public Integer getFetchsize() {
		return this.fetch;
	}

	/**
	 * The debug flag is not stored, and getDebug always returns false.
	 */
	public void setDebug(boolean d) {

	}

	public boolean getDebug() {
		return false;
	}

	public void setCloseConnection(boolean c) {
		close_con = c;
	}

	public boolean getCloseConnection() {
		return close_con;
	}

	public ParameterList getParamList() {
		return this.params;
	}

	public void setParamList(ParameterList paramList) {
		this.params = paramList;
	}

	public void setInParam(Object value, int sqltype, int scale,
			String sqltype_name, String dbvarname) {
		// The parameter list is created on the first parameter set through any of these methods.
		if (params == null) {
			params = new ParameterList();
		}
		params.setInParam(value, sqltype, scale, sqltype_name, dbvarname);
	}

	public void setInOutParam(Object value, int sqltype, int scale,
			String sqltype_name, String dbvarname) {
		if (params == null) {
			params = new ParameterList();
		}
		params.setInOutParam(value, sqltype, scale, sqltype_name, dbvarname);
	}

	public void setOutParam(int sqltype, int scale, String sqltype_name,
			String dbvarname) {
		if (params == null) {
			params = new ParameterList();
		}
		params.setOutParam(sqltype, scale, sqltype_name, dbvarname);
	}

	/**
	 * The position overloads pass the position through to ParameterList, which handles the
	 * placement.
	 */
	public void setInParam(int pos, Object value, int sqltype, int scale,
			String sqltype_name, String dbvarname) {
		if (params == null) {
			params = new ParameterList();
		}
		params.setInParam(pos, value, sqltype, scale, sqltype_name, dbvarname);
	}

	public void setInOutParam(int pos, Object value, int sqltype, int scale,
			String sqltype_name, String dbvarname) {
		if (params == null) {
			params = new ParameterList();
		}
		params.setInOutParam(pos, value, sqltype, scale, sqltype_name,
				dbvarname);
	}

	public void setOutParam(int pos, int sqltype, int scale,
			String sqltype_name, String dbvarname) {
		if (params == null) {
			params = new ParameterList();
		}
		params.setOutParam(pos, sqltype, scale, sqltype_name, dbvarname);
	}

	public void setResultSetList(int[] list) {
		this.rset_list = list;
	}

	public void setResultSetRows(int[] list) {
		this.rset_rows = list;
	}

	public void setQueryName(String name) {
		this.queryName = name;

	}
	
	public String getQueryName() {
		return this.queryName;
	}
	
	public boolean getIsCached() {
		return isCached;
	}
	
	public void setIsCached(boolean isCached) {
		this.isCached = isCached;
	}

	public void markNoMonitor() {
		this.doMonitor = false;
	}

	public QueryStat getQueryStat()	{
		return queryStat;
	}

	/**
	 * Returns null when the source is not a DataSrcImpl; the value is reported to the monitor.
	 */
	public String getDSN() {
		String DSN = null;
		if (this.src instanceof DataSrcImpl) {
			DSN = ((DataSrcImpl) this.src).getName();
		}
		return DSN;
	}

	
	public String getCatalog() throws java.sql.SQLException {
		java.sql.Connection c = getConnection();
		try {
			// The connection is closed after reading only when close_con is set; otherwise the
			// caller keeps it open.
			return c.getCatalog();
		} finally {
			if (close_con)
				c.close();
		}
	}
	
	public void setLineNo(int lineNo) {
	      this.lineNo = lineNo;
	}

	
	public void validate() throws SQLException {
		if (src == null) {
			// The error text comes from the resource bundle key SqlImpl.1.
			throw new SQLException(RB.getString(this, "SqlImpl.1"));
		}
		src.validate();

	}

	/**
	 * 
	 * Shortcut to get connection to the source,
	 * without query monitoring or transaction handling.
	 * 
	 */
	public Connection getConnection() throws SQLException {
		return src.getConnection(username, password);
	}


	public Table execute(boolean inTxn) throws SQLException {

		// The start event is sent before the connection is requested; every later failure sends an
		// end event with true before rethrowing.
		if(this.doMonitor) 
			this.queryStat = RequestMonitorEventProcessor.onQueryStart(queryName, isCached, getDSN(), sql,this.lineNo);
		Connection c = src.getConnection(username, password);
		boolean auto;
		
		// Derby connections are run with auto-commit off
		if (c instanceof JRunConnectionHandle) {
			Connection conn = ((JRunConnectionHandle) c).getPhysicalConnection();
			String className = conn.getClass().getName();
			 
			if (className.contains("org.apache.derby.impl.jdbc.EmbedConnection") 
					|| className.contains("org.apache.derby.client.net.NetConnection")) {
				c.setAutoCommit(false);
			}
		}
		
		try {
			// Read after the Derby step, so auto is false for those connections.
			auto = c.getAutoCommit();
		} catch (SQLException ex) {
		        if(doMonitor) RequestMonitorEventProcessor.onQueryEnd(true);
			if (close_con) {
				c.close();
			}
			throw ex;
		}
		Table table;
		try {
			// A DataSrcImpl passes its data source settings; any other source gets fixed default
			// arguments.
			if (src instanceof DataSrcImpl) {
				table = ServiceFactory.getDataSourceService().executeQuery(c,
						sql, params, maxrows, timeout, fetch, rset_list,
						((DataSrcImpl) src).getDatasrc());
			} else {
				table = ServiceFactory.getDataSourceService().executeQuery(c,
						sql, params, maxrows, timeout, fetch, rset_list, -1, -1, true, true, false);

			}
		} catch (SQLException ex) {
                	if(doMonitor) RequestMonitorEventProcessor.onQueryEnd(true);
			// Rolls back only work this call owns: with auto-commit on, or inside a caller's
			// transaction, it is left alone. Rollback errors are swallowed, so the query's own
			// exception is rethrown.
			if (!auto && !inTxn) {
				try {
					c.rollback();
				} catch (SQLException ex2) {

				}
			}
			if (close_con) {
				c.close();
			}
			throw ex;
		}
		try {
			// A successful run is committed only when auto-commit is off and no outer transaction
			// is running.
			if (!auto && !inTxn) {
				c.commit();
			}
			if(doMonitor) 	RequestMonitorEventProcessor.onQueryEnd(false);
			// A null table is returned as is, without the stats.
			if ( table != null ) 
			      table.setQueryStat(queryStat);
			return table;
		} catch (SQLException ex) {
               		if(doMonitor) 	RequestMonitorEventProcessor.onQueryEnd(true);
			if (!auto && !inTxn) {
				try {
					c.rollback();
				} catch (SQLException ex2) {
				}
			}
			throw ex;
		} finally {
			// This finally block also closes the connection after the rollback path of a failed
			// commit.
			if (close_con) {
				c.close();
			}
		}
	}

	/**
	 * Follows the same monitor, commit, rollback and close steps as execute, minus the Derby step,
	 * and calls the service's executeCall with rset_rows instead of maxrows.
	 */
	public Table executeCall(boolean inTxn) throws SQLException {

        if(this.doMonitor) 
		this.queryStat = RequestMonitorEventProcessor.onQueryStart(queryName, isCached, getDSN(), sql,this.lineNo);
		Connection c = src.getConnection(username, password);
        boolean auto;
        try {
        	auto = c.getAutoCommit();
        } catch (SQLException ex) {
        	if(doMonitor) RequestMonitorEventProcessor.onQueryEnd(true);
            if (close_con) {
            	c.close();
            }
            throw ex;
        }
        Table table;
        try {
        	if (src instanceof DataSrcImpl) {
        		table = ServiceFactory.getDataSourceService().executeCall(c, sql, 
        				params, rset_rows, timeout, fetch, rset_list, ((DataSrcImpl)src).getDatasrc());
        	} else {
        		table = ServiceFactory.getDataSourceService().executeCall(c, sql, 
        				params, rset_rows, timeout, fetch, rset_list, -1, -1, true, true);
        	}
        } catch (SQLException ex) {
        	if(doMonitor) RequestMonitorEventProcessor.onQueryEnd(true);
            if (!auto && !inTxn) {
                try {c.rollback();} catch (SQLException ex2) {}
            }
            if (close_con) {
            	c.close();
            }
            throw ex;
        }
        try {
            if (!auto && !inTxn) {
            	c.commit();
            }
            if(doMonitor) 	RequestMonitorEventProcessor.onQueryEnd(false);
            if ( table != null ) 
                        table.setQueryStat(queryStat);
            return table;
        } catch (SQLException ex) {
        	if(doMonitor) 	RequestMonitorEventProcessor.onQueryEnd(true);
            if (!auto && !inTxn) {
                try {c.rollback();} catch (SQLException ex2) {}
            }
            throw ex;
        } finally {
            if (close_con) {
            	c.close();
            }
        }
    }

	/**
	 * Empties the existing list in place rather than dropping it.
	 */
	public void clearSqlParams() {
		if (this.params != null) {
			this.params.clear();
		}
	}

	public DatabaseMetaData getDataBaseMetaData()
			throws java.sql.SQLException {
		// The connection is not closed here, because the returned metadata depends on it.
		Connection c = src.getConnection(username, password);
		return c.getMetaData();
	}

	/**
	 * Leaves src, queryName, isCached, doMonitor, rset_rows and lineNo unchanged, and sets
	 * close_con back to true.
	 */
	public void clear() {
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
