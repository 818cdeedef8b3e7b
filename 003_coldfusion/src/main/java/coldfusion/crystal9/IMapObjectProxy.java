/*
 * A Java proxy for a COM interface with a fixed IID, which forwards typed getters and setters
 * through the J-Integra Dispatch base class. Each typed accessor calls vtblInvoke with a member
 * name, a slot number and an argument array whose last element is a one-element holder, and
 * getters return what ends up in that holder. When the class loads, its static initializer calls
 * JIntegraInit.init and then registers the IID together with this class and one member description
 * per slot, in the same order as the slot numbers. Properties and methods without a typed accessor
 * are reached through getPropertyByName and invokeMethodByName, which resolve a dispatch id by
 * name on every call.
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
 * Callers hold it as an IMapObject, and each interface method is a thin wrapper that hands its
 * arguments to the inherited Dispatch machinery and returns whatever comes back.
 */
public class IMapObjectProxy extends Dispatch
    implements IMapObject, Serializable
{
				/**
				 * Assigned once, in the static block, to the IMapObject class object, which is
				 * resolved by name through classForName.
				 */
				public static final Class targetClass;
    static final int xxDummy = 0;
/**
 * These Class fields are lazy caches: each use in the static block checks for null, loads the
 * class by name and stores it, so String and Object, which appear in several member descriptions,
 * are each looked up only once.
 */
static Class iMapObjectClass;
static Class iMapObjectProxyClass;
static Class stringClass;
static Class sectionProxyClass;
static Class objectClass;

	// constructors
	protected String getJintegraVersion() { return "2.2"; }

	/**
	 * Creates an object of the given CLSID on hostname using authInfo, and always binds it to this
	 * interface's fixed IID.
	 */
	public IMapObjectProxy(String CLSID, String hostname, AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID, "af376825-6120-4e28-96dd-63fd2dc27b7a", hostname, authInfo);
	}

	/**
	 * Does no binding of its own and leaves all setup to the no-argument Dispatch constructor.
	 */
	public IMapObjectProxy() {
	}

	/**
	 * Wraps an existing object o under the fixed IID. The protected overloads below take an
	 * explicit IID instead, so a subclass can bind to a different interface.
	 */
	public IMapObjectProxy(Object o) throws IOException {
		super(o, "af376825-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected IMapObjectProxy(Object o, String iid) throws IOException {
		super(o, iid);
	}

	/**
	 * Works like the public CLSID constructor, but with a caller-chosen IID.
	 */
	protected IMapObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
		super(CLSID, iid, host, authInfo);
	}

	// event handling methods
	public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
		// Registering and removing listeners both pass straight through to Dispatch, with no
		// checks here.
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws IOException {
		super.removeListener(iidStr, theListener);
	}

	// property accessor methods
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		// Reads a property by name with no arguments. The name is resolved to a dispatch id on
		// every call, the flag passed is 2 (invokeMethodByName passes 1), and the returned Variant
		// is unwrapped with getVARIANT. An unresolvable name comes back as NoSuchFieldException.
		Variant rhs[] = new Variant[0];
	return super.invoke(
		name,
		super.getDispatchIdOfName(name),
		2L,
		rhs).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhsObject) throws NoSuchFieldException, IOException, AutomationException {
		// The same read with one argument named rhs. A null rhsObject is sent as a type-10 Variant
		// carrying a fixed code rather than as a type-12 Variant wrapping the object, which is the
		// same null encoding invokeMethodByName uses.
		Variant rhs[] = (rhsObject == null) ? new Variant[] { new Variant("rhs", 10, 2147614724L) } : new Variant[] { new Variant("rhs", 12, rhsObject) };
		return super.invoke(
			name,
			super.getDispatchIdOfName(name),
			2L,
			rhs).getVARIANT();
	}

	// normal methods, stock dispatch
		public Object invokeMethodByName(String name, Object[] params) 
				throws NoSuchMethodException, IOException, AutomationException
		{
				// Builds one Variant per argument, named p0, p1 and so on. For example, params
				// {"a", null} gives p0 as a type-12 Variant holding "a" and p1 as the type-10 null
				// encoding, while an empty array makes a call with no arguments.
				Variant v_params[] = new Variant[params.length];
				for (int i = 0; i < params.length; i++)
					v_params[i] = (params[i] == null) ? new Variant("p"+i, 10, 2147614724L) : new Variant("p"+i, 12, params[i]);
				try
				{
			return super.invoke(
				name,
				super.getDispatchIdOfName(name),
				1L,
				v_params).getVARIANT();
				} catch (NoSuchFieldException nsfe) {
			// The name lookup reports an unknown name as NoSuchFieldException, which is rethrown
			// here as NoSuchMethodException so callers get a method-level error. The original
			// exception is not attached as the cause.
			throw new NoSuchMethodException("There is no method called " + name);
				}
		}


	/**
	 * The typed accessors from here on share one pattern: vtblInvoke gets the member name and a
	 * slot number, and the slots run up by one from 7 in the same order as the MemberDesc entries
	 * in the static block. Slot numbers and registration order therefore have to be edited
	 * together.
	 */
	public String getName() throws IOException, AutomationException
	{
		// The holder starts as null, so if the call leaves it untouched, getName returns null.
		String[] retval = new String[] {null};
		Object[] params = new Object[] {retval};
		vtblInvoke("getName", 7, params);
		return retval[0];
	}

	public void setName(String ppName) throws IOException, AutomationException
	{
		// Setters pass the new value first and a null holder last. The holder lines up with the
		// trailing unnamed Param in each setter's MemberDesc, and nothing is read from it
		// afterwards.
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {ppName, retval};
		vtblInvoke("setName", 8, params);
	}

	public int getKind() throws IOException, AutomationException
	{
		// Unlike the plain int properties, getKind's registered Param carries an extra identifier
		// string, but on the Java side it is still a plain int read from the holder.
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getKind", 9, params);
		return retval[0];
	}

	public int getLeft() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getLeft", 10, params);
		return retval[0];
	}

	public void setLeft(int pLeft) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		// Primitive arguments are boxed because params is an Object array, and the boolean setters
		// box with Boolean in the same way.
		Object[] params = new Object[] {new Integer(pLeft), retval};
		vtblInvoke("setLeft", 11, params);
	}

	public int getTop() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getTop", 12, params);
		return retval[0];
	}

	public void setTop(int pTop) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pTop), retval};
		vtblInvoke("setTop", 13, params);
	}

	public int getWidth() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getWidth", 14, params);
		return retval[0];
	}

	public void setWidth(int pWidth) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pWidth), retval};
		vtblInvoke("setWidth", 15, params);
	}

	public int getHeight() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getHeight", 16, params);
		return retval[0];
	}

	public void setHeight(int pHeight) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pHeight), retval};
		vtblInvoke("setHeight", 17, params);
	}

	public int getLeftLineStyle() throws IOException, AutomationException
	{
		// The four line-style accessors all register their int value with the same identifier
		// string, and in every other way follow the plain int pattern.
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getLeftLineStyle", 18, params);
		return retval[0];
	}

	public void setLeftLineStyle(int pLeftLineStyle) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pLeftLineStyle), retval};
		vtblInvoke("setLeftLineStyle", 19, params);
	}

	public int getRightLineStyle() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getRightLineStyle", 20, params);
		return retval[0];
	}

	public void setRightLineStyle(int pRightLineStyle) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pRightLineStyle), retval};
		vtblInvoke("setRightLineStyle", 21, params);
	}

	public int getTopLineStyle() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getTopLineStyle", 22, params);
		return retval[0];
	}

	public void setTopLineStyle(int pTopLineStyle) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pTopLineStyle), retval};
		vtblInvoke("setTopLineStyle", 23, params);
	}

	public int getBottomLineStyle() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getBottomLineStyle", 24, params);
		return retval[0];
	}

	public void setBottomLineStyle(int pBottomLineStyle) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pBottomLineStyle), retval};
		vtblInvoke("setBottomLineStyle", 25, params);
	}

	public boolean isHasDropShadow() throws IOException, AutomationException
	{
		boolean[] retval = new boolean[] {false};
		Object[] params = new Object[] {retval};
		vtblInvoke("isHasDropShadow", 26, params);
		return retval[0];
	}

	public void setHasDropShadow(boolean pBool) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Boolean(pBool), retval};
		vtblInvoke("setHasDropShadow", 27, params);
	}

	public int getBackColor() throws IOException, AutomationException
	{
		// Both color properties are registered with type code 19, whereas the other int properties
		// use 3, yet here they are still read and written as a Java int.
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getBackColor", 28, params);
		return retval[0];
	}

	public void setBackColor(int pBackColor) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pBackColor), retval};
		vtblInvoke("setBackColor", 29, params);
	}

	public int getBorderColor() throws IOException, AutomationException
	{
		int[] retval = new int[] {0};
		Object[] params = new Object[] {retval};
		vtblInvoke("getBorderColor", 30, params);
		return retval[0];
	}

	public void setBorderColor(int pBorderColor) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Integer(pBorderColor), retval};
		vtblInvoke("setBorderColor", 31, params);
	}

	public ISection getParent() throws IOException, AutomationException
	{
		// The holder is typed ISection, and the registration for getParent names ISectionProxy as
		// the class attached to this parameter.
		ISection[] retval = new ISection[] {null};
		Object[] params = new Object[] {retval};
		vtblInvoke("getParent", 32, params);
		return retval[0];
	}

	public boolean isSuppress() throws IOException, AutomationException
	{
		boolean[] retval = new boolean[] {false};
		Object[] params = new Object[] {retval};
		vtblInvoke("isSuppress", 33, params);
		return retval[0];
	}

	public void setSuppress(boolean pBool) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Boolean(pBool), retval};
		vtblInvoke("setSuppress", 34, params);
	}

	public boolean isCloseAtPageBreak() throws IOException, AutomationException
	{
		boolean[] retval = new boolean[] {false};
		Object[] params = new Object[] {retval};
		vtblInvoke("isCloseAtPageBreak", 35, params);
		return retval[0];
	}

	public void setCloseAtPageBreak(boolean pBool) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Boolean(pBool), retval};
		vtblInvoke("setCloseAtPageBreak", 36, params);
	}

	public boolean isKeepTogether() throws IOException, AutomationException
	{
		boolean[] retval = new boolean[] {false};
		Object[] params = new Object[] {retval};
		vtblInvoke("isKeepTogether", 37, params);
		return retval[0];
	}

	public void setKeepTogether(boolean pBool) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {new Boolean(pBool), retval};
		vtblInvoke("setKeepTogether", 38, params);
	}

	public String getConditionFormula(Object formulaType) throws IOException, AutomationException
	{
		// formulaType is passed through as an untyped Object ahead of the holder. It is registered
		// with type code 12, the same code invokeMethodByName uses for non-null arguments.
		String[] retval = new String[] {null};
		Object[] params = new Object[] {formulaType, retval};
		vtblInvoke("getConditionFormula", 39, params);
		return retval[0];
	}

	public void setConditionFormula(Object formulaType, String pVal) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		// The argument order is formulaType, then the new formula text, then the holder, which
		// matches the three Params registered for setConditionFormula.
		Object[] params = new Object[] {formulaType, pVal, retval};
		vtblInvoke("setConditionFormula", 40, params);
	}

	public String getCssClass() throws IOException, AutomationException
	{
		// The CSS class accessors follow the same string pattern as getName and setName, using the
		// last two slots, 41 and 42.
		String[] retval = new String[] {null};
		Object[] params = new Object[] {retval};
		vtblInvoke("getCssClass", 41, params);
		return retval[0];
	}

	public void setCssClass(String ppCssClass) throws IOException, AutomationException
	{
		Object[] retval = new Object[] {null};
		Object[] params = new Object[] {ppCssClass, retval};
		vtblInvoke("setCssClass", 42, params);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so the static block needs no
	 * handler for the checked exception. A failed lookup there then stops class initialization.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Order matters here: JIntegraInit.init() runs first, then targetClass is set, then the
	 * interface is registered.
	 */
	static
	{
		JIntegraInit.init();
		// types
		targetClass = iMapObjectClass == null ? (iMapObjectClass =
			classForName("coldfusion.crystal9.IMapObject"))
			: iMapObjectClass;
		// Registers the IID against this proxy class with 7, the same number as the first
		// vtblInvoke slot, plus the member list. Each getter has one Param flagged 20, and each
		// setter has a value Param flagged 2 plus an unnamed trailing Param, so the order and
		// shape of these entries must match the calls above.
		InterfaceDesc.add(
			"af376825-6120-4e28-96dd-63fd2dc27b7a",
			iMapObjectProxyClass == null ? (iMapObjectProxyClass = classForName("coldfusion.crystal9.IMapObjectProxy")) : iMapObjectProxyClass,
			null,
			7,
			new MemberDesc[] {
				new MemberDesc("getName", new Class[] { }, new Param[] {
					new Param("ppName", 8, 20, 8, null, null),
				}),

				new MemberDesc("setName", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new Param[] {
					new Param("ppName", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getKind", new Class[] { }, new Param[] {
					new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null),
				}),

				new MemberDesc("getLeft", new Class[] { }, new Param[] {
					new Param("pLeft", 3, 20, 8, null, null),
				}),

				new MemberDesc("setLeft", new Class[] { int.class }, new Param[] {
					new Param("pLeft", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getTop", new Class[] { }, new Param[] {
					new Param("pTop", 3, 20, 8, null, null),
				}),

				new MemberDesc("setTop", new Class[] { int.class }, new Param[] {
					new Param("pTop", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getWidth", new Class[] { }, new Param[] {
					new Param("pWidth", 3, 20, 8, null, null),
				}),

				new MemberDesc("setWidth", new Class[] { int.class }, new Param[] {
					new Param("pWidth", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getHeight", new Class[] { }, new Param[] {
					new Param("pHeight", 3, 20, 8, null, null),
				}),

				new MemberDesc("setHeight", new Class[] { int.class }, new Param[] {
					new Param("pHeight", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getLeftLineStyle", new Class[] { }, new Param[] {
					new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
				}),

				new MemberDesc("setLeftLineStyle", new Class[] { int.class }, new Param[] {
					new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getRightLineStyle", new Class[] { }, new Param[] {
					new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
				}),

				new MemberDesc("setRightLineStyle", new Class[] { int.class }, new Param[] {
					new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getTopLineStyle", new Class[] { }, new Param[] {
					new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
				}),

				new MemberDesc("setTopLineStyle", new Class[] { int.class }, new Param[] {
					new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getBottomLineStyle", new Class[] { }, new Param[] {
					new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
				}),

				new MemberDesc("setBottomLineStyle", new Class[] { int.class }, new Param[] {
					new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("isHasDropShadow", new Class[] { }, new Param[] {
					new Param("pBool", 11, 20, 8, null, null),
				}),

				new MemberDesc("setHasDropShadow", new Class[] { boolean.class }, new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getBackColor", new Class[] { }, new Param[] {
					new Param("pBackColor", 19, 20, 8, null, null),
				}),

				new MemberDesc("setBackColor", new Class[] { int.class }, new Param[] {
					new Param("pBackColor", 19, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getBorderColor", new Class[] { }, new Param[] {
					new Param("pBorderColor", 19, 20, 8, null, null),
				}),

				new MemberDesc("setBorderColor", new Class[] { int.class }, new Param[] {
					new Param("pBorderColor", 19, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getParent", new Class[] { }, new Param[] {
					new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", sectionProxyClass == null ? (sectionProxyClass = classForName("coldfusion.crystal9.ISectionProxy")) : sectionProxyClass),
				}),

				new MemberDesc("isSuppress", new Class[] { }, new Param[] {
					new Param("pBool", 11, 20, 8, null, null),
				}),

				new MemberDesc("setSuppress", new Class[] { boolean.class }, new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("isCloseAtPageBreak", new Class[] { }, new Param[] {
					new Param("pBool", 11, 20, 8, null, null),
				}),

				new MemberDesc("setCloseAtPageBreak", new Class[] { boolean.class }, new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("isKeepTogether", new Class[] { }, new Param[] {
					new Param("pBool", 11, 20, 8, null, null),
				}),

				new MemberDesc("setKeepTogether", new Class[] { boolean.class }, new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass }, new Param[] {
					new Param("formulaType", 12, 2, 8, null, null),
					new Param("pVal", 8, 20, 8, null, null),
				}),

				new MemberDesc("setConditionFormula", new Class[] { objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new Param[] {
					new Param("formulaType", 12, 2, 8, null, null),
					new Param("pVal", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

				new MemberDesc("getCssClass", new Class[] { }, new Param[] {
					new Param("ppCssClass", 8, 20, 8, null, null),
				}),

				new MemberDesc("setCssClass", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass }, new Param[] {
					new Param("ppCssClass", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null),
				}),

			});
	}
			}
