/*
 * Contract that every edition implements so FeatureRouter can delegate to it. It covers feature
 * gating, request and CFThread events, and the enterprise lock. It also covers thread and executor
 * pool sizing and creation of the monitoring and archive-deploy services.
 */
package coldfusion.featurerouter.edition;

import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceException;
import coldfusion.thread.CFThreadHandler;

import java.io.File;
import java.util.Map;

public interface ServerEdition {

    public String getEditionName();

    /**
     * An implementation may throw to refuse a feature; the standard edition also throws when the
     * request has timed out.
     */
    public void allowFeature(int featureCode, String tagName, Map params) throws FeatureNotAvailableException;
    public void onRequestEnd(Map params);

    /**
     * CFThread event callbacks
     */
     public void onCFThreadCreated();
     public void onCFThreadStarted();
    public void onCFThreadEnd();

    public boolean isFeatureAllowed(int featureCode);

    /**
     * The enterprise edition returns -1; the standard one returns the CFThread pool size divided
     * by its request limit of 1.
     */
    public int getMaxSimultaneousCFThreads();

    public int getPoolSizeLimitForAsync();
    public int getPoolSizeLimitForCloudServices();
    public int getPoolSizeLimitForGraphQLClient();

    public int getDefaultCorePoolSize();

    public int getDefaultMaxPoolSize();

    public int getDefaultCloudServicesCorePoolSize();

    public int getDefaultCloudServicesMaxPoolSize();

    public int getDefaultGraphQLClientCorePoolSize();

    public int getDefaultGraphQLClientMaxPoolSize();

    public void acquireEnterpriseFeatureLock();
    public void releaseEnterpriseFeatureLock();

    public MonitoringService createMonitoringService(File config);
    public ArchiveDeployService createArchiveDeployService(File config, String rootDir) throws ServiceException;
    public CFThreadHandler getCFThreadHandler();
}
