/*
 * Provides a JDBC driver for "jdbc:jrun:" URLs that hands out connections from pools kept by the
 * JDBCManager singleton instead of opening database connections itself. Constructing an instance
 * registers it with DriverManager unless a JRunDriver is already registered. connect takes a pool
 * name from the URL or from the "dbname" property and asks the manager for a connection; an absent
 * or empty name means the default pool. Static helpers look up a pool's DataSource by name and
 * check whether a name belongs to a known pool.
 */
package coldfusion.server.j2ee.sql;

import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

import javax.sql.DataSource;

public class JRunDriver implements Driver {
	
	public final static String PROTOCOL = "jdbc:jrun:"; //$NON-NLS-1$
    public static boolean STARTED= false;
    
	public JRunDriver(){
		registerDriver();
	}
	
	/**
	 * Scans every registered driver so that a second JRunDriver instance is not registered when
	 * one already is.
	 */
	private void registerDriver(){
		boolean registered = false;
		try{
			Enumeration drivers = DriverManager.getDrivers();
			while (drivers.hasMoreElements()){
				Driver d = (Driver)drivers.nextElement();
				if ((d instanceof JRunDriver))
					registered = true;
			}
			if (!registered)
				DriverManager.registerDriver(this);
		}catch (SQLException se){
            throw new RuntimeException(RB.getString(jrunDriverClass==null ? jrunDriverClass=classForName("coldfusion.server.j2ee.sql.JRunDriver") : jrunDriverClass,"JRunDriver.DriverLoadFailure"));
		}
	}
	
    	public static DataSource getDataSource() throws SQLException{
        return findDataSource(null);
    	}
    
    	public static DataSource getDataSource(String dbname) throws SQLException{
        return findDataSource(dbname);
    	}

	/**
	 * A NullPointerException from the pool lookup, or a pool whose DataSource is null, ends as a
	 * SQLException naming dbname.
	 */
	public static DataSource findDataSource(String dbname) throws SQLException{
		JDBCManager manager = JDBCManager.getInstance();
		JDBCPool jpool = null;
		DataSource result = null;
		try{
			jpool = (JDBCPool)manager.getPool(dbname);
			result = jpool.getDataSource();
		}catch(NullPointerException npe){}
		if (result == null)
            throw new SQLException(RB.getString(jrunDriverClass==null ? jrunDriverClass=classForName("coldfusion.server.j2ee.sql.JRunDriver") : jrunDriverClass,"JRunDriver.NoSuchDataSource",dbname));
		return result;
	}

    	public static boolean nameIsValid(String dbname){
        	JDBCManager manager = JDBCManager.getInstance();
        	Enumeration allPoolnames = manager.getAllPoolnames();
        	while(allPoolnames.hasMoreElements())
            		if (dbname.equals(allPoolnames.nextElement().toString()))
            			return true;
        	return false;
    	}
    

	public boolean acceptsURL(String url) throws SQLException {
		if (url.startsWith(PROTOCOL))
			return true;
		else return false;
	}

	public Connection connect(String url, Properties info) throws SQLException {
	
		JDBCManager manager = null;
		String dbname = null;
	
		try{
			if (!acceptsURL(url))
				return null;
			manager = JDBCManager.getInstance();
			if (url.indexOf("//") != -1)
				dbname = url.substring(url.lastIndexOf("/")+1, url.length());  //$NON-NLS-1$ //$NON-NLS-2$
			
			// if the dbname property exists it takes precedence over the name in the url
			if (null != info && info.containsKey("dbname"))
					dbname = info.getProperty("dbname");
				
			if (dbname != null && !dbname.equals("")) //$NON-NLS-1$
                try{
				return manager.requestConnection(dbname);
				} catch (Exception e) {
                    			throw new SQLException(e.getMessage());
                }
			else
				return manager.requestConnection();
		}catch (Exception pe){  
			// Every failure, including the SQLException thrown just above, is rewrapped with only
			// its message, so the original exception type and SQL state are not kept.
			throw new SQLException(pe.getMessage()); 
		}
	}

	/**
	 * Parses the name the same way as the instance connect, but does not check the protocol prefix
	 * or read properties.
	 */
	public static Connection connect(String url) throws SQLException {
	
		JDBCManager manager = JDBCManager.getInstance();
		String dbname = null;
		
		if (url.indexOf("//") != -1)
			dbname = url.substring(url.lastIndexOf("/")+1, url.length());  //$NON-NLS-1$ //$NON-NLS-2$
		
		if (dbname != null && !dbname.equals("")) //$NON-NLS-1$
            		try{
				return manager.requestConnection(dbname);
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
        	        }
		else
			return manager.requestConnection();
	}

	public int getMajorVersion() {
		return -1;
	}

	public int getMinorVersion() {
			return -1;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
		throws SQLException {
		return null;
	}

	public boolean jdbcCompliant() {
		return false;
	}
    /**
     * Cached Class that serves as the bundle key for RB messages; it is filled on first use.
     */
    static Class jrunDriverClass;
	static Class classForName(String className){
    	try{
    		return Class.forName(className);
    	}catch(ClassNotFoundException e){
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
