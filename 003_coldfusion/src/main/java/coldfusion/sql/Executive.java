/*
 * Manages datasource settings and runs SQL against JDBC connections. load reads a four-element
 * Vector (drivers, defaults, datasources, cache settings) from the settings file and registers
 * each datasource with DataSourceFactory. After that it listens for map changes, so each edit
 * registers or removes a datasource and rewrites the file through store. The executeQuery and
 * executeCall overload chains resolve a name or CFDataSource to its DataSourceDef, check its SQL
 * permission flags, configure a statement and turn the results into QueryTable objects. Named
 * query results live in an LRU cache sized from the stored maxcachecount, and store and the
 * accessors rely on fields that only load sets.
 */
package coldfusion.sql;

import coldfusion.log.Logger;
import coldfusion.runtime.CFPage;
import coldfusion.server.ConfigMap;
import coldfusion.server.DataSourceService;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.j2ee.sql.JRunConnectionHandle;
import coldfusion.util.FastHashtable;
import coldfusion.util.LruCache;
import coldfusion.util.RB;

import com.inzoom.jdbcado.IConnection;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Category;

public class Executive extends ServiceBase implements DataSourceService
{
    /**
     * Platform line separator; findSqlKeyword treats it as one of the delimiters that end the
     * first SQL word.
     */
    private static final String br = System.getProperty("line.separator");

    private String _rootDir;
	private File file;

	/**
	 * The four configuration maps; store writes them in this order and load reads them back by the
	 * same indexes 0 to 3.
	 */
	private ConfigMap drivers, datasources, defaults, max_cache;

	/**
	 * The file is read only by load and written only by store; rootDir is used only to build the
	 * getDbdir path.
	 */
	public Executive(File file, String rootDir) {		
		this.file = file;
		_rootDir = rootDir;		
	}
	
	public Map getDatasources() {
		return datasources;
	}

	public Map getDrivers() {
		return drivers;
	}

	public Map getDefaults() {
		return defaults;
	}

	/**
	 * Names come from the DataSourceFactory registry rather than from the datasources map.
	 */
	public List getNames() {
		return DataSourceFactory.getInstance().getDataSourceNames();
	}

	public Number getMaxQueryCount() {
		return (Number) max_cache.get("maxcachecount");
	}

	/**
	 * Updates the stored setting, resizes the live cache and persists at once; a failed write
	 * surfaces as an unchecked ServiceRuntimeException after the in-memory values have already
	 * changed.
	 */
	public synchronized void setMaxQueryCount(Number count) {
		// Stored as a new Integer so the map holds an int whatever Number subtype the caller
		// passed; for example, a Double 50.7 becomes 50.
		max_cache.put("maxcachecount", new Integer(count.intValue()));
		query_cache.setSize(count.intValue());
		try {
			store();
		} 
		catch (Exception ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

  public boolean isJadoZoomLoaded(){
    return ServiceFactory.getLicenseService().isJadoZoomLoaded();
  }
  
	public void load() throws ServiceException {

		try {

			// A fresh map is built and filled from the file's entries, rather than keeping the
			// deserialized one, so each entry is initialised and registered on the way in.
			datasources = new ConfigMap(this, "datasources");			
			
            // The file must hold a Vector with at least four ConfigMap elements; a wrong shape
            // throws a ClassCastException or ArrayIndexOutOfBoundsException, which becomes a
            // ServiceException below.
            Vector v=(Vector)deserialize(file);
			drivers = (ConfigMap) v.elementAt(0);
			defaults = (ConfigMap) v.elementAt(1);
			ConfigMap _datasources = (ConfigMap) v.elementAt(2);
			max_cache = (ConfigMap) v.elementAt(3);

			Iterator keys = _datasources.keySet().iterator();

			while (keys.hasNext()) {

				String name = (String) keys.next();
				ConfigMap dsMap = (ConfigMap) _datasources.get(name);
				// Each entry map is initialised with this service and the datasource key set
				// before a DataSourceDef is built from it.
				dsMap.init(this, "datasource");
				DataSourceDef def = new DataSourceDef(dsMap);
				
				// A registration failure is only logged, and the entry is still put in the map, so
				// one bad datasource does not stop loading and its settings stay in the
				// configuration.
				try {
					DataSourceFactory.getInstance().setDataSource(name, def);
				} 
				catch (Exception se) {
					Logger.getLogger("coldfusion.server").warn("Datasource not found: " + name, se);
				}

				datasources.put(name, dsMap);
			}

			keys = datasources.keySet().iterator();

			// The listener is attached only after the map is filled, so the puts above run before
			// this service reacts to changes; store then writes the rebuilt configuration once.
			datasources.setConfigMapListener(this);
			store();			
			max_cache.setConfigMapListener(this);
			// Cache size comes from the stored maxcachecount; a missing entry throws a
			// NullPointerException that load reports as a ServiceException.
			query_cache.setSize(((Number) max_cache.get("maxcachecount")).intValue());

		} 
		catch (Exception ex) {
			ex.printStackTrace(System.err);
			throw new ServiceException(ex);
		}
	}

	private DataSourceDef getDSDef(String dsn) {
		return DataSourceFactory.getInstance().getDataSourceDef(dsn);
	}

	/**
	 * A change reported without a key only rewrites the file.
	 */
	public void mapModified() {		
		try {
			store();
		} 
		catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}		
	}

	/**
	 * When the changed map is datasources, that key's datasource is removed from the factory
	 * before the file is rewritten; a change in any other map only rewrites the file.
	 */
	public void mapModified(ConfigMap map, Object key) {
		if (map == datasources) {
			try {
				removeDatasource(key.toString());
			} catch (SQLException sqle) {
				throw new ServiceRuntimeException(sqle); 
			}
		}
		try {
			store();
		} 
		catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	/**
	 * A value put into datasources must be a ConfigMap with a name entry. It is registered under
	 * that name, and the file is rewritten only if registration succeeds; a failure throws
	 * DataSourceCreateException and skips store.
	 */
	public void mapModified(ConfigMap map, Object key, Object value) {
		String dsn = null;
		if (map == datasources) {
			ConfigMap m = (ConfigMap) value;
			// The condition is constant, so ISJ2EE is set to Boolean.FALSE here.
			m.put("ISJ2EE", Boolean.FALSE.booleanValue() ? Boolean.TRUE : Boolean.FALSE);
			dsn = (String) m.get("name");
			DataSourceDef def = new DataSourceDef(m);
			try {
				DataSourceFactory.getInstance().setDataSource(dsn, def);
			} catch (SQLException sqle) {
				throw new DataSourceCreateException(sqle, dsn);
			}
		}
		try {
			store();
		} 
		catch (Exception ex) {
			ex.printStackTrace();
			throw new ServiceRuntimeException(ex);
		}
	}
	
	/**
	 * Decrypts the input of cf6ToCf7Password before it is re-encrypted.
	 */
	protected TwoFishCryptor cryptor = new TwoFishCryptor();
	
	/**
	 * Null or empty input is returned unchanged; anything else is decrypted with the TwoFish
	 * cryptor and then encrypted again by encryptPassword.
	 */
	public String cf6ToCf7Password(String s) {
		if (s != null && s.length() > 0) {
			String pwd = cryptor.decrypt(s);
			return encryptPassword(pwd);
		}
		return s;
	}
	/**
	 * Each call derives the Triple DES key again from the fixed seed, then encrypts with DESede
	 * and returns the result Base64-encoded.
	 */
	public String encryptPassword(String p) {
		String seedval = "REPLACE_WITH_3DES_SEED";
		String secKey = CFPage.generate3DesKey(seedval);
		return CFPage.Encrypt(p,secKey,"DESede","Base64");
	}
	
	/**
	 * Writes drivers, defaults, a copy of datasources and max_cache, in the order load reads them
	 * back.
	 */
	public void store() throws ServiceException {

		Vector v = new Vector();
		v.addElement(drivers);
		v.addElement(defaults);
		// Copying happens while locked on datasources, so a concurrent change cannot alter the map
		// mid-iteration; each entry goes into a new ConfigMap, so the serialized Vector does not
		// hold the live entry maps.
		synchronized (datasources) {
			ConfigMap copy = new ConfigMap(this, "datasources");
			Iterator it = datasources.keySet().iterator();
			while (it.hasNext()) {
				Object dsn = it.next();
				ConfigMap ds = (ConfigMap)datasources.get(dsn);
				ConfigMap clon = new ConfigMap(this, "datasource");
				clon.putAll(ds);
				copy.put(dsn, clon);				
			}
			v.addElement(copy);
		}
		v.addElement(max_cache);
		serialize(v, file);

	}

	/**
	 * Joins with a forward slash; for example, root /opt/app gives /opt/app/db.
	 */
	public String getDbdir() {
		return _rootDir + "/db";
	}

	public void removeDatasource(String dsn) throws SQLException {
    DataSourceFactory.getInstance().removeDataSource(dsn);
	}

	/**
	 * Returns true when a connection is obtained and false if getConnection returns null. Any
	 * failure, including the not-found exception thrown inside the try, is wrapped in
	 * ConnectionVerificationFailedException. The connection is closed in finally, and a close
	 * error is only logged as a warning.
	 */
	public boolean verifyDatasource(String dsn) {

		Connection conn = null;

		try {
			DataSource ds = getDatasource(dsn);
			if (ds == null)
				throw new ConnectionVerificationFailedException(
						new Exception("Datasource not found - Datasource may not be available to ColdFusion"));

			conn = ds.getConnection();

			boolean result = (conn != null);

			return result;
		} catch (Throwable ex) {
				throw new ConnectionVerificationFailedException(ex);
			} finally {
				try {
					if (conn != null) {
						conn.close();
					}
				} catch (SQLException sqle) {
						warning(sqle.getMessage());
					}
				}
			}

	/**
	 * Unchecked, so callers of verifyDatasource receive failures without a throws clause.
	 */
	public static class ConnectionVerificationFailedException
			extends ServiceRuntimeException {
		ConnectionVerificationFailedException(Throwable ex) {
			super(ex);
		}
	}
		
	FastHashtable ds_cache = new FastHashtable();

  public DataSource getDatasource(String dsn) throws SQLException {
    return DataSourceFactory.getInstance().getDataSource(dsn);
  }

	/**
	 * Walks the statement's results to the first result set, reads it into a QueryTable (limited
	 * to rows when given), closes it and returns it, skipping update counts via getMoreResults.
	 * Returns null when rset_list is an empty array or no result set appears; rset_list is not
	 * otherwise used here.
	 */
	private Table getRowSet(Statement stmt, boolean results,
	 						int[] rset_list, Integer rows, int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob,
	 						boolean supportsMultipleResults) throws SQLException
	{
		if ((rset_list != null) && (rset_list.length == 0)) return null;

		ResultSet rset = null;
		QueryTable curr = null;
		/*
		 * Update counts are skipped; the first result set found is
		 * returned as a QueryTable.
		 */
		while (results || (stmt.getUpdateCount() != -1))
		{
			// Checked on every result, so a long chain of update counts still honours the request
			// timeout.
			if (coldfusion.runtime.RequestMonitor.isRequestTimedOut())
				throw new coldfusion.runtime.RequestTimedOutException("CFQUERY");

			if (results)
			{
				curr = new QueryTable();
				curr.setMaxBlobSize(maxBlobSize);
				curr.setMaxClobSize(maxClobSize);
				curr.setBlobEnabled(useBlob);
				curr.setClobEnabled(useClob);
				rset = stmt.getResultSet();

				if (rows != null)
				{
					curr.populate(rset, rows.intValue());
				}
				else
				{
					curr.populate(rset);
				}
				close(rset);

				return curr;
			}
			
			// Without multiple-result support getMoreResults is never called, so a statement whose
			// first result is an update count yields null.
			if(!supportsMultipleResults){
				break;
			}

			results = stmt.getMoreResults();
		}

		return curr;
	}

	/**
	 * Processes the results of a stored procedure. This method can process
	 * multiple resultsets if they exist.
	 */
	private Table getRowSets(Statement stmt, boolean results,
	 						 int[] rset_list, int[] rset_rows, int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob)
	 						 throws SQLException
	{
		// An empty rset_list selects no result sets, so nothing is read.
		if ((rset_list != null) && (rset_list.length == 0)) return null;

		ResultSet rset = null;
		QueryTable head = null, curr = null;
		QueryTable prev = null;

		int update_count = 0;
		int iteration = 0;
		
		int index = 0;
		
		// The loop ends when the current result is not a result set and getUpdateCount returns -1,
		// which JDBC uses to signal that all results are consumed; update_count is only used for
		// this test.
		while (results == true || (update_count = stmt.getUpdateCount()) != -1)
		{
			if (coldfusion.runtime.RequestMonitor.isRequestTimedOut())
				throw new coldfusion.runtime.RequestTimedOutException("CFSTOREDPROC");

			// rset_list holds the zero-based positions of wanted result sets in ascending order,
			// and index points at the next wanted one; null keeps all of them. For example, {0,2}
			// keeps the first and third sets and reads the second with zero rows. rset_rows shares
			// the same index, so it needs one entry per kept set.
			if ((rset_list == null || ( index < rset_list.length && rset_list[index] == iteration )) && results)
			{
				curr = new QueryTable();
				curr.setMaxBlobSize(maxBlobSize);
				curr.setMaxClobSize(maxClobSize);
				curr.setBlobEnabled(useBlob);
				curr.setClobEnabled(useClob);
				rset = stmt.getResultSet();

				if (rset_rows != null)
				{
					curr.populate(rset, rset_rows[index]);
				}
				else
				{
					curr.populate(rset);
				}

				++iteration;
				// Kept tables form a doubly linked list; the first becomes head, which is what the
				// caller gets.
				if (head == null)
				{
					head = curr;
				} else
				{
					curr.setPreviousTable(prev);
					if (prev != null) prev.setNextTable(curr);
				}
				prev = curr;

				index++;
			} else
			{
				// Unwanted result sets are still read and advanced past, so iteration stays
				// aligned with result positions; when rset_rows is given, populate is asked for
				// zero rows.
				if (results)
				{
					curr = new QueryTable();
					curr.setMaxBlobSize(maxBlobSize);
					curr.setMaxClobSize(maxClobSize);
					curr.setBlobEnabled(useBlob);
					curr.setClobEnabled(useClob);
					rset = stmt.getResultSet();
					if (rset_rows != null)
					{
						curr.populate(rset, 0);
					}
					else
					{
						curr.populate(rset);
					}
					++iteration;
					close(rset);
				}
			}

			results = stmt.getMoreResults();
		}

		return head;
	}

	/**
	 * Closes quietly; a failure is only logged at debug level and printed.
	 */
	private void close(ResultSet rs) {
		try {
			if (rs != null)
					rs.close();
				} catch (SQLException sqle) {
					debug(sqle.getMessage());
					sqle.printStackTrace();
				}
			}

	/**
	 * Looks up the lower-cased name and returns true only for a known datasource whose connections
	 * are disabled; an unknown name gives false.
	 */
	public boolean disableConnection(String dsn) {
		DataSourceDef bean = getDSDef(dsn.toLowerCase());
		return (bean == null ? false : !bean.isConnectionEnabled);
	}

	/**
	 * Returns the leading letters of the SQL before the first space, tab or line separator, and
	 * executeQuery uses them as the permission key. For example, "delete from t" gives "delete",
	 * and "select*from t" stops at '*' and gives "select".
	 */
	private String findSqlKeyword(String sql) {
		int index1 = sql.indexOf(' ');
		int index2 = sql.indexOf('\t');
		int index3 = sql.indexOf(br);
		// Picks the smallest of the three indexes that is not -1, or -1 when no delimiter is
		// found.
		if (index1 == -1) {
			// search for \t
			if (index2 == -1) {
				// search for newline
				if (index3 == -1) {
					index1 = -1;
				} else {
					index1 = index3;
				}
			} else {
				if (index3 == -1) {
					index1 = index2;
				} else {
					index1 = ((index2 < index3) ? index2 : index3);
				}
			}
		} else {
			if (index2 == -1) {
				if (index3 != -1) {
					index1 = ((index1 < index3) ? index1 : index3);
				}
			} else {
				if (index3 == -1) {
					index1 = ((index1 < index2) ? index1 : index2);
				} else {
					index1 = ((index1 < index2) ? index1 : index2);
					index1 = ((index1 < index3) ? index1 : index3);
				}
			}
		}

		String token;

		if (index1 != -1) {
			token = sql.substring(0, index1).trim();
		} else {
			token = sql;
		}

		int end = 0;
		while (end < token.length() && Character.isLetter(token.charAt(end))) end++;
		token = token.substring(0, end);

		return token;
	}

  /**
   * Dispatches on the datasource type, a String name or a CFDataSource's definition; any other
   * type, including null, returns null without running the call.
   */
  public Table executeCall(Connection con, String sql, ParameterList params,
                           int[] rset_rows, Integer timeout, Integer fetch,
                           int[] rset_list, Object dsn) throws SQLException {

    if (dsn instanceof String) {
      return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, (String) dsn);
    }
    else if (dsn instanceof CFDataSource) {
      if (dsn != null) {
        DataSourceDef def = ((CFDataSource) dsn).getDataSourceDef();
        return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, def);
      }
      else {
        return null;
      }
    }
    else { return null;  }
  }

	public Table executeCall(Connection con, String sql, ParameterList params,
	 						 int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, String dsn)
	 						 throws SQLException
	{
		// Definitions are looked up by lower-cased name, so names match regardless of case; a null
		// dsn throws NullPointerException.
		DataSourceDef bean = getDSDef(dsn.toLowerCase());
		return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, bean);
	}

	/**
	 * An unknown datasource (null bean) runs with 64000 blob and clob limits and both enabled.
	 * Otherwise the storedproc entry decides: missing means allowed, a Boolean is used as is, and
	 * any other type refuses the call with an SQLException.
	 */
	public Table executeCall(Connection con, String sql, ParameterList params,
	 						 int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, DataSourceDef bean)
	 						 throws SQLException
	{
		boolean isAllowedSql = false;

		if (bean == null)
		{
			return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, 64000, 64000, true, true);
		}

		Object obj = bean.get("storedproc");
		if (obj == null)
		{
			isAllowedSql = true;
		} else
			if (obj instanceof Boolean)
		{
			isAllowedSql = ((Boolean) obj).booleanValue();
		} else
		{
			isAllowedSql = false;
		}

		if (isAllowedSql)
		{
			return executeCall(con, sql, params, rset_rows, timeout, fetch, rset_list, bean.maxBlobSize, bean.maxClobSize, bean.isBlobEnabled, bean.isClobEnabled);
		} else
		{
			throw new java.sql.SQLException(RB.getString(this, "Executive.1"));
		}
	}

	/**
	 * Runs the call and collects the selected result sets through getRowSets; output parameters
	 * are read only after all results are consumed.
	 */
	public Table executeCall(Connection con, String sql, ParameterList params,
	 						 int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list,
	 						 int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob) throws SQLException
	{
		CallableStatement stmt = null;

		long start = System.currentTimeMillis();
		try {
		// Null statement text is treated as empty rather than failing here.
		sql = sql == null ? "" : sql.trim();
		stmt = con.prepareCall(sql);

		if (fetch != null)
		{
			// Fetch size and timeout are hints; if the driver rejects either, the error is ignored
			// and the call still runs.
			try { stmt.setFetchSize(fetch.intValue()); } catch (Throwable t) {}
		}
		if (timeout != null)
		{
			try { stmt.setQueryTimeout(timeout.intValue()); } catch (Throwable t) {}
		}
		// When both large object types are disabled, the field size is capped at the larger limit
		// with a floor of 256; for example, 64000 and 32000 give 64000, and 100 and 50 give 256.
		if (!useBlob && !useClob)
		{
			try {
				int fieldsize = (maxClobSize > maxBlobSize) ? maxClobSize : maxBlobSize;
				if (fieldsize < 256) fieldsize = 256;
				stmt.setMaxFieldSize(fieldsize);
			}
			catch (Throwable t) {}
		}
		if (params != null) params.setStatement(stmt);
		Table t = getRowSets(stmt, stmt.execute(), rset_list, rset_rows, maxBlobSize, maxClobSize, useBlob, useClob);
		if (params != null) params.setOutParameters(stmt);
		return t;
		}
		finally {
		 // Elapsed time is recorded as a DBHits metric even when the call throws; a missing
		 // metrics service is ignored, and the statement is closed afterwards.
		 try { 
			 MetricsService ms = ServiceFactory.getMetricsService();
			 long end = System.currentTimeMillis();
			 ms.updateMetric("DBHits", (int)(end - start));
		 }
		 catch (ServiceFactory.ServiceNotAvailableException e) {}
			if (stmt != null)
			{
				try { stmt.close(); } catch (SQLException ex) {}
		}
	}
	}

  /**
   * Same dispatch as the executeCall overload; any other type, including null, returns null.
   */
  public Table executeQuery(Connection con, String sql, ParameterList params,
                            Integer rset_rows, Integer timeout, Integer fetch,
                            int[] rset_list, Object dsn) throws SQLException {

    if (dsn instanceof String) {
      return executeQuery(con, sql, params, rset_rows, timeout, fetch, rset_list, (String) dsn);
    }
    else if (dsn instanceof CFDataSource) {
      if (dsn != null) {
        DataSourceDef def = ((CFDataSource) dsn).getDataSourceDef();
        return executeQuery(con, sql, params, rset_rows, timeout, fetch, rset_list, def);
      }
      else {
        return null;
      }
    }
    else { return null;  }
  }

	public Table executeQuery(Connection con, String sql, ParameterList params,
							  Integer rset_rows, Integer timeout, Integer fetch, int[] rset_list, String dsn)
							  throws SQLException
	{
		DataSourceDef bean = getDSDef(dsn.toLowerCase());
		return executeQuery(con, sql, params, rset_rows, timeout, fetch, rset_list, bean);
	}

	/**
	 * Unlike executeCall, the check applies only when the datasource restricts SQL. The first word
	 * of the statement is looked up as a key in the definition, so select checks the select flag,
	 * and a missing key allows the query.
	 */
	public Table executeQuery(Connection con, String sql, ParameterList params,
	 						  Integer rows, Integer timeout, Integer fetch, int[] rset_list, DataSourceDef bean)
	 						  throws SQLException
	{
		sql = sql == null ? "" : sql.trim();
		boolean isAllowedSql = true;

		if (bean == null)
		{
	                return executeQuery(con, sql, params, rows, timeout, fetch, rset_list, 64000, 64000, true, true);
		}

		if (bean.isSQLRestricted()) // If SQL restricted was marked
		{
			String token = findSqlKeyword(sql);

			Object obj = bean.get(token);
			if (obj == null)
			{
				isAllowedSql = true;
			} else if (obj instanceof Boolean)
			{
				isAllowedSql = ((Boolean) obj).booleanValue();
			} else
			{
				isAllowedSql = false;
			}
		}

		if (isAllowedSql)
		{
                        return executeQuery(con, sql, params, rows, timeout, fetch, rset_list, bean.maxBlobSize, bean.maxClobSize, bean.isBlobEnabled, bean.isClobEnabled);
		} else
		{
			throw new java.sql.SQLException(RB.getString(this, "Executive.2"));
		}
	}

	/**
	 * With no parameters a plain Statement runs the SQL, otherwise a PreparedStatement does; only
	 * the first result set is returned, through getRowSet.
	 */
	public Table executeQuery(Connection con, String sql,
	 						  ParameterList params, Integer rows, Integer timeout, Integer fetch, int[] rset_list,
	 						  int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob)
	 						  throws SQLException
	{
		Statement stmt = null;
		long start = System.currentTimeMillis();
		boolean supportsMultipleResults = true;
		// Multiple results are turned off when the pooled handle wraps an IConnection, so
		// getRowSet stops at the first update count for those connections.
		if(con instanceof JRunConnectionHandle){
			Connection c = ((JRunConnectionHandle)con).getPhysicalConnection();
			debug(c.getClass().getName());
			if(c instanceof IConnection){
				debug("IS JADOZOOM");
				supportsMultipleResults = false;
			}
		}
		try {
			// A ParameterList of length zero counts as no parameters, so such a query also runs as
			// a plain Statement.
			int len = (params == null) ? 0 : params.length();
			if (len == 0)
			{
				stmt = con.createStatement();
			} else
			{
				stmt = con.prepareStatement(sql);
			}
			if (fetch != null)
			{
				try { stmt.setFetchSize(fetch.intValue()); } catch (Throwable t) {}
			}
			if (timeout != null)
			{
				try { stmt.setQueryTimeout(timeout.intValue()); } catch (Throwable t) {}
			}
			if (!useBlob && !useClob)
			{
				try {
					int fieldsize = (maxClobSize > maxBlobSize) ? maxClobSize : maxBlobSize;
					if (fieldsize < 256) fieldsize = 256;
					stmt.setMaxFieldSize(fieldsize);
				}
				catch (Throwable t) {}
			}
			Table curr = null;
			if (len == 0)
			{
				curr = getRowSet( stmt, stmt.execute(sql), rset_list, rows, maxBlobSize, maxClobSize, useBlob, useClob,supportsMultipleResults );
			}
			else
			{
				// Parameters are bound before execute; the prepared statement already holds the
				// SQL.
				params.setStatement(stmt);
				curr = getRowSet( stmt, ((PreparedStatement) stmt).execute(), rset_list, rows, maxBlobSize, maxClobSize, useBlob, useClob,supportsMultipleResults );

			}

			return curr;
		}
		finally {
			try { 
				 MetricsService ms = ServiceFactory.getMetricsService();
				 long end = System.currentTimeMillis();
				 ms.updateMetric("DBHits", (int)(end - start));
			 }
			 catch (ServiceFactory.ServiceNotAvailableException e) {}
			if (stmt != null)
			{
				try { stmt.close(); } catch (SQLException ex) {}
			}
		}
	}

	/**
	 * This cache loads nothing on its own: fetch returns null, and entries come only from
	 * setCachedQuery.
	 */
	private LruCache query_cache =
			new LruCache()
	{
		protected Object fetch(Object key)
		{
			return null;
		}
	};

	/**
	 * Cache access is synchronized on this service, the same lock setMaxQueryCount holds while
	 * resizing.
	 */
	public synchronized Object getCachedQuery(String name)
	{
		return query_cache.get(name);
	}

	public synchronized void setCachedQuery(String name, Object q )
	{
		query_cache.put(name, q);
	}

	public synchronized void purgeQueryCache()
	{
		query_cache.clear();
	}

	/**
	 * Lazily builds the key, type and formatter lists that describe each config map. Within a
	 * group, keys, types and formats are parallel comma-separated lists, so adding a key means
	 * adding its type and format at the same position. The .value entries name the group used for
	 * each entry of drivers and datasources, matching the datasource name that load and store pass
	 * to ConfigMap.
	 */
	public Map getResourceBundle() {
		if (rb == null) {
			rb = new HashMap();
			rb.put("defaults.keys", "create,storedproc,insert,delete,select,update,drop,alter,grant,revoke,pooling,disable,timeout,interval,login_timeout,buffer,blob_buffer,disable_clob,disable_blob");
			rb.put("defaults.types", "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.lang.Boolean");
			rb.put("defaults.formats", "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
			rb.put("driver.keys", "name,vendor,class,url,handler,port,host");
			rb.put("driver.types", "java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
			rb.put("driver.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter");
			rb.put("datasource.keys", "type,jndiDir,ISJ2EE,valid,urlmap,name,driver,description,class,url,username,password,create,storedproc,insert,delete,select,update,drop,alter,grant,revoke,disable,pooling,timeout,interval,login_timeout,buffer,blob_buffer,disable_clob,disable_blob");
			rb.put("datasource.types", "java.lang.String,java.lang.String,java.lang.Boolean,java.lang.Boolean,coldfusion.server.ConfigMap,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean,java.lang.Boolean");
			rb.put("datasource.formats", "coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.MapFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.NumberFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter");
			rb.put("drivers.keys", "");
			rb.put("drivers.types", "coldfusion.server.ConfigMap");
			rb.put("drivers.formats", "coldfusion.server.MapFormatter");
			rb.put("drivers.value", "driver");
			rb.put("datasources.keys", "");
			rb.put("datasources.types", "coldfusion.server.ConfigMap");
			rb.put("datasources.formats", "coldfusion.server.MapFormatter");
			rb.put("datasources.value", "datasource");
			rb.put("maxcachecount.keys", "maxcachecount");
			rb.put("maxcachecount.types", "java.lang.Number");
			rb.put("maxcachecount.formats", "coldfusion.server.NumberFormatter");
		}
		return rb;
	}

}
