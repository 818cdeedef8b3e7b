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

/**
 * This driver is used to make local JDBC connections to deployed datasources.
 * 
 * The url is of the form: 
 * <code>jdbc:jrun:</code> 
 * or <code>jdbc:jrun://</code> - both forms return the default datasource
 * or <code>jdbc:jrun:///foo</code> - either form returns the foo datasource
 * 
 * A custom Properties object can be passed in the connect call
 * "dbname" property - if not empty then return the datasource registered for this name.  
 * 
 */

public class JRunDriver implements Driver{
	public static final String PROTOCOL = "jdbc:jrun:";
	public static boolean STARTED = false;

	/**
	 * Creates a new JRunDriver instance
	 */
	public JRunDriver(){
		// Each new instance checks registration, so constructing many drivers still leaves only
		// one registered with DriverManager.
		registerDriver();
	}
	
	/**
	 * a helper method to register the driver with the local DriverManager
	 */
	private void registerDriver(){
		// register only if no JRunDriver instance is registered yet
		boolean registered = false;
		Driver d;
		try{
			Enumeration driverEnum = DriverManager.getDrivers();
			while (driverEnum.hasMoreElements()){
				d = (Driver) driverEnum.nextElement();
				// Any JRunDriver, not just this instance, counts as already registered.
				if (d instanceof JRunDriver)
				    registered = true;
			}
			if (!registered)
				DriverManager.registerDriver(this);
		}catch(SQLException se){
			throw new RuntimeException(RB.getString(JRunDriver.class,"JRunDriver.DriverLoadFailure"));
		}
	}

	/**
	 * Returns the Datasource for the default name
	 * @return DataSource - JDBC DataSource
	 */
	public static DataSource getDataSource()throws SQLException{
		return findDataSource(null);	
	}

	/**
	 * Returns the Datasource for a named datasource.
	 * @param dbname name of the datasource
	 * @return DataSource - JDBC DataSource
	 */
	public static DataSource getDataSource(String dbname)throws SQLException{
		return findDataSource(dbname);	
	}
	
	/**
	 * Returns the DataSource of the pool registered
	 * under the given name
	 */
	public static DataSource findDataSource(String dbname) throws SQLException{
		JDBCManager manager = JDBCManager.getInstance();		
		DataSource result = null;
		JDBCPool jpool = null;
		try{
			// Both an unknown name and a pool without a data source end in the same
			// NoSuchDataSource SQLException.
			jpool = (JDBCPool)manager.getPool(dbname);
			result = jpool.getDataSource();
		}catch(NullPointerException npe){
			//if the dbname is bad it throws a null pointer
		}
		if (result == null)
			throw new SQLException(RB.getString(JRunDriver.class,"JRunDriver.NoSuchDataSource",dbname));
		return result;
	}
	
	/**
	 * Compares against each pool name's toString(); a null dbname throws NullPointerException.
	 */
	public static boolean nameIsValid(String dbname){
		JDBCManager manager = JDBCManager.getInstance();
		Enumeration poolnamesEnum = manager.getAllPoolnames();
		while (poolnamesEnum.hasMoreElements()){
			String name = poolnamesEnum.nextElement().toString();
			if (dbname.equals(name)){
				return true;
			}
		}
		return false;
	}

	public boolean acceptsURL(String url) throws SQLException{
		if (url.startsWith(PROTOCOL)) return true;
		return false;
	}
	
	/**
	 * Any failure, including a bad name, reaches the caller as an SQLException carrying only the
	 * original message.
	 */
	public Connection connect(String url, Properties info) throws SQLException{
		try{
			if (!acceptsURL(url))
				return null;
			JDBCManager manager = JDBCManager.getInstance();
			String dbname = null;
			// even if the url was written as jdbc:jrun:/// we still have / as the last char
			// so the if works just fine for jdbc:jrun:
			if (url.indexOf("//") != -1){
				dbname = url.substring(url.lastIndexOf("/")+1, url.length());
			}
			// dbname property has precedence over what is set in the url
			if (null != info && info.containsKey("dbname")){
				dbname = info.getProperty("dbname");
			}
			if (dbname == null || dbname.equals("") ){
				return manager.requestConnection();
			}else{
				try{
					return manager.requestConnection(dbname);
				}catch (Exception e){
					throw new SQLException(e.getMessage());
				}
			}
		}catch(Exception pe){
			throw new SQLException(pe.getMessage());
		}
	}

	/**
	 * Convenience method for getting a connection for a jrun url
	 */
	public static Connection connect(String url) throws SQLException{
		JDBCManager manager = JDBCManager.getInstance();
		String dbname = null;
		// even if the url was written as jdbc:jrun:/// we still have / as the last char
		// so the if works just fine for jdbc:jrun:
		if (url.indexOf("//") != -1){
			dbname = url.substring(url.lastIndexOf("/")+1, url.length());
		}
		if (dbname == null || dbname.equals("") ){
			return manager.requestConnection();
		}else{
			try{
				return manager.requestConnection(dbname);
			}catch (Exception e){
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * No real version numbers are reported; both methods always return -1.
	 */
	public int getMajorVersion(){
		return -1;
	}

	public int getMinorVersion(){
		return -1;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException{
		return null;
	}

	public boolean jdbcCompliant(){
		return false;
	}
 }
