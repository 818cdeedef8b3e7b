/*
 * Keeps one process-wide router that picks a ServerEdition from the license service and forwards
 * feature checks, request-end events and CFThread events to it. The monitoring and archive-deploy
 * factory calls remember their config paths. When a license change swaps the edition,
 * createRuntimeServices uses those paths to build, start and register fresh services from the new
 * edition. The constructor registers the router as a CFThread event listener, so thread events
 * reach whichever edition is current.
 */
package coldfusion.featurerouter;

import coldfusion.featurerouter.edition.ServerEdition;
import coldfusion.featurerouter.edition.ServerEditionFactory;
import coldfusion.log.CFLogs;
import coldfusion.runtime.EventListeners;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.thread.CFThreadEventListener;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class FeatureRouter implements CFThreadEventListener {

    /**
     * Built once by the static initializer when the class loads, and shared by every caller of
     * getInstance.
     */
    private static final FeatureRouter instance;
    private ServerEdition edition = null;
    // config paths remembered so the services can be recreated when the edition changes
    private String monitoringConfigPath = null;
    private Object[] securityServiceParams = null;
    private String archiveServiceConfigPath = null;
    private String rootDir;


    private FeatureRouter() {
        // Developer is the fallback when the license reports neither enterprise nor standard.
        String editionName = ServerEditionFactory.developerEditionName;
        if (ServiceFactory.getLicenseService().isEnterprise()) {
            editionName = ServerEditionFactory.enterpriseEditionName;
        } else if (ServiceFactory.getLicenseService().isStandard()) {
            editionName = ServerEditionFactory.standardEditionName;
        }
        try {
            // No config paths are stored yet at this point, so this only creates the edition; any
            // failure is logged and construction still finishes.
            setEdition(editionName);
        } catch (Exception e) {
            CFLogs.SERVER_LOG.error(e);
        }
        EventListeners.addCFThreadEventListener(this);
    }

    static {
        instance = new FeatureRouter();
    }

    public static FeatureRouter getInstance() {
        return instance;
    }

    private void setEdition(String name) throws Exception {
        // Asking for the current edition's name again, compared ignoring case, returns early, so
        // repeated license checks do not rebuild the services.
        if (edition != null && edition.getEditionName().equalsIgnoreCase(name)) {
            return;
        }
        edition = ServerEditionFactory.createServerEdition(name);
        // Runs after edition is reassigned, so the recreated services come from the new edition.
        createRuntimeServices();
    }

    public void allowFeature(int featureCode, Map params) {
        allowFeature(featureCode, "", params);

    }

    /**
     * Unlike the constructor, there is no developer fallback here: if the license reports none of
     * the three editions, the current edition stays; failures are logged, not thrown.
     */
    private void checkEdition() {
        try {
            if (ServiceFactory.getLicenseService().isEnterprise()) {
                setEdition(ServerEditionFactory.enterpriseEditionName);
            } else if (ServiceFactory.getLicenseService().isStandard()) {
                setEdition(ServerEditionFactory.standardEditionName);
            } else if (ServiceFactory.getLicenseService().isDeveloper()) {
                setEdition(ServerEditionFactory.developerEditionName);
            }

        } catch (Throwable t) {
            CFLogs.SERVER_LOG.error(t);
        }
    }

    public void allowFeature(int featureCode, String tagName, Map params) {
        edition.allowFeature(featureCode, tagName, params);
    }

    public void onRequestEnd(Map params) {
        edition.onRequestEnd(params);
    }

    public ServerEdition getServerEdition() {
        return edition;
    }

    /**
     * CFThreadEventListener implementation below.
     */

    public void onCFThreadEnd(Throwable t) {
        // The thrown value is not passed on; editions only receive the end event.
        edition.onCFThreadEnd();
    }

    public void onCFThreadCreated() {
        edition.onCFThreadCreated();
    }

    public void onCFThreadStart() {
        edition.onCFThreadStarted();
    }


    public coldfusion.server.MonitoringService createMonitoringService(File config) {
        try {
            // Stored before delegating so an edition change can recreate the service; if the path
            // cannot be resolved, the previous value stays.
            monitoringConfigPath = config.getCanonicalPath();
        } catch (IOException e) {
        }
        return edition.createMonitoringService(config);
    }

    public boolean isFeatureAllowed(int featureCode) {
        return edition.isFeatureAllowed(featureCode);
    }

    public void onEditionChanged() {
        checkEdition();
    }

    public coldfusion.server.ArchiveDeployService createArchiveDeployService(File f, String rootDir) throws Exception {
        // Only the path is remembered; a recreated service gets the rootDir last given to
        // setRootDir, not this argument.
        archiveServiceConfigPath = f.getCanonicalPath();

        return edition.createArchiveDeployService(f, rootDir);

    }

    private void createRuntimeServices() throws Exception {
        // Each service is rebuilt only if its factory method was called earlier; it is started
        // before being handed to ServiceFactory.
        if (monitoringConfigPath != null) {
            File config = new File(monitoringConfigPath);
            MonitoringService monitoringService = edition.createMonitoringService(config);
            monitoringService.start();
            ServiceFactory.setMonitoringService(monitoringService);
        }

        if (archiveServiceConfigPath != null) {
            File f = new File(archiveServiceConfigPath);
            ArchiveDeployService service = edition.createArchiveDeployService(f, rootDir);
            service.start();
            ServiceFactory.setArchiveDeployService(service);
        }

    }

    /**
     * Read only when createRuntimeServices recreates the archive-deploy service; until this is
     * called, that service gets a null rootDir.
     */
    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

}
