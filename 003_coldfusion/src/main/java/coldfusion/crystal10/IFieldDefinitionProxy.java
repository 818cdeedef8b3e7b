/*
 * Gives Java callers typed access to one field-definition object through the J-Integra Dispatch
 * bridge. The static initializer registers this interface's id together with one MemberDesc per
 * method. Each typed getter then calls vtblInvoke with its method name and slot number and reads
 * the result from a one-element array that the bridge fills. The by-name methods take a different
 * route: they look up a dispatch id at runtime and call invoke with Variant arguments. Class
 * objects are looked up once in the static initializer and cached in static fields.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

public class IFieldDefinitionProxy extends Dispatch
	implements IFieldDefinition, java.io.Serializable {

	/**
	 * Class object of the IFieldDefinition interface that this proxy implements; it is assigned
	 * once in the static initializer and never changes.
	 */
	public static final Class targetClass;
	static final int xxDummy = 0;

	/**
	 * These cache Class.forName results. Each ternary in the static initializer checks its cache
	 * for null, calls classForName only when it is empty, and stores what it gets.
	 */
	static Class classIFieldDefinition;
	static Class classIFieldDefinitionProxy;
	static Class classIReportProxy;

	static {
		// This runs first in static initialization. No constructor can run before the initializer
		// finishes, so J-Integra setup always comes before any proxy instance exists.
		JIntegraInit.init();
		// The static field has no initializer and so is still null at class load. The test is
		// therefore true, and the interface is resolved by name and cached here.
		targetClass = classIFieldDefinition == null ?
			(classIFieldDefinition = classForName("coldfusion.crystal10.IFieldDefinition")) :
			classIFieldDefinition;
		// Registers the interface id with this proxy class and the member list. The 7 passed here
		// equals getKind's vtblInvoke slot, and each later entry's slot is one higher, ending at
		// getUseCount at 15. Keep entry order and slot numbers in step when editing. Among the
		// return Params, only getParent's names a proxy class, IReportProxy.
		InterfaceDesc.add(
			"af37680d-6120-4e28-96dd-63fd2dc27b7a",	//iid
			(classIFieldDefinitionProxy == null ?
				(classIFieldDefinitionProxy = classForName("coldfusion.crystal10.IFieldDefinitionProxy")) :
				classIFieldDefinitionProxy),
			null,	//coclass == iface 
			7,
			new MemberDesc[] {
				new MemberDesc(
					"getKind",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pKind",
							3 ,
							20 ,
							0 ,
							"af376764-6120-4e28-96dd-63fd2dc27b7a",null
						), // Return value param
					}
				),
				new MemberDesc(
					"getValueType",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pValueType",
							3 ,
							20 ,
							0 ,
							"00000000-0000-0000-0000-000000000000",null
						), // Return value param
					}
				),
				new MemberDesc(
					"getNumberOfBytes",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pNumberOfBytes",
							2 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getName",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pName",
							8 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getValue",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pValue",
							12 ,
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
							"ppParent",
							29 ,
							20 ,
							4 ,
							"af376800-6120-4e28-96dd-63fd2dc27b7a",
								(classIReportProxy == null ?
								(classIReportProxy = classForName("coldfusion.crystal10.IReportProxy")) :
								classIReportProxy)
							), // Return value param
					}
				),
				new MemberDesc(
					"getPreviousValue",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pPreValue",
							12 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getNextValue",	// Function name
					new Class[] {//input parameter types
					},
					new Param[] {//output parameter types
						new Param(
							"pNextValue",
							12 ,
							20 ,
							8 ,
							null,null
						), // Return value param
					}
				),
				new MemberDesc(
					"getUseCount",	// Function name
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
			}
		);
	}

	protected String getJintegraVersion() { return "2.2"; }

	/**
	 * Hands CLSID, host and authInfo to Dispatch together with this interface's fixed id. The
	 * single-object constructor below attaches that same id to an existing object.
	 */
	public IFieldDefinitionProxy(String CLSID,String host,AuthInfo authInfo)
		throws java.net.UnknownHostException, java.io.IOException {
			super(CLSID, "af37680d-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
		}

	public IFieldDefinitionProxy() { }

	public IFieldDefinitionProxy(Object obj) throws java.io.IOException {
		super(obj, "af37680d-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * The protected constructors let a subclass pass its own interface id instead of the fixed
	 * one.
	 */
	protected IFieldDefinitionProxy(Object obj, String iid) throws java.io.IOException {
		super(obj, iid);
	}

	protected IFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo)
		throws java.io.IOException	{
			super(CLSID, iid, host, authInfo);
		}

	/**
	 * Both listener methods pass their arguments to Dispatch unchanged.
	 */
	public void addListener(String iidStr, Object theListener, Object theSource) throws java.io.IOException {
		super.addListener(iidStr, theListener, theSource);
	}

	public void removeListener(String iidStr, Object theListener) throws java.io.IOException {
		super.removeListener(iidStr, theListener);
	}

	/**
	 * The dispatch id is looked up on every call, no arguments are sent, and the Variant result is
	 * unwrapped with getVARIANT. Any NoSuchFieldException from the lookup reaches the caller as
	 * declared.
	 */
	public Object getPropertyByName(String name)
		throws NoSuchFieldException, java.io.IOException,
		com.linar.jintegra.AutomationException {

		Variant[] parameters = new Variant[0];
		return super.invoke(name, super.getDispatchIdOfName(name),
			2L, parameters).getVARIANT();
	}

	/**
	 * This uses the same 2L flag as the no-argument reader but sends one argument named "rhs". A
	 * null rhs becomes a Variant of a different kind carrying a fixed value instead of wrapping
	 * null, the same treatment invokeMethodByName gives null arguments.
	 */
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
	 * args must not be null, because its length sizes the Variant array. Arguments are named by
	 * position: {"a", null} becomes p0 wrapping "a" and p1 as the fixed null placeholder. The call
	 * uses flag 1L, not the 2L used by the property readers.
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
			// A NoSuchFieldException from either the id lookup or the call is rethrown as
			// NoSuchMethodException, which keeps only the method name and does not attach the
			// original exception as the cause.
			throw new NoSuchMethodException(
				"There is no method called " + name);
		}
	}

	/**
	 * This shows the pattern that every typed getter below follows: a one-element array is the
	 * output slot, vtblInvoke writes the result into it, and element 0 is returned. If the bridge
	 * leaves the slot untouched, this returns the initial 0.
	 */
	public int getKind() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		int[] zz_retVal = new int[] {
				0		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getKind", 7, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * Slot 8, one past getKind, with the same int output array.
	 */
	public int getValueType() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		int[] zz_retVal = new int[] {
				0		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getValueType", 8, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * The output array is short[], so the declared return type and the slot type must change
	 * together.
	 */
	public short getNumberOfBytes() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		short[] zz_retVal = new short[] {
				0		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getNumberOfBytes", 9, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * The slot starts as null, so a name the bridge never writes comes back as null rather than as
	 * a string.
	 */
	public String getName() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		String[] zz_retVal = new String[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getName", 10, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * The slot is a plain Object array, so the caller gets whatever Java value the bridge stores
	 * and must check its type itself.
	 */
	public Object getValue() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		Object[] zz_retVal = new Object[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getValue", 11, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * The typed IReport array receives the result at slot 12. The descriptor for this member is
	 * the one that names IReportProxy.
	 */
	public IReport getParent() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		IReport[] zz_retVal = new IReport[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getParent", 12, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * Same Object-slot pattern as getValue, at slot 13.
	 */
	public Object getPreviousValue() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		Object[] zz_retVal = new Object[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getPreviousValue", 13, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * Same Object-slot pattern at slot 14, which sits between getPreviousValue and getUseCount in
	 * both the slot numbers and the descriptor order.
	 */
	public Object getNextValue() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		Object[] zz_retVal = new Object[] {
				null		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getNextValue", 14, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * This is the last slot, 15, and it matches the final MemberDesc entry.
	 */
	public int getUseCount() throws java.io.IOException,
		com.linar.jintegra.AutomationException {

		//method.call

		int[] zz_retVal = new int[] {
				0		// return value param
		};

		Object[] zz_parameters = new Object[] {
			// Variant output parameters
				zz_retVal	};

		((Dispatch) this).vtblInvoke(
			"getUseCount", 15, zz_parameters);
		return zz_retVal[0];
	}


	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so that the
	 * call can sit inside static field initializer expressions, which cannot throw checked
	 * exceptions. A missing class then fails class initialization, and only the exception message
	 * is carried over.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
