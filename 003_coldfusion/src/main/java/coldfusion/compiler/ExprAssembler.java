/*
 * Generates JVM bytecode for compiled expression trees, building on the JavaAssembler instruction
 * emitters. assembleExpr walks a node recursively: it pushes the operands, then emits either a
 * typed instruction or a call to a runtime helper that was resolved once into the static Method
 * and Constructor fields. The assign methods emit stores by pushing the page object, the target
 * name or stem, a key or index array and the value, then calling a setter. Type conversions go
 * through cast(Class, Class), which picks a no-op, a base conversion, a Cast helper or the runtime
 * _cast. pageVar must hold the page object's local before any page-bound node is assembled.
 */
package coldfusion.compiler;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.Cast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adds expression, assignment and type-conversion emission to JavaAssembler; each emitting method
 * returns a handle that callers use to attach source line numbers or branch targets.
 */
class ExprAssembler extends JavaAssembler {

    /**
     * Local holding the page object; it is loaded as the receiver of every CfJspPage instance
     * helper and of instance field reads, so it must be set before assembling.
     */
    Object pageVar;
    Object valueVar;

    /**
     * Each runtime class is looked up by name once; the ternary stores it in the matching static
     * cache field declared below, which is still null here because that field has no initializer
     * of its own.
     */
    static final Class CfJspPageClass = ExprAssembler.cfJspPageClassCache == null ? ExprAssembler.cfJspPageClassCache = classForName("coldfusion.runtime.CfJspPage") : ExprAssembler.cfJspPageClassCache;
    static final Class CFPageClass = ExprAssembler.cfPageClassCache == null ? ExprAssembler.cfPageClassCache = classForName("coldfusion.runtime.CFPage") : ExprAssembler.cfPageClassCache;
    static final Class CastClass = ExprAssembler.castClassCache == null ? ExprAssembler.castClassCache = classForName("coldfusion.runtime.Cast") : ExprAssembler.castClassCache;
    static final Class StringBufferClass = ExprAssembler.stringBufferClassCache == null ? ExprAssembler.stringBufferClassCache = classForName("java.lang.StringBuffer") : ExprAssembler.stringBufferClassCache;
    static final Class AttributeCollectionClass = ExprAssembler.attributeCollectionClassCache == null ? ExprAssembler.attributeCollectionClassCache = classForName("coldfusion.runtime.AttributeCollection") : ExprAssembler.attributeCollectionClassCache;
    static final Class ArgumentCollectionClass = ExprAssembler.argumentCollectionClassCache == null ? ExprAssembler.argumentCollectionClassCache = classForName("coldfusion.runtime.ArgumentCollection") : ExprAssembler.argumentCollectionClassCache;
    static final Class ObjectClass = ExprAssembler.objectClassCache == null ? ExprAssembler.objectClassCache = classForName("java.lang.Object") : ExprAssembler.objectClassCache;
    static final Class VariableClass = ExprAssembler.variableClassCache == null ? ExprAssembler.variableClassCache = classForName("coldfusion.runtime.Variable") : ExprAssembler.variableClassCache;
    static final Class MathClass = ExprAssembler.mathClassCache == null ? ExprAssembler.mathClassCache = classForName("java.lang.Math") : ExprAssembler.mathClassCache;
    static final Class MapClass = ExprAssembler.mapClassCache == null ? ExprAssembler.mapClassCache = classForName("java.util.Map") : ExprAssembler.mapClassCache;
    static final Class IteratorClass = ExprAssembler.iteratorClassCache == null ? ExprAssembler.iteratorClassCache = classForName("java.util.Iterator") : ExprAssembler.iteratorClassCache;
    static final Class MapEntryClass = ExprAssembler.mapEntryClassCache == null ? ExprAssembler.mapEntryClassCache = classForName("java.util.Map$Entry") : ExprAssembler.mapEntryClassCache;

    /**
     * Array classes use JVM descriptor names, which Class.forName accepts for array types.
     */
    static final Class StringArrayClass = ExprAssembler.stringArrayClassCache == null ? ExprAssembler.stringArrayClassCache = classForName("[Ljava.lang.String;") : ExprAssembler.stringArrayClassCache;
    static final Class ObjectArrayClass = ExprAssembler.objectArrayClassCache == null ? ExprAssembler.objectArrayClassCache = classForName("[Ljava.lang.Object;") : ExprAssembler.objectArrayClassCache;

    /**
     * Helpers are resolved reflectively during class initialization, so parameter lists must match
     * the runtime signatures exactly; the _get, _resolve and _arrayGetAt families are overloads
     * that differ only in whether the first argument is a String, Variable, Map or Object.
     */
    static final Method pow = getStaticMethod(MathClass, "pow", new Class[] { doubleClass, doubleClass });
    static final Method ddiv = getStaticMethod(CfJspPageClass, "_div", new Class[] { doubleClass, doubleClass });
    static final Method idiv = getStaticMethod(CfJspPageClass, "_idiv", new Class[] { intClass, intClass });
    static final Method imod = getStaticMethod(CfJspPageClass, "_mod", new Class[] { intClass, intClass });
    static final Method concat = getInstanceMethod(StringClass, "concat", new Class[] { StringClass });
    static final Method append = getInstanceMethod(StringBufferClass, "append", new Class[] { StringClass });
    static final Method toString = getInstanceMethod(ObjectClass, "toString", new Class[] {  });

    static final Method contains = getStaticMethod(CfJspPageClass, "_contains", new Class[] {
        StringClass, StringClass });

    static final Method compare = getStaticMethod(CfJspPageClass, "_compare", 
            new Class[] { ObjectClass, ObjectClass });

    static final Method get = getInstanceMethod(CfJspPageClass, "_get", 
            new Class[] { StringClass });

    static final Method getVar = getInstanceMethod(CfJspPageClass, "_get", 
            new Class[] { VariableClass });

    static final Method set = getInstanceMethod(CfJspPageClass, "_set", 
            new Class[] { StringClass, ObjectClass });

    static final Method setVar = getInstanceMethod(VariableClass, "set", 
            new Class[] { ObjectClass });

    
    /**
     * Leaf references are read through _autoscalarize instead of _get; see get and resolve.
     */
    static final Method getScalar = getInstanceMethod(CfJspPageClass, "_autoscalarize", 
            new Class[] { StringClass });

    static final Method getScalarVar = getInstanceMethod(CfJspPageClass, "_autoscalarize", 
            new Class[] { VariableClass });

    /**
     * Three resolve families follow: _LhsResolve for assignment targets, _resolve for plain reads
     * and _resolveAndAutoscalarize for leaf reads; resolve chooses among them by node flags.
     */
    static final Method lhsResolveMap =  getInstanceMethod(CfJspPageClass, "_LhsResolve",
            new Class[] { MapClass, StringArrayClass });

    static final Method lhsResolveString =  getInstanceMethod(CfJspPageClass, "_LhsResolve",
            new Class[] { StringClass, StringArrayClass });

    static final Method lhsResolveVar =  getInstanceMethod(CfJspPageClass, "_LhsResolve",
            new Class[] { VariableClass, StringArrayClass });

    static final Method resolveMap = getInstanceMethod(CfJspPageClass, "_resolve",
            new Class[] { MapClass, StringArrayClass });

    static final Method resolveMapScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize",
            new Class[] { MapClass, StringArrayClass });

    static final Method resolveString = getInstanceMethod(CfJspPageClass, "_resolve",
            new Class[] { StringClass, StringArrayClass });

    static final Method resolveVar = getInstanceMethod(CfJspPageClass, "_resolve",
            new Class[] { VariableClass, StringArrayClass });

    static final Method resolveStringScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize",
            new Class[] { StringClass, StringArrayClass });

    static final Method resolveVarScalar = getInstanceMethod(CfJspPageClass, "_resolveAndAutoscalarize",
            new Class[] { VariableClass, StringArrayClass });

    static final Method invokeMethod = getInstanceMethod(CfJspPageClass, "_invoke",
            new Class[] { ObjectClass, StringClass, ObjectArrayClass });

    static final Method invokeMethodNamed = getInstanceMethod(CfJspPageClass, "_invoke",
            new Class[] { ObjectClass, StringClass, MapClass });

    /**
     * _invokeUDF is static and takes the page as an explicit CFPage argument, whereas _invoke is
     * called on the page itself; invoke(ASTruntimeCall) pushes arguments in the order each
     * signature needs.
     */
    static final Method invokeUdf = getStaticMethod(CfJspPageClass, "_invokeUDF",
            new Class[] { ObjectClass, StringClass, CFPageClass, ObjectArrayClass });

    static final Method invokeUdfNamed = getStaticMethod(CfJspPageClass, "_invokeUDF",
            new Class[] { ObjectClass, StringClass, CFPageClass, MapClass });

    /**
     * The 1 variants take a single index Object and the N variants an Object[] of indices; index
     * chooses by the count of indices.
     */
    static final Method arrayGet1 =  getStaticMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { ObjectClass, ObjectClass });

    static final Method arrayGetN = getStaticMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { ObjectClass, ObjectArrayClass });

    static final Method arrayGetString1 = getInstanceMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { StringClass, ObjectClass });

    static final Method arrayGetStringN = getInstanceMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { StringClass, ObjectArrayClass });


    static final Method arrayGetVar1 = getInstanceMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { VariableClass, ObjectClass });


    static final Method arrayGetVarN = getInstanceMethod(CfJspPageClass, "_arrayGetAt",
            new Class[] { VariableClass, ObjectArrayClass });

    /**
     * Fallback used by cast(Class, Class) when Cast has no specific method: the value as Object
     * and the target Class go in, and the result is then converted from this method's return type.
     */
    static final Method cast = getStaticMethod(CastClass, "_cast", new Class[] { ObjectClass, ClassClass });

    static final Method arraySetString = getInstanceMethod(CfJspPageClass, "_arraySetAt",
            new Class[] { StringClass, ObjectArrayClass, ObjectClass });

    static final Method arraySetObject = getInstanceMethod(CfJspPageClass, "_arraySetAt",
            new Class[] { ObjectClass, ObjectArrayClass, ObjectClass });

    static final Method arraySetVar = getInstanceMethod(CfJspPageClass, "_arraySetAt",
            new Class[] { VariableClass, ObjectArrayClass, ObjectClass });

    static final Method structSetString = getInstanceMethod(CfJspPageClass, "_structSetAt",
            new Class[] { StringClass, ObjectArrayClass, ObjectClass });

    static final Method structSetVar = getInstanceMethod(CfJspPageClass, "_structSetAt",
            new Class[] { VariableClass, ObjectArrayClass, ObjectClass });

    static final Method structSetObject = getInstanceMethod(CfJspPageClass, "_structSetAt",
            new Class[] { ObjectClass, ObjectArrayClass, ObjectClass });

    /**
     * Constructors are called with invokespecial after newinstance, with their argument arrays
     * built by newarray.
     */
    static final Constructor newStringBuffer = getConstructor(StringBufferClass, 
            new Class[] { StringClass });

    static final Constructor newArgumentCollection = getConstructor(ArgumentCollectionClass,
            new Class[] { ObjectArrayClass, ObjectArrayClass } );

    static final Constructor newAttributeCollection = getConstructor(AttributeCollectionClass,
            new Class[] { ObjectArrayClass } );


    /**
     * Backing caches for the class constants declared above.
     */
    static Class cfJspPageClassCache;
    static Class cfPageClassCache;
    static Class castClassCache;
    static Class stringBufferClassCache;
    static Class attributeCollectionClassCache;
    static Class argumentCollectionClassCache;
    static Class objectClassCache;
    static Class variableClassCache;
    static Class mathClassCache;
    static Class mapClassCache;
    static Class iteratorClassCache;
    static Class mapEntryClassCache;
    static Class stringArrayClassCache;
    static Class objectArrayClassCache;

    /**
     * Emits code that leaves the value of expr on the operand stack, recursing into subexpressions
     * left to right. It returns the handle of the first code emitted so a source line can be
     * attached. Binary cases push both operands before the operator, matching the left-right
     * parameter order of the helpers.
     */
    Object assembleExpr(ExprNode expr) {
        Class type = expr.getType();

        Object label;

        switch (expr.id) {

            // Multiply, add and subtract use the typed JVM instruction for the node's type.
            // Division, integer division, power and modulus call static helpers instead; operands
            // are not converted here, so they must already match the helpers' double or int
            // parameters.
            case 204:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                mul(type);
                break;

            case 200:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                add(type);
                break;

            case 201:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                sub(type);     
                break;

            case 205:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                invoke(ddiv);        
                break;

            case 206:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                invoke(idiv);     
                break;

            case 207:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                invoke(pow);
                break;

            case 203: {
                    label = assembleExpr(expr.subexpr(0));
                    assembleExpr(expr.subexpr(1));
                    invoke(imod);
                } break;

            case 202:
                label = concat(expr);
                break;

            // Boolean ops work on 0/1 ints: XOR and then flipping the low bit gives 1 when both
            // sides are equal, e.g. 1 and 1 give 0, then 1.
            case 209:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                xor(type);
                ixor1();
                break;

            // Flips the left value before OR, giving (not a) or b: a=1 with b=0 yields 0, every
            // other pair yields 1.
            case 210:
                label = assembleExpr(expr.subexpr(0));
                ixor1();
                assembleExpr(expr.subexpr(1));
                ior();
                break;

            case 213:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                xor(type);
                break;

            // The comparison cases turn the -1, 0 or 1 from compare2l/compare2g into 0 or 1 by bit
            // tricks; here iushr 31 keeps only the sign bit, so -1 gives 1 and 0 or 1 give 0, i.e.
            // 1 exactly when the left side is smaller.
            case 218:
                label = compare2l(expr);
                iushr(31);
                break;

            // Negating first moves the sign: 1 becomes -1 and shifts to 1, which ixor1 flips to 0,
            // while 0 and -1 end as 1, so this is less-or-equal.
            case 219:
                label = compare2l(expr);
                ineg();
                iushr(31);
                ixor1();
                break;

            // -c shifted right by 31 is 1 only when c was 1, i.e. the left side is greater.
            case 220:
                label = compare2g(expr);
                ineg();
                iushr(31);
                break;

            // The sign bit of c, flipped, is 1 for c of 0 or 1, so this is greater-or-equal.
            case 221:
                label = compare2g(expr);
                iushr(31);
                ixor1();
                break;

            // Both -1 and 1 have the low bit set and 0 does not, so iand1 yields 1 for any
            // difference; flipping it gives 1 only for equality, while case 223 keeps the
            // unflipped value for inequality.
            case 222:
                label = compare2l(expr);
                iand1();
                ixor1();
                break;

            case 223:
                label = compare2l(expr);
                iand1();
                break;

            // Logical not by flipping the low bit, which relies on the operand being 0 or 1.
            case 214:
                label = assembleExpr(expr.subexpr(0));
                ixor1();
                break;


            // _contains takes two Strings; case 225 flips its result for the negated form.
            case 224:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                invoke(contains);
                break;

            case 225:
                label = assembleExpr(expr.subexpr(0));
                assembleExpr(expr.subexpr(1));
                invoke(contains);
                ixor1();
                break;

            case 215:
                label = assembleExpr(expr.subexpr(0));
                neg(type);
                break;

            case 216:
            case 217: {
                    // short-circuit: 217 skips the right operand when the left one is true, 216 when it is false
                    label = assembleExpr(expr.subexpr(0));
                    // The duplicate is converted to boolean only for the test, so the original
                    // value of the node's type stays below it; when the branch is not taken that
                    // value is popped and replaced by the right operand, so both paths leave one
                    // value of type type.
                    dup(type);
                    cast(type, booleanClass);
                    Object target = expr.id == 217 ? ifne(null) : ifeq(null);
                    pop(type);
                    assembleExpr(expr.subexpr(1));
                    // label() marks the next instruction, so the branch lands just after the right
                    // operand's code.
                    setTarget(target, label());
                } break;

            case 226:
                label = cast(expr.subexpr(0), type);
                break;

            case 10000:
                label = index((ASTarrayReference) expr);
                break;

            case 10001:
                label = invoke((ASTruntimeCall) expr);
                break;

            case 10002:
                label = get((ASTsimpleVariableReference) expr);
                break;

            case 10003:
                label = resolve((ASTstructureReference) expr);
                break;

            case 25:
                // A literal's first token is either a nested expression, assembled normally, or a
                // constant pushed with aconst.
                Object literal = ((ASTliteral)expr).tokens.elementAt(0);
                if (literal instanceof ExprNode) {
                    label = assembleExpr((ExprNode)literal);
                } else {
                    label = aconst(literal);
                }
                break;

            case 10004:
                String localVarName = ((LocalVariableReference)expr).name;
                label = load(findLocal(localVarName));
                break;

            case 10005: 
                StaticFieldReference staticRef = (StaticFieldReference)expr;
                label = getstatic(staticRef.className, staticRef.name, staticRef.getType());
                break;

            case 10006: 
                InstanceFieldReference fieldRef = (InstanceFieldReference)expr;
                // Instance fields are read from the page object, so the page is pushed first and
                // the handle of that load is returned.
                label = load(pageVar);
                getfield(fieldRef.name, fieldRef.getType());
                break;

            default:
                // Unknown ids abort assembly with an internal compiler error.
                throw new CompilerInternalException("unknown node type " + expr);
        }

        // A line of -1 means the node carries no source position, so no line entry is recorded.
        int line = expr.getLine();

        if (line != -1) {
            addLineNumber(label, line);
        }

        return label;
    }

    /**
     * Pushes the variable's codegen name as a string constant and returns the String-keyed
     * overload passed in; callers then push the remaining arguments and invoke the returned
     * method.
     */
    Method simpleref(ASTsimpleVariableReference simpleref, Method stringMethod, Method varMethod) {
        aconst(simpleref.getCodegenVariableName());
        return stringMethod;
    }

    /**
     * Emits a read of an indexed reference. A simple-variable stem is passed by name to the page's
     * instance overloads; any other stem is evaluated, converted to Object and passed to the
     * static overloads. One index goes in as a single Object; several go in an Object[] built by
     * newarray, e.g. indices 1 and 2 make the N variant receive an array of those two values.
     */
    Object index(ASTarrayReference ref) {
        ExprNode stem = ref.getStem();

        /* put the stem on the stack */

        if (ref.indices.size() == 1) {

            if (stem instanceof ASTsimpleVariableReference) {

                Object label = load(pageVar);
                Method method = simpleref((ASTsimpleVariableReference)stem, arrayGetString1, arrayGetVar1);
                cast(ref.getIndex(0), ObjectClass);
                invoke(method);
                return label;
            }

            Object label = cast(stem, ObjectClass);
            cast(ref.getIndex(0), ObjectClass);
            invoke(arrayGet1);
            return label;
        }

        if (stem instanceof ASTsimpleVariableReference) {
            Object label = load(pageVar);

            Method method = 
                simpleref((ASTsimpleVariableReference)stem, arrayGetStringN, arrayGetVarN);
            newarray(ObjectClass, ref.indices.toArray());
            invoke(method);
            return label;
        }

        Object label = cast(stem, ObjectClass);
        newarray(ObjectClass, ref.indices.toArray());
        invoke(arrayGetN);
        return label;
    }

    /**
     * Emits code that builds an array of storageType holding args and returns the handle of the
     * array creation; null args give an empty array. Each element is stored by dup, index, value,
     * aastore, so storageType must be a reference type, and this file passes only ObjectClass or
     * StringClass.
     */
    Object newarray(Class storageType, Object[] args) {
        int nargs = args != null ? args.length : 0;

        Object label = newarray(storageType, nargs);

        for (int i = 0; i < nargs; i++) {
            dup(storageType);
            iconst(i);

            // Expression nodes are evaluated and converted to the element type, nested Object[]
            // become nested arrays, and anything else is pushed as a constant.
            if (args[i] instanceof Node) {
                cast((ExprNode)args[i], storageType);
            } else if (args[i] instanceof AttributeCollection) {
                // rebuild the collection at runtime from its flattened key/value pairs
                ArrayList collectionElements = new ArrayList();
                AttributeCollection replicatedCollection = (AttributeCollection)args[i];

                // Keys and values are laid out flat in keySet order, e.g. a collection with a=1
                // and b=2 becomes a, 1, b, 2; each value then goes through this same method, so
                // node values are evaluated.
                Iterator iter = replicatedCollection.keySet().iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    Object val = replicatedCollection.get(key);
                    collectionElements.add(key);
                    collectionElements.add(val);
                }

                // The collection is built in place as this element, taking the flattened array as
                // its only argument.
                newinstance(AttributeCollectionClass);
                newarray(storageType, collectionElements.toArray());
                invokespecial(newAttributeCollection);
         

            } else if (args[i] instanceof Object[]) {
                newarray(storageType, (Object[])args[i]);
            } else {
                aconst(args[i]);
            }

            aastore();
        }

        return label;
    }

    /**
     * Reads a simple variable by name on the page: a leaf reference goes through _autoscalarize,
     * any other through _get.
     */
    Object get(ASTsimpleVariableReference exprvar) {
        if (exprvar.isLeafReference) {
            Object label = load(pageVar);
            aconst(exprvar.getVariableName());
            invoke(getScalar);
            return label;
        } else {
            Object label = load(pageVar);
            aconst(exprvar.getVariableName());
            invoke(get);
            return label;
        }
    }

    /**
     * Emits resolution of a dotted path with its keys pushed as a String[]. isLeafReference is
     * checked before isLHS, so a leaf reference uses the autoscalarizing resolve even when it is
     * also marked LHS. A simple-variable stem is passed by name; any other stem is evaluated as a
     * Map.
     */
    Object resolve(ASTstructureReference ref) {
        VariableReference stem = ref.getStem();

        if (stem instanceof ASTsimpleVariableReference) {

            Method refMethod = ref.isLeafReference ? resolveStringScalar : 
                ref.isLHS ? lhsResolveString : resolveString;

            Method refMethodObj = ref.isLeafReference ? resolveVarScalar : 
                ref.isLHS ? lhsResolveVar : resolveVar;

            Object label = load(pageVar);

            Method m = simpleref((ASTsimpleVariableReference)stem, refMethod, refMethodObj);
            newarray(StringClass, ref.getStructureKeys());
            invoke(m);
            return label;
        }

        Method refMethod = ref.isLeafReference ? resolveMapScalar : 
            ref.isLHS ? lhsResolveMap : resolveMap;

        Object label = load(pageVar);
        cast(stem, MapClass);
        newarray(StringClass, ref.getStructureKeys());
        invoke(refMethod);
        return label;
    }

    /**
     * Emits a call to the node's resolved Method. Instance methods get the page pushed as receiver
     * and static ones do not. Fixed-arity arguments are each converted to the method's declared
     * parameter type, while a varadic call packs every child into one String[]. For fixed arity
     * the returned handle is the page load or first argument, or the call itself for a static
     * method with no arguments.
     */
    Object invoke(ASTfuncparams func) {

        Method method = func.getMethod();

        // A node without a resolved Method cannot be emitted, so its position and name are printed
        // before failing.
        if (method == null) {
            System.out.println("func method null " + func + " line:col " + func.getStartToken().beginLine +
                    ":" + func.getStartToken().beginColumn + " name " + func.getFunctionName());
            throw new NullPointerException();
        }

        Object label = null;

        if (!Modifier.isStatic(method.getModifiers())) {
            label = load(pageVar);
        }

        if (!func.isVaradic) {
            int nargs = func.jjtGetNumChildren();

            for (int i = 0; i < nargs; i++) {
                Object atom = cast(func.subexpr(i), func.getParamType(i));

                if (label == null) {
                    label = atom;
                }

            } 

        } else {
            label = newarray(StringClass, func.children);
        } 

        Object mlabel = invoke(method);

        if (label == null) {
            label = mlabel; // for static methods without arguments
        }

        return label;
    }

    /**
     * Builtin functions go straight to their resolved Method. Other calls are dispatched at
     * runtime: with a simple reference the stem, name, page and arguments feed the static
     * _invokeUDF; otherwise the page is the receiver of _invoke with stem, name and arguments.
     */
    Object invoke(ASTruntimeCall rt) {
        if (rt.isBuiltin()) {
            return invoke(rt.arguments);
        }
        if (rt.hasSimpleReference()) {
            ASTfuncparams funcparams = rt.arguments;

            Object label = cast(rt.getStem(), ObjectClass);
            aconst(rt.getFunctionName());
            load(pageVar);
            assembleFuncParams(funcparams, invokeUdf, invokeUdfNamed);

            return label;
        } else {
            ASTfuncparams funcparams = rt.arguments;
            Object label = load(pageVar);
            cast(rt.getStem(), ObjectClass);
            aconst(rt.getFunctionName());
            assembleFuncParams(funcparams, invokeMethod, invokeMethodNamed);

            return label;
        }

    }

    /**
     * Pushes the last argument and makes the call. When the first child is a tag attribute the
     * call is named: every child is read as a name/value pair, so mixing in positional children
     * fails here with ClassCastException, and the pairs become an ArgumentCollection passed to the
     * Map overload. Otherwise the children go in an Object[] to the positional overload, and null
     * children give an empty array.
     */
    private void assembleFuncParams(ASTfuncparams funcparams, Method orderedArgsMethod, Method namedArgsMethod) {
        if (funcparams.children != null && funcparams.children[0] instanceof ASTtagAttribute)
        {
            newinstance(ArgumentCollectionClass);
            String[] nameArray = new String[funcparams.children.length];
            ExprNode[] valueNodes = new ExprNode[funcparams.children.length];
            for (int i = 0; i < funcparams.children.length; i++) {
                nameArray[i] = ((ASTtagAttribute) funcparams.children[i]).getName();
                valueNodes[i] = ((ASTtagAttribute) funcparams.children[i]).getValueNode();
            }
            newarray(StringClass, nameArray);
            newarray(ObjectClass, valueNodes);
            invokespecial(newArgumentCollection);
            invoke(namedArgsMethod);
        } else {
            newarray(ObjectClass, funcparams.children);
            invoke(orderedArgsMethod);
        }
    }

    /**
     * Leaves -1, 0 or 1 for left versus right. Two primitives are compared as doubles with dcmpl,
     * e.g. int 3 and 5 become 3.0 and 5.0 and give -1, and by JVM rules dcmpl pushes -1 when
     * either value is NaN. Otherwise both are converted to Object, compared by the runtime
     * _compare, and the result passes through dcmpl0.
     */
    private Object compare2l(ExprNode e) {
        ExprNode lhs = e.subexpr(0);
        ExprNode rhs = e.subexpr(1);

        if (lhs.getType().isPrimitive() &&
            rhs.getType().isPrimitive()) {
            Object label = cast(lhs, doubleClass);
            cast(rhs, doubleClass);
            dcmpl();
            return label;
        } else {
            Object label = cast(e.subexpr(0), ObjectClass);
            cast(e.subexpr(1), ObjectClass);
            invoke(compare);
            dcmpl0();
            return label;
        }    
    }

    /**
     * Same as compare2l but with dcmpg, which by JVM rules pushes 1 instead of -1 for NaN;
     * assembleExpr uses this form for the greater-than cases.
     */
    private Object compare2g(ExprNode e) {
        ExprNode lhs = e.subexpr(0);
        ExprNode rhs = e.subexpr(1);

        if (lhs.getType().isPrimitive() &&
            rhs.getType().isPrimitive()) {
            Object label = cast(lhs, doubleClass);
            cast(rhs, doubleClass);
            dcmpg();
            return label;
        } else {
            Object label = cast(e.subexpr(0), ObjectClass);
            cast(e.subexpr(1), ObjectClass);
            invoke(compare);
            dcmpg0();
            return label;
        }    

    }

    /**
     * Emits string concatenation of all children. Two operands use String.concat; three or more
     * build one StringBuffer seeded with the first operand and append the rest, e.g. x, y, z
     * becomes new StringBuffer(x).append(y).append(z).toString(). Operands are assembled without
     * conversion, so they must already be typed String for these calls.
     */
    Object concat(ExprNode expr) {

        if (expr.children.length == 2) {
            Object label = assembleExpr(expr.subexpr(0));
            assembleExpr(expr.subexpr(1));
            invoke(concat);
            return label;
        }

        Object label = newinstance(StringBufferClass);

        assembleExpr(expr.subexpr(0));
        invokespecial(newStringBuffer);

        for (int i = 1; i < expr.children.length; i++) {
            assembleExpr(expr.subexpr(i));
            invoke(append);
        }

        invoke(toString);
        return label;
    }

    /**
     * Emits a store of rhsexp into the target described by lhs, choosing the setter by node id;
     * ids 25 and 202 name the variable by a computed string, and any other target is rejected as a
     * parse error at the left side's first token.
     */
    Object assignStatement(ExprNode lhs, ExprNode rhsexp) {
        switch (lhs.id) {
            case 10002:
                return assignVar((ASTsimpleVariableReference) lhs, rhsexp);

            case 10003:
                return assignStruct((ASTstructureReference) lhs, rhsexp);

            case 10000:
                return assignArray((ASTarrayReference) lhs, rhsexp);

            case 25: // '#..#'
            case 202: // dynamic name eg: "foo" & "bar"
                return assignDynamic(lhs, rhsexp); 

            default:
                throw new ParseException(lhs.getStartToken());
        }
    }

    /**
     * Assigns the contents of a local named value, typed Object, to lhs, so that local must be in
     * scope where this code runs.
     */
    Object assignStatement(ExprNode lhs) {
        ExprNode rhsexp = new LocalVariableReference(lhs.jjtGetParent(), "value");
        rhsexp.setType(ObjectClass);
        return assignStatement(lhs, rhsexp);
    }


    /**
     * Evaluates the left expression to a String name and calls _set on the page with that name and
     * the value.
     */
    private Object assignDynamic(ExprNode lhsexp, ExprNode rhsexp) {
        Object pageObj = load(pageVar); 
        cast(lhsexp, StringClass);
        assembleExpr(rhsexp);
        invoke(set);
        return pageObj;
    }

    /**
     * Calls _structSetAt with the stem (by name, or evaluated as a Map), the String[] of keys and
     * the value, discarding any result.
     */
    private Object assignStruct(ASTstructureReference lhsStructRef, ExprNode rhsexp) {
        VariableReference stem = lhsStructRef.getStem(); 

        if (stem instanceof ASTsimpleVariableReference) {
            Object pageObj = load(pageVar);

            Method m = simpleref((ASTsimpleVariableReference)stem, structSetString, structSetVar);
            newarray(StringClass, lhsStructRef.getStructureKeys());
            assembleExpr(rhsexp);
            invokeVoid(m);
            return pageObj;
        } 

        Object pageObj = load(pageVar);
        cast(stem, MapClass);
        newarray(StringClass, lhsStructRef.getStructureKeys());   

        assembleExpr(rhsexp);
        invokeVoid(structSetObject);

        return pageObj;
    }

    /**
     * Same shape as assignStruct, using _arraySetAt and an Object[] of indices; a non-simple stem
     * is evaluated as Object.
     */
    private Object assignArray(ASTarrayReference lhsRef, ExprNode rhsexp) {

        if (lhsRef.getStem() instanceof ASTsimpleVariableReference) {
            Object pageObj = load(pageVar);

            Method m = simpleref((ASTsimpleVariableReference)lhsRef.getStem(), arraySetString, arraySetVar);
            newarray(ObjectClass, ((ASTarrayReference)lhsRef).indices.toArray());
            assembleExpr(rhsexp);
            invokeVoid(m);
            return pageObj;
        } else {
            Object pageObj = load(pageVar);

            cast(lhsRef.getStem(), ObjectClass);
            newarray(ObjectClass, ((ASTarrayReference)lhsRef).indices.toArray());
            assembleExpr(rhsexp);
            invokeVoid(arraySetObject);
            return pageObj;
        }
    }

    /**
     * Pushes page, name and value in the order of _set(String, Object) and discards the result.
     */
    Object assignVar(ASTsimpleVariableReference lhsVar, ExprNode rhsexp) {
        String varName = lhsVar.getVariableName();

        Object pageObj = load(pageVar);
        aconst(varName);
        assembleExpr(rhsexp);
        invokeVoid(set);
        return pageObj;
    }


    /**
     * Evaluates expr and converts it from its static type to t, returning the handle of the
     * evaluation.
     */
    Object cast(ExprNode expr, Class t) {
        Object label = assembleExpr(expr);
        cast(expr.getType(), t);
        return label;
    }

    /**
     * Emits conversion of the top stack value from f to t. Between references: nothing when t is a
     * supertype; super.cast when f is a supertype of t other than Object; otherwise a Cast helper
     * or the runtime _cast. Between primitives: a base conversion when Cast.assignable allows it
     * or no helper exists, a helper when one is found, and _cast when boolean is involved without
     * a helper. Mixed pairs use a helper or _cast.
     */
    public void cast(Class f, Class t) {
        if (f == t) {                          // no-op
            return;
        }

        if (t == voidClass) {                  // discard the value
            pop(f);
            return;
        }

        if (f == voidClass) {
            throw new IllegalArgumentException("cannot cast void to non-void");
        }

        if (!f.isPrimitive() && !t.isPrimitive()) {


            if (t.isAssignableFrom(f)) {
                return;
            }

            // Object, or a type unrelated to t, cannot be narrowed by a plain downcast.
            if (f == ObjectClass || !f.isAssignableFrom(t)) {
                // use a known conversion method, else fall back to the runtime cast
                Method m = Cast.findCastMethod(t, f);
                
                if (m != null) {
                    // The helper's input type is reached by a recursive cast and its return type
                    // is brought to t by the base cast; e.g. from Object to String, f is Object,
                    // so findCastMethod(String, Object) is consulted first.
                    cast(f, m.getParameterTypes()[0]);
                    invoke(m);
                    super.cast(m.getReturnType(), t);
                } else {
                    cast(f, ObjectClass); // runtime cast
                    // The target class is pushed as a constant to become _cast's Class argument.
                    aconst(t);
                    invoke(cast);
                    super.cast(cast.getReturnType(), t);
                }

                return;
            }

            // downcast
            super.cast(f, t);

        }  else if (f.isPrimitive() && t.isPrimitive()) {

            // Conversions that Cast.assignable accepts are left to the base assembler.
            if (Cast.assignable(t, f)) {
                super.cast(f, t);
                return;
            }

            Method m = Cast.findCastMethod(t, f); 

            if (m != null) {
                cast(f, m.getParameterTypes()[0]);  
                invoke(m);
                super.cast(m.getReturnType(), t);   
            } else if (t == booleanClass || f == booleanClass) { 
                cast(f, ObjectClass); // runtime cast
                aconst(t);
                invoke(cast);
                super.cast(cast.getReturnType(), t);
            } else {
                super.cast(f, t); // plain primitive conversion
            }

        } else {
            /* goes thru Cast.cast() */
            Method m = Cast.findCastMethod(t, f);

            // As in the other branches, a helper is tried first; otherwise the value is converted
            // to Object and passed to _cast with the target class.
            if (m != null) {
                cast(f, m.getParameterTypes()[0]);
                invoke(m);
                super.cast(m.getReturnType(), t);
           } else {
                cast(f, ObjectClass); // runtime cast 
                aconst(t);
                invoke(cast);
                super.cast(cast.getReturnType(), t);
            }
        }
    }



    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so the static initializers above
     * can call this without a checked exception and class initialization fails instead.
     */
    static Class classForName(String name)  {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }

}
