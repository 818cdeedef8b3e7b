/*
 * Lets Java code drive a COM line object through J-Integra's Dispatch base class. The static
 * initializer runs JIntegraInit.init, then registers the interface ID with this proxy class and
 * one MemberDesc per accessor, giving its Java argument types and Param descriptors. Each typed
 * getter or setter packs its arguments and a one-element result array into an Object array and
 * hands it to vtblInvoke with a fixed number; getters then read their result back from that array.
 * The by-name methods instead look up a dispatch ID at runtime and call invoke with Variant
 * arguments.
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
 * Implements Serializable as well as ILineObject; the class declares no instance fields of its
 * own, so all per-object state lives in Dispatch.
 */
public class ILineObjectProxy extends Dispatch implements ILineObject , Serializable {
	
	static final int xxDummy = 0;
	/**
	 * Resolved once in the static block to the ILineObject interface and exposed as a public
	 * constant.
	 */
	public static final java.lang.Class targetClass;
	/**
	 * Cache fields for Class lookups. Each use in the static block goes through a null test first,
	 * so a class named several times in the MemberDesc list is looked up by classForName only
	 * once: String three times, ISectionProxy twice, Object twice.
	 */
	static Class iLineObjectClass, iLineObjectProxyClass, stringClass, iSectionProxyClass, objectClass;
	static { // Jintegra startup initialization:
		// The first statement of the class initializer, so it runs before targetClass is resolved
		// and before the interface is registered.
		JIntegraInit.init();
		// The registration that follows ties the IID string to this proxy class. It lists one
		// MemberDesc per accessor, in the same order as the numbers 7 to 33 that the accessors
		// pass to vtblInvoke, starting from the 7 given to InterfaceDesc.add. Every setter entry
		// ends with an extra Param with an empty name, matching the trailing retVal slot the
		// setter passes. getConditionFormula lists formulaType before its result Param, the same
		// order its method uses.
		targetClass = (iLineObjectClass == null) ? iLineObjectClass=classForName("coldfusion.crystal9.ILineObject") : iLineObjectClass;
		// interface ID string
		// IID_ILineObject
		String iidStr = "af376828-6120-4e28-96dd-63fd2dc27b7a";

		// proxy implementation class
		// ILineObjectProxy
		Class proxyImpl = (iLineObjectProxyClass == null) ? iLineObjectProxyClass=classForName("coldfusion.crystal9.ILineObjectProxy") : iLineObjectProxyClass;

		// register the information for this interface
		InterfaceDesc.add (iidStr, proxyImpl, null, 7,
			new MemberDesc[] {
			// getName ()
			new MemberDesc ("getName", new Class[] {}, new Param[] { new Param ("ppName", 8, 20, 8, null, null)}),

			// setName (java.lang.String)
			new MemberDesc ("setName", new Class[] { (stringClass == null) ? stringClass=classForName("java.lang.String") : stringClass }, new Param[] { new Param ("ppName", 8, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getKind ()
			new MemberDesc ("getKind", new Class[] {}, new Param[] { new Param ("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a", null)}),

			// getLeft ()
			new MemberDesc ("getLeft", new Class[] {}, new Param[] { new Param ("pLeft", 3, 20, 8, null, null)}),

			// setLeft (int)
			new MemberDesc ("setLeft", new Class[] { int.class }, new Param[] { new Param ("pLeft", 3, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getTop ()
			new MemberDesc ("getTop", new Class[] {}, new Param[] { new Param ("pTop", 3, 20, 8, null, null)}),

			// setTop (int)
			new MemberDesc ("setTop", new Class[] { int.class }, new Param[] { new Param ("pTop", 3, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getParent ()
			new MemberDesc ("getParent", new Class[] {}, new Param[] { new Param ("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass == null) ? iSectionProxyClass=classForName("coldfusion.crystal9.ISectionProxy") : iSectionProxyClass)}),

			// isSuppress ()
			new MemberDesc ("isSuppress", new Class[] {}, new Param[] { new Param ("pBool", 11, 20, 8, null, null)}),

			// setSuppress (boolean)
			new MemberDesc ("setSuppress", new Class[] { boolean.class }, new Param[] { new Param ("pBool", 11, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getLineColor ()
			new MemberDesc ("getLineColor", new Class[] {}, new Param[] { new Param ("pLineColor", 19, 20, 8, null, null)}),

			// setLineColor (int)
			new MemberDesc ("setLineColor", new Class[] { int.class }, new Param[] { new Param ("pLineColor", 19, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getRight ()
			new MemberDesc ("getRight", new Class[] {}, new Param[] { new Param ("pRight", 3, 20, 8, null, null)}),

			// setRight (int)
			new MemberDesc ("setRight", new Class[] { int.class }, new Param[] { new Param ("pRight", 3, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getBottom ()
			new MemberDesc ("getBottom", new Class[] {}, new Param[] { new Param ("pBottom", 3, 20, 8, null, null)}),

			// setBottom (int)
			new MemberDesc ("setBottom", new Class[] { int.class }, new Param[] { new Param ("pBottom", 3, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getLineThickness ()
			new MemberDesc ("getLineThickness", new Class[] {}, new Param[] { new Param ("pLineThickness", 3, 20, 8, null, null)}),

			// setLineThickness (int)
			new MemberDesc ("setLineThickness", new Class[] { int.class }, new Param[] { new Param ("pLineThickness", 3, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// isExtendToBottomOfSection ()
			new MemberDesc ("isExtendToBottomOfSection", new Class[] {}, new Param[] { new Param ("pBool", 11, 20, 8, null, null)}),

			// setExtendToBottomOfSection (boolean)
			new MemberDesc ("setExtendToBottomOfSection", new Class[] { boolean.class }, new Param[] { new Param ("pBool", 11, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getLineStyle ()
			new MemberDesc ("getLineStyle", new Class[] {}, new Param[] { new Param ("pLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null)}),

			// setLineStyle (int)
			new MemberDesc ("setLineStyle", new Class[] { int.class }, new Param[] { new Param ("pLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a", null), new Param ("", 24, 0, 8, null, null)}),

			// getEndSection ()
			new MemberDesc ("getEndSection", new Class[] {}, new Param[] { new Param ("ppEndSection", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a", (iSectionProxyClass == null) ? iSectionProxyClass=classForName("coldfusion.crystal9.ISectionProxy") : iSectionProxyClass)}),

			// getConditionFormula (java.lang.Object)
			new MemberDesc ("getConditionFormula", new Class[] { (objectClass == null) ? objectClass=classForName("java.lang.Object") : objectClass }, new Param[] { new Param ("formulaType", 12, 2, 8, null, null), new Param ("pVal", 8, 20, 8, null, null)}),

			// setConditionFormula (java.lang.Object, java.lang.String)
			new MemberDesc ("setConditionFormula", new Class[] { (objectClass == null) ? objectClass=classForName("java.lang.Object") : objectClass, (stringClass == null) ? stringClass=classForName("java.lang.String") : stringClass }, new Param[] { new Param ("formulaType", 12, 2, 8, null, null), new Param ("pVal", 8, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),

			// getCssClass ()
			new MemberDesc ("getCssClass", new Class[] {}, new Param[] { new Param ("ppCssClass", 8, 20, 8, null, null)}),

			// setCssClass (java.lang.String)
			new MemberDesc ("setCssClass", new Class[] { (stringClass == null) ? stringClass=classForName("java.lang.String") : stringClass }, new Param[] { new Param ("ppCssClass", 8, 2, 8, null, null), new Param ("", 24, 0, 8, null, null)}),
			});
		}

	protected String getJintegraVersion() {
		return "2.2";
		}

	// constructors
	public ILineObjectProxy(String CLSID, String host, AuthInfo authInfo)
		throws UnknownHostException, IOException {
		// Connects using the supplied class ID, host and authentication together with the same
		// interface ID registered in the static block; it can throw the declared
		// UnknownHostException or IOException.
		super (CLSID, "af376828-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
		}

	/**
	 * Creates the proxy without a class ID, host or remote object.
	 */
	public ILineObjectProxy() {
		}


	public ILineObjectProxy (Object remoteInterface)
	throws IOException {
		// Wraps an object that already refers to the remote interface, tagging it with this
		// class's interface ID.
		super (remoteInterface, "af376828-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected ILineObjectProxy (Object remoteInterface, String iidStr)
	throws IOException {
		// Lets a subclass wrap a remote object under an interface ID other than this class's own.
		super (remoteInterface, iidStr);
	}

	// constructor for derived Proxies only
	protected ILineObjectProxy (String clsidStr, String iidStr, String host, AuthInfo authInfo)
	throws IOException {
		super (clsidStr, iidStr, host, authInfo);
	}

	// add event listener
	public void addListener (String iidStr, Object theListener, Object eventSrc)
	throws IOException {
		super.addListener (iidStr, theListener, eventSrc);
	}

	// remove event listener
	public void removeListener (String iidStr, Object theListener)
	throws IOException {
		super.removeListener (iidStr, theListener);
	}

	// dynamic invocation of properties via dispatch interface
	public Object getPropertyByName (String name)
	throws NoSuchFieldException, IOException, AutomationException {
		// Property reads send no arguments. The dispatch ID is looked up by name on every call,
		// and an unknown name is reported through the declared NoSuchFieldException. This passes
		// 2L where invokeMethodByName passes 1L, and getVARIANT turns the returned Variant into
		// the Object handed back.
		Variant[] parameters = {};
		return super.invoke (name, super.getDispatchIdOfName (name), 2L, parameters).getVARIANT();
	}

	// dynamic invocation of properties via dispatch interface, with a value argument
	public Object getPropertyByName (String name, Object rhs)
	throws NoSuchFieldException, IOException, AutomationException {
		// A null rhs is not wrapped as a value: it becomes a Variant built with a fixed type and
		// value. Any non-null rhs goes through the generic Object form instead. The call passes
		// the same 2L flag as the no-argument read.
		Variant[] parameters = { (rhs == null) ? new Variant ("rhs", 10, 2147614724L) : new Variant ("rhs", 12, rhs) };
		return super.invoke (name, super.getDispatchIdOfName (name), 2L, parameters).getVARIANT();
	}

	// dynamic invocation of methods via dispatch interface
	public Object invokeMethodByName (String name, Object[] args)
	throws NoSuchMethodException, IOException, AutomationException {
		// args must not be null, since its length sizes the Variant array; an empty array makes a
		// call with no arguments. Elements are named by position, so {5, null} gives p0 wrapping 5
		// and p1 the same fixed Variant that getPropertyByName uses for null.
		Variant[] parameters = new Variant[args.length];
		for (int i = 0; i < args.length; ++i)
			parameters[i] = (args[i] == null) ? new Variant ("p" + i, 10, 2147614724L) : new Variant ("p" + i, 12, args[i]);
		// Both the ID lookup and the call sit inside this try, so a NoSuchFieldException from
		// either is rethrown as NoSuchMethodException naming the method. The original exception is
		// not attached as its cause.
		try {
			return super.invoke (name, super.getDispatchIdOfName (name), 1L, parameters).getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			throw new NoSuchMethodException("There is no method called " + name);
		}
	}

	// getName ()
	public String getName ()
	throws IOException, AutomationException {

		// Every getter follows this shape: the one-element array is placed inside parameters as an
		// out slot, and whatever it holds after vtblInvoke is returned. If the slot is never
		// written, the initial null comes back.
		String[] retVal = new String[] { null };
		Object[] parameters = new Object[] { retVal };
		// 7 is the lowest number used and equals the value passed to InterfaceDesc.add. Each later
		// accessor's number rises by one, in MemberDesc order.
		vtblInvoke("getName", 7, parameters);
		return retVal[0];
	}


	// setName (java.lang.String)
	public void setName (String ppName)
	throws IOException, AutomationException {

		// Setters also append an out slot after the value even though they return nothing. It
		// lines up with the empty-named trailing Param in setName's MemberDesc.
		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { ppName, retVal };
		vtblInvoke("setName", 8, parameters);
	}


	// getKind ()
	public int getKind ()
	throws IOException, AutomationException {

		// The int is returned as the bridge fills it; this getter does no mapping or range check
		// of its own.
		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("getKind", 9, parameters);
		return retVal[0];
	}


	// getLeft ()
	public int getLeft ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("getLeft", 10, parameters);
		return retVal[0];
	}


	// setLeft (int)
	public void setLeft (int pLeft)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		// Primitive arguments are boxed because parameters is an Object array; new Integer
		// allocates a fresh box on each call.
		Object[] parameters = new Object[] { new Integer (pLeft), retVal };
		vtblInvoke("setLeft", 11, parameters);
	}


	// getTop ()
	public int getTop ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		// Same out-slot pattern as getLeft; the default 0 is returned if nothing is written back.
		vtblInvoke("getTop", 12, parameters);
		return retVal[0];
	}


	// setTop (int)
	public void setTop (int pTop)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pTop), retVal };
		vtblInvoke("setTop", 13, parameters);
	}


	// getParent ()
	public ISection getParent ()
	throws IOException, AutomationException {

		// The result slot is typed ISection, while getParent's MemberDesc names ISectionProxy as
		// the class for this Param.
		ISection[] retVal = new ISection[] { null };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("getParent", 14, parameters);
		return retVal[0];
	}


	// isSuppress ()
	public boolean isSuppress ()
	throws IOException, AutomationException {

		// Starts false, so false is returned if the call writes nothing back.
		boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("isSuppress", 15, parameters);
		return retVal[0];
	}


	// setSuppress (boolean)
	public void setSuppress (boolean pBool)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		// The boolean is boxed into a new Boolean for the Object array, in the same way setLeft
		// boxes its int.
		Object[] parameters = new Object[] { new Boolean (pBool), retVal };
		vtblInvoke("setSuppress", 16, parameters);
	}


	// getLineColor ()
	public int getLineColor ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		// getLineColor's number is 17; getters and setters alternate, so each setter's number is
		// its getter's plus one.
		vtblInvoke("getLineColor", 17, parameters);
		return retVal[0];
	}


	// setLineColor (int)
	public void setLineColor (int pLineColor)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pLineColor), retVal };
		// The colour int is passed on unchanged; any range rule is left to the remote side.
		vtblInvoke("setLineColor", 18, parameters);
	}


	// getRight ()
	public int getRight ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("getRight", 19, parameters);
		return retVal[0];
	}


	// setRight (int)
	public void setRight (int pRight)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pRight), retVal };
		vtblInvoke("setRight", 20, parameters);
	}


	// getBottom ()
	public int getBottom ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		vtblInvoke("getBottom", 21, parameters);
		return retVal[0];
	}


	// setBottom (int)
	public void setBottom (int pBottom)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pBottom), retVal };
		vtblInvoke("setBottom", 22, parameters);
	}


	// getLineThickness ()
	public int getLineThickness ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		// Thickness is read through the same int out-slot pattern as the position getters.
		vtblInvoke("getLineThickness", 23, parameters);
		return retVal[0];
	}


	// setLineThickness (int)
	public void setLineThickness (int pLineThickness)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pLineThickness), retVal };
		vtblInvoke("setLineThickness", 24, parameters);
	}


	// isExtendToBottomOfSection ()
	public boolean isExtendToBottomOfSection ()
	throws IOException, AutomationException {

		boolean[] retVal = new boolean[] { false };
		Object[] parameters = new Object[] { retVal };
		// Uses 25 and, like isSuppress, falls back to false if no value is written.
		vtblInvoke("isExtendToBottomOfSection", 25, parameters);
		return retVal[0];
	}


	// setExtendToBottomOfSection (boolean)
	public void setExtendToBottomOfSection (boolean pBool)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Boolean (pBool), retVal };
		vtblInvoke("setExtendToBottomOfSection", 26, parameters);
	}


	// getLineStyle ()
	public int getLineStyle ()
	throws IOException, AutomationException {

		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		// Line style is carried as a plain int here; the Java side applies no mapping of its own.
		vtblInvoke("getLineStyle", 27, parameters);
		return retVal[0];
	}


	// setLineStyle (int)
	public void setLineStyle (int pLineStyle)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer (pLineStyle), retVal };
		// The style int is boxed and sent as-is, followed by the trailing out slot.
		vtblInvoke("setLineStyle", 28, parameters);
	}


	// getEndSection ()
	public ISection getEndSection ()
	throws IOException, AutomationException {

		ISection[] retVal = new ISection[] { null };
		Object[] parameters = new Object[] { retVal };
		// Returns an ISection in the same way as getParent, using number 29, with ISectionProxy
		// named in its MemberDesc.
		vtblInvoke("getEndSection", 29, parameters);
		return retVal[0];
	}


	// getConditionFormula (java.lang.Object)
	public String getConditionFormula (Object formulaType)
	throws IOException, AutomationException {

		String[] retVal = new String[] { null };
		// formulaType is passed through as a plain Object without conversion, ahead of the String
		// out slot, and a null formulaType goes into parameters unchanged.
		Object[] parameters = new Object[] { formulaType, retVal };
		vtblInvoke("getConditionFormula", 30, parameters);
		return retVal[0];
	}


	// setConditionFormula (java.lang.Object, java.lang.String)
	public void setConditionFormula (Object formulaType, String pVal)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		// Three slots in MemberDesc order: formulaType, the formula text, then the trailing out
		// slot.
		Object[] parameters = new Object[] { formulaType, pVal, retVal };
		vtblInvoke("setConditionFormula", 31, parameters);
	}


	// getCssClass ()
	public String getCssClass ()
	throws IOException, AutomationException {

		String[] retVal = new String[] { null };
		Object[] parameters = new Object[] { retVal };
		// 32 is the second-highest number; setCssClass below uses the last one, 33.
		vtblInvoke("getCssClass", 32, parameters);
		return retVal[0];
	}


	// setCssClass (java.lang.String)
	public void setCssClass (String ppCssClass)
	throws IOException, AutomationException {

		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { ppCssClass, retVal };
		// Like setName, sends the String with a trailing out slot; a null string is placed in the
		// array unchanged.
		vtblInvoke("setCssClass", 33, parameters);
	}


	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be called
	 * from the static initializer. Because that is an Error, it leaves class initialization as is
	 * rather than being wrapped, and the class is then unusable.
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
