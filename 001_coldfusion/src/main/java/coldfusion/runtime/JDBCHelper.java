/*
 * Loads, saves and deletes CLIENT-scope variables in two database tables: CDATA holds one row per
 * client id and application, and CGLOBAL holds one row per client id. The public Get, Store and
 * remove share one pattern: open a connection from the named datasource, turn off auto-commit when
 * the driver supports transactions, take a named lock built from the key's hash code, run the
 * private worker, then commit. A failed attempt is rolled back and retried, up to four tries in
 * all. Every worker pads the combined "cfid:cftoken" and the application name with spaces to 64
 * characters before binding them.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.CFDataSource;
import coldfusion.sql.DataSrcImpl;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.sql.DataSource;

/**
 * Each instance is bound to one datasource name, and each call opens and closes its own
 * connection, so no connection state carries over between calls.
 */
final class JDBCHelper implements PersistenceHelperInterface {
	static final int CFID_FIELD_LENGTH = 64;
	/**
	 * Total number of attempts, not extra retries: the loops run for retryCount 0 to 3, and the
	 * fourth failure is rethrown.
	 */
	static final int RETRY_ON_DEAD_LOCK_COUNT = 4;
	/**
	 * Base back-off in milliseconds; each wait is Math.round(250*(1+random)), so it falls between
	 * 250 and 500 ms.
	 */
	static final int RETRY_INTERVAL = 250;
	private static final long LOCK_TIMEOUT = 60000; // 1 min 
	
	private String mDSName = null;

	public JDBCHelper(String dsname) {
		super();
		mDSName = dsname;
	}
	
	private Logger getLogger() {
		final LoggingService s = ServiceFactory.getLoggingService();
		return s.getLogger(getClass().getName());
	}

	/**
	 * ClientScope meta data Object Should not be a jdbc Impl specific
	 */
	public final ClientScope Get(final NeoPageContext pageContext, final ClientScopeKey key) {
		ClientScope retval = null;
		Connection connection = null;
		boolean trans_supported = true;
		// Keys with the same hash code share this lock name, so their reads and writes serialize
		// against each other.
		String lockName = Integer.toString(key.hashCode())+"Client";
		for (int retryCount=0; retryCount < RETRY_ON_DEAD_LOCK_COUNT; ++retryCount) {
			if(retryCount > 0) {
				getLogger().info("client variable JDBC GET - retry " + retryCount);				
			}
			boolean lockObtained = false;
			try {
				// If this throws on the first try, connection is still null; the rollback below
				// and close() then fail and those exceptions are swallowed.
				connection = createConnection(connection);
				trans_supported = connection.getMetaData().supportsTransactions();
				if(trans_supported) { connection.setAutoCommit(false); }				
				// Get passes true here and to the matching release; Store and remove pass false to
				// the same lock name.
				LockManager.get().requestNamedLock(lockName, true, LOCK_TIMEOUT);
				lockObtained = true;
				retval = _Get(pageContext, connection, key);
				if(trans_supported) { connection.commit(); }
				break;
			} catch (Exception e) {
				try { if(trans_supported) { connection.rollback(); } } catch(Exception ignored) { }
				getLogger().info(e.getMessage());
				if(retryCount == RETRY_ON_DEAD_LOCK_COUNT - 1) {
					getLogger().warn("Failed to load CLIENT variables from datasource " +
							mDSName + " - " + e.getMessage());
					throw new ClientScopeDBException(mDSName, e.toString());
				} else {
					// The random jitter spreads out retries from concurrent requests that collided
					// on the same rows.
					try { Thread.sleep(Math.round(RETRY_INTERVAL*(1 + Math.random()))); } catch (Exception ee) { }
				}
				
			} finally {
				// Runs after each attempt, so the lock is released and the connection closed
				// before the back-off sleep of the next try.
				try { if (lockObtained) LockManager.get().releaseNamedLock(lockName, true); } catch(Exception ignored) {}
				close(connection);
			}
		}
		return retval;
	}

	/**
	 * Swallows every exception, including the NullPointerException raised when no connection was
	 * ever obtained.
	 */
	private void close(final Connection connection) {
		try {
			connection.close();
		} catch (Exception ex) {
		}
	}

	private Connection createConnection(Connection connection) throws SQLException {
        final DataSrcImpl ds = new DataSrcImpl();
        ds.setDatasrc(mDSName);
        ds.validate();
        DataSource datasrc = (DataSource) ds.getDatasrc();
        final String u = ds.getUsername();
        final String p = ds.getPassword();
        // Refuses a CFDataSource that the datasource service reports as disabled, which turns it
        // into an SQLException the retry loop handles like any other.
        if((datasrc instanceof CFDataSource) && ServiceFactory.getDataSourceService().disableConnection(ds.getName())) {
            throw new SQLException(RB.getString(this,"DataSrcImpl.2"));
        }
        // Uses the datasource's configured credentials only when a non-empty user name is set;
        // otherwise the datasource's default login applies.
        if (u != null && u.length() != 0)
            connection = datasrc.getConnection(u, p);
        else
            connection = datasrc.getConnection();
		return connection;
	}

	/**
	 * Reads the packed CDATA and CGLOBAL strings, unpacks them into one table and wraps it in a
	 * ClientScope. If several rows match, the loops keep the last one.
	 */
	private ClientScope _Get(final NeoPageContext pageContext, final Connection DBConnection, final ClientScopeKey key) throws Exception {		
		ResultSet dbResultSet;
		PreparedStatement ps;
		String CData = null;
		String CGlobal = null;

		ps = DBConnection.prepareStatement("select cfid,app,data from CDATA where cfid = ? and app = ?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		// Example: cfid "1001" with token "abc" gives "1001:abc", 8 characters, followed by 56
		// spaces. Longer values are not truncated.
		StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':').append(key.mCFToken);

		StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);
		while (strbuf1.length() < CFID_FIELD_LENGTH)
			strbuf1.append(' ');
		while (strbuf2.length() < CFID_FIELD_LENGTH)
			strbuf2.append(' ');

		ps.setString(1, strbuf1.toString());
		ps.setString(2, strbuf2.toString());
		dbResultSet = ps.executeQuery();

		while (dbResultSet.next())
			CData = dbResultSet.getString(3);
		dbResultSet.close();
		ps.close();

		ps = DBConnection.prepareStatement("select data from CGLOBAL where cfid = ?", ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		ps.setString(1, strbuf1.toString());			
		dbResultSet = ps.executeQuery();
		while (dbResultSet.next())
			CGlobal = dbResultSet.getString(1);

		dbResultSet.close();
		ps.close();

		final Hashtable ClientData = ClientUtil.UnPack(CData);
		final Hashtable ClientGlobal = ClientUtil.UnPack(CGlobal);

		// Fill in the default global variables when they are missing
		if (ClientGlobal.size() < 5) {			
			final OleDateTime now = new OleDateTime(new Date());
			ClientGlobal.put("timecreated", now);
			ClientGlobal.put("lastvisit", now);
			ClientGlobal.put("hitcount", new Integer(1));
			ClientGlobal.put("cfid", key.mCFID);
			ClientGlobal.put("cftoken", key.mCFToken);
		}

		// Global values are copied last, so they win over client values stored under the same
		// name.
		ClientData.putAll(ClientGlobal);

		final ClientScope retval = new ClientScope(pageContext,key, ClientData);
		// The scope counts as new only when neither table had a row for this key.
		retval.setIsNew(CData == null && CGlobal == null);
		return retval;
	}

	/**
	 * Converts the "lastvisit" value for the lvisit column: a String goes through
	 * CFPage.ParseDateTime and a Date is copied by time. Any other type, including null, yields a
	 * null Timestamp.
	 */
	private Timestamp EscapeJavaDate(final Object o) {
		Timestamp retval = null;
		if (o instanceof String) {
			final Date date = CFPage.ParseDateTime((String) o);
			retval = new Timestamp(date.getTime());
		}
		if (o instanceof Date)
			retval = new Timestamp(((Date) o).getTime());
		return retval;
	}

	/**
	 * Store meta data Object Should not be a jdbc Impl specific
	 */
	public final void Store(final NeoPageContext pageContext, final ClientScope clientScope, final boolean globalUpdateDisabled) {
		Connection connection = null;
		boolean trans_supported = true;
		String lockName = Integer.toString(clientScope.getKey().hashCode())+"Client";
		
		for (int retryCount=0; retryCount < RETRY_ON_DEAD_LOCK_COUNT; ++retryCount)
		{
			if(retryCount > 0) {
				getLogger().info("client variable JDBC STORE - retry " + retryCount);
			}
			boolean lockObtained = false;
			try {
				connection = createConnection(connection);
				trans_supported = connection.getMetaData().supportsTransactions();
				if(trans_supported) { connection.setAutoCommit(false); }
				LockManager.get().requestNamedLock(lockName, false, LOCK_TIMEOUT);
				lockObtained = true;
				_Store(pageContext, connection, clientScope,globalUpdateDisabled);
				if(trans_supported) { connection.commit(); }
				break;
			} catch (Exception e) {
				getLogger().info(e.getMessage());
				try { if(trans_supported) { connection.rollback(); } } catch(Exception ignored) { }
				if(retryCount == RETRY_ON_DEAD_LOCK_COUNT - 1) {
					getLogger().warn("Failed to store CLIENT variables to datasource " +
							mDSName + " - " + e.getMessage());
					throw new ClientScopeDBException(mDSName, e.getMessage());
				} else {
					try { Thread.sleep(Math.round(RETRY_INTERVAL*(1 + Math.random()))); } catch (Exception ignored) {}
				}
			} finally {
				try { if(lockObtained) LockManager.get().releaseNamedLock(lockName, false); } catch(Exception ignored) { }
				close(connection);
			}
		}
	}

	/**
	 * CDATA is rewritten only when the scope is dirty. CGLOBAL is rewritten on every call unless
	 * global updates are disabled, and a dirty scope forces it even then.
	 */
	private void _Store(
			final NeoPageContext pageContext,
			final Connection DBConnection,
			final ClientScope clientScope,
			final boolean globalUpdateDisabled)
	throws Exception {
		final ClientScopeKey key = clientScope.getKey();
		final StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':').append(key.mCFToken);

		final StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);
		while (strbuf1.length() < CFID_FIELD_LENGTH)
			strbuf1.append(' ');
		while (strbuf2.length() < CFID_FIELD_LENGTH)
			strbuf2.append(' ');

		final String CFID_PADDED = strbuf1.toString();
		final String APPNAME_PADDED = strbuf2.toString();

		if (clientScope.isDirty()) {
			storeClientVars(DBConnection, clientScope, CFID_PADDED, APPNAME_PADDED);
		}

		// only store if not disabled or client data is dirty
		if (!globalUpdateDisabled || clientScope.isDirty()) {
			storeGlobalVars(DBConnection, CFID_PADDED, clientScope);
		}
	}

	/**
	 * Stores client scoped vars
	 */
	private void storeClientVars(
			final Connection DBConnection,
			final ClientScope clientScope,
			final String cfId,
			final String appName)
	throws SQLException {
		final Hashtable clientVars = clientScope.getClientVars();
		// An empty packing is stored as a single space, and _Get later reads back that space as
		// the data string.
		String clientStr = ClientUtil.Pack(clientVars);
		if (clientStr.length() == 0)
			clientStr = " ";

		PreparedStatement ps;
		ResultSet dbResultSet;
		final String query = "select cfid from CDATA where cfid = ? and app = ?";
		ps = DBConnection.prepareStatement(query);
		ps.setString(1, cfId);
		ps.setString(2, appName);
		// This is a select-then-insert-or-update. It relies on the caller's transaction and named
		// lock to stop another writer from inserting the same row between the two statements.
		dbResultSet = ps.executeQuery();

		boolean rowExists = false;
		final boolean rowUpdated = false;
		if (dbResultSet.next()) {
			rowExists = true;
		}

		dbResultSet.close();
		ps.close();

		if (!rowExists) {
			ps = DBConnection.prepareStatement("insert into CDATA (cfid,app,data) values (?,?,?)");
			ps.setString(1, cfId);
			ps.setString(2, appName);
			ps.setString(3, clientStr);
			ps.executeUpdate();
			ps.close();
		} else {
			if (!rowUpdated) {
				ps = DBConnection.prepareStatement("update CDATA set data = ? where cfid = ? and app = ?");
				ps.setString(1, clientStr);
				ps.setString(2, cfId);
				ps.setString(3, appName);
				ps.executeUpdate();
				ps.close();
			}
		}
	}

	/**
	 * Stores global vars
	 */
	private void storeGlobalVars(final Connection DBConnection, final String CFID_PADDED, final ClientScope clientScope) throws SQLException {
		final Hashtable globalVars = clientScope.getGlobalVars();
		String globalStr = ClientUtil.Pack(globalVars);
		if (globalStr.length() == 0)
			globalStr = " ";

		PreparedStatement ps;
		ResultSet dbResultSet;
		DBConnection.getMetaData();
		final String query = "select cfid from CGLOBAL where cfid = ?";
		ps = DBConnection.prepareStatement(query);
		ps.setString(1, CFID_PADDED);
		dbResultSet = ps.executeQuery();
		boolean rowExists = false;
		final boolean rowUpdated = false;
		if (dbResultSet.next()) {
			rowExists = true;
		}

		dbResultSet.close();
		ps.close();

		
		if (!rowExists) {
			ps = DBConnection.prepareStatement("insert into CGLOBAL (cfid,data,lvisit) values (?,?,?)");
			ps.setString(1, CFID_PADDED);
			ps.setString(2, globalStr);
			// The lvisit column mirrors the "lastvisit" global variable, or is null when that
			// value is neither a String nor a Date.
			ps.setTimestamp(3, EscapeJavaDate(globalVars.get("lastvisit")));
			ps.executeUpdate();
			ps.close();
		} else {
			if (!rowUpdated) {
				ps = DBConnection.prepareStatement("update CGLOBAL set data =?,lvisit =? where cfid =?");
				ps.setString(1, globalStr);
				ps.setTimestamp(2, EscapeJavaDate(globalVars.get("lastvisit")));
				ps.setString(3, CFID_PADDED);
				ps.executeUpdate();
				ps.close();
			}
		}
	}

	public void remove(final LinkedList<ClientScopeKey> clientScopeKeyList) {
		Connection connection = null;
		boolean trans_supported = true;
		// The lock name comes from the first key only; an empty list makes getFirst() throw
		// NoSuchElementException before any connection is opened.
		String lockName = Integer.toString(clientScopeKeyList.getFirst().hashCode())+"Client";
	
		for (int retryCount=0; retryCount < RETRY_ON_DEAD_LOCK_COUNT; ++retryCount)
		{
			if(retryCount > 0) {
				getLogger().info("client variable JDBC STORE - retry " + retryCount);
			}
			boolean lockObtained = false;
			try {
				connection = createConnection(connection);
				trans_supported = connection.getMetaData().supportsTransactions();
				if(trans_supported) { connection.setAutoCommit(false); }
				LockManager.get().requestNamedLock(lockName, false, LOCK_TIMEOUT);
				lockObtained = true;
				_remove(connection, clientScopeKeyList);
				if(trans_supported) { connection.commit(); }
				break;
			} catch (Exception e) {
				getLogger().info(e.getMessage());
				try { if(trans_supported) { connection.rollback(); } } catch(Exception ignored) { }
				if(retryCount == RETRY_ON_DEAD_LOCK_COUNT - 1) {
					getLogger().warn("Failed to store CLIENT variables to datasource " +
							mDSName + " - " + e.getMessage());
					throw new ClientScopeDBException(mDSName, e.getMessage());
				} else {
					try { Thread.sleep(Math.round(RETRY_INTERVAL*(1 + Math.random()))); } catch (Exception ignored) {}
				}
			} finally {
				try { if(lockObtained) LockManager.get().releaseNamedLock(lockName, false); } catch(Exception ignored) { }
				close(connection);
			}
		}	
	}


	 /**
	  * Deletes both rows for every key in the list. A failed delete is logged at debug level and
	  * does not stop the other deletes. Each key is taken out of the caller's list after its
	  * deletes have been attempted, so the list is empty when this returns.
	  */
	 private void _remove(final Connection DBConnection, final LinkedList<ClientScopeKey> clientScopeKeyList) throws Exception {
		final ListIterator<ClientScopeKey> listIterator = clientScopeKeyList.listIterator();		
		while(listIterator.hasNext()) {	 
			final ClientScopeKey key= listIterator.next();
			final StringBuffer strbuf1 = new StringBuffer(key.mCFID);
			strbuf1.append(':').append(key.mCFToken);

			final StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);
			while (strbuf1.length() < CFID_FIELD_LENGTH)
				strbuf1.append(' ');
			while (strbuf2.length() < CFID_FIELD_LENGTH)
				strbuf2.append(' ');

			final String CFID_PADDED = strbuf1.toString();
			final String APPNAME_PADDED = strbuf2.toString();
			
			try {
				removeClientVars(DBConnection, CFID_PADDED, APPNAME_PADDED);
			} catch(Exception e) {
				logger.debug(e.getMessage());
			}
			
			try {
				removeGlobalVars(DBConnection, CFID_PADDED);
			} catch(Exception e) {
				logger.debug(e.getMessage());
			}
			listIterator.remove();
		}
	}

	 private void removeClientVars(final Connection DBConnection, final String cfId, final String appName) throws SQLException {
		PreparedStatement ps;
		final String query = "delete FROM CDATA WHERE CFID = ? and app = ?";
		ps = DBConnection.prepareStatement(query);
		ps.setString(1, cfId);
		ps.setString(2, appName);
		ps.executeUpdate();
		ps.close();
	}

	 private void removeGlobalVars(final Connection DBConnection, final String cfid) throws SQLException {
		PreparedStatement ps;
		final String query = "delete FROM CGLOBAL WHERE cfid = ?";
		ps = DBConnection.prepareStatement(query);
		ps.setString(1, cfid);
		ps.executeUpdate();
		ps.close();
	}

	
	/**
	 * Raises the connection's isolation to the strongest supported level among serializable,
	 * repeatable read and read committed, but only if the current level is lower. For example, at
	 * READ_COMMITTED (2) with serializable supported it moves to SERIALIZABLE (8). A connection
	 * already at serializable is left alone, and any exception is ignored.
	 */
	public static void getBestTransaction(Connection con){
		try{
			DatabaseMetaData dbmd = con.getMetaData();

			if(dbmd.supportsTransactions()){
				if(con.getTransactionIsolation() < Connection.TRANSACTION_SERIALIZABLE &&
					dbmd.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE))
					con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
				else if(con.getTransactionIsolation() < Connection.TRANSACTION_REPEATABLE_READ &&
					dbmd.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ))
					con.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				else if(con.getTransactionIsolation() < Connection.TRANSACTION_READ_COMMITTED&&
					dbmd.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED))
					con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
			}
		}catch(Exception e){
		}
	}

}
