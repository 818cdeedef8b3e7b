package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.net.UnknownHostException;

/**
 * A Java handle for one parameter value COM object. Besides attaching to an existing object, it
 * can create a new server instance by CLSID on a given host.
 */
public class ParameterValue implements RemoteObjRef, IParameterValue
{
	/**
	 * Must match the literal used in getActiveObject and in the host constructor.
	 */
	private static final String CLSID = "5323c0bf-cc18-41a1-bc23-696870ad5d77";

	protected String getJintegraVersion()  { return "2.2"; }

	/**
	 * Stays null only if construction fails. equals and hashCode treat null as not equal and as
	 * hash 0.
	 */
	private IParameterValueProxy d_IParameterValueProxy = null; 

	public IParameterValue getAsIParameterValue()
	{
		return d_IParameterValueProxy;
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
		// Design-time tools may build the bean without a server, so identity equality avoids
		// touching the proxy.
		if(Beans.isDesignTime())
			return super.equals(obj);
		// Delegates to the proxy with the raw argument, so equality against another wrapper relies
		// on the Dispatch's own rules.
		return 	getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
	}

	/**
	* Returns an integer hash code value for the object. The value returned by this 
	* method is the same value that would be obtained by calling hashCode() on the 
	* Dispatch object used internally by the OLE server to support this class.
	*/
	public int hashCode()
	{
		// Matches equals by hashing the same proxy, giving 0 when none is held.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	/**
	* Static method that returns an instance of this class pointing to an already running object.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValue getActiveObject() throws AutomationException, IOException
	{
		// Binds to a running instance only, and fails instead of starting a new one.
		return new ParameterValue(Dispatch.getActiveObject("5323c0bf-cc18-41a1-bc23-696870ad5d77"));
	}

	/**
	* Static method that returns an instance of this class, binding to the OLE object referred to 
	* by the moniker specified.
	* @throws AutomationException If the OLE object has initiated an exception 
	* @throws IOException If a communications or I/O error occurs
	*/
	public static ParameterValue bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ParameterValue(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Returns the RemoteObjRef (Dispatch) for this object
	*/
	public Dispatch getJintegraDispatch()
	{
		return d_IParameterValueProxy;
	}


	/**
	* Default constructor. Uses this class's CLSID to create
	* the server on the "localhost"
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValue() throws IOException, UnknownHostException
	{
		// Delegates so that local creation follows the same path as remote creation.
		this("localhost");
	}

	/**
	* Constructor. Uses this class's CLSID to create
	* the server on the specified host.
	* @param host Host on which to create this server
	* @throws IOException If a communications or I/O error occurs
	* @throws UnknownHostException If the named host doesn't exist on the network.
	*/
	public ParameterValue(String host) throws IOException, UnknownHostException
	{
		// Creates the server on the given host. An unresolvable host name gives
		// UnknownHostException before any proxy exists.
		d_IParameterValueProxy = new IParameterValueProxy("5323c0bf-cc18-41a1-bc23-696870ad5d77", host, null);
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
	public ParameterValue(Object rhs) throws IOException
	{
		// Wraps an existing Dispatch. The same-server condition in the Javadoc above is not
		// checked here.
		d_IParameterValueProxy = new IParameterValueProxy(rhs);
	}

	/**
	* Send a release message to Windows for all active Dispatches in this class
	*/
	public void release()
	{
		// Releases the COM reference, but the field keeps pointing at the proxy, so later calls
		// use a released object.
		Cleaner.release(d_IParameterValueProxy);
	}

	/**
	* Get a property by name.
	* @param name Name of the property
	*/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		try {
			return d_IParameterValueProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			// fillInStackTrace moves the reported origin to this wrapper before the exception is
			// rethrown.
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
			return d_IParameterValueProxy.getPropertyByName(name, pArg);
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
		// No catch here, so failures keep the proxy's stack trace.
		return d_IParameterValueProxy.invokeMethodByName(name, parameters);
	}

	/** Returns the start value of the parameter value.
	* @return java.lang.Object Value of the starting value for a range type of parameter.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public Object getStartValue() throws IOException, AutomationException
	{
		try {
			// The result is whatever COM value the server returns, so callers must check its
			// runtime type.
			return d_IParameterValueProxy.getStartValue();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets the start value of the parameter value.
	* @param startValue java.lang.Object Value of the starting value for a range type of parameter.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setStartValue(Object startValue) throws IOException, AutomationException
	{
		try {
			d_IParameterValueProxy.setStartValue(startValue);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns the end value of the parameter value.
	* @return java.lang.Object Value of the ending value for a range type of parameter.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public Object getEndValue() throws IOException, AutomationException
	{
		try {
			return d_IParameterValueProxy.getEndValue();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets the end value of the parameter value.
	* @param endValue java.lang.Object Value of the ending value for a range type of parameter.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setEndValue(Object endValue) throws IOException, AutomationException
	{
		try {
			d_IParameterValueProxy.setEndValue(endValue);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns whether this value is a range value.
	* @return boolean Value indicating if parameter value is a range
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public boolean isRangeValue() throws IOException, AutomationException
	{
		try {
			// Whether start and end both apply depends on this flag, which the server holds. This
			// wrapper enforces nothing.
			return d_IParameterValueProxy.isRangeValue();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets whether this value is a range value.
	* @param pBool boolean Value indicating if parameter value is a range
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setRangeValue(boolean  pBool) throws IOException, AutomationException
	{
		try {
			d_IParameterValueProxy.setRangeValue(pBool);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Returns whether the range start and end values are open or closed.
	* @return int Indicates if the range is open or closed.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public int getRangeInfo() throws IOException, AutomationException
	{
		try {
			return d_IParameterValueProxy.getRangeInfo();
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

	/** Sets whether the range start and end values are open or closed.
	* @param rangeInfo int Indicates if the range is open or closed.
	* @exception IOException Thrown if error in communication between client and ActiveServer
	*/
	public void setRangeInfo(int rangeInfo) throws IOException, AutomationException
	{
		try {
			// The int is passed on unchecked. Only the server knows which values mean open or
			// closed ends.
			d_IParameterValueProxy.setRangeInfo(rangeInfo);
		} catch (AutomationException e) {
			e.fillInStackTrace(); throw e;
		}
	}

}
