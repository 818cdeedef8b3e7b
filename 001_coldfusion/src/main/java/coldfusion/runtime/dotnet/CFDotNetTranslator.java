/*
 * Converts values between ColdFusion/Java objects and the Java proxies of .NET types. cfToDotnet
 * wraps BigDecimal and Date values, and arrays of them, into System.Decimal or System.DateTime
 * wrapper classes loaded through the thread's context class loader, storing the Java value in the
 * wrapper's public NativeImpl field. dotnetToCF goes the other way, dispatching on the proxy's
 * type: it unwraps value types, adapts data tables, hashtables and lists, unboxes boxed values and
 * arrays, and turns .NET strings into Java strings. Hashtables and lists recurse back into
 * dotnetToCF for their contents. Most failures are logged to the .NET log and the input is
 * returned unchanged.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Cast;
import coldfusion.sql.QueryTable;

import com.jnbridge.jnbcore.ByValueMappedCollectionMarker;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CFDotNetTranslator {

    public static Object cfToDotnet(Object cfobj) {
    
        // The wrapper classes are resolved through the context class loader, so it must be able to
        // see the .NET proxy classes; DotNetProxy.invoke sets it to the proxy's own loader for the
        // length of each call.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // An array is converted element by element only when its component type maps to a .NET
        // class. For example, a BigDecimal[] of length 3 becomes a System.Decimal[] of length 3.
        if (cfobj.getClass().isArray()) {
            Class arrayType = cfobj.getClass().getComponentType();
            String dotNetArrayType = getMappedDotNetClass(arrayType);
            // Arrays of unmapped component types, such as String[], pass through untouched.
            if (dotNetArrayType == null)
                return cfobj;
            int arrLen = Array.getLength(cfobj);
            Object dotnetObj = null;
            try {
                Class dotNetClass = loader.loadClass(dotNetArrayType);
                dotnetObj = Array.newInstance(dotNetClass, arrLen);
                for (int i = 0; i < arrLen; i++) {
                    Object cfarrObj = Array.get(cfobj, i);
                    Array.set(dotnetObj, i, createDotNetObject(cfarrObj, dotNetClass));
                }

            } catch (Throwable th) {
                // Unlike the scalar path, a failure here returns the new array as far as it was
                // filled, or null if the class could not be loaded, rather than the input.
                CFLogs.DOTNET_LOG.error(th);
            }
            return dotnetObj;
        }
        String dotNetClassName = getMappedDotNetClass(cfobj.getClass());
        if (dotNetClassName == null)
            return cfobj;
        try {
            Class dotNetClass = loader.loadClass(dotNetClassName);
            return createDotNetObject(cfobj, dotNetClass);
        } catch (Throwable th) {
            CFLogs.DOTNET_LOG.error(th);
        }
        return cfobj;

    }

    private static Object createDotNetObject(Object cfobj, Class dotNetClass) {
        try {
            // Only classes carrying the by-value marker are wrapped. Any other mapped class gets
            // the plain Java value back.
            if (!ByValueMappedCollectionMarker.class.isAssignableFrom(dotNetClass)) {
                return cfobj;
            }
            // Needs a public no-argument constructor and a public NativeImpl field that holds the
            // Java-side value.
            Object dotnetObject = dotNetClass.newInstance();
            Field field = dotNetClass.getField("NativeImpl");
            if (field == null)
                return cfobj;
            // The stored value is derived from the .NET class name, so a System.Decimal wrapper
            // always holds a BigDecimal.
            Object objTobeSet = createJavaObject(dotNetClass.getName(), cfobj);
            field.set(dotnetObject, objTobeSet);
            return dotnetObject;
        } catch (Throwable e) {
            CFLogs.DOTNET_LOG.error(e);
        }
        return cfobj;
    }

    private static Object createJavaObject(String dotnetClassName, Object arg) {
        if (dotnetClassName.equals("System.Decimal")) {
            // Cast._BigDecimal coerces the argument to BigDecimal; every other class name keeps
            // the argument as it is.
            return Cast._BigDecimal(arg);
        }
        return arg;
    }

    private static String getMappedDotNetClass(Class clazz) {
        // Subclasses match too, so a java.sql.Timestamp maps to System.DateTime. A null result
        // means no conversion is wanted.
        if (BigDecimal.class.isAssignableFrom(clazz)) {
            return "System.Decimal";
        } else if (Date.class.isAssignableFrom(clazz)) {
            return "System.DateTime";
        }
        return null;
    }

    public static Object autoConvertDotnetToCF(Object dotNetObj) {

        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // With conversion disabled, only by-value wrappers are unwrapped; tables, collections,
        // strings and arrays stay .NET proxies.
        boolean disableConversion = Boolean.getBoolean("coldfusion.dotnet.disableautoconversion");
        if (disableConversion) {
            if (dotNetObj instanceof ByValueMappedCollectionMarker) {
                return convertValueTypeObject(dotNetObj);
            }
            return dotNetObj;
        } else {
            return dotnetToCF(dotNetObj);
        }
    }

    public static Object dotnetToCF(Object dotNetObj) {
        // The by-value check must come first. The string and array checks compare exact class
        // names, so unlike isInstanceOfDotNetClass they do not match subclasses.
        if (dotNetObj instanceof ByValueMappedCollectionMarker) {
            return convertValueTypeObject(dotNetObj);
        } else if (isInstanceOfDotNetClass(dotNetObj, "System.Data.DataTable")) {
            return convertDataTable(dotNetObj);
        } else if (isInstanceOfDotNetClass(dotNetObj, "System.Collections.Hashtable")) {
            return convertDotNetHashtable(dotNetObj);
        } else if (isInstanceOfDotNetClass(dotNetObj, "System.Collections.ArrayList") || isInstanceOfDotNetClass(dotNetObj, "System.Collections.SortedList")) {
            // SortedList is converted to a list as well
            return convertDotNetArrayList(dotNetObj);
        } else if (isInstanceOfDotNetClass(dotNetObj, "System.BoxedValue")) {
            return unboxValue(dotNetObj);
        } else if (dotNetObj.getClass().getName().equals("System.DotNetString")) {
            return dotNetObj.toString();
        } else if (dotNetObj.getClass().getName().equals("System.DotNetArray")) {
            return unboxDotNetArray(dotNetObj);
        }

        return dotNetObj;

    }

    /**
     * The Java value sits in the NativeImpl field. The casts to Hashtable and ArrayList pick the
     * private overloads below, which convert the contents, rather than re-entering the Object
     * dispatch. A null field or any reflection failure returns the wrapper itself.
     */
    private static Object convertValueTypeObject(Object dotNetObj) {
        try {
            Class dotNetClass = dotNetObj.getClass();
            java.lang.reflect.Field field = dotNetClass.getField("NativeImpl");
            Object obj = field.get(dotNetObj);
            if (obj == null) {
                return dotNetObj;
            }
            if (obj instanceof Hashtable) {
                return dotnetToCF((Hashtable) obj);
            }
            else if (obj instanceof ArrayList) {
                return dotnetToCF((ArrayList) obj);
            }
            return obj;
        }
        catch (Throwable e) {
            return dotNetObj;
        }
    }


    /**
     * The named .NET class is looked up through the object's own loader, because proxy classes
     * live in assembly-specific loaders. Objects from the bootstrap loader, such as
     * java.lang.String, and names that loader cannot find both yield false.
     */
    private static boolean isInstanceOfDotNetClass(Object dotNetObject, String dotNetClassName) {
        Class dotNetClass = dotNetObject.getClass();
        try {
            ClassLoader loader = dotNetClass.getClassLoader();
            if (loader == null)
                return false;
            Class dataTableClass = loader.loadClass(dotNetClassName);
            return dataTableClass.isAssignableFrom(dotNetClass);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds a new map from converted keys and values. If two keys convert to equal values, the
     * later entry replaces the earlier one.
     */
    private static Object dotnetToCF(Hashtable map) {
        Hashtable returnMap = new Hashtable();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = dotnetToCF(entry.getKey());
            Object value = dotnetToCF(entry.getValue());
            returnMap.put(key, value);
        }

        return returnMap;
    }

    private static Object dotnetToCF(ArrayList list) {
        // Converts in place: the caller's list is mutated and returned, not copied.
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            Object cfObj = dotnetToCF(obj);
            list.set(i, cfObj);
        }
        return list;
    }

    private static QueryTable convertDataTable(Object dataTableObj) {
        return new DotNetQueryTable(dataTableObj);
    }

    private static Hashtable convertDotNetHashtable(Object dotNetHashtable) {
        return new DotNetHashtable(dotNetHashtable);
    }

    private static ArrayList convertDotNetArrayList(Object dotNetArrayList) {
        return new DotNetList(dotNetArrayList);
    }

    private static Object unboxValue(Object dotNetBoxedValue) {
        try {
            Class boxedClass = dotNetBoxedValue.getClass();
            // Unboxing goes through the proxy's public no-argument unboxToJava method. Any failure
            // is logged and the boxed object is returned.
            Method unboxToJava = boxedClass.getMethod("unboxToJava");
            return unboxToJava.invoke(dotNetBoxedValue);
        } catch (Throwable e) {
            CFLogs.DOTNET_LOG.error(e);
            return dotNetBoxedValue;
        }
    }

    private static Object unboxDotNetArray(Object dotnetArray) {
        try {
            Class dotnetArrayClass = dotnetArray.getClass();
            // The proxy's public arrayValue method supplies the Java array.
            Method arrayValueMethod = dotnetArrayClass.getMethod("arrayValue");
            return arrayValueMethod.invoke(dotnetArray);
        } catch (Throwable e) {
            CFLogs.DOTNET_LOG.error(e);
            return dotnetArray;
        }
    }

    /**
     * Maps a Java boxed primitive, string or array onto the matching .NET box class, loaded from
     * t's class loader. Byte maps to the signed System.BoxedSByte. Any other type, or a failed
     * construction, returns null.
     */
    public static Object convertToSystemObject(Class t, Object val) {
        // For string, the argument as sent as System.DotNetString. So don't convert it to
        // System.String here. 
        if (val instanceof String) {
            return createSystemObject(t.getClassLoader(), "System.DotNetString", String.class, val);
        } else if (val instanceof Short) {
            return createSystemObject(t.getClassLoader(), "System.BoxedShort", short.class, val);
        } else if (val instanceof Byte) {
            return createSystemObject(t.getClassLoader(), "System.BoxedSByte", byte.class, val);
        } else if (val instanceof Integer) {
            return createSystemObject(t.getClassLoader(), "System.BoxedInt", int.class, val);
        } else if (val instanceof Long) {
            return createSystemObject(t.getClassLoader(), "System.BoxedLong", long.class, val);
        } else if (val instanceof Float) {
            return createSystemObject(t.getClassLoader(), "System.BoxedFloat", float.class, val);
        } else if (val instanceof Double) {
            return createSystemObject(t.getClassLoader(), "System.BoxedDouble", double.class, val);
        } else if (val instanceof Character) {
            return createSystemObject(t.getClassLoader(), "System.BoxedChar", char.class, val);
        } else if (val instanceof Boolean) {
            return createSystemObject(t.getClassLoader(), "System.BoxedBoolean", boolean.class, val);
        } else if (val.getClass().isArray()) { // for arrays, let jnb convert it to dot net array
            return createSystemObject(t.getClassLoader(), "System.DotNetArray", Object.class, val);
        }
        return null;
    }

    /**
     * Needs a public constructor whose single parameter is exactly constructorArgType. For
     * example, Integer 5 with int.class is unboxed by reflection and passed as int 5.
     */
    private static Object createSystemObject(ClassLoader loader, String dotNetClass, Class constructorArgType, Object value) {
        try {
            Class dotnetStringClass = loader.loadClass(dotNetClass);
            Constructor constructor = dotnetStringClass.getConstructor(constructorArgType);
            return constructor.newInstance(value);
        } catch (Throwable e) {
            CFLogs.DOTNET_LOG.error("Error while creating object for " + dotNetClass, e);
            return null;
        }
    }
}
