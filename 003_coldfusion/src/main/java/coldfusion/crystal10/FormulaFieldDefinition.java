package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/**
 * The exported default class for the CoClass FormulaFieldDefinition, a Named Formula Field Definition.
 * 
 * This class is an implementation of the abstract CoClass <i>IFormulaFieldDefinition</i>.
 * It is exported because of it may be used in the signature of one or more exported packages.
 */
public class FormulaFieldDefinition implements RemoteObjRef, IFormulaFieldDefinition
{

 /**
  * This member implements the interface <i>IFormulaFieldDefinition</i>.
  * Methods of this class delegate to it.
  */
  public IFormulaFieldDefinition getAsIFormulaFieldDefinition()
  {
    return d_IFormulaFieldDefinitionProxy;
  }

 /**
  * This member implements the interface <i>IFieldDefinition</i>.
  */
  public IFieldDefinition getAsIFieldDefinition()
  {
    return d_IFieldDefinitionProxy;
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
      // Identity comes only from the IFormulaFieldDefinition proxy; the second IFieldDefinition
      // proxy plays no part in equals.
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
    // Hashes the same proxy that equals uses, and returns 0 when it is null.
    return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
  }
  
 /**
  * Returns a default instance of this CoClass, for example the currently active instance 
  * of the target automation type.
  * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormulaFieldDefinition getActiveObject() throws AutomationException, java.io.IOException
  {
    // Looks up the running instance by CLSID; the constructor then builds both interface proxies
    // on it.
    return new FormulaFieldDefinition(Dispatch.getActiveObject(CLSID));
  }
  
 /**
  * Returns an instance of this CoClass, bound using a Jintegra moniker.
 * Note: this method may throw unchecked com.linar.jintegra.JIntegraException subclasses.
  * @param monikerString A moniker string for binding the automation Class.
  * @return An encapsulated FormulaFieldDefinition
  * @exception com.linar.jintegra.AutomationException
  * @exception java.io.IOException
  */
  public static FormulaFieldDefinition bindUsingMoniker(String monikerString) throws AutomationException, java.io.IOException
  {
    return new FormulaFieldDefinition(Dispatch.bindUsingMoniker(monikerString));
  }
  
  /**
   * Class identifier used only by getActiveObject.
   */
  private static final String CLSID = "c835db68-aa79-4b5e-80fb-b22d43e6888f"; 
  
  protected String getJintegraVersion() { return "2.2"; }

  private IFormulaFieldDefinitionProxy d_IFormulaFieldDefinitionProxy = null;
  /**
   * Second view of the same dispatch, returned only by getAsIFieldDefinition; the methods of this
   * class never use it.
   */
  private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

 /**
  * Returns the underlying COM Dispatch instance encapsulated by this class.
  */
  public Dispatch getJintegraDispatch()
  {
    // Only the formula proxy is exposed as the Dispatch, which keeps equals and hashCode tied to a
    // single object.
    return d_IFormulaFieldDefinitionProxy;
  }

 /**
  * Creates a FormulaFieldDefinition instance from the specified Dispatch or
  * AutomationObject instance.
  * @param dispatch A com.linar.jintegra.Dispatch or com.linar.jintegra.AutomationObject instance.
  * @exception java.io.IOException
  */
  public FormulaFieldDefinition(Object dispatch) throws java.io.IOException 
  {
    // The formula proxy is built first; if it throws, the field-definition proxy is never created.
    d_IFormulaFieldDefinitionProxy = new IFormulaFieldDefinitionProxy(dispatch);
    // Built on the same dispatch argument, so both proxies refer to the same automation object
    // through different interfaces.
    d_IFieldDefinitionProxy = new IFieldDefinitionProxy(dispatch);
  }

 /**
  * Frees Jintegra resources associated with this object.
  */
  public void release()
  {
    // Both proxies must be released, since each holds its own reference.
    Cleaner.release(d_IFormulaFieldDefinitionProxy); 
    // Runs only if the first release returns normally; an unchecked exception above leaves this
    // proxy unreleased.
    Cleaner.release(d_IFieldDefinitionProxy); 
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
            return d_IFormulaFieldDefinitionProxy.getPropertyByName(propertyName);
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
            return d_IFormulaFieldDefinitionProxy.getPropertyByName (propertyName, value);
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
            // Late-bound calls go through the formula interface only, and exceptions pass through
            // untouched.
            return d_IFormulaFieldDefinitionProxy.invokeMethodByName(methodName, arguments);
	}
	

	
	
 /**
  * Gets the field kind i.e., Formula,DB,Parameter,Special etc.
  * <br>Type: CeFieldKindEnum
  * @return a value from the CeFieldKindEnum enumeration
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public int getKind() throws java.io.IOException, AutomationException
  {
    try {
        // The int is a CeFieldKindEnum code, passed through as is.
        return d_IFormulaFieldDefinitionProxy.getKind();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the type of the field value.
  * <br>Type: CrFieldValueTypeEnum
  * @return a value from the CrFieldValueTypeEnum enumeration
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public int getValueType() throws java.io.IOException, AutomationException
  {
    try {
        // The int is a CrFieldValueTypeEnum code, which differs from the enum used by
        // FieldMappingData.getValueType.
        return d_IFormulaFieldDefinitionProxy.getValueType();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the number of bytes of storage allocated for the field.
  * <br>Type: short
  * @return short
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public short getNumberOfBytes() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getNumberOfBytes();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the field definition name.
  * <br>Type: BSTR
  * @return String
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public String getName() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getName();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the value of the field definition.
  * <br>Type: VARIANT
  * @return Object
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public Object getValue() throws java.io.IOException, AutomationException
  {
    try {
        // The VARIANT arrives as a plain Object, so callers must check its runtime type before
        // casting.
        return d_IFormulaFieldDefinitionProxy.getValue();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the formula field name.
  * <br>Type: BSTR
  * @return String
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public String getFormulaFieldName() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getFormulaFieldName();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the text of the Formula.
  * <br>Type: BSTR
  * @return String
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public String getText() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getText();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Sets the text of the Formula.
  * <br>Type: BSTR
  * @param ppText String
  * @exception java.io.IOException If there's an IO exception trying to perform this property set.
  * @exception com.linar.jintegra.AutomationException 
  */
  public void setText(String ppText) throws java.io.IOException, AutomationException
  {
    try {
        // The new text is forwarded unchecked; use check to validate a formula, since a set alone
        // reports only AutomationException.
        d_IFormulaFieldDefinitionProxy.setText(ppText);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the parent report.
  * <br>Type: IReport*
  * @return IReport
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public IReport getParent() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getParent();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the previous value of the field.
  * <br>Type: VARIANT
  * @return Object
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public Object getPreviousValue() throws java.io.IOException, AutomationException
  {
    try {
        // Returns a VARIANT as an Object, as getValue does.
        return d_IFormulaFieldDefinitionProxy.getPreviousValue();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Gets the next value of the field.
  * <br>Type: VARIANT
  * @return Object
  * @exception java.io.IOException If there's an IO exception trying to perform this property get.
  * @exception com.linar.jintegra.AutomationException 
  */
  public Object getNextValue() throws java.io.IOException, AutomationException
  {
    try {
        return d_IFormulaFieldDefinitionProxy.getNextValue();
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 /**
  * Checks the formula.
  * @param pBool receives the result of the check in its first element
  * @param ppErrorString receives the error text in its first element
  * @exception java.io.IOException 
  * @exception com.linar.jintegra.AutomationException 
  */
  public void check(boolean[] pBool, String[] ppErrorString) throws java.io.IOException, AutomationException
  {
    try {
        // Out-parameters: each array needs at least one element, and the result and error text are
        // written into element 0.
        d_IFormulaFieldDefinitionProxy.check(pBool, ppErrorString);
    } catch (AutomationException e) {
        e.fillInStackTrace();
        throw e;
    }
    }
    
 }
