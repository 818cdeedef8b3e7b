package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A Java handle for one parameter value info COM object, pairing a parameter name with a values
 * collection. It can create a server by CLSID or attach to an existing one.
 */
public class ParameterValueInfo implements RemoteObjRef, IParameterValueInfo
{
	/**
	 * Duplicated as a literal in getActiveObject and the host constructor. All three must stay
	 * equal.
	 */
	private static final String CLSID = "6cf0caba-9131-487e-92b8-a6d94769b60b";

	protected String getJintegraVersion()  { return "2.2"; }

	/**
	 * Null only if construction failed. equals and hashCode then give false and 0.
	 */
	private IParameterValueInfoProxy d_IParameterValueInfoProxy = null; 

	public IParameterValueInfo getAsIParameterValueInfo()
	{
		return d_IParameterValueInfoProxy;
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
		// Without a live server at design time, identity comparison is the only meaningful
		// equality.
		if(Beans.isDesignTime())
			return super.equals(obj);
		// Equality is decided by the proxy's equals on the raw argument.
		return 	getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
	}

	/**
	* Returns an integer hash code value for the object. The value returned by this 
	* method is the same value that would be obtained by calling hashCode() on the 
	* Dispatch object used internally by the OLE server to support this class.
	*/
	public int hashCode()
	{
		// Kept consistent with equals by hashing the same proxy.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	* Static method that returns an instance of this class pointing to an already running object.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValueInfo getActiveObject() throws AutomationException, IOException
	{
		// Attaches to an existing instance by CLSID and does not start a new one.
		return new ParameterValueInfo(Dispatch.getActiveObject("6cf0caba-9131-487e-92b8-a6d94769b60b"));
	}

	/**
	* Static method that returns an instance of this class, binding to the OLE object referred to 
	* by the moniker specified.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValueInfo bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ParameterValueInfo(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Returns the RemoteObjRef (Dispatch) for this object
	*/
	public Dispatch getJintegraDispatch()
	{
		return d_IParameterValueInfoProxy;
	}


	/**
	* Default constructor. Uses this class's CLSID to create
	* the server on the "localhost"
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValueInfo() throws IOException, UnknownHostException
	{
		// Local creation reuses the host constructor.
		this("localhost");
	}

	/**
	* Constructor. Uses this class's CLSID to create
	* the server on the specified host.
	* @param host Host on which to create this server
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValueInfo(String host) throws IOException, UnknownHostException
	{
		// Host resolution failures appear as UnknownHostException.
		d_IParameterValueInfoProxy = new IParameterValueInfoProxy("6cf0caba-9131-487e-92b8-a6d94769b60b", host, null);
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
	public ParameterValueInfo(Object rhs) throws IOException
	{
		d_IParameterValueInfoProxy = new IParameterValueInfoProxy(rhs);
	}

	/**
	* Send a release message to Windows for all active Dispatches in this class
	*/
	public void release()
	{
		// The field is not cleared, so the wrapper must not be used after release.
		Cleaner.release(d_IParameterValueInfoProxy);
	}

	/**
	* Get a property by name.
	* @param name Name of the property
	*/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterValueInfoProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// The trace is refilled here so it points at this wrapper.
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
			return d_IParameterValueInfoProxy.getPropertyByName(name, pArg);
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
		// Exceptions pass through unchanged, with the proxy's stack trace.
		return d_IParameterValueInfoProxy.invokeMethodByName(name, parameters);
	}

	/** Returns a list of all parameter values for a parameter.
	* @return IParameterValues
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterValues getParameterValues() throws IOException, AutomationException
	{
		try {
			return d_IParameterValueInfoProxy.getParameterValues();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets the list of all parameter values for a parameter.
	* @param ppValues IParameterValues
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setParameterValues(IParameterValues ppValues) throws IOException, AutomationException
	{
		try {
			// The collection reference goes to the server as given. Whether it is copied or held
			// is up to the server.
			d_IParameterValueInfoProxy.setParameterValues(ppValues);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the Parameter Field name associated with these parameter values.
	* @return java.lang.String Name of the parameter
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public String getParameterName() throws IOException, AutomationException
	{
		try {
			return d_IParameterValueInfoProxy.getParameterName();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets the Parameter Field name associated with these parameter values.
	* @param pParameterName java.lang.String Name of the parameter
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setParameterName(String pParameterName) throws IOException, AutomationException
	{
		try {
			// The name is sent unchecked, and the server decides on null or empty names.
			d_IParameterValueInfoProxy.setParameterName(pParameterName);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

}
