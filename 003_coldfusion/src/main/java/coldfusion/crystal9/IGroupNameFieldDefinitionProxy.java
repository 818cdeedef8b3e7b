/*
 * Java proxy for a COM group-name field definition interface, built on the J-Integra Dispatch base
 * class. Loading the class runs JIntegraInit.init() and then registers a table of twelve members
 * under this interface's IID. That table pairs each Java signature with its COM parameter records
 * and names IReportProxy for the parent result. Typed getters and the one setter call vtblInvoke
 * with a slot number and an argument array that ends in a one-element result holder. Late-bound
 * access by name goes through getPropertyByName and invokeMethodByName, which look up dispatch IDs
 * at run time.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;

import java.io.IOException;
import java.net.UnknownHostException;

public class IGroupNameFieldDefinitionProxy extends Dispatch implements IGroupNameFieldDefinition,java.io.Serializable {

	/**
	 * The IGroupNameFieldDefinition interface Class, set once when the class loads.
	 */
	public static final Class targetClass;

	/**
	 * Class caches filled on first use by null-check-then-assign expressions; each of
	 * iReportProxyClass and stringClass is needed only once in this table.
	 */
	static Class iGroupNameFieldDefinitionClass;
	static Class iGroupNameFieldDefinitionProxyClass;
	static Class iReportProxyClass;
	static Class stringClass;
	
	static {
		// Must finish before InterfaceDesc.add registers the table; an exception here or from
		// classForName aborts class loading.
		JIntegraInit.init();
		targetClass = (iGroupNameFieldDefinitionClass == null) ? (iGroupNameFieldDefinitionClass = classForName("coldfusion.crystal9.IGroupNameFieldDefinition")) : iGroupNameFieldDefinitionClass;
		// The twelve entries follow the vtblInvoke slot order, starting at the 7 given here:
		// getKind is 7 and setGroupNameConditionFormula is 18. Inserting or reordering an entry
		// therefore shifts every later slot. The last Param record of each entry describes the
		// returned value, except in the setter, whose last record is unnamed.
		com.linar.jintegra.InterfaceDesc.add(
			"af376813-6120-4e28-96dd-63fd2dc27b7a",
			(iGroupNameFieldDefinitionProxyClass == null) ? (iGroupNameFieldDefinitionProxyClass = classForName("coldfusion.crystal9.IGroupNameFieldDefinitionProxy")) : iGroupNameFieldDefinitionProxyClass,
			null,
			7,
			new com.linar.jintegra.MemberDesc[] {
				new com.linar.jintegra.MemberDesc(
					"getKind",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pKind",
							3,
							20,
							0,
							"af376764-6120-4e28-96dd-63fd2dc27b7a",
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getValueType",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pValueType",
							3,
							20,
							0,
							"00000000-0000-0000-0000-000000000000",
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getNumberOfBytes",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pNumberOfBytes",
							2,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getName",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pName",
							8,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getValue",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pValue",
							12,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getGroupNameFieldName",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"ppGroupNameFieldName",
							8,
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
					"getPreviousValue",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pPreValue",
							12,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getNextValue",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pNextValue",
							12,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getGroupNumber",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pGroupNumber",
							2,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"getGroupNameConditionFormula",
					new Class [] {},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pVal",
							8,
							20,
							8,
							null,
							null)}),
				new com.linar.jintegra.MemberDesc(
					"setGroupNameConditionFormula",
					new Class [] {
						(stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass},
					new com.linar.jintegra.Param[] {
						new com.linar.jintegra.Param(
							"pVal",
							8,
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
							null)})});
	}

	static final int xxDummy = 0;

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Hands CLSID, host and authInfo to Dispatch together with the same IID used in the static
	 * registration.
	 */
	public IGroupNameFieldDefinitionProxy (
			String CLSID,
			String host,
			com.linar.jintegra.AuthInfo authInfo)
		throws UnknownHostException, IOException
	{
		super(CLSID, "af376813-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Only the implicit no-argument Dispatch constructor runs, so nothing is bound to an object or
	 * IID here.
	 */
	public IGroupNameFieldDefinitionProxy() {
	}

	/**
	 * Wraps an existing object under this interface's fixed IID.
	 */
	public IGroupNameFieldDefinitionProxy(Object obj)
		throws IOException
	{
		super(obj, "af376813-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Allows a subclass to supply a different IID.
	 */
	protected IGroupNameFieldDefinitionProxy(Object obj, String iid)
		throws IOException
	{
		super(obj, iid);
	}

	protected IGroupNameFieldDefinitionProxy(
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
	 * Finds the dispatch ID for the name, invokes it as call kind 2 with no arguments, and unwraps
	 * the result with getVARIANT. An unknown name surfaces as NoSuchFieldException.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();
	}

	/**
	 * Uses the same lookup and call kind as above, with rhs as a single argument named "rhs"; a
	 * non-null rhs is wrapped as a type 12 variant.
	 */
	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
	{
		// a null argument is passed as an error variant holding DISP_E_PARAMNOTFOUND
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[]{
			rhs == null ? new com.linar.jintegra.Variant("rhs", 10, 2147614724L) : new com.linar.jintegra.Variant("rhs", 12, rhs)};
		return super.invoke(name, super.getDispatchIdOfName(name), 2, parameters).getVARIANT();	}

	/**
	 * Builds one variant per argument, named p0, p1, ... by position, with nulls sent as the same
	 * error variant used for rhs, then invokes with call kind 1. The array must not be null, since
	 * its length is read first.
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
	 * Every typed call follows the same pattern. A one-element holder goes last in the argument
	 * array, vtblInvoke at the member's slot is expected to write element 0, and the holder's
	 * initial 0 or null is returned if it does not.
	 */
	public int getKind()
		throws IOException, com.linar.jintegra.AutomationException
	{
		int[] zz_retVal = { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getKind", 7, zz_parameters);
		return zz_retVal[0];
	}

	public int getValueType()
		throws IOException, com.linar.jintegra.AutomationException
	{
		int[] zz_retVal = { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getValueType", 8, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * The size comes back as a short, so the holder is a short array; getGroupNumber works the
	 * same way.
	 */
	public short getNumberOfBytes()
		throws IOException, com.linar.jintegra.AutomationException
	{
		short[] zz_retVal = { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getNumberOfBytes", 9, zz_parameters);
		return zz_retVal[0];
	}

	public String getName()
		throws IOException, com.linar.jintegra.AutomationException
	{
		String[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getName", 10, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * An Object holder accepts a result of any type; getPreviousValue and getNextValue use the
	 * same form.
	 */
	public Object getValue()
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getValue", 11, zz_parameters);
		return zz_retVal[0];
	}

	public String getGroupNameFieldName()
		throws IOException, com.linar.jintegra.AutomationException
	{
		String[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getGroupNameFieldName", 12, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * The table names IReportProxy for this result, so the returned IReport is expected to be that
	 * proxy type.
	 */
	public IReport getParent()
		throws IOException, com.linar.jintegra.AutomationException
	{
		IReport[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getParent", 13, zz_parameters);
		return zz_retVal[0];
	}

	public Object getPreviousValue()
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getPreviousValue", 14, zz_parameters);
		return zz_retVal[0];
	}

	public Object getNextValue()
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getNextValue", 15, zz_parameters);
		return zz_retVal[0];
	}

	public short getGroupNumber()
		throws IOException, com.linar.jintegra.AutomationException
	{
		short[] zz_retVal = { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getGroupNumber", 16, zz_parameters);
		return zz_retVal[0];
	}

	public String getGroupNameConditionFormula()
		throws IOException, com.linar.jintegra.AutomationException
	{
		String[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		vtblInvoke("getGroupNameConditionFormula", 17, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Passes pVal and then an unused holder, so the argument count matches the table's two records
	 * for this member, the second of which is unnamed.
	 */
	public void setGroupNameConditionFormula(String pVal)
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object[] zz_retVal = { null };
		Object[] zz_parameters = new Object[] { pVal, zz_retVal };
		vtblInvoke("setGroupNameConditionFormula", 18, zz_parameters);
	}

	/**
	 * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so it can run
	 * inside the static initializer without a try block and stops class loading on failure.
	 */
	static Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
