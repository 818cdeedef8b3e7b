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
public class FieldMappingData implements RemoteObjRef, IFieldMappingData {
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
	private static final String CLSID = "af376905-6120-4e28-96dd-63fd2dc27b7a";
	
	
	private IFieldMappingDataProxy d_IFieldMappingDataProxy = null;
	
 	/**
     * Get a reference to: IFieldMappingData
     */
	public IFieldMappingData getAsIFieldMappingData() {
		return d_IFieldMappingDataProxy;
	}

	public boolean equals(Object that) {
		// Design-time tools may hold an unconnected wrapper, so identity comparison avoids
		// touching the proxy.
		if(Beans.isDesignTime()) {
			return super.equals(that);
		}

		// Delegating to the proxy keeps equals consistent with hashCode below; a null proxy is
		// never equal to anything.
		return getJintegraDispatch() == null? false : getJintegraDispatch().equals(that);
	}
	
	public int hashCode() {
		return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
	}
	
	public static FieldMappingData getActiveObject() throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.getActiveObject(CLSID);
		// The wrapper is built around whatever instance is currently running; an exception is
		// thrown if none is available.
		return new FieldMappingData(dispatch);
	}
	
	public static FieldMappingData bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.bindUsingMoniker(moniker);
		return new FieldMappingData(dispatch);
	}
	
	public Dispatch getJintegraDispatch() {
		return d_IFieldMappingDataProxy;
	}
	
 	/**
     * Create an acess object from a Dispatch.
     */
	public FieldMappingData(Object other) throws java.io.IOException {
		// Every property access below goes through this single proxy, which is created once and
		// never replaced.
		d_IFieldMappingDataProxy = new IFieldMappingDataProxy(other);
	}
	
    public void release() {
		// Releases the underlying reference; the wrapper must not be used afterwards.
		Cleaner.release(d_IFieldMappingDataProxy);
    }
	
	/**
	 * Gets the property with the given name.
	 */
	public Object getPropertyByName(String pName) throws NoSuchFieldException, java.io.IOException, AutomationException {
		try {
		return d_IFieldMappingDataProxy.getPropertyByName(pName);
		} catch (AutomationException ae) {
			// The stack trace is refilled so it points at this wrapper call instead of the proxy
			// internals.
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
		return d_IFieldMappingDataProxy.getPropertyByName(pName, pArg);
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
		// This call is the only one here that does not refill the stack trace of an
		// AutomationException.
		return d_IFieldMappingDataProxy.invokeMethodByName(pName, args);
	}
	
	/**
	 * Getter method for the COM attribute
	 */
	public int getValueType()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldMappingDataProxy.getValueType();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Setter method for the COM attribute
	 */
	public void setValueType(int pValueType)
		throws java.io.IOException, AutomationException {
		try {
	// The value is forwarded unchecked; any rejection arrives as an AutomationException.
	d_IFieldMappingDataProxy.setValueType(pValueType);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public String getTableName()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldMappingDataProxy.getTableName();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Setter method for the COM attribute
	 */
	public void setTableName(String pTableName)
		throws java.io.IOException, AutomationException {
		try {
	d_IFieldMappingDataProxy.setTableName(pTableName);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public String getFieldName()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldMappingDataProxy.getFieldName();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Setter method for the COM attribute
	 */
	public void setFieldName(String pFieldName)
		throws java.io.IOException, AutomationException {
		try {
	d_IFieldMappingDataProxy.setFieldName(pFieldName);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public short getMappingToFieldIndex()
		throws java.io.IOException, AutomationException {
		try {
	// The index is a short on this interface, so the Java-side range is limited to -32768..32767.
	return d_IFieldMappingDataProxy.getMappingToFieldIndex();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Setter method for the COM attribute
	 */
	public void setMappingToFieldIndex(short pMappingTo)
		throws java.io.IOException, AutomationException {
		try {
	// The value is passed as a short; an int cast down before this call silently loses its high
	// bits, e.g. 70000 becomes 4464.
	d_IFieldMappingDataProxy.setMappingToFieldIndex(pMappingTo);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
};
