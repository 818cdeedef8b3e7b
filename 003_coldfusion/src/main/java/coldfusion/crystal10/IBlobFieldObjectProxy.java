/*
 * Makes a COM automation interface usable from Java through the J-Integra Dispatch base class,
 * implementing IBlobFieldObject so callers get typed getters and setters. When the class loads,
 * JIntegraInit.init() runs first. Then targetClass is resolved and a MemberDesc list is registered
 * under the interface's IID string, one entry for each typed method with its Java argument types
 * and Param list. Each typed method packs its arguments and a holder array into an Object[] and
 * passes it, with a fixed slot number, to vtblInvoke; getters read their result back from a
 * one-element array. A second, name-based route looks up a dispatch id on every call and goes
 * through invoke, for properties and methods chosen at runtime.
 */
package coldfusion.crystal10;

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
 * Serializable as well as a Dispatch, so an instance can be written out; the static Class caches
 * below are not instance state and are never part of that.
 */
public class IBlobFieldObjectProxy extends Dispatch implements IBlobFieldObject, Serializable {

	static final int unusedDummy = 0;

	/**
	 * Lazily filled Class caches used only inside the static initializers. Each one is set by the
	 * "x == null ? x = classForName(...) : x" idiom on first use. stringClass and objectClass are
	 * needed by several MemberDesc entries, so they are resolved once and then reused.
	 */
	static Class blobFieldObjectClass;
	static Class blobFieldObjectProxyClass;
	static Class stringClass;
	static Class sectionProxyClass;
	static Class databaseFieldDefinitionProxyClass;
	static Class objectClass;

	static  {JIntegraInit.init();}

	/**
	 * Resolved after JIntegraInit.init() has run, because static blocks and static field
	 * initializers execute in source order. If the interface class is missing, class
	 * initialization fails with the NoClassDefFoundError thrown by classForName.
	 */
	public static final java.lang.Class targetClass = (blobFieldObjectClass==null ? blobFieldObjectClass = IBlobFieldObjectProxy.classForName("coldfusion.crystal10.IBlobFieldObject") : blobFieldObjectClass);
	static { // Create a description for this class and its interface.
		// Registers the member table under the same IID string that the public constructors pass
		// to Dispatch. Entries appear in the same order as the slot numbers the typed methods pass
		// to vtblInvoke, from 7 for getName up to 59 for setHyperlinkText, one apart. An entry
		// added or moved here must therefore be matched in those calls. Every setter's Param list
		// ends with an unnamed extra entry, which mirrors the trailing holder each setter appends
		// to its argument array.
		InterfaceDesc.add("af376827-6120-4e28-96dd-63fd2dc27b7a", (blobFieldObjectProxyClass==null ? blobFieldObjectProxyClass = IBlobFieldObjectProxy.classForName("coldfusion.crystal10.IBlobFieldObjectProxy") : blobFieldObjectProxyClass), null, 7,
			new MemberDesc[] {
			new MemberDesc("getName",
				new Class [] {
						},
				new Param [] {
					new Param("ppName", 8, 20, 8, null,null)
				}),
			new MemberDesc("setName",
				new Class [] {
					(stringClass==null ? stringClass = IBlobFieldObjectProxy.classForName("java.lang.String") : stringClass)
						},
				new Param [] {
					new Param("ppName", 8, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getKind",
				new Class [] {
						},
				new Param [] {
					new Param("pObjectKind", 3, 20, 0, "af376761-6120-4e28-96dd-63fd2dc27b7a",null)
				}),
			new MemberDesc("getLeft",
				new Class [] {
						},
				new Param [] {
					new Param("pLeft", 3, 20, 8, null,null)
				}),
			new MemberDesc("setLeft",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pLeft", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getTop",
				new Class [] {
						},
				new Param [] {
					new Param("pTop", 3, 20, 8, null,null)
				}),
			new MemberDesc("setTop",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pTop", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getWidth",
				new Class [] {
						},
				new Param [] {
					new Param("pWidth", 3, 20, 8, null,null)
				}),
			new MemberDesc("setWidth",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pWidth", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getHeight",
				new Class [] {
						},
				new Param [] {
					new Param("pHeight", 3, 20, 8, null,null)
				}),
			new MemberDesc("setHeight",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pHeight", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getLeftLineStyle",
				new Class [] {
						},
				new Param [] {
					new Param("pLeftLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null)
				}),
			new MemberDesc("setLeftLineStyle",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pLeftLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getRightLineStyle",
				new Class [] {
						},
				new Param [] {
					new Param("pRightLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null)
				}),
			new MemberDesc("setRightLineStyle",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pRightLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getTopLineStyle",
				new Class [] {
						},
				new Param [] {
					new Param("pTopLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null)
				}),
			new MemberDesc("setTopLineStyle",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pTopLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getBottomLineStyle",
				new Class [] {
						},
				new Param [] {
					new Param("pBottomLineStyle", 3, 20, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null)
				}),
			new MemberDesc("setBottomLineStyle",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pBottomLineStyle", 3, 2, 0, "af376762-6120-4e28-96dd-63fd2dc27b7a",null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("isHasDropShadow",
				new Class [] {
						},
				new Param [] {
					new Param("pBool", 11, 20, 8, null,null)
				}),
			new MemberDesc("setHasDropShadow",
				new Class [] {
					boolean.class
						},
				new Param [] {
					new Param("pBool", 11, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getBackColor",
				new Class [] {
						},
				new Param [] {
					new Param("pBackColor", 19, 20, 8, null,null)
				}),
			new MemberDesc("setBackColor",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pBackColor", 19, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getBorderColor",
				new Class [] {
						},
				new Param [] {
					new Param("pBorderColor", 19, 20, 8, null,null)
				}),
			new MemberDesc("setBorderColor",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pBorderColor", 19, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getParent",
				new Class [] {
						},
				new Param [] {
					new Param("ppParent", 29, 20, 4, "af376806-6120-4e28-96dd-63fd2dc27b7a",(sectionProxyClass==null ? sectionProxyClass = IBlobFieldObjectProxy.classForName("coldfusion.crystal10.ISectionProxy") : sectionProxyClass))
				}),
			new MemberDesc("isSuppress",
				new Class [] {
						},
				new Param [] {
					new Param("pBool", 11, 20, 8, null,null)
				}),
			new MemberDesc("setSuppress",
				new Class [] {
					boolean.class
						},
				new Param [] {
					new Param("pBool", 11, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("isCloseAtPageBreak",
				new Class [] {
						},
				new Param [] {
					new Param("pBool", 11, 20, 8, null,null)
				}),
			new MemberDesc("setCloseAtPageBreak",
				new Class [] {
					boolean.class
						},
				new Param [] {
					new Param("pBool", 11, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("isKeepTogether",
				new Class [] {
						},
				new Param [] {
					new Param("pBool", 11, 20, 8, null,null)
				}),
			new MemberDesc("setKeepTogether",
				new Class [] {
					boolean.class
						},
				new Param [] {
					new Param("pBool", 11, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getLeftCropping",
				new Class [] {
						},
				new Param [] {
					new Param("pLeftCropping", 3, 20, 8, null,null)
				}),
			new MemberDesc("setLeftCropping",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pLeftCropping", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getRightCropping",
				new Class [] {
						},
				new Param [] {
					new Param("pRightCropping", 3, 20, 8, null,null)
				}),
			new MemberDesc("setRightCropping",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pRightCropping", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getTopCropping",
				new Class [] {
						},
				new Param [] {
					new Param("pTopCropping", 3, 20, 8, null,null)
				}),
			new MemberDesc("setTopCropping",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pTopCropping", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getBottomCropping",
				new Class [] {
						},
				new Param [] {
					new Param("pBottomCropping", 3, 20, 8, null,null)
				}),
			new MemberDesc("setBottomCropping",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pBottomCropping", 3, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getXScaling",
				new Class [] {
						},
				new Param [] {
					new Param("pXScaling", 5, 20, 8, null,null)
				}),
			new MemberDesc("setXScaling",
				new Class [] {
					double.class
						},
				new Param [] {
					new Param("pXScaling", 5, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getYScaling",
				new Class [] {
						},
				new Param [] {
					new Param("pYScaling", 5, 20, 8, null,null)
				}),
			new MemberDesc("setYScaling",
				new Class [] {
					double.class
						},
				new Param [] {
					new Param("pYScaling", 5, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getField",
				new Class [] {
						},
				new Param [] {
					new Param("ppDatabaseFieldDefinition", 29, 20, 4, "af37680e-6120-4e28-96dd-63fd2dc27b7a",(databaseFieldDefinitionProxyClass==null ? databaseFieldDefinitionProxyClass = IBlobFieldObjectProxy.classForName("coldfusion.crystal10.IDatabaseFieldDefinitionProxy") : databaseFieldDefinitionProxyClass))
				}),
			new MemberDesc("getConditionFormula",
				new Class [] {
					(objectClass==null ? objectClass = IBlobFieldObjectProxy.classForName("java.lang.Object") : objectClass)
						},
				new Param [] {
					new Param("formulaType", 12, 2, 8, null,null),
					new Param("pVal", 8, 20, 8, null,null)
				}),
			new MemberDesc("setConditionFormula",
				new Class [] {
					(objectClass==null ? objectClass = IBlobFieldObjectProxy.classForName("java.lang.Object") : objectClass),
					(stringClass==null ? stringClass = IBlobFieldObjectProxy.classForName("java.lang.String") : stringClass)
						},
				new Param [] {
					new Param("formulaType", 12, 2, 8, null,null),
					new Param("pVal", 8, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getCssClass",
				new Class [] {
						},
				new Param [] {
					new Param("ppCssClass", 8, 20, 8, null,null)
				}),
			new MemberDesc("setCssClass",
				new Class [] {
					(stringClass==null ? stringClass = IBlobFieldObjectProxy.classForName("java.lang.String") : stringClass)
						},
				new Param [] {
					new Param("ppCssClass", 8, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getHyperlinkType",
				new Class [] {
						},
				new Param [] {
					new Param("pType", 3, 20, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2",null)
				}),
			new MemberDesc("setHyperlinkType",
				new Class [] {
					int.class
						},
				new Param [] {
					new Param("pType", 3, 2, 0, "9c0d497d-36c4-45a4-a161-82faba4087d2",null),
					new Param("", 24, 0, 8, null,null)
				}),
			new MemberDesc("getHyperlinkText",
				new Class [] {
						},
				new Param [] {
					new Param("pText", 8, 20, 8, null,null)
				}),
			new MemberDesc("setHyperlinkText",
				new Class [] {
					(stringClass==null ? stringClass = IBlobFieldObjectProxy.classForName("java.lang.String") : stringClass)
						},
				new Param [] {
					new Param("pText", 8, 2, 8, null,null),
					new Param("", 24, 0, 8, null,null)
				})
			});
	}

	/**
	 * Protected hook that returns a constant string to the base class; nothing else in this class
	 * reads it.
	 */
	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Creates the object named by CLSID on the given host with the supplied credentials, bound
	 * through this interface's IID. UnknownHostException and IOException are declared because the
	 * Dispatch constructor can raise them.
	 */
	public IBlobFieldObjectProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID, "af376827-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	/**
	 * Only the implicit Dispatch() constructor runs here, so this class attaches no CLSID, host or
	 * source object.
	 */
	public IBlobFieldObjectProxy() {
	}

	/**
	 * Wraps an existing source object, passing this interface's IID so the typed methods address
	 * this interface.
	 */
	public IBlobFieldObjectProxy(Object source) throws IOException {
		super (source, "af376827-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * Lets a subclass supply a different IID for a source object while reusing the method bodies
	 * here.
	 */
	protected IBlobFieldObjectProxy(Object source, String iid) throws IOException {
		super (source, iid);
	}

	/**
	 * Remote-creation counterpart of the constructor above, again with an IID chosen by the
	 * subclass.
	 */
	protected IBlobFieldObjectProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
		super (CLSID, iid, host, authInfo);
	}

	/**
	 * Public pass-through to the base class's listener registration, keyed by an IID string.
	 */
	public void addListener(String iidStr, Object theListener, Object theSource) throws IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	/**
	 * Removal takes the IID and the listener but, unlike addListener, no source object.
	 */
	public void removeListener(String iidStr, Object theListener) throws IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * Late-bound property read. The dispatch id for name is looked up on every call, since nothing
	 * here caches it; the invoke uses flag 2L and an empty argument array, and getVARIANT unwraps
	 * the returned Variant. Lookup failures reach the caller as the declared NoSuchFieldException,
	 * whereas invokeMethodByName converts them.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] parameters = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	/**
	 * Uses the same per-call lookup and flag 2L as the no-argument overload, but sends one
	 * argument named "rhs".
	 */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] parameters = new Variant[1];
		// A null rhs is not sent as a null object. It becomes a Variant built from type code 10
		// and a fixed code; any other value is sent with type code 12.
		parameters[0] = (rhs==null)? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, rhs);
		return super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters).getVARIANT();
	}

	/**
	 * Late-bound method call with flag 1L. params must not be null, because params.length is read
	 * first; an empty array sends no arguments.
	 */
	public Object invokeMethodByName(String name, Object[] params) throws NoSuchMethodException, IOException, AutomationException {
		Variant[] parameters = new Variant[params.length];
		for (int i=0; i < params.length; i++) {
			// Arguments are named p0, p1 and so on by position. Null elements get the same
			// treatment as a null rhs: for example, {"a", null} becomes p0 = "a" with type 12 and
			// p1 = the type-10 Variant.
			parameters[i] = (params[i]==null)? new Variant("p"+i, 10, 0x80020004L) : new Variant("p"+i, 12, params[i]);
		}
		// The try covers both the id lookup and the invoke, so a NoSuchFieldException from either
		// one is handled below.
		try {
			return super.invoke(name, super.getDispatchIdOfName(name), 1L, parameters).getVARIANT();
		} catch (NoSuchFieldException nsfe) {
			// Rethrown as NoSuchMethodException so that callers of a method-style API see a
			// method-style exception; the message names the method that was asked for.
			throw new NoSuchMethodException("There is no method called " +name);
		}
	}

	/**
	 * This out-parameter pattern is shared by every getter. retVal is a one-element array placed
	 * in the argument array, vtblInvoke at slot 7 stores the string in retVal[0], and that element
	 * is returned. If nothing is stored, the fresh array still holds null and null is returned.
	 */
	public  java.lang.String getName()  throws IOException, AutomationException {
		String[] retVal=new String[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getName", 7, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * This in-parameter pattern is shared by every setter. The value goes first and a one-element
	 * Object[] holder goes last, matching the unnamed trailing Param registered for setName.
	 * ppName is placed in the array unchanged, null included, and the holder is not read after the
	 * call.
	 */
	public  void setName(java.lang.String ppName)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= ppName;
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setName", 8, _dummyObArrayret);
	}


	/**
	 * Slot 9, and there is no matching setter, so the next slot goes to another getter. The
	 * registered Param carries an IID string, yet on the Java side the value is a plain int.
	 */
	public  int getKind()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getKind", 9, _dummyObArrayret);
		return retVal[0];
	}


	/**
	 * Start of the position block: getLeft/setLeft, getTop/setTop, getWidth/setWidth and
	 * getHeight/setHeight take slots 10 to 17, each getter one below its setter.
	 */
	public  int getLeft()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getLeft", 10, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * The int is boxed into an Integer because the argument array is an Object[]; the holder at
	 * index 1 is not read afterwards.
	 */
	public  void setLeft(int pLeft)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pLeft);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setLeft", 11, _dummyObArrayret);
	}

	/**
	 * Slot 12. A new int array starts at zero, so 0 is returned if the call writes nothing into
	 * retVal[0].
	 */
	public  int getTop()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getTop", 12, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 13, one above its getter, as in every getter/setter pair in this class.
	 */
	public  void setTop(int pTop)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pTop);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setTop", 13, _dummyObArrayret);
	}

	/**
	 * Slot 14, using the same int holder pattern as getLeft.
	 */
	public  int getWidth()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getWidth", 14, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * The value is passed unchanged; no range check is made on the Java side, so a negative width
	 * reaches the target as given.
	 */
	public  void setWidth(int pWidth)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pWidth);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setWidth", 15, _dummyObArrayret);
	}

	/**
	 * Slot 16, the last getter of the position block.
	 */
	public  int getHeight()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getHeight", 16, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 17 ends the position block; the line-style accessors follow directly at 18.
	 */
	public  void setHeight(int pHeight)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pHeight);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setHeight", 17, _dummyObArrayret);
	}

	/**
	 * Line-style accessors occupy slots 18 to 25 in the order left, right, top, bottom. Their
	 * registered Params carry an IID string, but the Java type stays int.
	 */
	public  int getLeftLineStyle()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getLeftLineStyle", 18, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 19; like every setter here, it boxes the int and appends the holder.
	 */
	public  void setLeftLineStyle(int pLeftLineStyle)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pLeftLineStyle);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setLeftLineStyle", 19, _dummyObArrayret);
	}

	/**
	 * Slot 20, the right edge, following the left-edge pair.
	 */
	public  int getRightLineStyle()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getRightLineStyle", 20, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 21; the style value is sent as given, with no mapping or validation in this class.
	 */
	public  void setRightLineStyle(int pRightLineStyle)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pRightLineStyle);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setRightLineStyle", 21, _dummyObArrayret);
	}

	/**
	 * Slot 22, the top edge.
	 */
	public  int getTopLineStyle()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getTopLineStyle", 22, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 23, the top-edge setter.
	 */
	public  void setTopLineStyle(int pTopLineStyle)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pTopLineStyle);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setTopLineStyle", 23, _dummyObArrayret);
	}

	/**
	 * Slot 24, the bottom edge, the last of the four line-style getters.
	 */
	public  int getBottomLineStyle()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getBottomLineStyle", 24, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 25 closes the line-style block before the drop-shadow flag at 26.
	 */
	public  void setBottomLineStyle(int pBottomLineStyle)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pBottomLineStyle);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setBottomLineStyle", 25, _dummyObArrayret);
	}

	/**
	 * Boolean getters use a boolean[1] holder, so a call that writes nothing yields false.
	 */
	public  boolean isHasDropShadow()  throws IOException, AutomationException {
		boolean[] retVal=new boolean[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("isHasDropShadow", 26, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * The flag is boxed into a Boolean so it can sit in the Object[] argument array.
	 */
	public  void setHasDropShadow(boolean pBool)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Boolean(pBool);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setHasDropShadow", 27, _dummyObArrayret);
	}

	/**
	 * Colours use the same int holder as positions, although their registered Param type code is
	 * 19 rather than 3. The int is returned exactly as vtblInvoke leaves it.
	 */
	public  int getBackColor()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getBackColor", 28, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 29; the colour int is boxed and sent unchanged.
	 */
	public  void setBackColor(int pBackColor)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pBackColor);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setBackColor", 29, _dummyObArrayret);
	}

	/**
	 * Slot 30, the border colour, which follows the same holder pattern as getBackColor.
	 */
	public  int getBorderColor()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getBorderColor", 30, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 31, the last slot before the read-only getParent.
	 */
	public  void setBorderColor(int pBorderColor)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pBorderColor);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setBorderColor", 31, _dummyObArrayret);
	}

	/**
	 * Slot 32 returns an object rather than a primitive. The holder is an ISection[1] and the
	 * registered Param names ISectionProxy. There is no setter, so slot 33 goes to isSuppress.
	 */
	public  ISection getParent()  throws IOException, AutomationException {
		ISection[] retVal=new ISection[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getParent", 32, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 33; returns false when nothing is written, as with the other boolean getters.
	 */
	public  boolean isSuppress()  throws IOException, AutomationException {
		boolean[] retVal=new boolean[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("isSuppress", 33, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 34; boxes the flag as a Boolean.
	 */
	public  void setSuppress(boolean pBool)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Boolean(pBool);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setSuppress", 34, _dummyObArrayret);
	}

	/**
	 * Slot 35 starts another boolean getter/setter pair.
	 */
	public  boolean isCloseAtPageBreak()  throws IOException, AutomationException {
		boolean[] retVal=new boolean[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("isCloseAtPageBreak", 35, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 36; the flag is sent as given.
	 */
	public  void setCloseAtPageBreak(boolean pBool)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Boolean(pBool);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setCloseAtPageBreak", 36, _dummyObArrayret);
	}

	/**
	 * Slot 37, the last boolean getter in this class.
	 */
	public  boolean isKeepTogether()  throws IOException, AutomationException {
		boolean[] retVal=new boolean[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("isKeepTogether", 37, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 38 closes the boolean flags before the cropping block.
	 */
	public  void setKeepTogether(boolean pBool)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Boolean(pBool);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setKeepTogether", 38, _dummyObArrayret);
	}

	/**
	 * Cropping accessors take slots 39 to 46 in the same left, right, top, bottom order as the
	 * line styles, each getter one below its setter.
	 */
	public  int getLeftCropping()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getLeftCropping", 39, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 40; the value is boxed and passed without a range check.
	 */
	public  void setLeftCropping(int pLeftCropping)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pLeftCropping);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setLeftCropping", 40, _dummyObArrayret);
	}

	/**
	 * Slot 41, the right cropping.
	 */
	public  int getRightCropping()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getRightCropping", 41, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 42, the right-cropping setter.
	 */
	public  void setRightCropping(int pRightCropping)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pRightCropping);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setRightCropping", 42, _dummyObArrayret);
	}

	/**
	 * Slot 43, the top cropping.
	 */
	public  int getTopCropping()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getTopCropping", 43, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 44, the top-cropping setter.
	 */
	public  void setTopCropping(int pTopCropping)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pTopCropping);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setTopCropping", 44, _dummyObArrayret);
	}

	/**
	 * Slot 45, the bottom cropping.
	 */
	public  int getBottomCropping()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getBottomCropping", 45, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 46 closes the cropping block before the scaling pair.
	 */
	public  void setBottomCropping(int pBottomCropping)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pBottomCropping);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setBottomCropping", 46, _dummyObArrayret);
	}

	/**
	 * Scaling values travel as doubles through a double[1] holder, so 0.0 is returned if nothing
	 * is written.
	 */
	public  double getXScaling()  throws IOException, AutomationException {
		double[] retVal=new double[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getXScaling", 47, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * The double is boxed into a Double for the Object[] argument array.
	 */
	public  void setXScaling(double pXScaling)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Double(pXScaling);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setXScaling", 48, _dummyObArrayret);
	}

	/**
	 * Slot 49, the vertical counterpart of getXScaling, with the same holder type.
	 */
	public  double getYScaling()  throws IOException, AutomationException {
		double[] retVal=new double[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getYScaling", 49, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 50; the scaling value is sent as given.
	 */
	public  void setYScaling(double pYScaling)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Double(pYScaling);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setYScaling", 50, _dummyObArrayret);
	}

	/**
	 * Slot 51, read-only like getParent. The holder type is IDatabaseFieldDefinition and the
	 * registered Param names IDatabaseFieldDefinitionProxy.
	 */
	public  IDatabaseFieldDefinition getField()  throws IOException, AutomationException {
		IDatabaseFieldDefinition[] retVal=new IDatabaseFieldDefinition[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getField", 51, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Unlike the other getters, this one takes an input. formulaType goes at index 0 without
	 * boxing or conversion, and the String holder follows at index 1, matching the two Params
	 * registered for it.
	 */
	public  java.lang.String getConditionFormula(java.lang.Object formulaType)  throws IOException, AutomationException {
		java.lang.String[] retVal=new java.lang.String[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= formulaType;
		_dummyObArrayret[1]= retVal;
		vtblInvoke("getConditionFormula", 52, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Three-element argument array holding formulaType, the formula text and then the trailing
	 * holder, in the order of the three registered Params.
	 */
	public  void setConditionFormula(java.lang.Object formulaType, java.lang.String pVal)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[3];
		_dummyObArrayret[0]= formulaType;
		_dummyObArrayret[1]= pVal;
		_dummyObArrayret[2]= retVal;
		vtblInvoke("setConditionFormula", 53, _dummyObArrayret);
	}

	/**
	 * Slot 54; uses the String holder pattern of getName, so null comes back if nothing is
	 * written.
	 */
	public  java.lang.String getCssClass()  throws IOException, AutomationException {
		java.lang.String[] retVal=new java.lang.String[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getCssClass", 54, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 55; the string is placed in the array unchanged, null included.
	 */
	public  void setCssClass(java.lang.String ppCssClass)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= ppCssClass;
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setCssClass", 55, _dummyObArrayret);
	}


	/**
	 * Slot 56. As with getKind and the line styles, the registered Param carries an IID string
	 * while the Java type is int.
	 */
	public  int getHyperlinkType()  throws IOException, AutomationException {
		int[] retVal=new int[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getHyperlinkType", 56, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 57; the type value is boxed and sent without validation here.
	 */
	public  void setHyperlinkType(int pType)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= new java.lang.Integer(pType);
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setHyperlinkType", 57, _dummyObArrayret);
	}

	/**
	 * Slot 58, the last getter registered.
	 */
	public  java.lang.String getHyperlinkText()  throws IOException, AutomationException {
		java.lang.String[] retVal=new java.lang.String[1];
		Object[] _dummyObArrayret = new Object[1];
		_dummyObArrayret[0]= retVal;
		vtblInvoke("getHyperlinkText", 58, _dummyObArrayret);
		return retVal[0];
	}

	/**
	 * Slot 59 is the highest slot used, and it matches the final MemberDesc entry.
	 */
	public  void setHyperlinkText(java.lang.String pText)  throws IOException, AutomationException {
		Object[] retVal=new Object[1];
		Object[] _dummyObArrayret = new Object[2];
		_dummyObArrayret[0]= pText;
		_dummyObArrayret[1]= retVal;
		vtblInvoke("setHyperlinkText", 59, _dummyObArrayret);
	}


	/**
	 * Turns a lookup into an unchecked failure so it can be used inside static initializers, which
	 * may not throw checked exceptions.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// A NoClassDefFoundError raised during class initialization is an Error, so it
			// propagates as is rather than being wrapped in ExceptionInInitializerError; the
			// message of the original ClassNotFoundException is kept.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
