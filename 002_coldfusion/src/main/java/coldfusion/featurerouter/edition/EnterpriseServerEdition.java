/*
 * Implements the edition contract with no restrictions. Every feature code is allowed,
 * allowFeature never throws, and the lock, request-end and CF thread callbacks do nothing. The
 * three factories build the full monitoring, security and archive deploy services. The thread
 * handler is one shared instance that hands every task straight to the CF thread pool.
 */
package coldfusion.featurerouter.edition;

import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.featurerouter.handler.enterprise.EnterpriseCFThreadHandler;
import coldfusion.monitor.MonitoringService;
import coldfusion.monitor.MonitoringServiceImpl;
import coldfusion.server.ArchiveDeployService;
import coldfusion.server.SecurityService;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.thread.CFThreadHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

public class EnterpriseServerEdition extends AbstractServerEdition {
	
	HashMap configMap = new HashMap();
	
	/**
	 * Static, so every instance of this edition returns the same handler from getCFThreadHandler.
	 */
	private static final CFThreadHandler cfThreadHandler = new EnterpriseCFThreadHandler();

    public EnterpriseServerEdition(String editionName) {
    	super(editionName);
	}

    public void allowFeature(int featureCode, String tagName, Map params)
      throws FeatureNotAvailableException {

    }
    
    public void onRequestEnd(Map params) {
    }
      
    public boolean isFeatureAllowed(int featureCode) {
        return true;
    }
      
    public int getMaxSimultaneousCFThreads() {
        // Callers get -1 from this edition, whereas the standard edition returns 2 from the same
        // method.
        return -1;
    }

    /**
     * Both lock methods are empty, so this edition never blocks a feature call and never needs a
     * matching release.
     */
    public void acquireEnterpriseFeatureLock() {
    }

    public void releaseEnterpriseFeatureLock() {
    }

    public void onCFThreadEnd() {
    }

    public void onCFThreadCreated() {
    }

    public void onCFThreadStarted() {
    }
    
    public MonitoringService createMonitoringService(File config) {
        return new MonitoringServiceImpl(config);
    }

    public SecurityService createSecurityService(File f, File password_file, File customRolesFile, String rootDir, SecurityHelper helper, ServletContext servletContext) {
        // Builds the same security manager class, with the same arguments, that the standard
        // edition's wrapper builds internally.
        return new coldfusion.security.SecurityManager(f, password_file, customRolesFile, rootDir, helper, servletContext);
    }

    public ArchiveDeployService createArchiveDeployService(File config) {
        return new ArchiveDeployServiceImpl(config);
    }
    
    public CFThreadHandler getCFThreadHandler() {
    	return cfThreadHandler;
    }
}
