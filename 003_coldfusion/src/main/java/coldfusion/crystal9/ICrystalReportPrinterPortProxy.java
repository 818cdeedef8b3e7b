/*
 * A Java proxy for a COM printer-port interface, built on J-Integra. The static block registers
 * the interface ID and a table of member descriptions. Each typed method calls vtblInvoke with a
 * slot number and an argument array; the array's last element is a one-element array that receives
 * the result. getPropertyByName and invokeMethodByName reach members by name instead, through a
 * dispatch ID lookup, after wrapping their arguments as Variants. Class loading runs the
 * registration before any proxy can be built.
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
import java.io.Serializable;
import java.net.UnknownHostException;

public class
ICrystalReportPrinterPortProxy extends Dispatch implements ICrystalReportPrinterPort, Serializable
{
	/**
	 * The interface type this proxy implements, kept as a public constant so it can be looked up
	 * by class.
	 */
	public static final Class	targetClass = coldfusion.crystal9.ICrystalReportPrinterPort.class;

	final static int		xxDummy	=	0;

/**
 * Cache for the String class, filled through classForName the first time the static block needs
 * it.
 */
static Class				stringClass;

	/**
	 * J-Integra initialisation has to come before InterfaceDesc.add. The member list registered
	 * here matches, in order, the slot numbers 3 through 8 that the typed methods below pass to
	 * vtblInvoke: print is 3, getPrinterName is 4, and so on. Keep that order and those indices in
	 * step.
	 */
	static
	{
		coldfusion.crystal9.JIntegraInit.init();

		InterfaceDesc.add ("b4742013-45a6-11d1-abec-00a0c9274b91", coldfusion.crystal9.ICrystalReportPrinterPortProxy.class, null, 3, new MemberDesc[] {
			new MemberDesc("print", new Class[] { (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), Short.TYPE }, new Param[] {
				new Param("pBstrBranch", 8, 2, 8, null, null),
				new Param("drillDownLevel", 2, 2, 8, null, null),
				new Param("", 24, 0, 8, null, null) }),
			new MemberDesc("getPrinterName", new Class[] { }, new Param[] {
				new Param("ppPrinterName", 8, 20, 8, null, null) }),
			new MemberDesc("getDriverName", new Class[] { }, new Param[] {
				new Param("ppDriverName", 8, 20, 8, null, null) }),
			new MemberDesc("getPortName", new Class[] { }, new Param[] {
				new Param("ppPortName", 8, 20, 8, null, null) }),
			new MemberDesc("getPaperOrientation", new Class[] { }, new Param[] {
				new Param("pPaperOrientation", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }),
			new MemberDesc("getPaperSize", new Class[] { }, new Param[] {
				new Param("pPaperSize", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) })
		});
	}

protected String
getJintegraVersion ()
{
	return "2.2";
}

/**
 * Binds to a new object of the given class ID on the given host, using this interface's ID.
 */
public
ICrystalReportPrinterPortProxy (String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
{
	super (CLSID, "b4742013-45a6-11d1-abec-00a0c9274b91", host, authInfo);
}

public
ICrystalReportPrinterPortProxy ()
{
}

/**
 * Wraps an existing object and requests it under this interface's ID.
 */
public
ICrystalReportPrinterPortProxy (Object theWrapped) throws IOException
{
	super (theWrapped, "b4742013-45a6-11d1-abec-00a0c9274b91");
}

/**
 * Lets subclasses wrap an object under a different interface ID.
 */
protected
ICrystalReportPrinterPortProxy (Object theWrapped, String theIID) throws IOException
{
	super (theWrapped, theIID);
}

protected
ICrystalReportPrinterPortProxy (String LocalOrRemoteCLSID, String theIID, String host, AuthInfo authInfo) throws IOException
{
	super (LocalOrRemoteCLSID, theIID, host, authInfo);
}

public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
{
	super.addListener (iidStr, theListener, theSource);
}

public void removeListener(String iidStr, Object theListener) throws IOException
{
	super.removeListener (iidStr, theListener);
}

/**
 * Turns the name into a dispatch ID and invokes it with no arguments using kind 2, while
 * invokeMethodByName uses kind 1. The returned Variant is unwrapped to a plain Object, and a
 * NoSuchFieldException from the name lookup propagates unchanged.
 */
public Object
getPropertyByName(String name)
throws NoSuchFieldException, IOException, AutomationException
{
	final Variant[] parameters = new Variant[]
		{
		};
	return super.invoke (name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
}

/**
 * Follows the same property path with one argument named rhs. A null rhs is sent as the
 * missing-value marker instead of a wrapped null.
 */
public Object
getPropertyByName(String name, Object rhs)
throws NoSuchFieldException, IOException, AutomationException
{
	// a missing value is passed as VT_ERROR / DISP_E_PARAMNOTFOUND
	final Variant[] parameters = new Variant[]
		{
			rhs == null ?	new Variant ("rhs", 10, 2147614724L)
							:
							new Variant ("rhs", 12, rhs)
		};
	return super.invoke (name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
}

public Object
invokeMethodByName(String name, Object [] parameters)
throws NoSuchMethodException, IOException, AutomationException
{
	// Wraps the arguments in order as p0, p1, and so on. For example, {"x", null} gives p0 holding
	// "x" and p1 holding the missing-value marker. A null array throws NullPointerException at
	// parameters.length.
	Variant[] variantParameters = new Variant[parameters.length];
	for (int i=0; i < parameters.length; i++)
		variantParameters[i] = parameters[i] == null ?
			new Variant ("p" + i, 10, 2147614724L)
			:
			new Variant ("p" + i, 12, parameters[i]);

	try
	{
		// An unknown name makes the lookup throw NoSuchFieldException, which is rethrown as
		// NoSuchMethodException so callers get a method-style error.
		return super.invoke (name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
	}
	catch (NoSuchFieldException nsfe)
	{
		throw new NoSuchMethodException ("There is no method called " + name);
	}
}

public void
print(String pBstrBranch, short drillDownLevel)
	throws IOException, AutomationException
{
	// The trailing one-element array is the result slot, which print never reads back. The short
	// is boxed so it fits in the Object array.
	final Object[] retVal = new Object[] { null };
	final Object[] parameters =
	{ pBstrBranch, new Short (drillDownLevel),  retVal };
	vtblInvoke ("print", 3, parameters);
}

public String
getPrinterName()
	throws IOException, AutomationException
{
	// The call writes the string into element 0 of this array; if nothing is written, null is
	// returned.
	final String[] revVal = new String[] { null };
	final Object[] parameters =
	{ revVal };
	vtblInvoke ("getPrinterName", 4, parameters);
	return revVal[0];
}

public String
getDriverName()
	throws IOException, AutomationException
{
	final String[] revVal = new String[] { null };
	final Object[] parameters =
	{ revVal };
	vtblInvoke ("getDriverName", 5, parameters);
	return revVal[0];
}

public String
getPortName()
	throws IOException, AutomationException
{
	final String[] revVal = new String[] { null };
	final Object[] parameters =
	{ revVal };
	vtblInvoke ("getPortName", 6, parameters);
	return revVal[0];
}

public int
getPaperOrientation()
	throws IOException, AutomationException
{
	// Follows the same out-array pattern with an int, so 0 is returned if the call leaves the slot
	// unset.
	final int[] revVal = new int[] { 0 };
	final Object[] parameters =
	{ revVal };
	vtblInvoke ("getPaperOrientation", 7, parameters);
	return revVal[0];
}

public int
getPaperSize()
	throws IOException, AutomationException
{
	// Slot 8 pairs with getPaperSize, the last entry in the static member list.
	final int[] revVal = new int[] { 0 };
	final Object[] parameters =
	{ revVal };
	vtblInvoke ("getPaperSize", 8, parameters);
	return revVal[0];
}

/**
 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
 * static initializer can call this method without a try block.
 */
static Class
classForName(String className)
{
	try
	{
		return Class.forName (className);
	}
	catch (ClassNotFoundException e)
	{
		throw new NoClassDefFoundError (e.getMessage());
	}
}
}
