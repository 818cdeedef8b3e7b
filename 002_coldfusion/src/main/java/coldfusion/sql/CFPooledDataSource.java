/*
 * Manages named data sources. It creates, replaces and removes JDBC pools in the pool-manager
 * singleton, and it finds a DataSource by name: first among those pools, then by direct JNDI
 * lookup, then by scanning several JNDI directories for bound DataSource objects. newDataSource
 * turns a DataSourceDef into a pool and wraps its DataSource in a CFDataSource that carries that
 * definition. The JNDI scan builds a name-keyed map of descriptors, which getDataSource uses to
 * rebuild the full lookup name when the bare name fails.
 */
package coldfusion.sql;

import coldfusion.runtime.Struct;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.j2ee.sql.pool.JDBCManager;
import coldfusion.server.j2ee.sql.pool.JDBCPool;
import coldfusion.server.j2ee.sql.pool.JDBCPoolMetaData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.sql.DataSource;

/**
 * <p>A class for creating JDBC connection pools for data sources.</p>
 */
public class CFPooledDataSource implements IDataSourceManager
{

    /**
     * Copies the pool names into a list in the order the manager's enumeration yields them.
     */
    public List getNames() throws Exception
    {
        final Enumeration poolnamesEnum = JDBCManager.getInstance().getAllPoolnames();
        final List ls = new ArrayList();
        while (poolnamesEnum.hasMoreElements())
        {
            ls.add(poolnamesEnum.nextElement());

        }
        return ls;
    }
    /**
     * Classes that are not DataSources are skipped. Each entry is a map holding ISJ2EE true, the
     * name and the directory it was found in, and a same-named entry replaces the earlier one.
     */
    private void addToMap(final Map dsList, final Class cls, final String name, final String dir)
    {
        if (DataSource.class.isAssignableFrom(cls))
        {
            final HashMap m = new HashMap();
            m.put("ISJ2EE",Boolean.TRUE);
            m.put("name",name);
            m.put("jndiDir",dir);
            dsList.put(name,m);
        }
    }

    private void processEnum(final Context ctx, final Map dsList, final String directory) throws Exception
    {
        Enumeration bindingsEnum;
        try
        { /* we are checking if this is a websphere application server; otherwise this throws an exception
         * and the names are listed and looked up one by one
         */
            Class.forName("com.ibm.ws.bootstrap.WSLauncher");
            bindingsEnum = ctx.listBindings(directory);
            while (bindingsEnum.hasMoreElements())
            {
                final Binding bind = (Binding) bindingsEnum.nextElement();
                if (bind!=null)
                {
                    try
                    {

                        final Object obj = bind.getObject();
                        // A binding whose object cannot be read is skipped silently, so one bad
                        // entry does not end the scan.
                        if (obj != null)
                        {
                            final Class cls = obj.getClass();
                            addToMap(dsList,cls,bind.getName(),directory);
                        }
                    }
                    catch (final Exception cnf)
                    {
                        /*OK*/
                    }
                }

            }
        }
        catch (final ClassNotFoundException ce)
        {
            try
            {
                bindingsEnum = ctx.list(directory);
                while (bindingsEnum.hasMoreElements())
                {
                    final NameClassPair np = (NameClassPair) bindingsEnum.nextElement();
                    final String name = np.getName();
                    // The lookup joins directory and name with "/", so "jdbc" plus "orders" gives
                    // "jdbc/orders". For the root "" this gives "/orders", and the catch below
                    // retries the root with bare names.
                    final Object oj =  ctx.lookup(directory+"/"+name);
                    // Instances of this named system data source class are left out of the list.
                    if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource"))
                        addToMap(dsList,oj.getClass(),name,directory);
                }
            }
            catch (final Throwable err)
            {
                // for the root directory, retry looking up the bare names
                if (directory.equals(""))
                {
                    try
                    {
                        bindingsEnum = ctx.list(directory);
                        while (bindingsEnum.hasMoreElements())
                        {
                            final NameClassPair np = (NameClassPair) bindingsEnum.nextElement();
                            final String name = np.getName();
                            final Object oj =  ctx.lookup(name);
                            if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource"))
                                addToMap(dsList,oj.getClass(),name,directory);
                        }
                    }
                    catch (final Throwable e)
                    {
                        /*OK*/
                    }
                }
            }
        }
    }

    /**
     * Scans four directories in order: "/", "", "jdbc" and "java:comp/env/jdbc". Each failure is
     * swallowed so one unreadable directory does not stop the rest, and a name found in a later
     * directory replaces the earlier entry.
     */
    public Map getJ2eeDataSources() throws Exception
    {
        final Struct dsList = new Struct();
        Context ctx = null;
        String dir=null;

        try
        {
            ctx = new InitialContext();
            try
            {
                dir = "/";
                this.processEnum(ctx,dsList,dir);
            }
            catch (final Exception ignored)
            {
            }
            try
            {
                dir = "";
                this.processEnum(ctx,dsList,dir);
            }
            catch (final Exception ignored)
            {
            }
            try
            {
                dir = "jdbc";
                this.processEnum(ctx,dsList,dir);
            }
            catch (final Exception ignored)
            {
            }
            try
            {
                dir = "java:comp/env/jdbc";
                this.processEnum(ctx,dsList,dir);
            }
            catch (final Exception ignored)
            {
            }
        }
        finally
        {
            // The context is closed even when a scan threw.
            if (ctx != null)
                ctx.close();
        }
        return dsList;
    }

    public DataSource getDataSource(final String dsn)
    {
        DataSource ds=null;
        Context ctx = null;
        try
        {
            try
            {
                // First choice is a pool created by setDatasource under this name. Any exception
                // here, such as a missing pool, falls through to JNDI.
                ds =  ((JDBCPool)JDBCManager.getInstance().getPool(dsn)).getDataSource();
                return ds;
            }
            catch (final Exception e)
            {

                try
                {
                    ctx = new InitialContext();
                    // Second choice treats the DSN as a complete JNDI name.
                    ds= (DataSource)ctx.lookup(dsn);
                    return ds;
                }
                catch (final Throwable t)
                {
                    // Third choice rescans the directories. An exception from the scan itself is
                    // wrapped in ServiceRuntimeException by the outer catch.
                    final Map dsources = this.getJ2eeDataSources();
                    DataSource source = ds;
                    final Map mp = (Map)  dsources.get(dsn);//might be a j2ee datasource
                    if (mp == null)//Its neither a CF datasources nor a J2EE one.
                    {
                        // ds is still null here, so an unknown name yields null rather than an
                        // error.
                        return ds;
                    }
                    try
                    {
                        final String jndiDir = (String) mp.get("jndiDir");
                        String jndiName;
                        // Root-level entries are looked up by the bare name, and others as
                        // directory/name, such as "java:comp/env/jdbc/orders".
                        if (jndiDir.length()==0)
                        {
                            jndiName = dsn;
                        }
                        else
                            jndiName = jndiDir+"/"+dsn;
                        source = (DataSource) ctx.lookup(jndiName);
                    }
                    catch (final Exception ez)
                    {

                    }
                    // Null if that final lookup failed.
                    return source;
                }
            }
        }
        catch (final Exception e)
        {
            throw new ServiceRuntimeException(e);
        }
        finally
        {
            // Runs on every path, including the early returns above.
            JNDIUtils.close(ctx);
        }

    }

    /**
     * Creates a pooled data source for the given datasource definition.
     * @param def the datasource definition
     * @throws SQLException
     */
    public CFDataSource newDataSource(final DataSourceDef def) throws SQLException
    {
        // The definition's fields are passed by position, so their order must match
        // setDatasource's parameters.
        final DataSource ds = setDatasource(def.getDsn(),
                def.getClassName(),
                def.getDesc(),
                def.getUsername(),
                def.getPassword(),
                def.getUrl(),
                def.isPooling(),
                def.getTimeout(),
                def.getInterval(),
                def.getValidationQuery(),
                def.getExtraData());
        final CFDataSource cfds = new CFDataSource(ds);
        cfds.setDataSourceDef(def);
        return cfds;
    }

    public void removeDatasource(final String dsn) {
        JDBCManager.getInstance().removePool(dsn);
    }

    /**
     * Builds pool metadata from the arguments and replaces any pool of the same name. For example,
     * dsn "orders" is bound under "coldfusion/datasource/orders".
     */
    public DataSource setDatasource(final String dsn, final String className,
                                            final String description, final String username,
                                            final String password, final String url, final boolean pooling,
                                            final int timeout, final int interval, final String validationQuery,
                                            final Map extraData) throws SQLException
    {
        // Login timeout and pool retry default to 10 unless extraData holds an Integer under
        // "_logintimeout".
        int lto = 10;
        final JDBCPoolMetaData md = new JDBCPoolMetaData();
        md.setDriver(className);
        md.setJNDIName("coldfusion/datasource/"+dsn);
        md.setName(dsn);
        md.setEncrypted(true);
        md.setPassword(password);
        md.setURL(url);
        md.setUserName(username);
        md.setSkimmerFrequency(interval);
        md.setDescription(description);
        md.setValidationQuery(validationQuery);
        if(extraData != null) {
            final String maxConnections = (String)extraData.get("maxconnections");
            if(maxConnections != null) {
                // A non-numeric value throws NumberFormatException out of this method.
                final int i = Integer.parseInt(maxConnections);
                md.setMaximumSize(i);
            }
            // This value must be an Integer; another type fails the cast with ClassCastException.
            final Integer lTimeOut = (Integer) extraData.get("_logintimeout");
            if(lTimeOut!= null)
                lto = lTimeOut.intValue();
        }

        md.setNativeResults(true );
        md.setInitialConnections(0);
        md.setPoolStatements(false);
        md.setMaximumSoft(false);
        // When pooling is false, pooling is disabled on the pool and removal on exceptions is
        // turned off below.
        md.setDisablePooling(!pooling);
        md.setConnectionTimeout(timeout);
        md.setTransactionTimeout(timeout);
        md.setSkimmerFrequency(interval);
        md.setPoolRetry(lto);
        if (pooling)
            md.setRemoveOnExceptions(true);
        else
            md.setRemoveOnExceptions(false);
        // Removing first means createPool never meets an existing name.
        if(exists(dsn))
                removeDatasource(dsn);
        final JDBCPool pool = JDBCManager.getInstance().createPool(md);
        try
        {
            // Errors while setting the login timeout are wrapped in ServiceRuntimeException, and
            // the new pool stays registered.
            pool.getDataSource().setLoginTimeout(lto);
        }
        catch (final Exception e)
        {
        	throw new ServiceRuntimeException(e);
        }
        return pool.getDataSource();
    }

    /**
     * An SQLException from getPool means the pool is absent; other exceptions propagate.
     */
    public boolean exists(final String dsn)
    {
       try
       {
           ((JDBCPool)JDBCManager.getInstance().getPool(dsn)).getDataSource();
           return true;
       }
       catch (final SQLException e)
       {
           return false;
       }
    }
}
