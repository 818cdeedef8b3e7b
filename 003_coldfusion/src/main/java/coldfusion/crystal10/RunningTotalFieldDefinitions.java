/*
 * Wraps a report's collection of running-total field definitions as IRunningTotalFieldDefinitions
 * by delegating each call to one IRunningTotalFieldDefinitionsProxy built from a dispatch
 * reference. Besides generic access by name, it supports enumerating, looking up, adding and
 * deleting definitions and reaching the parent IReport. Wrappers come from the constructor or from
 * getActiveObject and bindUsingMoniker, which fetch the reference by CLSID or by moniker. Each
 * forwarder except invokeMethodByName rethrows proxy exceptions after refilling their stack
 * traces.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class RunningTotalFieldDefinitions implements RemoteObjRef, IRunningTotalFieldDefinitions
{
	/**
	 * Used only by getActiveObject to locate the running COM instance.
	 */
	private static final String CLSID = "0643cfa4-aea6-4c58-bf19-ce28c6fbb2a5";
	protected String getJintegraVersion() { return "2.2"; }

	/**
	 * Single proxy reached through getAsIRunningTotalFieldDefinitions and getJintegraDispatch;
	 * equals, hashCode and release all use this same reference.
	 */
	private IRunningTotalFieldDefinitionsProxy d_IRunningTotalFieldDefinitionsProxy = null;

	public IRunningTotalFieldDefinitions getAsIRunningTotalFieldDefinitions() { return d_IRunningTotalFieldDefinitionsProxy; }


	/**
	 * At design time identity decides; otherwise the proxy's equals is asked about obj, and a null
	 * proxy yields false.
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
	 * Consistent with equals: hashes the proxy, or returns 0 if it is null.
	 */
	public int hashCode() {
		return getJintegraDispatch() == null ? 0 :
			getJintegraDispatch().hashCode();
	}

	public static RunningTotalFieldDefinitions getActiveObject()
		throws AutomationException, IOException
	{
		return new RunningTotalFieldDefinitions(Dispatch.getActiveObject(CLSID));
	}

	public static RunningTotalFieldDefinitions bindUsingMoniker(String moniker)
		throws AutomationException, IOException
	{
		return new RunningTotalFieldDefinitions(Dispatch.bindUsingMoniker(moniker));
	}

	public Dispatch getJintegraDispatch()
	{
		return d_IRunningTotalFieldDefinitionsProxy;
	}

	/**
	 * The proxy is created immediately from ref, so a failure surfaces here as an IOException
	 * instead of on first use.
	 */
	public RunningTotalFieldDefinitions(Object ref) throws IOException
	{
		d_IRunningTotalFieldDefinitionsProxy = new IRunningTotalFieldDefinitionsProxy(ref);
	}

	public void release()
	{
		Cleaner.release(d_IRunningTotalFieldDefinitionsProxy);
	}
	
	public Object getPropertyByName(String propertyName)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Object result = null;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.getPropertyByName(propertyName);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			// fillInStackTrace overwrites the trace with the current stack before the rethrow, so
			// callers see this wrapper's frame.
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
			result = d_IRunningTotalFieldDefinitionsProxy.getPropertyByName(propertyName, indicies);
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
		// No catch here: exceptions from the proxy reach the caller with their original stack
		// trace.
		return d_IRunningTotalFieldDefinitionsProxy.invokeMethodByName(methodName, arguments);
	}

	public Enumeration get_NewEnum()
		throws IOException, com.linar.jintegra.AutomationException
	{
		Enumeration result = null;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.get_NewEnum();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Takes an int position, whereas delete takes an untyped Object index; neither is
	 * range-checked on this side before forwarding.
	 */
	public IRunningTotalFieldDefinition getItem(int index)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IRunningTotalFieldDefinition result = null;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.getItem(index);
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
		// The 0 default is never returned on failure, because the exception leaves the method
		// first.
		int result = 0;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.getCount();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	public IReport getParent()
		throws IOException, com.linar.jintegra.AutomationException
	{
		IReport result = null;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.getParent();
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Returns the definition the proxy creates for runningTotalName; duplicate or empty names are
	 * not checked here and are left to the proxy.
	 */
	public IRunningTotalFieldDefinition add(String runningTotalName)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IRunningTotalFieldDefinition result = null;
		try
		{
			result = d_IRunningTotalFieldDefinitionsProxy.add(runningTotalName);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Being void, the only failure signal this method gives is an exception from the proxy.
	 */
	public void delete(Object index)
		throws IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			d_IRunningTotalFieldDefinitionsProxy.delete(index);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	public IRunningTotalFieldDefinition getItemByName(String name)
		throws IOException, com.linar.jintegra.AutomationException
	{
		IRunningTotalFieldDefinition result = null;
		try
		{
			// Lookup by name goes straight to the proxy, and the result is returned without a null
			// check, so the outcome for an unknown name depends entirely on the proxy.
			result = d_IRunningTotalFieldDefinitionsProxy.getItemByName(name);
		}
		catch(com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return result;
	}

}
