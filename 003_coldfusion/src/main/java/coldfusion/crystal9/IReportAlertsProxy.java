/*
 * Implements IReportAlerts by forwarding calls through J-Integra's Dispatch base class. The class
 * initializer registers the interface with InterfaceDesc and describes each method's argument
 * classes and Param entries. The typed methods then call vtblInvoke with slot numbers 7 to 12, in
 * the same order as that table. Results come back through one-element arrays passed as out slots.
 * The by-name helpers offer a late-bound route through getDispatchIdOfName and invoke for members
 * the typed methods do not cover.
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

public class IReportAlertsProxy
  extends Dispatch
  implements IReportAlerts, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class caches stay null until the static block first needs each one, then loadClass fills them;
   * in the add entry the String class is loaded once and reused for all four string arguments.
   */
  static Class classIReportAlerts;
  static Class classIReportAlertsProxy;
  static Class classObject;
  static Class classIReportAlertProxy;
  static Class classIReportProxy;
  static Class classString;
  
  static
  {
    // The library setup call comes first in the class initializer, before any registration; if
    // loadClass fails below, NoClassDefFoundError aborts class initialization.
    JIntegraInit.init();
    targetClass = classIReportAlerts != null ? classIReportAlerts : (classIReportAlerts = loadClass("coldfusion.crystal9.IReportAlerts"));
    // Member order here matches the slot numbers used later: get_NewEnum 7, getItem 8, getCount 9,
    // getParent 10, add 11, delete 12, and the registration itself also passes 7. The Params for
    // getItem, getParent and add name the proxy class and interface id used for the returned
    // object, and delete's entry carries a second, unnamed Param.
    InterfaceDesc.add("af37685c-6120-4e28-96dd-63fd2dc27b7a", classIReportAlertsProxy != null ? classIReportAlertsProxy : (classIReportAlertsProxy = loadClass("coldfusion.crystal9.IReportAlertsProxy")), null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { classObject != null ? classObject : (classObject = loadClass("java.lang.Object")) }, new Param[] { new Param("index", 12, 2, 8, null, null), new Param("ppReportAlert", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", classIReportAlertProxy != null ? classIReportAlertProxy : (classIReportAlertProxy = loadClass("coldfusion.crystal9.IReportAlertProxy"))) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", classIReportProxy != null ? classIReportProxy : (classIReportProxy = loadClass("coldfusion.crystal9.IReportProxy"))) }), new MemberDesc("add", new Class[] { classString != null ? classString : (classString = loadClass("java.lang.String")), classString != null ? classString : (classString = loadClass("java.lang.String")), Boolean.TYPE, classString != null ? classString : (classString = loadClass("java.lang.String")), classString != null ? classString : (classString = loadClass("java.lang.String")) }, new Param[] { new Param("name", 8, 2, 8, null, null), new Param("defaultMessage", 8, 2, 8, null, null), new Param("isEnabled", 11, 2, 8, null, null), new Param("conditionFormula", 8, 2, 8, null, null), new Param("messageFormula", 8, 10, 8, null, null), new Param("ppAlert", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", classIReportAlertProxy != null ? classIReportAlertProxy : (classIReportAlertProxy = loadClass("coldfusion.crystal9.IReportAlertProxy"))) }), new MemberDesc("delete", new Class[] { classObject != null ? classObject : (classObject = loadClass("java.lang.Object")) }, new Param[] { new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Creates a new object from the class id on the given host and always asks for the IReportAlerts
   * interface id.
   */
  public IReportAlertsProxy(String clsid, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(clsid, "af37685c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IReportAlertsProxy() {}
  
  /**
   * Wraps an existing object under the same fixed interface id; the protected constructors below
   * let a subclass pass a different id.
   */
  public IReportAlertsProxy(Object obj)
    throws IOException
  {
    super(obj, "af37685c-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  protected IReportAlertsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IReportAlertsProxy(String clsid, String iid, String host, AuthInfo authInfo)
    throws IOException
  {
    super(clsid, iid, host, authInfo);
  }
  
  public void addListener(String iid, Object listener, Object source)
    throws IOException
  {
    super.addListener(iid, listener, source);
  }
  
  public void removeListener(String iid, Object listener)
    throws IOException
  {
    super.removeListener(iid, listener);
  }
  
  /**
   * Both getPropertyByName overloads look up the dispatch id by name and call invoke with flag 2,
   * returning the resulting Variant's value; a NoSuchFieldException from the lookup passes
   * straight through.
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
    // A null rhs is not wrapped as a value but replaced by a Variant built from fixed codes, the
    // same one invokeMethodByName uses for null arguments.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Each argument becomes a Variant named after its position: for {"x", null} the array holds p0
    // wrapping "x" and p1 as the fixed null Variant. A null parameters array throws
    // NullPointerException here, before any call is made.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = (parameters[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try
    {
      // Uses flag 1 where the property helpers use 2; a NoSuchFieldException from the lookup or
      // the call is rethrown as NoSuchMethodException naming the method.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException e)
    {
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // The one-element array is the out slot: whatever element 0 holds after the call is returned,
    // so the result stays null if nothing is written.
    Enumeration[] result = { null };
    Object[] args = { result };
    vtblInvoke("get_NewEnum", 7, args);
    return result[0];
  }
  
  public IReportAlert getItem(Object index)
    throws IOException, AutomationException
  {
    IReportAlert[] result = { null };
    // index goes first and the out slot second, matching the two Params registered for getItem.
    Object[] args = { index, result };
    vtblInvoke("getItem", 8, args);
    return result[0];
  }
  
  public int getCount()
    throws IOException, AutomationException
  {
    // The slot starts at 0, so 0 is returned if the call leaves it untouched.
    int[] result = { 0 };
    Object[] args = { result };
    vtblInvoke("getCount", 9, args);
    return result[0];
  }
  
  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] result = { null };
    Object[] args = { result };
    vtblInvoke("getParent", 10, args);
    return result[0];
  }
  
  public IReportAlert add(String name, String defaultMessage, boolean isEnabled, String conditionFormula, String messageFormula)
    throws IOException, AutomationException
  {
    IReportAlert[] result = { null };
    // isEnabled is boxed because args is an Object array; the five inputs plus the out slot must
    // stay in the order of the six Params registered for add.
    Object[] args = { name, defaultMessage, new Boolean(isEnabled), conditionFormula, messageFormula, result };
    vtblInvoke("add", 11, args);
    return result[0];
  }
  
  public void delete(Object index)
    throws IOException, AutomationException
  {
    Object[] result = { null };
    // delete returns nothing, but args still carries a one-element slot in second place, matching
    // the two Params registered for delete.
    Object[] args = { index, result };
    vtblInvoke("delete", 12, args);
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static initializer
   * can call this without handling a checked exception.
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
