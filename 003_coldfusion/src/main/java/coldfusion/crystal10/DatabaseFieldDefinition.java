package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Class DatabaseFieldDefinition 
 */
public class DatabaseFieldDefinition implements RemoteObjRef, IDatabaseFieldDefinition
{
    /**
     * Identifies the COM class that getActiveObject looks up; it must match the registered coclass
     * for the lookup to succeed.
     */
    private static final String CLSID = "41930ff1-58c0-499a-8019-489044d3b242";
    
	protected String getJintegraVersion()
    {
        return "2.2";
    }

    private IDatabaseFieldDefinitionProxy d_IDatabaseFieldDefinitionProxy = null;
    /**
     * A second proxy over the same COM object, exposing the IFieldDefinition interface; equals,
     * hashCode and dispatch use only the first proxy.
     */
    private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;
    
    
    public IDatabaseFieldDefinition getAsIDatabaseFieldDefinition()
    { return (IDatabaseFieldDefinition)d_IDatabaseFieldDefinitionProxy; }
    /**
     * Returns the second proxy, so this view is distinct from getJintegraDispatch even though both
     * wrap the same COM object.
     */
    public IFieldDefinition getAsIFieldDefinition()
    { return (IFieldDefinition)d_IFieldDefinitionProxy; }
    
    
    /**
     * Equality and hashing delegate to the IDatabaseFieldDefinition proxy only; the
     * IFieldDefinition proxy plays no part.
     */
    @Override
	public boolean equals(Object o)
    {
        // No live COM object exists at design time, so plain identity comparison is used.
        if (Beans.isDesignTime())
            return super.equals(o);
        
        return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o));
    }
    
    @Override
	public int hashCode()
    {
        return (getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode());
    }
    
    /**
     * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
	 * @exception java.io.IOException If a connection to the COM object can not be established.
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public static DatabaseFieldDefinition getActiveObject() throws AutomationException, java.io.IOException
	{
		// Attaches to an already running instance registered under CLSID rather than creating one.
		return new DatabaseFieldDefinition(Dispatch.getActiveObject(CLSID));
	}
	
    /**
     * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
	 * @exception java.io.IOException If a connection to the COM object can not be established.
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public static DatabaseFieldDefinition bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException
	{
		return new DatabaseFieldDefinition(Dispatch.bindUsingMoniker(moniker));
	}

	/**
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public Dispatch getJintegraDispatch()
    {
        return d_IDatabaseFieldDefinitionProxy;
    }

	/**
     * @exception java.io.IOException If a connection to the COM object can not be established.
     */
    public DatabaseFieldDefinition(Object obj) throws java.io.IOException 
    {
		// Both proxies are built from the same obj. If the second constructor throws IOException,
		// the first proxy is already created but the wrapper is never returned, so nothing here
		// releases it.
		d_IDatabaseFieldDefinitionProxy = new IDatabaseFieldDefinitionProxy(obj);
		
		d_IFieldDefinitionProxy = new IFieldDefinitionProxy(obj);
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#release
     */
	public void release()
    {
        // Both proxies hold their own reference and are released in turn; dropping either call
        // would leave that interface reference held.
        Cleaner.release(d_IDatabaseFieldDefinitionProxy);
		Cleaner.release(d_IFieldDefinitionProxy);
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#getPropertyByName
     */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getPropertyByName(name);
		}
		catch(AutomationException ae)
		{
            // The trace is refilled to this frame before the exception is rethrown.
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
			return d_IDatabaseFieldDefinitionProxy.getPropertyByName(name, rhs);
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
		// Late-bound calls go only through the IDatabaseFieldDefinition proxy, and exceptions pass
		// through without their trace being refilled.
		return d_IDatabaseFieldDefinitionProxy.invokeMethodByName(name, parameters);
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public int getKind() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getKind();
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
    public int getValueType() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getValueType();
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
    public short getNumberOfBytes() throws java.io.IOException, AutomationException 
    {
		try
		{
			// The byte count is a short, so it can only report values up to 32767.
			return d_IDatabaseFieldDefinitionProxy.getNumberOfBytes();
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
    public String getName() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getName();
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
    public Object getValue() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getValue();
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
    public String getDatabaseFieldName() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getDatabaseFieldName();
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
			return d_IDatabaseFieldDefinitionProxy.getParent();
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
    public Object getPreviousValue() throws java.io.IOException, AutomationException 
    {
		try
		{
			// Both this and getNextValue return untyped Objects exactly as the proxy produces
			// them.
			return d_IDatabaseFieldDefinitionProxy.getPreviousValue();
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
    public Object getNextValue() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getNextValue();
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
    public String getTableAliasName() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getTableAliasName();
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
    public String getDatabaseFieldDisplayName() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionProxy.getDatabaseFieldDisplayName();
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}
    
}
