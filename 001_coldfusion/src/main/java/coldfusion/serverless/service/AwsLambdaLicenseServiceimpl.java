/*
 * Acts as a license service for a serverless run that keeps no key or evaluation state: key,
 * validation and evaluation methods return fixed values such as false, null or zero, while edition
 * and platform queries report an enterprise edition on a standalone server of type 1. start() is
 * the only lifecycle method with an effect; it registers one OEM identifier with each listed
 * database driver and with the data source class. stop, restart and the setters do nothing, so
 * calls in any order leave every answer unchanged.
 */
package coldfusion.serverless.service;

import coldfusion.server.LicenseService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceListener;
import coldfusion.server.ServiceMetaData;
import coldfusion.sql.CFDataSource;

import java.net.InetAddress;
import java.util.Date;
import java.util.Map;

import macromedia.jdbc.MacromediaDriver;

public class AwsLambdaLicenseServiceimpl extends ServiceBase implements LicenseService {

    private String _appserver = "standalone";

    private String _vendor = "standalone";

    private int _servertype = 1;

    /**
     * Only start() registers the driver identifiers; restart() does not call it again.
     */
    public void start() throws ServiceException {
        setODBCEntPasswords();
        return;
    }

    public void stop() throws ServiceException {
        return;
    }

    public void restart() throws ServiceException {
        return;
    }

    public int getStatus() {
        return 0;
    }

    public ServiceMetaData getMetaData() {
        return null;
    }

    public Object getProperty(String name) {
        return null;
    }

    public void setProperty(String name, Object val) {
    }

    public Map getResourceBundle() {
        return null;
    }

    public void addServiceListener(ServiceListener listener) {
    }

    public void setLicenseKey(String keyString) {
    }

    public String getLicenseKey() {
        return null;
    }

    /**
     * All four key checks return false without reading the argument, so every key string, null
     * included, is rejected.
     */
    public boolean isEntKey(String keyString) {
        return false;
    }

    public boolean isValidKey(String keyString) {
        return false;
    }

    public boolean isValidOldKey(String keyString) {
        return false;
    }

    public boolean isUpgradeKey(String keyString) {
        return false;
    }

    /**
     * Callers get null rather than an empty map here and from getProperties and getResourceBundle.
     */
    public Map getRequiredKeyInfo(String keyString) {
        return null;
    }

    public void init() throws Exception {
    }

    /**
     * isValid() and isExpired() both return false, so a caller testing only for expiry sees a
     * usable license.
     */
    public boolean isValid() {
        return false;
    }

    public int getMajorVersion() {
        return 0;
    }

    public java.util.Date getInstallDate() {
        return null;
    }

    public java.util.Date getExpirationDate() {
        return null;
    }

    public int getEvalDays() {
        return 0;
    }

    public long getEvalDaysLeft() {
        return 0;
    }

    public boolean isExpired() {
        return false;
    }

    public String getEdition() {
        return null;
    }

    /**
     * Enterprise is the only edition flag that answers true; the standard, developer, upgrade,
     * educational, DevNet and volume flags all answer false.
     */
    public boolean isEnterprise() {
        return true;
    }

    public boolean isStandard() {
        return false;
    }

    public boolean isDeveloper() {
        return false;
    }

    public boolean isUpgrade() {
        return false;
    }

    public boolean isEducational() {
        return false;
    }

    public boolean isDevNet() {
        return false;
    }

    public boolean isVolume() {
        return false;
    }

    public Map getProperties() {
        return null;
    }

    public String getOSPlatform() {
        return null;
    }

    /**
     * The same literals as the three fields are returned directly, so these answers stay the same
     * even if a field is changed.
     */
    public String getAppServerPlatform() {
        return "standalone";
    }

    public String getVendor() {
        return "standalone";
    }

    public int getServerType() {
        return 1;
    }

    /**
     * Fixed limit of 125000, whatever the install.
     */
    public long getVerityLimit() {
        return 125000;
    }

    public boolean allowJSP() {
        return false;
    }

    public boolean allowCFImport() {
        return true;
    }

    public boolean allowSandboxSecurity() {
        return true;
    }

    public int getCPUNumber() {
        return 0;
    }

    /**
     * Reports single-IP mode, yet isValidIP accepts every address, null included, since it ignores
     * its argument.
     */
    public boolean isSingleIP() {
        return true;
    }

    public boolean allowAdvMgmt() {
        return false;
    }

    public boolean isValidIP(String ipStr) {
        return true;
    }

    public String getAllowedIp() {
        return null;
    }

    public boolean allowFastMail() {
        return false;
    }

    public boolean allowEventService() {
        return false;
    }

    /**
     * All four OEM permission flags answer false; this does not depend on the identifiers
     * registered in start().
     */
    public boolean allowOracleOEM() {
        return false;
    }

    public boolean allowSybaseOEM() {
        return false;
    }

    public boolean allowInformixOEM() {
        return false;
    }

    public boolean allowDB2OEM() {
        return false;
    }

    @Override
    public void registerWithWatchService() {

    }

    @Override
    public void setEnableWatch(boolean allowWatch) {

    }

    @Override
    public void runAsCommandLineCompile(boolean runAsCommandLineCompile) {
    }

    public void removeIp(InetAddress inet) {

    }

    public boolean getAfterGraceValidation() {
        return false;
    }

    public void setAfterGraceValidation(boolean afterGrace) {
    }

    public boolean isCheckUsage() {
        return false;
    }

    public void setCheckUsage(boolean checkUsage) {
    }

    public boolean isYearlySKU() {
        return false;
    }

    /**
     * Sets the same identifier on eight targets, seven MacromediaDriver setters and CFDataSource,
     * each called through the class rather than an instance.
     */
    private void setODBCEntPasswords() {

        // Sybase
        MacromediaDriver.setSybaseID("<OEM_ID>");

        // Oracle
        MacromediaDriver.setOracleID("<OEM_ID>");

        // Informix
        MacromediaDriver.setInformixID("<OEM_ID>");

        // DB2
        MacromediaDriver.setDB2ID("<OEM_ID>");

        // SQL Server
        MacromediaDriver.setSQLServerID("<OEM_ID>");

        // SequeLink ID
        MacromediaDriver.setSequeLinkID("<OEM_ID>");

        // Data source OEM ID
        CFDataSource.setOEMID("<OEM_ID>");

        // Register MySQLID
        MacromediaDriver.setMySQLID("<OEM_ID>");

    }
}
