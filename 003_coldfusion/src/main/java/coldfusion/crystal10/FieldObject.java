/*
 * Wraps one COM automation object, received as a raw object or located through the running-object
 * lookup or a moniker, behind two J-Integra proxies built from that same object: one for the field
 * interface and one for the report-object interface. Nearly every public method forwards to the
 * field proxy, so the field proxy carries every property read and write. The report-object proxy
 * is only handed out by getAsIReportObject and freed by release. Identity also follows the field
 * proxy, because equals and hashCode both go through getJintegraDispatch, which returns it. Most
 * forwarders catch AutomationException, refill its stack trace at the catch point and rethrow the
 * same object, while IOException passes through untouched. The expected order of use is to
 * construct or obtain a wrapper, use it, and then call release, which hands both proxies to
 * Cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Meets the RemoteObjRef contract by returning the field proxy from getJintegraDispatch, and meets
 * IFieldObject purely by delegation. IReportObject is not implemented by this class; it is
 * reachable only through getAsIReportObject.
 */
public class FieldObject implements RemoteObjRef, IFieldObject {

  /**
   * Class identifier that getActiveObject passes to Dispatch. bindUsingMoniker ignores it, because
   * there the display name alone picks the object.
   */
  private static final String CLSID = "05c96152-3bb9-4c9c-9946-8c447cde5542";

  /**
   * Return the Jintegra version
   * @return String Jintegra version
   */
  protected String getJintegraVersion() {
    // Returns a fixed literal rather than asking the library at run time, so the answer stays the
    // same whatever library build is loaded. It is protected, so a subclass can override it.
    return "2.2";
  }

  /**
   * Target of every forwarding method and of getJintegraDispatch, so it also decides equals and
   * hashCode. It is assigned once in the constructor, and release does not set it back to null.
   */
  private IFieldObjectProxy d_IFieldObjectProxy = null;
  /**
   * Second view of the same COM object through the report-object interface. It is read only by
   * getAsIReportObject and release.
   */
  private IReportObjectProxy d_IReportObjectProxy = null;

  /**
   * Hands back the proxy itself, not this wrapper. Calls made on the result therefore skip the
   * stack-trace refill that the forwarding methods here perform.
   */
  public IFieldObject getAsIFieldObject() {
    return d_IFieldObjectProxy;
  }

  /**
   * Only route to the report-object interface. The returned proxy is the same instance that
   * release passes to Cleaner, so a caller holding it shares its lifetime with this wrapper.
   */
  public IReportObject getAsIReportObject() {
    return d_IReportObjectProxy;
  }

  /**
   * At bean design time (Beans.isDesignTime true) this falls back to Object identity, so two
   * wrappers are equal only if they are one instance. At run time the argument goes unchanged to
   * the field proxy's equals. The result then depends on how that proxy compares itself with o,
   * whether o is another FieldObject, a bare proxy or some other object.
   */
  public boolean equals(Object o) {
    if (Beans.isDesignTime())
      return super.equals(o);
    else {
      // The null guard answers false instead of throwing NullPointerException. getJintegraDispatch
      // is called twice, once for the check and once for the comparison, and both calls return the
      // same field.
      return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(o);
    }
  }

  /**
   * Uses the field proxy's hash, or 0 when there is no proxy. For example, a proxy whose hashCode
   * is 12345 makes this return 12345. Under design-time identity equality, equal wrappers are the
   * same instance and so trivially share this value.
   */
  public int hashCode() {
    return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }

  /**
   * Asks J-Integra for a running instance registered under CLSID and wraps it. Each call builds a
   * fresh wrapper with two new proxies, so repeated calls give distinct instances whose run-time
   * equality is left to the proxies. Lookup failures surface as AutomationException or IOException
   * from Dispatch.
   */
  public static FieldObject
      getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException {
    return new FieldObject(Dispatch.getActiveObject(CLSID));
  }

  /**
   * Binds through a moniker display name instead of the CLSID. The name reaches Dispatch
   * unchanged, with no null or empty check here, and the result is wrapped exactly as in
   * getActiveObject.
   */
  public static FieldObject
      bindUsingMoniker(String pDisplayName) throws com.linar.jintegra.AutomationException, java.io.IOException {
    return new FieldObject(Dispatch.bindUsingMoniker(pDisplayName));
  }

  /**
   * RemoteObjRef hook. It always returns the field proxy, never the report proxy, which is why
   * equality and hashing track the field interface.
   */
  public Dispatch getJintegraDispatch() {
    return d_IFieldObjectProxy;
  }

  /**
   * Builds both proxies from the same obj, field proxy first, so both interfaces address one
   * underlying object. Either proxy constructor may throw IOException, and the exception leaves
   * this constructor unchanged.
   */
  public FieldObject(Object obj) throws java.io.IOException {
    d_IFieldObjectProxy = new IFieldObjectProxy(obj);
    d_IReportObjectProxy = new IReportObjectProxy(obj);
  }

  /**
   * Passes both proxies to Cleaner, field proxy first. The fields keep their references
   * afterwards, so equals, hashCode and getJintegraDispatch still see the same proxy objects after
   * release.
   */
  public void release() {
    Cleaner.release(d_IFieldObjectProxy);
    Cleaner.release(d_IReportObjectProxy);
  }

  /**
   * Late-bound property lookup by name through the field proxy. Besides AutomationException, it
   * also catches NoSuchFieldException, refills its trace and rethrows it, so an unknown name
   * reaches the caller as that checked exception.
   */
  public java.lang.Object
      getPropertyByName(java.lang.String pszObjectName) throws java.lang.NoSuchFieldException, java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getPropertyByName(pszObjectName);
    } catch (com.linar.jintegra.AutomationException ex) {
      // fillInStackTrace replaces the recorded frames with the current stack, so the trace now
      // starts in this method rather than inside the proxy. The same exception object, with its
      // message and cause, is then rethrown. Every try block below follows this pattern.
      ex.fillInStackTrace();
      throw ex;
    } catch (java.lang.NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Same lookup with a second argument typed as Object. A null value is passed on as is, and which
   * overload runs is fixed at compile time by the argument count.
   */
  public java.lang.Object
      getPropertyByName(java.lang.String pszObjectName,
                        java.lang.Object pszAlias) throws java.lang.NoSuchFieldException, java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getPropertyByName(pszObjectName, pszAlias);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    } catch (java.lang.NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Unlike its neighbours, this method has no try block. NoSuchMethodException,
   * AutomationException and IOException therefore reach the caller with the proxy's own stack
   * frames intact. The array is passed by reference, so any elements the proxy writes into it are
   * visible to the caller.
   */
  public java.lang.Object
      invokeMethodByName(java.lang.String pszObjectName,
                         java.lang.Object[] prgvReturn) throws java.lang.NoSuchMethodException, java.io.IOException,
      com.linar.jintegra.AutomationException {
    return d_IFieldObjectProxy.invokeMethodByName(pszObjectName, prgvReturn);
  }

  /**
   * Reads afresh through the proxy on every call, because nothing is cached in this wrapper. Two
   * reads can differ if the object changes between them.
   */
  public java.lang.String getName() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getName();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The string goes to the proxy as given. Null and empty values are not filtered here.
   */
  public void setName(java.lang.String ppName) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setName(ppName);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read-only from this class, since it has no setKind. The returned int is passed back without
   * interpretation.
   */
  public int getKind() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getKind();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Position and size values come back as plain ints, with no unit conversion in this class.
   */
  public int getLeft() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeft();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * No bounds check here. Negative or very large ints go straight to the proxy.
   */
  public void setLeft(int pLeft) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeft(pLeft);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the vertical position through the proxy. Like getLeft, there is no caching or
   * conversion.
   */
  public int getTop() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTop();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Pairs with setLeft. Moving an object takes two separate proxy calls, so another reader could
   * see the new left with the old top in between.
   */
  public void setTop(int pTop) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTop(pTop);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Returns the width exactly as the proxy reports it.
   */
  public int getWidth() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getWidth();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The int travels unchanged. Zero and negative widths are not rejected in this method.
   */
  public void setWidth(int pWidth) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setWidth(pWidth);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the height through the proxy on each call.
   */
  public int getHeight() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHeight();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * No minimum is enforced here. The value reaches the proxy as given, so any rule on it lives on
   * the COM side.
   */
  public void setHeight(int pHeight) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHeight(pHeight);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Each of the four border sides has its own int style code. This class neither interprets nor
   * validates those codes.
   */
  public int getLeftLineStyle() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeftLineStyle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes only the left side. Setting a full border takes four calls, one for each side.
   */
  public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeftLineStyle(pLeftLineStyle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Right side of the border, read the same way as the left.
   */
  public int getRightLineStyle() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getRightLineStyle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Independent of the other sides. Changing it leaves the left, top and bottom styles as they
   * were.
   */
  public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setRightLineStyle(pRightLineStyle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Top side of the border, read through the proxy.
   */
  public int getTopLineStyle() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTopLineStyle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes the top border code with no range check.
   */
  public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTopLineStyle(pTopLineStyle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Bottom side of the border, read through the proxy.
   */
  public int getBottomLineStyle() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getBottomLineStyle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Last of the four per-side border setters. It also passes the int through unchecked.
   */
  public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setBottomLineStyle(pBottomLineStyle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Boolean flags follow one pattern: an is-getter reads the current state through the proxy, and
   * a set-method forwards pBool. No value is kept locally.
   */
  public boolean isEnableTightHorizontal() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isEnableTightHorizontal();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the flag unchanged. Setting the same value twice simply makes two proxy calls.
   */
  public void setEnableTightHorizontal(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setEnableTightHorizontal(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the drop-shadow flag through the proxy.
   */
  public boolean isHasDropShadow() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isHasDropShadow();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the flag to the proxy without comparing it to the current state.
   */
  public void setHasDropShadow(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHasDropShadow(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Colours are ints passed through unchanged. No packing or unpacking of colour channels happens
   * in this class.
   */
  public int getBackColor() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getBackColor();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Any int, including negative ones, reaches the proxy as the background colour.
   */
  public void setBackColor(int pBackColor) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setBackColor(pBackColor);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The border colour is separate from the per-side border styles, so a style set earlier is not
   * affected by this call.
   */
  public int getBorderColor() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getBorderColor();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes the border colour with no validation.
   */
  public void setBorderColor(int pBorderColor) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setBorderColor(pBorderColor);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Returns the ISection from the proxy without wrapping or caching it. Each call asks the proxy
   * again, so this wrapper does not guarantee one instance across calls.
   */
  public ISection getParent() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getParent();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the suppress flag. The suppress-if-duplicated and suppress-if-zero flags further down
   * are read separately.
   */
  public boolean isSuppress() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isSuppress();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes only this flag. The related suppression flags keep their own values.
   */
  public void setSuppress(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setSuppress(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy; nothing is stored in the wrapper.
   */
  public boolean isCloseAtPageBreak() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isCloseAtPageBreak();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCloseAtPageBreak(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy on each call.
   */
  public boolean isKeepTogether() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isKeepTogether();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged; there is no check against the current value.
   */
  public void setKeepTogether(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setKeepTogether(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Text colour uses the same raw int form as the back and border colours.
   */
  public int getTextColor() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTextColor();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the colour int through with no range check.
   */
  public void setTextColor(int pTextColor) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTextColor(pTextColor);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The font comes back as a plain Object, so callers must cast it to the type the proxy actually
   * returns.
   */
  public java.lang.Object getFont() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getFont();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the reference itself. This method makes no copy and no type check, so any Object
   * reaches the proxy.
   */
  public void setFontByRef(java.lang.Object ppFont) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setFontByRef(ppFont);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read-only here, returned as Object. No setter for it exists in this class.
   */
  public java.lang.Object getField() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getField();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Horizontal alignment is an int code that this class does not interpret.
   */
  public int getHorAlignment() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHorAlignment();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The code passes through with no range check.
   */
  public void setHorAlignment(int pHorAlignment) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHorAlignment(pHorAlignment);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Value, previous value and next value are read-only here and are returned as Object exactly as
   * the proxy supplies them.
   */
  public java.lang.Object getValue() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getValue();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the can-grow flag through the proxy.
   */
  public boolean isCanGrow() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isCanGrow();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean. Any limit on growth is set separately through setMaxNumberOfLines.
   */
  public void setCanGrow(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCanGrow(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Separate from the plain suppress flag, and read through its own proxy call.
   */
  public boolean isSuppressIfDuplicated() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isSuppressIfDuplicated();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setSuppressIfDuplicated(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setSuppressIfDuplicated(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy.
   */
  public boolean isUseSystemDefaults() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isUseSystemDefaults();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the flag. This class does not reset the other formatting properties when it changes.
   */
  public void setUseSystemDefaults(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setUseSystemDefaults(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Separate suppression flag, read through the proxy.
   */
  public boolean isSuppressIfZero() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isSuppressIfZero();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setSuppressIfZero(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setSuppressIfZero(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Number-formatting codes such as the negative type are opaque ints in this class.
   */
  public int getNegativeType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getNegativeType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setNegativeType(int pNegativeType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setNegativeType(pNegativeType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Reads the thousands-separator flag. The symbol itself is read separately through
   * getThousandSymbol.
   */
  public boolean isThousandsSeparators() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isThousandsSeparators();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Turns the separator on or off. The symbol string is left as it was.
   */
  public void setThousandsSeparators(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setThousandsSeparators(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy.
   */
  public boolean isUseLeadingZero() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isUseLeadingZero();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setUseLeadingZero(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setUseLeadingZero(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Uses short rather than int, and the value returns without widening or range check.
   */
  public short getDecimalPlaces() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDecimalPlaces();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The parameter is a short, so an int value needs a cast. For example, (short) 2 passes 2, while
   * (short) 40000 wraps to -25536 before the value reaches this method.
   */
  public void setDecimalPlaces(short pDecimalPlaces) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDecimalPlaces(pDecimalPlaces);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The rounding code is an int with no interpretation in this class.
   */
  public int getRoundingType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getRoundingType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setRoundingType(int pRoundingType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setRoundingType(pRoundingType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The symbol comes back as a String exactly as the proxy returns it.
   */
  public java.lang.String getThousandSymbol() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getThousandSymbol();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Any string, including null or a multi-character one, is forwarded. The separator flag is not
   * switched on by this call.
   */
  public void setThousandSymbol(java.lang.String ppThousandSymbol) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setThousandSymbol(ppThousandSymbol);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Decimal symbol read as a String through the proxy.
   */
  public java.lang.String getDecimalSymbol() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDecimalSymbol();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged. It is not compared with the thousands symbol here, so both may be set to
   * the same string.
   */
  public void setDecimalSymbol(java.lang.String ppDecimalSymbol) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDecimalSymbol(ppDecimalSymbol);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The currency symbol type is an int code that this class does not interpret.
   */
  public int getCurrencySymbolType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getCurrencySymbolType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setCurrencySymbolType(int pCurrencySymbolType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCurrencySymbolType(pCurrencySymbolType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy.
   */
  public boolean isUseOneSymbolPerPage() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isUseOneSymbolPerPage();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setUseOneSymbolPerPage(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setUseOneSymbolPerPage(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Currency position is another opaque int code.
   */
  public int getCurrencyPositionType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getCurrencyPositionType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through with no range check.
   */
  public void setCurrencyPositionType(int pCurrencyPositionType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCurrencyPositionType(pCurrencyPositionType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The currency symbol string is read through the proxy.
   */
  public java.lang.String getCurrencySymbol() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getCurrencySymbol();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Any string, including null, is forwarded. The symbol type set through setCurrencySymbolType is
   * a separate property.
   */
  public void setCurrencySymbol(java.lang.String ppCurrencySymbol) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCurrencySymbol(ppCurrencySymbol);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Boolean output type is an int code that this class does not interpret.
   */
  public int getBooleanOutputType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getBooleanOutputType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setBooleanOutputType(int pBooleanOutputType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setBooleanOutputType(pBooleanOutputType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Date and time formatting is spread over many int codes and separator strings, each read and
   * written with its own proxy call.
   */
  public int getDateWindowsDefaultType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateWindowsDefaultType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setDateWindowsDefaultType(int pDateWindowsDefaultType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateWindowsDefaultType(pDateWindowsDefaultType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The date order code is returned as the proxy gives it.
   */
  public int getDateOrder() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateOrder();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes only the order. The separators between date parts are set through their own methods.
   */
  public void setDateOrder(int pDateOrder) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateOrder(pDateOrder);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Year, month and day each have their own format code.
   */
  public int getYearType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getYearType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setYearType(int pYearType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setYearType(pYearType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Month format code, read through the proxy.
   */
  public int getMonthType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getMonthType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setMonthType(int pMonthType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setMonthType(pMonthType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Day format code, read through the proxy.
   */
  public int getDayType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDayType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setDayType(int pDayType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDayType(pDayType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The leading-day properties (type, separator and position) are three independent calls.
   */
  public int getLeadingDayType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeadingDayType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setLeadingDayType(int pLeadingDayType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeadingDayType(pLeadingDayType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The separator string is returned exactly as the proxy supplies it.
   */
  public java.lang.String getLeadingDaySeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeadingDaySeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Any string, including an empty one, is forwarded unchanged.
   */
  public void setLeadingDaySeparator(java.lang.String ppLeadingDaySeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeadingDaySeparator(ppLeadingDaySeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * First and second date separators are read separately, so reading both takes two proxy calls.
   */
  public java.lang.String getDateFirstSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateFirstSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the string unchanged.
   */
  public void setDateFirstSeparator(java.lang.String ppDateFirstSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateFirstSeparator(ppDateFirstSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Second date separator, read through the proxy.
   */
  public java.lang.String getDateSecondSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateSecondSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the string. The first separator is not touched.
   */
  public void setDateSecondSeparator(java.lang.String ppDateSecondSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateSecondSeparator(ppDateSecondSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The time base is an int code that this class does not interpret.
   */
  public int getTimeBase() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTimeBase();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setTimeBase(int pTimeBase) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTimeBase(pTimeBase);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * AM/PM type code, read through the proxy.
   */
  public int getAmPmType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getAmPmType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int. The AM and PM strings are set separately through setAmString and
   * setPmString.
   */
  public void setAmPmType(int pAmPmType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setAmPmType(pAmPmType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Hour, minute and second each carry their own format code.
   */
  public int getHourType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHourType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setHourType(int pHourType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHourType(pHourType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Minute format code, read through the proxy.
   */
  public int getMinuteType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getMinuteType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setMinuteType(int pMinuteType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setMinuteType(pMinuteType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Second format code, read through the proxy.
   */
  public int getSecondType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getSecondType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setSecondType(int pSecondType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setSecondType(pSecondType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The PM marker string, read through the proxy.
   */
  public java.lang.String getPmString() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getPmString();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged; there is no check against the AM string.
   */
  public void setPmString(java.lang.String ppPmString) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setPmString(ppPmString);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The AM marker string, read through the proxy.
   */
  public java.lang.String getAmString() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getAmString();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged, including null.
   */
  public void setAmString(java.lang.String ppAmString) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setAmString(ppAmString);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Minute–second separator, read as a String.
   */
  public java.lang.String getMinuteSecondSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getMinuteSecondSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged. The hour–minute separator is a separate property.
   */
  public void setMinuteSecondSeparator(java.lang.String ppMinuteSecondSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setMinuteSecondSeparator(ppMinuteSecondSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Hour–minute separator, read as a String.
   */
  public java.lang.String getHourMinuteSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHourMinuteSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged.
   */
  public void setHourMinuteSeparator(java.lang.String ppHourMinuteSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHourMinuteSeparator(ppHourMinuteSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Like getDecimalPlaces, this uses short.
   */
  public short getMaxNumberOfLines() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getMaxNumberOfLines();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * A short parameter, so an int needs a cast, and values above 32767 wrap on the cast. For
   * example, (short) 40000 arrives here as -25536.
   */
  public void setMaxNumberOfLines(short pMaxNumberOfLines) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setMaxNumberOfLines(pMaxNumberOfLines);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read-only Object with no setter, returned as the proxy supplies it.
   */
  public java.lang.Object getPreviousValue() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getPreviousValue();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read-only Object, paired with getPreviousValue; each is a separate proxy call.
   */
  public java.lang.Object getNextValue() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getNextValue();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Position of the leading day as an int code.
   */
  public int getLeadingDayPosition() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeadingDayPosition();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setLeadingDayPosition(int pLeadingDayPosition) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeadingDayPosition(pLeadingDayPosition);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The era type is an int code that this class does not interpret.
   */
  public int getDateEraType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateEraType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setDateEraType(int pDateEraType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateEraType(pDateEraType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The calendar type is an int code, read through the proxy.
   */
  public int getDateCalendarType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateCalendarType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setDateCalendarType(int pDateCalendarType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateCalendarType(pDateCalendarType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Prefix and suffix separators are separate strings.
   */
  public java.lang.String getDatePrefixSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDatePrefixSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the string unchanged.
   */
  public void setDatePrefixSeparator(java.lang.String ppDatePrefixSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDatePrefixSeparator(ppDatePrefixSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Suffix separator, read through the proxy.
   */
  public java.lang.String getDateSuffixSeparator() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getDateSuffixSeparator();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the string. The prefix separator is not changed.
   */
  public void setDateSuffixSeparator(java.lang.String ppDateSuffixSeparator) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDateSuffixSeparator(ppDateSuffixSeparator);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Write-only here, since this class has no matching getter. The string reaches the proxy with no
   * null or empty check.
   */
  public void setUnboundFieldSource(java.lang.String pUnboundFieldSource) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setUnboundFieldSource(pUnboundFieldSource);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read through the proxy.
   */
  public boolean isDisplayReverseSign() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.isDisplayReverseSign();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the boolean unchanged.
   */
  public void setDisplayReverseSign(boolean pBool) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setDisplayReverseSign(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The replacement text for zero values, read through the proxy.
   */
  public java.lang.String getZeroValueString() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getZeroValueString();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged. This string is a separate property from the suppress-if-zero flag.
   */
  public void setZeroValueString(java.lang.String ppZeroValue) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setZeroValueString(ppZeroValue);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Character spacing is returned as an int, with no unit conversion.
   */
  public int getCharacterSpacing() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getCharacterSpacing();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged, including negative values.
   */
  public void setCharacterSpacing(int pCharacterSpacing) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCharacterSpacing(pCharacterSpacing);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The only property returned as a double. Its type is read through a separate call,
   * getLineSpacingType.
   */
  public double getLineSpacing() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLineSpacing();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Spacing value and type are read with two proxy calls. They can be written only together,
   * through setLineSpacing.
   */
  public int getLineSpacingType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLineSpacingType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Writes value and type in one call, so changing just one means reading the other first. For
   * example, setLineSpacing(getLineSpacing(), newType) keeps the current spacing and changes only
   * the type.
   */
  public void setLineSpacing(double pdLineSpacing,
                             int plineSpacingType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLineSpacing(pdLineSpacing, plineSpacingType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The rotation angle is returned as an int, with no normalisation here.
   */
  public int getTextRotationAngle() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTextRotationAngle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The int is forwarded as is. For example, 450 is not reduced to 90 in this method.
   */
  public void setTextRotationAngle(int pRotationAngle) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTextRotationAngle(pRotationAngle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Indents are ints passed with no unit conversion.
   */
  public int getFirstLineIndent() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getFirstLineIndent();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged, including negative values.
   */
  public void setFirstLineIndent(int pFirstLineIndent) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setFirstLineIndent(pFirstLineIndent);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Left indent, read through the proxy.
   */
  public int getLeftIndent() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getLeftIndent();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int; the right indent is left unchanged.
   */
  public void setLeftIndent(int pLeftIndent) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setLeftIndent(pLeftIndent);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Right indent, read through the proxy.
   */
  public int getRightIndent() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getRightIndent();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwards the int unchanged.
   */
  public void setRightIndent(int pRightIndent) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setRightIndent(pRightIndent);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The text format is an int code that this class does not interpret.
   */
  public int getTextFormat() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getTextFormat();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through unchecked.
   */
  public void setTextFormat(int pTextFormat) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setTextFormat(pTextFormat);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The formula type is passed as an Object key. To read back a formula stored with a given type,
   * pass that same type value.
   */
  public java.lang.String getConditionFormula(java.lang.Object formulaType) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getConditionFormula(formulaType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The type key and the formula text go to the proxy together. Neither is checked here, so a null
   * or empty formula string is forwarded as is.
   */
  public void setConditionFormula(java.lang.Object formulaType,
                                  java.lang.String pVal) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setConditionFormula(formulaType, pVal);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The CSS class name, read as a String through the proxy.
   */
  public java.lang.String getCssClass() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getCssClass();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged, with no syntax check on the name.
   */
  public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setCssClass(ppCssClass);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The hyperlink type is an int code that this class does not interpret.
   */
  public int getHyperlinkType() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHyperlinkType();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Passes the code through. The hyperlink text is set separately through setHyperlinkText.
   */
  public void setHyperlinkType(int type) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHyperlinkType(type);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The hyperlink text, read through the proxy.
   */
  public java.lang.String getHyperlinkText() throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      return d_IFieldObjectProxy.getHyperlinkText();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Forwarded unchanged. Setting the text does not change the hyperlink type.
   */
  public void setHyperlinkText(java.lang.String text) throws java.io.IOException,
      com.linar.jintegra.AutomationException {
    try {
      d_IFieldObjectProxy.setHyperlinkText(text);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }
}
