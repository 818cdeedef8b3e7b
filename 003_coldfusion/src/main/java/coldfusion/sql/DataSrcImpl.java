/*
 * Hands out JDBC connections for a named data source, with one instance per thread from
 * getSqlProxy. Each connection it opens is kept, so a later request with the same name, username
 * and password gets the same open connection back. A caller picks the source with setDatasrc, by
 * name or as a CFDataSource, and validate resolves a bare name through the data source service.
 * getConnection checks permission for the name, reuses a cached open connection or opens and
 * caches a new one. clear, also reached through clearSqlProxy, closes every cached connection and
 * empties the cache.
 */
package coldfusion.sql;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

/**
 * This class queries for connections based on a data source.
 */
public class DataSrcImpl extends ConnectionSource {

    /**
     * Closes the current thread's cached connections but leaves the instance in the thread-local,
     * so the next getSqlProxy on this thread returns the same object, now empty. Does nothing if
     * this thread never called getSqlProxy.
     */
    public static void clearSqlProxy() {
    	Object proxy = DataSrcImpl.proxy.get();
    	if (proxy != null) {
    		((DataSrcImpl)proxy).clear();
    	}
    }
    
    /**
     * Creates the instance lazily, once per thread, so threads never share a connection cache.
     */
    public static DataSrcImpl getSqlProxy() {
    	
    	Object proxy = DataSrcImpl.proxy.get();
    	
    	if (proxy == null) {
    		proxy = new DataSrcImpl();
    		DataSrcImpl.proxy.set(proxy);
    	}
    	return (DataSrcImpl)proxy;
	}
    
    private static ThreadLocal proxy = new ThreadLocal();
    
    private String name = null;
    private DataSource ds = null;
    /**
     * Holds ConnectionCache records; an entry is added for each newly opened connection and
     * removed only when found closed or when clear runs.
     */
    private ArrayList con_cache = new ArrayList();

    public Object getDatasrc() {
        return ds;
    }

    /**
     * Anything that is not a CFDataSource is cast to String, so any other type fails with
     * ClassCastException.
     */
    public void setDatasrc(Object datasrc) {
        if (datasrc instanceof CFDataSource)
            setDatasrc((CFDataSource) datasrc);
        else
            setDatasrc((String) datasrc);
    }

    /**
     * Sets the name of the data source.
     * 
     * @param dsn
     *            Contains the name of the data source.
     */
    public void setDatasrc(String dsn) {
        this.name = dsn;
        // Dropping the previous DataSource makes validate look up the new name instead of keeping
        // a source that belongs to another name.
        this.ds = null;
    }

    /**
     * Sets the data source.
     * 
     * @param ds
     *            The CFDataSource to use.
     */
    public void setDatasrc(CFDataSource ds) {
        this.ds = ds;
        this.name = ds.getDataSourceDef().getDsn();
    }

    /**
     * Validates the data source.
     * 
     * @exception SQLException
     *                An error occurred with the data source.
     */
    public void validate() throws SQLException {
        if (name == null)
            throw new SQLException(
                    RB.getString(this, "DataSrcImpl.1"));

        // A DataSource given through setDatasrc skips the lookup. Any lookup failure, unchecked
        // ones included, becomes an SQLException carrying only the original message.
        if (ds == null)
            try {
                ds = ServiceFactory.getDataSourceService().getDatasource(name);
            } catch (Throwable ex) {
                throw new SQLException(ex.getMessage());
            }
    }

    public Connection getConnection() throws SQLException {
        return getCachedConnection(getUsername(), getPassword());
    }

    public Connection getConnection(String username, String password)
            throws SQLException {
        return getCachedConnection(username, password);
    }

    private static void check(String dsn) {
        DataSourcePermission perm = new DataSourcePermission(dsn);
        ServiceFactory.getSecurityService().checkPermission(perm);
    }

    private Connection getCachedConnection(String username, String password)
            throws SQLException {

        // The permission check runs on every call, cache hits included.
        check(name);

        // Only sources set by name, not a CFDataSource, are refused when the service reports the
        // connection disabled for that name.
        if (ds instanceof CFDataSource == false
                && ServiceFactory.getDataSourceService()
                        .disableConnection(name)) {
            throw new SQLException(
                    RB.getString(this, "DataSrcImpl.2"));
        }

        // check if we've already connect for this user
        // if so, use it instead

        ConnectionCache cc;
        int size = con_cache.size();
        for (int i = 0; i < size; i++) {
            cc = (ConnectionCache) con_cache.get(i);
            // The name matches ignoring case; username and password must each be equal or both
            // null. Example: an entry ("Orders", "u", null) matches a request for "ORDERS" with
            // user "u" and a null password, but not one with password "".
            if (name.equalsIgnoreCase(cc.name) &&
            ((cc.username == username) || 
             (cc.username != null && username != null && username.equals(cc.username))) &&
            ((cc.password == password) ||
            		(cc.password != null && password != null && password.equals(cc.password)))) {
                // A matching entry whose connection was closed is dropped and the scan stops, so a
                // fresh connection is opened below.
                if (!cc.con.isClosed()) {
                    return cc.con;
                }
                // the client must have closed its
                // connection
                con_cache.remove(i);
                break;
            }
        }

        Connection con = null;
        // ds is still null if validate was not called after setDatasrc(String); that case fails
        // with the same message as a missing name.
        if (ds != null) {
            // A null or empty username uses the source's own credentials, while the cache entry
            // still records the username exactly as given.
            if (username != null && username.length() != 0) {
                con = ds.getConnection(username, password);
            } else {
                con = ds.getConnection();
            }

            // remember the connection so it can be reused
            cc = new ConnectionCache(name, username, password, con, System
                    .currentTimeMillis());
            con_cache.add(cc);
            return con;
        }

        throw new SQLException(
                RB.getString(this, "DataSrcImpl.1"));
    }

    /**
     * Clears the contents of all objects in this class.
     */
    public void clear() {
        ConnectionCache cc;
        int size = con_cache.size();
        for (int i = 0; i < size; i++) {
            cc = (ConnectionCache) con_cache.get(i);
            Connection con = cc.con;
            // Close failures are ignored so one bad connection neither keeps the others open nor
            // stops the cache from being emptied.
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        con_cache.clear();

        super.clear();
    }

    class ConnectionCache {
        protected String name;
        protected String username;
        protected String password;
        protected Connection con;

        ConnectionCache(String name, String username, String password,
                Connection con, long time) {
            this.name = name;
            this.username = username;
            this.password = password;
            this.con = con;
        }

        protected Connection getConn() {
            return con;
        }
    }

}
