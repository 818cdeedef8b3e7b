/*
 * Wraps one COM collection object behind the IReportObjects interface by holding a single
 * IReportObjectsProxy built from a dispatch reference, and forwarding each interface call to it.
 * Instances come from the constructor or from the two static factories, which get the reference
 * either from the running instance registered under CLSID or from a moniker. Each forwarder except
 * invokeMethodByName catches the proxy's AutomationException, and NoSuchFieldException where
 * declared, refills its stack trace and rethrows it. release() passes the same proxy to
 * Cleaner.release.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class ReportObjects implements RemoteObjRef, IReportObjects
{
	/**
	 * Class identifier that getActiveObject passes to Dispatch.getActiveObject to find the running
	 * instance.
	 */
	private static final String CLSID = "37b19a2e-73c1-40fb-aa66-c85b757ee33d";
	protected String getJintegraVersion() { return "2.2"; }

	/**
	 * Sole backing proxy, assigned in the constructor and returned by both getAsIReportObjects and
	 * getJintegraDispatch, so equality, hashing and release all act on this one reference.
	 */
	private IReportObjectsProxy d_IReportObjectsProxy = null;

	public IReportObjects getAsIReportObjects() { return d_IReportObjectsProxy; }


	/**
	 * Outside design time, equality is delegated to the proxy's equals with obj itself, and a
	 * missing proxy makes the result false; at design time plain identity is used.
	 */
	public boolean equals(Object obj) {
		if (Beans.isDesignTime()) {
			return super.equals(obj);
		} else {
			return getJintegraDispatch() == null ? false :
				getJintegraDispatch().equals(obj);
		}
	}

	/**
	 * Mirrors equals by hashing the proxy, giving 0 when there is none.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 :
			getJintegraDispatch().hashCode();
	}

	public static ReportObjects getActiveObject()
		throws AutomationException, IOException
	{
		return new ReportObjects(Dispatch.getActiveObject(CLSID));
	}

	public static ReportObjects bindUsingMoniker(String moniker)
		throws AutomationException, IOException
	{
		return new ReportObjects(Dispatch.bindUsingMoniker(moniker));
	}

	public Dispatch getJintegraDispatch()
	{
		return d_IReportObjectsProxy;
	}

	/**
	 * Builds the proxy from ref; an IOException from the proxy constructor propagates and no
	 * wrapper is created.
	 */
	public ReportObjects(Object ref) throws IOException
	{
		d_IReportObjectsProxy = new IReportObjectsProxy(ref);
	}

	public void release()
	{
		Cleaner.release(d_IReportObjectsProxy);
	}
	
	public Object getPropertyByName(String propertyName)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Object result = null;
		try
		{
			result = d_IReportObjectsProxy.getPropertyByName(propertyName);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			// Refilling the stack trace makes the rethrown exception record this wrapper's frame
			// rather than only the proxy's.
			e.fillInStackTrace();
			throw e;
		}
		catch(java.lang.NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public Object getPropertyByName(String propertyName, Object indicies)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Object result = null;
		try
		{
			result = d_IReportObjectsProxy.getPropertyByName(propertyName, indicies);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch(java.lang.NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public Object invokeMethodByName(String methodName, Object[] arguments)
		throws NoSuchMethodException, IOException, AutomationException
	{
		// Unlike the other forwarders, exceptions pass through here with their original stack
		// trace.
		return d_IReportObjectsProxy.invokeMethodByName(methodName, arguments);
	}

	public Enumeration get_NewEnum()
		throws IOException, com.linar.jintegra.AutomationException
	{
		Enumeration result = null;
		try
		{
			result = d_IReportObjectsProxy.get_NewEnum();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public Object getItem(Object index)
		throws IOException, com.linar.jintegra.AutomationException
	{
		Object result = null;
		try
		{
			// The index is forwarded as an untyped Object without any check on this side.
			result = d_IReportObjectsProxy.getItem(index);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public int getCount()
		throws IOException, com.linar.jintegra.AutomationException
	{
		// The 0 default is never returned on failure, because an exception from the proxy leaves
		// the method first.
		int result = 0;
		try
		{
			result = d_IReportObjectsProxy.getCount();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public ISection getParent()
		throws IOException, com.linar.jintegra.AutomationException
	{
		ISection result = null;
		try
		{
			result = d_IReportObjectsProxy.getParent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

}
