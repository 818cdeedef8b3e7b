/*
 * Wraps one remote subreport link as an ISubreportLink, holding a single ISubreportLinkProxy that
 * every method forwards to. A link exposes its parent subreport object and two field definitions,
 * one on the main-report side and one on the subreport side, each fetched from the proxy on every
 * call. Typed getters refill the stack trace of an AutomationException at this frame before
 * rethrowing. release passes the proxy to the Cleaner.
 */
package coldfusion.crystal9;

import com.linar.jintegra.RemoteObjRef;

public class SubreportLink implements RemoteObjRef, ISubreportLink
{
	/**
	 * COM class identifier used only by getActiveObject.
	 */
	private static final String CLSID = "af3768fd-6120-4e28-96dd-63fd2dc27b7a";
	protected String getJintegraVersion() {return "2.2";}
	private  coldfusion.crystal9.ISubreportLinkProxy d_ISubreportLinkProxy = null;

	public ISubreportLink getAsISubreportLink()
	{
		return d_ISubreportLinkProxy;
	}

	public boolean equals(final Object o)
	{
		if (java.beans.Beans.isDesignTime()) {
			return super.equals(o);
		}
		// Outside design time, the proxy's equals judges o. At design time, Object identity
		// decides.
		return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o);
	}
	public int hashCode()
	{
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	}

	// Class instance creation using class objects
	public static SubreportLink getActiveObject()
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SubreportLink(com.linar.jintegra.Dispatch.getActiveObject(CLSID));
	}
	public static SubreportLink bindUsingMoniker(final String moniker)
		throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SubreportLink(com.linar.jintegra.Dispatch.bindUsingMoniker(moniker));
	}
	public com.linar.jintegra.Dispatch getJintegraDispatch()
	{
		return d_ISubreportLinkProxy;
	}

	// Constructors
	public SubreportLink(final java.lang.Object obj) throws java.io.IOException
	{
		// The only place the proxy is assigned; an IOException here means no wrapper exists.
		d_ISubreportLinkProxy = new ISubreportLinkProxy(obj);
	}
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_ISubreportLinkProxy);
	}

	// Dynamic dispatch methods
	public java.lang.Object getPropertyByName(final java.lang.String name)
		throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			// The rethrow keeps the same exception object but records this method as its origin.
			return d_ISubreportLinkProxy.getPropertyByName(name);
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
			return d_ISubreportLinkProxy.getPropertyByName(name, rhs);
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
		// Left without a catch, so exceptions keep their original trace.
		return d_ISubreportLinkProxy.invokeMethodByName(name, params);
	}

	public ISubreportObject getParent()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinkProxy.getParent();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	/**
	 * Each call asks the proxy afresh; the returned definition is not cached in this wrapper.
	 */
	public IFieldDefinition getMainReportField()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinkProxy.getMainReportField();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
	public IFieldDefinition getSubreportField()
		throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try {
			return d_ISubreportLinkProxy.getSubreportField();
		} catch(final com.linar.jintegra.AutomationException e) {
			e.fillInStackTrace();
			throw e;
		}
	}
}
