/*
 * Gives the standard edition a monitoring service with monitoring switched off. Status checks and
 * abort calls return false, settings and memory stats come back as fixed maps, and load, store and
 * stop do nothing. Calls that would change monitoring state or return snapshot data throw
 * FeatureNotAvailableException for server_monitoring_and_api. start still registers this service
 * with RequestMonitorEventProcessor.
 */
package coldfusion.featurerouter.handler.standard;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureNotAvailableException;
import coldfusion.monitor.MonitoringServiceImpl;
import coldfusion.monitor.active.Snapshot;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.Map;

/**
 * This class implements MonitoringService for standard editions
 * Many features of Monitoring are not supported in standard 
 * editions and this class throws an exception if the corresponding
 * methods are called.
 * 
 *
 */
public class StandardMonitoringServiceImpl extends MonitoringServiceImpl{


    /**
     * Returned by every getMonitorSettings call. This class never puts anything into it.
     */
    ConfigMap emptySettings = new ConfigMap();
    ConfigMap emptyJVMMemSettings = new ConfigMap();

    public StandardMonitoringServiceImpl(File config){
    	super(config);
        // USEDMEMORY and FREEMEMORY are set to 0 once, so getJVMMemoryStats reports 0 for both on
        // every call.
        emptyJVMMemSettings.put("USEDMEMORY",new Long(0));
        emptyJVMMemSettings.put("FREEMEMORY", new Long(0));

    }

    /**
     * Always throws, so the caller's remaining code, such as getSnapshotData's return null, is
     * never reached.
     */
    private void allowMethod() throws ApplicationException {
        throw new FeatureNotAvailableException(EFRConstants.server_monitoring_and_api);
    }

    public void restart() throws ServiceException {
        allowMethod();
    }

    public void start() throws ServiceException {
        // The only startup step kept: it hands this service to the request event processor even
        // though every enabled check here returns false.
        RequestMonitorEventProcessor.load(this);
    }

    public void stop() throws ServiceException {
        // no op
    }
    
    public void startMonitoring() {        
     }

    public boolean isMonitoringEnabled() {
        return false;
    }

    public boolean isMemoryMonitoringEnabled() {
        return false;
    }

    public void enableMemoryMonitoring() {
        allowMethod();
    }

    public boolean isProfilingEnabled() {
        return false;
    }

    public void enableProfiling() {
        allowMethod();
    }

    public boolean isMonitoringAdminEnabled() {
        return false;
    }

    /**
     * Both abort calls report false without acting on the named thread.
     */
    public boolean abortCFThread(String javaThreadName) {
        return false;
    }

    public boolean abortRequest(String threadName) {
        return false;
    }

    public Map getMonitorSettings() {
        return emptySettings;
    }

    public synchronized void setMonitorSettings(Map settings) {
        allowMethod();
    }

    public Map getJVMMemoryStats() {
        return emptyJVMMemSettings;
    }

    public Snapshot getSnapshotData() {
        allowMethod();
        return null;
    }

    /**
     * Settings stay at the constructor defaults because nothing is read from the config file here.
     */
    public void load() throws ServiceException {

        // Monitor Settings are not loaded for the Std Edition

    }

    public void store() throws ServiceException {
        // nop
    }

    
}
