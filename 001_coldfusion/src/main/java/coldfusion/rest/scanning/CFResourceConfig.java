/*
 * Turns the CFC components found under a REST application's root directories into a Jersey
 * resource configuration. The constructor canonicalises the roots and scans them with a CFScanner
 * feeding a CFRestResourceScannerListener. It then registers the annotated classes that scan
 * yields, along with fixed default providers, JSON and entity-filtering features, and custom
 * parameter value factories and a dispatch provider. The scanner and a snapshot of the registered
 * classes are kept so onReload can rescan later while keeping classes registered or removed since
 * the last scan. When AppNameRootPair asks for REST docs, a Swagger resource listing is built from
 * the scan.
 */
package coldfusion.rest.scanning;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.method.dispatch.CFVoidVoidDispatchProvider;
import coldfusion.rest.provider.CFCookieParamValueFactoryProvider;
import coldfusion.rest.provider.CFExceptionMapper;
import coldfusion.rest.provider.CFMatrixParamValueFactoryProvider;
import coldfusion.rest.provider.CFObjectProvider;
import coldfusion.rest.provider.CFQueryParamValueFactoryProvider;
import coldfusion.rest.provider.CFWebApplicationExceptionMapper;
import coldfusion.rest.provider.PatchReader;
import coldfusion.rest.servlet.CFResponseFilter;
import coldfusion.rest.swagger.CFSwaggerApiCreator;
import coldfusion.rest.swagger.SwaggerProviderService;
import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import com.smartbear.swagger4j.ApiDeclaration;
import com.smartbear.swagger4j.Swagger;
import com.smartbear.swagger4j.SwaggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;
import javax.servlet.ServletContext;
import javax.ws.rs.Path;
import javax.ws.rs.ext.Provider;

import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.message.GZipEncoder;
import org.glassfish.jersey.message.filtering.SelectableEntityFilteringFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.filter.UriConnegFilter;
import org.glassfish.jersey.server.spi.internal.ResourceMethodDispatcher;
import org.glassfish.jersey.server.spi.internal.ValueFactoryProvider;

public class CFResourceConfig extends ResourceConfig {

    private static final Logger LOGGER = CFLogs.RESTSERVICE_LOG;
    /**
     * Snapshot of getClasses() taken at the end of each init(CFScanner). onReload compares the
     * live set against it to find classes changed outside scanning.
     */
    private final Set<Class<?>> cachedClasses = new HashSet<Class<?>>();
    private CFScanner scanner;
    private final ServletContext serv;
    private String[] applicationRoot;
    private boolean skipCFC;
    private final AppNameRootPair appNameRootPair;
    /**
     * The initializer runs before the constructor body, so the constructor's own scan uses
     * "select". A value set later takes effect only on the next init(CFScanner) or onReload.
     */
    private String selectParam = "select"; // Default 'select' parameter

    public String getSelectParam() {
        return selectParam;
    }

    public void setSelectParam(String selectParam) {
        this.selectParam = selectParam;
    }

    public CFResourceConfig(final File[] applicationRoot, final ServletContext servletContext, boolean skipCFC, AppNameRootPair appNameRootPair) {

        this.serv = servletContext;
        this.skipCFC = skipCFC;
        this.applicationRoot = new String[applicationRoot.length];
        this.appNameRootPair = appNameRootPair;
        // Canonical paths resolve ".." and links so the listener's startsWith test against CFC
        // paths lines up. The absolute path is the fallback when canonicalisation throws
        // IOException.
        for (int i = 0; i < applicationRoot.length; i++) {
            try {
                this.applicationRoot[i] = applicationRoot[i].getCanonicalPath();
            } catch (IOException e) {
                this.applicationRoot[i] = applicationRoot[i].getAbsolutePath();
            }
        }
        // The string roots must be filled first because init hands this.applicationRoot to the
        // listener, while the scanner receives the original File array.
        this.init(applicationRoot, skipCFC);
        register(new AbstractBinder() {

            @Override
            protected void configure() {
                // Higher HK2 ranks are preferred, so among these value factory providers query
                // (2000) comes before cookie (1999), which comes before matrix (1998).
                bind(CFQueryParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(2000);
                bind(CFCookieParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(1999);
                bind(CFMatrixParamValueFactoryProvider.class).to(ValueFactoryProvider.class).in(Singleton.class).ranked(1998);
                bind(CFVoidVoidDispatchProvider.class).to(ResourceMethodDispatcher.Provider.class).ranked(1000);
            }
        });
        // The existing properties are copied into a new map first so that setProperties does not
        // drop values already set, such as the entity-filtering query parameter from init.
        Map<String, Object> properties = new HashMap<String, Object>();
        if (null != getProperties()) {
            properties.putAll(getProperties());
        }
        // This makes Jersey report error statuses with setStatus rather than sendError, so the
        // servlet container does not swap in its own error page for the response body.
        properties.put("jersey.config.server.response.setStatusOverSendError", true);
        setProperties(properties);
    }

    /**
     * Initializes the resource config by the scanning the application looking for annotated classes.
     *
     * @param applicationRoot
     */
    private void init(final File[] applicationRoot, boolean skipCFC) {
        // Roots are only concatenated for the message when debug is on; the actual scan is
        // delegated to init(CFScanner).
        if (LOGGER.isDebugEnabled()) {
            StringBuilder b = new StringBuilder();
            StringBuilder appRoots = new StringBuilder();
            for (int i = 0; i < this.applicationRoot.length; i++) {
                appRoots.append(this.applicationRoot[i]);
            }
            b.append(RB.getString(this, "CFResourceConfig.ScanningInApplication", new Object[]{appRoots.toString()}));
            LOGGER.debug(b.toString());
        }
        init(new CFScanner(applicationRoot, skipCFC));
    }

    /**
     * Re initialize the resource configuration by rescanning the application.
     *
     * @param scanner
     */
    public void init(CFScanner scanner) {
        // The scanner is stored so onReload can repeat the same scan.
        this.scanner = scanner;
        // doPrivileged makes the factory creation run with this code's own permissions under a
        // security manager, whatever callers are on the stack.
        final SwaggerFactory factory = AccessController.doPrivileged(new PrivilegedAction<SwaggerFactory>() {
            @Override
            public SwaggerFactory run() {
                return Swagger.createSwaggerFactory();
            }
        });
        CFRestResourceScannerListener scannerListener = new CFRestResourceScannerListener(serv, applicationRoot, skipCFC, factory, appNameRootPair);
        // The listener collects resource classes and Swagger declarations while the scanner walks
        // the roots; they are read back only after scan returns.
        scanner.scan(scannerListener);
        registerClasses(scannerListener.getAnnotatedClasses());
        register(SelectableEntityFilteringFeature.class);
        register(JacksonFeature.class);
        // Names the query parameter that selectable entity filtering reads to pick which fields to
        // return.
        property("jersey.config.entityFiltering.selectable.query", getSelectParam());

        registerClasses(getDefaultProviderClasses());
        // At least one @Path class must be registered. Otherwise the error is logged and
        // CFRestScanException aborts construction or reload.
        Set<Class> rootResourceClasses = get(Path.class);
        if (rootResourceClasses.isEmpty()) {
            LOGGER.error(RB.getString(this, "CFResourceConfig.NoRoortResourcesFound"));
            throw new CFRestScanException();
        } else if (LOGGER.isDebugEnabled() && !getClasses().isEmpty()) {
            logClasses(RB.getString(this, "CFResourceConfig.RootResourcesFound"), rootResourceClasses);
            Set<Class> providerClasses = get(Provider.class);
            if (providerClasses.isEmpty()) {
                LOGGER.debug(RB.getString(this, "CFResourceConfig.NoProviderClassesFound"));
            } else {
                logClasses(RB.getString(this, "CFResourceConfig.ProviderClassesFound"), providerClasses);
            }

        }
        // With doc generation on, SwaggerProviderService is registered. A resource listing is
        // built only when the listener produced at least one ApiDeclaration.
        if (appNameRootPair.isGenrateRestDoc()) {
            // Adding custom module SwaggerProviderService
            registerClasses(new Class[]{SwaggerProviderService.class});
            List<ApiDeclaration> apiDeclerations = scannerListener.getApiDeclerations();
            if ((apiDeclerations != null) && !apiDeclerations.isEmpty()) {
                CFSwaggerApiCreator swaggerApiCreator = new CFSwaggerApiCreator();
                swaggerApiCreator.createResourceListing(serv, factory, appNameRootPair, apiDeclerations);
            }
        }
        // The snapshot is refreshed after all registration, so the next onReload compares against
        // exactly what this scan left registered.
        cachedClasses.clear();
        cachedClasses.addAll(getClasses());
    }

    /**
     * A new set is built on each call, so callers cannot alter the defaults.
     */
    private Set<Class<?>> getDefaultProviderClasses() {
        Set<Class<?>> providerClasses = new HashSet<Class<?>>();
        providerClasses.add(CFResponseFilter.class);
        providerClasses.add(UriConnegFilter.class);
        providerClasses.add(CFObjectProvider.class);
        providerClasses.add(PatchReader.class);
        providerClasses.add(CFExceptionMapper.class);
        providerClasses.add(CFWebApplicationExceptionMapper.class);
        providerClasses.add(GZipEncoder.class);
        return providerClasses;
    }

    /**
     * Example: the snapshot is {A,B} and the live set is {A,C}, so C goes into the add set and B
     * into the remove set. If the rescan registers {A,B}, reapplying the adds and removes gives
     * {A,C}, keeping outside changes across the reload.
     */
    public void onReload() {
        Set<Class<?>> classesToRemove = new HashSet<Class<?>>();
        Set<Class<?>> classesToAdd = new HashSet<Class<?>>();
        for (Class c : getClasses()) {
            if (!cachedClasses.contains(c)) {
                classesToAdd.add(c);
            }
        }
        for (Class c : cachedClasses) {
            if (!getClasses().contains(c)) {
                classesToRemove.add(c);
            }
        }
        // Clearing before rescanning stops classes from CFCs that no longer exist from staying
        // registered.
        getClasses().clear();
        this.init(scanner);
        getClasses().addAll(classesToAdd);
        getClasses().removeAll(classesToRemove);
    }

    /**
     * Returns the registered classes carrying the given annotation, skipping null entries.
     */
    private Set<Class> get(Class<? extends Annotation> ac) {
        Set<Class> s = new HashSet<Class>();
        for (Class c : getClasses()) {
            if (c == null) {
                continue;
            }
            if (c.isAnnotationPresent(ac)) {
                s.add(c);
            }
        }
        return s;
    }

    /**
     * Each class goes on its own indented line under the heading.
     */
    private void logClasses(String s, Set<Class> classes) {
        StringBuilder b = new StringBuilder();
        b.append(s);

        for (Class c : classes) {
            b.append('\n').append("  ").append(c);
        }
        LOGGER.debug(b.toString());
    }

    public static class CFRestScanException extends ApplicationException {

    }
}
