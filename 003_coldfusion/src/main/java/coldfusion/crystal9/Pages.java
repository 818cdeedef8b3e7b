/*
 * Wraps a COM page collection behind IPages, holding a single proxy that every call is forwarded
 * to. Callers can read the element count, fetch one page by index, get an Enumeration over the
 * collection, or reach the owning generator. Instances come from the constructor or from factories
 * that look the object up by class id or moniker through Dispatch. Forwarding methods refill and
 * rethrow AutomationException, with invokeMethodByName as the exception, and equals and hashCode
 * both key off the proxy.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.util.Enumeration;

public class Pages implements RemoteObjRef, IPages
{
  // CLSID Of the underlying class
  private static final String CLSID = "af3768f5-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Returns a constant version string that subclasses may override.
   */
  protected String getJintegraVersion()
  {
    return "2.2";
  }

  // IUnknown proxy for the interface
  private IPagesProxy d_IPagesProxy = null;

  public IPages getAsIPages()
  {
    // Returns the raw proxy as the interface, which skips the wrapper's trace refilling.
    return (IPages)d_IPagesProxy;
  }
  
  public boolean equals(Object obj)
  {
    // At design time equality is object identity; at run time it is the proxy's Dispatch equals
    // with obj, and false when the proxy is null.
    if (Beans.isDesignTime())
    {
      return super.equals(obj);
    }
    else
    {
      return getJintegraDispatch()==null?false:getJintegraDispatch().equals(obj);
    }
  }
  
  public int hashCode()
  {
    // Hashes the same proxy that equals uses, returning 0 when it is null.
    return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
  }

  // Factory methods
  public static Pages getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Wraps the running object Dispatch finds for this CLSID.
    return new Pages(Dispatch.getActiveObject(CLSID));
  }

  public static Pages bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
  {
    // Wraps the object bound from the moniker string.
    return new Pages(Dispatch.bindUsingMoniker(moniker));
  }

  // Helper method to return jintegraDispatch proxy
  public Dispatch getJintegraDispatch()
  {
    // The cast works only if the proxy is a Dispatch at run time.
    return ((Dispatch)d_IPagesProxy);
  }

  /**
   * Builds the single proxy, which is never reassigned afterwards.
   */
  public Pages(Object obj) throws java.io.IOException
  {
    // IDispatch proxy 
    d_IPagesProxy = new IPagesProxy(obj);
  }
  public void release()
  {
    // The field keeps its reference after the cleaner runs.
    com.linar.jintegra.Cleaner.release(d_IPagesProxy);
  }


    public Object getPropertyByName(String name) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Both checked failures are refilled and rethrown; IOException keeps its original trace.
      return d_IPagesProxy.getPropertyByName(name);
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
  public Object getPropertyByName(String name,Object param) throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      return d_IPagesProxy.getPropertyByName(name,param);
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
    // Without a try block, exceptions keep their original stack trace.
    return d_IPagesProxy.invokeMethodByName(name,parameters);
  }

  public Enumeration get_NewEnum() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Returns the proxy's Enumeration over the collection without wrapping it.
      return d_IPagesProxy.get_NewEnum() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPage getItem(int index) throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The index is forwarded unchecked, so the proxy decides how an out-of-range index fails.
      return d_IPagesProxy.getItem(index) ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public int getCount() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // The count comes straight from the proxy on each call and is not cached.
      return d_IPagesProxy.getCount() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

  public IPageGenerator getParent() throws java.io.IOException,com.linar.jintegra.AutomationException
  {
    try
    {
      // Returns the generator that owns this collection, as an interface rather than a
      // PageGenerator wrapper.
      return d_IPagesProxy.getParent() ;
    }
    catch (com.linar.jintegra.AutomationException e)
    {
      e.fillInStackTrace();
      throw e; 
    }
  }

};
