package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * A Java handle for a COM collection of parameter value info objects. It can create a server by
 * CLSID or attach to an existing one.
 */
public class ParameterValueInfos implements RemoteObjRef, IParameterValueInfos
{
	/**
	 * Also written as a literal in getActiveObject and the host constructor, so keep all three in
	 * step.
	 */
	private static final String CLSID = "cab49111-afb8-4aa7-9dec-75a7171d4280";

	protected String getJintegraVersion()  { return "2.2"; }

	/**
	 * Null only if construction threw, which makes equals false and hashCode 0.
	 */
	private IParameterValueInfosProxy d_IParameterValueInfosProxy = null; 

	public IParameterValueInfos getAsIParameterValueInfos()
	{
		return d_IParameterValueInfosProxy;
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
		// At design time no server may exist, so object identity is used.
		if(Beans.isDesignTime())
			return super.equals(obj);
		// The result depends on the proxy's equals, given the raw argument.
		return 	getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
	}

	/**
	* Returns an integer hash code value for the object. The value returned by this 
	* method is the same value that would be obtained by calling hashCode() on the 
	* Dispatch object used internally by the OLE server to support this class.
	*/
	public int hashCode()
	{
		// Uses the same proxy as equals so that hash and equality agree.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	* Static method that returns an instance of this class pointing to an already running object.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValueInfos getActiveObject() throws AutomationException, IOException
	{
		// Finds a running instance and never launches one.
		return new ParameterValueInfos(Dispatch.getActiveObject("cab49111-afb8-4aa7-9dec-75a7171d4280"));
	}

	/**
	* Static method that returns an instance of this class, binding to the OLE object referred to 
	* by the moniker specified.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValueInfos bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ParameterValueInfos(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Returns the RemoteObjRef (Dispatch) for this object
	*/
	public Dispatch getJintegraDispatch()
	{
		return d_IParameterValueInfosProxy;
	}


	/**
	* Default constructor. Uses this class's CLSID to create
	* the server on the "localhost"
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValueInfos() throws IOException, UnknownHostException
	{
		// Delegates to the host constructor with the local machine.
		this("localhost");
	}

	/**
	* Constructor. Uses this class's CLSID to create
	* the server on the specified host.
	* @param host Host on which to create this server
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValueInfos(String host) throws IOException, UnknownHostException
	{
		// Creation can fail with UnknownHostException before the field is set.
		d_IParameterValueInfosProxy = new IParameterValueInfosProxy("cab49111-afb8-4aa7-9dec-75a7171d4280", host, null);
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
	public ParameterValueInfos(Object rhs) throws IOException
	{
		d_IParameterValueInfosProxy = new IParameterValueInfosProxy(rhs);
	}

	/**
	* Send a release message to Windows for all active Dispatches in this class
	*/
	public void release()
	{
		// After release the field still holds the proxy, so stop using this wrapper.
		Cleaner.release(d_IParameterValueInfosProxy);
	}

	/**
	* Get a property by name.
	* @param name Name of the property
	*/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterValueInfosProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// The stack trace is refilled here before rethrowing.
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
			return d_IParameterValueInfosProxy.getPropertyByName(name, pArg);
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
		// No catch here, so the original trace is kept.
		return d_IParameterValueInfosProxy.invokeMethodByName(name, parameters);
	}

	/** Gets the enumerator to iterate through the collection.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public Enumeration get_NewEnum() throws IOException, AutomationException
	{
		try {
			return d_IParameterValueInfosProxy.get_NewEnum();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the particular element specified by the Index parameter.
	* @return IParameterValueInfo
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterValueInfo getItem(int index) throws IOException, AutomationException
	{
		try {
			// Index bounds and base are enforced by the server, not here.
			return d_IParameterValueInfosProxy.getItem(index);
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
			return d_IParameterValueInfosProxy.getCount();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Add a parameter value info to the collection.
	* @param pValueInfo IParameterValueInfo
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void add(IParameterValueInfo pValueInfo) throws IOException, AutomationException
	{
		try {
			// The element is passed to the server as given. No null check happens here.
			d_IParameterValueInfosProxy.add(pValueInfo);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Remove the element specified by the Index parameter from the collection.
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void delete(int index) throws IOException, AutomationException
	{
		try {
			// An out-of-range index gives AutomationException from the server.
			d_IParameterValueInfosProxy.delete(index);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

}
