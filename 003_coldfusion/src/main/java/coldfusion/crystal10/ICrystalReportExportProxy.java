/*
 * Exposes a remote automation object through the ICrystalReportExport Java interface by extending
 * J-Integra's Dispatch. Before any instance exists, the static block registers the proxy class
 * with InterfaceDesc under the interface id string, describing six members. The typed methods pack
 * their arguments into an Object array and call vtblInvoke with a fixed slot index, reading
 * results back from one-element holder arrays. The by-name methods instead look up a dispatch id
 * at run time and wrap each argument in a Variant.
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

public class ICrystalReportExportProxy extends Dispatch implements ICrystalReportExport, Serializable {
  public static final Class targetClass;
  static final int xxDummy = 0;
  /**
   * Class objects are cached by the static block's conditional expressions: each is loaded through
   * classForName on first use, and the same reference is reused for every later mention in the
   * initializer.
   */
  static Class iCrystalReportExportClass;
  static Class iCrystalReportExportProxyClass;
  static Class objectClass;
  static Class stringClass;
  static Class objectArrayClass;

  static  {
    JIntegraInit.init();
    targetClass = (iCrystalReportExportClass == null) ? (iCrystalReportExportClass = classForName("coldfusion.crystal10.ICrystalReportExport")) : iCrystalReportExportClass;
    // Lists one MemberDesc per typed method in the same order as the vtblInvoke slots 3 to 8 used
    // below, so adding or reordering a member means updating both. Every member except getFileName
    // ends with an unnamed Param entry.
    InterfaceDesc.add("bd10a9c0-07cc-11d2-beff-00a0c95a6a5c", (iCrystalReportExportProxyClass == null) ? (iCrystalReportExportProxyClass = classForName("coldfusion.crystal10.ICrystalReportExportProxy")) : iCrystalReportExportProxyClass, null, 3, new MemberDesc[] { new MemberDesc("setReportSource", new Class[] { (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] { new Param("pNewVal", 13, 2, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }), new MemberDesc("export", new Class[] { int.class, (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] { new Param("hWnd", 23, 2, 8, (String)null, (Class)null), new Param("pBstrBranch", 8, 2, 8, (String)null, (Class)null), new Param("bstrSubreportContext", 8, 2, 8, (String)null, (Class)null), new Param("pBstrFormula", 8, 2, 8, (String)null, (Class)null), new Param("vtPromptingInfo", 12, 2, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }), new MemberDesc("getFileName", new Class[0], new Param[] { new Param("ppVal", 8, 20, 8, (String)null, (Class)null) }), new MemberDesc("setFileName", new Class[] { (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass }, new Param[] { new Param("pNewVal", 8, 2, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }), new MemberDesc("getExportType", new Class[] { (objectArrayClass == null) ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass, (objectArrayClass == null) ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass }, new Param[] { new Param("format", 16396, 4, 8, (String)null, (Class)null), new Param("reserved", 16396, 4, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }), new MemberDesc("setExportType", new Class[] { (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass, (objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] { new Param("format", 12, 2, 8, (String)null, (Class)null), new Param("reserved", 12, 2, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }) });
  }

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Hands the CLSID, host and credentials to Dispatch along with this proxy's fixed interface id
   * string.
   */
  public ICrystalReportExportProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException { super(CLSID, "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c", host, authInfo); }

  public ICrystalReportExportProxy()
  {
  }

  /**
   * Pairs an existing object with the fixed interface id; the protected constructors below let a
   * subclass supply a different id.
   */
  public ICrystalReportExportProxy(Object obj) throws IOException {
    super(obj, "bd10a9c0-07cc-11d2-beff-00a0c95a6a5c"); }

  protected ICrystalReportExportProxy(Object obj, String iid) throws IOException {
    super(obj, iid); }

  protected ICrystalReportExportProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
    super(CLSID, iid, host, authInfo); }

  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
    super.addListener(iidStr, theListener, theSource); }

  public void removeListener(String iidStr, Object theListener) throws IOException {
    super.removeListener(iidStr, theListener); }

  /**
   * getDispatchIdOfName is evaluated before invoke, as one of its arguments. getVARIANT then
   * unwraps the returned Variant into a plain Object.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Variant[] parameters = new Variant[0];
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT(); }

  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null rhs is never wrapped as a value. It becomes a placeholder Variant built from fixed
    // constants, the same one invokeMethodByName uses for null arguments.
    Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };
    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT(); }

  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
    // The parameters array itself must not be null, because its length is read here; an empty
    // array makes a call with no arguments.
    Variant[] variantParameters = new Variant[parameters.length];
    // Variants are named by position, so {x, null} becomes p0 holding x and p1 holding the null
    // placeholder.
    for (int i = 0; i < parameters.length; i++)
      variantParameters[i] = ((parameters[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    // A NoSuchFieldException from the lookup or from the call is swallowed, and the
    // NoSuchMethodException below is thrown in its place. IOException and AutomationException pass
    // through unchanged.
    try {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT(); }
    catch (NoSuchFieldException nsfe) {
    }
    throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
  }

  public void setReportSource(Object pNewVal) throws IOException, AutomationException
  {
    // The holder slot always goes last in the argument array; because the method is void, nothing
    // placed in it is read.
    Object[] zz_retVal = { null };
    Object[] zz_parameters = { pNewVal, zz_retVal };
    vtblInvoke("setReportSource", 3, zz_parameters);
  }

  public void export(int hWnd, String pBstrBranch, String bstrSubreportContext, String pBstrFormula, Object vtPromptingInfo) throws IOException, AutomationException
  {
    Object[] zz_retVal = { null };
    // hWnd is boxed into an Integer because arguments travel in an Object array.
    Object[] zz_parameters = { new Integer(hWnd), pBstrBranch, bstrSubreportContext, pBstrFormula, vtPromptingInfo, zz_retVal };
    vtblInvoke("export", 4, zz_parameters);
  }

  public String getFileName() throws IOException, AutomationException
  {
    // The call may write the value into this one-element String array; if it leaves the array
    // untouched, the method returns null.
    String[] zz_retVal = { null };
    Object[] zz_parameters = { zz_retVal };
    vtblInvoke("getFileName", 5, zz_parameters);
    return zz_retVal[0];
  }

  public void setFileName(String pNewVal) throws IOException, AutomationException
  {
    Object[] zz_retVal = { null };
    Object[] zz_parameters = { pNewVal, zz_retVal };
    vtblInvoke("setFileName", 6, zz_parameters);
  }

  /**
   * format and reserved are the caller's own arrays, passed through unchanged, so anything the
   * call writes into them is visible to the caller afterwards.
   */
  public void getExportType(Object[] format, Object[] reserved) throws IOException, AutomationException
  {
    Object[] zz_retVal = { null };
    Object[] zz_parameters = { format, reserved, zz_retVal };
    vtblInvoke("getExportType", 7, zz_parameters);
  }

  public void setExportType(Object format, Object reserved) throws IOException, AutomationException
  {
    Object[] zz_retVal = { null };
    Object[] zz_parameters = { format, reserved, zz_retVal };
    vtblInvoke("setExportType", 8, zz_parameters);
  }

  /**
   * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
   * lookup can be used inside the static initializer, where checked exceptions cannot be thrown.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
