package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Class DatabaseFieldDefinitions 
 */
public class DatabaseFieldDefinitions implements RemoteObjRef, IDatabaseFieldDefinitions
{
    /**
     * Identifies the COM class used by getActiveObject to find a running collection instance.
     */
    private static final String CLSID = "049d55cd-474a-4609-8889-958b8a7ef37c";
    
	protected String getJintegraVersion()
    {
        return "2.2";
    }

    /**
     * The only proxy in this wrapper; equals, hashCode, release and every call delegate to it.
     */
    private IDatabaseFieldDefinitionsProxy d_IDatabaseFieldDefinitionsProxy = null;
    
    
    public IDatabaseFieldDefinitions getAsIDatabaseFieldDefinitions()
    { return (IDatabaseFieldDefinitions)d_IDatabaseFieldDefinitionsProxy; }
    
    
    /**
     * Equality follows the underlying Dispatch, and a wrapper whose proxy is null equals nothing.
     */
    @Override
	public boolean equals(Object o)
    {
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
	public static DatabaseFieldDefinitions getActiveObject() throws AutomationException, java.io.IOException
	{
		return new DatabaseFieldDefinitions(Dispatch.getActiveObject(CLSID));
	}
	
    /**
     * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
	 * @exception java.io.IOException If a connection to the COM object can not be established.
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public static DatabaseFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException
	{
		return new DatabaseFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
	}

	/**
 	 * @see com.linar.jintegra.RemoteObjRef#getJintegraDispatch
     */
	public Dispatch getJintegraDispatch()
    {
        return d_IDatabaseFieldDefinitionsProxy;
    }

	/**
     * @exception java.io.IOException If a connection to the COM object can not be established.
     */
    public DatabaseFieldDefinitions(Object obj) throws java.io.IOException 
    {
		// The proxy is created once and never replaced during the wrapper's life.
		d_IDatabaseFieldDefinitionsProxy = new IDatabaseFieldDefinitionsProxy(obj);
		
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#release
     */
	public void release()
    {
        // Releases the collection reference only; items obtained from it through getItem hold
        // their own references.
        Cleaner.release(d_IDatabaseFieldDefinitionsProxy);
	}

    /**
	 * @see com.linar.jintegra.RemoteObjRef#getPropertyByName
     */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		try
		{
			return d_IDatabaseFieldDefinitionsProxy.getPropertyByName(name);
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
	 * @see com.linar.jintegra.RemoteObjRef#getPropertyByName
     */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		try
		{
			return d_IDatabaseFieldDefinitionsProxy.getPropertyByName(name, rhs);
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
		// Exceptions from this late-bound path are rethrown with their original trace.
		return d_IDatabaseFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	}

    /**
     * @exception java.io.IOException If a connection to the COM object can not be established.
	 * @exception com.linar.jintegra.AutomationException If a Failed HRESULT is returned
     */
    public Enumeration get_NewEnum() throws java.io.IOException, AutomationException 
    {
		try
		{
			// The Enumeration comes straight from the proxy and walks the live COM collection.
			return d_IDatabaseFieldDefinitionsProxy.get_NewEnum();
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
    public IDatabaseFieldDefinition getItem(int index) throws java.io.IOException, AutomationException 
    {
		try
		{
			// The index is passed through unchecked; its base and range are set by the COM
			// collection, and an out-of-range value surfaces as AutomationException.
			return d_IDatabaseFieldDefinitionsProxy.getItem(index);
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
    public int getCount() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionsProxy.getCount();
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
    public IDatabaseTable getParent() throws java.io.IOException, AutomationException 
    {
		try
		{
			return d_IDatabaseFieldDefinitionsProxy.getParent();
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
    public IDatabaseFieldDefinition getItemByName(String name) throws java.io.IOException, AutomationException 
    {
		try
		{
			// Lookup by name happens entirely in the COM object; a name that is not found is
			// reported as AutomationException.
			return d_IDatabaseFieldDefinitionsProxy.getItemByName(name);
		}
		catch(AutomationException ae)
		{
			ae.fillInStackTrace(); throw ae;
		}
		
	}
    
}
