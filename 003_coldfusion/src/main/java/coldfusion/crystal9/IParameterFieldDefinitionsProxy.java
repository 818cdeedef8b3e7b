/*
 * Implements IParameterFieldDefinitions on top of J-Integra's Dispatch, so each interface method
 * becomes a call on a COM object. Loading the class initialises the runtime and registers a
 * description of the seven members, with their argument and result types, under the interface IID.
 * Each typed method packs its arguments into an Object array, appends a one-element holder array,
 * calls vtblInvoke with the member name and slot number, and reads any result back from the
 * holder. getPropertyByName and invokeMethodByName instead resolve dispatch ids by name at run
 * time and wrap their arguments as Variants.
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

public class IParameterFieldDefinitionsProxy
  extends Dispatch
  implements IParameterFieldDefinitions, Serializable
{
  public static final Class targetClass;
  
  static final int xxDummy = 0;
  /**
   * Class caches are filled through class$ on first use in the static initializer and reused on
   * later references, so each Class.forName lookup happens at most once per name.
   */
  static Class class$coldfusion$crystal9$IParameterFieldDefinitions;
  static Class class$coldfusion$crystal9$IParameterFieldDefinitionsProxy;
  static Class class$coldfusion$crystal9$IParameterFieldDefinitionProxy;
  static Class class$coldfusion$crystal9$IReportProxy;
  static Class class$java$lang$String;
  static Class class$java$lang$Object;
  
  /**
   * Overrides the Dispatch hook with a fixed version string.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  static
  {
    // The J-Integra runtime is initialised before anything else here, ahead of the interface
    // registration.
    JIntegraInit.init();
    // targetClass records the interface class. The registration that follows lists the seven
    // members in the same order as the slot numbers 7 to 13 used by the typed methods, and the 7
    // it passes equals the first of those slots.
    targetClass = class$coldfusion$crystal9$IParameterFieldDefinitions == null ? 
      (class$coldfusion$crystal9$IParameterFieldDefinitions = class$("coldfusion.crystal9.IParameterFieldDefinitions")) : class$coldfusion$crystal9$IParameterFieldDefinitions;
    // Registers the interface's vtable layout with J-Integra
    InterfaceDesc.add("af37681f-6120-4e28-96dd-63fd2dc27b7a",
      class$coldfusion$crystal9$IParameterFieldDefinitionsProxy == null
        ? (class$coldfusion$crystal9$IParameterFieldDefinitionsProxy = class$("coldfusion.crystal9.IParameterFieldDefinitionsProxy"))
        : class$coldfusion$crystal9$IParameterFieldDefinitionsProxy, null, 7,
      new MemberDesc[] {
        new MemberDesc("get_NewEnum", new Class[0],
          new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }),
        new MemberDesc("getItem", new Class[] { int.class },
          new Param[] { new Param("index", 3, 2, 8, null, null),
            new Param("ppParameterFieldDefinition", 29, 20, 4, "af376812-6120-4e28-96dd-63fd2dc27b7a",
              class$coldfusion$crystal9$IParameterFieldDefinitionProxy == null
                ? (class$coldfusion$crystal9$IParameterFieldDefinitionProxy = class$("coldfusion.crystal9.IParameterFieldDefinitionProxy"))
                : class$coldfusion$crystal9$IParameterFieldDefinitionProxy) }),
        new MemberDesc("getCount", new Class[0],
          new Param[] { new Param("pCount", 3, 20, 8, null, null) }),
        new MemberDesc("getParent", new Class[0],
          new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a",
            class$coldfusion$crystal9$IReportProxy == null
              ? (class$coldfusion$crystal9$IReportProxy = class$("coldfusion.crystal9.IReportProxy"))
              : class$coldfusion$crystal9$IReportProxy) }),
        new MemberDesc("add",
          new Class[] { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
            : class$java$lang$String, int.class },
          new Param[] { new Param("parameterName", 8, 2, 8, null, null),
            new Param("valueType", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null),
            new Param("ppParameterField", 29, 20, 4, "af376812-6120-4e28-96dd-63fd2dc27b7a",
              class$coldfusion$crystal9$IParameterFieldDefinitionProxy == null
                ? (class$coldfusion$crystal9$IParameterFieldDefinitionProxy = class$("coldfusion.crystal9.IParameterFieldDefinitionProxy"))
                : class$coldfusion$crystal9$IParameterFieldDefinitionProxy) }),
        new MemberDesc("delete",
          new Class[] { class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object"))
            : class$java$lang$Object },
          new Param[] { new Param("index", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }),
        new MemberDesc("getItemByName",
          new Class[] { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
            : class$java$lang$String,
            class$java$lang$Object == null ? (class$java$lang$Object = class$("java.lang.Object"))
            : class$java$lang$Object },
          new Param[] { new Param("name", 8, 2, 8, null, null), new Param("subreportName", 12, 10, 8, null, null),
            new Param("ppParameterFieldDefinition", 29, 20, 4, "af376812-6120-4e28-96dd-63fd2dc27b7a",
              class$coldfusion$crystal9$IParameterFieldDefinitionProxy == null
                ? (class$coldfusion$crystal9$IParameterFieldDefinitionProxy = class$("coldfusion.crystal9.IParameterFieldDefinitionProxy"))
                : class$coldfusion$crystal9$IParameterFieldDefinitionProxy) }) });
  }
  
  /**
   * Passes CLSID, host and credentials to Dispatch together with this interface's fixed IID;
   * UnknownHostException covers a host name that cannot be resolved.
   */
  public IParameterFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af37681f-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  /**
   * Does no setup of its own; only the inherited no-argument constructor runs.
   */
  public IParameterFieldDefinitionsProxy() {}
  
  public IParameterFieldDefinitionsProxy(Object obj)
    throws IOException
  {
    super(obj, "af37681f-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  /**
   * The protected constructors let a subclass supply its own IID instead of the fixed one.
   */
  protected IParameterFieldDefinitionsProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IParameterFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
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
   * Looks up the dispatch id for name at run time and invokes it with no arguments and flag 2,
   * returning the result converted by getVARIANT. A NoSuchFieldException from the lookup reaches
   * the caller unchanged.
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
    Variant[] parameters = new Variant[1];
    // A null rhs is not wrapped directly. It becomes a type-10 Variant carrying a fixed code, the
    // same placeholder that invokeMethodByName uses for null arguments.
    parameters[0] = (rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs));
    
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Invokes a member by name with flag 1, turning each argument into a Variant named p0, p1 and so
   * on, with nulls replaced by the placeholder. A failed name lookup is caught and rethrown as
   * NoSuchMethodException. A null parameters array fails with NullPointerException, which the
   * catch does not intercept.
   */
  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    Variant[] variantParameters = null;
    try
    {
      variantParameters = new Variant[parameters.length];
      
      for (int i = 0; i < parameters.length; i++) {
        variantParameters[i] = (parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]));
      }
      
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    } catch (NoSuchFieldException e) {}
    throw new NoSuchMethodException("There is no method called " + name);
  }
  
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    // The holder is the last element of the parameter array, and vtblInvoke is called with slot 7.
    // The method returns whatever is left in element 0, so it yields null if the call writes
    // nothing.
    Object[] parameters = new Object[1];
    
    Enumeration[] retVal = new Enumeration[1];
    parameters[0] = retVal;
    
    vtblInvoke("get_NewEnum", 7, parameters);
    
    return retVal[0];
  }
  
  public IParameterFieldDefinition getItem(int index)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[2];
    
    // The int index is boxed because the parameter array holds only objects.
    parameters[0] = new Integer(index);
    IParameterFieldDefinition[] retVal = new IParameterFieldDefinition[1];
    parameters[1] = retVal;
    
    vtblInvoke("getItem", 8, parameters);
    
    return retVal[0];
  }
  
  public int getCount()
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[1];
    
    // With an int[] holder, getCount returns 0 if the call writes nothing.
    int[] retVal = new int[1];
    parameters[0] = retVal;
    
    vtblInvoke("getCount", 9, parameters);
    
    return retVal[0];
  }
  
  public IReport getParent()
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[1];
    
    IReport[] retVal = new IReport[1];
    parameters[0] = retVal;
    
    vtblInvoke("getParent", 10, parameters);
    
    return retVal[0];
  }
  
  public IParameterFieldDefinition add(String parameterName, int valueType)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[3];
    
    parameters[0] = parameterName;
    parameters[1] = new Integer(valueType);
    IParameterFieldDefinition[] retVal = new IParameterFieldDefinition[1];
    parameters[2] = retVal;
    
    vtblInvoke("add", 11, parameters);
    
    return retVal[0];
  }
  
  public void delete(Object index)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[2];
    
    parameters[0] = index;
    // Although delete returns nothing, a holder is still appended, matching the extra unnamed
    // entry in its member description.
    Object[] retVal = new Object[1];
    parameters[1] = retVal;
    
    vtblInvoke("delete", 12, parameters);
  }
  
  public IParameterFieldDefinition getItemByName(String name, Object subreportName)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[3];
    
    parameters[0] = name;
    // subreportName is passed through as given, including null, with no Java-side check.
    parameters[1] = subreportName;
    IParameterFieldDefinition[] retVal = new IParameterFieldDefinition[1];
    parameters[2] = retVal;
    
    vtblInvoke("getItemByName", 13, parameters);
    
    return retVal[0];
  }
  
  /**
   * Resolves a class by name for the caches, converting ClassNotFoundException into
   * NoClassDefFoundError so the static initializer can use it without a checked exception.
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
