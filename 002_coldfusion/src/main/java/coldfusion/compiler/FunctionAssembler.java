/*
 * Generates the class for one CFML function definition, either a plain user function or a closure,
 * using the bytecode helpers inherited from the statement assembler. assemble opens the class,
 * emits the runFunction body unless an interface is being built, adds the metadata methods and
 * static initializer, then stores the class bytes in the caller's map. runFunction binds
 * ARGUMENTS, THIS and every var-declared name into the local scope and keeps each binding's
 * Variable in a JVM local, so later reads and writes go straight to those locals unless symbol
 * table support is needed. The fields localScopeParam, argumentsParam and functionVar are set in
 * function() and read by the statement emitters, so those emitters must run after function() has
 * set them. Factored statement groups become private helper methods that temporarily swap the
 * page, out, parent and value locals and restore them afterwards.
 */
package coldfusion.compiler;

import org.apache.bcel.Constants;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.LocalScope;
import coldfusion.runtime.NeoException;
import coldfusion.util.FastHashtable;
import coldfusion.util.Key;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public class FunctionAssembler extends StmtAssembler {

	static final Class LocalScopeClass = LocalScope.class;
	static final Class keyClass = Key.class;

	static final Method bindInternalValue = getInstanceMethod(LocalScopeClass,
			"bindInternal", new Class[] { StringClass, ObjectClass });
	/**
	 * The Key-based bindInternal overload, used with the Key.ARGUMENTS and Key.THIS constants so
	 * that both scopes are bound into the local scope before the body runs.
	 */
	static final Method bindInternalKeyValue = getInstanceMethod(
			LocalScopeClass, "bindInternal", new Class[] { keyClass,
					ObjectClass });
	/**
	 * The single-argument bindInternal overload binds a name with no value; its returned Variable
	 * is kept in a JVM local for each var-declared name.
	 */
	static final Method bindInternal = getInstanceMethod(LocalScopeClass,
			"bindInternal", new Class[]{StringClass});

	static final Method localBindValue = getInstanceMethod(LocalScopeClass,
			"bind", new Class[] { StringClass, ObjectClass });
	static final Method localPutVariable = getInstanceMethod(LocalScopeClass,
			"putVariable", new Class[] { VariableClass });

	/**
	 * Signature of the generated body; the parameter names passed to implementMethod in function()
	 * must follow this order: local scope, instance, page, arguments.
	 */
	static Method runFunction = getDeclaredMethod(UDFMethodClass,
			"runFunction", new Class[] { LocalScopeClass, ObjectClass,
					CFPageClass, ArgumentCollectionClass });

	static Method getParamList = getDeclaredMethod(UDFMethodClass,
			"getParamList", new Class[] {});
	static Method getName = getDeclaredMethod(UDFMethodClass, "getName",
			new Class[] {});


	static final Method getStaticScope = getDeclaredMethod(CfComponentClass, "getStaticScope", new Class[0]);

	static Field THIS = getStaticField(keyClass, "THIS");
	static Field ARGUMENTS = getStaticField(keyClass, "ARGUMENTS");

	private ASTfunctionDefinition function;
	private final String className;
	Object localScopeParam;
	Object argumentsParam;
	Object functionVar;

	public FunctionAssembler(NeoTranslationContext tc,
			ASTfunctionDefinition function) {
		this.tc = tc;
		this.function = function;
		// Class name is the page class name plus "$func" plus the function's code generation name,
		// for example "Page" and "FOO" give "Page$funcFOO".
		this.className = tc.getClassName() + "$func"
				+ function.getCodeGenName();
	}

	String getClassName() {
		return className;
	}

	void assemble(Map classes) throws IOException {
		assemble(classes, false);
	}

	/**
	 * With isInterface true, only getParamList, getName, getMetaData, any accessors and the static
	 * initializer are emitted, and no runFunction body.
	 */
	void assemble(Map classes,boolean isInterface) throws IOException {
		startClass(className, function.isClosure() ? ClosureClass : UDFMethodClass, new Class[] {}, tc.getPagePath());
		if (!isInterface) {
			function();
		}
		functionMetaData();
		classes.put(className, getBytes());

	}

	/**
	 * Emits runFunction and returns the label of the first binding instruction, which also carries
	 * the function's start line number.
	 */
	private Object function() {
		implementMethod(runFunction, new String[] { "__localScope", "instance",
				"parentPage", "__arguments" });
		// The generated method's receiver, later used as the target of _validateArg calls for
		// parameters and arguments.
		functionVar = findLocal("this");
		pageVar = findLocal("parentPage");
		outVar = createLocal(JspWriterClass, "out");
		valueVar = createLocal(ObjectClass, "value");
		parentVar = createLocal(TagClass, "parent");
		localScopeParam = findLocal("__localScope");
		argumentsParam = findLocal("__arguments");
		Object instanceParam = findLocal("instance");

		// bind local imports and function local vars
		declareImports();
		Object argumentsVar = createLocal(VariableClass, "ARGUMENTS");
		// The stack becomes local scope, Key.ARGUMENTS, then the arguments collection;
		// bindInternal's result is stored into the ARGUMENTS Variable local.
		Object label = load(localScopeParam);
		getstatic(ARGUMENTS);
		load(argumentsParam);
		invoke(bindInternalKeyValue);
		store(argumentsVar);
		Object thisVar = createLocal(VariableClass, "THIS");
		load(localScopeParam);
		getstatic(THIS);
		load(instanceParam);
		invoke(bindInternalKeyValue);
		store(thisVar);
		addLineNumber(label, function.getStartToken().beginLine);
		// Every var-declared name gets a JVM local bound here with no value; its initializer runs
		// later, where the var statement itself appears in the body, through varDefStmt.
		Iterator it = function.localVars.keySet().iterator();
		while (it.hasNext()) {
			String name = (String) it.next();
			ASTvariableDefinition vardef = (ASTvariableDefinition) function.localVars
					.get(name);
			// a variable named local is handled through the 'local' scope,
			// e.g. var local = "foo"
			if (!("LOCAL".equalsIgnoreCase(vardef.name))) {
				Object var = createLocal(VariableClass, vardef.name);
				load(localScopeParam);
				aconst(vardef.name);
				invoke(bindInternal);
				store(var);
			}
		}
		// out comes from the page context's writer and parent from the page's parent field, both
		// set up before the body so that statements can use them.
		load(pageVar);
		getfield(pageContext);
		invoke(getOut);
		store(outVar);
		load(pageVar);
		getfield(pageParent);
		store(parentVar);
		block(function.children);
		Object end = label();
		// Break and continue jumps recorded at function level are aimed at the end label, so they
		// leave through the trailing null return.
		patchBreaks(function, end);
		patchContinues(function, end);
		aconst(null);
		mreturn(runFunction.getReturnType());
		return label;
	}

	/**
	 * Intercepts parameter lists, var statements and cfargument tags; every other node kind is
	 * handled by the superclass.
	 */
	Object assembleStatement(Node node) {
		Object label;
		switch (node.id) {
		case cfml40TreeConstants.JJTPARAMETERDEFINITION:
			label = paramDef((ASTparameterDefinition) node);
			addLineNumber(label,node.getLine());
			break;
		case cfml40TreeConstants.JJTVARIABLEDEFINITION:
			label = varDefStmt((ASTvariableDefinition) node);
			addLineNumber(label,node.getLine());

			//we need to process children - which can have inline functions

			int numOfChildren = node.jjtGetNumChildren();
			// Children of a var statement can hold inline functions, so script statement children
			// are assembled through the superclass directly, skipping this class's own dispatch.
			for(int i=0;i<numOfChildren;i++){
				Node child = node.jjtGetChild(i);
				// we need to visit only children other than content
				if (child instanceof ASTcfscriptStatement){
					super.assembleStatement(child);
				}
			}
			break;
		case cfml40TreeConstants.JJTCFARGUMENT:
			label = argumentDefStmt((ASTcfargument) node);
			addLineNumber(label,node.getLine());
			break;
		default:
			label = super.assembleStatement(node);
			break;
		}
		return label;
	}

	/**
	 * Relies on function() having created a local named var.name; with an initializer it calls
	 * Variable.set on that local, and without one it only emits a label so the caller still gets a
	 * position for the line number.
	 */
	private Object varDefStmt(ASTvariableDefinition var) {
		if (var.initializer != null) {
			Object variable = findLocal(var.name);
			Object label = load(variable);
			cast(var.initializer, ObjectClass);
			invokeVoid(variableSet);
			return label;
		} else {
			return label();
		}

	}

	static Method variableSet = getInstanceMethod(VariableClass, "set",
			new Class[] { ObjectClass });

	static Method argumentGet = getInstanceMethod(ArgumentCollectionClass,
			"get", new Class[] { intClass });
	static Method argumentGetVar = getInstanceMethod(ArgumentCollectionClass,
			"getVariable", new Class[] { intClass });
	static Method argumentPut = getInstanceMethod(ArgumentCollectionClass,
			"put", new Class[] { ObjectClass, ObjectClass });
	static Method validateArg = getDeclaredMethod(UDFMethodClass,
			"_validateArg", new Class[] { StringClass, booleanClass,
					StringClass, ObjectClass });
	static Method validateArgVar = getDeclaredMethod(UDFMethodClass,
			"_validateArg", new Class[] { StringClass, booleanClass,
					StringClass, VariableClass });

	/*
	 * function f(a,b,c) { body }
	 */
	private Object paramDef(ASTparameterDefinition paramdef) {

		// Each position i is either a cfargument child, assembled through assembleStatement, or a
		// script-style parameter; for f(a,b) with no children, locals a and b are validated as
		// required with no type and put into the local scope. The first label produced is
		// returned.
		int count = paramdef.params.size();
		if (count > 0) {
			Object label = null;
			for (int i = 0; i < count; i++) {
				if(paramdef.children != null && i<paramdef.children.length){
					Object childLabel = assembleStatement(paramdef.children[i]);
					if(label == null){
						label = childLabel;
					}
					if (label == null){
						System.out.println("null from " + paramdef.children[i]);
						throw new NullPointerException();
					}
				}else{
				String pName = (String) paramdef.params.elementAt(i);
				Object pVar = createLocal(VariableClass, pName);
				// The stack becomes this, name, true, null, and the Variable at index i from the
				// arguments, then _validateArg(String, boolean, String, Variable) is called.
				load(functionVar);
				aconst(pName);
				zconst(true);
				aconst(null);
				load(argumentsParam);
				iconst(i);
				invoke(argumentGetVar);
				invoke(validateArgVar);
				store(pVar);

				// putVariable places the same validated Variable into the local scope, so the JVM
				// local and the scope entry share it.
				Object paramLabel = load(localScopeParam);
				load(pVar);
				invoke(localPutVariable);
				if(label == null){
					label = paramLabel;
				}
				if (label == null){
					throw new NullPointerException();
				}
			}
		}
			return label;
		} else {
			// With an empty parameter list only a fresh label is emitted.
			return label();
		}

	}

	/*
	 * If a default is given, it is put into the arguments when the argument
	 * at this position is missing. The argument variable is then stored in a
	 * local, validated when it is required or typed.
	 */

	private Object argumentDefStmt(ASTcfargument cfargument) {
		ExprNode defaultNode = cfargument.getAttrNode("default");
		ExprNode typeNode = cfargument.getAttrNode("type");
		ExprNode requiredNode = cfargument.getAttrNode("required");
		// Required and type are evaluated at compile time through EvaluateEngine; a missing
		// required attribute means not required, and a missing type is null.
		boolean required = (requiredNode != null) ? Cast.
				_boolean(EvaluateEngine._String(requiredNode)) : false;
		String type = (typeNode != null) ? EvaluateEngine._String(typeNode)
				: null;
		Object label = null;
		if (defaultNode != null) {
			label = load(argumentsParam);
			iconst(cfargument.paramIndex);
			invoke(argumentGet);
			// When a value is present at paramIndex, the branch jumps past the put to the label
			// set just below; otherwise the default is cast to Object and stored under the
			// argument name.
			Object ifstart = ifacmpne(null,null);
			load(argumentsParam);
			aconst(cfargument.paramName);
			cast(defaultNode,ObjectClass);
			invokeVoid(argumentPut);
			setTarget(ifstart,label());
		}
		Object paramVar = createLocal(VariableClass, cfargument.paramName);
		Object storeLabel;
		// Arguments that are neither required nor typed skip _validateArg and store the raw
		// Variable from the arguments collection.
		if (!required && type == null) {
			load(argumentsParam);
			iconst(cfargument.paramIndex);
			invoke(argumentGetVar);
		} else{
			load(functionVar);
			aconst(cfargument.paramName);
			zconst(required);
			aconst(type);
			load(argumentsParam);
			iconst(cfargument.paramIndex);
			invoke(argumentGetVar);
			invoke(validateArgVar);
		}
		storeLabel = store(paramVar);
		// Without a default, the store instruction is the statement's first position and becomes
		// its label.
		if(label == null){
			label = storeLabel;
		}
		return label;

	}
	/**
	 * Emits getParamList, getName and getMetaData, adds getAccess and attribute getters for tag
	 * functions, then fills the static metaData field in the static initializer.
	 */
	private void functionMetaData() {
		String name = function.functionName.image;
		implementMethod(getParamList, new String[] {});
		ASTparameterDefinition astParamDef = function
				.getParameterdefinition();
		Object[] paramArray = astParamDef== null?
				new String[]{} : astParamDef.params.toArray();
		newarray(StringClass, paramArray);
		areturn();
		implementMethod(getName, new String[] {});
		aconst(name);
		areturn();
		// Create a metadata member variable
		Object metaDataField = createField(ObjectClass, "metaData",
				ACC_FINAL + ACC_STATIC);
		// Generate method to obtain metadata
		implementMethod(getMetaData, new String[] {});
		getstatic(metaDataField);
		areturn();

		if(function instanceof ASTcffunction){
			// create getaccess method
			ASTcffunction cffunction = (ASTcffunction)function;
			createAccessor(cffunction.attrMap);
			// create getters for ReturnType, Roles and Output
			attrGetter(cffunction.attrMap,"ReturnType");
			attrGetter(cffunction.attrMap,"Roles");
			attrGetter(cffunction.attrMap,"Output");

		}
		// generate static constructor code for metadata
		String oldMethod = setMethod("<clinit>");
		newinstance(AttributeCollectionClass);
		ArrayList attrData = beginAttrMetadata(
               function.attrList);
		// With a null attrList there are no attributes to take the name from, so a Name entry is
		// added explicitly from the function name.
		if ( function.attrList == null){
			attrData.add("Name");
			attrData.add( name );
		}
		ASTparameterDefinition paramDef = function.getParameterdefinition();
		attrData.add("Parameters");
		ArrayList paramData = new ArrayList();
		boolean first = true;
		if(paramDef != null){
			// Tag-style arguments take their metadata from their attributes; script-style names
			// get only Name and Required "true", for example {"Name","a","Required","true"}.
			if(paramDef.children != null){
			for (int i = 0; i < paramDef.children.length; i++) {
				if(first){
					first=false;
				}
				ASTcfargument cfargument = (ASTcfargument)paramDef.children[i];
				paramData.add(new AttributeCollection(
						cfargumentMetadata(cfargument).toArray()));
			}
		}else{
			int count = paramDef.params.size();
			for (int i = 0; i < count; i++) {
				String paramName = paramDef.params.get(i).toString();
				paramData.add(new AttributeCollection(
						new Object[]{"Name",paramName,"Required","true"}));

			}

		}
		}
		// attrData is a flat key and value list, so this Object array becomes the value paired
		// with the "Parameters" key added above.
		attrData.add(paramData.toArray());
		newarray(ObjectClass, attrData.toArray());
		invokespecial(newAttributeCollection);
		putstatic(metaDataField);
		setMethod(oldMethod);
	}

	/**
	 * Emits getAccess only when an Access attribute is present as an expression; the match ignores
	 * case, so "Remote" yields 3, and any other value, including "public", yields 0.
	 */
	private void createAccessor(FastHashtable attrMap) {
		Object attrValueObj = attrMap.get("Access");
		if (attrValueObj != null && attrValueObj instanceof ExprNode) {
			ExprNode node = (ExprNode) attrValueObj;
			String value = EvaluateEngine._String(node);
			// 0 = public, 1 = private, 2 = package, 3 = remote
			int accessor = 0;
			if ((value).equalsIgnoreCase("private")) {
				accessor = 1;
			} else if ((value).equalsIgnoreCase("package")) {
				accessor = 2;
			} else if ((value).equalsIgnoreCase("remote")) {
				accessor = 3;
			}

			String methodName = "getAccess";
			startMethod(methodName, new Class[]{},
		         new String[]{}, intClass,
				Constants.ACC_PUBLIC |Constants.ACC_FINAL );
			setMethod(methodName);
			iconst(accessor);
			ireturn();

		}

	}


	/**
	 * Creates a list of attribute metadata to generate the AttributeCollection
	 * for the cfargument.
	 *
	 * @returns ArrayList containing the metadata for this argument tag.
	 */
	ArrayList cfargumentMetadata(ASTcfargument cfargument)
	{
		// Builds a flat list of attribute name and value pairs, for example name="x"
		// required="true" gives name, "x", required, "true"; an attribute with no expression node
		// gets "", and one that cannot be evaluated at compile time gets the "[runtime
		// expression]" placeholder.
		ArrayList argData = new ArrayList();
		Enumeration names = cfargument.getAttrNames();
		while ( names.hasMoreElements() ){
			String name = (String)names.nextElement();
			argData.add(name);
			ExprNode expr = cfargument.getAttrNode(name);
			try{
			String value = "";
			if( expr != null ){
				value = EvaluateEngine._String(expr);
			}
			argData.add(value);
			}catch(NeoException ex){
				argData.add("[runtime expression]");
			}
		}
		return argData;
	}


	// Reads simple variables through their function locals
	Object get(ASTsimpleVariableReference var) {
		// References that need symbol table support and are not static are left to the superclass.
		if (var.referenceNeedsSymTabSupport(this) && !var.isTruelyStatic()){
			return super.get(var);
		}

		String varReference = var.getCodegenVariableName();
		Object varLocal = findLocal(varReference);
                if (var.isLeafReference) {
                        // The page is pushed as the receiver, then the Variable from the static
                        // scope or from the JVM local, and getScalarVar, or its increment and
                        // decrement form with the operator code, reads the value.
                        Object label = load(pageVar);
                        if (var.isTruelyStatic())
                                staticVariable(var);
                        else
                                load(varLocal);
			int incrDecrOp = isIncrDecrOperand(var);
			if (incrDecrOp != -1) {
				iconst(incrDecrOp);
				invoke(getScalarVarIncrDecr);
			}
			else {
				invoke(getScalarVar);
			}
                        return label;
                } else {
                        // Non-leaf references fetch the Variable through getVar instead of its
                        // scalar value.
                        Object label = load(pageVar);
                        if (var.isTruelyStatic())
                                staticVariable(var);
                        else
                                load(varLocal);
                        invoke(getVar);
                        return label;
                }


	}

	// static.name: the Variable of the component's static scope (pushes the page as the receiver)
	private Object staticVariable(ASTsimpleVariableReference var) {
		// The page is pushed twice: once as the receiver of _resolveStaticVariable and once cast
		// to a component to obtain its static scope.
		Object label = load(pageVar);
		load(pageVar);
		cast(CfComponentClass.getName());
		invoke(getStaticScope);
		aconst(var.getCodegenVariableName());
		aconst(null);
		invoke(_resolveStaticVariable);
		return label;
	}

	/**
	 * Tells whether a reference lies outside the region where its var definition is visible, in
	 * which case the superclass is used. It walks up from the definition's parent, stopping at the
	 * start node or a factored group.
	 */
	private boolean checkLineNumber(ASTsimpleVariableReference var,
			boolean forAssignment) {

		boolean useSuper = false;
		// see if var is defined inside this function, and if the definition
		// lies OUTSIDE this reference, then delegate to super,
		// otherwise do nothing
		String varName = var.getCodegenVariableName();
		ASTvariableDefinition origin = (ASTvariableDefinition) function.localVars
				.get(varName);
		StatementNode target = origin != null?(StatementNode)origin.jjtGetParent():null;
		while (target != null &&
				!(target instanceof ASTstart) &&//top level is not reached
				!(target instanceof FactoredNodeAggregation)){// not a part of factored

			if (target instanceof ASTfunctionDefinition) {
				if (var.getLine() > origin.getLine() ||
						(forAssignment
								? (var.getLine() == origin.getLine() &&
								var.getStartToken().beginColumn >
								origin.getStartToken().beginColumn)
					: (var.getLine() == origin.getLine() &&
							var.getStartToken().beginColumn >
							origin.getEndToken().endColumn))){
					return false;
				}else{
					useSuper=true;
					break;
				}
			}

			if(target instanceof ASTcfscriptStatement ||
					target instanceof ASTcfcase){
				StatementNode endPoint = (StatementNode)(
						target.children != null
						?target.children[target.jjtGetNumChildren()-1]
						                 :target);
				// Inside a script statement or case, a reference strictly between the definition
				// line and the end line of the block's last child is in scope.
				if (var.getLine() > origin.getLine() &&
						var.getLine() < endPoint.getEndToken().endLine){
					return false;
				}else{
					if(forAssignment?
							(var.getLine() == origin.getLine() &&
						var.getStartToken().beginColumn >
						origin.getStartToken().beginColumn):
							(var.getLine() == origin.getLine() &&
									var.getStartToken().beginColumn >
							origin.getEndToken().endColumn))
					{
					return false;
					}
					// variable on end line before end column
					// then must be in scope
					if (var.getLine() == endPoint.getEndToken().endLine &&
							var.getStartToken().beginColumn <
							endPoint.getEndToken().endColumn){
						return false;
					}
				useSuper = true;
				break;
				}
			}
			target = (StatementNode)target.jjtGetParent();
		}
		return useSuper;
	}

	/**
	 * Pushes the Variable itself and returns varMethod for the caller to invoke; static references
	 * push the resolved static Variable, and function locals push their JVM local.
	 */
	Method simpleref(ASTsimpleVariableReference ref, Method stringMethod,
			Method varMethod) {
		if (ref.isTruelyStatic()) {
			staticVariable(ref);
			return varMethod;
		}
		if (ref.referenceNeedsSymTabSupport(this)) {
			return super.simpleref(ref, stringMethod, varMethod);
		}
		Object local = findLocal(ref.getCodegenVariableName());
		load(local);
		return varMethod;
	}

	/*
	 * assign var(lhs) rval(rhs)
	 */
	Object assignVar(ASTsimpleVariableReference var, ExprNode rval) {

		 // Assigning to a var-declared LOCAL merges the right-hand side into the local scope
		 // fetched from the page, instead of replacing a Variable.
		 if("LOCAL".equalsIgnoreCase(var.getCodegenVariableName()) &&
		 var.getVariableDefinition() instanceof ASTvariableDefinition){
		 Object label = load(pageVar);
		 load(pageVar);
		 aconst(var.getCodegenVariableName().toUpperCase());
		 invoke(get);
		 assembleExpr(rval);
		 invokeVoid(mergeToLocal);
		 return label;
		 }

		if (var.isTruelyStatic()) {
			Object label = staticVariable(var);
			cast(rval, ObjectClass);
			invokeVoid(setVar);
			return label;
		}
		// OBEY scope rules for 'this' and 'arguments' and 'super'
		if (var.referenceNeedsSymTabSupport(this)) {
			return super.assignVar(var, rval);
		}

		Object varLocal = findLocal(var.getCodegenVariableName());
		// When no local by that name exists, only an empty label is emitted.
		if (varLocal != null) {
			Object label = load(varLocal);
			cast(rval, ObjectClass);
			invokeVoid(setVar);
			return label;
		} else {
			return label();
		}
	}

	/**
	 * Calls the private helper with this, the tag parent, out and the page; the helper's result
	 * decides through the branch whether the function returns null here or continues at the label
	 * after it.
	 */
	protected Object factoredNode(FactoredNodeAggregation factor) {
		Object method = createFactoredMethod(factor);
		Object label = load(functionVar);
		load(tagParentVar(factor));
		load(outVar);
		load(pageVar);
		invokespecial(method);
		Object factorIf = ifacmpne(null,null);
		aconst(null);
		doReturn(factor);
		setTarget(factorIf,label());
		return label;
	}

	protected Object createFactoredMethod(FactoredNodeAggregation factor) {
		String parentVarName = factor.getParentVar();

		// A private helper named by the factor's call site, taking parent tag, writer and page,
		// and returning Object.
		Object method = startMethod(factor.callSite, new Class[] { TagClass,
				JspWriterClass, CFPageClass }, new String[] { parentVarName,
				"out", "parentPage" }, ObjectClass, ACC_PRIVATE);

		String oldMethod = setMethod(factor.callSite);

		// The shared value, parent, out and page locals are saved and pointed at the helper's own
		// parameters; without restoring them below, the rest of runFunction would use slots from
		// the wrong method.
		Object oldValueVar = valueVar;
		Object oldParentVar = parentVar;
		Object oldOutVar = outVar;
		Object oldPageVar = pageVar;

		valueVar = createLocal(ObjectClass, "value");
		parentVar = findLocal(parentVarName);
		outVar = findLocal("out");
		pageVar = findLocal("parentPage");

		block(factor.children);

		// Returns the page when the factored block completes normally.
		load(pageVar);
		areturn();

		setMethod((oldMethod));
		valueVar = oldValueVar;
		parentVar = oldParentVar;
		outVar = oldOutVar;
		pageVar = oldPageVar;

		return method;
	}
}
