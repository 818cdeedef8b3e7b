/*
 * Exposes a COM collection of table links to Java as ITableLinks, built on J-Integra's Dispatch
 * class. Each typed method packs its arguments, plus a one-element holder for the result, into an
 * Object array and calls vtblInvoke with a fixed slot number; the library fills the holder, and
 * the method returns its content. The name-based methods instead resolve a dispatch id from a
 * string on every call and pass their arguments as Variant values. When the class loads, a static
 * initializer calls JIntegraInit.init() and then registers a descriptor for each of the six typed
 * methods under the interface id. The slot numbers, names and parameter tables there must agree
 * with the methods above.
 */
package coldfusion.crystal9;

import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;

public class ITableLinksProxy extends com.linar.jintegra.Dispatch implements ITableLinks, java.io.Serializable
{

/**
 * Set once, in the static initializer, to the ITableLinks interface class rather than to this
 * proxy class.
 */
public static final java.lang.Class targetClass;

protected String getJintegraVersion()
{
return "2.2";
}

/**
 * Connects by class id to a component on the given host and always requests this interface's id,
 * the same string that the static initializer registers. Host lookup and I/O failures propagate as
 * the declared exceptions.
 */
public ITableLinksProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
{
super(CLSID, "af37681b-6120-4e28-96dd-63fd2dc27b7a", host, authInfo) ;
}

/**
 * Does no setup of its own and leaves everything to the Dispatch no-argument constructor.
 */
public ITableLinksProxy()
{
}

/**
 * Wraps an existing object as this interface, passing the fixed interface id.
 */
public ITableLinksProxy(java.lang.Object obj) throws java.io.IOException
{
super(obj, "af37681b-6120-4e28-96dd-63fd2dc27b7a" );
}

/**
 * Lets a subclass supply a different interface id while reusing the methods of this class.
 */
protected ITableLinksProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException
{
super(obj, iid );
}

protected ITableLinksProxy(java.lang.String CLSID, java.lang.String iid, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
{
super(CLSID, iid, host, authInfo) ;
}

/**
 * Both listener methods only delegate to Dispatch with unchanged arguments.
 */
public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException
{
super.addListener(iidStr, theListener, theSource);
}

public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException
{
super.removeListener(iidStr, theListener) ;
}


/**
 * Reads a property by name with no arguments. The dispatch id is looked up from the name on every
 * call, so a name the component does not know surfaces as NoSuchFieldException. The Variant that
 * comes back is unwrapped with getVARIANT.
 */
public java.lang.Object getPropertyByName(java.lang.String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant parameters[] = new com.linar.jintegra.Variant[0];
// The flag 2L here, against 1L in invokeMethodByName, is the only difference in the invoke call
// between a property read and a method call.
return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
}

/**
 * Works like the no-argument read but passes one argument, named rhs.
 */
public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant parameters[] = new com.linar.jintegra.Variant[1];
if (rhs == null)
{
// a null argument is passed as an error variant (0x80020004, parameter not found)
parameters[0] = new com.linar.jintegra.Variant("rhs", 10, 2147614724L);
}
else
{
// A non-null value is wrapped unchanged, under the same type code that invokeMethodByName uses for
// every non-null argument.
parameters[0] = new com.linar.jintegra.Variant("rhs", 12, rhs);
}
return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

/**
 * Calls a method by name with positional arguments, each wrapped as a Variant named p0, p1 and so
 * on. vars must not be null, because its length is read first. An empty array makes the call with
 * no arguments.
 */
public java.lang.Object invokeMethodByName(java.lang.String methodName, java.lang.Object[] vars) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant parameters[] = new com.linar.jintegra.Variant[vars.length];
for (int i=0;i<vars.length;i++)
{
if (vars[i] == null)
{
// A null entry gets the same error variant as a null rhs in getPropertyByName.
parameters[i] = new com.linar.jintegra.Variant("p" + i, 10, 2147614724L);
}
else
{
parameters[i] = new com.linar.jintegra.Variant("p" + i, 12, vars[i]);
}
}
// The superclass reports an unknown name as NoSuchFieldException. It is rethrown as
// NoSuchMethodException so that the exception matches the method-call signature.
try
{
return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT();
}
catch (java.lang.NoSuchFieldException nse)
{
throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
}
}
static final int xxDummy = 0;
/**
 * Returns the collection's enumerator. Slot 7 equals the base number passed to InterfaceDesc.add,
 * and the methods below take slots 8 to 12 in descriptor order.
 */
public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
{
// The one-element array serves as the out parameter that vtblInvoke writes into. It stays null if
// the call writes nothing.
java.util.Enumeration zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[1];
zz_parameters[0] = zz_retVal;
vtblInvoke("get_NewEnum", 7, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 8. The count comes back through an int holder that starts at 0.
 */
public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
{
int zz_retVal[] = { 0 };
java.lang.Object zz_parameters[] = new java.lang.Object[1];
zz_parameters[0] = zz_retVal;
vtblInvoke("getCount", 8, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 9. The index is boxed as an Integer and placed ahead of the holder, matching the
 * two-entry Param table for getItem.
 */
public ITableLink getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
{
ITableLink zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[2];
zz_parameters[0] = new java.lang.Integer(index);
zz_parameters[1] = zz_retVal;
vtblInvoke("getItem", 9, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 10. The Param for this holder names IDatabaseProxy as the class registered for the
 * returned object.
 */
public IDatabase getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
{
IDatabase zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[1];
zz_parameters[0] = zz_retVal;
vtblInvoke("getParent", 10, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 11. The eight arguments go in declaration order, with primitives boxed into their
 * wrapper types, and the holder goes ninth, matching the nine Params registered for add. The two
 * field arguments pass through as plain Objects.
 */
public ITableLink add(IDatabaseTable psrcTable, IDatabaseTable pDestTable, java.lang.Object srcFields, java.lang.Object destFields, int joinType, int lookupType, boolean partialMatchEnabled, short indexInUse) throws java.io.IOException, com.linar.jintegra.AutomationException
{
ITableLink zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[9];
zz_parameters[0] = psrcTable;
zz_parameters[1] = pDestTable;
zz_parameters[2] = srcFields;
zz_parameters[3] = destFields;
zz_parameters[4] = new java.lang.Integer(joinType);
zz_parameters[5] = new java.lang.Integer(lookupType);
zz_parameters[6] = new java.lang.Boolean(partialMatchEnabled);
zz_parameters[7] = new java.lang.Short(indexInUse);
zz_parameters[8] = zz_retVal;
vtblInvoke("add", 11, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 12. A holder still fills the second position to match the two-entry Param table, but
 * its content is never read and nothing is returned.
 */
public void delete(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
{
java.lang.Object zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[2];
zz_parameters[0] = new java.lang.Integer(index);
zz_parameters[1] = zz_retVal;
vtblInvoke("delete", 12, zz_parameters);
}

 /**
  * Class objects cached by the ternaries that call class$, so that later uses of a name reuse the
  * first lookup.
  */
 static java.lang.Class class$coldfusion$crystal9$ITableLinks;
 static java.lang.Class class$coldfusion$crystal9$ITableLinksProxy;
 static java.lang.Class class$coldfusion$crystal9$ITableLinkProxy;
 static java.lang.Class class$coldfusion$crystal9$IDatabaseProxy;
 static java.lang.Class class$coldfusion$crystal9$IDatabaseTable;
 static java.lang.Class class$java$lang$Object;
 static java.lang.Class class$coldfusion$crystal9$IDatabaseTableProxy;
static
{


// Runs before any descriptor is built, so library setup comes before the registration at the end
// of this block.
JIntegraInit.init();
// classTable is the shared empty list of Java parameter types for methods that take no arguments.
targetClass = (class$coldfusion$crystal9$ITableLinks == null ? (class$coldfusion$crystal9$ITableLinks = class$("coldfusion.crystal9.ITableLinks")) : class$coldfusion$crystal9$ITableLinks);java.lang.Class classTable[] = new java.lang.Class[0];

// Each Param table lists one method's COM parameters with the result holder last, in the same
// order as the array that method passes to vtblInvoke.
Param paramTable_get_NewEnum_0[] = new Param[1];
paramTable_get_NewEnum_0[0] = new Param("ppNewEnum", 13, 0x14, 0x8, null, null);

Param paramTable_getCount_1[] = new Param[1];
paramTable_getCount_1[0] = new Param("pCount", 3, 0x14, 0x8, null, null);

Param paramTable_getItem_2[] = new Param[2];
paramTable_getItem_2[0] = new Param("index", 3, 0x2, 0x8, null, null);
// Params for object results carry an interface id string and the proxy class used to wrap the
// returned reference.
paramTable_getItem_2[1] = new Param("ppDatabaseTable", 29, 0x14, 0x4, "af37681c-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$ITableLinkProxy == null ? (class$coldfusion$crystal9$ITableLinkProxy = class$("coldfusion.crystal9.ITableLinkProxy")) : class$coldfusion$crystal9$ITableLinkProxy));

Param paramTable_getParent_3[] = new Param[1];
paramTable_getParent_3[0] = new Param("ppParent", 29, 0x14, 0x4, "af376818-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$IDatabaseProxy == null ? (class$coldfusion$crystal9$IDatabaseProxy = class$("coldfusion.crystal9.IDatabaseProxy")) : class$coldfusion$crystal9$IDatabaseProxy));

Param paramTable_add_4[] = new Param[9];
paramTable_add_4[0] = new Param("psrcTable", 29, 0x2, 0x4, "af37681a-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$IDatabaseTableProxy == null ? (class$coldfusion$crystal9$IDatabaseTableProxy = class$("coldfusion.crystal9.IDatabaseTableProxy")) : class$coldfusion$crystal9$IDatabaseTableProxy));
paramTable_add_4[1] = new Param("pDestTable", 29, 0x2, 0x4, "af37681a-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$IDatabaseTableProxy == null ? (class$coldfusion$crystal9$IDatabaseTableProxy = class$("coldfusion.crystal9.IDatabaseTableProxy")) : class$coldfusion$crystal9$IDatabaseTableProxy));
paramTable_add_4[2] = new Param("srcFields", 12, 0x2, 0x8, null, null);
paramTable_add_4[3] = new Param("destFields", 12, 0x2, 0x8, null, null);
// Unlike the other plain arguments, joinType and lookupType carry an extra type id string and a
// different flag value.
paramTable_add_4[4] = new Param("joinType", 3, 0x2, 0x0, "af3767a9-6120-4e28-96dd-63fd2dc27b7a", null);
paramTable_add_4[5] = new Param("lookupType", 3, 0x2, 0x0, "af3767aa-6120-4e28-96dd-63fd2dc27b7a", null);
paramTable_add_4[6] = new Param("partialMatchEnabled", 11, 0x2, 0x8, null, null);
paramTable_add_4[7] = new Param("indexInUse", 2, 0x2, 0x8, null, null);
paramTable_add_4[8] = new Param("ppTableLink", 29, 0x14, 0x4, "af37681c-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$ITableLinkProxy == null ? (class$coldfusion$crystal9$ITableLinkProxy = class$("coldfusion.crystal9.ITableLinkProxy")) : class$coldfusion$crystal9$ITableLinkProxy));

Param paramTable_delete_5[] = new Param[2];
paramTable_delete_5[0] = new Param("index", 3, 0x2, 0x8, null, null);
// This second entry, with an empty name, pairs with the unused holder that delete passes in its
// second position.
paramTable_delete_5[1] = new Param("", 24, 0x0, 0x8, null, null);


// Entries follow the same order as slots 7 to 12 used above, starting from the 7 passed to
// InterfaceDesc.add. Keep the two in step when adding or moving a method.
MemberDesc memberDesc[] = new MemberDesc[6];
memberDesc[0] = new MemberDesc("get_NewEnum", classTable, paramTable_get_NewEnum_0);
memberDesc[1] = new MemberDesc("getCount", classTable, paramTable_getCount_1);
// The Class array gives the Java parameter types of the method, so getItem's int appears as
// Integer.TYPE. add lists its eight types in declaration order.
memberDesc[2] = new MemberDesc("getItem", new java.lang.Class[] { java.lang.Integer.TYPE }, paramTable_getItem_2);
memberDesc[3] = new MemberDesc("getParent", classTable, paramTable_getParent_3);
memberDesc[4] = new MemberDesc("add", new java.lang.Class[] { (class$coldfusion$crystal9$IDatabaseTable == null ? (class$coldfusion$crystal9$IDatabaseTable = class$("coldfusion.crystal9.IDatabaseTable")) : class$coldfusion$crystal9$IDatabaseTable), (class$coldfusion$crystal9$IDatabaseTable == null ? (class$coldfusion$crystal9$IDatabaseTable = class$("coldfusion.crystal9.IDatabaseTable")) : class$coldfusion$crystal9$IDatabaseTable), (class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object), (class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object")) : class$java$lang$Object), java.lang.Integer.TYPE, java.lang.Integer.TYPE, java.lang.Boolean.TYPE, java.lang.Short.TYPE }, paramTable_add_4);
memberDesc[5] = new MemberDesc("delete", new java.lang.Class[] { java.lang.Integer.TYPE }, paramTable_delete_5);


// Registers the descriptors under the same interface id the constructors request, with this proxy
// class as the implementation.
InterfaceDesc.add("af37681b-6120-4e28-96dd-63fd2dc27b7a", (class$coldfusion$crystal9$ITableLinksProxy == null ? (class$coldfusion$crystal9$ITableLinksProxy = class$("coldfusion.crystal9.ITableLinksProxy")) : class$coldfusion$crystal9$ITableLinksProxy), null, 7, memberDesc);
}

/**
 * Loads a class by name for the cache fields and turns ClassNotFoundException into the unchecked
 * NoClassDefFoundError, so the static initializer can call it without a try block.
 */
static java.lang.Class class$(java.lang.String className)  { try { return java.lang.Class.forName(className);} catch (java.lang.ClassNotFoundException ex) {throw new java.lang.NoClassDefFoundError(ex.getMessage());} }
}
