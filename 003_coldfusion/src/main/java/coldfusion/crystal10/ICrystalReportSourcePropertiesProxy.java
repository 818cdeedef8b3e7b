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

/**
 * Base proxy for the first revision of the interface; it extends Dispatch directly, and later
 * revisions build on it.
 */
public class ICrystalReportSourcePropertiesProxy extends Dispatch implements ICrystalReportSourceProperties, Serializable {
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class interfaceClass;
  static Class proxyClass;

  static {
    JIntegraInit.init();
    targetClass = interfaceClass == null ? (interfaceClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties")) : interfaceClass;
    // Passing null for the parent IID marks this as the root interface, and its members begin at
    // vtable slot 3.
    InterfaceDesc.add("6876d971-f0f2-11d1-bedf-00a0c95a6a5c",
        proxyClass == null ? (proxyClass = loadClass("coldfusion.crystal10.ICrystalReportSourcePropertiesProxy")) : proxyClass,
        null,
        3, new MemberDesc[] {
      new MemberDesc("getImageType",
          new Class[] {},
          new Param[] {
            new Param("pVal", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)
          }
      ),
      new MemberDesc("supportsSelectionFormula",
          new Class[] {},
          new Param[] {
            new Param("pVal", 11, 20, 8, null, null)
          }
      )
    });
  }

  protected String getJintegraVersion() {
    return "2.2";
  }

  public ICrystalReportSourcePropertiesProxy(String CLSID, String pServer, AuthInfo pAuthInfo) throws UnknownHostException, IOException {
    // Binds the remote object through the first revision's IID.
    super(CLSID, "6876d971-f0f2-11d1-bedf-00a0c95a6a5c", pServer, pAuthInfo);
  }

  public ICrystalReportSourcePropertiesProxy() {
  }

  /**
   * Wraps an existing object using this interface's IID.
   */
  public ICrystalReportSourcePropertiesProxy(Object o) throws IOException {
    // Wraps an existing object under the first revision's IID; subclasses pass their own IID
    // through the protected constructor.
    super(o, "6876d971-f0f2-11d1-bedf-00a0c95a6a5c");
  }

  /**
   * Wraps an existing object using the given interface IID.
   */
  protected ICrystalReportSourcePropertiesProxy(Object o, String iid) throws IOException {
    super(o, iid);
  }

  protected ICrystalReportSourcePropertiesProxy(String CLSID, String iid, String pServer, AuthInfo pAuthInfo) throws IOException {
    super(CLSID, iid, pServer, pAuthInfo);
  }

  /**
   * Adds a listener object to the object so that events can be received by it.
   * @param iidStr A String representing the IID of the interface for which you
   * want to receive events.
   */
  public void addListener(String iidStr, Object theListener, Object asSource) throws IOException {
    super.addListener(iidStr, theListener, asSource);
  }

  /**
   * Removes a listener so that the listener will no longer receive events.
   */
  public void removeListener(String iidStr, Object theListener) throws IOException {
    super.removeListener(iidStr, theListener);
  }

  /**
   * Used to get the value of an Automation property.
   *
   * @param propertyName The name of the property as given in the Interface's definition.
   */
  public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException {
    Variant[] parameters = { };
    // The flag 2L selects a property get with no arguments.
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to get the value of an Automation property, passing one argument.
   * A null argument is passed as a missing parameter.
   *
   * @param propertyName The name of the property as given in the Interface's definition.
   */
  public Object getPropertyByName(String propertyName, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null argument is sent as a missing-parameter variant and never as a null reference.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to invoke an Automation method.
   * Pass in all the ordered parameters of the method including any out parameters.
   * When an optional Variant parameter is missing, it is represented by null in the array of Objects passed in parameters.
   */
  public Object invokeMethodByName(String methodName, Object[] p) throws NoSuchMethodException, IOException, AutomationException {
    // The array matches p in length and order, so out parameters keep their positions.
    Variant[] parameters = new Variant[p.length];
    for (int i = 0; i < p.length; i++)
      parameters[i] = p[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, p[i]);

    try {
      // The flag 1L selects a method call.
      return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT();
    }
    catch (NoSuchFieldException f) {
      // The field exception raised by the name lookup is rethrown as a missing method.
      throw new NoSuchMethodException("There is no method called " + methodName);
    }
  }

  public int getImageType() throws IOException, AutomationException {
    // Out-parameter holder that vtblInvoke fills in with the integer result.
    int[] retVal = new int[1];
    Object[] parameters = new Object[] { retVal };
    // Slot 3 is the first member, matching the index registered in the static block.
    this.vtblInvoke("getImageType", 3, parameters);
    return retVal[0];
  }

  public boolean supportsSelectionFormula() throws IOException, AutomationException {
    boolean[] retVal = new boolean[1];
    Object[] parameters = new Object[] { retVal };
    // Slot 4 follows getImageType in the registration order.
    this.vtblInvoke("supportsSelectionFormula", 4, parameters);
    return retVal[0];
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class becomes an Error, so the static initializer fails loudly.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
