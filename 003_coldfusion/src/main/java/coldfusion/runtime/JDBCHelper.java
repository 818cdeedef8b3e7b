/*
 * Loads and saves client-scope variables in a JDBC datasource, using a CDATA table with one row
 * per client and application and a CGLOBAL table with one row per client. Get and Store open a
 * fresh connection on each attempt, raise its isolation through getBestTransaction when
 * transactions are supported, and delegate the SQL work to _Get and _Store inside one transaction.
 * Both retry up to RETRY_ON_DEAD_LOCK_COUNT times with a randomized pause, and throw
 * ClientScopeDBException after the last failed attempt. Variables are serialized with
 * ClientUtil.Pack and rebuilt with ClientUtil.UnPack.
 */
package coldfusion.runtime;

import coldfusion.log.Logger;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.DataSrcImpl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Category;

final class JDBCHelper implements PersistenceHelperInterface
{
	private String mDSName=null;
	/**
	 * Width that cfid and app keys are right-padded to with spaces before every query, so reads
	 * and writes match the same stored values.
	 */
	static final int CFID_FIELD_LENGTH = 64;
	/**
	 * Total attempts, not extra retries, so 4 means one try plus three retries.
	 */
	static final int RETRY_ON_DEAD_LOCK_COUNT = 4;
        /**
         * Base pause in milliseconds; the actual wait is 250 to 500 ms.
         */
        static final int RETRY_INTERVAL = 250;
	public JDBCHelper(String dsname){
		mDSName = dsname;
	}

	private final Logger getLogger(){
		LoggingService s = ServiceFactory.getLoggingService();
		return s.getLogger(getClass().getName());
	}

	/**
	 * Returns a ClientScope built from the stored rows, or throws ClientScopeDBException once
	 * every attempt has failed.
	 */
	public final ClientScope Get(NeoPageContext pageContext, ClientScopeKey key){
		ClientScope retval = null;
		Connection DBConnection = null;
		boolean trans_supported = true;
		int i = 0;

		while(i < RETRY_ON_DEAD_LOCK_COUNT){
			if(i > 0)
				 ((Category)getLogger()).info("client variable JDBC GET - retry "+i);
				try{
					DataSrcImpl ds = DataSrcImpl.getSqlProxy();
					ds.setDatasrc(mDSName);
					ds.validate();
					DBConnection = ds.getConnection();

					// The assignment records transaction support so the commit below and the
					// rollback in the catch only run when the driver supports transactions.
					if(trans_supported = DBConnection.getMetaData().supportsTransactions()){
						DBConnection.setAutoCommit(false);
						getBestTransaction(DBConnection);
					}
					retval= _Get(pageContext,DBConnection,key);
					if(trans_supported)DBConnection.commit();
				// The finally block still runs after this break, so the connection is closed
				// before the result is returned.
				break;//success break.
				}
				catch(Exception e){
					/**Either deadlock or DB connection failed. in this case we give 3 more retry after a short random wait**/
					try{if(trans_supported)DBConnection.rollback();}catch(Exception ex){}
					((Category)getLogger()).info(e.getMessage());
					// Only the final attempt rethrows; earlier failures fall through to the sleep
					// and loop again.
					if(i == RETRY_ON_DEAD_LOCK_COUNT-1){
						((Category)getLogger()).warn("Failed to load CLIENT variables from datasource "+
								mDSName + " - " + e.getMessage());
						throw new ClientScopeDBException(mDSName,e.toString());

					}
					// Math.random is in [0,1), so the pause is round(250 * 1.0) = 250 up to just
					// under 500 ms, spreading out competing retries.
					try{long rand = Math.round(RETRY_INTERVAL*(1.0+Math.random()));Thread.sleep(rand);}catch(Exception e2){}
				}
				finally{
					try{if(DBConnection != null)DBConnection.close();}catch(Exception ex){}
					// Cleared so the next attempt never reuses or rolls back a connection that has
					// already been closed.
					DBConnection = null;
				}
			i++;

		} // end while.
		return retval;
	}

	/**
	 * Reads the per-application data and the global data for the key, merges them and marks the
	 * scope new when neither table had a row.
	 */
	private ClientScope _Get(NeoPageContext pageContext,Connection DBConnection,ClientScopeKey key)throws Exception{
		ClientScope retval=null;
		String CData=null;
		String CGlobal=null;
		PreparedStatement ps = DBConnection.prepareStatement("select cfid,app,data from CDATA where cfid = ? and app = ?",ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// The stored cfid is "CFID:CFTOKEN"; for example "100:abc" is 7 characters and gets 57
		// trailing spaces to reach 64. Longer values are left as they are.
		StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':');
		strbuf1.append(key.mCFToken);
		StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);

		while(strbuf1.length() <CFID_FIELD_LENGTH) strbuf1.append(' ');
		while(strbuf2.length() <CFID_FIELD_LENGTH) strbuf2.append(' ');

		ps.setString(1,strbuf1.toString());
		ps.setString(2,strbuf2.toString());
		ResultSet dbResultSet = ps.executeQuery();
		// If several rows match, the data of the last one read wins.
		while(dbResultSet.next()){
			CData = dbResultSet.getString(3);
		}
		dbResultSet.close();
		ps.close();

		ps = DBConnection.prepareStatement("select data from CGLOBAL where cfid = ?",ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ps.setString(1, strbuf1.toString());
		dbResultSet = ps.executeQuery();

		while(dbResultSet.next()){
			CGlobal = dbResultSet.getString(1);
		}
		dbResultSet.close();
		ps.close();

		// CData and CGlobal stay null when no row was found.
		Hashtable ClientData = ClientUtil.UnPack(CData);
		Hashtable ClientGlobal = ClientUtil.UnPack(CGlobal);

		// check the ClientGlobal data integerity.
		if (ClientGlobal.size() < 5) {
			OleDateTime now = new OleDateTime(new Date());
			ClientGlobal.put("timecreated", now);
			ClientGlobal.put("lastvisit", now);
			ClientGlobal.put("hitcount", new Integer(1));
			ClientGlobal.put("cfid", key.mCFID);
			ClientGlobal.put("cftoken", key.mCFToken);
		}
		// Global entries are added after the per-application ones, so a global key overrides an
		// application key of the same name.
		ClientData.putAll(ClientGlobal);

		retval = new ClientScope(pageContext,key,ClientData);
		retval.setIsNew((CData == null && CGlobal == null));
		return retval;


	}

	/**
	 * Converts a String (parsed as a date-time) or a Date into a Timestamp for the lvisit column;
	 * any other type, including null, gives null.
	 */
	private final Timestamp EscapeJavaDate(Object o){
		Timestamp retval=null;
		if(o instanceof String){
			Date date = coldfusion.runtime.CFPage.ParseDateTime(((String)o));
			retval = new Timestamp(date.getTime());
		}
		if(o instanceof Date){
			retval = new Timestamp(((Date) o).getTime());
		}
		return retval;

	}
	/**
	 * Same connection, transaction and retry handling as Get, but with no return value.
	 */
	public final void  Store(NeoPageContext pageContext, ClientScope clientScope){
		Connection DBConnection = null;
		int retrycout = 0;
		boolean trans_supported = true;
		for(int i=0;i < RETRY_ON_DEAD_LOCK_COUNT;i++){
			if(i > 0)
				((Category)getLogger()).info("client variable JDBC STORE - retry "+i);
			try{
				DataSrcImpl ds = DataSrcImpl.getSqlProxy();
				ds.setDatasrc(mDSName);
				ds.validate();
				DBConnection = ds.getConnection();
				if(trans_supported = DBConnection.getMetaData().supportsTransactions()){
					DBConnection.setAutoCommit(false);
					getBestTransaction(DBConnection);
				}
				_Store(pageContext,DBConnection, clientScope);
				if(trans_supported)DBConnection.commit();
				break;// success break;
			}
			catch(Exception e){
				/**Either deadlock or DB connection failed. in this case we give 3 more retry after a short random wait**/
				((Category)getLogger()).info(e.getMessage());
				try{if(trans_supported && DBConnection != null)DBConnection.rollback();}catch(SQLException ex){}
					if(i == RETRY_ON_DEAD_LOCK_COUNT-1){
						((Category)getLogger()).warn("Failed to store CLIENT variables to datasource "+
							mDSName + " - " + e.getMessage());
						throw new ClientScopeDBException(mDSName,e.getMessage());

					}
					try{long rand = Math.round(RETRY_INTERVAL*(1.0+Math.random()));Thread.sleep(rand);}catch(Exception threadex){}
			}
			finally{
				try{if(DBConnection != null)DBConnection.close();}catch(Exception ex){}
				DBConnection = null;
			}
		}
	}

	/**
	 * Writes both tables as an upsert: it checks for an existing row, then inserts or updates it,
	 * keeping the two writes in the caller's transaction.
	 */
	private void _Store(NeoPageContext pageContext,Connection DBConnection, ClientScope clientScope)throws Exception{
		Hashtable ClientVars = clientScope.getClientVars();
		Hashtable GlobalVars = clientScope.getGlobalVars();
		String ClientStr = ClientUtil.Pack(ClientVars);
		String GlobalStr = ClientUtil.Pack(GlobalVars);
		// An empty packed string is stored as a single space instead of an empty value.
		if (ClientStr.length() == 0) ClientStr = " ";
		if (GlobalStr.length() == 0) GlobalStr = " ";
		ClientScopeKey key = clientScope.getKey();
		PreparedStatement ps = DBConnection.prepareStatement("select cfid,app,data from CDATA where cfid = ? and app = ?");
		StringBuffer strbuf1 = new StringBuffer(key.mCFID);
		strbuf1.append(':');
		strbuf1.append(key.mCFToken);
		StringBuffer strbuf2 = new StringBuffer(key.mApplicationName);

		while(strbuf1.length() <CFID_FIELD_LENGTH) strbuf1.append(' ');
		while(strbuf2.length() <CFID_FIELD_LENGTH) strbuf2.append(' ');
		// Padded once and reused for every statement below, so the check, insert and update all
		// use the same key.
		String CFID_PADDED = strbuf1.toString();
		String APPNAME_PADDED = strbuf2.toString();

		ps.setString(1,CFID_PADDED);
		ps.setString(2,APPNAME_PADDED);
		ResultSet dbResultSet = ps.executeQuery();
		boolean RowExist=false;
		boolean RowUpdated=false;

		if(dbResultSet.next()){
			RowExist=true;
		}

		dbResultSet.close();
		ps.close();
		if (!RowExist){
			ps = DBConnection.prepareStatement("insert into CDATA (cfid,app,data) values (?,?,?)");

			ps.setString(1,CFID_PADDED);
			ps.setString(2,APPNAME_PADDED);
			ps.setString(3,ClientStr);
			ps.execute();
			ps.close();
		}
		else if (!RowUpdated){
			ps = DBConnection.prepareStatement("update CDATA set data = ? where cfid = ? and app = ?");
			ps.setString(1,ClientStr);
			ps.setString(2,CFID_PADDED);
			ps.setString(3,APPNAME_PADDED);
			ps.execute();
			ps.close();
		}

		ps = DBConnection.prepareStatement("select cfid,data,lvisit from CGLOBAL where cfid = ?");
		ps.setString(1,CFID_PADDED);
		dbResultSet = ps.executeQuery();
		RowExist=false;
		RowUpdated=false;
		if(dbResultSet.next()){
			RowExist=true;
		}
		dbResultSet.close();
		ps.close();

		if (!RowExist){

			ps = DBConnection.prepareStatement("insert into CGLOBAL (cfid,data,lvisit) values (?,?,?)");
			ps.setString(1,CFID_PADDED);
			ps.setString(2,GlobalStr);
			// The lvisit column takes the lastvisit global variable and is null when that entry is
			// neither a String nor a Date.
			ps.setTimestamp(3,EscapeJavaDate((GlobalVars.get("lastvisit"))));
			ps.executeUpdate();
			ps.close();
		}
		else if (!RowUpdated){
			ps = DBConnection.prepareStatement("update CGLOBAL set data =?,lvisit =? where cfid =?");
			ps.setString(1,GlobalStr);
			ps.setTimestamp(2,EscapeJavaDate((GlobalVars.get("lastvisit"))));
			ps.setString(3,CFID_PADDED);
			ps.executeUpdate();
			ps.close();
		}
	}

	/**
	 * Raises the isolation level to the highest of SERIALIZABLE, REPEATABLE_READ or READ_COMMITTED
	 * that the database supports and that is above the current level, and never lowers it. For
	 * example, READ_COMMITTED with SERIALIZABLE supported becomes SERIALIZABLE. This relies on the
	 * JDBC constants increasing with strictness. Errors are ignored, which leaves the connection's
	 * level unchanged.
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
