/*
 * Implements ICrystalReportPrinterPortEx on top of J-Integra's Dispatch, using the same pattern as
 * the export proxy. A static block registers six member descriptions under the interface id
 * string. print and the five getters each call vtblInvoke with slot indices 3 to 8, in the order
 * of those descriptions. Getters read their result from a one-element holder array passed as the
 * last argument. The by-name methods resolve a dispatch id at run time and wrap their arguments in
 * Variants.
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

public class ICrystalReportPrinterPortExProxy extends Dispatch
  implements ICrystalReportPrinterPortEx, Serializable
{
  /**
   * Assigned exactly once in the static block to the ICrystalReportPrinterPortEx interface class.
   */
  public static final Class targetClass;
  static final int xxDummy = 0;
  static Class iCrystalReportPrinterPortExClass;
  static Class iCrystalReportPrinterPortExProxyClass;
  static Class stringClass;

  static
  {
    JIntegraInit.init();

    targetClass = (iCrystalReportPrinterPortExClass == null) ? (iCrystalReportPrinterPortExClass = classForName("coldfusion.crystal10.ICrystalReportPrinterPortEx")) : iCrystalReportPrinterPortExClass;
    // The MemberDesc order (print, then printer, driver and port names, orientation, size) must
    // match slots 3 to 8 in the methods below. Only print carries a trailing unnamed Param; each
    // getter has just its single named result Param.
    InterfaceDesc.add("b4742143-45a6-11d1-abec-00a0c9274b91", (iCrystalReportPrinterPortExProxyClass == null) ? (iCrystalReportPrinterPortExProxyClass = classForName("coldfusion.crystal10.ICrystalReportPrinterPortExProxy")) : iCrystalReportPrinterPortExProxyClass, null, 3, new MemberDesc[] { new MemberDesc("print", new Class[] { (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass, Short.TYPE, (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass }, new Param[] { new Param("pBstrBranch", 8, 2, 8, (String)null, (Class)null), new Param("drillDownLevel", 2, 2, 8, (String)null, (Class)null), new Param("bstrSubreportContext", 8, 2, 8, (String)null, (Class)null), new Param("", 24, 0, 8, (String)null, (Class)null) }), new MemberDesc("getPrinterName", new Class[0], new Param[] { new Param("ppPrinterName", 8, 20, 8, (String)null, (Class)null) }), new MemberDesc("getDriverName", new Class[0], new Param[] { new Param("ppDriverName", 8, 20, 8, (String)null, (Class)null) }), new MemberDesc("getPortName", new Class[0], new Param[] { new Param("ppPortName", 8, 20, 8, (String)null, (Class)null) }), new MemberDesc("getPaperOrientation", new Class[0], new Param[] { new Param("pPaperOrientation", 3, 20, 0, "00000000-0000-0000-0000-000000000000", (Class)null) }), new MemberDesc("getPaperSize", new Class[0], new Param[] { new Param("pPaperSize", 3, 20, 0, "00000000-0000-0000-0000-000000000000", (Class)null) }) });
  }

  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Passes CLSID, host and credentials to Dispatch with the fixed interface id; the protected
   * constructors let a subclass use another id.
   */
  public ICrystalReportPrinterPortExProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException { super(CLSID, "b4742143-45a6-11d1-abec-00a0c9274b91", host, authInfo); } 
  public ICrystalReportPrinterPortExProxy() {  } 
  public ICrystalReportPrinterPortExProxy(Object obj) throws IOException { super(obj, "b4742143-45a6-11d1-abec-00a0c9274b91"); } 
  protected ICrystalReportPrinterPortExProxy(Object obj, String iid) throws IOException { super(obj, iid); } 
  protected ICrystalReportPrinterPortExProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException { super(CLSID, iid, host, authInfo); } 
  public void addListener(String iidStr, Object theListener, Object theSource) throws IOException { super.addListener(iidStr, theListener, theSource); } 
  public void removeListener(String iidStr, Object theListener) throws IOException { super.removeListener(iidStr, theListener); } 
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
    Variant[] parameters = new Variant[0];

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
    // A null rhs is replaced by a placeholder Variant built from fixed constants, while any other
    // value is wrapped under the name rhs.
    Variant[] parameters = { (rhs == null) ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) };

    return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
  }

  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, AutomationException {
    Variant[] variantParameters = new Variant[parameters.length];
    // Each argument becomes a Variant named by its index, so a two-element array yields p0 and p1;
    // a null parameters array fails on the length read above.
    for (int i = 0; i < parameters.length; i++) {
      variantParameters[i] = ((parameters[i] == null) ? new Variant(new StringBuffer().append("p").append(i).toString(), 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
    }
    try
    {
      return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
    }
    catch (NoSuchFieldException nsfe)
    {
      // This throw sits inside the catch, so the NoSuchFieldException from lookup or invoke is
      // replaced by NoSuchMethodException naming the method; other exceptions propagate.
      throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
    }
  }

  public void print(String pBstrBranch, short drillDownLevel, String bstrSubreportContext) throws IOException, AutomationException {
    Object[] zz_retVal = { null };
    // drillDownLevel is boxed as a Short so it fits the Object array; the unused holder slot goes
    // last.
    Object[] zz_parameters = { pBstrBranch, new Short(drillDownLevel), bstrSubreportContext, zz_retVal };

    vtblInvoke("print", 3, zz_parameters);
  }

  public String getPrinterName() throws IOException, AutomationException {
    // The name arrives through this String holder; if the call does not fill it, null is returned.
    String[] zz_retVal = { null };
    Object[] zz_parameters = { zz_retVal };

    vtblInvoke("getPrinterName", 4, zz_parameters);

    return zz_retVal[0];
  }

  public String getDriverName() throws IOException, AutomationException {
    String[] zz_retVal = { null };
    Object[] zz_parameters = { zz_retVal };

    vtblInvoke("getDriverName", 5, zz_parameters);

    return zz_retVal[0];
  }

  public String getPortName() throws IOException, AutomationException {
    String[] zz_retVal = { null };
    Object[] zz_parameters = { zz_retVal };

    vtblInvoke("getPortName", 6, zz_parameters);

    return zz_retVal[0];
  }

  public int getPaperOrientation() throws IOException, AutomationException {
    // The holder starts at 0, so 0 is returned if the call leaves it unchanged; getPaperSize below
    // works the same way.
    int[] zz_retVal = { 0 };
    Object[] zz_parameters = { zz_retVal };

    vtblInvoke("getPaperOrientation", 7, zz_parameters);

    return zz_retVal[0];
  }

  public int getPaperSize() throws IOException, AutomationException {
    int[] zz_retVal = { 0 };
    Object[] zz_parameters = { zz_retVal };

    vtblInvoke("getPaperSize", 8, zz_parameters);

    return zz_retVal[0];
  }

  /**
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, which lets the static
   * initializer call this without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
