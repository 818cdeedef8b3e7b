/*
 * Decides, when an application starts, whether to register it as a REST service from its settings
 * map, and registers its directory with the shared JAX-RS service if it is not already registered.
 * onApplicationStart works out whether to register, fills in defaults for host and service
 * mapping, then calls updateApplication; afterwards it checks any custom serializer. Registration
 * and serializer failures are logged to the server log, not thrown, so application start carries
 * on. onApplicationChange simply runs stop and then start again.
 */
package coldfusion.rest;

import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationEventListener;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Cast;
import coldfusion.runtime.TemplateProxyFactory;
import coldfusion.server.JaxRsService;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JaxRsAppEventListener implements ApplicationEventListener {

    private static final Logger logger = CFLogs.SERVER_LOG;


    @Override
    public void beforeApplicationStart(ApplicationScope appScope) {

    }

    /**
     * Get the host , domain name from the request
     * http://localhost:8500/tes1 gives back localhost:8500
     */
    private String getHostFromRequestURL(HttpServletRequest request) {
        StringBuffer requestURI = request.getRequestURL();
        String pathAfterProtocol = requestURI.substring(requestURI.indexOf("//") + 2);
        String host = pathAfterProtocol.substring(0, pathAfterProtocol.indexOf("/"));
        return host;
    }

    @Override
    public void onApplicationStart(ApplicationScope appScope) {
        // Three checks in turn decide this flag, and each later check overrides the earlier ones.
        boolean autoRegister = false;
        String serializer = null;
        if (appScope != null) {
            Map appSettings = appScope.getApplicationSettingsMap();
            if (appSettings != null) {
                // Read the custom Serializer
                serializer = (String) appSettings.get("CustomSerializer");

                Map restSettings = (Map) appSettings.get("restsettings");
                if (null != restSettings) {
                    Object isRESTEnabledObj = restSettings.get("restenabled");
                    boolean restenabled;
                    if (null != isRESTEnabledObj) {
                        // A restenabled key, when present, sets the flag directly.
                        restenabled = Cast._boolean(isRESTEnabledObj);
                        autoRegister = restenabled;
                    }
                    // A non-empty restsettings struct without a restenabled key counts as enabled,
                    // so a struct holding only serviceMapping turns auto-registration on.
                    if (isRESTEnabledObj == null && restSettings.size() > 0) {
                        autoRegister = true;
                    }
                    // If rest is enabled , Look for autoregister
                    Object object = restSettings.get("autoregister");
                    // An autoregister key overrides both earlier checks, so restenabled true with
                    // autoregister false does not register.
                    if (null != object) {
                        autoRegister = Cast._boolean(object);
                    }

                    if (autoRegister) {
                        String applicationPath = appScope.getApplicationPath();
                        File file = new File(applicationPath);
                        // The registration key is the parent of the application path: for a path
                        // such as "/www/app/Application.cfc" it is "/www/app".
                        applicationPath = file.getParent();

                        JaxRsService service = ServiceFactory.getJaxRsService();
                        Object restService = service.getRestServices().get(applicationPath);
                        // If the application is not already registered
                        // automatically
                        // register it , if set
                        if (null == restService) {
                            // With no usehost key this stays true, so a missing host is taken from
                            // the current request URL.
                            boolean useHost = true;
                            String serviceMapping = null;
                            String host = null;
                            Object serviceMappingObj = restSettings.get("serviceMapping");
                            Object useHostObj = restSettings.get("usehost");
                            Object hostObj = restSettings.get("host");
                            Object isDefaultObj = restSettings.get("isDefault");
                            boolean isDefault = false;
                            if (null != hostObj) {
                                host = Cast._String(hostObj).trim();
                            }
                            if (null != serviceMappingObj) {
                                serviceMapping = Cast._String(serviceMappingObj).trim();
                            }
                            if (null != useHostObj) {
                                useHost = Cast._boolean(useHostObj);
                            }

                            // get the Host from the url http://host:port/app
                            if (null == host && useHost) {
                                host = getHostFromRequestURL(FusionContext.getCurrent().getRequest());
                            }

                            if (null != isDefaultObj) {
                                isDefault = Cast._boolean(isDefaultObj);
                            }
                            // If Mapping is not specified then appName
                            // If name is not specified then just the directory
                            // name
                            if (null == serviceMapping) {
                                String appName = appScope.getName();
                                if (appName != null && appName.length() > 0) {
                                    serviceMapping = appScope.getName();
                                } else {
                                    serviceMapping = new File(applicationPath).getName();
                                }
                            }
                            try {
                                // The old and new paths are the same, so this is a fresh
                                // registration and not a rename; maintainDefault is true, and the
                                // last two flags skip the duplicate-mapping checks used for admin
                                // and init registration.
                                service.updateApplication(applicationPath, applicationPath, serviceMapping,
                                        autoRegister, isDefault, true, host, false, false);
                                CFLogs.AUDIT_LOG.info(
                                        "Registered REST service : " + serviceMapping + " through auto registration by accessing the URL.");
                            } catch (Exception e) {
                                // Nested-directory or duplicate-default errors end up here and are
                                // only logged.
                                logger.error(RB.getString(this, "JaxRsAppEventListener.autoRegisterError"), e);
                            }
                        }
                    }
                }
            }
        }// appScope not null;

        // Runs even when there are no REST settings or registration failed.
        if (null != serializer) {
            validateSerializer(serializer);
        }
    }

    /*
     * Check if the serializer is valid at the time of application start.
     */
    private void validateSerializer(String serializer) {
        try {
            // Resolves the name against the current page context; any Throwable, errors included,
            // is logged with the serializer name and not rethrown.
            TemplateProxyFactory.resolveName(serializer, FusionContext.getCurrent().pageContext);
        } catch (Throwable e) {
            logger.error(RB.getString(this, "JaxRsAppEventListener.invalidSerializer", new Object[] { serializer }), e);
        }
    }

    @Override
    public void onApplicationChange(ApplicationScope appScope) {
        // onApplicationStop does nothing, so this only re-reads the settings, and an already
        // registered directory is skipped.
        onApplicationStop(appScope);
        onApplicationStart(appScope);
    }

    @Override
    public void beforeApplicationStop(ApplicationScope appScope) {

    }

    @Override
    public void onApplicationStop(ApplicationScope appScope) {

    }

    /**
     * Holds the serializer name and its cause's message; the constructor calls t.getMessage(), so
     * the cause must be non-null.
     */
    @SuppressWarnings("serial")
    public static class InvalidSerializerException extends ApplicationException {
        public final String serializer, message;

        public InvalidSerializerException(String serializer, Throwable t) {
            super(t);
            this.serializer = serializer;
            this.message = t.getMessage();
        }
    }
}
