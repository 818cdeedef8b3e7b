/*
 * Java proxy for a COM collection of running total field definitions, built on the J-Integra
 * Dispatch base class. Typed methods put their inputs and a one-element result holder into an
 * Object array, call vtblInvoke with a fixed slot number, and return the holder's first element.
 * The late-bound helpers instead resolve a member by name at call time and pass Variant arguments
 * through invoke. The static block runs when the class is initialised, so the interface layout is
 * registered under the interface ID before any constructor runs. getItem, add and getItemByName
 * return elements typed as IRunningTotalFieldDefinition.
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

public class IRunningTotalFieldDefinitionsProxy
  extends Dispatch
  implements IRunningTotalFieldDefinitions, Serializable
{
  /**
   * These Class fields are filled lazily in the static block. Each is checked for null before
   * loadClass is called, so a class needed by several MemberDesc entries, such as the element
   * proxy class, is loaded only once.
   */
  static Class runningTotalFieldDefinitionsClass;
  static Class runningTotalFieldDefinitionsProxyClass;
  static Class runningTotalFieldDefinitionProxyClass;
  static Class reportProxyClass;
  static Class stringClass;
  static Class objectClass;
  /**
   * The interface this proxy implements, assigned once in the static block.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Hands the CLSID, host and credentials to Dispatch, always with this collection's fixed
   * interface ID.
   */
  public IRunningTotalFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376822-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IRunningTotalFieldDefinitionsProxy() {}
  
  /**
   * Wraps an existing object reference as this interface, using the same fixed interface ID as the
   * remote constructor.
   */
  public IRunningTotalFieldDefinitionsProxy(Object obj)
    throws IOException
  {
    super(obj, "af376822-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Lets subclasses supply their own interface ID instead of the fixed one.
   */
  protected IRunningTotalFieldDefinitionsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IRunningTotalFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Late-bound property read: the name is turned into a dispatch ID on every call, then invoked
   * with no arguments. The declared NoSuchFieldException is the lookup failure that
   * invokeMethodByName below rewraps.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is sent as a Variant built from fixed constants rather than being wrapped.
    // Despite taking a value, this still passes the same invoke flag, 2L, as the no-argument read
    // above.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Builds one Variant per argument, named p0, p1 and so on, and replaces nulls as in
   * getPropertyByName. For example, {"x", null} becomes p0 wrapping "x" and p1 built from the
   * fixed constants. A null parameters array fails at .length before anything is sent.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = (parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]));
    }
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException e)
    {
      // A failed name lookup is reported as a missing method rather than a missing field, to match
      // this helper's purpose.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  /**
   * Each typed method's slot number, from 7 to 13, matches its position in the static block's
   * MemberDesc list, which is registered starting at 7. If vtblInvoke leaves the holder unfilled,
   * the caller gets its initial null or 0.
   */
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    Enumeration[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("get_NewEnum", 7, parameters);
    return retVal[0];
  }
  
  public IRunningTotalFieldDefinition getItem(int index)
    throws IOException, AutomationException
  {
    IRunningTotalFieldDefinition[] retVal = { null };
    // The boxed index goes before the result holder, in the same order as the Params in getItem's
    // MemberDesc.
    Object[] parameters = { new Integer(index), retVal };
    vtblInvoke("getItem", 8, parameters);
    return retVal[0];
  }
  
  public int getCount()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getCount", 9, parameters);
    return retVal[0];
  }
  
  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getParent", 10, parameters);
    return retVal[0];
  }
  
  public IRunningTotalFieldDefinition add(String runningTotalName)
    throws IOException, AutomationException
  {
    IRunningTotalFieldDefinition[] retVal = { null };
    Object[] parameters = { runningTotalName, retVal };
    // The new name goes first, and the created definition comes back through retVal.
    vtblInvoke("add", 11, parameters);
    return retVal[0];
  }
  
  public void delete(Object index)
    throws IOException, AutomationException
  {
    // This holder fills the trailing empty-named Param slot in delete's MemberDesc. Its content is
    // never read here.
    Object[] retVal = { null };
    Object[] parameters = { index, retVal };
    vtblInvoke("delete", 12, parameters);
  }
  
  public IRunningTotalFieldDefinition getItemByName(String name)
    throws IOException, AutomationException
  {
    IRunningTotalFieldDefinition[] retVal = { null };
    Object[] parameters = { name, retVal };
    vtblInvoke("getItemByName", 13, parameters);
    return retVal[0];
  }
  
  /**
   * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
   * loadClass can be used inside the static initializer's expressions. A class that cannot be
   * found therefore makes initialisation of this proxy fail.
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
  
  static
  {
    // J-Integra is initialised first, before the target class is resolved and the member layout is
    // registered.
    JIntegraInit.init();
    targetClass = runningTotalFieldDefinitionsClass == null ? (runningTotalFieldDefinitionsClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitions")) : runningTotalFieldDefinitionsClass;
    // Register the COM interface layout (members and their parameters) with J-Integra
    InterfaceDesc.add("af376822-6120-4e28-96dd-63fd2dc27b7a", runningTotalFieldDefinitionsProxyClass == null ? (runningTotalFieldDefinitionsProxyClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitionsProxy")) : runningTotalFieldDefinitionsProxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppRunningTotalFieldDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", runningTotalFieldDefinitionProxyClass == null ? (runningTotalFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitionProxy")) : runningTotalFieldDefinitionProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass) }), new MemberDesc("add", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("runningTotalName", 8, 2, 8, null, null), new Param("ppRunningTotalDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", runningTotalFieldDefinitionProxyClass == null ? (runningTotalFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitionProxy")) : runningTotalFieldDefinitionProxyClass) }), new MemberDesc("delete", new Class[] { objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass }, new Param[] { new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getItemByName", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("name", 8, 2, 8, null, null), new Param("ppRunningTotalFieldDefinition", 29, 20, 4, "af376816-6120-4e28-96dd-63fd2dc27b7a", runningTotalFieldDefinitionProxyClass == null ? (runningTotalFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.IRunningTotalFieldDefinitionProxy")) : runningTotalFieldDefinitionProxyClass) }) });
  }
}
