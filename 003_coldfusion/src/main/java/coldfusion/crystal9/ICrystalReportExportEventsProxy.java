/*
 * Sends export-event callbacks to a COM object through J-Integra's Dispatch base class. A static
 * block calls JIntegraInit.init and then registers the events GUID, with a descriptor for each
 * callback, against this proxy class. Each callback packs its arguments and a one-element return
 * slot into an Object array and calls vtblInvoke by name and slot number. The ByName methods
 * instead look up a dispatch id from a name at run time and wrap their arguments as Variants.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.net.UnknownHostException;

public class ICrystalReportExportEventsProxy extends Dispatch implements
ICrystalReportExportEvents, java.io.Serializable
{

	/**
	 * Set in the static block to the ICrystalReportExportEvents interface class.
	 */
	public final static Class targetClass;

	static final int xxDummy = 0;

	// Cached class lookups
	// For interfaces
	static Class iCrystalReportExportEventsClass;
	static Class iCrystalReportExportEventsProxyClass;

	// For parameter classes
	static Class exportCancelledEventClass;
	static Class exportFailedEventClass;
	static Class exportCompleteEventClass;

	// Define the interfaces for this coclass.
	static 
	{
		// Runs first in the static block, before InterfaceDesc.add, once when this class is
		// initialised.
		JIntegraInit.init();

		// The cache field is still null at this point, so classForName always runs here, and its
		// result is kept for later lookups.
		targetClass = (iCrystalReportExportEventsClass == null ? (iCrystalReportExportEventsClass 
				= classForName("coldfusion.crystal9.ICrystalReportExportEvents"))
				: iCrystalReportExportEventsClass);;

		// Registers the events GUID with one MemberDesc per callback, in the order
		// exportCancelled, exportFailed, exportComplete, the same order as the slot numbers 3, 4
		// and 5 the callbacks below pass to vtblInvoke. The exportComplete entry lists the two
		// file fields before the trailing return parameter, the order in which exportComplete
		// builds its array.
		InterfaceDesc.add("4d773761-0ad4-11d2-bf01-00a0c95a6a5c",
				iCrystalReportExportEventsProxyClass
						== null ? (iCrystalReportExportEventsProxyClass 
								= classForName("coldfusion.crystal9.ICrystalReportExportEventsProxy"))
								: iCrystalReportExportEventsProxyClass, null, 3,
				new MemberDesc[] { 
						new MemberDesc("exportCancelled", new Class[] {
								exportCancelledEventClass == null
										? (exportCancelledEventClass = classForName("coldfusion.crystal9.ICrystalReportExportEventsExportCancelledEvent"))
										: exportCancelledEventClass }, new Param[] {
								new Param("", 24, 0, 8,
										null, null) }),
						new MemberDesc("exportFailed", new Class[] {
								exportFailedEventClass == null
										? (exportFailedEventClass = classForName("coldfusion.crystal9.ICrystalReportExportEventsExportFailedEvent"))
										: exportFailedEventClass }, new Param[] {
								new Param("", 24, 0, 8,
										null, null) }),
						new MemberDesc("exportComplete", new Class[] {
								exportCompleteEventClass == null
										? (exportCompleteEventClass = classForName("coldfusion.crystal9.ICrystalReportExportEventsExportCompleteEvent"))
										: exportCompleteEventClass },
								new Param[] {
										new Param("theEvent.pFileName", 8,
												2, 8, null,
												null),
										new Param("theEvent.pFileType", 8,
												2, 8, null,
												null),
										new Param("", 24, 0,
												8, null, null) }) });

	}

	protected String getJintegraVersion()
	{
		return "2.2";
	}

	public ICrystalReportExportEventsProxy(String CLSID, String host, AuthInfo authInfo)
	throws UnknownHostException, IOException
	{
		// Call constructor of base class with class id of
		// interface/component to connect to.
		super(CLSID, "4d773761-0ad4-11d2-bf01-00a0c95a6a5c", host, authInfo);
	}

	public ICrystalReportExportEventsProxy()
	{
	}

	/**
	 * Wraps an existing object as this events interface, with the IID fixed to the events GUID;
	 * the protected constructors below let a subclass pass a different IID.
	 */
	public ICrystalReportExportEventsProxy(Object obj) 
	throws IOException
	{
		super(obj, "4d773761-0ad4-11d2-bf01-00a0c95a6a5c");
	}

	protected ICrystalReportExportEventsProxy(Object obj, String iid)
	throws IOException
	{
		super(obj, iid);
	}

	protected ICrystalReportExportEventsProxy(String CLSID, String iid,
			String host, AuthInfo authInfo) throws IOException
	{
		super(CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener,
			Object theSource) throws IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener)
	throws IOException
	{
		super.removeListener(iidStr, theListener);
	}

	public Object getPropertyByName(String name)
	throws NoSuchFieldException, IOException, AutomationException
	{
		// An empty argument array, sent with flag 2L where invokeMethodByName uses 1L; the name is
		// looked up again on every call.
		Variant[] parameters = new Variant[0];

		return super.invoke(name, super.getDispatchIdOfName(name),
				2L, parameters).getVARIANT();

	}

	public Object getPropertyByName(String name, Object rhs)
	throws NoSuchFieldException, IOException, AutomationException
	{

		// A null rhs is sent as a fixed special Variant instead of being wrapped; any other value
		// is wrapped in a Variant named rhs.
		Variant[] parameters = { 
				rhs == null ? new Variant("rhs", 10,
						2147614724L) : new Variant("rhs",
								12, rhs) };

		return super.invoke(name, super.getDispatchIdOfName(name),
				2L, parameters).getVARIANT();

	}

	/**
	 * Invokes a method.
	 * 
	 * @param name Name of method.
	 * @param parameters Method parameters.
	 * @return The return value of the method.
	 * @exception NoSuchMethodException If there is no such method.
	 * @exception java.io.IOException If there is a IO problem with the
	 *              Java-DCOM bridge.
	 * @exception AutomationException If the automation server throws a
	 *              com.linar.jintegra.AutomationException.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
	throws NoSuchMethodException, IOException, AutomationException
	{
		// parameters must not be null, because its length sizes the Variant array; element i is
		// named p followed by i, so two arguments become p0 and p1, and a null element gets the
		// same special Variant that getPropertyByName uses for a null rhs.
		Variant[] variantParameters = new Variant[parameters.length];

		for (int i = 0; i < parameters.length; i++)
		{
			variantParameters[i] = parameters[i] == null ? new Variant("p" + i,
					10, 2147614724L)
					: new Variant("p" + i, 12, parameters[i]);
		}

		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name),
					1L, variantParameters).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			// An unknown name reaches this catch as NoSuchFieldException and is rethrown as
			// NoSuchMethodException to fit this method's contract; the original exception is not
			// chained.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	public void exportCancelled(
			ICrystalReportExportEventsExportCancelledEvent theEvent)
	throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		// The event argument is not forwarded; only a one-element slot for the return value goes
		// to vtblInvoke.
		Object[] returnValue = { null };

		Object[] parameters = { returnValue };

		vtblInvoke("exportCancelled", 3, parameters);
	}

	public void exportFailed(
			ICrystalReportExportEventsExportFailedEvent theEvent)
	throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object[] returnValue = { null };

		Object[] parameters = { returnValue };

		vtblInvoke("exportFailed", 4, parameters);
	}

	public void exportComplete(
			ICrystalReportExportEventsExportCompleteEvent theEvent)
	throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		Object[] returnValue = { null };

		// Reads the package-private fields of theEvent directly, so theEvent must be non-null, and
		// both values are null unless init was called on it first.
		Object[] parameters = { 
				theEvent.pFileName, theEvent.pFileType, returnValue };

		vtblInvoke("exportComplete", 5, parameters);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, keeping only the message; when this happens
	 * inside the static block, the Error stops the proxy class from initialising.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
