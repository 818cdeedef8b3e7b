/*
 * Resolves data sources from a JNDI directory. newDataSource looks up the definition's JNDI name
 * and wraps the result in a CFDataSource that carries that definition. getDataSource looks up the
 * dsn directly. Each lookup opens its own naming context and closes it in a finally block, and a
 * missing or non-DataSource binding raises a DataSourceException.
 */
package coldfusion.sql;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

 public class J2EEDataSource implements IDataSourceManager
{
    Hashtable jndiEnv = null;
    protected J2EEDataSource(Hashtable jndiEnv)
    {
        this.jndiEnv = jndiEnv;
    }

    public List getNames()
        throws Exception
    {
        return null;
    }

    public void removeDatasource(DataSourceDef dsn) throws SQLException {}

    public DataSource getDataSource( String dsn ) throws SQLException
    {
        // The definition's JNDI environment is used when the dsn is registered; otherwise the
        // manager's environment applies.
        DataSourceDef def = DataSourceFactory.getInstance().getDataSourceDef(dsn);
        Hashtable jEnv = jndiEnv;

        // A registered definition's environment replaces the manager's, even when the definition's
        // environment is null.
        if(def!=null)
            jEnv = def.getJndienv();

        Context ctx = null;
        DataSource ds = null;

        try
        {
            ctx = JNDIUtils.getContext(jEnv);
            ds = JNDIUtils.getJNDIDataSource(dsn, ctx);
            if (ds == null)
                throw new DataSourceException(dsn);
        }
        catch (NamingException ne)
        {
            // A naming failure is rethrown as a DataSourceException that keeps both the cause and
            // the dsn.
            throw new DataSourceException(ne, dsn);
        }
        finally
        {
            JNDIUtils.close(ctx);
        }

        return ds;
    }


    public CFDataSource newDataSource(DataSourceDef def) throws SQLException
    {
        Hashtable jEnv = def.getJndienv();
        // The lookup uses the JNDI name from the definition, which can differ from the dsn that
        // the factory stores the result under.
        String jndiName = def.getJNDIName();

        DataSource ds = null;
        Context ctx = null;

        try
        {
            ctx = JNDIUtils.getContext(jEnv);
            ds = JNDIUtils.getJNDIDataSource(jndiName, ctx);
            if (ds == null)
                throw new DataSourceException(jndiName);
        }
        catch (NamingException ne)
        {
            throw new DataSourceException(ne,def.getJNDIName());
        }
        finally
        {
            JNDIUtils.close(ctx);
        }

        CFDataSource cfds = new CFDataSource(ds);
        cfds.setDataSourceDef(def);

        return cfds;
   }

}
