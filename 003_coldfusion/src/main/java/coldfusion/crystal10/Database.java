package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Class Database 
 */
public class Database implements RemoteObjRef, IDatabase
{
    /**
     * Identifies the COM class that getActiveObject looks up in the running object table; it must
     * match the registered class of the Database coclass or the lookup finds nothing.
     */
    private static final String CLSID = "9573bb21-a603-4a5e-a456-b377ff1c4eb1";
    
	protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * The single proxy this wrapper delegates to; it is also the Dispatch returned by
     * getJintegraDispatch, so equals, hashCode and release all act on it.
     */
    private IDatabaseProxy d_IDatabaseProxy = null;
    
    
    /**
     * Casts the same proxy instance, so the returned reference shares the COM connection with this
     * wrapper and stops working once release is called.
     */
    public IDatabase getAsIDatabase()
    { return (IDatabase)d_IDatabaseProxy; }
    
    
    /**
     * Equality follows the underlying Dispatch rather than this wrapper, so comparing against the
     * raw proxy can be true while comparing two wrappers relies on how Dispatch.equals treats a
     * wrapper argument.
     */
    @Override
	public boolean equals(Object o)
    {
        // At design time there is no live COM connection, so identity comparison is used instead
        // of touching the proxy.
        if (Beans.isDesignTime())
            return super.equals(o);
        
        return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o));
    }
    
    /**
     * Kept consistent with equals: both delegate to the Dispatch, and a null Dispatch hashes to 0
     * while comparing unequal to everything.
     */
    @Override
	public int hashCode()
    {
        return (getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode());
    }
    
    /**
     * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
	 * @exception java.io.IOException If a connection to the COM object cannot be established.
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public static Database getActiveObject() throws AutomationException, java.io.IOException
	{
		// Attaches to an instance already running for CLSID; no new object is created, and failure
		// surfaces as AutomationException or IOException from Dispatch.
		return new Database(Dispatch.getActiveObject(CLSID));
	}
	
    /**
     * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
	 * @exception java.io.IOException If a connection to the COM object can not be established.
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public static Database bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException
	{
		// The moniker string is passed through unchanged; its format and resolution are left to
		// Dispatch.bindUsingMoniker.
		return new Database(Dispatch.bindUsingMoniker(moniker));
	}

	/**
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public Dispatch getJintegraDispatch()
    {
        return d_IDatabaseProxy;
    }

	/**
     * @exception java.io.IOException If a connection to the COM object can not be established.
     */
    public Database(Object obj) throws java.io.IOException 
    {
		// The proxy is built once here and never replaced, so every later call goes through this
		// one connection.
		d_IDatabaseProxy = new IDatabaseProxy(obj);
		
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#release
     */
	public void release()
    {
        // Releases the COM reference; the wrapper keeps the proxy field afterwards, so further
        // calls go to a released object.
        Cleaner.release(d_IDatabaseProxy);
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#getPropertyByName
     */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		try
		{
			return d_IDatabaseProxy.getPropertyByName(name);
		}
		catch(AutomationException ae)
		{
            // fillInStackTrace resets the trace to this frame before rethrowing, so the caller
            // sees the failure as raised here rather than inside the proxy.
            ae.fillInStackTrace(); throw ae;
		}
		catch(NoSuchFieldException nsfe)
		{
            nsfe.fillInStackTrace(); throw nsfe;
		}
	}	

    /**
	 * @see com.linar.jintegra.RemoteObjRef#getPropertyByName
     */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		try
		{
			// The two-argument form passes rhs along with the property name; its meaning is
			// decided by the proxy.
			return d_IDatabaseProxy.getPropertyByName(name, rhs);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		catch(NoSuchFieldException nsfe)
		{
			nsfe.fillInStackTrace(); throw nsfe;
		}
	}	

    /**
	 * @see com.linar.jintegra.RemoteObjRef#invokeMethodByName
     */
	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException
	{
		// Unlike the typed methods, exceptions here pass through without their stack trace being
		// refilled.
		return d_IDatabaseProxy.invokeMethodByName(name, parameters);
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public IDatabaseTables getTables() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseProxy.getTables();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public IReport getParent() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseProxy.getParent();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void logOnServer(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword) throws java.io.IOException, AutomationException 
    {
		try
		{
			// The five arguments are forwarded in the same order; database name, user and password
			// are untyped Objects, so any conversion happens in the proxy.
			d_IDatabaseProxy.logOnServer(pDllName, pServerName, pDatabaseName, pUserID, pPassword);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void logOffServer(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword) throws java.io.IOException, AutomationException 
    {
		try
		{
			d_IDatabaseProxy.logOffServer(pDllName, pServerName, pDatabaseName, pUserID, pPassword);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void setDataSource(Object data, Object dataTag, Object tableNumber) throws java.io.IOException, AutomationException 
    {
		try
		{
			// All three arguments are untyped, so the kind of data source and how tableNumber is
			// interpreted are left to the proxy and the COM object.
			d_IDatabaseProxy.setDataSource(data, dataTag, tableNumber);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void verify() throws java.io.IOException, AutomationException 
    {
		try
		{
			d_IDatabaseProxy.verify();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public ITableLinks getLinks() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseProxy.getLinks();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void addOLEDBSource(String pConnectionString, String pTableName) throws java.io.IOException, AutomationException 
    {
		try
		{
			d_IDatabaseProxy.addOLEDBSource(pConnectionString, pTableName);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void addADOCommand(Object pConnection, Object pCommand) throws java.io.IOException, AutomationException 
    {
		try
		{
			d_IDatabaseProxy.addADOCommand(pConnection, pCommand);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void logOnServerEx(String pDllName, String pServerName, Object pDatabaseName, Object pUserID, Object pPassword, Object pServerType, Object pConnectionString) throws java.io.IOException, AutomationException 
    {
		try
		{
			// Extends logOnServer with server type and connection string, forwarded after the
			// first five arguments in this exact order.
			d_IDatabaseProxy.logOnServerEx(pDllName, pServerName, pDatabaseName, pUserID, pPassword, pServerType, pConnectionString);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public String getDictionaryLocation() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseProxy.getDictionaryLocation();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void setDictionaryLocation(String ppLocation) throws java.io.IOException, AutomationException 
    {
		try
		{
			d_IDatabaseProxy.setDictionaryLocation(ppLocation);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void logOnServerWithPrivateInfo(String pDllName, Object privateInfo) throws java.io.IOException, AutomationException 
    {
		try
		{
			// privateInfo is forwarded as-is with the DLL name; nothing is checked or copied here.
			d_IDatabaseProxy.logOnServerWithPrivateInfo(pDllName, privateInfo);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public void convertDatabaseDriver(String pDllName, boolean blDoImmediateConvert) throws java.io.IOException, AutomationException 
    {
		try
		{
			// The boolean is passed straight through; whether conversion happens immediately
			// depends on the COM object.
			d_IDatabaseProxy.convertDatabaseDriver(pDllName, blDoImmediateConvert);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}
    
}
