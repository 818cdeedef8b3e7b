/*
 * Implements ITableQualifiers over COM in the same way as ITableLinksProxy, on top of J-Integra's
 * Dispatch. Each typed method calls vtblInvoke with a fixed slot number and a one-element holder
 * that receives the result. The name-based methods resolve dispatch ids from strings at run time
 * and pass Variant arguments. The static initializer calls JIntegraInit.init(), then describes the
 * three typed methods and registers them under the interface id with base slot 7.
 */
package coldfusion.crystal9;

import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;

public class ITableQualifiersProxy extends com.linar.jintegra.Dispatch implements ITableQualifiers, java.io.Serializable
{

public static final java.lang.Class targetClass;

protected String getJintegraVersion()
{
return "2.2";
}

/**
 * Connects by class id to a component on the given host and always requests the interface id that
 * the static initializer registers.
 */
public ITableQualifiersProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
{
super(CLSID, "488c2992-e19a-4063-90c2-e41f3b5fd0df", host, authInfo) ;
}

public ITableQualifiersProxy()
{
}

/**
 * Wraps an existing object as this interface using the fixed interface id.
 */
public ITableQualifiersProxy(java.lang.Object obj) throws java.io.IOException
{
super(obj, "488c2992-e19a-4063-90c2-e41f3b5fd0df" );
}

/**
 * Lets a subclass supply a different interface id.
 */
protected ITableQualifiersProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException
{
super(obj, iid );
}

protected ITableQualifiersProxy(java.lang.String CLSID, java.lang.String iid, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException
{
super(CLSID, iid, host, authInfo) ;
}

public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException
{
super.addListener(iidStr, theListener, theSource);
}

public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException
{
super.removeListener(iidStr, theListener) ;
}


/**
 * Resolves the dispatch id from the name on every call and reads the property with no arguments.
 * An unknown name surfaces as NoSuchFieldException.
 */
public java.lang.Object getPropertyByName(java.lang.String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant parameters[] = new com.linar.jintegra.Variant[0];
return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
}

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
// A non-null value is wrapped unchanged, as invokeMethodByName does with each non-null argument.
parameters[0] = new com.linar.jintegra.Variant("rhs", 12, rhs);
}
return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT(); }

/**
 * Wraps each argument as a Variant named p0, p1 and so on, sending nulls as the error variant.
 * vars must not be null. An unknown name is reported as NoSuchMethodException instead of
 * NoSuchFieldException.
 */
public java.lang.Object invokeMethodByName(java.lang.String methodName, java.lang.Object[] vars) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
{
com.linar.jintegra.Variant parameters[] = new com.linar.jintegra.Variant[vars.length];
for (int i=0;i<vars.length;i++)
{
if (vars[i] == null)
{
parameters[i] = new com.linar.jintegra.Variant("p" + i, 10, 2147614724L);
}
else
{
parameters[i] = new com.linar.jintegra.Variant("p" + i, 12, vars[i]);
}
}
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
 * Uses slot 7, the base passed to InterfaceDesc.add. The library writes the enumerator into
 * zz_retVal[0].
 */
public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
{
java.util.Enumeration zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[1];
zz_parameters[0] = zz_retVal;
vtblInvoke("get_NewEnum", 7, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 8. Here getItem comes before getCount, following the order of memberDesc rather than
 * the order in ITableLinksProxy. The result is a String, which stays null if nothing is written.
 */
public java.lang.String getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
{
java.lang.String zz_retVal[] = { null };
java.lang.Object zz_parameters[] = new java.lang.Object[2];
zz_parameters[0] = new java.lang.Integer(index);
zz_parameters[1] = zz_retVal;
vtblInvoke("getItem", 8, zz_parameters);
return zz_retVal[0];
}

/**
 * Uses slot 9. The count is returned through an int holder that starts at 0.
 */
public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
{
int zz_retVal[] = { 0 };
java.lang.Object zz_parameters[] = new java.lang.Object[1];
zz_parameters[0] = zz_retVal;
vtblInvoke("getCount", 9, zz_parameters);
return zz_retVal[0];
}

 /**
  * Lazily filled Class caches used by the static initializer.
  */
 static java.lang.Class class$coldfusion$crystal9$ITableQualifiers;
 static java.lang.Class class$coldfusion$crystal9$ITableQualifiersProxy;

static
{


// Runs first, so library setup is done before the descriptors are registered.
JIntegraInit.init();
targetClass = (class$coldfusion$crystal9$ITableQualifiers == null ? (class$coldfusion$crystal9$ITableQualifiers = class$("coldfusion.crystal9.ITableQualifiers")) : class$coldfusion$crystal9$ITableQualifiers);java.lang.Class classTable[] = new java.lang.Class[0];

Param paramTable_get_NewEnum_0[] = new Param[1];
paramTable_get_NewEnum_0[0] = new Param("ppNewEnum", 13, 0x14, 0x8, null, null);

Param paramTable_getItem_1[] = new Param[2];
paramTable_getItem_1[0] = new Param("index", 3, 0x2, 0x8, null, null);
// The result is described as a plain value with no interface id or proxy class, unlike object
// results elsewhere.
paramTable_getItem_1[1] = new Param("ppValueInfo", 8, 0x14, 0x8, null, null);

Param paramTable_getCount_2[] = new Param[1];
paramTable_getCount_2[0] = new Param("pCount", 3, 0x14, 0x8, null, null);


// Entries follow the slot order 7, 8 and 9 used by the methods above, so reordering them would
// have to be matched in the vtblInvoke calls.
MemberDesc memberDesc[] = new MemberDesc[3];
memberDesc[0] = new MemberDesc("get_NewEnum", classTable, paramTable_get_NewEnum_0);
memberDesc[1] = new MemberDesc("getItem", new java.lang.Class[] { java.lang.Integer.TYPE }, paramTable_getItem_1);
memberDesc[2] = new MemberDesc("getCount", classTable, paramTable_getCount_2);


// Registers the three descriptors under the interface id that the constructors request, with this
// proxy class as the implementation.
InterfaceDesc.add("488c2992-e19a-4063-90c2-e41f3b5fd0df", (class$coldfusion$crystal9$ITableQualifiersProxy == null ? (class$coldfusion$crystal9$ITableQualifiersProxy = class$("coldfusion.crystal9.ITableQualifiersProxy")) : class$coldfusion$crystal9$ITableQualifiersProxy), null, 7, memberDesc);
}

/**
 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so the static
 * initializer needs no try block.
 */
static java.lang.Class class$(java.lang.String className)  { try { return java.lang.Class.forName(className);} catch (java.lang.ClassNotFoundException ex) {throw new java.lang.NoClassDefFoundError(ex.getMessage());} }
}
