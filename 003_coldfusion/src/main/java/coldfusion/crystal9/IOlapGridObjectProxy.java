/*
 * Wraps a remote COM object behind the IOlapGridObject Java interface, with the Dispatch base
 * class carrying every call. The static block runs once when the class loads. It calls
 * JIntegraInit.init, then registers with InterfaceDesc an interface id, this proxy class, a
 * starting slot and one MemberDesc per interface method, listed in the same order as the slot
 * numbers the methods use. Each typed getter or setter packs its arguments into an Object array,
 * calls vtblInvoke with its name and slot number, and reads any result back from a one-element
 * array. The by-name methods instead look up a dispatch id at run time and go through invoke.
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

public class IOlapGridObjectProxy extends Dispatch implements IOlapGridObject, Serializable
{
	/**
	 * The IOlapGridObject interface class, filled through the cached lookup in the static block
	 * and never reassigned afterwards.
	 */
	public static final Class targetClass;
	static
	{
		JIntegraInit.init();
		// Each "(x == null) ? (x = loadClass(...)) : x" expression loads a class once into a
		// static Class field and reuses it after that; stringClass and objectClass are read again
		// several times inside the member list below.
		targetClass = (IOlapGridObjectProxy.iOlapGridObjectClass == null) ? (IOlapGridObjectProxy.iOlapGridObjectClass = loadClass("coldfusion.crystal9.IOlapGridObject")) : IOlapGridObjectProxy.iOlapGridObjectClass;
		// Lists 32 MemberDesc entries whose order matches the vtblInvoke slots 7 through 38, with
		// the 7 passed here equal to getName's slot, so adding or reordering a member means
		// shifting both this list and the slot numbers together. Every setter's list ends with an
		// extra unnamed Param, which matches the trailing pReserved element in its Object array.
		// getParent's Param is the only one that names a Java class for its result, ISectionProxy.
		InterfaceDesc.add("af37685f-6120-4e28-96dd-63fd2dc27b7a", (IOlapGridObjectProxy.iOlapGridObjectProxyClass == null) ? (IOlapGridObjectProxy.iOlapGridObjectProxyClass = loadClass("coldfusion.crystal9.IOlapGridObjectProxy")) : IOlapGridObjectProxy.iOlapGridObjectProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getName", new Class[0], new Param[] { new Param("ppName", 8, 20, 8, null, null) }), new MemberDesc("setName", new Class[] { (IOlapGridObjectProxy.stringClass == null) ? (IOlapGridObjectProxy.stringClass = loadClass("java.lang.String")) : IOlapGridObjectProxy.stringClass }, new Param[] { new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getKind", new Class[0], new Param[] { new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("getLeft", new Class[0], new Param[] { new Param("pLeft", 3, 20, 8, null, null) }), new MemberDesc("setLeft", new Class[] { Integer.TYPE }, new Param[] { new Param("pLeft", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getTop", new Class[0], new Param[] { new Param("pTop", 3, 20, 8, null, null) }), new MemberDesc("setTop", new Class[] { Integer.TYPE }, new Param[] { new Param("pTop", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getWidth", new Class[0], new Param[] { new Param("pWidth", 3, 20, 8, null, null) }), new MemberDesc("getHeight", new Class[0], new Param[] { new Param("pHeight", 3, 20, 8, null, null) }), new MemberDesc("getLeftLineStyle", new Class[0], new Param[] { new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("setLeftLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getRightLineStyle", new Class[0], new Param[] { new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("setRightLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getTopLineStyle", new Class[0], new Param[] { new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("setTopLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getBottomLineStyle", new Class[0], new Param[] { new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("setBottomLineStyle", new Class[] { Integer.TYPE }, new Param[] { new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("isHasDropShadow", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setHasDropShadow", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getBackColor", new Class[0], new Param[] { new Param("pBackColor", 19, 20, 8, null, null) }), new MemberDesc("setBackColor", new Class[] { Integer.TYPE }, new Param[] { new Param("pBackColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getBorderColor", new Class[0], new Param[] { new Param("pBorderColor", 19, 20, 8, null, null) }), new MemberDesc("setBorderColor", new Class[] { Integer.TYPE }, new Param[] { new Param("pBorderColor", 19, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (IOlapGridObjectProxy.iSectionProxyClass == null) ? (IOlapGridObjectProxy.iSectionProxyClass = loadClass("coldfusion.crystal9.ISectionProxy")) : IOlapGridObjectProxy.iSectionProxyClass) }), new MemberDesc("isSuppress", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setSuppress", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("isCloseAtPageBreak", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setCloseAtPageBreak", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("isKeepTogether", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setKeepTogether", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getConditionFormula", new Class[] { (IOlapGridObjectProxy.objectClass == null) ? (IOlapGridObjectProxy.objectClass = loadClass("java.lang.Object")) : IOlapGridObjectProxy.objectClass }, new Param[] { new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 20, 8, null, null) }), new MemberDesc("setConditionFormula", new Class[] { (IOlapGridObjectProxy.objectClass == null) ? (IOlapGridObjectProxy.objectClass = loadClass("java.lang.Object")) : IOlapGridObjectProxy.objectClass, (IOlapGridObjectProxy.stringClass == null) ? (IOlapGridObjectProxy.stringClass = loadClass("java.lang.String")) : IOlapGridObjectProxy.stringClass }, new Param[] { new Param("formulaType", 12, 2, 8, null, null), new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
	}

	/**
	 * Overrides a hook on Dispatch and always reports the fixed string "2.2".
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}

	/**
	 * Connects by class id to the given host with authInfo, always binding to the interface id
	 * registered in the static block; UnknownHostException is declared for a host that cannot be
	 * resolved.
	 */
	public IOlapGridObjectProxy(final String clsIdStr, final String host, final AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(clsIdStr, "af37685f-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public IOlapGridObjectProxy()
	{
	}

	/**
	 * Wraps an existing object reference under the same fixed interface id as the public remote
	 * constructor.
	 */
	public IOlapGridObjectProxy(final Object theDisp) throws IOException
	{
		super(theDisp, "af37685f-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Unlike the public constructors, which always use the fixed id, this lets a subclass pass its
	 * own interface name.
	 */
	protected IOlapGridObjectProxy(final Object theDisp, final String ifaceName) throws IOException
	{
		super(theDisp, ifaceName);
	}

	/**
	 * Remote-connection counterpart of the protected wrapper constructor, again taking the
	 * interface name from the caller.
	 */
	protected IOlapGridObjectProxy(final String clsIdStr, final String ifaceName, final String host, final AuthInfo authInfo) throws IOException
	{
		super(clsIdStr, ifaceName, host, authInfo);
	}

	/**
	 * Overridden only to delegate unchanged to Dispatch; listener registration adds nothing here.
	 */
	@Override
	public void addListener(final String clsOrIIDStr, final Object callbackObject, final Object dispStore) throws IOException
	{
		super.addListener(clsOrIIDStr, callbackObject, dispStore);
	}

	@Override
	public void removeListener(final String clsOrIIDStr, final Object callbackObject) throws IOException
	{
		super.removeListener(clsOrIIDStr, callbackObject);
	}

	/**
	 * Reads a property by name: looks up the dispatch id on every call, sends no arguments with
	 * flag 2 and returns the Variant's value. An unknown name surfaces as NoSuchFieldException.
	 */
	public Object getPropertyByName(final String propName) throws NoSuchFieldException, IOException, AutomationException
	{
		final Variant[] params = new Variant[0];
		return super.invoke(propName, super.getDispatchIdOfName(propName), 2L, params).getVARIANT();
	}

	public Object getPropertyByName(final String propName, final Object propValue) throws NoSuchFieldException, IOException, AutomationException
	{
		// Sends exactly one argument, named "rhs". A null is not wrapped; it is replaced by a
		// Variant built with type code 10 and a fixed constant, so null never reaches the type-12
		// constructor. The invoke flag stays 2, the same as the no-argument overload.
		final Variant[] params = { (propValue == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, propValue) };
		return super.invoke(propName, super.getDispatchIdOfName(propName), 2L, params).getVARIANT();
	}

	/**
	 * Calls a method by name with flag 1. args must not be null, since args.length would throw
	 * NullPointerException. An empty array sends no arguments.
	 */
	public Object invokeMethodByName(final String methodName, final Object[] args) throws NoSuchMethodException, IOException, AutomationException
	{
		final Variant[] params = new Variant[args.length];
		for (int i = 0; i < args.length; ++i)
		{
			// Names each argument "p" plus its index and applies the same null rule as the "rhs"
			// overload; for example, args {"a", null} gives p0 wrapping "a" and p1 as the type-10
			// placeholder.
			params[i] = ((args[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, args[i]));
		}
		try
		{
			// A NoSuchFieldException from the id lookup or the call is rethrown as
			// NoSuchMethodException with the method name in its message; IOException and
			// AutomationException pass through unchanged.
			return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, params).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(methodName).toString());
		}
	}

	@Override
	public String getName() throws IOException, AutomationException
	{
		// Out-parameter pattern shared by every getter: a one-element array goes in, vtblInvoke
		// writes the result into element 0, and if nothing is written the initial null is
		// returned.
		final String[] pRetVal = { null };
		final Object[] oleTypes = { pRetVal };
		this.vtblInvoke("getName", 7, oleTypes);
		return pRetVal[0];
	}

	@Override
	public void setName(final String ppName) throws IOException, AutomationException
	{
		// Setter pattern: the value comes first, then pReserved, matching the two Params declared
		// for setName.
		final Object[] pReserved = { null };
		final Object[] oleTypes = { ppName, pReserved };
		this.vtblInvoke("setName", 8, oleTypes);
	}

	@Override
	public int getKind() throws IOException, AutomationException
	{
		// The int arrives as vtblInvoke writes it; the Java side applies no range check.
		final int[] pObjectKind = { 0 };
		final Object[] oleTypes = { pObjectKind };
		this.vtblInvoke("getKind", 9, oleTypes);
		return pObjectKind[0];
	}

	@Override
	public int getLeft() throws IOException, AutomationException
	{
		final int[] pLeft = { 0 };
		final Object[] oleTypes = { pLeft };
		this.vtblInvoke("getLeft", 10, oleTypes);
		return pLeft[0];
	}

	@Override
	public void setLeft(final int pLeft) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		// Boxes the int with new Integer so it can sit in the Object array, placed ahead of the
		// reserved slot.
		final Object[] oleTypes = { new Integer(pLeft), pReserved };
		this.vtblInvoke("setLeft", 11, oleTypes);
	}

	@Override
	public int getTop() throws IOException, AutomationException
	{
		final int[] pTop = { 0 };
		final Object[] oleTypes = { pTop };
		this.vtblInvoke("getTop", 12, oleTypes);
		return pTop[0];
	}

	@Override
	public void setTop(final int pTop) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pTop), pReserved };
		this.vtblInvoke("setTop", 13, oleTypes);
	}

	@Override
	public int getWidth() throws IOException, AutomationException
	{
		// Width and height are read-only here: neither this class nor the member list has a setter
		// for them.
		final int[] pWidth = { 0 };
		final Object[] oleTypes = { pWidth };
		this.vtblInvoke("getWidth", 14, oleTypes);
		return pWidth[0];
	}

	@Override
	public int getHeight() throws IOException, AutomationException
	{
		final int[] pHeight = { 0 };
		final Object[] oleTypes = { pHeight };
		this.vtblInvoke("getHeight", 15, oleTypes);
		return pHeight[0];
	}

	@Override
	public int getLeftLineStyle() throws IOException, AutomationException
	{
		// The four line-style properties share one type id string in their Params; their setters
		// pass any int through without checking.
		final int[] pLeftLineStyle = { 0 };
		final Object[] oleTypes = { pLeftLineStyle };
		this.vtblInvoke("getLeftLineStyle", 16, oleTypes);
		return pLeftLineStyle[0];
	}

	@Override
	public void setLeftLineStyle(final int pLeftLineStyle) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		// Slot 17 directly follows getLeftLineStyle's 16, as every setter follows its getter.
		final Object[] oleTypes = { new Integer(pLeftLineStyle), pReserved };
		this.vtblInvoke("setLeftLineStyle", 17, oleTypes);
	}

	@Override
	public int getRightLineStyle() throws IOException, AutomationException
	{
		final int[] pRightLineStyle = { 0 };
		final Object[] oleTypes = { pRightLineStyle };
		this.vtblInvoke("getRightLineStyle", 18, oleTypes);
		return pRightLineStyle[0];
	}

	@Override
	public void setRightLineStyle(final int pRightLineStyle) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pRightLineStyle), pReserved };
		this.vtblInvoke("setRightLineStyle", 19, oleTypes);
	}

	@Override
	public int getTopLineStyle() throws IOException, AutomationException
	{
		final int[] pTopLineStyle = { 0 };
		final Object[] oleTypes = { pTopLineStyle };
		this.vtblInvoke("getTopLineStyle", 20, oleTypes);
		return pTopLineStyle[0];
	}

	@Override
	public void setTopLineStyle(final int pTopLineStyle) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pTopLineStyle), pReserved };
		this.vtblInvoke("setTopLineStyle", 21, oleTypes);
	}

	@Override
	public int getBottomLineStyle() throws IOException, AutomationException
	{
		final int[] pBottomLineStyle = { 0 };
		final Object[] oleTypes = { pBottomLineStyle };
		this.vtblInvoke("getBottomLineStyle", 22, oleTypes);
		return pBottomLineStyle[0];
	}

	@Override
	public void setBottomLineStyle(final int pBottomLineStyle) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pBottomLineStyle), pReserved };
		this.vtblInvoke("setBottomLineStyle", 23, oleTypes);
	}

	@Override
	public boolean isHasDropShadow() throws IOException, AutomationException
	{
		// A boolean result defaults to false if vtblInvoke does not write element 0.
		final boolean[] pBool = { false };
		final Object[] oleTypes = { pBool };
		this.vtblInvoke("isHasDropShadow", 24, oleTypes);
		return pBool[0];
	}

	@Override
	public void setHasDropShadow(final boolean pBool) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		// The flag is boxed with new Boolean before it goes into the array.
		final Object[] oleTypes = { new Boolean(pBool), pReserved };
		this.vtblInvoke("setHasDropShadow", 25, oleTypes);
	}

	@Override
	public int getBackColor() throws IOException, AutomationException
	{
		// The color Params carry type code 19, not the 3 used by the position ints, yet both map
		// to a Java int.
		final int[] pBackColor = { 0 };
		final Object[] oleTypes = { pBackColor };
		this.vtblInvoke("getBackColor", 26, oleTypes);
		return pBackColor[0];
	}

	@Override
	public void setBackColor(final int pBackColor) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pBackColor), pReserved };
		this.vtblInvoke("setBackColor", 27, oleTypes);
	}

	@Override
	public int getBorderColor() throws IOException, AutomationException
	{
		final int[] pBorderColor = { 0 };
		final Object[] oleTypes = { pBorderColor };
		this.vtblInvoke("getBorderColor", 28, oleTypes);
		return pBorderColor[0];
	}

	@Override
	public void setBorderColor(final int pBorderColor) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Integer(pBorderColor), pReserved };
		this.vtblInvoke("setBorderColor", 29, oleTypes);
	}

	@Override
	public ISection getParent() throws IOException, AutomationException
	{
		// The result array is typed ISection, while the matching MemberDesc names ISectionProxy as
		// the class used for the returned object.
		final ISection[] ppParent = { null };
		final Object[] oleTypes = { ppParent };
		this.vtblInvoke("getParent", 30, oleTypes);
		return ppParent[0];
	}

	@Override
	public boolean isSuppress() throws IOException, AutomationException
	{
		// Same boolean out-parameter pattern as isHasDropShadow, at slot 31.
		final boolean[] pBool = { false };
		final Object[] oleTypes = { pBool };
		this.vtblInvoke("isSuppress", 31, oleTypes);
		return pBool[0];
	}

	@Override
	public void setSuppress(final boolean pBool) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Boolean(pBool), pReserved };
		this.vtblInvoke("setSuppress", 32, oleTypes);
	}

	@Override
	public boolean isCloseAtPageBreak() throws IOException, AutomationException
	{
		// Reads one flag at slot 33 through the same pattern.
		final boolean[] pBool = { false };
		final Object[] oleTypes = { pBool };
		this.vtblInvoke("isCloseAtPageBreak", 33, oleTypes);
		return pBool[0];
	}

	@Override
	public void setCloseAtPageBreak(final boolean pBool) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Boolean(pBool), pReserved };
		this.vtblInvoke("setCloseAtPageBreak", 34, oleTypes);
	}

	@Override
	public boolean isKeepTogether() throws IOException, AutomationException
	{
		// Reads one flag at slot 35 through the same pattern.
		final boolean[] pBool = { false };
		final Object[] oleTypes = { pBool };
		this.vtblInvoke("isKeepTogether", 35, oleTypes);
		return pBool[0];
	}

	@Override
	public void setKeepTogether(final boolean pBool) throws IOException, AutomationException
	{
		final Object[] pReserved = { null };
		final Object[] oleTypes = { new Boolean(pBool), pReserved };
		this.vtblInvoke("setKeepTogether", 36, oleTypes);
	}

	@Override
	public String getConditionFormula(final Object formulaType) throws IOException, AutomationException
	{
		// formulaType passes through unchanged as an Object input placed before the String out
		// array; its MemberDesc lists that input ahead of the result Param.
		final String[] pVal = { null };
		final Object[] oleTypes = { formulaType, pVal };
		this.vtblInvoke("getConditionFormula", 37, oleTypes);
		return pVal[0];
	}

	@Override
	public void setConditionFormula(final Object formulaType, final String pVal) throws IOException, AutomationException
	{
		// The only setter with three array elements: formulaType, the formula text, then the
		// reserved slot.
		final Object[] pReserved = { null };
		final Object[] oleTypes = { formulaType, pVal, pReserved };
		this.vtblInvoke("setConditionFormula", 38, oleTypes);
	}

	static final int xxDummy = 0;

	/**
	 * Package-private cache fields that the static block's lazy lookups write once; they start out
	 * null.
	 */
	static Class iOlapGridObjectClass;
	static Class iOlapGridObjectProxyClass;
	static Class stringClass;
	static Class iSectionProxyClass;
	static Class objectClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an Error. A class missing during the
	 * static block therefore fails class initialization without any checked exception to catch.
	 */
	static Class loadClass(final String className)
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
