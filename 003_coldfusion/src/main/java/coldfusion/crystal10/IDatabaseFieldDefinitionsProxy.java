/*
 * Java proxy for a COM collection of field definitions, built on the same dispatch pattern as the
 * single-definition proxy: typed methods call vtblInvoke at slots 7 to 11 and read results back
 * from one-element arrays. getItem and getItemByName hand back definitions that the member table
 * ties to IDatabaseFieldDefinitionProxy. getParent returns the table through IDatabaseTableProxy,
 * so callers can move from a table to its fields and back. Name-based access resolves dispatch ids
 * at run time.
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

public class IDatabaseFieldDefinitionsProxy extends Dispatch
  implements IDatabaseFieldDefinitions, Serializable
{
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Lazily filled Class caches for class$; stringClass describes the argument type of
   * getItemByName in the member table.
   */
  static Class databaseFieldDefinitionsClass;
  static Class databaseFieldDefinitionsProxyClass;
  static Class databaseFieldDefinitionProxyClass;
  static Class databaseTableProxyClass;
  static Class stringClass;

  @Override
protected String getJintegraVersion()
  {
    return "2.2";
  }

  public IDatabaseFieldDefinitionsProxy(String clsOrProgId, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    // Passes clsOrProgId, the fixed interface identifier, host and credentials to the base
    // constructor; the identifier matches the one registered in the static block.
    super(clsOrProgId, "af37681d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }

  public IDatabaseFieldDefinitionsProxy()
  {
  }

  public IDatabaseFieldDefinitionsProxy(Object obj)
    throws IOException
  {
    super(obj, "af37681d-6120-4e28-96dd-63fd2dc27b7a");
  }

  protected IDatabaseFieldDefinitionsProxy(Object obj, String iidString)
    throws IOException
  {
    super(obj, iidString);
  }

  protected IDatabaseFieldDefinitionsProxy(String clsOrProgId, String iidString, String host, AuthInfo authInfo)
    throws IOException
  {
    super(clsOrProgId, iidString, host, authInfo);
  }

  public void addListener(String eventId, Object target, Object eventHandler)
    throws IOException
  {
    super.addListener(eventId, target, eventHandler);
  }

  public void removeListener(String eventId, Object target)
    throws IOException
  {
    super.removeListener(eventId, target);
  }

  public Object getPropertyByName(String propName)
    throws NoSuchFieldException, IOException, AutomationException
  {
    Variant[] retParams = new Variant[0];

    return super.invoke(propName, getDispatchIdOfName(propName), 2L, retParams).getVARIANT();
  }

  public Object getPropertyByName(String propName, Object propValue)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // Same argument shape as the single-definition proxy: one argument named rhs, with null
    // replaced by the fixed placeholder variant.
    Variant[] rhs = new Variant[] { propValue == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, propValue) };

    return super.invoke(propName, getDispatchIdOfName(propName), 2L, rhs).getVARIANT();
  }

  public Object invokeMethodByName(String methodName, Object[] params)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // params must be non-null; each entry becomes an argument named p plus its position, with null
    // entries replaced by the placeholder variant.
    Variant[] vt = new Variant[params.length];
    for (int i = 0; i < params.length; ++i) {
      vt[i] = (params[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, params[i]));
    }

    Variant[] retParams = vt;
    try {
      return super.invoke(methodName, getDispatchIdOfName(methodName), 1L, retParams).getVARIANT();
    }
    catch (NoSuchFieldException e) {
      // A failed name lookup surfaces as NoSuchMethodException naming methodName.
      throw new NoSuchMethodException("There is no method called " + methodName);
    }

  }

  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // The result comes back through element 0; if the bridge writes nothing, null is returned.
    Enumeration[] ppNewEnum = new Enumeration[] { null };
    Object[] _params = new Object[] { ppNewEnum };
    super.vtblInvoke("get_NewEnum", 7, _params);
    return ppNewEnum[0];
  }

  public IDatabaseFieldDefinition getItem(int index)
    throws IOException, AutomationException
  {
    IDatabaseFieldDefinition[] ppFieldDefinition = new IDatabaseFieldDefinition[] { null };
    // Inputs come first and the out-array last, matching the member table, where index is declared
    // before ppFieldDefinition; the int is boxed as an Integer to fit the Object array.
    Object[] _params = new Object[] { new Integer(index), ppFieldDefinition };
    super.vtblInvoke("getItem", 8, _params);
    return ppFieldDefinition[0];
  }

  public int getCount()
    throws IOException, AutomationException
  {
    int[] pCount = new int[] { 0 };
    Object[] _params = new Object[] { pCount };
    super.vtblInvoke("getCount", 9, _params);
    return pCount[0];
  }

  public IDatabaseTable getParent()
    throws IOException, AutomationException
  {
    IDatabaseTable[] ppParent = new IDatabaseTable[] { null };
    Object[] _params = new Object[] { ppParent };
    super.vtblInvoke("getParent", 10, _params);
    return ppParent[0];
  }

  public IDatabaseFieldDefinition getItemByName(String name)
    throws IOException, AutomationException
  {
    IDatabaseFieldDefinition[] ppDatabaseFieldDefinition = new IDatabaseFieldDefinition[] { null };
    // The name goes in as the first argument, described in the member table as a String, and the
    // found definition comes back in element 0.
    Object[] _params = new Object[] { name, ppDatabaseFieldDefinition };
    super.vtblInvoke("getItemByName", 11, _params);
    return ppDatabaseFieldDefinition[0];
  }

  static 
  {
    // Registers this interface after JIntegraInit runs. The five descriptors are in slot order
    // from 7, get_NewEnum first and getItemByName last, and the two item getters share the cached
    // IDatabaseFieldDefinitionProxy class.
    JIntegraInit.init();
    Class stmp = databaseFieldDefinitionsClass;
    if (stmp == null)
    {
      stmp = class$("coldfusion.crystal10.IDatabaseFieldDefinitions");
      databaseFieldDefinitionsClass = stmp;
    }

    targetClass = stmp;
    InterfaceDesc.add("af37681d-6120-4e28-96dd-63fd2dc27b7a", databaseFieldDefinitionsProxyClass == null ? databaseFieldDefinitionsProxyClass = class$("coldfusion.crystal10.IDatabaseFieldDefinitionsProxy") : databaseFieldDefinitionsProxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a", databaseFieldDefinitionProxyClass == null ? databaseFieldDefinitionProxyClass = class$("coldfusion.crystal10.IDatabaseFieldDefinitionProxy") : databaseFieldDefinitionProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af37681a-6120-4e28-96dd-63fd2dc27b7a", databaseTableProxyClass == null ? databaseTableProxyClass = class$("coldfusion.crystal10.IDatabaseTableProxy") : databaseTableProxyClass) }), new MemberDesc("getItemByName", new Class[] { stringClass == null ? stringClass = class$("java.lang.String") : stringClass }, new Param[] { new Param("name", 8, 2, 8, null, null), new Param("ppDatabaseFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a", databaseFieldDefinitionProxyClass == null ? databaseFieldDefinitionProxyClass = class$("coldfusion.crystal10.IDatabaseFieldDefinitionProxy") : databaseFieldDefinitionProxyClass) }) });
  }

  /**
   * Same helper as in the other proxy: wraps ClassNotFoundException in NoClassDefFoundError so the
   * static block can call it.
   */
  static Class class$(String className)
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
