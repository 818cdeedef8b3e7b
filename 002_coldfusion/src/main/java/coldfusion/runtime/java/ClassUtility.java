/*
 * Decides whether runtime argument types can be passed to Java method or constructor parameters,
 * and converts arguments to fit the chosen parameter types. Static tables built once at class load
 * drive every check: primitive widening sets, primitive/wrapper pairs, and CompatibilityMap, which
 * lists for each formal class name the actual class names that CFML conversion accepts. The
 * array-level checkers apply strict Java assignability with widening, CFML conversion rules, or
 * exact identity, and cast and ReInterpret then turn each argument into its parameter type. Wrap
 * and UnWrap move values into and out of JavaProxy, and wrapCustom and unwrapCustom hand values to
 * the .NET translator when the .NET service recognizes the class or object.
 */
package coldfusion.runtime.java;

import coldfusion.cfc.CFCBeanProxy;
import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NamedInvokable;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.dotnet.CFDotNetTranslator;
import coldfusion.server.Service;
import coldfusion.server.ServiceFactory;
import coldfusion.sql.imq.imqTable;
import coldfusion.util.FastHashtable;

import com.allaire.cfx.Query;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ClassUtility
{
    /**
     * Keyed by the formal parameter's Class.getName(), which is the wrapper name for primitives
     * and a JVM descriptor such as "[I" for arrays. Each value lists the actual class names
     * accepted. IsCFNativeType also reads the keys, so any object whose class name is a key counts
     * as a native CFML value.
     */
    private final static HashMap CompatibilityMap = new HashMap();
    private final static HashMap PrimitiveToWrapperMap = new HashMap();
    private final static HashMap WrapperToPrimitiveMap = new HashMap();
    /**
     * Maps a source primitive to the set of primitives it widens to. Boolean and double have no
     * entry, so primitiveIsAssignableFrom accepts them only when both sides are the same type.
     */
    private final static Map primitiveWideningsMap = new HashMap(11);

    static
    {
        {
            Set set = new HashSet();
            set.add(Short.TYPE);
            set.add(Integer.TYPE);
            set.add(Long.TYPE);
            set.add(Float.TYPE);
            set.add(Double.TYPE);
            primitiveWideningsMap.put(Byte.TYPE, set);
        }
        {
            Set set = new HashSet();
            set.add(Integer.TYPE);
            set.add(Long.TYPE);
            set.add(Float.TYPE);
            set.add(Double.TYPE);
            primitiveWideningsMap.put(Short.TYPE, set);
            // Char shares short's set: both widen to int, long, float and double, but neither
            // widens to the other.
            primitiveWideningsMap.put(Character.TYPE, set);
        }
        {
            Set set = new HashSet();
            set.add(Long.TYPE);
            set.add(Float.TYPE);
            set.add(Double.TYPE);
            primitiveWideningsMap.put(Integer.TYPE, set);
        }
        {
            Set set = new HashSet();
            set.add(Float.TYPE);
            set.add(Double.TYPE);
            primitiveWideningsMap.put(Long.TYPE, set);
        }
        {
            Set set = new HashSet();
            set.add(Double.TYPE);
            primitiveWideningsMap.put(Float.TYPE, set);
        }


        PrimitiveToWrapperMap.put(boolean.class,   Boolean.class);
        PrimitiveToWrapperMap.put(byte.class,      Byte.class);
        PrimitiveToWrapperMap.put(char.class,      Character.class);
        PrimitiveToWrapperMap.put(double.class,    Double.class);
        PrimitiveToWrapperMap.put(float.class,     Float.class);
        PrimitiveToWrapperMap.put(int.class,       Integer.class);
        PrimitiveToWrapperMap.put(long.class,      Long.class);
        PrimitiveToWrapperMap.put(short.class,     Short.class);


        WrapperToPrimitiveMap.put(Boolean.class,   Boolean.TYPE);
        WrapperToPrimitiveMap.put(Byte.class,      Byte.TYPE);
        WrapperToPrimitiveMap.put(Character.class, Character.TYPE);
        WrapperToPrimitiveMap.put(Double.class,    Double.TYPE);
        WrapperToPrimitiveMap.put(Float.class,     Float.TYPE);
        WrapperToPrimitiveMap.put(Integer.class,   Integer.TYPE);
        WrapperToPrimitiveMap.put(Long.class,      Long.TYPE);
        WrapperToPrimitiveMap.put(Short.class,     Short.TYPE);

        // The local variable is named List, after its type. A fresh list is built before every
        // put, so no two map entries share one list.
        List List;
        List = new ArrayList();
        List.add("java.lang.Boolean");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Boolean", List);

        // Byte and Character formals accept Integer and String actuals. These entries are
        // consulted only after the Java assignability and widening check has failed.
        List = new ArrayList();
        List.add("java.lang.Integer");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Byte", List);
        List = new ArrayList();
        List.add("java.lang.Integer");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Character", List);

        List = new ArrayList();
        List.add("java.lang.Double");
        List.add("java.lang.Long");
        List.add("java.lang.Integer");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Short", List);

        List = new ArrayList();
        List.add("java.lang.Double");
        List.add("java.lang.Long");
        List.add("java.lang.Integer");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Integer", List);

        List = new ArrayList();
        List.add("java.lang.Double");
        List.add("java.lang.Long");
        List.add("java.lang.Integer");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Long", List);

        List = new ArrayList();
        List.add("java.lang.Double");
        List.add("java.lang.Long");
        List.add("java.lang.Integer");
        List.add("java.lang.Float");
        List.add("java.lang.Double");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Float", List);

        List = new ArrayList();
        List.add("java.lang.Long");
        List.add("java.lang.Integer");
        List.add("java.lang.Float");
        List.add("java.lang.Double");
        List.add("java.lang.String");
        CompatibilityMap.put("java.lang.Double", List);

        // A String formal also accepts Date and Boolean actuals, which cast later converts through
        // Cast._String.
        List = new ArrayList();
        List.add("java.lang.String");
        List.add("java.util.Date");
        List.add("java.lang.Boolean");
        CompatibilityMap.put("java.lang.String", List);

        List = new ArrayList();
        List.add("java.lang.String");
        List.add("java.util.Date");
        CompatibilityMap.put ("java.util.Date", List);

       // Map to Native Arrays
       List = new ArrayList();
       // Array class names are JVM descriptors, so int[] is "[I" and String[] is
       // "[Ljava.lang.String;". All eight primitive array types get a key here, so a
       // coldfusion.runtime.Array actual matches each of them. Only "[C" also takes a String.
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[B", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[S", List);

       List = new ArrayList();
       List.add("java.lang.String");
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[C", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[Ljava.lang.String;", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[I", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[J", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[F", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[D", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[Z", List);

       List = new ArrayList();
       List.add("coldfusion.runtime.Array");
       CompatibilityMap.put ("[Ljava.lang.Object;", List);
    }


    /**
     * Returns a primitive unchanged and maps a wrapper to its primitive. Any other class misses
     * the map and yields null: Integer.class gives int, and String.class gives null.
     */
    static Class primitiveEquivalentOf(Class aClass)
    {
        return aClass.isPrimitive()
                ? aClass
                : (Class)WrapperToPrimitiveMap.get(aClass);
    }

    /**
     * A null actual type stands for a null argument and, like a void formal, fits only a
     * non-primitive formal. Otherwise the actual type must be assignable to the formal, or both
     * must have primitive equivalents related by widening. Example: formal long and actual Integer
     * give long and int, and int's widening set contains long, so the result is true.
     */
    private static boolean IsCompatible(Class FormalParamType, Class ActualType)
    {
        boolean rc = false;
        if (ActualType == null || FormalParamType.equals(Void.TYPE))
        {
            if (!FormalParamType.isPrimitive())
                rc = true;
        }
        else
        {
            if (FormalParamType.isAssignableFrom(ActualType))
            {
                rc = true;
            }
            else
            {
                Class FormalPrimEquiv = primitiveEquivalentOf(FormalParamType);
                Class ActualPrimEquiv = primitiveEquivalentOf(ActualType);
                if (primitiveIsAssignableFrom(FormalPrimEquiv, ActualPrimEquiv))
                {
                    rc = true;
                }
            }
        }
        return rc;
    }

    /**
     * Tries the Java rules first. If they fail, it boxes both sides to wrapper classes and asks
     * whether the formal's CompatibilityMap entry names the actual class. Example: formal int and
     * actual String become Integer and String, and the "java.lang.Integer" list contains
     * "java.lang.String", so the result is true.
     */
    private static boolean IsCFType_CompatibleWith_JavaType(Class FormalParamType, Class ActualType)
    {
        boolean rc = false;
        if (IsCompatible(FormalParamType, ActualType))
        {
            rc = true;
        }
        else //begin: CFML Conversion Rules (CompatibilityMap)
        {
            Class FormalParamClass = FormalParamType;
            if (FormalParamType.isPrimitive())
            {
                FormalParamClass = (Class)PrimitiveToWrapperMap.get(FormalParamType);
            }

            // A null actual type reaches here only for a primitive formal type, which cannot take it.
            if (ActualType == null)
            {
                return false;
            }

            Class ActualTypeClass = ActualType;
            if (ActualType.isPrimitive())
            {
                ActualTypeClass = (Class)PrimitiveToWrapperMap.get(ActualType);
            }

            List List = (List)CompatibilityMap.get(FormalParamClass.getName());
            // A formal that has a map entry is decided by that entry alone. The array fallback
            // below is used only for formals without one.
            if (List != null)
            {
                if (List.contains(ActualTypeClass.getName()))
                {
                    rc = true;
                }
            }
            else // map a CFML Array to a Java Object Array (but not of primitives)
            {
                // Covers reference arrays that have no key, such as Integer[] or Date[], which
                // accept a CFML Array. Object[] and String[] are handled through their own map
                // keys.
                if ((FormalParamClass.isArray()) &&
                    (ActualTypeClass == Array.class) &&
                    (!FormalParamClass.getComponentType().isPrimitive()))
                {
                    rc = true;
                }
            }

            //if formal parameter type is a dotnet type then follows some more rules
            if ((!rc) && (ServiceFactory.getDotNetService().isDotNetClass(FormalParamType)))
            {
                //System.Collections.ArrayList accepts a java.util.List
                if (FormalParamClass.getName().equals("System.Collections.ArrayList"))
                {
                    if(List.class.isAssignableFrom(ActualTypeClass))
                        rc = true;
                }
                //System.Object accepts Strings, Arrays and primitive wrapper objects
                else if (FormalParamType.getName().equals("System.Object"))
                {
                    if( (ActualType == String.class) ||
                       (ActualType.isArray()) ||
                       (WrapperToPrimitiveMap.containsKey(ActualType)))
                    {
                        rc = true;
                    }
                }
            }

        } //end: CFML Conversion Rules (CompatibilityMap)
        return rc;
    }

    /**
     * The lhs is the target and the rhs is the source. A null or non-primitive argument gives
     * false. Examples: (double, int) is true because int's set holds double; (int, long) is false
     * because long's set is {float, double}; (boolean, boolean) is true by equality; (int,
     * boolean) is false because boolean has no set.
     */
    static
    boolean primitiveIsAssignableFrom(Class lhs, Class rhs)
    {
        if (lhs == null || rhs == null) {
            return false;
        }

        if (!lhs.isPrimitive() || !rhs.isPrimitive()) {
            return false;
        }

        if (lhs.equals(rhs)) {
            return true;
        }

        Set wideningSet = (Set)primitiveWideningsMap.get(rhs);
        if (wideningSet == null) {
            return false;
        }

        return wideningSet.contains(lhs);
    }

    /**
     * The lhs holds the formal types and the rhs the actual types, compared by position with
     * IsCompatible. Arrays of different lengths fail, and two empty arrays match.
     */
    public static boolean CompatibleClasses_using_Java_widening_rule(Class[] lhs, Class[] rhs)
    {
        if (lhs.length != rhs.length)
        {
            return false;
        }


        for (int i = 0; i < lhs.length; i++)
        {
            if (!IsCompatible(lhs[i], rhs[i]))
                return false;
        }

        return true;
    }

    /**
     * Same positional scheme, but each pair may pass by the Java rules or by the CFML conversion
     * tables.
     */
    public static boolean CompatibleClasses_using_CFML_conversion_rules(Class[] lhs, Class[] rhs)
    {
        if (lhs.length != rhs.length)
        {
            return false;
        }

        for (int i = 0; i < lhs.length; i++)
        {
            if (!IsCFType_CompatibleWith_JavaType(lhs[i], rhs[i]))
                return false;
        }

        return true;
    }

    /**
     * Requires the same Class object at each position. The one exception is a null actual, which
     * is accepted for any non-primitive formal, because Object.class.isAssignableFrom is false for
     * primitives.
     */
    public static boolean argumentsMatchExactly(Class[] lhs, Class[] rhs)
    {
        if (lhs.length != rhs.length)
        {
            return false;
        }

        for (int i = 0; i < lhs.length; i++)
        {
            if (rhs[i] == null && Object.class.isAssignableFrom(lhs[i]))
                continue;

            if (lhs[i] != rhs[i])
                return false;
        }

        return true;
    }

    /**
     * Compares primitive equivalents, so an int or Integer formal matches an int or Integer
     * actual, but no widening is allowed. A formal or actual with no primitive equivalent, such as
     * String, fails even when both sides are equal. A null actual passes only for a non-primitive
     * formal.
     */
    public static boolean
    primArgumentsMatchExactly(Class[] lhs, Class[] passedType) {

        if (lhs.length != passedType.length)
        {
            return false;
        }

        for (int i = 0; i < lhs.length; i++)
        {
            if (passedType[i] == null) {
                if (Object.class.isAssignableFrom(lhs[i]))
                    continue;
                else {
                    return false;
                }
            }

            Class lhsPrim = primitiveEquivalentOf(lhs[i]);
            Class rhsPrim = primitiveEquivalentOf(passedType[i]);

            if (lhsPrim == null || rhsPrim == null)
                return false;
            else if (lhsPrim != rhsPrim)
                return false;
        }

        return true;
    }


    /**
     * A null value, or one already assignable to t, is returned unchanged. Otherwise the branches
     * below run in order, and the first that matches does the conversion.
     */
    public static Object cast(Object val,  Class t)
    {
        if ((val == null) || (t.isAssignableFrom(val.getClass())))
            return val;

        // Builds a Java array of t's component type and casts each CFML element into it
        // recursively, so a CFML array of arrays becomes a nested Java array.
        if (val instanceof Array && t.isArray()) {
            Array aval = (Array)val;
            int size = aval.size();
            Class compType = t.getComponentType();
            Object retval = java.lang.reflect.Array.newInstance(compType, size);
            for (int i = 0; i < size; i++) {
                java.lang.reflect.Array.set(retval, i,
                                            cast(aval.get(i), compType));
            }
            return retval;
        }

        // Primitive and wrapper targets share a branch and return a boxed value, which reflective
        // invoke unboxes for primitive parameters.
        if (t == Byte.TYPE || t == Byte.class)
        {
            return new Byte(Cast._byte(val));
        }
        else if (t == Character.TYPE || t == Character.class)
        {
            return new Character(Cast._char(val));
        }
        else if (t == Short.TYPE || t == Short.class)
        {
            return new Short(Cast._short(val));
        }
        else if (t == Long.TYPE || t == Long.class)
        {
            return new Long(Cast._long(val));
        }
        else if (t == Integer.TYPE || t == Integer.class)
        {
            return new Integer(Cast._int(val));
        }
        else if (t == Double.TYPE || t == Double.class)
        {
            return new Double(Cast._double(val));
        }
        else if (t == Float.TYPE || t == Float.class)
        {
            // Float has no dedicated Cast helper here, so the value goes through _double and is
            // narrowed to float.
            return new Float((float) Cast._double(val));
        }
        else if (t == Boolean.TYPE || t == Boolean.class)
        {
            return (Cast._boolean(val) ? Boolean.TRUE : Boolean.FALSE);
        }
        else if (t == Number.class)
        {
            return new Double(Cast._double(val));
        }
        else if (t == String.class)
        {
            return Cast._String(val);
        }
        else if (t.isAssignableFrom(Date.class))
        {
                return Cast._Date(val);
        }
        else if (t.isAssignableFrom(Map.class))  // Generic Map
        {
                return Cast._Map(val);
        }
        else if (t.isAssignableFrom(List.class)) // Generic List
        {
            return Cast._List(val);
        }
        else if (t.isAssignableFrom(
                coldfusion.runtime.Array.class))
        {
                return Cast._Array(val);
        }

        else if (t.isAssignableFrom(Query.class))   // Query
        {
                return Cast._Query(val);
        }
        // check for dotnet feature
        else if(ServiceFactory.getDotNetService().isDotNetClass(t))
        {
            if ( t.getName().equals("System.Object")) {
                return CFDotNetTranslator.convertToSystemObject(t, val);
            } else if ( val instanceof List ) {
                return CFDotNetTranslator.cfToDotnet(val);
            }

        }

        // no matching cfml type
        return null;
    }


    /**
     * Trial-casts each argument to its type. A null cast result, which includes every null
     * argument, or any exception makes the whole check false. The loop is bounded by types.length,
     * so args must be at least that long.
     */
    public static boolean CheckRunTimeCompatibility(Class[] types, Object[] args)
    {
        boolean rc = true;

        try
        {

            for (int i = 0; i < types.length && rc == true; i++)
            {
                Object o = cast(args[i], types[i]);
                if (o == null)
                {
                    rc = false;
                    return rc;
                }
            }
        }
        catch (java.lang.Exception e)
        {
            rc = false;
        }
        return rc;
    }

    /**
     * Converts arguments by position into a new array and does not change args. Exceptions raised
     * by the Cast helpers propagate to the caller.
     */
    public static Object[] ReInterpret(Object[] args, Class[] types) throws ExpressionException
    {
        Object[] result = new Object[args.length];
        for (int i = 0; i < types.length; i++)
        {
            result[i] = cast(args[i], types[i]);
        }
        return result;
    }

    /**
     * A value counts as native if it is null, if its class name is a CompatibilityMap key
     * (wrappers, String, Date and the listed array types), or if it is an instance of one of the
     * runtime types below. Wrap leaves native values unwrapped, and UnWrap treats them
     * differently.
     */
    public static boolean IsCFNativeType(Object o)
    {
        if (o == null) return true;

        if (CompatibilityMap.get(o.getClass().getName()) != null)
        {
            return true;
        }
        else if (o instanceof Invokable)
        {
            return true;
        }
        else if (o instanceof NamedInvokable)
        {
            return true;
        }
        else if (o instanceof Service)
        {
            return true;
        }
        else if (o instanceof FastHashtable)
        {
            return true;
        }
        else if (o instanceof Array)
        {
            return true;
        }
        else if (o instanceof imqTable)
        {
            return true;
        }
        else if (o instanceof OleDateTime)
        {
            return true;
        }
        else if (o instanceof Query)
        {
            return true;
        }
        return false;
    }

    /**
     * A JavaProxy is replaced by its object. Every primitive array type is a CompatibilityMap key,
     * so any non-native array reaching the Object[] cast is a reference array. Its JavaProxy
     * elements are replaced in place, which changes the caller's array. The result then goes
     * through unwrapCustom for the invoked class.
     */
    public static Object UnWrap(Class invokedClass, Object arg)
    {
        Object obj = arg;

        if (arg == null) return obj;

        if (arg instanceof JavaProxy)
        {
            obj = ((JavaProxy)arg).getObject();
        }
        else
        {
            if ((!IsCFNativeType(arg)) && (arg.getClass().isArray()))
            {
                Object[] ArrayObj = (Object[])(Object[])arg;

                for (int j = 0; j < ArrayObj.length; j++)
                {
                    if (ArrayObj[j] != null)
                    {
                        if (ArrayObj[j] instanceof JavaProxy)
                        {
                            ArrayObj[j] = ((JavaProxy)ArrayObj[j]).getObject();
                        }
                    }
                }
                obj = ArrayObj;
            }
        }
        return unwrapCustom(invokedClass, obj);
    }

    /**
     * Returns a new array, except that an empty input is returned as it is. A CFCBeanProxy passes
     * through untouched and skips unwrapCustom. A null element counts as native and goes straight
     * to unwrapCustom.
     */
    public static Object[] UnWrap(Class invokedClass, Object[] args)
    {
        if (args.length == 0) return args;

        Object[] unwrappedArgs = new Object[args.length];

        for (int i = 0; i < args.length; i++)
        {
            Object obj = args[i];

            if ( obj instanceof CFCBeanProxy ) {
                unwrappedArgs[i] = obj;
            }
            else if (obj instanceof JavaProxy)
            {
                obj = ((JavaProxy)obj).getObject();
                unwrappedArgs[i] = unwrapCustom(invokedClass, obj);
            }
            else if (IsCFNativeType(obj))
            {
                // drill in..
                if (obj instanceof Array)
                {
                    // A CFML Array is treated as a Vector, and each of its elements is unwrapped
                    // recursively and written back. Nested proxies are therefore removed from the
                    // caller's array itself.
                    Vector v = (Vector)obj;
                    for (int j = 0, size = v.size(); j < size; ++j)
                    {
                        Object o = UnWrap(invokedClass, v.get(j));
                        v.set(j, o);
                    }
                }
                unwrappedArgs[i] = unwrapCustom(invokedClass, obj);
            }
            else
            {
                if (obj.getClass().isArray())
                {
                    // Same in-place element unwrapping as the single-value UnWrap: only direct
                    // JavaProxy elements are replaced.
                    Object[] arrayObj = (Object[])(Object[])obj;
                    for (int j = 0; j < arrayObj.length; j++)
                    {
                        if (arrayObj[j] != null)
                        {
                            if(arrayObj[j] instanceof JavaProxy)
                            {
                                arrayObj[j] = ((JavaProxy)arrayObj[j]).getObject();
                            }
                        }
                    }
                }
                unwrappedArgs[i] = unwrapCustom(invokedClass, obj);
            }
        }
        return unwrappedArgs;
    }

    /**
     * Does the reverse of UnWrap: native values, including null, come back unchanged. A non-native
     * array becomes a JavaProxy[] with one proxy per element, and any other object becomes a
     * single JavaProxy.
     */
    public static Object Wrap(Object val)
    {
        Object retval = val;
        if (!IsCFNativeType(val))
        {
            if (val.getClass().isArray())
            {
              int size = ((Object[])(Object[])val).length;
              JavaProxy[] ArrayObj = (JavaProxy[])(JavaProxy[])java.lang.reflect.Array.newInstance(JavaProxy.class, size);
              for (int i =0 ; i < size; i++)
              {
                 ArrayObj[i] = new JavaProxy(((Object[])(Object[])val)[i]);
              }
            retval = ArrayObj;
            }
            else
            {
              retval =  new JavaProxy(val);
            }
        }
        return retval;
    }

    // methods for converting between CF and DotNet types
    public static Object wrapCustom(Object val)
    {
        if ( val == null ) return val;

        if (ServiceFactory.getDotNetService().isDotNetObject(val))
            return CFDotNetTranslator.autoConvertDotnetToCF(val);

        return val;
    }

    /**
     * The clazz is the class being invoked, not a parameter type, so for a .NET class every
     * argument is sent through cfToDotnet whatever its target parameter.
     */
    public static Object unwrapCustom(Class clazz, Object arg)
    {
        if ( ServiceFactory.getDotNetService().isDotNetClass(clazz) )
            return CFDotNetTranslator.cfToDotnet(arg);

        return arg;
    }




}
