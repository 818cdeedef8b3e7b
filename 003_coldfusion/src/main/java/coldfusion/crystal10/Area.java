/*
 * Wraps one remote report area object behind the IArea interface by forwarding every property read
 * and write to an IAreaProxy built in the constructor. An instance comes from an existing object
 * reference, from the running object registered under the class id, or from a bound moniker. Each
 * typed accessor calls the proxy method of the same name. When that call fails with an
 * AutomationException, the accessor refreshes the exception's stack trace at this wrapper and
 * rethrows the same object. Equality and hashing follow the proxy, and release hands the proxy to
 * the library's Cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Both interfaces are met by delegation. The IArea methods go to d_IAreaProxy, and
 * getJintegraDispatch exposes that same proxy as a Dispatch, which also shows that the proxy type
 * is a Dispatch that implements IArea.
 */
public class Area implements RemoteObjRef,  coldfusion.crystal10.IArea
{
  /**
   * Class id used only by getActiveObject to look up a running instance; the moniker and object
   * constructors do not consult it.
   */
  private static final String CLSID = "88478b47-3140-4cbe-a3e7-3c7b5df3b6bb";
  protected String getJintegraVersion()
  { 
    return "2.2";
  }

  /**
   * The wrapper's only state. The constructor always replaces the null start value, so after
   * construction every method works on this one proxy object. It is also the object that
   * getAsIArea and getJintegraDispatch hand out.
   */
  private coldfusion.crystal10.IAreaProxy d_IAreaProxy = null;

  /**
   * Returns the proxy itself rather than this wrapper, so calls made through the result skip the
   * stack-trace refresh done in this class.
   */
  public IArea getAsIArea()
  {
    return d_IAreaProxy;
  }
  /**
   * In a design-time bean environment, identity comparison is used. Otherwise the proxy's equals
   * decides, and it receives obj unchanged rather than obj's own proxy.
   */
  public boolean equals(Object obj)
  {
    if (Beans.isDesignTime())
    {
      return super.equals(obj);
    }
    else
    {
      return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }
  }
  /**
   * Hashes the proxy and yields 0 only when there is none, so two wrappers holding one proxy hash
   * alike.
   */
  public int hashCode()
  {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  /**
   * Asks the library for the running object registered under CLSID and wraps it. Lookup failures
   * surface from Dispatch as AutomationException or IOException.
   */
  public static Area getActiveObject() throws AutomationException, IOException
  {
    return new Area(Dispatch.getActiveObject(Area.CLSID));
  }
  /**
   * Resolves the moniker string through the library and wraps the bound object; the string is
   * passed on without any check here.
   */
  public static Area bindUsingMoniker(String moniker)
    throws AutomationException, IOException
  {
    return new Area(Dispatch.bindUsingMoniker(moniker));
  }

  public com.linar.jintegra.Dispatch getJintegraDispatch() { return d_IAreaProxy; }

  /**
   * Builds the proxy from obj. An IOException from the proxy constructor propagates, so no wrapper
   * is returned in that case.
   */
  public Area(Object obj)
    throws java.io.IOException 
  { 
    d_IAreaProxy = new IAreaProxy(obj); 
  }

  /**
   * Passes the proxy to Cleaner.release. The field keeps its reference afterwards, so later calls
   * still reach the same proxy object.
   */
  public void release()
  {
    Cleaner.release(d_IAreaProxy);
  }

  /**
   * Late-bound property read by name through the Dispatch view of the proxy. AutomationException
   * and NoSuchFieldException get their stack traces refilled so they point here; IOException
   * passes through with its original trace.
   */
  public Object getPropertyByName(java.lang.String s)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return ((Dispatch)d_IAreaProxy).getPropertyByName(s);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
    catch (NoSuchFieldException e1)
    {
      e1.fillInStackTrace();
      throw e1;
    }
  }
  /**
   * Same as the one-argument lookup, with arg forwarded as an extra parameter of the property
   * read.
   */
  public Object getPropertyByName(java.lang.String s, Object arg)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return ((Dispatch)d_IAreaProxy).getPropertyByName(s, arg);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae;
    }
    catch (NoSuchFieldException e1)
    {
      e1.fillInStackTrace();
      throw e1;
    }
  }
  /**
   * Late-bound call by name, with params passed as given. Unlike the property lookups, its
   * exceptions leave with the traces they had inside the proxy.
   */
  public java.lang.Object invokeMethodByName(java.lang.String s,java.lang.Object[] params) 
     throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException 
  {
    return ((Dispatch)d_IAreaProxy).invokeMethodByName(s, params);
  } 

  /**
   * Every typed accessor below follows this pattern. It calls the proxy, and on an
   * AutomationException it calls fillInStackTrace, so the trace records the current thread stack
   * at this catch, then rethrows the same exception object. IOException is not caught.
   */
  public String getName()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getName();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setName(String ppName)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setName(ppName);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Read-only, since there is no setKind; the int code is returned exactly as the proxy gives it.
   */
  public int getKind()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getKind();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Returns the proxy's ISections result directly, without wrapping it in another class.
   */
  public ISections getSections()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getSections();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Owning report as the proxy returns it, typed as IReport.
   */
  public IReport getParent()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getParent();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * This flag and the other is/set boolean pairs below each read or write one value on the remote
   * object. The wrapper adds no validation or caching, so every call goes to the proxy afresh.
   */
  public boolean isSuppress()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isSuppress();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setSuppress(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setSuppress(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isHideForDrillDown()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isHideForDrillDown();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setHideForDrillDown(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setHideForDrillDown(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Read-only short; no matching setter exists.
   */
  public short getGroupNumber()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getGroupNumber();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public short getCopiesToPrint()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getCopiesToPrint();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * The short is handed to the proxy unchecked; this wrapper enforces no range on the copy count.
   */
  public void setCopiesToPrint(short pCopiesToPrint)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setCopiesToPrint(pCopiesToPrint);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isKeepTogether()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isKeepTogether();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setKeepTogether(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setKeepTogether(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isNewPageAfter()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isNewPageAfter();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setNewPageAfter(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setNewPageAfter(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isNewPageBefore()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isNewPageBefore();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setNewPageBefore(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setNewPageBefore(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isPrintAtBottomOfPage()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isPrintAtBottomOfPage();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setPrintAtBottomOfPage(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setPrintAtBottomOfPage(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isResetPageNumberAfter()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isResetPageNumberAfter();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setResetPageNumberAfter(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setResetPageNumberAfter(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public int getSortDirection()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getSortDirection();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Sort direction is an int code passed through unchanged in both directions, with no check
   * against allowed values here.
   */
  public void setSortDirection(int pSortDirection)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setSortDirection(pSortDirection);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isRepeatGroupHeader()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isRepeatGroupHeader();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setRepeatGroupHeader(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setRepeatGroupHeader(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isKeepGroupTogether()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isKeepGroupTogether();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setKeepGroupTogether(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setKeepGroupTogether(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public int getGroupCondition()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getGroupCondition();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Group condition is likewise an int code forwarded as given.
   */
  public void setGroupCondition(int pGroupCondition)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setGroupCondition(pGroupCondition);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * The group condition field is typed Object in both directions, so any value reaches the proxy
   * and type mismatches are left to it.
   */
  public Object getGroupConditionField()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getGroupConditionField();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setGroupConditionField(Object ppConditionField)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setGroupConditionField(ppConditionField);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Detail width, detail height and horizontal gap are read-only here; only getters exist for
   * them.
   */
  public int getDetailWidth()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getDetailWidth();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public int getDetailHeight()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getDetailHeight();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public int getHorizontalGap()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getHorizontalGap();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * The top or bottom N settings are a sort order int, a count short, a discard flag and a sort
   * field. Each is forwarded on its own, so the wrapper keeps no consistency between them.
   */
  public int getTopOrBottomNGroupSortOrder()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getTopOrBottomNGroupSortOrder();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setTopOrBottomNGroupSortOrder(int pTopOrBottomNGroupSortOrder)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setTopOrBottomNGroupSortOrder(pTopOrBottomNGroupSortOrder);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public short getNumberOfTopOrBottomNGroups()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getNumberOfTopOrBottomNGroups();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setNumberOfTopOrBottomNGroups(short pNumberOfTopOrBottomNGroups)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setNumberOfTopOrBottomNGroups(pNumberOfTopOrBottomNGroups);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isDiscardOtherGroups()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isDiscardOtherGroups();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setDiscardOtherGroups(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setDiscardOtherGroups(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public ISummaryFieldDefinition getTopOrBottomNSortField()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getTopOrBottomNSortField();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Getter and setter share the ISummaryFieldDefinition type, so a value read here can be written
   * back directly.
   */
  public void setTopOrBottomNSortField(ISummaryFieldDefinition ppTopOrBottomNSortField)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setTopOrBottomNSortField(ppTopOrBottomNSortField);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public boolean isEnableHierarchicalGroupSorting()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.isEnableHierarchicalGroupSorting();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setEnableHierarchicalGroupSorting(boolean pBool)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setEnableHierarchicalGroupSorting(pBool);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Asymmetric pair: this getter returns IFieldDefinition, while setParentIDField accepts any
   * Object. The instance id field below has the same shape.
   */
  public IFieldDefinition getParentIDField()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getParentIDField();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setParentIDField(Object parentIDField)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setParentIDField(parentIDField);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public IFieldDefinition getInstanceIDField()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getInstanceIDField();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setInstanceIDField(Object instanceIDField)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setInstanceIDField(instanceIDField);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  public int getGroupIndent()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getGroupIndent();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setGroupIndent(int pGroupIndent)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setGroupIndent(pGroupIndent);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Specified groups travel as a plain Object both ways; the wrapper neither inspects nor copies
   * the reference.
   */
  public Object getSpecifiedGroups()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getSpecifiedGroups();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public void setSpecifiedGroups(Object pSpecifedGroupArray)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setSpecifiedGroups(pSpecifedGroupArray);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

  /**
   * Condition formulas are keyed by formulaName, an Object passed through unchanged; the formula
   * text comes back as a String.
   */
  public String getConditionFormula(Object formulaName)
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreaProxy.getConditionFormula(formulaName);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Writes pVal as the formula stored under formulaName; the key and the text reach the proxy in
   * that order.
   */
  public void setConditionFormula(Object formulaName,String pVal)
    throws IOException, AutomationException
  {
    try
    {
      d_IAreaProxy.setConditionFormula(formulaName, pVal);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
    }
  }

}
