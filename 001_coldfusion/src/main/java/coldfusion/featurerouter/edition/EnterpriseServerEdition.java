/*
 * Edition that permits nearly every feature and does no locking or CFThread bookkeeping: its
 * allowFeature, request-end, lock and thread callbacks are empty. The factory also uses it for the
 * developer edition, for which isFeatureAllowed refuses only the security analyzer. Pool sizing
 * gives larger defaults than the standard edition and Integer.MAX_VALUE as each upper limit.
 */
package coldfusion.featurerouter.edition;

import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.featurerouter.handler.enterprise.EnterpriseCFThreadHandler;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.thread.CFThreadHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EnterpriseServerEdition extends AbstractServerEdition {

    // HashMap for the feature code and it's handler.

    HashMap configMap = new HashMap();

    // main thread handler for executor pool. Contains all instance in 1.
    private final static CFThreadHandler cfThreadHandler = new EnterpriseCFThreadHandler();

    /**
     * Defaults for the async pool; the cloud services and GraphQL client pools below use 10 core
     * and 50 max.
     */
    private static final int DEFAULT_CORE_POOL_SIZE = 25;
    private static final int DEFAULT_MAX_POOL_SIZE = 50;

    private static final int DEFAULT_CORE_POOL_SIZE_CLOUD_SERVICES = 10;
    private static final int DEFAULT_MAX_POOL_SIZE_CLOUD_SERVICES = 50;

    private static final int DEFAULT_CORE_POOL_SIZE_GRAPHQL_CLIENT = 10;
    private static final int DEFAULT_MAX_POOL_SIZE_GRAPHQL_CLIENT = 50;

    public EnterpriseServerEdition(String editionName) {
        super(editionName);
    }

    public void allowFeature(int featureCode, String tagName, Map params) throws FeatureNotAvailableException {
        // for now, allowing everywhere.
    }

    public void onRequestEnd(Map params) {
        // nothing to implement for now. No action for enterprise
    }


    /**
     * The name is compared exactly, which matches because the factory passes its lowercase
     * developerEditionName constant; every code is allowed for the enterprise name.
     */
    public boolean isFeatureAllowed(int featureCode) {
        // the security analyzer is not available in the developer edition
        if(getEditionName().equals(ServerEditionFactory.developerEditionName) && featureCode == EFRConstants.security_analyzer.intValue()) {
            return false;
        }
        return true;
    }

    public int getMaxSimultaneousCFThreads() {
        // Returns -1 rather than a count, unlike the standard edition, which returns the CFThread
        // pool size.
        return -1;
    }

    public void acquireEnterpriseFeatureLock() {
        // nothing to do here
    }

    public void releaseEnterpriseFeatureLock() {
        // nothing to do here
    }

    public void onCFThreadEnd() {
        //nothing to do here
    }

    public void onCFThreadCreated() {
        //nothing to do here
    }

    public void onCFThreadStarted() {
        //nothing to do here
    }

    public MonitoringService createMonitoringService(File config) {
        // The config file is ignored; the existing service from ServiceFactory is returned, and
        // FeatureRouter starts it and registers it again.
        MonitoringService monitoringService = ServiceFactory.getMonitoringService();
        return monitoringService;
    }

    public ArchiveDeployService createArchiveDeployService(File config, String rootDir) throws ServiceException {
        // A new service is built from the config and root directory on each call, the same as in
        // the standard edition.
        ArchiveDeployServiceImpl archService = new ArchiveDeployServiceImpl(config, rootDir);
        return archService;
    }

    public CFThreadHandler getCFThreadHandler() {

        // One handler is shared by all enterprise and developer instances.
        return cfThreadHandler;
    }

    public int getPoolSizeLimitForAsync() {
        // No upper limit on the async pool; the cloud services and GraphQL client limits below are
        // the same.
        return Integer.MAX_VALUE;
    }

    public int getDefaultCorePoolSize() {
        return DEFAULT_CORE_POOL_SIZE;
    }

    public int getDefaultMaxPoolSize() {
        return DEFAULT_MAX_POOL_SIZE;
    }

    public int getDefaultCloudServicesCorePoolSize() {
        return DEFAULT_CORE_POOL_SIZE_CLOUD_SERVICES;
    }

    public int getDefaultCloudServicesMaxPoolSize() {
        return DEFAULT_MAX_POOL_SIZE_CLOUD_SERVICES;
    }

    public int getPoolSizeLimitForCloudServices() {
        return Integer.MAX_VALUE;
    }

    public int getPoolSizeLimitForGraphQLClient() {
        return Integer.MAX_VALUE;
    }

    public int getDefaultGraphQLClientCorePoolSize() {
        return DEFAULT_CORE_POOL_SIZE_GRAPHQL_CLIENT;
    }

    public int getDefaultGraphQLClientMaxPoolSize() {
        return DEFAULT_MAX_POOL_SIZE_GRAPHQL_CLIENT;
    }

}
