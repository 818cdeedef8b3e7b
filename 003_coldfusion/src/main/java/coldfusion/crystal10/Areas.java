/*
 * Wraps a remote collection of areas behind IAreas by forwarding each call to an IAreasProxy
 * created in the constructor. It uses the same equality, hashing, name lookup and release plumbing
 * as the single-area wrapper. getItem returns elements typed as IArea, get_NewEnum exposes them as
 * a java.util.Enumeration, and getCount and getParent report the size and the owning report. An
 * AutomationException from the typed calls has its stack trace refilled at this wrapper before it
 * is rethrown.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class Areas implements RemoteObjRef,  coldfusion.crystal10.IAreas
{
  /**
   * Class id consulted only by getActiveObject.
   */
  private static final String CLSID = "cf871130-3880-489d-a2b5-03fcdd4c48fa";
  protected String getJintegraVersion()
  { 
    return "2.2";
  }

  /**
   * The constructor always replaces the null start value; this proxy is then shared by every
   * method and returned by both getAsIAreas and getJintegraDispatch.
   */
  private coldfusion.crystal10.IAreasProxy d_IAreasProxy = null;

  public IAreas getAsIAreas()
  {
    return d_IAreasProxy;
  }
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
  public int hashCode()
  {
    return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
  }

  public static Areas getActiveObject() throws AutomationException, IOException
  {
    return new Areas(Dispatch.getActiveObject(Areas.CLSID));
  }
  public static Areas bindUsingMoniker(String moniker)
    throws AutomationException, IOException
  {
    return new Areas(Dispatch.bindUsingMoniker(moniker));
  }

  public com.linar.jintegra.Dispatch getJintegraDispatch() { return d_IAreasProxy; }

  public Areas(Object obj)
    throws java.io.IOException 
  { 
    d_IAreasProxy = new IAreasProxy(obj); 
  }

  public void release()
  {
    Cleaner.release(d_IAreasProxy);
  }

  public Object getPropertyByName(java.lang.String s)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return ((Dispatch)d_IAreasProxy).getPropertyByName(s);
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
  public Object getPropertyByName(java.lang.String s, Object arg)
    throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return ((Dispatch)d_IAreasProxy).getPropertyByName(s, arg);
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
  public java.lang.Object invokeMethodByName(java.lang.String s,java.lang.Object[] params) 
     throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException 
  {
    return ((Dispatch)d_IAreasProxy).invokeMethodByName(s, params);
  } 

  /**
   * Returns the Enumeration exactly as the proxy creates it; no items are copied or wrapped here.
   */
  public Enumeration get_NewEnum()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreasProxy.get_NewEnum();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * index is an Object handed to the proxy unchanged. The element comes back typed IArea, and no
   * Area wrapper is built around it here.
   */
  public IArea getItem(Object index)
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreasProxy.getItem(index);
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  /**
   * Count is fetched from the proxy on every call and is not cached in this wrapper.
   */
  public int getCount()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreasProxy.getCount();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

  public IReport getParent()
    throws IOException, AutomationException
  {
    try
    {
      return d_IAreasProxy.getParent();
    } catch (com.linar.jintegra.AutomationException ae) {
      ae.fillInStackTrace();
      throw ae;
      
    }
  }

}
