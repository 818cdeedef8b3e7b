/*
 * Supplies Hibernate with JDBC connections from a named ColdFusion datasource, which is read from
 * the "coldfusion.datasource" property in configure. getConnection takes the thread's SQL proxy,
 * points it at that datasource and validates it only when it is bound to a different or no
 * datasource, and returns its connection. A validation SQLException is thrown as a
 * HibernateException. Closing connections and the provider are no-ops here.
 */
package coldfusion.orm.hibernate;

import coldfusion.sql.DataSrcImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.connection.ConnectionProvider;

/**
 * User defined {@link ConnectionProvider} that obtains connections from a ColdFusion datasource.
 */

public class CFConnectionProvider implements ConnectionProvider {
    
    public static final String CF_DATASOURCE = "coldfusion.datasource";
    private String datasource;
    
	public CFConnectionProvider() {}

	public void configure(Properties props) throws HibernateException {
	    datasource = props.getProperty(CF_DATASOURCE);
	}

	public Connection getConnection() throws SQLException {
	    DataSrcImpl dimpl = DataSrcImpl.getSqlProxy();
	    
	    if(dimpl.getName() == null || ! dimpl.getName().equals(datasource)) {
	        dimpl.setDatasrc(datasource);
	        try{
	            dimpl.validate();
	        }catch(SQLException e){
	            throw new HibernateException(e);
	        }
        }
	    
	    return dimpl.getConnection();
	}

	public void closeConnection(Connection conn) throws SQLException {
	}

	public void close() throws HibernateException {	
	}
	
	/**
	 * Tells Hibernate it may give up connections after each statement.
	 */
	public boolean supportsAggressiveRelease() {
		return true;
	}
	

}
