/*
 * Wraps one remote special-variable field definition using two proxies built from the same object.
 * The ISpecialVarFieldDefinitionProxy serves every forwarded call and also provides the identity
 * for equals and hashCode. The IFieldDefinitionProxy is only handed out by getAsIFieldDefinition
 * and freed in release. Each typed getter passes straight to the first proxy. On
 * AutomationException it refills the stack trace at this frame and rethrows; IOException passes
 * through untouched.
 */
package coldfusion.crystal9;

import com.linar.jintegra.RemoteObjRef;

/**
*
* <p>
* Description: SpecialVarFieldDefinition wraps field definitions that are Crystal Reports
* special variables. Besides ISpecialVarFieldDefinition it also exposes the object as an
* IFieldDefinition.
* </p>
*/
public class  SpecialVarFieldDefinition implements RemoteObjRef, ISpecialVarFieldDefinition
{
	/**
	 * COM class identifier, read only by getActiveObject when it looks up a running instance.
	 */
	private static final String CLSID = "af3768dd-6120-4e28-96dd-63fd2dc27b7a";
	protected String getJintegraVersion() {return "2.2";}
	private  coldfusion.crystal9.ISpecialVarFieldDefinitionProxy d_ISpecialVarFieldDefinitionProxy = null;
	/**
	 * Second view of the same remote object. No forwarding method calls through it, so it matters
	 * only to callers of getAsIFieldDefinition and to release.
	 */
	private  coldfusion.crystal9.IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

	public ISpecialVarFieldDefinition getAsISpecialVarFieldDefinition()
	{
		return d_ISpecialVarFieldDefinitionProxy;
	}
	public IFieldDefinition getAsIFieldDefinition()
	{
		return d_IFieldDefinitionProxy;
	}

	public boolean equals(final Object o)
	{
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		}
		// Uses the special-variable proxy as the dispatch: false when it is null, otherwise its
		// equals applied to o. At design time, Object identity is used instead.
		return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
	}
	public int hashCode()
	{
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	// Class instance creation using class objects
	public static SpecialVarFieldDefinition getActiveObject()
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SpecialVarFieldDefinition(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static SpecialVarFieldDefinition bindUsingMoniker(final String moniker)
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SpecialVarFieldDefinition(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
	}
	public com.linar.jintegra.Dispatch getJintegraDispatch()
	{
		// Only the special-variable proxy is reported here, so equals and hashCode never look at
		// the field-definition proxy.
		return d_ISpecialVarFieldDefinitionProxy;
	}

	// Constructors
	public SpecialVarFieldDefinition(final java.lang.Object obj) throws java.io.IOException
	{
		// Both proxies wrap the same obj, in this order. If the second constructor throws
		// IOException, the first proxy has already been made, but the wrapper is never returned to
		// the caller.
		d_ISpecialVarFieldDefinitionProxy = new ISpecialVarFieldDefinitionProxy(obj);
		d_IFieldDefinitionProxy = new IFieldDefinitionProxy(obj);
	}
	public void release()
	{
		// Each proxy is given to the Cleaner separately, in the same order as construction.
		com.linar.jintegra.Cleaner.release(d_ISpecialVarFieldDefinitionProxy);
		com.linar.jintegra.Cleaner.release(d_IFieldDefinitionProxy);
	}

	// Dynamic dispatch methods
	public java.lang.Object getPropertyByName(final java.lang.String name)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// Both catch blocks reset the trace to this frame before rethrowing.
			// NoSuchFieldException is caught here because a property name the proxy does not know
			// is reported that way.
			return d_ISpecialVarFieldDefinitionProxy.getPropertyByName(name);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch(final java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public java.lang.Object getPropertyByName(final java.lang.String name, final java.lang.Object rhs)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getPropertyByName(name, rhs);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch(final java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public java.lang.Object invokeMethodByName(final java.lang.String name, final java.lang.Object[] params)
		throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		// Exceptions are not caught here, so they keep the trace from where they were thrown.
		return d_ISpecialVarFieldDefinitionProxy.invokeMethodByName(name, params);
	}

	public int getKind()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getKind();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public int getValueType()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getValueType();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public short getNumberOfBytes()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// The short comes straight from the proxy with no conversion or widening.
			return d_ISpecialVarFieldDefinitionProxy.getNumberOfBytes();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public java.lang.String getName()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getName();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public java.lang.Object getValue()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// Any Object the proxy yields is returned, with no null or type check;
			// getPreviousValue and getNextValue below behave the same way.
			return d_ISpecialVarFieldDefinitionProxy.getValue();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public int getSpecialVarType()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// The int code is passed through as is; this class gives it no meaning.
			return d_ISpecialVarFieldDefinitionProxy.getSpecialVarType();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public coldfusion.crystal9.IReport getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getParent();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public java.lang.Object getPreviousValue()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getPreviousValue();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public java.lang.Object getNextValue()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISpecialVarFieldDefinitionProxy.getNextValue();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

}
