/*
 * Wraps one physical JDBC connection on behalf of a JDBCPool: each Connection method delegates to
 * the wrapped connection, and most SQLExceptions are passed to registered ConnectionEventListeners
 * through sendErrorEvent and then rethrown. The statement factories call touch to refresh the
 * pool's lock timer. They wrap the driver statement in a JRunStatement, JRunPreparedStatement or
 * JRunCallableStatement and record it in openstatements, so clean can close leftovers when the
 * connection goes back to the pool. Prepared statements are first requested from the pool's
 * statement cache by a PooledStatementKey and are prepared on the driver only on a miss.
 * getConnection hands out one JRunConnectionHandle per checkout, and clean detaches it. For
 * transaction work, suspend swaps the physical connection for a nested pooled one keyed by Xid and
 * resume restores it, so calls to the two must pair up in last-in, first-out order.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.pool.PooledObject;
import coldfusion.server.j2ee.sql.pool.JDBCPool;
import coldfusion.server.j2ee.sql.pool.PooledStatementKey;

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
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;
import javax.transaction.xa.Xid;

/**
 * JRunConnections are a wrapper for the standard J2EE Connection. These objects
 * wrap the actual connection and enable us to do a few things to improve
 * ColdFusions behavior. First, we use these objects to handle locking since
 * pools implement the object pool interface. Also, they are used to keep track
 * of what statements have been opened so, when the connection is cleaned up,
 * all statements that haventbeen cleaned up or closed are closed. Finally, this
 * class acts as a Connection for the cache and will look like a connection to
 * the user. We have to implement this since we want to hide certain methods
 * from the user.
 */

public class JRunConnection implements PooledObject, PooledConnection {

		private static final long	        serialVersionUID	= 1L;
		private static final String		 MACROMEDIA = "macromedia.";
        /**
         * The owning pool, cast from ObjectPool in the constructor; it supplies the isolation
         * level, statement caching, lock updates, validation and the nested connections used by
         * suspend.
         */
        private JDBCPool                            mypool;
        /**
         * The physical connection every delegating method uses; suspend and resume replace it, so
         * it does not stay the same for the object's whole lifetime.
         */
        private Connection                          con;
        /**
         * The single user-facing handle, created lazily by getConnection and detached by clean, so
         * one checkout keeps reusing the same handle until cleanup.
         */
        private JRunConnectionHandle                handle;
        /**
         * Used as a set of the wrapper statements handed out, with every value null; being weak,
         * it loses entries whose statements the caller dropped and the garbage collector
         * reclaimed.
         */
        private WeakHashMap                         openstatements;
        /**
         * Shared by connection and statement listener registration and created only on the first
         * add, so it is null until something registers.
         */
        private ArrayList                           listeners;
        /**
         * Read-only state captured at construction; clean restores it, so a borrower's setReadOnly
         * does not carry over to the next borrower.
         */
        private boolean                             readOnly = false;
        private boolean                             connectionError = false;
        /**
         * While true, clean changes nothing and returns false, leaving handle, settings and
         * statements as they are.
         */
        private boolean                             tmControlled = false;
        /**
         * Stack of handles borrowed by suspend; resume closes and removes the last one.
         */
        private ArrayList                           nested;
        /**
         * Maps each Xid to the physical connection that was active when suspend was called with
         * it.
         */
        private HashMap                             suspended;
        private String                              username;
        private String                              password;
        /**
         * Set when the driver connection's class name, once lowercased, starts with the MACROMEDIA
         * prefix.
         */
        private boolean                             isMacromediaDriver = false;
        /**
         * Starts at 3 and is replaced by what the driver metadata reports; it stays 3 when that
         * lookup fails.
         */
        private int                                 jdbcMajorVersion = 3;
        private boolean                             isJDBC4Supported = false;

        /**
         * The pool argument must be a JDBCPool, because the cast below throws ClassCastException
         * for any other ObjectPool.
         */
        public JRunConnection (Connection con, ObjectPool pool) {
                this.con = con;
                // Lowercasing the class name makes the prefix check case-insensitive.
                if(this.con.getClass().getName().toLowerCase().startsWith(MACROMEDIA)) {
                        isMacromediaDriver = true;
                }
                
                // A metadata failure is swallowed so the wrapper is still built, treated as JDBC 3
                // without JDBC 4 support; a driver reporting 4 sets isJDBC4Supported, one
                // reporting 3 leaves it false.
                try{
                	jdbcMajorVersion = this.con.getMetaData().getJDBCMajorVersion();
                	if(jdbcMajorVersion >= 4){
                		isJDBC4Supported = true;
                	}
                }catch (SQLException sqle) {                	
                }
                mypool = (JDBCPool) pool;

                openstatements = new WeakHashMap();
                // If the driver cannot report its read-only state, readOnly stays false and clean
                // will later reset the connection to writable.
                try { if (con.isReadOnly()) readOnly=true; } catch (SQLException sqle) {}
        }

        /**
         * Suspend the current connection, to be resumed at a later time using resume
         */
        final synchronized void suspend(Xid xid) throws Exception{
            // Both collections are created on the first suspend only.
            if(suspended == null){
                suspended = new java.util.HashMap();
            }
            if(nested == null){
                nested = new java.util.ArrayList();
            }
            // The current physical connection is parked under the Xid before being replaced; a
            // second suspend with the same Xid overwrites the earlier entry.
            suspended.put(xid, con);
            // A fresh handle is borrowed from the same pool, and its physical connection becomes
            // con, so every delegated call runs on the nested connection until resume. If the
            // request throws, the Xid entry is already stored but con is unchanged.
            JRunConnectionHandle nestedHandle = (JRunConnectionHandle) mypool.requestConnection();
            con = nestedHandle.getPhysicalConnection();
            nested.add(nestedHandle);
        }

        /**
         * Resume the connection returned from suspend
         */
        final synchronized void resume(Xid xid) throws Exception{
            // The most recently added nested handle is removed from the list and closed. Any
            // exception from the close is ignored so the original connection is still restored.
            try{
                ((Connection) nested.remove(nested.size()-1)).close();
            }catch(Exception e){}

            // The connection is looked up by Xid while the nested handle above is taken from the
            // end of the list. With two suspends, resume must therefore be called for the second
            // Xid first.
            con = (Connection) suspended.remove(xid);
        }

        /**
         * Before any suspend the map is still null; the resulting exception is caught, so the
         * answer is false.
         */
        final boolean hasSuspended(Xid xid){
            try{
                return suspended.containsKey(xid);
            }catch(Exception e){
                return false;
            }
        }

        /**
         * Validity here is decided by the pool, unlike isValid(int), which asks the driver.
         */
        public boolean isValid(){
            return mypool.validateJRunConnection(this);
        }

        public boolean isTmControlled(){
            return tmControlled;
        }

        /**
         * Set by transaction-handling code; while true, clean, closeAllResources and the statement
         * cleanup in close all skip the reset.
         */
        public void setTmControlled(boolean b){
            tmControlled = b;
        }

        /**
         * Closes any statements opened off this connection
         */
        public void closeAllResources(){
            // The boolean from clean is dropped, so callers cannot tell whether cleanup was
            // skipped for a transaction-controlled connection.
            clean();
        }

        /**
         * Does nothing.
         */
        public void closeAll(){
        }

        /**
         * Removing a statement that is not tracked, or was already collected, does nothing.
         */
        public void removeOpenStatement (JRunStatement s) {
                if(openstatements.containsKey(s)) {
                        openstatements.remove (s);
                }
        }

        // **************************************************
        // RESOURCE MANAGMENT
        // **************************************************
        /**
         * Resets this object's state to unused. This
         * implemention will cleanup all existing open statements and reset the
         * auto-commit state of the connection to `true`.
         *
         * @return Boolean indicating whether the connection was successfully
         *         cleaned up.
         */
        public boolean clean () {
                // The reset runs only when no transaction manager controls the connection, so a
                // managed transaction keeps its autocommit, isolation and open statements.
                if(!tmControlled) {
						// The old handle is told through clearConnection and then forgotten, so
						// the next getConnection creates a fresh handle for the next borrower.
						if (handle != null) {
							handle.clearConnection();
							handle = null;
						}

						// enable autocommit, because that is what is typical,
						// even if the user
						// created this connection from a datasource with
						// autocommit turned off by default
						try { setAutoCommit(true); }
						catch (Exception e) {}

						// Isolation goes back to the pool's configured level;
						// setTransactionIsolation may itself swallow the error for a level the
						// driver reports as unsupported.
						try { setTransactionIsolation (mypool.getIsolationLevel()); }
						catch (SQLException sqle) {}

						// Calls the driver directly, with the read-only flag captured in the
						// constructor.
						try { con.setReadOnly(readOnly); }
						catch (SQLException sqle) {}

						// Keys are copied to an array first so the loop does not walk the live
						// weak map, whose entries can vanish as statements are collected.
						Object [] stmts = openstatements.keySet().toArray();
						for (int i=0;i<stmts.length;i++) {
								((JRunStatement)stmts[i]).clean();
								// Each wrapper is reset through its own clean before the pool's
								// static closeStatement disposes of it.
								JDBCPool.closeStatement ((JRunStatement)stmts[i]);
						}
				}

                // True means the reset ran and false means it was skipped because tmControlled was
                // set.
                return !tmControlled;
        }

        /**
         * Resets this object's timeout counter resetting the PooledObject to the
         * "in-use" state.
         */
        public void touch() {
                // The pool marks this object in use and restarts its timeout. The statement and
                // object factories call this first, and so do both setClientInfo methods.
                mypool.updateLocked(this);
        }

        /**
         * Returns the pool this connection object resides in.
         */
        public ObjectPool getPool() {
                return mypool;
        }

        /**
         * Returns a connection object when a connection is needed
         *
         * @returns an object implementing the `Connection` interface
         */
        public Connection getConnection() throws SQLException{
                // Repeated calls before clean return the same handle object.
                if(handle == null) {
                        handle = new JRunConnectionHandle(this);
                }
                return handle;
        }

        /**
         * Between suspend and resume this is the nested connection, not the one passed to the
         * constructor.
         */
        public Connection getPhysicalConnection(){
                return con;
        }

        public void addConnectionEventListener(ConnectionEventListener listener){
            // Connection and statement listeners go into the same list.
            if(null == listeners){
                listeners = new ArrayList(1);
            }
            listeners.add(listener);
        }

        public void removeConnectionEventListener(ConnectionEventListener listener){
            try {
                // Before any add the list is null; the resulting exception is swallowed, so the
                // call does nothing.
                listeners.remove(listener);
            } catch(Exception ignore) {
            }
        }

        /**
         * Needs at least one earlier registration, because only the add methods create the list.
         * The instanceof check skips statement listeners stored in the same list.
         */
        public void sendCloseEvent(){
            ConnectionEvent pev = new ConnectionEvent(this);
            ConnectionEventListener l = null;
            for (int i = 0;i<listeners.size(); i++){
                if (!(listeners.get(i) instanceof ConnectionEventListener)) continue;
                l = (ConnectionEventListener) listeners.get(i);
                l.connectionClosed(pev);
            }
        }

        /**
         * Called from the catch blocks before the exception is rethrown, so listeners hear of the
         * failure before the caller does; the event carries both this object and the exception.
         */
        private void sendErrorEvent(SQLException sqle){
                ConnectionEvent pev = new ConnectionEvent(this, sqle);
                ConnectionEventListener l = null;
                for (int i = 0;i<listeners.size(); i++){
                    if (!(listeners.get(i) instanceof ConnectionEventListener)) continue;
                    l = (ConnectionEventListener) listeners.get(i);
                    l.connectionErrorOccurred(pev);
                }
        }

        /**
         * Every factory follows the same order: touch, create on the driver, wrap, then track, so
         * a driver failure leaves nothing tracked.
         */
        public Statement createStatement () throws SQLException {
                touch();
                try {
                        Statement s = con.createStatement();
                        JRunStatement sst = new JRunStatement (this, s, mypool);
                        // The null value is unused; only the key matters.
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
		public PreparedStatement prepareStatement (String sql) throws SQLException {
                touch();
                try {
                        // The key is built from the SQL text alone, for the overload with no
                        // result-set options.
                        PooledStatementKey poolKey = new PooledStatementKey (sql);
                        // The cache lookup is tied to the current physical connection, and a null
                        // result means a miss that is prepared directly on the driver.
                        PreparedStatement ps = mypool.requestPooledStatement(poolKey, con);
                        if (ps == null) {
                                ps = con.prepareStatement(sql);
                        }
                        // The wrapper keeps the pool key next to the SQL text.
                        JRunPreparedStatement sst = new JRunPreparedStatement (this, ps, sql, mypool, poolKey);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
		public CallableStatement prepareCall (String sql) throws SQLException {
                touch();
                try {
                        // Callable statements skip the statement cache and are always prepared on
                        // the driver.
                        CallableStatement s = con.prepareCall(sql);
                        JRunCallableStatement sst = new JRunCallableStatement (this, s, sql, mypool);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Like the other plain delegating methods, this one does not call touch, so it does not
         * refresh the pool's lock timer.
         */
        public String nativeSQL(String sql) throws SQLException {
                try {
                        String s = con.nativeSQL(sql);
                        return (s);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * clean also calls this to turn autocommit back on.
         */
        public void setAutoCommit(boolean autoCommit) throws SQLException {
                try {
                        con.setAutoCommit (autoCommit);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
	}
        }

        public boolean getAutoCommit() throws SQLException {
                try {
                        return (con.getAutoCommit());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Commits any in-progress transaction.
         */
        public void commit() throws SQLException {
                try {
                        con.commit();
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Rolls back any in-progress transaction.
         */
        public void rollback () throws SQLException {
                try {
                        con.rollback();
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * This method closes the connection for real, it will no longer be pooled
         */
        public void close () throws SQLException {
                // Order matters: clean closes tracked statements, then the pool drops cached
                // statements bound to this physical connection, and only then is the connection
                // closed. When tmControlled is set, clean skips the statements, but the cache
                // cleanup and close still run.
                try {
                        // release all statements
                        clean(); // cleanup all existing open statements
                        mypool.cleanPooledStatements(con);
                        con.close();
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public boolean isClosed()  throws SQLException {
                try {
                        // A failing check is reported to listeners and treated as closed, so true
                        // is returned instead of an exception.
                        return (con.isClosed());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        return true;
                }
        }
        
        /**
         * Tests whether a connection to the database is valid.
         * JDBC 4.0+ method
         */
       public boolean isValid(int timeout){
                try {
                        // Uses the driver's own check with a timeout in seconds; a failure gives
                        // false and sends no error event.
                        return (con.isValid(timeout));
                } catch (SQLException sqle){
                        return false;
                }
       }

        public DatabaseMetaData getMetaData() throws SQLException {
                try {
                        return (con.getMetaData());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Changes only the live connection; clean later restores the value captured in the
         * constructor.
         */
        public void setReadOnly(boolean b) throws SQLException {
                try {
                        con.setReadOnly(b);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public boolean isReadOnly() throws SQLException {
                try {
                        return (con.isReadOnly());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }
        public void setCatalog(String s) throws SQLException {
                try {
                        con.setCatalog(s);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public String getCatalog() throws SQLException {
                try {
                        return (con.getCatalog());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * An error is rethrown only when the driver says the level is supported. Otherwise it is
         * taken as a driver limit and swallowed with no event.
         */
        public void setTransactionIsolation(int i) throws SQLException {
                try {
                        con.setTransactionIsolation(i);
                } catch (SQLException sqle){
                        // maybe the tx isolation level isnt supported by the driver,
                        // make sure the exception was thrown prematurely.        	
                		DatabaseMetaData dbMeta = con.getMetaData();
                		boolean supportsTxIsolationLevel = false;
                		try {
                			supportsTxIsolationLevel = dbMeta.supportsTransactionIsolationLevel(i);
                			//couple of drivers report incorrectly that they don't support certain tx isolation levels
							//Check is added for DB2 and Informix
                			String driverName =  dbMeta.getDriverName();
                			// A supported answer is turned into unsupported when the pool's driver
                			// class is the one named here and the metadata driver name is one of
                			// the two listed. For example, such a pairing that reports support
                			// leaves the flag false, so the original error is swallowed.
                			if( mypool.getDriver().equals("macromedia.jdbc.MacromediaDriver") && ("DB2".equals(driverName) || "Informix".equals(driverName)) && supportsTxIsolationLevel){
                				supportsTxIsolationLevel = false;
                			}
                		} catch (SQLException ignore) {}                		
                        // If the support check itself threw, the flag is still false and the
                        // original error is swallowed.
                        if (supportsTxIsolationLevel) {
                                sendErrorEvent(sqle);
                                throw sqle;
	}
                }
        }

        public int getTransactionIsolation() throws SQLException {
                try {
                        return (con.getTransactionIsolation());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public SQLWarning getWarnings() throws SQLException {
                try {
                        return (con.getWarnings());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public void clearWarnings() throws SQLException {
                try {
                        con.clearWarnings();
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Type and concurrency reach the driver only when the pool uses native results. Otherwise
         * a default statement is created and the requested values are only recorded on the
         * wrapper; a scroll-insensitive request with native results off gives a default driver
         * statement whose wrapper records the scrollable type.
         */
        public Statement createStatement (int resultSetType, int resultSetConcurrency) throws SQLException {
                touch();
                try {
                        Statement s;
                        if (mypool.isUsingNativeResults()) {
                                s = con.createStatement(resultSetType, resultSetConcurrency);
                        }
                        else {
                                s = con.createStatement();
                        }
                        JRunStatement sst = new JRunStatement(this, s, mypool);
                        sst.setResultSetType(resultSetType);
                        sst.setResultSetConcurrency(resultSetConcurrency);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
        public PreparedStatement prepareStatement (String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
                touch();
                try {
                        // The key holds the SQL, type and concurrency, with holdability given as 0
                        // because this overload takes none.
                        PooledStatementKey poolKey = new PooledStatementKey (sql, resultSetType, resultSetConcurrency, 0);
                        PreparedStatement ps = mypool.requestPooledStatement(poolKey, con);
                        if (ps == null) {
                                ps = con.prepareStatement(sql, resultSetType, resultSetConcurrency);
                        }
                        JRunPreparedStatement sst = new JRunPreparedStatement (this, ps, sql, mypool, poolKey);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
		public CallableStatement prepareCall (String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
                touch();
                try {
                        // Only the SQL goes to the driver here; type and concurrency are set on
                        // the wrapper alone, and the wrapper is built without the SQL text.
                        CallableStatement s = con.prepareCall (sql);
                        JRunCallableStatement sst = new JRunCallableStatement (this, s, mypool);
                        sst.setResultSetType(resultSetType);
                        sst.setResultSetConcurrency(resultSetConcurrency);

                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public Map getTypeMap() throws SQLException {
                try {
                        return (con.getTypeMap());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * The map goes to the physical connection, so it applies to whichever connection con is
         * when this is called.
         */
        public void setTypeMap(Map map) throws SQLException {
                try {
                        con.setTypeMap (map);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }


		public boolean isMacromediaDriver() {
			return isMacromediaDriver;
		}
		
		public boolean isJDBC4Supported() {
			return isJDBC4Supported;
		}

		public String getUsername() {
				return username;
		}

		public void setUsername(String username) {
				this.username = username;
		}

		public String getPassword() {
				return password;
		}

		public void setPassword(String password) {
				this.password = password;
		}

		public boolean isConnectionError() {
				return connectionError;
		}

		public void setConnectionError(boolean connectionError) {
				this.connectionError = connectionError;
		}

		public String toString() {
				// The statement count is the weak map's current size, so it reflects tracked
				// statements not yet removed or collected.
				return  "JRunConnection:"+"[Pool:"+mypool.getPoolname()+",Open Satements:"+openstatements.size()+"]";
		}




        /**
         * Uses the same native-results rule as the two-option overload, with holdability added to
         * both the driver call and the wrapper.
         */
        public Statement createStatement (int resultSetType,
                                          int resultSetConcurrency,
                                          int resultSetHoldability)
                throws SQLException {

                touch();
                try {
                        Statement s;
                        if (mypool.isUsingNativeResults()) {
                                s = con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
                        }
                        else {
                                s = con.createStatement();
                        }
                        JRunStatement sst = new JRunStatement(this, s, mypool);
                        sst.setResultSetType(resultSetType);
                        sst.setResultSetConcurrency(resultSetConcurrency);
                        sst.setResultSetHoldability(resultSetHoldability);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public int getHoldability () throws SQLException {
                try {
                        return (con.getHoldability());
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
        public CallableStatement prepareCall (String sql,
                                              int resultSetType,
                                              int resultSetConcurrency,
                                              int resultSetHoldability)
                throws SQLException {
                touch();
                try {
                        // Unlike the two-option overload, all three options are passed to the
                        // driver.
                        CallableStatement s = con.prepareCall (sql, resultSetType, resultSetConcurrency, resultSetHoldability);
                        JRunCallableStatement sst = new JRunCallableStatement (this, s, mypool);
                        sst.setResultSetType(resultSetType);
                        sst.setResultSetConcurrency(resultSetConcurrency);
                        sst.setResultSetHoldability(resultSetHoldability);
                        
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
        public PreparedStatement prepareStatement (String sql,
                                                   int resultSetType,
                                                   int resultSetConcurrency,
                                                   int resultSetHoldability)
                throws SQLException {
                touch();
                try {
                        // The key holds all three options, so it differs from the key of the
                        // two-option overload in its holdability.
                        PooledStatementKey poolKey = new PooledStatementKey (sql, resultSetType, resultSetConcurrency, resultSetHoldability);
                        PreparedStatement ps = mypool.requestPooledStatement(poolKey, con);
                        if(ps == null)
                                ps = con.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
                        JRunPreparedStatement sst = new JRunPreparedStatement (this, ps, sql, mypool, poolKey);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        // On failure, the caller's transaction is left as it is and the error
                        // event goes out with the original exception.
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        @SuppressWarnings("unchecked")
        public PreparedStatement prepareStatement (String sql, int autoGeneratedKeys)
                throws SQLException {

                touch();
                try {
                        PooledStatementKey poolKey = new PooledStatementKey (sql, autoGeneratedKeys);
                        PreparedStatement ps = mypool.requestPooledStatement(poolKey, con);
                        if(ps == null)
                                ps = con.prepareStatement(sql, autoGeneratedKeys);
                        JRunPreparedStatement sst = new JRunPreparedStatement (this, ps, sql, mypool, poolKey);
                        openstatements.put (sst, null);
                        return (sst);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        /**
         * Throws an unchecked exception rather than SQLException, so no error event is sent and
         * the driver is never called.
         */
        public PreparedStatement prepareStatement (String sql, int[] columnIndexes)
                throws SQLException {
                throw new UnsupportedOperationException("JRunConnection.prepareStatement(String, int[])");
        }

        /**
         * Same as the column-index variant: unchecked, with no event and no driver call.
         */
        public PreparedStatement prepareStatement (String sql, String[] columnNames)
                throws SQLException {
                throw new UnsupportedOperationException("JRunConnection.prepareStatement(String, String[])");
        }

        /**
         * Savepoints are the driver's own objects, returned and accepted without wrapping.
         */
        public void releaseSavepoint(Savepoint savepoint)
                throws SQLException {
                try {
                        con.releaseSavepoint (savepoint);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public void rollback(Savepoint savepoint)
                throws SQLException {
                try {
                        con.rollback (savepoint);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }

        public void setHoldability(int holdability)
                throws SQLException {
                try {
                        con.setHoldability (holdability);
                } catch (SQLException sqle){
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

        /**
         * The returned savepoint belongs to the current physical connection, which suspend can
         * swap.
         */
        public Savepoint setSavepoint() throws SQLException {
			try {
				return con.setSavepoint();
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
				}
			}

        public Savepoint setSavepoint(String name) throws SQLException {
                try {
                        return con.setSavepoint(name);
                } catch (SQLException sqle){
                        sendErrorEvent(sqle);
                        throw sqle;
                }
        }


		

		/**
		 * Shares the listener list with connection listeners, and a missing list is swallowed in
		 * the same way.
		 */
		public void removeStatementEventListener(StatementEventListener l) {
			try {
				listeners.remove(l);
			} catch (Exception ignore) {
			}
		}

		/**
		 * Entries added here are skipped when events are sent unless they also implement
		 * ConnectionEventListener.
		 */
		public void addStatementEventListener(StatementEventListener l) {
			if (null == listeners) {
				listeners = new ArrayList(1);
			}
			listeners.add(l);
		}

		/**
		 * Objects made by this and the other create methods are not added to openstatements, so
		 * clean does not release them.
		 */
		public Struct createStruct(String s, Object[] o) throws SQLException {
			touch();
			try {
				return (con.createStruct(s, o));
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public Array createArrayOf(String s, Object[] o) throws SQLException {
			touch();
			try {
				return (con.createArrayOf(s, o));
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public Properties getClientInfo() throws SQLException {
			try {
				return (con.getClientInfo());
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public String getClientInfo(String s) throws SQLException {
			try {
				return (con.getClientInfo(s));
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		/**
		 * Only SQLClientInfoException is caught, matching the signature; it is a subclass of
		 * SQLException, so sendErrorEvent accepts it.
		 */
		public void setClientInfo(Properties p) throws SQLClientInfoException {
			touch();
			try {
				con.setClientInfo(p);
			} catch (SQLClientInfoException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public void setClientInfo(String s1, String s2)
				throws SQLClientInfoException {
			touch();
			try {
				con.setClientInfo(s1, s2);
			} catch (SQLClientInfoException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public Blob createBlob() throws SQLException {
			touch();
			try {
				return (con.createBlob());
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		public Clob createClob() throws SQLException {
			touch();
			try {
				return (con.createClob());
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		/**
		 * A failure yields false with no error event, unlike unwrap below.
		 */
		public boolean isWrapperFor(Class<?> c) throws SQLException {
			try {
				return (con.isWrapperFor(c));
			} catch (SQLException sqle) {

			}
			return false;
		}

		/**
		 * Returns the driver's object, so anything created through it bypasses touch, wrapping and
		 * statement tracking.
		 */
		public <T> T unwrap(java.lang.Class<T> iface) throws SQLException {
			try {
				return (con.unwrap(iface));
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}
		
		public NClob createNClob() throws SQLException {
			touch();
			try {
				return (con.createNClob());
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}

		/**
		 * Like createBlob, this refreshes the lock timer, and the object it returns is not
		 * tracked.
		 */
		public SQLXML createSQLXML() throws SQLException {
			touch();
			try {
				return (con.createSQLXML());
			} catch (SQLException sqle) {
				sendErrorEvent(sqle);
				throw sqle;
			}
		}
}
