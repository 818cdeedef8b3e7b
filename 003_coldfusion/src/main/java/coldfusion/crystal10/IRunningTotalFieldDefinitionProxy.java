/*
 * Exposes a COM running-total field definition to Java through J-Integra. Each typed method puts
 * its arguments and a one-element holder array into an Object[], calls vtblInvoke with a fixed
 * slot number, and returns whatever the holder then contains. The static initializer first runs
 * JIntegraInit.init() and then registers a MemberDesc table under the interface IID. That table
 * lists every vtblInvoke-based method in the same order as their slot numbers, so the table and
 * the slot constants must change together. Alongside the typed calls, getPropertyByName and
 * invokeMethodByName reach members late-bound by name, looking up a dispatch id on each call.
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
 * Extends Dispatch for the COM call machinery and implements IRunningTotalFieldDefinition, so
 * callers can hold it through the interface type.
 */
public class IRunningTotalFieldDefinitionProxy extends Dispatch implements IRunningTotalFieldDefinition, Serializable {

	static final int xxDummy = 0;


	/**
	 * The interface class this proxy implements, assigned once in the static initializer through
	 * the same cached lookup used for the other Class fields.
	 */
	public static final Class targetClass;

	/**
	 * Lazily filled Class cache for the static initializer: each field is loaded through loadClass
	 * on first use and reused afterwards. For example, classObject is loaded at
	 * setSummarizedField's entry and reused by the three later Object-typed setters.
	 */
	static Class classIRunningTotalFieldDefinition;

	static Class classIRunningTotalFieldDefinitionProxy;

	static Class classIReportProxy;

	static Class classObject;

	/**
	 * Loaded at setEvaluateConditionFormula's entry and reused for setResetConditionFormula, the
	 * only other String-typed setter.
	 */
	static Class classString;

	static {
		// Runs first in class initialization, so J-Integra setup happens before this class
		// registers its descriptors or any instance exists.
		JIntegraInit.init();
		targetClass = classIRunningTotalFieldDefinition == null ? classIRunningTotalFieldDefinition = loadClass("coldfusion.crystal10.IRunningTotalFieldDefinition") : classIRunningTotalFieldDefinition;
		// Entry k of this table, counting from 0, is reached through vtblInvoke slot 7 + k, and
		// the 7 passed here equals getKind's slot; for example, setSummarizedField is entry 10 and
		// uses slot 17. Each setter lists a second, unnamed Param that matches the trailing holder
		// element the setter appends. Inserting, removing or reordering an entry therefore means
		// renumbering every later slot constant.
		InterfaceDesc.add("af376816-6120-4e28-96dd-63fd2dc27b7a", (classIRunningTotalFieldDefinitionProxy == null ? classIRunningTotalFieldDefinitionProxy = loadClass("coldfusion.crystal10.IRunningTotalFieldDefinitionProxy") : classIRunningTotalFieldDefinitionProxy), null, 7, new MemberDesc[] {
			new MemberDesc("getKind",new Class[] {
			},new Param[] {
				new Param("pKind",3,20,0,"af376764-6120-4e28-96dd-63fd2dc27b7a",null),
			}
			),
			new MemberDesc("getValueType",new Class[] {
			},new Param[] {
				new Param("pValueType",3,20,0,"00000000-0000-0000-0000-000000000000",null),
			}
			),
			new MemberDesc("getNumberOfBytes",new Class[] {
			},new Param[] {
				new Param("pNumberOfBytes",2,20,8,null,null),
			}
			),
			new MemberDesc("getName",new Class[] {
			},new Param[] {
				new Param("pName",8,20,8,null,null),
			}
			),
			new MemberDesc("getValue",new Class[] {
			},new Param[] {
				new Param("pValue",12,20,8,null,null),
			}
			),
			new MemberDesc("getParent",new Class[] {
			},new Param[] {
				new Param("ppParent",29,20,4,"af376800-6120-4e28-96dd-63fd2dc27b7a", classIReportProxy == null ? classIReportProxy = loadClass("coldfusion.crystal10.IReportProxy") : classIReportProxy),
			}
			),
			new MemberDesc("getPreviousValue",new Class[] {
			},new Param[] {
				new Param("pPreValue",12,20,8,null,null),
			}
			),
			new MemberDesc("getNextValue",new Class[] {
			},new Param[] {
				new Param("pNextValue",12,20,8,null,null),
			}
			),
			new MemberDesc("getRunningTotalFieldName",new Class[] {
			},new Param[] {
				new Param("ppRunningTotalFieldName",8,20,8,null,null),
			}
			),
			new MemberDesc("getSummarizedField",new Class[] {
			},new Param[] {
				new Param("ppSummarizedField",9,20,8,null,null),
			}
			),
			new MemberDesc("setSummarizedField",new Class[] {
				(classObject == null ? classObject = loadClass("java.lang.Object") : classObject),
			},new Param[] {
				new Param("summarizedField",12,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getSecondarySummarizedField",new Class[] {
			},new Param[] {
				new Param("ppSummarizedField",9,20,8,null,null),
			}
			),
			new MemberDesc("setSecondarySummarizedField",new Class[] {
				(classObject == null ? classObject = loadClass("java.lang.Object") : classObject),
			},new Param[] {
				new Param("secondarySummariedField",12,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getSummaryOperationParameter",new Class[] {
			},new Param[] {
				new Param("pOperationParameter",3,20,8,null,null),
			}
			),
			new MemberDesc("setSummaryOperationParameter",new Class[] {
				(Integer.TYPE),
			},new Param[] {
				new Param("pOperationParameter",3,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getSummaryType",new Class[] {
			},new Param[] {
				new Param("pSummaryType",3,20,0,"af37677d-6120-4e28-96dd-63fd2dc27b7a",null),
			}
			),
			new MemberDesc("setSummaryType",new Class[] {
				(Integer.TYPE),
			},new Param[] {
				new Param("pSummaryType",3,2,0,"af37677d-6120-4e28-96dd-63fd2dc27b7a",null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getEvaluateCondition",new Class[] {
			},new Param[] {
				new Param("pEvaluateCondition",3,20,0,"af3767ab-6120-4e28-96dd-63fd2dc27b7a",null),
			}
			),
			new MemberDesc("setNoEvaluateCondition",new Class[] {
			},new Param[] {
				new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getResetCondition",new Class[] {
			},new Param[] {
				new Param("pResetCondition",3,20,0,"af3767ab-6120-4e28-96dd-63fd2dc27b7a",null),
			}
			),
			new MemberDesc("setNoResetCondition",new Class[] {
			},new Param[] {
				new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getEvaluateGroupNumber",new Class[] {
			},new Param[] {
				new Param("pEvaluateGroupNumber",2,20,8,null,null),
			}
			),
			new MemberDesc("setEvaluateGroupNumber",new Class[] {
				(Short.TYPE),
			},new Param[] {
				new Param("pEvaluateGroupNumber",2,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getResetGroupNumber",new Class[] {
			},new Param[] {
				new Param("pResetGroupNumber",2,20,8,null,null),
			}
			),
			new MemberDesc("setResetGroupNumber",new Class[] {
				(Short.TYPE),
			},new Param[] {
				new Param("pResetGroupNumber",2,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getEvaluateConditionField",new Class[] {
			},new Param[] {
				new Param("ppEvaluateConditionField",9,20,8,null,null),
			}
			),
			new MemberDesc("setEvaluateConditionField",new Class[] {
				(classObject == null ? classObject = loadClass("java.lang.Object") : classObject),
			},new Param[] {
				new Param("pEvaluateConditionField",12,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getResetConditionField",new Class[] {
			},new Param[] {
				new Param("ppResetConditionField",9,20,8,null,null),
			}
			),
			new MemberDesc("setResetConditionField",new Class[] {
				(classObject == null ? classObject = loadClass("java.lang.Object") : classObject),
			},new Param[] {
				new Param("pResetConditionField",12,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getEvaluateConditionFormula",new Class[] {
			},new Param[] {
				new Param("ppText",8,20,8,null,null),
			}
			),
			new MemberDesc("setEvaluateConditionFormula",new Class[] {
				(classString == null ? classString = loadClass("java.lang.String") : classString),
			},new Param[] {
				new Param("ppText",8,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getResetConditionFormula",new Class[] {
			},new Param[] {
				new Param("ppText",8,20,8,null,null),
			}
			),
			new MemberDesc("setResetConditionFormula",new Class[] {
				(classString == null ? classString = loadClass("java.lang.String") : classString),
			},new Param[] {
				new Param("ppText",8,2,8,null,null),
			new Param("",24,0,8,null,null),
			}
			),
			new MemberDesc("getHierarchicalSummaryType",new Class[] {
			},new Param[] {
				new Param("pHierarchicalType",3,20,0,"af3767bb-6120-4e28-96dd-63fd2dc27b7a",null),
			}
			),
			new MemberDesc("setHierarchicalSummaryType",new Class[] {
				(Integer.TYPE),
			},new Param[] {
				new Param("pHierarchicalType",3,2,0,"af3767bb-6120-4e28-96dd-63fd2dc27b7a",null),
			new Param("",24,0,8,null,null),
			}
			),
		});
	}


	protected String getJintegraVersion() {
		return "2.2";
	}

	/**
	 * Creates the object from its class id on the given host with the supplied credentials, and
	 * binds it to this interface's IID.
	 */
	public IRunningTotalFieldDefinitionProxy(String CLSID, String host, AuthInfo authInfo) throws UnknownHostException, IOException {
		super(CLSID, "af376816-6120-4e28-96dd-63fd2dc27b7a", host, authInfo);
	}

	public IRunningTotalFieldDefinitionProxy() {
	}

	/**
	 * Wraps an existing dispatch object, such as one returned by another COM call, as this
	 * interface.
	 */
	public IRunningTotalFieldDefinitionProxy(Object rawDispatch) throws IOException {
		super(rawDispatch, "af376816-6120-4e28-96dd-63fd2dc27b7a");
	}

	/**
	 * This and the next protected constructor let a subclass bind the same object to a different
	 * interface id instead of this one.
	 */
	protected IRunningTotalFieldDefinitionProxy(Object rawDispatch, String iid) throws IOException {
		super(rawDispatch, iid);
	}

	protected IRunningTotalFieldDefinitionProxy(String CLSID, String iid, String host, AuthInfo authInfo) throws IOException {
		super(CLSID, iid, host, authInfo);
	}

	/**
	 * Public pass-throughs to Dispatch, so callers can attach or detach event handlers by
	 * interface id string.
	 */
	public void addListener(String iidStr, Object eventHandler, Object eventProxy) throws IOException {
		super.addListener(iidStr, eventHandler, eventProxy);
	}

	public void removeListener(String iidStr, Object eventHandler) throws IOException {
		super.removeListener(iidStr, eventHandler);
	}

	/**
	 * Reads a property late-bound. The dispatch id is looked up by name on every call, and an
	 * unknown name surfaces as NoSuchFieldException. The result is unwrapped from its Variant
	 * before it is returned.
	 */
	public Object getPropertyByName(String name) throws NoSuchFieldException, IOException, AutomationException {
		// An empty array rather than null, so the call carries zero arguments.
		Variant[] parameters = new Variant[0];

		Variant returnValue = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
		return returnValue.getVARIANT();

	}

	/**
	 * Uses the same by-name lookup as the no-argument form, but sends rhs as the single argument,
	 * named "rhs".
	 */
	public Object getPropertyByName(String name, Object rhs) throws NoSuchFieldException, IOException, AutomationException {
		Variant[] parameters = new Variant[1];
		// A null argument is passed as VT_ERROR / DISP_E_PARAMNOTFOUND (missing parameter)
		parameters[0] = rhs == null? new Variant("rhs", 10, 2147614724L): new Variant("rhs", 12, rhs);

		Variant returnValue = super.invoke(name, super.getDispatchIdOfName(name), 2L, parameters);
		return returnValue.getVARIANT();

	}

	/**
	 * Calls a method by name with positional arguments named p0, p1 and so on. Each null element
	 * is sent as a missing parameter, just as rhs is above, and the invoke flag differs from the
	 * one the property readers pass. A null array fails with NullPointerException before any call
	 * is made.
	 */
	public Object invokeMethodByName(String methodName, Object[] parametersArray)
		  throws NoSuchMethodException, IOException, AutomationException {

		Variant[] parameters = new Variant[parametersArray.length];
		for (int i = 0; i < parametersArray.length; i++)
		  parameters[i] = ( (parametersArray[i]) == null) ?
				new Variant("p"+i, 10, 2147614724L)
		  : new Variant("p"+i, 12, (parametersArray[i]));

		Variant returnValue = null;
		try {
		  returnValue = super.invoke(methodName,
								   super.getDispatchIdOfName(methodName),
								   1L, parameters);
		  return returnValue.getVARIANT();

		} catch (NoSuchFieldException nsfe) {
		  // The name lookup reports unknown names as NoSuchFieldException, so the exception is
		  // translated here and method callers see NoSuchMethodException with the name in the
		  // message.
		  throw new NoSuchMethodException("There is no method called " + methodName);
		}
	  }


	/**
	 * Getter pattern shared by every get method below. A one-element array preset to 0 or null is
	 * the out parameter, and element 0 is returned after vtblInvoke, so the preset default comes
	 * back if the call leaves the slot untouched.
	 */
	public int getKind( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getKind", 7, zz_parameters);
		return xxRetVal[0];
	}

	public int getValueType( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getValueType", 8, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * The holder is a short[], so the 16-bit result keeps its type instead of widening to int.
	 */
	public short getNumberOfBytes( )
			throws IOException, AutomationException {
		short[] xxRetVal = new short[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getNumberOfBytes", 9, zz_parameters);
		return xxRetVal[0];
	}

	public String getName( )
			throws IOException, AutomationException {
		String[] xxRetVal = new String[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getName", 10, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * The result is returned as a plain Object, as are the previous and next values below; callers
	 * must test or cast its runtime type.
	 */
	public Object getValue( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getValue", 11, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * The IReport[] holder matches the descriptor, which attaches IReportProxy to this out
	 * parameter.
	 */
	public IReport getParent( )
			throws IOException, AutomationException {
		IReport[] xxRetVal = new IReport[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getParent", 12, zz_parameters);
		return xxRetVal[0];
	}

	public Object getPreviousValue( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getPreviousValue", 13, zz_parameters);
		return xxRetVal[0];
	}

	public Object getNextValue( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getNextValue", 14, zz_parameters);
		return xxRetVal[0];
	}

	public String getRunningTotalFieldName( )
			throws IOException, AutomationException {
		String[] xxRetVal = new String[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getRunningTotalFieldName", 15, zz_parameters);
		return xxRetVal[0];
	}

	public Object getSummarizedField( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getSummarizedField", 16, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * Setter pattern: the value goes first and an unused null holder second, mirroring the
	 * descriptor's two Params. Nothing is read back, so the only sign of a failure is an
	 * exception.
	 */
	public void setSummarizedField(Object summarizedField)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			summarizedField,
			xxRetVal,
		};
		vtblInvoke("setSummarizedField", 17, zz_parameters);
	}

	public Object getSecondarySummarizedField( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getSecondarySummarizedField", 18, zz_parameters);
		return xxRetVal[0];
	}

	public void setSecondarySummarizedField(Object secondarySummariedField)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			secondarySummariedField,
			xxRetVal,
		};
		vtblInvoke("setSecondarySummarizedField", 19, zz_parameters);
	}

	public int getSummaryOperationParameter( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getSummaryOperationParameter", 20, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * Primitive arguments are boxed here (Integer, or Short for the group numbers) because
	 * zz_parameters is an Object[].
	 */
	public void setSummaryOperationParameter(int pOperationParameter)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			new Integer(pOperationParameter),
			xxRetVal,
		};
		vtblInvoke("setSummaryOperationParameter", 21, zz_parameters);
	}

	public int getSummaryType( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getSummaryType", 22, zz_parameters);
		return xxRetVal[0];
	}

	public void setSummaryType(int pSummaryType)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			new Integer(pSummaryType),
			xxRetVal,
		};
		vtblInvoke("setSummaryType", 23, zz_parameters);
	}

	/**
	 * In this class the condition can only be read here and cleared through
	 * setNoEvaluateCondition; no method sets it to a value. The reset condition works the same
	 * way.
	 */
	public int getEvaluateCondition( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getEvaluateCondition", 24, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * Takes no value, so the holder is the only element, matching the single unnamed Param in this
	 * method's descriptor.
	 */
	public void setNoEvaluateCondition( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("setNoEvaluateCondition", 25, zz_parameters);
	}

	public int getResetCondition( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getResetCondition", 26, zz_parameters);
		return xxRetVal[0];
	}

	public void setNoResetCondition( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("setNoResetCondition", 27, zz_parameters);
	}

	/**
	 * Group numbers travel as short both ways; the setter below boxes its argument in Short to
	 * match Short.TYPE in its descriptor.
	 */
	public short getEvaluateGroupNumber( )
			throws IOException, AutomationException {
		short[] xxRetVal = new short[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getEvaluateGroupNumber", 28, zz_parameters);
		return xxRetVal[0];
	}

	public void setEvaluateGroupNumber(short pEvaluateGroupNumber)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			new Short(pEvaluateGroupNumber),
			xxRetVal,
		};
		vtblInvoke("setEvaluateGroupNumber", 29, zz_parameters);
	}

	public short getResetGroupNumber( )
			throws IOException, AutomationException {
		short[] xxRetVal = new short[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getResetGroupNumber", 30, zz_parameters);
		return xxRetVal[0];
	}

	public void setResetGroupNumber(short pResetGroupNumber)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			new Short(pResetGroupNumber),
			xxRetVal,
		};
		vtblInvoke("setResetGroupNumber", 31, zz_parameters);
	}

	/**
	 * Condition fields are passed and returned as plain Object, and no type check is made on the
	 * Java side before the call.
	 */
	public Object getEvaluateConditionField( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getEvaluateConditionField", 32, zz_parameters);
		return xxRetVal[0];
	}

	public void setEvaluateConditionField(Object pEvaluateConditionField)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			pEvaluateConditionField,
			xxRetVal,
		};
		vtblInvoke("setEvaluateConditionField", 33, zz_parameters);
	}

	public Object getResetConditionField( )
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getResetConditionField", 34, zz_parameters);
		return xxRetVal[0];
	}

	public void setResetConditionField(Object pResetConditionField)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			pResetConditionField,
			xxRetVal,
		};
		vtblInvoke("setResetConditionField", 35, zz_parameters);
	}

	public String getEvaluateConditionFormula( )
			throws IOException, AutomationException {
		String[] xxRetVal = new String[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getEvaluateConditionFormula", 36, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * A null ppText is placed in the array as is; unlike the by-name methods, it is not turned
	 * into a missing-parameter Variant.
	 */
	public void setEvaluateConditionFormula(String ppText)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			ppText,
			xxRetVal,
		};
		vtblInvoke("setEvaluateConditionFormula", 37, zz_parameters);
	}

	public String getResetConditionFormula( )
			throws IOException, AutomationException {
		String[] xxRetVal = new String[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getResetConditionFormula", 38, zz_parameters);
		return xxRetVal[0];
	}

	public void setResetConditionFormula(String ppText)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			ppText,
			xxRetVal,
		};
		vtblInvoke("setResetConditionFormula", 39, zz_parameters);
	}

	public int getHierarchicalSummaryType( )
			throws IOException, AutomationException {
		int[] xxRetVal = new int[] {
			0
		};
		Object[] zz_parameters = new Object[] {
			xxRetVal,
		};
		vtblInvoke("getHierarchicalSummaryType", 40, zz_parameters);
		return xxRetVal[0];
	}

	/**
	 * Uses the highest slot, 41, which belongs to the 35th descriptor entry (7 + 34); an entry
	 * appended to the table would map to 42.
	 */
	public void setHierarchicalSummaryType(int pHierarchicalType)
			throws IOException, AutomationException {
		Object[] xxRetVal = new Object[] {
			null
		};
		Object[] zz_parameters = new Object[] {
			new Integer(pHierarchicalType),
			xxRetVal,
		};
		vtblInvoke("setHierarchicalSummaryType", 41, zz_parameters);
	}

	// Resolves a class by name, turning a missing class into a NoClassDefFoundError
	static Class loadClass(String className) {
		try {
			// Because this runs inside the static initializer, a class that cannot be found aborts
			// initialization of this proxy class.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}


}
