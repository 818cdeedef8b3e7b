/*
 * Implements the status interface as a proxy over a COM object, extending the bridge's Dispatch
 * class. The typed getters call vtable slots 7 to 12 directly, while the by-name methods look up a
 * dispatch ID from the name at run time. Constructors either create the object from a CLSID on a
 * host with credentials or wrap an existing instance. In both cases the proxy is bound to this
 * interface's IID. The static initializer runs before any use: it loads the related classes and
 * registers a member table telling the bridge what out-parameter each slot returns.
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

public class IPrintingStatusProxy
  extends Dispatch
  implements IPrintingStatus, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class printingStatusClass;
  static Class printingStatusProxyClass;
  static Class reportProxyClass;
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Creates a new COM object of class CLSID on host, using authInfo, and binds it to this
   * interface's IID.
   */
  public IPrintingStatusProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376833-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IPrintingStatusProxy() {}
  
  /**
   * Wraps a COM reference obtained elsewhere as this interface.
   */
  public IPrintingStatusProxy(Object instance)
    throws IOException
  {
    super(instance, "af376833-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * The protected constructors let subclasses bind to a different interface or sink IID.
   */
  protected IPrintingStatusProxy(Object instance, String targetIID)
    throws IOException
  {
    super(instance, targetIID);
  }
  
  protected IPrintingStatusProxy(String CLSID, String sinkIID, String host, AuthInfo authInfo)
    throws IOException
  {
    super(CLSID, sinkIID, host, authInfo);
  }
  
  /**
   * Public pass-throughs that expose Dispatch's listener registration unchanged.
   */
  public void addListener(String methodPrefix, Object listener, Object sinkTarget)
    throws IOException
  {
    super.addListener(methodPrefix, listener, sinkTarget);
  }
  
  public void removeListener(String methodPrefix, Object listener)
    throws IOException
  {
    super.removeListener(methodPrefix, listener);
  }
  
  /**
   * Resolves the dispatch ID from name, then invokes it with flag 2 and no arguments, unlike
   * invokeMethodByName, which uses flag 1. An unknown name surfaces as NoSuchFieldException.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] params = new Variant[0];
    Object retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
    
    return retVal;
  }
  
  public Object getPropertyByName(String name, Object p1)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null argument is sent as a fixed placeholder Variant instead of wrapping null.
    Variant v1 = p1 == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, p1);
    Variant[] params = { v1 };
    
    Object retVal = super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
    
    return retVal;
  }
  
  public Object invokeMethodByName(String name, Object[] p1)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Arguments become Variants named p0, p1, ... in order, and nulls get the same placeholder as
    // above. For example, {"a", null} yields p0 wrapping "a" and p1 as the placeholder.
    Variant[] params = new Variant[p1.length];
    for (int i = 0; i < p1.length; i++) {
      params[i] = (p1[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant(new StringBuilder().append("p").append(i).toString(), 12, p1[i]));
    }
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, params).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      throw new NoSuchMethodException(new StringBuilder().append("There is no method called ").append(name).toString());
    }
  }
  
  public IReport getParent()
    throws IOException, AutomationException
  {
    // The one-element array is the out-parameter slot that vtblInvoke fills; its first element is
    // returned.
    IReport[] retVal = { null };
    Object[] _jactiveXParams = { retVal };
    
    // Slot 7 must match the first MemberDesc registered in the static block, and the later getters
    // follow in the same order.
    vtblInvoke("getParent", 7, _jactiveXParams);
    
    return retVal[0];
  }
  
  public int getNumberOfRecordRead()
    throws IOException, AutomationException
  {
    // Same pattern as getParent, but with an int array for the returned count; the slot number 8
    // is what picks the member.
    int[] retVal = new int[1];
    
    Object[] _jactiveXParams = { retVal };
    
    vtblInvoke("getNumberOfRecordRead", 8, _jactiveXParams);
    
    return retVal[0];
  }
  
  public int getNumberOfRecordSelected()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    
    Object[] _jactiveXParams = { retVal };
    
    vtblInvoke("getNumberOfRecordSelected", 9, _jactiveXParams);
    
    return retVal[0];
  }
  
  public int getNumberOfRecordPrinted()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    
    Object[] _jactiveXParams = { retVal };
    
    vtblInvoke("getNumberOfRecordPrinted", 10, _jactiveXParams);
    
    return retVal[0];
  }
  
  public int getProgress()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    
    Object[] _jactiveXParams = { retVal };
    
    vtblInvoke("getProgress", 11, _jactiveXParams);
    
    return retVal[0];
  }
  
  public int getNumberOfPages()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    
    Object[] _jactiveXParams = { retVal };
    
    // Slot 12 is the last registered member, so adding members means extending both the slots and
    // the descriptor list together.
    vtblInvoke("getNumberOfPages", 12, _jactiveXParams);
    
    return retVal[0];
  }
  
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, so the static initializer fails
   * with an Error rather than a checked exception.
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
    // The bridge is initialized before any interface registration below.
    JIntegraInit.init();
    
    targetClass = printingStatusClass == null ? (printingStatusClass = loadClass("coldfusion.crystal9.IPrintingStatus")) : printingStatusClass;
    
    // Registers this IID with the proxy class, a first slot of 7 matching the getters' vtblInvoke
    // numbers, and six descriptors in slot order. getParent's descriptor carries the report
    // interface's IID and IReportProxy, so the returned pointer arrives wrapped as that proxy.
    InterfaceDesc.add("af376833-6120-4e28-96dd-63fd2dc27b7a", printingStatusProxyClass == null ? (printingStatusProxyClass = loadClass("coldfusion.crystal9.IPrintingStatusProxy")) : printingStatusProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass) }), new MemberDesc("getNumberOfRecordRead", new Class[0], new Param[] { new Param("pRecordsRead", 3, 20, 8, null, null) }), new MemberDesc("getNumberOfRecordSelected", new Class[0], new Param[] { new Param("pRecordsSelected", 3, 20, 8, null, null) }), new MemberDesc("getNumberOfRecordPrinted", new Class[0], new Param[] { new Param("pRecordsPrinted", 3, 20, 8, null, null) }), new MemberDesc("getProgress", new Class[0], new Param[] { new Param("pProgress", 3, 20, 0, "af37678d-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("getNumberOfPages", new Class[0], new Param[] { new Param("pNumberOfPages", 3, 20, 8, null, null) }) });
  }
}
