/*
 * Java proxy for a COM collection interface of formula field definitions, built on the J-Integra
 * Dispatch base class. The static initializer first runs JIntegraInit.init() and then registers a
 * member table under this interface's IID. That table gives each member's Java argument types and
 * COM parameter records, and names the proxy class to build for each returned interface. The typed
 * methods call vtblInvoke with a slot number and an argument array that ends in a one-element
 * result holder. Late-bound calls go instead through getPropertyByName and invokeMethodByName,
 * which look up a dispatch ID by name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;

import java.io.IOException;
import java.net.UnknownHostException;

public class IFormulaFieldDefinitionsProxy extends Dispatch implements IFormulaFieldDefinitions,java.io.Serializable {

	/**
	 * The IFormulaFieldDefinitions interface Class, assigned exactly once in the static
	 * initializer.
	 */
	public static final Class targetClass;

	/**
	 * Class caches filled on first use by the null-check-then-assign expressions below;
	 * stringClass, for example, is loaded once for the first parameter of add and then reused for
	 * its second parameter and for getItemByName.
	 */
	static Class iFormulaFieldDefinitionsClass;
	static Class iFormulaFieldDefinitionsProxyClass;
	static Class iFormulaFieldDefinitionProxyClass;
	static Class iReportProxyClass;
	static Class stringClass;
	static Class objectClass;
	
	static {
		// Runs before InterfaceDesc.add so the library is set up before the table is registered;
		// an exception here or from classForName stops class initialization.
		JIntegraInit.init();
		targetClass = (iFormulaFieldDefinitionsClass == null) ? (iFormulaFieldDefinitionsClass = classForName("coldfusion.crystal9.IFormulaFieldDefinitions")) : iFormulaFieldDefinitionsClass;
		// The entries are listed in the same order as the typed methods' vtblInvoke slots, which
		// start at the 7 given here and rise by one per entry: get_NewEnum is 7 and getItemByName
		// is 13. In each entry the last Param record describes the returned value.
		com.linar.jintegra.InterfaceDesc.add(
			"af37681e-6120-4e28-96dd-63fd2dc27b7a",
			(iFormulaFieldDefinitionsProxyClass == null) ? (iFormulaFieldDefinitionsProxyClass = classForName("coldfusion.crystal9.IFormulaFieldDefinitionsProxy")) : iFormulaFieldDefinitionsProxyClass,
			null,
			7,
			new com.linar.jintegra.MemberDesc[] {
				new com.linar.jintegra.MemberDesc(
					"get_NewEnum",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"ppNewEnum",
							13,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getItem",
					new Class [] {
						Integer.TYPE,
						},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"index",
							3,
							2,
							8,
							null,
							null),
						new com.linar.jintegra.Param(
							"ppFormualFieldDefinition",
							29,
							20,
							4,
							"af37680f-6120-4e28-96dd-63fd2dc27b7a",
							(iFormulaFieldDefinitionProxyClass == null) ? (iFormulaFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFormulaFieldDefinitionProxy")) : iFormulaFieldDefinitionProxyClass)}),
				new com.linar.jintegra.MemberDesc(
					"getCount",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pCount",
							3,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getParent",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"ppParent",
							29,
							20,
							4,
							"af376800-6120-4e28-96dd-63fd2dc27b7a",
							(iReportProxyClass == null) ? (iReportProxyClass = classForName("coldfusion.crystal9.IReportProxy")) : iReportProxyClass)}),
				new com.linar.jintegra.MemberDesc(
					"add",
					new Class [] {
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass,
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"formulaName",
							8,
							2,
							8,
							null,
							null),
						new com.linar.jintegra.Param(
							"text",
							8,
							2,
							8,
							null,
							null),
						new com.linar.jintegra.Param(
							"ppFormulaField",
							29,
							20,
							4,
							"af37680f-6120-4e28-96dd-63fd2dc27b7a",
							(iFormulaFieldDefinitionProxyClass == null) ? (iFormulaFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFormulaFieldDefinitionProxy")) : iFormulaFieldDefinitionProxyClass)}),
				new com.linar.jintegra.MemberDesc(
					"delete",
					new Class [] {
						(objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"index",
							12,
							2,
							8,
							null,
							null),
						new com.linar.jintegra.Param(
							"",
							24,
							0,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getItemByName",
					new Class [] {
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"name",
							8,
							2,
							8,
							null,
							null),
						new com.linar.jintegra.Param(
							"ppFormulaFieldDefinition",
							29,
							20,
							4,
							"af37680f-6120-4e28-96dd-63fd2dc27b7a",
							(iFormulaFieldDefinitionProxyClass == null) ? (iFormulaFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IFormulaFieldDefinitionProxy")) : iFormulaFieldDefinitionProxyClass)})});
	}

	static final int xxDummy = 0;

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Passes CLSID, host and authInfo to Dispatch together with the same IID that the static
	 * initializer registers.
	 */
	public IFormulaFieldDefinitionsProxy (
			String CLSID,
			String host,
			com.linar.jintegra.AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super(CLSID, "af37681e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Only the implicit no-argument Dispatch constructor runs, so no object or IID is bound here.
	 */
	public IFormulaFieldDefinitionsProxy() {
	}

	/**
	 * Wraps an existing object under the fixed IID of this interface.
	 */
	public IFormulaFieldDefinitionsProxy(Object obj)
		throws IOException
	{
		super(obj, "af37681e-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Lets a subclass supply its own IID instead of the fixed one.
	 */
	protected IFormulaFieldDefinitionsProxy(Object obj, String iid)
		throws IOException
	{
		super(obj, iid);
	}

	protected IFormulaFieldDefinitionsProxy(
			String CLSID,
			String iid,
			String host,
			com.linar.jintegra.AuthInfo authInfo)
		throws IOException
	{
		super(CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource)
		throws IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener)
		throws IOException
	{
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Looks up the name's dispatch ID, invokes it with call kind 2 and no arguments, and unwraps
	 * the resulting variant with getVARIANT. A NoSuchFieldException from the lookup passes
	 * straight through, unlike in invokeMethodByName.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
	}

	/**
	 * Uses the same lookup and call kind as the one-argument form, but sends rhs as a single
	 * argument named "rhs"; a non-null rhs is wrapped as a type 12 variant.
	 */
	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		// a null argument is passed as an error variant holding DISP_E_PARAMNOTFOUND
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[]{
			rhs == null ? new com.linar.jintegra.Variant("rhs", 10, 2147614724L) : new com.linar.jintegra.Variant("rhs", 12, rhs)};
		return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();	}

	/**
	 * Each argument becomes a variant named by its position (p0, p1, ...), with nulls sent as the
	 * same error variant used for rhs, and the call is made with kind 1. The parameters array
	 * itself must not be null, because its length is read first; an empty array makes a call with
	 * no arguments.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
		throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
		for(int i = 0; i < parameters.length; i++) {
			variantParameters[i] = parameters[i] == null ? new com.linar.jintegra.Variant("p" + i, 10, 2147614724L) : new com.linar.jintegra.Variant("p" + i, 12, parameters[i]);
		}
		try {
			return super.invoke(name, super.getDispatchIdOfName(name), 1, variantParameters).getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	/**
	 * The typed calls share one pattern. A one-element array holds the result and goes last in the
	 * argument array, matching the last Param record, and vtblInvoke at this member's slot is
	 * expected to fill element 0. If it does not, the initial null or 0 is returned.
	 */
	public java.util.Enumeration get_NewEnum()
		throws IOException, com.linar.jintegra.AutomationException
	{
		java.util.Enumeration[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("get_NewEnum", 7, zz_parameters);
		return zz_retVal[0];
	}

	public IFormulaFieldDefinition getItem(int index)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IFormulaFieldDefinition[] zz_retVal = { null };
		// The int is boxed so it can sit in the Object argument array ahead of the result holder.
		Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
		vtblInvoke("getItem", 8, zz_parameters);
		return zz_retVal[0];
	}

	public int getCount()
		throws IOException, com.linar.jintegra.AutomationException
	{
		int[] zz_retVal = { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getCount", 9, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * The table names IReportProxy for this result, so the returned IReport is expected to be of
	 * that proxy type.
	 */
	public IReport getParent()
		throws IOException, com.linar.jintegra.AutomationException
	{
		IReport[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getParent", 10, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * formulaName and text go first, in the table's order, and the new definition comes back
	 * through the holder.
	 */
	public IFormulaFieldDefinition add(String formulaName, String text)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IFormulaFieldDefinition[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { formulaName, text, zz_retVal };
		vtblInvoke("add", 11, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Returns nothing, yet still passes a holder so that the argument count matches the table's
	 * unnamed second record; index is passed on as a plain Object.
	 */
	public void delete(Object index)
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { index, zz_retVal };
		vtblInvoke("delete", 12, zz_parameters);
	}

	/**
	 * Same pattern as getItem, but the key is a name string and the slot is 13.
	 */
	public IFormulaFieldDefinition getItemByName(String name)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IFormulaFieldDefinition[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { name, zz_retVal };
		vtblInvoke("getItemByName", 13, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so it can be used
	 * inside the static initializer; a failure there stops the class from initializing.
	 */
	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
