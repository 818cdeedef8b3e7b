/*
 * Gives a typed handle on a remote collection of report sections, built the same way as Section:
 * one proxy created in the constructor from a given object, from a running instance found by
 * CLSID, or from a moniker binding. Callers count the entries, fetch or add an ISection by an
 * Object index, delete by index, or walk all entries through get_NewEnum. Each typed call forwards
 * to the proxy and refills the stack trace of any AutomationException before rethrowing it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.util.Enumeration;

public class Sections
  implements RemoteObjRef, ISections
{
  /**
   * Used only by getActiveObject to find a running collection instance.
   */
  private static final String CLSID = "af3768d2-6120-4e28-96dd-63fd2dc27b7a";
  protected String getJintegraVersion() { return "2.2"; }

  private ISectionsProxy d_ISectionsProxy = null;
  public ISections getAsISections() { return d_ISectionsProxy; }

  /**
   * Outside design time, compares the proxy with the argument as given; at design time it falls
   * back to identity.
   */
  public boolean equals(Object o)
  {
    if (java.beans.Beans.isDesignTime())
      return super.equals(o);
    return getJintegraDispatch() == null? false: getJintegraDispatch().equals(o);
  }

  public int hashCode()
  {
    return getJintegraDispatch() == null? 0:getJintegraDispatch().hashCode();
  }

  public static Sections getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new Sections(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
  }

  public static Sections bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new Sections(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
  }

  public Dispatch getJintegraDispatch() { return d_ISectionsProxy; }

  public Sections(Object obj) throws IOException
  {
    d_ISectionsProxy = new ISectionsProxy(obj);
  }

  /**
   * Passes the proxy to the library's Cleaner without clearing the field.
   */
  public void release()
  {
    com.linar.jintegra.Cleaner.release(d_ISectionsProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
  {
    try {
      return d_ISectionsProxy.getPropertyByName(name);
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

  public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
  {
    try {
      return d_ISectionsProxy.getPropertyByName(name, rhs);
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
   * Nothing is caught here, so exceptions keep the trace recorded inside the proxy.
   */
  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
  {
    return d_ISectionsProxy.invokeMethodByName(name, parameters);
  }

  /**
   * Returns the proxy's Enumeration over the collection; an IOException from the proxy is not
   * caught.
   */
  public Enumeration get_NewEnum()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionsProxy.get_NewEnum(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * index is forwarded as an Object, so the proxy decides which kinds of index it accepts. The
   * result is the proxy's ISection, not a Section wrapper.
   */
  public ISection getItem(Object index)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionsProxy.getItem(index); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public int getCount()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionsProxy.getCount(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The parent comes back untyped, as Object.
   */
  public Object getParent()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionsProxy.getParent(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * Returns the new ISection from the proxy; index is forwarded as given.
   */
  public ISection add(Object index)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISectionsProxy.add(index); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void delete(Object index)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISectionsProxy.delete(index); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }
}
