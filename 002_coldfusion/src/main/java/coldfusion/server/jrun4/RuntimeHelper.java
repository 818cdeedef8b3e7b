package coldfusion.server.jrun4;

import coldfusion.log.CFLogs;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import java.io.File;

import javax.management.Attribute;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import jrun.deployment.resource.ResourceDeployer;

import jrunx.kernel.agents.JRunAdminServiceMBean;

/**
* This is the jrun4 specific implementation of the ColdFusion Services.
*/
public final class RuntimeHelper extends RuntimeServiceImpl
{
	private int      maxQueued      = -1;
	private int      minRequests    = -1;
	private int      activeHandlers = -1;
	private Boolean  cachePaths;
	
    public RuntimeHelper( File configFile, String rootDir )
    {
        super( configFile, rootDir );
    }
    
    public void load() throws ServiceException
    {
        // The maps are reset before the base load, so each load starts from empty maps.
        errors       = new ConfigMap();
        mappings     = new ConfigMap();
        applications = new ConfigMap();
        
        super.load();
    }

    public void store() throws ServiceException
    {
    	super.store();
    }
    
    
	/**
	 * Gets the current number of active request handlers.
	 */
	public int getActiveHandlers()
	{
        // -1 means not yet read. The value is fetched from the WebService once and then cached. If
        // the fetch fails, the result stays -1 and is tried again on the next call.
        if ( activeHandlers == -1 )
        {
        	Object curVal = getAdminValue( "ActiveHandlerThreads", "WebService" );
        	if ( curVal != null )
        	    activeHandlers = ((Integer) curVal).intValue();
        }
		return activeHandlers;
	}

	/**
	 * Sets the current number of active request handlers.
	 */
	public void setActiveHandlers( int numRequests )
	{
        Integer value = new Integer( numRequests );
        // The cache is updated only when both the WebService and the ProxyService accept the
        // value. The second call is skipped if the first fails.
        if ( setAdminValue( "ActiveHandlerThreads", value, "WebService" ) &&
             setAdminValue( "ActiveHandlerThreads", value, "ProxyService" ) )
        {
        	activeHandlers = numRequests;
        	// This clears the cached queue size so that getMaxQueued reads it again from the
        	// server.
        	maxQueued      = -1;

        	int min    = getMinRequests();
        	int queued = getMaxQueued();

        	// This keeps the minimum request count no higher than the new handler count. For
        	// example, 5 handlers with a minimum of 10 lowers the minimum to 5.
        	if ( numRequests < min )
        		setMinRequests( numRequests );
        	if ( queued < 0 )
        	    setMaxQueued( 0 );
        }
	}


	/**
	 * Gets the maximum number of queued requests waiting for
	 * the number of active handlers to fall.
	 */
	public int getMaxQueued()
	{
        if ( maxQueued == -1 )
        {
        	Object curVal = getAdminValue( "MaxHandlerThreads", "WebService" );
        	if ( curVal != null )
        	    maxQueued = ((Integer) curVal).intValue();
        }
		return maxQueued;
	}

	/**
	 * Sets the maximum number of queued requests waiting for
	 * the number of active handlers to fall.
	 */
	public void setMaxQueued( int mRequests )
	{
        Integer value = new Integer( mRequests );
        if ( setAdminValue( "MaxHandlerThreads", value, "WebService" ) &&
             setAdminValue( "MaxHandlerThreads", value, "ProxyService" ) )
        {
        	maxQueued = mRequests;
        }
	}


	/**
	 * Gets the minumum number of requests to process while
	 * waiting to lower the number of handlers.
	 */
	public int getMinRequests()
	{
        if ( minRequests == -1 )
        {
        	Object curVal = getAdminValue( "MinHandlerThreads", "WebService" );
        	if ( curVal != null )
        	    minRequests = ((Integer) curVal).intValue();
        }
		return minRequests;
	}

	/**
	 * Sets the minumum number of requests to process while
	 * waiting to lower the number of handlers.
	 */
	public void setMinRequests( int mRequests )
	{
        Integer value = new Integer( mRequests );
        if ( setAdminValue( "MinHandlerThreads", value, "WebService" ) &&
             setAdminValue( "MinHandlerThreads", value, "ProxyService" ) )
        {
        	minRequests = mRequests;
        }
	}

	/**
	* Gets whether real path lookups will be cached.
	*/
	public boolean isCachePaths()
	{
        if ( cachePaths == null )
        {
        	Object curVal = getAdminValue( "CacheRealPath", "ProxyService" );
        	if ( curVal != null )
        	    cachePaths = (Boolean) curVal;
        }
		// An unread or missing attribute counts as false.
		return (cachePaths != null && cachePaths.booleanValue());
	}
	
	/*
	* Sets whether real path lookups will be cached.
	*/
	public void setCachePaths( boolean b )
	{
        Boolean value = Boolean.valueOf( b );
        if ( setAdminValue( "CacheRealPath", value, "ProxyService" ) )
            cachePaths = value;
	}

    /**
	* Remove a given datasource name, in jrun.
	*/
	public void removeJrunDatasource(String dsnName)
	{
		// The lookup returns null when both namespaces fail. The resulting NullPointerException is
		// caught below and logged.
		ResourceDeployer ResService = (ResourceDeployer)jndiLookup("ResourceDeployer");
		try {
			ResService.removeDataSource(dsnName);
		} catch (Exception ex) {
			CFLogs.SERVER_LOG.warn(ex);
		}
	}
	
	/**
	* Get an admin value.
	*/
	private Object getAdminValue( String attr, String service )
	{
        Object val = null;

        JRunAdminServiceMBean adminService = (JRunAdminServiceMBean)jndiLookup("JRunAdminService");
        if((adminService != null))
        {
            try
            {
                val = adminService.getAttribute(new ObjectName("DefaultDomain:service="+service), attr);
            }
            catch( Exception e )
            {
            	CFLogs.SERVER_LOG.warn(e);
            }
        }
        else
        {
        	CFLogs.SERVER_LOG.warn("Failed to lookup JRunAdminService to get " + attr);
        }
        
        return val;
	}
	
	/**
	* Set an admin value.
	*/
	private boolean setAdminValue( String attr, Object value, String service )
	{
        JRunAdminServiceMBean adminService = (JRunAdminServiceMBean)jndiLookup("JRunAdminService");
        if((adminService != null))
        {
            try
            {
                // A failed set is only logged, and the method still returns true. Only a missing
                // admin service returns false.
                adminService.setAttribute(new ObjectName("DefaultDomain:service="+service), new Attribute( attr, value ) );
            }
            catch( Exception e )
            {
            	CFLogs.SERVER_LOG.warn("Failed to set " + attr + " in JRun's " + service);
            }
        }
        else
        {
        	CFLogs.SERVER_LOG.warn("Failed to lookup JRunAdminService to set " + attr);
        	return false;
        }               
        
        return true;
	}
	
	
	/**
	 * Looks up the named JRun service, falling back to the java: namespace.
	 */
	private Object jndiLookup(String name)
	{
		Context ctx=null;
		Object obj = null;
		try {
		    ctx=new InitialContext();
			// The jrun: namespace is tried first. The java: namespace is tried only after a
			// NamingException, and only if the context was created.
			obj = ctx.lookup("jrun:/service/" + name);
		}
		catch (NamingException ne) {
			try {
				if(ctx != null) {
					obj = ctx.lookup("java:/service/" + name);
				}
			}
			catch(NamingException e) {
			}
		}
		return obj;
	}
}
