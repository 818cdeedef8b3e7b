/*
 * Supplies JDBC connections for a named data source and reuses them within a thread. getSqlProxy
 * gives each thread its own instance through a ThreadLocal, so the connection cache is never
 * shared between threads. A caller sets the data source by name or object, then calls validate to
 * resolve a name into a DataSource through the data source service. It then asks for connections,
 * which are matched against the cache by name and credentials before a new one is opened.
 * clearSqlProxy closes every cached connection and detaches the instance from the thread.
 */
package coldfusion.sql;

import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.DataSource;

public class DataSrcImpl extends ConnectionSource
{
    /**
     * Method will clear SQL proxy instance, if it's set for it, removes itself
     * from the thread local property.
     */
    public static void clearSqlProxy() {
        // The cached connections are closed before the ThreadLocal entry is dropped, so the next
        // getSqlProxy call on this thread starts with an empty cache.
        Object obj = proxy.get();
        if (obj != null) {
            ((DataSrcImpl) obj).clear();
        }
        proxy.remove();
    }

    /**
     * Returns SQL proxy instance. Creates one, if it doesn't exist.
     */
    public static DataSrcImpl getSqlProxy() {
        Object obj = proxy.get();
        if (obj == null) {
            obj = new DataSrcImpl();
            proxy.set(obj);
        }
        return (DataSrcImpl) obj;
    }

    /**
     * Holds one instance per thread: getSqlProxy sets it lazily and clearSqlProxy removes it.
     */
    private static ThreadLocal proxy = new ThreadLocal();

    private String name    = null;
    private DataSource ds  = null;
    private ArrayList con_cache = new ArrayList();

    public Object getDatasrc()
    {
        return (Object) ds;
    }

    public void setDatasrc(Object obj)
    {
        if (obj instanceof CFDataSource)
            setDatasrc((CFDataSource) obj);
        else
            setDatasrc((String) obj);
    }

    /**
     * Clearing ds makes validate look the name up again, so a DataSource resolved for an earlier
     * name is not reused.
     */
    public void setDatasrc(String n)
    {
        name = n;
        ds = null;
    }

    /**
     * Setting both fields at once lets validate skip the service lookup.
     */
    public void setDatasrc(CFDataSource cfds)
    {
        ds = cfds;
        // an optimization to remember the name => datasource.
        name = cfds.getDataSourceDef().getDsn();
    }
    
    public String getName () 
    {
    	return name;
    }

    public void validate() throws SQLException
    {
        if (name == null)
            throw new SQLException(RB.getString(this, "DataSrcImpl.1"));
        if (ds == null)
        {
            // get data source
            try
            {
                // Any failure, including an unknown name, reaches the caller as an SQLException
                // that carries only the original message.
                ds = ((Executive) ServiceFactory.getDataSourceService())
                    .getDatasource1(name);
            }
            catch (Throwable t)
            {
                throw new SQLException(t.getMessage());
            }
        }
    }

    public Connection getConnection () throws SQLException
    {
        return getCachedConnection(getUsername(), getPassword());
    }

    public Connection getConnection (String u, String p)
        throws SQLException
    {
        return getCachedConnection(u, p);
    }

    private static void check(String dsn) {
        ServiceFactory.getSecurityService().checkPermission(
            new DataSourcePermission(dsn.toLowerCase())
        );
    }
    
    //gets the cached connection and adds if it does not exist the con_cache arraylist.
    private Connection getCachedConnection(String u, String p)
        throws SQLException
    {
        // The permission check runs on every request, whether or not the cache hits. It needs a
        // non-null name, so validate should run first.
        check(name);
        
        if(ds instanceof coldfusion.sql.CFDataSource)
        {
           if(ServiceFactory.getDataSourceService().disableConnection(name))
               throw new SQLException(RB.getString(this, "DataSrcImpl.2"));
        }

        // check if this is already cached
        ConnectionCache cc;
        // A cache hit needs the same name, ignoring case, and the same username and password. Two
        // nulls match, but null and an empty string do not, so a connection cached for u=null is
        // not reused for u="".
        int size = con_cache.size();
        for (int i = 0; i < size; i++)
        {
            cc = (ConnectionCache) con_cache.get(i);
            if (name.equalsIgnoreCase(cc.name) &&
                (cc.username == u ||
                 (cc.username != null && u != null &&
                  u.equals(cc.username))) &&
                (cc.password == p ||
                 (cc.password != null && p != null &&
                  p.equals(cc.password))))
            {
                if (!cc.con.isClosed())
                    return cc.con;
                else
                {
                    // A closed entry is dropped and the search stops, because the loop indexes are
                    // no longer valid after the removal. A fresh connection then takes its place.
                    con_cache.remove(i);
                    break;  // simply create a new connection
                }
            }
        }

        Connection con = null;
        // No connection can be made without a resolved DataSource, which is why validate must come
        // before this call.
        if (ds != null)
        {                                       
            // if username is null or an empty string, use the username and password from datasource
            if ( u != null && u.length() != 0 )
            	con = ds.getConnection(u, p);
            else
                con = ds.getConnection();
            // The entry records u and p exactly as passed, even when empty credentials made the
            // DataSource fall back to its own.
            con_cache.add(new ConnectionCache(name, u, p, con, System.currentTimeMillis()));
            return con;
        }
        else
            throw new SQLException(RB.getString(this, "DataSrcImpl.1"));
    }

    public void clear() {
        ConnectionCache cc;
        int size = con_cache.size();
        Connection con;

        // Close failures are ignored so that one broken connection does not stop the rest from
        // being closed.
        for (int i = 0; i < size; i++) {
            cc = (ConnectionCache) con_cache.get(i);
            con = cc.con;
            try
            {
                con.close();
            }
            catch (Exception e) {}
        }

        con_cache.clear();
        super.clear();
    }

    /**
     * A cache entry pairs an open connection with the name and credentials it was opened for.
     */
    class ConnectionCache {
        protected String name;
        protected String username;
	    protected String password;
        protected Connection con;

        ConnectionCache(String n, String u, String p, Connection c, long time) {
            name = n;
            username = u;
            password = p;
            con = c;
        }
        protected Connection getConn(){
            return con;
        }
    }

}
