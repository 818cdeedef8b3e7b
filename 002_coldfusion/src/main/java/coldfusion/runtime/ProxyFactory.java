package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.runtime.com.ComProxyFactory;
import coldfusion.runtime.corba.CorbaProxyFactory;
import coldfusion.runtime.dotnet.DotNetProxyFactory;
import coldfusion.runtime.java.JavaProxyFactory;
import coldfusion.xml.rpc.WebServiceProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract factory defines API for CF objects proxies
 * i.e. java, com, etc
 *
 */
public abstract class ProxyFactory {

    public static final String PAGE_CONTEXT = "pageContext";
    public static final String CONTEXT = "context";
    public static final String SERVER = "server";
    public static final String PORT = "port";
    public static final String ACTION = "action";
    public static final String PROTOCOL = "protocol";
    public static final String LOCALE = "protocol";

    public static final String COM = "COM",
                               COMPONENT = "COMPONENT",
                               CORBA = "CORBA",
                               JAVA = "JAVA",
                               DOTNET = "DOTNET",
                               DOTNET_ALIAS = ".NET",
                               WEBSERVICE = "webservice";

    /**
     * Every register, unregister and lookup upper-cases the type, so "webservice" is stored as
     * "WEBSERVICE" and "Java" finds the JAVA factory. The map is a plain HashMap with no locking.
     */
    private static Map factoryMap = new HashMap(5);


    static {
        registerFactory(COM, new ComProxyFactory());
        registerFactory(COMPONENT, new ComponentProxyFactory());
        registerFactory(CORBA, new CorbaProxyFactory());
        registerFactory(JAVA, new JavaProxyFactory());
        // One instance is registered under both DOTNET and .NET, so both names share the same
        // factory state.
        ProxyFactory factory = new DotNetProxyFactory();
        registerFactory(DOTNET, factory);
        registerFactory(DOTNET_ALIAS, factory);
        registerFactory(WEBSERVICE, new WebServiceProxyFactory());
    }


    /**
     * Central method to obtain proxy object for given external object
     *
     * @param type (input) Type of external object to build proxy for
     * @param name (input) Name (class name/guid/etc - depending on external object type) of object to construct
     * @param props (input) Properties map (context, server, port, locale, etc...)
     * @return Invokable proxy object for given external object type and name
     * @exception UnknownObjectTypeException if no factory is registered for the type
     */
    public static Invokable getProxy(String type, String name, Map props) throws Throwable {
        // type must be non-null. Lookup ignores case because all keys are stored upper-cased.
        ProxyFactory factory = (ProxyFactory)factoryMap.get(type.toUpperCase());
        if (factory == null) {
            throw new UnknownObjectTypeException(type);
        }

        return factory.getProxy(name, props);
    }


    /**
     * Abstract method to be implemented by subclasses
     * to obtain proxy object for given external object
     *
     * @param name (input) Name (class name/guid/etc - depending on external object type) of object to construct
     * @param props (input) Properties map (context, server, port, locale, etc...)
     * @return Invokable proxy object for given external object type and name
     */
    public abstract Invokable getProxy(String name, Map props) throws Throwable;


    /**
     * Register custom subclass as ProxyFactory for particular external object
     *
     * @param type (input) Type of external object for which custom ProxyFactory
     *             is registered
     * @param factoryClass (input) Full class name of subclass of this AbstractFactory
     * @exception ClassNotFoundException, IllegalAccessException, InstantiationException
     */
    public static void registerFactory(String type, String factoryClass)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {

        // The class needs a public no-argument constructor. A class that is not a ProxyFactory
        // subclass fails the cast with ClassCastException.
        ProxyFactory factory = (ProxyFactory)(Class.forName(factoryClass).newInstance());
        factoryMap.put(type.toUpperCase(), factory);
    }


    /**
     * Register custom subclass as ProxyFactory for particular external object.
     * This takes actual instance of ProxyFactory.
     *
     * @param type (input) Type of external object for which custom ProxyFactory
     *             is registered
     * @param factory (input) instance of subclass of this AbstractFactory
     */
    public static void registerFactory(String type, ProxyFactory factory) {
        // Registering a type that is already present replaces the earlier factory.
        factoryMap.put(type.toUpperCase(), factory);
    }


    /**
     * Remove the ProxyFactory registered for the given type
     */
    public static void unregisterFactory(String type) {
        // Removing an unknown type does nothing. After removal, getProxy throws
        // UnknownObjectTypeException for that type.
        factoryMap.remove(type.toUpperCase());
    }

}
