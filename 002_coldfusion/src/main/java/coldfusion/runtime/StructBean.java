package coldfusion.runtime;

import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.runtime.dotnet.DotNetProxy;
import coldfusion.runtime.java.ClassUtility;
import coldfusion.runtime.java.ExceptionCache;
import coldfusion.runtime.java.Introspectable;
import coldfusion.runtime.java.JavaProxy;
import coldfusion.runtime.java.MethodExecutionException;
import coldfusion.runtime.java.ObjectHandler;
import coldfusion.runtime.java.ReflectionCache;
import coldfusion.server.DotNetService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTagPermission;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessControlException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * StructBean is the wrapper around a java bean that exports fields and accessor functions
 * as if it were a CFML structure. When passed off to CFML, it is used as if it is a struct.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StructBean extends Scope {

    private Object instance = null;
    private Class type = null;
    private Introspectable reflector = null;
    private JavaProxy ProxyHandle = null;

    static final private Object[] noParams = new Object[0];
    static final private int MAX_MESSAGE_VALUE_LENGTH = 1024;

    public StructBean(Object o) {
        if (o == null) {
            throw new UninitializedValueException();
        }

        // A JavaProxy may carry a class with no object yet; instance can then be null and is
        // constructed lazily on first non-static access.
        if (o instanceof JavaProxy) {
            ProxyHandle = (JavaProxy) o;
            type = ProxyHandle.getClazz();
            instance = ProxyHandle.getObject();
        } else {
            instance = o;
            type = o.getClass();
        }
        // The reflector is built from the declared class, not the instance, so lookups work before
        // any instance exists.
        reflector = ReflectionCache.get(type);

    }

    /**
     * Check permission to create an instance of the Class using "createObject" and
     * "createJavaObject", and
     * check (cfobject) permissions for referencing the generic tag with GenericTagPermission.
     * Throws an exception if any of these permissions is missing.
     * 
     * @param methodname
     * @throws SecurityException  - if access to the method is not permitted
     */
    private void checkPermission(String methodname) throws SecurityException {     
        
        // Handle CreateObject permissions for coldfusion.* classes
        
        if (((Class) instance).getName().startsWith("coldfusion.")) {		
            // With the service factory disabled, no method other than getClass may be called on a
            // coldfusion.* class, whatever the sandbox settings are.
            if (ServiceFactory.getRuntimeService().isServiceFactoryDisabled()
                    && !methodname.equals("getClass")) {
                throw new coldfusion.runtime.StructBean.SecurityException(methodname);
            }
        }
        
        SecurityService SecurityServiceimpl = ServiceFactory.getSecurityService();
        // The sandbox checks below apply only when both JVM security and sandbox security are
        // enabled; otherwise the call is allowed.
        if (SecurityServiceimpl.isJvmSecurityEnabled() == false) {
            return;
        }
        if (SecurityServiceimpl.isSandboxSecurityEnabled() == false) {
            return;
        }

        boolean createobjectenabled;
        try {
            SecurityServiceimpl.checkPermission(coldfusion.security.SecurityManager.CREATE_OBJECT);
            SecurityServiceimpl.checkPermission(coldfusion.security.SecurityManager.CREATE_JAVA_OBJECT);
            createobjectenabled = true;
        } catch (AccessControlException ae) {
            createobjectenabled = false;
        }

        boolean cfobjectenabled;
        try {
            SecurityServiceimpl.checkPermission(new GenericTagPermission("cfobject"));
            cfobjectenabled = true;
        } catch (AccessControlException ae) {
            cfobjectenabled = false;
        }

        // Both the CreateObject/CreateJavaObject permissions and the cfobject tag permission are
        // required; either one missing throws.
        if (cfobjectenabled && createobjectenabled) {
            return;
        }
        throw new coldfusion.runtime.StructBean.SecurityException(methodname);
    }

    /**
     * A non-static member forces construction through the no-arg constructor when there is no
     * instance yet, and the new object is shared back to the proxy so later calls see the same
     * instance.
     */
    private void ensureInstance(Member m) throws InstantiationException, IllegalAccessException {
        if (instance == null && !Modifier.isStatic(m.getModifiers())) {
            instance = type.newInstance();
            if (ProxyHandle != null) {
                ProxyHandle.setInstance(instance);
            }
        }
    }

    /**
     * * Implement Scope.resolveName() * Looks up data on the bean. Checks for
     * a public field 'name', and if not found, looks for a method of name
     * 'get' & (name) or 'is' & (name)
     * 
     * @param name
     *        name of field or accessor method to look up
     * @return possibly null object
     */
    @Override
    public Object resolveName(String name) {

        Object o = null;
        Thread currThread = Thread.currentThread();
        ClassLoader origLoader = currThread.getContextClassLoader();
        try {
                       
            /*
             * HACK - check if this is a proxy class
             */
            DotNetService dotNetServ = null;
            // A failure to get the .NET service is ignored here, so plain Java beans still resolve
            // when that service is unavailable.
            try {
                dotNetServ = ServiceFactory.getDotNetService();
            } catch (Exception ex) {
            }
            if (dotNetServ != null && dotNetServ.isDotNetClass(type)) {
                // .NET proxy classes are resolved with their own loader as the context loader; the
                // finally block restores the original loader on every path.
                currThread.setContextClassLoader(type.getClassLoader());
            } 

            Field f = reflector.getField(name);
            if (f != null) {
                ensureInstance(f);
                return f.get(instance);
            }
            // Public fields win over accessors; "get" is tried before "is", and a name with
            // neither yields null, not an error.
            Method get = reflector.findMethod("get".concat(name), noParams);
            if (get == null) {
                get = reflector.findMethod("is".concat(name), noParams);
                if (get == null) {
                    return null; // nada
                }
            }
            ensureInstance(get);
            try {
                o = get.invoke(instance, noParams);
            } catch (InvocationTargetException wrapper) {
                Throwable ex = wrapper.getTargetException();
                throw new FieldAccessException(name, ex);
            }
        } catch (InstantiationException e) {
            throw new FieldAccessException(name, e);
        } catch (IllegalAccessException ex) {
            throw new FieldAccessException(name, ex);
        } finally {
            currThread.setContextClassLoader(origLoader);
        }       
        return o;
    }

    /**
     * Implement Scope.containsName(). returns true if there is either a 'get'
     * or 'is' accessor for the field, or a public field
     * 
     * @param name
     *        name of candidate field/accessor method to look for
     * @return true if name exists as a field or accessor in the bean
     */
    @Override
    public boolean containsName(String name) {
        // Accessor presence is checked before fields, so this can be true for a property whose
        // field is not public.
        return (reflector.findMethod("get".concat(name), noParams) != null)
                || (reflector.findMethod("is".concat(name), noParams) != null)
                || (reflector.getField(name) != null);
    }

    /**
     * Implement Scope.BindName(). If the bean has a set method for this
     * field, it is used. otherwise, we look for a public field.
     * 
     * @param name
     *        name of field/method to be set
     * @param value
     *        value to set the field/method to
     */
    @Override
    public void bindName(String name, Object value) {
        Object obj = ClassUtility.UnWrap(type, value);

        // A setter is used only when exactly one method has that name and it takes one argument;
        // overloaded setters fall back to a public field.
        List methList = reflector.getMethodList("set".concat(name));

        // we have to manually pick this one out to see if it is of 1 arg.
        Method set = null;
        if (methList != null && methList.size() == 1) {
            Method setter = (Method) methList.get(0);
            java.lang.Class<?>[] paramTypes = setter.getParameterTypes();
            if (paramTypes.length == 1) {
                set = setter;
            }
        }

        if (set == null) {
            try {
                Field f = reflector.getField(name);
                if (f == null) {
                    // A name with neither a usable setter nor a public field fails with
                    // NoSuchFieldException as the cause.
                    throw new FieldAccessException(name, new NoSuchFieldException(name));
                }
                ensureInstance(f);
                try { // perhaps already set accessible
                    // A SecurityException from setAccessible is ignored, since a public field can
                    // still be set without it.
                    f.setAccessible(true);
                } catch (java.lang.SecurityException se) {
                }
                f.set(instance, ClassUtility.cast(obj, f.getType()));
            } catch (IllegalAccessException ex) {
                throw new FieldAccessException(name, ex);
            } catch (InstantiationException x) {
                throw new FieldAccessException(name, x);
            }
        } else {
            Thread currThread = Thread.currentThread();
            ClassLoader origLoader = currThread.getContextClassLoader();

            try {
                /*
                 * HACK - check if this is a proxy class
                 */
                if (ServiceFactory.getDotNetService().isDotNetClass(type)) {
                    currThread.setContextClassLoader(type.getClassLoader());
                }

                Class paramType = set.getParameterTypes()[0];
                ensureInstance(set);
                set.invoke(instance, Cast._cast(obj, paramType));
            } catch (IllegalAccessException ex) {
                throw new FieldAccessException(name, ex);
            } catch (InstantiationException x) {
                throw new FieldAccessException(name, x);
            } catch (InvocationTargetException wrapper) {
                Throwable ex = wrapper.getTargetException();
                throw new FieldAccessException(name, ex);
            } finally {
                currThread.setContextClassLoader(origLoader);
            }
        }
    }

    /**
     * remove a named object from the bean
     * 
     * @param name
     *        name of object to remove
     */
    @Override
    public void unbindName(String name) {
        throw new UnsupportedOperationException("cannot remove properties from a java object");
    }

    /**
     * get the names of the fields and properties. Normal naming convention:
     * for instance, if a person defines "getFoo", it is converted here to
     * "Foo".
     * 
     * @return iterator of DECODED property & field names
     */
    @Override
    public Iterator getNames() {
        Hashtable table = new Hashtable();

        if (shouldConvertMethodsToFields()) {

            Method[] methods = type.getMethods();
            for (int i = 0; i < methods.length; i++) {
                Method next = methods[i];
                String name = next.getName();
                switch (next.getParameterTypes().length) {
                    case 0: /* getXxxx() || isXxxx() */
                        // getClass is skipped so every bean does not report a "Class" property.
                        if (name.startsWith("get") && !name.equals("getClass")) {
                            name = name.substring(3);
                            table.put(name, next);
                        }
                        // This test runs after the "get" prefix may have been removed, so a getter
                        // such as "getIsX" is also recorded under "X".
                        if (name.startsWith("is")) {
                            name = name.substring(2);
                            table.put(name, next);
                        }
                        break;

                    case 1: /* setXxxx() */
                        if (name.startsWith("set")) {
                            name = name.substring(3);
                            table.put(name, next);
                        }
                        break;
                }
            }
        }
        Field[] fields = type.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field next = fields[i];
            
            /*
             * HACK - check if this is a proxy field;
             * filter out the fields declared by the proxy parent class
             */
            Class declaringClass = next.getDeclaringClass();
            // Fields declared by the .NET proxy parent class are internal and are left out of the
            // names.
            if (ServiceFactory.getDotNetService().isProxyParent(declaringClass)) {
                continue;
            }
            
            String name = next.getName();
            table.put(name, next);
        }
        // Names map to keys in a Hashtable, so a property with both getter and setter, or with the
        // same name as a field, is listed once.
        return table.keySet().iterator();
    }

    private boolean shouldConvertMethodsToFields() {
        // Methods are not mapped to properties when there is no instance yet, when the wrapped
        // object is itself a Class (static access), or when it is a .NET object or proxy; only
        // public fields are listed then.
        if ((instance == null) || (instance instanceof Class)
                || ServiceFactory.getDotNetService().isDotNetObject(instance)
                || (instance instanceof DotNetProxy)) {
            return false;
        }
        return true;
    }

    public static String replaceVars(Object instance, String s) {
        StructBean scope = new StructBean(instance);
        StringBuffer out = new StringBuffer(2 * s.length());
        // Expands each "{name}" in s with the bean's property value. The loop index i is set to
        // the position of the closing brace and then stepped past it, so each placeholder is
        // consumed once; text with no closing brace is copied unchanged from the opening brace on.
        for (int i = 0, j, len = s.length(); i < len;)
        {
            // Placeholders do not nest: with "a{b{c}d", the name becomes "b{c" because the search
            // for '}' starts at the first '{'.
            j = s.indexOf('{', i);
            if (j == -1)
            {
                out.append(s.substring(i, len));
                break;
            }
            if (j > i)
            {
                out.append(s.substring(i, j));
            }
            i = s.indexOf('}', j);
            if (i == -1)
            {
                out.append(s.substring(j, len));
                break;
            }
            String name = s.substring(j + 1, i);
            String value = "";
            // Unknown names are written back as "{name}", so a template with no matching property
            // comes out unchanged.
            if (scope.containsName(name))
            {
                try
                {
                    // A failing getter or field read leaves the value empty instead of stopping
                    // the whole expansion.
                    Object val = scope.get(name);
                    if (val != null)
                    {
                        value = val.toString();
                    }
                } catch (RuntimeException ex) {
                }
                // Values are cut to 1024 characters plus "..."; a 2000-character value becomes
                // 1027 characters.
                if (value.length() > MAX_MESSAGE_VALUE_LENGTH) {
                    value = value.substring(0, MAX_MESSAGE_VALUE_LENGTH) + "...";
                }
                SecurityService secSvc;
                try
                {
                    secSvc = ServiceFactory.getSecurityService();
                } catch (ServiceFactory.ServiceNotAvailableException ex) {
                    secSvc = null;
                }
                String safeValue = value;
                if (secSvc != null) {
                  // The value is passed through crossSiteProtectString when the security service
                  // is available; if the service cannot be obtained, the raw value is written.
                  safeValue = secSvc.crossSiteProtectString(value);
                }
                // An empty result is shown as '' so the position of the placeholder stays visible
                // in the message.
                if (safeValue.length() == 0) {
                    safeValue = "''";
                }
                out.append(safeValue);
            } else {
                out.append('{').append(name).append('}');
            }
            i++;
        }
        return out.toString();
    }

    /**
     * Method invoke allows an execution engine to call methods on beans
     * 
     * @param methodName
     *        name of method to call
     * @param args
     *        array of arguments
     * @throws Throwable
     * @return result of call
     */
    public Object invoke(String methodName, Object[] args) throws Throwable {

        // Permission is checked only when the wrapped object is a Class, that is, when a static or
        // class-level call is made on an object not yet constructed.
        if (instance != null && instance instanceof Class) {
            checkPermission(methodName);
        }

        Object result;
        Method m;

        Thread currThread = Thread.currentThread();
        ClassLoader origLoader = currThread.getContextClassLoader();

        try {
            /*
             * HACK - check if this is a proxy class
             */
            if (ServiceFactory.getDotNetService().isDotNetClass(type)) {
                // As in the other methods, the context loader is taken from type; it is restored
                // only for .NET classes.
                currThread.setContextClassLoader(type.getClassLoader());
            }

            Object[] UnwrappedArgs = ClassUtility.UnWrap(type, args);

            ObjectHandler o = (ObjectHandler) ReflectionCache.get(type);
            m = o.findMethod(methodName, UnwrappedArgs);
            // An exact match on the unwrapped arguments is tried first; only when none exists are
            // CFML conversion rules used to choose an overload.
            if (m != null) { /* direct method call sematics */
                ensureInstance(m);
                try {
                    result = m.invoke(instance, UnwrappedArgs);
                } catch (InvocationTargetException ie) {
                    Throwable ex = ie.getTargetException();
                    // push exception into thread local cache
                    // so that (e) functionality will work
                    ExceptionCache.push(instance, ex);
                    throw ex;
                } catch (Exception e) {
                    ExceptionCache.push(instance, e);
                    // (e) will not work unless you push the exception
                    throw new MethodExecutionException(methodName, e);
                }
            } else { /* cfml arg call semantics */

                m = o.findMethodUsingCFMLRules(methodName, UnwrappedArgs);

                // In the CFML-rules branch the proxy is updated even when no instance was created
                // because the method is static.
                if (instance == null) { // lazy ctor
                    if (!Modifier.isStatic(m.getModifiers())) {
                        instance = type.newInstance();
                    }
                    if (ProxyHandle != null) {
                        ProxyHandle.setInstance(instance);
                    }
                }
                try {
                    // Arguments are converted to the chosen method's parameter types, since they
                    // were matched under looser CFML rules.
                    Object[] cfargs = ClassUtility.ReInterpret(UnwrappedArgs,
                            m.getParameterTypes());

                    result = m.invoke(instance, cfargs);
                } catch (InvocationTargetException ie) {
                    Throwable ex = ie.getTargetException();
                    // push exception into thread local cache
                    // so that (e) functionality will work
                    ExceptionCache.push(instance, ex);
                    throw ex;
                } catch (Exception e) {
                    // (e) unwrapping does
                    // not work unless the exception is pushed into cache
                    ExceptionCache.push(instance, e);
                    throw new MethodExecutionException(methodName, e);
                }
            }
            // Results are wrapped so that CFML code can use them directly.
            result = ClassUtility.wrapCustom(result);
        } finally {
            /*
             * HACK - check if this is a proxy class
             */
            if (ServiceFactory.getDotNetService().isDotNetClass(type)) {
                currThread.setContextClassLoader(origLoader);
            }
        }

        return result;
    }

    /**
     * Overriding clone() to throw CloneNotSupportedException
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A bean wraps a live Java object and cannot be copied like a struct.
        throw new CloneNotSupportedException();
    }

    public Object getInstance() {
        return instance;
    }

    @Override
    public void setupMemoryTracking() {
    }

    @Override
    public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
        // Memory tracking is turned off for beans: the proxy is always stored as null and setup
        // does nothing.
        super.setMemoryTrackerProxy(null);
    }

    public static class FieldAccessException extends ExpressionException {

        public FieldAccessException(String fieldName, Throwable x) {
            super(x);
            FieldName = fieldName;
            ErrorMessage = x.getLocalizedMessage();
        }

        public String FieldName;
        public String ErrorMessage;
    }

    public static class SecurityException extends ExpressionException {

        public SecurityException(String MethodName) {
            this.MethodName = MethodName;
        }

        public String MethodName;
    }

}
