/*
 * Java proxy for the COM collection of subreport links. Loading the class registers the
 * collection's IID and a six-entry member table with J-Integra; the table's slots, starting at 7,
 * line up with the numbers the typed methods pass to vtblInvoke. Each typed method packs its
 * inputs and a one-element result array into one Object array, makes the vtable call and returns
 * element 0. getItem and add hand back ISubreportLink proxies and getParent an ISubreportObject
 * proxy. The by-name methods reach members through dispatch ids looked up at run time.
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
import java.util.Enumeration;

public class ISubreportLinksProxy extends Dispatch implements ISubreportLinks,
		Serializable {

	static final int xxDummy = 0;

	/**
	 * Class object of ISubreportLinks, set in the static block.
	 */
	public static final Class targetClass;

	/**
	 * Lazily filled Class caches used only by the static block. ObjectClass lets add name
	 * java.lang.Object for both of its arguments with a single load.
	 */
	static Class ISubreportLinksClass;

	static Class ISubreportLinksProxyClass;

	static Class ISubreportLinkProxyClass;

	static Class ISubreportObjectProxyClass;

	static Class ObjectClass;

	protected String getJintegraVersion() {

		return "2.2";
	}

	// Registers the COM interface's members with J-Integra
	static {
		JIntegraInit.init();

		targetClass = (ISubreportLinksClass == null ? (ISubreportLinksClass = ISubreportLinksProxy
				.loadClass("coldfusion.crystal9.ISubreportLinks"))
				: ISubreportLinksClass);

		// Slots run from 7 to 12 in the order get_NewEnum, getItem, getCount, getParent, add,
		// delete. Each typed method hard-codes its slot, so the table order and those numbers must
		// change together. Within an entry, input Params come before the pp-named result Param,
		// the same order in which the typed methods build their parameter arrays.
		InterfaceDesc.add("af37684e-6120-4e28-96dd-63fd2dc27b7a",
				(ISubreportLinksProxyClass == null ? (ISubreportLinksProxyClass = ISubreportLinksProxy
						.loadClass("coldfusion.crystal9.ISubreportLinksProxy"))
						: ISubreportLinksProxyClass), null, 7,
				new MemberDesc[] {
						new MemberDesc("get_NewEnum", new Class[] {},
								new Param[] { new Param("ppNewEnum", 13, 20, 8,
										null, null) }),
						new MemberDesc("getItem",
								new Class[] { Integer.TYPE }, new Param[] {
										new Param("index", 3, 2, 8, null, null),
										new Param(
												"ppSubreportLink",
												29,
												20,
												4,
												"af37684d-6120-4e28-96dd-63fd2dc27b7a",
												(ISubreportLinkProxyClass == null ? (ISubreportLinkProxyClass = ISubreportLinksProxy
														.loadClass("coldfusion.crystal9.ISubreportLinkProxy"))
														: ISubreportLinkProxyClass)) }),
						new MemberDesc("getCount", new Class[] {},
								new Param[] { new Param("pCount", 3, 20, 8,
										null, null) }),
						new MemberDesc("getParent", new Class[] {},
								new Param[] {
										new Param(
												"ppParent",
												29,
												20,
												4,
												"af376810-6120-4e28-96dd-63fd2dc27b7a",
												(ISubreportObjectProxyClass == null ? (ISubreportObjectProxyClass = ISubreportLinksProxy
														.loadClass("coldfusion.crystal9.ISubreportObjectProxy"))
														: ISubreportObjectProxyClass)),

								}),
						new MemberDesc("add",
								new Class[] {
										(ObjectClass == null ? (ObjectClass = ISubreportLinksProxy
												.loadClass("java.lang.Object"))
												: ObjectClass),
										(ObjectClass == null ? (ObjectClass = ISubreportLinksProxy
												.loadClass("java.lang.Object"))
												: ObjectClass) },
								new Param[] {
										new Param("mainReportField", 12, 2, 8,
												null, null),
										new Param("subreportField", 12, 2, 8,
												null, null),
										new Param("ppSubreportLink", 29, 20, 4,
												"af37684d-6120-4e28-96dd-63fd2dc27b7a",
												(ISubreportLinkProxyClass == null ? (ISubreportLinkProxyClass = ISubreportLinksProxy
														.loadClass("coldfusion.crystal9.ISubreportLinkProxy"))
														: ISubreportLinkProxyClass)) }),

						new MemberDesc("delete",
								new Class[] { Integer.TYPE }, new Param[] {
										new Param("index", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }) });
	}

	/**
	 * Creates the COM object for CLSID on host and binds it to the collection IID.
	 */
	public ISubreportLinksProxy(String CLSID, String host, AuthInfo authInfo)
			throws UnknownHostException, IOException {
		super(CLSID, "af37684e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public ISubreportLinksProxy() {
	}

	/**
	 * Wraps an existing object under the collection IID.
	 */
	public ISubreportLinksProxy(Object obj) throws IOException {
		super(obj, "af37684e-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Protected forms let a subclass choose the IID.
	 */
	protected ISubreportLinksProxy(Object obj, String iid) throws IOException {
		super(obj, iid);
	}

	protected ISubreportLinksProxy(String CLSID, String iid, String host,
			AuthInfo authInfo) throws IOException {
		super(CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource)
			throws IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener)
			throws IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Reads a named property with no arguments. The name is resolved to a dispatch id on every
	 * call, and an unknown name throws NoSuchFieldException.
	 */
	public Object getPropertyByName(String name)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant zz_v0;
		Variant[] zz_parameters = new Variant[0];

		zz_v0 = super.invoke(name, super.getDispatchIdOfName(name), 2, zz_parameters);
		return zz_v0.getVARIANT();
	}

	/**
	 * Single-argument form of the same read, sending rhs with the same flag 2.
	 */
	public Object getPropertyByName(String name, Object rhs)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant zz_v0;
		// a null value is passed as a missing parameter
		Variant[] zz_parameters = { rhs == null ? new Variant("rhs",
				10, 2147614724L) : new Variant(
				"rhs", 12, rhs), };

		zz_v0 = super.invoke(name, super.getDispatchIdOfName(name), 2, zz_parameters);
		return zz_v0.getVARIANT();
	}

	/**
	 * Invokes a method by name. Arguments are named p0, p1 and so on by position, and nulls go as
	 * the missing-parameter marker. A null parameters array fails when its length is read. A
	 * failed name lookup is rethrown as NoSuchMethodException.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
			throws NoSuchMethodException, IOException, AutomationException {
		Variant zz_v0;
		Variant[] zz_parameters = new Variant[parameters.length];

		for (int i = 0; i < parameters.length; i++) {
			zz_parameters[i] = (parameters[i] == null) ? new Variant("p" + i,
					10, 2147614724L)
					: new Variant("p" + i, 12, parameters[i]);
		}

		try {
			zz_v0 = super.invoke(name, super.getDispatchIdOfName(name), 1,
					zz_parameters);
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + name);
		}

		return zz_v0.getVARIANT();
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing proxy class fails class
	 * initialization.
	 */
	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns the collection's enumeration from slot 7 through the one-element out slot; it is
	 * null if the call leaves the slot unset.
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException {
		Enumeration[] zz_retVal = new Enumeration[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("get_NewEnum", 7, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * The index is boxed to an Integer ahead of the out slot, matching the index-then-result order
	 * of getItem's table entry; no range check is made on the Java side.
	 */
	public ISubreportLink getItem(int index) throws IOException,
			AutomationException {
		ISubreportLink[] zz_retVal = new ISubreportLink[] { null };
		Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
		vtblInvoke("getItem", 8, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * The slot starts at 0, so 0 is returned if the call writes no count.
	 */
	public int getCount() throws IOException, AutomationException {
		int[] zz_retVal = new int[] { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getCount", 9, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Returns the owning subreport object from slot 10.
	 */
	public ISubreportObject getParent() throws IOException, AutomationException {
		ISubreportObject[] zz_retVal = new ISubreportObject[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getParent", 10, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Both fields are passed as plain Objects, main-report field first, followed by the out slot
	 * that receives the new link from slot 11.
	 */
	public ISubreportLink add(Object mainReportField, Object subreportField)
			throws IOException, AutomationException {
		ISubreportLink[] zz_retVal = new ISubreportLink[] { null };
		Object[] zz_parameters = new Object[] { mainReportField, subreportField,
				zz_retVal };
		vtblInvoke("add", 11, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Still supplies a one-element slot after the index, to match the second Param registered for
	 * delete, then discards it.
	 */
	public void delete(int index) throws IOException, AutomationException {
		Object[] zz_retVal = new Object[] { null };
		Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
		vtblInvoke("delete", 12, zz_parameters);
	}

}
