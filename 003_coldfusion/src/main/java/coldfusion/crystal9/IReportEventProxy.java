/*
 * Forwards IReportEvent callbacks through J-Integra's Dispatch base class. The class initializer
 * registers the af376802 interface id for this proxy without a member table. Each callback then
 * calls invoke by name with a fixed dispatch number (1, 2, 3 or 484) that matches the DISPID
 * constants in IReportEvent. Event fields are read directly through package access and packed into
 * named Variants. The by-name helpers work the same way as in IReportAlertsProxy.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IReportEventProxy
  extends Dispatch
  implements IReportEvent, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class classIReportEvent;
  static Class classIReportEventProxy;
  
  static
  {
    JIntegraInit.init();
    targetClass = classIReportEvent != null ? classIReportEvent : (classIReportEvent = loadClass("coldfusion.crystal9.IReportEvent"));
    // Registered with a count of 0 and no MemberDesc table; the callbacks below call invoke with
    // dispatch numbers instead of vtblInvoke slots.
    InterfaceDesc.add("af376802-6120-4e28-96dd-63fd2dc27b7a", classIReportEventProxy != null ? classIReportEventProxy : (classIReportEventProxy = loadClass("coldfusion.crystal9.IReportEventProxy")), null, 0, null);
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  public IReportEventProxy(String clsid, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    // Uses the IID value declared in IReportEvent when creating the object.
    super(clsid, "00020400-0000-0000-C000-000000000046", host, authInfo);
  }
  
  public IReportEventProxy() {}
  
  public IReportEventProxy(Object obj)
    throws IOException
  {
    super(obj, "00020400-0000-0000-C000-000000000046");
  }
  
  protected IReportEventProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IReportEventProxy(String clsid, String iid, String host, AuthInfo authInfo)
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
  
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Packs arguments the same way as IReportAlertsProxy: positional names p0, p1 and so on, with
    // null arguments sent as the fixed null Variant.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = (parameters[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException e)
    {
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public void noData(IReportEventNoDataEvent event)
    throws IOException, AutomationException
  {
    // The holder array itself goes into the Variant, not its element, so the event's array remains
    // the carrier of the cancel flag.
    Variant[] parameters = { new Variant("theEvent.pCancel", 16395, event.pCancel) };
    invoke("noData", 1, 1L, parameters);
  }
  
  public void beforeFormatPage(IReportEventBeforeFormatPageEvent event)
    throws IOException, AutomationException
  {
    // The page number is sent by value, so this event has no path for a changed number to come
    // back.
    Variant[] parameters = { new Variant("theEvent.pageNumber", 3, event.pageNumber) };
    invoke("beforeFormatPage", 2, 1L, parameters);
  }
  
  public void afterFormatPage(IReportEventAfterFormatPageEvent event)
    throws IOException, AutomationException
  {
    Variant[] parameters = { new Variant("theEvent.pageNumber", 3, event.pageNumber) };
    invoke("afterFormatPage", 3, 1L, parameters);
  }
  
  public void fieldMapping(IReportEventFieldMappingEvent event)
    throws IOException, AutomationException
  {
    // Sends three Variants in order: the report field array and the useDefault holder go in as the
    // objects themselves, while a null databaseFieldArray becomes the fixed null Variant instead
    // of being wrapped.
    Variant[] parameters = { new Variant("theEvent.reportFieldArray", 16396, event.reportFieldArray), event.databaseFieldArray == null ? new Variant("theEvent.databaseFieldArray", 10, 2147614724L) : new Variant("theEvent.databaseFieldArray", 12, event.databaseFieldArray), new Variant("theEvent.useDefault", 16395, event.useDefault) };
    invoke("fieldMapping", 484, 1L, parameters);
  }
  
  /**
   * Same helper as in IReportAlertsProxy: ClassNotFoundException becomes NoClassDefFoundError so
   * the static initializer can call it.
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
