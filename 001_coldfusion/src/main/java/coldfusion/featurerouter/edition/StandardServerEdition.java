/*
 * Edition that refuses a fixed list of enterprise-only features and serializes the other
 * non-gateway features through a semaphore. allowFeature checks the feature and then checks for a
 * request timeout. It takes the enterprise lock unless the feature is a gateway, runs the
 * feature's router handler, and checks the timeout again. Lock ownership is tracked in the calling
 * thread's EFRContext, which the CFThread and request-end callbacks also update. Executor pools
 * get small fixed defaults and a limit of 10 threads each.
 */
package coldfusion.featurerouter.edition;

import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.EFRContext;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.featurerouter.RequestEndListener;
import coldfusion.featurerouter.handler.FeatureRouterHandler;
import coldfusion.featurerouter.handler.standard.GenericStandardRouterHandler;
import coldfusion.featurerouter.handler.standard.StandardCFThreadHandler;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.MonitoringService;
import coldfusion.server.ServiceFactory;
import coldfusion.thread.CFThreadHandler;
import coldfusion.util.DynamicSemaphore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StandardServerEdition extends AbstractServerEdition {

    //The semaphore to synchronize single request of enterprise feature.
    private DynamicSemaphore efrSemaphore = null;
    /**
     * Maps a boxed feature code to a per-feature config Map whose handler_key entry holds its
     * FeatureRouterHandler; codes with no entry go to genericHandler.
     */
    private static HashMap featureConfigMap = new HashMap();

    // Limit the no. of simultaneous requests, and CFThreads
    public static final int requestCountLimit = 1;
    
    /**
     * Computed once at class load as the runtime CFThread pool size divided by requestCountLimit;
     * with a limit of 1, a pool of 10 gives 10.
     */
    public static final Integer max_cfthreads_per_request = new Integer(ServiceFactory.getRuntimeService().getCFThreadPoolSize()/requestCountLimit);

    // constants for configuration table of gateways, cfcache etc..
    public static final String handler_key = "handler";
    /**
     * Keys looked up inside each per-feature config map.
     */
    public static final String max_cfThreads_key = "max_cf_threads";
    
    /** limit to number of simultaneous executors in the pool **/
    public static final int ASYNC_EXECUTOR_POOL_THREAD_LIMIT = 10;
    public static final int CLOUD_SERVICES_EXECUTOR_POOL_THREAD_LIMIT = 10;
    public static final int GRAPHL_CLIENT_EXECUTOR_POOL_THREAD_LIMIT = 10;

	/**
	 * The three pool families share the same defaults, 5 core and 10 maximum, within the limit of
	 * 10 above.
	 */
	private static final int DEFAULT_CORE_POOL_SIZE = 5;
	private static final int DEFAULT_MAX_POOL_SIZE = 10;

	private static final int DEFAULT_CORE_POOL_SIZE_CLOUD_SERVICES = 5;
	private static final int DEFAULT_MAX_POOL_SIZE_CLOUD_SERVICES = 10;
	
	private static final int DEFAULT_CORE_POOL_SIZE_GRAPHQL_CLIENT = 5;
	private static final int DEFAULT_MAX_POOL_SIZE_GRAPHQL_CLIENT = 10;


    //Generic Standard handler to handle all standard supported non-gateway features.
    public static final GenericStandardRouterHandler genericHandler = new GenericStandardRouterHandler();

    private ArrayList requestEndListeners = new ArrayList();

    // main thread handler for executor pool. Contains all instance in 1.
    private final static CFThreadHandler cfThreadHandler = new StandardCFThreadHandler();

    public StandardServerEdition(String editionName) {
        super(editionName);
        // Created with requestCountLimit, which is 1, as its count; acquireEnterpriseFeatureLock
        // takes from it.
        efrSemaphore = new DynamicSemaphore(requestCountLimit);
    }

    /**
     * Gateway features skip the lock, while every other code, including unknown ones, needs it.
     */
    public boolean featureRequiresEnterpriseLock( int featureCode) {
        if(isGatewayFeature(featureCode)) {
            return false;
        } else {
            return true;
        }
    }

    // A feature that is not allowed fails; other non-gateway features take the enterprise lock first.
    
    public void allowFeature(int featureCode, String tagName, Map params) throws FeatureNotAvailableException {
        if (!isFeatureAllowed(featureCode)) {
            throw new FeatureNotAvailableException(featureCode);
        }

        // Because this check comes before the lock, a request that has already timed out fails
        // without waiting on the semaphore.
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(tagName);
        }

        // Request lock only for tags/functions that are not gateways
        if(featureRequiresEnterpriseLock(featureCode)) {
            acquireEnterpriseFeatureLock();
        }

        callRouterHandler(featureCode, params);

        // A second check after the lock wait and handler call, so a timeout reached meanwhile
        // still surfaces as RequestTimedOutException with the tag name.
        if (RequestMonitor.isRequestTimedOut()) {
            throw new RequestTimedOutException(tagName);
        }
    }

    private void callRouterHandler(int featureCode, Map params) {

       Integer code = new Integer(featureCode);
       // A missing entry sends the request to the shared generic handler with a null config map;
       // otherwise the handler stored under handler_key receives its own config map.
       Object obj = featureConfigMap.get(code);
       if(obj == null) {
          genericHandler.handleRouterRequest(featureCode, null, params);
       } else {
           Map configMap = (Map) obj;
           FeatureRouterHandler handler = (FeatureRouterHandler) configMap.get(handler_key);
           handler.handleRouterRequest(featureCode, configMap, params);
       }
       
    }

    /**
     * Callback when a request is finished. Notifies the thread's EFR context
     * and all registered request end listeners.
     *
     * @param params parameters passed on to the listeners
     */
    public void onRequestEnd(Map params) {
        // The thread's EFRContext is notified first, then each listener in the order it was added;
        // a thread with no context only runs the listeners.
        EFRContext ctx = EFRContext.getThreadLocal();
        if(ctx != null) {
            ctx.onRequestThreadEnd();
        }

        Iterator it = requestEndListeners.iterator();
        while(it.hasNext()) {
            RequestEndListener listener = (RequestEndListener) it.next();
            listener.onRequestEnd(params);
        }
    }

    public boolean isFeatureAllowed(int featureCode) {
          // Returns false for each listed enterprise-only code and true for every other code, so a
          // code absent from this list is allowed.
          if( featureCode == EFRConstants.multi_server_monitoring.intValue()
          || featureCode == EFRConstants.server_monitoring_and_api.intValue()
          || featureCode == EFRConstants.support_64_bit_solaris.intValue()
          || featureCode == EFRConstants.request_limit_management.intValue()
          || featureCode == EFRConstants.os_vertualization_support.intValue()
          || featureCode == EFRConstants.fips_140_strong_cryptography.intValue()
          || featureCode == EFRConstants.web_multi_instance_manager.intValue()
          || featureCode == EFRConstants.web_cluster_manager.intValue()
          || featureCode == EFRConstants.j2ee_package_deploy.intValue()
          || featureCode == EFRConstants.multi_server_instances.intValue()
          || featureCode == EFRConstants.instance_clustering.intValue()
          || featureCode == EFRConstants.enterprise_data_drivers.intValue()
          || featureCode == EFRConstants.full_j2ee_server_included.intValue()
          || featureCode == EFRConstants.enterprise_server_security.intValue()
          || featureCode == EFRConstants.orm_search.intValue()
          || featureCode == EFRConstants.websocket_cluster.intValue()
          || featureCode == EFRConstants.scheduler_new_features.intValue()
          || featureCode == EFRConstants.solr_enhancements.intValue()
          || featureCode == EFRConstants.pdf_digital_signatures.intValue()
          || featureCode == EFRConstants.restricted_ddx.intValue()
          || featureCode == EFRConstants.multi_host_support.intValue()
          || featureCode == EFRConstants.security_analyzer.intValue()
          || featureCode == EFRConstants.cache_new_engines.intValue()
          )  {
          return false;
        } else {
          return true;
        }
    }

    public void addRequestEndListener(RequestEndListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per request end.
        requestEndListeners.add(listener);
    }

    public int getMaxSimultaneousCFThreads() {
        // With requestCountLimit 1, this equals the runtime CFThread pool size read at class load.
        return max_cfthreads_per_request.intValue();
    }

    public void acquireEnterpriseFeatureLock() {

        // The lock is tracked per thread: the first call creates the thread's EFRContext, and once
        // its flag is set, later calls return without touching the semaphore.
        boolean needToAcquireLock = true;
        EFRContext ctx = EFRContext.getThreadLocal();
        if (ctx == null) {
            ctx = new EFRContext();
            EFRContext.setThreadLocal(ctx);
        } else {
            if (ctx.isEnterpriseLockTaken()) {
                needToAcquireLock = false;            
            }
        }

        try {
            if (needToAcquireLock == false) {
                return;
            }
            // Re-reading the flag while synchronized on the context lets only one caller sharing
            // this context take the permit.
            synchronized (ctx) {
                if (ctx.isEnterpriseLockTaken() == false) {
                    // The flag is set only after acquire returns, so an interrupted wait leaves it
                    // false and the next call on this thread tries again.
                    efrSemaphore.acquire();
                    ctx.setEnterpriseLockTaken(true);
                }
            }
        } catch (InterruptedException ie) {
        }        
    }

    public void releaseEnterpriseFeatureLock() {
        // Returns one permit to the semaphore; the thread's EFRContext is not touched here.
        efrSemaphore.release();
    }

    public void onCFThreadEnd() {
        // Start and end events are ignored on threads without a context, whereas onCFThreadCreated
        // creates one when it is missing.
        EFRContext ctx = EFRContext.getThreadLocal();
        if(ctx != null) {
            ctx.onCFThreadEnd();
        }
    }

    public void onCFThreadCreated() {
        EFRContext ctx = EFRContext.getThreadLocal();
        // A thread that creates a CFThread therefore gets an EFRContext even if it never took the
        // enterprise lock.
        if (ctx == null) {
            ctx = new EFRContext();
            EFRContext.setThreadLocal(ctx);
        }
        ctx.onCFThreadCreated();
    }

    public void onCFThreadStarted() {
        EFRContext ctx = EFRContext.getThreadLocal();
        if(ctx != null) {
            ctx.onCFThreadStarted();
        }
    }

    public MonitoringService createMonitoringService(File config) {
        // The config file is ignored and the standard monitoring service from ServiceFactory is
        // returned for FeatureRouter to start and register.
        MonitoringService standardMonitoringService = ServiceFactory.getStandardMonitoringService();
        return standardMonitoringService;
    }

    public ArchiveDeployService createArchiveDeployService(File config, String rootDir) {
    	ArchiveDeployServiceImpl archService = new ArchiveDeployServiceImpl(config, rootDir);
        return archService;
    }

    public CFThreadHandler getCFThreadHandler() {

        return cfThreadHandler;
    }

    public int getPoolSizeLimitForAsync() {
        // The cloud services and GraphQL client pools below have the same limit of 10.
        return ASYNC_EXECUTOR_POOL_THREAD_LIMIT;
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
        return CLOUD_SERVICES_EXECUTOR_POOL_THREAD_LIMIT;
    }

    public int getPoolSizeLimitForGraphQLClient() {
        return GRAPHL_CLIENT_EXECUTOR_POOL_THREAD_LIMIT;
    }

    public int getDefaultGraphQLClientCorePoolSize() {
        return DEFAULT_CORE_POOL_SIZE_GRAPHQL_CLIENT;
    }

    public int getDefaultGraphQLClientMaxPoolSize() {
        return DEFAULT_MAX_POOL_SIZE_GRAPHQL_CLIENT;
    }
	
}
