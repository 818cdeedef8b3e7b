/*
 * Wraps the remote collection of a database's table links and forwards each call to one J-Integra
 * proxy built from a COM reference. Callers can count links, fetch one by int index, enumerate
 * them and delete one by int index. They can also add a link described by two tables, two field
 * sets and join options. Equality and hashing follow the proxy, and release frees it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;

public class TableLinks implements RemoteObjRef,
						ITableLinks
{
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * Class identifier used only by getActiveObject.
	 */
	private final static String CLSID = "af376904-6120-4e28-96dd-63fd2dc27b7a";
	private ITableLinksProxy d_ITableLinksProxy = null;

	public ITableLinks getAsITableLinks() { return d_ITableLinksProxy; }

	/**
	 * Uses Object identity at design time; otherwise it applies Dispatch.equals to the proxy, and
	 * a null proxy makes the result false.
	 */
	public boolean equals(Object dis) 
	{ 
		if(Beans.isDesignTime()) return(super.equals(dis));
				else return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(dis));
	};

	public int hashCode() { 
		return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
	};


	public static TableLinks getActiveObject()
					throws AutomationException, IOException
	{
		return new TableLinks(Dispatch.getActiveObject(CLSID));
	}

	public static TableLinks bindUsingMoniker(
						String monikerName)
					throws AutomationException, IOException
	{
		return new TableLinks(Dispatch.bindUsingMoniker(monikerName));
	}
	
	public Dispatch getJintegraDispatch() { 
		return (Dispatch) d_ITableLinksProxy; 
	};

	public TableLinks(Object refObj) throws IOException
	{ 
		d_ITableLinksProxy = new ITableLinksProxy(refObj);
	} 

	/**
	 * Frees the single proxy, while the field keeps its reference afterwards.
	 */
	public void release() 
	{ 
		com.linar.jintegra.Cleaner.release(d_ITableLinksProxy); 
	};

	/**
	 * fillInStackTrace resets traces to this wrapper before the rethrow; IOException is not
	 * caught.
	 */
	public Object getPropertyByName(java.lang.String name)
			throws java.lang.NoSuchFieldException,
				java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinksProxy.getPropertyByName(name);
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
			return d_ITableLinksProxy.getPropertyByName(name, rhs);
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
		return d_ITableLinksProxy.invokeMethodByName(name, parameters);
	} 

	public Enumeration get_NewEnum()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinksProxy.get_NewEnum();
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
			return d_ITableLinksProxy.getCount();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * The index is passed along unchanged, and no bounds check happens in this wrapper.
	 */
	public ITableLink getItem(int index)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinksProxy.getItem(index);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	public IDatabase getParent()
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinksProxy.getParent();
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * All eight arguments go to the proxy unchanged and in order. srcFields and destFields are
	 * untyped Object values, so nothing in this class checks that they belong to the two tables.
	 */
	public ITableLink add(IDatabaseTable psrcTable, IDatabaseTable pDestTable, Object srcFields, Object destFields, int joinType, int lookupType, boolean partialMatchEnabled, short indexInUse)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			return d_ITableLinksProxy.add(psrcTable, pDestTable, srcFields, destFields, joinType, lookupType, partialMatchEnabled, indexInUse);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	/**
	 * Takes an int index, unlike SummaryFieldDefinitions.delete, which takes an Object; the value
	 * is forwarded without checks.
	 */
	public void delete(int index)
			throws java.io.IOException,
				com.linar.jintegra.AutomationException
	{
		try { 
			d_ITableLinksProxy.delete(index);
		} catch (AutomationException e) {
			e.fillInStackTrace();
			throw e;
		} 
	} 

	}
