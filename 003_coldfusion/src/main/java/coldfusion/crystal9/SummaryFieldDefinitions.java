/*
 * Wraps the remote collection of a report's summary-field definitions and forwards each call to
 * one J-Integra proxy. That proxy is built from the COM reference given to the constructor or
 * obtained through the static factories. Callers can count entries, fetch one by index, enumerate
 * them, add a summary and delete one, and entries come back as ISummaryFieldDefinition values from
 * the proxy. Equality and hashing follow that proxy, and release frees it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class SummaryFieldDefinitions implements RemoteObjRef,
						ISummaryFieldDefinitions
{
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * Class identifier used only by getActiveObject to find a running instance.
	 */
	private final static String CLSID = "af3768e8-6120-4e28-96dd-63fd2dc27b7a";
	private ISummaryFieldDefinitionsProxy d_ISummaryFieldDefinitionsProxy = null;

	public ISummaryFieldDefinitions getAsISummaryFieldDefinitions() { return d_ISummaryFieldDefinitionsProxy; }

	/**
	 * At design time this uses Object identity; otherwise it compares the proxy with the argument
	 * through Dispatch.equals, and a null proxy never equals anything.
	 */
	public boolean equals(Object dis) 
	{ 
		if(Beans.isDesignTime()) return(super.equals(dis));
				else return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(dis));
	};

	public int hashCode() { 
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	};


	public static SummaryFieldDefinitions getActiveObject()
					throws AutomationException, IOException
	{
		return new SummaryFieldDefinitions(Dispatch.getActiveObject(CLSID));
	}

	public static SummaryFieldDefinitions bindUsingMoniker(
						String monikerName)
					throws AutomationException, IOException
	{
		return new SummaryFieldDefinitions(Dispatch.bindUsingMoniker(monikerName));
	}
	
	public Dispatch getJintegraDispatch() { 
		return (Dispatch) d_ISummaryFieldDefinitionsProxy; 
	};

	/**
	 * A single proxy is enough because this class implements only one remote interface besides
	 * RemoteObjRef.
	 */
	public SummaryFieldDefinitions(Object refObj) throws IOException
	{ 
		d_ISummaryFieldDefinitionsProxy = new ISummaryFieldDefinitionsProxy(refObj);
	} 

	public void release() 
	{ 
		com.linar.jintegra.Cleaner.release(d_ISummaryFieldDefinitionsProxy); 
	};

	/**
	 * AutomationException and NoSuchFieldException are rethrown after fillInStackTrace, which
	 * resets their traces to this method; IOException passes through.
	 */
	public Object getPropertyByName(java.lang.String name)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.getPropertyByName(name);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public Object getPropertyByName(java.lang.String name, Object rhs)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.getPropertyByName(name, rhs);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * There is no try block here, so exceptions keep their original traces.
	 */
	public Object invokeMethodByName(java.lang.String name, Object[] parameters)
			throws java.lang.NoSuchMethodException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{ 
		return d_ISummaryFieldDefinitionsProxy.invokeMethodByName(name, parameters);
	} 

	/**
	 * Returns the proxy's Enumeration directly; this wrapper does no filtering or copying.
	 */
	public Enumeration get_NewEnum()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.get_NewEnum();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * The index goes to the proxy unchanged, and this wrapper does no bounds check.
	 */
	public ISummaryFieldDefinition getItem(int index)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.getItem(index);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getCount()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.getCount();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IReport getParent()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * All four arguments reach the proxy unchanged and in the same order, and the new entry is
	 * returned as the proxy produces it.
	 */
	public ISummaryFieldDefinition add(int groupLevel, Object field, int summaryType, Object secondSummaryFieldOrFactor)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ISummaryFieldDefinitionsProxy.add(groupLevel, field, summaryType, secondSummaryFieldOrFactor);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * The index is an Object here, unlike getItem's int, so the proxy receives whatever value the
	 * caller supplies.
	 */
	public void delete(Object index)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ISummaryFieldDefinitionsProxy.delete(index);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	}
