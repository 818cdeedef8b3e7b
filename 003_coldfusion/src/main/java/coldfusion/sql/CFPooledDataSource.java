/*
 * Manages datasources through the JDBCManager pool registry and, as a fallback, through JNDI.
 * setDatasource turns a set of connection settings into JDBCPoolMetaData, replaces any pool with
 * the same name and returns the new pool's DataSource; newDataSource feeds it the fields of a
 * DataSourceDef and wraps the result in a CFDataSource. getDataSource looks first in the pool
 * registry, then at the JNDI name, then among the container datasources that getJ2eeDataSources
 * finds by scanning four JNDI directories through processEnum and addToMap.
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

public class CFPooledDataSource implements IDataSourceManager {

    /**
     * Cached Class for javax.sql.DataSource, shared by all instances and loaded by addToMap on
     * first use.
     */
    static Class dataSourceClass;

    /**
     * Returns a list of names of all the datasources configured inside CF
     */
    public List getNames() throws Exception {


        // Copies every pool name the JDBCManager holds into a new list; an empty registry gives an
        // empty list.
        Enumeration	allPoolnames = JDBCManager.getInstance().getAllPoolnames();
        List ls = new ArrayList();
        while (allPoolnames.hasMoreElements()) {
            ls.add(allPoolnames.nextElement());
        }
        return ls;

    }
    
       
    /**
     * Adds an entry only when cls is a javax.sql.DataSource type; the entry is a map holding
     * ISJ2EE set to TRUE, the binding name and the directory it was found in, keyed by name so a
     * later find with the same name replaces an earlier one.
     */
    private void addToMap(Map dsList,Class cls,String name,String dir) {
       if(dataSourceClass==null)
           dataSourceClass=loadClass("javax.sql.DataSource");
       if (dataSourceClass.isAssignableFrom(cls)) {
           HashMap m=new HashMap();
           m.put("ISJ2EE",Boolean.TRUE);
           m.put("name",name);
           m.put("jndiDir",dir);
           dsList.put(name,m);
       }    
    }
    private void  processEnum(Context ctx, Map dsList,String directory) throws Exception{
        Enumeration enumeration;
        try{
            // The presence of this launcher class selects the listBindings path, which gets each
            // bound object in one call; when it is absent, ClassNotFoundException switches to
            // listing names and looking each one up.
            Class.forName("com.ibm.ws.bootstrap.WSLauncher");
            enumeration = ctx.listBindings(directory);
              while (enumeration.hasMoreElements()) {
                Binding bind = (Binding) enumeration.nextElement();
                if (bind != null) {
                    try {
                        Object obj =  bind.getObject();
                        if (obj!= null) {
                            Class cls=obj.getClass();
                            addToMap(dsList,cls,bind.getName(),directory);
                        }
                    }
                    catch(Exception cnf) {
                    	//bindings whose object cannot be resolved are skipped
                    }    
                }
            }
        }
        catch(ClassNotFoundException ce){
            try{
                enumeration = ctx.list(directory);
            
                while (enumeration.hasMoreElements()) {
                    NameClassPair np = (NameClassPair) enumeration.nextElement();
                    String name = np.getName();
                    // Each name is looked up as directory + "/" + name, and objects of the one
                    // named system JDBC class are left out.
                    Object oj = ctx.lookup(directory+"/"+name);
                    if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource")) {
                        addToMap(dsList,oj.getClass(),name,directory);
                    }
                    
                }
            }
            catch(Throwable err ){
                // For the root directory the prefixed name becomes "/name", so on failure the
                // listing is repeated looking up the bare name; a binding "orders" under "" is
                // tried first as "/orders" and then as "orders". Other directories get no retry.
                if(directory.equals("")){                             
                    try{
                        enumeration = ctx.list(directory);
                    
                        while (enumeration.hasMoreElements()) {
                            NameClassPair np = (NameClassPair) enumeration.nextElement();
                            String name = np.getName();
                            Object oj = ctx.lookup(name);
                            if (!oj.getClass().getName().equals("com.sun.enterprise.resource.SystemJdbcDataSource")) {
                                addToMap(dsList,oj.getClass(),name,directory);
                            }
                        }
                    }
                    catch(Throwable e) {
                        //no datasource at some level in native j2ee mode
                    }
                }    
            }
        }
    }
    public Map getJ2eeDataSources() throws Exception {
        
        /* Simply returns the datasources existing on the underlying
         * jndi server. Returns a Struct of datasources. */
        Struct dsList = new Struct();        
        Context ctx=null;      
        String dir=null;
        try {
            ctx = new InitialContext();  
            //lookup all the datasources valid
            try{ dir = "/"; processEnum(ctx,dsList,dir);  }catch(Exception e){ }
            try{ dir = ""; processEnum(ctx,dsList,dir);   }catch(Exception e){ }
            try{ dir = "jdbc"; processEnum(ctx,dsList,dir); }catch(Exception e) {  }
            try{ dir = "java:comp/env/jdbc";  processEnum(ctx,dsList,dir); }catch(Exception e) {  }       
    
        } finally { ctx.close(); }
        return dsList;
    }
    /**
     * Tries three sources in order and returns the first hit: the JDBCManager pool for dsn, a
     * direct JNDI lookup of dsn, and then the container datasource map from getJ2eeDataSources.
     * Returns null when dsn is in none of them; a failure while building that map is rethrown as
     * ServiceRuntimeException.
     */
    public DataSource getDataSource(String dsn) {        
    DataSource ds=null;
    Context ctx=null;
         try {
            ds = ((JDBCPool)JDBCManager.getInstance().getPool(dsn)).getDataSource();
        }
        catch(Exception e) { 
           try {
            ctx = new InitialContext();
            ds = (DataSource) ctx.lookup(dsn);
           }  
           catch(Throwable t)
           {
           		Map mp;
           		try {
           			Map dsources = getJ2eeDataSources();
           			mp=(Map)dsources.get(dsn);
           		} catch (Exception ex) {
           			throw new ServiceRuntimeException(ex);
           		}
           			if(mp == null)
           				return ds;  /* No such dsource */
					try {
						// The stored directory decides the full name: an entry found under "jdbc"
						// for dsn "orders" is looked up as "jdbc/orders", while one found under ""
						// is looked up as just "orders". A failed lookup here is ignored and null
						// is returned.
						String jndiDir = (String) mp.get("jndiDir");
						String jndiName;
						if (jndiDir.length()==0) jndiName = dsn;
						else
							jndiName = new StringBuffer(jndiDir).append("/").append(dsn).toString();
						return (DataSource) ctx.lookup(jndiName);
					} catch (Exception ez) {	
					}	           
           } finally {
               // The context opened for the fallback lookups is closed on every exit from this
               // block, including the early returns.
               JNDIUtils.close(ctx);
           }
        } 
        return ds;
                
    }

    /**
     * Passes every field of the definition to setDatasource and wraps the pool's DataSource in a
     * CFDataSource that keeps the definition.
     */
    public CFDataSource newDataSource(DataSourceDef def) throws SQLException {
       DataSource ds=null;
      ds=  setDatasource(def.getDsn(),
                        def.getClassName(),
                        def.getDesc(),
                        def.getUsername(),
                        def.getPassword(),
                        def.getUrl(),
                        def.isPooling(),
                        def.getTimeout(),
                        def.getInterval(),
                        def.getExtraData());
        
        CFDataSource cfds=new CFDataSource(ds);
        cfds.setDataSourceDef(def);
           return cfds; 
    }

    public void removeDatasource(String dsn) {
        JDBCManager.getInstance().removePool(dsn);
    }

    public void removeDatasource(DataSourceDef def) {
        removeDatasource(def.getDsn());
    }
    

    /**
     * Builds pool metadata from the arguments, replaces any pool already registered under dsn,
     * creates the new pool and returns its DataSource. The pool gets the JNDI name
     * "coldfusion/datasource/" plus dsn, for example "coldfusion/datasource/orders".
     */
    public DataSource setDatasource(
            String dsn,
            String className,
            String description,
            String username,
            String password,
            String url,
            boolean pooling,
            int timeout,
            int interval,
            Map extraData) throws SQLException {
         // Login timeout and pool retry value; stays 10 unless extraData holds an Integer under
         // "_logintimeout".
         int lto = 10;   
         JDBCPoolMetaData  md = new JDBCPoolMetaData();
         md.setDriver(className);
         md.setJNDIName(new StringBuffer().append("coldfusion/datasource/").append(dsn).toString());
         md.setName(dsn);
         md.setEncrypted(true);
         md.setPassword(password);
         md.setURL(url);
         md.setUserName(username);
         md.setSkimmerFrequency(interval);
         md.setDescription(description);
          
         if(extraData != null) {
                // maxconnections arrives as a string and is parsed; a non-numeric value throws
                // NumberFormatException before any pool is touched.
                String maxConnections = (String) extraData.get("maxconnections");
                if(maxConnections != null) {
                        int i = Integer.parseInt(maxConnections);
                    md.setMaximumSize(i);
                }  
                Integer lTimeOut = (Integer) extraData.get("_logintimeout"); 
                if (lTimeOut != null) {
                	lto = lTimeOut.intValue();                	                	
                }
         }
         
         md.setNativeResults(true);
         
         // No connections are opened at creation, statements are not pooled and the maximum size
         // is a hard limit.
         md.setInitialConnections(0);
         md.setPoolStatements(false);
         md.setMaximumSoft(false);
         // The pooling flag drives two settings: disablePooling here and removeOnExceptions below,
         // which is on only when pooling is on.
         md.setDisablePooling(!pooling);
         md.setConnectionTimeout(timeout);
         md.setTransactionTimeout(timeout);
         md.setSkimmerFrequency(interval);
         md.setPoolRetry(lto);
         
         if(pooling)
             md.setRemoveOnExceptions(true);
         else
             md.setRemoveOnExceptions(false);                  
         //check dsn already exists
         if(exists(dsn))
             removeDatasource(dsn);
             
         // An existing pool under the same name is removed just before this, so the new pool
         // replaces it rather than sharing the name.
         JDBCPool pool =JDBCManager.getInstance().createPool(md);
         
         try {
         	// A failure to apply the login timeout is rethrown as ServiceRuntimeException, while
         	// the pool already created stays registered.
         	pool.getDataSource().setLoginTimeout(lto);
         }
         catch(Exception e) {
         	throw new ServiceRuntimeException(e);
         }
         return pool.getDataSource();
    }
    
    /**
     * True when the JDBCManager returns a pool for dsn; a SQLException from that lookup gives
     * false.
     */
    public boolean exists(String dsn) {
       try {
       	   ((JDBCPool)JDBCManager.getInstance().getPool(dsn)).getDataSource();
           return true;
       }
       catch(SQLException se){
           return false; 
       }
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so callers need not
     * declare it.
     */
    static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
