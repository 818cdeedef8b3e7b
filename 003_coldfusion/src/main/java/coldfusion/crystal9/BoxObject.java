/*
 * Wraps one COM box object so Java code can read and set its properties through J-Integra. An
 * instance comes from the constructor, which builds an IBoxObjectProxy around the given object, or
 * from the static factories, which first find a running instance by class id or resolve a moniker.
 * Every property method forwards to that single proxy. Most of them catch AutomationException,
 * call fillInStackTrace and rethrow, so the trace starts in this wrapper; IOException passes
 * through unchanged. Identity goes through the proxy, which also serves as the Dispatch, and
 * release hands the proxy to Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * J-Integra wrapper for the BoxObject COM class; every call is delegated to an {@link IBoxObjectProxy}.
 */
public class BoxObject implements RemoteObjRef, IBoxObject {

  /**
   * Class id used only by getActiveObject to look up a running instance; bindUsingMoniker and the
   * constructor do not read it.
   */
  private static final String CLSID = "af3768f0-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Returns a fixed version string; it is protected, so a subclass can override it.
   */
  protected String getJintegraVersion() {
    return "2.2";
  }

  /**
   * The one proxy behind every call. Only the constructor assigns it, so every method of one
   * wrapper reaches the same COM object.
   */
  private IBoxObjectProxy boxObjectProxy = null;

  /**
   * Hands back the proxy itself, not this wrapper. Calls made through the result skip this class's
   * fillInStackTrace rethrowing.
   */
  public IBoxObject getAsIBoxObject() {
    return boxObjectProxy;
  }

  /**
   * At design time, as Beans.isDesignTime reports it, this falls back to Object identity. At run
   * time it gives false when there is no dispatch; otherwise it returns the proxy's equals applied
   * to the argument exactly as passed.
   */
  public boolean equals(Object o) {
    if (Beans.isDesignTime()) {
      return super.equals(o);
    } else {
      return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
    }
  }

  /**
   * Matches equals at run time: the result is 0 when there is no dispatch, otherwise the proxy's
   * hash.
   */
  public int hashCode() {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  /**
   * Asks J-Integra for the running instance registered under CLSID and wraps it with the
   * constructor. AutomationException or IOException from the lookup reaches the caller.
   */
  public static BoxObject getActiveObject() throws AutomationException, IOException {
    return new BoxObject(Dispatch.getActiveObject(CLSID));
  }

  /**
   * Resolves the moniker string through J-Integra and wraps the object it returns; lookup failures
   * propagate as declared.
   */
  public static BoxObject bindUsingMoniker(String moniker) throws AutomationException, IOException {
    return new BoxObject(Dispatch.bindUsingMoniker(moniker));
  }

  /**
   * The proxy doubles as the Dispatch, which is why the equals and hashCode null checks test the
   * proxy.
   */
  public Dispatch getJintegraDispatch() {
    return boxObjectProxy;
  }

  /**
   * Accepts any object the proxy constructor accepts. An IOException there aborts construction, so
   * no wrapper exists without a proxy.
   */
  public BoxObject(java.lang.Object obj) throws java.io.IOException {
    boxObjectProxy = new IBoxObjectProxy(obj);
  }

  /**
   * Passes the proxy to Cleaner.release. The field keeps its reference, so later calls still go to
   * the same proxy.
   */
  public void release() {
    Cleaner.release(boxObjectProxy);
  }

  /**
   * Looks up a property by its name string. fillInStackTrace resets each caught exception's trace
   * to this point before rethrowing it, so the proxy's frames drop out of the trace.
   */
  public java.lang.Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getPropertyByName(name);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    } catch (NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Same lookup, but with an extra argument rhs handed to the proxy alongside the name.
   */
  public java.lang.Object getPropertyByName(String name, java.lang.Object rhs) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getPropertyByName(name, rhs);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    } catch (NoSuchFieldException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The only forwarding method here with no catch, so its exceptions keep the trace from inside
   * the proxy.
   */
  public java.lang.Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException {
    return boxObjectProxy.invokeMethodByName(name, parameters);
  }

  /**
   * Each accessor below follows one pattern: call the proxy, catch AutomationException, refill its
   * stack trace and rethrow the same object.
   */
  public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getName();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The value goes straight to the proxy; this wrapper does no null or empty-string check.
   */
  public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setName(ppName);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Read-only in this class; there is no setKind.
   */
  public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getKind();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Left, top, right and bottom are plain ints forwarded without any range or ordering check. A
   * right smaller than left, for example, is passed along as is.
   */
  public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getLeft();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The edge setters work one at a time, so setting left and then right makes two separate proxy
   * calls.
   */
  public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setLeft(pLeft);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getTop();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setTop(pTop);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getRight() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getRight();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setRight(int pRight) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setRight(pRight);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getBottom() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getBottom();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setBottom(int pBottom) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setBottom(pBottom);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Line style, line colour, fill colour and thickness are exchanged as raw ints; this class
   * applies no set of allowed values.
   */
  public int getLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getLineStyle();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setLineStyle(int pLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setLineStyle(pLineStyle);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Boolean properties use an is prefix for the getter and a set prefix for the setter, both
   * forwarded as is.
   */
  public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.isHasDropShadow();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setHasDropShadow(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getLineColor() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getLineColor();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setLineColor(int pLineColor) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setLineColor(pLineColor);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getFillColor() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getFillColor();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setFillColor(int pFillColor) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setFillColor(pFillColor);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Returns whatever ISection the proxy produces; this wrapper does not wrap it further.
   */
  public ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getParent();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.isSuppress();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setSuppress(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.isCloseAtPageBreak();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setCloseAtPageBreak(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Also returns the proxy's ISection result directly.
   */
  public ISection getBottomRightSection() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getBottomRightSection();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getLineThickness() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getLineThickness();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setLineThickness(int pLineThickness) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setLineThickness(pLineThickness);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public boolean isExtendToBottomOfSection() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.isExtendToBottomOfSection();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setExtendToBottomOfSection(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setExtendToBottomOfSection(pBool);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The corner ellipse height and width are separate ints with separate setters, and neither is
   * checked against the box edges.
   */
  public int getCornerEllipseHeight() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getCornerEllipseHeight();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setCornerEllipseHeight(int pCornerEllipseHeight) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setCornerEllipseHeight(pCornerEllipseHeight);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public int getCornerEllipseWidth() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getCornerEllipseWidth();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setCornerEllipseWidth(int pCornerEllipseWidth) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setCornerEllipseWidth(pCornerEllipseWidth);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * formulaType is an untyped Object forwarded unchanged; this wrapper does no checking or
   * conversion of it.
   */
  public String getConditionFormula(java.lang.Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getConditionFormula(formulaType);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * Takes the same formulaType key as the getter, plus the formula text pVal, and passes both to
   * the proxy in that order.
   */
  public void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setConditionFormula(formulaType, pVal);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  /**
   * The CSS class string is forwarded as is in both directions.
   */
  public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return boxObjectProxy.getCssClass();
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

  public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      boxObjectProxy.setCssClass(ppCssClass);
    } catch (com.linar.jintegra.AutomationException ex) {
      ex.fillInStackTrace();
      throw ex;
    }
  }

}
