/*
 * Compiles one user-defined function into its own class by emitting a runFunction body and
 * metadata accessors. assemble sets the order: the class is started, runFunction is emitted, then
 * getParamList, getName, getMetaData and a static initializer, and the finished bytes go into the
 * caller's map under the class name. While runFunction is emitted, localScopeParam,
 * argumentsParam, functionVar and the page, out and parent locals point at that method's slots.
 * The overridden statement and variable hooks read them, so body statements are assembled only
 * inside function(), after those fields are set. Simple variables that need no symbol-table
 * support are read and written through Java locals bound in the local scope; other references go
 * to the superclass.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

public class FunctionAssembler extends StmtAssembler
{
    public FunctionAssembler(NeoTranslationContext tc, ASTfunctionDefinition function)
    {
        this.tc = tc;
        this.function = function;
        // Example: page class cfpage and codegen name f1 give cfpage$funcf1, so functions of one
        // page get distinct class names as long as their codegen names differ.
        this.className = tc.getClassName() + "$func" + function.getCodeGenName();
    }

    String getClassName() { return className; }

    void assemble(Map classes) throws IOException
    {
        // Methods are emitted into the class started here, so function() and functionMetaData()
        // must follow this call, and getBytes() comes last.
        startClass(className, UDFMethodClass, new Class[0], tc.getPagePath());
        function();
        functionMetaData();
        classes.put(className, getBytes());
    }

    private Object function()
    {
        // The four names line up with runFunction's parameter types (LocalScope, Object, CFPage,
        // ArgumentCollection), and findLocal looks them up by these names just below.
        implementMethod(runFunction, new String[] {"__localScope", "instance", "parentPage", "__arguments"});
        // functionVar is the generated UDF object itself; it is the receiver for _validateArg
        // calls and for calls to factored private methods.
        functionVar = findLocal("this");
        pageVar = findLocal("parentPage");
        outVar = createLocal(JspWriterClass, "out");
        valueVar = createLocal(ObjectClass, "value");
        parentVar = createLocal(TagClass, "parent");
        localScopeParam = findLocal("__localScope");
        argumentsParam = findLocal("__arguments");
        Object instanceParam = findLocal("instance");
        // Create local variable $ARGUMENTS
        Object argumentsVar = createLocal(VariableClass, "ARGUMENTS");
        // argumentsVar = __localScope.bindInternal("ARGUMENTS", __arguments)
        Object label = load(localScopeParam);
        aconst("ARGUMENTS");
        load(argumentsParam);
        invoke(bindInternalValue);
        store(argumentsVar);
        // Create local variable $THIS
        Object thisVar = createLocal(VariableClass, "THIS");
        {
            // thisVar = __localScope.bindInternal("THIS", instance)
            load(localScopeParam);
            aconst("THIS");
            load(instanceParam);
            invoke(bindInternalValue);
            store(thisVar);
        }
        // Create local variables for function
        addLineNumber(label, function.getStartToken().beginLine);
        {
            // Each local declared in the function gets a Variable bound by name in the local scope
            // before any body code runs. varDefStmt and variable access then reach it through
            // findLocal, and a var without an initializer still exists as a bound variable.
            for (Iterator i = function.localVars.keySet().iterator();
                 i.hasNext(); /* */)
            {
                String name = (String)i.next();
                ASTvariableDefinition vardef =
                    (ASTvariableDefinition)function.localVars.get(name);
                Object var =
                    createLocal(VariableClass, vardef.name);
                load(localScopeParam);
                aconst(vardef.name);
                invoke(bindInternal);
                store(var);
            }
        }
        // out = parentPage.pageContext.getOut()
        load(pageVar);
        // The out writer and parent tag are read once at entry and held in locals that the body's
        // statements use.
        getfield(pageContext);
        invoke(getOut);
        store(outVar);
        // parent = parentPage.parent
        load(pageVar);
        getfield(pageParent);
        store(parentVar);

        // translate all statements in body:
        block(function.children);
        // func_exit:
        Object end = label();
        // Breaks and continues that target the function itself jump here, so they end the call
        // with the same null result as a body that falls off the end.
        patchBreaks(function, end);
        patchContinues(function, end);
        aconst(null);
        mreturn(runFunction.getReturnType());
        return label;
    }

    Object assembleStatement(Node node)
    {
        // Only these three node ids get function-specific handling; each case casts to the node
        // type its handler expects, and every other id goes to StmtAssembler. Each handler returns
        // the label of its first instruction so the source line can be attached to it.
        switch (node.id) {
            case 16:
                Object label = varDefStmt((ASTvariableDefinition)node);
                addLineNumber(label, node.getLine());
                return label;
            case 15:
                label = paramDef((ASTparameterDefinition)node);
                addLineNumber(label, node.getLine());
                return label;
            case 19:
                label = argumentDefStmt((ASTcfargument)node);
                addLineNumber(label, node.getLine());
                return label;
        }
        return super.assembleStatement(node);
    }

    private Object varDefStmt(ASTvariableDefinition var)
    {
        Object label;
        // With an initializer, the value is stored into the Variable bound at function entry.
        // Without one, no code is emitted and a fresh label is returned only so the line number
        // has somewhere to go.
        if (var.initializer != null) {
            // __local_var.set(expr)
            Object variable = findLocal(var.name);
            label = load(variable);
            cast(var.initializer, ObjectClass);
            invokeVoid(variableSet);
        }
        else
            label = label();
        return label;
    }

    private Object paramDef(ASTparameterDefinition paramdef)
    {
        Object label = null;
        int count = paramdef.params.size();
        // Example: params [a, b] with one child gives a assembled from its cfargument node and b
        // validated as required with no type. The label kept is the first one produced; with no
        // params a fresh label is returned.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                if (paramdef.children != null && i < paramdef.children.length) {
                    Object l = assembleStatement(paramdef.children[i]);
                    if (label == null) label = l;
                    if (label == null) {
                        System.out.println("null from " + paramdef.children[i]);
                        throw new NullPointerException();
                    }
                }
                else {
                    // pvar = _validateArg("name", true, null, __arguments.getVariable(i));
                    String pName = (String)paramdef.params.elementAt(i);
                    // Positional params without a cfargument node are validated as required and
                    // untyped, then added to the local scope under their own name.
                    Object pVar = createLocal(VariableClass, pName);
                    load(functionVar);
                    aconst(pName);
                    zconst(true);
                    aconst(null);
                    load(argumentsParam);
                    iconst(i);
                    invoke(argumentGetVar);
                    invoke(validateArgVar);
                    store(pVar);
                    // __localScope.putVariable(pvar)
                    Object l = load(localScopeParam);
                    load(pVar);
                    invoke(localPutVariable);
                    if (label == null) label = l;
                    if (label == null) throw new NullPointerException();
                }
            }
        }
        return label != null ? label : label();
    }

    private Object argumentDefStmt(ASTcfargument cfargument)
    {
        ExprNode defaultNode = cfargument.getAttrNode("default");
        ExprNode typeNode = cfargument.getAttrNode("type");
        ExprNode requiredNode = cfargument.getAttrNode("required");
        // required and type are evaluated while compiling, so they decide which code is emitted.
        // An expression EvaluateEngine cannot resolve throws here, unlike in cfargumentMetadata. A
        // missing required attribute counts as false.
        boolean required = (requiredNode != null) ?
            Cast._boolean(EvaluateEngine._String(requiredNode)) : false;
        String type = typeNode != null ? EvaluateEngine._String(typeNode) : null;
        Object label = null;
        // The default is stored before validation, so the required check sees the default when the
        // caller passed nothing.
        if (defaultNode != null) {
            // if [$ARGUMENTS.get(cfargument.index) == null] then
            //     [$ARGUMENTS.put(cfargument.paramName, defaultNode)]
            label = load(argumentsParam);
            iconst(cfargument.paramIndex);
            invoke(argumentGet);
            Object ifstart = ifacmpne(null, null);
            load(argumentsParam);
            aconst(cfargument.paramName);
            cast(defaultNode, ObjectClass);
            invokeVoid(argumentPut);
            setTarget(ifstart, label());
        }
        // __local_param = _validateArg(name, required, type, argument variable)
        Object paramVar = createLocal(VariableClass, cfargument.paramName);
        // Example: a cfargument with neither required=true nor a type stores the argument's
        // Variable as it is and skips _validateArg.
        if (!required && type == null) {
            load(argumentsParam);
            iconst(cfargument.paramIndex);
            invoke(argumentGetVar);
        }
        else {
            load(functionVar);
            // 1. Argument name
            aconst(cfargument.paramName);
            // 2. Required?
            zconst(required);
            // 3. Type name
            aconst(type);
            // 4. Value
            load(argumentsParam);
            iconst(cfargument.paramIndex);
            invoke(argumentGetVar);
            // 5. Validate it
            invoke(validateArgVar);
        }
        store(paramVar);
        // __localScope.putVariable(param)
        Object l = load(localScopeParam);
        // The label returned is the first emitted instruction: the default check if there is one,
        // otherwise this load.
        if (label == null) label = l;
        load(paramVar);
        invoke(localPutVariable);
        return label;
    }

    //
    // Methods dealing with meta data
    //
    private void functionMetaData()
    {
        // The name from functionName.image is used both by getName and as the Name metadata entry
        // when the function has no attribute list.
        String name = function.functionName.image;
        // getParamList()
        implementMethod(getParamList, new String[0]);
        newarray(StringClass, function.getParameterdefinition().params.toArray());
        areturn();
        // getName()
        implementMethod(getName, new String[0]);
        aconst(name);
        areturn();
        // getMetaData()
        Object metaDataField = createField(ObjectClass, "metaData",
                Modifier.STATIC | Modifier.FINAL);
        // getMetaData returns a static final field that the class initializer fills, so the
        // metadata is built once per generated class.
        implementMethod(getMetaData, new String[0]);
        getstatic(metaDataField);
        areturn();
        // specialized attributes
        if (function instanceof ASTcffunction) {
            ASTcffunction cffunction = (ASTcffunction)function;
            attrGetter(cffunction.attrMap, "ReturnType");
            attrGetter(cffunction.attrMap, "Access");
            attrGetter(cffunction.attrMap, "Roles");
            attrGetter(cffunction.attrMap, "Output");
        }
        // run static initializer: metaData = new AttributeCollection(...)
        String oldMethod = setMethod("<clinit>");
        newinstance(AttributeCollectionClass);
        // list of constructor arguments
        ArrayList attrData = beginAttrMetadata(function.attrList);
        // Without an attribute list, the Name entry is added here from the function name.
        if (function.attrList == null) {
            attrData.add("Name"); attrData.add(name);
        }
        ASTparameterDefinition paramDef = function.getParameterdefinition();
        // Parameters is paired with an array holding one AttributeCollection per parameter. Each
        // is built from the cfargument's attributes or, when there are no cfargument nodes, from
        // just the name and Required "true".
        attrData.add("Parameters");
        ArrayList paramData = new ArrayList();
        boolean first = true;
        if (paramDef != null) {
            if (paramDef.children != null) {
                for (int i = 0; i < paramDef.children.length; i++) {
                    if (first) { first = false; }
                    // Every child of the parameter definition is treated as a cfargument node
                    // here.
                    ASTcfargument cfargument = (ASTcfargument)paramDef.children[i];
                    paramData.add(new AttributeCollection(cfargumentMetadata(cfargument).toArray()));
                }
            }
            else {
                int count = paramDef.params.size();
                for (int i = 0; i < count; i++) {
                    String paramName = paramDef.params.get(i).toString();
                    paramData.add(new AttributeCollection(new Object[] {"Name", paramName, "Required", "true"}));
                }
            }
        }
        // attrData is a flat name/value list, so this array is the value paired with the
        // Parameters name.
        attrData.add(paramData.toArray());
        // create AttributeCollection(Object[])
        newarray(ObjectClass, attrData.toArray());
        invokespecial(newAttributeCollection);
        putstatic(metaDataField);
        setMethod(oldMethod);
    }

    ArrayList cfargumentMetadata(ASTcfargument cfargument)
    {
        ArrayList argData = new ArrayList();
        // Example: name="x" required="true" yields [name, x, required, true]. An attribute whose
        // value cannot be evaluated at compile time is recorded as the text [runtime expression].
        for (Enumeration names = cfargument.getAttrNames(); names.hasMoreElements(); /* */) {
            String name = (String)names.nextElement();
            argData.add(name);
            ExprNode expr = cfargument.getAttrNode(name);
            try {
                String value = EvaluateEngine._String(expr);
                argData.add(value);
            }
            catch (NeoException ex) {
                argData.add("[runtime expression]");
            }
        }
        return argData;
    }

    Object get(ASTsimpleVariableReference var)
    {
        // References needing symbol-table support use the superclass lookup. Others live in a Java
        // local named by the codegen name and bound at function entry.
        if (var.referenceNeedsSymTabSupport()) {
            return super.get(var);
        }
        String varReference = var.getCodegenVariableName();
        Object varLocal = findLocal(varReference);
        // Leaf references are read through getScalarVar and others through getVar; both are called
        // with parentPage and the Variable local.
        if (var.isLeafReference) {
            Object label = load(pageVar);
            load(varLocal);
            invoke(getScalarVar);
            return label;
        }
        Object label = load(pageVar);
        load(varLocal);
        invoke(getVar);
        return label;
    }

    Method simpleref(ASTsimpleVariableReference ref, Method stringMethod, Method varMethod)
    {
        if (ref.referenceNeedsSymTabSupport()) {
            return super.simpleref(ref, stringMethod, varMethod);
        }
        // The local Variable is pushed and the Variable-taking overload is returned, so the caller
        // invokes varMethod rather than stringMethod.
        Object local = findLocal(ref.getCodegenVariableName());
        load(local);
        return varMethod;
    }

    Object assignVar(ASTsimpleVariableReference var, ExprNode rval)
    {
        if (var.referenceNeedsSymTabSupport()) {
            return super.assignVar(var, rval);
        }
        // Assignment calls set on the bound Variable with the value cast to Object, without a
        // scope lookup.
        Object varLocal = findLocal(var.getCodegenVariableName());
        Object label = load(varLocal);
        cast(rval, ExprAssembler.ObjectClass);
        invokeVoid(setVar);
        return label;
    }

    protected Object factoredNode(FactoredNodeAggregation factor)
    {
        // The factored statements are emitted as a private method first, and the call to it is
        // placed here.
        Object method = createFactoredMethod(factor);
        // call the factored method with this, parent, out and parentPage
        Object label = load(functionVar);
        load(tagParentVar(factor));// parent
        load(outVar);
        load(pageVar);
        invokespecial(method);
        // The factored method returns parentPage when its body completes, and only a null result
        // takes the return path below.
        Object factorIf = ifacmpne(null, null);
        aconst(null); // if here then return (Object)null
        doReturn(factor);
        setTarget(factorIf, label());
        return label;
    }

    protected Object createFactoredMethod(FactoredNodeAggregation factor)
    {
        String parentVarName = factor.getParentVar();
        Object method = startMethod(factor.callSite,
                                    new Class[] { TagClass, JspWriterClass, CFPageClass },
                                    new String[] { parentVarName, "out", "parentPage" },
                                    ObjectClass, Modifier.PRIVATE);
        // Emission switches to the new method before any locals are created or found, so value,
        // parent, out and parentPage resolve to its own slots.
        String oldMethod = setMethod(factor.callSite);
        // These fields name slots of the method being emitted. They are saved, pointed at the
        // factored method's parameters while its body is built, and then restored; otherwise later
        // code in the caller would use the wrong slots.
        Object oldValueVar = valueVar;
        Object oldParentVar = parentVar;
        Object oldOutVar = outVar;
        Object oldPageVar = pageVar;
        valueVar = createLocal(ObjectClass, "value");
        parentVar = findLocal(parentVarName);
        outVar = findLocal("out");
        pageVar = findLocal("parentPage");
        block(factor.children);
        // Falling off the end of the factored body returns parentPage rather than null.
        load(pageVar);
        areturn();
        setMethod(oldMethod);
        valueVar = oldValueVar;
        parentVar = oldParentVar;
        outVar = oldOutVar;
        pageVar = oldPageVar;
        return method;
    }

    static final Class LocalScopeClass = coldfusion.runtime.LocalScope.class;

    /**
     * Both bindInternal overloads are used: the one with a value for ARGUMENTS and THIS, and the
     * one without for declared locals.
     */
    static final Method bindInternalValue = getInstanceMethod(LocalScopeClass, "bindInternal", new Class[] {StringClass, ObjectClass});

    static final Method bindInternal = getInstanceMethod(LocalScopeClass, "bindInternal", new Class[] {StringClass});

    static final Method localBindValue = getInstanceMethod(LocalScopeClass, "bind", new Class[] {StringClass, ObjectClass});

    static final Method localPutVariable = getInstanceMethod(LocalScopeClass, "putVariable", new Class[] {VariableClass});

    /**
     * runFunction's parameter order must match the four names given to implementMethod.
     */
    static Method runFunction = getDeclaredMethod(UDFMethodClass, "runFunction", new Class[] {LocalScopeClass, ObjectClass, CFPageClass, ArgumentCollectionClass});

    static Method getParamList = getDeclaredMethod(UDFMethodClass, "getParamList", new Class[0]);

    static Method getName = getDeclaredMethod(UDFMethodClass, "getName", new Class[0]);

    static Method variableSet = getInstanceMethod(VariableClass, "set", new Class[] {ObjectClass});

    /**
     * get reads an argument value by position for the default check, getVariable fetches its
     * Variable for binding, and put sets a default by name.
     */
    static Method argumentGet = getInstanceMethod(ArgumentCollectionClass, "get", new Class[] {intClass});
    static Method argumentGetVar = getInstanceMethod(ArgumentCollectionClass, "getVariable", new Class[] {intClass});
    static Method argumentPut = getInstanceMethod(ArgumentCollectionClass, "put", new Class[] {ObjectClass, ObjectClass});

    static Method validateArg = getDeclaredMethod(UDFMethodClass, "_validateArg",
                                                  new Class[] {StringClass, booleanClass, StringClass, ObjectClass});

    /**
     * This Variable-taking _validateArg overload is the one emitted for argument validation.
     */
    static Method validateArgVar = getDeclaredMethod(UDFMethodClass, "_validateArg",
                                                     new Class[] {StringClass, booleanClass, StringClass, VariableClass});

    private ASTfunctionDefinition function;
    private final String className;
    /**
     * Set by function() and read by statement and factored-call emission; they refer to slots of
     * runFunction.
     */
    Object localScopeParam, argumentsParam, functionVar;
}
