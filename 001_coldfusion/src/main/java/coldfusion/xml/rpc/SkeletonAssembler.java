/*
 * Emits JVM class bytes from a component's metadata. assembleBeanInfo builds a BeanInfo class
 * whose getPropertyDescriptors registers the component and its properties before calling the base
 * implementation. assemble first resolves every property, parameter and return type to a Java type
 * name, collecting remote functions into MethodInfo records without touching the class builder. It
 * then emits a skeleton class with typed getters and setters over the props table, plus one public
 * method per collected function that packs its arguments and calls __invoke. In both methods the
 * sequence from startClass to getBytes runs inside synchronized(compileLock).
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
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkeletonAssembler extends JavaAssembler {
    /**
     * Reflected handles that the emitted code calls, via invoke or invokespecial, on
     * CFComponentSkeletonBeanInfo.
     */
    private final static Method __bean = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "__bean", new Class[]{String.class});
    private final static Method __property = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "__property", new Class[]{String.class});
    private final static Method __getPD = getDeclaredMethod(CFComponentSkeletonBeanInfo.class, "getPropertyDescriptors", new Class[]{});

    public byte[] assembleBeanInfo(TemplateProxy proxy, NeoPageContext pageContext)
            throws Throwable {
        // With no "extends" entry, or with a parent named WEB-INF.cftags.component, the class
        // extends CFComponentSkeletonBeanInfo. Otherwise it extends the parent component's
        // generated BeanInfo class.
        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        AttributeCollection base = (AttributeCollection) descriptor.get("extends");
        boolean isBasePath;
        String baseClass = null;
        if (base != null) {
            baseClass = (String) base.get("name");
            isBasePath = "WEB-INF.cftags.component".equals(baseClass);
        } else {
            isBasePath = true;
        }
        String cfcName = (String) descriptor.get("name");
        // Every name gets a BeanInfo suffix, with or without a dot: "a.b.Person" gives "a.b.PersonBeanInfo".
        String fullClassName = cfcName + "BeanInfo";
        // The suffix is added before sanitizing here, while for the parent in the branch below it
        // is added after sanitizing the parent name.
        fullClassName = SkeletonClassLoader.getSafeJavaName(fullClassName);
        synchronized (compileLock) {
            if (!isBasePath) {
                baseClass = SkeletonClassLoader.getSafeJavaName(baseClass);
                startClass(fullClassName, baseClass + "BeanInfo", new String[]{}, (String) descriptor.get("path"), Modifier.PUBLIC);
            } else {
                startClass(fullClassName, CFComponentSkeletonBeanInfo.class, new Class[]{}, (String) descriptor.get("path"), Modifier.PUBLIC);
            }
            // The emitted getPropertyDescriptors takes no arguments and returns
            // PropertyDescriptor[], matching the method reflected into __getPD.
            startMethod("getPropertyDescriptors", new String[0], new String[0], "java.beans.PropertyDescriptor[]", Modifier.PUBLIC,
                    new String[0]);
            setMethod("getPropertyDescriptors");

            Map property = null;
            String prop_name = null;
            Object[] properties = (Object[]) descriptor.get("properties");
            Object thisVar = findLocal("this");

            // Emitted body: this.__bean(cfcName), then this.__property(name) for each property in
            // metadata order. A null properties array emits no __property calls.
            load(thisVar);
            aconst(cfcName);
            invoke(__bean);

            for (int i = 0; properties != null && i < properties.length; i++) {
                property = (Map) properties[i];
                prop_name = (String) property.get("name");
                load(thisVar);
                aconst(prop_name);
                invoke(__property);
            }

            load(thisVar);
            // invokespecial calls the reflected getPropertyDescriptors without virtual dispatch,
            // so the emitted override does not call itself again.
            invokespecial(__getPD);
            mreturn(__getPD.getReturnType());

            return getBytes();
        }
    }

    /**
     * Reflected members of CFComponentSkeleton and FastHashtable that the emitted skeleton methods
     * load and invoke.
     */
    private final static Field params = getDeclaredField(CFComponentSkeleton.class, "params");
    private final static Field props = getDeclaredField(CFComponentSkeleton.class, "props");
    private final static Method clear = getInstanceMethod(FastHashtable.class, "clear", new Class[]{});
    private final static Method put = getInstanceMethod(FastHashtable.class, "put", new Class[]{Object.class, Object.class});
    private final static Method get = getInstanceMethod(FastHashtable.class, "get", new Class[]{Object.class});
    private final static Method __convertIn = getDeclaredMethod(CFComponentSkeleton.class, "__convertIn", new Class[]{Object.class});
    private final static Method __convertOut = getDeclaredMethod(CFComponentSkeleton.class, "__convertOut", new Class[]{Object.class});
    private final static Method __cast = getDeclaredMethod(CFComponentSkeleton.class, "__cast", new Class[]{Object.class, String.class});
    private final static Method __invoke = getDeclaredMethod(CFComponentSkeleton.class, "__invoke", new Class[]{String.class, FastHashtable.class});

    public byte[] assemble(TemplateProxy proxy, NeoPageContext pageContext)
            throws Throwable {
        AttributeCollection descriptor = (AttributeCollection) proxy.getMetadata();
        AttributeCollection base = (AttributeCollection) descriptor.get("extends");
        boolean needQuerybean = false;
        boolean makeDocumentQueryBean = false;
        // A "style" of "document", in any case, turns plain "query" types into "documentquery"
        // before convertType maps them.
        String document = (String) descriptor.get("style");
        if (document != null && document.equalsIgnoreCase("document")) {
            makeDocumentQueryBean = true;
        }
        boolean isBasePath = false;
        String baseClass = null;
        if (base != null) {
            baseClass = (String) base.get("name");
            isBasePath = "WEB-INF.cftags.component".equals(baseClass);
        } else {
            isBasePath = true;
        }
        String cfcName = (String) descriptor.get("name");
        Map property = null;
        String prop_type = null;
        String prop_name = null;
        Object[] properties = (Object[]) descriptor.get("properties");
        // Unlike the BeanInfo class, the skeleton's name has no suffix. It also serves as the
        // prefix for query property and parameter type names.
        String fullClassName = SkeletonClassLoader.getSafeJavaName(cfcName);
        Map<String, String> propertyTypeMap = new HashMap<String, String>();
        // Resolves each property to a Java type name keyed by property name, defaulting a missing
        // type to "any". A repeated property name overwrites the earlier entry.
        for (int i = 0; properties != null && i < properties.length; i++) {
            property = (Map) properties[i];
            prop_type = (String) property.get("type");
            if (prop_type == null) {
                prop_type = "any";
            }
            prop_name = (String) property.get("name");
            // A component type is looked up through TemplateProxyFactory and replaced by that
            // component's declared name, sanitized. The proxy is released once its metadata has
            // been read.
            if (SkeletonClassLoader.isCFC(prop_type)) {
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type, proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                prop_type = (String) metadata.get("name");
                prop_type = SkeletonClassLoader.getSafeJavaName(prop_type);
                tp.release();
            } else if (SkeletonClassLoader.isCFCArray(prop_type)) {
                // Component arrays keep everything from "[]" on, so "Person[]" becomes the
                // sanitized resolved name of Person plus "[]".
                int pos = prop_type.indexOf("[]");
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type.substring(0, pos), proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection) tp.getMetadata();
                prop_type = SkeletonClassLoader.getSafeJavaName((String) metadata.get("name")) + prop_type.substring(pos);
                tp.release();
            } else if (SkeletonClassLoader.isQuery(prop_type)) {
                // The rewrite turns '[' and ',' into '_', drops the last character and appends
                // "[]". "q[a,b]" would become fullClassName + "_q_a_b[]". Both replace calls keep
                // the length, so the original length() still points at the last character.
                prop_type = fullClassName + "_" + prop_type.replace('[', '_').replace(',', '_').substring(0, prop_type.length() - 1) + "[]";
            } else {
                // Any single struct, any or array type anywhere in the component switches on the
                // __needQuery marker for the whole class.
                needQuerybean |= usesQuery(prop_type);
                if (prop_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                    prop_type = "documentquery";
                }
                prop_type = SkeletonClassLoader.convertType(prop_type);
            }
            propertyTypeMap.put(prop_name, prop_type);
        }

        Map method = null;
        String ret_type = null;

        String[] arg_types = null;
        String[] arg_names = null;
        Object[] methods = (Object[]) descriptor.get("functions");
        List methodList = new ArrayList();
        for (int i = 0; methods != null && i < methods.length; i++) {
            method = (Map) methods[i];
            // A function is kept when its access is "remote" in any case, or when it has an
            // httpmethod, restpath or produces key. All other functions get no skeleton method.
            if (!"remote".equalsIgnoreCase((String) method.get("access"))
                    && !method.containsKey("httpmethod") && !method.containsKey("restpath")
                    && !method.containsKey("produces")) {
                continue;
            }
            // Writes "remote" back into the function's metadata map itself, so the change is
            // visible to anything else reading that map.
            method.put("access", "remote");
            ret_type = (String) method.get("returnType");
            // Every kept function must declare a returnType. Otherwise the whole assembly fails
            // with CFCInvocationException.
            if (ret_type == null) {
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
                // Query return types use the name of the topmost ancestor, in an unbroken chain,
                // that declares a function of this name, rather than fullClassName. That name is
                // not passed through getSafeJavaName.
                ret_type = getOverridenMethodClassName(descriptor, (String) method.get("name")) + "_" + ret_type.replace('[', '_').replace(',', '_')
                        .substring(0, ret_type.length() - 1) + "[]";
            } else {
                needQuerybean |= usesQuery(ret_type);
                if (ret_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                    ret_type = "documentquery";
                }
                ret_type = SkeletonClassLoader.convertType(ret_type);
            }
            Object[] parameters = (Object[]) method.get("parameters");
            // A function without a parameters array gets zero-length type and name arrays, so its
            // method takes no arguments.
            arg_types = (parameters == null) ? new String[0] : new String[parameters.length];
            arg_names = new String[arg_types.length];
            Map parameter = null;
            String param_type = null;
            for (int j = 0; parameters != null && j < parameters.length; j++) {
                parameter = (Map) parameters[j];
                param_type = (String) parameter.get("type");
                if (param_type == null) {
                    param_type = "any";
                }
                // Parameter types follow the same resolution rules as properties, including the
                // default of "any" and the fullClassName prefix for query types.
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
                    param_type = SkeletonClassLoader.getSafeJavaName((String) metadata.get("name")) + param_type.substring(pos);
                    tp.release();
                } else if (SkeletonClassLoader.isQuery(param_type)) {
                    param_type = fullClassName + "_" + param_type.replace('[', '_').replace(',', '_').substring(0, param_type.length() - 1) + "[]";
                } else {
                    needQuerybean |= usesQuery(param_type);
                    if (param_type.equalsIgnoreCase("query") && makeDocumentQueryBean) {
                        param_type = "documentquery";
                    }
                    param_type = SkeletonClassLoader.convertType(param_type);
                }
                arg_types[j] = param_type;
                arg_names[j] = (String) parameter.get("name");
            }
            String method_name = (String) method.get("name");

            // Only MethodInfo records are kept here. Bytecode is emitted later, after every type
            // lookup and proxy release is done, under compileLock.
            methodList.add(new MethodInfo(method_name, ret_type, arg_names, arg_types));

        }

        synchronized (compileLock) {
            if (!isBasePath) {
                baseClass = SkeletonClassLoader.getSafeJavaName(baseClass);
                // The parent skeleton's sanitized name is used as is, without a suffix, matching
                // how fullClassName is built.
                startClass(fullClassName, baseClass, new String[]{}, (String) descriptor.get("path"), Modifier.PUBLIC);
            } else {
                startClass(fullClassName, CFComponentSkeleton.class, new Class[]{}, (String) descriptor.get("path"), Modifier.PUBLIC);
            }

            // A function named get<property> in any case with no arguments suppresses that
            // property's generated getter. set<property> with exactly one argument whose resolved
            // type equals the property's resolved type suppresses the setter. For example, a
            // property "age" with a one-argument function SETAGE of the same type gets only a
            // generated getter.
            List<String> propertiesThatDontNeedGetters = new ArrayList<String>();
            List<String> propertiesThatDontNeedSetters = new ArrayList<String>();
            for (Iterator iterator = methodList.iterator(); iterator.hasNext();) {
                MethodInfo methodInfo = (MethodInfo) iterator.next();
                String methodName = methodInfo.methodName;
                // Names shorter than three characters can be neither getters nor setters, and
                // substring(0, 3) would throw on them.
                if (methodName.length() < 3) {
                    continue;
                }
                // no need to create getter/setter methods if the property already has one
                if ((methodName.substring(0, 3).equalsIgnoreCase("get") || methodName.substring(0, 3).equalsIgnoreCase("set"))) {
                    Set<Map.Entry<String, String>> entrySet = propertyTypeMap.entrySet();
                    for (Map.Entry<String, String> entry : entrySet) {
                        String key = entry.getKey();
                        String accessorMethodName = "get" + key;
                        // if this is a getter
                        if (methodName.equalsIgnoreCase(accessorMethodName) && methodInfo.argNames.length == 0) {
                            propertiesThatDontNeedGetters.add(key);
                        } else {
                            String setMethodName = "set" + key;
                            if (methodName.equalsIgnoreCase(setMethodName) && methodInfo.argNames.length == 1 && methodInfo.argTypes[0].equals(entry.getValue())) {
                                propertiesThatDontNeedSetters.add(key);
                            }
                        }
                    }
                }
            }
            // Accessors are emitted first, then the remote function methods. A function with the
            // same name and signature as a generated accessor was already filtered out by the
            // lists above.
            generateGettersSetters(propertyTypeMap, propertiesThatDontNeedGetters, propertiesThatDontNeedSetters);
            generateMethods(methodList);
		/*
             * If there is a query needed generate a marker method
			 */
            if (needQuerybean) {
                // The marker method takes no arguments and returns true. It is emitted only when
                // some property, parameter or return type was struct, any or array.
                startMethod("__needQuery", new Class[0], new String[0], boolean.class, Modifier.PROTECTED);
                setMethod("__needQuery");
                iconst(1);
                mreturn(boolean.class);
            }
            return getBytes();
        }
    }

    /**
     * Each emitted method creates a FastHashtable in the local "inputParam". For every argument it
     * emits inputParam.put(name, this.__convertIn(arg)) and discards put's result. It then calls
     * this.__invoke(methodName, inputParam). Every emitted method declares CFCInvocationException.
     */
    private void generateMethods(List methodList) {

        Object inputparams;
        String arg_types[];
        String arg_names[];
        String method_name;
        String ret_type;
        String ret_class;
        for (int i = 0; i < methodList.size(); i++) {
            MethodInfo methodInfo = (MethodInfo) methodList.get(i);
            method_name = methodInfo.methodName;
            arg_names = methodInfo.argNames;
            arg_types = methodInfo.argTypes;
            ret_type = methodInfo.returnType;

            // A return type of "void" in any letter case is emitted as a real void method.
            ret_class = (("void".equalsIgnoreCase(ret_type)) ? "void" : ret_type);
            startMethod(method_name, arg_types, arg_names, ret_class, Modifier.PUBLIC, new String[]{"coldfusion.xml.rpc.CFCInvocationException"});
            setMethod(method_name);
            Object thisVar = findLocal("this");
            Object inputParam = createLocal(FastHashtable.class, "inputParam");

            newinstance(FastHashtable.class);
            invokespecial(getConstructor(FastHashtable.class, new Class[]{}));
            store(inputParam);

            for (int j = 0; j < arg_names.length; j++) {
                inputparams = findLocal("inputParam");
                load(inputparams);
                aconst(arg_names[j]);
                load(thisVar);
                Object arg_varx = findLocal(arg_names[j]);
                load(arg_varx);
                invoke(__convertIn);
                invoke(put);
                pop(Object.class);
            }

            if (!"void".equalsIgnoreCase(ret_type)) {
                // Three copies of this are pushed as receivers for __cast, __convertOut and
                // __invoke. The emitted expression is
                // this.__cast(this.__convertOut(this.__invoke(name, inputParam)), retClass),
                // followed by a checkcast to retClass.
                load(thisVar);
                load(thisVar);
                load(thisVar);
                aconst(method_name);

                inputparams = findLocal("inputParam");
                aconst(inputparams);
                invoke(__invoke);
                invoke(__convertOut);
                aconst(ret_class);
                invoke(__cast);
                cast(ret_class);
                mreturn(ret_class);

            } else {
                // For void methods only __invoke's receiver is needed, and its Object result is
                // popped before returning.
                load(thisVar);

                aconst(method_name);
                inputparams = findLocal("inputParam");
                aconst(inputparams);
                invoke(__invoke);
                pop(Object.class);
                vreturn();
            }
        }
    }

    /**
     * Emits a getter and setter for each property unless the lists mark it as already supplied by
     * a remote function. Only the first letter of the method suffix is upper-cased: "x" gives getX
     * and "firstName" gives getFirstName. The props table is keyed by the original property name.
     */
    private void generateGettersSetters(Map<String, String> propertyTypeMap, List<String> propertiesThatDontNeedGetters,
            List<String> propertiesThatDontNeedSetters) {
        String prop_name;
        String method_name;
        String prop_type;
        for (Iterator iterator = propertyTypeMap.keySet().iterator(); iterator.hasNext();) {
            prop_name = (String) iterator.next();
            prop_type = propertyTypeMap.get(prop_name);

            if (prop_name.length() == 1) {
                method_name = prop_name.toUpperCase();
            } else {
                method_name = prop_name.substring(0, 1).toUpperCase() + prop_name.substring(1);
            }
            String prop_class = prop_type;
            if (false == propertiesThatDontNeedGetters.contains(prop_name)) {
                startMethod("get" + method_name, new String[]{}, new String[]{}, prop_class, Modifier.PUBLIC,
                        new String[]{"coldfusion.xml.rpc.CFCInvocationException"});
                setMethod("get" + method_name);

                // Emitted getter: this.__cast(this.props.get(name), type) followed by a checkcast.
                // It declares CFCInvocationException.
                Object thisVar = findLocal("this");
                load(thisVar);
                load(thisVar);
                getfield(props);
                aconst(prop_name);
                invoke(get);
                aconst(prop_class);
                invoke(__cast);
                cast(prop_class);
                mreturn(prop_class);
            }
            if (false == propertiesThatDontNeedSetters.contains(prop_name)) {
                startMethod("set" + method_name, new String[]{prop_class}, new String[]{prop_name}, "void", Modifier.PUBLIC, new String[]{});
                setMethod("set" + method_name);

                // Emitted setter: this.props.put(name, value) with put's result popped. It takes
                // one argument of the property's resolved type and declares no exceptions.
                Object thisVar = findLocal("this");
                load(thisVar);
                getfield(props);
                aconst(prop_name);
                Object p = findLocal(prop_name);
                load(p);
                invoke(put);
                pop(put.getReturnType());
                vreturn();
            }
        }
    }

    // this is an internal utility class
    private static class MethodInfo {
        /**
         * Resolved Java type names for one function, collected during the resolution pass and
         * consumed by generateMethods.
         */
        String methodName;
        String returnType;
        String[] argNames;
        String[] argTypes;

        public MethodInfo(String methodName, String returnType, String[] argNames, String[] argTypes) {
            super();
            this.methodName = methodName;
            this.returnType = returnType;
            this.argNames = argNames;
            this.argTypes = argTypes;
        }
    }

    /**
     * Walks up the extends chain while each next ancestor declares a function of this name,
     * compared without case, and returns the last such ancestor's name. With C extends B extends
     * A, if both B and A declare m the result is "A". If B lacks m the result is "C", the starting
     * component's name.
     */
    private static String getOverridenMethodClassName(AttributeCollection descriptor, String method) {
        String class_name = (String) descriptor.get("name");
        for (AttributeCollection parent = null; (parent = (AttributeCollection) descriptor.get("extends")) != null; descriptor = parent) {
            Object[] functions = (Object[]) parent.get("functions");
            int i = 0;
            for (i = 0; functions != null && i < functions.length; i++) {
                Map f = (Map) functions[i];
                if (method.equalsIgnoreCase((String) f.get("name"))) {
                    class_name = (String) parent.get("name");
                    break;
                }

            }
            if (functions == null || i >= functions.length) {// method was never overriden
                break;
            }
        }
        return class_name;
    }

    /**
     * Uses exact, case-sensitive comparisons, so "Struct" or "ANY" returns false.
     */
    private static boolean usesQuery(String type) {
        if (type.equals("struct") || type.equals("any") || type.equals("array"))
            return true;
        return false;
    }

}
