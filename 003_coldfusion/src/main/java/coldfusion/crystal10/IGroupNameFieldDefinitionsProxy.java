/*
 * Wraps a remote collection of group-name field definitions behind the IGroupNameFieldDefinitions
 * interface and forwards every call through J-Integra's Dispatch base class. The typed members
 * call numbered vtable slots, passing a one-element array that the call fills with the result. The
 * name-based members look up a dispatch id at run time and invoke it with Variant arguments. The
 * static initializer registers the slot layout and parameter types under the interface id, and the
 * typed calls rely on the slot numbers it assigns.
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

public class IGroupNameFieldDefinitionsProxy extends Dispatch
  implements IGroupNameFieldDefinitions, Serializable
{
  /**
   * The interface Class object this proxy implements, assigned once in the static block.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Cached Class lookups; each starts null, so the static block resolves it through findClass on
   * first load.
   */
  static Class groupNameFieldDefinitionsInterface;
  static Class groupNameFieldDefinitionsProxyClass;
  static Class groupNameFieldDefinitionProxyClass;
  static Class reportProxyClass;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Connects to the class id on the given host, bound to this proxy's interface id.
   */
  public IGroupNameFieldDefinitionsProxy(String clsid, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(clsid, "af376820-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  public IGroupNameFieldDefinitionsProxy()
  {
  }

  public IGroupNameFieldDefinitionsProxy(Object obj)
    throws IOException
  {
    super(obj, "af376820-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * Lets a subclass bind the same wrapped object under a different interface id.
   */
  protected IGroupNameFieldDefinitionsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }

  protected IGroupNameFieldDefinitionsProxy(String clsid, String iid, String host, AuthInfo authInfo)
    throws IOException
  {
    super(clsid, iid, host, authInfo);
  }

  public void addListener(String iidStr, Object listener, Object source)
    throws IOException
  {
    super.addListener(iidStr, listener, source);
  }

  public void removeListener(String iidStr, Object listener)
    throws IOException
  {
    super.removeListener(iidStr, listener);
  }

  /**
   * Reads a property with no arguments; an unknown name surfaces as the declared
   * NoSuchFieldException.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];
    Variant result = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
    return result.getVARIANT();
  }

  /**
   * Sends one argument named rhs, using the same invoke flag (2L) as the no-argument read.
   */
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // a null value is passed as a missing-parameter error variant
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    Variant result = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
    return result.getVARIANT();
  }

  /**
   * Uses invoke flag 1L rather than the 2L the property reads use, and turns an unknown-name
   * NoSuchFieldException into NoSuchMethodException.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    // Arguments are named by position, so {"a", null} becomes p0 wrapping "a" and p1 as the
    // missing-parameter error variant; an empty array sends no arguments.
    for (int i = 0; i < parameters.length; i++)
      variantParameters[i] = (parameters[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    try
    {
      Variant result = super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters);
      return result.getVARIANT();
    }
    catch (NoSuchFieldException noSuchField)
    {
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }

  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // Single-slot out array; vtblInvoke stores the returned enumeration in element 0.
    Enumeration[] retVal = new Enumeration[1];
    Object[] parameters = { retVal };
    super.vtblInvoke("get_NewEnum", 7, parameters);
    return retVal[0];
  }

  public IGroupNameFieldDefinition getItem(int index)
    throws IOException, AutomationException
  {
    IGroupNameFieldDefinition[] retVal = new IGroupNameFieldDefinition[1];
    // The index is boxed to match the int type declared for getItem's first Param in the static
    // block.
    Object[] parameters = { new Integer(index), retVal };
    super.vtblInvoke("getItem", 8, parameters);
    return retVal[0];
  }

  public int getCount()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    Object[] parameters = { retVal };
    super.vtblInvoke("getCount", 9, parameters);
    return retVal[0];
  }

  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] retVal = new IReport[1];
    Object[] parameters = { retVal };
    super.vtblInvoke("getParent", 10, parameters);
    return retVal[0];
  }

  /**
   * Rethrows as the unchecked NoClassDefFoundError so the static initializer can call it without a
   * checked-exception handler.
   */
  static Class findClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException notFound)
    {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }

  // registers the vtable layout of this interface with J-Integra
  static
  {
    JIntegraInit.init();
    targetClass = groupNameFieldDefinitionsInterface == null ? (groupNameFieldDefinitionsInterface = findClass("coldfusion.crystal10.IGroupNameFieldDefinitions")) : groupNameFieldDefinitionsInterface;
    Class proxyClass = (groupNameFieldDefinitionsProxyClass == null ? (groupNameFieldDefinitionsProxyClass = findClass("coldfusion.crystal10.IGroupNameFieldDefinitionsProxy")) : groupNameFieldDefinitionsProxyClass);
    Class itemProxyClass = (groupNameFieldDefinitionProxyClass == null ? (groupNameFieldDefinitionProxyClass = findClass("coldfusion.crystal10.IGroupNameFieldDefinitionProxy")) : groupNameFieldDefinitionProxyClass);
    Class parentProxyClass = (reportProxyClass == null ? (reportProxyClass = findClass("coldfusion.crystal10.IReportProxy")) : reportProxyClass);
    // The 7 is the first slot, and the four descriptors take slots 7, 8, 9 and 10 in array order,
    // matching the numbers the typed methods pass; reordering either side makes calls hit the
    // wrong slot. The getItem and getParent out Params carry the item and report interface ids and
    // proxy classes for wrapping returned objects.
    InterfaceDesc.add("af376820-6120-4e28-96dd-63fd2dc27b7a", proxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppGroupNameFieldDefinition", 29, 20, 4, "af376813-6120-4e28-96dd-63fd2dc27b7a", itemProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", parentProxyClass) }) });
  }
}
