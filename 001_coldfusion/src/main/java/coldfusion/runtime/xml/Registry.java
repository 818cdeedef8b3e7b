/*
 * Keeps one set of XML value handlers per application name and picks the handler for a value being
 * written or for a TYPE string being read. Lookups try the registered handlers first, then the
 * built-in defaults in constructor order, and the first one that accepts wins; if none does, a
 * DummyHandler is returned so callers never receive null. Each getRegistry call re-reads the
 * current application's CustomSerializer setting and rebuilds the registered list to hold one
 * CustomHandler or nothing. Each handler is given this registry so it can look up handlers for
 * nested values.
 */
package coldfusion.runtime.xml;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.InvalidSerializerException;
import coldfusion.runtime.TemplateProxyFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *This class holds the registered as well as default set of serializers and
 * deserializers.
 *
 */
public class Registry {

    /**
     * Keyed by application name; entries are added lazily and never removed here.
     */
    private static final Map<String, Registry> registries = new HashMap<String, Registry>();
    private Registry() {
        // Order matters because the first matching handler wins. NullHandler comes first so a null
        // value is claimed before any later canSerialize, such as QueryHandler's obj.getClass()
        // call, sees it.
        defaultHandlers.add(new NullHandler(this));
        defaultHandlers.add(new CFComponentHandler(this));
        defaultHandlers.add(new StructHandler(this));
        defaultHandlers.add(new BinaryHandler(this));
        defaultHandlers.add(new StringHandler(this));
        defaultHandlers.add(new NumericHandler(this));
        defaultHandlers.add(new CFBooleanHandler(this));
        defaultHandlers.add(new BooleanHandler(this));
        defaultHandlers.add(new DateHandler(this));
        defaultHandlers.add(new ArrayHandler(this));
        defaultHandlers.add(new DocumentHandler(this));
        defaultHandlers.add(new QueryHandler(this));
    }

    /**
     * Iterating a CopyOnWriteArrayList works on a snapshot, so a lookup running while another
     * thread clears or refills the list does not throw ConcurrentModificationException.
     */
    private final List<Handler> registeredHandlers = new CopyOnWriteArrayList<Handler>();
    /**
     * Filled only by the constructor and only read afterwards.
     */
    private final List<Handler> defaultHandlers = new LinkedList<Handler>();

    /**
     * This method returns the registry for the given application
     * @return Registry for xml processors
     */
    public static Registry getRegistry(String applicationName) {

        // The first read takes no lock; the second read, under the class lock, makes sure only one
        // Registry is created for a name.
        Registry registry = registries.get(applicationName);
        if(null == registry) {
            synchronized (Registry.class) {
                registry = registries.get(applicationName);
                if(null == registry) {
                    Registry newRegistry = new Registry();
                    registries.put(applicationName, newRegistry);
                    registry = registries.get(applicationName);
                }
            }
        }
        // Read on every call, so a change to the application's CustomSerializer setting takes
        // effect on the next getRegistry.
        String custom = getSerializer();
        if(null != custom) {
            // Throws InvalidSerializerException before any handler is replaced when the name
            // cannot be resolved.
            validateSerializer(custom);
            synchronized (registry) {
                registry.clearRegisterHandlers();
                registry.registerHandler(new CustomHandler(registry));
            }
        } else {
            registry.clearRegisterHandlers();
        }

        return registry;
    }

    private static void validateSerializer(String name) {
        try {
            // Any Throwable from name resolution against the current page context is wrapped
            // together with the serializer name.
            TemplateProxyFactory.resolveName(name, FusionContext.getCurrent().pageContext);
        } catch (Throwable ex) {
            throw new InvalidSerializerException(name, ex);
        }
    }

    private static String getSerializer() {
        String serializer = null;
        // Stays null when there is no application scope, no settings map, or no CustomSerializer
        // entry.
        ApplicationScope appScope = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
        if (appScope != null) {
            Map appSettings = appScope.getApplicationSettingsMap();
            if (appSettings != null) {
                serializer = (String) appSettings.get("CustomSerializer");
            }
        }
        return serializer;
    }
    
    /**
     * This method is used to register custom serializers and deserializers.
     * @param handler
     */
    public void registerHandler(Handler handler) {
        registeredHandlers.add(handler);
    }

    public void clearRegisterHandlers() {
        registeredHandlers.clear();
    }

    
    public Handler getSerializer(Object obj) {
        Handler handler = findSerializer(obj);
        if(null == handler)
            return new DummyHandler();
        
        return handler;
    }

    private Handler findSerializer(Object obj) {
        for(Handler handler : registeredHandlers) {
            if(handler.canSerialize(obj))
                return handler;
        }
        // after custom serializer all the default serializers
        for (Handler handler : defaultHandlers) {
            if (handler.canSerialize(obj)) {
                return handler;
            }
        }

        return null;
    }


    public Handler getDeserializer(String type) {
        Handler handler = findDeserializer(type);
        if(null == handler)
            return new DummyHandler();

        return handler;
    }

    
    private Handler findDeserializer(String type) {
        for (Handler handler : registeredHandlers) {
            if(handler.canDeSerialize(type))
                return handler;
        }
        // after custom serializer all the default serializers
        for(Handler handler : defaultHandlers) {
            if(handler.canDeSerialize(type))
                return handler;
        }

        return null;
    }

    /**
     * Ignores registered handlers and consults only the built-in defaults, with the same
     * DummyHandler fallback.
     */
    public Handler getDefaultSerializer(Object obj) {
        for (Handler handler : defaultHandlers) {
            if (handler.canSerialize(obj)) {
                return handler;
            }
        }
        return new DummyHandler();
    }

    public Handler getDefaultDeserializer(String type) {
        for (Handler handler : defaultHandlers) {
            if (handler.canDeSerialize(type)) {
                return handler;
            }
        }
        return new DummyHandler();
    }
}
