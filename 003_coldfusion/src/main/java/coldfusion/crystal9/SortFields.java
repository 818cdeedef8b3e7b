/*
 * Wraps a remote sort-field collection as an ISortFields by holding one ISortFieldsProxy and
 * forwarding every call to it. Instances come from the constructor or from the two static
 * factories, which get a dispatch object from com.linar.jintegra.Dispatch and pass it in. The
 * collection calls (count, item lookup, enumeration, add, delete, parent) each go straight to the
 * proxy. Every one of them except invokeMethodByName refills the stack trace of a caught exception
 * before rethrowing it. release hands the proxy to the library's Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.RemoteObjRef;

public class SortFields implements RemoteObjRef, ISortFields
{
	/**
	 * COM class identifier, used only by getActiveObject to look up an instance that is already
	 * registered as running.
	 */
	private static final String CLSID = "af3768fa-6120-4e28-96dd-63fd2dc27b7a";
	protected String getJintegraVersion() {return "2.2";}
	/**
	 * The single proxy that every method delegates to; the constructor sets it, and it doubles as
	 * the dispatch used by equals and hashCode.
	 */
	private  coldfusion.crystal9.ISortFieldsProxy d_ISortFieldsProxy = null;

	public ISortFields getAsISortFields()
	{
		return d_ISortFieldsProxy;
	}

	/**
	 * Outside design time, equality is decided by the proxy's own equals applied to o as passed.
	 * At design time it falls back to Object identity.
	 */
	public boolean equals(final Object o)
	{
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		}
		return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
	}
	public int hashCode()
	{
		// Matches equals: 0 when there is no proxy, otherwise the proxy's hash.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	// Class instance creation using class objects
	public static SortFields getActiveObject()
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SortFields(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static SortFields bindUsingMoniker(final String moniker)
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SortFields(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
	}
	public com.linar.jintegra.Dispatch getJintegraDispatch()
	{
		return d_ISortFieldsProxy;
	}

	// Constructors
	public SortFields(final java.lang.Object obj) throws java.io.IOException
	{
		// Wraps obj in a new proxy; an IOException from the proxy constructor propagates and no
		// wrapper is produced.
		d_ISortFieldsProxy = new ISortFieldsProxy(obj);
	}
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_ISortFieldsProxy);
	}

	// Dynamic dispatch methods
	public java.lang.Object getPropertyByName(final java.lang.String name)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISortFieldsProxy.getPropertyByName(name);
		} catch(final com.linar.jintegra.AutomationException e) {
			// fillInStackTrace resets the trace to this frame, so the rethrown exception reports
			// this wrapper as its origin. IOException is not caught and passes through with its
			// trace untouched.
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
			return d_ISortFieldsProxy.getPropertyByName(name, rhs);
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
		// No try/catch here, so exceptions keep the trace recorded where they were thrown.
		return d_ISortFieldsProxy.invokeMethodByName(name, params);
	}

	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISortFieldsProxy.get_NewEnum();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public ISortField getItem(final int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISortFieldsProxy.getItem(index);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISortFieldsProxy.getCount();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISortFieldsProxy.getParent();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public void add(final IFieldDefinition pFieldDefinition, final int sortDirection)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// sortDirection is forwarded unchanged; this class checks neither its value nor
			// whether pFieldDefinition is null.
			d_ISortFieldsProxy.add(pFieldDefinition, sortDirection);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public void delete(final int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// index goes to the proxy with no bounds check in this class; any failure surfaces as
			// the rethrown AutomationException or an IOException.
			d_ISortFieldsProxy.delete(index);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
}
