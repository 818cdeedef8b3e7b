/*
 * Exposes a collection of field definitions through the J-Integra Dispatch bridge. A static
 * initializer registers this interface's id and six member descriptions, and the typed methods
 * call vtblInvoke at slots 7 through 12 in descriptor order. Each method packs its inputs and then
 * a one-element output array into one parameter list and reads element 0 back where a result is
 * returned. The descriptors for getItem and getParent name IFieldDefinitionProxy and
 * IReportObjectProxy as their result classes. add and delete send one Object and discard their
 * output slot.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class IFieldDefinitionsProxy extends Dispatch
	implements IFieldDefinitions, java.io.Serializable {

	/**
	 * Class object of the IFieldDefinitions interface, assigned once in the static initializer.
	 */
	public static final Class targetClass;
	static final int xxDummy = 0;

	/**
	 * These cache Class lookups. classObject is used by both add and delete: the add descriptor
	 * fills it first, so the delete ternary finds it set and skips a second lookup.
	 */
	static Class classIFieldDefinitions;
	static Class classIFieldDefinitionsProxy;
	static Class classIFieldDefinitionProxy;
	static Class classIReportObjectProxy;
	static Class classObject;

	static {
		// Runs before registration, and therefore before any proxy of this class can be
		// constructed.
		JIntegraInit.init();
		targetClass = classIFieldDefinitions == null ?
			(classIFieldDefinitions = classForName("coldfusion.crystal10.IFieldDefinitions")) :
			classIFieldDefinitions;
		// Slots start at 7 with get_NewEnum and rise by one for each entry, ending at delete at
		// 12. getItem, add and delete list their input Param before the output Param, and each
		// typed method's zz_parameters array must keep that same input-then-output order.
		InterfaceDesc.add(
			"af376851-6120-4e28-96dd-63fd2dc27b7a",	//iid
			(classIFieldDefinitionsProxy == null ?
				(classIFieldDefinitionsProxy = classForName("coldfusion.crystal10.IFieldDefinitionsProxy")) :
				classIFieldDefinitionsProxy),
			null,	//coclass == iface 
			7,
			new MemberDesc[] {
				new MemberDesc(
					"get_NewEnum",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"ppNewEnum",
							13 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getItem",	// Function name
					new Class[] {//input parameter types
						int.class, 
					},
					new Param[] {//parameters
						new Param(
							"index",
							3 ,
							2 ,
							8 ,
							null,null
						),
						new Param(
							"ppFieldDefinition",
							29 ,
							20 ,
							4 ,
							"af37680d-6120-4e28-96dd-63fd2dc27b7a",
								(classIFieldDefinitionProxy == null ?
								(classIFieldDefinitionProxy = classForName("coldfusion.crystal10.IFieldDefinitionProxy")) :
								classIFieldDefinitionProxy)
							), // Return value param
					}
				),
				new MemberDesc(
					"getCount",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pCount",
							3 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getParent",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"ppReportObject",
							29 ,
							20 ,
							4 ,
							"af376808-6120-4e28-96dd-63fd2dc27b7a",
								(classIReportObjectProxy == null ?
								(classIReportObjectProxy = classForName("coldfusion.crystal10.IReportObjectProxy")) :
								classIReportObjectProxy)
							), // Return value param
					}
				),
				new MemberDesc(
					"add",	// Function name
					new Class[] {//input parameter types
						(classObject == null ? (classObject = classForName("java.lang.Object")) : classObject), 
					},
					new Param[] {//parameters
						new Param(
							"field",
							12 ,
							2 ,
							8 ,
							null,null
						),
						new Param(
							"",
							24 ,
							0 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"delete",	// Function name
					new Class[] {//input parameter types
						(classObject == null ? (classObject = classForName("java.lang.Object")) : classObject), 
					},
					new Param[] {//parameters
						new Param(
							"field",
							12 ,
							2 ,
							8 ,
							null,null
						),
						new Param(
							"",
							24 ,
							0 ,
							8 ,
							null,null
						), // Return value param
					}
				),
			}
		);
	}

	protected String getJintegraVersion() { return "2.2"; }

	/**
	 * Same constructor set as IFieldDefinitionProxy, but every public constructor passes this
	 * collection's interface id.
	 */
	public IFieldDefinitionsProxy(String CLSID,String host,AuthInfo authInfo)
		throws java.net.UnknownHostException, java.io.IOException {
			super(CLSID, "af376851-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
		}

	public IFieldDefinitionsProxy() { }

	public IFieldDefinitionsProxy(Object obj) throws java.io.IOException {
		super(obj, "af376851-6120-4e28-96dd-63fd2dc27b7a");
	}

	protected IFieldDefinitionsProxy(Object obj, String iid) throws java.io.IOException {
		super(obj, iid);
	}

	protected IFieldDefinitionsProxy(String CLSID, String iid, String host, AuthInfo authInfo)
		throws java.io.IOException	{
			super(CLSID, iid, host, authInfo);
		}

	public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * The by-name readers look up the dispatch id on each call and unwrap the Variant result; the
	 * version that takes an argument sends rhs, or a fixed placeholder when rhs is null.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, java.io.IOException,
		com.linar.jintegra.AutomationException {

		Variant[] parameters = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name),
			2L, parameters).getVARIANT();
	}

	public Object getPropertyByName(String name, Object rhs)
		throws NoSuchFieldException, java.io.IOException,
		com.linar.jintegra.AutomationException {

		Variant[] parameters = new Variant[] {
			rhs == null ?
			new Variant("rhs", 10, 2147614724L) :
				new Variant("rhs", 12, rhs)
		};

		return super.invoke(name, super.getDispatchIdOfName(name),
			2L, parameters).getVARIANT();
	}

	/**
	 * Each argument is named by its position (p0, p1, …), and a null argument becomes the
	 * placeholder Variant. args itself must not be null.
	 */
	public Object invokeMethodByName(String name, Object[] args)
		throws NoSuchMethodException, java.io.IOException,
		com.linar.jintegra.AutomationException {
		Variant[] parameters = new Variant[args.length];
		for (int i = 0; i < args.length ; i++) {
			parameters[i] = args[i] == null ?	new Variant("p" + i, 10, 2147614724L) :
				new Variant("p" + i, 12, args[i]);
		}

		try {
			return super.invoke(name, super.getDispatchIdOfName(name),
				1L, parameters).getVARIANT();
		}
		catch (NoSuchFieldException e) {
			// A NoSuchFieldException from the lookup or the call is turned into
			// NoSuchMethodException, and the original exception is not kept as the cause.
			throw new NoSuchMethodException(
				"There is no method called " + name);
		}
	}

	/**
	 * Returns the Enumeration that the bridge writes into slot 7, or null if the slot is left
	 * unwritten.
	 */
	public java.util.Enumeration get_NewEnum() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		java.util.Enumeration[] zz_retVal = new java.util.Enumeration[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"get_NewEnum", 7, zz_parameters);
		return zz_retVal[0];
	}

	public IFieldDefinition getItem(int pIndex) throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		IFieldDefinition[] zz_retVal = new IFieldDefinition[] {
				null		// return value param
		};

		// The boxed index goes first and the output array second, matching the descriptor's
		// index-then-result order. pIndex is not range-checked here.
		Object[] zz_parameters = new Object[] {
			// Variant input parameters
				new Integer(pIndex),
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getItem", 8, zz_parameters);

		return zz_retVal[0];
	}

	/**
	 * Slot 9. This returns the initial 0 if the bridge does not write the slot.
	 */
	public int getCount() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		int[] zz_retVal = new int[] {
				0		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getCount", 9, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * Returns IReportObject, whereas IFieldDefinition's getParent returns IReport. The result type
	 * follows the interface being proxied.
	 */
	public IReportObject getParent() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		IReportObject[] zz_retVal = new IReportObject[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getParent", 10, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * The output array exists only to fill the slot for the descriptor's unnamed trailing Param.
	 * Its content is never read, so nothing is returned. pField is passed as given, including
	 * null.
	 */
	public void add(
		java.lang.Object pField) throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		Object[] zz_retVal = new Object[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant input parameters
				pField,
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"add", 11, zz_parameters);
		return;
	}


	/**
	 * Mirrors add at slot 12, with the same input-then-output layout and the same discarded
	 * output.
	 */
	public void delete(
		java.lang.Object pField) throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		Object[] zz_retVal = new Object[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant input parameters
				pField,
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"delete", 12, zz_parameters);
		return;
	}


	/**
	 * Same conversion as in IFieldDefinitionProxy: a missing class becomes NoClassDefFoundError,
	 * so a failed lookup in the static initializer fails class loading.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
