/*
 * Acts as the process-wide entry point for feature gating. It picks a server edition from the
 * license service and forwards feature checks, request-end and cfthread lifecycle events, and
 * service creation to that edition. It also remembers the arguments used to build the monitoring,
 * security and archive-deploy services. When onEditionChanged switches to a different edition, it
 * rebuilds those services under the new edition, starts them and registers them with
 * ServiceFactory. It registers itself as a cfthread event listener when constructed.
 */
package coldfusion.featurerouter;

import coldfusion.featurerouter.edition.ServerEdition;
import coldfusion.featurerouter.edition.ServerEditionFactory;
import coldfusion.filter.FusionContext;
import coldfusion.log.CFLogs;
import coldfusion.monitor.MonitoringService;
import coldfusion.runtime.EventListeners;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.thread.CFThreadEventListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;

public class FeatureRouter implements CFThreadEventListener {

    /**
     * Created eagerly when the class loads, so the license check in the constructor runs at that
     * point.
     */
    private static final FeatureRouter instance = new FeatureRouter();
    private ServerEdition edition = null;
    private String monitoringConfigPath = null;
    private Object[] securityServiceParams = null;
    private String archiveServiceConfigPath = null;

    private FeatureRouter() {
        // Enterprise wins over standard, and anything else falls back to the developer edition.
        String editionName = "developer";
        if (ServiceFactory.getLicenseService().isEnterprise())
            editionName = "enterprise";
        else if (ServiceFactory.getLicenseService().isStandard())
            editionName = "standard";

        try {
            // At this point no service arguments have been recorded yet, so createRuntimeServices
            // rebuilds nothing. If creation fails, the error is only logged and edition stays
            // null.
            setEdition(editionName);
        } catch (Exception e) {
            CFLogs.SERVER_LOG.error(e);
        }

        EventListeners.addCFThreadEventListener(this);
    }

    public static FeatureRouter getInstance() {
        return instance;
    }

    private void setEdition(String name) throws Exception {
        // The name match ignores case, so asking for the edition already in use returns early and
        // does not rebuild the running services.
        if((edition != null) && (edition.getEditionName().equalsIgnoreCase(name)))
            return;

        edition = ServerEditionFactory.createServerEdition(name);
        createRuntimeServices();
    }
     
    public void allowFeature(int featureCode, Map params) {
        allowFeature(featureCode,"", params);
    }

    private void checkEdition() {
        try {
            // Same precedence as the constructor, but if none of the three license types matches,
            // the current edition is kept. Any failure, including one while rebuilding services,
            // is logged rather than thrown.
            if (ServiceFactory.getLicenseService().isEnterprise())
                this.setEdition("enterprise");
            else if (ServiceFactory.getLicenseService().isStandard())
                this.setEdition("standard");
            else if (ServiceFactory.getLicenseService().isDeveloper())
                this.setEdition("developer");
        } catch (Throwable t) {
            CFLogs.SERVER_LOG.error(t);
        }
    }
    
    public void allowFeature(int featureCode, String tagName, Map params) {
        // Every gating decision belongs to the current edition, so after an edition switch the
        // same calls follow the new edition's rules.
        edition.allowFeature(featureCode, tagName, params);
    }

    public void onRequestEnd(Map params) {
        edition.onRequestEnd(params);
    }
    
    public ServerEdition getServerEdition() {
        return edition;
    }

    public void onCFThreadEnd(Throwable t) {
        edition.onCFThreadEnd();
    }   

    public void onCFThreadCreated() {
        edition.onCFThreadCreated();
    }

    public void onCFThreadStart() {
        edition.onCFThreadStarted();
    }

    public MonitoringService createMonitoringService(File config) {
        try {
            // The canonical path is saved so the service can be rebuilt later. If it cannot be
            // resolved, the previous value, possibly null, is kept, and the service is then not
            // rebuilt on an edition change.
            monitoringConfigPath = config.getCanonicalPath();
        } catch (IOException ioe) {
            //do nothing
        }
        return edition.createMonitoringService(config);
    }

    public boolean isFeatureAllowed(int featureCode) {
        return edition.isFeatureAllowed(featureCode);
    }

    public void onEditionChanged() {
        checkEdition();
    }

    public SecurityService createSecurityService(File f, File password_file,
                                             File customRolesFile,
                                             String rootDir,
                                             SecurityHelper helper,
                                             ServletContext servletContext)
      throws Exception {
        // Canonical paths are computed before anything is created, so an IOException here leaves
        // no service built. The helper and servlet context are kept as object references, not as
        // paths.
        securityServiceParams = new Object[] {f.getCanonicalPath(),
                                              password_file.getCanonicalPath(),
                                              customRolesFile.getCanonicalPath(),
                                              rootDir,
                                              helper,
                                              servletContext};

        return edition.createSecurityService(f, password_file, customRolesFile,
                                             rootDir, helper, servletContext);
    }

    public ArchiveDeployService createArchiveDeployService(File f) throws Exception {
        archiveServiceConfigPath = f.getCanonicalPath();
        return edition.createArchiveDeployService(f);
    }

    // Recreates the services already set up, using the current edition.
    private void createRuntimeServices()  throws Exception {
       // Services are rebuilt in a fixed order: monitoring, then security, then archive deploy. An
       // exception in one skips the later ones and propagates out of setEdition after edition has
       // already been replaced.
       if(monitoringConfigPath != null) {
           File config = new File(monitoringConfigPath);
           MonitoringService monitoringService = edition.createMonitoringService(config);
           monitoringService.start();
           ServiceFactory.setMonitoringService(monitoringService);
       }

       if(securityServiceParams != null) {
           File f = new File(securityServiceParams[0].toString());
           File password_file = new File(securityServiceParams[1].toString());
           File customRolesFile = new File(securityServiceParams[2].toString());
           String rootDir = securityServiceParams[3].toString();
           SecurityHelper helper = (SecurityHelper) securityServiceParams[4];
           ServletContext servletContext = (ServletContext) securityServiceParams[5];
           // This goes through the public method, which records the same arguments again, so later
           // rebuilds keep working.
           SecurityService securityService
                = createSecurityService(f, password_file, customRolesFile,
                                        rootDir, helper, servletContext);
           // The current FusionContext is cleared while the new security service starts, then
           // restored. After a successful start, the calling thread's context is left as it was.
           FusionContext ctx = FusionContext.getCurrent();
           FusionContext.setCurrent(null);
           securityService.start();
           FusionContext.setCurrent(ctx);
           ServiceFactory.setSecurityService(securityService);
       }

       if (archiveServiceConfigPath != null) {
           File f = new File(archiveServiceConfigPath);
           ArchiveDeployService service =  edition.createArchiveDeployService(f);
           service.start();
           ServiceFactory.setArchiveDeployService(service);
       }
    }
}
