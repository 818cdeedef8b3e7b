/*
 * Holds the settings for one SQL statement or stored procedure call (connection source,
 * credentials, SQL text, limits and parameters) and runs it through the data source service,
 * returning a Table. Callers fill the fields through the setters, then call execute for a
 * statement or executeCall for a procedure. Both take a connection from src and run the work; they
 * commit or roll back themselves only when the connection is not in auto-commit mode and no outer
 * transaction is in progress, and they close the connection when close_con is set. Unless
 * markNoMonitor was called, each run reports its start through recordQueryMetrics and its end,
 * success or failure, to RequestMonitorEventProcessor, and the QueryStat is attached to the
 * returned Table.
 */
package coldfusion.sql;

import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Set;

public class SqlImpl {

    protected ConnectionSource src;
    protected String username;
    protected String password;
    protected String sql;
    protected Integer maxrows;
    protected Integer timeout;
    protected Integer fetch;
    /**
     * Result set selection passed to both executeQuery and executeCall.
     */
    protected int[] rset_list;
    /**
     * Used only by executeCall, where it takes the place that maxrows holds in execute.
     */
    protected int[] rset_rows;
    /**
     * execute, executeCall, getCatalog and getClientInfo close the connection they open only while
     * this is true; getDataBaseMetaData does not close its connection.
     */
    protected boolean close_con = true;
    protected ParameterList params;
    private String queryName;
    private boolean isCached = false;
    /**
     * Starts true; markNoMonitor clears it and nothing here sets it back, not even clear.
     */
    private boolean doMonitor = true;
    /**
     * Null until a monitored run calls recordQueryMetrics, which replaces it on every monitored
     * execute or executeCall.
     */
    private QueryStat queryStat = null;
    private int lineNo;
    private boolean disableAutoGenKeys = false;
    /**
     * Becomes true on any call to setDisableAutoGenKeys, even with false; only then does execute
     * write disableAutoGenKeys onto the CFDataSource definition, so queries that never call the
     * setter leave the data source setting as it is.
     */
    private boolean queryLevelAutoGenEnable = false;
    
    /**
     * Reported as the query name by recordQueryMetrics when no queryName is set.
     */
    private String storedProcName = null;
    
    public String getStoredProcName() {
		return storedProcName;
	}

	public void setStoredProcName(String storedProcName) {
		this.storedProcName = storedProcName;
	}

    public void setDisableAutoGenKeys(boolean disableAutoGenKeys) {
    	queryLevelAutoGenEnable = true;
    	this.disableAutoGenKeys = disableAutoGenKeys;
    }
    
    public void setConnectionSource(ConnectionSource s) {
        src = s;
    }

    public ConnectionSource getConnectionSource() {
        return src;
    }

    public void setUsername(String u) {
        username = u;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String p) {
        password = p;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the text without surrounding whitespace; a null argument throws NullPointerException.
     */
    public void setSql(String s) {
        sql = s.trim();
    }

    public String getSql() {
        return sql;
    }

    public void setMaxrows(Integer r) {
        maxrows = r;
    }

    public Integer getMaxrows() {
        return maxrows;
    }

    public void setTimeout(Integer to) {
        timeout = to;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setFetchsize(Integer f) {
        fetch = f;
    }

    public Integer getFetchsize() {
        return fetch;
    }

    /**
     * The flag is ignored and getDebug always returns false.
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
        return params;
    }

    public void setParamList(ParameterList paramList) {
        params = paramList;
    }

    /**
     * Each parameter setter creates the ParameterList on first use, so parameters can be added to
     * a fresh object; the overloads taking pos pass an explicit position through.
     */
    public void setInParam(Object value, int sqltype, int
            scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setInParam(value, sqltype, scale, sqltype_name, dbvarname);
    }

    public void setInOutParam(Object value, int sqltype, int
            scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setInOutParam(value, sqltype, scale, sqltype_name, dbvarname);
    }

    public void setOutParam(int sqltype, int scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setOutParam(sqltype, scale, sqltype_name, dbvarname);
    }

    public void setInParam(int pos, Object value, int sqltype, int
            scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setInParam(pos, value, sqltype, scale, sqltype_name, dbvarname);
    }

    public void setInOutParam(int pos, Object value, int sqltype, int
            scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setInOutParam(pos, value, sqltype, scale, sqltype_name, dbvarname);
    }

    public void setOutParam(int pos, int sqltype, int scale, String sqltype_name, String dbvarname) {
        if (params == null) {
            params = new ParameterList();
        }
        params.setOutParam(pos, sqltype, scale, sqltype_name, dbvarname);
    }

    public void setResultSetList(int[] list) {
        rset_list = list;
    }

    public void setResultSetRows(int[] list) {
        rset_rows = list;
    }

    public void setQueryName(String name) {
        queryName = name;
    }

    public String getQueryName() {
        return queryName;
    }

    public boolean getIsCached() {
        return isCached;
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }	 
    
    public void markNoMonitor() {
        doMonitor = false;
    }
    
    public QueryStat getQueryStat() {
        return queryStat;
    }

    /**
     * Yields a name only when src is a DataSrcImpl and null for any other source; the value is
     * sent with the query metrics.
     */
    public String getDSN() {
        String DSN = null;
        if (src instanceof coldfusion.sql.DataSrcImpl) {
            DSN = ((DataSrcImpl) src).getName();
        }
        return DSN;
    }

    public String getCatalog() throws SQLException {
        // Opens a connection and closes it before returning, unless setCloseConnection(false) keeps it
        // open for its owner, such as a transaction.
        Connection c = getConnection();
        try {
            return c.getCatalog();
        } finally {
            if (close_con) {
                c.close();
            }
        }
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }
    
    /**
     * Fails with a localized message when no connection source has been set, otherwise defers to
     * the source's own check.
     */
    public void validate() throws SQLException {
        if (src == null) {
            throw new SQLException(coldfusion.util.RB.getString(this, "SqlImpl.1"));
        }
        src.validate();
    }

    public Connection getConnection() throws SQLException {
        return src.getConnection(username, password);
    }
       
    /**
     * Works only when the connection is a JRunConnectionHandle reporting JDBC 4 support; any other
     * connection gets UnsupportedOperationException. It reads the client info properties from the
     * unwrapped physical connection and copies each entry with a non-null value into a new Struct.
     */
    public Struct getClientInfo() throws Exception
    {
        //Fetch connection from datasource 
        Struct clientInfoStruct = null;
        java.util.Properties clientInfoProps;
        Connection c = null;
        Connection handle = null;
        boolean isjdbc4Supported = false;
          
        try{
               
          // handle keeps the wrapper while c may be replaced by the physical connection, so the
          // finally block closes the wrapper.
          handle = c = getConnection();
          if (c instanceof JRunConnectionHandle) {
              JRunConnectionHandle jrunCHandle = (JRunConnectionHandle)c;
              c = jrunCHandle.getPhysicalConnection();
              isjdbc4Supported = jrunCHandle.isJDBC4Supported();
          }
          
          if(!isjdbc4Supported){
            	  throw new UnsupportedOperationException();
          }
          
          clientInfoProps = c.getClientInfo(); 
          
                                  
              clientInfoStruct = new coldfusion.runtime.Struct();
              Set keys = clientInfoProps.keySet();
              for(Object key: keys){
              
            	  Object value = clientInfoProps.get(key);
                  if(null != value){
                	  clientInfoStruct.put(key, value);
                  }
              }
          
        }catch(Exception ex){
          throw ex;
        }finally{
          if (handle != null && close_con) {
              handle.close();
          }
        }
        return clientInfoStruct;
    }

    /**
     * inTxn true means an enclosing transaction owns commit and rollback, so this method does
     * neither.
     */
    public Table execute(boolean inTxn, Struct clientInfoProperties) throws SQLException {
        if ( doMonitor ) {
            recordQueryMetrics();
        }

        Connection c = src.getConnection(username, password);
        // For Derby connections, matched by the physical connection's class name, auto-commit is
        // switched off before it is read; auto is then false and this method commits or rolls back
        // itself unless inTxn is set.
        if(c instanceof JRunConnectionHandle) {
        Connection conn = ((JRunConnectionHandle)c).getPhysicalConnection();
              String className= conn.getClass().getName();
              if(className.contains("org.apache.derby.impl.jdbc.EmbedConnection") || className.contains("org.apache.derby.client.net.NetConnection"))
                 c.setAutoCommit(false);
        }
        boolean auto;
        // auto is read once and decides the commit handling below; if reading fails, the failure
        // is reported and the connection closed before rethrowing.
        try {
            auto = c.getAutoCommit();
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            if(close_con) {
                c.close();
            }
            throw ex;
        }
        Table table;
        try {
            // A DataSrcImpl source passes its data source object to the service; other sources
            // pass fixed arguments and disableAutoGenKeys directly.
            if (src instanceof coldfusion.sql.DataSrcImpl) {
            	if(((DataSrcImpl)src).getDatasrc() instanceof CFDataSource && queryLevelAutoGenEnable)
            		((CFDataSource)((DataSrcImpl)src).getDatasrc()).getDataSourceDef().setDisableAutogenKeys(disableAutoGenKeys);
                table = ServiceFactory.getDataSourceService().executeQuery(c, sql, params,
                        maxrows, timeout, fetch, rset_list, 
                        ((DataSrcImpl)src).getDatasrc(), clientInfoProperties);
            }
            else {
                table = ServiceFactory.getDataSourceService().executeQuery(c, sql, params,
                        maxrows, timeout, fetch, rset_list, -1, -1, 
                        true, true, disableAutoGenKeys, clientInfoProperties);
            }
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            // Rolls back only when this method owns the transaction; a rollback failure is
            // swallowed so the original exception is the one rethrown.
            if(!auto  && !inTxn) {
                try {
                    c.rollback();
                }
                catch(SQLException e) {
                }
            }
            if(close_con) {
                c.close();
            }
            throw ex;
        }
        try {
            // Commit comes before the success report, so a failed commit is reported only as a
            // failure below; the service may return null, so the stat is attached only to a real
            // table.
            if(!auto && !inTxn) {
                c.commit();
            }
            if(doMonitor) {
            	RequestMonitorEventProcessor.onQueryEnd(false, null);
            }
            if(table != null)
            	table.setQueryStat(queryStat);
            return table;
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            if(!auto && !inTxn) {
                try {
                    c.rollback();
                }
                catch(SQLException e) {
                }
            }
            throw ex;
        }
        finally {
            if(close_con) {
                c.close();
            }
        }
    }

    /**
     * When only storedProcName is set, it is copied into queryName, which stays set after the
     * call, and the run is flagged as a stored procedure.
     */
    private void recordQueryMetrics() {
    	boolean isStoredProc = false;
        if (storedProcName != null && queryName == null) {
        	queryName = storedProcName;
        	isStoredProc = true;
        }
        queryStat = RequestMonitorEventProcessor.onQueryStart(queryName, isCached, getDSN(), sql, lineNo, isStoredProc);
    }


    public Table executeCall(boolean inTxn, Struct clientInfoProperties) throws SQLException {
        if ( doMonitor ) {
            recordQueryMetrics();    
        }
        Connection c = src.getConnection(username, password);
        boolean auto;
        try {
            auto = c.getAutoCommit();
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            if(close_con) {
                c.close();
            }
            throw ex;
        }
        Table table;
        try {
            if (src instanceof coldfusion.sql.DataSrcImpl) {
                table = ServiceFactory.getDataSourceService().executeCall(c, sql, params,
                        rset_rows, timeout, fetch, rset_list, 
                        ((DataSrcImpl)src).getDatasrc(), clientInfoProperties);
            }
            else {
                table = ServiceFactory.getDataSourceService().executeCall(c, sql, params,
                         rset_rows, timeout, fetch, rset_list, -1, -1, 
                         true, true, clientInfoProperties);
            }
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            if(!auto  && !inTxn) {
                try {
                    c.rollback();
                }
                catch(SQLException e) {
                }
            }
            if(close_con) {
                c.close();
            }
            throw ex;
        }
        try {
            if(!auto && !inTxn) {
                c.commit();
            }
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(false, null);
            }
            
            if(table != null)
            	table.setQueryStat(queryStat);
            
            return table;
        }
        catch(SQLException ex) {
            if(doMonitor) {
                RequestMonitorEventProcessor.onQueryEnd(true, ex);
            }
            if(!auto && !inTxn) {
                try {
                    c.rollback();
                }
                catch(SQLException e) {
                }
            }
            throw ex;
        }
        finally {
            if(close_con) {
                c.close();
            }
        }
    }

    /**
     * Empties the existing list but keeps the object, so later parameter setters reuse it.
     */
    public void clearSqlParams() {
        if (params != null) {
            params.clear();
        }
    }

    /**
     * Opens a connection and returns its metadata without closing it, whatever close_con says.
     */
    public DatabaseMetaData getDataBaseMetaData() throws SQLException {
        Connection c = src.getConnection(username, password);
        return c.getMetaData();
    }

    /**
     * Resets credentials, SQL text, limits, rset_list and parameters and restores close_con to
     * true; src, rset_rows, queryName, storedProcName, lineNo, isCached and the monitoring state
     * keep their values.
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
