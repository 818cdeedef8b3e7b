/*
 * Keeps a single process-wide registry of JDBC pools and hands out connections from them. The
 * registry creates each pool and files it under its metadata name, looks a pool up by name or by
 * the JNDI name of its data source, and destroys it when it is removed. Connection requests go to
 * a named pool or, for a null or empty name, to the default pool (lookup with null), and a missing
 * pool becomes a SQLException with a localized message. Returning a connection closes it, and the
 * static helpers close statements and result sets while ignoring SQLExceptions.
 */
package coldfusion.server.j2ee.sql.pool;

import coldfusion.server.j2ee.pool.ObjectPool;
import coldfusion.server.j2ee.pool.PoolManager;
import coldfusion.server.j2ee.pool.PoolMetaData;
import coldfusion.server.j2ee.sql.JRunDataSource;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

 /*******************************Class*********************************
/**
 * Manager for collection of connection pools, which are instances of the class JDBCPool
 *
 */
public class JDBCManager extends PoolManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to obtain the manager.
     */
    private static JDBCManager myself = new JDBCManager();

    public static JDBCManager getInstance() {
        return myself;
    }

    private JDBCManager() {
    }

    public JDBCPool createPool(PoolMetaData metad) {
        JDBCPool jpool = new JDBCPool(metad);
        // Registered under the metadata name, which is the key later passed to getPool and
        // removePool.
        addPool(metad.getName(),jpool);
        return jpool;
    }
    

    public ObjectPool getPoolByJNDIName(String name) {
        
        Enumeration enumeration = getPools();
        while (enumeration.hasMoreElements()) {

            JDBCPool jpool = (JDBCPool)enumeration.nextElement();

            // A pool whose data source is not a JRunDataSource, or whose lookup throws, is skipped
            // silently and the search goes on with the next pool.
            try {
                JRunDataSource ds = (JRunDataSource)jpool.getDataSource();
                if (!ds.getJNDIName().equals(name)) continue;
                else return jpool;
            }
            catch (Exception ne) {}
        }
        // Reached only when no pool matches, and reported as a NullPointerException carrying a
        // localized message.
        throw new NullPointerException(RB.getString(JDBCManager.class, "JDBCManager.jndiLookupError", name));
    }

    public void checkCredentials(String dbname, String user, String passwd) throws SQLException {
        JDBCPool pool = (JDBCPool)getPool(dbname); // can actually be null/empty, means 'use default pool'
    }

    /**
     * Requests a connection from the default connection pool.
     */
    public Connection requestConnection() throws SQLException {
        try {
            // A null name selects the default pool; a NullPointerException from the lookup or from
            // calling a null pool becomes a SQLException.
            JDBCPool pool = (JDBCPool)getPool(null);
            return pool.requestConnection();
        }
        catch (NullPointerException ne) {
            throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noDefaultPool"));
        }

    }

	public Connection requestConnection(String dbname, String username, String password) throws SQLException {

	    JDBCPool pool = null;
        Connection conn;

        if ((dbname != null) && (!dbname.equals(""))) {

		    try {
		        pool = (JDBCPool)getPool(dbname);
		    }
		    catch (NullPointerException ne) {
		         throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noSuchPool", dbname));
		    }

            // Credentials are used only when both are non-null; a username without a password
            // falls back to the pool's own login.
            if ((username != null) && (password != null)) {
                conn = pool.requestConnection(username, password);
            }
            else {
                conn = pool.requestConnection();
            }
            return conn;
		}
		else {
		    // For a null or empty dbname the default pool receives username and password as given,
		    // even if null; for example ("", null, null) calls requestConnection(null, null) on
		    // it.
		    try {
		          pool = (JDBCPool)getPool(null);
		          return pool.requestConnection(username, password);          
            }
            catch (NullPointerException ne) {
                throw new SQLException(RB.getString(JDBCManager.class, "JDBCManager.noDefaultPool"));
            }
		}
    }
    
    /**
     * @see #requestConnection(String, String, String)
     */
    public Connection requestConnection(String dbname) throws SQLException {
       return requestConnection(dbname, null, null);
    }

    /**
     * Return a requested connection to its default pool
     */
    public void returnConnection(Connection con) {
        try {
            // The connection's close() handles the return, and any SQLException is discarded.
            con.close();
        } catch (SQLException se) {}
    }
    
    public void returnConnection(String dbname, Connection con) {
        // dbname is ignored; the connection finds its own way back.
        returnConnection(con);
    }
    
    public static void closeResources(Statement statement, ResultSet resultSet) {
	// The result set is closed before the statement that produced it.
	closeResultSet(resultSet);
	closeStatement(statement);
    }

    public void collectResources(Statement s, ResultSet r) {
	closeResources(s,r);
    }
    
    public static void closeStatement(Statement statement) {
	try {
	    if (statement != null) {
		statement.close();
	    }

	    statement = null;
	} catch(SQLException e) {
			//we can ignore this exception, it should be harmless.
	}
    }

    public static void closeResultSet(ResultSet rs) {
	try {
	    if(rs != null) {
		rs.close();
	    }
	    rs = null;
	} catch (SQLException e){
	    //we can ignore this exception, it should be harmless.
	}	
    }

    public Object removePool(String id) {
        JDBCPool pool = (JDBCPool)super.removePool(id);
        // Only a pool that was actually registered under id is destroyed; otherwise null is
        // returned.
        if (pool != null) {
            pool.destroy();
        }
        return pool;
    }
    
}
