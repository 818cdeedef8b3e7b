/*
 * Implements IFieldMappingData by forwarding each property call across a COM bridge. The static
 * block runs JIntegraInit.init and then registers this proxy under the interface id with
 * descriptors for all eight members, which vtblInvoke relies on to marshal calls by slot.
 * Constructors either bind to a class id on a host or wrap an existing object. The name-based
 * helpers resolve dispatch ids at run time, while the typed accessors pass one-element arrays that
 * the call fills.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IFieldMappingDataProxy
		extends Dispatch
		implements IFieldMappingData, Serializable
{
	public static final Class targetClass;
	static final int xxDummy = 0;
	static Class iFieldMappingDataClass;
	static Class iFieldMappingDataProxyClass;
	static Class stringClass;

	static
	{
		// Runs before InterfaceDesc.add, so the bridge is set up before any descriptor is
		// registered.
		JIntegraInit.init();

		// Each cached Class field is loaded on first use; classForName turns a missing class into
		// NoClassDefFoundError, which fails initialization of this class.
		targetClass = iFieldMappingDataClass != null ? iFieldMappingDataClass : (iFieldMappingDataClass = classForName("coldfusion.crystal9.IFieldMappingData"));

		// Descriptor order follows the vtable slots used below: getValueType is slot 7, matching
		// the 7 passed here, and each later member takes the next slot up to
		// setMappingToFieldIndex at 14. Every setter carries an extra trailing parameter that
		// receives the result.
		InterfaceDesc.add("af376856-6120-4e28-96dd-63fd2dc27b7a", iFieldMappingDataProxyClass != null ? iFieldMappingDataProxyClass : (iFieldMappingDataProxyClass = classForName("coldfusion.crystal9.IFieldMappingDataProxy")), null, 7, new MemberDesc[]{new MemberDesc("getValueType", new Class[0], new Param[]{new Param("pValueType", 3, 20, 0, "00000000-0000-0000-0000-000000000000", null)}), new MemberDesc("setValueType", new Class[]{Integer.TYPE}, new Param[]{new Param("pValueType", 3, 2, 0, "00000000-0000-0000-0000-000000000000", null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("getTableName", new Class[0], new Param[]{new Param("pTableName", 8, 20, 8, null, null)}), new MemberDesc("setTableName", new Class[]{stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))}, new Param[]{new Param("pTableName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("getFieldName", new Class[0], new Param[]{new Param("pFieldName", 8, 20, 8, null, null)}), new MemberDesc("setFieldName", new Class[]{stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))}, new Param[]{new Param("pFieldName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("getMappingToFieldIndex", new Class[0], new Param[]{new Param("pMappingTo", 2, 20, 8, null, null)}), new MemberDesc("setMappingToFieldIndex", new Class[]{Short.TYPE}, new Param[]{new Param("pMappingTo", 2, 2, 8, null, null), new Param("", 24, 0, 8, null, null)})});
	}

	protected String getJintegraVersion()
	{
		return "2.2";
	}

	public IFieldMappingDataProxy(String CLSID, String host, AuthInfo authInfo)
			throws UnknownHostException, IOException
	{
		super(CLSID, "af376856-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public IFieldMappingDataProxy()
	{
	}

	/**
	 * Binds under this interface's IID; the protected overloads let subclasses supply a different
	 * iid.
	 */
	public IFieldMappingDataProxy(Object obj)
			throws IOException
	{
		super(obj, "af376856-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected IFieldMappingDataProxy(Object obj, String iid)
			throws IOException
	{
		super(obj, iid);
	}

	protected IFieldMappingDataProxy(String CLSID, String iid, String host, AuthInfo authInfo)
			throws IOException
	{
		super(CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource)
			throws IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener)
			throws IOException
	{
		super.removeListener(iidStr, theListener);
	}

	public Object getPropertyByName(String name)
			throws NoSuchFieldException, IOException, AutomationException
	{
		// The dispatch id is looked up by name on every call, and the empty argument array makes
		// this a plain property read with kind 2L.
		Variant[] parameters = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs)
			throws NoSuchFieldException, IOException, AutomationException
	{
		// A null rhs is sent as a fixed placeholder Variant rather than wrapping null, the same
		// rule invokeMethodByName applies.
		Variant[] parameters = {rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs)};

		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public Object invokeMethodByName(String name, Object[] parameters)
			throws NoSuchMethodException, IOException, AutomationException
	{
		// Arguments become Variants named by position: {"a", null} yields p0 wrapping "a" and p1
		// as the null placeholder. A null array throws NullPointerException here.
		Variant[] variantParameters = new Variant[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			variantParameters[i] = (parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant(new StringBuffer().append("p").append(i).toString(), 12, parameters[i]));
		}
		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			throw new NoSuchMethodException(new StringBuffer().append("There is no method called ").append(name).toString());
		}
	}

	public int getValueType()
			throws IOException, AutomationException
	{
		// vtblInvoke writes the result into retVal[0]; if nothing is written, the getter returns
		// 0.
		int[] retVal = {0};
		Object[] parameters = {retVal};
		vtblInvoke("getValueType", 7, parameters);
		return retVal[0];
	}

	public void setValueType(int pValueType)
			throws IOException, AutomationException
	{
		// Setters pass the boxed value followed by a slot for the descriptor's trailing result
		// parameter, and that slot's content is never read.
		Object[] retVal = {null};
		Object[] parameters = {new Integer(pValueType), retVal};
		vtblInvoke("setValueType", 8, parameters);
	}

	public String getTableName()
			throws IOException, AutomationException
	{
		// The slot starts as null, so the getter returns null when vtblInvoke leaves it unfilled.
		String[] retVal = {null};
		Object[] parameters = {retVal};
		vtblInvoke("getTableName", 9, parameters);
		return retVal[0];
	}

	public void setTableName(String pTableName)
			throws IOException, AutomationException
	{
		Object[] retVal = {null};
		Object[] parameters = {pTableName, retVal};
		vtblInvoke("setTableName", 10, parameters);
	}

	public String getFieldName()
			throws IOException, AutomationException
	{
		String[] retVal = {null};
		Object[] parameters = {retVal};
		vtblInvoke("getFieldName", 11, parameters);
		return retVal[0];
	}

	public void setFieldName(String pFieldName)
			throws IOException, AutomationException
	{
		Object[] retVal = {null};
		Object[] parameters = {pFieldName, retVal};
		vtblInvoke("setFieldName", 12, parameters);
	}

	public short getMappingToFieldIndex()
			throws IOException, AutomationException
	{
		short[] retVal = {0};
		Object[] parameters = {retVal};
		vtblInvoke("getMappingToFieldIndex", 13, parameters);
		return retVal[0];
	}

	public void setMappingToFieldIndex(short pMappingTo)
			throws IOException, AutomationException
	{
		Object[] retVal = {null};
		// Boxed as Short to match the Short.TYPE signature registered in the static block.
		Object[] parameters = {new Short(pMappingTo), retVal};
		vtblInvoke("setMappingToFieldIndex", 14, parameters);
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
