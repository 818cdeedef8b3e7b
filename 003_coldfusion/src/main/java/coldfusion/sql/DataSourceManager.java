package coldfusion.sql;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * Base for a store of datasource definitions keyed by name; the optional hooks do nothing or
 * return empty values unless overridden.
 */
public abstract class DataSourceManager
{
	public abstract List getNames() throws Exception;
	public abstract boolean exists(String dsn);
	public abstract String getJdbcClass(String dsn);
	public abstract String getJdbcUrl(String dsn);
	public abstract String getJdbcPassword(String dsn);
	public abstract String getJdbcUsername(String dsn);
	public abstract boolean isPooled(String dsn);
	public abstract int getTimeout(String dsn);
	public abstract int getInterval(String dsn);
	
	/**
	 * Returns the J2EE data sources; empty by default.
	 * 
	 * @return a map with 
	 * 	   key = data source name
	 *	   map = data source definition
	 */
	public Map getJ2eeDataSources() throws Exception
	{
		// A new map on each call, so callers may change it freely.
		Map map = new HashMap();
		return map;
	}
	
    /**
    	 * initialises the datasource manager with the given configuration
    	 */
	public void init(Map config)
	{	
	}
	
    /**
    	 * initialises the datasource manager with the given configuration
    	 */
	public void init(Map config, TwoFishCryptor cryptor)
	{	
	}

    /**
    	 * retrieve the description of the given datasource
    	 */    
	public String getDescription(String dsn)
	{
		return "";
	}
	

    /**
    	 * stores the definition of the given datasource
    	 */     
	public abstract void setDatasource(String dsn, String jdbcClass, String jdbcUrl, String username,
								String password, String description, boolean pooling, 
								int timeout, int interval, Map extraData);
	public abstract void removeDatasource(String dsn);
	public abstract DataSource getDataSource(String dsn);
}
