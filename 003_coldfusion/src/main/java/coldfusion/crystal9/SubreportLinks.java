/*
 * Wraps a remote collection of subreport links as an ISubreportLinks through a single
 * ISubreportLinksProxy. Callers can read it by count, by index or by enumeration, and change it
 * with add and delete. Each of those calls goes straight to the proxy. add returns the
 * ISubreportLink the proxy produces, which callers can wrap in SubreportLink if they need its
 * extra methods. Typed calls refill the trace of a caught AutomationException before rethrowing.
 */
package coldfusion.crystal9;

import com.linar.jintegra.RemoteObjRef;

public class SubreportLinks implements RemoteObjRef, ISubreportLinks
{
	/**
	 * COM class identifier used only when getActiveObject looks up a running instance.
	 */
	private static final String CLSID = "af3768fe-6120-4e28-96dd-63fd2dc27b7a";
	protected String getJintegraVersion() {return "2.2";}
	private  coldfusion.crystal9.ISubreportLinksProxy d_ISubreportLinksProxy = null;

	public ISubreportLinks getAsISubreportLinks()
	{
		return d_ISubreportLinksProxy;
	}

	public boolean equals(final Object o)
	{
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		}
		// The proxy's own equals compares against o as given, with a design-time fallback to
		// Object identity.
		return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
	}
	public int hashCode()
	{
		// Matches equals, giving 0 when no proxy is held.
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	// Class instance creation using class objects
	public static SubreportLinks getActiveObject()
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SubreportLinks(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static SubreportLinks bindUsingMoniker(final String moniker)
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SubreportLinks(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
	}
	public com.linar.jintegra.Dispatch getJintegraDispatch()
	{
		return d_ISubreportLinksProxy;
	}

	// Constructors
	public SubreportLinks(final java.lang.Object obj) throws java.io.IOException
	{
		// Sole assignment of the proxy; IOException from its constructor propagates.
		d_ISubreportLinksProxy = new ISubreportLinksProxy(obj);
	}
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_ISubreportLinksProxy);
	}

	// Dynamic dispatch methods
	public java.lang.Object getPropertyByName(final java.lang.String name)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// Refilling the trace makes the rethrown exception point at this wrapper. IOException
			// is not caught.
			return d_ISubreportLinksProxy.getPropertyByName(name);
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
			return d_ISubreportLinksProxy.getPropertyByName(name, rhs);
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
		// No catch here, unlike the typed methods, so the original trace is kept.
		return d_ISubreportLinksProxy.invokeMethodByName(name, params);
	}

	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinksProxy.get_NewEnum();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}

	public ISubreportLink getItem(final int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// index is forwarded unchecked, so the proxy alone decides what a valid index is.
			return d_ISubreportLinksProxy.getItem(index);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinksProxy.getCount();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public ISubreportObject getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinksProxy.getParent();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public ISubreportLink add(final java.lang.Object mainReportField, final java.lang.Object subreportField)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// Both arguments are untyped Objects passed through unchanged; this class does not
			// check their types or whether they are null.
			return d_ISubreportLinksProxy.add(mainReportField, subreportField);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public void delete(final int index)
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// Removal happens on the proxy's side; this wrapper keeps no local copy of the items,
			// so later getCount or getItem calls ask the proxy again.
			d_ISubreportLinksProxy.delete(index);
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
}
