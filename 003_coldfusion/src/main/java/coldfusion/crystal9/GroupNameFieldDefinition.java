package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/** Jintegra-generated wrapper class for DCOM class GroupNameFieldDefinition */
public class GroupNameFieldDefinition implements RemoteObjRef, IGroupNameFieldDefinition
{
	/**
	 * The wrapper reports itself as built for J-Integra 2.2.
	 */
	protected String getJintegraVersion()	{ return "2.2"; }
	
	/** Initialize a null jintegra dispatch proxy */
	private IGroupNameFieldDefinitionProxy d_IGroupNameFieldDefinitionProxy = null;
	/**
	 * A second proxy over the same dispatch object exposes the IFieldDefinition view; it is never
	 * used for calls made through this class.
	 */
	private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;
	/** The CLSID as a string */
	private static final String CLSID = "af3768dc-6120-4e28-96dd-63fd2dc27b7a";
	
	/**
	 * @return The IGroupNameFieldDefinition interface implemented by this instance, or null if it doesn't
	 */
	public IGroupNameFieldDefinition getAsIGroupNameFieldDefinition()
	{
		return d_IGroupNameFieldDefinitionProxy;
	}
	
	/**
	 * @return The IFieldDefinition interface implemented by this instance, or null if it doesn't
	 */
	public IFieldDefinition getAsIFieldDefinition()
	{
		return d_IFieldDefinitionProxy;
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
	        return false;
	    }
	    else
	    {
		        // Equality and hashing use only the group-name proxy, so the field-definition
		        // proxy plays no part in identity.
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
	
	/** Returns an active instance of GroupNameFieldDefinition. */
	public static GroupNameFieldDefinition getActiveObject() throws AutomationException, IOException
	{
	    // Get an active CoClass object from the ROT
	    Dispatch dispatch;
	    // This literal matches CLSID; keep the two in step.
	    dispatch = Dispatch.getActiveObject("af3768dc-6120-4e28-96dd-63fd2dc27b7a");
	
	    // Return a Java Proxy to the automation server
	    return new GroupNameFieldDefinition(dispatch);
	}
	
	/** Gets a reference to a remote object using a Moniker string   * @param moniker contains the string to be used  * @return the found object  */	
	public static GroupNameFieldDefinition bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
	    // Get an active CoClass object from the moniker
	    Dispatch dispatch;
	    dispatch = Dispatch.bindUsingMoniker(moniker);
	
	    // Return a Java Proxy to the automation server
	    return new GroupNameFieldDefinition(dispatch);
	}
	
	/** Returns the Jintegra Dispatch Proxy associated with this CoClass */	
	public Dispatch getJintegraDispatch()
	{
	    // Only the group-name proxy is exposed as the Dispatch, even though two proxies exist.
	    return d_IGroupNameFieldDefinitionProxy;
	}
	
	/**
	 * Constructs a new GroupNameFieldDefinition for an automation object.
	 */
	public GroupNameFieldDefinition(Object dispatch) throws IOException
	{
	    // Both proxies wrap the same dispatch argument; the group-name one is built first, so if
	    // it throws no field-definition proxy is created.
	    d_IGroupNameFieldDefinitionProxy = new IGroupNameFieldDefinitionProxy(dispatch);
	    d_IFieldDefinitionProxy = new IFieldDefinitionProxy(dispatch);
	}
	
	/** Releases the underlying proxies */	
	public void release()
	{
	    // Both proxies must be released, since each was constructed separately and holds its own
	    // reference.
	    Cleaner.release(d_IGroupNameFieldDefinitionProxy);
	    Cleaner.release(d_IFieldDefinitionProxy);
	}
	
	public Object getPropertyByName(String propertyName) throws NoSuchFieldException,IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getPropertyByName(propertyName);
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
	        return d_IGroupNameFieldDefinitionProxy.getPropertyByName(propertyName, param);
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
	    // Exceptions from a by-name call propagate without a refilled stack trace.
	    return d_IGroupNameFieldDefinitionProxy.invokeMethodByName(name, parameters);
	}
	
	/**     * @return int  */
	public int getKind() throws IOException,AutomationException
	{
	    try
	    {
	        // All field accessors go through the group-name proxy even where IFieldDefinition
	        // declares the same property.
	        return d_IGroupNameFieldDefinitionProxy.getKind();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return int  */
	public int getValueType() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getValueType();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return short  */
	public short getNumberOfBytes() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getNumberOfBytes();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return String  */
	public String getName() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getName();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return Object  */
	public Object getValue() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getValue();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return String  */
	public String getGroupNameFieldName() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getGroupNameFieldName();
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
	        return d_IGroupNameFieldDefinitionProxy.getParent();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return Object  */
	public Object getPreviousValue() throws IOException,AutomationException
	{
	    try
	    {
	        // Previous and next values are read from the server as it stands at call time, so they
	        // depend on where the report is in processing.
	        return d_IGroupNameFieldDefinitionProxy.getPreviousValue();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return Object  */
	public Object getNextValue() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getNextValue();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return short  */
	public short getGroupNumber() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getGroupNumber();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**     * @return String  */
	public String getGroupNameConditionFormula() throws IOException,AutomationException
	{
	    try
	    {
	        return d_IGroupNameFieldDefinitionProxy.getGroupNameConditionFormula();
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
	/**  * @param pVar String  */
	public void setGroupNameConditionFormula(String pVar) throws IOException,AutomationException
	{
	    try
	    {
	        // The formula text is sent as given, so it is checked only when the server evaluates
	        // it.
	        d_IGroupNameFieldDefinitionProxy.setGroupNameConditionFormula(pVar);
	    }
	    catch (AutomationException e)
	    {
			e.fillInStackTrace();
	        throw e;
	    }
	}
	
	
}
