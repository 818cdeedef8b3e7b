/*
 * Lets Java code drive a COM page object through the J-Integra Dispatch base class, either by name
 * through invoke or through the typed IPage methods, which go through vtblInvoke. A static
 * initializer registers an InterfaceDesc that describes six members and their parameters. The
 * typed methods then pass slot numbers and argument arrays that have to agree with that
 * description. Each typed call hands over a one-element array for the result and returns its first
 * element. The getParent descriptor names IPageGeneratorProxy as the class for the object it
 * yields.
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

public class IPageProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.IPage, Serializable{
	public static final java.lang.Class targetClass = coldfusion.crystal10.IPage.class;

	protected String getJintegraVersion() {
		return "2.2";
	} // JIntegra version


	/**
	 * Connects by class id to a host with the given credentials, always asking for the same
	 * interface id that the static block registers for IPage.
	 */
	public IPageProxy(String CLSID,String host,AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID,"af37682e-6120-4e28-96dd-63fd2dc27b7a",host,authInfo);
	}
	/**
	 * Runs the base no-argument constructor implicitly, so no COM object is attached by this
	 * constructor.
	 */
	public IPageProxy(){}
	/**
	 * Wraps an existing object as an IPage, using the interface id of the registered descriptor.
	 */
	public IPageProxy(Object obj) throws java.io.IOException{
		super(obj, "af37682e-6120-4e28-96dd-63fd2dc27b7a");
	}
	/**
	 * Protected forms let a subclass choose a different interface id instead of the fixed IPage
	 * one.
	 */
	protected IPageProxy(Object obj, String asIID) throws java.io.IOException{
		super(obj, asIID);
	}
	protected IPageProxy(String CLSID,String asIID,String host,AuthInfo authInfo) throws java.io.IOException{
		super(CLSID,asIID,host,authInfo);
	}
	/**
	 * Listener registration is passed straight to the Dispatch base with no extra handling.
	 */
	public void addListener(String asIID,Object listener,Object eventdefs) throws IOException {
		super.addListener(asIID,listener,eventdefs);
	}
	public void removeListener(String asIID,Object listener) throws IOException {
		super.removeListener(asIID,listener);
	}
	/**
	 * Resolves the property name to a dispatch id first, so an unknown name surfaces as
	 * NoSuchFieldException, and unwraps the returned Variant into a plain Java object.
	 */
	public Object getPropertyByName(String propName) throws NoSuchFieldException, IOException, AutomationException {
		com.linar.jintegra.Variant vResult = super.invoke(propName,super.getDispatchIdOfName(propName),2L, new com.linar.jintegra.Variant[0]);
		return vResult.getVARIANT();
	}
	/**
	 * Sends one argument named rhs with the same 2L flag as the no-argument form, where methods
	 * use 1L. A null rhs is sent as the same missing-argument marker the loop below uses, and
	 * anything else is wrapped as a general Variant.
	 */
	public Object getPropertyByName(String propName,Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		com.linar.jintegra.Variant vResult = super.invoke(propName,super.getDispatchIdOfName(propName),2L, new com.linar.jintegra.Variant[]{(rhs==null?new com.linar.jintegra.Variant("rhs",10,2147614724L):new com.linar.jintegra.Variant("rhs",12,rhs))});
		return vResult.getVARIANT();
	}
	/**
	 * Builds positional arguments named p0, p1 and so on. params must not be null because its
	 * length is read, and an empty array makes a call with no arguments. For example, {5, null}
	 * becomes p0 holding 5 and p1 as the missing marker.
	 */
	public Object invokeMethodByName(String methodName,Object[] params) throws NoSuchMethodException, IOException, AutomationException {
		com.linar.jintegra.Variant[] variant_params = new com.linar.jintegra.Variant[params.length];
		for (int i=0;i<params.length;i++){
			// missing arguments are passed as DISP_E_PARAMNOTFOUND
			variant_params[i] = (params[i]==null?new com.linar.jintegra.Variant("p"+i,10,2147614724L) : new com.linar.jintegra.Variant("p"+i,12,params[i]));
		}
		// The name lookup reports an unknown name as NoSuchFieldException, and this block rethrows
		// it as NoSuchMethodException so callers of a method get a method-shaped error.
		try{
			com.linar.jintegra.Variant vResult = super.invoke(methodName,super.getDispatchIdOfName(methodName),1L, variant_params);
			return vResult.getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + methodName);
		}
	}
	static final int xxDummy = 0;
	static { // Init Proxy
		// Init Interface - IPage

		JIntegraInit.init();
		// Runs once when the class is loaded, so the descriptor exists before any proxy call, and
		// JIntegraInit.init runs before it. The typed methods below use slots counting up from the
		// 7 given here in the same order as this array, from getParent at 7 to
		// isMissingTotalPageCount at 12, so adding or reordering entries means renumbering the
		// vtblInvoke calls. In each member the last Param receives the result.
		InterfaceDesc.add("af37682e-6120-4e28-96dd-63fd2dc27b7a", coldfusion.crystal10.IPageProxy.class, null, 7, new MemberDesc[] {
						// Method - getParent
						new MemberDesc("getParent", new Class[] {}, new Param[] {
							new Param("ppPageGenerator", 29, 20, 4,
									"af37682c-6120-4e28-96dd-63fd2dc27b7a",
									coldfusion.crystal10.IPageGeneratorProxy.class)
						}),

						// Method - getPageNumber
						new MemberDesc("getPageNumber", new Class[] {}, new Param[] {
							new Param("pPageNumber", 3, 20, 8,
									(String) null,
									(Class) null)
						}),

						// Method - isLastPage
						new MemberDesc("isLastPage", new Class[] {}, new Param[] {
							new Param("pBool", 11, 20, 8,
									(String) null,
									(Class) null)
						}),

						// Method - renderEPF
						new MemberDesc("renderEPF", new Class[] {int.class}, new Param[] {
								new Param("resultType",3,2, 0, "af376785-6120-4e28-96dd-63fd2dc27b7a",(Class) null),
								new Param("pEPFArray", 12, 20, 8, (String) null, (Class) null)
						}),

						// Method - renderHTML
						new MemberDesc("renderHTML", new Class[] {boolean.class,int.class,int.class,java.lang.String.class,int.class}, new Param[] {
							new Param("includeDrillDownLinks", 11, 2, 8, (String) null, (Class) null),
							new Param("pageStyle", 3, 2, 0,
									"af376786-6120-4e28-96dd-63fd2dc27b7a",
									(Class) null),
							new Param("toolbarStyle", 3, 2, 0,
									"af376788-6120-4e28-96dd-63fd2dc27b7a",
									(Class) null),
							new Param("baseURL", 8, 2, 8, (String) null, (Class) null),
							new Param("resultType", 3, 2, 0,
									"af376785-6120-4e28-96dd-63fd2dc27b7a",
									(Class) null),
							new Param("pHTMLArray", 12, 20, 8, (String) null, (Class) null)
						}),

						// Method - isMissingTotalPageCount
						new MemberDesc("isMissingTotalPageCount", new Class[] {}, new Param[] {
							new Param("pBool", 11, 20, 8,
									(String) null,
									(Class) null)
						}),

				});

	} // Init

	/******************  Interface IPage  ******************/
	public coldfusion.crystal10.IPageGenerator getParent() throws IOException,AutomationException{
		// One-element out array that vtblInvoke fills. If nothing is written into it, the method
		// returns null.
		coldfusion.crystal10.IPageGenerator[] p0 = new coldfusion.crystal10.IPageGenerator[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("getParent",7, args);

		return p0[0];
	}
	/**
	 * If the slot is never written, the int array keeps its default and the method returns 0.
	 */
	public int getPageNumber() throws IOException,AutomationException{
		int[] p0 = new int[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("getPageNumber",8, args);

		return p0[0];
	}
	public boolean isLastPage() throws IOException,AutomationException{
		boolean[] p0 = new boolean[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("isLastPage",9, args);

		return p0[0];
	}
	/**
	 * resultType is boxed ahead of the out slot, matching the descriptor's resultType then
	 * pEPFArray order. The result comes back untyped as an Object.
	 */
	public Object renderEPF(int resultType) throws IOException,AutomationException{
		Object[] p0 = new Object[1];
		Object[] args = new Object[]{new Integer(resultType),p0};

		super.vtblInvoke("renderEPF",10, args);

		return p0[0];
	}
	/**
	 * Arguments are boxed and ordered exactly as the descriptor's five input Params, with the out
	 * slot last. baseURL is passed through as given, null included.
	 */
	public Object renderHTML(boolean includeDrillDownLinks,int pageStyle,int toolbarStyle,String baseURL,int resultType) throws IOException,AutomationException{
		Object[] p0 = new Object[1];
		Object[] args = new Object[]{new Boolean(includeDrillDownLinks),new Integer(pageStyle),new Integer(toolbarStyle),baseURL,new Integer(resultType),p0};

		super.vtblInvoke("renderHTML",11, args);

		return p0[0];
	}
	/**
	 * Like isLastPage, this returns false if the call leaves the out slot unset.
	 */
	public boolean isMissingTotalPageCount() throws IOException,AutomationException{
		boolean[] p0 = new boolean[1];
		Object[] args = new Object[]{p0};

		super.vtblInvoke("isMissingTotalPageCount",12, args);

		return p0[0];
	}

}
