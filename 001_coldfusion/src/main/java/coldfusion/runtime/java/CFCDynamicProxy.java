/*
 * Lets a CFML component stand in for Java interfaces by wrapping it in a java.lang.reflect.Proxy
 * that forwards each call to the component. The createDynamicProxy overloads load the interface
 * names through the application's class loader, or this class's loader when that is unavailable,
 * and build the proxy. Each call to invoke first makes sure the thread has a FusionContext, then
 * forwards the call through TemplateProxy.proxyInvoke. When the component lacks the method, invoke
 * falls back to Object's methods on the wrapped component or to the interface's default body.
 * Non-null results are cast to the Java return type.
 */
package coldfusion.runtime.java;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.cfc.DummyHttpServletRequest;
import coldfusion.cfc.DummyHttpServletResponse;
import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Cast;
import coldfusion.runtime.NeoException;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.TemplateProxy;
import coldfusion.server.SystemInfo;
import coldfusion.xml.rpc.CFCServlet;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CFCDynamicProxy implements InvocationHandler {
    private TemplateProxy cfc;

    /**
     * Proxy passes equals, hashCode and toString as java.lang.Object Methods, so a contains check
     * on this set picks them out.
     */
    private static HashSet<Method> objectMethods = new HashSet<>();

    static {
        java.lang.reflect.Method[] methods = Object.class.getMethods();
        for (java.lang.reflect.Method method : methods) {
            objectMethods.add(method);
        }
    }

    private CFCDynamicProxy(TemplateProxy cfc) {
        this.cfc = cfc;
    }

    /**
     * Resolves the named CFC using the given importList and wraps it in a proxy
     * implementing the given interfaces.
     */
    public static Object createDynamicProxy(String cfcName, List<String> interfaces, NeoPageContext pageContext,
                                            String importList) throws Throwable {
        TemplateProxy cfcInstance = (TemplateProxy) ComponentProxyFactory.getProxy(cfcName, pageContext, importList, null);

        return createDynamicProxy(cfcInstance, interfaces, pageContext, importList);
    }

    public static Object createDynamicProxy(TemplateProxy cfcInstance, List<String> interfaces,
                                            NeoPageContext pageContext, String importList) throws Throwable {
        CFCDynamicProxy proxy = new CFCDynamicProxy(cfcInstance);

        // Proxy.newProxyInstance rejects any class in the array that is not an interface, or that
        // cannot be seen from the given loader.
        return Proxy.newProxyInstance(getClassLoader(), getInterfaces(interfaces), proxy);
    }

    public static Object createDynamicProxy(TemplateProxy cfcInstance, Set<String> interfaces) throws Throwable {
        CFCDynamicProxy proxy = new CFCDynamicProxy(cfcInstance);

        return Proxy.newProxyInstance(getClassLoader(), getInterfaces(interfaces), proxy);
    }

    public static Class getJavaClass(String name) throws ClassNotFoundException {
        // Passing false loads the class without running its static initializers.
        return Class.forName(name, false, getClassLoader());
    }

    private static ClassLoader getClassLoader() {
        ApplicationScope app = ApplicationScopeTracker
                .getApplicationScope(FusionContext.getCurrent().getApplicationName());
        ClassLoader classLoader = null;
        if (app != null) {
            classLoader =  JavaProxyFactory.getAppClassLoader(app);
        }

        if (classLoader == null) {
            classLoader = CFCDynamicProxy.class.getClassLoader();
        }

        return classLoader;
    }

    /**
     * The array follows the collection's iteration order. An empty collection gives an empty
     * array, and the proxy then implements no interfaces.
     */
    private static Class<?>[] getInterfaces(Collection<String> interfaces) {
        Class<?>[] classes  = new Class<?>[interfaces.size()];
        Iterator<String> i = interfaces.iterator();
        Class targetCls;
        int j = 0;
        ClassLoader classLoader = getClassLoader();

        while (i.hasNext()) {
            String interfaceStr = null;

            try {
                // The name is read before loadClass, so the exception can report which interface
                // failed.
                interfaceStr = i.next();
                targetCls = classLoader.loadClass(interfaceStr);
            } catch (ClassNotFoundException e) {
                throw new InterfaceNotResolvedException(interfaceStr, e);
            }

            classes[j] = targetCls;
            j++;
        }

        return classes;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Object obj = null;
        FusionContext fusionContext = FusionContext.getCurrent();
        // Calls from Java threads outside a CFML request have no current context. They get a new
        // one built around the component's path.
        if(fusionContext == null) {
            setUpFusionContext(cfc.getCfcFullyQualifiedName());
        }
        // Proxy passes null for methods with no parameters. proxyInvoke always receives an array.
        if(args == null) { // No args in proxy passed by java
            args = new Object[0];
        }
        try {
            // Re-reads the current context, so the context just created by setUpFusionContext is
            // used.
            obj = cfc.proxyInvoke(method, proxy, args, FusionContext.getCurrent().pageContext, false);
        } catch(TemplateProxy.InvalidMethodNameException e) {
            if (objectMethods.contains(method)) { //Handles methods like equals, hashcode, toString etc.
                // Runs the Object method on the wrapped TemplateProxy, not on the proxy. For
                // example, hashCode returns the wrapped TemplateProxy's hash code.
                obj = method.invoke(cfc, args);
            } else {
                if(method.isDefault()) {
                    obj =  getAndInvokeDefaultHandle(proxy, method, args);
                } else {
                    throw e;
                }
            }
        }
        // Safety cast
        if(obj != null) {
            // Null results skip the cast, so void methods and null returns pass through unchanged.
            obj = Cast._cast(obj, method.getReturnType());
        }
        
        return obj;
    }

    /**
     * Builds a context from the CFC servlet and dummy request and response objects, with mappings
     * enabled and the page path set to the component. It is made current before
     * SymTab_initForRequest runs.
     */
    private static void setUpFusionContext(String sourceCFC) throws Throwable {
        FusionContext fusionContext = new FusionContext();
        fusionContext.setServletObjects(CFCServlet.getCFCServlet(),
                new DummyHttpServletRequest(sourceCFC), new DummyHttpServletResponse());
        fusionContext.setUseMappings(true);
        fusionContext.setPagePath(sourceCFC);
        FusionContext.setCurrent(fusionContext);
        fusionContext.SymTab_initForRequest(false);
    }

    /**
     * Both branches bind the handle to the proxy, so the default body runs with the proxy as its
     * receiver, and any interface calls it makes return through invoke. On Java 8 the private
     * Lookup(Class) constructor is opened by reflection to get a lookup inside the interface for
     * unreflectSpecial. Later versions use findSpecial with the interface as the special caller.
     */
    public static Object getAndInvokeDefaultHandle(Object proxy, Method method, Object[] args) throws Throwable {
        Object returObj = null;
        if(SystemInfo.isJava8()) {
            //Java 8
            Constructor<MethodHandles.Lookup> constructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class);
            constructor.setAccessible(true);
            returObj = constructor.newInstance(method.getDeclaringClass())
                            .in(method.getDeclaringClass())
                            .unreflectSpecial(method, method.getDeclaringClass())
                            .bindTo(proxy)
                            .invokeWithArguments(args);
        } else {
            //Java 9 and above
            returObj = MethodHandles.lookup()
                            .findSpecial(method.getDeclaringClass(), method.getName(), MethodType.methodType(method.getReturnType(),
                                    method.getParameterTypes()), method.getDeclaringClass())
                            .bindTo(proxy)
                            .invokeWithArguments(args);
        }

        return returObj;
    }
    /**
     * Looks up a default method with the given name among the CFC's implemented java
     * interfaces; returns null if none is found.
     */
    public static Map.Entry<Method, Boolean> getJavaDefaultMethod(TemplateProxy cfc, String methodName, Object[] args) throws ClassNotFoundException {
        // Interface names are read from the "java" entry. Each is loaded and searched in the set's
        // iteration order, and the first default method found wins.
        Set<String> impls  = (Set)cfc.getOtherImplementingInterfaces().get("java");
        for(String s : impls) {
            Class clazz = getJavaClass(s);
            Map.Entry<Method, Boolean> methodCFMLResolved = new ObjectHandler(clazz).findDefaultMethod(methodName, args);
            // The search can return an entry whose key is null or is not a default method. Such
            // entries are passed over.
            if (methodCFMLResolved.getKey() != null && methodCFMLResolved.getKey().isDefault()) {
                return methodCFMLResolved;
            }
        }

        return null;
    }

    /**
     * Wraps the ClassNotFoundException from getInterfaces together with the interface name that
     * could not be loaded.
     */
    public static class InterfaceNotResolvedException extends NeoException {
        public String interfaceName;

        public InterfaceNotResolvedException(String interfaceName, Throwable e) {
            super(e);
            this.interfaceName = interfaceName;
        }
    }

    /**
     * Records only the interface name. No code in this class throws it.
     */
    public static class InterfaceOverloadMethodsException extends NeoException {
        public String interfaceName;

        public InterfaceOverloadMethodsException(String interfaceName) {
            this.interfaceName = interfaceName;
        }
    }

}
