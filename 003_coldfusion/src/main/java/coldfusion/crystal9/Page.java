/*
 * Wraps a J-Integra automation proxy for one report page and exposes it through IPage, using the
 * same structure as OleObject. A single IPageProxy is created in the constructor from an existing
 * object, from the running object under the class id, or from a moniker, and every accessor
 * forwards to it, refreshing an AutomationException's stack trace before rethrowing it. The page
 * reports its number and its parent page generator, tells whether it is the last page or lacks a
 * total page count, and renders itself through renderEPF or renderHTML.
 */
package coldfusion.crystal9;

public class Page implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal9.IPage {
  private static final String CLSID = "af3768f6-6120-4e28-96dd-63fd2dc27b7a";

  protected String getJintegraVersion() {
    return "2.2";
  }

  /**
   * The only proxy for this page; it is assigned once in the constructor and never changed, so
   * equals, hashCode and release all act on it.
   */
  private IPageProxy d_IPageProxy = null;

  public IPage getAsIPage() {
    return d_IPageProxy;
  }

  // At design time, compare by this object's identity instead of
  // going through the dispatch.
  public boolean equals(Object other) {
      if (java.beans.Beans.isDesignTime()) return super.equals(other);
      return getJintegraDispatch()==null ? false : getJintegraDispatch().equals(other);
  }

  public int hashCode() {
      return getJintegraDispatch()==null ? 0 : getJintegraDispatch().hashCode();
  }
  public static coldfusion.crystal9.Page getActiveObject() throws com.linar.jintegra.AutomationException,
    java.io.IOException 
  {
    return new coldfusion.crystal9.Page(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
  }

  public static coldfusion.crystal9.Page bindUsingMoniker(String name) throws com.linar.jintegra.AutomationException,
    java.io.IOException 
  {
    return new coldfusion.crystal9.Page(com.linar.jintegra.Dispatch.bindUsingMoniker(name));
  }

  public com.linar.jintegra.Dispatch getJintegraDispatch() {
    return (com.linar.jintegra.Dispatch) d_IPageProxy;
  }

  public Page(Object o) throws java.io.IOException {
    d_IPageProxy = new IPageProxy(o);
  }

  public void release() {
    // The proxy goes to the library's Cleaner, but the field keeps pointing to it, so later calls
    // still forward to that same object.
    com.linar.jintegra.Cleaner.release(d_IPageProxy);
  }

  public Object getPropertyByName(String string) throws java.lang.NoSuchFieldException,
    java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.getPropertyByName(string);
    } catch (com.linar.jintegra.AutomationException e) {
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
      return d_IPageProxy.getPropertyByName(string,object);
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
    // There is no try block here, so exceptions reach the caller with their original stack traces,
    // unlike in the property accessors.
    return d_IPageProxy.invokeMethodByName(string,objects);
  }

  /**
   * The parent is typed as IPageGenerator and has no setter, so a page cannot be attached to a
   * different generator through this wrapper.
   */
  public coldfusion.crystal9.IPageGenerator getParent() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.getParent();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public int getPageNumber() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.getPageNumber();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  public boolean isLastPage() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.isLastPage();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * resultType is forwarded as an int with no check, and the rendered output comes back as an
   * untyped Object that the caller must cast.
   */
  public Object renderEPF(int resultType) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.renderEPF(resultType);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * All five arguments go to the proxy in the order given; baseURL is passed as-is, null included,
   * and the result is an untyped Object, as with renderEPF.
   */
  public Object renderHTML(boolean includeDrillDownLinks,int pageStyle,int toolbarStyle,String baseURL,int resultType) throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.renderHTML(includeDrillDownLinks,pageStyle,toolbarStyle,baseURL,resultType);
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }

  /**
   * The boolean comes straight from the proxy; like isLastPage it has no setter, so this wrapper
   * can only read page state, not change it.
   */
  public boolean isMissingTotalPageCount() throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_IPageProxy.isMissingTotalPageCount();
    } catch (com.linar.jintegra.AutomationException e) {
      e.fillInStackTrace();
      throw e;
    }
  }
}
