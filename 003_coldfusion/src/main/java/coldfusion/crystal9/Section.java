/*
 * Gives Java callers a typed handle on one remote report section object, reached through the
 * jintegra automation bridge. Every call goes through a single proxy that the constructor builds,
 * either from an object the caller passes in or from one found by getActiveObject or
 * bindUsingMoniker. That proxy is the only state: equals, hashCode and getJintegraDispatch all go
 * through it, and release hands it to the library's cleaner. Most forwarding methods catch
 * AutomationException, refill its stack trace so it points at this wrapper, and rethrow it, while
 * IOException passes straight through. Methods that add report objects return the proxy's typed
 * results to the caller unchanged.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class Section implements RemoteObjRef, ISection
{
  /**
   * Class identifier that getActiveObject passes to Dispatch.getActiveObject to find a running
   * instance; nothing else in this class uses it.
   */
  private static final String CLSID = "af3768d4-6120-4e28-96dd-63fd2dc27b7a";
  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Sole state of the wrapper. The constructor replaces the null initializer and the field is
   * never reassigned afterwards, so every method below talks to the same remote object.
   */
  private ISectionProxy d_ISectionProxy = null;
  /**
   * Returns the proxy itself, not this wrapper, so calls made through the result skip the
   * stack-trace refilling done in the methods below.
   */
  public ISection getAsISection() { return d_ISectionProxy; }

  /**
   * Outside design time, this compares the proxy with the argument exactly as given, so the result
   * depends on how the proxy's equals treats o. When Beans.isDesignTime is true it falls back to
   * identity through Object.equals.
   */
  public boolean equals(Object o)
  {
    if (java.beans.Beans.isDesignTime())
      return super.equals(o);
    return this.getJintegraDispatch() == null? false: this.getJintegraDispatch().equals(o);
  }

  /**
   * Mirrors equals by hashing the proxy, or giving 0 when there is no proxy, so hashing follows
   * the same proxy-based identity.
   */
  public int hashCode()
  {
    return this.getJintegraDispatch() == null? 0:this.getJintegraDispatch().hashCode();
  }

  /**
   * Looks up an already running instance registered under CLSID and wraps it; a failed lookup
   * surfaces as AutomationException or IOException from Dispatch.
   */
  public static Section getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new Section(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
  }

  /**
   * Binds to the object named by the moniker string and wraps it the same way; the moniker is
   * passed on without any check here.
   */
  public static Section bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new Section(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
  }

  /**
   * Exposes the proxy as the library's Dispatch type; equals and hashCode read it through this
   * method.
   */
  public Dispatch getJintegraDispatch() { return d_ISectionProxy; }

  /**
   * Registers the listener on the proxy under an event interface identifier and also passes this
   * wrapper. The removal method below uses the same identifier, so the two calls stay paired.
   */
  public void addISectionEventListener(ISectionEvent theListener) throws java.io.IOException
  {
    d_ISectionProxy.addListener("af37684b-6120-4e28-96dd-63fd2dc27b7a", theListener, this);
  }

  public void removeISectionEventListener(ISectionEvent theListener) throws java.io.IOException
  {
    d_ISectionProxy.removeListener("af37684b-6120-4e28-96dd-63fd2dc27b7a", theListener);
  }

  /**
   * Builds the proxy around obj, which may come from getActiveObject, bindUsingMoniker or any
   * caller holding a remote reference. If the proxy constructor throws IOException, no wrapper is
   * created.
   */
  public Section(Object obj) throws IOException
  {
    d_ISectionProxy = new ISectionProxy(obj);
  }

  /**
   * Hands the proxy to the library's Cleaner. The field is not cleared, so any later call on this
   * wrapper still goes to that same proxy.
   */
  public void release()
  {
    com.linar.jintegra.Cleaner.release(d_ISectionProxy);
  }

  /**
   * Reads a property by name at run time. Both AutomationException and NoSuchFieldException have
   * their stack traces refilled here before being rethrown, so the trace starts in this method
   * rather than inside the proxy.
   */
  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
  {
    try {
      return d_ISectionProxy.getPropertyByName(name);
    }
    catch (com.linar.jintegra.AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
    catch (NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.fillInStackTrace();
      throw noSuchFieldException;
    }
  }

  /**
   * Same as the one-argument form, but it forwards rhs together with the name; what rhs means is
   * left to the proxy.
   */
  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
  {
    try {
      return d_ISectionProxy.getPropertyByName(name, rhs);
    }
    catch (com.linar.jintegra.AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
    catch (NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.fillInStackTrace();
      throw noSuchFieldException;
    }
  }

  /**
   * Unlike the other forwarding methods, nothing is caught here, so NoSuchMethodException and
   * AutomationException keep the stack trace recorded inside the proxy.
   */
  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
  {
    return d_ISectionProxy.invokeMethodByName(name, parameters);
  }

  /**
   * Every typed accessor below follows the same pattern. It calls the proxy method of the same
   * name; on AutomationException it calls fillInStackTrace and rethrows the same object.
   * IOException is not caught and propagates unchanged.
   */
  public String getName()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getName(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setName(String ppName)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setName(ppName); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Height can be both read and written, while width and minimum height below have only getters in
   * this class.
   */
  public int getHeight()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getHeight(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setHeight(int pHeight)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setHeight(pHeight); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Returns the proxy's IReportObjects result as it is, without wrapping it in a class of this
   * package.
   */
  public IReportObjects getReportObjects()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getReportObjects(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Read-only here, since no setWidth is offered.
   */
  public int getWidth()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getWidth(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The color travels as a plain int, with no conversion or range check in this wrapper.
   */
  public int getBackColor()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getBackColor(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setBackColor(int pBackColor)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setBackColor(pBackColor); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Boolean flags from here on come in is/set pairs, and each forwards straight to the proxy.
   */
  public boolean isSuppress()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isSuppress(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setSuppress(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setSuppress(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The parent comes back typed as IArea, unlike Sections.getParent, which returns Object.
   */
  public IArea getParent()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getParent(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The section number is a short and is read-only in this class.
   */
  public short getNumber()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getNumber(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isNewPageBefore()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isNewPageBefore(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setNewPageBefore(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setNewPageBefore(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isNewPageAfter()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isNewPageAfter(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setNewPageAfter(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setNewPageAfter(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isKeepTogether()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isKeepTogether(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setKeepTogether(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setKeepTogether(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isResetPageNumberAfter()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isResetPageNumberAfter(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setResetPageNumberAfter(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setResetPageNumberAfter(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isPrintAtBottomOfPage()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isPrintAtBottomOfPage(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setPrintAtBottomOfPage(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setPrintAtBottomOfPage(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isUnderlaySection()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isUnderlaySection(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setUnderlaySection(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setUnderlaySection(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public boolean isSuppressIfBlank()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.isSuppressIfBlank(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setSuppressIfBlank(boolean pBool)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setSuppressIfBlank(pBool); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Read-only; setHeight does not check its argument against this value here.
   */
  public int getMinimumHeight()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getMinimumHeight(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The add methods take left and top as plain ints and pass them, along with any Object
   * arguments, straight to the proxy. No bounds or null checks are made here, so input the proxy
   * rejects shows up only as an AutomationException.
   */
  public IFieldObject addFieldObject(Object field, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addFieldObject(field, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * formatText is typed Object and forwarded as it is, so the caller decides what value to send.
   */
  public ITextObject addTextObject(String pText, int left, int top, Object formatText)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addTextObject(pText, left, top, formatText); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public IBlobFieldObject addBlobFieldObject(Object field, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addBlobFieldObject(field, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public IFieldObject addSpecialVarFieldObject(int specialVarType, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addSpecialVarFieldObject(specialVarType, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public ISubreportObject addSubreportObject(String pSubreportName, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addSubreportObject(pSubreportName, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public ISubreportObject importSubreport(String subreportFileName, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.importSubreport(subreportFileName, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * reportObject is forwarded untyped; this wrapper does not confirm that it belongs to this
   * section.
   */
  public void deleteObject(Object reportObject)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.deleteObject(reportObject); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Line and box objects take two corners, left/top and right/bottom, plus pEndSection as an
   * Object that is passed through unchanged.
   */
  public ILineObject addLineObject(int left, int top, int right, int bottom, Object pEndSection)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addLineObject(left, top, right, bottom, pEndSection); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public IBoxObject addBoxObject(int left, int top, int right, int bottom, Object pEndSection)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addBoxObject(left, top, right, bottom, pEndSection); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public ICrossTabObject addCrossTabObject(int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addCrossTabObject(left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public ICROleObject addPictureObject(String pImageFilePath, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addPictureObject(pImageFilePath, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public IGraphObject addGraphObject(int graphDataType, int left, int top, Object pCrossTabObject)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addGraphObject(graphDataType, left, top, pCrossTabObject); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Both the summary type code and secondSummaryFieldOrFactor are forwarded unchanged, and the
   * proxy decides how they are read.
   */
  public IFieldObject addSummaryFieldObject(Object field, int summaryType, int left, int top, Object secondSummaryFieldOrFactor)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addSummaryFieldObject(field, summaryType, left, top, secondSummaryFieldOrFactor); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public IFieldObject addUnboundFieldObject(int valueType, int left, int top)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.addUnboundFieldObject(valueType, left, top); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Condition formulas are keyed by formulaName, which is an Object, and are read or written as
   * Strings through the proxy.
   */
  public String getConditionFormula(Object formulaName)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getConditionFormula(formulaName); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setConditionFormula(Object formulaName, String pVal)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setConditionFormula(formulaName, pVal); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public String getCssClass()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionProxy.getCssClass(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The last forwarding method works like the others: it refills AutomationException traces and
   * lets IOException pass.
   */
  public void setCssClass(String ppCssClass)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionProxy.setCssClass(ppCssClass); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; }
  }
}
