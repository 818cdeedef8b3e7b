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
 * A Java handle for a COM collection of parameter values. It can create a server by CLSID or
 * attach to an existing one.
 */
public class ParameterValues implements RemoteObjRef, IParameterValues
{
	/**
	 * Repeated as a literal in getActiveObject and the host constructor, and these must agree.
	 */
	private static final String CLSID = "bb48214b-c76f-4afd-bc58-ca392b663a9b";

	protected String getJintegraVersion()  { return "2.2"; }

	/**
	 * Null only if construction failed. Then equals is false and hashCode is 0.
	 */
	private IParameterValuesProxy d_IParameterValuesProxy = null; 

	public IParameterValues getAsIParameterValues()
	{
		return d_IParameterValuesProxy;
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
		// Design tools may have no server, so identity equality is used.
		if(Beans.isDesignTime())
			return super.equals(obj);
		// Equality is delegated to the proxy with the raw argument.
		return 	getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
	}

	/**
	* Returns an integer hash code value for the object. The value returned by this 
	* method is the same value that would be obtained by calling hashCode() on the 
	* Dispatch object used internally by the OLE server to support this class.
	*/
	public int hashCode()
	{
		// Hashes the same proxy that equals compares, giving 0 when none is held.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	* Static method that returns an instance of this class pointing to an already running object.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValues getActiveObject() throws AutomationException, IOException
	{
		// Binds only to an already running instance.
		return new ParameterValues(Dispatch.getActiveObject("bb48214b-c76f-4afd-bc58-ca392b663a9b"));
	}

	/**
	* Static method that returns an instance of this class, binding to the OLE object referred to 
	* by the moniker specified.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValues bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ParameterValues(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Returns the RemoteObjRef (Dispatch) for this object
	*/
	public Dispatch getJintegraDispatch()
	{
		return d_IParameterValuesProxy;
	}


	/**
	* Default constructor. Uses this class's CLSID to create
	* the server on the "localhost"
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValues() throws IOException, UnknownHostException
	{
		// Local creation goes through the host constructor.
		this("localhost");
	}

	/**
	* Constructor. Uses this class's CLSID to create
	* the server on the specified host.
	* @param host Host on which to create this server
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValues(String host) throws IOException, UnknownHostException
	{
		// An unresolvable host throws before any proxy is stored.
		d_IParameterValuesProxy = new IParameterValuesProxy("bb48214b-c76f-4afd-bc58-ca392b663a9b", host, null);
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
	public ParameterValues(Object rhs) throws IOException
	{
		d_IParameterValuesProxy = new IParameterValuesProxy(rhs);
	}

	/**
	* Send a release message to Windows for all active Dispatches in this class
	*/
	public void release()
	{
		// The wrapper keeps the proxy reference after release, so do not reuse it.
		Cleaner.release(d_IParameterValuesProxy);
	}

	/**
	* Get a property by name.
	* @param name Name of the property
	*/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterValuesProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// The trace is reset to this frame, then the exception is rethrown.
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
			return d_IParameterValuesProxy.getPropertyByName(name, pArg);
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
		// Exceptions are passed through untouched.
		return d_IParameterValuesProxy.invokeMethodByName(name, parameters);
	}

	/** Gets the enumerator to iterate through the collection.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public Enumeration get_NewEnum() throws IOException, AutomationException
	{
		try {
			return d_IParameterValuesProxy.get_NewEnum();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the particular element specified by the Index parameter.
	* @return IParameterValue
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public IParameterValue getItem(int index) throws IOException, AutomationException
	{
		try {
			// The server checks the index and decides what counts as the first index.
			return d_IParameterValuesProxy.getItem(index);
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
			return d_IParameterValuesProxy.getCount();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Add a parameter value to the collection.
	* @param pValue IParameterValue
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void add(IParameterValue pValue) throws IOException, AutomationException
	{
		try {
			// Whether a range or a single value is accepted is decided by the server using the
			// value's own flags.
			d_IParameterValuesProxy.add(pValue);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Remove a parameter value from the collection.
	* This method removes the parameter value object specified by the Index parameter from the collection.
	* @param index  
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void delete(int index) throws IOException, AutomationException
	{
		try {
			// An index outside the collection surfaces as AutomationException.
			d_IParameterValuesProxy.delete(index);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

}
