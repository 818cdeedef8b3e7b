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

/**
 * Proxy for IFormulaFieldDefinition; every typed getter uses a vtable slot that must match the
 * MemberDesc order in the static block.
 */
public class IFormulaFieldDefinitionProxy 
		extends Dispatch
		implements IFormulaFieldDefinition, Serializable  {

	public static final java.lang.Class targetClass;
	static {JIntegraInit.init();}

	protected String getJintegraVersion() { return "2.2"; }

	public IFormulaFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException,IOException{
		// Must equal the IID in IFormulaFieldDefinition and in the InterfaceDesc registration
		// below.
		super(CLSID, "af37680f-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public IFormulaFieldDefinitionProxy() {	}

	public IFormulaFieldDefinitionProxy(Object COIobject) throws IOException {
		super(COIobject, "af37680f-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected IFormulaFieldDefinitionProxy (Object COIobject,String iid) throws IOException {
		super(COIobject, iid);
	}

	protected IFormulaFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException{
		super(CLSID,iid,host,authInfo);
	}

	/*
	 * Adds a listener to this Dispatch object.
	 */
	public void addListener(String dispinterfaceGuid, Object listener, Object source) throws IOException{
		super.addListener(dispinterfaceGuid,listener,source);
	}

	/*
	 * Removes a listener from this Dispatch object.
	 */
	public void removeListener(String dispinterfaceGuid, Object listener) throws IOException{
		super.removeListener(dispinterfaceGuid,listener);
	}


	/**
	* Gets the named property of this COM object.
	* @param comName		    the name of this property
	* @exception  NoSuchFieldException    if the named property is not accessed by this Object
	* @exception  IOException             if an I/O error occurs
	* @exception  AutomationException     if a COM error occurs
	* @return     the value of the property
	*/
	public Object getPropertyByName(String comName) throws NoSuchFieldException, IOException ,AutomationException {
		Variant vs[] = new Variant[0];
		Variant vR=super.invoke(comName,super.getDispatchIdOfName(comName),2L,vs);
		return vR.getVARIANT();
	}



	/**
	* Accesses the named property of this COM object, passing a value.
	* @param comName		    the name of this property
	* @param rhs		        the value to pass; null is sent as a missing parameter
	* @exception  NoSuchFieldException    if the named property is not accessed by this Object
	* @exception  IOException             if an I/O error occurs
	* @exception  AutomationException     if a COM error occurs
	* @return     the result of this operation
	*/
	public Object getPropertyByName(String comName, Object rhs) throws NoSuchFieldException, IOException ,AutomationException  {
		Variant vs[] = new Variant[1];
		// null is passed as VT_ERROR with DISP_E_PARAMNOTFOUND (missing parameter)
		vs[0] = rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) ;
		// Uses the property-get flag 2, so rhs is an argument to the getter and does not set the
		// property.
		Variant vR=super.invoke(comName,super.getDispatchIdOfName(comName),2L,vs);
		return vR.getVARIANT();
	}



	/**
	* Invokes the named method on this COM object. 
	* @param methodName		    the name of the method
	* @param methodParams	    the parameters of the method to invoke
	* @exception  NoSuchMethodException   if the named method is not accessed by this Object
	* @exception  IOException             if an I/O error occurs
	* @exception  AutomationException     if a COM error occurs
	* @return     the result of this operation
	*/
	public Object invokeMethodByName( String methodName, Object[] methodParams ) throws NoSuchMethodException, IOException ,AutomationException {
		Variant vs[] = new Variant[methodParams.length];
		for (int i=0; i<methodParams.length; i++)   {
			// Null becomes the missing-parameter marker so optional arguments can be left out by
			// position.
			vs[i] = methodParams[i] == null ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, methodParams[i]);
		}
		try
		{
			Variant vR=super.invoke(methodName,super.getDispatchIdOfName(methodName),1L,vs);
			return vR.getVARIANT();
		} catch (NoSuchFieldException e)   {
			throw new NoSuchMethodException ("There is no method called " + methodName);
		}
	}

	public int getKind() throws IOException ,AutomationException {
		// Element 0 receives the out value; if the call writes nothing, 0 is returned.
		int result[]={0};
		Object vars[] = new Object[]{ result };
		// Slots start at 7 and go up by one per member, ending with check at 18; adding or
		// reordering a member shifts every later slot.
		vtblInvoke("getKind",7,vars);
		return result[0];
	} 

	public int getValueType() throws IOException ,AutomationException {
		int result[]={0};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getValueType",8,vars);
		return result[0];
	} 

	public short getNumberOfBytes() throws IOException ,AutomationException {
		short result[]={0};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getNumberOfBytes",9,vars);
		return result[0];
	} 

	public String getName() throws IOException ,AutomationException {
		String result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getName",10,vars);
		return result[0];
	} 

	public Object getValue() throws IOException ,AutomationException {
		Object result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getValue",11,vars);
		return result[0];
	} 

	public String getFormulaFieldName() throws IOException ,AutomationException {
		String result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getFormulaFieldName",12,vars);
		return result[0];
	} 

	public String getText() throws IOException ,AutomationException {
		String result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getText",13,vars);
		return result[0];
	} 

	public void setText(String ppText) throws IOException ,AutomationException {
		// The extra trailing slot matches the registered empty return parameter; setText ignores
		// it after the call.
		Object result[]={null};
		Object vars[] = new Object[]{ ppText, result };
		vtblInvoke("setText",14,vars);
	} 

	public IReport getParent() throws IOException ,AutomationException {
		IReport result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getParent",15,vars);
		return result[0];
	} 

	public Object getPreviousValue() throws IOException ,AutomationException {
		Object result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getPreviousValue",16,vars);
		return result[0];
	} 

	public Object getNextValue() throws IOException ,AutomationException {
		Object result[]={null};
		Object vars[] = new Object[]{ result };
		vtblInvoke("getNextValue",17,vars);
		return result[0];
	} 

	public void check(boolean[] pBool, String[] ppErrorString) throws IOException ,AutomationException {
		Object result[]={null};
		// pBool and ppErrorString are registered as by-reference out arguments, so results appear
		// in their element 0 after the call.
		Object vars[] = new Object[]{ pBool,ppErrorString, result  };
		vtblInvoke("check",18,vars);
	} 

	static final int xxDummy = 0;

	static java.lang.Class iFormulaFieldDefinitionClass;
	static java.lang.Class iFormulaFieldDefinitionProxyClass;
	static java.lang.Class stringClass;
	static java.lang.Class iReportProxyClass;
	static java.lang.Class booleanArrayClass;
	static java.lang.Class stringArrayClass;

	static {
		targetClass = iFormulaFieldDefinitionClass == null ? (iFormulaFieldDefinitionClass=classForName("coldfusion.crystal9.IFormulaFieldDefinition")) : iFormulaFieldDefinitionClass;

		// The 7 is the base slot; the twelve MemberDesc entries fill slots 7 to 18 in listed
		// order.
		InterfaceDesc.add("af37680f-6120-4e28-96dd-63fd2dc27b7a", iFormulaFieldDefinitionProxyClass == null ? (iFormulaFieldDefinitionProxyClass=classForName("coldfusion.crystal9.IFormulaFieldDefinitionProxy")) : iFormulaFieldDefinitionProxyClass,null,7,
				new MemberDesc[] {
				new MemberDesc("getKind", new Class[] {}, new Param[] {
					new Param("pKind",3,20,0,"af376764-6120-4e28-96dd-63fd2dc27b7a",null),
				}),

				new MemberDesc("getValueType", new Class[] {}, new Param[] {
					new Param("pValueType",3,20,0,"00000000-0000-0000-0000-000000000000",null),
				}),

				new MemberDesc("getNumberOfBytes", new Class[] {}, new Param[] {
					new Param("pNumberOfBytes",2,20,8,null,null),
				}),

				new MemberDesc("getName", new Class[] {}, new Param[] {
					new Param("pName",8,20,8,null,null),
				}),

				new MemberDesc("getValue", new Class[] {}, new Param[] {
					new Param("pValue",12,20,8,null,null),
				}),

				new MemberDesc("getFormulaFieldName", new Class[] {}, new Param[] {
					new Param("ppFormulaFieldName",8,20,8,null,null),
				}),

				new MemberDesc("getText", new Class[] {}, new Param[] {
					new Param("ppText",8,20,8,null,null),
				}),

				new MemberDesc("setText", new Class[] {stringClass == null ? (stringClass=classForName("java.lang.String")) : stringClass}, new Param[] {
					new Param("ppText",8,2,8,null,null),
					new Param("",24,0,8,null,null),
				}),

				new MemberDesc("getParent", new Class[] {}, new Param[] {
					new Param("ppParent",29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",iReportProxyClass == null ? (iReportProxyClass=classForName("coldfusion.crystal9.IReportProxy")) : iReportProxyClass),
				}),

				new MemberDesc("getPreviousValue", new Class[] {}, new Param[] {
					new Param("pPreValue",12,20,8,null,null),
				}),

				new MemberDesc("getNextValue", new Class[] {}, new Param[] {
					new Param("pNextValue",12,20,8,null,null),
				}),

				new MemberDesc("check", new Class[] {booleanArrayClass == null ? (booleanArrayClass=classForName("[Z")) : booleanArrayClass, stringArrayClass == null ? (stringArrayClass=classForName("[Ljava.lang.String;")) : stringArrayClass}, new Param[] {
					new Param("pBool",16395,4,8,null,null),
					new Param("ppErrorString",16392,4,8,null,null),
					new Param("",24,0,8,null,null),
				}),

				}
				);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so a wrong name fails static initialisation
	 * of this proxy.
	 */
	static java.lang.Class classForName(String s) {
		try { return java.lang.Class.forName(s); }
		catch ( java.lang.ClassNotFoundException ex ) { throw new java.lang.NoClassDefFoundError( ex.getMessage() ); }
	}
}
