package coldfusion.runtime;

import coldfusion.cfc.ComponentProxyFactory;
import coldfusion.runtime.java.JavaProxyFactory;
import coldfusion.server.CorbaService;
import coldfusion.server.DotNetService;
import coldfusion.server.ServiceFactory;
import coldfusion.xml.rpc.WebServiceProxyFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class allows creation of users extended user objects. By default, we support COM, Component, CORBA, .NET, Java and webservice objects.
 * For other user defined objects, please refer
 * {@link coldfusion.runtime.ProxyFactory#registerFactory(String, String) registerFactory()}
 */
public abstract class ProxyFactory
{

	// Context objects to be passed to proxy factories
	/**
	 * Keyword string representing pageContext object in the context map.
	 */
	public static final String PAGE_CONTEXT = "pageContext";
	public static final String CONTEXT = "context";

	// Keyword strings
	/**
	 * Keyword string representing server.
	 */
	public static final String SERVER		= "server";
	/**
	 * Keyword string representing domain.
	 */
	public static final String DOMAIN		= "domain";
	/**
	 * Keyword string representing username.
	 */
	public static final String USERNAME		= "username";
	/**
	 * Keyword string representing password.
	 */
	public static final String PASSWORD		= "password";
	/**
	 * Keyword string representing port.
	 */
	public static final String PORT			= "port";
	/**
	 * Keyword string representing action.
	 */
	public static final String ACTION		= "action";
	/**
	 * Keyword string representing protocol.
	 */
	public static final String PROTOCOL		= "protocol";
	/**
	 * Keyword string representing locale.
	 */
	public static final String LOCALE		= "protocol";

	// Keywords of predefined factories
	/**
	 * Keyword string representing COM.
	 */
	public static final String COM = "COM";
	/**
	 * Keyword string representing COMPONENT.
	 */
	public static final String COMPONENT = "COMPONENT";
	/**
	 * Keyword string representing CORBA.
	 */
	public static final String CORBA = "CORBA";
	/**
	 * Keyword string representing JAVA.
	 */
	public static final String JAVA = "JAVA";
	public static final String DOTNET = "DOTNET";
	public static final String DOTNET_ALIAS = ".NET";
	public static final String WEBSERVICE = "webservice";

	public static final String CLASS_PATH = "classpath";

	/**
	 * Keys are uppercased on every register, lookup and removal, so types match
	 * case-insensitively; "webservice" is stored as "WEBSERVICE".
	 */
	private static Map factoryMap = new HashMap(5);

	static {
		// COM is registered only when a COM service exists. Any reflective failure is ignored,
		// leaving COM unregistered without error.
		if(ServiceFactory.getComService() != null) {
			try {
				registerFactory(COM, "coldfusion.runtime.com.ComProxyFactory");
			} catch (ClassNotFoundException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			} catch (InstantiationException e) {
				// ignore
			} catch (IllegalArgumentException e) {
				// ignore
			} catch (InvocationTargetException e) {
				// ignore
			} catch (java.lang.SecurityException e) {
				// ignore
			} catch (NoSuchMethodException e) {
				// ignore
			}
		}

		DotNetService svc = ServiceFactory.getDotNetService(false);
		registerFactory(COMPONENT, new ComponentProxyFactory());

		CorbaService corbaSvc = ServiceFactory.getCorbaService();
		// CORBA is likewise registered only when its service is present.
		if (corbaSvc != null) {
			registerFactory(CORBA, corbaSvc.getCorbaProxyFactory());
		}

		registerFactory(JAVA, new JavaProxyFactory());

		if( svc != null )
		{
			ProxyFactory factory = svc.getDotNetProxyFactory();
			// Both names map to the same factory instance.
			registerFactory( DOTNET, factory );
			registerFactory( DOTNET_ALIAS, factory );
		}

		registerFactory( WEBSERVICE, new WebServiceProxyFactory());
	}

	/**
	 * Creates a proxy object.
	 */
	public static Invokable getProxy( String type, String name, Map propertyMap ) throws Throwable
	{
		ProxyFactory factory = ( ProxyFactory )factoryMap.get( type.toUpperCase() );
		if ( factory == null )
		{
			// An unregistered type fails here instead of yielding null; type must be non-null.
			throw new UnknownObjectTypeException( type );
		}
		return factory.getProxy( name, propertyMap );
	}

	/**
	 * Creates a proxy object.
	 *
	 * @param name Name of the object.
	 * @param contextMap Context object and the properties to be passed.
	 */
	public abstract Invokable getProxy( String name, Map contextMap ) throws Throwable;

	/**
	 * Registers a ProxyFactory to handle new object of type "type".
	 * The factory class must extend this class.
	 */
	public static void registerFactory( String type, String factoryClass )
		throws ClassNotFoundException, IllegalAccessException,
				InstantiationException, IllegalArgumentException,
				InvocationTargetException, NoSuchMethodException, java.lang.SecurityException
	{
		// Needs an accessible no-argument constructor. A class that does not extend ProxyFactory
		// fails the cast with ClassCastException.
		ProxyFactory factory = (ProxyFactory)Class.forName(factoryClass).getDeclaredConstructor().newInstance();
		// Replaces any factory already registered for the type, including the built-in ones.
		factoryMap.put( type.toUpperCase(), factory );
	}

	/**
	 * Registers a ProxyFactory to handle new object of type "type".
	 * The factory class must extend this class.
	 */
	public static void registerFactory( String type, ProxyFactory factory )
	{
		factoryMap.put( type.toUpperCase(), factory );
	}

	/**
	 * Unregisters a factory associated with the object type.
	 */
	public static void unregisterFactory( String type )
	{
		factoryMap.remove( type.toUpperCase() );
	}

}
