/*
 * Lets Java code drive a COM area object through the J-Integra bridge. Each typed getter or setter
 * puts its argument and a one-element result array into an Object[] and passes them to vtblInvoke
 * with a fixed slot number, then reads the answer back out of that array. The static initializer
 * registers a MemberDesc table describing these members in slot order, under the interface GUID
 * that the public constructors also use, so the slot numbers and the table must stay in step.
 * Name-based access takes a separate path: getPropertyByName and invokeMethodByName look up a
 * dispatch id from the name and wrap their arguments in Variant objects. Class objects are loaded
 * on demand through loadClass and cached in static fields, so each is loaded at most once.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Dispatch supplies the call machinery (vtblInvoke, invoke, getDispatchIdOfName), and IArea is the
 * typed view callers hold this proxy through.
 */
public class IAreaProxy extends Dispatch implements IArea, Serializable
{
	/**
	 * Assigned exactly once, in the static block, to the IArea interface class; being final, it
	 * cannot be set anywhere else.
	 */
	public static final Class targetClass;
	final static int xxDummy = 0;
	/**
	 * Class caches that start out null. The ternary pattern in the static block fills each one the
	 * first time it is needed, so a class that appears in several descriptors, such as
	 * objectClass, is looked up only once.
	 */
	static Class iAreaClass;
	static Class iAreaProxyClass;
	static Class stringClass;
	static Class iSectionsProxyClass;
	static Class iReportProxyClass;
	static Class objectClass;
	static Class iSummaryFieldDefinitionProxyClass;
	static Class iSummaryFieldDefinitionClass;
	static Class iFieldDefinitionProxyClass;
	
	/**
	 * Runs once, when the class initializes. If any loadClass call fails, its NoClassDefFoundError
	 * escapes from here, and the class cannot be initialized.
	 */
	static
	{
		// Called first, ahead of InterfaceDesc.add, so it runs before any descriptor is registered
		// and before any proxy instance can exist.
		JIntegraInit.init();
		
		// Uses iAreaClass if it is already set and otherwise loads it by name; either way,
		// targetClass and iAreaClass end up as the same Class.
		targetClass = (iAreaClass == null) ? iAreaClass = loadClass("coldfusion.crystal10.IArea") : iAreaClass;
		// Registers the member table for this proxy class under the interface GUID that the public
		// constructors also pass to Dispatch. Members are listed in the same order as their
		// vtblInvoke slots: the first, getName, uses slot 7, the number passed here, and each
		// later entry adds one, so setConditionFormula, the 55th entry, uses 61. Inserting or
		// reordering an entry shifts every later slot. Getter descriptors hold one Param with 20
		// as their second value. Setter descriptors hold the value Params with 2 there, plus a
		// trailing unnamed Param.
		com.linar.jintegra.InterfaceDesc.add("af376805-6120-4e28-96dd-63fd2dc27b7a", (iAreaProxyClass == null) ? iAreaProxyClass = loadClass("coldfusion.crystal10.IAreaProxy") : iAreaProxyClass, null, 7, new com.linar.jintegra.MemberDesc[] {
			new com.linar.jintegra.MemberDesc("getName", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppName", 8, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setName", new Class[] {
				(stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppName", 8, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getKind", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pAreaKind", 3, 20, 0, "af376760-6120-4e28-96dd-63fd2dc27b7a", null) }),
			new com.linar.jintegra.MemberDesc("getSections", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppSections", 29, 20, 4, "af376804-6120-4e28-96dd-63fd2dc27b7a", (iSectionsProxyClass == null) ? iSectionsProxyClass = loadClass("coldfusion.crystal10.ISectionsProxy") : iSectionsProxyClass) }),
			new com.linar.jintegra.MemberDesc("getParent", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", (iReportProxyClass == null) ? iReportProxyClass = loadClass("coldfusion.crystal10.IReportProxy") : iReportProxyClass) }),
			new com.linar.jintegra.MemberDesc("isSuppress", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setSuppress", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isHideForDrillDown", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setHideForDrillDown", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getGroupNumber", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pGroupNumber", 2, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getCopiesToPrint", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pCopiesToPrint", 2, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setCopiesToPrint", new Class[] {
				Short.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pCopiesToPrint", 2, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isKeepTogether", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setKeepTogether", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isNewPageAfter", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setNewPageAfter", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isNewPageBefore", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setNewPageBefore", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isPrintAtBottomOfPage", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setPrintAtBottomOfPage", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isResetPageNumberAfter", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setResetPageNumberAfter", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getSortDirection", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pSortDirection", 3, 20, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null) }),
			new com.linar.jintegra.MemberDesc("setSortDirection", new Class[] {
				Integer.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pSortDirection", 3, 2, 0, "af376780-6120-4e28-96dd-63fd2dc27b7a", null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isRepeatGroupHeader", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setRepeatGroupHeader", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isKeepGroupTogether", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setKeepGroupTogether", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getGroupCondition", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pGroupCondition", 3, 20, 0, "af376781-6120-4e28-96dd-63fd2dc27b7a", null) }),
			new com.linar.jintegra.MemberDesc("setGroupCondition", new Class[] {
				Integer.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pGroupCondition", 3, 2, 0, "af376781-6120-4e28-96dd-63fd2dc27b7a", null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getGroupConditionField", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppConditionField", 9, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setGroupConditionField", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppConditionField", 9, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getDetailWidth", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pDetailWidth", 3, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getDetailHeight", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pDetailHeight", 3, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getHorizontalGap", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pHorizontalGap", 3, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getTopOrBottomNGroupSortOrder", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pTopOrBottomNGroupSortOrder", 3, 20, 0, "af376782-6120-4e28-96dd-63fd2dc27b7a", null) }),
			new com.linar.jintegra.MemberDesc("setTopOrBottomNGroupSortOrder", new Class[] {
				Integer.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pTopOrBottomNGroupSortOrder", 3, 2, 0, "af376782-6120-4e28-96dd-63fd2dc27b7a", null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getNumberOfTopOrBottomNGroups", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pNumberOfTopOrBottomNGroups", 2, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setNumberOfTopOrBottomNGroups", new Class[] {
				Short.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pNumberOfTopOrBottomNGroups", 2, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isDiscardOtherGroups", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setDiscardOtherGroups", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getTopOrBottomNSortField", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppTopOrBottomNSortField", 29, 20, 4, "af376815-6120-4e28-96dd-63fd2dc27b7a", (iSummaryFieldDefinitionProxyClass == null) ? iSummaryFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionProxy") : iSummaryFieldDefinitionProxyClass) }),
			new com.linar.jintegra.MemberDesc("setTopOrBottomNSortField", new Class[] {
				(iSummaryFieldDefinitionClass == null) ? iSummaryFieldDefinitionClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinition") : iSummaryFieldDefinitionClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppTopOrBottomNSortField", 29, 2, 4, "af376815-6120-4e28-96dd-63fd2dc27b7a", (iSummaryFieldDefinitionProxyClass == null) ? iSummaryFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.ISummaryFieldDefinitionProxy") : iSummaryFieldDefinitionProxyClass),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("isEnableHierarchicalGroupSorting", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setEnableHierarchicalGroupSorting", new Class[] {
				Boolean.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pBool", 11, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getParentIDField", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppParentIDField", 29, 20, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (iFieldDefinitionProxyClass == null) ? iFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IFieldDefinitionProxy") : iFieldDefinitionProxyClass) }),
			new com.linar.jintegra.MemberDesc("setParentIDField", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("parentIDField", 12, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getInstanceIDField", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("ppInstanceIDField", 29, 20, 4, "af37680d-6120-4e28-96dd-63fd2dc27b7a", (iFieldDefinitionProxyClass == null) ? iFieldDefinitionProxyClass = loadClass("coldfusion.crystal10.IFieldDefinitionProxy") : iFieldDefinitionProxyClass) }),
			new com.linar.jintegra.MemberDesc("setInstanceIDField", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("instanceIDField", 12, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getGroupIndent", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pGroupIndent", 3, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setGroupIndent", new Class[] {
				Integer.TYPE }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pGroupIndent", 3, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getSpecifiedGroups", new Class[0], new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pSpecifedGroupArray", 12, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setSpecifiedGroups", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("pSpecifedGroupArray", 16396, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("getConditionFormula", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("formulaName", 12, 2, 8, null, null),
				new com.linar.jintegra.Param("pVal", 8, 20, 8, null, null) }),
			new com.linar.jintegra.MemberDesc("setConditionFormula", new Class[] {
				(objectClass == null) ? objectClass = loadClass("java.lang.Object") : objectClass,
				(stringClass == null) ? stringClass = loadClass("java.lang.String") : stringClass }, new com.linar.jintegra.Param[] {
				new com.linar.jintegra.Param("formulaName", 12, 2, 8, null, null),
				new com.linar.jintegra.Param("pVal", 8, 2, 8, null, null),
				new com.linar.jintegra.Param("", 24, 0, 8, null, null) })
		});
	}
	
	/**
	 * Overrides the Dispatch hook with a constant string; the base class sees whatever this method
	 * returns.
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	
	/**
	 * Passes the class id, host and credentials to Dispatch along with this interface's GUID,
	 * which is the same string registered in the static block. The declared UnknownHostException
	 * and IOException come from that base constructor.
	 */
	public IAreaProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(CLSID, "af376805-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}
	
	/**
	 * Passes no object or interface id to the base class, unlike every other constructor here.
	 */
	public IAreaProxy()
	{
	}
	
	/**
	 * Wraps an existing object reference as this interface, using the same GUID as the static
	 * registration.
	 */
	public IAreaProxy(Object obj) throws IOException
	{
		super(obj, "af376805-6120-4e28-96dd-63fd2dc27b7a");
	}
	
	/**
	 * Protected form that takes an interface id from the caller instead of the fixed GUID, so a
	 * subclass can bind the same object under another interface.
	 */
	protected IAreaProxy(Object obj, String iid) throws IOException
	{
		super(obj, iid);
	}
	
	/**
	 * Protected counterpart of the public CLSID constructor, again letting a subclass supply its
	 * own interface id.
	 */
	protected IAreaProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
	{
		super(CLSID, iid, host, authInfo);
	}
	
	/**
	 * Passes the interface id, listener and source straight to Dispatch; nothing else happens
	 * here.
	 */
	public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}
	
	/**
	 * Passes the interface id and listener straight to Dispatch, mirroring addListener.
	 */
	public void removeListener(String iidStr, Object theListener) throws IOException
	{
		super.removeListener(iidStr, theListener);
	}
	
	/**
	 * Reads a property by name. The dispatch id is looked up again on every call, then invoke runs
	 * with kind 2 and an empty Variant array, and getVARIANT unwraps the result. A failed name
	 * lookup surfaces as NoSuchFieldException, the same exception that invokeMethodByName catches
	 * and translates.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException
	{
		Variant[] parameters = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}
	
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
	{
		// Exactly one argument, named rhs, is sent. A null rhs becomes a Variant built from code
		// 10 and a fixed constant, while any other value is wrapped with code 12. The call uses
		// the same kind 2 as the no-argument reader.
		Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}
	
	/**
	 * Calls a method by name with any number of arguments. parameters must not be null, because
	 * its length is read first; an empty array sends no arguments at all.
	 */
	public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException
	{
		Variant[] variantParameters = new Variant[parameters.length];
		
		for (int i = 0; i < parameters.length; ++i)
		{
			// Arguments are named p0, p1 and so on by position. For {"x", null}, p0 wraps "x" with
			// code 12, and p1 is built from code 10 and the constant, the same way as a null rhs
			// above.
			variantParameters[i] = (parameters[i] == null) ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
		}
		
		try
		{
			// Uses invocation kind 1 where both property readers pass 2; the lookup and the
			// unwrapping are otherwise the same.
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			// A failed name lookup arrives as NoSuchFieldException and is rethrown as
			// NoSuchMethodException, matching this method's throws clause. The new message carries
			// only the name.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}
	
	/**
	 * Every typed getter follows this pattern: a one-element array of the result type is the only
	 * element of parameters, vtblInvoke at the member's slot fills it, and element 0 is returned.
	 * If the call throws, nothing is returned; if it leaves the slot untouched, the initial null
	 * comes back.
	 */
	public String getName() throws IOException, AutomationException
	{
		String[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getName", 7, parameters);
		return retVal[0];
	}
	
	/**
	 * Every setter follows this pattern: the value goes first and a one-element retVal array last,
	 * matching the trailing unnamed Param in the descriptor. Slot 8 comes directly after getName's
	 * 7.
	 */
	public void setName(String ppName) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { ppName, retVal };
		vtblInvoke("setName", 8, parameters);
	}
	
	/**
	 * Returns the raw int the object reports. Its descriptor points to a type GUID rather than a
	 * Java class, so callers work with plain numbers.
	 */
	public int getKind() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getKind", 9, parameters);
		return retVal[0];
	}
	
	/**
	 * retVal is typed ISections[], so whatever vtblInvoke stores there must be an ISections, or
	 * Java raises ArrayStoreException. The descriptor names ISectionsProxy for this result.
	 */
	public ISections getSections() throws IOException, AutomationException
	{
		ISections[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getSections", 10, parameters);
		return retVal[0];
	}
	
	/**
	 * Same object-returning pattern at slot 11, with IReportProxy named in the descriptor.
	 */
	public IReport getParent() throws IOException, AutomationException
	{
		IReport[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getParent", 11, parameters);
		return retVal[0];
	}
	
	/**
	 * Boolean getters start from false, so false is also the result if the slot is left unset.
	 */
	public boolean isSuppress() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isSuppress", 12, parameters);
		return retVal[0];
	}
	
	/**
	 * The primitive is boxed because parameters is an Object[]. The Boolean, Short and Integer
	 * wrappers used by the setters correspond to the Boolean.TYPE, Short.TYPE and Integer.TYPE
	 * entries in the descriptor table.
	 */
	public void setSuppress(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setSuppress", 13, parameters);
	}
	
	public boolean isHideForDrillDown() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isHideForDrillDown", 14, parameters);
		return retVal[0];
	}
	
	public void setHideForDrillDown(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setHideForDrillDown", 15, parameters);
	}
	
	/**
	 * Read-only: slot 17 belongs to getCopiesToPrint, so no setter sits between them.
	 */
	public short getGroupNumber() throws IOException, AutomationException
	{
		short[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getGroupNumber", 16, parameters);
		return retVal[0];
	}
	
	/**
	 * Read through slot 17 and written through slot 18 by setCopiesToPrint.
	 */
	public short getCopiesToPrint() throws IOException, AutomationException
	{
		short[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getCopiesToPrint", 17, parameters);
		return retVal[0];
	}
	
	/**
	 * Takes a short, so callers holding an int must narrow it first; the value is boxed as Short
	 * for slot 18.
	 */
	public void setCopiesToPrint(short pCopiesToPrint) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Short(pCopiesToPrint), retVal };
		vtblInvoke("setCopiesToPrint", 18, parameters);
	}
	
	/**
	 * Slots 19 to 28 are five boolean getter and setter pairs that follow this same pattern.
	 */
	public boolean isKeepTogether() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isKeepTogether", 19, parameters);
		return retVal[0];
	}
	
	public void setKeepTogether(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setKeepTogether", 20, parameters);
	}
	
	public boolean isNewPageAfter() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isNewPageAfter", 21, parameters);
		return retVal[0];
	}
	
	public void setNewPageAfter(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setNewPageAfter", 22, parameters);
	}
	
	public boolean isNewPageBefore() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isNewPageBefore", 23, parameters);
		return retVal[0];
	}
	
	public void setNewPageBefore(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setNewPageBefore", 24, parameters);
	}
	
	public boolean isPrintAtBottomOfPage() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isPrintAtBottomOfPage", 25, parameters);
		return retVal[0];
	}
	
	public void setPrintAtBottomOfPage(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setPrintAtBottomOfPage", 26, parameters);
	}
	
	public boolean isResetPageNumberAfter() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isResetPageNumberAfter", 27, parameters);
		return retVal[0];
	}
	
	public void setResetPageNumberAfter(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setResetPageNumberAfter", 28, parameters);
	}
	
	/**
	 * An int whose descriptor carries a type GUID, like getKind; setSortDirection's descriptor
	 * carries the same GUID.
	 */
	public int getSortDirection() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getSortDirection", 29, parameters);
		return retVal[0];
	}
	
	/**
	 * Boxed as Integer, matching the Integer.TYPE entry for this member.
	 */
	public void setSortDirection(int pSortDirection) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Integer(pSortDirection), retVal };
		vtblInvoke("setSortDirection", 30, parameters);
	}
	
	public boolean isRepeatGroupHeader() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isRepeatGroupHeader", 31, parameters);
		return retVal[0];
	}
	
	public void setRepeatGroupHeader(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setRepeatGroupHeader", 32, parameters);
	}
	
	public boolean isKeepGroupTogether() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isKeepGroupTogether", 33, parameters);
		return retVal[0];
	}
	
	public void setKeepGroupTogether(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setKeepGroupTogether", 34, parameters);
	}
	
	/**
	 * Same int-with-GUID shape as getSortDirection, read at slot 35 and written at slot 36.
	 */
	public int getGroupCondition() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getGroupCondition", 35, parameters);
		return retVal[0];
	}
	
	public void setGroupCondition(int pGroupCondition) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Integer(pGroupCondition), retVal };
		vtblInvoke("setGroupCondition", 36, parameters);
	}
	
	/**
	 * Returned as a plain Object, unlike the field getters further down, which return typed
	 * definitions; the caller has to cast or inspect it.
	 */
	public Object getGroupConditionField() throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getGroupConditionField", 37, parameters);
		return retVal[0];
	}
	
	/**
	 * Any Object is placed in parameters as given, null included.
	 */
	public void setGroupConditionField(Object ppConditionField) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { ppConditionField, retVal };
		vtblInvoke("setGroupConditionField", 38, parameters);
	}
	
	/**
	 * This getter and the next two are read-only and occupy consecutive slots 39 to 41, with no
	 * setters between them.
	 */
	public int getDetailWidth() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getDetailWidth", 39, parameters);
		return retVal[0];
	}
	
	public int getDetailHeight() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getDetailHeight", 40, parameters);
		return retVal[0];
	}
	
	public int getHorizontalGap() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getHorizontalGap", 41, parameters);
		return retVal[0];
	}
	
	/**
	 * Another int tied to a type GUID in its descriptor; the setter at slot 43 carries the same
	 * GUID.
	 */
	public int getTopOrBottomNGroupSortOrder() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getTopOrBottomNGroupSortOrder", 42, parameters);
		return retVal[0];
	}
	
	public void setTopOrBottomNGroupSortOrder(int pTopOrBottomNGroupSortOrder) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Integer(pTopOrBottomNGroupSortOrder), retVal };
		vtblInvoke("setTopOrBottomNGroupSortOrder", 43, parameters);
	}
	
	/**
	 * A short count, read at slot 44 and written at slot 45 by setNumberOfTopOrBottomNGroups.
	 */
	public short getNumberOfTopOrBottomNGroups() throws IOException, AutomationException
	{
		short[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getNumberOfTopOrBottomNGroups", 44, parameters);
		return retVal[0];
	}
	
	public void setNumberOfTopOrBottomNGroups(short pNumberOfTopOrBottomNGroups) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Short(pNumberOfTopOrBottomNGroups), retVal };
		vtblInvoke("setNumberOfTopOrBottomNGroups", 45, parameters);
	}
	
	public boolean isDiscardOtherGroups() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isDiscardOtherGroups", 46, parameters);
		return retVal[0];
	}
	
	public void setDiscardOtherGroups(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setDiscardOtherGroups", 47, parameters);
	}
	
	/**
	 * Getter and setter share the typed ISummaryFieldDefinition interface, and both descriptors
	 * name ISummaryFieldDefinitionProxy.
	 */
	public ISummaryFieldDefinition getTopOrBottomNSortField() throws IOException, AutomationException
	{
		ISummaryFieldDefinition[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getTopOrBottomNSortField", 48, parameters);
		return retVal[0];
	}
	
	/**
	 * Unlike setParentIDField, the argument is typed, so only ISummaryFieldDefinition values
	 * compile here.
	 */
	public void setTopOrBottomNSortField(ISummaryFieldDefinition ppTopOrBottomNSortField) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { ppTopOrBottomNSortField, retVal };
		vtblInvoke("setTopOrBottomNSortField", 49, parameters);
	}
	
	public boolean isEnableHierarchicalGroupSorting() throws IOException, AutomationException
	{
		boolean[] retVal = { false };
		Object[] parameters = { retVal };
		vtblInvoke("isEnableHierarchicalGroupSorting", 50, parameters);
		return retVal[0];
	}
	
	public void setEnableHierarchicalGroupSorting(boolean pBool) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Boolean(pBool), retVal };
		vtblInvoke("setEnableHierarchicalGroupSorting", 51, parameters);
	}
	
	/**
	 * Returns a typed IFieldDefinition, while setParentIDField below accepts any Object. The
	 * setter's descriptor gives its value Param code 12 instead of the getter's 29.
	 */
	public IFieldDefinition getParentIDField() throws IOException, AutomationException
	{
		IFieldDefinition[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getParentIDField", 52, parameters);
		return retVal[0];
	}
	
	/**
	 * Accepts any Object, so type mismatches are detected only by the called object, if at all.
	 */
	public void setParentIDField(Object parentIDField) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { parentIDField, retVal };
		vtblInvoke("setParentIDField", 53, parameters);
	}
	
	/**
	 * Same shape as getParentIDField, using slots 54 and 55.
	 */
	public IFieldDefinition getInstanceIDField() throws IOException, AutomationException
	{
		IFieldDefinition[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getInstanceIDField", 54, parameters);
		return retVal[0];
	}
	
	public void setInstanceIDField(Object instanceIDField) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { instanceIDField, retVal };
		vtblInvoke("setInstanceIDField", 55, parameters);
	}
	
	/**
	 * A plain int with no type GUID in its descriptor, written back at slot 57.
	 */
	public int getGroupIndent() throws IOException, AutomationException
	{
		int[] retVal = { 0 };
		Object[] parameters = { retVal };
		vtblInvoke("getGroupIndent", 56, parameters);
		return retVal[0];
	}
	
	public void setGroupIndent(int pGroupIndent) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { new Integer(pGroupIndent), retVal };
		vtblInvoke("setGroupIndent", 57, parameters);
	}
	
	/**
	 * Comes back as a plain Object. The setter's descriptor uses code 16396 where this getter's
	 * uses 12.
	 */
	public Object getSpecifiedGroups() throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { retVal };
		vtblInvoke("getSpecifiedGroups", 58, parameters);
		return retVal[0];
	}
	
	public void setSpecifiedGroups(Object pSpecifedGroupArray) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { pSpecifedGroupArray, retVal };
		vtblInvoke("setSpecifiedGroups", 59, parameters);
	}
	
	/**
	 * The only getter that takes an argument: formulaName goes first and the String result array
	 * second, matching the descriptor, which lists the input Param before the output one.
	 */
	public String getConditionFormula(Object formulaName) throws IOException, AutomationException
	{
		String[] retVal = { null };
		Object[] parameters = { formulaName, retVal };
		vtblInvoke("getConditionFormula", 60, parameters);
		return retVal[0];
	}
	
	/**
	 * Three elements are passed: formulaName, the new formula text, then retVal. Slot 61 is the
	 * last one in the table.
	 */
	public void setConditionFormula(Object formulaName, String pVal) throws IOException, AutomationException
	{
		Object[] retVal = { null };
		Object[] parameters = { formulaName, pVal, retVal };
		vtblInvoke("setConditionFormula", 61, parameters);
	}
	
	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so that it can be
	 * called from the static block, where a checked exception cannot be thrown. Only the message
	 * is carried over, not the original exception.
	 */
	static Class loadClass(String className)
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
