/*
 * Forwards calls on IParameterFieldDefinitions to a COM object through jintegra's Dispatch base
 * class. The static initializer runs JIntegraInit.init and then registers this class under the
 * interface's IID, with one member descriptor per interface method. Each typed method packs its
 * arguments and a one-element result holder into an Object array, calls vtblInvoke with a fixed
 * slot number, and then reads the holder. The by-name methods instead look up a dispatch id and
 * call invoke with Variant arguments.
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
import java.util.Enumeration;

public class IParameterFieldDefinitionsProxy extends Dispatch implements IParameterFieldDefinitions, Serializable
{
	/**
	 * Class object of the implemented interface, assigned once during static initialization.
	 */
	public static final Class targetClass;
	static final int xxDummy = 0;

	/**
	 * Class caches for classForName: each is loaded on first use inside the static initializer and
	 * reused by later descriptors that name the same class.
	 */
	static java.lang.Class classIParameterFieldDefinitions;
	static java.lang.Class classIParameterFieldDefinitionsProxy;
	static java.lang.Class classIParameterFieldDefinitionProxy;
	static java.lang.Class classIReportProxy;
	static java.lang.Class classString;
	static java.lang.Class classObject;

	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * JIntegraInit.init runs first, before targetClass is set or anything is registered with
	 * InterfaceDesc.
	 */
	static 
	{
		JIntegraInit.init();
		targetClass = (classIParameterFieldDefinitions == null ? (classIParameterFieldDefinitions = classForName("coldfusion.crystal10.IParameterFieldDefinitions")) : classIParameterFieldDefinitions);
		// Registers the proxy class for this IID. The seven descriptors appear in the same order
		// as the slots 7 to 13 that the typed methods below pass to vtblInvoke, from get_NewEnum
		// at 7 to getItemByName at 13. Each descriptor lists its Java argument classes, then one
		// Param for every argument plus the trailing result.
		InterfaceDesc.add("af37681f-6120-4e28-96dd-63fd2dc27b7a",
			classIParameterFieldDefinitionsProxy == null 
				? (classIParameterFieldDefinitionsProxy = classForName("coldfusion.crystal10.IParameterFieldDefinitionsProxy"))
				: classIParameterFieldDefinitionsProxy,null
				, 0x07,new MemberDesc[]{
						new MemberDesc(DISPID__4_GET_NAME,new Class[]{},
							new Param[]{
								new Param("ppNewEnum",0x0D,0x14,8,null,null)})
						,new MemberDesc(DISPID_0_GET_NAME,new Class[]{Integer.TYPE},
							new Param[]{
								new Param("index",3,2,8,null,null),
								new Param("ppParameterFieldDefinition",0x1D,0x14,4,"af376812-6120-4e28-96dd-63fd2dc27b7a",
								classIParameterFieldDefinitionProxy == null 
									? (classIParameterFieldDefinitionProxy = classForName("coldfusion.crystal10.IParameterFieldDefinitionProxy"))
									: classIParameterFieldDefinitionProxy)})
						,new MemberDesc(DISPID_161_GET_NAME,new Class[]{},
							new Param[]{
								new Param("pCount",3,0x14,8,null,null)})
						,new MemberDesc(DISPID_100_GET_NAME,new Class[]{},
							new Param[]{
								new Param("ppParent",0x1D,0x14,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",
								classIReportProxy == null 
									? (classIReportProxy = classForName("coldfusion.crystal10.IReportProxy"))
									: classIReportProxy)})
						,new MemberDesc(DISPID_230_NAME,new Class[]{
								classString == null 
									? (classString = classForName("java.lang.String"))
									: classString
								,Integer.TYPE},
							new Param[]{
								new Param("parameterName",8,2,8,null,null),
								new Param("valueType",3,2,0,"00000000-0000-0000-0000-000000000000",null),
								new Param("ppParameterField",0x1D,0x14,4,"af376812-6120-4e28-96dd-63fd2dc27b7a",
								classIParameterFieldDefinitionProxy == null 
									? (classIParameterFieldDefinitionProxy = classForName("coldfusion.crystal10.IParameterFieldDefinitionProxy"))
									: classIParameterFieldDefinitionProxy)})
						,new MemberDesc(DISPID_377_NAME,new Class[]{
								classObject == null 
									? (classObject = classForName("java.lang.Object"))
									: classObject}
								
							,new Param[]{
								new Param("index",12,2,8,null,null),
								new Param("",24,0,8,null,null)})
						,new MemberDesc(DISPID_750_NAME,new Class[]{
								classString == null 
									? (classString = classForName("java.lang.String"))
									: classString
								,classObject == null 
									? (classObject = classForName("java.lang.Object"))
									: classObject},
							new Param[]{
								new Param("name",8,2,8,null,null),
								new Param("subreportName",12,10,8,null,null),
								new Param("ppParameterFieldDefinition",0x1D,0x14,4,"af376812-6120-4e28-96dd-63fd2dc27b7a",
								classIParameterFieldDefinitionProxy == null 
									? (classIParameterFieldDefinitionProxy = classForName("coldfusion.crystal10.IParameterFieldDefinitionProxy"))
									: classIParameterFieldDefinitionProxy)})

						});
	}
	/**
	 * Creates the COM object for CLSID on host, always requesting this interface's IID. The
	 * constructor declares UnknownHostException alongside IOException.
	 */
	public IParameterFieldDefinitionsProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException
	{
		super(CLSID,"af37681f-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
	}
	/**
	 * Binds no COM object; Dispatch state is left as the superclass default.
	 */
	public IParameterFieldDefinitionsProxy()
	{
	}
	/**
	 * Wraps an existing object under this interface's IID.
	 */
	public IParameterFieldDefinitionsProxy(Object obj) throws IOException
	{
		super(obj,"af37681f-6120-4e28-96dd-63fd2dc27b7a");
	}
	/**
	 * The protected forms let a subclass pass a different IID to Dispatch.
	 */
	protected IParameterFieldDefinitionsProxy(Object obj, String iid) throws IOException
	{
		super(obj,iid);
	}
	protected IParameterFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException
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
	 * Reads a property chosen at run time. getDispatchIdOfName resolves the id and throws
	 * NoSuchFieldException for an unknown name; invoke then runs with flag 2 and no arguments, and
	 * the result is unwrapped from its Variant.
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
		// A null rhs is sent as a type-10 Variant carrying a fixed code, while any other value is
		// wrapped as type 12.
		Variant parameters[] = new Variant[] { rhs==null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs) };
		return super.invoke(name, super.getDispatchIdOfName(name), 
			2L, parameters).getVARIANT();
	}

	/**
	 * Calls a method chosen at run time with flag 1. Arguments become Variants named p0, p1 and so
	 * on, and null entries get the same type-10 placeholder as above. A null parameters array
	 * fails with NullPointerException before any call is made.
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
			// An unknown name surfaces from the lookup as NoSuchFieldException and is rethrown as
			// the NoSuchMethodException this signature declares; the original exception is not
			// attached.
			throw new NoSuchMethodException("There is no method called "+name);
		}
	}

	/**
	 * Each typed method passes a one-element array as the last entry of zz_parameters. vtblInvoke
	 * fills slot 0, and the method returns whatever is there afterwards, which is null, or 0 for
	 * getCount, if nothing was written.
	 */
	public Enumeration get_NewEnum() throws IOException, AutomationException
	{
		Enumeration[] zz_retVal = new Enumeration[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		super.vtblInvoke("get_NewEnum", 7, zz_parameters);
		return zz_retVal[0];
	}

	public IParameterFieldDefinition getItem(int index) throws IOException, AutomationException
	{
		IParameterFieldDefinition[] zz_retVal = new IParameterFieldDefinition[] { null };
		// index is boxed to fit the Object array, so getItem(1) sends {Integer 1, holder} to slot
		// 8.
		Object[] zz_parameters = new Object[] { new Integer(index), zz_retVal };
		super.vtblInvoke("getItem", 8, zz_parameters);
		return zz_retVal[0];
	}

	public int getCount() throws IOException, AutomationException
	{
		int[] zz_retVal = new int[] { 0 };
		Object[] zz_parameters = new Object[] { zz_retVal };
		super.vtblInvoke("getCount", 9, zz_parameters);
		return zz_retVal[0];
	}

	public IReport getParent() throws IOException, AutomationException
	{
		IReport[] zz_retVal = new IReport[] { null };
		Object[] zz_parameters = new Object[] { zz_retVal };
		super.vtblInvoke("getParent", 10, zz_parameters);
		return zz_retVal[0];
	}

	public IParameterFieldDefinition add(String parameterName, int valueType) throws IOException, AutomationException
	{
		IParameterFieldDefinition[] zz_retVal = new IParameterFieldDefinition[] { null };
		// Arguments follow interface order, name then valueType, with the holder last, matching
		// the three Params of the add descriptor.
		Object[] zz_parameters = new Object[] { parameterName, new Integer(valueType), zz_retVal };
		super.vtblInvoke("add", 11, zz_parameters);
		return zz_retVal[0];
	}

	public void delete(Object index) throws IOException, AutomationException
	{
		// delete returns nothing to Java, but it still passes a holder for the descriptor's
		// trailing unnamed Param.
		Object[] zz_retVal = new Object[] { null };
		Object[] zz_parameters = new Object[] { index, zz_retVal };
		super.vtblInvoke("delete", 12, zz_parameters);
	}

	public IParameterFieldDefinition getItemByName(String name, Object subreportName) throws IOException, AutomationException
	{
		IParameterFieldDefinition[] zz_retVal = new IParameterFieldDefinition[] { null };
		// subreportName is passed exactly as given, including null; its Param uses flag 10 where
		// name uses 2.
		Object[] zz_parameters = new Object[] { name, subreportName, zz_retVal };
		super.vtblInvoke("getItemByName", 13, zz_parameters);
		return zz_retVal[0];
	}

	/**
	 * Loads a class for the static caches. It turns the checked ClassNotFoundException into
	 * NoClassDefFoundError so it can be used inside field initializers, which means a missing
	 * class makes initialization of this proxy fail.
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
