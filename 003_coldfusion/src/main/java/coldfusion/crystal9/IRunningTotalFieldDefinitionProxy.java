/*
 * Exposes a COM running-total field definition to Java by forwarding each typed getter and setter
 * of IRunningTotalFieldDefinition through J-Integra's Dispatch base. Class initialization first
 * calls JIntegraInit.init(). It then registers a member table under the interface ID, and the
 * order of that table lines up with the slot numbers the typed methods later pass to vtblInvoke.
 * Each typed method hands its arguments plus a one-element holder array to vtblInvoke, and each
 * getter returns element 0 of that holder. A second, name-based path (getPropertyByName,
 * invokeMethodByName) looks up a dispatch id from a member name on every call and wraps arguments
 * in Variants instead.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IRunningTotalFieldDefinitionProxy extends Dispatch implements IRunningTotalFieldDefinition, Serializable
{
	/**
	 * Holds the interface type loaded by name during class initialization. loadClass turns a
	 * missing class into NoClassDefFoundError, so class initialization fails outright rather than
	 * leaving this field null.
	 */
	public static final Class targetClass;

	/**
	 * Runs once when the class is initialized. The ordering is fixed: init first, then the class
	 * lookups, then registration of the member table.
	 */
	static
	{
		JIntegraInit.init();
		targetClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinition");
		
		// Registers 35 member descriptors under the same interface ID string that the public
		// constructors bind to. Entry i corresponds to vtblInvoke slot 7 + i: getKind is entry 0
		// and slot 7, and setHierarchicalSummaryType is entry 34 and slot 41. Adding, removing or
		// reordering an entry therefore has to be matched in the slot numbers used by the methods
		// below. Each value setter lists two Params (its value and a trailing unnamed one), and
		// each no-argument setter lists only the unnamed one, mirroring the parameter arrays those
		// methods build.
		InterfaceDesc.add("af376816-6120-4e28-96dd-63fd2dc27b7a", loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitionProxy"), null, 7, new MemberDesc[]
									{
									 new MemberDesc("getKind", new Class[]{
										}, new Param[]{
										new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null)
										}),
									 new MemberDesc("getValueType", new Class[]{
										}, new Param[]{
										new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
										}),
									 new MemberDesc("getNumberOfBytes", new Class[]{
										}, new Param[]{
										new Param("pNumberOfBytes", 2, 20, 8, null, null)
										}),
									 new MemberDesc("getName", new Class[]{
										}, new Param[]{
										new Param("pName", 8, 20, 8, null, null)
										}),
									 new MemberDesc("getValue", new Class[]{
										}, new Param[]{
										new Param("pValue", 12, 20, 8, null, null)
										}),
									 new MemberDesc("getParent", new Class[]{
										}, new Param[]{
										new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", loadClass("coldfusion.crystal9.IReportProxy"))
										}),
									 new MemberDesc("getPreviousValue", new Class[]{
										}, new Param[]{
										new Param("pPreValue", 12, 20, 8, null, null)
										}),
									 new MemberDesc("getNextValue", new Class[]{
										}, new Param[]{
										new Param("pNextValue", 12, 20, 8, null, null)
										}),
									 new MemberDesc("getRunningTotalFieldName", new Class[]{
										}, new Param[]{
										new Param("ppRunningTotalFieldName", 8, 20, 8, null, null)
										}),
									 new MemberDesc("getSummarizedField", new Class[]{
										}, new Param[]{
										new Param("ppSummarizedField", 9, 20, 8, null, null)
										}),
									 new MemberDesc("setSummarizedField", new Class[]{loadClass("java.lang.Object")
										}, new Param[]{
										new Param("summarizedField", 12, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getSecondarySummarizedField", new Class[]{
										}, new Param[]{
										new Param("ppSummarizedField", 9, 20, 8, null, null)
										}),
									 new MemberDesc("setSecondarySummarizedField", new Class[]{loadClass("java.lang.Object")
										}, new Param[]{
										new Param("secondarySummariedField", 12, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getSummaryOperationParameter", new Class[]{
										}, new Param[]{
										new Param("pOperationParameter", 3, 20, 8, null, null)
										}),
									 new MemberDesc("setSummaryOperationParameter", new Class[]{java.lang.Integer.TYPE
										}, new Param[]{
										new Param("pOperationParameter", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getSummaryType", new Class[]{
										}, new Param[]{
										new Param("pSummaryType", 3, 20, 0, "af37677d-6120-4e28-96dd-63fd2dc27b7a", null)
										}),
									 new MemberDesc("setSummaryType", new Class[]{java.lang.Integer.TYPE
										}, new Param[]{
										new Param("pSummaryType", 3, 2, 0, "af37677d-6120-4e28-96dd-63fd2dc27b7a", null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getEvaluateCondition", new Class[]{
										}, new Param[]{
										new Param("pEvaluateCondition", 3, 20, 0, "af3767ab-6120-4e28-96dd-63fd2dc27b7a", null)
										}),
									 new MemberDesc("setNoEvaluateCondition", new Class[]{
										}, new Param[]{
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getResetCondition", new Class[]{
										}, new Param[]{
										new Param("pResetCondition", 3, 20, 0, "af3767ab-6120-4e28-96dd-63fd2dc27b7a", null)
										}),
									 new MemberDesc("setNoResetCondition", new Class[]{
										}, new Param[]{
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getEvaluateGroupNumber", new Class[]{
										}, new Param[]{
										new Param("pEvaluateGroupNumber", 2, 20, 8, null, null)
										}),
									 new MemberDesc("setEvaluateGroupNumber", new Class[]{java.lang.Short.TYPE
										}, new Param[]{
										new Param("pEvaluateGroupNumber", 2, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getResetGroupNumber", new Class[]{
										}, new Param[]{
										new Param("pResetGroupNumber", 2, 20, 8, null, null)
										}),
									 new MemberDesc("setResetGroupNumber", new Class[]{java.lang.Short.TYPE
										}, new Param[]{
										new Param("pResetGroupNumber", 2, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getEvaluateConditionField", new Class[]{
										}, new Param[]{
										new Param("ppEvaluateConditionField", 9, 20, 8, null, null)
										}),
									 new MemberDesc("setEvaluateConditionField", new Class[]{loadClass("java.lang.Object")
										}, new Param[]{
										new Param("pEvaluateConditionField", 12, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getResetConditionField", new Class[]{
										}, new Param[]{
										new Param("ppResetConditionField", 9, 20, 8, null, null)
										}),
									 new MemberDesc("setResetConditionField", new Class[]{loadClass("java.lang.Object")
										}, new Param[]{
										new Param("pResetConditionField", 12, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getEvaluateConditionFormula", new Class[]{
										}, new Param[]{
										new Param("ppText", 8, 20, 8, null, null)
										}),
									 new MemberDesc("setEvaluateConditionFormula", new Class[]{loadClass("java.lang.String")
										}, new Param[]{
										new Param("ppText", 8, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getResetConditionFormula", new Class[]{
										}, new Param[]{
										new Param("ppText", 8, 20, 8, null, null)
										}),
									 new MemberDesc("setResetConditionFormula", new Class[]{loadClass("java.lang.String")
										}, new Param[]{
										new Param("ppText", 8, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null)
										}),
									 new MemberDesc("getHierarchicalSummaryType", new Class[]{
										}, new Param[]{
										new Param("pHierarchicalType", 3, 20, 0, "af3767bb-6120-4e28-96dd-63fd2dc27b7a", null)
										}),
									 new MemberDesc("setHierarchicalSummaryType", new Class[]{java.lang.Integer.TYPE
										}, new Param[]{
										new Param("pHierarchicalType", 3, 2, 0, "af3767bb-6120-4e28-96dd-63fd2dc27b7a", null),
										new Param("", 24, 0, 8, null, null)
										})
									});
									}
							protected String getJintegraVersion()
							{
								return "2.2";
							}
							/**
							 * Binds to the object identified by CLSID on host using authInfo, and
							 * always fixes the interface ID to the string registered in the static
							 * block. Host resolution and connection errors from the base
							 * constructor propagate as UnknownHostException or IOException.
							 */
							public IRunningTotalFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
							{
								super(CLSID, "af376816-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
							}
							
							/**
							 * Supplies no object, class ID or interface ID, leaving the instance
							 * to whatever state the Dispatch default constructor sets up.
							 */
							public IRunningTotalFieldDefinitionProxy()
							{
							}
							
							/**
							 * Wraps an existing object obj as this interface, using the same fixed
							 * interface ID as the CLSID constructor.
							 */
							public IRunningTotalFieldDefinitionProxy(Object obj) throws java.io.IOException
							{
								super(obj, "af376816-6120-4e28-96dd-63fd2dc27b7a");
							}
							
							/**
							 * Lets a subclass wrap obj under an interface ID of its own choosing
							 * instead of the fixed one.
							 */
							protected IRunningTotalFieldDefinitionProxy(Object obj, String iid) throws java.io.IOException
							{
								super(obj, iid);
							}
							
							/**
							 * Subclass counterpart of the public CLSID constructor, with the
							 * interface ID supplied by the caller.
							 */
							protected IRunningTotalFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws java.io.IOException
							{
								super(CLSID, iid, host, authInfo);
							}
							
							/**
							 * Forwards all three arguments unchanged to Dispatch.addListener.
							 */
							public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
							{
								super.addListener(iidStr, theListener, theSource);
							}
							
							/**
							 * Counterpart of addListener, also forwarded unchanged.
							 */
							public void removeListener(String iidStr, Object theListener) throws java.io.IOException
							{
								super.removeListener(iidStr, theListener);
							}
							
							/**
							 * Late-bound read. The dispatch id is looked up from name on every
							 * call, then invoked with an empty argument array and flag 2
							 * (invokeMethodByName passes 1 instead). getVARIANT unwraps the
							 * returned Variant into a plain Java object. A NoSuchFieldException
							 * from the lookup or the call propagates to the caller as is.
							 */
							public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
							{
								Variant[] parameters = new Variant[0];
								return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
							}
							
							/**
							 * Uses the same lookup and flag 2 as the one-argument form, but sends
							 * rhs as the single argument, named "rhs". A non-null rhs is wrapped
							 * in a type-12 Variant.
							 */
							public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
							{
								// a null argument is passed as an error variant marking an omitted parameter
								Variant[] parameters = {
									rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)
									};
								return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
							}
							
							/**
							 * parameters must not be null, because its length is read before
							 * anything else; an empty array makes a call with no arguments.
							 * Arguments keep their order and are named p0, p1 and so on. For
							 * example, {"a", null} becomes p0 wrapping "a" and p1 built as the
							 * omitted-parameter marker, exactly as getPropertyByName does for a
							 * null rhs.
							 */
							public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, AutomationException
							{
								Variant[] variantParameters = new Variant[parameters.length];
								for (int i = 0; i < parameters.length; i++)
								{
									variantParameters[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]);
								}
								// A NoSuchFieldException from either the lookup or the invoke is
								// rethrown as NoSuchMethodException naming the member, so callers
								// only see the method form; the original exception is not
								// attached.
								try
								{
									return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
								}
								catch (NoSuchFieldException nsfe)
								{
									throw new NoSuchMethodException("There is no method called " + name);
								}
							}
							
									/**
									 * Every getter follows this pattern. A one-element holder
									 * preset to 0 or null is the only parameter passed to
									 * vtblInvoke along with the member's slot, and element 0 is
									 * returned afterwards. If the call leaves the holder
									 * untouched, the caller gets the preset 0 or null.
									 */
									public int getKind() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getKind", 7, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Slot 8 is the second table entry. The result comes back as a
									 * plain int read from the holder.
									 */
									public int getValueType() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getValueType", 8, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * The holder is a short[], so the value returned to the caller
									 * is a 16-bit Java short.
									 */
									public short getNumberOfBytes() throws java.io.IOException, AutomationException
									{
										short[] zz_retVal = new short[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getNumberOfBytes", 9, zz_parameters);
										return zz_retVal[0];
									}
									public String getName() throws java.io.IOException, AutomationException
									{
										String[] zz_retVal = new String[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getName", 10, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * The holder is Object[], so the caller receives whatever Java
									 * object the call stores there, including null.
									 */
									public Object getValue() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getValue", 11, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * The table entry for this member is the only one naming a
									 * Java class, IReportProxy, for its result parameter. The
									 * value still reaches the caller through the IReport[] holder.
									 */
									public IReport getParent() throws java.io.IOException, AutomationException
									{
										IReport[] zz_retVal = new IReport[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getParent", 12, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Same Object[] holder pattern as getValue, with slot 13
									 * instead of 11.
									 */
									public Object getPreviousValue() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getPreviousValue", 13, zz_parameters);
										return zz_retVal[0];
									}
									public Object getNextValue() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getNextValue", 14, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Returns the holder's String, which stays null if nothing is
									 * written.
									 */
									public String getRunningTotalFieldName() throws java.io.IOException, AutomationException
									{
										String[] zz_retVal = new String[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getRunningTotalFieldName", 15, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Pairs with setSummarizedField at slot 17; the value travels
									 * as a plain Object in both directions.
									 */
									public Object getSummarizedField() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getSummarizedField", 16, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Setters pass the value first and an extra holder second,
									 * matching the two Params in the table entry. That holder is
									 * never read, so nothing comes back from the call, and the
									 * argument goes to vtblInvoke as received, null included.
									 */
									public void setSummarizedField(Object summarizedField) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												summarizedField,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setSummarizedField", 17, zz_parameters);
									}
									public Object getSecondarySummarizedField() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getSecondarySummarizedField", 18, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Same two-element layout as setSummarizedField, one slot pair
									 * later (18 and 19).
									 */
									public void setSecondarySummarizedField(Object secondarySummariedField) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												secondarySummariedField,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setSecondarySummarizedField", 19, zz_parameters);
									}
									/**
									 * Reads the int that setSummaryOperationParameter writes at
									 * the next slot, 21.
									 */
									public int getSummaryOperationParameter() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getSummaryOperationParameter", 20, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * The int is boxed into an Integer because the parameter array
									 * holds Objects, and the boxed type matches the Integer.TYPE
									 * listed for this entry in the table.
									 */
									public void setSummaryOperationParameter(int pOperationParameter) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												new Integer(pOperationParameter),
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setSummaryOperationParameter", 21, zz_parameters);
									}
									/**
									 * The table gives this getter and setSummaryType the same type
									 * ID, so a value read here is of the kind the setter accepts.
									 */
									public int getSummaryType() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getSummaryType", 22, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Boxed to Integer for the Object[] parameter array, like the
									 * other int setters.
									 */
									public void setSummaryType(int pSummaryType) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												new Integer(pSummaryType),
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setSummaryType", 23, zz_parameters);
									}
									/**
									 * Shares its type ID in the table with getResetCondition.
									 */
									public int getEvaluateCondition() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getEvaluateCondition", 24, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Takes no value, so only the holder is passed, matching the
									 * single unnamed Param in its table entry. There is no
									 * matching setter that takes a condition value.
									 */
									public void setNoEvaluateCondition() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setNoEvaluateCondition", 25, zz_parameters);
									}
									/**
									 * Same holder pattern as getEvaluateCondition, at slot 26.
									 */
									public int getResetCondition() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getResetCondition", 26, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Like setNoEvaluateCondition, only the unused holder is
									 * passed.
									 */
									public void setNoResetCondition() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setNoResetCondition", 27, zz_parameters);
									}
									/**
									 * Returns a short read from a short[] holder, like
									 * getNumberOfBytes.
									 */
									public short getEvaluateGroupNumber() throws java.io.IOException, AutomationException
									{
										short[] zz_retVal = new short[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getEvaluateGroupNumber", 28, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Boxed to Short rather than Integer so the argument matches
									 * the Short.TYPE listed for this entry in the table.
									 */
									public void setEvaluateGroupNumber(short pEvaluateGroupNumber) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												new Short(pEvaluateGroupNumber),
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setEvaluateGroupNumber", 29, zz_parameters);
									}
									/**
									 * Counterpart of getEvaluateGroupNumber at slot 30.
									 */
									public short getResetGroupNumber() throws java.io.IOException, AutomationException
									{
										short[] zz_retVal = new short[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getResetGroupNumber", 30, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Also boxed to Short, for the same reason as
									 * setEvaluateGroupNumber.
									 */
									public void setResetGroupNumber(short pResetGroupNumber) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												new Short(pResetGroupNumber),
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setResetGroupNumber", 31, zz_parameters);
									}
									/**
									 * The field is handed over as an untyped Object; its table
									 * entry uses a different type code from the Object-valued
									 * value getters.
									 */
									public Object getEvaluateConditionField() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getEvaluateConditionField", 32, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Value first, unused holder second, as in every value setter.
									 */
									public void setEvaluateConditionField(Object pEvaluateConditionField) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												pEvaluateConditionField,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setEvaluateConditionField", 33, zz_parameters);
									}
									/**
									 * Mirrors getEvaluateConditionField at slot 34.
									 */
									public Object getResetConditionField() throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getResetConditionField", 34, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Same layout as setEvaluateConditionField, at slot 35.
									 */
									public void setResetConditionField(Object pResetConditionField) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												pResetConditionField,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setResetConditionField", 35, zz_parameters);
									}
									/**
									 * The formula comes back as the holder's String, which stays
									 * null if nothing is written.
									 */
									public String getEvaluateConditionFormula() throws java.io.IOException, AutomationException
									{
										String[] zz_retVal = new String[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getEvaluateConditionFormula", 36, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * The string is passed to vtblInvoke as received, with no
									 * trimming or null check.
									 */
									public void setEvaluateConditionFormula(String ppText) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												ppText,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setEvaluateConditionFormula", 37, zz_parameters);
									}
									/**
									 * Same holder pattern as getEvaluateConditionFormula, at slot
									 * 38.
									 */
									public String getResetConditionFormula() throws java.io.IOException, AutomationException
									{
										String[] zz_retVal = new String[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getResetConditionFormula", 38, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Same layout as setEvaluateConditionFormula, at slot 39.
									 */
									public void setResetConditionFormula(String ppText) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												ppText,
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setResetConditionFormula", 39, zz_parameters);
									}
									/**
									 * The table gives this getter and its setter the same type ID.
									 */
									public int getHierarchicalSummaryType() throws java.io.IOException, AutomationException
									{
										int[] zz_retVal = new int[]{
											0
											};
										Object[] zz_parameters = new Object[]{
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("getHierarchicalSummaryType", 40, zz_parameters);
										return zz_retVal[0];
									}
									/**
									 * Slot 41 is the last entry (entry 34) of the member table.
									 */
									public void setHierarchicalSummaryType(int pHierarchicalType) throws java.io.IOException, AutomationException
									{
										Object[] zz_retVal = new Object[]{
											null
											};
										Object[] zz_parameters = new Object[]{
												new Integer(pHierarchicalType),
												zz_retVal
											};
										((Dispatch)this).vtblInvoke("setHierarchicalSummaryType", 41, zz_parameters);
									}

							/**
							 * Converts the checked ClassNotFoundException into
							 * NoClassDefFoundError, an Error, so the static initializer can call
							 * this without a try block. A failed lookup then aborts class
							 * initialization instead of yielding null.
							 */
							static Class loadClass(String className)
							{
								try
								{
									return Class.forName(className);
								}
								catch(ClassNotFoundException e)
								{
									throw new NoClassDefFoundError(e.getMessage());
								}
							}

					static final int xxDummy = 0;

}
