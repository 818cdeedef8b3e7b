/*
 * Proxies the IReportAlert COM interface. Its typed methods read and write a name, a default
 * message, an enabled flag and two formula strings, and return an IReport and an
 * IReportAlertInstances collection. Getters pass a one-element out-array and return its first
 * element. Setters pass the value followed by a one-element array, matching the two Params in each
 * setter's descriptor. Slot numbers run from 7 to 18 in the order of the MemberDesc entries that
 * the static block registers after JIntegraInit.init, and name-based access goes through dispatch
 * ids as in the package's other proxies.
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

public class IReportAlertProxy extends Dispatch
  implements IReportAlert, Serializable
{
  /**
   * Class object of IReportAlert, assigned once in the static block together with
   * IReportAlertClass.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class IReportAlertClass;
  static Class IReportAlertProxyClass;
  static Class IReportProxyClass;
  /**
   * Shared by the descriptors of the four String setters; only the first null check loads it, and
   * the later three reuse the cached value.
   */
  static Class StringClass;
  static Class IReportAlertInstancesProxyClass;

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Connects to COM class clsid on host with the given credentials, bound to the interface id
   * registered below.
   */
  public IReportAlertProxy(String clsid, String host, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    super(clsid, "af37685b-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Runs Dispatch's no-argument constructor and binds no interface id.
   */
  public IReportAlertProxy() {  } 
  public IReportAlertProxy(Object obj) throws IOException {
    super(obj, "af37685b-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected IReportAlertProxy(Object obj, String iid) throws IOException
  {
    super(obj, iid);
  }

  protected IReportAlertProxy(String clsid, String iid, String host, AuthInfo authInfo) throws IOException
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

  /**
   * The single argument is still sent with kind 2, so this reads a property rather than setting
   * it.
   */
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
   * Kind 1 method call with positional variants p0, p1 and so on; a failed name lookup is reported
   * as NoSuchMethodException.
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
   * Slot 7; the descriptor names IReportProxy for the returned IReport.
   */
  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getParent", 7, params);

    return result[0];
  }

  public String getName()
    throws IOException, AutomationException
  {
    String[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getName", 8, params);

    return result[0];
  }

  /**
   * Slot 9: params hold the new name, then a one-element array that fills the descriptor's second,
   * unnamed Param; a null name is passed through as is.
   */
  public void setName(String name)
    throws IOException, AutomationException
  {
    Object[] result = { null };

    Object[] params = new Object[2];

    params[0] = name;
    params[1] = result;

    vtblInvoke("setName", 9, params);
  }

  /**
   * Getters and setters take adjacent slots: the message is read at 10 and written at 11.
   */
  public String getDefaultMessage()
    throws IOException, AutomationException
  {
    String[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getDefaultMessage", 10, params);

    return result[0];
  }

  /**
   * Slot 11; the message string goes first, then the array for the descriptor's second Param.
   */
  public void setDefaultMessage(String message)
    throws IOException, AutomationException
  {
    Object[] result = { null };

    Object[] params = new Object[2];

    params[0] = message;
    params[1] = result;

    vtblInvoke("setDefaultMessage", 11, params);
  }

  /**
   * The out-array starts as false, which is what the method returns if the call writes nothing.
   */
  public boolean isEnabled()
    throws IOException, AutomationException
  {
    boolean[] result = { false };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("isEnabled", 12, params);

    return result[0];
  }

  /**
   * The flag is boxed as a Boolean to fill slot 13's first parameter, whose descriptor class is
   * Boolean.TYPE.
   */
  public void setIsEnabled(boolean enabled)
    throws IOException, AutomationException
  {
    Object[] result = { null };

    Object[] params = new Object[2];

    params[0] = new Boolean(enabled);
    params[1] = result;

    vtblInvoke("setIsEnabled", 13, params);
  }

  /**
   * Formula text is read and written in pairs: the condition formula at slots 14 and 15, the
   * message formula at 16 and 17.
   */
  public String getConditionFormula()
    throws IOException, AutomationException
  {
    String[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getConditionFormula", 14, params);

    return result[0];
  }

  public void setConditionFormula(String text)
    throws IOException, AutomationException
  {
    Object[] result = { null };

    Object[] params = new Object[2];

    params[0] = text;
    params[1] = result;

    vtblInvoke("setConditionFormula", 15, params);
  }

  public String getMessageFormula()
    throws IOException, AutomationException
  {
    String[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getMessageFormula", 16, params);

    return result[0];
  }

  public void setMessageFormula(String text)
    throws IOException, AutomationException
  {
    Object[] result = { null };

    Object[] params = new Object[2];

    params[0] = text;
    params[1] = result;

    vtblInvoke("setMessageFormula", 17, params);
  }

  /**
   * Slot 18, the last entry; the descriptor names IReportAlertInstancesProxy for the returned
   * collection, whose own getParent returns an IReportAlert.
   */
  public IReportAlertInstances getAlertInstances()
    throws IOException, AutomationException
  {
    IReportAlertInstances[] result = { null };

    Object[] params = new Object[1];

    params[0] = result;

    vtblInvoke("getAlertInstances", 18, params);

    return result[0];
  }

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, so a missing class fails the static
   * initializer with an Error.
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

    targetClass = (IReportAlertClass = loadClass("coldfusion.crystal10.IReportAlert"));

    // Twelve MemberDesc entries in slot order from the 7 given here: getParent, then get/set pairs
    // for name, default message, enabled flag, condition formula and message formula, then
    // getAlertInstances. The vtblInvoke slot numbers above must move with any reordering.
    InterfaceDesc.add("af37685b-6120-4e28-96dd-63fd2dc27b7a", IReportAlertProxyClass == null ? (IReportAlertProxyClass = loadClass("coldfusion.crystal10.IReportAlertProxy")) : IReportAlertProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", IReportProxyClass == null ? (IReportProxyClass = loadClass("coldfusion.crystal10.IReportProxy")) : IReportProxyClass) }), new MemberDesc("getName", new Class[0], new Param[] { new Param("ppName", 8, 20, 8, null, null) }), new MemberDesc("setName", new Class[] { StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass }, new Param[] { new Param("ppName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getDefaultMessage", new Class[0], new Param[] { new Param("ppMessage", 8, 20, 8, null, null) }), new MemberDesc("setDefaultMessage", new Class[] { StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass }, new Param[] { new Param("ppMessage", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("isEnabled", new Class[0], new Param[] { new Param("pBool", 11, 20, 8, null, null) }), new MemberDesc("setIsEnabled", new Class[] { Boolean.TYPE }, new Param[] { new Param("pBool", 11, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getConditionFormula", new Class[0], new Param[] { new Param("ppText", 8, 20, 8, null, null) }), new MemberDesc("setConditionFormula", new Class[] { StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass }, new Param[] { new Param("ppText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getMessageFormula", new Class[0], new Param[] { new Param("ppText", 8, 20, 8, null, null) }), new MemberDesc("setMessageFormula", new Class[] { StringClass == null ? (StringClass = loadClass("java.lang.String")) : StringClass }, new Param[] { new Param("ppText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getAlertInstances", new Class[0], new Param[] { new Param("ppInstances", 29, 20, 4, "af37685e-6120-4e28-96dd-63fd2dc27b7a", IReportAlertInstancesProxyClass == null ? (IReportAlertInstancesProxyClass = loadClass("coldfusion.crystal10.IReportAlertInstancesProxy")) : IReportAlertInstancesProxyClass) }) });
  }
}
