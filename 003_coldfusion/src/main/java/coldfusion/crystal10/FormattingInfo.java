package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/**
 * The exported default class for the CoClass FormattingInfo. The FormattingInfo object contains
 * the information needed to decide if a field should or should not be printed.
 * 
 * This class is an implementation of the abstract CoClass <i>IFormattingInfo</i>.
 * It is exported because of it may be used in the signature of one or more exported packages.
 */
public class FormattingInfo implements RemoteObjRef, IFormattingInfo
{

 /**
  * This member implements the interface <i>IFormattingInfo</i>.
  * Methods of this class delegate to it.
  */
  public IFormattingInfo getAsIFormattingInfo()
  {
    return d_IFormattingInfoProxy;
  }

 /**
  * If Java bean design time is enabled, the Java bean call is forwarded 
  * to the superclass.
  * Tests other objects for equality using the underlying com.linar.jintegra.Dispatch object.
  * Two Jintegra proxy objects that make calls on the same automation server are 
  * considered equal if they both reference the same automation object.
  * Note that the underlying proxy encapsulating a Dispatch instance may change 
  * if the original proxy has been evicted from the JVM and has subsequently been
  * re-aquired. However the underlying Dispatch object will remain constant even
  * as the proxy changes, making the equals method a true indicator of reference equality.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @param obj The object with which to compare the linked Automation dispatch 
  * reference, if any.
  * @see com.linar.jintegra.Dispatch#equals
  */
  public boolean equals(Object obj)
  {
    // In a bean design tool there may be no live automation object, so identity falls back to
    // Object.equals.
    if (java.beans.Beans.isDesignTime()) {
      return super.equals(obj);
    } else {
      // A null proxy makes this wrapper unequal to everything; otherwise the proxy's Dispatch
      // decides equality.
      return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
    }
  }

 /**
  * Returns the Java hashcode of the underlying Dispatch object, or 0 if there is none.
  * Two Jintegra proxy objects that make calls on the same automation server are 
  * considered equal if they both reference the same automation object.
  * Note that the underlying proxy encapsulating a Dispatch instance may change 
  * if the original proxy has been evicted from the JVM and has subsequently been
  * re-aquired. However the underlying Dispatch object will remain constant even
  * as the proxy changes, making the equals method a true indicator of reference equality.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @see #equals
  */
  public int hashCode()
  {
    // Returns 0 for a null proxy so that hashCode stays consistent with equals.
    return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
 /**
  * Returns a default instance of this CoClass, for example the currently active instance 
  * of the target automation type.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormattingInfo getActiveObject() throws AutomationException, java.io.IOException
  {
    // Looks up the running instance by this class's CLSID and wraps it in a new proxy.
    return new FormattingInfo(Dispatch.getActiveObject(CLSID));
  }
  
 /**
  * Returns an instance of this CoClass, bound using a Jintegra moniker.
 * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @param monikerString A moniker string for binding the automation Class.
  * @return An encapsulated FormattingInfo
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormattingInfo bindUsingMoniker(String monikerString) throws AutomationException, java.io.IOException
  {
    return new FormattingInfo(Dispatch.bindUsingMoniker(monikerString));
  }
  
  /**
   * Class identifier used only by getActiveObject to find the running instance.
   */
  private static final String CLSID = "fdbcf00f-075c-46c9-b564-1f1b66bf2f62"; 
  
  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Sole delegate for every call; it is assigned once in the constructor.
   */
  private IFormattingInfoProxy d_IFormattingInfoProxy = null;

 /**
  * Returns the underlying COM Dispatch instance encapsulated by this class.
  */
  public Dispatch getJintegraDispatch()
  {
    return d_IFormattingInfoProxy;
  }

 /**
  * Creates a FormattingInfo instance from the specified Dispatch or
  * AutomationObject instance.
  * @param dispatch A com.linar.jintegra.Dispatch or com.linar.jintegra.AutomationObject instance.
  * @exception java.io.IOException
  */
  public FormattingInfo(Object dispatch) throws java.io.IOException 
  {
    // Accepts either a Dispatch or an AutomationObject; a failure throws IOException and no
    // wrapper is created.
    d_IFormattingInfoProxy = new IFormattingInfoProxy(dispatch);
  }

 /**
  * Frees Jintegra resources associated with this object.
  */
  public void release()
  {
    // The field keeps its reference after release, so later calls reach a released proxy.
    Cleaner.release(d_IFormattingInfoProxy); 
  }

    /**
     * <b>Warning</b>: should only be used if there is no strongly-typed dispatch method available.
     * A late-bound get of the specified property.
     * @param   propertyName The name of the property.
     * @return  The value of the property.
     * @exception java.lang.NoSuchFieldException
     *          If the requested property isn't implemented on the target object.
     * @exception java.io.IOException
     *          If there's an IO exception trying to perform this property get.
     * @exception com.linar.jintegra.AutomationException
    */
    public Object getPropertyByName(String propertyName) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
	try {
            return d_IFormattingInfoProxy.getPropertyByName(propertyName);
	} catch (AutomationException e) {
        // The trace is refilled so it starts at this wrapper before rethrowing.
        e.fillInStackTrace();
		throw e;
	} catch (NoSuchFieldException e) {
        e.fillInStackTrace();
		throw e;
	}
	}
	
    /**
     * <b>Warning</b>: should only be used if there is no strongly-typed dispatch method available.
     * A late-bound get of the specified property, passing an argument.
     * @param   propertyName The name of the property.
     * @param   value The argument for the property get.
     * @return  The value of the property.
     * @exception java.lang.NoSuchFieldException
     *          If the requested property isn't implemented on the target object.
     * @exception java.io.IOException
     *          If there's an IO exception trying to perform this property get.
     * @exception com.linar.jintegra.AutomationException
    */
    public Object getPropertyByName(String propertyName, Object value) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
	try {
            return d_IFormattingInfoProxy.getPropertyByName (propertyName, value);
	} catch (AutomationException e) {
        e.fillInStackTrace();
		throw e;
	} catch (NoSuchFieldException e) {
        e.fillInStackTrace();
		throw e;
	}
	}
	
    /**
     * <b>Warning</b>: should only be used if there is no strongly-typed dispatch method available.
     * A late-bound method call on the specified method.<p>
     * Calling this method is like calling the corresponding dispatch member on the native layer.
     * @param   methodName The name of the method to be invoked.
     * @param   arguments An array of method arguments.
     * @return  The return value of the method call.
     * @exception java.lang.NoSuchMethodException
     *          If the requested method isn't implemented on the target object.
     * @exception java.io.IOException
     *          If there's an IO exception trying to perform this method invocation.
     * @exception com.linar.jintegra.AutomationException
    */
    public Object invokeMethodByName(String methodName, Object [] arguments) throws NoSuchMethodException, java.io.IOException, AutomationException
	{
            // Exceptions are not re-stamped here, unlike in the property accessors.
            return d_IFormattingInfoProxy.invokeMethodByName(methodName, arguments);
	}
	

	
	
 /**
  * Indicates the field has repeated group header values.
  * <br>Type: VARIANT_BOOL
  * @return boolean
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public boolean isRepeatedGroupHeader() throws java.io.IOException, AutomationException
  {
    try {
        // This object exposes only read-only flags; each call makes a fresh round trip to the
        // server, and nothing is cached.
        return d_IFormattingInfoProxy.isRepeatedGroupHeader();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Indicates the start of a group.
  * <br>Type: VARIANT_BOOL
  * @return boolean
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public boolean isStartOfGroup() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormattingInfoProxy.isStartOfGroup();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Indicates the end of a group.
  * <br>Type: VARIANT_BOOL
  * @return boolean
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public boolean isEndOfGroup() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormattingInfoProxy.isEndOfGroup();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 }
