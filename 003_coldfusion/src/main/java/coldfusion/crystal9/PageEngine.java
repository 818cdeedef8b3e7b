/*
 * Wraps a COM page-engine object behind the IPageEngine interface by holding one proxy and passing
 * every call to it. An instance comes from the constructor, given a raw object, or from one of two
 * static factories that look the object up through Dispatch by class id or by moniker. Each
 * forwarding method catches AutomationException (and, for property reads, NoSuchFieldException),
 * refills its stack trace, and rethrows it; invokeMethodByName has no such step. equals and
 * hashCode both key off the same proxy, and release hands that proxy to the library cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

public class PageEngine implements RemoteObjRef, IPageEngine
{
  // CLSID Of the underlying class
  private static final String CLSID = "af3768f3-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Returns a constant version string; being protected, a subclass can override it.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }

  // IUnknown proxy for the interface
  private IPageEngineProxy d_IPageEngineProxy = null;

  public IPageEngine getAsIPageEngine()
  {
    // Hands out the raw proxy typed as the interface, so calls made through it skip this wrapper's
    // stack-trace refilling.
    return (IPageEngine)d_IPageEngineProxy;
  }
  
  public boolean equals(Object obj)
  {
    // At design time equality falls back to object identity, so no proxy call is made.
    if (Beans.isDesignTime())
    {
      return super.equals(obj);
    }
    else
    {
      // Otherwise the result is whatever the proxy's Dispatch equals reports for obj as passed; a
      // null proxy gives false.
      return getJintegraDispatch()==null?false:getJintegraDispatch().equals(obj);
    }
  }
  
  public int hashCode()
  {
    // Uses the same proxy as equals so that objects it calls equal hash alike; a null proxy hashes
    // to 0.
    return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
  }

  // Factory methods
  public static PageEngine getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Looks up the running object registered under CLSID and wraps whatever Dispatch returns in a
    // new wrapper.
    return new PageEngine(Dispatch.getActiveObject(CLSID));
  }

  public static PageEngine bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Binds to the object the moniker string names; lookup failures surface as AutomationException
    // or IOException from Dispatch.
    return new PageEngine(Dispatch.bindUsingMoniker(moniker));
  }

  // Helper method to return jintegraDispatch proxy
  public Dispatch getJintegraDispatch()
  {
    // The cast works only if the proxy's runtime type is a Dispatch; equals and hashCode both go
    // through this method.
    return ((Dispatch)d_IPageEngineProxy);
  }

  /**
   * The proxy is built once here and never reassigned, so every later call on this wrapper reaches
   * the same object; an IOException from proxy creation means no instance is returned.
   */
  public PageEngine(Object obj) throws java.io.IOException
  {
    // IDispatch proxy 
    d_IPageEngineProxy = new IPageEngineProxy(obj);
  }
  public void release()
  {
    // The field is not cleared afterwards, so any later call on this wrapper still goes to the
    // same proxy.
    com.linar.jintegra.Cleaner.release(d_IPageEngineProxy);
  }


    public Object getPropertyByName(String name) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    // Both checked failure types are refilled and rethrown unchanged, while IOException passes
    // through with its original trace.
    try
    {
      return d_IPageEngineProxy.getPropertyByName(name);
    }
    catch (com.linar.jintegra.AutomationException ae)
    {
      // fillInStackTrace records the current call stack in the exception, so its trace starts in
      // this wrapper rather than where the proxy created it.
      ae.fillInStackTrace();
      throw ae; 
    }
    catch (NoSuchFieldException e)
    {
      e.fillInStackTrace();
      throw e;
    }
  }
  /**
   * Same as the one-argument form, with param handed to the proxy unchanged alongside the property
   * name.
   */
  public Object getPropertyByName(String name,Object param) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageEngineProxy.getPropertyByName(name,param);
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
    // With no try block here, exceptions keep the trace recorded where the proxy raised them.
    return d_IPageEngineProxy.invokeMethodByName(name,parameters);
  }

  public int getImageOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The value comes back unchanged; the wrapper does no range checks on option values, here or
      // in the matching setter.
      return d_IPageEngineProxy.getImageOptions() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public void setImageOptions(int pImageOptions) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      d_IPageEngineProxy.setImageOptions(pImageOptions);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator createPageGenerator(Object groupPath,Object drillDownLevel) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // groupPath and drillDownLevel are passed as given, and the returned generator is the
      // proxy's own result, not wrapped in a PageGenerator.
      return d_IPageEngineProxy.createPageGenerator(groupPath,drillDownLevel);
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
      // The five arguments go to the proxy in the same order; the form of the returned Object
      // depends on what the proxy does with resultType.
      return d_IPageEngineProxy.renderTotallerETF(rootGroupPath,startingChildNumber,pastRootLevels,maxNodeCount,resultType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public Object renderTotallerHTML(Object rootGroupPath,int startingChildNumber,short pastRootLevels,Object maxNodeCount,Object openGrouppath,boolean includeDrillDownLinks,String baseURL,int resultType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Forwards the same arguments as the ETF form plus the open group path, the drill-down link
      // flag and the base URL, in declared order.
      return d_IPageEngineProxy.renderTotallerHTML(rootGroupPath,startingChildNumber,pastRootLevels,maxNodeCount,openGrouppath,includeDrillDownLinks,baseURL,resultType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IReport getParent() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Returns the owning report as the proxy gives it.
      return d_IPageEngineProxy.getParent() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getPlaceHolderOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageEngineProxy.getPlaceHolderOptions() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public void setPlaceHolderOptions(int pPlaceHolderType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The placeholder value is forwarded without validation.
      d_IPageEngineProxy.setPlaceHolderOptions(pPlaceHolderType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getValueFormatOptions() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPageEngineProxy.getValueFormatOptions() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public void setValueFormatOptions(int pValueFormatType) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The value format setting is forwarded without validation; read it back through
      // getValueFormatOptions.
      d_IPageEngineProxy.setValueFormatOptions(pValueFormatType);
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

};
