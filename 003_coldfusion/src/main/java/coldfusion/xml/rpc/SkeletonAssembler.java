/*
 * Generates the bytes of Java classes that stand in for a ColdFusion component, using the
 * component metadata returned by TemplateProxy.getMetadata(). assemble builds a class that extends
 * CFComponentSkeleton, or the parent component's class. It adds a get/set pair for each declared
 * property, backed by the inherited props table, and a method for each remote function that fills
 * params, calls __invoke, then converts and casts the result. assembleBeanInfo builds a companion
 * class whose getPropertyDescriptors replays the property names through __size, __bean and
 * __property. The reflective Method and Field handles below are resolved once, when the class is
 * initialized, and passed to the inherited emit calls; each class goes through startClass, then
 * startMethod/setMethod before its body, then getBytes.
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
import java.util.Map;

public class SkeletonAssembler extends JavaAssembler{
    /**
     * Lazily filled class cache: the ternaries below assign a field on its first use and reuse it
     * afterwards, which works because these fields have no initializer and are still null when the
     * final fields below are initialized in textual order.
     */
    static Class beanInfoClass;
    static Class stringClass;
    static Class skeletonClass;
    static Class fastHashtableClass;
    static Class objectClass;
    static Class skeletonClassLoaderClass;
    /**
     * Method handles on the BeanInfo base class; they are never called here, only handed to
     * invoke() so that the generated code calls them.
     */
    private static final Method __size = getDeclaredMethod((beanInfoClass == null ? (beanInfoClass = classForName("coldfusion.xml.rpc.CFComponentSkeletonBeanInfo")) :
            beanInfoClass), "__size", new Class[] { Integer.TYPE });

    private static final Method __bean = getDeclaredMethod((beanInfoClass == null ? (beanInfoClass = classForName("coldfusion.xml.rpc.CFComponentSkeletonBeanInfo")) :
            beanInfoClass), "__bean", new Class[]{ (stringClass== null ? (stringClass = classForName("java.lang.String")) : stringClass ) });

    private static final Method __property = getDeclaredMethod((beanInfoClass == null ? (beanInfoClass = classForName("coldfusion.xml.rpc.CFComponentSkeletonBeanInfo")) :
            beanInfoClass), "__property", new Class[] { (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)});

    private static final Method __getPD = getDeclaredMethod((beanInfoClass == null ? (beanInfoClass = classForName("coldfusion.xml.rpc.CFComponentSkeletonBeanInfo")) :
            beanInfoClass), "__getPropertyDescriptors", new Class[]{});

    /**
     * The inherited skeleton tables: props backs the generated property getters and setters, and
     * params is cleared and refilled with the arguments before each generated remote call.
     */
    private static final Field params = getDeclaredField((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "params");

    private static final Field props =  getDeclaredField((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "props");

    private static final Method clear = getInstanceMethod((fastHashtableClass == null ? (fastHashtableClass = classForName("coldfusion.util.FastHashtable")) : fastHashtableClass), "clear", new Class[]{});

    /**
     * put returns the previous value, so every emitted put is followed by a pop to keep the
     * operand stack balanced.
     */
    private static final Method put = getInstanceMethod((fastHashtableClass == null ? (fastHashtableClass = classForName("coldfusion.util.FastHashtable")) : fastHashtableClass), "put",
                                  new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass) ,
                                            (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass)});

    private static final Method get = getInstanceMethod((fastHashtableClass == null ? (fastHashtableClass = classForName("coldfusion.util.FastHashtable")) : fastHashtableClass), "get",
                                  new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass)});

    /**
     * Instance helpers the generated methods call: __convertIn on each outgoing argument,
     * __convertOut on the raw result of __invoke, and __cast(value, typeName), which receives the
     * target Java type name as a string constant before the checkcast.
     */
    private static final Method __convertIn = getDeclaredMethod((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "__convertIn",
                                   new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass)});

    private static final Method __convertOut = getDeclaredMethod((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "__convertOut",
                                   new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass)});

    private static final Method __cast = getDeclaredMethod((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "__cast",
                             new Class[] { (objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass),
                             (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass) });

    private static final Method __invoke = getDeclaredMethod((skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass), "__invoke", new Class[] { (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)});

    /**
     * Emits a BeanInfo class for the component, named after it with a BeanInfo suffix, whose only
     * method registers the property count, the component name and each property name, then returns
     * the base class's descriptors.
     */
    public byte[] assembleBeanInfo(
        SkeletonClassLoader cl, TemplateProxy proxy, NeoPageContext pageContext)
    throws Throwable {

        // The metadata keys read are "extends" (itself a metadata map), "name", "path" and
        // "properties"; a missing "extends" map makes base null and the next line throws.
        AttributeCollection descriptor = (AttributeCollection)proxy.getMetadata();
        AttributeCollection base       = (AttributeCollection)descriptor.get("extends");
        String              baseClass  = (String)base.get("name");
        // The root component needs the fixed Java base class; any other parent is expected to have
        // its own generated class to extend.
        boolean             isBasePath = "WEB-INF.cftags.component".equals(baseClass);
        String  cfcName = (String)descriptor.get("name");

        // For "a.b.Person" this gives "a.b.PersonBeanInfo", and for "Person" "PersonBeanInfo".
        String fullClassName = cfcName + "BeanInfo";
        fullClassName = SkeletonClassLoader.getSafeJavaName(fullClassName);

        // For a parent named "a.Base" the superclass becomes "a.BaseBeanInfo", the parent's own
        // generated BeanInfo class.
        if (!isBasePath)
          startClass(fullClassName, baseClass + "BeanInfo", new String[0], (String) descriptor.get("path"), 1);
        else
          startClass(fullClassName, (beanInfoClass == null ? (beanInfoClass = classForName("coldfusion.xml.rpc.CFComponentSkeletonBeanInfo")) :beanInfoClass),
                     new Class[0], (String) descriptor.get("path"), 1);

        startMethod("getPropertyDescriptors",
            new String[0],
            new String[0],
            "java.beans.PropertyDescriptor[]",
            1,
            new String[0]);

        setMethod("getPropertyDescriptors");

        Object[] properties = (Object[])descriptor.get("properties");

        // Handle for the receiver; each helper call below starts by loading it, because the
        // helpers are instance methods of the base class.
        Object thisVar = findLocal("this");

        //size
        if(properties == null)
        {
            // A missing properties key still emits __size, with 0, so the count is registered
            // before __bean in both branches.
            load(thisVar);
            iconst(0);
            invoke(__size);
        }else
        {
            load(thisVar);
            iconst(properties.length);
            invoke(__size);
        }

        //bean
        load(thisVar);
        // __bean receives the component name as given in the metadata, such as "a.b.Person", not
        // the Java-safe class name.
        aconst(cfcName);
        invoke(__bean);

         // One __property call per property, in metadata order; the loop condition also covers a
         // null properties array.
         for (int i = 0; properties != null && i < properties.length; ++i) {
            Map prop = (Map)properties[i];
            String prop_name = (String)prop.get("name");

             //property
            load(thisVar);
            aconst(prop_name);
            invoke(__property);
        }


        // The generated method ends by returning whatever the base __getPropertyDescriptors
        // builds, typed by that method's own return type.
        load(thisVar);
        invoke(__getPD);
        mreturn(__getPD.getReturnType());
        return getBytes();
    }


    /**
     * Emits the skeleton class itself. Each CFC, CFC-array and query type in properties, return
     * types and parameters is mapped to a Java type name, and any struct or any type marks the
     * class as needing query support. A remote function without a returnType aborts the whole
     * build with CFCInvocationException.
     */
    public byte[] assemble(
        SkeletonClassLoader cl, TemplateProxy proxy, NeoPageContext pageContext)
    throws Throwable {

        AttributeCollection descriptor  = (AttributeCollection)proxy.getMetadata();
        AttributeCollection base        = (AttributeCollection)descriptor.get("extends");

        // Becomes true once any property, return or parameter type is exactly "struct" or "any";
        // it decides at the end whether __needQuery is emitted.
        boolean needQuerybean  =false;
        String baseClass = (String)base.get("name");
        boolean isBasePath = "WEB-INF.cftags.component".equals(baseClass);

        String cfcName = (String)descriptor.get("name");
        String fullClassName = SkeletonClassLoader.getSafeJavaName(cfcName);

        if (!isBasePath)
          startClass(fullClassName, baseClass, new String[0], (String) descriptor.get("path"), 1);
        else
          startClass(fullClassName, (skeletonClass == null ? (skeletonClass = classForName("coldfusion.xml.rpc.CFComponentSkeleton")) : skeletonClass),
                     new Class[0], (String) descriptor.get("path"), 1);

        Object[] properties = (Object[])descriptor.get("properties");
        for (int i = 0; properties != null && i < properties.length; ++i) {
            Map prop = (Map)properties[i];
            String prop_type = (String)prop.get("type");
            if(prop_type == null)
                prop_type = "any";

            String prop_name = (String)prop.get("name");
            // A component-typed property is resolved relative to this component, so a short name
            // becomes the full metadata name, made Java-safe; the proxy is released once its name
            // has been read.
            if(SkeletonClassLoader.isCFC(prop_type))
            {
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type, proxy, pageContext);
                //indirectly resolves the component
                //need the components name
                AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                prop_type = (String)metadata.get("name");
                prop_type = SkeletonClassLoader.getSafeJavaName(prop_type);
                tp.release();

            }else if(SkeletonClassLoader.isCFCArray(prop_type))
            {
                //Locate the first array bracket
                int pos = prop_type.indexOf("[]");

                //resolve the CFC name
                TemplateProxy tp = TemplateProxyFactory.resolveName(prop_type.substring(0, pos), proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                // For "Person[][]" pos is 6, "Person" is resolved to its full safe name, and
                // "[][]" is appended again, keeping every array dimension.
                prop_type = SkeletonClassLoader.getSafeJavaName((String)metadata.get("name")) + prop_type.substring(pos);
                tp.release();

            }else if(SkeletonClassLoader.isQuery(prop_type))
            {
                // Brackets and commas become underscores and the last character is dropped, so a
                // type string "q[a,b]" in class Foo becomes "Foo_q_a_b[]"; the length taken before
                // replacing still fits, because replace keeps the length.
                prop_type =  fullClassName + "_" + prop_type.replace('[', '_').replace(',', '_').substring(0, prop_type.length() - 1 ) + "[]";
            } else {
                // The query check uses the ColdFusion type name, so it must run before convertType
                // replaces it with a Java type.
                needQuerybean |= usesQuery(prop_type);
                prop_type = SkeletonClassLoader.convertType(prop_type);
            }

            String method_name;
            // Only the first letter is uppercased: "firstName" gives getFirstName/setFirstName,
            // and "x" gives getX/setX.
            if (prop_name.length() == 1)
                method_name = prop_name.toUpperCase();
            else
                method_name = prop_name.substring(0,1).toUpperCase() + prop_name.substring(1);

            String prop_class = prop_type;
             //getter
            startMethod("get" + method_name, new String[0], new String[0], prop_class, 1, new String[] {"coldfusion.xml.rpc.CFCInvocationException"});
            setMethod("get" + method_name);
            Object thisVar = findLocal("this");
            // The first this stays on the stack as the receiver of __cast; the second is consumed
            // by getfield, and get(name) leaves the stored Object on top.
            load(thisVar);
            load(thisVar);
            getfield(props);
            aconst(prop_name);
            invoke(get);

            // __cast returns Object, so the emitted checkcast to the property's Java type is
            // needed before the typed return.
            aconst(prop_class);
            invoke(__cast);
            cast(prop_class);
            mreturn(prop_class);
           //end getter

            //setter
            startMethod("set" + method_name, new String[] { prop_class }, new String[] { prop_name }, "void", 1, new String[0]);
            setMethod("set" + method_name);

            // The setter stores the argument in props unchanged, without __convertIn; its local
            // variable is found by the property name given as the parameter name.
            load(thisVar);
            getfield(props);
            aconst(prop_name);
            Object p = findLocal(prop_name);
            load(p);
            invoke(put);
            pop(put.getReturnType());
            vreturn();
            //end setter
        }

        // Only functions whose access is "remote", compared case-insensitively, get a generated
        // method; all others are skipped.
        Object[] methods = (Object[])descriptor.get("functions");
        for (int i = 0; methods != null && i < methods.length; ++i) {
            Map method = (Map)methods[i];
            if (!"remote".equalsIgnoreCase((String)method.get("access")))
                continue;

            String ret_type = (String)method.get("returnType");

            // A single remote function without a returnType stops assembly for the whole
            // component, so no class bytes are returned.
            if(ret_type == null)    {
               //Throw a NoReturnType exception
               throw new CFCInvocationException(
                        RB.getString((skeletonClassLoaderClass == null ? (skeletonClassLoaderClass = classForName("coldfusion.xml.rpc.SkeletonClassLoader")) : skeletonClassLoaderClass), "SkeletonClassLoader.NoReturnType"));
           }else if(SkeletonClassLoader.isCFC(ret_type))
            {
                TemplateProxy tp = TemplateProxyFactory.resolveName(ret_type, proxy, pageContext);
                //indirectly resolves the component
                //need the components name
                AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                ret_type = (String)metadata.get("name");
                ret_type = SkeletonClassLoader.getSafeJavaName(ret_type);
                tp.release();

            }else if(SkeletonClassLoader.isCFCArray(ret_type))
            {
                //Locate the first array bracket
                int pos = ret_type.indexOf("[]");

                //resolve the CFC name
                TemplateProxy tp = TemplateProxyFactory.resolveName(ret_type.substring(0,pos), proxy, pageContext);
                AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                ret_type = SkeletonClassLoader.getSafeJavaName((String)metadata.get("name")) + ret_type.substring(pos);
                tp.release();

            }
            else if(SkeletonClassLoader.isQuery(ret_type))
            {
                // Unlike parameters, a query return type is prefixed with the name of the highest
                // ancestor that also declares this function, so an overriding method uses the same
                // query type name as the one it overrides.
                ret_type =  getOverridenMethodClassName(descriptor,(String) method.get("name")) + "_" + ret_type.replace('[', '_').replace(',', '_').substring(0, ret_type.length() - 1 ) + "[]";
            } else {
                needQuerybean |= usesQuery(ret_type);
                ret_type = SkeletonClassLoader.convertType(ret_type);
            }

            Object[] parameters = (Object[])method.get("parameters");
            // arg_types and arg_names are filled by index j, so position j in both arrays
            // describes the same parameter.
            String[] arg_types = (parameters == null)? new String[0] : new String[parameters.length];
            String[] arg_names = new String[arg_types.length];
            for (int j = 0; parameters != null && j < parameters.length; ++j) {
                Map parameter = (Map)parameters[j];
                String param_type = (String)parameter.get("type");
                if(param_type == null)
                    param_type = "any";
                if(SkeletonClassLoader.isCFC(param_type))
                {
                    TemplateProxy tp = TemplateProxyFactory.resolveName(param_type, proxy, pageContext);
                    //indirectly resolves the component
                    //need the components name
                    AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                    param_type = (String)metadata.get("name");
                    param_type = SkeletonClassLoader.getSafeJavaName(param_type);
                    tp.release();

                }else if(SkeletonClassLoader.isCFCArray(param_type))
                {
                    //Locate the first array bracket
                    int pos = param_type.indexOf("[]");

                    //resolve the CFC name
                    TemplateProxy tp = TemplateProxyFactory.resolveName(param_type.substring(0,pos), proxy, pageContext);
                    AttributeCollection metadata = (AttributeCollection)tp.getMetadata();
                    param_type = SkeletonClassLoader.getSafeJavaName((String)metadata.get("name")) + param_type.substring(pos);
                    tp.release();

                }
                 else if(SkeletonClassLoader.isQuery(param_type))
                {
                    param_type =  fullClassName + "_" + param_type.replace('[', '_').replace(',', '_').substring(0, param_type.length() - 1 ) + "[]";
                } else {
                    needQuerybean |= usesQuery(param_type);
                    param_type = SkeletonClassLoader.convertType(param_type);
                }

                arg_types[j] = param_type;
                arg_names[j] = (String)parameter.get("name");
            }

            // Any letter case of "void" is normalized to the Java keyword for the method
            // signature.
            String ret_class = ("void".equalsIgnoreCase(ret_type))? "void" : ret_type;
            String method_name = (String)method.get("name");
            startMethod(method_name, arg_types, arg_names, ret_class, 1, new String[] {"coldfusion.xml.rpc.CFCInvocationException"});
            setMethod(method_name);
            Object thisVar = findLocal("this");
            // Clearing params first means no argument stored by an earlier call is still present
            // when __invoke runs.
            load(thisVar);
            getfield(params);
            invoke(clear);

            for (int j = 0; j < arg_names.length; ++j) {
                // store each converted argument in params under its name
                load(thisVar);
                getfield(params);
                aconst(arg_names[j]);
                load(thisVar);
                Object arg_var = findLocal(arg_names[j]);
                load(arg_var);
                invoke(__convertIn);
                invoke(put);
                // Discards the previous value returned by put.
                pop((objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass));
            }

            if (!"void".equalsIgnoreCase(ret_type)) {
                // invoke the method, convert the result and cast it to the return type
                load(thisVar);
                load(thisVar);

                // The stack now holds this, this; this third this is the receiver of
                // __invoke(name), whose result feeds __convertOut on the second this, and that
                // value feeds __cast on the first this with ret_class, leaving one Object for the
                // checkcast.
                load(thisVar);
                aconst(method_name);
                invoke(__invoke);

                invoke(__convertOut);

                aconst(ret_class);
                invoke(__cast);

                cast(ret_class);
                mreturn(ret_class);
            }else
            {
                // invoke the method and discard the result
                load(thisVar);
                aconst(method_name);
                // Void functions still call __invoke, but its Object result is popped instead of
                // converted, and the method returns nothing.
                invoke(__invoke);
                pop((objectClass == null ? (objectClass = classForName("java.lang.Object")) :objectClass));
                vreturn();
            }

        }

        // __needQuery is added only when some type was "struct" or "any", and the generated method
        // simply returns true.
        if(needQuerybean)
        {
            startMethod("__needQuery",  new Class[0], new String[0], Boolean.TYPE, 4);
            setMethod("__needQuery");
            iconst(1);
            mreturn(Boolean.TYPE);
        }
        return getBytes();
    }

    /**
     * Starting from the component's own name, walks up the "extends" chain while each parent also
     * declares a function with this name, ignoring case. It returns the name of the last ancestor
     * found, or the component's own name if its direct parent lacks the function. Example: C
     * extends B extends A, with f in B and A, gives A.
     */
    private static String getOverridenMethodClassName(AttributeCollection descriptor,String method)
    {
        String class_name=(String)descriptor.get("name");

        FastHashtable hashtable;
        while( (hashtable=((AttributeCollection)descriptor.get("extends"))) != null){
            Object[] functions=(Object[])hashtable.get("functions");
            int i;
            for (i = 0; functions != null && i < functions.length; ++i) {// linear search to find the Overridden Method
                Map f = (Map)functions[i];
                if(method.equalsIgnoreCase((String)f.get("name")))
                {
                    class_name=(String)hashtable.get("name");// get the class name
                    break;
                }
            }
            // Climbs one level only when the loop stopped at a match; otherwise the chain of
            // overrides is broken and the search ends.
            if(functions != null && i<functions.length)
                // Overridden method found, continue the search further up
                descriptor=(AttributeCollection)hashtable;
            else
            break;
        }
    return class_name;
    }

    /**
     * Exact, case-sensitive match on the ColdFusion type name, so only "struct" and "any" count.
     */
    private static boolean usesQuery(String type) {
        if (type.equals("struct") || type.equals("any"))
            return true;

        return false;
    }

    /**
     * Rethrows ClassNotFoundException as an unchecked error, so that it can be used inside the
     * static field initializers, which cannot throw checked exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
