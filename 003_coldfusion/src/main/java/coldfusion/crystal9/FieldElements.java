package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.util.Enumeration;

/**
 * Proxy object for: COMPONENT
 *
 */
public class FieldElements implements RemoteObjRef, IFieldElements {
	/**
	 * Return the version of the JIntegra package that must be used
	 */
	protected String getJintegraVersion() {
		// Callers compare this string against the installed JIntegra runtime, so it must change
		// only together with that runtime.
		return "2.2";
	}
	
	/**
	 * CLSID of COMPONENT
	 */
	private static final String CLSID = "af37690e-6120-4e28-96dd-63fd2dc27b7a";
	
	
	private IFieldElementsProxy d_IFieldElementsProxy = null;
	
 	/**
     * Get a reference to: IFieldElements
     */
	public IFieldElements getAsIFieldElements() {
		return d_IFieldElementsProxy;
	}

	public boolean equals(Object that) {
		// At design time the proxy may not be connected, so plain identity comparison is used
		// instead of touching it.
		if(Beans.isDesignTime()) {
			return super.equals(that);
		}

		// Equality is delegated to the proxy, so a wrapper is equal to whatever the proxy
		// considers equal; a null proxy is never equal to anything.
		return getJintegraDispatch() == null? false : getJintegraDispatch().equals(that);
	}
	
	public int hashCode() {
		// Kept consistent with equals: both go through the same proxy, and a null proxy hashes to
		// 0.
		return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
	}
	
	public static FieldElements getActiveObject() throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.getActiveObject(CLSID);
		return new FieldElements(dispatch);
	}
	
	public static FieldElements bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.bindUsingMoniker(moniker);
		return new FieldElements(dispatch);
	}
	
	public Dispatch getJintegraDispatch() {
		return d_IFieldElementsProxy;
	}
	
 	/**
     * Create an acess object from a Dispatch.
     */
	public FieldElements(Object other) throws java.io.IOException {
		// All calls below go through this proxy; if its construction throws, no usable wrapper
		// exists.
		d_IFieldElementsProxy = new IFieldElementsProxy(other);
	}
	
    public void release() {
		// After release the proxy must not be used again; later calls on this wrapper go to a
		// released reference.
		Cleaner.release(d_IFieldElementsProxy);
    }
	
	/**
	 * Gets the property with the given name.
	 */
	public Object getPropertyByName(String pName) throws NoSuchFieldException, java.io.IOException, AutomationException {
		try {
		return d_IFieldElementsProxy.getPropertyByName(pName);
		} catch (AutomationException ae) {
			// The stack trace is refilled so it shows this wrapper's call site rather than where
			// the exception was created inside the proxy.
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
		return d_IFieldElementsProxy.getPropertyByName(pName, pArg);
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
		// Unlike the other calls, this one does not refill the stack trace, so a failure shows
		// where it arose inside the proxy.
		return d_IFieldElementsProxy.invokeMethodByName(pName, args);
	}
	
	/**
	 * Getter method for the COM attribute
	 */
	public Enumeration get_NewEnum()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldElementsProxy.get_NewEnum();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public IFieldElement getItem(int idx)
		throws java.io.IOException, AutomationException {
		try {
	// The index is passed through unchecked; an out-of-range value surfaces as an
	// AutomationException from the component.
	return d_IFieldElementsProxy.getItem(idx);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public int getCount()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldElementsProxy.getCount();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public ITextObject getParent()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFieldElementsProxy.getParent();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Method 'Add'
	 */
	public void add(int position, Object field)
		throws java.io.IOException, AutomationException {
		try {
		// The position and field are forwarded as given; any check on their range or type is left
		// to the component.
		d_IFieldElementsProxy.add(position, field);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
	}
	
	/**
	 * Method 'Delete'
	 */
	public void delete(int idx)
		throws java.io.IOException, AutomationException {
		try {
		// Deleting shifts later items, so indexes taken before this call may no longer point at
		// the same element.
		d_IFieldElementsProxy.delete(idx);
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
	}
	
};
