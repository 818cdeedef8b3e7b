/*
 * Sends export events to a remote object through the jintegra Dispatch base class and also offers
 * calls to properties and methods by name. Loading the class registers the event interface id with
 * this proxy class and a description of its three members. The order of those members has to match
 * the slot numbers 3, 4 and 5 that the event methods pass to vtblInvoke. Constructors either
 * connect by class id and host with credentials or wrap an existing object.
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

public class ICrystalReportExportEventsProxy
  extends Dispatch
  implements ICrystalReportExportEvents, Serializable
{
  /**
   * Class of the event interface, resolved once when the class loads.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Cached Class objects, filled by the static block so that each name is looked up only once.
   */
  static Class iCrystalReportExportEventsClass;
  static Class iCrystalReportExportEventsProxyClass;
  static Class exportCancelledEventClass;
  static Class exportFailedEventClass;
  static Class exportCompleteEventClass;
  
  static
  {
    // Called before the interface is registered, so this order is kept each time the class loads.
    JIntegraInit.init();
    targetClass = iCrystalReportExportEventsClass == null ? (iCrystalReportExportEventsClass = classForName("coldfusion.crystal10.ICrystalReportExportEvents")) : iCrystalReportExportEventsClass;
    // Registers three members in the order exportCancelled, exportFailed, exportComplete. For
    // exportComplete the descriptor lists theEvent.pFileName and theEvent.pFileType before the
    // trailing entry, which matches the three-element array that exportComplete passes.
    InterfaceDesc.add("4d773761-0ad4-11d2-bf01-00a0c95a6a5c", iCrystalReportExportEventsProxyClass == null ? (iCrystalReportExportEventsProxyClass = classForName("coldfusion.crystal10.ICrystalReportExportEventsProxy")) : iCrystalReportExportEventsProxyClass, null, 3, new MemberDesc[] { new MemberDesc("exportCancelled", new Class[] { exportCancelledEventClass == null ? (exportCancelledEventClass = classForName("coldfusion.crystal10.ICrystalReportExportEventsExportCancelledEvent")) : exportCancelledEventClass }, new Param[] { new Param("", 24, 0, 8, null, null) }), new MemberDesc("exportFailed", new Class[] { exportFailedEventClass == null ? (exportFailedEventClass = classForName("coldfusion.crystal10.ICrystalReportExportEventsExportFailedEvent")) : exportFailedEventClass }, new Param[] { new Param("", 24, 0, 8, null, null) }), new MemberDesc("exportComplete", new Class[] { exportCompleteEventClass == null ? (exportCompleteEventClass = classForName("coldfusion.crystal10.ICrystalReportExportEventsExportCompleteEvent")) : exportCompleteEventClass }, new Param[] { new Param("theEvent.pFileName", 8, 2, 8, null, null), new Param("theEvent.pFileType", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Connects by class id to the given host with authInfo; the interface id is fixed to the event
   * interface.
   */
  public ICrystalReportExportEventsProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "4d773761-0ad4-11d2-bf01-00a0c95a6a5c", host, authInfo);
  }
  
  public ICrystalReportExportEventsProxy() {}
  
  /**
   * Wraps an existing object under the event interface id.
   */
  public ICrystalReportExportEventsProxy(Object obj)
    throws IOException
  {
    super(obj, "4d773761-0ad4-11d2-bf01-00a0c95a6a5c");
  }
  
  /**
   * Protected constructors let a subclass supply its own interface id.
   */
  protected ICrystalReportExportEventsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected ICrystalReportExportEventsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Looks up the dispatch id for the name, invokes it with no arguments and unwraps the returned
   * Variant. The declared NoSuchFieldException is passed to the caller unchanged.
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
    // A null rhs is wrapped with a fixed type code and value instead of the object, so the Variant
    // is never built around a null reference.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Builds one Variant per argument, named p0, p1 and so on. For {"a", null} this gives p0
    // holding "a" and p1 in the fixed null form used above. A null array throws
    // NullPointerException at .length.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = (parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]));
    }
    try
    {
      // Passes 1L where the property readers pass 2L; apart from that the call goes the same way.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      // A name lookup failure comes back as NoSuchFieldException and is rethrown as
      // NoSuchMethodException, with the method name in the message.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  public void exportCancelled(ICrystalReportExportEventsExportCancelledEvent theEvent)
    throws IOException, AutomationException
  {
    // No event data is sent; only a one-slot return holder goes to slot 3.
    Object[] returnValue = { null };
    Object[] invokeParameters = { returnValue };
    vtblInvoke("exportCancelled", 3, invokeParameters);
  }
  
  public void exportFailed(ICrystalReportExportEventsExportFailedEvent theEvent)
    throws IOException, AutomationException
  {
    // Like exportCancelled, but sent to slot 4.
    Object[] returnValue = { null };
    Object[] invokeParameters = { returnValue };
    vtblInvoke("exportFailed", 4, invokeParameters);
  }
  
  public void exportComplete(ICrystalReportExportEventsExportCompleteEvent theEvent)
    throws IOException, AutomationException
  {
    Object[] returnValue = { null };
    // Sends the file name and type, read straight from the event's fields, then the return holder,
    // to slot 5. If init was never called on the event, both strings are null.
    Object[] invokeParameters = { theEvent.pFileName, theEvent.pFileType, returnValue };
    vtblInvoke("exportComplete", 5, invokeParameters);
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError, an Error, so the static block can call this
   * without handling a checked exception.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exception)
    {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }
}
