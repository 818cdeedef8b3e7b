/*
 * Creates, looks up and removes data sources backed by the JDBCManager pool registry, and
 * discovers DataSource objects bound in the application server's JNDI tree. Lookups try the named
 * pool first, then a direct JNDI lookup, then a scan of several JNDI directories built by
 * getJ2eeDataSources and processEnum. Pools are created from JDBCPoolMetaData filled by
 * setDatasource. Application-scoped (dynamic) data sources get a pool name prefixed with "app_"
 * and the current application name, and removeDatasource(DataSourceDef) rebuilds that same name.
 */
package coldfusion.sql;

import coldfusion.filter.FusionContext;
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
 * This class provides the methods to create and manage data source
 * connections.
 */
public class CFPooledDataSource implements IDataSourceManager {

    /**
     * Copies the manager's pool names into a list in enumeration order.
     */
    public List getNames() throws Exception {
        Enumeration e = JDBCManager.getInstance().getAllPoolnames();
        List ls = new ArrayList();
        while (e.hasMoreElements())
            ls.add(e.nextElement());
        return ls;
    }

    /**
     * Records only objects whose class is a DataSource, keyed by binding name. A name found again
     * in a later directory replaces the earlier entry along with its jndiDir.
     */
    private void addToMap(Map dsList, Class cls, String name, String dir) {
        if (DataSource.class.isAssignableFrom(cls)) {
            HashMap m = new HashMap();
            m.put("ISJ2EE", Boolean.TRUE);
            m.put("name", name);
            m.put("jndiDir", dir);
            dsList.put(name, m);
        }
    }

    /**
     * Uses one of two listing strategies. When the probe class loads, bindings are listed and each
     * bound object is checked directly, ignoring per-binding failures. Otherwise the
     * ClassNotFoundException switches to listing names and looking each one up.
     */
    private void processEnum(Context ctx, Map dsList, String directory) throws Exception {
        try {
            Class.forName("com.ibm.ws.bootstrap.WSLauncher");// this class is
            // found only in
            // WebSphere
            Enumeration e = ctx.listBindings(directory);
            while (e.hasMoreElements()) {
                Binding bind = (Binding) e.nextElement();
                if (bind != null) {
                    try {
                        Object obj = bind.getObject();
                        if (obj != null) {
                            Class cls = obj.getClass();
                            addToMap(dsList, cls, bind.getName(), directory);
                        }
                    } catch (Exception ex) {
                        // do nothing
                    }
                }
            }
        } catch (ClassNotFoundException ex) {
            try {
                Enumeration e = ctx.list(directory);
                while (e.hasMoreElements()) {
                    NameClassPair np = (NameClassPair) e.nextElement();
                    String name = np.getName();
                    // The lookup joins directory and name, so for the empty directory it becomes
                    // "/name". If anything in this pass fails and the directory is empty, the pass
                    // is retried below using the bare name.
                    Object oj = ctx.lookup(directory + "/" + name);
                    // exclude the internal default JDBC datasource
                    if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource"))
                        addToMap(dsList, oj.getClass(), name, directory);
                }
            } catch (Throwable err) {
                // errored out, so try with just the name
                if (directory.equals("")) {
                    try {
                        Enumeration e = ctx.list(directory);
                        while (e.hasMoreElements()) {
                            NameClassPair np = (NameClassPair) e.nextElement();
                            String name = np.getName();
                            Object oj = ctx.lookup(name);
                            // exclude the internal default JDBC datasource
                            if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource"))
                                addToMap(dsList, oj.getClass(), name, directory);
                        }
                    } catch (Throwable err1) {
                        // errored out
                    }
                }
            }
        }
    }

    /**
     * Scans "/", "", "jdbc" and "java:comp/env/jdbc" in that order, each in its own try so one
     * failing directory does not stop the rest. The context, once created, is closed in finally.
     */
    public Map getJ2eeDataSources() throws Exception {
        Struct dsList = new Struct();
        Context ctx = null;
        String dir = null;
        try {
            ctx = new InitialContext();

            try {
                dir = "/";
                processEnum(ctx, dsList, dir);
            } catch (Exception ex) {
                // log exception if need arises
            }
            try {
                dir = "";
                processEnum(ctx, dsList, dir);
            } catch (Exception ex) {
                // log exception if need arises
            }
            try {
                dir = "jdbc";
                processEnum(ctx, dsList, dir);
            } catch (Exception ex) {
                // log exception if need arises
            }
            try {
                dir = "java:comp/env/jdbc";
                processEnum(ctx, dsList, dir);
            } catch (Exception ex) {
                // log exception if need arises
            }
        } finally {
            if (ctx != null)
                ctx.close();
        }
        return dsList;
    }

    /**
     * Returns null when no step finds the name. Exceptions raised outside the inner catches, such
     * as from getJ2eeDataSources, are wrapped in ServiceRuntimeException, and any context opened
     * here is closed through JNDIUtils.
     */
    public DataSource getDataSource(String dsn) {
        DataSource ds = null;
        Context ctx = null;

        try {
            try {
                // look for preconfigured datasource
                ds = ((JDBCPool) JDBCManager.getInstance().getPool(dsn)).getDataSource();
            } catch (Exception ex) {
                try {
                    ctx = new InitialContext();
                    // Second attempt: treat dsn directly as a JNDI name.
                    ds = (DataSource) ctx.lookup(dsn);
                } catch (Throwable t) {
                    // look for the datasource in j2ee environment.
                    Map dsources = getJ2eeDataSources();
                    // Last attempt: find dsn among the scanned JNDI sources and look it up under
                    // its recorded directory. For example, jndiDir "jdbc" and dsn "orders" give
                    // "jdbc/orders"; an empty directory uses dsn alone.
                    Map mp = (Map) dsources.get(dsn);
                    if (mp == null)
                        return ds;
                    try {
                        String jndiDir = (String) mp.get("jndiDir");
                        String jndiName;
                        if (jndiDir.length() == 0)
                            jndiName = dsn;
                        else
                            jndiName = jndiDir + "/" + dsn;
                        ds = (DataSource) ctx.lookup(jndiName);
                    } catch (Exception e) {// if all exceptions then return null;
                        return ds;
                    }
                }
            }
        } catch (Exception ex) {
            throw new ServiceRuntimeException(ex);
        } finally {
            JNDIUtils.close(ctx);
        }
        return ds;
    }

    /**
     * Builds the pool from every def field, wraps its DataSource and attaches the def; the manager
     * is not set on the wrapper here.
     */
    public CFDataSource newDataSource(DataSourceDef def) throws SQLException {
        DataSource ds = setDatasource(def.getDsn(), def.getClassName(), def
                .getDesc(), def.getUsername(), def.getPassword(), def.getUrl(), def
                .isPooling(), def.getTimeout(), def
                .getInterval(), def.getValidationQuery(), def.isValidateConnection(), def.getExtraData(), def.isDynamic());
        CFDataSource cfds = new CFDataSource(ds);
        cfds.setDataSourceDef(def);
        return cfds;
    }

    public void removeDatasource(String dsn) {
        JDBCManager.getInstance().removePool(dsn);
    }

    /**
     * Must compute the same pool name that setDatasource used. Application "shop" and dsn "orders"
     * give "app_shop_orders" for a dynamic def and plain "orders" otherwise. Dynamic defs need a
     * current FusionContext.
     */
    public void removeDatasource(DataSourceDef def) {
    	if (def.isDynamic()){
    		removeDatasource("app_" + FusionContext.getCurrent().getApplicationName() + "_" + def.getDsn());
    	}
    	else{
    		removeDatasource(def.getDsn());
    	}
    }

    /**
     * Shorthand for the full overload with appDataSource false, so the pool is named by dsn alone.
     */
    public DataSource setDatasource(String dsn, String className,
                                    String description, String username, String password,
                                    String url, boolean pooling, int timeout, int interval, String validationQuery,
                                    boolean validateConnection, Map extraData) throws SQLException {
    	return setDatasource(dsn, className,
                description, username, password,
                url, pooling, timeout, interval, validationQuery, 
                validateConnection, extraData, false);
    }
    public DataSource setDatasource(String dsn, String className,
                                    String description, String username, String password,
                                    String url, boolean pooling, int timeout, int interval, String validationQuery,
                                    boolean validateConnection, Map extraData,
                                    boolean appDataSource) throws SQLException {
        // Default login timeout in seconds, used as both the pool retry value and the DataSource
        // login timeout unless extraData supplies _logintimeout.
        int lto = 10;

        JDBCPoolMetaData md = new JDBCPoolMetaData();
        md.setDriver(className);
        // The JNDI name always uses the plain dsn, even when the pool name carries the application
        // prefix.
        md.setJNDIName("coldfusion/datasource/" + dsn);    
        if (appDataSource)
        	md.setName("app_" + FusionContext.getCurrent().getApplicationName() + "_" + dsn);
        else
        	md.setName(dsn);
        
        md.setEncrypted(true);
        md.setPassword(password);
        md.setURL(url);
        md.setUserName(username);
        md.setSkimmerFrequency(interval);
        md.setDescription(description);
        md.setValidationQuery(validationQuery);
        md.setValidateConnection(validateConnection);
        if (extraData != null) {
            // Given the casts, maxconnections must be a numeric String (parseInt throws otherwise)
            // and _logintimeout must be an Integer.
            String maxConnections = (String) extraData.get("maxconnections");
            if (maxConnections != null) {
                int maximumSize = Integer.parseInt(maxConnections);
                md.setMaximumSize(maximumSize);
            }
            Integer lTimeOut = (Integer) extraData.get("_logintimeout");
            if (lTimeOut != null) {
                lto = lTimeOut.intValue();
            }

        }
        // Default - Enable
        md.setNativeResults(true);

        md.setInitialConnections(0);
        md.setPoolStatements(false);
        md.setMaximumSoft(false);
        md.setDisablePooling(!pooling);
        md.setConnectionTimeout(timeout);
        md.setTransactionTimeout(timeout);
        md.setSkimmerFrequency(interval);
        md.setPoolRetry(lto);
        if (pooling)
            md.setRemoveOnExceptions(true);
        else
            md.setRemoveOnExceptions(false);

        // Any existing pool under the metadata's db name is removed first, so createPool starts
        // fresh.
        if (exists(md.getDbname()))
            removeDatasource(md.getDbname());

        JDBCPool pool = JDBCManager.getInstance().createPool(md);
        try {
            // A failure here is rethrown as ServiceRuntimeException, not SQLException.
            pool.getDataSource().setLoginTimeout(lto);// Set the login timeout
            // on the datasource
            // (Connection
            // timeout)
        } catch (Exception e) {
            throw new ServiceRuntimeException(e);
        }
        return pool.getDataSource();
    }

    /**
     * Any SQLException from fetching the pool or its DataSource is read as absence.
     */
    public boolean exists(String dsn) {
        try {
            JDBCPool pool = (JDBCPool) JDBCManager.getInstance().getPool(dsn);
            pool.getDataSource();
            return true;
        } catch (SQLException ex) {
            return false;
        }
    }

}
