/*
 * Proxies a COM page collection and is built like the single-page proxy. It connects through the
 * Dispatch base using the IID constant inherited from IPages and registers a four-member
 * descriptor in its static block. Each typed method calls vtblInvoke with a one-element out array
 * and returns that element. The descriptors for getItem and getParent name IPageProxy and
 * IPageGeneratorProxy as the classes for the objects they yield, which ties this collection to
 * those proxies.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IPagesProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.IPages, Serializable{
	public static final java.lang.Class targetClass = coldfusion.crystal10.IPages.class;

	protected String getJintegraVersion() {
		return "2.2";
	} // JIntegra version


	/**
	 * IID here resolves to IPages.IID through the implemented interface, so every public
	 * constructor targets the collection interface.
	 */
	public IPagesProxy(String CLSID,String host,AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID,IID,host,authInfo);
	}
	public IPagesProxy(){}
	public IPagesProxy(Object obj) throws java.io.IOException{
		super(obj, IID);
	}
	protected IPagesProxy(Object obj, String asIID) throws java.io.IOException{
		super(obj, asIID);
	}
	protected IPagesProxy(String CLSID,String asIID,String host,AuthInfo authInfo) throws java.io.IOException{
		super(CLSID,asIID,host,authInfo);
	}
	public void addListener(String asIID,Object listener,Object eventdefs) throws IOException {
		super.addListener(asIID,listener,eventdefs);
	}
	public void removeListener(String asIID,Object listener) throws IOException {
		super.removeListener(asIID,listener);
	}
	/**
	 * An unknown property name passes through as NoSuchFieldException from the dispatch id lookup,
	 * unlike the method path below.
	 */
	public Object getPropertyByName(String propName) throws NoSuchFieldException, IOException, AutomationException {
		com.linar.jintegra.Variant vResult = super.invoke(propName,super.getDispatchIdOfName(propName),2L, new com.linar.jintegra.Variant[0]);
		return vResult.getVARIANT();
	}
	/**
	 * A null rhs becomes the missing-argument marker, and any other value is wrapped as a general
	 * Variant.
	 */
	public Object getPropertyByName(String propName,Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		com.linar.jintegra.Variant vResult = super.invoke(propName,super.getDispatchIdOfName(propName),2L, new com.linar.jintegra.Variant[]{(rhs==null?new com.linar.jintegra.Variant("rhs",10,2147614724L):new com.linar.jintegra.Variant("rhs",12,rhs))});
		return vResult.getVARIANT();
	}
	/**
	 * Same shape as the page proxy. params must be non-null, and {null} sends a single argument p0
	 * as the missing marker.
	 */
	public Object invokeMethodByName(String methodName,Object[] params) throws NoSuchMethodException, IOException, AutomationException {
		com.linar.jintegra.Variant[] variant_params = new com.linar.jintegra.Variant[params.length];
		for (int i=0;i<params.length;i++){
			// missing arguments are passed as DISP_E_PARAMNOTFOUND
			variant_params[i] = (params[i]==null?new com.linar.jintegra.Variant("p"+i,10,2147614724L) : new com.linar.jintegra.Variant("p"+i,12,params[i]));
		}
		// Converts the lookup's NoSuchFieldException into NoSuchMethodException for callers.
		try{
			com.linar.jintegra.Variant vResult = super.invoke(methodName,super.getDispatchIdOfName(methodName),1L, variant_params);
			return vResult.getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + methodName);
		}
	}
	static final int xxDummy = 0;
	static { // Init Proxy
		// Init Interface - IPages

		JIntegraInit.init();
		// The typed methods use slots 7 to 10 in the order of this array, so the two have to
		// change together. The getItem entry pairs the page interface id with IPageProxy.class.
		InterfaceDesc.add(IID, coldfusion.crystal10.IPagesProxy.class, null, 7, new MemberDesc[] {
						// Method - get_NewEnum
						new MemberDesc("get_NewEnum", new Class[] {}, new Param[] {
							new Param("ppNewEnum", 13, 20, 8,
									(String) null,
									(Class) null)
						}),

						// Method - getItem
						new MemberDesc("getItem", new Class[] {int.class}, new Param[] {
							new Param("index", 3, 2, 8,
									(String) null,
									(Class) null),
							new Param("ppPage", 29, 20, 4,
									"af37682e-6120-4e28-96dd-63fd2dc27b7a",
									coldfusion.crystal10.IPageProxy.class)
						}),
						
						// Method - getCount
						new MemberDesc("getCount", new Class[] {}, new Param[] {
							new Param("pCount", 3, 20, 8,
									(String) null,
									(Class) null)
						}),
						
						// Method - getParent
						new MemberDesc("getParent", new Class[] {}, new Param[] {
							new Param("ppPageGenerator", 29, 20, 4,
									"af37682c-6120-4e28-96dd-63fd2dc27b7a",
									coldfusion.crystal10.IPageGeneratorProxy.class)
						}),

				});

	} // Init

	/******************  Interface IPages  ******************/
	public java.util.Enumeration get_NewEnum() throws IOException,AutomationException{
		// Unlike the descriptors for getItem and getParent, the get_NewEnum descriptor names no
		// interface id or proxy class.
		java.util.Enumeration[] p0 = new java.util.Enumeration[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("get_NewEnum",7, args);

		return p0[0];
	}
	/**
	 * index is boxed ahead of the out slot p1, matching the descriptor's index then ppPage order.
	 */
	public coldfusion.crystal10.IPage getItem(int index) throws IOException,AutomationException{
		coldfusion.crystal10.IPage[] p1 = new coldfusion.crystal10.IPage[1];
		Object[] args = new Object[]{new Integer(index),p1};

		super.vtblInvoke("getItem",8, args);

		return p1[0];
	}
	/**
	 * Returns 0 if the call leaves the out slot unset.
	 */
	public int getCount() throws IOException,AutomationException{
		int[] p0 = new int[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("getCount",9, args);

		return p0[0];
	}
	/**
	 * Slot 10 here differs from the 7 used by the page proxy's getParent, because slots are
	 * numbered within each interface.
	 */
	public coldfusion.crystal10.IPageGenerator getParent() throws IOException,AutomationException{
		coldfusion.crystal10.IPageGenerator[] p0 = new coldfusion.crystal10.IPageGenerator[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("getParent",10, args);

		return p0[0];
	}

}
