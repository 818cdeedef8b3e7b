/*
 * Models a call to a runtime function in the compiler's syntax tree and binds it at compile time
 * to a Java method on the translation context's base class, or on CFPage when no context is
 * usable. Constructors build the name token from a template token and wrap the given arguments in
 * an ASTfuncparams; setArguments stores that list and passes it the function name. Method lookup
 * ends in findMethod, which looks up a method map by parameter count plus name. Several paths
 * first rewrite the argument list: runAsync gains a trailing error-handler flag, typed calls gain
 * a type declaration, and queryExecute is padded with null literals. Once a method is chosen, the
 * node's type is copied from the argument list.
 */
package coldfusion.compiler;

import coldfusion.runtime.CFComponent;
import coldfusion.runtime.CFPage;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Class that represents a function name and the parameter list.
 */
public final class ASTruntimeCall extends VariableReference implements cfml40TreeConstants {
	/**
	 * isRuntimeEvaluate and getVaradicMethod compare these names case-insensitively; each _VARADIC
	 * name is the array-taking base-class method that the matching call binds to when it has more
	 * than one argument.
	 */
	public static final String ARRAYPUSH = "ArrayPush";
	public static final String ARRAYUNSHIFT = "ArrayUnshift";
	public static final String PRECISIONEVALUATE = "PrecisionEvaluate";
	public static final String EVALUATE = "Evaluate";
	public static final String ARRAYPUSH_VARADIC = "arrayPushVaradic";
	public static final String ARRAYUNSHIFT_VARADIC = "arrayUnshiftVaradic";
	public static final String PRECISION_EVALUATE_VARADIC = "precisionEvaluateVaradic";
	public static final String EVALUATE_VARADIC = "evaluateVaradic";
	public static final String CREATEOBJECTINTERNAL = "_createobject";
	public static final String CREATEOBJECT = "createobject";
	public static final String ISNULL = "isNull";
	private boolean isSafePreHook = false;
	private boolean isSafePostHook = false;
	/**
	 * Set through setArguments; the runAsync and typed lookups later append extra children to this
	 * same list.
	 */
	ASTfuncparams arguments;

	public ExprNode getFuncName() {
		return funcName;
	}

	public void setFuncName(ExprNode funcName) {
		this.funcName = funcName;
	}

	// Call whose function is given by an expression (associative array notation)
	ASTruntimeCall(ExprNode name) {
		super(10001);
		funcName = name;
		// While this flag is set, accept visits neither this node nor its arguments.
		isAssociativeArrayNotation = true;
	}

	private boolean isSimpleReference = false;
	private boolean newOperator = false;
	private ExprNode newArgumentCfc;
	private boolean isNamedParameterFunctionCall = false;
	/**
	 * Function expression for associative array notation; only the ExprNode constructor and
	 * setFuncName assign it.
	 */
	private ExprNode funcName;
	private boolean isAssociativeArrayNotation = false;

	ASTruntimeCall(String functionName, Token startToken) {
		super(10001);
		isLeafReference = false;
		synthesizeFunctionName(startToken, functionName);
	}

	public boolean isAssociativeArrayNotation() {
		return isAssociativeArrayNotation;
	}

	public void setAssociativeArrayNotation(boolean associativeArrayNotation) {
		isAssociativeArrayNotation = associativeArrayNotation;
	}

	String[] parameterShadow;
	/**
	 * Its image is the function name that getFunctionName, every lookup and the runAsync checks
	 * read; getMethod(Class, Boolean) may rewrite it.
	 */
	Token nameToken;


	/**
	 * Creates a runtime call with the given arguments and, outside client script,
	 * looks up the backing method.
	 */
	ASTruntimeCall(Node parent, String functionName, Node[] args) {
		super(10001);
		setSimpleReference(true);
		jjtSetParent(parent);
		synthesizeFunctionName(parent.getStartToken(), functionName);
		ASTfuncparams newArgs = new ASTfuncparams(28);
		// Each child goes in at its own index, so args[i] keeps position i whatever the insertion
		// order.
		for (int i = args.length - 1; i >= 0; i--) {
			newArgs.jjtAddChild(args[i], i);
		}
		// Must follow synthesizeFunctionName, because setArguments passes the name token's image
		// on to the argument list.
		setArguments(newArgs);
		// no method lookup for calls inside client script
		if (getClientScriptParent() != null) {
			return;
		}

		// Locate a known method from the java object
		setMethod();
	}


	/**
	 * Creates a runtime call with the given arguments, backed by the given method.
	 */
	ASTruntimeCall(Node parent, Method method, Node[] args) {
		super(10001);
		setSimpleReference(true);
		jjtSetParent(parent);
		synthesizeFunctionName(parent.getStartToken(), method.getName());
		ASTfuncparams newArgs = new ASTfuncparams(28);
		for (int i = args.length - 1; i >= 0; i--) {
			newArgs.jjtAddChild(args[i], i);
		}
		setArguments(newArgs);
		// The method is given, so no lookup is done, even inside client script.
		arguments.setMethod(method);
		arguments.setVaradic(false);
		setType(arguments.getType());
	}

	/**
	 * @return Returns the isSafePreHook.
	 */
	public boolean isSafePreHook() {
		return isSafePreHook;
	}

	/**
	 * @param isReusePreHook The isSafePreHook to set.
	 */
	public void setSafePreHook(boolean isReusePreHook) {
		this.isSafePreHook = isReusePreHook;
	}

	/**
	 * @return Returns the isSafePostHook.
	 */
	public boolean isSafePostHook() {
		return isSafePostHook;
	}

	/**
	 * @param isReusePostHook The isSafePostHook to set.
	 */
	public void setSafePostHook(boolean isReusePostHook) {
		this.isSafePostHook = isReusePostHook;
	}


	/**
	 * The name token takes its position from the template token and its image from functionName.
	 */
	private void synthesizeFunctionName(Token templateToken, String functionName) {
		nameToken = Token.copyToken(templateToken);
		nameToken.image = functionName;
	}

	/**
	 * The list is also registered as the named attribute "arguments"; the name is passed on only
	 * when a name token exists, which the ExprNode constructor does not create.
	 */
	public void setArguments(ASTfuncparams args) {
		setNamedAttribute("arguments", args);
		arguments = args;
		if (getNameToken() != null) {
			arguments.setFunctionName(getNameToken().image);
		}
	}

	public ASTfuncparams getArguments() {
		return arguments;
	}

	/**
	 * With one named argument, the map gains the key "errorhandler" mapped to a boolean literal
	 * (size 2), and that literal is appended after the last positional child. The lowercase key
	 * lets findAndSetApproximateMethod match it against lower-cased parameter names.
	 */
	void sanitizeRunAsyncForNamedParamCall(Map<String, Node> functionArgsMap) {
		int count = functionArgsMap.size();

		if (count > 0) {
			// at most two named arguments are accepted
			if (count >= 3) {
				throw new MethodArgumentMismatchException(getNameToken().image, 2, count);
			}

			//If errorHandler has been passed then throw error
			for (String paramName : functionArgsMap.keySet()) {
				// The comparison ignores case, so the caller cannot supply errorHandler in any
				// spelling.
				if (paramName.equalsIgnoreCase("errorHandler")) {
					throw new RunAsyncNamedParameterValidationException(getNameToken().image, paramName);
				}
			}

			//add errorhandler boolean literal
			Boolean hasErrorHandler = checkForCustomErrorMethodInAsyncChain();
			ASTliteral hasCustomErrorhandlerLiteral = new ASTliteral(hasErrorHandler);
			functionArgsMap.put("errorhandler", hasCustomErrorhandlerLiteral);
			int paramCount = arguments.getParamCount();
			arguments.jjtAddChild(hasCustomErrorhandlerLiteral, paramCount);
		}

	}

	// handles specials like runasync
	void handleSpecialsForNamedParamCall(Map<String, Node> functionArgsMap) {
		Token nameToken = getNameToken();
		if ((nameToken != null) && (nameToken.image.equalsIgnoreCase("RunAsync"))) {
			sanitizeRunAsyncForNamedParamCall(functionArgsMap);
		}
	}

	//For named parameter calls, find the best approx method and set that as backing method
	Method findAndSetApproximateMethod(Map<String, Node> functionArgsMap, Class clazz) throws ParseException {
		handleSpecialsForNamedParamCall(functionArgsMap);

		Method method = null;
		Method[] cfPageMethods = clazz.getMethods();

		// Use Tree map - so that method with lesser parameters comes first
		TreeMap<String, Method> methodsMap = new TreeMap<String, Method>();
		Token nameToken = getNameToken();
		int count = arguments.getParamCount();

		// queryExecute: a trailing literal argument is taken as the query name
		if (nameToken.image.equalsIgnoreCase("queryexecute") && count > 1 && arguments.children[count - 1] instanceof ASTliteral) {
			functionArgsMap.put("queryname", arguments.children[count - 1]);
		}

		for (Method methodIter : cfPageMethods) {
			if (methodIter.getName().equalsIgnoreCase(getFunctionName())) {
				// Overloads with the same name and parameter count share a key, so the later one
				// returned by getMethods replaces the earlier one.
				String key = methodIter.getParameterCount() + methodIter.getName();
				methodsMap.put(key, methodIter);
			}
		}
		for (Map.Entry entry : methodsMap.entrySet()) {
			Method methodId = (Method) entry.getValue();
			List<Parameter> paramList = Arrays.asList(methodId.getParameters());
			List<String> paramNameList = new ArrayList<String>();
			for (Parameter parameter : paramList) {
				// Parameter.getName gives real names only when the class was compiled with
				// parameter metadata; otherwise the names are arg0, arg1 and so on, and named
				// arguments match only those.
				paramNameList.add(parameter.getName().toLowerCase());
			}
			int numFuncArgs = functionArgsMap.size();
			int paramFound = 0;
			// A method qualifies only if every map key is one of its parameter names. For example,
			// keys {sql, params} match parameters (sql, params, options), since paramFound reaches
			// 2 of 2; the first qualifying method in key order wins.
			for (String paramName : functionArgsMap.keySet()) {
				if (paramNameList.contains(paramName)) {
					paramFound++;
				} else {
					break;
				}
			}
			if (paramFound == numFuncArgs) {
				method = methodId;
				//Found the method - break
				break;
			}
		}

		if (method == null) {
			// fall back to lookup by argument count
			method = getMethod(getBaseClass());
		}
		// Whichever path found the method, it is bound as non-varadic and the node takes its type.
		arguments.setMethod(method);
		arguments.setVaradic(false);
		setType(arguments.getType());
		return method;

	}

	void setMethod() throws ParseException {
		//check if async
		Boolean hasCustomErrorHandler = checkForCustomErrorMethodInAsyncChain();

		if (isVaradic()) {
			arguments.setMethod(getVaradicMethod());
			arguments.setVaradic(true);
		} else {
			Method method = null;

			// if the method is declared "typed", search for the appropriate method to call based on the type parameter
			if (arguments.getIsTyped() != null && arguments.getIsTyped()) {
				method = getMethod(getBaseClass(), Boolean.valueOf(true));
			} else if (hasCustomErrorHandler != null) {
				method = getAsyncMethod(getBaseClass(), hasCustomErrorHandler);
			} else {
				method = getMethod(getBaseClass());
			}

			// queryExecute: pad with null literals up to the parameter count, keeping the last argument last
			if (method.getName().equalsIgnoreCase("queryexecute") && arguments.children.length != method.getParameterCount()) {
				// Needs at least one argument. Trace with three children and four parameters:
				// endNode is child 2, a null literal goes in at index 2, and endNode moves to
				// index 3. With two children, nulls go in at 1 and 2 and the end node goes to 3.
				Node endNode = arguments.children[arguments.children.length - 1];
				int i = arguments.children.length - 1;
				for (; i < method.getParameterCount() - 1; i++) {
					arguments.jjtAddChild(new ASTliteral(null), i);
				}
				arguments.jjtAddChild(endNode, i);
				
			}
			arguments.setMethod(method);
			arguments.setVaradic(false);
		}
		//use is type of backing method
		setType(arguments.getType());
	}

	/**
	 * Runs before the error-handler literal is appended, so the limit of two applies to the
	 * caller's own arguments.
	 */
	private void validateRunAsyncParams() {
		Node[] nodes = arguments.children;
		int childCount = nodes.length;
		if ((nodes != null) && (childCount >= 3)) {
			throw new MethodArgumentMismatchException(getNameToken().image, 2, childCount);
		}
	}

	// Find the Method to invoke for a runtime async call.
	Method getAsyncMethod(Class clazz, Boolean hasCustomErrorhandler) throws AbstractParseException {
		Token nameToken = getNameToken();
		int count = arguments.getParamCount();
		if ((nameToken != null) && (nameToken.image.equalsIgnoreCase("RunAsync")) && count > 0) {
			//validate parameters for runAsync
			validateRunAsyncParams();
			ASTliteral hasCustomErrorhandlerLiteral = new ASTliteral(hasCustomErrorhandler);
			arguments.jjtAddChild(hasCustomErrorhandlerLiteral, count);
			count++;
		}
		try {
			return findMethod(clazz, nameToken.image, count);
		} catch (AbstractParseException mex) {
			// Attaches the call's name token as the error's start token, as getMethod and the
			// typed lookup also do.
			mex.setStartToken(nameToken);
			throw mex;
		}
	}


	/**
	 * Any RuntimeException while getting the context leads to CFPage, not only a missing context.
	 */
	private Class getBaseClass() {
		try {
			return getTranslationContext().getBaseClass();
		} catch (RuntimeException ex) {
			// no usable translation context: fall back to CFPage
			return CFPage.class;
		}
	}

	Method getMethod(Class clazz) throws AbstractParseException {
		Token nameToken = getNameToken();
		int count = arguments.getParamCount();

		// queryExecute with three arguments ending in a literal uses the four-parameter form
		if (nameToken.image.equalsIgnoreCase("queryexecute") && count > 1 && arguments.children[count - 1] instanceof ASTliteral && count == 3) {
			count = 4;
		}

		try {
			if (isNew()) {
				// the new operator always uses the two-parameter form
				return findMethod(clazz, nameToken.image, 2);
			} else {
				return findMethod(clazz, nameToken.image, count);
			}
		} catch (AbstractParseException mex) {
			mex.setStartToken(nameToken);
			throw mex;
		}
	}

	// For runAsync calls: true if an enclosing call in the chain is error(), false if not;
	// null for any other function.
	Boolean checkForCustomErrorMethodInAsyncChain() {
		Boolean hasCustomErrorHandler = null;
		if ((this instanceof ASTruntimeCall) && nameToken.image.equalsIgnoreCase("runAsync")) {
			hasCustomErrorHandler = false;
			Node parent = jjtGetParent();
			// The walk stops at the first ancestor that is not a runtime call, so an error() call
			// above some other node type is not found.
			while (parent instanceof ASTruntimeCall) {
				if (((ASTruntimeCall) parent).nameToken.image.equalsIgnoreCase("error")) {
					hasCustomErrorHandler = true;
					break;
				}
				parent = parent.jjtGetParent();
			}
		}

		return hasCustomErrorHandler;
	}

	// find the method on the given class, using typed parameters; always add the type declaration as the final parameter
	Method getMethod(Class clazz, Boolean isTyped) throws AbstractParseException {
		Token nameToken = getNameToken();
		int count = arguments.getParamCount();
		if (nameToken != null) {
			String newFuncName = nameToken.image;
			// ArrayNew is renamed to __ArrayImpl; writing the name back into the token changes
			// getFunctionName for every later caller.
			if (nameToken.image.equalsIgnoreCase("ArrayNew")) newFuncName = "__ArrayImpl";
			nameToken.image = newFuncName;
			ExprNode typeLiteral = arguments.getTypeDeclaration();
			// The type declaration becomes the last child, at index count, and is counted in the
			// lookup.
			arguments.jjtAddChild(typeLiteral, count);
			count++;
		}

		try {
			return findMethod(clazz, nameToken.image, count);
		} catch (AbstractParseException mex) {
			mex.setStartToken(nameToken);
			throw mex;
		}
	}


	public ASTfuncparams getParameters() {
		return arguments;
	}

	@Override
	public void accept(JJTreeVisitor cfml) throws ParseException {
		if (!isAssociativeArrayNotation) {
			cfml.visit(this);
			arguments.accept(cfml);
		}
	}

	public String getFunctionName() {
		return nameToken.image;
	}

	public void setFunctionName(String newName) {
		nameToken.image = newName;
	}

	/**
	 * The exact key is count followed by name, e.g. "2foo". Without an exact match the call always
	 * throws: an argument-count mismatch if a Method is stored under the plain name, otherwise
	 * method-not-found.
	 */
	static Method findMethod(Class c, String name, int count) throws AbstractParseException {
		Map map = ExprNode.getMethodMap(c);
		Method method = (Method) map.get(count + name);
		if (method != null) {
			return method;
		}
		Object obj = map.get(name);
		if (obj instanceof Method) {
			method = (Method) obj;
		}

		if (method == null) {
			throw new MethodNotFoundException(count, name, c);
		} else {
			throw new MethodArgumentMismatchException(name, method.getParameterTypes().length, count);
		}
	}

	/**
	 * True only for simple references whose plain name is a key in the base class's method map.
	 */
	public boolean isBuiltin() {
		if (hasSimpleReference()) {
			Map map = ExprNode.getMethodMap(getBaseClass());
			return map.containsKey(getFunctionName());
		}
		return false;
	}

	/**
	 * Checks CFComponent's method map, whatever the translation context's base class is.
	 */
	public static boolean isBuiltinFunctionName(String s) {
		Map map = ExprNode.getMethodMap(CFComponent.class);
		return map.containsKey(s);
	}

	/**
	 * Evaluate("a", "b") is varadic; Evaluate("a") is not and takes the normal lookup.
	 */
	public boolean isVaradic() {
		boolean result = false;
		if (isRuntimeEvaluate() && arguments.getParamCount() > 1) {
			result = true;
		}
		return result;
	}

	public boolean isRuntimeEvaluate() {
		boolean result = false;
		if (getFunctionName().equalsIgnoreCase(EVALUATE) || getFunctionName().equalsIgnoreCase(PRECISIONEVALUATE) || getFunctionName().equalsIgnoreCase(ARRAYPUSH) || getFunctionName().equalsIgnoreCase(ARRAYUNSHIFT)) {
			result = true;
		}
		return result;
	}

	/**
	 * getDeclaredMethod finds only methods the base class declares itself, not inherited ones; any
	 * reflection failure is rethrown as CompilerInternalException. Returns null for a name outside
	 * the four handled ones, which cannot occur after the isVaradic check.
	 */
	Method getVaradicMethod() {
		Method result = null;
		if (!isVaradic()) {
			throw new CompilerInternalException(getNameToken());
		}
		String fName = getFunctionName();
		if (fName.equalsIgnoreCase(EVALUATE)) {
			try {
				result = getBaseClass().getDeclaredMethod(EVALUATE_VARADIC, new Class<?>[]{String[].class});
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		} else if (fName.equalsIgnoreCase(PRECISIONEVALUATE)) {
			try {
				result = getBaseClass().getDeclaredMethod(PRECISION_EVALUATE_VARADIC, new Class<?>[]{String[].class});
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		} else if (fName.equalsIgnoreCase(ARRAYPUSH)) {
			try {
				result = getBaseClass().getDeclaredMethod(ARRAYPUSH_VARADIC, new Class<?>[]{Object[].class});
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		} else if (fName.equalsIgnoreCase(ARRAYUNSHIFT)) {
			try {
				result = getBaseClass().getDeclaredMethod(ARRAYUNSHIFT_VARADIC, new Class<?>[]{Object[].class});
			} catch (Exception ex) {
				throw new CompilerInternalException(ex);
			}
		}
		return result;
	}

	Token getNameToken() {
		return nameToken;
	}

	public boolean hasSimpleReference() {
		return isSimpleReference;
	}

	void setSimpleReference(boolean isSimpleReference) {
		this.isSimpleReference = isSimpleReference;
	}

	/**
	 * When true, getMethod looks up the two-parameter form whatever the argument count.
	 */
	public boolean isNew() {
		return newOperator;
	}

	public void setNew(boolean newOperator) {
		this.newOperator = newOperator;
	}

	public ExprNode getNewArgumentCfc() {
		return newArgumentCfc;
	}

	public void setNewArgumentCfc(ExprNode newArgumentCfc) {
		this.newArgumentCfc = newArgumentCfc;
	}

	public boolean isNamedParameterFunctionCall() {
		return isNamedParameterFunctionCall;
	}

	/**
	 * Stored only; nothing here reads it during lookup, since findAndSetApproximateMethod is
	 * chosen by its caller.
	 */
	public void setNamedParameterFunctionCall(boolean isNamedParameter) {
		this.isNamedParameterFunctionCall = isNamedParameter;
	}

}
