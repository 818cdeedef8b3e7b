/*
 * Implements IFieldElements by forwarding each call through J-Integra's Dispatch base class. The
 * static initializer runs JIntegraInit.init, sets targetClass to the interface, and registers with
 * InterfaceDesc a description of the six members, their Java argument types and parameter
 * descriptors under the same IID that the public constructors pass to the superclass. Each typed
 * method packs its arguments plus a one-element holder array into an Object[], calls vtblInvoke
 * with a fixed vtable index from 7 to 12, and reads the holder back afterwards. The ByName methods
 * instead resolve a dispatch id from a name at run time and wrap each argument in a Variant.
 */
package coldfusion.crystal10;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;

import java.io.Serializable;
import java.util.Enumeration;

public class IFieldElementsProxy extends Dispatch implements IFieldElements,
		Serializable {

	static final int xxDummy = 0;

	/**
	 * These Class fields start null and are filled on first use by the ternary idiom below, so
	 * classForName runs at most once per class.
	 */
	static Class classIFieldElements;

	static Class classIFieldElementsProxy;

	static Class classIFieldElementProxy;

	static Class classITextObjectProxy;

	static Class classObject;

	/**
	 * Holds the IFieldElements interface class, not this proxy class; it is assigned once in the
	 * static initializer.
	 */
	public static final java.lang.Class targetClass;

	static {
		// Runs before targetClass and the InterfaceDesc registration below, so whatever it
		// prepares is in place when they execute.
		JIntegraInit.init();
		targetClass = (
		(classIFieldElements) != null ? classIFieldElements
				: (classIFieldElements = classForName("coldfusion.crystal10.IFieldElements")));
		// The MemberDesc entries follow the same order as the vtable indices 7 to 12 used by the
		// typed methods. getItem's and getParent's result descriptors name both an IID and a proxy
		// class for the returned object, while add and delete each end with an unnamed descriptor
		// matching the extra holder those methods pass.
		InterfaceDesc
				.add(
						// IID
						"af37680b-6120-4e28-96dd-63fd2dc27b7a",
						// proxy class
						((classIFieldElementsProxy) != null ? classIFieldElementsProxy
								: (classIFieldElementsProxy = classForName("coldfusion.crystal10.IFieldElementsProxy"))),
						null,
						7,
						// members
						new MemberDesc[] {
								// DISPID=-4 get_NewEnum
								new MemberDesc(
										"get_NewEnum",
										// args
										new Class[] {},
										// params
										new Param[] {
												// ppNewEnum
												new Param(
														(("ppNewEnum")),
														13,
														20,
														8,
														(java.lang.String) null,
														(java.lang.Class) null), }),
								// DISPID=0 (0x0) getItem
								new MemberDesc(
										"getItem",
										// args
										new Class[] { Integer.TYPE,

										},
										// params
										new Param[] {
												// index
												new Param(
														(("index")),
														3,
														2,
														8,
														(java.lang.String) null,
														(java.lang.Class) null),
												// ppFieldElement
												new Param(
														(("ppFieldElement")),
														29,
														20,
														4,
														"af37680a-6120-4e28-96dd-63fd2dc27b7a",
														((classIFieldElementProxy) != null ? classIFieldElementProxy
																: (classIFieldElementProxy = classForName("coldfusion.crystal10.IFieldElementProxy")))), }),
								// DISPID=161 (0xa1) getCount
								new MemberDesc(
										"getCount",
										// args
										new Class[] {},
										// params
										new Param[] {
												// pCount
												new Param(
														(("pCount")),
														3,
														20,
														8,
														(java.lang.String) null,
														(java.lang.Class) null), }),
								// DISPID=100 (0x64) getParent
								new MemberDesc(
										"getParent",
										// args
										new Class[] {},
										// params
										new Param[] {
												// ppTextObject
												new Param(
														(("ppTextObject")),
														29,
														20,
														4,
														"af37680c-6120-4e28-96dd-63fd2dc27b7a",
														((classITextObjectProxy) != null ? classITextObjectProxy
																: (classITextObjectProxy = classForName("coldfusion.crystal10.ITextObjectProxy")))), }),
								// DISPID=230 (0xe6) add
								new MemberDesc(
										"add",
										// args
										new Class[] {
												Integer.TYPE,

												(classObject) != null ? classObject
														: (classObject = classForName("java.lang.Object")) },
										// params
										new Param[] {
												// position
												new Param(
														(("position")),
														3,
														2,
														8,
														(java.lang.String) null,
														(java.lang.Class) null),
												// field
												new Param(
														(("field")),
														12,
														2,
														8,
														(java.lang.String) null,
														(java.lang.Class) null),
												// return value
												new Param(
														(("")),
														24,
														0,
														8,
														(java.lang.String) null,
														(java.lang.Class) null), }),
								// DISPID=377 (0x179) delete
								new MemberDesc(
										"delete",
										// args
										new Class[] { Integer.TYPE,

										},
										// params
										new Param[] {
												// index
												new Param(
														(("index")),
														3,
														2,
														8,
														(java.lang.String) null,
														(java.lang.Class) null),
												// return value
												new Param(
														(("")),
														24,
														0,
														8,
														(java.lang.String) null,
														(java.lang.Class) null), }), });
	}

	/**
	 * Returns a constant string; no instance state is involved.
	 */
	protected java.lang.String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Connects by CLSID to the given host with authInfo; the IID literal equals
	 * IFieldElements.IID, and an unresolvable host surfaces as UnknownHostException.
	 */
	public IFieldElementsProxy(java.lang.String CLSID,
			java.lang.String host, com.linar.jintegra.AuthInfo authInfo)
			throws java.net.UnknownHostException, java.io.IOException {
		super(CLSID, "af37680b-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Does no setup beyond Dispatch's own no-argument constructor.
	 */
	public IFieldElementsProxy() {
	}

	/**
	 * Wraps an existing object under the IFieldElements IID.
	 */
	public IFieldElementsProxy(java.lang.Object obj)
			throws java.io.IOException {
		super(obj, "af37680b-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Protected variants let a subclass bind the same members under a different IID.
	 */
	protected IFieldElementsProxy(java.lang.Object obj,
			java.lang.String iid) throws java.io.IOException {
		super(obj, iid);
	}

	protected IFieldElementsProxy(java.lang.String CLSID,
			java.lang.String iid, java.lang.String host,
			com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException {
		super(CLSID, iid, host, authInfo);
	}

	/**
	 * Both listener methods pass their arguments to Dispatch unchanged.
	 */
	public void addListener(java.lang.String iidStr, java.lang.Object theListener,
			java.lang.Object theSource) throws java.io.IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(java.lang.String iidStr, java.lang.Object theListener)
			throws java.io.IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Resolves the dispatch id from the name on every call and passes 2L with no arguments; a
	 * NoSuchFieldException from that path propagates unchanged, unlike in invokeMethodByName.
	 */
	public java.lang.Object getPropertyByName(java.lang.String name)
			throws java.lang.NoSuchFieldException, java.io.IOException,
			com.linar.jintegra.AutomationException {
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public java.lang.Object getPropertyByName(java.lang.String name,
			java.lang.Object rhs) throws java.lang.NoSuchFieldException,
			java.io.IOException, com.linar.jintegra.AutomationException {
		// A null rhs is not sent as null: it becomes a Variant built from code 10 and a fixed
		// value, while a non-null rhs is wrapped with code 12.
		com.linar.jintegra.Variant[] parameters = new com.linar.jintegra.Variant[] {
				(rhs == null ? new com.linar.jintegra.Variant(("rhs"), 10,
						2147614724l)
						: new com.linar.jintegra.Variant(("rhs"), 12, rhs)), };
		// Uses the same 2L flag as the one-argument form, so this overload differs only in sending
		// rhs as an argument.
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	public java.lang.Object invokeMethodByName(java.lang.String name,
			java.lang.Object[] parameters) throws java.lang.NoSuchMethodException,
			java.io.IOException, com.linar.jintegra.AutomationException {
		// Builds one Variant per argument named p0, p1 and so on; a null array throws
		// NullPointerException here, and an empty one sends no arguments.
		com.linar.jintegra.Variant[] variantParameters = new com.linar.jintegra.Variant[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			// For parameters {"x", null}, p0 wraps "x" with code 12 and p1 gets the same null
			// placeholder that getPropertyByName uses.
			variantParameters[i] = (parameters[i] == null ? new com.linar.jintegra.Variant(
					(new StringBuffer("p")).append(i).toString(), 10,
					2147614724l)
					: new com.linar.jintegra.Variant((new StringBuffer("p"))
							.append(i).toString(), 12, parameters[i]));
		}
		// Passes 1L where the property methods pass 2L.
		try {
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, variantParameters)
					.getVARIANT();
		} catch (java.lang.NoSuchFieldException nsfe) {
			// Converts a NoSuchFieldException into the declared NoSuchMethodException with message
			// "There is no method called " plus the name; the original exception is not attached,
			// and other exceptions pass through.
			throw new java.lang.NoSuchMethodException(
					(new StringBuffer(
							"There is no method called ")).append(name).toString());
		}
	}

	/* DISPID=-4 NewEnumVariant */
	public Enumeration get_NewEnum() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		// The one-element array acts as an out-parameter that vtblInvoke fills; if the call leaves
		// the slot untouched, null is returned.
		Enumeration[] retVal = new Enumeration[] { null };
		Object[] parameters = new Object[] { retVal };
		((Dispatch) this).vtblInvoke(
				"get_NewEnum",
				// vtable index
				7, parameters);
		return retVal[0];
	}

	/* DISPID=0 (0x0) ( parameters: [index, IFieldElement] ) */
	public IFieldElement getItem(int index) throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		IFieldElement[] retVal = new IFieldElement[] { null };
		// The index is boxed and placed before the result holder, matching the order index,
		// ppFieldElement in the registered descriptor.
		Object[] parameters = new Object[] { new Integer(index), retVal };
		((Dispatch) this).vtblInvoke(
				"getItem",
				// vtable index
				8, parameters);
		return retVal[0];
	}

	/* DISPID=161 (0xa1) ( parameters: [pCount] ) */
	public int getCount() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		// The holder starts at 0, so 0 is returned if the call does not write it.
		int[] retVal = new int[] { 0 };
		Object[] parameters = new Object[] { retVal };
		((Dispatch) this).vtblInvoke(
				"getCount",
				// vtable index
				9, parameters);
		return retVal[0];
	}

	/* DISPID=100 (0x64) ( parameters: [ppTextObject] ) */
	public ITextObject getParent() throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		// Same holder pattern as getItem, with vtable index 10.
		ITextObject[] retVal = new ITextObject[] { null };
		Object[] parameters = new Object[] { retVal };
		((Dispatch) this).vtblInvoke(
				"getParent",
				// vtable index
				10, parameters);
		return retVal[0];
	}

	/* DISPID=230 (0xe6) ( parameters: [position, field] ) */
	public void add(int position, java.lang.Object field)
			throws java.io.IOException, com.linar.jintegra.AutomationException {
		// The holder is passed to match the trailing descriptor but never read, so any result is
		// discarded; field goes in as given, without the Variant wrapping used by
		// invokeMethodByName.
		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer(position), field, retVal };
		((Dispatch) this).vtblInvoke(
				"add",
				// vtable index
				11, parameters);
	}

	/* DISPID=377 (0x179) ( parameters: [index] ) */
	public void delete(int index) throws java.io.IOException,
			com.linar.jintegra.AutomationException {
		// Same discarded-holder pattern as add, with the boxed index first.
		Object[] retVal = new Object[] { null };
		Object[] parameters = new Object[] { new Integer(index), retVal };
		((Dispatch) this).vtblInvoke(
				"delete",
				// vtable index
				12, parameters);
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message so
	 * it can be used inside field expressions and the static initializer; a missing class there
	 * makes class initialization fail with that error.
	 */
	static Class classForName(String value)
			throws NoClassDefFoundError {
		try {
			return Class.forName(value);
		} catch (java.lang.ClassNotFoundException cx) {
			throw new NoClassDefFoundError(cx.getMessage());
		}
	}
}
