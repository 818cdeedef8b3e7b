package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/** Jintegra-generated wrapper class for DCOM class GroupNameFieldDefinitions */
public class GroupNameFieldDefinitions implements RemoteObjRef, IGroupNameFieldDefinitions
{
	/**
	 * The wrapper reports itself as built for J-Integra 2.2.
	 */
	protected String getJintegraVersion()	{ return "2.2"; }
	
	/** Initialize a null jintegra dispatch proxy */
	private IGroupNameFieldDefinitionsProxy d_IGroupNameFieldDefinitionsProxy = null;
	/** The CLSID as a string */
	private static final String CLSID = "af3768e7-6120-4e28-96dd-63fd2dc27b7a";
	
	/**
	 * @return The IGroupNameFieldDefinitions interface implemented by this instance, or null if it doesn't
	 */
	public IGroupNameFieldDefinitions getAsIGroupNameFieldDefinitions()
	{
		return d_IGroupNameFieldDefinitionsProxy;
	}
	
	
	/** 	 * Returns true if the objects are equal   * @return true if objects are equal 	 */
	public boolean equals(Object o)
	{
	    // If we are in design-time, defer to the default implementation
	    if (Beans.isDesignTime())
	    {
	        return super.equals(o);
	    }
	    else if (getJintegraDispatch()==null)
	    {
	        // A wrapper with no proxy equals nothing, and its hashCode is 0.
	        return false;
	    }
	    else
	    {
		        return getJintegraDispatch().equals(o);
	    }
	}
	
	/** 	 * Returns the hashcode from the exported object or 0 * @return a numeric value 	 */
	public int hashCode()
	{
	    if (getJintegraDispatch()==null)
	    {
	        return 0;
	    }
	    else
	    {
		        return getJintegraDispatch().hashCode();
	    }
	}
	
	/** Returns an active instance of GroupNameFieldDefinitions. */
	public static GroupNameFieldDefinitions getActiveObject() throws AutomationException, IOException
	{
	    // Get an active CoClass object from the ROT
	    Dispatch dispatch;
	    // This literal matches CLSID; keep both identical.
	    dispatch = Dispatch.getActiveObject("af3768e7-6120-4e28-96dd-63fd2dc27b7a");
	
	    // Return a Java Proxy to the automation server
	    return new GroupNameFieldDefinitions(dispatch);
	}
	
	/** Gets a reference to a remote object using a Moniker string   * @param moniker contains the string to be used  * @return the found object  */	
	public static GroupNameFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
	    // Get an active CoClass object from the moniker
	    Dispatch dispatch;
	    dispatch = Dispatch.bindUsingMoniker(moniker);
	
	    // Return a Java Proxy to the automation server
	    return new GroupNameFieldDefinitions(dispatch);
	}
	
	/** Returns the Jintegra Dispatch Proxy associated with this CoClass */	
	public Dispatch getJintegraDispatch()
	{
	    return d_IGroupNameFieldDefinitionsProxy;
	}
	
	/**
	 * Constructs a new GroupNameFieldDefinitions for an automation object.
	 */
	public GroupNameFieldDefinitions(Object dispatch) throws IOException
	{
	    // One proxy serves as both the interface view and the Dispatch.
	    d_IGroupNameFieldDefinitionsProxy = new IGroupNameFieldDefinitionsProxy(dispatch);
	}
	
	/** Releases the underlying proxy */	
	public void release()
	{
	    // The field keeps its value after release, so the wrapper should not be used afterwards.
	    Cleaner.release(d_IGroupNameFieldDefinitionsProxy);
	}
	
	public Object getPropertyByName(String propertyName) throws NoSuchFieldException,IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionsProxy.getPropertyByName(propertyName);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	    catch (NoSuchFieldException e)
	    {
	        e.fillInStackTrace();
	        throw e;
	    }
	}
	
	public Object getPropertyByName(String propertyName, Object param) throws NoSuchFieldException,IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionsProxy.getPropertyByName(propertyName, param);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	    catch (NoSuchFieldException e)
	    {
	        e.fillInStackTrace();
	        throw e;
	    }
	}
	
	/** Invokes a method by name.  * @param name name of the method  * @param parameters the parameters to pass to the method 	 * @exception AutomationException when the invoked method throws this exception type 	 * @exception IOException if communication with the automation server fails 	 */
	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException,IOException,AutomationException
	{
	    return d_IGroupNameFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	}
	
	public Enumeration get_NewEnum() throws IOException,AutomationException
	{
	    try
	    {
	        // The enumeration is produced by the proxy and reflects the collection on the server.
	        return d_IGroupNameFieldDefinitionsProxy.get_NewEnum();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return IGroupNameFieldDefinition  */
	public IGroupNameFieldDefinition getItem(int index) throws IOException,AutomationException
	{
	    try
	    {
	        // The index is forwarded untouched; its base and range are enforced by the server.
	        return d_IGroupNameFieldDefinitionsProxy.getItem(index);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return int  */
	public int getCount() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionsProxy.getCount();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return IReport  */
	public IReport getParent() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionsProxy.getParent();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
}
