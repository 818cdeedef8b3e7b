/*
 * Wraps a J-Integra automation proxy for a report OLE object so Java code can read and change it
 * through the ICROleObject interface. A wrapper is built from an existing object, from the running
 * object registered under the class id, or from a moniker name, and each path creates one
 * ICROleObjectProxy that the wrapper keeps for its whole life. Every property accessor forwards to
 * that proxy and refreshes the stack trace of any AutomationException before rethrowing it. equals
 * and hashCode go through the same proxy viewed as a Dispatch, and release hands it to the
 * library's Cleaner.
 */
package coldfusion.crystal9;

public class OleObject implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal9.ICROleObject {
  /**
   * Class id passed to Dispatch.getActiveObject to find the running object that getActiveObject
   * wraps; nothing else in this class reads it.
   */
  private static final String CLSID = "af3768ed-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }

  /**
   * The single proxy every call forwards to; it is set once in the constructor and never
   * reassigned, so a wrapper stays bound to one object, even after release.
   */
  private ICROleObjectProxy d_ICROleObjectProxy = null;

  /**
   * Returns the proxy itself rather than this wrapper, so calls made on the result skip the
   * stack-trace refresh that the wrapper methods perform.
   */
  public ICROleObject getAsICROleObject() {
    return d_ICROleObjectProxy;
  }

  // At design time, compare by this object's identity instead of
  // going through the dispatch.
  public boolean equals(Object other) {
      if (java.beans.Beans.isDesignTime()) return super.equals(other);
      // Delegates to the dispatch's own equals with the raw argument, so the answer depends on how
      // the proxy compares itself to whatever is passed in; with no dispatch the result is false.
      return getJintegraDispatch()==null ? false : getJintegraDispatch().equals(other);
  }

  public int hashCode() {
      // Returns 0 when there is no dispatch and otherwise the dispatch's own hash code, mirroring
      // the non-design-time branch of equals.
      return getJintegraDispatch()==null ? 0 : getJintegraDispatch().hashCode();
  }
  public static coldfusion.crystal9.OleObject getActiveObject() throws com.linar.jintegra.AutomationException,
    java.io.IOException
  {
    // Looks up the object already running under CLSID and wraps it; AutomationException or
    // IOException from the lookup reach the caller unchanged, without the stack-trace refresh used
    // in the accessors.
    return new coldfusion.crystal9.OleObject(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
  }

  public static coldfusion.crystal9.OleObject bindUsingMoniker(String name) throws com.linar.jintegra.AutomationException,
    java.io.IOException
  {
    // The moniker name goes to the library untouched; the bound object is then wrapped through the
    // same constructor as any other object.
    return new coldfusion.crystal9.OleObject(com.linar.jintegra.Dispatch.bindUsingMoniker(name));
  }

  public com.linar.jintegra.Dispatch getJintegraDispatch() {
    // The cast requires the proxy type to be a Dispatch, or a ClassCastException is thrown; equals
    // and hashCode both reach the proxy through this method.
    return (com.linar.jintegra.Dispatch) d_ICROleObjectProxy;
  }

  public OleObject(Object o) throws java.io.IOException {
    // If building the proxy throws IOException, no wrapper is created, so every constructed
    // instance holds a non-null proxy.
    d_ICROleObjectProxy = new ICROleObjectProxy(o);
  }

  public void release() {
    // Passes the proxy to the library's Cleaner; the field is not cleared, so later calls still
    // forward to the same proxy object.
    com.linar.jintegra.Cleaner.release(d_ICROleObjectProxy);
  }

  public Object getPropertyByName(String string) throws java.lang.NoSuchFieldException,
    java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getPropertyByName(string);
    } catch (com.linar.jintegra.AutomationException e) {
      // fillInStackTrace overwrites the exception's trace with the current stack, so the rethrown
      // exception appears to arise in this wrapper method; IOException is not caught and keeps its
      // original trace.
      e.fillInStackTrace();
      throw e;
    } catch (NoSuchFieldException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public Object getPropertyByName(String string,Object object) throws java.lang.NoSuchFieldException,
    java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      // Works like the one-argument lookup but forwards an extra argument with the name; both
      // exception kinds get the same refresh and rethrow.
      return d_ICROleObjectProxy.getPropertyByName(string,object);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    } catch (NoSuchFieldException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public Object invokeMethodByName(String string,Object[] objects) throws java.lang.NoSuchMethodException,
    java.io.IOException, com.linar.jintegra.AutomationException {
    // Unlike the other forwarding methods, this one has no try block, so NoSuchMethodException,
    // AutomationException and IOException reach the caller with the traces they were thrown with.
    return d_ICROleObjectProxy.invokeMethodByName(string,objects);
  }

  public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getName();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setName(String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setName(ppName);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Read-only: there is no matching setter in this class, and the int is returned as the proxy
   * reports it.
   */
  public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getKind();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Left, top, width and height are plain ints passed straight through; no range or unit check is
   * made here, so any value, including a negative one, reaches the proxy unchanged.
   */
  public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getLeft();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setLeft(pLeft);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getTop();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setTop(pTop);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getWidth();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setWidth(int pWidth) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setWidth(pWidth);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getHeight();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setHeight(pHeight);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The four line-style properties take and return int codes; this wrapper does not check them, so
   * what the codes mean and which ones are valid is left to the other side of the proxy.
   */
  public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getLeftLineStyle();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setLeftLineStyle(pLeftLineStyle);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getRightLineStyle();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setRightLineStyle(pRightLineStyle);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getTopLineStyle();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setTopLineStyle(pTopLineStyle);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getBottomLineStyle();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setBottomLineStyle(pBottomLineStyle);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Boolean properties such as drop shadow, suppress, close-at-page-break and keep-together use
   * is/set naming, so JavaBeans introspection sees them as boolean properties.
   */
  public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.isHasDropShadow();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setHasDropShadow(pBool);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Colors travel as a single int; no packing or unpacking of components happens in this class.
   */
  public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getBackColor();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setBackColor(pBackColor);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getBorderColor();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setBorderColor(int pBorderColor) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setBorderColor(pBorderColor);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Returns the containing section as an ISection, and there is no setter, so this wrapper cannot
   * move an object to another section.
   */
  public coldfusion.crystal9.ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getParent();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.isSuppress();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setSuppress(pBool);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.isCloseAtPageBreak();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setCloseAtPageBreak(pBool);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.isKeepTogether();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setKeepTogether(pBool);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The four cropping values are ints forwarded unchanged, like the position and size fields.
   */
  public int getLeftCropping() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getLeftCropping();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setLeftCropping(int pLeftCropping) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setLeftCropping(pLeftCropping);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getRightCropping() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getRightCropping();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setRightCropping(int pRightCropping) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setRightCropping(pRightCropping);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getTopCropping() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getTopCropping();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setTopCropping(int pTopCropping) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setTopCropping(pTopCropping);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getBottomCropping() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getBottomCropping();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setBottomCropping(int pBottomCropping) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setBottomCropping(pBottomCropping);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The scaling factors are the only double properties here; NaN or infinite values are not
   * filtered before forwarding.
   */
  public double getXScaling() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getXScaling();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setXScaling(double pXScaling) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setXScaling(pXScaling);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public double getYScaling() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getYScaling();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public void setYScaling(double pYScaling) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setYScaling(pYScaling);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Returns the picture as an untyped Object; callers must cast it to whatever type the proxy
   * produces.
   */
  public Object getFormattedPicture() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getFormattedPicture();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * There is no plain setter; the picture is handed over by reference as a raw Object, with no
   * type check in this class.
   */
  public void setFormattedPictureByRef(Object ppPicture) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setFormattedPictureByRef(ppPicture);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Write-only here: there is no getOleLocation, so the location cannot be read back through this
   * wrapper.
   */
  public void setOleLocation(String pLocation) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setOleLocation(pLocation);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * formulaType is an untyped Object passed straight to the proxy to choose which condition
   * formula is meant; the formula comes back as a String.
   */
  public String getConditionFormula(Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getConditionFormula(formulaType);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Takes the same formulaType selector as the getter, plus the new formula text in pVal.
   */
  public void setConditionFormula(Object formulaType,String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setConditionFormula(formulaType,pVal);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * Read-only: this class has no setter for the link source.
   */
  public String getLinkSource() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getLinkSource();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ICROleObjectProxy.getCssClass();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The CSS class name is forwarded unchanged; null or empty strings are not checked here.
   */
  public void setCssClass(String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ICROleObjectProxy.setCssClass(ppCssClass);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }
}
