/*
 * Implements the standard edition. allowFeature rejects a fixed list of fifteen feature codes and
 * checks the request timeout. It then takes a process-wide lock for every non-gateway feature,
 * runs any routed handler for the code, and checks the timeout again. The lock is a semaphore
 * sized by requestCountLimit. Each thread's EFRContext records whether that thread already holds
 * it, so later features on the same thread skip acquiring. The CF thread callbacks forward to the
 * current thread's context, request end notifies that context and then the registered listeners,
 * and the factories return the restricted standard services.
 */
package coldfusion.featurerouter.edition;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.EFRContext;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.featurerouter.RequestEndListener;
import coldfusion.featurerouter.handler.FeatureRouterHandler;
import coldfusion.featurerouter.handler.standard.GenericStandardRouterHandler;
import coldfusion.featurerouter.handler.standard.StandardArchiveDeployServiceImpl;
import coldfusion.featurerouter.handler.standard.StandardCFThreadHandler;
import coldfusion.featurerouter.handler.standard.StandardMonitoringServiceImpl;
import coldfusion.featurerouter.handler.standard.StandardSecurityManager;
import coldfusion.monitor.MonitoringService;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.SecurityService;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.thread.CFThreadHandler;
import coldfusion.util.DynamicSemaphore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

public class StandardServerEdition extends AbstractServerEdition {

    /**
     * Created in the constructor with requestCountLimit, which is 1, and shared by every thread
     * that calls acquireEnterpriseFeatureLock on this instance.
     */
    private DynamicSemaphore efrSemaphore = null;
    /**
     * Static, so it is shared by all instances. callRouterHandler expects it to map an Integer
     * feature code to a config Map whose handler_key entry is a FeatureRouterHandler.
     */
    private static HashMap featureConfigMap = new HashMap();
    public static final int requestCountLimit = 1;
    public static final Integer max_cfthreads_per_request = new Integer(2);
    public static final String handler_key = "handler";
    public static final String max_cfThreads_key = "max_cf_threads";
    public static final GenericStandardRouterHandler genericHandler = new GenericStandardRouterHandler();
    /**
     * Filled by addRequestEndListener and walked in insertion order by onRequestEnd on every
     * request end.
     */
    private ArrayList requestEndListeners = new ArrayList();
    
    private static final CFThreadHandler cfThreadHandler = new StandardCFThreadHandler();
    
    public StandardServerEdition(String editionName) {
    	
    	super(editionName);

        efrSemaphore = new DynamicSemaphore(requestCountLimit);
    }


    /**
     * Gateway features run without the enterprise lock.
     *
     * All other Enterprise Feature Set operations are protected
     * with a single lock.
     *
     */
    public boolean featureRequiresEnterpriseLock(int featureCode){
        // Only the seven gateway codes skip the lock. Every other code, including any code with no
        // routing entry, makes allowFeature acquire it.
        if(isGatewayFeature(featureCode)){
            return false;
        }
        return true;
    }


    public void allowFeature(int featureCode, String tagName, Map params)
        throws FeatureNotAvailableException {
    	
        // For example, request_limit_management is on the denied list, so the call throws here
        // before any timeout check or locking.
        if (!isFeatureAllowed(featureCode)) {
            throw new FeatureNotAvailableException(featureCode);
        }

        //check for request timeout
        if(RequestMonitor.isRequestTimedOut()){
            throw new RequestTimedOutException(tagName);
        }


        // The lock is taken only after the first timeout check, so a request that has already
        // timed out never waits for the semaphore.
        if(featureRequiresEnterpriseLock(featureCode)){
            acquireEnterpriseFeatureLock();
        }

        // perform feature routing (for routed features)
        callRouterHandler(featureCode, params);


        //check for request timeout
        if(RequestMonitor.isRequestTimedOut()){
            // Checked again because waiting for the lock and running the router handler can take
            // time after the first check passed.
            throw new RequestTimedOutException(tagName);
        }

    }

    private void callRouterHandler(int featureCode, Map params) {

        Integer code = new Integer(featureCode);
        // The Integer key must match featureConfigMap's keys. A code with no entry goes to the
        // no-op generic handler with a null config map.
        Object obj = featureConfigMap.get(code);

        if (obj == null) {
            genericHandler.handleRouterRequest(featureCode, null, params);
            return;
        }

        Map configMap = (Map) obj;
        // The handler receives its own whole config map alongside the runtime params. A non-Map
        // entry or a missing handler_key entry fails here with a cast or null error.
        FeatureRouterHandler handler = (FeatureRouterHandler) configMap.get(handler_key);

        handler.handleRouterRequest(featureCode, configMap, params);

    }

    public void onRequestEnd(Map params) {
    	
        // call request ended on any of the known request end listeners

        // Note that a "Request" may or may not end in the context
        // of a request thread.

        EFRContext ctx = EFRContext.getThreadLocal();
        // A request can end on a thread that never got a context. In that case only the context
        // step is skipped, and the listeners are still notified.
        if (ctx != null) {

            ctx.onRequestThreadEnd();
        }

        Iterator it = requestEndListeners.iterator();

        while (it.hasNext()) {
            RequestEndListener listener = (RequestEndListener) it.next();

            listener.onRequestEnd(params);
        }
        
    }

    public boolean isFeatureAllowed(int featureCode) {
        // A denylist of fifteen codes returns false. Any code not listed returns true.
        if (featureCode == EFRConstants.multi_server_monitoring.intValue()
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
                || featureCode == EFRConstants.cf_archive_and_deployment.intValue()
                || featureCode == EFRConstants.enterprise_server_security.intValue()) {
            return false;
        }

        return true;
    }

    public void addRequestEndListener(RequestEndListener listener) {
        requestEndListeners.add(listener);
    }


    public int getMaxSimultaneousCFThreads() {
        return max_cfthreads_per_request.intValue();
    }


    public void acquireEnterpriseFeatureLock(){

        boolean needToAcquireLock = true;

        EFRContext ctx = EFRContext.getThreadLocal();
        // A thread with no context gets a fresh one, so that its lock state can be recorded like a
        // request thread's.
        if(ctx == null){

            //EFR not yet instantiated for the "Request Thread"
            //this is possibly a background thread

            ctx = new EFRContext();
            EFRContext.setThreadLocal(ctx);

        }else{
            // A thread that already holds the lock returns without touching the semaphore, so
            // nested feature calls on one thread do not wait for the single permit a second time.
            if(ctx.isEnterpriseLockTaken()){
                needToAcquireLock = false;
            }
        }

        try{

            if(!needToAcquireLock)
                return;

            // The flag is rechecked under the context's monitor, so callers synchronizing on the
            // same context acquire the semaphore at most once between them.
            synchronized(ctx){
                if(!ctx.isEnterpriseLockTaken()){

                    // If this wait is interrupted, the exception is caught below and discarded.
                    // The flag stays false, and the method returns without the lock.
                    efrSemaphore.acquire();
                    ctx.setEnterpriseLockTaken(true);
                }
            }

        } catch ( InterruptedException ie) {
            //ignored
        }
    }

    public void releaseEnterpriseFeatureLock(){

        // Gives back one permit. The current thread's context flag is not changed here.
        efrSemaphore.release();
    }

    /**
     * Lets the EFR context of the current thread track the
     * end of a background thread.
     */
    public void onCFThreadEnd() {
        
        EFRContext ctx = EFRContext.getThreadLocal();
        if (ctx != null) {
            ctx.onCFThreadEnd();
        }

    }

    /**
     * Callback invoked when a background thread is created.
     *
     * Registers an EFR context for the current thread if there is none yet
     * and notifies it of the created thread.
     */
    public void onCFThreadCreated() {

        EFRContext ctx = EFRContext.getThreadLocal();

        // Unlike onCFThreadStarted and onCFThreadEnd, this creates a missing context, so the
        // created thread is always counted on some context.
        if (ctx == null) {
            ctx = new EFRContext();
            EFRContext.setThreadLocal(ctx);
        }

        ctx.onCFThreadCreated();
    }


    /**
     * Callback invoked when a background thread is started.
     */
    public void onCFThreadStarted() {
    	
    	// ctx may be null if the thread started is not a CFThread but created
    	// for other purpose
        EFRContext ctx = EFRContext.getThreadLocal();
    	        if(ctx != null){
            ctx.onCFThreadStarted();
        }        
    }

	public MonitoringService createMonitoringService(File config) {
		// Each factory returns the standard-edition variant, where the enterprise edition returns
		// the full implementations with the same arguments.
		return new StandardMonitoringServiceImpl(config);
	}
	
    public SecurityService createSecurityService(File f, File password_file, File customRolesFile, String rootDir, SecurityHelper helper, ServletContext servletContext) {
    	return new StandardSecurityManager(f, password_file, customRolesFile, rootDir, helper, servletContext);
    }

    public ArchiveDeployService createArchiveDeployService(File config) {
        return new StandardArchiveDeployServiceImpl(config);
    }
    
    public CFThreadHandler getCFThreadHandler() {
    	// This static handler may run a task on a new thread when the caller holds the enterprise
    	// lock and every pool thread is busy.
    	return cfThreadHandler;
    }
    

}
