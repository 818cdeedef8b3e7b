/*
 * Implements IConnectionProperty on the jintegra Dispatch base. A static block first registers
 * this class under the interface's IID with a description of each member. Each typed accessor then
 * calls vtblInvoke with its member name, a slot index and an argument array. A getter passes a
 * one-element array that the call fills, then returns its first element. The by-name methods
 * instead look up a dispatch id from a name and call invoke with Variant arguments.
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

public class IConnectionPropertyProxy
  extends Dispatch
  implements IConnectionProperty, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Lazily filled class caches: each stays null until the static block first needs it, then holds
   * the loaded Class.
   */
  static Class connectionPropertyClass;
  static Class connectionPropertyProxyClass;
  static Class stringClass;
  static Class objectClass;
  static Class nameValuePairsProxyClass;
  
  static
  {
    // Initialization runs before the registration below, so InterfaceDesc.add is reached only
    // after JIntegraInit.init() has returned.
    JIntegraInit.init();
    targetClass = connectionPropertyClass == null ? (connectionPropertyClass = loadClass("coldfusion.crystal10.IConnectionProperty")) : connectionPropertyClass;
    // Describes the nine members in the same order as the slot numbers 7 to 15 used by the
    // accessors, and the 7 passed here equals getName's slot. Each setter gets a second, unnamed
    // Param besides its value. The getChildProperties entry names the INameValuePairs IID and its
    // proxy class for the returned value.
    InterfaceDesc.add("af376861-6120-4e28-96dd-63fd2dc27b7a", connectionPropertyProxyClass == null ? (connectionPropertyProxyClass = loadClass("coldfusion.crystal10.IConnectionPropertyProxy")) : connectionPropertyProxyClass, null, 7, new MemberDesc[] { new MemberDesc("getName", new Class[0], new Param[] { new Param("pName", 8, 20, 8, null, null) }), new MemberDesc("setName", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("pName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getLocalizedName", new Class[0], new Param[] { new Param("pLocName", 8, 20, 8, null, null) }), new MemberDesc("setLocalizedName", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("pLocName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getDescription", new Class[0], new Param[] { new Param("pDescription", 8, 20, 8, null, null) }), new MemberDesc("setDescription", new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass }, new Param[] { new Param("pDescription", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getValue", new Class[0], new Param[] { new Param("pValue", 12, 20, 8, null, null) }), new MemberDesc("setValue", new Class[] { objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass }, new Param[] { new Param("pValue", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }), new MemberDesc("getChildProperties", new Class[0], new Param[] { new Param("ppNVPairs", 29, 20, 4, "af376860-6120-4e28-96dd-63fd2dc27b7a", nameValuePairsProxyClass == null ? (nameValuePairsProxyClass = loadClass("coldfusion.crystal10.INameValuePairsProxy")) : nameValuePairsProxyClass) }) });
  }
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  /**
   * Binds to an object identified by CLSID on the given host, always asking for this interface's
   * IID.
   */
  public IConnectionPropertyProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376861-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  public IConnectionPropertyProxy() {}
  
  /**
   * Wraps an existing object, requesting this interface's IID on it.
   */
  public IConnectionPropertyProxy(Object obj)
    throws IOException
  {
    super(obj, "af376861-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * Protected constructors let a subclass pass a different IID instead of the fixed one.
   */
  protected IConnectionPropertyProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IConnectionPropertyProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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
   * Resolves the name to a dispatch id and invokes it with no arguments and flag 2, the same flag
   * as the overload below. A name with no dispatch id surfaces as NoSuchFieldException.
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
    // A null rhs is not wrapped directly but sent as a Variant built from type 10 and a fixed
    // code. For example, getPropertyByName("Name", null) sends one Variant named "rhs" in that
    // form.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // Wraps each argument as a Variant named p0, p1 and so on; null entries take the same special
    // form as a null rhs. For example, {"a", null} becomes p0 wrapping "a" and p1 in the null
    // form. A null array fails here on the length read.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = (parameters[i] == null ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try
    {
      // Uses flag 1, not the 2 used by the property reads, so the name is called as a method.
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      // A failed name lookup is rethrown as NoSuchMethodException so it matches this method's
      // throws clause; the original exception is not attached.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }
  
  public String getName()
    throws IOException, AutomationException
  {
    // A one-element array acts as an out-parameter: vtblInvoke stores the result in it, and the
    // method returns index 0.
    String[] retVal = { null };
    Object[] parameters = { retVal };
    ((Dispatch)this).vtblInvoke("getName", 7, parameters);
    return retVal[0];
  }
  
  public void setName(String pName)
    throws IOException, AutomationException
  {
    // Setters pass the value followed by a holder array, matching the two Params registered for
    // each setter.
    Object[] retVal = { null };
    Object[] parameters = { pName, retVal };
    ((Dispatch)this).vtblInvoke("setName", 8, parameters);
  }
  
  public String getLocalizedName()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    ((Dispatch)this).vtblInvoke("getLocalizedName", 9, parameters);
    return retVal[0];
  }
  
  public void setLocalizedName(String pLocName)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { pLocName, retVal };
    ((Dispatch)this).vtblInvoke("setLocalizedName", 10, parameters);
  }
  
  public String getDescription()
    throws IOException, AutomationException
  {
    String[] retVal = { null };
    Object[] parameters = { retVal };
    ((Dispatch)this).vtblInvoke("getDescription", 11, parameters);
    return retVal[0];
  }
  
  public void setDescription(String pDescription)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { pDescription, retVal };
    ((Dispatch)this).vtblInvoke("setDescription", 12, parameters);
  }
  
  public Object getValue()
    throws IOException, AutomationException
  {
    // The holder is Object[] because the value property is untyped.
    Object[] retVal = { null };
    Object[] parameters = { retVal };
    ((Dispatch)this).vtblInvoke("getValue", 13, parameters);
    return retVal[0];
  }
  
  public void setValue(Object pValue)
    throws IOException, AutomationException
  {
    Object[] retVal = { null };
    Object[] parameters = { pValue, retVal };
    ((Dispatch)this).vtblInvoke("setValue", 14, parameters);
  }
  
  public INameValuePairs getChildProperties()
    throws IOException, AutomationException
  {
    // The holder is typed INameValuePairs[], so the returned collection lands directly in that
    // interface type.
    INameValuePairs[] retVal = { null };
    Object[] parameters = { retVal };
    ((Dispatch)this).vtblInvoke("getChildProperties", 15, parameters);
    return retVal[0];
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError. Because the static block calls this, a
   * missing class makes loading this proxy class fail.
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
