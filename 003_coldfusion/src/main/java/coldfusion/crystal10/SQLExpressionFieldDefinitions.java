/*
 * Wraps a remote automation collection of SQL expression fields behind the
 * ISQLExpressionFieldDefinitions interface. One proxy, built from the given object, serves as both
 * the dispatch and the target of every call. Callers read the collection by position, by name, by
 * count or through get_NewEnum, and change it with add and delete. Items come back from the proxy
 * as ISQLExpressionFieldDefinition values. Equality, hashing and release all act on that one
 * proxy.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Dispatch;

import java.beans.Beans;

public class SQLExpressionFieldDefinitions implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal10.ISQLExpressionFieldDefinitions
{
	/**
	 * Class id that getActiveObject uses to find a running collection object.
	 */
	private static final String CLSID = "7cd44a69-16ea-4259-a6cf-91cb867042c9";

	protected String getJintegraVersion()
	{
		return "2.2";
	}
	

	/**
	 * Sole proxy. equals, hashCode, getJintegraDispatch and each member below go through it.
	 */
	private ISQLExpressionFieldDefinitionsProxy d_ISQLExpressionFieldDefinitionsProxy = null;

	public coldfusion.crystal10.ISQLExpressionFieldDefinitions getAsISQLExpressionFieldDefinitions() { return d_ISQLExpressionFieldDefinitionsProxy; }
	/**
	 * Design time uses identity. At run time the proxy is compared with obj as given.
	 */
	public boolean equals(Object obj)
	{
		if (Beans.isDesignTime()) 
		{
			return super.equals(obj);
		} 
		else 
		{
			return (getJintegraDispatch() == null) ? false : getJintegraDispatch().equals(obj);
		}
	}
	
	/**
	 * Matches equals by hashing the same proxy, and returns 0 when it is null.
	 */
	public int hashCode()
	{
		return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
	}
	

	public static SQLExpressionFieldDefinitions getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SQLExpressionFieldDefinitions(Dispatch.getActiveObject(CLSID));
	}

	public static SQLExpressionFieldDefinitions bindUsingMoniker(String monikerName) throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SQLExpressionFieldDefinitions(Dispatch.bindUsingMoniker(monikerName));
	}
	public Dispatch getJintegraDispatch() { return d_ISQLExpressionFieldDefinitionsProxy; }

	/**
	 * One proxy wraps o. An IOException from it leaves no instance.
	 */
	public SQLExpressionFieldDefinitions(Object o) throws java.io.IOException
	{
		d_ISQLExpressionFieldDefinitionsProxy = new coldfusion.crystal10.ISQLExpressionFieldDefinitionsProxy(o);
	}

	/**
	 * Hands the proxy to the cleaner. The field is not cleared.
	 */
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_ISQLExpressionFieldDefinitionsProxy);
	}

	public Object getPropertyByName(String memberId) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getPropertyByName(memberId);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			// fillInStackTrace resets the trace to this wrapper's call stack before the same
			// exception is rethrown. The other catch blocks work the same way.
			exc.fillInStackTrace();
			throw exc;
		}
		catch(NoSuchFieldException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public Object getPropertyByName(String memberId, Object value) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getPropertyByName(memberId, value);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
		catch(NoSuchFieldException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * No catch here, so exceptions keep the proxy's own trace.
	 */
	public Object invokeMethodByName(String memberId, Object[] argsPtr) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		return d_ISQLExpressionFieldDefinitionsProxy.invokeMethodByName(memberId, argsPtr);
	}

	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.get_NewEnum();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * The index is passed on untouched. No range check is made here.
	 */
	public coldfusion.crystal10.ISQLExpressionFieldDefinition getItem(int index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getItem(index);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getCount();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public coldfusion.crystal10.IReport getParent() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getParent();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * Both the name and the expression text go to the proxy untouched, and the new item comes back
	 * from it.
	 */
	public coldfusion.crystal10.ISQLExpressionFieldDefinition add(String sQLExpressionName, String text) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.add(sQLExpressionName, text);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * Takes index as Object, so the proxy receives whatever the caller passes, with no conversion
	 * or check here.
	 */
	public void delete(Object index) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			d_ISQLExpressionFieldDefinitionsProxy.delete(index);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * Looks an item up by name through the proxy. The name is not checked here.
	 */
	public coldfusion.crystal10.ISQLExpressionFieldDefinition getItemByName(String name) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionsProxy.getItemByName(name);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

}
