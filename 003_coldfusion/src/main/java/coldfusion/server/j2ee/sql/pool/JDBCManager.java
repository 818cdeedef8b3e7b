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

/**
 * Pool Manager that maintains data sources, connections.
 */

public class JDBCManager extends PoolManager {
	
	/**
	 * Singleton created when the class loads; the private constructor keeps it the only instance.
	 */
	private static JDBCManager myself = new JDBCManager();
	
	public static JDBCManager getInstance(){
		return myself;
	}
	
	private JDBCManager(){}
	
	public JDBCPool createPool(PoolMetaData metad){
		JDBCPool jpool = new JDBCPool(metad);
		addPool(metad.getName(), jpool);
		return jpool;
	}

	/**
	 * Pools whose data source cannot be read are skipped. A miss throws NullPointerException, not
	 * SQLException.
	 */
	public ObjectPool getPoolByJNDIName(String name){
		Enumeration enumeration = getPools();
		while(enumeration.hasMoreElements()){
			JDBCPool jpool = (JDBCPool)enumeration.nextElement();
			try{
				JRunDataSource ds = (JRunDataSource)jpool.getDataSource();
				if (ds.getJNDIName().equals(name)){
					return jpool;
				}
			}catch(Exception ne){}
		}
        throw new NullPointerException(RB.getString(jdbcManagerClass==null ? jdbcManagerClass=classForName("coldfusion.server.j2ee.sql.pool.JDBCManager") :  jdbcManagerClass,"JDBCManager.jndiLookupError",name));
	}

	/**
	 * Only looks up the named pool; the given credentials are not compared.
	 */
	public void checkCredentials(String dbname, String user, String passwd)
		throws SQLException{
		JDBCPool pool = (JDBCPool)getPool(dbname);
	}
	
	/**
	*  Method for obtaining a connection to the default datasource (if there is one)
	*/
    	public Connection requestConnection() throws SQLException{
       
	        try{

			// getPool(null) picks the default pool; a NullPointerException here means no default
			// exists.
			JDBCPool pool = (JDBCPool)getPool(null);
           		return pool.requestConnection();
        	
		} catch (NullPointerException ne){
            		throw new SQLException(RB.getString(jdbcManagerClass==null ? jdbcManagerClass=classForName("coldfusion.server.j2ee.sql.pool.JDBCManager") :  jdbcManagerClass,"JDBCManager.noDefaultPool"));
        	}
    	}

	/**
	 * Method for obtaining a connection. If username/password are specified they are
	 * passed on to the pool, otherwise the pool's own connection is requested.
	 * A null or empty name selects the default pool.
	 */
	public Connection requestConnection(String dbname, String username,
		String password) throws SQLException{
		
		Connection conn = null;

		// Credentials are always passed for the default pool, even when null.
		if (dbname == null || dbname.equals("")){
            try{
			JDBCPool pool = (JDBCPool)getPool(null);
		    return pool.requestConnection(username, password);
			} catch (NullPointerException ne){
                throw new SQLException(RB.getString(jdbcManagerClass==null ? jdbcManagerClass=classForName("coldfusion.server.j2ee.sql.pool.JDBCManager") :  jdbcManagerClass,"JDBCManager.noDefaultPool"));
			}
		}
		// there is a name
		JDBCPool pool = null;
		try{
            
			pool = (JDBCPool)getPool(dbname);
		}catch (NullPointerException nullPointerException){
            throw new SQLException(RB.getString(jdbcManagerClass==null ? jdbcManagerClass=classForName("coldfusion.server.j2ee.sql.pool.JDBCManager") :  jdbcManagerClass,"JDBCManager.noSuchPool",dbname));
		}
		// The given credentials are used only when both are set; otherwise the pool's own login
		// applies.
		if (username != null && password != null)
			conn =pool.requestConnection(username, password);
		else
			conn = pool.requestConnection();

		return conn;
	}

	/**
	 * Method for obtaining a connection with a particular name. A null or empty
	 * name selects the default pool.
	 */
    	public Connection requestConnection(String dbname) throws SQLException{
        	return requestConnection(dbname, null, null);
    	}
	/**
	* Closes the given connection, ignoring any SQLException.
	*/
    	public void returnConnection(Connection con){
        	try{
			con.close();
        	}catch (SQLException se){}
    	}

    	/**
    	 * The name is ignored; only the connection matters.
    	 */
    	public void returnConnection(String dbname, Connection con){
	    returnConnection(con);
    	}

	/**
	 * Closes the result set, then the statement.
     	*/
    	public static void closeResources(Statement stmt, ResultSet rs){
		closeResultSet(rs);
		closeStatement(stmt);
    	}

	public void collectResources(Statement s, ResultSet r){
		closeResources(s,r);
	}
    
    
    	public static void closeStatement(Statement stmt){
	    try{
		if (stmt != null)
		    stmt.close();
		stmt = null;
	    } catch (SQLException e){}
	}

	public static void closeResultSet(ResultSet rs){
		try{
			if (rs != null)
				rs.close();
			rs = null;
		} catch (SQLException e){};
	}

	static Class jdbcManagerClass;
	static Class classForName(String className){
    	try{
    		return Class.forName(className);
    	}catch(ClassNotFoundException e){
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
	
}
