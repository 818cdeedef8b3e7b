/*
 * Loads and saves client-scope variables through a named JDBC datasource, using table CDATA for
 * data kept per client and application and table CGLOBAL for data kept per client alone. Get and
 * Store share one pattern: get a connection, turn off autocommit when the driver supports
 * transactions, take a named lock built from the client key, run the private worker, then commit.
 * On any exception the attempt is rolled back and retried after a randomized pause; the fourth
 * failure throws ClientScopeDBException. Each attempt releases its lock and closes its connection
 * in finally.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

final class JDBCHelper implements PersistenceHelperInterface
{
	/**
	 * Datasource name, set once in the constructor and passed to DataSrcImpl on every attempt.
	 */
	private String mDSName = null;

	/**
	 * Keys are right-padded with spaces to this width; a key already this long or longer is sent
	 * unchanged, not truncated.
	 */
	static final int CFID_FIELD_LENGTH = 64;
	/**
	 * Total attempts, first included; the catch blocks give up at retryCount == 3, the last
	 * attempt while this stays 4.
	 */
	static final int RETRY_ON_DEAD_LOCK_COUNT = 4;
	/**
	 * Base pause in milliseconds; the actual sleep falls between 250 and 500.
	 */
	static final int RETRY_INTERVAL = 250;

	private final static long LOCK_TIMEOUT = 60000;

	public JDBCHelper(String dsname)
	{
		mDSName = dsname;
	}



	private Logger getLogger()
	{
		LoggingService s = ServiceFactory.getLoggingService();
		return s.getLogger(this.getClass().getName());
	}




	/**
	 * Returns the loaded scope on the first attempt that gets through the lock and both reads;
	 * otherwise it throws after the last attempt.
	 */
	public final ClientScope Get(NeoPageContext pageContext, ClientScopeKey key)
	{
		ClientScope retval = null;

		Connection connection = null;
		boolean trans_supported = true;

		// Store builds the same name, so a load and a store for one key contend for one lock;
		// distinct keys with equal hash codes also share it.
		String lockName = Integer.toString(key.hashCode()) + "Client";

		for ( int retryCount = 0; retryCount < RETRY_ON_DEAD_LOCK_COUNT; retryCount++ )
		{
			if ( retryCount > 0 )
				getLogger().info("client variable JDBC GET - retry " + retryCount);

			boolean lockObtained=false;

			try
			{
				DataSrcImpl ds = DataSrcImpl.getSqlProxy();
				ds.setDatasrc(mDSName);
				ds.validate();
				connection = ds.getConnection();

				trans_supported = connection.
					getMetaData().
					supportsTransactions();

				if ( trans_supported )
					connection.setAutoCommit(false);

				LockManager.get().requestNamedLock(lockName ,
					true,
					LOCK_TIMEOUT);
				// Set only after the request returns, so finally releases only a lock this attempt
				// actually holds.
				lockObtained = true;

				retval = _Get(pageContext, connection,key);

				if ( trans_supported )
					connection.commit();

				return retval;
			}
			catch( Exception e )
			{
				try
				{
					if ( trans_supported )
						connection.rollback();
				}
				catch( Exception ignore ){}

				getLogger().info(e.getMessage());

				// Last attempt: log a warning and give up instead of sleeping again.
				if ( retryCount == 3 )
				{
					/*
						We've tried X times -- time to fail completely.
					*/
					getLogger().warn("Failed to load CLIENT variables from datasource " + mDSName + " - " + e.getMessage());

					throw new ClientScopeDBException(mDSName,
						e.toString());
				}

				try
				{
					/*
						Pause for a randomized interval and then retry...
					*/
					Thread.sleep(Math.round(RETRY_INTERVAL * (1 + Math.random())));
				}
				catch( Exception ignore ){}
			}
			finally
			{
				try
				{
					if ( lockObtained )
						LockManager.get().releaseNamedLock(lockName, true);

				}
				catch( Exception ignore ){}

				try
				{
					if ( connection != null )
						connection.close();
				}
				catch( Exception ignore ){}
				// Cleared so a failure early in the next attempt does not close this
				// already-closed connection again.
				connection = null;
			}
		}

		return retval;
	}



	/**
	 * Reads the CDATA row by padded cfid:cftoken and application, and the CGLOBAL row by padded
	 * cfid:cftoken alone. It unpacks both and merges the global entries into the client entries.
	 */
	private ClientScope _Get(NeoPageContext pageContext,
			Connection DBConnection,
			ClientScopeKey key) throws Exception
	{
		String CData = null;
		String CGlobal = null;

		// Get our client
		PreparedStatement ps = DBConnection.prepareStatement(
				"select cfid,app,data from CDATA where cfid = ? and app = ?",
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		/*
			Pad the key values to the fixed column width.
		*/
		StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':');
		strbuf1.append(key.mCFToken);

		StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);

		// Example: cfid "1200" and token "abc" give "1200:abc", 8 characters, padded with 56
		// spaces.
		while ( strbuf1.length() < CFID_FIELD_LENGTH )
			strbuf1.append(' ');

		while ( strbuf2.length() < CFID_FIELD_LENGTH )
			strbuf2.append(' ');

		ps.setString(1, strbuf1.toString());
		ps.setString(2, strbuf2.toString());

		{
			ResultSet dbResultSet = ps.executeQuery();

			// If several rows match, the last one read wins; with no row the value stays null.
			while (dbResultSet.next())
				CData = dbResultSet.getString(3);

			dbResultSet.close();
		}

		ps.close();


		ps = DBConnection.prepareStatement(
				"select data from CGLOBAL where cfid = ?",
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);


		ps.setString(1, strbuf1.toString());
		{
			ResultSet dbResultSet = ps.executeQuery();

			while (dbResultSet.next())
				CGlobal = dbResultSet.getString(1);

			dbResultSet.close();
		}
		ps.close();

		Hashtable ClientData = ClientUtil.UnPack(CData);
		Hashtable ClientGlobal = ClientUtil.UnPack(CGlobal);

		// Fewer than five global entries counts as no usable record: the five defaults are
		// written, replacing any existing entries with these names.
		if ( ClientGlobal.size() < 5 )
		{
			OleDateTime now = new OleDateTime(new Date());

			ClientGlobal.put ("timecreated", now);
			ClientGlobal.put ("lastvisit", now);
			ClientGlobal.put ("hitcount", (new Integer(1)));
			ClientGlobal.put ("cfid", key.mCFID);
			ClientGlobal.put ("cftoken", key.mCFToken);
		}

		// Global values overwrite client entries that have the same key.
		ClientData.putAll(ClientGlobal);

		ClientScope retval = new ClientScope(pageContext, key, ClientData);
		// New only when neither table gave a data value.
		retval.setIsNew((CData == null) && (CGlobal == null));
		return retval;
	}

	/**
	 * A String is parsed with CFPage.ParseDateTime and a java.util.Date is converted directly; any
	 * other value, null included, yields a null timestamp.
	 */
	private java.sql.Timestamp EscapeJavaDate(Object o)
	{
		java.sql.Timestamp retval = null;

		if (o instanceof String)
		{
			java.util.Date date = coldfusion.runtime.CFPage.ParseDateTime((String)o);
			retval = new java.sql.Timestamp(date.getTime());
		}

		if (o instanceof java.util.Date)
			retval = new java.sql.Timestamp((((java.util.Date)o).getTime()));

		return retval;
	}



	public final void Store(NeoPageContext pageContext,
			ClientScope clientScope,
			boolean globalUpdateDisabled)
	{
		Connection connection = null;
		boolean trans_supported = true;

		// Same lock name as Get, but requested with false where Get passes true.
		String lockName = Integer.toString(clientScope.getKey().hashCode()) + "Client";

		/*
			A named lock per client key serializes concurrent stores
			for the same client.
		*/
		for ( int retryCount = 0; retryCount < RETRY_ON_DEAD_LOCK_COUNT; retryCount++ )
		{
			if ( retryCount > 0 )
				getLogger().info("client variable JDBC STORE - retry " + retryCount);

			boolean lockObtained=false;
			try
			{
				DataSrcImpl ds = DataSrcImpl.getSqlProxy();
				ds.setDatasrc(mDSName);
				ds.validate();
				connection = ds.getConnection();

				trans_supported = connection.
					getMetaData().
					supportsTransactions();

				if ( trans_supported )
					connection.setAutoCommit(false);

				LockManager.get().requestNamedLock(lockName,
					false,
					LOCK_TIMEOUT);
				lockObtained = true;

				_Store(pageContext, connection, clientScope, globalUpdateDisabled);

				if ( trans_supported )
					connection.commit();

				return;
			}
			catch(Exception e)
			{
				getLogger().info(e.getMessage());

				try
				{
					if ( trans_supported )
					{
						connection.rollback();
					}
				} catch( Exception ignore ){}

				if ( retryCount == 3 )
				{
					/*
						We've tried X times -- time to fail completely.
					*/
					getLogger().warn("Failed to store CLIENT variables to datasource " + mDSName + " - " + e.getMessage());

					throw new ClientScopeDBException(mDSName,
						e.getMessage());
				}

				try
				{
					/*
						Pause for a randomized interval and then retry...
					*/
					Thread.sleep(Math.round(RETRY_INTERVAL * (1 + Math.random())));
				} catch(Exception threadex){}
			}
			finally
			{
				try
				{
					if ( lockObtained )
						LockManager.get().releaseNamedLock(lockName, false);

				}
				catch( Exception ignore ){}

				try
				{
					if ( connection != null )
						connection.close();
				}
				catch( Exception ignore ){}
				connection = null;
			}
		}
	}

	/**
	 * CDATA is written only when the scope is dirty. CGLOBAL is written unless global updates are
	 * disabled and the scope is clean, in which case nothing is written.
	 */
	private void _Store(NeoPageContext pageContext,
			Connection DBConnection,
			ClientScope clientScope,
			boolean globalUpdateDisabled) throws Exception
	{

		ClientScopeKey key = clientScope.getKey();

		/*
			Pad the key values to the fixed column width.
		*/
		StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':');
		strbuf1.append(key.mCFToken);

		StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);

		while ( strbuf1.length() < CFID_FIELD_LENGTH )
			strbuf1.append(' ');
		while ( strbuf2.length() < CFID_FIELD_LENGTH )
			strbuf2.append(' ');

		String CFID_PADDED = strbuf1.toString();
		String APPNAME_PADDED = strbuf2.toString();

		if ( clientScope.isDirty() )
			storeClientVars(DBConnection,
				clientScope,
				CFID_PADDED,
				APPNAME_PADDED);

		if ( !globalUpdateDisabled || clientScope.isDirty() )
			storeGlobalVars(DBConnection,
				CFID_PADDED,
				clientScope);
	}

	private void storeClientVars(Connection DBConnection, ClientScope clientScope, String cfId, String appName) throws SQLException
	{
		Hashtable  clientVars = clientScope.getClientVars();
		PreparedStatement ps;
		String clientStr = ClientUtil.Pack (clientVars);
		// An empty packed string is stored as a single space.
		if ( clientStr.length() == 0 )
			clientStr = " ";

		DBConnection.getMetaData();
		String query = "select cfid from CDATA where cfid = ? and app = ?";
		ps = DBConnection.prepareStatement( query );
		ps.setString(1,cfId );
		ps.setString(2,appName);
		ResultSet dbResultSet = ps.executeQuery();

		boolean rowExists = false;
		boolean rowUpdated = false;
		// Only the existence of a row matters; the selected value is not read.
		if( dbResultSet.next() )
			rowExists = true;
		dbResultSet.close();
		ps.close();

		// The check and the insert run under the named lock and, when supported, one transaction,
		// so a concurrent Store for the same key cannot insert between them.
		if ( ! rowExists )
		{
			ps = DBConnection.prepareStatement("insert into CDATA (cfid,app,data) values (?,?,?)");
			ps.setString(1,cfId);
			ps.setString(2,appName );
			ps.setString(3,clientStr);
			ps.execute();
			ps.close();
		}
		else if ( ! rowUpdated )
		{
			ps = DBConnection.prepareStatement("update CDATA set data = ? where cfid = ? and app = ?");
			ps.setString(1,clientStr);
			ps.setString(2,cfId);
			ps.setString(3,appName);
			ps.execute();
			ps.close();
		}
	}

	private void storeGlobalVars(Connection DBConnection, String CFID_PADDED, ClientScope clientScope) throws SQLException
	{
		Hashtable globalVars = clientScope.getGlobalVars();
		PreparedStatement ps;

		String globalStr = ClientUtil.Pack(globalVars);

		// Same single-space substitution as for the client data.
		if ( globalStr.length() == 0 )
			globalStr = " ";

		DBConnection.getMetaData();

		String query = "select cfid from CGLOBAL where cfid = ?";
		ps = DBConnection.prepareStatement(query);
		ps.setString(1,CFID_PADDED);
		ResultSet dbResultSet = ps.executeQuery();

		boolean rowExists = false;
		boolean rowUpdated = false;
		if( dbResultSet.next() )
			rowExists = true;
		dbResultSet.close();
		ps.close();

		if ( ! rowExists )
		{
			// lvisit comes from the "lastvisit" entry; if that entry is missing or is neither a
			// String nor a Date, NULL is bound.
			ps = DBConnection.prepareStatement("insert into CGLOBAL (cfid,data,lvisit) values (?,?,?)");
			ps.setString(1,CFID_PADDED);
			ps.setString(2,globalStr);
			ps.setTimestamp(3,EscapeJavaDate(globalVars.get("lastvisit")));
			ps.executeUpdate();
			ps.close();
		}
		else if ( ! rowUpdated )
		{
			ps = DBConnection.prepareStatement("update CGLOBAL set data =?,lvisit =? where cfid =?");
			ps.setString(1,globalStr);
			ps.setTimestamp(2,EscapeJavaDate(globalVars.get("lastvisit")));
			ps.setString(3,CFID_PADDED);
			ps.executeUpdate();
			ps.close();
		}
	}
}
