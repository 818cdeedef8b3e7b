/*
 * Implements ISummaryFieldDefinition by forwarding each call to a COM object through the Dispatch
 * base class from com.linar.jintegra. The typed accessors call vtblInvoke with a fixed slot number
 * from 7 to 27 and a one-element array that the call fills as an out-parameter. The generic
 * by-name methods instead resolve a dispatch id at run time and pass Variant-wrapped arguments.
 * The static initializer runs before any call: it initializes the bridge, then registers this
 * proxy class under the interface IID with a member list whose order matches those slot numbers.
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

public class ISummaryFieldDefinitionProxy extends Dispatch
		implements
			ISummaryFieldDefinition,
			Serializable {
	static final int xxDummy = 0;
	/**
	 * Set in the static initializer to the ISummaryFieldDefinition interface class, not to this
	 * proxy class.
	 */
	public static final Class targetClass;
	/**
	 * Class caches filled lazily by class$ in the static initializer, so each name is resolved
	 * with Class.forName at most once. For example, iAreaProxyClass is loaded for the header-area
	 * descriptor and reused for the footer-area one.
	 */
	static Class iSummaryFieldDefinitionClass;
	static Class iSummaryFieldDefinitionProxyClass;
	static Class iReportProxyClass;
	static Class iAreaProxyClass;
	static Class objectClass;

	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Hands the class id, this interface's fixed IID, the host and the credentials to Dispatch, so
	 * every proxy built this way is bound to this interface.
	 */
	public ISummaryFieldDefinitionProxy(String clsid, String host, AuthInfo authInfo)
			throws UnknownHostException, IOException {
		super(clsid, "af376815-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public ISummaryFieldDefinitionProxy() {
	}

	/**
	 * Wraps an existing object reference, always under this interface's IID.
	 */
	public ISummaryFieldDefinitionProxy(Object obj) throws IOException {
		super(obj, "af376815-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Protected variants take the IID explicitly, so a subclass can bind the same machinery to a
	 * different interface id.
	 */
	protected ISummaryFieldDefinitionProxy(Object obj, String iid)
			throws IOException {
		super(obj, iid);
	}

	protected ISummaryFieldDefinitionProxy(String clsid, String iid, String host,
			AuthInfo authInfo) throws IOException {
		super(clsid, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource)
			throws IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Reads a property by name. getDispatchIdOfName resolves the id and throws
	 * NoSuchFieldException for an unknown name, then invoke runs with flag 2 and no arguments. The
	 * result is unwrapped from its Variant with getVARIANT.
	 */
	public Object getPropertyByName(String name)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant parameters[] = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters).getVARIANT();
	}

	/**
	 * Same name lookup and the same flag 2 as the no-argument form, but sends rhs as one argument
	 * named "rhs". A null rhs is not wrapped; it is replaced by a Variant built with a fixed type
	 * and code.
	 */
	public Object getPropertyByName(String name, Object rhs)
			throws NoSuchFieldException, IOException, AutomationException {
		Variant parameters[] = new Variant[1];
		parameters[0] = rhs == null
				? new Variant("rhs", 10, 0x80020004L)
				: new Variant("rhs", 12, rhs);
		return super.invoke(name, super.getDispatchIdOfName(name), 2L,
				parameters).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object parameters[])
			throws NoSuchMethodException, IOException, AutomationException {
		// Wraps each argument in a Variant named by position (p0, p1, ...), using the same null
		// substitute as getPropertyByName. For example, {"x", null} becomes p0 wrapping "x" and p1
		// holding the substitute. A null parameters array throws NullPointerException at the
		// length read.
		Variant variantParameters[] = new Variant[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			variantParameters[i] = parameters[i] == null
					? new Variant((new StringBuffer()).append("p").append(i)
							.toString(), 10, 0x80020004L)
					: new Variant((new StringBuffer()).append("p").append(i)
							.toString(), 12, parameters[i]);

		// Uses flag 1 instead of the property flag 2. An unknown name is rethrown as
		// NoSuchMethodException, so callers get a method-style error, and the original exception
		// is discarded.
		try {
			return super.invoke(name, super.getDispatchIdOfName(name), 1L,
					variantParameters).getVARIANT();
		} catch (NoSuchFieldException noSuchFieldException) {
			throw new NoSuchMethodException(
					(new StringBuffer())
							.append("There is no method called ").append(name)
							.toString());
		}
	}

	/**
	 * Each typed getter follows this pattern. A one-element array is the only entry in parameters,
	 * and vtblInvoke with the member name and slot number fills it. The getter then returns that
	 * element, or the array's default (0, false or null) if the call leaves it untouched. If the
	 * call throws, nothing is returned.
	 */
	public int getKind() throws IOException, AutomationException {
		int retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getKind",
				7,
				parameters);
		return retVal[0];
	}

	public int getValueType() throws IOException, AutomationException {
		int retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getValueType",
				8,
				parameters);
		return retVal[0];
	}

	public short getNumberOfBytes() throws IOException, AutomationException {
		short retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getNumberOfBytes",
				9,
				parameters);
		return retVal[0];
	}

	public String getName() throws IOException, AutomationException {
		String retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getName",
				10,
				parameters);
		return retVal[0];
	}

	public Object getValue() throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getValue",
				11,
				parameters);
		return retVal[0];
	}

	public int getSummaryType() throws IOException, AutomationException {
		int retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getSummaryType",
				12,
				parameters);
		return retVal[0];
	}

	/**
	 * This member's descriptor in the static initializer names IReportProxy as the Java class for
	 * the returned reference, which is how an IReport can arrive in retVal.
	 */
	public IReport getParent() throws IOException, AutomationException {
		IReport retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getParent",
				13,
				parameters);
		return retVal[0];
	}

	public Object getPreviousValue() throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getPreviousValue",
				14,
				parameters);
		return retVal[0];
	}

	public Object getNextValue() throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getNextValue",
				15,
				parameters);
		return retVal[0];
	}

	public IArea getHeaderArea() throws IOException, AutomationException {
		IArea retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getHeaderArea",
				16,
				parameters);
		return retVal[0];
	}

	public IArea getFooterArea() throws IOException, AutomationException {
		IArea retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getFooterArea",
				17,
				parameters);
		return retVal[0];
	}

	public Object getSummarizedField() throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getSummarizedField",
				18,
				parameters);
		return retVal[0];
	}

	/**
	 * Setters pass the new value first and an extra retVal slot second, matching the two Params
	 * declared for each setter in the static initializer. The slot's contents are never read
	 * afterward.
	 */
	public void setSummarizedField(Object summarizedField)
			throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {summarizedField, retVal};
		vtblInvoke(
				"setSummarizedField",
				19,
				parameters);
	}

	public Object getSecondarySummarizedField()
			throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getSecondarySummarizedField",
				20,
				parameters);
		return retVal[0];
	}

	public void setSecondarySummarizedField(Object secondarySummarizedField)
			throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {secondarySummarizedField, retVal};
		vtblInvoke(
				"setSecondarySummarizedField",
				21,
				parameters);
	}

	public int getSummaryOperationParameter()
			throws IOException, AutomationException {
		int retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getSummaryOperationParameter",
				22,
				parameters);
		return retVal[0];
	}

	public void setSummaryOperationParameter(int operationParameter)
			throws IOException, AutomationException {
		Object retVal[] = {null};
		// The int is boxed as Integer because parameters is an Object array, while the descriptor
		// declares Integer.TYPE as the Java argument class.
		Object parameters[] = {new Integer(operationParameter), retVal};
		vtblInvoke(
				"setSummaryOperationParameter",
				23,
				parameters);
	}

	public void setSummaryType(int summaryType) throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {new Integer(summaryType), retVal};
		vtblInvoke(
				"setSummaryType",
				24,
				parameters);
	}

	/**
	 * The boolean array starts as false, which is what the method returns if the call leaves it
	 * untouched.
	 */
	public boolean isForCrossTab() throws IOException, AutomationException {
		boolean retVal[] = {false};
		Object parameters[] = {retVal};
		vtblInvoke(
				"isForCrossTab",
				25,
				parameters);
		return retVal[0];
	}

	public int getHierarchicalSummaryType()
			throws IOException, AutomationException {
		int retVal[] = {0};
		Object parameters[] = {retVal};
		vtblInvoke(
				"getHierarchicalSummaryType",
				26,
				parameters);
		return retVal[0];
	}

	public void setHierarchicalSummaryType(int hierarchicalType)
			throws IOException, AutomationException {
		Object retVal[] = {null};
		Object parameters[] = {new Integer(hierarchicalType), retVal};
		vtblInvoke(
				"setHierarchicalSummaryType",
				27,
				parameters);
	}

	/**
	 * Resolves a class by name for the static initializer. A ClassNotFoundException becomes a
	 * NoClassDefFoundError that carries only the message, so loading this proxy fails if any named
	 * class is missing.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}

	static {
		// Bridge initialization runs before InterfaceDesc.add, so registration only happens after
		// JIntegraInit has run.
		JIntegraInit.init();
		targetClass = iSummaryFieldDefinitionClass == null
				? (iSummaryFieldDefinitionClass = class$(
						"coldfusion.crystal9.ISummaryFieldDefinition"))
				: iSummaryFieldDefinitionClass;
		// Registers the proxy under the interface IID with 7 as the slot of the first member, and
		// the list order here matches the consecutive slots used by the typed methods. For
		// example, setSummaryType is the 18th entry, so 7 + 17 = 24, the slot its method passes to
		// vtblInvoke. Reordering entries here breaks that match for every later member.
		InterfaceDesc.add("af376815-6120-4e28-96dd-63fd2dc27b7a",
				iSummaryFieldDefinitionProxyClass == null
						? (iSummaryFieldDefinitionProxyClass = class$(
								"coldfusion.crystal9.ISummaryFieldDefinitionProxy"))
						: iSummaryFieldDefinitionProxyClass,
				null,
				7,
				new MemberDesc[]{
						new MemberDesc("getKind", new Class[0],
								new Param[]{new Param("pKind", 3, 20, 0,
										"af376764-6120-4e28-96dd-63fd2dc27b7a",
										null)}
								),
						new MemberDesc("getValueType", new Class[0],
								new Param[]{new Param("pValueType", 3, 20, 0,
										"00000000-0000-0000-0000-000000000000",
										null)}
								),
						new MemberDesc("getNumberOfBytes", new Class[0],
								new Param[]{new Param("pNumberOfBytes", 2, 20,
										8, null, null)}
								),
						new MemberDesc("getName", new Class[0], new Param[]{
								new Param("pName", 8, 20, 8, null, null)}
								),
						new MemberDesc("getValue", new Class[0], new Param[]{
								new Param("pValue", 12, 20, 8, null, null)}
								),
						new MemberDesc("getSummaryType", new Class[0],
								new Param[]{new Param("pSummaryType", 3, 20, 0,
										"af37677d-6120-4e28-96dd-63fd2dc27b7a",
										null)}
								),
						new MemberDesc("getParent", new Class[0], new Param[]{
								new Param("ppParent", 29, 20, 4,
										"af376800-6120-4e28-96dd-63fd2dc27b7a",
										iReportProxyClass == null
												? (iReportProxyClass = class$(
														"coldfusion.crystal9.IReportProxy"))
												: iReportProxyClass)}
								),
						new MemberDesc("getPreviousValue", new Class[0],
								new Param[]{new Param("pPreValue", 12, 20, 8,
										null, null)}
								),
						new MemberDesc("getNextValue", new Class[0],
								new Param[]{new Param("pNextValue", 12, 20, 8,
										null, null)}
								),
						new MemberDesc("getHeaderArea", new Class[0],
								new Param[]{new Param("ppArea", 29, 20, 4,
										"af376805-6120-4e28-96dd-63fd2dc27b7a",
										iAreaProxyClass == null
												? (iAreaProxyClass = class$(
														"coldfusion.crystal9.IAreaProxy"))
												: iAreaProxyClass)}
								),
						new MemberDesc("getFooterArea", new Class[0],
								new Param[]{new Param("ppArea", 29, 20, 4,
										"af376805-6120-4e28-96dd-63fd2dc27b7a",
										iAreaProxyClass == null
												? (iAreaProxyClass = class$(
														"coldfusion.crystal9.IAreaProxy"))
												: iAreaProxyClass)}
								),
						new MemberDesc("getSummarizedField", new Class[0],
								new Param[]{new Param("ppSummarizedField", 9,
										20, 8, null, null)}
								),
						new MemberDesc("setSummarizedField",
								new Class[]{objectClass == null
										? (objectClass = class$(
												"java.lang.Object"))
										: objectClass},
								new Param[]{new Param("summarizedField", 12, 2,
										8, null, null), new Param("", 24, 0, 8,
										null, null)}
								),
						new MemberDesc("getSecondarySummarizedField",
								new Class[0],
								new Param[]{new Param("ppSummarizedField", 9,
										20, 8, null, null)}
								),
						new MemberDesc("setSecondarySummarizedField",
								new Class[]{objectClass == null
										? (objectClass = class$(
												"java.lang.Object"))
										: objectClass},
								new Param[]{new Param(
										"secondarySummariedField", 12, 2, 8,
										null, null), new Param("", 24, 0, 8,
										null, null)}
								),
						new MemberDesc("getSummaryOperationParameter",
								new Class[0],
								new Param[]{new Param("pOperationParameter", 3,
										20, 8, null, null)}
								),
						new MemberDesc("setSummaryOperationParameter",
								new Class[]{Integer.TYPE},
								new Param[]{new Param("pOperationParameter", 3,
										2, 8, null, null), new Param("", 24, 0,
										8, null, null)}
								),
						new MemberDesc("setSummaryType",
								new Class[]{Integer.TYPE},
								new Param[]{new Param("pSummaryType", 3, 2, 0,
										"af37677d-6120-4e28-96dd-63fd2dc27b7a",
										null), new Param("", 24, 0, 8, null,
										null)}
								),
						new MemberDesc("isForCrossTab", new Class[0],
								new Param[]{new Param("pBool", 11, 20, 8, null,
										null)}
								),
						new MemberDesc("getHierarchicalSummaryType",
								new Class[0],
								new Param[]{new Param("pHierarchicalType", 3,
										20, 0,
										"af3767bb-6120-4e28-96dd-63fd2dc27b7a",
										null)}
								),
						new MemberDesc("setHierarchicalSummaryType",
								new Class[]{Integer.TYPE},
								new Param[]{new Param("pHierarchicalType", 3, 2,
										0,
										"af3767bb-6120-4e28-96dd-63fd2dc27b7a",
										null), new Param("", 24, 0, 8, null,
										null)}
								)});
	}
}
