/*
 * Gives a typed handle on a remote sort field of a report, reached through one proxy that the
 * constructor creates from a passed object, from a running instance looked up by CLSID, or from a
 * moniker. It reads the parent report, reads and writes the sort direction as an int code, and
 * reads and writes the sorted field as an untyped Object. Every typed accessor forwards to the
 * proxy and refills an AutomationException's stack trace before rethrowing it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;

public class SortField
  implements RemoteObjRef, ISortField
{
  private static final String CLSID = "af3768fb-6120-4e28-96dd-63fd2dc27b7a";
  protected String getJintegraVersion() { return "2.2"; }

  /**
   * The only state. Both getAsISortField and getJintegraDispatch hand out this proxy itself, so
   * equality and hashing follow it.
   */
  private ISortFieldProxy d_ISortFieldProxy = null;
  public ISortField getAsISortField() { return d_ISortFieldProxy; }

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

  public static SortField getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new SortField(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
  }

  public static SortField bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException, java.io.IOException
  {
    return new SortField(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
  }

  public Dispatch getJintegraDispatch() { return d_ISortFieldProxy; }

  public SortField(Object obj) throws IOException
  {
    d_ISortFieldProxy = new ISortFieldProxy(obj);
  }

  /**
   * Hands the proxy to the Cleaner; the field still references it afterwards.
   */
  public void release()
  {
    com.linar.jintegra.Cleaner.release(d_ISortFieldProxy);
  }

  public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, com.linar.jintegra.AutomationException
  {
    try {
      return d_ISortFieldProxy.getPropertyByName(name);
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
      return d_ISortFieldProxy.getPropertyByName(name, rhs);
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
   * The only forwarder without a catch, so its exceptions carry the proxy's own trace.
   */
  public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException, com.linar.jintegra.AutomationException
  {
    return d_ISortFieldProxy.invokeMethodByName(name, parameters);
  }

  public IReport getParent()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISortFieldProxy.getParent(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The direction is a raw int code; this class checks no range and defines no constants for it.
   */
  public int getSortDirection()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISortFieldProxy.getSortDirection(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setSortDirection(int pSortDirection)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISortFieldProxy.setSortDirection(pSortDirection); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  /**
   * The field is typed Object in both directions, so only the proxy decides which values setField
   * accepts.
   */
  public Object getField()
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      return d_ISortFieldProxy.getField(); } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; } 
  }

  public void setField(Object ppField)
    throws java.io.IOException, com.linar.jintegra.AutomationException {
    try {
      d_ISortFieldProxy.setField(ppField); return; } catch (com.linar.jintegra.AutomationException automationException) {
      automationException.fillInStackTrace(); throw automationException; }
  }
}
