package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * Wraps one COM cross-tab group object; every accessor forwards to the proxy, so the wrapper holds
 * no state of its own beyond that reference.
 */
public class CrossTabGroup implements RemoteObjRef, ICrossTabGroup
{
  //Version
  protected String getJintegraVersion () { return "2.2";}

  /**
   * Class id used only by getActiveObject to find a running instance; it must match the COM class
   * this wrapper fronts.
   */
  private static final String CLSID = "af376900-6120-4e28-96dd-63fd2dc27b7a";

  /**
   * Set once by the constructor; stays null only if construction threw, so other methods assume it
   * is present.
   */
  private ICrossTabGroupProxy proxy = null;

  /**
   * Returns a proxy object that implements the ICrossTabGroup interface.
   **/

  public ICrossTabGroup getAsICrossTabGroup()
  {
    return proxy;
  }

  /**
   * Compare two object references.
   * At design time this falls back to identity comparison; otherwise the underlying dispatch is compared with o.
   **/

  public boolean equals( Object o)
  {
    // Under a design-time bean environment no live COM object is expected, so identity comparison
    // is used instead of touching the dispatch.
    if ( Beans.isDesignTime())
      return super.equals( o);

    // Compares the proxy against o itself, not against o's proxy, so two separate wrappers of one
    // COM object are not equal through this path.
    return ( (getJintegraDispatch()==null)?(false):(getJintegraDispatch().equals( o)));
  }

  /**
   * Returns a hash code value for this object.
   * This method is supported for the benefit of hashtables such as those provided by java.util.Hashtable
   **/

  public int hashCode()
  {
    // Returns 0 when no dispatch exists, matching equals returning false in that case.
    return ( (getJintegraDispatch()==null)?(0):(getJintegraDispatch().hashCode()));
  }

  /**
   * Returns a CrossTabGroup for an already running instance of the object.
   * @exception AutomationException If this object is not running.
   **/

  public static CrossTabGroup getActiveObject()
       throws AutomationException, IOException
  {
    // Throws AutomationException when no instance of the class is running rather than returning
    // null.
    return new CrossTabGroup( Dispatch.getActiveObject( CLSID));
  }

  /**
   * Returns a CrossTabGroup for an already running instance of the object given a moniker.
   * @exception AutomationException If this object is not running.
   * @param moniker A moniker that refers to the object.
   * @return A CrossTabGroup referring to the object with the specified moniker.
   **/

  public static CrossTabGroup bindUsingMoniker( String moniker)
       throws AutomationException, IOException
  {
    return new CrossTabGroup( Dispatch.bindUsingMoniker( moniker));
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

  public CrossTabGroup( Object obj)
       throws IOException
  {
    // Wrapping can throw IOException from the proxy, in which case no wrapper is created.
    proxy = new ICrossTabGroupProxy( obj);
  }

  /**
   * Deterministically cleanup the underlying COM object.
   **/

  public void release()
  {
    // Releases the COM reference now instead of waiting for garbage collection; the wrapper should
    // not be used afterwards.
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
      // fillInStackTrace resets the trace to this point, so callers see this wrapper as the throw
      // site rather than the proxy internals.
      automationException.fillInStackTrace();
      throw automationException;
    }
    catch ( NoSuchFieldException noSuchFieldException)
    {
      // Same trace reset for an unknown property name; the exception is rethrown unchanged
      // otherwise.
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
    // Unlike the property calls, exceptions here pass through with their original stack trace.
    return proxy.invokeMethodByName( method, argArray);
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
   * Get the Field property
   *
   **/

  public IFieldDefinition getField()
                 throws IOException, AutomationException
  {
    try
    {
      return proxy.getField();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the Field property
   *
   **/

  public void setField( Object ppField)
       throws IOException, AutomationException
  {
    try
    {
      // The argument is untyped; the COM side decides what field values it accepts and reports
      // rejects as AutomationException.
      proxy.setField( ppField);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the Condition property
   *
   **/

  public int getCondition()
       throws IOException, AutomationException
  {
    try
    {
      // Condition and SortDirection are plain ints whose meaning is defined by the COM component;
      // no range check is done here.
      return proxy.getCondition();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the Condition property
   *
   **/

  public void setCondition( int pGroupCondition)
       throws IOException, AutomationException
  {
    try
    {
      proxy.setCondition( pGroupCondition);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the SortDirection property
   *
   **/

  public int getSortDirection()
       throws IOException, AutomationException
  {
    try
    {
      return proxy.getSortDirection();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the SortDirection property
   *
   **/

  public void setSortDirection( int pSortDirection)
       throws IOException, AutomationException
  {
    try
    {
      proxy.setSortDirection( pSortDirection);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the BackColor property
   *
   **/

  public int getBackColor()
       throws IOException, AutomationException
  {
    try
    {
      // The colour is passed through as the raw int the COM side returns, with no conversion.
      return proxy.getBackColor();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the BackColor property
   *
   **/

  public void setBackColor( int pBackColor)
       throws IOException, AutomationException
  {
    try
    {
      proxy.setBackColor( pBackColor);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the EnableSuppressSubtotal property
   *
   **/

  public boolean isEnableSuppressSubtotal()
       throws IOException, AutomationException
  {
    try
    {
      return proxy.isEnableSuppressSubtotal();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the EnableSuppressSubtotal property
   *
   **/

  public void setEnableSuppressSubtotal( boolean pBool)
       throws IOException, AutomationException
  {
    try
    {
      proxy.setEnableSuppressSubtotal( pBool);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the EnableSuppressLabel property
   *
   **/

  public boolean isEnableSuppressLabel()
       throws IOException, AutomationException
  {
    try
    {
      return proxy.isEnableSuppressLabel();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the EnableSuppressLabel property
   *
   **/

  public void setEnableSuppressLabel( boolean pBool)
       throws IOException, AutomationException
  {
    try
    {
      proxy.setEnableSuppressLabel( pBool);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Get the SpecifiedGroups property
   *
   **/

  public Object getSpecifiedGroups()
                 throws IOException, AutomationException
  {
    try
    {
      // Returned as a plain Object; its shape is whatever the COM side supplies for the group
      // array.
      return proxy.getSpecifiedGroups();
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

  /**
   * Set the SpecifiedGroups property
   *
   **/

  public void setSpecifiedGroups( Object pSpecifedGroupArray)
       throws IOException, AutomationException
  {
    try
    {
      // Passed to COM as is; a bad array shape surfaces as AutomationException.
      proxy.setSpecifiedGroups( pSpecifedGroupArray);
    }
    catch ( AutomationException automationException)
    {
      automationException.fillInStackTrace();
      throw automationException;
    }
  }

}
