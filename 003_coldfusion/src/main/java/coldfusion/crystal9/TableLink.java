/*
 * Wraps one remote join between two database tables and forwards each read to a single J-Integra
 * proxy built from a COM reference. The class only reads: it exposes the source and destination
 * tables, their linked field sets, the join and lookup types, partial matching and the index in
 * use, and has no setters. Instances are created from a reference, from a running instance found
 * by CLSID, or from a moniker. Equality and hashing follow the proxy, and release frees it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

public class TableLink implements RemoteObjRef,
						ITableLink
{
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * Class identifier used only by getActiveObject.
	 */
	private final static String CLSID = "af376903-6120-4e28-96dd-63fd2dc27b7a";
	/**
	 * The single proxy behind every call, and the object that equals and hashCode compare.
	 */
	private ITableLinkProxy d_ITableLinkProxy = null;

	public ITableLink getAsITableLink() { return d_ITableLinkProxy; }

	/**
	 * Uses Object identity at design time; otherwise it applies Dispatch.equals to the proxy, and
	 * a null proxy gives false.
	 */
	public boolean equals(Object dis) 
	{ 
		if(Beans.isDesignTime()) return(super.equals(dis));
				else return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(dis));
	};

	/**
	 * Matches equals by hashing the same proxy, returning 0 when it is null.
	 */
	public int hashCode() { 
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	};


	public static TableLink getActiveObject()
					throws AutomationException, IOException
	{
		return new TableLink(Dispatch.getActiveObject(CLSID));
	}

	public static TableLink bindUsingMoniker(
						String monikerName)
					throws AutomationException, IOException
	{
		return new TableLink(Dispatch.bindUsingMoniker(monikerName));
	}
	
	public Dispatch getJintegraDispatch() { 
		return (Dispatch) d_ITableLinkProxy; 
	};

	/**
	 * Wrapping a reference builds the proxy at once, so an IOException from it leaves no instance.
	 */
	public TableLink(Object refObj) throws IOException
	{ 
		d_ITableLinkProxy = new ITableLinkProxy(refObj);
	} 

	/**
	 * Cleaner.release frees the proxy, but the field keeps its reference afterwards.
	 */
	public void release() 
	{ 
		com.linar.jintegra.Cleaner.release(d_ITableLinkProxy); 
	};

	/**
	 * Rethrows after fillInStackTrace so that traces begin in this wrapper; IOException passes
	 * through.
	 */
	public Object getPropertyByName(java.lang.String name)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getPropertyByName(name);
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
			return d_ITableLinkProxy.getPropertyByName(name, rhs);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} catch (java.lang.NoSuchFieldException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * There is no try block, so exceptions keep their original traces.
	 */
	public Object invokeMethodByName(java.lang.String name, Object[] parameters)
			throws java.lang.NoSuchMethodException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{ 
		return d_ITableLinkProxy.invokeMethodByName(name, parameters);
	} 

	/**
	 * The parent here is an IDatabase rather than a report, and the proxy's value is returned
	 * unwrapped.
	 */
	public IDatabase getParent()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IDatabaseTable getSourceTable()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getSourceTable();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IDatabaseTable getDestinationTable()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getDestinationTable();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getJoinType()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getJoinType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public int getLookupType()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getLookupType();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public boolean isPartialMatchEnabled()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.isPartialMatchEnabled();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * The short is returned straight from the proxy without conversion.
	 */
	public short getIndexUsed()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getIndexUsed();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Source and destination field sets come from separate calls, so lining them up with each
	 * other is left to the caller.
	 */
	public IDatabaseFieldDefinitions getSourceFields()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getSourceFields();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IDatabaseFieldDefinitions getDestinationFields()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinkProxy.getDestinationFields();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	}
