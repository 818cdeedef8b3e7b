/*
 * Proxy that forwards calls on a summary-field-definitions collection to a COM object through the
 * J-Integra Dispatch base class. Each typed method puts its arguments, then a one-element result
 * array, into an Object array and passes it to vtblInvoke with a fixed slot number. After the call
 * it returns element 0. The static block runs once when the class loads. It initialises J-Integra,
 * sets targetClass, and registers this interface's IID with one MemberDesc per typed method,
 * listed in the same order as slots 7 to 12. The name-based methods go through getDispatchIdOfName
 * and invoke instead.
 */
package coldfusion.crystal10;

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

public class ISummaryFieldDefinitionsProxy extends Dispatch implements
		ISummaryFieldDefinitions, Serializable {

	/**
	 * The interface type this proxy implements, assigned once in the static block.
	 */
	public static final Class targetClass;
	static final int xxDummy = 0;
	/**
	 * These Class fields cache loadClass results; each is tested for null before loading, so each
	 * class name is resolved at most once per field.
	 */
	static Class summaryFieldDefinitionsClass;
	static Class summaryFieldDefinitionsProxyClass;
	static Class summaryFieldDefinitionProxyClass;
	static Class reportProxyClass;
	static Class objectClass;

	/**
	 * Overrides the base-class hook with a fixed version string.
	 */
	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Connects to the object for CLSID on host, always under this interface's IID, using authInfo
	 * for access.
	 */
	public ISummaryFieldDefinitionsProxy(String CLSID, String host,
			AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID, "af376821-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Does no setup of its own; the Dispatch default constructor decides the initial state.
	 */
	public ISummaryFieldDefinitionsProxy() {
	}

	/**
	 * Wraps an existing object and addresses it through this interface's IID.
	 */
	public ISummaryFieldDefinitionsProxy(Object targetObj) throws IOException {
		super(targetObj, "af376821-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Lets a subclass wrap an object under a different interface id.
	 */
	protected ISummaryFieldDefinitionsProxy(Object targetObj, String IID)
			throws IOException {
		super(targetObj, IID);
	}

	protected ISummaryFieldDefinitionsProxy(String CLSID, String IID,
			String host, AuthInfo authInfo) throws IOException {
		super(CLSID, IID, host, authInfo);
	}

	/**
	 * Event listener registration is passed straight to Dispatch.
	 */
	public void addListener(String eventIID, Object implementation,
			Object theSource) throws IOException {
		super.addListener(eventIID, implementation, theSource);
	}

	public void removeListener(String eventIID, Object implementation)
			throws IOException {
		super.removeListener(eventIID, implementation);
	}

	/**
	 * Resolves the name to a dispatch id, invokes it with kind 2 and no arguments, and unwraps the
	 * returned Variant; an unknown name surfaces as NoSuchFieldException.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException,
			IOException, AutomationException {
		Variant retVal = null;
		Variant parameters[] = new Variant[0];
		retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters);
		return retVal.getVARIANT();
	}

	/**
	 * Sends value as a single argument named rhs, still with kind 2; a null value becomes a
	 * type-10 Variant holding 0x80020004 instead of a type-12 wrapper.
	 */
	public Object getPropertyByName(String name, Object value)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant rhsVariant = null;
		if (value == null)
			rhsVariant = new Variant("rhs", 10, 0x80020004L);
		else
			rhsVariant = new Variant("rhs", 12, value);
		Variant parameters[] = { rhsVariant };
		Variant retVal = null;
		retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters);
		return retVal.getVARIANT();
	}

	public Object invokeMethodByName(String name, Object params[])
			throws NoSuchMethodException, IOException, AutomationException {
		Variant retVal = null;
		// One Variant per argument, named p0, p1 and so on; null entries get the same type-10
		// placeholder as a null rhs. An empty array sends no arguments, while a null array throws
		// NullPointerException on params.length.
		Variant parameters[] = new Variant[params.length];
		for (int i = 0; i < params.length; i++)
			if (params[i] == null)
				parameters[i] = new Variant("p" + i, 10, 0x80020004L);
			else
				parameters[i] = new Variant("p" + i, 12, params[i]);

		// Uses kind 1 where the property paths use 2, and turns the NoSuchFieldException for an
		// unknown name into NoSuchMethodException.
		try {
			retVal = super.invoke(name, super.getDispatchIdOfName(name), 1L,
					parameters);
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + name);
		}
		return retVal.getVARIANT();
	}

	/**
	 * Slot 7; the only entry in the parameter array is the result holder.
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException {
		Enumeration zz_retVal[] = new Enumeration[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("get_NewEnum", 7, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * index is boxed as an Integer ahead of the holder and passed at slot 8; its valid range is
	 * left to the COM object, since nothing is checked here.
	 */
	public ISummaryFieldDefinition getItem(int index) throws IOException,
			AutomationException {
		ISummaryFieldDefinition zz_retVal[] = new ISummaryFieldDefinition[1];
		Object zz_parameters[] = { new Integer(index), zz_retVal };
		vtblInvoke("getItem", 8, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 9; an int array holds the primitive result.
	 */
	public int getCount() throws IOException, AutomationException {
		int zz_retVal[] = new int[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getCount", 9, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 10; the static table pairs this result with IReportProxy.
	 */
	public IReport getParent() throws IOException, AutomationException {
		IReport zz_retVal[] = new IReport[1];
		Object zz_parameters[] = { zz_retVal };
		vtblInvoke("getParent", 10, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Argument order matches the add Param list in the static block: groupLevel, field,
	 * summaryType, secondSummaryField, then the holder. The ints are boxed and both Objects are
	 * passed as given, at slot 11.
	 */
	public ISummaryFieldDefinition add(int groupLevel, Object field,
			int summaryType, Object secondSummaryField) throws IOException,
			AutomationException {
		ISummaryFieldDefinition zz_retVal[] = new ISummaryFieldDefinition[1];
		Object zz_parameters[] = { new Integer(groupLevel), field,
				new Integer(summaryType), secondSummaryField, zz_retVal };
		vtblInvoke("add", 11, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Slot 12. A holder is still appended to match the empty-named trailing Param registered for
	 * delete, but nothing is read back from it.
	 */
	public void delete(Object index) throws IOException, AutomationException {
		Object zz_retVal[] = { null };
		Object zz_parameters[] = { index, zz_retVal };
		vtblInvoke("delete", 12, zz_parameters);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the static block can call this
	 * without a checked exception; a failure there leaves the class unusable.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static {
		// J-Integra is initialised before any descriptor is built or registered.
		JIntegraInit.init();
		targetClass = summaryFieldDefinitionsClass == null ? (summaryFieldDefinitionsClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitions"))
				: summaryFieldDefinitionsClass;
		// Registers the IID against this proxy class with starting slot 7. Params for interface
		// results carry the result's IID and its proxy class, such as ISummaryFieldDefinitionProxy
		// for getItem and add.
		InterfaceDesc
				.add(
						"af376821-6120-4e28-96dd-63fd2dc27b7a",
						summaryFieldDefinitionsProxyClass == null ? (summaryFieldDefinitionsProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionsProxy"))
								: summaryFieldDefinitionsProxyClass,
						null,
						7,
						new MemberDesc[] {
								new MemberDesc(
										"get_NewEnum",
										new Class[0],
										new Param[] { new Param(
												"ppNewEnum",
												13,
												20,
												8,
												null,
												null) }),
								new MemberDesc(
										"getItem",
										new Class[] { Integer.TYPE },
										new Param[] {
												new Param("index", 3, 2, 8,
														null, null),
												new Param(
														"ppSummaryFieldDefinition",
														29,
														20,
														4,
														"af376815-6120-4e28-96dd-63fd2dc27b7a",
														summaryFieldDefinitionProxyClass == null ? (summaryFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionProxy"))
																: summaryFieldDefinitionProxyClass) }),
								new MemberDesc(
										"getCount",
										new Class[0],
										new Param[] { new Param("pCount", 3,
												20, 8, null, null) }),
								new MemberDesc(
										"getParent",
										new Class[0],
										new Param[] { new Param(
												"ppParent",
												29,
												20,
												4,
												"af376800-6120-4e28-96dd-63fd2dc27b7a",
												reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal10.IReportProxy"))
														: reportProxyClass) }),
								new MemberDesc(
										"add",
										new Class[] {
												Integer.TYPE,
												objectClass == null ? (objectClass = loadClass("java.lang.Object"))
														: objectClass,
												Integer.TYPE,
												objectClass == null ? (objectClass = loadClass("java.lang.Object"))
														: objectClass },
										new Param[] {
												new Param("groupLevel", 3, 2,
														8, null, null),
												new Param("field", 12, 2, 8,
														null, null),
												new Param("summaryType", 3, 2,
														0,
														"af37677d-6120-4e28-96dd-63fd2dc27b7a",
														null),
												new Param(
														"secondSummaryFieldOrFactor",
														12, 10, 8, null, null),
												new Param(
														"ppSummaryDefinition",
														29,
														20,
														4,
														"af376815-6120-4e28-96dd-63fd2dc27b7a",
														summaryFieldDefinitionProxyClass == null ? (summaryFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionProxy"))
																: summaryFieldDefinitionProxyClass) }),
								new MemberDesc("delete",
										new Class[] { objectClass == null ? (objectClass = loadClass("java.lang.Object"))
												: objectClass },
										new Param[] {
												new Param("index", 12, 2, 8,
														null, null),
												new Param("", 24, 0, 8, null,
														null) }) });
	}
}
