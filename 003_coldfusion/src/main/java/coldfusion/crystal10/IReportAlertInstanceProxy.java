/*
 * Forwards calls on the IReportAlertInstance COM interface through the J-Integra Dispatch base
 * class in two ways. Late-bound calls resolve a name to a dispatch id and invoke it with variant
 * arguments. Early-bound calls, used by getParent and getAlertMessage, go through fixed vtable
 * slots. The static block runs before any of this: it initialises J-Integra and registers the
 * interface id with the descriptor that gives the slot calls their parameter types.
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

public class IReportAlertInstanceProxy extends Dispatch implements IReportAlertInstance, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class IReportAlertInstanceClass;
  static Class IReportAlertInstanceProxyClass;
  static Class IReportAlertProxyClass;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  public IReportAlertInstanceProxy(String clsid, String host, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    super(clsid, "af37685d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  public IReportAlertInstanceProxy() {  } 
  public IReportAlertInstanceProxy(Object obj) throws IOException {
    super(obj, "af37685d-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected IReportAlertInstanceProxy(Object obj, String iid) throws IOException
  {
    super(obj, iid);
  }

  protected IReportAlertInstanceProxy(String clsid, String iid, String host, AuthInfo authInfo) throws IOException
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

  /**
   * Resolves the name to a dispatch id, then invokes it with kind 2, a COM property get, and no
   * arguments; an unknown name surfaces as NoSuchFieldException.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] variants = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException
  {
    // The rhs argument is still sent with kind 2, so this is a property get that takes one
    // argument, not a write.
    Variant[] variants = new Variant[1];

    if (rhs == null)
    {
      // VT_ERROR carrying DISP_E_PARAMNOTFOUND marks a missing argument
      variants[0] = new Variant("rhs", 10, 2147614724L);
    }
    else
    {
      variants[0] = new Variant("rhs", 12, rhs);
    }

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, variants).getVARIANT();
  }

  /**
   * Invokes with kind 1, a COM method call, wrapping each argument as a variant named by position;
   * for example {"a", null} becomes p0 = "a" and p1 = the missing-argument marker. An empty array
   * sends nothing, and a null array fails at args.length.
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
      // NoSuchFieldException from the name lookup is caught and allowed to fall through, so
      // callers see the NoSuchMethodException below instead.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variants).getVARIANT(); } catch (NoSuchFieldException e) {
    }
    throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
  }

  /**
   * Slot 7 call: the one-element array is an out-parameter the call fills, and result[0] is
   * returned unchanged, so it stays null if nothing is written.
   */
  public IReportAlert getParent()
    throws IOException, AutomationException
  {
    IReportAlert[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getParent", 7, params);

    return result[0];
  }

  public String getAlertMessage()
    throws IOException, AutomationException
  {
    String[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getAlertMessage", 8, params);

    return result[0];
  }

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

    targetClass = (IReportAlertInstanceClass = loadClass("coldfusion.crystal10.IReportAlertInstance"));

    // The slot numbers used above count up from the 7 given here in MemberDesc order, getParent
    // then getAlertMessage, so the two must change together.
    InterfaceDesc.add("af37685d-6120-4e28-96dd-63fd2dc27b7a", IReportAlertInstanceProxyClass == null ? (IReportAlertInstanceProxyClass = loadClass("coldfusion.crystal10.IReportAlertInstanceProxy")) : IReportAlertInstanceProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af37685b-6120-4e28-96dd-63fd2dc27b7a", IReportAlertProxyClass == null ? (IReportAlertProxyClass = loadClass("coldfusion.crystal10.IReportAlertProxy")) : IReportAlertProxyClass) }), new MemberDesc("getAlertMessage", new Class[0], new Param[] { new Param("ppMessage", 8, 20, 8, null, null) }) });
  }
}
