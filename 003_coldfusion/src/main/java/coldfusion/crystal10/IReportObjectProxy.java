/*
 * Gives Java code access to a remote automation interface for a report object, through the
 * J-Integra Dispatch base class. A static block registers one descriptor per method with
 * InterfaceDesc. Each typed getter and setter then calls vtblInvoke with a fixed slot number and
 * an Object[] of arguments, and reads results back through one-element arrays. Separate entry
 * points reach members by name at run time through getDispatchIdOfName and invoke. The Class
 * fields are caches, filled on first use by classForName while the descriptors are built.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

/**
 * Proxy class for coldfusion.crystal10.IReportObject.
 */
public class IReportObjectProxy extends com.linar.jintegra.Dispatch implements coldfusion.crystal10.IReportObject, java.io.Serializable
{
	/**
	 * Public handle on the interface this proxy implements, so callers can reach it without naming
	 * IReportObject themselves.
	 */
	public static final Class targetClass = coldfusion.crystal10.IReportObject.class;
	static final int xxDummy = 0;
	/**
	 * This field and the next three stay null until the static block first needs each class. The
	 * block then fills them through classForName and reuses them for later descriptor entries,
	 * such as the three String parameter types.
	 */
	static Class iReportObjectProxyClass;
	static Class stringClass;
	static Class sectionProxyClass;
	static Class objectClass;

	static {
		// Runs once when the class is loaded, before the interface descriptor below is registered
		// in the same static block.
		JIntegraInit.init();
		// Registers the interface id, this proxy class and 42 MemberDesc entries. The vtblInvoke
		// slot numbers in the methods below run from 7 (getName) to 48 (setHyperlinkText) in the
		// same order as these entries, starting at the 7 passed here. Adding, removing or
		// reordering an entry therefore needs the slot numbers kept in step. Each setter's Param
		// list ends with an extra unnamed entry, which matches the extra ret element the setter
		// methods append to their argument arrays.
		InterfaceDesc.add("af376808-6120-4e28-96dd-63fd2dc27b7a", (iReportObjectProxyClass == null ? iReportObjectProxyClass = classForName("coldfusion.crystal10.IReportObjectProxy") : iReportObjectProxyClass), null, 7, new MemberDesc[] {
			new MemberDesc("getName",
				new Class[] {},
				new Param[] {
					new Param("ppName", 8, 20, 8, null, null)
				}),
			new MemberDesc("setName",
				new Class[] {
					(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				},
				new Param[] {
					new Param("ppName", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getKind",
				new Class[] {},
				new Param[] {
					new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)
				}),
			new MemberDesc("getLeft",
				new Class[] {},
				new Param[] {
					new Param("pLeft", 3, 20, 8, null, null)
				}),
			new MemberDesc("setLeft",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pLeft", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getTop",
				new Class[] {},
				new Param[] {
					new Param("pTop", 3, 20, 8, null, null)
				}),
			new MemberDesc("setTop",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pTop", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getWidth",
				new Class[] {},
				new Param[] {
					new Param("pWidth", 3, 20, 8, null, null)
				}),
			new MemberDesc("setWidth",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pWidth", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getHeight",
				new Class[] {},
				new Param[] {
					new Param("pHeight", 3, 20, 8, null, null)
				}),
			new MemberDesc("setHeight",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pHeight", 3, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getLeftLineStyle",
				new Class[] {},
				new Param[] {
					new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
				}),
			new MemberDesc("setLeftLineStyle",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getRightLineStyle",
				new Class[] {},
				new Param[] {
					new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
				}),
			new MemberDesc("setRightLineStyle",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getTopLineStyle",
				new Class[] {},
				new Param[] {
					new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
				}),
			new MemberDesc("setTopLineStyle",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getBottomLineStyle",
				new Class[] {},
				new Param[] {
					new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)
				}),
			new MemberDesc("setBottomLineStyle",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("isEnableTightHorizontal",
				new Class[] {},
				new Param[] {
					new Param("pBool", 11, 20, 8, null, null)
				}),
			new MemberDesc("setEnableTightHorizontal",
				new Class[] {
					boolean.class
				},
				new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("isHasDropShadow",
				new Class[] {},
				new Param[] {
					new Param("pBool", 11, 20, 8, null, null)
				}),
			new MemberDesc("setHasDropShadow",
				new Class[] {
					boolean.class
				},
				new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getBackColor",
				new Class[] {},
				new Param[] {
					new Param("pBackColor", 19, 20, 8, null, null)
				}),
			new MemberDesc("setBackColor",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pBackColor", 19, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getBorderColor",
				new Class[] {},
				new Param[] {
					new Param("pBorderColor", 19, 20, 8, null, null)
				}),
			new MemberDesc("setBorderColor",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pBorderColor", 19, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getParent",
				new Class[] {},
				new Param[] {
					new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (sectionProxyClass == null ? sectionProxyClass = classForName("coldfusion.crystal10.ISectionProxy") : sectionProxyClass))
				}),
			new MemberDesc("isSuppress",
				new Class[] {},
				new Param[] {
					new Param("pBool", 11, 20, 8, null, null)
				}),
			new MemberDesc("setSuppress",
				new Class[] {
					boolean.class
				},
				new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("isCloseAtPageBreak",
				new Class[] {},
				new Param[] {
					new Param("pBool", 11, 20, 8, null, null)
				}),
			new MemberDesc("setCloseAtPageBreak",
				new Class[] {
					boolean.class
				},
				new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("isKeepTogether",
				new Class[] {},
				new Param[] {
					new Param("pBool", 11, 20, 8, null, null)
				}),
			new MemberDesc("setKeepTogether",
				new Class[] {
					boolean.class
				},
				new Param[] {
					new Param("pBool", 11, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getConditionFormula",
				new Class[] {
					(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass)
				},
				new Param[] {
					new Param("formulaType", 12, 2, 8, null, null),
					new Param("pVal", 8, 20, 8, null, null)
				}),
			new MemberDesc("setConditionFormula",
				new Class[] {
					(objectClass == null ? objectClass = classForName("java.lang.Object") : objectClass),
					(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				},
				new Param[] {
					new Param("formulaType", 12, 2, 8, null, null),
					new Param("pVal", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getCssClass",
				new Class[] {},
				new Param[] {
					new Param("ppCssClass", 8, 20, 8, null, null)
				}),
			new MemberDesc("setCssClass",
				new Class[] {
					(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				},
				new Param[] {
					new Param("ppCssClass", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getHyperlinkType",
				new Class[] {},
				new Param[] {
					new Param("pType", 3, 20, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null)
				}),
			new MemberDesc("setHyperlinkType",
				new Class[] {
					int.class
				},
				new Param[] {
					new Param("pType", 3, 2, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2", null),
					new Param("", 24, 0, 8, null, null)
				}),
			new MemberDesc("getHyperlinkText",
				new Class[] {},
				new Param[] {
					new Param("pText", 8, 20, 8, null, null)
				}),
			new MemberDesc("setHyperlinkText",
				new Class[] {
					(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass)
				},
				new Param[] {
					new Param("pText", 8, 2, 8, null, null),
					new Param("", 24, 0, 8, null, null)
				})
		});
	}

	/**
	 * Returns a constant string, so every instance reports the same value to the base class.
	 */
	protected String getJintegraVersion()
	{
		return "2.2";
	}
	/**
	 * Connects by class id and name with the given AuthInfo, always binding the fixed interface id
	 * that the static block registered. Host lookup or I/O failures propagate to the caller as the
	 * declared exceptions.
	 */
	public IReportObjectProxy(String CLSID, String n, AuthInfo ai) throws java.net.UnknownHostException, java.io.IOException
	{
		super(CLSID, "af376808-6120-4e28-96dd-63fd2dc27b7a", n, ai);
	}
	/**
	 * Takes no arguments and leaves setup to Dispatch's own no-argument constructor; every method
	 * below relies on that base state.
	 */
	public IReportObjectProxy()
	{
	}
	/**
	 * Wraps an existing object reference under the same fixed interface id used by the public
	 * connecting constructor.
	 */
	public IReportObjectProxy(Object leaf) throws java.io.IOException
	{
		super(leaf, "af376808-6120-4e28-96dd-63fd2dc27b7a");
	}
	/**
	 * Like the constructor above, but the caller chooses the interface id, so a subclass can bind
	 * a different id.
	 */
	protected IReportObjectProxy(Object leaf, String iid) throws java.io.IOException
	{
		super(leaf, iid);
	}
	/**
	 * Same as the public connecting constructor, except that the interface id comes from the
	 * caller instead of being fixed.
	 */
	protected IReportObjectProxy(String CLSID, String iid, String n, AuthInfo ai) throws java.io.IOException
	{
		super(CLSID, iid, n, ai);
	}
	/**
	 * Forwards to Dispatch with the arguments unchanged; this method and removeListener add no
	 * checks of their own.
	 */
	public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException
	{
		super.addListener(iidStr, theListener, theSource);
	}
	public void removeListener(String iidStr, Object theListener) throws java.io.IOException
	{
		super.removeListener(iidStr, theListener);
	}
	/**
	 * Resolves name to a dispatch id at run time, then calls invoke with flag value 2 and an empty
	 * argument array. The result is unwrapped from the returned Variant with getVARIANT.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		// An empty array rather than null, so invoke always receives an argument list.
		Variant[] params = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
	}
	/**
	 * Uses the same flag value 2 as the one-argument form, but passes rhs as a single argument
	 * named "rhs". The name lookup can throw NoSuchFieldException.
	 */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, java.io.IOException, AutomationException
	{
		Variant[] params = new Variant[1];
		// A null rhs is not wrapped directly. It becomes a Variant with code 10 and a fixed
		// constant, while any other value is wrapped with code 12. invokeMethodByName uses the
		// same substitution for each element.
		params[0] = rhs == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, rhs);
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
	}
	/**
	 * Calls a member by name with flag value 1. Each argument is wrapped as p0, p1 and so on; for
	 * example, {"x", null} becomes p0 holding "x" and p1 holding the null substitute. objects must
	 * not be null, because its length is read first.
	 */
	public Object invokeMethodByName(String name, Object[] objects) throws NoSuchMethodException, java.io.IOException, AutomationException
	{
		Variant[] params = new Variant[objects.length];

		for (int i = 0; i < objects.length; i++)
			params[i] = objects[i] == null ? new Variant("p" + i, 10, 2147614724L) : new Variant("p" + i, 12, objects[i]);

		// Both getDispatchIdOfName and invoke sit inside this try, so an unknown name from either
		// call is caught here.
		try
		{
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, params).getVARIANT();
		}
		catch (NoSuchFieldException nsfe)
		{
			// Callers of this method see only NoSuchMethodException for an unknown name, with the
			// name in the message. The caught exception is not attached.
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	//Method: getName
	public String getName() throws java.io.IOException, AutomationException
	{
		// A one-element array serves as the out slot: vtblInvoke writes the result into ret[0].
		// Every getter below follows the same shape, returning ret[0] after the call, or its
		// initial value if nothing was written.
		String[] ret = { null };
		// p holds only the out slot, matching getName's single out Param in the descriptor.
		Object[] p = { ret };
		vtblInvoke("getName", 7, p);
		return ret[0];
	}
	//Method: setName
	public void setName(String ppName) throws java.io.IOException, AutomationException
	{
		// Setters pass a trailing ret element that the caller never reads. It fills the unnamed
		// last Param declared for each setter, so p has two elements here: the new name, then ret.
		Object[] ret = { null };
		Object[] p = { ppName, ret };
		vtblInvoke("setName", 8, p);
	}
	//Method: getKind
	public int getKind() throws java.io.IOException, AutomationException
	{
		// The out slot starts at 0, so the result is 0 unless vtblInvoke writes into ret[0]. The
		// descriptor gives this value an extra type id, shared by no other member.
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getKind", 9, p);
		return ret[0];
	}
	//Method: getLeft
	public int getLeft() throws java.io.IOException, AutomationException
	{
		// getTop, getWidth and getHeight below use the same int out-slot pattern, at slots 12, 14
		// and 16.
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getLeft", 10, p);
		return ret[0];
	}
	//Method: setLeft
	public void setLeft(int pLeft) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		// The int is boxed, because p is an Object[] and vtblInvoke takes its arguments that way.
		Object[] p = { Integer.valueOf(pLeft), ret };
		vtblInvoke("setLeft", 11, p);
	}
	//Method: getTop
	public int getTop() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getTop", 12, p);
		return ret[0];
	}
	//Method: setTop
	public void setTop(int pTop) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pTop), ret };
		vtblInvoke("setTop", 13, p);
	}
	//Method: getWidth
	public int getWidth() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getWidth", 14, p);
		return ret[0];
	}
	//Method: setWidth
	public void setWidth(int pWidth) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pWidth), ret };
		vtblInvoke("setWidth", 15, p);
	}
	//Method: getHeight
	public int getHeight() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getHeight", 16, p);
		return ret[0];
	}
	//Method: setHeight
	public void setHeight(int pHeight) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pHeight), ret };
		vtblInvoke("setHeight", 17, p);
	}
	//Method: getLeftLineStyle
	public int getLeftLineStyle() throws java.io.IOException, AutomationException
	{
		// The four line-style getters and setters, at slots 18 to 25, share one extra type id in
		// their descriptors, different from the one used by getKind.
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getLeftLineStyle", 18, p);
		return ret[0];
	}
	//Method: setLeftLineStyle
	public void setLeftLineStyle(int pLeftLineStyle) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pLeftLineStyle), ret };
		vtblInvoke("setLeftLineStyle", 19, p);
	}
	//Method: getRightLineStyle
	public int getRightLineStyle() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getRightLineStyle", 20, p);
		return ret[0];
	}
	//Method: setRightLineStyle
	public void setRightLineStyle(int pRightLineStyle) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pRightLineStyle), ret };
		vtblInvoke("setRightLineStyle", 21, p);
	}
	//Method: getTopLineStyle
	public int getTopLineStyle() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getTopLineStyle", 22, p);
		return ret[0];
	}
	//Method: setTopLineStyle
	public void setTopLineStyle(int pTopLineStyle) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pTopLineStyle), ret };
		vtblInvoke("setTopLineStyle", 23, p);
	}
	//Method: getBottomLineStyle
	public int getBottomLineStyle() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getBottomLineStyle", 24, p);
		return ret[0];
	}
	//Method: setBottomLineStyle
	public void setBottomLineStyle(int pBottomLineStyle) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pBottomLineStyle), ret };
		vtblInvoke("setBottomLineStyle", 25, p);
	}
	//Method: isEnableTightHorizontal
	public boolean isEnableTightHorizontal() throws java.io.IOException, AutomationException
	{
		// boolean results use a boolean[] out slot that starts at false, so false comes back
		// unless the call writes true.
		boolean[] ret = { false };
		Object[] p = { ret };
		vtblInvoke("isEnableTightHorizontal", 26, p);
		return ret[0];
	}
	//Method: setEnableTightHorizontal
	public void setEnableTightHorizontal(boolean pBool) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		// Boolean.valueOf boxes the flag for the Object[] argument list; the other boolean setters
		// do the same.
		Object[] p = { Boolean.valueOf(pBool), ret };
		vtblInvoke("setEnableTightHorizontal", 27, p);
	}
	//Method: isHasDropShadow
	public boolean isHasDropShadow() throws java.io.IOException, AutomationException
	{
		boolean[] ret = { false };
		Object[] p = { ret };
		vtblInvoke("isHasDropShadow", 28, p);
		return ret[0];
	}
	//Method: setHasDropShadow
	public void setHasDropShadow(boolean pBool) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Boolean.valueOf(pBool), ret };
		vtblInvoke("setHasDropShadow", 29, p);
	}
	//Method: getBackColor
	public int getBackColor() throws java.io.IOException, AutomationException
	{
		// The colour getters and setters use int on the Java side, while their descriptors give
		// them a different type code from the plain int members such as getLeft.
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getBackColor", 30, p);
		return ret[0];
	}
	//Method: setBackColor
	public void setBackColor(int pBackColor) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pBackColor), ret };
		vtblInvoke("setBackColor", 31, p);
	}
	//Method: getBorderColor
	public int getBorderColor() throws java.io.IOException, AutomationException
	{
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getBorderColor", 32, p);
		return ret[0];
	}
	//Method: setBorderColor
	public void setBorderColor(int pBorderColor) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pBorderColor), ret };
		vtblInvoke("setBorderColor", 33, p);
	}
	//Method: getParent
	public coldfusion.crystal10.ISection getParent() throws java.io.IOException, AutomationException
	{
		// The out slot is typed as ISection, and the descriptor for this slot names ISectionProxy
		// as the Java class for the returned reference. It is the only member here whose result is
		// an interface, not a plain value.
		coldfusion.crystal10.ISection[] ret = { null };
		Object[] p = { ret };
		vtblInvoke("getParent", 34, p);
		return ret[0];
	}
	//Method: isSuppress
	public boolean isSuppress() throws java.io.IOException, AutomationException
	{
		// getSuppress, getCloseAtPageBreak and getKeepTogether below repeat the boolean out-slot
		// pattern, at slots 35, 37 and 39.
		boolean[] ret = { false };
		Object[] p = { ret };
		vtblInvoke("isSuppress", 35, p);
		return ret[0];
	}
	//Method: setSuppress
	public void setSuppress(boolean pBool) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Boolean.valueOf(pBool), ret };
		vtblInvoke("setSuppress", 36, p);
	}
	//Method: isCloseAtPageBreak
	public boolean isCloseAtPageBreak() throws java.io.IOException, AutomationException
	{
		boolean[] ret = { false };
		Object[] p = { ret };
		vtblInvoke("isCloseAtPageBreak", 37, p);
		return ret[0];
	}
	//Method: setCloseAtPageBreak
	public void setCloseAtPageBreak(boolean pBool) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Boolean.valueOf(pBool), ret };
		vtblInvoke("setCloseAtPageBreak", 38, p);
	}
	//Method: isKeepTogether
	public boolean isKeepTogether() throws java.io.IOException, AutomationException
	{
		boolean[] ret = { false };
		Object[] p = { ret };
		vtblInvoke("isKeepTogether", 39, p);
		return ret[0];
	}
	//Method: setKeepTogether
	public void setKeepTogether(boolean pBool) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Boolean.valueOf(pBool), ret };
		vtblInvoke("setKeepTogether", 40, p);
	}
	//Method: getConditionFormula
	public String getConditionFormula(Object formulaType) throws java.io.IOException, AutomationException
	{
		// The only getter that takes an input. formulaType comes first in p, declared in the
		// descriptor with Object as its Java type, and the String out slot follows it.
		String[] ret = { null };
		Object[] p = { formulaType, ret };
		vtblInvoke("getConditionFormula", 41, p);
		return ret[0];
	}
	//Method: setConditionFormula
	public void setConditionFormula(Object formulaType, String pVal) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		// Three elements, in the descriptor's order: formulaType, the formula text, then the
		// unnamed trailing slot. Reordering them would pass the values in the wrong positions.
		Object[] p = { formulaType, pVal, ret };
		vtblInvoke("setConditionFormula", 42, p);
	}
	//Method: getCssClass
	public String getCssClass() throws java.io.IOException, AutomationException
	{
		// Same String out-slot pattern as getName, at slot 43.
		String[] ret = { null };
		Object[] p = { ret };
		vtblInvoke("getCssClass", 43, p);
		return ret[0];
	}
	//Method: setCssClass
	public void setCssClass(String ppCssClass) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { ppCssClass, ret };
		vtblInvoke("setCssClass", 44, p);
	}
	//Method: getHyperlinkType
	public int getHyperlinkType() throws java.io.IOException, AutomationException
	{
		// Hyperlink type is an int with its own extra type id in the descriptor, different from
		// the ids used by getKind and the line-style members.
		int[] ret = { 0 };
		Object[] p = { ret };
		vtblInvoke("getHyperlinkType", 45, p);
		return ret[0];
	}
	//Method: setHyperlinkType
	public void setHyperlinkType(int pType) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { Integer.valueOf(pType), ret };
		vtblInvoke("setHyperlinkType", 46, p);
	}
	//Method: getHyperlinkText
	public String getHyperlinkText() throws java.io.IOException, AutomationException
	{
		// String out slot as in getName and getCssClass; null is returned unless the call writes a
		// value into ret[0].
		String[] ret = { null };
		Object[] p = { ret };
		vtblInvoke("getHyperlinkText", 47, p);
		return ret[0];
	}
	//Method: setHyperlinkText
	public void setHyperlinkText(String pText) throws java.io.IOException, AutomationException
	{
		Object[] ret = { null };
		Object[] p = { pText, ret };
		// Slot 48 is the last one, matching the final MemberDesc entry in the static block.
		vtblInvoke("setHyperlinkText", 48, p);
	}

	/**
	 * Used by the static block to fill the Class caches. A missing class is rethrown as
	 * NoClassDefFoundError, an Error rather than a checked exception, so it can escape the static
	 * initializer with the original message.
	 */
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
