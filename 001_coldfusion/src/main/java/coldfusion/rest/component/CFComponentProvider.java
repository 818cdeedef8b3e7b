/*
 * Lets Jersey create instances of REST resource classes that carry a FilePath annotation, by
 * building each instance from the CFC file at that path. bind registers an HK2 factory for each
 * such class, and the factory's provide calls getInstance. getInstance runs a path filter chain,
 * resolves the file to a TemplateProxy, and then either fills in the annotated skeleton class or
 * builds a fresh skeleton through RestSkeletonClassLoader. initialize must run before bind,
 * because bind reads the stored locator.
 */
package coldfusion.rest.component;

import coldfusion.filter.EndFilter;
import coldfusion.filter.FusionContext;
import coldfusion.filter.FusionFilter;
import coldfusion.filter.PathFilter;
import coldfusion.rest.classloader.RestSkeletonClassLoader;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.AttributeCollection;
import coldfusion.runtime.TemplateProxy;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.xml.rpc.CFComponentSkeleton;
import coldfusion.xml.rpc.FilePath;

import java.io.File;
import java.util.Set;

import javax.ws.rs.ext.Provider;

import org.glassfish.hk2.api.DynamicConfiguration;
import org.glassfish.hk2.api.DynamicConfigurationService;
import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.api.ServiceLocator;
import org.glassfish.hk2.utilities.binding.BindingBuilderFactory;
import org.glassfish.jersey.server.spi.ComponentProvider;

@Provider
public class CFComponentProvider implements ComponentProvider {

    /**
     * Set by initialize and read by bind; it stays null until initialize has run.
     */
    private ServiceLocator locator;

    /**
     * Builds one resource object for the annotated class. Any failure other than
     * ModifiedResourceException comes back wrapped in ResourceNotCreatedException.
     */
    private Object getInstance(Class<?> annotatedCFCClass) {
        FilePath filePath = annotatedCFCClass.getAnnotation(FilePath.class);
        String path = filePath.value();
        FusionContext fusionContext = FusionContext.getCurrent();
        boolean useMap = true;
        // The value setUseMappings returns is kept in useMap and passed back in the finally block,
        // so the context's mapping flag is put back however this method exits.
        useMap = fusionContext.setUseMappings(useMap);
        try {
            // Runs the PathFilter/EndFilter chain for the component's path in the current context
            // before the file is resolved.
            getFilterChain(path).invoke(FusionContext.getCurrent());
            TemplateProxy proxy = TemplateProxyFactory.resolveFile(FusionContext.getCurrent().pageContext, new File(path));
            AttributeCollection metadata = (AttributeCollection) proxy.getMetadata();
            String name = (String) metadata.get("name");
            // Turns the dotted component name from the metadata into a slash path, for example
            // "api.v1.Users" becomes "/api/v1/Users.cfc".
            name = '/' + name.replace('.', '/') + ".cfc";
			Object jerseyResourceInstance = annotatedCFCClass.getDeclaredConstructor().newInstance();
            // If the registered class is itself a skeleton, it only needs the proxy and the
            // current page context put into it.
            if (jerseyResourceInstance instanceof CFComponentSkeleton) {
                CFComponentSkeleton cfCompSkel = CFComponentSkeleton.class.cast(jerseyResourceInstance);
                cfCompSkel.__setTemplateProxy(proxy);
                cfCompSkel.__setPageContext(FusionContext.getCurrent().pageContext);
                return jerseyResourceInstance;
            } else {
                CFComponentSkeleton newInstance =  RestSkeletonClassLoader.newInstance(name, FusionContext.getCurrent().pageContext, proxy);
                // a different class loader means the resource was modified since the application was registered
                ClassLoader newInstanceLoader = newInstance.getClass().getClassLoader();
                ClassLoader restAppClassLoader = annotatedCFCClass.getClassLoader();
                // The resource was modified after registration, so a skeleton from a different
                // loader is refused instead of being returned.
                if (newInstanceLoader != restAppClassLoader) {
                    String serviceName = fusionContext.getRestServiceName();
                    // The internal default service name, matched in any letter case, is reported
                    // to the caller as "Default".
                    if ("_cf__default_".equalsIgnoreCase(serviceName))
                        serviceName = "Default";
                    throw new ModifiedResourceException(serviceName);
                }
                return newInstance;
            }
        } catch (ModifiedResourceException e) {
            throw e;
        } catch (Throwable e) {
            throw new ResourceNotCreatedException(annotatedCFCClass.getName(), e);
        } finally {
            fusionContext.setUseMappings(useMap);
        }
    }

    /**
     * EndFilter is the innermost step and PathFilter wraps it for the given path.
     */
    private FusionFilter getFilterChain(String calledPagePath) {
        FusionFilter filter = new EndFilter();
        filter = new PathFilter(filter, calledPagePath);
        return filter;
    }

    static public class ResourceNotFoundException extends ApplicationException {

        public String name;

        public ResourceNotFoundException(String name) {
            this.name = name;
        }
    }

    /**
     * Keeps the class name and the cause's localized message in public fields, next to the wrapped
     * cause.
     */
    static public class ResourceNotCreatedException extends ApplicationException {

        public String name;
        public String message;

        public ResourceNotCreatedException(String name, Throwable t) {
            super(t);
            this.name = name;
            this.message = t.getLocalizedMessage();
        }
    }

    /**
     * Carries the display name of the REST service whose resource changed since registration.
     */
    static public class ModifiedResourceException extends ApplicationException {

        public String service;

        public ModifiedResourceException(String service) {

            this.service = service;
        }
    }

    @Override
    public boolean bind(final Class<?> resourceClass, Set<Class<?>> providerClasses) {
        if (resourceClass.getAnnotation(FilePath.class) != null) {
            DynamicConfigurationService dynamicConfigurationService = locator.getService(DynamicConfigurationService.class);
            DynamicConfiguration dynConfig = dynamicConfigurationService.createDynamicConfiguration();
            BindingBuilderFactory.addBinding(
                    BindingBuilderFactory.newFactoryBinder(
                            new Factory<Object>() {

                                private Class<?> annotatedCFCClass = resourceClass;

                                @Override
                                public void dispose(Object instance) {
                                }

                                @Override
                                public Object provide() {
                                    // Every provide call goes through getInstance, so each call
                                    // resolves the file and builds a new object.
                                    return CFComponentProvider.this.getInstance(annotatedCFCClass);
                                }
                            }).
                            to(resourceClass), dynConfig);
            dynConfig.commit();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void done() {

    }

    /**
     * Jersey hands over its service locator here, and bind later uses it to reach
     * DynamicConfigurationService.
     */
    @Override
    public void initialize(ServiceLocator locator) {
        this.locator = locator;
    }

}
