/*
 * Proxies the IReportAlertInstances COM interface with the same J-Integra pattern as
 * IReportAlertInstanceProxy. Name-based calls go through dispatch ids and variants, while the four
 * typed methods go through vtable slots 7 to 10. The static block initialises J-Integra, then
 * registers the interface id with one descriptor per slot method, in slot order. The descriptors
 * for getItem and getParent name IReportAlertInstanceProxy and IReportAlertProxy as the classes
 * tied to the interface objects those calls return.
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

public class IReportAlertInstancesProxy extends Dispatch
  implements IReportAlertInstances, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class IReportAlertInstancesClass;
  static Class IReportAlertInstancesProxyClass;
  /**
   * Cached Class objects for the returned types, filled by the null-check-then-load expressions in
   * the static block.
   */
  static Class IReportAlertInstanceProxyClass;
  static Class IReportAlertProxyClass;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Connects to COM class clsid on host with the given credentials, bound to the interface id
   * declared as IReportAlertInstances.IID.
   */
  public IReportAlertInstancesProxy(String clsid, String host, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    super(clsid, "af37685e-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  public IReportAlertInstancesProxy() {  } 
  public IReportAlertInstancesProxy(Object obj) throws IOException {
    super(obj, "af37685e-6120-4e28-96dd-63fd2dc27b7a");
  }

  /**
   * The protected constructors let a subclass bind a different interface id.
   */
  protected IReportAlertInstancesProxy(Object obj, String iid) throws IOException
  {
    super(obj, iid);
  }

  protected IReportAlertInstancesProxy(String clsid, String iid, String host, AuthInfo authInfo) throws IOException
  {
    super(clsid, iid, host, authInfo);
  }

  public void addListener(String iid, Object listener, Object source)
    throws IOException
  {
    super.addListener(iid, listener, source);
  }

  public void removeListener(String iid, Object listener)
    throws IOException {
    super.removeListener(iid, listener);
  }

  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] variants = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] variants = new Variant[1];

    if (rhs == null)
    {
      // VT_ERROR carrying DISP_E_PARAMNOTFOUND marks a missing argument
      variants[0] = new Variant("rhs", 10, 2147614724L);
    }
    else {
      variants[0] = new Variant("rhs", 12, rhs);
    }

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
  }

  /**
   * Null entries become the missing-argument marker, named p0, p1 and so on by position; a name
   * that is no method ends as NoSuchMethodException, not NoSuchFieldException.
   */
  public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variants = new Variant[args.length];

    for (int i = 0; i < args.length; i++)
    {
      if (args[i] == null)
      {
        variants[i] = new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L);
      }
      else
      {
        variants[i] = new Variant(new StringBuffer().append("p").append(i).toString(), 12, args[i]);
      }
    }

    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variants).getVARIANT(); } catch (NoSuchFieldException e) {
    }
    throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
  }

  /**
   * Slot 7 returns the collection's enumerator through the one-element out-array.
   */
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    Enumeration[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("get_NewEnum", 7, params);

    return result[0];
  }

  /**
   * Arguments go in descriptor order: first the index, boxed as an Integer to match the int
   * parameter class, then the out-array. No range check is made here, so any index value is passed
   * through unchanged.
   */
  public IReportAlertInstance getItem(int index)
    throws IOException, AutomationException
  {
    IReportAlertInstance[] result = { null };

    Object[] params = new Object[2];

    params[0] = new Integer(index);
    params[1] = result;

    vtblInvoke("getItem", 8, params);

    return result[0];
  }

  /**
   * The out-array starts at 0, so a call that writes nothing yields a count of 0.
   */
  public int getCount()
    throws IOException, AutomationException
  {
    int[] result = { 0 };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getCount", 9, params);

    return result[0];
  }

  /**
   * Slot 10, the last descriptor entry, returns an IReportAlert through the out-array.
   */
  public IReportAlert getParent()
    throws IOException, AutomationException
  {
    IReportAlert[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getParent", 10, params);

    return result[0];
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, which the static
   * initializer is allowed to throw.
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
    JIntegraInit.init();

    targetClass = (IReportAlertInstancesClass = loadClass("coldfusion.crystal10.IReportAlertInstances"));

    // Entries run get_NewEnum, getItem, getCount, getParent, matching slots 7 to 10 used above;
    // keep the descriptor order and the slot numbers in step.
    InterfaceDesc.add("af37685e-6120-4e28-96dd-63fd2dc27b7a", IReportAlertInstancesProxyClass == null ? (IReportAlertInstancesProxyClass = loadClass("coldfusion.crystal10.IReportAlertInstancesProxy")) : IReportAlertInstancesProxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppReportAlertInstance", 29, 20, 4, "af37685d-6120-4e28-96dd-63fd2dc27b7a", IReportAlertInstanceProxyClass == null ? (IReportAlertInstanceProxyClass = loadClass("coldfusion.crystal10.IReportAlertInstanceProxy")) : IReportAlertInstanceProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", IReportAlertProxyClass == null ? (IReportAlertProxyClass = loadClass("coldfusion.crystal10.IReportAlertProxy")) : IReportAlertProxyClass) }) });
  }
}
