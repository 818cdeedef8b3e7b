/*
 * Java proxy for one COM subreport link, whose members return its parent subreport object and two
 * field definitions. Loading the class registers the interface IID and a three-entry member table
 * with J-Integra, before any instance exists. The typed getters then call the COM vtable by slot
 * number and read the result from a one-element array handed to the call. The by-name methods
 * instead turn a string into a dispatch id at run time and unwrap the returned Variant, so callers
 * can reach members the typed getters do not wrap.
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

public class ISubreportLinkProxy extends Dispatch implements ISubreportLink, Serializable {

	static final int xxDummy = 0;

	/**
	 * Class object of the ISubreportLink interface, set once in the static block.
	 */
	public static final Class targetClass;

	/**
	 * Cached Class objects. Each is loaded by loadClass the first time a ternary in the static
	 * block finds it null, and reused afterwards, so IFieldDefinitionProxyClass is loaded once
	 * although two members name it.
	 */
	static Class ISubreportLinkClass;

	static Class ISubreportLinkProxyClass;

	static Class ISubreportObjectProxyClass;

	static Class IFieldDefinitionProxyClass;

	protected String getJintegraVersion() {

		return "2.2";
	}

	// Registers the COM interface's members with J-Integra
	static {
		JIntegraInit.init();

		targetClass = (ISubreportLinkClass == null ? (ISubreportLinkClass = ISubreportLinkProxy
				.loadClass("coldfusion.crystal9.ISubreportLink"))
				: ISubreportLinkClass);

		// The 7 passed here lines up with the first member. getParent, getMainReportField and
		// getSubreportField take slots 7, 8 and 9 in order, the same numbers the typed getters
		// pass to vtblInvoke, so reordering or inserting entries means changing both places.
		InterfaceDesc.add("af37684d-6120-4e28-96dd-63fd2dc27b7a",
				(ISubreportLinkProxyClass == null ? (ISubreportLinkProxyClass = ISubreportLinkProxy
						.loadClass("coldfusion.crystal9.ISubreportLinkProxy"))
						: ISubreportLinkProxyClass), null, 7, new MemberDesc[] {
						new MemberDesc("getParent", new Class[] {},
								new Param[] {
										new Param("ppParent", 29, 20, 4,
												"af376810-6120-4e28-96dd-63fd2dc27b7a",
												(ISubreportObjectProxyClass == null ? (ISubreportObjectProxyClass = ISubreportLinkProxy
														.loadClass("coldfusion.crystal9.ISubreportObjectProxy"))
														: ISubreportObjectProxyClass)) }),
						new MemberDesc("getMainReportField", new Class[] {},
								new Param[] {
										new Param("ppFieldDefinition", 29, 20, 4,
												"af37680d-6120-4e28-96dd-63fd2dc27b7a",
												(IFieldDefinitionProxyClass == null ? (IFieldDefinitionProxyClass = ISubreportLinkProxy
														.loadClass("coldfusion.crystal9.IFieldDefinitionProxy"))
														: IFieldDefinitionProxyClass)) }),

						new MemberDesc("getSubreportField", new Class[] {},
								new Param[] {
										new Param("ppFieldDefinition", 29, 20, 4,
												"af37680d-6120-4e28-96dd-63fd2dc27b7a",
												(IFieldDefinitionProxyClass == null ? (IFieldDefinitionProxyClass = ISubreportLinkProxy
														.loadClass("coldfusion.crystal9.IFieldDefinitionProxy"))
														: IFieldDefinitionProxyClass)) }) });
	}

	/**
	 * Creates the COM object for CLSID on host with authInfo and binds it to this interface's IID;
	 * an unresolvable host surfaces as UnknownHostException.
	 */
	public ISubreportLinkProxy(String CLSID, String host, AuthInfo authInfo)
			throws UnknownHostException, IOException {
		super(CLSID, "af37684d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public ISubreportLinkProxy() {
	}

	/**
	 * Wraps an existing object under this interface's IID.
	 */
	public ISubreportLinkProxy(Object obj) throws IOException {
		super(obj, "af37684d-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Protected forms let a subclass bind a different IID.
	 */
	protected ISubreportLinkProxy(Object obj, String iid) throws IOException {
		super(obj, iid);
	}

	protected ISubreportLinkProxy(String CLSID, String iid, String host,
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
	 * Reads a property with no arguments. getDispatchIdOfName turns the name into a dispatch id
	 * and throws NoSuchFieldException for an unknown name; getVARIANT unwraps the returned Variant
	 * into a plain Java object.
	 */
	public Object getPropertyByName(String name)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant zz_v0;
		Variant[] zz_parameters = new Variant[0];

		zz_v0 = super.invoke(name, super.getDispatchIdOfName(name), 2, zz_parameters);
		return zz_v0.getVARIANT();
	}

	/**
	 * Same lookup as the no-argument read, with the same flag 2, but with rhs sent as the single
	 * argument.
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
	 * Calls a method by name. Each entry of parameters becomes a Variant named p0, p1 and so on by
	 * position, and null entries go as the same missing-parameter marker used for rhs. parameters
	 * must not be null, since its length is read first; an empty array sends no arguments. An
	 * unknown name is reported as NoSuchMethodException instead of the lookup's
	 * NoSuchFieldException.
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
	 * Turns a missing class into NoClassDefFoundError; thrown as an Error from the static block,
	 * it makes class initialization fail rather than leaving a null cache.
	 */
	static Class loadClass(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The one-element array is the out slot. It travels to vtblInvoke inside the parameter array
	 * and element 0 is returned, so null comes back if the call writes nothing.
	 */
	public ISubreportObject getParent() throws IOException, AutomationException {
		ISubreportObject[] zz_retVal = new ISubreportObject[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getParent", 7, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Same out-slot pattern, using slot 8.
	 */
	public IFieldDefinition getMainReportField() throws IOException,
			AutomationException {
		IFieldDefinition[] zz_retVal = new IFieldDefinition[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getMainReportField", 8, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Same pattern at slot 9, sharing the field-definition proxy class with getMainReportField.
	 */
	public IFieldDefinition getSubreportField() throws IOException,
			AutomationException {
		IFieldDefinition[] zz_retVal = new IFieldDefinition[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getSubreportField", 9, zz_parameters);
		return zz_retVal[0];
	}

}
