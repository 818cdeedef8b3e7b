/*
 * Defines what the runtime asks of a server edition. This covers feature gating through
 * allowFeature and isFeatureAllowed, and callbacks at request end and at CF thread creation, start
 * and end. It also covers an enterprise lock pair, a per-request CF thread limit, factories for
 * the monitoring, security and archive deploy services, and the handler that runs CF thread tasks.
 */
package coldfusion.featurerouter.edition;

import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.monitor.MonitoringService;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.SecurityService;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.thread.CFThreadHandler;

import java.io.File;
import java.util.Map;

import javax.servlet.ServletContext;

public interface ServerEdition {

    public abstract String getEditionName();

    /**
     * The implementations shown either do nothing or throw FeatureNotAvailableException for a
     * disallowed code. The standard edition may also take the enterprise lock here.
     */
    public abstract void allowFeature(int featureCode, String tagName, Map params)
        throws FeatureNotAvailableException;
    
    public abstract void onRequestEnd(Map params);
    public abstract void onCFThreadCreated();
    public abstract void onCFThreadStarted();
    public abstract void onCFThreadEnd();

    public abstract boolean isFeatureAllowed(int featureCode);

    /**
     * The implementations shown return -1 for the enterprise edition and 2 for the standard
     * edition.
     */
    public abstract int getMaxSimultaneousCFThreads();

    /**
     * In the standard edition these acquire and release a shared semaphore, and the enterprise
     * edition leaves both empty.
     */
    public abstract void acquireEnterpriseFeatureLock();

    public abstract void releaseEnterpriseFeatureLock();

    public abstract MonitoringService createMonitoringService(File config);

    public abstract SecurityService createSecurityService(File f, File password_file, File customRolesFile, String rootDir, SecurityHelper helper, ServletContext servletContext);

    public abstract ArchiveDeployService createArchiveDeployService(File config);

    public abstract CFThreadHandler getCFThreadHandler();
}
