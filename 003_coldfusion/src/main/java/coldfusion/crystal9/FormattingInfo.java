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
public class FormattingInfo implements RemoteObjRef, IFormattingInfo {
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
	private static final String CLSID = "af3768f9-6120-4e28-96dd-63fd2dc27b7a";
	
	
	private IFormattingInfoProxy d_IFormattingInfoProxy = null;
	
 	/**
     * Get a reference to: IFormattingInfo
     */
	public IFormattingInfo getAsIFormattingInfo() {
		return d_IFormattingInfoProxy;
	}

	public boolean equals(Object that) {
		// Design-time tools may hold an unconnected wrapper, so identity comparison avoids
		// touching the proxy.
		if(Beans.isDesignTime()) {
			return super.equals(that);
		}

		// Equality follows the proxy, matching hashCode; a null proxy is never equal to anything.
		return getJintegraDispatch() == null? false : getJintegraDispatch().equals(that);
	}
	
	public int hashCode() {
		return getJintegraDispatch() == null? 0 : getJintegraDispatch().hashCode();
	}
	
	public static FormattingInfo getActiveObject() throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.getActiveObject(CLSID);
		return new FormattingInfo(dispatch);
	}
	
	public static FormattingInfo bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException {
		// we use this method to pass the IDispatch interface to the Dispatch
		// variant constructor.
		Dispatch dispatch = Dispatch.bindUsingMoniker(moniker);
		return new FormattingInfo(dispatch);
	}
	
	public Dispatch getJintegraDispatch() {
		return d_IFormattingInfoProxy;
	}
	
 	/**
     * Create an acess object from a Dispatch.
     */
	public FormattingInfo(Object other) throws java.io.IOException {
		// All three flag getters read through this one proxy; a failed construction leaves no
		// wrapper.
		d_IFormattingInfoProxy = new IFormattingInfoProxy(other);
	}
	
    public void release() {
		// After release the flags below can no longer be read through this wrapper.
		Cleaner.release(d_IFormattingInfoProxy);
    }
	
	/**
	 * Gets the property with the given name.
	 */
	public Object getPropertyByName(String pName) throws NoSuchFieldException, java.io.IOException, AutomationException {
		try {
		return d_IFormattingInfoProxy.getPropertyByName(pName);
		} catch (AutomationException ae) {
			// The trace is refilled so the failure points at this wrapper call.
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
		return d_IFormattingInfoProxy.getPropertyByName(pName, pArg);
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
		return d_IFormattingInfoProxy.invokeMethodByName(pName, args);
	}
	
	/**
	 * Getter method for the COM attribute
	 */
	public boolean isRepeatedGroupHeader()
		throws java.io.IOException, AutomationException {
		try {
	// Each flag is a separate remote call, so reading several of them is not guaranteed to be one
	// consistent snapshot.
	return d_IFormattingInfoProxy.isRepeatedGroupHeader();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public boolean isStartOfGroup()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormattingInfoProxy.isStartOfGroup();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
	/**
	 * Getter method for the COM attribute
	 */
	public boolean isEndOfGroup()
		throws java.io.IOException, AutomationException {
		try {
	return d_IFormattingInfoProxy.isEndOfGroup();
		} catch (AutomationException ae) {
			ae.fillInStackTrace();
			throw ae;
		}
}
	
};
