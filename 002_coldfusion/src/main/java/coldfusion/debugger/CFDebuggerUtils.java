/*
 * Uses JDI to inspect and change ColdFusion request state inside a suspended thread of a target
 * VM, and derives a generated class name from a page file. Most calls first find the page object
 * on a chosen stack frame, following the frame's parentPage local when the frame is a runFunction
 * call, and then reach the page context through its pageContext field. Variable, scope, output and
 * exception-trace requests call static methods of the target's LineDebuggerHelper class; variables
 * and scopes come back as serialized byte arrays that are deserialized here, while the other
 * reading path walks remote Maps call by call. Method handles and the helper class are cached in
 * static fields and reused by every later call. Each remote call resumes only the given thread,
 * which must already be suspended.
 */
package coldfusion.debugger;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.ClassType;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.Field;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.InvocationException;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Location;
import com.sun.jdi.LongValue;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StackFrame;
import com.sun.jdi.StringReference;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFDebuggerUtils {

	/**
	 * Attribute name under which a debug session id is stored; no method below reads it.
	 */
	public final static String DEBUG_SESSION_ID_ATTRIB_NAME = "debugsessionid";

	/**
	 * Static Method handles shared by all callers. The methods below that fill one look it up on
	 * first use, from whatever class they see first, and reuse it for every later call.
	 */
	public static Method getAttributeMethod = null;

	public static Method setAttributeMethod = null;

	public static Method setSessionIdMethod = null;

	public static Method getDebugSessionIdMethod = null;

	public static Method autoscalarizeMethod = null;

	public static Method map_keySetMethod = null;

	public static Method set_iteratorMethod = null;

	public static Method itetator_hasNextMethod = null;

	public static Method iterator_nextMethod = null;

	public static Method map_getMethod = null;

	/**
	 * Helper class found by getLineDebuggerHelperClass; it stays null until that class is loaded
	 * in the target VM.
	 */
	public static ClassType lineDebuggerClass = null;

	public static Method lineDebugger_getVariableValueMethod = null;

	public static Method lineDebugger_getVariableValueAsByteArrayMethod = null;

	public static Method lineDebugger_setVariableValueMethod = null;

	public static Method lineDebugger_getFunctionLocalVariables = null;

	public static Method lineDebugger_getCFOutput = null;

	public static Method lineDebugger_getFunctionLocalVariablesAsByteArray = null;

	/**
	 * Handle for the helper's getExceptionStackTrace, filled on the first call to
	 * getExceptionStackTrace.
	 */
	private static Method lineDebugger_getExceptionStackTrace = null;

	/**
	 * Writes c as lowercase hex digits with no leading zeros into chars and returns how many were
	 * written. The first loop counts the nibbles, and the second writes them from the most
	 * significant one down. For '.', 0x2E shifts to 2 and then 0, so len is 2 and chars gets
	 * '2','e'. The caller's 4-char buffer is enough because a char has at most 4 nibbles.
	 */
	private static int getCharAsChars(char c, char[] chars) {
		char tmp = c;
		int len = 0;
		while (tmp > 0) {
			tmp = (char) (tmp >> 4);
			len++;
		}
		for (int i = 0; i < len; i++) {
			chars[i] = hexDigits[(c >> (len - 1 - i) * 4) & 0x000F];
		}
		return len;
	}

	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Builds a class name as "cf", then the file's base name with each character that is not a
	 * Java identifier part replaced by its hex code (a '/' becomes "__"), then a non-negative hash
	 * of the File. For example "page.cfm" becomes "cfpage2ecfm" followed by the hash digits.
	 */
	public static String getClassName(File pageFile) {

		String fileName = pageFile.getName();
		// Capacity leaves room for the "cf" prefix, the hex codes and up to 10 hash digits without
		// growing.
		StringBuffer buf = new StringBuffer(fileName.length() + 20);
		char[] hexChars = new char[4];
		buf.append("cf");
		for (int i = 0; i < fileName.length(); i++) {
			char c = fileName.charAt(i);
			if (!Character.isJavaIdentifierPart(c)) {
				if (c == '/') {
					buf.append('_');
					buf.append('_');
				} else {
					int len = getCharAsChars(c, hexChars);
					buf.append(hexChars, 0, len);
				}
			} else// Legal java identifier, keep it as it is
				buf.append(c);
		}
		// XOR with all bits set turns a negative hash into ~hash, which is never negative, so no
		// '-' lands in the identifier; for example -5 becomes 4.
		int hash = pageFile.hashCode();
		if (hash < 0)
			hash ^= 0xFFFFFFFF;
		buf.append(hash);

		return buf.toString();

	}

	/**
	 * Treats a frame as a UDF frame only when its method is named runFunction. In such a frame the
	 * page object lives in the parentPage local, not in this.
	 */
	private static boolean isInUDF(StackFrame frame) throws Throwable {
		Location loc = frame.location();
		Method method = loc.method();
		if (method == null)
			return false;
		if (method.name().equals("runFunction")) {
			// frames coming from udf.runfunction method - need
			// to consider parentpage object for these
			return true;
		}
		return false;
	}

	/*
	 * Method to get the object reference instance of CFPage
	 */
	public static ObjectReference getCFPageObjectReference(ThreadReference th)
			throws Throwable {
		return getCFPageObjectReference(th, 0);
	}

	/**
	 * Returns null when the thread is not suspended, has no frames, the frame is static or native
	 * (no this object), a UDF frame lacks an object parentPage, or the resulting object is not a
	 * CFPage. The index counts from the top of the stack, and 0 is the current frame.
	 */
	public static ObjectReference getCFPageObjectReference(ThreadReference th,
			int stackFrameIndex) throws Throwable {

		// Frames and locals can only be read from a suspended thread, so a running one yields null
		// rather than an exception.
		if (!(th.isSuspended() || th.isAtBreakpoint()))
			return null;

		if (th.frameCount() > 0) {
			StackFrame frame = th.frame(stackFrameIndex);
			ObjectReference thisObj = frame.thisObject();

			if (thisObj == null) {
				return null;
			}

			// udf check here
			if (isInUDF(frame)) {
				LocalVariable parentPageVar = frame
						.visibleVariableByName("parentPage");
				if (parentPageVar == null)
					return null;

				Value parentPageValue = frame.getValue(parentPageVar);
				if (!(parentPageValue instanceof ObjectReference))
					return null;

				thisObj = (ObjectReference) parentPageValue;

			}
			// end udf check

			ClassType classType = (ClassType) thisObj.referenceType();

			if (isClassInstanceOf(classType, "coldfusion.runtime.CFPage"))
				return thisObj;

			return null;
		}

		return null;

	}

	/*
	 * Returns the PageContext given a thread
	 */
	public static ObjectReference getPagecontextObjectReference(
			ThreadReference th) throws Throwable {
		return getPagecontextObjectReference(th, 0);
	}

	/**
	 * Follows the same frame and UDF steps as getCFPageObjectReference. It returns the object
	 * itself if it already is a NeoPageContext, or else the value of its visible pageContext
	 * field, which may be null.
	 */
	private static ObjectReference getPagecontextObjectReference(
			ThreadReference th, int stackFrameIndex) throws Throwable {
		if (!(th.isSuspended() || th.isAtBreakpoint()))
			return null;

		if (th.frameCount() > 0) {
			StackFrame frame = th.frame(stackFrameIndex);
			ObjectReference thisObj = frame.thisObject();

			if (thisObj == null) {
				return null;
			}

			// check for a udf here
			if (isInUDF(frame)) {
				LocalVariable parentPageVar = frame.visibleVariableByName("parentPage");
				
				if (parentPageVar == null) return null;
				
				Value parentPageValue = frame.getValue(parentPageVar);
				if (!(parentPageValue instanceof ObjectReference))
					return null;
				
				thisObj = (ObjectReference) parentPageValue;
				
			}
			// end udf check
			ClassType classType = (ClassType) thisObj.referenceType();
			
			if (isClassInstanceOf(classType, "coldfusion.runtime.NeoPageContext")) //already at a context
				return thisObj;
			
			// fieldByName also finds an inherited visible field, so a page subclass that does not
			// declare pageContext still resolves.
			Field pageCtxField = classType.fieldByName("pageContext");
			if (pageCtxField == null)
				return null;

			ObjectReference pageCtxObj = (ObjectReference) thisObj
					.getValue(pageCtxField);
			return pageCtxObj;
		}
		return null;
	}

	/**
	 * Invokes setDebugSessionId(String) on the page context in the target VM and returns false
	 * only when no such method is found. The handle is cached from the first page context class it
	 * sees.
	 */
	private static boolean setDebugSessionId(ObjectReference pageContext,
			ThreadReference th, String sessionId) throws Throwable {

		ClassType pageCtxClass = (ClassType) pageContext.referenceType();

		if (setSessionIdMethod == null)
		{
			setSessionIdMethod = pageCtxClass.concreteMethodByName("setDebugSessionId", "(Ljava/lang/String;)V");
		}
				
		if (setSessionIdMethod == null)
			return false;

		ArrayList args = new ArrayList();
		VirtualMachine vm = th.virtualMachine();
		ObjectReference sessionIdArg = vm.mirrorOf(sessionId);
		// The mirrored String has no reference in the target VM until the call takes it, so
		// collection is disabled to keep it alive during the invoke and enabled again afterwards.
		sessionIdArg.disableCollection();
		args.add(sessionIdArg);
		// INVOKE_NONVIRTUAL runs exactly the cached concrete method. INVOKE_SINGLE_THREADED
		// resumes only th during the call, so other suspended threads stay put.
		pageContext.invokeMethod(th, setSessionIdMethod, args,
				ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);
		sessionIdArg.enableCollection();

		return true;
	}

	/**
	 * Calls getDebugSessionId() on the page context. A missing method, a failed invocation or a
	 * null result all give null, which getSessionId then treats as a signal to fall back.
	 */
	private static String getDebugSessionId(ObjectReference pageContext,
			ThreadReference th) throws Throwable {

		ClassType pageCtxClass = (ClassType) pageContext.referenceType();
		if (getDebugSessionIdMethod == null)
		{
			getDebugSessionIdMethod = pageCtxClass.concreteMethodByName("getDebugSessionId", "()Ljava/lang/String;");
		}
		
		if (getDebugSessionIdMethod == null)
			return null;
		
		ArrayList args = new ArrayList();
		StringReference retObj = null;
		try {
			retObj = (StringReference) pageContext.invokeMethod(th,
					getDebugSessionIdMethod, args,
					ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);
		}
		catch (Throwable e)
		{			
			retObj = null;
		}
		if (retObj == null)
			return null;
		return retObj.value();

	}

	/**
	 * Runs toString() on the remote object through a virtual call, so an override in a subclass is
	 * used, and copies the result into a local String. It returns null for a null reference, a
	 * missing method or a null result.
	 */
	public static String ObjectReferenceToString(ObjectReference objRef,
			ThreadReference th) throws Throwable {
		if (objRef == null)
			return null;

		ClassType classType = (ClassType) objRef.referenceType();

		Method toStringMethod = classType.concreteMethodByName("toString",
				"()Ljava/lang/String;");
		if (toStringMethod == null)
			return null;

		ArrayList args = new ArrayList(); // no args
		StringReference retObj = (StringReference) objRef.invokeMethod(th,
				toStringMethod, args, ObjectReference.INVOKE_SINGLE_THREADED);

		if (retObj == null)
			return null;

		String str = retObj.value();
		return str;
	}

	/**
	 * Prefers the id stored on the page context of the top frame. If that lookup throws or yields
	 * null, it falls back to the id JVMDebugThreadManager keeps for the thread's name.
	 */
	public static String getSessionId(ThreadReference thr) throws Throwable {
		if (!(thr.isAtBreakpoint() || thr.isSuspended()))
			return null;

		ObjectReference pageCtxObjRef = null;

		String sessionId = null;
		try {
			pageCtxObjRef = getPagecontextObjectReference(thr);

			if (pageCtxObjRef == null)
				return null;
			sessionId = getDebugSessionId(pageCtxObjRef, thr);
			
		}
		catch (Throwable e) {}
		
		if (sessionId == null)
		{
			return (JVMDebugThreadManager.getSessionIdForThread(thr.name()));
		
		}
		else 
			return sessionId;

	}

	/**
	 * Does nothing when the thread is running or has no page context. The method handle is cached
	 * on the first call.
	 */
	public static void setSessionId(ThreadReference th, String sessionId)
			throws Throwable {
		if (!(th.isAtBreakpoint() || th.isSuspended()))
			return;

		ObjectReference pageCtxObjRef = getPagecontextObjectReference(th);
		if (pageCtxObjRef == null)
			return;

		setDebugSessionId(pageCtxObjRef, th, sessionId);

	}

	/**
	 * Maps a thread name to the first String instance seen for it.
	 */
	private static HashMap threadMutexMap = new HashMap();

	/**
	 * Returns the same String instance on every call for a given thread name, so that it can serve
	 * as one shared lock object. The method is synchronized so two first calls cannot store
	 * different instances.
	 */
	private static synchronized String getThreadMutex(ThreadReference th) {
		Object obj = threadMutexMap.get(th.name());
		if (obj == null) {
			threadMutexMap.put(th.name(), th.name());
			return th.name();
		} else
			return (String) obj;
	}

	/**
	 * Walks the superclass chain recursively and then every interface, returning true when
	 * parentName names the class, an ancestor or an interface. Only the class's own name is
	 * compared without regard to case; superclass and interface names must match exactly.
	 */
	public static boolean isClassInstanceOf(ClassType classType,
			String parentName) throws Throwable {

		if (classType.name().equalsIgnoreCase(parentName))
			return true;

		// check for super class
		ClassType superClass = classType.superclass();
		if (superClass != null) {
			if (superClass.name().equals(parentName))
				return true;

			if (isClassInstanceOf(superClass, parentName))
				return true;
		}

		// check for all interfaces, including superinterfaces of extended
		// interfaces
		List interfaces = classType.allInterfaces();
		Iterator it = interfaces.iterator();
		while (it.hasNext()) {
			InterfaceType iType = (InterfaceType) it.next();
			if (isInterfaceTypeOf(iType, parentName))
				return true;
		}
		return false;
	}

	/**
	 * Depth-first search of the interface and its superinterfaces for an exact name match.
	 */
	public static boolean isInterfaceTypeOf(InterfaceType iType,
			String parentName) throws Throwable {
		if (iType.name().equals(parentName))
			return true;

		List superInterfaces = iType.superinterfaces();
		Iterator it = superInterfaces.iterator();

		InterfaceType superType;

		while (it.hasNext()) {
			superType = (InterfaceType) it.next();
			if (superType.name().equals(parentName))
				return true;

			if (isInterfaceTypeOf(superType, parentName))
				return true;
		}
		return false;
	}

	/*
	 * Method to get a 'Map' of scope elements for the CFPage of the given
	 * thread. Returns null on failure.
	 */

	public static Map getScopeVariables(String scopeName, ThreadReference thread)
			throws Throwable {

		ObjectReference pageObj = getCFPageObjectReference(thread);
		Map scope = (Map) null;
		try {
			scope = getScopeVariables(pageObj, scopeName, thread);
		} catch (Throwable t) {
			return (Map) null;
		}

		return scope;
	}

	/*
	 * Method to get the deserialized value of a CF variable. NOTE : For
	 * displaying SCOPE for udf or function variables use getScopeVariables
	 * method
	 */

	public static Object getVariableValue(String varName, ThreadReference thread)
			throws Throwable {
		return getVariableValueUsingSerialization(varName, thread);

	}

	/**
	 * Deserializes the variable locally, so the result is a detached copy of the value at this
	 * moment. A missing page or any error yields null.
	 */
	private static Object getVariableValueUsingSerialization(String varName,
			ThreadReference thread) throws Throwable {
		ObjectReference pageObj = getCFPageObjectReference(thread);
		if (pageObj == null)
			return null;

		try {
			return getVariableValueObject(pageObj, varName, thread);
		} catch (Throwable e) {
			return null;
		}

	}

	/**
	 * Alternative reading path: it gets a live reference through the helper and converts it piece
	 * by piece with resolveObjectReference, instead of deserializing.
	 */
	private static Object getVariableValueUsingJDI(String varName,
			ThreadReference thread) throws Throwable {
		ObjectReference pageObj = getCFPageObjectReference(thread);
		if (pageObj == null)
			return null;

		ObjectReference objRef = null;
		try {
			objRef = getVariableValueHelper(pageObj, varName, thread);
		} catch (Throwable t) {
			return null;
		}

		if (objRef == null)
			return null;

		return resolveObjectReference(objRef,	thread);
	}

	/**
	 * Looks the helper class up only among classes already loaded in the target VM. A miss returns
	 * null without caching, so a later call can still find it once the class loads.
	 */
	public static ClassType getLineDebuggerHelperClass(ThreadReference th) {
		if (lineDebuggerClass != null)
			return lineDebuggerClass;

		try {
			VirtualMachine vm = th.virtualMachine();
			List classes = vm
					.classesByName("coldfusion.debug.LineDebuggerHelper");
			if (classes == null || classes.size() == 0)
				return null;
			lineDebuggerClass = (ClassType) classes.get(0);
			return lineDebuggerClass;
		} catch (Throwable e) {
			return null;
		}
	}

	/*
	 * Helper function to get the object reference to a 'variable' - Form,
	 * session.name.firstname, etc.
	 */
	public static ObjectReference getVariableValueHelper(ObjectReference pageObj,
			String varName, ThreadReference thread) throws Throwable {

		try {

			ClassType classType = getLineDebuggerHelperClass(thread);
			if (classType == null)// error
			{
				return null;
			}

			if (lineDebugger_getVariableValueMethod == null) {
				lineDebugger_getVariableValueMethod = classType
						.concreteMethodByName("getVariableValue",
								"(Lcoldfusion/runtime/CFPage;Ljava/lang/String;)Ljava/lang/Object;");
			}

			if (lineDebugger_getVariableValueMethod == null)
				return null;

			ArrayList args = new ArrayList();
			args.add(pageObj);
			args.add(thread.virtualMachine().mirrorOf(varName));

			// The name is mirrored without disabling collection, unlike in setDebugSessionId.
			ObjectReference objRef = (ObjectReference) classType.invokeMethod(
					thread, lineDebugger_getVariableValueMethod, args,
					ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);

			return objRef;

		} catch (InvocationException ie) {
			return null;

		}
	}

	/*
	 * Method to get a 'Map' of scope elements from a Java object reference to
	 * a CFPage
	 */

	public static Map getScopeVariables(ObjectReference pageObj, String scopeName,
			ThreadReference thread) throws Throwable {
		return getSerializedScopeVariables(pageObj, scopeName, thread);
	}

	/**
	 * Gets the scope as a live remote reference and turns it into a local HashMap through
	 * resolveMapReference, one remote call per step. An exception inside the target is logged and
	 * gives null.
	 */
	private static Map getScopeVariablesUsingJDI(ObjectReference pageObj,
			String scopeName, ThreadReference thread) throws Throwable {
		
		try {
			ObjectReference objRef = getVariableValueHelper(pageObj, scopeName,
					thread);

			if (objRef == null)
				return null;

			Object mapObj = resolveMapReference(objRef, thread);

			if (mapObj == null)
				return null;

			Map scope = (Map) mapObj;
			return scope;
		} catch (InvocationException ie) {
			CFDebuggerLogger.log(ie);
			return null;
		}
		

	}

	/**
	 * Delegates to getVariableValueObject and casts the deserialized value to Map. A null result
	 * passes through as null.
	 */
	private static Map getSerializedScopeVariables(ObjectReference pageObj,
			String scopeName, ThreadReference thread) throws Throwable {
		try {

			Object objValue = getVariableValueObject(pageObj, scopeName, thread);
			if (objValue == null)
				return null;

			Map scope = (Map) objValue;
			return scope;
		} catch (InvocationException ie) {
			CFDebuggerLogger.log(ie);
			return null;
		}
		
	}

	/**
	 * Returns null unless the top frame is a runFunction frame, because function-local variables
	 * only exist there. Any failure, including deserialization, also yields null.
	 */
	public static Map getFunctionLocalScopeVariables(ThreadReference thread)
			throws Throwable {
		if (!isInUDF(thread.frame(0)))
			return null;
		try {

			ObjectReference pageObj = getCFPageObjectReference(thread);

			ClassType classType = getLineDebuggerHelperClass(thread);

			if (classType == null)
				return null;

			if (lineDebugger_getFunctionLocalVariablesAsByteArray == null) {
				lineDebugger_getFunctionLocalVariablesAsByteArray = classType
						.concreteMethodByName(
								"getFunctionLocalVariablesAsByteArray",
								"(Lcoldfusion/runtime/CFPage;)[B");
			}

			if (lineDebugger_getFunctionLocalVariablesAsByteArray == null)
				return null;

			ArrayList args = new ArrayList();
			args.add(pageObj);
			ObjectReference objRef;
			objRef = (ObjectReference) classType.invokeMethod(thread,
					lineDebugger_getFunctionLocalVariablesAsByteArray, args,
					ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);
			if (objRef == null)
				return null;
			ArrayReference arrayRef = (ArrayReference) objRef;
			// Each array element arrives as a ByteValue mirror and is copied into a local byte
			// array so ObjectInputStream can read it.
			List byteList = arrayRef.getValues();
			byte[] objBytes = new byte[arrayRef.length()];
			int i = 0;

			for (Iterator it = byteList.iterator(); it.hasNext();) {
				objBytes[i] = ((ByteValue) it.next()).byteValue();
				i++;
			}
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
					objBytes);
			ObjectInputStream objInStream = new ObjectInputStream(
					byteInputStream);
			// readObject needs every class in the serialized graph to be available on this side,
			// or it throws and the method returns null.
			Object objValue = objInStream.readObject();
			byteInputStream.close();
			return (Map) objValue;

		} catch (Throwable e) {
			return (Map) null;
		}

	}

	/*
	 * Returns the Map 'scope' as a HashMap of keys to resolved values
	 */

	public static HashMap resolveMapReference(ObjectReference scope, ThreadReference th)
			throws Throwable {
		ArrayList emptyArray = new ArrayList();

		// getMethod caches each lookup by class name, so maps of the same class reuse their
		// handles.
		Method keySetMethod = getMethod((ClassType) scope.referenceType(),
				"keySet", "()Ljava/util/Set;");
		ObjectReference setObj = invokeMethodRetObj(scope, keySetMethod,
				emptyArray, th);

		if (setObj == null)
			return null;

		Method iteratorMethod = getMethod((ClassType) setObj.referenceType(),
				"iterator", "()Ljava/util/Iterator;");
		ObjectReference itObj = invokeMethodRetObj(setObj, iteratorMethod,
				emptyArray, th);

		if (itObj == null)
			return null;

		Method hasNextMethod = getMethod((ClassType) itObj.referenceType(),
				"hasNext", "()Z");
		BooleanValue boolValue = (BooleanValue) invokeMethod(itObj,
				hasNextMethod, emptyArray, th);

		if (boolValue == null)
			return null;

		HashMap retMap = new HashMap();
		ObjectReference nxtObj;

		Method nextMethod = getMethod((ClassType) itObj.referenceType(), "next",
				"()Ljava/lang/Object;");
		Method getMethod = getMethod((ClassType) scope.referenceType(), "get",
				"(Ljava/lang/Object;)Ljava/lang/Object;");

		// Each loop step costs four remote invocations (next, toString, get, hasNext), so large
		// scopes are slow to resolve.
		while (boolValue != null && boolValue.booleanValue() == true) {
			// get the next object
			nxtObj = (ObjectReference) itObj.invokeMethod(th, nextMethod,
					emptyArray, ObjectReference.INVOKE_SINGLE_THREADED);

			// toString is resolved from each key's own class through the method cache.
			Method toStringMethod = getMethod((ClassType) nxtObj.referenceType(),
					"toString", "()Ljava/lang/String;");

			StringReference strRef = (StringReference) nxtObj.invokeMethod(th,
					toStringMethod, emptyArray, ObjectReference.INVOKE_SINGLE_THREADED);

			String key = strRef.value();
			// get the corresponding object by passing the key string
			ArrayList args = new ArrayList();
			// The key's String form, not the original key object, is passed to get, so the lookup
			// happens by string in the target map.
			args.add(strRef);
			Value valueRef = scope.invokeMethod(th, getMethod, args,
					ObjectReference.INVOKE_SINGLE_THREADED);
			// Nested maps resolve recursively through resolveObjectReference.
			Object valueObj = resolveValue(valueRef,th);
			if (valueObj != null) {
				retMap.put(key, valueObj);
			}

			// next
			boolValue = (BooleanValue) invokeMethod(itObj, hasNextMethod,
					emptyArray, th);
		}

		return retMap;

	}

	/*
	 * Converts a JDI value into a local Java object
	 */

	public static Object resolveValue(Value val, ThreadReference th)
			throws Throwable {

		if (val instanceof ObjectReference) {
			return resolveObjectReference((ObjectReference) val,th);
		}

		if (val instanceof PrimitiveValue) {
			return resolvePrimitiveValue((PrimitiveValue) val);
		}

		return null;
	}

	/**
	 * Boxes a primitive mirror into the matching java.lang wrapper, for example an IntegerValue of
	 * 7 becomes Integer 7. A type outside these eight gives null.
	 */
	public static Object resolvePrimitiveValue(PrimitiveValue primValue)
			throws Throwable {
		if (primValue instanceof BooleanValue)
			return new Boolean(((BooleanValue) primValue).booleanValue());
		if (primValue instanceof ByteValue)
			return new Byte(((ByteValue) primValue).byteValue());
		if (primValue instanceof CharValue)
			return new Character(((CharValue) primValue).value());
		if (primValue instanceof DoubleValue)
			return new Double(((DoubleValue) primValue).doubleValue());
		if (primValue instanceof FloatValue)
			return new Float(((FloatValue) primValue).floatValue());
		if (primValue instanceof IntegerValue) {
			return new Integer(((IntegerValue) primValue).intValue());
		}
		if (primValue instanceof LongValue)
			return new Long(((LongValue) primValue).longValue());
		if (primValue instanceof ShortValue)
			return new Short(((ShortValue) primValue).shortValue());
		return null;
	}

	/**
	 * Copies strings directly, converts any Map into a local HashMap, returns null for UDFMethod
	 * and JavaProxy instances, and uses the remote toString() for every other object.
	 */
	public static Object resolveObjectReference(ObjectReference objRef,
		ThreadReference th) throws Throwable {
		if (objRef instanceof StringReference)
			return ((StringReference) objRef).value();

		ClassType classType = (ClassType) objRef.referenceType();

		if (isClassInstanceOf(classType, "java.util.Map"))
			return resolveMapReference(objRef,th);

		if (isClassInstanceOf(classType, "coldfusion.runtime.UDFMethod")) {
			return null;
		}

		if (isClassInstanceOf(classType, "coldfusion.runtime.java.JavaProxy"))
		{
			return null;
		}

		return ObjectReferenceToString(objRef, th);

	}

	/**
	 * Looks the method up by name and signature on the object's class, then returns the result
	 * only if it is an object reference. Primitives and null give null.
	 */
	public static ObjectReference invokeMethodRetObj(ObjectReference obj,
			String methodName, ArrayList args, ThreadReference th,
			String methodSig) throws Throwable {

		Value val = invokeMethod(obj, methodName, args, th, methodSig);
		if (val instanceof ObjectReference)
			return (ObjectReference) val;

		return null;
	}

	/**
	 * Same as above with a resolved Method; a null method short-circuits to null without touching
	 * the VM.
	 */
	public static ObjectReference invokeMethodRetObj(ObjectReference obj,
			Method method, ArrayList args, ThreadReference th) throws Throwable {

		if (method == null)
			return null;

		Value val = invokeMethod(obj, method, args, th);
		if (val instanceof ObjectReference)
			return (ObjectReference) val;

		return null;
	}

	/**
	 * concreteMethodByName searches superclasses too; a miss gives a null method, which
	 * invokeMethod turns into a null result.
	 */
	public static Value invokeMethod(ObjectReference obj, String methodName,
			ArrayList args, ThreadReference th, String methodSig) throws Throwable {
		ClassType type = (ClassType) obj.referenceType();
		Method method = type.concreteMethodByName(methodName, methodSig);

		return invokeMethod(obj, method, args, th);

	}

	/**
	 * A virtual, single-threaded call on the given thread. A null args list is replaced with an
	 * empty one.
	 */
	public static Value invokeMethod(ObjectReference obj, Method method,
			ArrayList args, ThreadReference th) throws Throwable {

		if (method == null)
			return null;

		if (args == null)
			args = new ArrayList();
		return obj.invokeMethod(th, method, args,
				ObjectReference.INVOKE_SINGLE_THREADED);
	}

	/**
	 * Cache of Method lookups keyed by "className:methodName:signature", such as
	 * "java.util.HashMap:keySet:()Ljava/util/Set;". Hashtable makes single gets and puts
	 * synchronized.
	 */
	private static Hashtable methodMap = new Hashtable();

	public static Method getMethod(ClassType classType, String methodName,
			String signature) {

		String key = classType.name() + ":" + methodName + ":" + signature;
		Object obj = methodMap.get(key);
		if (obj != null)
			return (Method) obj;
		// Misses are not stored, so a method absent from a class is searched for again on every
		// call.
		Method found = classType.concreteMethodByName(methodName, signature);
		if (found == null)
			return null;
		methodMap.put(key, found);
		return found;

	}

	/**
	 * Calls findAttribute(name) on the page context of the top frame and reports whether it
	 * returned a non-null object. A missing context or method gives false.
	 */
	public static boolean variableExists(String name, ThreadReference th)
			throws Throwable {
		ObjectReference ctxObj = getPagecontextObjectReference(th);

		if (ctxObj == null)
			return false;

		Method findAttributeMethod = getMethod((ClassType) ctxObj
				.referenceType(), "findAttribute",
				"(Ljava/lang/String;)Ljava/lang/Object;");
		if (findAttributeMethod == null)
			return false;

		ArrayList args = new ArrayList();
		StringReference strRef = th.virtualMachine().mirrorOf(name);
		strRef.disableCollection();
		args.add(strRef);

		Value result = ctxObj.invokeMethod(th, findAttributeMethod, args,
				ObjectReference.INVOKE_SINGLE_THREADED);
		strRef.enableCollection();
		if (result == null)
			return false;
		else
			return true;
	}

	/**
	 * Sets a CF variable to the string form of the given value through the
	 * debugger helper class in the target VM. Throws if the value could not
	 * be set.
	 */
	public static void setCFVariableValue(ThreadReference thr, String varName,
			Object value) throws Throwable {

		ObjectReference pageObj = getCFPageObjectReference(thr);
		ClassType classType = getLineDebuggerHelperClass(thr);

		if (classType == null)
			throw new Exception(
					"Error setting variable value. Internal Error : Could not get debugger helper class");

		if (lineDebugger_setVariableValueMethod == null)
			lineDebugger_setVariableValueMethod = classType
					.concreteMethodByName("setVariableValue",
							"(Lcoldfusion/runtime/CFPage;Ljava/lang/String;Ljava/lang/String;)Z");

		if (lineDebugger_setVariableValueMethod == null)
			throw new Exception("Error setting variable value");

		ArrayList args = new ArrayList();
		args.add(pageObj);
		args.add(thr.virtualMachine().mirrorOf(varName));

		args.add(thr.virtualMachine().mirrorOf(value.toString()));

		BooleanValue retVal = (BooleanValue) classType.invokeMethod(thr,
				lineDebugger_setVariableValueMethod, args,
				ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);

		if (retVal.booleanValue() == false)
			throw new Exception("Error setting variable value");

	}

	/**
	 * Expects a trimmed name like "arr[3]". Here ']' is the last character, '[' is at 3, indexStr
	 * is "3" and the base name is "arr". The index is then wrapped in a one-element Object[]
	 * holding an Integer created in the target VM, and passed with the string value to the page's
	 * _arraySetAt.
	 */
	private static boolean setArrayVariableValue(ThreadReference thr,
			ObjectReference pageObj, String varName, Object value)
			throws Throwable {
		// must be in the form of arrayname[i]
		varName = varName.trim();
		int openBracketIndex, closeBracketIndex;

		// A name not ending in ']' is not an array element, and false tells the caller nothing was
		// set.
		if ((varName.charAt(varName.length() - 1) != ']'))
			return false;

		closeBracketIndex = varName.length() - 1;
		openBracketIndex = varName.lastIndexOf('[');

		String indexStr = varName.substring(openBracketIndex + 1,
				closeBracketIndex);
		int arrayIndex = -1;
		try {
			arrayIndex = Integer.parseInt(indexStr);
		} catch (NumberFormatException nfe) {
			return false;
		}

		// Only the literal index -1 reaches this throw; a non-numeric index has already returned
		// false.
		if (arrayIndex == -1)
			throw new Throwable("Invalid array index - " + indexStr);

		// getBaseName
		String arrayVarName = varName.substring(0, openBracketIndex);

		VirtualMachine vm = thr.virtualMachine();
		StringReference arrayNameRef = vm.mirrorOf(arrayVarName);

		ObjectReference valueRef = thr.virtualMachine().mirrorOf(
				value.toString());

		// classesByName sees only loaded types, so Object[] and Integer must already be loaded in
		// the target VM.
		List classes = vm.classesByName("java.lang.Object[]");
		ArrayType objArrayType = (ArrayType) classes.get(0);

		ArrayReference arrayRef = objArrayType.newInstance(1);

		classes = vm.classesByName("java.lang.Integer");
		ClassType intType = (ClassType) classes.get(0);

		Method intConst = intType.concreteMethodByName("<init>", "(I)V");

		ArrayList intArgs = new ArrayList();
		intArgs.add(vm.mirrorOf(arrayIndex));

		// The index is boxed remotely because the array element must be a target-VM object, not a
		// local Integer.
		ObjectReference intObj = intType.newInstance(thr, intConst, intArgs,
				ObjectReference.INVOKE_SINGLE_THREADED);

		arrayRef.setValue(0, intObj);

		// now create args
		ArrayList setArgs = new ArrayList();
		setArgs.add(arrayNameRef);
		setArgs.add(arrayRef);
		setArgs.add(valueRef);
		try {
			invokeMethod(pageObj, "_arraySetAt", setArgs, thr,
					"(Ljava/lang/String;[Ljava/lang/Object;Ljava/lang/Object;)V");
		} catch (Throwable e) {
			CFDebuggerLogger.log(e);
			throw e;

		}

		return true;
	}

	/**
	 * Asks the helper for the page's generated output as a String, with getOnlyBody passed through
	 * as a boolean mirror. A missing helper, method or result gives null.
	 */
	static String getCFOutput(ThreadReference thr, boolean getOnlyBody)
			throws Throwable {
		ObjectReference pageObjRef = getCFPageObjectReference(thr);

		ClassType classType = getLineDebuggerHelperClass(thr);

		if (classType == null)
			return null;

		if (lineDebugger_getCFOutput == null)
			lineDebugger_getCFOutput = classType.concreteMethodByName(
					"getCFOutput", "(Lcoldfusion/runtime/CFPage;Z)Ljava/lang/String;");

		if (lineDebugger_getCFOutput == null)
			return null;

		ArrayList args = new ArrayList();
		args.add(pageObjRef);

		BooleanValue bval = thr.virtualMachine().mirrorOf(getOnlyBody);
		args.add(bval);

		ObjectReference objRef;

		objRef = (ObjectReference) classType.invokeMethod(thr,
				lineDebugger_getCFOutput, args,
				ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);

		if (objRef == null)
			return null;

		return ((StringReference) objRef).value();

	}

	/**
	 * Has the helper serialize the named variable to a byte array in the target VM, copies the
	 * bytes here and deserializes them into a local object. Any error, including a class missing
	 * locally, is logged and gives null.
	 */
	public static Object getVariableValueObject(ObjectReference pageObj,
			String varName, ThreadReference thread) throws Throwable {

		try {

			ClassType classType = getLineDebuggerHelperClass(thread);
			if (classType == null)// error
				return null;

			if (lineDebugger_getVariableValueAsByteArrayMethod == null) {
				lineDebugger_getVariableValueAsByteArrayMethod = classType
						.concreteMethodByName("getVariableValueAsByteArray",
								"(Lcoldfusion/runtime/CFPage;Ljava/lang/String;)[B");
			}

			if (lineDebugger_getVariableValueAsByteArrayMethod == null)
				return null;

			ArrayList args = new ArrayList();
			args.add(pageObj);
			args.add(thread.virtualMachine().mirrorOf(varName));

			ObjectReference objRef;

			objRef = (ObjectReference) classType.invokeMethod(thread,
					lineDebugger_getVariableValueAsByteArrayMethod, args,
					ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);

			if (objRef == null)
				return null;
			ArrayReference arrayRef = (ArrayReference) objRef;
			List byteList = arrayRef.getValues();
			byte[] objBytes = new byte[arrayRef.length()];
			int i = 0;

			for (Iterator it = byteList.iterator(); it.hasNext();) {
				objBytes[i] = ((ByteValue) it.next()).byteValue();
				i++;
			}
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
					objBytes);
			ObjectInputStream objInStream = new ObjectInputStream(
					byteInputStream);
			Object objValue = objInStream.readObject();
			byteInputStream.close();
			return objValue;

		} catch (Throwable e) {
			CFDebuggerLogger.log(e);
			return null;
		}
	}

	/**
	 * Returns the stack trace when the exception was thrown. Returned object is
	 * Object[] array of 2 elements: 2nd element - List of CF stack frames 1st
	 * element - List of java stack frames
	 */
	public static Object[] getExceptionStackTrace(ObjectReference exceptionObj,
			ThreadReference thread) throws Throwable {

		try {
			ClassType classType = getLineDebuggerHelperClass(thread);
			if (classType == null)// error
				return null;

			if (lineDebugger_getExceptionStackTrace == null) {
				lineDebugger_getExceptionStackTrace = classType
						.concreteMethodByName("getExceptionStackTrace",
								"(Ljava/lang/Throwable;)Ljava/lang/Object;");
			}

			if (lineDebugger_getExceptionStackTrace == null)
				return null;

			ArrayList args = new ArrayList();
			args.add(exceptionObj);

			ObjectReference objRef;

			objRef = (ObjectReference) classType.invokeMethod(thread,
					lineDebugger_getExceptionStackTrace, args,
					ObjectReference.INVOKE_SINGLE_THREADED | ObjectReference.INVOKE_NONVIRTUAL);

			if (objRef == null)
				return null;

			ArrayReference arrayRef = (ArrayReference) objRef;

			if (arrayRef.length() < 2)
				return null;

			Value javaTraceValue = arrayRef.getValue(0);
			Value cfTraceValue = arrayRef.getValue(1);

			ArrayList javaTraceList = new ArrayList();
			ArrayList cfTraceList = new ArrayList();

			// A slot that is not an array, such as null, leaves its list empty instead of failing
			// the whole call.
			if (javaTraceValue instanceof ArrayReference) {
				ArrayReference javaTraceArrayRef = (ArrayReference) javaTraceValue;

				for (int i = 0; i < javaTraceArrayRef.length(); i++)
					javaTraceList.add(((StringReference) javaTraceArrayRef
							.getValue(i)).value());

			}

			if (cfTraceValue instanceof ArrayReference) {
				ArrayReference cfTraceArrayRef = (ArrayReference) cfTraceValue;

				for (int i = 0; i < cfTraceArrayRef.length(); i++)
					cfTraceList.add(((StringReference) cfTraceArrayRef
							.getValue(i)).value());

			}

			return new Object[] { javaTraceList, cfTraceList };

		} catch (Throwable e) {
			CFDebuggerLogger.log(e);
			return null;
		}
	}
}
