package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Collection wrapper for cross-tab groups; like the single-group class it only forwards to its
 * proxy.
 */
public class CrossTabGroups implements RemoteObjRef, ICrossTabGroups
{
  //Version
  protected String getJintegraVersion () { return "2.2";}

  /**
   * Differs from the single-group class id; each wrapper must use its own id for getActiveObject.
   */
  private static final String CLSID = "af3768ff-6120-4e28-96dd-63fd2dc27b7a";

  private ICrossTabGroupsProxy proxy = null;

  /**
   * Returns a proxy object that implements the ICrossTabGroups interface.
   **/

  public ICrossTabGroups getAsICrossTabGroups()
  {
    return proxy;
  }

  /**
   * Compare two object references.
   * At design time this falls back to identity comparison; otherwise the underlying dispatch is compared with o.
   **/

  public boolean equals( Object o)
  {
    if ( Beans.isDesignTime())
      return super.equals( o);

    // Equality and hashing follow the proxy so wrappers can be keyed in hashtables by the COM
    // object they hold.
    return ( (getJintegraDispatch()==null)?(false):(getJintegraDispatch().equals( o)));
  }

  /**
   * Returns a hash code value for this object.
   * This method is supported for the benefit of hashtables such as those provided by java.util.Hashtable
   **/

  public int hashCode()
  {
    return ( (getJintegraDispatch()==null)?(0):(getJintegraDispatch().hashCode()));
  }

  /**
   * Returns a CrossTabGroups for an already running instance of the object.
   * @exception AutomationException If this object is not running.
   **/

  public static CrossTabGroups getActiveObject()
       throws AutomationException, IOException
  {
    return new CrossTabGroups( Dispatch.getActiveObject( CLSID));
  }

  /**
   * Returns a CrossTabGroups for an already running instance of the object given a moniker.
   * @exception AutomationException If this object is not running.
   * @param moniker A moniker that refers to the object.
   * @return A CrossTabGroups referring to the object with the specified moniker.
   **/

  public static CrossTabGroups bindUsingMoniker( String moniker)
       throws AutomationException, IOException
  {
    return new CrossTabGroups( Dispatch.bindUsingMoniker( moniker));
  }

  /**
   * Get the underlying COM object.
   **/

  public Dispatch getJintegraDispatch()
  {
    return proxy;
  }

  /**
   * Wraps an existing automation object.
   **/

  public CrossTabGroups( Object obj)
       throws IOException
  {
    // A failed wrap throws IOException and leaves no half-built wrapper.
    proxy = new ICrossTabGroupsProxy( obj);
  }

  /**
   * Deterministically cleanup the underlying COM object.
   **/

  public void release()
  {
    // Frees the COM collection reference immediately; items obtained earlier hold their own
    // references.
    Cleaner.release( proxy);
  }

  /**
   * Get the named property.
   * @param property The name of the property to be read.
   * @return The property object.
   **/

  public Object getPropertyByName( String property)
       throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return proxy.getPropertyByName( property);
    }
    catch ( AutomationException automationException)
    {
      // The stack trace is reset here so the rethrown exception points at this wrapper.
      automationException.fillInStackTrace();
      throw automationException;
    }
    catch ( NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.fillInStackTrace();
      throw noSuchFieldException;
    }
  }

  /**
   * Get the named property.
   * @param property The name of the property to be read.
   * @param argA The argument passed to the property.
   * @return The property object.
   **/

  public Object getPropertyByName( String property, Object argA)
       throws NoSuchFieldException, IOException, AutomationException
  {
    try
    {
      return proxy.getPropertyByName( property, argA);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
    catch ( NoSuchFieldException noSuchFieldException)
    {
      noSuchFieldException.fillInStackTrace();
      throw noSuchFieldException;
    }
  }

  /**
   * Invoke a named method.
   * @param method The name of the method to be invoked.
   * @param argArray Array containing the input arguments.
   * @return The return result.
   **/

  public Object invokeMethodByName( String method, Object[] argArray)
       throws NoSuchMethodException, IOException, AutomationException
  {
    return proxy.invokeMethodByName( method, argArray);
  }

  /**
   * Get the _NewEnum property
   *
   **/

  public Enumeration get_NewEnum()
                     throws IOException, AutomationException
  {
    try
    {
      // Enumerates the collection through COM; the enumeration reflects the COM collection, not a
      // copy held here.
      return proxy.get_NewEnum();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the Parent property
   *
   **/

  public ICrossTabObject getParent()
                 throws IOException, AutomationException
  {
    try
    {
      return proxy.getParent();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the Count property
   *
   **/

  public int getCount()
       throws IOException, AutomationException
  {
    try
    {
      return proxy.getCount();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the Item property
   *
   **/

  public ICrossTabGroup getItem( int index)
                 throws IOException, AutomationException
  {
    try
    {
      // The index base and range are set by the COM collection; an out-of-range index surfaces as
      // AutomationException.
      return proxy.getItem( index);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Method Add
   *
   **/

  public ICrossTabGroup add( Object field)
                 throws IOException, AutomationException
  {
    try
    {
      // Adds a group for the given field and returns the new group wrapped as ICrossTabGroup.
      return proxy.add( field);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Method Delete
   *
   **/

  public void delete( int index)
       throws IOException, AutomationException
  {
    try
    {
      // Deleting shifts later items as the COM side defines, so indexes taken before the call may
      // no longer match.
      proxy.delete( index);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

}
