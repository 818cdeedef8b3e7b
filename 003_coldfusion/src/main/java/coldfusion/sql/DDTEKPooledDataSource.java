/*
 * Builds driver datasources from DataSourceDef objects and publishes them in JNDI under a
 * directory resolved when the manager is constructed. The constructor derives that directory,
 * jndi_dir, from the "context" and "namespace" pool properties; setPooledDatasource then binds the
 * driver datasource as "connect_" plus dsn and, when pooling is on, a PooledConnectionDataSource
 * pointing at it under dsn itself. newDataSource replaces an existing binding and returns a
 * CFDataSource around the object looked up again from JNDI, while removeDatasource unbinds by name
 * and closes a pooled wrapper.
 */
package coldfusion.sql;

import coldfusion.log.Logger;
import coldfusion.runtime.DatabaseException;
import coldfusion.server.ServiceRuntimeException;

import com.ddtek.pool.PooledConnectionDataSource;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import macromedia.jdbcx.base.BaseDataSource;
import macromedia.jdbcx.db2.DB2DataSource;
import macromedia.jdbcx.informix.InformixDataSource;
import macromedia.jdbcx.oracle.OracleDataSource;
import macromedia.jdbcx.sqlserver.SQLServerDataSource;
import macromedia.jdbcx.sybase.SybaseDataSource;

import org.apache.log4j.Category;

public class DDTEKPooledDataSource implements IDataSourceManager {
    
    // Naming service environment.
    Hashtable _jndiEnv = null;
    /**
     * Directory prefix ending in "/" under which every datasource name is bound; set once by
     * createInitialJNDIContext.
     */
    private String jndi_dir = null;
    private Properties _poolProps;
    
    /**
     * Uses the default JNDI environment, since _jndiEnv is still null here; any setup failure
     * becomes a ServiceRuntimeException.
     */
    public DDTEKPooledDataSource(Properties poolProps) {
       _poolProps = poolProps;
        try {
            createInitialJNDIContext(_jndiEnv);
        } catch (Exception e) {
            throw new ServiceRuntimeException(e);
        }
    }

    /**
     * With default properties the directory is "coldfusion/datasources/default/". The fast path
     * looks up the context and creates the namespace subcontext in it; a NameNotFoundException
     * means part of the path is missing, and createCtx builds it one level at a time.
     */
    private void createInitialJNDIContext(Hashtable env) throws Exception {
        Context ctx=null;
        Context tx=null;
        try {
            ctx= new InitialContext(env);

            String context = _poolProps.getProperty("context","coldfusion/datasources");
            String nmSpc = _poolProps.getProperty("namespace","default");

            try {
                tx = (Context) ctx.lookup(context);
                tx.createSubcontext(nmSpc);
                jndi_dir = new StringBuffer(context).append("/").append(nmSpc).append("/").toString();
            }
            catch(NameNotFoundException nnfe) {
                // Context "coldfusion/datasources" and namespace "default" split into coldfusion,
                // datasources and default, and sbuf ends as "coldfusion/datasources/default/", the
                // same form as the fast path.
                String full = new StringBuffer(context).append("/").append(nmSpc).toString();
                StringTokenizer tok = new StringTokenizer(full,"/");
                StringBuffer sbuf = new StringBuffer();
                createCtx(tok,ctx,sbuf);
                jndi_dir = sbuf.toString(); 
            }        
          
        } finally {
            // Both contexts are closed on every exit, with tx still null if the lookup failed.
            this.close(ctx);
            this.close(tx);
        }
    }
    
    /**
     * Consumes one name per call, creating that subcontext under ctx or reusing it if already
     * bound, and appends the name plus "/" to sbuf; recursion ends when the enumeration is empty.
     */
    public static void createCtx(Enumeration enumeration, Context ctx, StringBuffer sbuf) 
    throws NamingException {
        Context _ctx=null;
        if (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            sbuf.append(name);
            sbuf.append("/");
            try {
                _ctx = ctx.createSubcontext(name);
            }
            catch(NameAlreadyBoundException nbe) {
                _ctx = (Context) ctx.lookup(name);
            }
            createCtx(enumeration,_ctx,sbuf);
        }
    }

    /**
     * Same as the other constructor but also keeps jndienv, which later lookups, unbinds and the
     * "connect_" bindings use.
     */
    public DDTEKPooledDataSource(Hashtable jndienv,Properties poolProps) {
        _jndiEnv =  jndienv;
        _poolProps = poolProps;
        try {
            createInitialJNDIContext(jndienv);
        } catch (Exception e) {
            throw new ServiceRuntimeException(e);
        }
    }
    
    /**
     * The def's type picks the driver class: 1 and 3 also take a select method, 1 the unicode
     * string parameter setting, 2 a SID and 5 a server name from getIfxSrv; 4 needs nothing extra,
     * and any other type throws DataSourceCreationException before anything is bound.
     */
    public DataSource setPooledDatasource(DataSourceDef def) 
    throws SQLException,NamingException {
        Logger.getLogger("server").debug(new StringBuffer().append("creating DDTEK Pool:").append(def.getDsn()).toString());
        String dsn = def.getDsn();
        String description = def.getDesc();
        int timeout = def.getTimeout();
        int interval = def.getInterval();
        Map extraData = def.getExtraData();
        int maxConnections = def.getMaxConnections();
        int type = def.getType();
        boolean pooling = def.isPooling();
        PooledConnectionDataSource pds=null;
        // The pooled wrapper is built only when pooling is on; a maxConnections of -1 leaves its
        // pool size unset, and interval and timeout set the property cycle and idle time.
        if(pooling) {
            pds  = new PooledConnectionDataSource();
            if(description != null)
                pds.setDescription(description);
            if(maxConnections != -1)
                pds.setMaxPoolSize(maxConnections);
            pds.setPropertyCycle(interval); 
            pds.setMaxIdleTime(timeout); 
        }
        // A "jndienv" map in extraData is copied for the final bind only; the "connect_" binding
        // made in initPooledDataSource uses _jndiEnv instead.
        Hashtable env = null;
        if(extraData != null) {
            Map jndienv = (Map) extraData.get("jndienv");
            if(jndienv != null)
                env = new Hashtable(jndienv);
        }
        BaseDataSource o = null;
        switch(type)
        {
          case 1:
            o = new SQLServerDataSource();
            String selectMethod = def.getSelectMethod();
            ((SQLServerDataSource)o).setSelectMethod(selectMethod);
            boolean sparam = def.getStrPrmUni();
            ((SQLServerDataSource)o).setSendStringParametersAsUnicode(sparam);
            break;
          
          case 5:
            o = new InformixDataSource();
            String iserv = def.getIfxSrv();
            ((InformixDataSource)o).setInformixServer(iserv);
            break;
            
          case 2:
            o = new OracleDataSource();
            String sid = def.getSid();
            ((OracleDataSource)o).setSID(sid);
            break;
            
          case 3:
            o = new SybaseDataSource();
            String selMthd = def.getSelectMethod();
            ((SybaseDataSource)o).setSelectMethod(selMthd);
            break;
            
          case 4:
            o = new DB2DataSource();
            break;
            
        }
        if(o == null)
          throw new DataSourceCreationException(this, dsn);
        
        // The name must be set before initPooledDataSource, which binds the driver datasource as
        // "connect_" plus this name.
        o.setDataSourceName(dsn);
        initPooledDataSource(o, def);
        if(pooling) {
            // For dsn "orders" under the default directory, the wrapper is told to use
            // "coldfusion/datasources/default/connect_orders", the name initPooledDataSource just
            // bound, and is itself bound at ".../orders". Without pooling the driver datasource is
            // bound at ".../orders" as well as under connect_.
            pds.setDataSourceName(jndi_dir+"connect_"+dsn);
            bind(jndi_dir+dsn,pds,env);
            return pds;
        }
        else {
            bind(jndi_dir+dsn,o,env);
            return (DataSource)o;
        }
    }
    
    /**
     * Copies credentials, host, port, database and statement-pool size from the def; a max
     * connection count of -1 and a login timeout of 0 or less are left unset.
     */
    private void initPooledDataSource(BaseDataSource bds, DataSourceDef def) 
    throws NamingException {
        String user = def.getUsername();
        String pwd = def.getPassword();
        int maxcon = def.getMaxConnections();
        if(maxcon != -1)
            bds.setMaxPoolSize(maxcon);
        
        bds.setPassword(pwd);
        bds.setUser(user);
        int lTimeOut = def.getLoginTimeout();
        if (lTimeOut > 0) {
        	bds.setLoginTimeout(lTimeOut);	
        }
        
        int mps = def.getMaxPooledStatements();
        bds.setMaxPooledStatements(mps);
        int port = def.getPort();
        bds.setPortNumber(port);
        bds.setDatabaseName(def.getDatabase());
        bds.setServerName(def.getHost());
        bind(jndi_dir+"connect_"+bds.getDataSourceName(),bds,_jndiEnv);            
    }

    public List getNames() throws Exception {
        return null;
    }

    /**
     * Removes any existing binding first, then builds and binds the new one; the CFDataSource
     * wraps the object looked up back from JNDI. A NamingException is rethrown as
     * DataSourceException.
     */
    public CFDataSource newDataSource(DataSourceDef def) throws SQLException {
        DataSource ds=null;
        try {
            removeDatasource(def.getDsn());
            ds = setPooledDatasource(def);
            DataSource _ds = getDataSource(def.getDsn());
            CFDataSource cfds = new CFDataSource(_ds);    
            cfds.setDataSourceDef(def);
            return cfds;
        }
        catch(NamingException ne) {
            throw new DataSourceException(this, ne, def.getDsn());
        }
    }
    
    public boolean exists(String dsn) {
        return false;
    }

    /**
     * A dsn that is not bound returns quietly; otherwise the binding is removed and a pooled
     * wrapper is closed. Any other failure is logged as a warning rather than thrown.
     */
    public void removeDatasource(String dsn) {
        try { 
            Object pds=null;
            try {
                pds = _getDataSource(dsn);            
            }
            catch(DataSourceException de) {
                return;
            }
            
            unbind(dsn);
            if(pds instanceof PooledConnectionDataSource)
                ((PooledConnectionDataSource)pds).close();            

        }
        catch(Exception e) {
            Logger.getLogger("server").warn(new StringBuffer().append("Couldn't remove datasource: ").append(dsn).toString(),e);
        }
    }

    public void removeDatasource(DataSourceDef def) {
        removeDatasource(def.getDsn());
    }

    /**
     * Looks up jndi_dir plus dsn with _jndiEnv; a NamingException, including a missing name,
     * becomes DataSourceException.
     */
    private DataSource _getDataSource(String dsn) {
        Context ctx=null;
        DataSource pds=null;
        try {
            ctx = new InitialContext(_jndiEnv);
            pds = (DataSource) ctx.lookup(jndi_dir+dsn);
        }    
        catch(NamingException ne) {
            throw new DataSourceException(this,ne, dsn);        
        } finally {
            this.close(ctx);
        }
        return pds;
    }
    

    public DataSource getDataSource(String dsn) throws DataSourceException {
        return _getDataSource(dsn);
    }

    public static void close(Context ctx) {
        JNDIUtils.close(ctx);
    }
    
    /**
     * rebind replaces any object already bound at name. A null env gives InitialContext the
     * default environment; a non-null one is copied into a Hashtable first.
     */
    private void bind(String name, Object obj, Map env) throws NamingException {
        Hashtable table = null;
        if (env != null)
            table = new Hashtable(env);

        Context ctx = null;
        try {    
          ctx = new InitialContext(table);    
          ctx.rebind(name, obj);
        }
        finally {
            this.close(ctx);
        }
    }    

    public void unbind(String name) {
        JNDIUtils.unbind(name, jndi_dir, _jndiEnv);
    }
    
    /**
     * Carries the datasource name and the manager that raised it.
     */
    public static class DataSourceException extends DatabaseException {
        public String dsname;
        final private DDTEKPooledDataSource owner;
        protected DataSourceException(DDTEKPooledDataSource owner, String dsn) { 
            this.owner = owner;
            dsname = dsn; 
        }        
        protected DataSourceException(DDTEKPooledDataSource owner, Throwable ex, String dsn) { 
            super(ex);
            this.owner = owner;
            dsname = dsn; 
        }
    }
    
    public static class DataSourceCreationException extends DatabaseException {
        public String dsname;
        final private DDTEKPooledDataSource owner;
        protected DataSourceCreationException(DDTEKPooledDataSource owner, String dsn) { 
            this.owner = owner;
            dsname = dsn; 
        }        
    }

}
