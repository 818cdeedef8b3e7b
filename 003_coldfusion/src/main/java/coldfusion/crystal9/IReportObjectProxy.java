/*
 * Gives Java callers typed access to a COM report object through J-Integra's Dispatch base class.
 * The static initializer registers one descriptor per accessor under this proxy's interface id,
 * starting at slot 7. Each typed getter or setter then calls vtblInvoke with its name and slot
 * number, so the order of the descriptor array and these slot numbers must agree. Getters receive
 * their result through a one-element array that the call fills in, while setters pass their value
 * followed by an empty holder. The by-name methods go through IDispatch instead, calling
 * getDispatchIdOfName on every call, and JIntegraInit.init runs at class load before any
 * registration.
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

/**
 * This class is a wrapper class for the COM interface "IReportObject".
 **/
public class IReportObjectProxy extends Dispatch implements IReportObject, Serializable {

	/**
	 * The interface implemented by this proxy
	 */
	public static final Class targetClass;

	static final int xxDummy = 0;

	/**
	 * Returns the J-Integra version string
	 **/
	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Creates a proxy for the given CLSID on the given host
	 **/
	public IReportObjectProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
		// Creates the object of the given class on the host, bound to the same interface id that
		// the static initializer registers; UnknownHostException is declared for a host that
		// cannot be resolved.
		super(CLSID, "af376808-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Creates an unbound proxy
	 **/
	public IReportObjectProxy() {
		// Unlike the other constructors, no class id, host, object or interface id is passed to
		// the base class here.
		super();
	}

	/**
	 * Creates a proxy around an existing object
	 **/
	public IReportObjectProxy(Object obj) throws IOException {
		// Wraps an object obtained elsewhere and fixes the interface id to the one registered
		// below; a subclass that needs a different id uses the protected two-argument form.
		super(obj, "af376808-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Creates a proxy around an existing object for the given interface id
	 **/
	protected IReportObjectProxy(Object obj, String iid) throws IOException {
		// Lets a subclass choose its own interface id for an existing object.
		super(obj, iid);
	}

	/**
	 * Creates a proxy for the given CLSID and interface id on the given host
	 **/
	protected IReportObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
		// Lets a subclass choose its own interface id while still creating the object on a host.
		super(CLSID, iid, host, authInfo);
	}

	public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
		// Delegates straight to Dispatch, as removeListener does.
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Reads a property through IDispatch by name
	 **/
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		// An empty argument array makes this a plain property read; the flag 2 passed below
		// separates a property read from the method call in invokeMethodByName, which passes 1.
		Variant[] parameters = { };
		// The dispatch id is looked up by name on every call, a failed lookup surfaces as the
		// declared NoSuchFieldException, and the returned Variant is unwrapped to a plain Java
		// object.
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	/**
	 * Reads a property through IDispatch by name, passing one argument
	 **/
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException,
			AutomationException {
		// A null rhs is not sent as null: it becomes a Variant of type 10 carrying a fixed code,
		// the same encoding invokeMethodByName uses for a missing argument, while any other value
		// is wrapped as type 12 under the name rhs.
		Variant[] parameters = { rhs == null ? new Variant("rhs", 10, 2147614724L)
				: new Variant("rhs", 12, rhs) };
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	/**
	 * Invokes a method through IDispatch by name; null arguments are passed as missing
	 **/
	public Object invokeMethodByName(String name, Object parameters[]) throws NoSuchMethodException, IOException,
			AutomationException {
		// One Variant per argument, named p0, p1 and so on by position; a null parameters array
		// throws NullPointerException here, while an empty one sends a call with no arguments.
		Variant[] paramVariants = new Variant[parameters.length];
		for (int i = 0; i < parameters.length; i++)
			paramVariants[i] = parameters[i] == null ? new Variant("p" + i, 10, 2147614724L)
					: new Variant("p" + i, 12, parameters[i]);

		try {
			// Flag 1 here, against 2 in getPropertyByName, asks for a method call rather than a
			// property read.
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, paramVariants).getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			// The name lookup reports an unknown name as NoSuchFieldException, which is rethrown
			// as NoSuchMethodException to match this method's signature; for example, the name Foo
			// gives the message "There is no method called Foo".
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	/**
	 * Registers the interface meta data
	 **/
	static {
		// Runs J-Integra setup first, so the descriptors below are added only after
		// initialization.
		JIntegraInit.init();
		// targetClass is static and final, so this is its one assignment per class load.
		targetClass = IReportObject.class;
		// Registers the descriptor table under the interface id, starting at slot 7: entry k is
		// slot 7 + k, so the 38 entries run from getName at 7 to setCssClass at 44, the same
		// numbers the typed methods pass to vtblInvoke. Inserting or reordering an entry shifts
		// every later slot and breaks those calls.
		InterfaceDesc.add(
				"af376808-6120-4e28-96dd-63fd2dc27b7a",
				IReportObjectProxy.class, null, 7,
				new MemberDesc[] { new MemberDesc("getName", new Class[0],
						new Param[] { new Param("ppName", 8, 20, 8, null, null) }),
						new MemberDesc("setName",
								new Class[] { String.class },
								new Param[] { new Param("ppName", 8, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getKind",
								new Class[0],
								new Param[] { new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a",
										null) }),
						new MemberDesc("getLeft", new Class[0], new Param[] { new Param("pLeft", 3, 20, 8, null, null) }),
						new MemberDesc("setLeft",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pLeft", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getTop", new Class[0], new Param[] { new Param("pTop", 3, 20, 8, null, null) }),
						new MemberDesc("setTop",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pTop", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getWidth",
								new Class[0],
								new Param[] { new Param("pWidth", 3, 20, 8, null, null) }),
						new MemberDesc(
								"setWidth",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pWidth", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getHeight", new Class[0],
								new Param[] { new Param("pHeight", 3, 20, 8, null, null) }),
						new MemberDesc("setHeight",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pHeight", 3, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getLeftLineStyle", new Class[0],
								new Param[] { new Param("pLeftLineStyle", 3, 20, 0,
										"af376762-6120-4e28-96dd-63fd2dc27b7a", null) }),
						new MemberDesc("setLeftLineStyle",
								new Class[] { Integer.TYPE },
								new Param[] {
										new Param("pLeftLineStyle", 3, 2, 0,
												"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getRightLineStyle", new Class[0], new Param[] { new Param("pRightLineStyle", 3,
								20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null) }),
						new MemberDesc("setRightLineStyle",
								new Class[] { Integer.TYPE },
								new Param[] {
										new Param("pRightLineStyle", 3, 2, 0,
												"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getTopLineStyle",
								new Class[0],
								new Param[] { new Param("pTopLineStyle", 3, 20, 0,
										"af376762-6120-4e28-96dd-63fd2dc27b7a", null) }),
						new MemberDesc("setTopLineStyle",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pTopLineStyle", 3, 2, 0,
										"af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getBottomLineStyle",
								new Class[0],
								new Param[] { new Param("pBottomLineStyle", 3, 20, 0,
										"af376762-6120-4e28-96dd-63fd2dc27b7a", null) }),
						new MemberDesc("setBottomLineStyle",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pBottomLineStyle", 3, 2, 0,
										"af376762-6120-4e28-96dd-63fd2dc27b7a", null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"isEnableTightHorizontal",
								new Class[0],
								new Param[] { new Param("pBool", 11, 20, 8, null, null) }),
						new MemberDesc("setEnableTightHorizontal",
								new Class[] { Boolean.TYPE },
								new Param[] { new Param("pBool", 11, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("isHasDropShadow", new Class[0],
								new Param[] { new Param("pBool", 11, 20, 8, null, null) }),
						new MemberDesc("setHasDropShadow",
								new Class[] { Boolean.TYPE },
								new Param[] { new Param("pBool", 11, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getBackColor", new Class[0],
								new Param[] { new Param("pBackColor", 19, 20, 8, null, null) }),
						new MemberDesc("setBackColor",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pBackColor", 19, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getBorderColor", new Class[0],
								new Param[] { new Param("pBorderColor", 19, 20, 8, null, null) }),
						new MemberDesc("setBorderColor",
								new Class[] { Integer.TYPE },
								new Param[] { new Param("pBorderColor", 19, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getParent",
								new Class[0],
								new Param[] {
										new Param(
												"ppParent",
												29,
												20,
												4,
												"af376806-6120-4e28-96dd-63fd2dc27b7a",
												ISectionProxy.class) }),
						new MemberDesc("isSuppress", new Class[0],
								new Param[] { new Param("pBool", 11, 20, 8, null, null) }),
						new MemberDesc("setSuppress",
								new Class[] { Boolean.TYPE },
								new Param[] { new Param("pBool", 11, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("isCloseAtPageBreak", new Class[0],
								new Param[] { new Param("pBool", 11, 20, 8, null, null) }),
						new MemberDesc("setCloseAtPageBreak",
								new Class[] { Boolean.TYPE },
								new Param[] { new Param("pBool", 11, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("isKeepTogether", new Class[0],
								new Param[] { new Param("pBool", 11, 20, 8, null, null) }),
						new MemberDesc("setKeepTogether",
								new Class[] { Boolean.TYPE },
								new Param[] { new Param("pBool", 11, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }),
						new MemberDesc("getConditionFormula",
								new Class[] { Object.class },
								new Param[] { new Param("formulaType", 12, 2, 8, null, null),
										new Param("pVal", 8, 20, 8, null, null) }),
						new MemberDesc("setConditionFormula",
								new Class[] { Object.class, String.class },
								new Param[] { new Param("formulaType", 12, 2, 8, null, null),
										new Param("pVal", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null) }),
						new MemberDesc(
								"getCssClass",
								new Class[0],
								new Param[] { new Param("ppCssClass", 8, 20, 8, null, null) }),
						new MemberDesc("setCssClass",
								new Class[] { String.class },
								new Param[] { new Param("ppCssClass", 8, 2, 8, null, null),
										new Param("", 24, 0, 8, null, null) }), });
	}

	/**
	 * Getter pattern: retVal is a one-element holder wrapped in obj, vtblInvoke fills retVal[0] in
	 * place, and that element is returned, so the preset null comes back if nothing is written.
	 */
	public String getName() throws IOException, AutomationException {
		String[] retVal = new String[] { null };
		Object[] obj = new Object[] { retVal };
		// Slot 7 is the first entry registered in the static initializer.
		super.vtblInvoke("getName", 7, obj);
		return retVal[0];
	}

	/**
	 * Setter pattern: obj carries the value followed by an empty holder, matching the two Params
	 * registered for each setter, the second with an empty name; the holder is not read
	 * afterwards.
	 */
	public void setName(String ppName) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { ppName, retVal };
		super.vtblInvoke("setName", 8, obj);
	}

	/**
	 * The descriptor for getKind names a further id alongside the value, but the result still
	 * comes back as a plain int in retVal[0].
	 */
	public int getKind() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getKind", 9, obj);
		return retVal[0];
	}

	/**
	 * The position and size getters for left, top, width and height use slots 10, 12, 14 and 16
	 * and read an int holder that starts at 0.
	 */
	public int getLeft() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getLeft", 10, obj);
		return retVal[0];
	}

	public void setLeft(int pLeft) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		// The int is boxed because obj is an Object array; every int and boolean setter below does
		// the same.
		Object[] obj = new Object[] { new Integer(pLeft), retVal };
		super.vtblInvoke("setLeft", 11, obj);
	}

	public int getTop() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getTop", 12, obj);
		return retVal[0];
	}

	public void setTop(int pTop) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pTop), retVal };
		super.vtblInvoke("setTop", 13, obj);
	}

	public int getWidth() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getWidth", 14, obj);
		return retVal[0];
	}

	public void setWidth(int pWidth) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pWidth), retVal };
		super.vtblInvoke("setWidth", 15, obj);
	}

	public int getHeight() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getHeight", 16, obj);
		return retVal[0];
	}

	public void setHeight(int pHeight) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pHeight), retVal };
		super.vtblInvoke("setHeight", 17, obj);
	}

	/**
	 * The four line-style accessors share one extra id string in their descriptors and differ only
	 * in name and slot, running from 18 to 25.
	 */
	public int getLeftLineStyle() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getLeftLineStyle", 18, obj);
		return retVal[0];
	}

	public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pLeftLineStyle), retVal };
		super.vtblInvoke("setLeftLineStyle", 19, obj);
	}

	public int getRightLineStyle() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getRightLineStyle", 20, obj);
		return retVal[0];
	}

	public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pRightLineStyle), retVal };
		super.vtblInvoke("setRightLineStyle", 21, obj);
	}

	public int getTopLineStyle() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getTopLineStyle", 22, obj);
		return retVal[0];
	}

	public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pTopLineStyle), retVal };
		super.vtblInvoke("setTopLineStyle", 23, obj);
	}

	public int getBottomLineStyle() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getBottomLineStyle", 24, obj);
		return retVal[0];
	}

	public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pBottomLineStyle), retVal };
		super.vtblInvoke("setBottomLineStyle", 25, obj);
	}

	/**
	 * Boolean getters start the holder at false, so false is returned if the call leaves it
	 * untouched.
	 */
	public boolean isEnableTightHorizontal() throws IOException, AutomationException {
		boolean[] retVal = new boolean[] { false };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("isEnableTightHorizontal", 26, obj);
		return retVal[0];
	}

	/**
	 * The boolean is boxed into obj ahead of the empty holder, as with the int setters.
	 */
	public void setEnableTightHorizontal(boolean pBool) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Boolean(pBool), retVal };
		super.vtblInvoke("setEnableTightHorizontal", 27, obj);
	}

	public boolean isHasDropShadow() throws IOException, AutomationException {
		boolean[] retVal = new boolean[] { false };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("isHasDropShadow", 28, obj);
		return retVal[0];
	}

	public void setHasDropShadow(boolean pBool) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Boolean(pBool), retVal };
		super.vtblInvoke("setHasDropShadow", 29, obj);
	}

	/**
	 * Colors travel as plain ints in both directions, though their descriptors use type code 19
	 * where the position and size accessors use 3.
	 */
	public int getBackColor() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getBackColor", 30, obj);
		return retVal[0];
	}

	public void setBackColor(int pBackColor) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pBackColor), retVal };
		super.vtblInvoke("setBackColor", 31, obj);
	}

	public int getBorderColor() throws IOException, AutomationException {
		int[] retVal = new int[] { 0 };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getBorderColor", 32, obj);
		return retVal[0];
	}

	public void setBorderColor(int pBorderColor) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Integer(pBorderColor), retVal };
		super.vtblInvoke("setBorderColor", 33, obj);
	}

	/**
	 * Returns the ISection placed in the holder; getParent is the only descriptor that names a
	 * proxy class, ISectionProxy, for its result.
	 */
	public ISection getParent() throws IOException, AutomationException {
		ISection[] retVal = new ISection[] { null };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getParent", 34, obj);
		return retVal[0];
	}

	public boolean isSuppress() throws IOException, AutomationException {
		boolean[] retVal = new boolean[] { false };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("isSuppress", 35, obj);
		return retVal[0];
	}

	public void setSuppress(boolean pBool) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Boolean(pBool), retVal };
		super.vtblInvoke("setSuppress", 36, obj);
	}

	public boolean isCloseAtPageBreak() throws IOException, AutomationException {
		boolean[] retVal = new boolean[] { false };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("isCloseAtPageBreak", 37, obj);
		return retVal[0];
	}

	public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Boolean(pBool), retVal };
		super.vtblInvoke("setCloseAtPageBreak", 38, obj);
	}

	public boolean isKeepTogether() throws IOException, AutomationException {
		boolean[] retVal = new boolean[] { false };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("isKeepTogether", 39, obj);
		return retVal[0];
	}

	public void setKeepTogether(boolean pBool) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { new Boolean(pBool), retVal };
		super.vtblInvoke("setKeepTogether", 40, obj);
	}

	/**
	 * formulaType is forwarded as given in an untyped Object slot ahead of the String holder, so
	 * the order in obj matches the two Params registered for slot 41.
	 */
	public String getConditionFormula(Object formulaType) throws IOException, AutomationException {
		String[] retVal = new String[] { null };
		Object[] obj = new Object[] { formulaType, retVal };
		super.vtblInvoke("getConditionFormula", 41, obj);
		return retVal[0];
	}

	/**
	 * Three slots in the order registered for slot 42: the selector, the new formula text, then
	 * the empty holder.
	 */
	public void setConditionFormula(Object formulaType, String pVal) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { formulaType, pVal, retVal };
		super.vtblInvoke("setConditionFormula", 42, obj);
	}

	/**
	 * Same String getter pattern as getName, at slot 43.
	 */
	public String getCssClass() throws IOException, AutomationException {
		String[] retVal = new String[] { null };
		Object[] obj = new Object[] { retVal };
		super.vtblInvoke("getCssClass", 43, obj);
		return retVal[0];
	}

	public void setCssClass(String ppCssClass) throws IOException, AutomationException {
		Object[] retVal = new Object[] { null };
		Object[] obj = new Object[] { ppCssClass, retVal };
		// Slot 44 is the last registered entry, so a new accessor would take slot 45 and need a
		// matching descriptor appended to the static table.
		super.vtblInvoke("setCssClass", 44, obj);
	}
}
