/*
 * Exposes a remote collection of areas to Java by forwarding each call to a COM object through the
 * J-Integra Dispatch base class. Typed accessors (enumeration, item by index, count, parent
 * report) call vtblInvoke with a fixed slot number and an argument array whose last element is a
 * one-slot holder that the result is read back from. The name-based methods instead look up a
 * dispatch id at run time and wrap arguments in Variant objects. The static initializer registers
 * the member layout of this interface with J-Integra, and the slot numbers it lists are the same
 * ones the accessors pass to vtblInvoke.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.util.Enumeration;

public class IAreasProxy extends Dispatch
		implements IAreas, java.io.Serializable {

	/**
	 * Holds the Class for the IAreas interface, loaded once in the static initializer so it is set
	 * before any instance is used.
	 */
	public static final Class targetClass;

	static final int xxDummy = 0;

	public IAreasProxy() {
	}

	public IAreasProxy(java.lang.Object c) throws java.io.IOException {
		// Binds an existing object to this proxy under the fixed interface id that the static
		// initializer also registers.
		super(c, "af376803-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Creates the object from a class id on the given host with the supplied credentials, again
	 * under the fixed interface id.
	 */
	public IAreasProxy(String CLSID, String host, com.linar.jintegra.AuthInfo authinfo) throws java.net.UnknownHostException, java.io.IOException {
		super(CLSID, "af376803-6120-4e28-96dd-63fd2dc27b7a", host, authinfo);
	}

	/**
	 * The protected constructors let a subclass supply its own interface id instead of the fixed
	 * one.
	 */
	protected IAreasProxy(String CLSID, String iid, String host, com.linar.jintegra.AuthInfo authinfo) throws java.io.IOException {
		super(CLSID, iid, host, authinfo);
	}

	protected IAreasProxy(java.lang.Object c, String classInterface) throws java.io.IOException {
		super(c, classInterface);
	}

	public void addListener(String name, Object listener, Object paramObject) throws java.io.IOException {
		super.addListener(name, listener, paramObject);
	}

	public void removeListener(String name, Object listener) throws java.io.IOException {
		super.removeListener(name, listener);
	}

	public java.lang.Object getPropertyByName(String propName) throws NoSuchFieldException, java.io.IOException, AutomationException {
		Variant[] variantArray = new Variant[0];
		// Reads a property by name: the dispatch id is looked up from the name first, then invoked
		// with flag 2 and no arguments, and the resulting Variant is unwrapped.
		return super.invoke(propName, super.getDispatchIdOfName(propName), 2l, variantArray).getVARIANT();
	}

	public java.lang.Object getPropertyByName(String propName, java.lang.Object propValue) throws NoSuchFieldException, java.io.IOException, AutomationException {
		Variant[] vArray = new Variant[1];
		// A null value cannot be wrapped like other objects, so it is sent as a fixed special
		// Variant instead.
		if (propValue == null) {
			vArray[0] = new Variant("rhs", 10, 2147614724L);
		} else {
			vArray[0] = new Variant("rhs", 12, propValue);
		}
		return super.invoke(propName, super.getDispatchIdOfName(propName), 2L, vArray).getVARIANT();
	}

	public java.lang.Object invokeMethodByName(String name, java.lang.Object[] arg) throws NoSuchMethodException, java.io.IOException, AutomationException {
		// Each argument becomes a Variant named "p0", "p1" and so on by position, with null
		// handled as in getPropertyByName; arg itself must not be null because its length is read.
		Variant[] tmp = new Variant[arg.length];
		for (int i = 0; i < arg.length; i++) {
			if (arg[i] == null) {
				tmp[i] = new Variant("p" + i, 10, 2147614724L);
			} else {
				tmp[i] = new Variant("p" + i, 12, arg[i]);
			}
		}
		try {
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, tmp).getVARIANT();
		} catch (NoSuchFieldException e) {
			// A failed name lookup surfaces as NoSuchFieldException from the base class and is
			// rethrown as NoSuchMethodException to match this method's contract.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	public java.util.Enumeration get_NewEnum() throws java.io.IOException, AutomationException {
		// The one-element array is an out-parameter holder: it is wrapped in the argument array,
		// and after the call its slot 0 is returned.
		Enumeration[] ppNewEnumTmp = new Enumeration[1];
		Object[] _ppNewEnumIntfX = new Object[] { ppNewEnumTmp };
		// Slot 7 is the first slot registered in the static initializer, and getItem, getCount and
		// getParent use 8, 9 and 10 in the same order as their descriptors.
		vtblInvoke(
				"get_NewEnum",
				7,
				_ppNewEnumIntfX
				);
		return ppNewEnumTmp[0];
	}

	public IArea getItem(java.lang.Object index) throws java.io.IOException, AutomationException {
		IArea[] ppAreaTmp = new IArea[1];
		// The caller's index goes first and the out holder second, matching the two Param entries
		// registered for getItem.
		Object[] _ppAreaIntfX = new Object[] { index, ppAreaTmp };
		vtblInvoke(
				"getItem",
				8,
				_ppAreaIntfX
				);
		return ppAreaTmp[0];
	}

	public int getCount() throws java.io.IOException, AutomationException {
		int[] pCountTmp = new int[1];
		Object[] _pCountIntfX = new Object[] { pCountTmp };
		vtblInvoke(
				"getCount",
				9,
				_pCountIntfX
				);
		return pCountTmp[0];
	}

	public IReport getParent() throws java.io.IOException, AutomationException {
		IReport[] ppReportTmp = new IReport[1];
		Object[] _ppReportIntfX = new Object[] { ppReportTmp };
		vtblInvoke(
				"getParent",
				10,
				_ppReportIntfX
				);
		return ppReportTmp[0];
	}

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * These static fields cache Class objects so each class is loaded through loadClass at most
	 * once.
	 */
	static Class iAreasClass;

	static Class iAreasProxyClass;

	static Class objectClass;

	static Class iAreaProxyClass;

	static Class iReportProxyClass;

	static {
		// Runs before targetClass is set and before the interface descriptor is added, so that
		// work happens after this initialization call.
		JIntegraInit.init();
		targetClass = (iAreasClass) != null ? iAreasClass : (iAreasClass = loadClass("coldfusion.crystal10.IAreas"));
		com.linar.jintegra.InterfaceDesc.add("af376803-6120-4e28-96dd-63fd2dc27b7a",
				(iAreasProxyClass) != null ? iAreasProxyClass : (iAreasProxyClass = loadClass("coldfusion.crystal10.IAreasProxy")),
				null,
				7,
				new com.linar.jintegra.MemberDesc[] {
					new com.linar.jintegra.MemberDesc(
							"get_NewEnum",
							new java.lang.Class[0],
							new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("ppNewEnum", 13, 20, 8, null, null)
								})
					,
					new com.linar.jintegra.MemberDesc(
							"getItem",
							new java.lang.Class[] { (objectClass) != null ? objectClass : (objectClass = loadClass("java.lang.Object")) },
							new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("index", 12, 2, 8, null, null)
								,
								new com.linar.jintegra.Param("ppArea", 29, 20, 4, "af376805-6120-4e28-96dd-63fd2dc27b7a", (iAreaProxyClass) != null ? iAreaProxyClass : (iAreaProxyClass = loadClass("coldfusion.crystal10.IAreaProxy")))
								})
					,
					new com.linar.jintegra.MemberDesc(
							"getCount",
							new java.lang.Class[0],
							new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("pCount", 3, 20, 8, null, null)
								})
					,
					new com.linar.jintegra.MemberDesc(
							"getParent",
							new java.lang.Class[0],
							new com.linar.jintegra.Param[] {
								new com.linar.jintegra.Param("ppReport", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass) != null ? iReportProxyClass : (iReportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")))
								})
					});
	}

	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, so a missing class makes
	 * the static initializer fail instead of leaving fields null.
	 */
	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
