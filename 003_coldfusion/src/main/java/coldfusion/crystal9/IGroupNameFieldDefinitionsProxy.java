/*
 * Forwards calls on a collection of group name field definitions to an object reached through the
 * Dispatch base class, either remote (CLSID plus host) or wrapped in-process. The static block
 * initializes the bridge library, then registers a descriptor under the interface ID. The
 * descriptor lists the four typed members and gives each one's parameters and the proxy classes
 * for the interfaces it returns. Each typed getter hands vtblInvoke a one-element array as an out
 * slot and returns what was stored there. The name-based methods look up a dispatch ID at run time
 * and invoke through it, converting arguments into Variants.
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

public class IGroupNameFieldDefinitionsProxy extends Dispatch
  implements IGroupNameFieldDefinitions, Serializable
{
  /**
   * Assigned once in the static block to the interface class this proxy implements.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * This field and the three below cache Class lookups, so each findClass call in the static block
   * happens at most once per field.
   */
  static Class groupNameFieldDefinitionsClass;
  static Class groupNameFieldDefinitionsProxyClass;
  static Class groupNameFieldDefinitionProxyClass;
  static Class reportProxyClass;

  public IGroupNameFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
  {
    // The fixed interface ID is passed along with the CLSID, so the remote object is reached
    // through this interface.
    super(CLSID, "af376820-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  public IGroupNameFieldDefinitionsProxy() {
  }
  public IGroupNameFieldDefinitionsProxy(Object obj) throws IOException {
    // Wraps an existing object under this proxy's fixed interface ID.
    super(obj, "af376820-6120-4e28-96dd-63fd2dc27b7a");
  }
  /**
   * Subclasses use this and the next constructor to bind a different interface ID.
   */
  protected IGroupNameFieldDefinitionsProxy(Object obj, String iid) throws IOException {
    super(obj, iid);
  }
  protected IGroupNameFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
    super(CLSID, iid, host, authInfo);
  }
  protected String getJintegraVersion() {
    return "2.2";
  }

  static
  {
    // Runs before the descriptor is registered below, so the library is set up before any proxy
    // class is resolved.
    JIntegraInit.init();
    targetClass = groupNameFieldDefinitionsClass == null ? (groupNameFieldDefinitionsClass = findClass("coldfusion.crystal9.IGroupNameFieldDefinitions")) : groupNameFieldDefinitionsClass;
    // Member names here must match the strings the typed getters pass to vtblInvoke. getItem and
    // getParent carry the interface IDs and proxy classes used to wrap their returned objects.
    InterfaceDesc.add("af376820-6120-4e28-96dd-63fd2dc27b7a", groupNameFieldDefinitionsProxyClass == null ? (groupNameFieldDefinitionsProxyClass = findClass("coldfusion.crystal9.IGroupNameFieldDefinitionsProxy")) : groupNameFieldDefinitionsProxyClass, null, 7, new MemberDesc[] { new MemberDesc("get_NewEnum", new Class[0], new Param[] { new Param("ppNewEnum", 13, 20, 8, null, null) }), new MemberDesc("getItem", new Class[] { Integer.TYPE }, new Param[] { new Param("index", 3, 2, 8, null, null), new Param("ppGroupNameFieldDefinition", 29, 20, 4, "af376813-6120-4e28-96dd-63fd2dc27b7a", groupNameFieldDefinitionProxyClass == null ? (groupNameFieldDefinitionProxyClass = findClass("coldfusion.crystal9.IGroupNameFieldDefinitionProxy")) : groupNameFieldDefinitionProxyClass) }), new MemberDesc("getCount", new Class[0], new Param[] { new Param("pCount", 3, 20, 8, null, null) }), new MemberDesc("getParent", new Class[0], new Param[] { new Param("ppParent", 29, 20, 4, "af376800-6120-4e28-96dd-63fd2dc27b7a", reportProxyClass == null ? (reportProxyClass = findClass("coldfusion.crystal9.IReportProxy")) : reportProxyClass) }) });
  }

  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException
  {
    super.addListener(iidStr, theListener, theSource);
  }

  public void removeListener(String iidStr, Object theListener) throws IOException
  {
    super.removeListener(iidStr, theListener);
  }

  public Object getPropertyByName(String name)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A property read takes no arguments; it uses invoke kind 2, while invokeMethodByName uses 1.
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs)
    throws NoSuchFieldException, IOException, AutomationException
  {
    // A null rhs is sent as a fixed placeholder Variant rather than wrapped, so null never reaches
    // the Variant wrapping constructor.
    Variant[] parameters = new Variant[] { rhs == null ? 
      new Variant("rhs", 10, 2147614724L) : 
      new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object invokeMethodByName(String name, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    // The parameters array itself must be non-null. Each null element becomes the placeholder
    // Variant, and the others are wrapped: {"a", null} gives p0 wrapping "a" and p1 as the
    // placeholder.
    Variant[] variantParameters = new Variant[parameters.length];
    for (int i = 0; i < parameters.length; i++)
    {
      variantParameters[i] = (parameters[i] == null ? 
        new Variant("p" + i, 10, 2147614724L) : 
        new Variant("p" + i, 12, parameters[i]));
    }
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe) {
      throw new NoSuchMethodException("There is no method called " + name);
    }
  }

  public Enumeration get_NewEnum() throws IOException, AutomationException {
    // The one-element array serves as an out parameter; the method returns whatever vtblInvoke
    // stored in slot 0.
    Enumeration[] _jacobTemp = { null };
    Object[] params = { _jacobTemp };
    super.vtblInvoke("get_NewEnum", 7, params);
    return _jacobTemp[0];
  }
  public IGroupNameFieldDefinition getItem(int index) throws IOException, AutomationException {
    IGroupNameFieldDefinition[] _jacobTemp = { null };
    // The boxed index precedes the out slot, matching the parameter order registered for getItem.
    Object[] params = { new Integer(index), _jacobTemp };
    super.vtblInvoke("getItem", 8, params);
    return _jacobTemp[0];
  }
  public int getCount() throws IOException, AutomationException {
    // The slot starts at 0, so 0 is returned if the call leaves it untouched.
    int[] _jacobTemp = { 0 };
    Object[] params = { _jacobTemp };
    super.vtblInvoke("getCount", 9, params);
    return _jacobTemp[0];
  }
  public IReport getParent() throws IOException, AutomationException {
    IReport[] _jacobTemp = { null };
    Object[] params = { _jacobTemp };
    super.vtblInvoke("getParent", 10, params);
    return _jacobTemp[0];
  }

  /**
   * Converts the checked ClassNotFoundException into an Error, so this can be called from the
   * static initializer, which cannot throw checked exceptions.
   */
  static Class findClass(String str)
  {
    try {
      return Class.forName(str);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
