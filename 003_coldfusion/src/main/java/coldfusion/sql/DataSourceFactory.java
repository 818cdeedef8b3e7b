/*
 * Keeps one process-wide registry of named CFDataSource objects, with a second map holding the
 * DataSourceDef each was built from, both keyed by datasource name. setDataSource builds a
 * datasource through createDataSource, which picks the pooled or J2EE manager by definition type,
 * and caches it unless the definition is dynamic. getDataSource reads the cache first and falls
 * back to a JNDI lookup.
 */
package coldfusion.sql;

import coldfusion.runtime.DatabaseException;
import coldfusion.util.FastHashtable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

public  class DataSourceFactory
{
	/**
	 * Cache of CFDataSource by name; setDataSource and removeDataSource keep it in step with
	 * _defs.
	 */
	private FastHashtable _datasources = new FastHashtable();
	private FastHashtable _defs = new FastHashtable();
	
	/**
	 * Eager singleton: the private constructor, and so both managers, run once when the class is
	 * initialised.
	 */
	private static final DataSourceFactory _thisFactory = new DataSourceFactory();
	IDataSourceManager _ddtek;
	IDataSourceManager _cfpool;
	IDataSourceManager _j2ee;	

	private DataSourceFactory()
	{
		initManagers();
	}
	
	private void initManagers()
	{
		// initializing the CFPool Manager
		_cfpool = new CFPooledDataSource();
		// The J2EE manager receives whatever getJNDIenv returns, which is null as written.
		_j2ee = new J2EEDataSource(getJNDIenv());
		
	}
	public static DataSourceFactory getInstance()
	{
		return _thisFactory;
	}
	
	public CFDataSource getDataSource(String dsn)
	{
		CFDataSource ds = (CFDataSource)_datasources.get(dsn);
		Context ctx = null;
		// On a cache miss the JNDI result is wrapped but not stored, so each miss repeats the
		// lookup; a missing binding and a NamingException both raise the nested
		// DataSourceException.
		if (ds == null)
		{
			// 0. get jndi datasource
			try
			{
				ctx = JNDIUtils.getContext(getJNDIenv());	
				DataSource jds = JNDIUtils.getJNDIDataSource(dsn, ctx);
				if (jds == null)
					throw new DataSourceException(dsn);
				else 
				{
					ds = new CFDataSource(jds);
				}
			} 
			catch (NamingException ne) 
			{
				throw new DataSourceException(dsn);
			}
			finally 
			{
				// Runs on every path out of the lookup, including the throwing ones, so the
				// context opened above is always closed.
				JNDIUtils.close(ctx);
			}
		}
		return ds;	
	}
	
	public DataSourceDef getDataSourceDef(String dsn)
	{
		return (DataSourceDef)_defs.get(dsn);
	}

	/**
	 * Create new datasource based on the DataSourceDef.
	 * @param dsn name of the datasource.
	 * @param def DataSourceDef
	 * @return the new datasource, or null for an unknown type
	 * @throws SQLException
	 */
	public CFDataSource createDataSource(String dsn, DataSourceDef def)
		throws SQLException
	{
		CFDataSource ds = null;
		// ORA through SYB, MSDAO and OTHR all use the pooled manager and J2EE uses the JNDI-backed
		// one; any other type leaves ds null with no manager set.
		switch (def.getType())
		{
			case DataSourceDef .ORA :
			case DataSourceDef .IFX :
			case DataSourceDef .DEEBEE2 :
			case DataSourceDef .SQLSERV : 
			case DataSourceDef .SYB :
				ds = _cfpool.newDataSource(def);
				ds.setDataSourceManager(_cfpool);
				break;
			
			case DataSourceDef.MSDAO:
			case DataSourceDef.OTHR:
				ds = _cfpool.newDataSource(def);				
				ds.setDataSourceManager(_cfpool);
				break;
									
			case DataSourceDef.J2EE:
				ds = _j2ee.newDataSource(def);				
				ds.setDataSourceManager(_j2ee);
				break;
		}
		return ds;
	}
	
	
	public CFDataSource setDataSource(String dsn, DataSourceDef def)
	throws SQLException
	{		
		CFDataSource cfds = createDataSource(dsn, def);
		// Dynamic definitions are returned uncached, so a later getDataSource for that name goes
		// to JNDI.
		if (!def.isDynamic()) 
		{
			_datasources.put(dsn, cfds);
			_defs.put(dsn, def);
		}
		return cfds;
	}
	
	
	public void removeDataSource(String dsn) throws SQLException
	{
		CFDataSource ds = (CFDataSource)_datasources.get(dsn);
		// The cached datasource is released before both entries are dropped; an unknown name
		// simply removes nothing.
		if(ds != null) 
			ds.remove();
		_datasources.remove(dsn);
		_defs.remove(dsn);
	}
 	
    protected List getDataSourceNames()
    {
        // Returns a copy of the cache keys, so callers cannot change the registry through it.
        return new ArrayList(_datasources.keySet());
    }
     
	/**
	 * Returns the JNDI environment used for J2EE datasource lookups.
	 */
	public Hashtable getJNDIenv ()  
	{
		// returns null for out of box
		return null;
	}

	public static class DataSourceException  extends DatabaseException 
	{
		public String dsn;
		
		protected DataSourceException(String dsn) 
		{
			this.dsn = dsn;
		}
		
		public String getDsn()
		{
			return this.dsn;
		}
	}
	
}
