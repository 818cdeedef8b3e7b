/*
 * Names a connection pool registered with JDBCManager and hands out its connections through the
 * DataSource, ConnectionPoolDataSource and XADataSource interfaces. Every connection request goes
 * through getConnection(String, String), which asks the JDBCManager singleton for a connection
 * from poolName and casts it to JRunConnectionHandle; the pooled and XA getters recast that same
 * object. For JNDI, getReference records only the pool name, and getObjectInstance turns such a
 * reference back into the DataSource the pool itself holds rather than building a new instance.
 * Equality depends on the pool found through the name, not on either name string.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;
import javax.sql.XADataSource;
import javax.transaction.TransactionManager;

public class JRunDataSource implements javax.sql.DataSource, ConnectionPoolDataSource, XADataSource, Referenceable, ObjectFactory {
	
	private String poolName;
	private String jndiName;
	/**
	 * The log writer and login timeout are only stored and returned by their accessors; no method
	 * shown here passes them on when requesting connections.
	 */
	private transient PrintWriter logger;
	private int loginTimeout;

	private transient TransactionManager tm = null;
	private transient HashMap resources = new HashMap();

	private transient HashSet transactions = new HashSet();

	public JRunDataSource(){
	}
	
	public JRunDataSource(String poolName, String jndiName){
		this();
		this.poolName = poolName;
		this.jndiName = jndiName;
	}
	
	/*Facility for allowing the client to retrieve the default ds*/
	public static DataSource getDataSource()throws SQLException{
		// A null name lets findDataSource ask JDBCManager for the default pool; a name with no
		// pool makes it throw SQLException rather than return null.
		return JRunDriver.findDataSource(null);
	}

	/*Facility for allowing the client to retrieve user named ds*/
	public static DataSource getDataSource(String dbname)throws SQLException{
		return JRunDriver.findDataSource(dbname);	
	}

	public String getPoolName(){
		return poolName;
	}

	public String getJNDIName(){
		return jndiName;
	}
	
	public java.sql.Connection getConnection()throws SQLException{
		return getConnection(null, null);
	}                                         

	/**
	 * The username and password go straight to JDBCManager.requestConnection together with
	 * poolName; the no-argument overload passes null for both. The cast expects the pool to hand
	 * back JRunConnectionHandle objects, which implement PooledConnection and so let
	 * getPooledConnection recast the result.
	 */
	public java.sql.Connection getConnection(String username, String password) throws SQLException{
		JRunConnectionHandle jCon = null;
		if (jCon == null){
			jCon = (JRunConnectionHandle) JDBCManager.getInstance().requestConnection(poolName, username, password);
		}
		return jCon;
	}

	public PooledConnection getPooledConnection() throws SQLException {
		return (PooledConnection) getConnection();
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		return (PooledConnection) getConnection(user, password);
	}

	public XAConnection getXAConnection() throws SQLException {
		return (XAConnection) getConnection();
	}

	public XAConnection getXAConnection(String user, String password) throws SQLException {
		return (XAConnection) getConnection(user, password);
	}

	public void setLoginTimeout(int seconds) throws SQLException{
		this.loginTimeout = seconds;
	}

	public int getLoginTimeout()throws SQLException{
		return loginTimeout;
	}
	
	public void setLogWriter(PrintWriter out)throws SQLException{
		this.logger = out;
	}
	
	public PrintWriter getLogWriter()throws SQLException{
		return logger;
	}

	/**
	 * Two data sources are equal when JDBCManager returns equal pools for their pool names, so two
	 * with different JNDI names over the same pool compare equal. A null or non-JRunDataSource
	 * argument, or any failed lookup, is caught and gives false.
	 */
	public boolean equals(Object o){
		try{
			JRunDataSource ds = (JRunDataSource) o;
			if (!ds.getPool().equals(getPool())){
	return false;
			}else{
	return true;
			}
		}catch(Exception e){
			return false;
		}
	}
	
	public String toString(){
		return "JRunDataSource: [JNDI Name: " +jndiName+ ", PoolName: " +poolName+"]";
	}
	
	private JDBCPool getPool() throws SQLException{
		return (JDBCPool)JDBCManager.getInstance().getPool(getPoolName());
	}
    
    public Reference getReference() {
        // Only the pool name is stored, under the address type poolname; the JNDI name is left
        // out, so a data source rebuilt from this reference is located through the pool alone.
        Reference ref = new Reference("jrun.sql.JRunDataSource","jrun.sql.JRunDataSource",null);
        ref.add(new StringRefAddr("poolname",poolName));
        return ref;
    }
    
    /**
     * Reads the poolname address written by getReference and returns the pool's own data source. A
     * wrong object type, a missing address or an unknown pool has its stack trace printed and
     * yields a null result instead of an exception.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable env) throws Exception {
        Object result = null;
        try {
            Reference ref = (Reference) obj;
            String poolNM = (String) ref.get("poolname").getContent();
            try {
                JDBCPool jpool = (JDBCPool)JDBCManager.getInstance().getPool(poolNM);
                result = jpool.getDataSource();
            }catch(Exception e){
            	e.printStackTrace();
            }
        }catch(Exception e) {
        	e.printStackTrace();
        }
        
        return result;
	}

  // JDBC 4.0
  public boolean isWrapperFor( Class<?>  c) {
    throw new UnsupportedOperationException("Wrapper.isWrapperFor(java.lang.Class<?>)");
  }

  public  <T> T unwrap(Class<T>  iface){
    throw new UnsupportedOperationException("Wrapper.unwrap(Class<T> iface)");
  }
}
