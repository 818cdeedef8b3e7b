package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/** Jintegra-generated wrapper class for DCOM class FormulaFieldDefinitions */
public class FormulaFieldDefinitions implements RemoteObjRef, IFormulaFieldDefinitions
{
	/**
	 * The wrapper reports itself as built for J-Integra 2.2; proxies it creates follow that
	 * runtime's conventions.
	 */
	protected String getJintegraVersion()	{ return "2.2"; }
	
	/** Initialize a null jintegra dispatch proxy */
	private IFormulaFieldDefinitionsProxy d_IFormulaFieldDefinitionsProxy = null;
	/** The CLSID as a string */
	private static final String CLSID = "af3768e5-6120-4e28-96dd-63fd2dc27b7a";
	
	/**
	 * @return The IFormulaFieldDefinitions interface implemented by this instance, or null if it doesn't
	 */
	public IFormulaFieldDefinitions getAsIFormulaFieldDefinitions()
	{
		return d_IFormulaFieldDefinitionsProxy;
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
	        // A wrapper with no proxy equals nothing, not even itself, while hashCode returns 0
	        // for it.
	        return false;
	    }
	    else
	    {
		        // Equality is delegated to the proxy, so a wrapper compares against the proxy and
		        // not against another wrapper holding the same proxy.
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
	
	/** Returns an active instance of FormulaFieldDefinitions. */
	public static FormulaFieldDefinitions getActiveObject() throws AutomationException, IOException
	{
	    // Get an active CoClass object from the ROT
	    Dispatch dispatch;
	    // This literal matches CLSID; both must change together or the running-object lookup
	    // targets a different class than the one this wrapper describes.
	    dispatch = Dispatch.getActiveObject("af3768e5-6120-4e28-96dd-63fd2dc27b7a");
	
	    // Return a Java Proxy to the automation server
	    return new FormulaFieldDefinitions(dispatch);
	}
	
	/** Gets a reference to a remote object using a Moniker string   * @param moniker contains the string to be used  * @return the found object  */	
	public static FormulaFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
	    // Get an active CoClass object from the moniker
	    Dispatch dispatch;
	    dispatch = Dispatch.bindUsingMoniker(moniker);
	
	    // Return a Java Proxy to the automation server
	    return new FormulaFieldDefinitions(dispatch);
	}
	
	/** Returns the Jintegra Dispatch Proxy associated with this CoClass */	
	public Dispatch getJintegraDispatch()
	{
	    return d_IFormulaFieldDefinitionsProxy;
	}
	
	/**
	 * Constructs a new FormulaFieldDefinitions for an automation object.
	 */
	public FormulaFieldDefinitions(Object dispatch) throws IOException
	{
	    // The single proxy built here is both the typed interface and the Dispatch returned by
	    // getJintegraDispatch, so equals, hashCode and release all act on this one object.
	    d_IFormulaFieldDefinitionsProxy = new IFormulaFieldDefinitionsProxy(dispatch);
	}
	
	/** Releases the underlying proxy */	
	public void release()
	{
	    // After release the field still holds the proxy, so later calls on this wrapper go to a
	    // released reference instead of failing early.
	    Cleaner.release(d_IFormulaFieldDefinitionsProxy);
	}
	
	public Object getPropertyByName(String propertyName) throws NoSuchFieldException,IOException,AutomationException
	{
	    try
	    {
	        return d_IFormulaFieldDefinitionsProxy.getPropertyByName(propertyName);
	    }
	    catch (AutomationException e)
	    {
			// Refilling the stack trace makes the rethrown exception show this wrapper's frame as
			// its origin rather than the proxy's.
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
	        return d_IFormulaFieldDefinitionsProxy.getPropertyByName(propertyName, param);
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
	    // Unlike the other pass-throughs, exceptions from this call propagate untouched.
	    return d_IFormulaFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	}
	
	public Enumeration get_NewEnum() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IFormulaFieldDefinitionsProxy.get_NewEnum();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return IFormulaFieldDefinition  */
	public IFormulaFieldDefinition getItem(int index) throws IOException,AutomationException
	{
	    try
	    {
	        // The index is passed unchanged; whether it starts at 0 or 1 is decided by the
	        // automation server.
	        return d_IFormulaFieldDefinitionsProxy.getItem(index);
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
	        return d_IFormulaFieldDefinitionsProxy.getCount();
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
	        return d_IFormulaFieldDefinitionsProxy.getParent();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return IFormulaFieldDefinition  */
	public IFormulaFieldDefinition add(String name, String formulaText) throws IOException,AutomationException
	{
	    try
	    {
	        // The new definition is created on the server side; the returned interface is whatever
	        // the proxy hands back for it.
	        return d_IFormulaFieldDefinitionsProxy.add(name, formulaText);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**
	 * The index is an Object so the server can accept either a position or a name, as it chooses.
	 */
	public void delete(Object index) throws IOException,AutomationException
	{
	    try
	    {
	        d_IFormulaFieldDefinitionsProxy.delete(index);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return IFormulaFieldDefinition  */
	public IFormulaFieldDefinition getItemByName(String name) throws IOException,AutomationException
	{
	    try
	    {
	        return d_IFormulaFieldDefinitionsProxy.getItemByName(name);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
}
