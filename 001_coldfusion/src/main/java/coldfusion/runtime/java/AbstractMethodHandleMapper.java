/*
 * Maps CFML built-in function names onto member-function names and builds MethodHandles to the
 * CFPage methods that implement them, keyed by member name and argument count. A static block
 * indexes every public CFPage method by lower-cased name, collecting overloads into a list. The
 * constructor runs the generic mapping, then the subclass's defineMethodMapping, then
 * loadMethodHandles, so a subclass must fill methodMapping inside defineMethodMapping.
 * getMethodHandler lower-cases the name and picks the handle stored for the caller's count, with a
 * fallback for push and unshift.
 */
package coldfusion.runtime.java;

import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.CFPage;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMethodHandleMapper {

	/**
	 * The outer key is the lower-cased member name. The inner key is the CFPage method's parameter
	 * count minus one. A value can be null when building its handle failed.
	 */
	private Map<String, Map<Integer, MethodHandleData>> mMethodHandleMap = new HashMap<String, Map<Integer, MethodHandleData>>();
	/**
	 * Keys are CFML function names, matched case-sensitively by HashMap. Values are the member
	 * names the functions map to.
	 */
	protected HashMap<String, String> methodMapping = new HashMap<String, String>(40);
	static Class targetedClazz = CFPage.class;
	MethodHandles.Lookup lookup = MethodHandles.lookup();
	public static final String ARRAYPUSH = "arraypush";
	public static final String ARRAYUNSHIFT= "arrayunshift";
	public static final String PUSH= "push";
	public static final String UNSHIFT= "unshift";
	public static final String ARRAYPUSH_VARADIC = "arrayPushVaradic";
	public static final String ARRAYUNSHIFT_VARADIC = "arrayUnshiftVaradic";

	/**
	 * Each value is either a single Method or, once a second method shares the key, a List of
	 * Methods.
	 */
	protected static HashMap<String, Object> CFMethods = new HashMap<>(300);
	static {
		Method[] cfMethods = CFPage.class.getMethods();
		for (Method cfMethod : cfMethods) {
			// The varadic variants are kept under the arraypush and arrayunshift keys, so
			// they join the overloads of the plain method.
			String name = cfMethod.getName();
			// All other names are only lower-cased, so "ArrayLen" becomes "arraylen", while
			// "arrayPushVaradic" is filed under "arraypush".
			String key = name.equals(ARRAYPUSH_VARADIC) ? ARRAYPUSH : name.equals(ARRAYUNSHIFT_VARADIC) ? ARRAYUNSHIFT : name.toLowerCase();
			Object tempMethod = CFMethods.get(key);

			if (tempMethod == null) {
				CFMethods.put(key, cfMethod);
			} else if (tempMethod instanceof List) {
				((List) tempMethod).add(cfMethod);
			} else {
				Method oriMethod = (Method) tempMethod;
				List<Method> methodList = new LinkedList<>();
				// List order decides the order of createMethodHandle calls. A later method with
				// the same parameter count replaces an earlier one in addMethodHandle.
				if (oriMethod.getName().equals(ARRAYPUSH_VARADIC) || oriMethod.getName().equals(ARRAYUNSHIFT_VARADIC)) {
					methodList.add(oriMethod);
					methodList.add(cfMethod);
				} else {
					methodList.add(cfMethod);
					methodList.add(oriMethod);
				}
				CFMethods.put(key, methodList);
			}
		}
	}
	
	/**
	 * These calls are made on an object whose subclass field initializers have not yet run, so
	 * defineMethodMapping must not rely on subclass fields.
	 */
	public AbstractMethodHandleMapper() {
		defineGenericMethodMapping();
		defineMethodMapping();
		loadMethodHandles();
	}

	/**
	 * Generic Methods must be defined here like serializeJSON
	 */
	protected void defineGenericMethodMapping(){
		methodMapping.put("Duplicate", "duplicate");
		methodMapping.put("SerializeJSON", "toJSON");		
	}
	
	public abstract void defineMethodMapping();
	
	
	public MethodHandleData getMethodHandler(String methodName, int paramCount){
		return getMethodHandler(methodName, paramCount, true);
	}

	public MethodHandleData getMethodHandler(String methodName, int paramCount, boolean throwError){
		// When no handles exist for the name, the method returns null even when throwError is
		// true.
		methodName = methodName.toLowerCase();
		Map<Integer, MethodHandleData> map = mMethodHandleMap.get(methodName);
		if (map != null) {
			MethodHandleData retValue = map.get(paramCount);
			// For push and unshift, a missing count falls back. With two or more stored counts, a
			// call with 3 arguments takes key 0 and a call with 1 argument takes key 1. With one
			// stored count it takes key 0.
			if (retValue == null && (methodName.equals(PUSH) || methodName.equals(UNSHIFT)))  {
				if (map.size() > 1) {
					if (paramCount > 1) {
						retValue = map.get(0);
					} else {
						retValue = map.get(1);
					}
				} else {
					retValue = map.get(0);
				}
			}

			if (retValue == null && throwError) {
				String validParamRangeInfo = ConstructValidParamRangeInfo(map.keySet());
			
				ConstructValidParamRangeInfo(map.keySet());
				throw new WrongParameterNumberException(methodName, paramCount, validParamRangeInfo);
			}
			return retValue;
		}
		
		return null;
	}
	
	protected void addMethodHandle(String methodName, MethodHandleData methodHandleData, int paramCount) {
		Map mH = mMethodHandleMap.get(methodName);
		// A CFPage method with 3 parameters is stored under key 2, which getMethodHandler compares
		// with the caller's argument count.
		paramCount--;// added this to start the counting from zero.
		if(mH==null){
			Map<Integer, MethodHandleData> map = new HashMap<Integer, MethodHandleData>(3);
			map.put(paramCount, methodHandleData);
			mMethodHandleMap.put(methodName, map);
		}else{
			mH.put(paramCount, methodHandleData);
		}
	}
	
	
	public void loadMethodHandles()  {
		Iterator<Map.Entry<String, String>> itr = methodMapping.entrySet().iterator();
		while(itr.hasNext()) {								// Iterating over all cf functions
			Map.Entry<String, String> methodEntry = itr.next();
			String cffunctionName = methodEntry.getKey().toLowerCase();
			// CFMethods keys are lower-case, so the mapping key is lower-cased before lookup.
			// Mappings with no CFPage method are logged and skipped.
			Object methodRef = CFMethods.get(cffunctionName);			// getting CFPage method reference for cf function

			if (methodRef instanceof List) {
				List<Method> methodList = (List) methodRef;
				for (Method method : methodList) {
					createMethodHandle(method, methodEntry.getValue());
				}
			} else {
				if (methodRef == null) {			// cf function has no matching CFPage method
					System.out.println("cffunctionName for which method is null: " + cffunctionName);
					continue;
				} else {
					createMethodHandle((Method) methodRef, methodEntry.getValue());
				}
			}
		}
	}

	private void createMethodHandle(Method method, String mappedFuncName){
		MethodHandleData mData = null;
		try {
			// The handle type copies the method's exact signature. The lookup is made against
			// CFPage, not the method's declaring class.
			MethodType mt = MethodType.methodType(method.getReturnType(), method.getParameterTypes());
			MethodHandle mh;
			boolean isStatic = Modifier.isStatic(method.getModifiers());
			if (isStatic) {
				mh = lookup.findStatic(targetedClazz, method.getName(), mt);
			} else {
				mh = lookup.findVirtual(targetedClazz, method.getName(), mt);
			}
			mData = new MethodHandleData(mh, isStatic, mappedFuncName);
		} catch (Exception e) {
            System.out.println("error for method:" + method.getName());
		}

		// This runs even when the lookup failed, so the count gets a null entry. getMethodHandler
		// then treats it as a missing count.
		addMethodHandle(mappedFuncName.toLowerCase(), mData, method.getParameterTypes().length);
	}
	
	public String getMemberFuncForCFFunc(String cfFunc) {
		String memFunc = methodMapping.get(cfFunc);
		
		// The lookup is an exact, case-sensitive key match: "ArrayLen" gives "len", but "arraylen"
		// is returned unchanged.
		if (memFunc == null) {
			memFunc = cfFunc;
		}

		return memFunc;
	}

	/**
	 * Needs a non-empty set, which any map in mMethodHandleMap is, because each one is created
	 * with a put. For {2, 0, 1} it returns "0 " followed by " to 2". For {1} it returns "1 ".
	 */
	private String ConstructValidParamRangeInfo(Set paramCountSet) {
		Iterator paramIterator = paramCountSet.iterator();
		int minParamCount = (Integer) paramIterator.next();
		int maxParamCount = minParamCount;
		while(paramIterator.hasNext()) {
			int pCount = (Integer) paramIterator.next();
				
			if (minParamCount > pCount) {
				minParamCount = pCount;
			} else if (maxParamCount < pCount) {
				maxParamCount = pCount;
			}
		}
		String rangeString = minParamCount + " ";
		if(minParamCount != maxParamCount) {
			rangeString += " to " + maxParamCount;
		}
		return rangeString;
	}

	public static class WrongParameterNumberException extends ApplicationException {
		public String func;
		public int paramCount;
		public String validParamInfo;
		public WrongParameterNumberException(String methodName, int pCount, String validParamInfo) {
			this.func = methodName;
			this.paramCount = pCount;
			this.validParamInfo = validParamInfo;
		}
	}
}
