/*
 * Implements IParameterValueInfo on J-Integra's Dispatch. Loading the class initialises the
 * runtime and registers the four members under the interface IID. Each typed method packs its
 * arguments and a one-element holder array into an Object array and calls vtblInvoke with the
 * member name and a slot number from 7 to 10; getters read their result back from the holder.
 * getPropertyByName and invokeMethodByName instead resolve dispatch ids by name at run time and
 * wrap their arguments as Variants.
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

public class IParameterValueInfoProxy
  extends Dispatch
  implements IParameterValueInfo, Serializable
{
  public static final Class targetClass;
  
  static final int xxDummy = 0;
  /**
   * Class caches are filled by class$ on first use and reused afterwards, so each name is looked
   * up at most once.
   */
  static Class class$coldfusion$crystal9$IParameterValueInfo;
  static Class class$coldfusion$crystal9$IParameterValueInfoProxy;
  static Class class$coldfusion$crystal9$IParameterValuesProxy;
  static Class class$coldfusion$crystal9$IParameterValues;
  static Class class$java$lang$String;
  
  protected String getJintegraVersion()
  {
    return "2.2";
  }
  
  static
  {
    // Runtime initialisation comes before the registration. targetClass records the interface, and
    // the 7 given to InterfaceDesc.add matches the first slot number used by the typed methods,
    // which follow the order of the registered members.
    JIntegraInit.init();
    targetClass = class$coldfusion$crystal9$IParameterValueInfo == null ? 
      (class$coldfusion$crystal9$IParameterValueInfo = class$("coldfusion.crystal9.IParameterValueInfo")) : class$coldfusion$crystal9$IParameterValueInfo;
    // Registers the interface's vtable layout with J-Integra
    InterfaceDesc.add("af376859-6120-4e28-96dd-63fd2dc27b7a",
      class$coldfusion$crystal9$IParameterValueInfoProxy == null
        ? (class$coldfusion$crystal9$IParameterValueInfoProxy = class$("coldfusion.crystal9.IParameterValueInfoProxy"))
        : class$coldfusion$crystal9$IParameterValueInfoProxy, null, 7,
      new MemberDesc[] {
        new MemberDesc("getParameterValues", new Class[0],
          new Param[] { new Param("ppValues", 29, 20, 4, "af376858-6120-4e28-96dd-63fd2dc27b7a",
            class$coldfusion$crystal9$IParameterValuesProxy == null
              ? (class$coldfusion$crystal9$IParameterValuesProxy = class$("coldfusion.crystal9.IParameterValuesProxy"))
              : class$coldfusion$crystal9$IParameterValuesProxy) }),
        new MemberDesc("setParameterValues",
          new Class[] { class$coldfusion$crystal9$IParameterValues == null
            ? (class$coldfusion$crystal9$IParameterValues = class$("coldfusion.crystal9.IParameterValues"))
            : class$coldfusion$crystal9$IParameterValues },
          new Param[] { new Param("ppValues", 29, 2, 4, "af376858-6120-4e28-96dd-63fd2dc27b7a",
            class$coldfusion$crystal9$IParameterValuesProxy == null
              ? (class$coldfusion$crystal9$IParameterValuesProxy = class$("coldfusion.crystal9.IParameterValuesProxy"))
              : class$coldfusion$crystal9$IParameterValuesProxy), new Param("", 24, 0, 8, null, null) }),
        new MemberDesc("getParameterName", new Class[0],
          new Param[] { new Param("pParameterName", 8, 20, 8, null, null) }),
        new MemberDesc("setParameterName",
          new Class[] { class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String"))
            : class$java$lang$String },
          new Param[] { new Param("pParameterName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }) });
  }
  
  /**
   * Passes CLSID, host and credentials to Dispatch with this interface's fixed IID; the protected
   * variants accept a caller-chosen IID instead.
   */
  public IParameterValueInfoProxy(String CLSID, String host, AuthInfo authInfo)
    throws UnknownHostException, IOException
  {
    super(CLSID, "af376859-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
  }
  
  /**
   * Does no setup of its own; only the inherited no-argument constructor runs.
   */
  public IParameterValueInfoProxy() {}
  
  public IParameterValueInfoProxy(Object obj)
    throws IOException
  {
    super(obj, "af376859-6120-4e28-96dd-63fd2dc27b7a");
  }
  
  protected IParameterValueInfoProxy(Object obj, String iid)
    throws IOException
  {
    super(obj, iid);
  }
  
  protected IParameterValueInfoProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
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
   * Invokes the named member with no arguments and flag 2; a NoSuchFieldException from the id
   * lookup reaches the caller unchanged.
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
    // A null rhs becomes a type-10 placeholder Variant instead of being wrapped.
    parameters[0] = (rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs));
    
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }
  
  /**
   * Each argument becomes a Variant named p0, p1 and so on, with nulls turned into the same
   * placeholder. An unknown name is reported as NoSuchMethodException. A null array throws
   * NullPointerException before the lookup, and the catch does not intercept it.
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
  
  public IParameterValues getParameterValues()
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[1];
    
    IParameterValues[] retVal = new IParameterValues[1];
    parameters[0] = retVal;
    
    // Slot 7 belongs to the first registered member, getParameterValues.
    vtblInvoke("getParameterValues", 7, parameters);
    
    // Returns null if the call leaves the holder empty.
    return retVal[0];
  }
  
  public void setParameterValues(IParameterValues ppValues)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[2];
    
    // ppValues is passed as given; a null value is not rejected here.
    parameters[0] = ppValues;
    // The setter still appends a holder, matching the trailing unnamed entry in its member
    // description; nothing is read back from it.
    Object[] retVal = new Object[1];
    parameters[1] = retVal;
    
    vtblInvoke("setParameterValues", 8, parameters);
  }
  
  public String getParameterName()
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[1];
    
    String[] retVal = new String[1];
    parameters[0] = retVal;
    
    vtblInvoke("getParameterName", 9, parameters);
    
    return retVal[0];
  }
  
  public void setParameterName(String pParameterName)
    throws IOException, AutomationException
  {
    Object[] parameters = new Object[2];
    
    parameters[0] = pParameterName;
    // Uses the same holder layout as setParameterValues, called at slot 10.
    Object[] retVal = new Object[1];
    parameters[1] = retVal;
    
    vtblInvoke("setParameterName", 10, parameters);
  }
  
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, so the static initializer can
   * resolve classes without a checked exception.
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
