package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Wraps a single COM proxy, and every call is passed on to it. The wrapper owns that one
 * reference, and release() hands it to Cleaner. This class has no host or no-argument constructor,
 * so an instance can only come from getActiveObject, bindUsingMoniker or an existing Dispatch.
 */
public class ParameterFieldDefinitions implements RemoteObjRef, IParameterFieldDefinitions
{
	/**
	 * Holds the same identifier that getActiveObject passes as a literal, so a change here must
	 * also be made there.
	 */
	private static final String CLSID = "8226047f-5ba9-4c84-8269-cc597bac6d6f";

	protected String getJintegraVersion()  { return "2.2"; }

	/**
	 * Stays null only if the constructor throws. Otherwise equals and hashCode defer to this
	 * proxy, and their null branches return false and 0.
	 */
	private IParameterFieldDefinitionsProxy d_IParameterFieldDefinitionsProxy = null; 

	public IParameterFieldDefinitions getAsIParameterFieldDefinitions()
	{
		return d_IParameterFieldDefinitionsProxy;
	}

	/**
	* Indicates whether some other object is equal to this one. Two OLE objects are 
	* equal if their COM interfaces are identical and they are being served by the 
	* same server. For example, consider a connected object represented by a Dispatch 
	* object D1. An attempt is made to recreate a reference to this same connected 
	* object, resulting in another Dispatch object D2. The D1.equals(D2) method allows 
	* you to determine that they represent the same OLE object, despite being different 
	* Dispatch instances.
	*/
	public boolean equals(Object obj)
	{
		// In a bean design tool there may be no live COM object, so plain object identity is used
		// instead of asking the proxy.
		if(Beans.isDesignTime())
			return super.equals(obj);
		// The argument goes to the proxy's equals unchanged, so whether another wrapper compares
		// equal depends on the Dispatch implementation.
		return 	getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
	}

	/**
	* Returns an integer hash code value for the object. The value returned by this 
	* method is the same value that would be obtained by calling hashCode() on the 
	* Dispatch object used internally by the OLE server to support this class.
	*/
	public int hashCode()
	{
		// Hashes the same object that equals compares against, which keeps the two consistent. A
		// null proxy hashes to 0.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	* Static method that returns an instance of this class pointing to an already running object.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterFieldDefinitions getActiveObject() throws AutomationException, IOException
	{
		// Attaches to an instance that is already running, found by this class's CLSID. It fails
		// with an exception rather than starting a new server.
		return new ParameterFieldDefinitions(Dispatch.getActiveObject("8226047f-5ba9-4c84-8269-cc597bac6d6f"));
	}

	/**
	* Static method that returns an instance of this class, binding to the OLE object referred to 
	* by the moniker specified.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterFieldDefinitions bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ParameterFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Returns the RemoteObjRef (Dispatch) for this object
	*/
	public Dispatch getJintegraDispatch()
	{
		return d_IParameterFieldDefinitionsProxy;
	}


	/**
	* Constructor to wrap a Dispatch object from a different client's Java environment. This 
	* is possible only if the arriving Dispatch came from the same server as the one running 
	* in this process. Marshalling rules for OLE/COM must be followed; use of the static creator
	* method <code>getActiveObject()</code> is recommended.
	* @param rhs Instance of a Dispatch or derived object which points to an instance of 
	* a Dispatch from another client's java environment
	* @throws IOException If a communications or I/O error occurs
	*/
	public ParameterFieldDefinitions(Object rhs) throws IOException
	{
		// Any Dispatch-compatible object is accepted here, and a failure to wrap it surfaces as
		// IOException from the proxy constructor.
		d_IParameterFieldDefinitionsProxy = new IParameterFieldDefinitionsProxy(rhs);
	}

	/**
	* Send a release message to Windows for all active Dispatches in this class
	*/
	public void release()
	{
		// After this call the proxy is still referenced by the field, but further calls through
		// this wrapper go to a released object.
		Cleaner.release(d_IParameterFieldDefinitionsProxy);
	}

	/**
	* Get a property by name.
	* @param name Name of the property
	*/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// Resets the stack trace to this frame before rethrowing, so the reported origin is
			// this wrapper rather than the proxy.
			e.fillInStackTrace(); throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/**
	** Get a property or call parameterized property.
	* @param name Name of the property or parameterized property
	* @param pArg Parameter to the call to the parameterized property
	*/
	public Object getPropertyByName(String name, Object pArg) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.getPropertyByName(name, pArg);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		} catch (NoSuchFieldException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/**
	* Calls a method on the COM object by look up in the COM interface's TypeInfo.
	* @param name Name of the method to be invoked.
	* @param parameters Arguments passed through object array.
	* @return Object Returns result of the method invoked
	* @exception NoSuchMethodException Thrown if the method given cannot be located
	* @exception AutomationException Thrown if COM error occurs during method execution
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/  	
	public Object invokeMethodByName(String name, Object[] parameters)throws NoSuchMethodException, IOException, AutomationException
	{
		// Unlike the typed methods, exceptions are passed through with their original stack trace.
		return d_IParameterFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	}

	/** Gets the enumerator to iterate through the collection.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public Enumeration get_NewEnum() throws IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.get_NewEnum();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the particular element specified by the Index parameter.
	* @return IParameterFieldDefinition
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterFieldDefinition getItem(int index) throws IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.getItem(index);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the total number of elements in the collection.
	* @return int Specifies a 32-bit signed integer.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public int getCount() throws IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.getCount();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the Report object parent for the collection.
	* @return IReport
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IReport getParent() throws IOException, AutomationException
	{
		try {
			return d_IParameterFieldDefinitionsProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}


	/** Add a new Parameter Field definition to this collection.
	* @return IParameterFieldDefinition
	* @param paramFieldName  
	* @param pParamFieldType int value type of the new parameter field
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterFieldDefinition add(String paramFieldName, int pParamFieldType) throws IOException, AutomationException
	{
		try {
			// The field type is passed as a raw int with no check here. The server decides which
			// values are valid.
			return d_IParameterFieldDefinitionsProxy.add(paramFieldName, pParamFieldType);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Remove the Parameter Field definition specified by the index parameter.
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void delete(Object index) throws IOException, AutomationException
	{
		try {
			// The index is an Object, so the server interprets it, and it may not be numeric like
			// getItem's int.
			d_IParameterFieldDefinitionsProxy.delete(index);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the element with specified name in the specified subreport.
	* @return IParameterFieldDefinition
	* @param name  
	* @param subreportName  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterFieldDefinition getItemByName(String name, Object subreportName) throws IOException, AutomationException
	{
		try {
			// subreportName is an Object, so the server interprets it, including a null or empty
			// value.
			return d_IParameterFieldDefinitionsProxy.getItemByName(name, subreportName);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

}
