package coldfusion.sql;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.DatabaseException;
import coldfusion.util.FastHashtable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * DataSource factory.
 */
public class DataSourceFactory
{
    // the key to all these hashtables is the dsn
    private FastHashtable _datasources = new FastHashtable();    // dsn => CFDataSource
    private FastHashtable _defs = new FastHashtable();           // dsn => DataSourceDef

    private static final DataSourceFactory _thisFactory = new DataSourceFactory();
    IDataSourceManager _ddtek;
    IDataSourceManager _cfpool;
    IDataSourceManager _j2ee;

    private  DataSourceFactory()
    {
        initManagers();
    }

    private void initManagers() {
        _cfpool = new CFPooledDataSource();
        _j2ee = new J2EEDataSource(getJNDIenv());
    }

    public static DataSourceFactory getInstance()
    {
        return _thisFactory;
    }

    /**
     * Retrieves the CFDataSource associated with the given name.
     * @param dsn the name of the CFDataSource.
     * @return the CFDataSource associated with the given CFDataSource name.
     */
    CFDataSource getDataSource(String dsn)
    {
        CFDataSource ds = null;

        // Lookup datasource in application datasource collection
        try {
            // Any failure here, such as no current context or no application scope, is swallowed
            // so lookup falls through to the server-wide table.
            String appName = FusionContext.getCurrent().getApplicationName();
            ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(appName);
            ds = appScope.getAppDataSource(dsn);
        }catch (Exception e ){}
        // An application-level datasource with the same name takes precedence over the server-wide
        // one.
        if( ds != null )
            return ds;

        ds = (CFDataSource) _datasources.get(dsn);
        Context ctx = null;
        // Not registered by name, so the dsn is tried as a JNDI name; a miss or naming error
        // becomes a DataSourceException.
        if (ds == null)
        {
            try
            {
                ctx = JNDIUtils.getContext(getJNDIenv());
                // The result is not stored in _datasources, so each call for an unregistered name
                // repeats the JNDI lookup.
                DataSource jds = JNDIUtils.getJNDIDataSource(dsn, ctx);
                if (jds == null)
                    throw new DataSourceException(dsn);
                else
                    ds = new CFDataSource(jds);
            }
            catch (NamingException ne)
            {
                throw new DataSourceException(dsn);
            }
            finally
            {
                // The context is closed on every path, including after a thrown
                // DataSourceException.
                JNDIUtils.close(ctx);
            }
        }

        return ds;
    }

    DataSourceDef getDataSourceDef(String dsn)
    {
        return (DataSourceDef) _defs.get(dsn);
    }

    /**
     * Creates a CFDataSource object.
     * <p>
     * Return Value:<br>
     * A CFDataSource.<br>
     * <p>
     *
     * @param def DataSource definition
     * @return the new CFDataSource, or null for an unsupported type
     */
    CFDataSource createDataSource(String dsn, DataSourceDef def) throws SQLException
    {
        CFDataSource ds = null;
        // Types 1 to 6 and 8 go to the pooled manager, 7 to the JNDI manager; any other type
        // returns null.
        switch(def.getType())
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                ds = _cfpool.newDataSource(def);
                ds.setDataSourceManager(_cfpool);
                break;
            case 6:
            case 8:
                ds = _cfpool.newDataSource(def);
                ds.setDataSourceManager(_cfpool);
                break;
            case 7:
                ds = _j2ee.newDataSource(def);
                ds.setDataSourceManager(_j2ee);
                break;
            default:
                break;
        }

        return ds;
    }

    /**
     * Creates a CFDataSource object and, unless the definition is dynamic,
     * stores it and its definition by name, removing any previous one.
     *
     * @return the new CFDataSource
     */
    public CFDataSource setDataSource(String dsn, DataSourceDef def) throws SQLException
    {
        // Dynamic definitions are neither stored nor allowed to remove an existing datasource of
        // the same name.
        if (!def.isDynamic())
        {
            // The previous datasource is removed before its replacement is created, so if creation
            // throws, the name still maps to the removed one.
            CFDataSource oldCFds = (CFDataSource) _datasources.get(dsn);
            if (oldCFds != null)
                oldCFds.remove();
        }

        CFDataSource cfds = createDataSource(dsn, def);
        if (!def.isDynamic())
        {
            _datasources.put(dsn, cfds);
            _defs.put(dsn, def);
        }
        return cfds;
    }

    void removeDataSource(String dsn) throws SQLException
    {
        // The datasource is released before both table entries are dropped; a missing name is a
        // no-op.
        CFDataSource ds = (CFDataSource)_datasources.get(dsn);
        if( ds != null )
            ds.remove();

        _datasources.remove(dsn);
        _defs.remove(dsn);
    }

    void clear() throws SQLException
    {
        // Entries are dropped without calling remove() on each datasource.
        _datasources.clear();
        _defs.clear();
    }

    protected List getDataSourceNames()
    {
        return new ArrayList(_datasources.keySet());
    }

    public Hashtable getJNDIenv()
    {
        // A null environment makes InitialContext use the default JNDI settings.
        return null;
    }

    public static class DataSourceException extends DatabaseException {
        public String dsn;
        protected DataSourceException(String name) {
            dsn = name;
        }

        public String getDsn() {
            return dsn;
        }
    }
}
