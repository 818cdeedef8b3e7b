/*
 * Implements IAreas as a J-Integra Dispatch proxy that forwards each call to a COM object. The
 * static block runs JIntegraInit.init, then registers a member table under IAreas.IID that
 * describes each typed method's parameters and return class. The typed getters pass a one-element
 * holder array to vtblInvoke and return whatever the call writes into it. The by-name methods
 * instead wrap their arguments in Variants and call invoke with a dispatch ID looked up from the
 * name.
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
import java.util.Enumeration;

/* Represents all the areas of the report. */
public class IAreasProxy extends Dispatch
  implements IAreas, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class caches filled lazily by the ternary pattern in the static block; a null value means the
   * class has not been loaded yet.
   */
  static Class areasClass;
  static Class areasProxyClass;
  static Class objectClass;
  static Class areaProxyClass;
  static Class reportProxyClass;

  static {
    // Runs before any class lookup or descriptor registration in this block.
    JIntegraInit.init();
    targetClass = areasClass == null ? (areasClass = loadClass("coldfusion.crystal9.IAreas")) : areasClass;

    // The member entries follow the same order as the slot numbers 7 to 10 that the typed methods
    // pass to vtblInvoke, and the 7 given here equals the first of those slots, so adding or
    // reordering members means changing both places.
    InterfaceDesc.add(
      IAreas.IID,
      areasProxyClass == null ? (areasProxyClass = loadClass("coldfusion.crystal9.IAreasProxy")) : areasProxyClass,
      null,
      7,
      new MemberDesc[]{
       new MemberDesc(
         "get_NewEnum"
         , new Class[]{}
         , new Param[]
           {
            new Param("ppNewEnum", 13, 20, 8, null, null)
           }
       )
      ,new MemberDesc(
         "getItem"
         , new Class[]{objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass}
         , new Param[]
           {
            new Param("index", 12, 2, 8, null, null)
           ,new Param("ppArea", 29, 20, 4, IArea.IID, areaProxyClass == null ? (areaProxyClass = loadClass("coldfusion.crystal9.IAreaProxy")) : areaProxyClass)
           }
       )
      ,new MemberDesc(
         "getCount"
         , new Class[]{}
         , new Param[]
           {
            new Param("pCount", 3, 20, 8, null, null)
           }
       )
      ,new MemberDesc(
         "getParent"
         , new Class[]{}
         , new Param[]
           {
            new Param("ppReport", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass == null ? (reportProxyClass = loadClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass)
           }
       )
    });
  }

  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Connects to the object with this CLSID on the given host, asking for the IAreas interface.
   */
  public IAreasProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, IAreas.IID, host, authInfo);
  }

  public IAreasProxy() {}

  public IAreasProxy(Object obj) throws IOException {
    super(obj, IAreas.IID);
  }

  /**
   * Protected constructors let subclasses request a different interface ID than IAreas.IID.
   */
  protected IAreasProxy(Object obj, String iid) throws IOException {
    super(obj, iid);
  }

  protected IAreasProxy(String CLSID, String iid, String host, AuthInfo authInfo)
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

  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] parameters = new Variant[] { };

    // This passes 2L where invokeMethodByName passes 1L, which separates property reads from
    // method calls.
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is sent as a type-10 placeholder Variant; anything else is wrapped as type 12.
    Variant[] parameters = new Variant[] { rhs == null ? 
                                           new Variant("rhs", 10, 2147614724L)
                                           : new Variant("rhs", 12, rhs)
    };

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      // Arguments are named p0, p1 and so on, so {"x", null} becomes p0 wrapping "x" and p1 as the
      // same null placeholder used above.
      variantParameters[i] = parameters[i] == null ? 
                             new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : 
                             new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]);
    }

    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException nsfe) {
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name)
        .toString());
    }
  }

  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // vtblInvoke writes its result into slot 0 of the holder; if nothing is written, null is
    // returned, or 0 in getCount.
    Enumeration[] zz_retVal = { null };
    Object[] zz_parameters = new Object[1];
    zz_parameters[0] = zz_retVal;
    vtblInvoke("get_NewEnum", 7, zz_parameters);

    return zz_retVal[0];
  }

  public IArea getItem(Object index)
    throws IOException, AutomationException
  {
    IArea[] zz_retVal = { null };
    Object[] zz_parameters = new Object[2];
    // The index goes before the result holder, in the order given by the getItem descriptor.
    zz_parameters[0] = index;
    zz_parameters[1] = zz_retVal;
    vtblInvoke("getItem", 8, zz_parameters);

    return zz_retVal[0];
  }

  public int getCount()
    throws IOException, AutomationException
  {
    int[] zz_retVal = { 0 };
    Object[] zz_parameters = new Object[1];
    zz_parameters[0] = zz_retVal;
    vtblInvoke("getCount", 9, zz_parameters);

    return zz_retVal[0];
  }

  public IReport getParent()
    throws IOException, AutomationException
  {
    IReport[] zz_retVal = { null };
    Object[] zz_parameters = new Object[1];
    zz_parameters[0] = zz_retVal;
    vtblInvoke("getParent", 10, zz_parameters);

    return zz_retVal[0];
  }

  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Raising an Error makes a missing class fail static initialization, so callers don't have
      // to handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
