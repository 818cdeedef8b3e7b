/*
 * Wraps a COM page-generator object behind IPageGenerator using one proxy field that is set in the
 * constructor and receives every call. Its methods fall into three groups: navigation (parent
 * engine, pages collection, group path and name, containing page and group, x and y offsets),
 * drilling (graph, map and subreport, each taking a page number and x/y offsets and returning
 * another generator), and output (totaller rendering, export and text search). Each forwarding
 * method except invokeMethodByName refills and rethrows AutomationException, and property reads
 * also refill NoSuchFieldException. Instances can also be obtained through the static factories,
 * by class id or by moniker.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class PageGenerator implements RemoteObjRef, IPageGenerator
{
  // CLSID Of the underlying class
  private static final String CLSID = "af3768f4-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Returns a constant version string that a subclass may override.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }

  // IUnknown proxy for the interface
  private IPageGeneratorProxy d_IPageGeneratorProxy = null;

  public IPageGenerator getAsIPageGenerator()
  {
    // Returns the raw proxy as the interface; calls made through it bypass the trace refilling
    // done here.
    return (IPageGenerator)d_IPageGeneratorProxy;
  }
  
  public boolean equals(Object obj)
  {
    // At design time equality is plain object identity, with no call to the proxy.
    if (Beans.isDesignTime())
    {
      return super.equals(obj);
    }
    else
    {
      // At run time the answer comes from the proxy's Dispatch equals applied to obj as given; a
      // null proxy gives false.
      return getJintegraDispatch()==null?false:getJintegraDispatch().equals(obj);
    }
  }
  
  public int hashCode()
  {
    // Mirrors equals by hashing the same proxy, and returns 0 when there is none.
    return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
  }

  // Factory methods
  public static PageGenerator getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Wraps the running object that Dispatch finds under this class's CLSID.
    return new PageGenerator(Dispatch.getActiveObject(CLSID));
  }

  public static PageGenerator bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Wraps the object bound from the moniker; Dispatch failures propagate as AutomationException
    // or IOException.
    return new PageGenerator(Dispatch.bindUsingMoniker(moniker));
  }

  // Helper method to return jintegraDispatch proxy
  public Dispatch getJintegraDispatch()
  {
    // The cast succeeds only if the proxy is a Dispatch at run time; equals and hashCode rely on
    // it.
    return ((Dispatch)d_IPageGeneratorProxy);
  }

  /**
   * Builds the proxy once; it is never reassigned, so all calls on this wrapper reach the same
   * object.
   */
  public PageGenerator(Object obj) throws java.io.IOException
  {
    // IDispatch proxy 
    d_IPageGeneratorProxy = new IPageGeneratorProxy(obj);
  }
  public void release()
  {
    // Passes the proxy to the cleaner without clearing the field, so the wrapper still refers to
    // it afterwards.
    com.linar.jintegra.Cleaner.release(d_IPageGeneratorProxy);
  }


    public Object getPropertyByName(String name) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    // AutomationException and NoSuchFieldException are both refilled and rethrown; IOException
    // propagates with its original trace.
    try
    {
      return d_IPageGeneratorProxy.getPropertyByName(name);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      // fillInStackTrace overwrites the recorded frames with the current stack, so the trace
      // starts in this wrapper.
      ae.fillInStackTrace();
      throw ae; 
    }
    catch (NoSuchFieldException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }
  public Object getPropertyByName(String name,Object param) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Same handling as the one-argument read, with param forwarded unchanged.
      return d_IPageGeneratorProxy.getPropertyByName(name,param);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      ae.fillInStackTrace();
      throw ae; 
    }
    catch (NoSuchFieldException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }

  public Object invokeMethodByName(String name,Object[] parameters) throws NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
  { 
    // No try block, so exceptions here keep the stack trace set where the proxy raised them.
    return d_IPageGeneratorProxy.invokeMethodByName(name,parameters);
  }

  public IPageEngine getParent() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Returns the engine that the proxy reports as its parent, as an interface rather than a
      // PageEngine wrapper.
      return d_IPageGeneratorProxy.getParent() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPages getPages() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The pages collection comes straight from the proxy and is not wrapped in a Pages instance
      // here.
      return d_IPageGeneratorProxy.getPages() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public short getDrillDownLevel() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The drill-down level is a short and is returned as the proxy gives it.
      return d_IPageGeneratorProxy.getDrillDownLevel() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object getGroupPath() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The group path is an untyped Object, passed back unchanged so it can be handed to other
      // calls that take a group path.
      return d_IPageGeneratorProxy.getGroupPath() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getPageNumberForGroup(Object groupPath) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Takes a group path of the kind getGroupPath returns and yields the proxy's page number for
      // it.
      return d_IPageGeneratorProxy.getPageNumberForGroup(groupPath) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator drillOnGraph(int pageNumber,int xOffset,int yOffset) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The page number and pixel-style x/y offsets are forwarded as given; the result is a new
      // generator from the proxy.
      return d_IPageGeneratorProxy.drillOnGraph(pageNumber,xOffset,yOffset) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public void searchForText(String text,int direction,int[] pPageNumber) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The int array is passed by reference, so any element the proxy writes is visible to the
      // caller after the call returns.
      d_IPageGeneratorProxy.searchForText(text,direction,pPageNumber);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public String getGroupName() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The group and report name getters return whatever strings the proxy supplies, with no null
      // handling here.
      return d_IPageGeneratorProxy.getGroupName() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public String getReportName() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageGeneratorProxy.getReportName() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getContainingPageNumber() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Returns the containing page number; it pairs with getContainingGroupPath and
      // getContainingGroupName below, which describe the same containing location.
      return d_IPageGeneratorProxy.getContainingPageNumber() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object getContainingGroupPath() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageGeneratorProxy.getContainingGroupPath() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public String getContainingGroupName() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageGeneratorProxy.getContainingGroupName() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getXOffset() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The x and y offset getters return ints unchanged from the proxy.
      return d_IPageGeneratorProxy.getXOffset() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getYOffset() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageGeneratorProxy.getYOffset() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object renderTotallerETF(Object rootGroupPath,int startingChildNumber,short pastRootLevels,Object maxNodeCount,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Forwards the five arguments in order; the kind of Object returned depends on the proxy's
      // handling of resultType.
      return d_IPageGeneratorProxy.renderTotallerETF(rootGroupPath,startingChildNumber,pastRootLevels,maxNodeCount,resultType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object renderTotallerHTML(Object rootGroupPath,int startingChildNumber,short pastRootLevels,Object maxNodeCount,Object openGroupPath,boolean includeDrillDownLinks,String baseURL,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Adds the open group path, link flag and base URL to the ETF form's arguments, forwarded in
      // the same order.
      return d_IPageGeneratorProxy.renderTotallerHTML(rootGroupPath,startingChildNumber,pastRootLevels,maxNodeCount,openGroupPath,includeDrillDownLinks,baseURL,resultType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator drillOnMap(int pageNumber,int xOffset,int yOffset) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Same contract as drillOnGraph: page number and offsets in, another generator out.
      return d_IPageGeneratorProxy.drillOnMap(pageNumber,xOffset,yOffset) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator drillOnSubreport(int pageNumber,int xOffset,int yOffset) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Drills into a subreport at the given page and offsets, returning the proxy's generator for
      // it.
      return d_IPageGeneratorProxy.drillOnSubreport(pageNumber,xOffset,yOffset) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object export(int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The export result is an untyped Object whose form depends on resultType as handled by the
      // proxy.
      return d_IPageGeneratorProxy.export(resultType) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator createSubreportPageGenerator(Object subreportGroupPath,Object objdrillDownGroupPath) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Both group paths are forwarded as given to build a generator scoped to a subreport.
      return d_IPageGeneratorProxy.createSubreportPageGenerator(subreportGroupPath,objdrillDownGroupPath) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public boolean findText(String text, int direction, Object[] pageNumbers) throws java.io.IOException, com.linar.jintegra.AutomationException
  {
    try
    {
      // The Object array is passed by reference, so the caller sees any elements the proxy writes;
      // the boolean result comes from the proxy.
      return d_IPageGeneratorProxy.findText(text,direction,pageNumbers);
    }
    catch(com.linar.jintegra.AutomationException e)
    {
      // Refills the trace so it starts here, then rethrows the same exception.
      e.fillInStackTrace();
      throw e;
    }
  }
};
