package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.util.Enumeration;

/**
 * The exported default class for the CoClass FormulaFieldDefinitions, a Collection of Named Formula field definitions.
 * 
 * This class is an implementation of the abstract CoClass <i>IFormulaFieldDefinitions</i>.
 * It is exported because of it may be used in the signature of one or more exported packages.
 */
public class FormulaFieldDefinitions implements RemoteObjRef, IFormulaFieldDefinitions
{

 /**
  * This member implements the interface <i>IFormulaFieldDefinitions</i>.
  * Methods of this class delegate to it.
  */
  public IFormulaFieldDefinitions getAsIFormulaFieldDefinitions()
  {
    return d_IFormulaFieldDefinitionsProxy;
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
    // Design-time mode skips the proxy, which may have no live object behind it.
    if (java.beans.Beans.isDesignTime()) {
      return super.equals(obj);
    } else {
      // A null proxy makes this wrapper unequal to everything.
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
    // Returns 0 for a null proxy, matching equals.
    return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
 /**
  * Returns a default instance of this CoClass, for example the currently active instance 
  * of the target automation type.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormulaFieldDefinitions getActiveObject() throws AutomationException, java.io.IOException
  {
    // Looks up the running collection by CLSID.
    return new FormulaFieldDefinitions(Dispatch.getActiveObject(CLSID));
  }
  
 /**
  * Returns an instance of this CoClass, bound using a Jintegra moniker.
 * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @param monikerString A moniker string for binding the automation Class.
  * @return An encapsulated FormulaFieldDefinitions
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormulaFieldDefinitions bindUsingMoniker(String monikerString) throws AutomationException, java.io.IOException
  {
    return new FormulaFieldDefinitions(Dispatch.bindUsingMoniker(monikerString));
  }
  
  /**
   * Class identifier used only by getActiveObject.
   */
  private static final String CLSID = "fcd5ee3d-bb2d-4ab7-842f-3caaf3b43964"; 
  
  protected String getJintegraVersion() { return "2.2"; }

  /**
   * Sole delegate for every collection call.
   */
  private IFormulaFieldDefinitionsProxy d_IFormulaFieldDefinitionsProxy = null;

 /**
  * Returns the underlying COM Dispatch instance encapsulated by this class.
  */
  public Dispatch getJintegraDispatch()
  {
    return d_IFormulaFieldDefinitionsProxy;
  }

 /**
  * Creates a FormulaFieldDefinitions instance from the specified Dispatch or
  * AutomationObject instance.
  * @param dispatch A com.linar.jintegra.Dispatch or com.linar.jintegra.AutomationObject instance.
  * @exception java.io.IOException
  */
  public FormulaFieldDefinitions(Object dispatch) throws java.io.IOException 
  {
    // A failure throws IOException and no wrapper is created.
    d_IFormulaFieldDefinitionsProxy = new IFormulaFieldDefinitionsProxy(dispatch);
  }

 /**
  * Frees Jintegra resources associated with this object.
  */
  public void release()
  {
    // The field keeps its reference after release.
    Cleaner.release(d_IFormulaFieldDefinitionsProxy); 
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
            return d_IFormulaFieldDefinitionsProxy.getPropertyByName(propertyName);
	} catch (AutomationException e) {
        // Refills the trace at this wrapper before rethrowing.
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
            return d_IFormulaFieldDefinitionsProxy.getPropertyByName (propertyName, value);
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
            // Exceptions are not re-stamped here.
            return d_IFormulaFieldDefinitionsProxy.invokeMethodByName(methodName, arguments);
	}
	

	
	
 /**
  * Gets the enumerator for the Collection of FormulaFieldDefinitions.
  * <br>Type: IUnknown*
  * @return Enumeration
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public Enumeration get_NewEnum() throws java.io.IOException, AutomationException
  {
    try {
        // The COM enumerator is exposed as a java.util.Enumeration; adding or deleting items while
        // iterating goes to the same live collection.
        return d_IFormulaFieldDefinitionsProxy.get_NewEnum();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the FormulaFieldDefinition at the given index.
  * @param index The index of the FormulaFieldDefinition.
  * @return The FormulaFieldDefinition at that index.
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public IFormulaFieldDefinition getItem(int index) throws java.io.IOException, AutomationException
  {
    try {
        // No bounds check is made here; an out-of-range index comes back as AutomationException
        // from the server.
        return d_IFormulaFieldDefinitionsProxy.getItem(index);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the count of formulas.
  * @return int
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public int getCount() throws java.io.IOException, AutomationException
  {
    try {
        // The count is read live on each call, so it changes after add or delete.
        return d_IFormulaFieldDefinitionsProxy.getCount();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the report.
  * <br>Type: IReport*
  * @return IReport
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public IReport getParent() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionsProxy.getParent();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Adds a FormulaFieldDefinition to the Collection.
  * @param formulaName The formula name.
  * @param text The formula text.
  * @return The newly created FormulaFieldDefinition.
  * @exception java.io.IOException 
  * @exception com.linar.jintegra.AutomationException 
  */
  public IFormulaFieldDefinition add(String formulaName, String text) throws java.io.IOException, AutomationException
  {
    try {
        // Returns the new definition through its interface type rather than as a
        // FormulaFieldDefinition wrapper.
        return d_IFormulaFieldDefinitionsProxy.add(formulaName, text);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Deletes the FormulaFieldDefinition specified by the given index from the Collection.
  * @param formulaDefinitionIndex The index of the FormulaFieldDefinition.
  * @exception java.io.IOException If there's an IO exception trying to perform this method invocation.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void delete(Object formulaDefinitionIndex) throws java.io.IOException, AutomationException
  {
    try {
        // Takes an Object, so the server decides how the argument is read; it is passed on without
        // any conversion.
        d_IFormulaFieldDefinitionsProxy.delete(formulaDefinitionIndex);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the FormulaFieldDefinition with the given name.
  * @param nameOfFormula The name of the formula.
  * @return The matching FormulaFieldDefinition.
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public IFormulaFieldDefinition getItemByName(String nameOfFormula) throws java.io.IOException, AutomationException
  {
    try {
        // Lookup by name happens on the server; a name that does not match surfaces as
        // AutomationException.
        return d_IFormulaFieldDefinitionsProxy.getItemByName(nameOfFormula);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 }
