/*
 * Wraps one Crystal subreport automation object for Java callers through the J-Integra bridge. The
 * constructor builds two proxies over the same underlying reference, one for the subreport
 * interface and one for the report-object interface. The name-based lookups and the typed getters
 * and setters forward to the subreport proxy; most catch AutomationException, refresh its stack
 * trace and rethrow it. Identity comes from the subreport proxy through getJintegraDispatch,
 * equals and hashCode, and release frees both proxies. Instances come from an existing reference,
 * from a running instance found by class ID, or from a moniker.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class SubreportObject
  implements RemoteObjRef, ISubreportObject
{
  /**
   * Class ID of the automation class; getActiveObject passes the same value as a string literal,
   * so the two must be kept equal.
   */
  private static final String CLSID = "57f52af0-f741-40e7-b4f2-44e21ef9b1dd";

  /**
   * Fixed bridge version string; it is protected, so a subclass can report a different value by
   * overriding it.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }

  /**
   * Main proxy: it receives the forwarded calls and is also the Dispatch that equals and hashCode
   * rely on.
   */
  private ISubreportObjectProxy subreportObjectProxy = null;
  /**
   * Second view of the same underlying object; here it is only handed out by getAsIReportObject
   * and freed in release.
   */
  private IReportObjectProxy reportObjectProxy = null;

  /**
   * Returns the proxy itself rather than this wrapper, so calls made through it skip the
   * stack-trace refresh done in the wrapper methods.
   */
  public ISubreportObject getAsISubreportObject()
  {
    return this.subreportObjectProxy;
  }

  /**
   * Gives access to the report-object interface of the same remote object; the proxy is returned
   * directly, as in getAsISubreportObject.
   */
  public IReportObject getAsIReportObject()
  {
    return this.reportObjectProxy;
  }

  /**
   * At design time identity equality from Object is used; otherwise a null dispatch gives false,
   * and the argument is handed unchanged to the proxy's equals, so the result depends on how the
   * proxy compares itself to that object.
   */
  public boolean equals(Object jintegraObject)
  {
    if (Beans.isDesignTime()) {
      return super.equals(jintegraObject);
    }
    return getJintegraDispatch() == null ? false : getJintegraDispatch()
      .equals(jintegraObject);
  }

  /**
   * Uses the proxy's hash, or 0 when there is no proxy, so two wrappers whose proxies are equal
   * share a hash code.
   */
  public int hashCode()
  {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch()
      .hashCode();
  }

  /**
   * Looks up an already running instance registered under the class ID and wraps it; a lookup
   * failure is thrown as AutomationException or IOException before any wrapper is built.
   */
  public static SubreportObject getActiveObject()
    throws AutomationException, IOException
  {
    Object o = Dispatch.getActiveObject("57f52af0-f741-40e7-b4f2-44e21ef9b1dd");

    return new SubreportObject(o);
  }

  /**
   * Resolves the moniker string to an object through the bridge and wraps the result in the same
   * way as getActiveObject.
   */
  public static SubreportObject bindUsingMoniker(String monikerName)
    throws AutomationException, IOException
  {
    Object obj = Dispatch.bindUsingMoniker(monikerName);

    return new SubreportObject(obj);
  }

  /**
   * Part of RemoteObjRef: exposes the subreport proxy as the Dispatch that represents this
   * wrapper.
   */
  public Dispatch getJintegraDispatch()
  {
    return this.subreportObjectProxy;
  }

  /**
   * Both proxies wrap the same obj, the subreport proxy first; an IOException from either
   * constructor leaves the caller with no instance.
   */
  public SubreportObject(Object obj)
    throws IOException
  {
    this.subreportObjectProxy = new ISubreportObjectProxy(obj);

    this.reportObjectProxy = new IReportObjectProxy(obj);
  }

  /**
   * Frees both proxy references through the bridge's Cleaner in creation order; the wrapper keeps
   * no other resources.
   */
  public void release()
  {
    Cleaner.release(this.subreportObjectProxy);
    Cleaner.release(this.reportObjectProxy);
  }

  /**
   * Late-bound read of a property by its name; IOException passes through untouched, while the two
   * caught types are rethrown after their trace is refreshed.
   */
  public Object getPropertyByName(String propertyName)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getPropertyByName(propertyName);
    }
    catch (AutomationException test)
    {
      // fillInStackTrace records the current call stack in the exception, so the rethrown trace
      // points at this wrapper method; the exception object and its message stay the same.
      test.fillInStackTrace();
      throw test;
    }
    catch (NoSuchFieldException test) {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Same late-bound read, with one extra argument sent along with the property name.
   */
  public Object getPropertyByName(String propertyName, Object parameter)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getPropertyByName(propertyName, 
        parameter);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
    catch (NoSuchFieldException test) {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Late-bound call with positional arguments; unlike the other wrappers it has no try block, so
   * exceptions keep the trace they had in the proxy.
   */
  public Object invokeMethodByName(String methodName, Object[] parameters)
    throws NoSuchMethodException, IOException, AutomationException
  {
    return this.subreportObjectProxy.invokeMethodByName(methodName, parameters);
  }

  /**
   * Typed accessors from here on follow one pattern: forward to the subreport proxy and refresh
   * the trace of any AutomationException before rethrowing.
   */
  public String getName() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getName();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setName(String ppName)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setName(ppName);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getKind() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getKind();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Position and size values are plain ints passed to and from the proxy as they are; this class
   * does no unit conversion or range checking.
   */
  public int getLeft() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getLeft();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Any value is forwarded; rejection of a bad position is left to the remote object and shows up
   * as AutomationException.
   */
  public void setLeft(int pLeft)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setLeft(pLeft);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getTop() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getTop();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setTop(int pTop)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setTop(pTop);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getWidth() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getWidth();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setWidth(int pWidth)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setWidth(pWidth);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getHeight() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getHeight();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setHeight(int pHeight)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setHeight(pHeight);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Line styles for each edge are int codes; the wrapper neither interprets nor validates them.
   */
  public int getLeftLineStyle() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getLeftLineStyle();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setLeftLineStyle(int pLeftLineStyle)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setLeftLineStyle(pLeftLineStyle);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getRightLineStyle() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getRightLineStyle();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setRightLineStyle(int pRightLineStyle)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setRightLineStyle(pRightLineStyle);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getTopLineStyle() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getTopLineStyle();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setTopLineStyle(int pTopLineStyle)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setTopLineStyle(pTopLineStyle);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getBottomLineStyle() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getBottomLineStyle();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setBottomLineStyle(int pBottomLineStyle)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setBottomLineStyle(pBottomLineStyle);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Drop-shadow flag read, paired with setHasDropShadow below.
   */
  public boolean isHasDropShadow() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isHasDropShadow();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setHasDropShadow(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setHasDropShadow(pBool);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Colors travel as single ints in whatever encoding the proxy uses; none is split into
   * components here.
   */
  public int getBackColor() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getBackColor();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setBackColor(int pBackColor)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setBackColor(pBackColor);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public int getBorderColor() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getBorderColor();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setBorderColor(int pBorderColor)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setBorderColor(pBorderColor);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Returns the proxy's ISection for the section holding this object; no new wrapper is built
   * around it.
   */
  public ISection getParent() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getParent();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Suppression flag read; setSuppress writes the same property.
   */
  public boolean isSuppress() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isSuppress();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setSuppress(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setSuppress(pBool);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public boolean isCloseAtPageBreak() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isCloseAtPageBreak();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setCloseAtPageBreak(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setCloseAtPageBreak(pBool);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public boolean isKeepTogether() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isKeepTogether();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setKeepTogether(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setKeepTogether(pBool);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Name of the subreport this object refers to, separate from the object name read by getName.
   */
  public String getSubreportName() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getSubreportName();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setSubreportName(String ppSubreportName)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setSubreportName(ppSubreportName);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Returns the IReport that the proxy produces for the embedded subreport; errors opening it
   * arrive as AutomationException.
   */
  public IReport openSubreport() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.openSubreport();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public boolean isCanGrow() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isCanGrow();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  public void setCanGrow(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setCanGrow(pBool);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Read-only here: this class has no matching setter for the on-demand flag.
   */
  public boolean isEnableOnDemand() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.isEnableOnDemand();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Returns the subreport link collection from the proxy without copying or wrapping it.
   */
  public ISubreportLinks getLinks() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getLinks();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * The array is passed to the proxy unchanged, so any value the proxy writes into it can be read
   * by the caller after the call returns.
   */
  public void reimportSubreport(boolean[] writeRPTOnSave)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.reimportSubreport(writeRPTOnSave);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * whatFormula is an untyped selector forwarded as is; the proxy decides which formula it names
   * and returns that formula's text.
   */
  public String getConditionFormula(Object whatFormula)
    throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getConditionFormula(whatFormula);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * formulaType picks the condition formula and pVal is its new text; both go to the proxy without
   * checks.
   */
  public void setConditionFormula(Object formulaType, String pVal)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setConditionFormula(formulaType, pVal);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * CSS class name read from the proxy, matched by setCssClass below.
   */
  public String getCssClass() throws IOException, AutomationException
  {
    try
    {
      return this.subreportObjectProxy.getCssClass();
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }

  /**
   * Last forwarding setter; like the others it adds only the trace refresh around the proxy call.
   */
  public void setCssClass(String ppCssClass)
    throws IOException, AutomationException
  {
    try
    {
      this.subreportObjectProxy.setCssClass(ppCssClass);
    }
    catch (AutomationException test)
    {
      test.fillInStackTrace();
      throw test;
    }
  }
}
