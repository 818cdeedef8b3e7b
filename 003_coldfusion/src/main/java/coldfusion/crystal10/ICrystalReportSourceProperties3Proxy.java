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
 * Proxy for the third revision of the report source properties interface; it extends the second
 * revision's proxy, so all earlier members stay reachable.
 */
public class ICrystalReportSourceProperties3Proxy extends ICrystalReportSourceProperties2Proxy implements ICrystalReportSourceProperties3, Serializable {
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class interfaceClass;
  static Class proxyClass;
  static Class objectClass;

  static {
    JIntegraInit.init();
    // The cached static is filled on first use, so each class name is looked up only once.
    targetClass = interfaceClass == null ? (interfaceClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties3")) : interfaceClass;
    // Registers this interface's IID with its parent IID and the vtable slot where its own members
    // begin; setContainer sits at slot 7.
    InterfaceDesc.add("25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2",
        proxyClass == null ? (proxyClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties3Proxy")) : proxyClass,
        "b25f55d1-2313-11d2-bf21-00a0c95a6a5c",
        7, new MemberDesc[] {
      new MemberDesc("setContainer",
          new Class[] {objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass},
          new Param[] {
            new Param("newVal", 13, 2, 8, null, null),
            new Param("", 24, 0, 8, null, null)
          }
      )
    });
  }

  protected String getJintegraVersion() {
    return "2.2";
  }

  public ICrystalReportSourceProperties3Proxy(String CLSID, String pServer, AuthInfo pAuthInfo) throws UnknownHostException, IOException {
    // Passes this interface's IID so the remote object is bound through this revision.
    super(CLSID, "25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2", pServer, pAuthInfo);
  }

  public ICrystalReportSourceProperties3Proxy() {
  }

  /**
   * Wraps an existing object using this interface's IID.
   */
  public ICrystalReportSourceProperties3Proxy(Object o) throws IOException {
    super(o, "25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2");
  }

  /**
   * Wraps an existing object using the given interface IID.
   */
  protected ICrystalReportSourceProperties3Proxy(Object o, String iid) throws IOException {
    super(o, iid);
  }

  //Called by derived classes
  protected ICrystalReportSourceProperties3Proxy(String CLSID, String iid, String pServer, AuthInfo pAuthInfo) throws IOException {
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
    // The flag 2L selects a property get, and the empty array means no arguments are passed.
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to get the value of an Automation property, passing one argument.
   * A null argument is passed as a missing parameter.
   *
   * @param propertyName The name of the property as given in the Interface's definition.
   */
  public Object getPropertyByName(String propertyName, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null argument becomes a missing-parameter variant rather than a null reference, so the
    // server sees an omitted optional argument.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to invoke an Automation method.
   * Pass in all the ordered parameters of the method including any out parameters.
   * When an optional Variant parameter is missing, it is represented by null in the array of Objects passed in parameters.
   */
  public Object invokeMethodByName(String methodName, Object[] p) throws NoSuchMethodException, IOException, AutomationException {
    // The array has the same length and order as p; an empty p invokes the method with no
    // arguments.
    Variant[] parameters = new Variant[p.length];
    for (int i = 0; i < p.length; i++)
      parameters[i] = p[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, p[i]);

    try {
      // The flag 1L selects a method call instead of a property get.
      return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT();
    }
    catch (NoSuchFieldException f) {
      // A name that has no dispatch id is reported as a missing method, which fits a method call
      // better than the field exception.
      throw new NoSuchMethodException("There is no method called " + methodName);
    }
  }

  public void setContainer(Object newVal) throws IOException, AutomationException {
    Object[] retVal = new Object[1];
    // The trailing retVal holds the slot for the call's result value, in the order given by the
    // Param list.
    Object[] parameters = new Object[] { newVal, retVal };
    // Slot 7 has to match the index registered in the static block.
    this.vtblInvoke("setContainer", 7, parameters);
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Turns a missing class into an Error, so the static initializer fails at once instead of
      // leaving the statics null.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
