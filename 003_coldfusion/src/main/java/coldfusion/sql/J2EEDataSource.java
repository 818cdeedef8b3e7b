package coldfusion.sql;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class reads the datasources from the naming service. It corresponds to a J2EE type of CF installation.
 * 
 * 
 */
public class J2EEDataSource implements IDataSourceManager {

	Hashtable jndiEnv = null;

	protected J2EEDataSource(Hashtable jndiEnv) {
		this.jndiEnv = jndiEnv;
	}

	/**
	 * Normally, this method should return the list of data sources currently configured on the J2EE container. This method returns null.
	 * * @return data source names list
	 * 
	 * @throws Exception
	 */
	public List getNames() throws Exception {
		return null;
	}

	/**
	 * Normally this method should remove a data source. Here it does nothing.
	 * 
	 * @param dsn
	 */
	public void removeDatasource(String dsn) throws SQLException {
		// Do nothing
	}

	/**
	 * Returns a datasource object from the naming service (JNDI).
	 * 
	 * @param dsn
	 *            The name of the data source
	 * @return data source
	 */
	public DataSource getDataSource(String dsn) throws SQLException {

		// Without a definition the manager's environment applies.
		DataSourceDef def = DataSourceFactory.getInstance().getDataSourceDef(dsn);
		Hashtable jEnv = jndiEnv;
		if (def != null) {
			jEnv = def.getJndienv();
		}
		
		Context ctx = null;
		DataSource ds = null;
		try {
			ctx = JNDIUtils.getContext(jEnv);
			// The dsn itself is used as the JNDI name.
			ds = JNDIUtils.getJNDIDataSource(dsn, ctx);
			// Both a missing entry and an entry that is not a DataSource are reported as
			// DataSourceException.
			if (ds == null) {
				throw new DataSourceException(dsn);
			}
		} catch (NamingException ne) {
			throw new DataSourceException(ne, dsn);
		} finally {
			// The context is closed on every path, including failures.
			JNDIUtils.close(ctx);
		}
		return ds;
	}
	
	/**
	 * Looks up the data source named in the definition and returns the
	 * appropiate ColdFusion wrapper.
	 * 
	 * @param def
	 * @return data source object
	 */
	public CFDataSource newDataSource(DataSourceDef def) throws SQLException {
		
		Hashtable jEnv = def.getJndienv();
		String jndiName = def.getJNDIName();
		DataSource ds = null;
		Context ctx = null;
		try {
			ctx = JNDIUtils.getContext(jEnv);
			ds = JNDIUtils.getJNDIDataSource(jndiName, ctx);
			if (ds == null) {
				throw new DataSourceException(jndiName);
			}
		} catch (NamingException ne) {
			throw new DataSourceException(ne, def.getJNDIName());
		} finally {
			JNDIUtils.close(ctx);
		}

		// The definition is attached so callers can read the dsn back from the wrapper.
		CFDataSource cfds = new CFDataSource(ds);
		cfds.setDataSourceDef(def);
		return cfds;
	}

}
