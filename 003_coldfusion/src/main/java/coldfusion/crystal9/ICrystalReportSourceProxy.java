/*
 * Forwards ICrystalReportSource calls from Java to a COM object through the J-Integra Dispatch
 * base class. The static initializer first calls JIntegraInit.init. It then registers this proxy
 * under the interface IID with InterfaceDesc, giving one MemberDesc per method that lists its Java
 * argument types and its Param descriptors. The typed methods box their arguments into an Object
 * array and call vtblInvoke with a slot number. The by-name methods resolve a name to a dispatch
 * id and call invoke with an array of Variants.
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

public class ICrystalReportSourceProxy
  extends Dispatch
  implements ICrystalReportSource, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  // Class objects are looked up lazily through loadClass and cached here
  static Class iCrystalReportSourceProxyClass;
  static Class iCrystalReportSourceClass;
  static Class stringClass;
  static Class objectClass;
  
  static
  {
    // Called first in the initializer, so J-Integra's setup runs before any class lookup or
    // registration below.
    JIntegraInit.init();
    // The cached field is still null this early, so this line performs the lookup and also fills
    // iCrystalReportSourceClass for later reuse.
    targetClass = iCrystalReportSourceClass == null ? (iCrystalReportSourceClass = ICrystalReportSourceProxy.loadClass("coldfusion.crystal9.ICrystalReportSource")) : iCrystalReportSourceClass;
    
    // Each MemberDesc has one more Param than Java types: a trailing unnamed entry. For example,
    // getPage lists five types and six Params. The 3 passed here equals the slot getPage uses, and
    // the later entries take slots 4 to 10 in the order listed, matching the numbers given to
    // vtblInvoke. stringClass is loaded on its first null check here and reused for every later
    // String argument.
    InterfaceDesc.add("3dcc8fb4-c434-11d1-a817-00a0c92784cd", iCrystalReportSourceProxyClass == null ? (iCrystalReportSourceProxyClass = ICrystalReportSourceProxy.loadClass("coldfusion.crystal9.ICrystalReportSourceProxy")) : iCrystalReportSourceProxyClass, null, 3, new MemberDesc[] { new MemberDesc("getPage", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Integer.TYPE, Short.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("lPageNumber", 3, 2, 8, null, null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getTotaller", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Integer.TYPE, Short.TYPE, objectClass == null ? (objectClass = ICrystalReportSourceProxy.loadClass("java.lang.Object")) : objectClass }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("bstrRootGroup", 8, 2, 8, null, null), new Param("lStartFrom", 3, 2, 8, null, null), new Param("nLevelsPastRoot", 2, 2, 8, null, null), new Param("vtMaxNodeCount", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getLastPageNumber", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Short.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("findGroup", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Short.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("bstrGroupPath", 8, 2, 8, null, null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("findText", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Integer.TYPE, Short.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("lFromPage", 3, 2, 8, null, null), new Param("lFromInstance", 3, 2, 8, null, null), new Param("bstrText", 8, 2, 8, null, null), new Param("nMode", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("drillGraph", new Class[] { Integer.TYPE, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, stringClass == null ? (stringClass = ICrystalReportSourceProxy.loadClass("java.lang.String")) : stringClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, Short.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("bstrBranch", 8, 2, 8, null, null), new Param("bstrFormula", 8, 2, 8, null, null), new Param("lPageNumber", 3, 2, 8, null, null), new Param("xOffset", 3, 2, 8, null, null), new Param("yOffset", 3, 2, 8, null, null), new Param("drillDownLevel", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("refresh", new Class[] { Integer.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("cancel", new Class[] { Integer.TYPE }, new Param[] { new Param("lCookie", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Creates the COM object for CLSID on the given host, authenticating with authInfo, and binds it
   * to the same IID registered above. A host name that cannot be resolved surfaces as
   * UnknownHostException.
   */
  public ICrystalReportSourceProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "3dcc8fb4-c434-11d1-a817-00a0c92784cd", host, authInfo);
  }
  
  public ICrystalReportSourceProxy() {}
  
  /**
   * Wraps an existing object reference as this interface, using the same IID as the static
   * registration.
   */
  public ICrystalReportSourceProxy(Object obj)
    throws IOException
  {
    super(obj, "3dcc8fb4-c434-11d1-a817-00a0c92784cd");
  }
  
  /**
   * Open to subclasses, this variant lets the caller supply a different IID instead of the fixed
   * one.
   */
  protected ICrystalReportSourceProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected ICrystalReportSourceProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Reads a property with no arguments. The name is resolved to a dispatch id on every call, and
   * the Variant result is unwrapped through getVARIANT.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];
    

    return invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Does the same read with one argument named rhs. A null rhs is sent as the same placeholder
   * Variant that invokeMethodByName uses for null entries, not as a wrapped object. Both property
   * reads pass flag 2, while method calls pass 1.
   */
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    
    return invoke(name, getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Each argument becomes a Variant named by its position (p0, p1, ...), and null entries get the
   * placeholder form. A null parameters array throws NullPointerException at the length check, and
   * an empty array makes a call with no arguments.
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
      return invoke(name, getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      // An unknown name comes back from the lookup as NoSuchFieldException. It is re-thrown as
      // NoSuchMethodException to fit this method's throws clause, and the original exception is
      // not attached as the cause.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  public void getPage(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, short drillDownLevel)
    throws IOException, AutomationException
  {
    // Every typed method follows this pattern. Primitives are boxed, and a one-element retVal
    // array fills the trailing unnamed Param slot, so the array has as many entries as the
    // registered descriptor has Params.
    Object[] retVal = { null };
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lPageNumber), new Short(drillDownLevel), retVal };
    


    // The slot numbers in these calls run 3 to 10 in the same order as the MemberDesc entries, so
    // editing either one means updating the other.
    vtblInvoke("getPage", 3, parameters);
  }
  
  public void getTotaller(int lCookie, String bstrBranch, String bstrFormula, String bstrRootGroup, int lStartFrom, short nLevelsPastRoot, Object vtMaxNodeCount)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // vtMaxNodeCount is passed through as the caller's own Object, matching the objectClass type
    // registered for it. Every other argument is a String or a boxed primitive.
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, bstrRootGroup, new Integer(lStartFrom), new Short(nLevelsPastRoot), vtMaxNodeCount, retVal };
    



    vtblInvoke("getTotaller", 4, parameters);
  }
  
  public void getLastPageNumber(int lCookie, String bstrBranch, String bstrFormula, short drillDownLevel)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, new Short(drillDownLevel), retVal };
    


    vtblInvoke("getLastPageNumber", 5, parameters);
  }
  
  public void findGroup(int lCookie, String bstrBranch, String bstrFormula, String bstrGroupPath, short drillDownLevel)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, bstrGroupPath, new Short(drillDownLevel), retVal };
    


    vtblInvoke("findGroup", 6, parameters);
  }
  
  public void findText(int lCookie, String bstrBranch, String bstrFormula, int lFromPage, int lFromInstance, String bstrText, int nMode, short drillDownLevel)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // nMode is boxed as an Integer like the other int arguments, although its Param entry in the
    // static block differs from the rest in its fourth and fifth fields.
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lFromPage), new Integer(lFromInstance), bstrText, new Integer(nMode), new Short(drillDownLevel), retVal };
    


    vtblInvoke("findText", 7, parameters);
  }
  
  public void drillGraph(int lCookie, String bstrBranch, String bstrFormula, int lPageNumber, int xOffset, int yOffset, short drillDownLevel)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(lCookie), bstrBranch, bstrFormula, new Integer(lPageNumber), new Integer(xOffset), new Integer(yOffset), new Short(drillDownLevel), retVal };
    



    vtblInvoke("drillGraph", 8, parameters);
  }
  
  public void refresh(int lCookie)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // refresh and cancel take only the cookie, so their arrays hold exactly two entries: the boxed
    // cookie and retVal.
    Object[] parameters = { new Integer(lCookie), retVal };
    

    vtblInvoke("refresh", 9, parameters);
  }
  
  public void cancel(int lCookie)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { new Integer(lCookie), retVal };
    

    vtblInvoke("cancel", 10, parameters);
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError. Because that is an Error, a missing
   * class aborts the static initializer without needing a checked-exception handler in each inline
   * lookup.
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
