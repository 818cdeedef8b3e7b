/*
 * Exposes a COM subreport object to Java through J-Integra. Each typed ISubreportObject method
 * forwards to vtblInvoke by member name and slot number, and values the call writes back arrive
 * through one-element arrays. Loading the class first runs JIntegraInit.init, then registers the
 * interface id with a table of 44 member descriptors whose order follows the slots 7 to 50 used by
 * the typed methods. The Class references the descriptors need are resolved lazily into static
 * fields that every instance shares. Next to the typed methods, getPropertyByName and
 * invokeMethodByName reach members by name through getDispatchIdOfName and invoke instead of by
 * slot.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;

/**
 * Keeps no per-instance fields of its own, so all connection state sits in the Dispatch base. The
 * public constructors bind to the same fixed interface id string that the static block registers,
 * and the protected ones let a subclass supply another id.
 */
public class ISubreportObjectProxy extends Dispatch implements ISubreportObject, Serializable
{
	/**
	 * Set once in the static block to the ISubreportObject interface class, the same value cached
	 * in subreportObjectClass.
	 */
	public static final java.lang.Class targetClass;
	static final int xxDummy = 0;

	// Cache of type descs we might need
	static java.lang.Class subreportObjectClass;
	/**
	 * Each cache field starts null and is filled on first use by the ternary pattern in the static
	 * block. A class named by several descriptors is therefore resolved only once:
	 * java.lang.String appears in setName, setSubreportName, setConditionFormula and setCssClass,
	 * and classForName runs for it only at setName.
	 */
	static java.lang.Class subreportObjectProxyClass;
	static java.lang.Class stringClass;
	static java.lang.Class sectionProxyClass;
	static java.lang.Class reportProxyClass;
	static java.lang.Class subreportLinksProxyClass;
	/**
	 * Resolved from the JVM array descriptor "[Z", which names boolean[], the parameter type of
	 * reimportSubreport.
	 */
	static java.lang.Class booleanArrayClass;
	/**
	 * Parameter type of formulaType in both getConditionFormula and setConditionFormula, resolved
	 * on the first of the two.
	 */
	static java.lang.Class objectClass;

	/**
	 * Overrides the base class hook with a constant string; nothing in this class reads it.
	 */
	protected java.lang.String getJintegraVersion() { return "2.2"; }

	/**
	 * Runs once, when the class is initialized. A failing classForName lookup here fails class
	 * initialization, and after that the JVM reports NoClassDefFoundError on every later use of
	 * this class.
	 */
	static 
	{
		// Keep this call ahead of everything else in the block so that it has run before any
		// descriptor is built or InterfaceDesc.add is called.
		JIntegraInit.init();

		// On first initialization the cache field is still null here, because it has no
		// initializer, so classForName always runs for this line.
		Class c1 = subreportObjectClass != null ? subreportObjectClass : (subreportObjectClass = classForName("coldfusion.crystal10.ISubreportObject"));
		targetClass = c1;
		// The member list is positional. Entry 0 is getName, which calls vtblInvoke with slot 7,
		// the same 7 passed here, and entry 43 is setCssClass at slot 50, so an added or moved
		// member must keep list order and slot numbers in step. Each setter entry ends with an
		// unnamed Param that matches the trailing null holder every setter passes, and getters
		// have none. Entries whose result is another interface (getParent, openSubreport,
		// getLinks) name the proxy class for that reference.
		InterfaceDesc.add("af376810-6120-4e28-96dd-63fd2dc27b7a", subreportObjectProxyClass != null ? subreportObjectProxyClass : (subreportObjectProxyClass = classForName("coldfusion.crystal10.ISubreportObjectProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("getName", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppName",8,20,8,null,null), }),
            new MemberDesc("setName", new Class[]{ stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppName",8,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getKind", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pObjectKind",3,20,0,"af376761-6120-4e28-96dd-63fd2dc27b7a",null), }),
            new MemberDesc("getLeft", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pLeft",3,20,8,null,null), }),
            new MemberDesc("setLeft", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pLeft",3,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getTop", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pTop",3,20,8,null,null), }),
            new MemberDesc("setTop", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pTop",3,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getWidth", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pWidth",3,20,8,null,null), }),
            new MemberDesc("setWidth", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pWidth",3,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getHeight", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pHeight",3,20,8,null,null), }),
            new MemberDesc("setHeight", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pHeight",3,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getLeftLineStyle", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pLeftLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), }),
            new MemberDesc("setLeftLineStyle", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pLeftLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getRightLineStyle", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pRightLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), }),
            new MemberDesc("setRightLineStyle", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pRightLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getTopLineStyle", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pTopLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), }),
            new MemberDesc("setTopLineStyle", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pTopLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getBottomLineStyle", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBottomLineStyle",3,20,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), }),
            new MemberDesc("setBottomLineStyle", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBottomLineStyle",3,2,0,"af376762-6120-4e28-96dd-63fd2dc27b7a",null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("isHasDropShadow", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("setHasDropShadow", new Class[]{ boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getBackColor", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBackColor",19,20,8,null,null), }),
            new MemberDesc("setBackColor", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBackColor",19,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getBorderColor", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBorderColor",19,20,8,null,null), }),
            new MemberDesc("setBorderColor", new Class[]{ int.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBorderColor",19,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getParent", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppParent",29,20,4,"af376806-6120-4e28-96dd-63fd2dc27b7a",sectionProxyClass != null ? sectionProxyClass : (sectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy"))), }),
            new MemberDesc("isSuppress", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("setSuppress", new Class[]{ boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("isCloseAtPageBreak", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("setCloseAtPageBreak", new Class[]{ boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("isKeepTogether", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("setKeepTogether", new Class[]{ boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getSubreportName", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppSubreportName",8,20,8,null,null), }),
            new MemberDesc("setSubreportName", new Class[]{ stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppSubreportName",8,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("openSubreport", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppReport",29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a",reportProxyClass != null ? reportProxyClass : (reportProxyClass = classForName("coldfusion.crystal10.IReportProxy"))), }),
            new MemberDesc("isCanGrow", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("setCanGrow", new Class[]{ boolean.class }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("isEnableOnDemand", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pBool",11,20,8,null,null), }),
            new MemberDesc("getLinks", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppLinks",29,20,4,"af37684e-6120-4e28-96dd-63fd2dc27b7a",subreportLinksProxyClass != null ? subreportLinksProxyClass : (subreportLinksProxyClass = classForName("coldfusion.crystal10.ISubreportLinksProxy"))), }),
            new MemberDesc("reimportSubreport", new Class[]{ booleanArrayClass != null ? booleanArrayClass : (booleanArrayClass = classForName("[Z")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("pReimported",16395,4,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getConditionFormula", new Class[]{ objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("formulaType",12,2,8,null,null), new com.linar.jintegra.Param("pVal",8,20,8,null,null), }),
            new MemberDesc("setConditionFormula", new Class[]{ objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("formulaType",12,2,8,null,null), new com.linar.jintegra.Param("pVal",8,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
            new MemberDesc("getCssClass", new Class[]{ }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppCssClass",8,20,8,null,null), }),
            new MemberDesc("setCssClass", new Class[]{ stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param("ppCssClass",8,2,8,null,null), new com.linar.jintegra.Param("",24,0,8,null,null), }),
		});
	}

	/**
	 * Passes CLSID, host and credentials to the base together with this interface's fixed id. The
	 * base's UnknownHostException and IOException propagate unchanged.
	 */
	public ISubreportObjectProxy(java.lang.String CLSID, java.lang.String host, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException { super(CLSID, "af376810-6120-4e28-96dd-63fd2dc27b7a", host, authInfo); }

	/**
	 * Does no binding of its own; the object is left as the base no-argument constructor sets it.
	 */
	public ISubreportObjectProxy() {}

	/**
	 * Binds an existing object reference obj to this interface's fixed id.
	 */
	public ISubreportObjectProxy(java.lang.Object obj) throws java.io.IOException { super(obj, "af376810-6120-4e28-96dd-63fd2dc27b7a"); }

	/**
	 * Same as the public object constructor, but the caller chooses the interface id.
	 */
	protected ISubreportObjectProxy(java.lang.Object obj, java.lang.String iid) throws java.io.IOException { super(obj,iid); }

	/**
	 * Same as the CLSID constructor, but the caller chooses the interface id.
	 */
	protected ISubreportObjectProxy(String CLSID, String iid, String host, AuthInfo au) throws IOException { super(CLSID,iid,host,au); }

	/**
	 * Forwards unchanged to the base, with the listener's interface id given as a string.
	 */
	public void addListener(java.lang.String iidStr, java.lang.Object theListener, java.lang.Object theSource) throws java.io.IOException { super.addListener(iidStr, theListener, theSource); }

	/**
	 * Forwards unchanged to the base; the listener is matched by iidStr and the listener object.
	 */
	public void removeListener(java.lang.String iidStr, java.lang.Object theListener) throws java.io.IOException { super.removeListener(iidStr, theListener); }

	/**
	 * First turns the name into a dispatch id, then invokes with an empty argument array and flag
	 * 2, and unwraps the result from the returned Variant with getVARIANT. A NoSuchFieldException
	 * reaches the caller as is, whereas invokeMethodByName translates it.
	 */
	public java.lang.Object getPropertyByName(java.lang.String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException { Variant[] vs = new Variant[0]; return super.invoke(name, getDispatchIdOfName(name), 2L, vs).getVARIANT(); }

	/**
	 * Reads by name like the method above, but with one argument named "rhs". A null rhs is
	 * replaced by a fixed placeholder Variant of type 10 rather than wrapped, and any other value
	 * is wrapped as type 12. The flag is still 2, the same as the argument-free form.
	 */
	public java.lang.Object getPropertyByName(java.lang.String name, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException { Variant[] vs = { rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs) }; return super.invoke(name, getDispatchIdOfName(name), 2L, vs).getVARIANT(); }

	/**
	 * Builds one Variant per parameter, named p0, p1 and so on, with the same null rule as
	 * getPropertyByName, then invokes with flag 1 rather than 2. For example {"x", null} becomes
	 * p0 wrapping "x" and p1 holding the placeholder. An empty array sends no arguments, and a
	 * null array throws NullPointerException at parameters.length. A NoSuchFieldException from
	 * resolving or invoking the name is rethrown as NoSuchMethodException, with the name in its
	 * message.
	 */
	public java.lang.Object invokeMethodByName(java.lang.String name, java.lang.Object[] parameters) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException { Variant[] vs = new Variant[parameters.length]; for (int i = 0; i < parameters.length; i++) vs[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, parameters[i]); try { return super.invoke(name, getDispatchIdOfName(name), 1L, vs).getVARIANT(); } catch (NoSuchFieldException nsfe) { throw new java.lang.NoSuchMethodException("There is no method called " + name); } }

	/**
	 * All typed getters share this shape. A one-element array serves as the out slot, vtblInvoke
	 * receives the member name and its slot, and element 0 is returned afterwards. If the call
	 * leaves the slot untouched, the preset default comes back: null here, 0 for the int getters
	 * and false for the boolean ones.
	 */
	public java.lang.String getName() throws java.io.IOException, com.linar.jintegra.AutomationException { String[] pp; Object[] parameters = new Object[] { pp = new String[]{null} }; vtblInvoke("getName", 7, parameters); return pp[0]; }

	/**
	 * All setters pass the value first and then a fresh Object[]{null} holder. That second element
	 * lines up with the unnamed trailing Param in the setName descriptor, so keep the array length
	 * and the descriptor in step.
	 */
	public void setName(java.lang.String ppName) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { ppName, pp = new Object[]{null} }; vtblInvoke("setName", 8, parameters); }

	/**
	 * Its descriptor tags the value with a type id string, unlike getLeft, yet the Java side still
	 * returns a plain int read from the holder.
	 */
	public int getKind() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getKind", 9, parameters); return pp[0]; }

	public int getLeft() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getLeft", 10, parameters); return pp[0]; }

	/**
	 * The int is boxed with new Integer before it goes into the Object[] argument list. setTop,
	 * setWidth, setHeight, the line style setters and the color setters follow the same form, each
	 * with its own slot.
	 */
	public void setLeft(int pLeft) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pLeft), pp = new Object[]{null} }; vtblInvoke("setLeft", 11, parameters); }

	public int getTop() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getTop", 12, parameters); return pp[0]; }

	public void setTop(int pTop) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pTop), pp = new Object[]{null} }; vtblInvoke("setTop", 13, parameters); }

	public int getWidth() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getWidth", 14, parameters); return pp[0]; }

	public void setWidth(int pWidth) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pWidth), pp = new Object[]{null} }; vtblInvoke("setWidth", 15, parameters); }

	public int getHeight() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getHeight", 16, parameters); return pp[0]; }

	public void setHeight(int pHeight) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pHeight), pp = new Object[]{null} }; vtblInvoke("setHeight", 17, parameters); }

	/**
	 * The line style getters and setters take slots 18 to 25, in left, right, top, bottom order,
	 * getter before setter. All eight descriptors reference the same type id string, so they carry
	 * the same kind of value.
	 */
	public int getLeftLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getLeftLineStyle", 18, parameters); return pp[0]; }

	public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pLeftLineStyle), pp = new Object[]{null} }; vtblInvoke("setLeftLineStyle", 19, parameters); }

	public int getRightLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getRightLineStyle", 20, parameters); return pp[0]; }

	public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pRightLineStyle), pp = new Object[]{null} }; vtblInvoke("setRightLineStyle", 21, parameters); }

	public int getTopLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getTopLineStyle", 22, parameters); return pp[0]; }

	public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pTopLineStyle), pp = new Object[]{null} }; vtblInvoke("setTopLineStyle", 23, parameters); }

	public int getBottomLineStyle() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getBottomLineStyle", 24, parameters); return pp[0]; }

	public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pBottomLineStyle), pp = new Object[]{null} }; vtblInvoke("setBottomLineStyle", 25, parameters); }

	/**
	 * Boolean getters preset their boolean[] holder to false; the matching setters box the value
	 * with new Boolean.
	 */
	public boolean isHasDropShadow() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isHasDropShadow", 26, parameters); return pp[0]; }

	public void setHasDropShadow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Boolean(pBool), pp = new Object[]{null} }; vtblInvoke("setHasDropShadow", 27, parameters); }

	/**
	 * The color descriptors use Param type 19 where the position and size ints use 3, but both are
	 * int in Java, so this class passes the value through without conversion.
	 */
	public int getBackColor() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getBackColor", 28, parameters); return pp[0]; }

	public void setBackColor(int pBackColor) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pBackColor), pp = new Object[]{null} }; vtblInvoke("setBackColor", 29, parameters); }

	public int getBorderColor() throws java.io.IOException, com.linar.jintegra.AutomationException { int[] pp; Object[] parameters = new Object[] { pp = new int[]{0} }; vtblInvoke("getBorderColor", 30, parameters); return pp[0]; }

	public void setBorderColor(int pBorderColor) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Integer(pBorderColor), pp = new Object[]{null} }; vtblInvoke("setBorderColor", 31, parameters); }

	/**
	 * The out slot is typed ISection, and this member's descriptor names ISectionProxy as the
	 * class for the returned reference. A null left in the slot is returned as is.
	 */
	public ISection getParent() throws java.io.IOException, com.linar.jintegra.AutomationException { ISection[] pp; Object[] parameters = new Object[] { pp = new ISection[]{null} }; vtblInvoke("getParent", 32, parameters); return pp[0]; }

	public boolean isSuppress() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isSuppress", 33, parameters); return pp[0]; }

	public void setSuppress(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Boolean(pBool), pp = new Object[]{null} }; vtblInvoke("setSuppress", 34, parameters); }

	/**
	 * The four boolean pairs (Suppress, CloseAtPageBreak, KeepTogether, CanGrow) use consecutive
	 * getter and setter slots, such as 35 and 36 here.
	 */
	public boolean isCloseAtPageBreak() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isCloseAtPageBreak", 35, parameters); return pp[0]; }

	public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Boolean(pBool), pp = new Object[]{null} }; vtblInvoke("setCloseAtPageBreak", 36, parameters); }

	public boolean isKeepTogether() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isKeepTogether", 37, parameters); return pp[0]; }

	public void setKeepTogether(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Boolean(pBool), pp = new Object[]{null} }; vtblInvoke("setKeepTogether", 38, parameters); }

	/**
	 * Same String holder pattern as getName, at slot 39; null comes back if nothing is written.
	 */
	public java.lang.String getSubreportName() throws java.io.IOException, com.linar.jintegra.AutomationException { String[] pp; Object[] parameters = new Object[] { pp = new String[]{null} }; vtblInvoke("getSubreportName", 39, parameters); return pp[0]; }

	public void setSubreportName(java.lang.String ppSubreportName) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { ppSubreportName, pp = new Object[]{null} }; vtblInvoke("setSubreportName", 40, parameters); }

	/**
	 * Same shape as getParent, at slot 41, with IReportProxy named in the descriptor. This method
	 * caches nothing, so every call goes through vtblInvoke again.
	 */
	public IReport openSubreport() throws java.io.IOException, com.linar.jintegra.AutomationException { IReport[] pp; Object[] parameters = new Object[] { pp = new IReport[]{null} }; vtblInvoke("openSubreport", 41, parameters); return pp[0]; }

	public boolean isCanGrow() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isCanGrow", 42, parameters); return pp[0]; }

	public void setCanGrow(boolean pBool) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { new java.lang.Boolean(pBool), pp = new Object[]{null} }; vtblInvoke("setCanGrow", 43, parameters); }

	/**
	 * The next slot, 45, belongs to getLinks, and the descriptor table has no setter entry for
	 * this flag, so it can only be read through this class.
	 */
	public boolean isEnableOnDemand() throws java.io.IOException, com.linar.jintegra.AutomationException { boolean[] pp; Object[] parameters = new Object[] { pp = new boolean[]{false} }; vtblInvoke("isEnableOnDemand", 44, parameters); return pp[0]; }

	/**
	 * Returns the reference written to the ISubreportLinks holder; the descriptor names
	 * ISubreportLinksProxy for it.
	 */
	public ISubreportLinks getLinks() throws java.io.IOException, com.linar.jintegra.AutomationException { ISubreportLinks[] pp; Object[] parameters = new Object[] { pp = new ISubreportLinks[]{null} }; vtblInvoke("getLinks", 45, parameters); return pp[0]; }

	/**
	 * Unlike the getters, the caller's own boolean[] goes to vtblInvoke as the argument instead of
	 * a holder built here. Anything the call writes back therefore lands in the caller's array,
	 * which the caller must read after the call, since the method returns nothing.
	 */
	public void reimportSubreport(boolean[] pReimported) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { pReimported, pp = new Object[]{null} }; vtblInvoke("reimportSubreport", 46, parameters); }

	/**
	 * formulaType goes in unchecked as an Object ahead of the String holder, so the order is input
	 * first and output second, the same as the descriptor's formulaType then pVal.
	 */
	public java.lang.String getConditionFormula(java.lang.Object formulaType) throws java.io.IOException, com.linar.jintegra.AutomationException { String[] pp; Object[] parameters = new Object[] { formulaType, pp = new String[]{null} }; vtblInvoke("getConditionFormula", 47, parameters); return pp[0]; }

	/**
	 * Three elements: formulaType, the formula text pVal, then the trailing null holder that all
	 * setters pass.
	 */
	public void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { formulaType, pVal, pp = new Object[]{null} }; vtblInvoke("setConditionFormula", 48, parameters); }

	/**
	 * Final getter, slot 49, using the same String holder pattern; null is returned if nothing is
	 * written.
	 */
	public java.lang.String getCssClass() throws java.io.IOException, com.linar.jintegra.AutomationException { String[] pp; Object[] parameters = new Object[] { pp = new String[]{null} }; vtblInvoke("getCssClass", 49, parameters); return pp[0]; }

	/**
	 * Last slot, 50, which matches the last descriptor entry; a new member would follow at 51 and
	 * after this entry.
	 */
	public void setCssClass(java.lang.String ppCssClass) throws java.io.IOException, com.linar.jintegra.AutomationException { Object[] pp; Object[] parameters = new Object[] { ppCssClass, pp = new Object[]{null} }; vtblInvoke("setCssClass", 50, parameters); }

	/**
	 * Lets the static initializer, which cannot throw checked exceptions, resolve classes by name.
	 * Only the message of the ClassNotFoundException is carried over.
	 */
	static java.lang.Class classForName(java.lang.String className)
	{
		try
		{
			// Class.forName with one argument uses this class's loader and initializes the named
			// class if needed.
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Because this is an Error, class initialization rethrows it directly instead of
			// wrapping it in ExceptionInInitializerError.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}

	}
}
