package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/**
 * The exported default class for the CoClass FieldMappingData.
 * 
 * This class is an implementation of the abstract CoClass <i>IFieldMappingData</i>.
 * It is exported because of it may be used in the signature of one or more exported packages.
 */
public class FieldMappingData implements RemoteObjRef, IFieldMappingData
{

 /**
  * This member implements the interface <i>IFieldMappingData</i>.
  * Methods of this class delegate to it.
  */
  public IFieldMappingData getAsIFieldMappingData()
  {
    return d_IFieldMappingDataProxy;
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
    // Object.equals instead of touching the proxy.
    if (java.beans.Beans.isDesignTime()) {
      return super.equals(obj);
    } else {
      // Equality is delegated to the proxy's Dispatch, so a null proxy compares unequal to
      // everything, including another wrapper with a null proxy.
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
    // Returns 0 when no proxy exists, keeping hashCode consistent with equals, which treats a null
    // proxy as unequal to all.
    return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
 /**
  * Returns a default instance of this CoClass, for example the currently active instance 
  * of the target automation type.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FieldMappingData getActiveObject() throws AutomationException, java.io.IOException
  {
    // The CLSID constant picks which automation class the running instance is looked up by; the
    // result wraps it in a fresh proxy.
    return new FieldMappingData(Dispatch.getActiveObject(CLSID));
  }
  
 /**
  * Returns an instance of this CoClass, bound using a Jintegra moniker.
 * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @param monikerString A moniker string for binding the automation Class.
  * @return An encapsulated FieldMappingData
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FieldMappingData bindUsingMoniker(String monikerString) throws AutomationException, java.io.IOException
  {
    // Binding happens entirely in Dispatch; a failed bind throws before any wrapper is built, so
    // no half-made instance escapes.
    return new FieldMappingData(Dispatch.bindUsingMoniker(monikerString));
  }
  
  /**
   * Class identifier used only by getActiveObject; it must match the registered automation class
   * or the lookup fails.
   */
  private static final String CLSID = "67655bf2-9c2d-4331-b9c5-4b96b170f669"; 
  
  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Sole delegate for every call; it is set once in the constructor and stays non-null unless that
   * constructor throws.
   */
  private IFieldMappingDataProxy d_IFieldMappingDataProxy = null;

 /**
  * Returns the underlying COM Dispatch instance encapsulated by this class.
  */
  public Dispatch getJintegraDispatch()
  {
    // The proxy itself is returned as the Dispatch, so equals and hashCode compare against the
    // same object every accessor hands out.
    return d_IFieldMappingDataProxy;
  }

 /**
  * Creates a FieldMappingData instance from the specified Dispatch or
  * AutomationObject instance.
  * @param dispatch A com.linar.jintegra.Dispatch or com.linar.jintegra.AutomationObject instance.
  * @exception java.io.IOException
  */
  public FieldMappingData(Object dispatch) throws java.io.IOException 
  {
    // The argument may be either a Dispatch or an AutomationObject; the proxy constructor accepts
    // both and throws IOException on failure.
    d_IFieldMappingDataProxy = new IFieldMappingDataProxy(dispatch);
  }

 /**
  * Frees Jintegra resources associated with this object.
  */
  public void release()
  {
    // After release the proxy field still holds its reference, so calls made afterwards go to a
    // released proxy.
    Cleaner.release(d_IFieldMappingDataProxy); 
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
            return d_IFieldMappingDataProxy.getPropertyByName(propertyName);
	} catch (AutomationException e) {
        // fillInStackTrace resets the trace to this wrapper frame before rethrowing, so callers
        // see the failure at this method.
        e.fillInStackTrace();
		throw e;
	} catch (NoSuchFieldException e) {
        // Same as above for a property name the target does not implement; the exception type is
        // kept so callers can tell it apart.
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
            return d_IFieldMappingDataProxy.getPropertyByName (propertyName, value);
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
            // Unlike the property getters, exceptions pass through untouched, so their traces keep
            // the proxy's frames.
            return d_IFieldMappingDataProxy.invokeMethodByName(methodName, arguments);
	}
	

	
	
 /**
  * Gets the field mapping value type.
  * <br>Type: CrTypeFieldValueTypeEnum
  * @return a value from the CrTypeFieldValueTypeEnum enumeration
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public int getValueType() throws java.io.IOException, AutomationException
  {
    try {
        // The int is a CrTypeFieldValueTypeEnum code passed through as is, with no range check on
        // this side.
        return d_IFieldMappingDataProxy.getValueType();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Sets the field mapping value type.
  * <br>Type: CrTypeFieldValueTypeEnum
  * @param pValueType value from the CrTypeFieldValueTypeEnum enumeration
  * @exception java.io.IOException If there's an IO exception trying to perform this property set.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void setValueType(int pValueType) throws java.io.IOException, AutomationException
  {
    try {
        // The value is passed on unchecked; an out-of-range code is rejected only by the
        // automation server, as AutomationException.
        d_IFieldMappingDataProxy.setValueType(pValueType);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the table name to map from.
  * <br>Type: BSTR
  * @return String
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public String getTableName() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFieldMappingDataProxy.getTableName();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Sets the table name to map from.
  * <br>Type: BSTR
  * @param pTableName String
  * @exception java.io.IOException If there's an IO exception trying to perform this property set.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void setTableName(String pTableName) throws java.io.IOException, AutomationException
  {
    try {
        // A null or empty name is forwarded as given; any validation is left to the automation
        // server.
        d_IFieldMappingDataProxy.setTableName(pTableName);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the name of the field to map from.
  * <br>Type: BSTR
  * @return String
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public String getFieldName() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFieldMappingDataProxy.getFieldName();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Sets the name of the field to map from.
  * <br>Type: BSTR
  * @param pFieldName String
  * @exception java.io.IOException If there's an IO exception trying to perform this property set.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void setFieldName(String pFieldName) throws java.io.IOException, AutomationException
  {
    try {
        d_IFieldMappingDataProxy.setFieldName(pFieldName);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets Index of the table field being mapped to.
  * <br>Type: short
  * @return short
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public short getMappingToFieldIndex() throws java.io.IOException, AutomationException
  {
    try {
        // The index is a 16-bit short, so values past 32767 cannot be expressed through this
        // property.
        return d_IFieldMappingDataProxy.getMappingToFieldIndex();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Sets Index of the table field being mapped to.
  * <br>Type: short
  * @param pMappingTo short
  * @exception java.io.IOException If there's an IO exception trying to perform this property set.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void setMappingToFieldIndex(short pMappingTo) throws java.io.IOException, AutomationException
  {
    try {
        // The short goes across as is; negative or out-of-range indexes surface only as
        // AutomationException from the server.
        d_IFieldMappingDataProxy.setMappingToFieldIndex(pMappingTo);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 }
