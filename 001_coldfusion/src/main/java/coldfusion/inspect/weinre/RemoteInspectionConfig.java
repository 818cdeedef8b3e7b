/*
 * Holds the remote inspection settings in one shared instance and passes local Weinre server work
 * to LocalWeinreServerHelper. Settings travel as a ConfigMap: getRemoteInspectionSettings writes
 * nine keys, combining this object's own flags with the helper's IP, port and timeouts.
 * setRemoteInspectionSettings reads the same keys back and applies only those present. The start,
 * stop, restart and running-check methods first ask the helper whether a local server is
 * installed, and do nothing otherwise.
 */
package coldfusion.inspect.weinre;

import coldfusion.runtime.Array;
import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceException;

public class RemoteInspectionConfig {
    
    /**
     * Created eagerly when the class loads, so the private constructor runs once and the helper is
     * fetched at that moment.
     */
    private static RemoteInspectionConfig remoteInspectionConfig = new RemoteInspectionConfig();
    /**
     * Holds the local IP, port and timeouts; this class keeps none of those itself, so their
     * getters, setters and map keys pass straight through to the helper.
     */
    private LocalWeinreServerHelper localWeinreServerHelper;
    
    private boolean remoteInspectionEnabled = false;
    private boolean enableAdvanceSettings = false;
    
    
    private String weinreServerLocation = "";
    /**
     * Only the IS_LOCAL_WEINRE_INSTALLED map key reads or writes this flag;
     * isLocalWeinreServerInstalled() ignores it and asks the helper instead.
     */
    private Boolean isLocalWeinreServerInstalled = false;
    
    private static final String weinreServerTypeLocal = "local";
    /**
     * Starts as "local"; setWeinreServerType and the settings map store any string without
     * checking it.
     */
    private String weinreServerType = weinreServerTypeLocal;
    
    public static final String REMOTE_INSPECTION_ENABLED = "REMOTE_INSPECTION_ENABLED";
    public static final String WEINRE_SERVER_URL = "WEINRE_SERVER_URL";
    public static final String USE_WEINRE_ADVANCED_SETTINGS = "USE_WEINRE_ADVANCED_SETTINGS";
    public static final String DEBUG_PHONEGAP_URL = "http://debug.phonegap.com";
    public static final String IS_LOCAL_WEINRE_INSTALLED = "IS_LOCAL_WEINRE_INSTALLED";
    
    public static final String WEINRE_SERVER_TYPE = "WEINRE_SERVER_TYPE";
    public static final String LOCAL_WEINRE_IP = "LOCAL_WEINRE_IP";
    public static final String LOCAL_WEINRE_PORT = "LOCAL_WEINRE_PORT";
    public static final String LOCAL_WEINRE_DEATH_TIMEOUT = "LOCAL_WEINRE_DEATH_TIMEOUT";
    public static final String LOCAL_WEINRE_READ_TIMEOUT = "LOCAL_WEINRE_READ_TIMEOUT";
    
    /**
     * Private, so getInstance is the only way to reach the object; the server location starts as
     * DEBUG_PHONEGAP_URL.
     */
    private RemoteInspectionConfig() {
    	this.weinreServerLocation = this.getDefaultWeinreServerLocation();
    	this.localWeinreServerHelper = LocalWeinreServerHelper.getInstance();
    }

    private String getDefaultWeinreServerLocation() {
        return DEBUG_PHONEGAP_URL;
    }

    public String getWeinreServerLocation() {
        return this.weinreServerLocation;
    }

    public void setWeinreServerLocation(String weinreLocation) {
        if (weinreLocation != null && (!weinreLocation.startsWith("http://")  && !weinreLocation.startsWith("https://")) ) {
            throw new IllegalArgumentException("The Weinre Server location should start with htttp:// or https://");
        }

        this.weinreServerLocation = weinreLocation;
    }

    public boolean isRemoteInspectionEnabled() {
        return this.remoteInspectionEnabled;
    }

    public void setRemoteInspectionEnabled(boolean remoteInspectionEnabled) {
        this.remoteInspectionEnabled = remoteInspectionEnabled;
    }

    /**
     * Builds a new map on each call, so callers may change it freely; helper values are read at
     * the moment of the call.
     */
    public ConfigMap getRemoteInspectionSettings() {
        ConfigMap remoteInspectionSettings = new ConfigMap();
        remoteInspectionSettings.put(REMOTE_INSPECTION_ENABLED, remoteInspectionEnabled ? Boolean.TRUE : Boolean.FALSE);
        remoteInspectionSettings.put(USE_WEINRE_ADVANCED_SETTINGS, enableAdvanceSettings ? Boolean.TRUE : Boolean.FALSE);
        remoteInspectionSettings.put(WEINRE_SERVER_URL, weinreServerLocation);
        remoteInspectionSettings.put(IS_LOCAL_WEINRE_INSTALLED, isLocalWeinreServerInstalled ? Boolean.TRUE : Boolean.FALSE);
        remoteInspectionSettings.put(WEINRE_SERVER_TYPE, weinreServerType);
        remoteInspectionSettings.put(LOCAL_WEINRE_IP, localWeinreServerHelper.getLocalIpAddress());
        remoteInspectionSettings.put(LOCAL_WEINRE_PORT, localWeinreServerHelper.getLocalPort());
        remoteInspectionSettings.put(LOCAL_WEINRE_DEATH_TIMEOUT, localWeinreServerHelper.getDeathTimeOut());
        remoteInspectionSettings.put(LOCAL_WEINRE_READ_TIMEOUT, localWeinreServerHelper.getReadTimeOut());
        return remoteInspectionSettings;
    }

    public void setRemoteInspectionSettings(ConfigMap remoteInspectionSettings) {
        // A null map leaves every setting unchanged.
        if (remoteInspectionSettings == null) {
            return;
        }
        // Each key is applied only when present and non-null, so a partial map updates just those
        // settings. A value of the wrong type makes the cast throw ClassCastException, and keys
        // already applied stay applied.
        Object remoteInspectionCheck = remoteInspectionSettings.get(RemoteInspectionConfig.REMOTE_INSPECTION_ENABLED);
        if (remoteInspectionCheck != null) {
            remoteInspectionEnabled = (Boolean) remoteInspectionCheck;
        }

        Object enableAdvanceSettingsCheck = remoteInspectionSettings.get(RemoteInspectionConfig.USE_WEINRE_ADVANCED_SETTINGS);
        if (enableAdvanceSettingsCheck != null) {
            enableAdvanceSettings = (Boolean) enableAdvanceSettingsCheck;
        }

        // The URL is assigned directly rather than through setWeinreServerLocation, so the
        // http/https prefix check does not run here.
        Object weinreServerUrl = remoteInspectionSettings.get(RemoteInspectionConfig.WEINRE_SERVER_URL);
        if (weinreServerUrl != null) {
            weinreServerLocation = (String) weinreServerUrl;
        }
        
        Object localWeinreInstalled = remoteInspectionSettings.get(RemoteInspectionConfig.IS_LOCAL_WEINRE_INSTALLED);
        if (localWeinreInstalled != null) {
            isLocalWeinreServerInstalled = (Boolean) localWeinreInstalled;
        }
        
        Object weinreServer = remoteInspectionSettings.get(RemoteInspectionConfig.WEINRE_SERVER_TYPE);
        if (weinreServer != null) {
            weinreServerType = (String) weinreServer;
        }
        
        // The IP, port and both timeouts are passed to the helper's setters as strings, matching
        // the String values getRemoteInspectionSettings puts out for them.
        Object localWeinreIp = remoteInspectionSettings.get(RemoteInspectionConfig.LOCAL_WEINRE_IP);
        if (localWeinreIp != null) {
            localWeinreServerHelper.setLocalIpAddress((String) localWeinreIp);
        }
        
        Object localWeinrePort = remoteInspectionSettings.get(RemoteInspectionConfig.LOCAL_WEINRE_PORT);
        if (localWeinrePort != null) {
            localWeinreServerHelper.setLocalPort((String) localWeinrePort);
        }
        
        Object localWeinreDeathTimeOut = remoteInspectionSettings.get(RemoteInspectionConfig.LOCAL_WEINRE_DEATH_TIMEOUT);
        if (localWeinreDeathTimeOut != null) {
            localWeinreServerHelper.setServerDeathTimeOut((String) localWeinreDeathTimeOut);
        }
        
        Object localWeinreReadTimeOut = remoteInspectionSettings.get(RemoteInspectionConfig.LOCAL_WEINRE_READ_TIMEOUT);
        if (localWeinreReadTimeOut != null) {
            localWeinreServerHelper.setServerReadTimeOut((String) localWeinreReadTimeOut);
        }
    }

    public static RemoteInspectionConfig getInstance() {
        return remoteInspectionConfig;
    }
    
    /**
     * Does nothing when the helper reports no local server installed; the same guard wraps each
     * lifecycle method below.
     */
    public void startWeinreServer() throws ServiceException {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            localWeinreServerHelper.startWeinreServer();
        }
    }
    
    /**
     * Unlike the other lifecycle methods, declares no checked exception.
     */
    public void startWeinreServerOnFreePort() {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            localWeinreServerHelper.startWeinreServerOnFreePort();
        }
    }
    
    public void stopWeinreServer() throws ServiceException {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            localWeinreServerHelper.stopWeinreServer();
        }
    }
    
    public void restartWeinreServer() throws ServiceException {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            localWeinreServerHelper.restartWeinreServer();
        }
    }
    
    public void restartWeinreServerOnFreePort() throws ServiceException {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            localWeinreServerHelper.restartWeinreServerOnFreePort();
        }
    }
    
    /**
     * Returns false without asking the helper about running state when no local server is
     * installed.
     */
    public Boolean isWeinreServerRunning() throws ServiceException {
        if (this.localWeinreServerHelper.isLocalWeinreServerInstalled()) {
            return localWeinreServerHelper.isWeinreServerRunning();
        }
        return false;
    }
    
    /**
     * Reflects the helper's live check, not the isLocalWeinreServerInstalled field loaded from the
     * settings map.
     */
    public Boolean isLocalWeinreServerInstalled() {
        return localWeinreServerHelper.isLocalWeinreServerInstalled();
    }
    
    public String getWeinreServerType() {
        return this.weinreServerType;
    }
    
    /**
     * Shares the weinreServerType field with the WEINRE_SERVER_TYPE map key, so whichever is set
     * last wins.
     */
    public void setWeinreServerType(String weinreServerType) {
        this.weinreServerType = weinreServerType;
    }
    
    public void setLocalWeinreIpAddress(String ipAddress) {
        localWeinreServerHelper.setLocalIpAddress(ipAddress);
    }
    
    public String getLocalWeinreIpAddress() {
        return localWeinreServerHelper.getLocalIpAddress();
    }
    
    /**
     * The local inspection and server URLs are built by the helper from its own state, so they
     * follow any IP or port set through this class.
     */
    public String getLocalInspectionURL() {
        return localWeinreServerHelper.getLocalInspectionURL();
    }
    
    public String getLocalWeinreServerURL() {
        return localWeinreServerHelper.getLocalWeinreServerURL();
    }
    
    public String getLocalWeinrePort() {
        return localWeinreServerHelper.getLocalPort();
    }
    
    public void setLocalWeinrePort(String localPort) {
        localWeinreServerHelper.setLocalPort(localPort);
    }
    
    public String getLocalWeinreServerDeathTimeOut() {
        return localWeinreServerHelper.getDeathTimeOut();
    }
    
    public String getLocalWeinreServerReadTimeOut() {
        return localWeinreServerHelper.getReadTimeOut();
    }

    /**
     * Delegates to a static helper method, so the result does not depend on the IP chosen with
     * setLocalWeinreIpAddress.
     */
    public Array getAllLocalIpAddresses() {
        return LocalWeinreServerHelper.getAllLocalIpAddresses();
    }
    
    /**
     * The timeout is passed as a String; any parsing or checking happens in the helper.
     */
    public void setLocalWeinreServerDeathTimeOut(String deathTimeout) {
        localWeinreServerHelper.setServerDeathTimeOut(deathTimeout);
    }
    
    public void setLocalWeinreServerReadTimeOut(String readTimeOut) {
        localWeinreServerHelper.setServerReadTimeOut(readTimeOut);
    }
    
    /**
     * This flag is only stored and reported, here and under the USE_WEINRE_ADVANCED_SETTINGS key.
     */
    public boolean isAdvanceSettingsEnabled() {
        return this.enableAdvanceSettings;
    }
    
    public void enableWeinreAdvanceSettings(boolean enable) {
        this.enableAdvanceSettings = enable;
    }
}
