package coldfusion.sql;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

/**
 * This interface defines the required methods that a J2EE/non-J2EE datasource manager must implement.
 * 
 */
public interface IDataSourceManager {

	/**
	 * Returns a list with the existing datasources configured.
	 */
	public List getNames() throws Exception;
	
	/**
	 * removes a datasource configuration.
	 * 
	 * @param dsn
	 *            The name of the configuration to be removed.
	 */
	public void removeDatasource(String dsn) throws SQLException;
	
	/**
	 * Returns a data source from the specified name.
	 * 
	 * @param dsn
	 *            The name of the data source.
	 * @return the DataSource
	 */
	public DataSource getDataSource(String dsn) throws SQLException;
	
	/**
	 * Returns a new Datasource configuration.
	 * 
	 * @param cfds
	 *            The DataSourceDef which contains the configuration parameters for the new Datasource.
	 */

	public CFDataSource newDataSource(DataSourceDef cfds) throws SQLException;

}
