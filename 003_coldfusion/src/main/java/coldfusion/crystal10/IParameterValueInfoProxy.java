/*
 * Bridges IParameterValueInfo calls to a COM object through jintegra's Dispatch. Static setup runs
 * JIntegraInit.init, records the interface class and registers four member descriptors under the
 * IID: a getter and setter for the values collection and a getter and setter for the parameter
 * name. The typed accessors call vtblInvoke with slots 7 to 10 in that same order, passing a
 * one-element array that receives any result. The by-name methods resolve a dispatch id and call
 * invoke instead.
 */
package coldfusion.crystal10;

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

public class IParameterValueInfoProxy extends Dispatch implements IParameterValueInfo, Serializable
{
	public static final Class targetClass;
	static final int xxDummy = 0;

	/**
	 * Class caches filled by classForName on first use, so classIParameterValuesProxy is loaded
	 * once and then reused by both values descriptors.
	 */
	static java.lang.Class classIParameterValueInfo;
	static java.lang.Class classIParameterValueInfoProxy;
	static java.lang.Class classIParameterValuesProxy;
	static java.lang.Class classIParameterValues;
	static java.lang.Class classString;

	protected String getJintegraVersion()
	{
		return "2.2";
	}
	static 
	{
		JIntegraInit.init();
		targetClass = (classIParameterValueInfo == null ? (classIParameterValueInfo = classForName("coldfusion.crystal10.IParameterValueInfo")) : classIParameterValueInfo);
		// The values setter lists the IParameterValues interface as its Java argument type but
		// names the proxy class in its Param. Both setters end with an unnamed Param that matches
		// the holder their Java methods pass.
		InterfaceDesc.add("af376859-6120-4e28-96dd-63fd2dc27b7a",
			classIParameterValueInfoProxy == null 
				? (classIParameterValueInfoProxy = classForName("coldfusion.crystal10.IParameterValueInfoProxy"))
				: classIParameterValueInfoProxy,null
				, 0x07,new MemberDesc[]{
						new MemberDesc(DISPID_729_GET_NAME,new Class[]{},
							new Param[]{
								new Param("ppValues",0x1D,0x14,4,"af376858-6120-4e28-96dd-63fd2dc27b7a",
								classIParameterValuesProxy == null 
									? (classIParameterValuesProxy = classForName("coldfusion.crystal10.IParameterValuesProxy"))
									: classIParameterValuesProxy)})
						,new MemberDesc(DISPID_729_PUT_NAME,new Class[]{
								classIParameterValues == null 
									? (classIParameterValues = classForName("coldfusion.crystal10.IParameterValues"))
									: classIParameterValues},
							new Param[]{
								new Param("ppValues",0x1D,2,4,"af376858-6120-4e28-96dd-63fd2dc27b7a",
								classIParameterValuesProxy == null 
									? (classIParameterValuesProxy = classForName("coldfusion.crystal10.IParameterValuesProxy"))
									: classIParameterValuesProxy),
								new Param("",24,0,8,null,null)})
						,new MemberDesc(DISPID_730_GET_NAME,new Class[]{},
							new Param[]{
								new Param("pParameterName",8,0x14,8,null,null)})
						,new MemberDesc(DISPID_730_PUT_NAME,new Class[]{
								classString == null 
									? (classString = classForName("java.lang.String"))
									: classString}
								
							,new Param[]{
								new Param("pParameterName",8,2,8,null,null),
								new Param("",24,0,8,null,null)})

						});
	}
	/**
	 * Creates the remote object for CLSID on host, with this interface's IID fixed.
	 */
	public IParameterValueInfoProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(CLSID,"af376859-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
	}
	/**
	 * The no-argument form binds no COM object.
	 */
	public IParameterValueInfoProxy()
	{
	}
	public IParameterValueInfoProxy(Object obj) throws IOException
	{
		super(obj,"af376859-6120-4e28-96dd-63fd2dc27b7a");
	}
	/**
	 * Protected forms let a subclass choose the IID.
	 */
	protected IParameterValueInfoProxy(Object obj, String iid) throws IOException
	{
		super(obj,iid);
	}
	protected IParameterValueInfoProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
	{
		super(CLSID,iid,host,authInfo);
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

	/**
	 * Reads a property chosen at run time. An unknown name raises NoSuchFieldException from
	 * getDispatchIdOfName; otherwise invoke runs with flag 2 and no arguments.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, IOException, AutomationException
	{
		Variant parameters[] = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 
			2L, parameters).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, IOException, AutomationException
	{
		// A null rhs becomes a type-10 Variant with a fixed code, and any other value is wrapped
		// as type 12.
		Variant parameters[] = new Variant[] { rhs==null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs) };
		return super.invoke(name, super.getDispatchIdOfName(name), 
			2L, parameters).getVARIANT();
	}

	/**
	 * Calls a method chosen at run time with flag 1. Argument i is named "p" plus i, so a
	 * two-element array yields p0 and p1, and null entries become the type-10 placeholder.
	 */
	public Object invokeMethodByName(String name, Object[] parameters)
		throws NoSuchMethodException, IOException, AutomationException
	{
		Variant vparameters[] = new Variant[parameters.length];
		for (int i=0; i<parameters.length; i++)
			vparameters[i] = 
				parameters[i]==null 
					? new Variant("p"+i, 10, 0x80020004L) 
					: new Variant("p"+i, 12, parameters[i]);
		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 
				1L, vparameters).getVARIANT();
		}
		catch(NoSuchFieldException nsfe)
		{
			// A lookup failure is reported as a missing method rather than a missing field.
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}

	/**
	 * Reads slot 7 into a one-element holder; the result stays null if the call writes nothing.
	 */
	public IParameterValues getParameterValues() throws IOException, AutomationException
	{
		IParameterValues[] zz_retVal = new IParameterValues[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		super.vtblInvoke("getParameterValues", 7, zz_parameters);
		return zz_retVal[0];
	}

	public void setParameterValues(IParameterValues ppValues) throws IOException, AutomationException
	{
		// The setters return void but still pass a holder after the value, giving one entry per
		// descriptor Param.
		Object[] zz_retVal = new Object[] { null };
		Object[] zz_parameters = new Object[] { ppValues, zz_retVal };
		super.vtblInvoke("setParameterValues", 8, zz_parameters);
	}

	/**
	 * Slot 9; the name comes back through the String holder.
	 */
	public String getParameterName() throws IOException, AutomationException
	{
		String[] zz_retVal = new String[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		super.vtblInvoke("getParameterName", 9, zz_parameters);
		return zz_retVal[0];
	}

	public void setParameterName(String pParameterName) throws IOException, AutomationException
	{
		Object[] zz_retVal = new Object[] { null };
		Object[] zz_parameters = new Object[] { pParameterName, zz_retVal };
		super.vtblInvoke("setParameterName", 10, zz_parameters);
	}

	/**
	 * Same loader as in IParameterFieldDefinitionsProxy: a missing class becomes
	 * NoClassDefFoundError, and static initialization stops.
	 */
	static java.lang.Class classForName(String cls)
	{
		try
		{
			return java.lang.Class.forName(cls);
		}
		catch(java.lang.ClassNotFoundException cnfe)
		{
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
