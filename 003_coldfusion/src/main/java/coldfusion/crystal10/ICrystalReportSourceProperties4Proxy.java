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
 * Proxy for the fourth revision; it extends the third-revision proxy and adds three members
 * starting at vtable slot 8.
 */
public class ICrystalReportSourceProperties4Proxy extends ICrystalReportSourceProperties3Proxy implements ICrystalReportSourceProperties4, Serializable {
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class interfaceClass;
  static Class proxyClass;

  static {
    JIntegraInit.init();
    targetClass = interfaceClass == null ? (interfaceClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties4")) : interfaceClass;
    // Parent IID is the third revision's IID, and its members begin at slot 8, one past
    // setContainer at 7.
    InterfaceDesc.add("a9a6c0ee-956b-4c15-9b1c-b4255508b244",
        proxyClass == null ? (proxyClass = loadClass("coldfusion.crystal10.ICrystalReportSourceProperties4Proxy")) : proxyClass,
        "25a6cb81-5a76-11d3-bfc3-00a0c9da4fa2",
        8, new MemberDesc[] {
      new MemberDesc("supportsExportInDrilldownViews",
          new Class[] {},
          new Param[] {
            new Param("pVal", 11, 20, 8, null, null)
          }
      ),
      new MemberDesc("requestSmartImageHandling",
          new Class[] {boolean.class},
          new Param[] {
            new Param("newVal", 11, 2, 8, null, null),
            new Param("", 24, 0, 8, null, null)
          }
      ),
      new MemberDesc("supportsExportPageRanges",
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

  public ICrystalReportSourceProperties4Proxy(String CLSID, String pServer, AuthInfo pAuthInfo) throws UnknownHostException, IOException {
    // Binds the remote object through the fourth revision's IID.
    super(CLSID, "a9a6c0ee-956b-4c15-9b1c-b4255508b244", pServer, pAuthInfo);
  }

  public ICrystalReportSourceProperties4Proxy() {
  }

  /**
   * Wraps an existing object using this interface's IID.
   */
  public ICrystalReportSourceProperties4Proxy(Object o) throws IOException {
    super(o, "a9a6c0ee-956b-4c15-9b1c-b4255508b244");
  }

  /**
   * Wraps an existing object using the given interface IID.
   */
  protected ICrystalReportSourceProperties4Proxy(Object o, String iid) throws IOException {
    super(o, iid);
  }

  protected ICrystalReportSourceProperties4Proxy(String CLSID, String iid, String pServer, AuthInfo pAuthInfo) throws IOException {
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
    // The flag 2L selects a property get, and no arguments are sent.
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to get the value of an Automation property, passing one argument.
   * A null argument is passed as a missing parameter.
   *
   * @param propertyName The name of the property as given in the Interface's definition.
   */
  public Object getPropertyByName(String propertyName, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null value is sent as a missing-parameter variant, so an optional argument reads as
    // omitted.
    Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(propertyName, super.getDispatchIdOfName(propertyName), 2L, parameters).getVARIANT();
  }

  /**
   * Used to invoke an Automation method.
   * Pass in all the ordered parameters of the method including any out parameters.
   * When an optional Variant parameter is missing, it is represented by null in the array of Objects passed in parameters.
   */
  public Object invokeMethodByName(String methodName, Object[] p) throws NoSuchMethodException, IOException, AutomationException {
    // One variant per entry in p, in the same order; each is named p0, p1 and so on.
    Variant[] parameters = new Variant[p.length];
    for (int i = 0; i < p.length; i++)
      parameters[i] = p[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, p[i]);

    try {
      // The flag 1L selects a method call.
      return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, parameters).getVARIANT();
    }
    catch (NoSuchFieldException f) {
      // Converts the lookup failure into the method-flavoured exception that this signature
      // declares.
      throw new NoSuchMethodException("There is no method called " + methodName);
    }
  }

  public boolean supportsExportInDrilldownViews() throws IOException, AutomationException {
    // Single-element array acts as an out parameter that vtblInvoke fills in.
    boolean[] retVal = new boolean[1];
    Object[] parameters = new Object[] { retVal };
    // Slot 8 is the first member of this revision, matching the registration order.
    this.vtblInvoke("supportsExportInDrilldownViews", 8, parameters);
    return retVal[0];
  }

  public void requestSmartImageHandling(boolean newVal) throws IOException, AutomationException {
    Object[] retVal = new Object[1];
    // The boolean is boxed because the parameters array only holds objects; retVal takes the
    // result slot.
    Object[] parameters = new Object[] { new Boolean(newVal), retVal };
    // Slot 9 is the second member registered.
    this.vtblInvoke("requestSmartImageHandling", 9, parameters);
  }

  public boolean supportsExportPageRanges() throws IOException, AutomationException {
    boolean[] retVal = new boolean[1];
    Object[] parameters = new Object[] { retVal };
    // Slot 10 is the third member registered; reordering the MemberDesc list would require
    // renumbering these.
    this.vtblInvoke("supportsExportPageRanges", 10, parameters);
    return retVal[0];
  }

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
