package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;

/**
 * Proxy object for: COMPONENT
 *
 */
public class FormulaFieldDefinition implements RemoteObjRef, IFormulaFieldDefinition {
	/**
	 * Return the version of the JIntegra package that must be used
	 */
	protected String getJintegraVersion() {
		// Must match the JIntegra runtime in use; change it only together with that runtime.
		return "2.2";
	}
	
	/**
	 * CLSID of COMPONENT
	 */
	private static final String CLSID = "af3768da-6120-4e28-96dd-63fd2dc27b7a";
	
	
	private IFormulaFieldDefinitionProxy d_IFormulaFieldDefinitionProxy = null;
	/**
	 * The same object is also reached through a second interface; both proxies wrap one reference.
	 */
	private IFieldDefinitionProxy d_IFieldDefinitionProxy = null;
	
 	/**
     * Get a reference to: IFormulaFieldDefinition
     */
	public IFormulaFieldDefinition getAsIFormulaFieldDefinition() {
		return d_IFormulaFieldDefinitionProxy;
	}

 	/**
     * Get a reference to: IFieldDefinition
     */
	public IFieldDefinition getAsIFieldDefinition() {
		return d_IFieldDefinitionProxy;
	}

	public boolean equals(Object that) {
		// Design-time tools may hold an unconnected wrapper, so identity comparison avoids
		// touching either proxy.
		if(Beans.isDesignTime()) {
			return super.equals(that);
		}

		// Equality and hashing use only the formula-field proxy, never the field-definition proxy,
		// so the two stay consistent.
		return getJintegraDispatch() == null? false : getJintegraDispatch().equals(that);
	}
	
	public int hashCode() {
		return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
	}
	
	public static FormulaFieldDefinition getActiveObject() throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.getActiveObject(CLSID);
		return new FormulaFieldDefinition(dispatch);
	}
	
	public static FormulaFieldDefinition bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.bindUsingMoniker(moniker);
		return new FormulaFieldDefinition(dispatch);
	}
	
	public Dispatch getJintegraDispatch() {
		// Only the formula-field proxy is exposed as the dispatch; the field-definition view is
		// reachable through getAsIFieldDefinition.
		return d_IFormulaFieldDefinitionProxy;
	}
	
 	/**
     * Create an acess object from a Dispatch.
     */
	public FormulaFieldDefinition(Object other) throws java.io.IOException {
		// Both proxies are built from the same source object; if the second constructor throws,
		// the first proxy is left unreleased.
		d_IFormulaFieldDefinitionProxy = new IFormulaFieldDefinitionProxy(other);
		d_IFieldDefinitionProxy = new IFieldDefinitionProxy(other);
	}
	
    public void release() {
		// Both references must be released; releasing only one leaves the other interface
		// reference alive.
		Cleaner.release(d_IFormulaFieldDefinitionProxy);
		Cleaner.release(d_IFieldDefinitionProxy);
    }
	
	/**
	 * Gets the property with the given name.
	 */
	public Object getPropertyByName(String pName) throws NoSuchFieldException, java.io.IOException, AutomationException {
		try {
		// Name-based access goes only through the formula-field interface, not the
		// field-definition one.
		return d_IFormulaFieldDefinitionProxy.getPropertyByName(pName);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
catch (NoSuchFieldException nsfe) {
nsfe.fillInStackTrace();
throw nsfe;
}
	}
	
	/**
	 * Gets the property with the given name.
	 */
	public Object getPropertyByName(String pName, Object pArg) throws NoSuchFieldException, java.io.IOException, AutomationException {
		try {
		return d_IFormulaFieldDefinitionProxy.getPropertyByName(pName, pArg);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
catch (NoSuchFieldException nsfe) {
nsfe.fillInStackTrace();
throw nsfe;
}
	}
	
	/**
	 * Calls the method with the given name
	 */
	public Object invokeMethodByName(String pName, Object[] args) throws NoSuchMethodException, java.io.IOException, AutomationException {
		// This call does not refill the stack trace on failure, unlike the other calls.
		return d_IFormulaFieldDefinitionProxy.invokeMethodByName(pName, args);
	}
	
	/**
	 * Getter method for the COM attribute
	 */
	public int getKind()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getKind();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public int getValueType()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getValueType();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public short getNumberOfBytes()
		throws java.io.IOException, AutomationException {
		try {
	// Returned as a short, so sizes above 32767 cannot be represented on this interface.
	return d_IFormulaFieldDefinitionProxy.getNumberOfBytes();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public String getName()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getName();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public Object getValue()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getValue();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public String getFormulaFieldName()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getFormulaFieldName();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public String getText()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getText();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Setter method for the COM attribute
	 */
	public void setText(String ppText)
		throws java.io.IOException, AutomationException {
		// The text is forwarded unchecked; call check to learn whether the new text is accepted.
		try {
	d_IFormulaFieldDefinitionProxy.setText(ppText);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public IReport getParent()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getParent();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public Object getPreviousValue()
		throws java.io.IOException, AutomationException {
		try {
	// Previous and next values are separate remote reads, so they may come from different
	// evaluation states.
	return d_IFormulaFieldDefinitionProxy.getPreviousValue();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public Object getNextValue()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormulaFieldDefinitionProxy.getNextValue();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Method 'Check'
	 */
	public void check(boolean[] bool, String[] errorString)
		throws java.io.IOException, AutomationException {
		try {
		// Results come back through the arrays: the component writes the outcome to bool and any
		// message to errorString, so each array needs at least one element.
		d_IFormulaFieldDefinitionProxy.check(bool, errorString);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
	}
	
};
