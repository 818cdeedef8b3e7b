/*
 * Generates Java class bytes from a component's metadata. assemble builds a skeleton class whose
 * public methods mirror the component's remote functions and declared properties, and
 * assembleBeanInfo builds a matching BeanInfo class. Both take the class name and path from the
 * metadata and pick the superclass from its extends entry. They fall back to the fixed skeleton
 * base classes when there is no parent or the parent is WEB-INF.cftags.component. assemble maps
 * every property, parameter and return type to a Java type name first, then emits bytecode under
 * compileLock; generated methods only move values through the inherited params and props tables
 * and call the base-class hooks.
 */
package coldfusion.xml.rpc;

import coldfusion.bytecode.JavaAssembler;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkeletonAssembler extends JavaAssembler {

    /**
     * Reflective handles to base-class methods that the generated getPropertyDescriptors calls;
     * they are looked up once, when this class is initialised.
     */
    private final static Method __bean = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "__bean", new Class[] { String.class });

    private final static Method __property = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "__property", new Class[] { String.class });

    /**
     * Emitted with invokespecial, so the generated override reaches the inherited
     * getPropertyDescriptors directly instead of dispatching back to itself.
     */
    private final static Method __getPD = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "getPropertyDescriptors", new Class[0]);

    /**
     * Generated getPropertyDescriptors calls __bean with the component name, then __property once
     * per declared property in metadata order, then returns the inherited result. cl and
     * pageContext are not read here.
     */
    public byte[] assembleBeanInfo(SkeletonClassLoader cl, TemplateProxy proxy, NeoPageContext pageContext)
            throws Throwable
    {
        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        AttributeCollection base = (AttributeCollection) descriptor.get("extends");
        String baseClass = null;
        boolean isBasePath;
        if (base != null) {
            baseClass = (String) base.get("name");
            // Only an exact, case-sensitive name match counts as the root; any other parent makes
            // the generated class extend the parent's safe name plus BeanInfo.
            isBasePath = "WEB-INF.cftags.component".equals(baseClass);
        } else {
            isBasePath = true;
        }
        String cfcName = (String) descriptor.get("name");

        String fullClassName = cfcName + "BeanInfo";
        fullClassName = SkeletonClassLoader.getSafeJavaName(fullClassName);

        // The whole startClass-to-getBytes sequence runs while holding compileLock, so it is not
        // interleaved with another emission that holds the same lock.
        synchronized (compileLock) {
            if (!isBasePath) {
                baseClass = SkeletonClassLoader.getSafeJavaName(baseClass);
                startClass(fullClassName, baseClass + "BeanInfo", new String[0], (String) descriptor.get("path"),
                        1);
            } else {
                startClass(fullClassName, CFComponentSkeletonBeanInfo.class, new Class[0], (String) descriptor
                        .get("path"), 1);

            }

            startMethod("getPropertyDescriptors", new String[0], new String[0], "java.beans.PropertyDescriptor[]",
                    1, new String[0]);
            setMethod("getPropertyDescriptors");

            Object[] properties = (Object[]) descriptor.get("properties");

            Object thisVar = findLocal("this");
            load(thisVar);
            aconst(cfcName);
            invoke(__bean);

            // A null properties entry emits no __property calls; the null check is part of the
            // loop guard.
            for (int i = 0; properties != null && i < properties.length; i++) {
                Map prop = (Map) properties[i];
                String prop_name = (String) prop.get("name");

                load(thisVar);
                aconst(prop_name);
                invoke(__property);
            }

            load(thisVar);
            invokespecial(__getPD);
            mreturn(__getPD.getReturnType());

            return getBytes();
        }
    }

    /**
     * Handles for the skeleton's params and props tables and for the FastHashtable operations that
     * the generated code performs on them.
     */
    private final static Field params = getDeclaredField(CFComponentSkeleton.class, "params");

    private final static Field props = getDeclaredField(CFComponentSkeleton.class, "props");

    private final static Method clear = getInstanceMethod(FastHashtable.class, "clear", new Class[0]);

    private final static Method put = getInstanceMethod(FastHashtable.class, "put", new Class[] { Object.class,
            Object.class });

    private final static Method get = getInstanceMethod(FastHashtable.class, "get", new Class[] { Object.class });

    /**
     * Per-value hooks on the skeleton base: __convertIn is applied to each incoming argument,
     * __convertOut to the result of __invoke, and __cast receives a value plus the Java type name
     * it must match.
     */
    private final static Method __convertIn = getDeclaredMethod(CFComponentSkeleton.class, "__convertIn",
            new Class[] { Object.class });

    private final static Method __convertOut = getDeclaredMethod(CFComponentSkeleton.class, "__convertOut",
            new Class[] { Object.class });

    private final static Method __cast = getDeclaredMethod(CFComponentSkeleton.class, "__cast", new Class[] {
            Object.class, String.class });

    private final static Method __invoke = getDeclaredMethod(CFComponentSkeleton.class, "__invoke",
            new Class[] { String.class });

    /**
     * Only functions with remote access become methods. Type resolution, which may load other
     * components through TemplateProxyFactory, happens before compileLock is taken; the lock then
     * covers only the bytecode emission.
     */
    public byte[] assemble(SkeletonClassLoader cl, TemplateProxy proxy, NeoPageContext pageContext) throws Throwable {

        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        AttributeCollection base = (AttributeCollection) descriptor.get("extends");

        boolean needQuerybean = false;

        boolean makeDocumentQueryBean = false;
        // check to see if querybean should be a documentquerybean
        String document = (String) descriptor.get("style");
        // Matched case-insensitively, so Document also switches plain query types to documentquery
        // before convertType maps them.
        if (document != null && document.equalsIgnoreCase("document")) {
            makeDocumentQueryBean = true;
        }

        String baseClass = null;
        boolean isBasePath = false;
        if (base != null) {
            baseClass = (String) base.get("name");
            isBasePath = "WEB-INF.cftags.component".equals(baseClass);
        } else {
            isBasePath = true;
        }
        String cfcName = (String) descriptor.get("name");

        Object[] properties = (Object[]) descriptor.get("properties");

        String fullClassName = SkeletonClassLoader.getSafeJavaName(cfcName);

        // Keyed by property name, so a repeated name keeps only its last type and gets one
        // getter/setter pair; as a HashMap it does not keep declaration order.
        Map<String, String> propertyTypeMap = new HashMap<String, String>();
        for (int i = 0; properties != null && i < properties.length; i++) {
            Map prop = (Map) properties[i];
            String prop_type = (String) prop.get("type");
            // A missing type becomes any, which also sets needQuerybean through usesQuery.
            if (prop_type == null) {
                prop_type = "any";
            }
            String prop_name = (String) prop.get("name");

            if (SkeletonClassLoader.isCFC(prop_type)) {
                // A component type is resolved relative to this component and replaced by the
                // resolved component's metadata name in safe Java form; the proxy is released once
                // the name has been read.
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type, proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                prop_type = (String) metadata.get("name");
                prop_type = SkeletonClassLoader.getSafeJavaName(prop_type);
                tp.release();
            } else if (SkeletonClassLoader.isCFCArray(prop_type)) {
                // For a type like Item[], Item is resolved and the text from [] onward is appended
                // to the resolved safe name, giving an array of the resolved class.
                int pos = prop_type.indexOf("[]");
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type.substring(0, pos), proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                prop_type = SkeletonClassLoader.getSafeJavaName((String) metadata.get("name")) + prop_type.substring(pos);
                tp.release();
            } else if (SkeletonClassLoader.isQuery(prop_type)) {
                // The last character is dropped and [ and , become underscores: a type written
                // q[a,b] in component class Foo becomes Foo_q_a_b[].
                prop_type = fullClassName + "_"
                        + prop_type.replace('[', '_').replace(',', '_').substring(0, prop_type.length() - 1) + "[]";
            } else {
                // Tested on the type before convertType, with case-sensitive equals, so only the
                // exact names struct, any and array set the flag.
                needQuerybean |= usesQuery(prop_type);
                if (prop_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                    prop_type = "documentquery";
                }
                prop_type = SkeletonClassLoader.convertType(prop_type);
            }
            propertyTypeMap.put(prop_name, prop_type);
        }

        Object[] methods = (Object[]) descriptor.get("functions");

        // needed so property getters/setters method are written first
        List methodList = new ArrayList();
        for (int i = 0; methods != null && i < methods.length; i++) {
            Map method = (Map) methods[i];
            // A function with no access entry is skipped too, since equalsIgnoreCase returns false
            // for null.
            if (!"remote".equalsIgnoreCase((String) method.get("access"))) {
                continue;
            }

            String ret_type = (String) method.get("returnType");
            if (ret_type == null) {
                // A remote function without a returnType aborts the whole assembly with a
                // CFCInvocationException.
                throw new CFCInvocationException(RB.getString(SkeletonClassLoader.class, "SkeletonClassLoader.NoReturnType"));
            }

            if (SkeletonClassLoader.isCFC(ret_type)) {
                TemplateProxy tp = TemplateProxyFactory.resolveName(ret_type, proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                ret_type = (String) metadata.get("name");
                ret_type = SkeletonClassLoader.getSafeJavaName(ret_type);
                tp.release();
            } else if (SkeletonClassLoader.isCFCArray(ret_type)) {
                int pos = ret_type.indexOf("[]");
                TemplateProxy tp = TemplateProxyFactory.resolveName(ret_type.substring(0, pos), proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                ret_type = SkeletonClassLoader.getSafeJavaName((String) metadata.get("name")) + ret_type.substring(pos);
                tp.release();
            } else if (SkeletonClassLoader.isQuery(ret_type)) {
                // The prefix here is the metadata name of the furthest ancestor that also declares
                // this function, not fullClassName as for parameters and properties.
                ret_type = getOverridenMethodClassName(descriptor, (String) method.get("name")) + "_"
                        + ret_type.replace('[', '_').replace(',', '_').substring(0, ret_type.length() - 1) + "[]";
            } else {
                needQuerybean |= usesQuery(ret_type);
                if (ret_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                    ret_type = "documentquery";
                }
                ret_type = SkeletonClassLoader.convertType(ret_type);
            }

            Object[] parameters = (Object[]) method.get("parameters");
            // Both arrays are sized from the parameter count, so a function without parameters
            // gets empty arrays and a no-argument method.
            String[] arg_types = parameters == null ? new String[0] : new String[parameters.length];
            String[] arg_names = new String[arg_types.length];

            for (int j = 0; parameters != null && j < parameters.length; j++) {
                Map parameter = (Map) parameters[j];
                String param_type = (String) parameter.get("type");
                if (param_type == null) {
                    param_type = "any";
                }
                if (SkeletonClassLoader.isCFC(param_type)) {
                    TemplateProxy tp = TemplateProxyFactory.resolveName(param_type, proxy, pageContext);
                    AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                    param_type = (String) metadata.get("name");
                    param_type = SkeletonClassLoader.getSafeJavaName(param_type);
                    tp.release();
                } else if (SkeletonClassLoader.isCFCArray(param_type)) {
                    int pos = param_type.indexOf("[]");
                    TemplateProxy tp = TemplateProxyFactory.resolveName(param_type.substring(0, pos), proxy, pageContext);
                    AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                    param_type = SkeletonClassLoader.getSafeJavaName((String) metadata.get("name"))
                            + param_type.substring(pos);
                    tp.release();
                } else if (SkeletonClassLoader.isQuery(param_type)) {
                    param_type = fullClassName + "_"
                            + param_type.replace('[', '_').replace(',', '_').substring(0, param_type.length() - 1)
                            + "[]";
                } else  {
                    needQuerybean |= usesQuery(param_type);
                    if (param_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                        param_type = "documentquery";
                    }
                    param_type = SkeletonClassLoader.convertType(param_type);
                }

                arg_types[j] = param_type;
                // Argument names are kept so generateMethods can find each argument's local
                // variable and use the same name as the params key.
                arg_names[j] = (String) parameter.get("name");
            }
            String method_name = (String) method.get("name");

            methodList.add(new MethodInfo(method_name, ret_type, arg_names, arg_types));
        }

        synchronized (compileLock) {
            if (!isBasePath) {
                baseClass = SkeletonClassLoader.getSafeJavaName(baseClass);
                startClass(fullClassName, baseClass, new String[0], (String) descriptor.get("path"), 1);
            } else {
                startClass(fullClassName, CFComponentSkeleton.class, new Class[0], (String) descriptor.get("path"),
                        1);
            }
            // Accessors are emitted before the remote-function methods.
            generateGettersSetters(propertyTypeMap);

            generateMethods(methodList);

            // __needQuery is overridden only when some property, parameter or return type is
            // struct, any or array; the override always returns true.
            if (needQuerybean) {
                startMethod("__needQuery", new Class[0], new String[0], boolean.class, 4);
                setMethod("__needQuery");
                iconst(1);
                mreturn(boolean.class);
            }

            return getBytes();
        }
    }

    /**
     * Each generated method clears params, stores every converted argument under its name, then
     * calls __invoke with the function name. Non-void methods pass the result through __convertOut
     * and __cast, then check it against the declared type. Every generated method declares
     * CFCInvocationException.
     */
    private void generateMethods(List methodList) {

        for (int i = 0; i < methodList.size(); i++) {
            //Add method to class
            MethodInfo methodInfo = (MethodInfo) methodList.get(i);
            String method_name = methodInfo.methodName;
            String[] arg_names = methodInfo.argNames;
            String[] arg_types = methodInfo.argTypes;
            String ret_type = methodInfo.returnType;
            // Any casing of void is written as void, so the declared return type is valid even
            // when the metadata used another casing.
            String ret_class = "void".equalsIgnoreCase(ret_type) ? "void" : ret_type;

            startMethod(method_name, arg_types, arg_names, ret_class, 1,
                    new String[] { "coldfusion.xml.rpc.CFCInvocationException" });
            setMethod(method_name);

            Object thisVar = findLocal("this");
            load(thisVar);
            // params lives on the instance, so it is cleared on every call; otherwise arguments
            // from an earlier call could still be present.
            getfield(params);
            invoke(clear);

            for (int j = 0; j < arg_names.length; j++) {
                load(thisVar);
                getfield(params);

                // Stack is params, name, this, argument; __convertIn consumes this and the
                // argument, leaving params, name and the converted value for put.
                aconst(arg_names[j]);
                load(thisVar);
                Object arg_var = findLocal(arg_names[j]);

                // __convertIn(Object obj)
                load(arg_var);
                invoke(__convertIn);

                invoke(put);
                // put returns the previous value, which is discarded.
                pop(Object.class);
            }

            if (!"void".equalsIgnoreCase(ret_type)) {
                // Three receivers are pushed up front: the innermost is used by __invoke, the next
                // by __convertOut on its result, and the outermost by __cast.
                load(thisVar);
                load(thisVar);
                load(thisVar);
                aconst(method_name);

                // __invoke(String)
                invoke(__invoke);

                // __convertOut(Object obj)
                invoke(__convertOut);

                // __cast(Object, String)
                aconst(ret_class);
                invoke(__cast);

                // return
                cast(ret_class);
                mreturn(ret_class);
            } else {
                // __invoke(String)
                load(thisVar);
                aconst(method_name);

                invoke(__invoke);

                pop(Object.class);
                vreturn();
            }
        }

    }

    /**
     * Emits a public getter and setter per property. The getter reads props by the property name
     * and casts the value to the property type; the setter stores its argument under the same
     * name. Order follows the map's key iteration.
     */
    private void generateGettersSetters(Map<String, String> propertyTypeMap) {
        for (String prop_name : propertyTypeMap.keySet()) {
            String prop_type = propertyTypeMap.get(prop_name);
            String method_name;
            // The first letter is upper-cased and the rest kept: name gives getName/setName, and x
            // gives getX/setX.
            if (prop_name.length() == 1) {
                method_name = prop_name.toUpperCase();
            } else {
                method_name = prop_name.substring(0, 1).toUpperCase() + prop_name.substring(1);
            }

            String prop_class = prop_type;

            startMethod("get" + method_name, new String[0], new String[0], prop_class, 1,
                    new String[] { "coldfusion.xml.rpc.CFCInvocationException" });
            setMethod("get" + method_name);

            Object thisVar = findLocal("this");
            // Stack becomes this, props, name; get then leaves this and the stored value for
            // __cast, which receives the type name as its second argument.
            load(thisVar);
            load(thisVar);
            getfield(props);
            aconst(prop_name);
            invoke(get);
            // __cast(Object, String)
            aconst(prop_class);
            invoke(__cast);
            // return
            cast(prop_class);
            mreturn(prop_class);

            // The setter's single parameter takes the property's own name, which is how findLocal
            // locates it below; unlike the getter it declares no exceptions.
            startMethod("set" + method_name, new String[] { prop_class }, new String[] { prop_name }, "void",
                    1, new String[0]);
            setMethod("set" + method_name);

            // Stack becomes props, name, value, matching FastHashtable.put(key, value).
            load(thisVar);

            getfield(props);
            aconst(prop_name);

            // load the setter argument
            Object p = findLocal(prop_name);

            load(p);

            // Object put(Object, Object)
            invoke(put);
            // Pops put's return value, the entry it replaced, using put's declared return type.
            pop(put.getReturnType());
            vreturn();
        }
    }

    /**
     * Resolved signature of one remote function, collected before emission so no component
     * resolution happens while the lock is held.
     */
    private static class MethodInfo {
        String methodName;

        String returnType;

        String[] argNames;

        String[] argTypes;

        public MethodInfo(String methodName, String returnType, String[] argNames, String[] argTypes) {
            this.methodName = methodName;
            this.returnType = returnType;
            this.argNames = argNames;
            this.argTypes = argTypes;
        }
    }

    /**
     * Walks the extends chain while each parent also declares a function of this name, compared
     * case-insensitively. Example: C extends B extends A, with the function declared in B and A,
     * returns A's name. If B lacks it, the walk stops at once and C's name is returned.
     */
    private static String getOverridenMethodClassName(AttributeCollection descriptor, String method) {
        String class_name = (String) descriptor.get("name");
        AttributeCollection parent;
        while ((parent = (AttributeCollection) descriptor.get("extends")) != null) {
            Object[] functions = (Object[]) parent.get("functions");
            int i;
            for (i = 0; functions != null && i < functions.length; i++) {
                Map f = (Map) functions[i];
                if (method.equalsIgnoreCase((String) f.get("name"))) {
                    class_name = (String) parent.get("name");
                    break;
                }
            }

            // Stops at the first parent without a matching function; a match further up is not
            // looked for.
            if (functions == null || i >= functions.length)
                break;
            descriptor = parent;
        }

        return class_name;
    }

    /**
     * Case-sensitive exact match on the unconverted type: Struct or ANY does not count.
     */
    private static boolean usesQuery(String type) {
        if (type.equals("struct") || type.equals("any") || type.equals("array")) {
            return true;
        }
        return false;
    }
}
