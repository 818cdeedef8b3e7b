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
 * Proxy for the IFormattingInfo COM interface; calls go through the vtable slots registered in the
 * static block below, so slot numbers and member order there must agree.
 */
public class IFormattingInfoProxy 
		extends Dispatch
		implements IFormattingInfo, Serializable  {

	/**
	 * Set once in the later static block; it holds the interface type, not this proxy class.
	 */
	public static final java.lang.Class targetClass;
	static {JIntegraInit.init();}

	protected String getJintegraVersion() { return "2.2"; }

	public IFormattingInfoProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException,IOException{
		// The second argument is the interface IID; it must equal the IID registered with
		// InterfaceDesc below or calls will not map to this interface.
		super(CLSID, "af37684c-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Leaves the proxy unbound; any call made before it is attached to a COM object cannot reach
	 * the server.
	 */
	public IFormattingInfoProxy() {	}

	public IFormattingInfoProxy(Object COIobject) throws IOException {
		super(COIobject, "af37684c-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected IFormattingInfoProxy (Object COIobject,String iid) throws IOException {
		super(COIobject, iid);
	}

	protected IFormattingInfoProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException{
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
		// The flag 2 makes this a property-get call; with no arguments the named property is
		// simply read.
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
		// Also sent with the property-get flag 2, so rhs travels as an argument to the getter, not
		// as a value assigned to the property.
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
		// One Variant per parameter in the same order; an empty array makes a call with no
		// arguments, and a null array throws before any COM call.
		Variant vs[] = new Variant[methodParams.length];
		for (int i=0; i<methodParams.length; i++)   {
			// Null entries become the missing-parameter marker, as in getPropertyByName, so
			// optional COM parameters can be skipped by position.
			vs[i] = methodParams[i] == null ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, methodParams[i]);
		}
		try
		{
			// The flag 1 makes this a method call rather than a property access.
			Variant vR=super.invoke(methodName,super.getDispatchIdOfName(methodName),1L,vs);
			return vR.getVARIANT();
		} catch (NoSuchFieldException e)   {
			// An unknown name is reported as a missing method, so callers see one exception type
			// for both lookup paths.
			throw new NoSuchMethodException ("There is no method called " + methodName);
		}
	}

	public boolean isRepeatedGroupHeader() throws IOException ,AutomationException {
		// The one-element array is the out slot; vtblInvoke writes the COM result into element 0,
		// so false is returned only if nothing is written there.
		boolean result[]={false};
		Object vars[] = new Object[]{ result };
		// Slot 7 is the first member after the seven base dispatch slots; it and slots 8 and 9
		// must follow the MemberDesc order below.
		vtblInvoke("isRepeatedGroupHeader",7,vars);
		return result[0];
	} 

	public boolean isStartOfGroup() throws IOException ,AutomationException {
		boolean result[]={false};
		Object vars[] = new Object[]{ result };
		vtblInvoke("isStartOfGroup",8,vars);
		return result[0];
	} 

	public boolean isEndOfGroup() throws IOException ,AutomationException {
		boolean result[]={false};
		Object vars[] = new Object[]{ result };
		vtblInvoke("isEndOfGroup",9,vars);
		return result[0];
	} 

	static final int xxDummy = 0;

	static java.lang.Class iFormattingInfoClass;
	static java.lang.Class iFormattingInfoProxyClass;

	static {
		// The null check caches the Class so each lookup runs once per class load.
		targetClass = iFormattingInfoClass == null ? (iFormattingInfoClass=classForName("coldfusion.crystal9.IFormattingInfo")) : iFormattingInfoClass;

		// The 7 is the first vtable slot; the three members take slots 7, 8 and 9 in the order
		// listed, matching the vtblInvoke indices above.
		InterfaceDesc.add("af37684c-6120-4e28-96dd-63fd2dc27b7a", iFormattingInfoProxyClass == null ? (iFormattingInfoProxyClass=classForName("coldfusion.crystal9.IFormattingInfoProxy")) : iFormattingInfoProxyClass,null,7,
				new MemberDesc[] {
				new MemberDesc("isRepeatedGroupHeader", new Class[] {}, new Param[] {
					new Param("pBool",11,20,8,null,null),
				}),

				new MemberDesc("isStartOfGroup", new Class[] {}, new Param[] {
					new Param("pBool",11,20,8,null,null),
				}),

				new MemberDesc("isEndOfGroup", new Class[] {}, new Param[] {
					new Param("pBool",11,20,8,null,null),
				}),

				}
				);
	}

	/**
	 * A missing class is turned into an Error, so a bad name fails class initialisation instead of
	 * needing a checked exception.
	 */
	static java.lang.Class classForName(String s) {
		try { return java.lang.Class.forName(s); }
		catch ( java.lang.ClassNotFoundException ex ) { throw new java.lang.NoClassDefFoundError( ex.getMessage() ); }
	}
}
