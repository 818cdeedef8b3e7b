/*
 * Wraps one remote automation object for an SQL expression field so Java callers can use it
 * through the ISQLExpressionFieldDefinition interface. The constructor hands the same object to
 * two proxies. Every property read, write and call goes to the first proxy, which is also the
 * dispatch that equality and hashing follow. The second proxy is only handed out by
 * getAsIFieldDefinition and freed in release. Instances come from the constructor or from the two
 * static lookups, and release passes both proxies to the cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Dispatch;

import java.beans.Beans;

public class SQLExpressionFieldDefinition implements com.linar.jintegra.RemoteObjRef, coldfusion.crystal10.ISQLExpressionFieldDefinition
{
	/**
	 * Class id that getActiveObject passes to the lookup to find a running instance of this object
	 * type.
	 */
	private static final String CLSID = "65401c34-31dc-413f-8164-52cb727cda64";

	protected String getJintegraVersion()
	{
		return "2.2";
	}
	

	/**
	 * Main proxy. It backs getJintegraDispatch, equals, hashCode and every delegated member below.
	 */
	private ISQLExpressionFieldDefinitionProxy d_ISQLExpressionFieldDefinitionProxy = null;
	/**
	 * Second view of the same wrapped object. Only getAsIFieldDefinition and release use it.
	 */
	private coldfusion.crystal10.IFieldDefinitionProxy d_IFieldDefinitionProxy = null;

	public coldfusion.crystal10.ISQLExpressionFieldDefinition getAsISQLExpressionFieldDefinition() { return d_ISQLExpressionFieldDefinitionProxy; }
	public coldfusion.crystal10.IFieldDefinition getAsIFieldDefinition() { return d_IFieldDefinitionProxy; }
	/**
	 * At design time, as reported by Beans.isDesignTime, this falls back to identity. Otherwise it
	 * compares the dispatch proxy with obj as passed, so the result rests on the proxy's own
	 * equals and not on obj's proxy.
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
	 * Hashes the same proxy that equals compares, so the two stay consistent; yields 0 when the
	 * dispatch is null.
	 */
	public int hashCode()
	{
		return (getJintegraDispatch() == null) ? 0 : getJintegraDispatch().hashCode();
	}
	

	/**
	 * Looks up an already running instance registered under CLSID and wraps it. The lookup's
	 * AutomationException or IOException passes straight through.
	 */
	public static SQLExpressionFieldDefinition getActiveObject() throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SQLExpressionFieldDefinition(Dispatch.getActiveObject(CLSID));
	}

	/**
	 * Binds to an object named by a moniker string and wraps the result in a new instance.
	 */
	public static SQLExpressionFieldDefinition bindUsingMoniker(String monikerName) throws com.linar.jintegra.AutomationException, java.io.IOException
	{
		return new SQLExpressionFieldDefinition(Dispatch.bindUsingMoniker(monikerName));
	}
	public Dispatch getJintegraDispatch() { return d_ISQLExpressionFieldDefinitionProxy; }

	/**
	 * Both proxies wrap the same object o. If either proxy constructor throws IOException, no
	 * instance is made.
	 */
	public SQLExpressionFieldDefinition(Object o) throws java.io.IOException
	{
		d_ISQLExpressionFieldDefinitionProxy = new coldfusion.crystal10.ISQLExpressionFieldDefinitionProxy(o);
		d_IFieldDefinitionProxy = new coldfusion.crystal10.IFieldDefinitionProxy(o);
	}

	/**
	 * Releases both proxies through the cleaner. The fields keep their references afterwards.
	 */
	public void release()
	{
		com.linar.jintegra.Cleaner.release(d_ISQLExpressionFieldDefinitionProxy);
		com.linar.jintegra.Cleaner.release(d_IFieldDefinitionProxy);
	}

	public Object getPropertyByName(String memberId) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getPropertyByName(memberId);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			// fillInStackTrace resets the exception's trace to the current call stack, so it
			// starts at this wrapper; the same exception is then rethrown. Every catch block below
			// does the same.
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
	 * Same lookup as the one-argument form, but value is passed to the proxy along with memberId.
	 */
	public Object getPropertyByName(String memberId, Object value) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getPropertyByName(memberId, value);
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
	 * Unlike the other members, this one has no catch, so exceptions leave with the trace the
	 * proxy gave them.
	 */
	public Object invokeMethodByName(String memberId, Object[] argsPtr) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
	{
		return d_ISQLExpressionFieldDefinitionProxy.invokeMethodByName(memberId, argsPtr);
	}

	public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getKind();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public int getValueType() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getValueType();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public short getNumberOfBytes() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getNumberOfBytes();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public String getName() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getName();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public Object getValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getValue();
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
			return d_ISQLExpressionFieldDefinitionProxy.getParent();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public Object getPreviousValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getPreviousValue();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public Object getNextValue() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getNextValue();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public String getSQLExpressionFieldName() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getSQLExpressionFieldName();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	public String getText() throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ISQLExpressionFieldDefinitionProxy.getText();
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * Passes the new text straight to the proxy. No check on null or empty text is made here.
	 */
	public void setText(String ppText) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			d_ISQLExpressionFieldDefinitionProxy.setText(ppText);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

	/**
	 * Returns nothing itself, so any outcome must come back through the two arrays the caller
	 * passes in.
	 */
	public void check(boolean[] pBool, String[] ppErrorString) throws java.io.IOException, com.linar.jintegra.AutomationException
	{
		try
		{
			d_ISQLExpressionFieldDefinitionProxy.check(pBool, ppErrorString);
		}
		catch (com.linar.jintegra.AutomationException exc)
		{
			exc.fillInStackTrace();
			throw exc;
		}
	}

}
