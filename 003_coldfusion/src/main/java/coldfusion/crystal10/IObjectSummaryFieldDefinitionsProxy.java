/*
 * Implements IObjectSummaryFieldDefinitions on the jintegra Dispatch base, so each Java call is
 * forwarded to a COM collection. Loading the class runs JIntegraInit.init and registers six
 * MemberDesc entries under the interface IID. Entry i corresponds to the method that calls
 * vtblInvoke with slot 7 + i. Typed methods box int indexes as Integer, append a one-element
 * result array to the arguments, and return whatever the call stored there. The ByName methods use
 * name-based dispatch with Variant arguments instead.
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

public class IObjectSummaryFieldDefinitionsProxy extends Dispatch
  implements IObjectSummaryFieldDefinitions, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class caches filled on first use by class$. They cover this interface, this proxy, and the
   * proxy classes recorded for returned items and for the parent.
   */
  static Class objectSummaryFieldDefinitionsClass;
  static Class objectSummaryFieldDefinitionsProxyClass;
  static Class summaryFieldDefinitionProxyClass;
  static Class reportObjectProxyClass;
  static Class objectClass;

  static
  {
    // Runs before the member descriptions below are built and registered.
    JIntegraInit.init();
    targetClass = objectSummaryFieldDefinitionsClass == null ? (objectSummaryFieldDefinitionsClass = class$("coldfusion.crystal10.IObjectSummaryFieldDefinitions")) : objectSummaryFieldDefinitionsClass;
    MemberDesc[] members = new MemberDesc[6];
    members[0] = new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) });

    // The out Param carries an interface id and ISummaryFieldDefinitionProxy, so a proxy type is
    // recorded for the returned item, unlike the Object-typed values in INameValuePairsProxy.
    members[1] = new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppSummaryField", 29, 20, 4, "af376815-6120-4e28-96dd-63fd2dc27b7a", summaryFieldDefinitionProxyClass == null ? (summaryFieldDefinitionProxyClass = class$("coldfusion.crystal10.ISummaryFieldDefinitionProxy")) : summaryFieldDefinitionProxyClass) });

    members[2] = new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) });

    // Same pattern for the parent: the out Param records IReportObjectProxy together with its
    // interface id.
    members[3] = new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppReportObject", 29, 20, 4, "af376808-6120-4e28-96dd-63fd2dc27b7a", reportObjectProxyClass == null ? (reportObjectProxyClass = class$("coldfusion.crystal10.IReportObjectProxy")) : reportObjectProxyClass) });

    // add and delete end with an extra unnamed Param, matched by the unread result holder that
    // their Java methods pass last.
    members[4] = new MemberDesc("add", new Class[] { objectClass == null ? (objectClass = class$("java.lang.Object")) : objectClass }, new Param[] { new Param("summaryField", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) });

    members[5] = new MemberDesc("delete", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null) });

    // The 7 passed here is not the member count, which is six. It equals the slot that get_NewEnum
    // passes to vtblInvoke, the first of slots 7 to 12.
    InterfaceDesc.add("af376852-6120-4e28-96dd-63fd2dc27b7a", objectSummaryFieldDefinitionsProxyClass == null ? (objectSummaryFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IObjectSummaryFieldDefinitionsProxy")) : objectSummaryFieldDefinitionsProxyClass, null, 7, members);
  }

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Creates the COM object named by clsid on host, bound to this interface's IID.
   */
  public IObjectSummaryFieldDefinitionsProxy(String clsid, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(clsid, "af376852-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  /**
   * Leaves setup to Dispatch's no-argument constructor.
   */
  public IObjectSummaryFieldDefinitionsProxy()
  {
  }

  /**
   * Wraps an existing object under this interface's IID; the protected forms below accept any IID
   * so subclasses can use it.
   */
  public IObjectSummaryFieldDefinitionsProxy(Object obj)
    throws IOException
  {
    super(obj, "af376852-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected IObjectSummaryFieldDefinitionsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }

  protected IObjectSummaryFieldDefinitionsProxy(String clsid, String iid, String host, AuthInfo authInfo)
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
   * Resolves the name to a dispatch id and then invokes it with flag 2L and no arguments;
   * NoSuchFieldException reaches the caller unchanged.
   */
  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  /**
   * Sends rhs as one Variant named rhs, using the same 2L flag as the read above.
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
   * Wraps each argument as a Variant named p plus its position and sends them with flag 1L. For
   * {null, 5}, that gives p0 as the missing-argument variant and p1 wrapping 5. A null array fails
   * with NullPointerException at parameters.length.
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
   * The Enumeration comes back through a one-element array that vtblInvoke fills during the slot 7
   * call; null is returned if nothing is stored.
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
   * index is boxed as Integer because parameters is an Object[]. The item comes back in retVal[0],
   * typed as ISummaryFieldDefinition.
   */
  public ISummaryFieldDefinition getItem(int index)
    throws IOException, AutomationException
  {
    ISummaryFieldDefinition[] retVal = new ISummaryFieldDefinition[1];
    retVal[0] = null;
    Object[] parameters = new Object[2];
    parameters[0] = new Integer(index);
    parameters[1] = retVal;
    vtblInvoke("getItem", 8, parameters);
    return retVal[0];
  }

  /**
   * Reads the count into an int[] holder, so the result is 0 if the call stores nothing.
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
   * Slot 10 returns the owning report object through the holder.
   */
  public IReportObject getParent()
    throws IOException, AutomationException
  {
    IReportObject[] retVal = new IReportObject[1];
    retVal[0] = null;
    Object[] parameters = new Object[1];
    parameters[0] = retVal;
    vtblInvoke("getParent", 10, parameters);
    return retVal[0];
  }

  /**
   * The trailing holder pairs with the extra Param in the add description; its content is never
   * read.
   */
  public void add(Object summaryField)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[2];
    parameters[0] = summaryField;
    parameters[1] = retVal;
    vtblInvoke("add", 11, parameters);
  }

  /**
   * Slot 12, the last one registered; index is boxed as in getItem, and the holder is again
   * unread.
   */
  public void delete(int index)
    throws IOException, AutomationException
  {
    Object[] retVal = new Object[1];
    retVal[0] = null;
    Object[] parameters = new Object[2];
    parameters[0] = new Integer(index);
    parameters[1] = retVal;
    vtblInvoke("delete", 12, parameters);
  }

  /**
   * Resolves classes for the static caches. A missing class is rethrown as NoClassDefFoundError
   * with the same message, an unchecked error the static block can let through.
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
