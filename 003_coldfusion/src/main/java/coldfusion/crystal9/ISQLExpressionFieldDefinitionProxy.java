/*
 * Proxy that implements ISQLExpressionFieldDefinition over a COM object through the J-Integra
 * Dispatch base class. Each interface method calls vtblInvoke with a slot number from 7 to 18 and
 * an Object array holding its inputs followed by a one-element result holder, then returns that
 * holder's first element. The late-bound helpers resolve members by name at call time and send
 * Variant arguments through invoke. The static block initialises J-Integra, sets targetClass, and
 * registers the twelve member descriptions under the interface ID. Slot numbers follow the order
 * of that list.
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

public class ISQLExpressionFieldDefinitionProxy
  extends Dispatch
  implements ISQLExpressionFieldDefinition, Serializable
{
  /**
   * These Class fields are filled lazily by the static block and checked for null first, so each
   * class is loaded at most once even when several MemberDesc entries name it.
   */
  static Class sqlExpressionFieldDefinitionClass;
  static Class sqlExpressionFieldDefinitionProxyClass;
  static Class reportProxyClass;
  static Class stringClass;
  static Class booleanArrayClass;
  static Class stringArrayClass;
  public static final Class targetClass;
  static final int xxDummy = 0;
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Passes the CLSID, host and credentials to Dispatch, always with this interface's fixed ID.
   */
  public ISQLExpressionFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376817-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public ISQLExpressionFieldDefinitionProxy() {}
  
  /**
   * Wraps an existing object reference using the same fixed interface ID.
   */
  public ISQLExpressionFieldDefinitionProxy(Object obj)
    throws IOException
  {
    super(obj, "af376817-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Lets subclasses bind the same proxy code under another interface ID.
   */
  protected ISQLExpressionFieldDefinitionProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected ISQLExpressionFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Resolves the name to a dispatch ID on every call and invokes it with no arguments. A lookup
   * failure leaves this method as NoSuchFieldException.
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
    // A null rhs is sent as a Variant built from fixed constants instead of being wrapped. The
    // invoke flag is 2L, the same as the no-argument read.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Arguments become Variants named p0, p1 and so on in order, with nulls replaced as in
    // getPropertyByName. A null array fails here at .length.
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
      // Rewraps the lookup failure so callers of a method helper see NoSuchMethodException.
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }
  
  public int getKind()
    throws IOException, AutomationException
  {
    // The holder starts at 0, so 0 comes back if vtblInvoke leaves it unfilled. Slot 7 is the
    // first MemberDesc in the static block.
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getKind", 7, parameters);
    return retVal[0];
  }
  
  public int getValueType()
    throws IOException, AutomationException
  {
    int[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getValueType", 8, parameters);
    return retVal[0];
  }
  
  public short getNumberOfBytes()
    throws IOException, AutomationException
  {
    // The holder is a short array because the Java return type is short. The holder's element type
    // follows each method's return type.
    short[] retVal = { 0 };
    Object[] parameters = { retVal };
    vtblInvoke("getNumberOfBytes", 9, parameters);
    return retVal[0];
  }
  
  public String getName()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getName", 10, parameters);
    return retVal[0];
  }
  
  public Object getValue()
    throws IOException, AutomationException
  {
    // Object holders start as null, so getValue and the previous and next value getters return
    // null if nothing is written.
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getValue", 11, parameters);
    return retVal[0];
  }
  
  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getParent", 12, parameters);
    return retVal[0];
  }
  
  public Object getPreviousValue()
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getPreviousValue", 13, parameters);
    return retVal[0];
  }
  
  public Object getNextValue()
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getNextValue", 14, parameters);
    return retVal[0];
  }
  
  public String getSQLExpressionFieldName()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getSQLExpressionFieldName", 15, parameters);
    return retVal[0];
  }
  
  public String getText()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    vtblInvoke("getText", 16, parameters);
    return retVal[0];
  }
  
  public void setText(String ppText)
    throws IOException, AutomationException
  {
    // The text goes first, and the trailing holder fills the empty-named Param at the end of
    // setText's MemberDesc. Its content is never read.
    Object[] retVal = { null };
    Object[] parameters = { ppText, retVal };
    vtblInvoke("setText", 17, parameters);
  }
  
  public void check(boolean[] pBool, String[] ppErrorString)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    // The caller's own arrays are passed straight through, so results land in their first
    // elements. After the call the caller reads pBool[0] and ppErrorString[0], while this method's
    // retVal holder is ignored.
    Object[] parameters = { pBool, ppErrorString, retVal };
    vtblInvoke("check", 18, parameters);
  }
  
  /**
   * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be called
   * inside static initializer expressions. A missing class makes initialisation of this proxy
   * fail.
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
    // Initialisation runs before anything is registered. loadClass is later given JVM array
    // descriptors, "[Z" for boolean[] and "[Ljava.lang.String;" for String[], to describe check's
    // parameter types.
    JIntegraInit.init();
    targetClass = sqlExpressionFieldDefinitionClass == null ? (sqlExpressionFieldDefinitionClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinition")) : sqlExpressionFieldDefinitionClass;
    // Register the COM interface layout (members and their parameters) with J-Integra
    InterfaceDesc.add("af376817-6120-4e28-96dd-63fd2dc27b7a", sqlExpressionFieldDefinitionProxyClass == null ? (sqlExpressionFieldDefinitionProxyClass = loadClass("coldfusion.crystal9.ISQLExpressionFieldDefinitionProxy")) : sqlExpressionFieldDefinitionProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getKind", new Class[0], new Param[] { new Param("pKind", 3, 20, 0, "af376764-6120-4e28-96dd-63fd2dc27b7a", null) }), new MemberDesc("getValueType", new Class[0], new Param[] { new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null) }), new MemberDesc("getNumberOfBytes", new Class[0], new Param[] { new Param("pNumberOfBytes", 2, 20, 8, null, null) }), new MemberDesc("getName", new Class[0], new Param[] { new Param("pName", 8, 20, 8, null, null) }), new MemberDesc("getValue", new Class[0], new Param[] { new Param("pValue", 12, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass) }), new MemberDesc("getPreviousValue", new Class[0], new Param[] { new Param("pPreValue", 12, 20, 8, null, null) }), new MemberDesc("getNextValue", new Class[0], new Param[] { new Param("pNextValue", 12, 20, 8, null, null) }), new MemberDesc("getSQLExpressionFieldName", new Class[0], new Param[] { new Param("ppSQLExpressionFieldName", 8, 20, 8, null, null) }), new MemberDesc("getText", new Class[0], new Param[] { new Param("ppText", 8, 20, 8, null, null) }), new MemberDesc("setText", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("ppText", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("check", new Class[] { booleanArrayClass == null ? (booleanArrayClass = loadClass("[Z")) : booleanArrayClass, stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;")) : stringArrayClass }, new Param[] { new Param("pBool", 16395, 4, 8, null, null), new Param("ppErrorString", 16392, 4, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
}
