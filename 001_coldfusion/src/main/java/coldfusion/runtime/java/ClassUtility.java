package coldfusion.runtime.java;

import coldfusion.runtime.Array;
import coldfusion.runtime.CFBoolean;
import coldfusion.runtime.CFNumber;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.DotNetService;
import coldfusion.server.Service;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.imq.imqTable;
import coldfusion.util.FastHashtable;

import com.allaire.cfx.Query;

import java.math.BigInteger;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//
//  This utility class ensures compatibility between
//  the CF and the JVM type passed into and out of the Java method.
//

@SuppressWarnings("unchecked")
public class ClassUtility {
    private static final HashMap CompatibilityMap = new HashMap();
    private static final HashMap PrimitiveToWrapperMap = new HashMap();
    private static final HashMap WrapperToPrimitiveMap = new HashMap();

    // Hashmap for storing all the mapping for primitive type widening
    private static final Map primitiveWideningsMap = new HashMap(11);

    static {
        // Build the primitive widening map
        Set set = new java.util.HashSet();
        set.add(short.class);
        set.add(int.class);
        set.add(long.class);
        set.add(float.class);
        set.add(double.class); // byte can widen into short, int, long, float or double
        primitiveWideningsMap.put(byte.class, set);

        set = new java.util.HashSet();
        set.add(int.class);
        set.add(long.class);
        set.add(float.class);
        set.add(double.class); // short and char can widen into int, long, float or double
        primitiveWideningsMap.put(short.class, set);
        primitiveWideningsMap.put(char.class, set);

        set = new java.util.HashSet();
        set.add(long.class);
        set.add(float.class);
        set.add(double.class); // int can widen into long,float or double
        primitiveWideningsMap.put(int.class, set);

        set = new java.util.HashSet();
        set.add(float.class);
        set.add(double.class); // long can widen into float or double
        primitiveWideningsMap.put(long.class, set);

        set = new java.util.HashSet();
        set.add(double.class);
        primitiveWideningsMap.put(float.class, set); // float can widen to double

        PrimitiveToWrapperMap.put(Boolean.TYPE, Boolean.class);
        PrimitiveToWrapperMap.put(Byte.TYPE, Byte.class);
        PrimitiveToWrapperMap.put(Character.TYPE, Character.class);
        PrimitiveToWrapperMap.put(Double.TYPE, Double.class);
        PrimitiveToWrapperMap.put(Float.TYPE, Float.class);
        PrimitiveToWrapperMap.put(Integer.TYPE, Integer.class);
        PrimitiveToWrapperMap.put(Long.TYPE, Long.class);
        PrimitiveToWrapperMap.put(Short.TYPE, Short.class);

        WrapperToPrimitiveMap.put(Boolean.class, Boolean.TYPE);
        // CFBoolean maps to boolean, so a CF boolean counts as a primitive boolean in widening
        // checks.
        WrapperToPrimitiveMap.put(CFBoolean.class, Boolean.TYPE);
        WrapperToPrimitiveMap.put(Byte.class, Byte.TYPE);
        WrapperToPrimitiveMap.put(Character.class, Character.TYPE);
        WrapperToPrimitiveMap.put(Double.class, Double.TYPE);
        WrapperToPrimitiveMap.put(Float.class, Float.TYPE);
        WrapperToPrimitiveMap.put(Integer.class, Integer.TYPE);
        WrapperToPrimitiveMap.put(Long.class, Long.TYPE);
        WrapperToPrimitiveMap.put(Short.class, Short.TYPE);

        ArrayList list = null;

        list = new ArrayList();
        list.add("java.lang.Boolean");
        list.add("java.lang.String");
        list.add("java.lang.Double");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        CompatibilityMap.put("java.lang.Boolean", list);

        list = new ArrayList();
        list.add("java.lang.Integer");
        list.add("java.lang.String");
        CompatibilityMap.put("java.lang.Byte", list);

        list = new ArrayList();
        list.add("java.lang.Integer");
        list.add("java.lang.String");
        CompatibilityMap.put("java.lang.Character", list);

        list = new ArrayList();
        list.add("java.lang.Double");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.String");

        CompatibilityMap.put("java.lang.Short", list);

        list = new ArrayList();
        list.add("java.lang.Double");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.String");
        CompatibilityMap.put("java.lang.Integer", list);

        list = new ArrayList();
        list.add("java.lang.Double");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.String");
        CompatibilityMap.put("java.lang.Long", list);

        list = new ArrayList();
        list.add("java.lang.Double");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.Float");
        // Double appears twice in this list; contains() is unaffected by the duplicate.
        list.add("java.lang.Double");
        list.add("java.lang.String");
        CompatibilityMap.put("java.lang.Float", list);

        list = new ArrayList();
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.Float");
        list.add("java.lang.Double");
        list.add("java.lang.String");

        CompatibilityMap.put("java.lang.Double", list);

        list = new ArrayList();
        list.add("java.lang.String");
        list.add("java.util.Date");
        list.add("java.lang.Boolean");
        list.add("java.lang.Long");
        list.add("java.lang.Integer");
        list.add("java.lang.Double");

        CompatibilityMap.put("java.lang.String", list);

        list = new ArrayList();
        list.add("java.lang.String");
        list.add("java.util.Date");
        CompatibilityMap.put("java.util.Date", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[B", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[S", list);

        list = new ArrayList();
        list.add("java.lang.String");
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[C", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[Ljava.lang.String;", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[I", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[J", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[F", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[D", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[Z", list);

        list = new ArrayList();
        list.add("coldfusion.runtime.Array");
        CompatibilityMap.put("[Ljava.lang.Object;", list);
    }

    static Class primitiveEquivalentOf(final Class aClass) {
        return (aClass.isPrimitive() ? aClass : (Class) WrapperToPrimitiveMap.get(aClass));
    }

    /**
     * Returns true when the actual type is assignable to the formal type directly, or after both
     * sides are reduced to primitives that allow a widening conversion, for example Integer to
     * long. A null actual type is compatible with any non-primitive formal type, standing for a
     * null argument.
     */
    private static boolean IsCompatible(Class FormalParamType, Class ActualType) {
        boolean rc = false;

        // compatibility means that the JVM type passed into the method matches exactly, or is a subclass/subinterface
        // of one of the types of the formal parameters.

        if ((ActualType != null) && (!FormalParamType.equals(Void.TYPE))) {

            if (FormalParamType.isAssignableFrom(ActualType)) {

                // HINT:  this would be true, if the actual parameter is a known subclass/subinterface
                // or class/interface.

                rc = true;

            } else {

                // Special runtime coercion needed for Java type reciprical relationships,
                // DO REFINE THE JAVA METHOD STRICTLY to ensure use of exact JVM types.
                // Apply special typing to ensure that only ONE can win!

                Class FormalPrimEquiv = primitiveEquivalentOf(FormalParamType);
                // Either side may map to null when it is neither primitive nor a known wrapper;
                // primitiveIsAssignableFrom then returns false.
                Class ActualPrimEquiv = primitiveEquivalentOf(ActualType);

                if (primitiveIsAssignableFrom(FormalPrimEquiv, ActualPrimEquiv))
                    rc = true;
            }

        } else if (!FormalParamType.isPrimitive()) {
            // assignment of new instance to null will be legal.
            rc = true;
        }

        return rc;
    }

    /**
     * Falls back to CompatibilityMap when Java rules fail: for example a formal Integer accepts an
     * actual String, because CFML values may be converted at call time by cast.
     */
    private static boolean IsCFType_CompatibleWith_JavaType(Class FormalParamType, Class ActualType) {

        boolean rc = false;

        if (IsCompatible(FormalParamType, ActualType)) {
            rc = true;

        } else {

            Class FormalParamClass = FormalParamType;
            if (FormalParamType.isPrimitive())
                FormalParamClass = (Class) PrimitiveToWrapperMap.get(FormalParamType);

            // A null ActualType reaches this line only when the formal type is primitive, which
            // cannot take a null argument.
            if (ActualType == null)
                return false;

            Class ActualTypeClass = ActualType;
            if (ActualType.isPrimitive())
                ActualTypeClass = (Class) PrimitiveToWrapperMap.get(ActualType);

            // Keys are wrapper or array class names, so primitive formal types must first be boxed
            // to match, for example int to java.lang.Integer.
            List list = (List) CompatibilityMap.get(FormalParamClass.getName());

            if (list != null) {

                // HINT:  if not, but the corresponding list contains the name of the actual type then its still compatible.
                // the CompatibilityList contains all possible typed values that can be interpreted to match a call.

                if (list.contains(ActualTypeClass.getName())) {
                    rc = true;
                }
            } else {

                // UGH.    arrays are formally typed by component type.
                // if its an array, then the object passed in will be "Object[]" since we
                // do preprocessing to get the argument arrays into java form!

                if (FormalParamClass.isArray() && (ActualTypeClass == coldfusion.runtime.Array.class) && (!FormalParamClass.getComponentType().isPrimitive())) {
                    rc = true;
                }
            }

            if (!rc) {
                DotNetService dotNetService = ServiceFactory.getDotNetService(false);
                // The first call passes false and is used only to test whether the service is
                // present; the second call fetches it for use.
                if (dotNetService != null && ServiceFactory.getDotNetService().isDotNetClass(FormalParamType)) {
                    if (FormalParamClass.getName().equals("System.Collections.ArrayList")
                            && List.class.isAssignableFrom(ActualTypeClass)) {
                        rc = true;
                    } else if (FormalParamType.getName().equals("System.Object")) {
                        if (ActualType == String.class || ActualType.isArray() || WrapperToPrimitiveMap.containsKey(ActualType)) {
                            rc = true;
                        }
                    }
                } 
            }
        }
        return rc;
    }

    /**
     * This checks whether the left hand primitive type is assignable from the right hand side. This
     * is the same method as the Class.isAssignableFrom(right hand side class) but for primitives
     * it is not supported currently. So we have to implement a similar function here.
     * 
     * @param lhs
     *            - The Left hand side primitive class
     * @param rhs
     *            - The Right hand side primitive class
     * @return boolean - Returns true if the lhs primitive type is assignable from the rhs primitive
     *         type indicating widening is allowed between the two passed primitives.
     */
    static boolean primitiveIsAssignableFrom(final Class lhs, final Class rhs) {

        // Null inputs come from non-wrapper classes in primitiveEquivalentOf, so they mean no
        // widening applies.
        if ((lhs == null) || (rhs == null)) return false;

        if (lhs.isPrimitive() && rhs.isPrimitive()) {

            if (lhs.equals(rhs))
                return true;

            // The map is keyed by the source type, so this asks whether rhs can widen into lhs;
            // boolean has no entry and only matches itself.
            final Set wideningSet = (Set) primitiveWideningsMap.get(rhs);

            if (wideningSet == null)
                return false;

            return wideningSet.contains(lhs);
        }

        return false;
    }

    // return true, if all of the arguments are compatible with the
    // formal parameters of this instance, or if they need to be dynamically coerced.
    
    public static boolean CompatibleClasses_using_Java_widening_rule(Class[] FormalParams, Class[] ActualParams) {

        if (FormalParams.length != ActualParams.length)
            return false;

        for (int i = 0; i < FormalParams.length; i++) {
            if (!IsCompatible(FormalParams[i], ActualParams[i])) {
                return false;
            }
        }
        return true;
    }
    
    
    public static boolean CompatibleClasses_using_Java_widening_rule(Class[] FormalParams, Class[] ActualParams, Object[] args) {

        if (FormalParams.length != ActualParams.length)
            return false;
        for (int i = 0; i < FormalParams.length; i++) {
            if (!IsCompatible(FormalParams[i], ActualParams[i])) {
                return false;
            }
            if (FormalParams[i] == Map.class) {
                if (args[i] instanceof TemplateProxy) {
                    TemplateProxy tp = (TemplateProxy) args[i];
                    try {
                        Map<String, Set<String>> impls = tp.getOtherImplementingInterfaces();

                        Class clazz = FormalParams[i];
                        if (impls != null) {
                            // Any ClassNotFoundException from resolving an interface name is
                            // wrapped twice, first inside the lambda and again by the outer catch,
                            // so callers see a RuntimeException.
                            boolean anyMatch = impls.entrySet().stream()
                                    .anyMatch(e1 -> {
                                                return e1.getValue().stream().anyMatch(interfce -> {
                                                    try {
                                                        return IsCompatible(clazz, CFCDynamicProxy.getJavaClass(interfce));
                                                    } catch (ClassNotFoundException ex) {
                                                        throw new RuntimeException(ex);
                                                    }
                                                });
                                    });
                            // A match against any declared interface makes this method report
                            // incompatibility for a Map parameter, even though IsCompatible
                            // already passed.
                            if (anyMatch) {
                                return false;
                            }
                        }
                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    }
                } 
            }
        }
        return true;
    }

    // return true, if all of the arguments are compatible with the
    // formal parameters of this instance, or if they need to be dynamically coerced.
    
    public static boolean CompatibleClasses_using_CFML_conversion_rules(Class[] FormalParams, Class[] ActualParams) {
        if (FormalParams.length != ActualParams.length)
            return false;

        for (int i = 0; i < FormalParams.length; i++) {

            if (!IsCFType_CompatibleWith_JavaType(FormalParams[i], ActualParams[i])) {
                return false;
            }
        }
        return true;
    }

    public static boolean argumentsMatchExactly(Class lhs[], Class rhs[]) {

        if (lhs.length != rhs.length)
            return false;

        for (int i = 0; i < lhs.length; i++) {

            // A null actual type matches any reference formal type; a primitive formal type still
            // needs exact identity, which null never gives.
            if ((rhs[i] != null) || (!Object.class.isAssignableFrom(lhs[i]))) {

                // HINT:  strict match as we did earlier is required...
                // if the actual parameter class is null, then this may only assert to
                // Object instances

                if (lhs[i] != rhs[i])
                    return false;
            }
        }
        return true;
    }

    /**
     * Reports whether the specified (primitive type) arguments match exactly. This method should be
     * used only for arguments of primitive type.
     * 
     * @param lhs
     *            - The left side arguments
     * @param rhsPrim
     *            - The right side arguments
     * @return boolean - Returns true if all the primitive type arguments match exactly in their
     *         order of lhs and rhsPrim, else returns false.
     */
    public static boolean primArgumentsMatchExactly(Class lhs[], Class rhsPrim[]) {
        if (lhs.length != rhsPrim.length) {
            return false;
        }

        Class lhsPrim;

        for (int i = 0; i < lhs.length; i++) {
            if (rhsPrim[i] == null) {
                // HINT: assignment of new instance to null will be legal.
                if (!Object.class.isAssignableFrom(lhs[i])) {
                    return false;
                }
                continue;
            }

            // HINT:  strict match as we did earlier is required...
            // if the actual parameter class is null, then this may only cast to
            // Object instances (so, direct use of of the unknown type with methodinstance
            // arrays can be used without worrying about it in a dynamic sense)

            lhsPrim = primitiveEquivalentOf(lhs[i]);
            Class rhsPrimType = primitiveEquivalentOf(rhsPrim[i]);

            // Reference types other than the wrappers have no primitive equivalent, so arguments
            // such as String never match here.
            if (lhsPrim == null || rhsPrimType == null) {
                return false; // Non-primitive type Argument and so strictly speaking not a match
            }

            // Wrappers and primitives compare equal after reduction, for example Integer against
            // int.
            if (lhsPrim != rhsPrimType) {
                return false;
            }
        }

        return true;
    }

    // attemps to cast an argument to the appropriate JVM type
    // if its primitive type, then that instance  is returned instead.
    @SuppressWarnings({"unused", "unchecked", "rawtypes"})
    public static Object cast(Object val, Class t) {
        if (val instanceof TemplateProxy) {
            TemplateProxy tp = (TemplateProxy) val;
            try {
                Map<String, Set<String>> impls = tp.getOtherImplementingInterfaces();
                
                if (impls != null) {
                    for (String key : impls.keySet()) {
                        final Set<String> javaImpls = impls.get(key);
                        // The first key whose interface set contains a type assignable to t wins;
                        // its dynamic proxy replaces the TemplateProxy, and later keys are not
                        // checked.
                        final boolean anyMatch = javaImpls.stream().anyMatch(interfce -> {
                            try {
                                return t.isAssignableFrom(CFCDynamicProxy.getJavaClass(interfce));
                            } catch (ClassNotFoundException ex) {
                                throw new RuntimeException(ex);
                            }
                        });
                        if (anyMatch) {
                            Map<String, Object> proxies = tp.getDynamicProxies();
                            return proxies.get(key);
                        }
                    }
                }
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }

        // A null value is returned unchanged for any target type, including primitives, so callers
        // that treat null as a failed cast also reject null arguments.
        if ((val == null) || (t.isAssignableFrom(val.getClass()))) {
            return val;
        } else if ((val instanceof Array) && (t.isArray())) {
            Array aval = (Array) val;
            // the value from CFML is an array, and we need an array 
            // of some inner class.
            int size = aval.size();
            Class compType = t.getComponentType();
            Object retval = java.lang.reflect.Array.newInstance(compType, size);

            // Each element is cast recursively to the component type; an element that cannot be
            // converted becomes null, which throws when the component type is primitive.
            for (int i = 0; i < size; i++)
                java.lang.reflect.Array.set(retval, i, ClassUtility.cast(aval.get(i), compType));

            return retval;
        }

        // Order matters: exact wrapper and primitive tests run before the isAssignableFrom checks
        // below, so a target such as Object is reached only after all of them fail.
        if (t == Byte.TYPE || t == Byte.class) {
            return new Byte(Cast._byte(val));
        } else if (t == Character.TYPE || t == Character.class) {
            return new Character(Cast._char(val));
        } else if (t == Short.TYPE || t == Short.class) {
            return new Short(Cast._short(val));
        } else if (t == Long.TYPE || t == Long.class) {
            return new Long(Cast._long(val));
        } else if (t == Integer.TYPE || t == Integer.class) {
            return new Integer(Cast._int(val));
        } else if (t == BigInteger.class) {
            return Cast._BigInteger(val);
        } else if (t == Double.TYPE || t == Double.class) {
            return new Double(Cast._double(val));
        } else if (t == Float.TYPE || t == Float.class) {
            // The value is read as a double and passed to the Float constructor, which narrows it,
            // so precision beyond float is lost.
            return new Float(Cast._double(val));
        } else if (t == Boolean.TYPE || t == Boolean.class) {
            return Cast._boolean(val) ? Boolean.TRUE : Boolean.FALSE;
        } else if (t == Number.class) {
            return new Double(Cast._double(val));
        } else if (t == String.class) {
            return Cast._String(val);
        } else if (t.isAssignableFrom(Date.class)) {
            return Cast._Date(val);
        } else if (t.isAssignableFrom(Map.class)) {
            return Cast._Map(val);
        } else if (t.isAssignableFrom(List.class)) {
            return Cast._List(val);
        } else if (t.isAssignableFrom(Array.class)) {
            return Cast._Array(val);
        } else if (t.isAssignableFrom(Query.class)) {
            return Cast._Query(val);
        }
            
            // Reached only when no branch above matched; a null result here means no conversion,
            // and CheckRunTimeCompatibility treats it as a mismatch.
            DotNetService dotNetService = ServiceFactory.getDotNetService(false);
            if (dotNetService != null && dotNetService.isDotNetClass(t)) {
            if (t.getName().equals("System.Object")) {
                val = dotNetService.convertToSystemObject(t, val);
                return val;
            } else {
                if (val instanceof List) {
                    val = dotNetService.cfToDotnet(val);
                    return val;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static boolean CheckRunTimeCompatibility(Class[] TypeOfFormalParams, Object[] args) {

        boolean rc = true;

        try {
            for (int i = 0; i < TypeOfFormalParams.length; i++) {

                // A null result fails the whole check, so a null argument also fails; any
                // exception from a Cast helper is likewise treated as incompatible.
                Object o = cast(args[i], TypeOfFormalParams[i]);

                if (o == null) {
                    rc = false;
                    break;
                }
            }
        } catch (Exception e) {
            rc = false;
        }

        return rc;
    }

    // reinterpret the arguments to a call
    // so that they are cast into the proper arg. types before
    // dispatching to a JVM method.

    public static Object[] ReInterpret(Object[] args, Class[] TypeOfFormalParams) throws ExpressionException {

        Object[] result = new Object[args.length];

        // The loop runs over the formal parameter count; extra args stay null in the result, and
        // fewer args than parameters throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < TypeOfFormalParams.length; i++) {

            result[i] = cast(args[i], TypeOfFormalParams[i]);
        }
        return result;
    }

    // declares that the specified object is of a native type that
    // can be coerced into an object that can directly be passed to a
    // Java method.

    public static boolean IsCFNativeType(final Object o) {

        if (o == null)
            return true;

        // Any class whose exact name is a CompatibilityMap key, such as String, Long or int[],
        // counts as native without the instanceof checks.
        if (CompatibilityMap.get(o.getClass().getName()) != null)
            return true;

        if ((o instanceof Invokable) || (o instanceof NamedInvokable)) {
            return true; // resolved to a function member
        } else if (o instanceof CFBoolean) {
            return true;
        } else if (o instanceof CFNumber) {
            return true; // CFNumber or its subclass
        } else if (o instanceof Service) {
            return true;
        } else if (o instanceof FastHashtable) {
            return true;
        } else if (o instanceof coldfusion.runtime.Array) {
            return true;
        } else if (o instanceof imqTable) {
            return true;
        } else if (o instanceof OleDateTime) {
            return true;
        } else if (o instanceof Query) {
            return true;
        }

        return false;
    }

    // unwrap an individual object from JavaProxy

    public static Object UnWrap(Class invokedClass, final Object arg) {

        Object obj = arg;

        if (arg == null)
            return obj;

        if (arg instanceof JavaProxy) {
            JavaProxy p = (JavaProxy) arg;
            obj = p.getObject();

        } else if (!ClassUtility.IsCFNativeType(arg)) {

            // The cast to Object[] throws ClassCastException for primitive arrays, which reach
            // this branch when they have no CompatibilityMap entry.
            if (arg.getClass().isArray()) {
                Object[] ArrayObj = (Object[]) arg;

                for (int j = 0; j < ArrayObj.length; j++) {

                    if (ArrayObj[j] != null && ArrayObj[j] instanceof JavaProxy) {

                        JavaProxy p = (JavaProxy) ArrayObj[j];
                        // Array elements are replaced in place, so the caller's array is changed
                        // as well as returned.
                        ArrayObj[j] = p.getObject();
                    }
                }
                obj = ArrayObj;
            }
        }
        return unwrapCustom(invokedClass, obj);
    }

    // unWrap each of the objects in the argument
    // list to see if its JavaProxy type
    // if so, then unwrap it.

    @SuppressWarnings({"unused", "rawtypes"})
    public static Object[] UnWrap(Class invokedClass, final Object[] args) {

        if (args.length == 0)
            return args;

        Object[] args2 = new Object[args.length];

        for (int i = 0; i < args.length; i++) {

            Object obj = args[i];

            if (obj instanceof JavaProxy) {

                JavaProxy p = (JavaProxy) obj;
                obj = p.getObject();
                args2[i] = unwrapCustom(invokedClass, obj);

            } else if (ClassUtility.IsCFNativeType(obj)) {

                if (obj instanceof coldfusion.runtime.Array) {

                    // A CFML Array is unwrapped element by element in place; the same Array object
                    // is then passed to unwrapCustom.
                    ArrayList v = (ArrayList) obj;

                    int size = v.size();
                    for (int j = 0; j < size; j++) {

                        Object o = UnWrap(invokedClass, v.get(j));
                        v.set(j, o);
                    }
                } else if (obj instanceof CFBoolean) {
                    // CF booleans and numbers become their Java values and skip the .NET
                    // conversion.
                    args2[i] = ((CFBoolean) obj).value;
					continue;
                } else if (obj instanceof CFNumber) {
                    args2[i] = ((CFNumber) obj).unwrap();
					continue;
				}
				args2[i] = unwrapCustom(invokedClass, obj);
            } else {

                if (obj.getClass().isArray()) {
                    Object[] ArrayObj = (Object[]) obj;

                    for (int j = 0; j < ArrayObj.length; j++) {

                        if (ArrayObj[j] != null && ArrayObj[j] instanceof JavaProxy) {

                            JavaProxy p = (JavaProxy) ArrayObj[j];
                            ArrayObj[j] = p.getObject();
                        }
                    }
                }
                args2[i] = unwrapCustom(invokedClass, obj);
            }
        }
        return args2;

    }

    public static Object Wrap(Object val) {
        Object retval = val;

        if (!ClassUtility.IsCFNativeType(val)) {

            // val cannot be null here because IsCFNativeType accepts null; primitive arrays
            // without a map entry would fail the Object[] cast.
            if (val.getClass().isArray()) {
                int size = ((Object[]) val).length;

                // Each element is wrapped, including nulls, so the result holds a JavaProxy for
                // every position.
                JavaProxy ArrayObj[] = (JavaProxy[]) java.lang.reflect.Array.newInstance(JavaProxy.class, size);

                for (int i = 0; i < size; i++) {

                    ArrayObj[i] = new JavaProxy(((Object[]) val)[i]);
                }
                retval = ArrayObj;

            } else {

                retval = new JavaProxy(val);

            }
        }
        return retval;
    }

    // will return a CFML value if it is a .NET object
    // otherwise, this just returns the argument.
    public static Object wrapCustom(Object val) {
        if (val == null) {
            return val;
        }
        DotNetService dotNetService = ServiceFactory.getDotNetService(false);
        if (dotNetService != null && ServiceFactory.getDotNetService().isDotNetObject(val)) {
            val = dotNetService.autoConvertDotnetToCF(val);
            return val;
        } else {
            return val;
        }
    }

    public static Object unwrapCustom(final Class clazz, Object arg) {
        DotNetService dotNetService = ServiceFactory.getDotNetService(false);
        if (dotNetService != null && ServiceFactory.getDotNetService().isDotNetClass(clazz)) {
            arg = dotNetService.cfToDotnet(arg);
            return arg;
        } else {
            return arg;
        }
    }

    public static Class castCFtoJavaType(String cfType) throws Throwable{
    	
    	// A null type name yields Void.class and not the primitive Void.TYPE.
    	if(cfType == null) return Void.class;
    	
    	// Matching is case-insensitive; "int" and "integer" both map to Integer, and unknown names
    	// throw instead of returning null.
    	switch(cfType.toLowerCase()){
    	
    	case "any": return Object.class;
    	case "binary": return Byte[].class;
    	case "boolean": return boolean.class;
    	case "string": return String.class;
    	case "numeric": return Number.class;
    	case "double": return Double.class;
    	case "float": return Float.class;
    	case "int": 
    	case "integer": return Integer.class;	
    	case "struct": return Map.class;
    	case "array": return List.class;
    	case "query": return ResultSet.class;
    	case "date": return Date.class;    	
    	default: throw new RuntimeException("Unable to cast "+ cfType + " to JAVA Equivalent" );
    	}    
    	
    	
    }
    
    public static Class[] castCFtoJavaType(String[] cfType) throws Throwable{
    	
    	Class[] classes = new Class[cfType.length];
    	for(int i=0;i<cfType.length;i++){
    		classes[i] = castCFtoJavaType(cfType[i]);
    	}
    	return classes;
    }
    
    public static boolean CompatibleClassesUsingDynamicProxyRules(Class[] TypeOfFormalParams, Class[] CompositionTypes, Object[] originalObject) {

        if (TypeOfFormalParams.length != CompositionTypes.length) return false;
        for (int i=0;i<TypeOfFormalParams.length;i++) {
			List<Class> classes = new ArrayList<>(1);

			if (originalObject[i] instanceof TemplateProxy) {
                TemplateProxy tp = (TemplateProxy) originalObject[i];

                Map<String, Set<String>> impls = tp.getOtherImplementingInterfaces();
                if (impls != null) {
                    Set<String> o = impls.get("java");
                    if (o != null) {
                        for (String key : o) {
                            try {
                                classes.add(CFCDynamicProxy.getJavaClass(key));
                            } catch (ClassNotFoundException e) {
                            }
                        }
                    }
                }
			} else {
				classes.add(CompositionTypes[i]);
			}


			final Class formalParam = TypeOfFormalParams[i];
			// Every argument must match; a TemplateProxy argument is checked through its declared
			// java interfaces, any other argument through its own type.
			final boolean anyMatch = classes.stream().anyMatch(c -> {
                return IsCFType_CompatibleWith_JavaType(formalParam, c);
            });

			if (!anyMatch) return false;


		}
        return TypeOfFormalParams.length > 0;
    }
}
