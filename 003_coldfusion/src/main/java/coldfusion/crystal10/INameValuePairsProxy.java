/*
 * Implements INameValuePairs on the jintegra Dispatch base, so each Java call reaches a COM
 * object. Loading the class runs JIntegraInit.init and then registers one MemberDesc per interface
 * method under the interface's IID. Those descriptions must stay in step with the slot numbers
 * that the typed methods pass to vtblInvoke. Each typed method packs its arguments and a
 * one-element result array into an Object[] and reads the result from that array after the call.
 * The ByName methods instead use name-based dispatch with Variant arguments.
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

public class INameValuePairsProxy extends Dispatch
  implements INameValuePairs, Serializable
{
  /**
   * Class object of the interface, resolved once while the class loads.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class caches that start null; class$ fills each one on first use, so later uses skip
   * Class.forName.
   */
  static Class nameValuePairsClass;
  static Class nameValuePairsProxyClass;
  static Class stringClass;
  static Class objectClass;

  static
  {
    // Runs first, before any MemberDesc is built or registered with InterfaceDesc.add.
    JIntegraInit.init();
    targetClass = nameValuePairsClass == null ? (nameValuePairsClass = INameValuePairsProxy.class$("coldfusion.crystal10.INameValuePairs")) : nameValuePairsClass;
    // Entry i describes the method that calls vtblInvoke with slot 7 + i, so members[6]
    // (getNameIDs) matches slot 13. Reordering these entries without renumbering those calls would
    // put the two out of step.
    MemberDesc[] members = new MemberDesc[7];
    members[0] = new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) });
    members[1] = new MemberDesc("getItem", new Class[] { stringClass == null ? (stringClass = INameValuePairsProxy.class$("java.lang.String")) : stringClass }, new Param[] { new Param("name", 8, 2, 8, null, null), new Param("pValue", 12, 20, 8, null, null) });

    members[2] = new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) });

    members[3] = new MemberDesc("add", new Class[] { stringClass == null ? (stringClass = INameValuePairsProxy.class$("java.lang.String")) : stringClass, objectClass == null ? (objectClass = INameValuePairsProxy.class$("java.lang.Object")) : objectClass }, new Param[] { new Param("name", 8, 2, 8, null, null), new Param("value", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) });

    members[4] = new MemberDesc("delete", new Class[] { objectClass == null ? (objectClass = INameValuePairsProxy.class$("java.lang.Object")) : objectClass }, new Param[] { new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) });

    members[5] = new MemberDesc("deleteAll", new Class[0], new Param[] { new Param("", 24, 0, 8, null, null) });

    members[6] = new MemberDesc("getNameIDs", new Class[0], new Param[] { new Param("pIDs", 12, 20, 8, null, null) });

    // Registers the seven descriptions under the same IID string that the public constructors pass
    // to Dispatch.
    InterfaceDesc.add("af376860-6120-4e28-96dd-63fd2dc27b7a", nameValuePairsProxyClass == null ? (nameValuePairsProxyClass = INameValuePairsProxy.class$("coldfusion.crystal10.INameValuePairsProxy")) : nameValuePairsProxyClass, null, 7, members);
  }

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Creates the object named by clsid on host, bound to this interface's IID, with authInfo passed
   * through unchanged.
   */
  public INameValuePairsProxy(String clsid, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(clsid, "af376860-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Leaves all setup to Dispatch's no-argument constructor.
   */
  public INameValuePairsProxy()
  {
  }

  /**
   * Wraps an existing object obj as this interface; the protected forms below let a subclass
   * supply another IID.
   */
  public INameValuePairsProxy(Object obj)
    throws IOException
  {
    super(obj, "af376860-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected INameValuePairsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }

  protected INameValuePairsProxy(String clsid, String iid, String host, AuthInfo authInfo)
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
   * Resolves the name to a dispatch id and then invokes it with flag 2L and no arguments.
   * NoSuchFieldException reaches the caller unchanged here, whereas invokeMethodByName converts
   * it.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Sends rhs as a single Variant named rhs, using the same 2L flag as the no-argument read above.
   */
  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[1];
    // a null value is passed as a missing argument
    parameters[0] = ((rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs));

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Names each argument p plus its position and sends them with flag 1L. For {"x", null}, the call
   * gets p0 wrapping "x" and p1 as the missing-argument variant. An empty array sends no
   * arguments, and a null array throws NullPointerException at parameters.length.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    int count = parameters.length;

    Variant[] variants = new Variant[count];

    for (int i = 0; i < parameters.length; i++) {
      variants[i] = ((parameters[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }

    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variants).getVARIANT();
    }
    catch (NoSuchFieldException e) {
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }

  /**
   * Every typed method has this shape: the last element of parameters is a one-element array that
   * vtblInvoke fills with the out value, which is read back from index 0 afterwards. If nothing is
   * stored, the preset null or 0 is returned.
   */
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    Enumeration[] retVal = new Enumeration[1];
    retVal[0] = null;
    Object[] parameters = new Object[1];
    parameters[0] = retVal;
    vtblInvoke("get_NewEnum", 7, parameters);
    return retVal[0];
  }

  /**
   * Slot 8; name is passed as-is, ahead of the result holder.
   */
  public Object getItem(String name)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[2];
    parameters[0] = name;
    parameters[1] = retVal;
    vtblInvoke("getItem", 8, parameters);
    return retVal[0];
  }

  /**
   * The holder is an int[], so the count comes back as a primitive, and as 0 if the call stores
   * nothing.
   */
  public int getCount()
    throws IOException, AutomationException
  {
    int[] retVal = new int[1];
    retVal[0] = 0;
    Object[] parameters = new Object[1];
    parameters[0] = retVal;
    vtblInvoke("getCount", 9, parameters);
    return retVal[0];
  }

  /**
   * add, delete and deleteAll still pass a result holder last, matching the extra unnamed trailing
   * Param in their MemberDesc entries, but they never read it.
   */
  public void add(String name, Object value)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[3];
    parameters[0] = name;
    parameters[1] = value;
    parameters[2] = retVal;
    vtblInvoke("add", 10, parameters);
  }

  public void delete(Object index)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[2];
    parameters[0] = index;
    parameters[1] = retVal;
    vtblInvoke("delete", 11, parameters);
  }

  public void deleteAll()
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[1];
    parameters[0] = retVal;
    vtblInvoke("deleteAll", 12, parameters);
  }

  public Object getNameIDs()
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[1];
    parameters[0] = retVal;
    vtblInvoke("getNameIDs", 13, parameters);
    return retVal[0];
  }

  /**
   * Loads a class by name for the static caches. A missing class becomes NoClassDefFoundError with
   * the same message, an unchecked error, so the static block needs no catch.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
    	throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
