/*
 * Service that keeps the registry of installed deployment applications and saves it to a file.
 * load reads the file into installedApps, a ConfigMap keyed by application name and install folder
 * whose values are per-application ConfigMaps. addApplication and removeApplication change that
 * map and call mapModified, and store writes a copy back in the one-element Vector layout that
 * load reads. load must run before add and remove, which use installedApps without a null check.
 */
package coldfusion.appdeployment;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.util.OrderedHashMap;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AppInstallerService extends ServiceBase {

    public boolean isStarted = false;
    public File installedAppsInfoFile = null;
    ConfigMap installedApps = null;
    private static final Map emptyMap = new HashMap();
    public static final String appNameKey = "AplicationName";
    public static final String installFolderPathKey = "InstalledFolder";
    public static final String authorKey = "Author";
    public static final String emailKey = "Email";
    public static final String updateUrlKey = "UpdateUrl";
    public static final String installedDateKey = "InstalledDate";
    public static final String lastUpdatedDateKey = "LastUpdated";
    public static final String installedByKey = "InstalledBy";

    public AppInstallerService(File installedAppsFile) {
        installedAppsInfoFile = installedAppsFile;
    }

    protected String getLoggerName() {
        return "coldfusion.appinstaller";
    }

    public void load() throws ServiceException {
        // Created first so the registry is empty rather than null when the file is missing or
        // empty.
        installedApps = new ConfigMap(this, "installed_apps");

        if (installedAppsInfoFile.exists() == false) {
            return;
        }
        if (installedAppsInfoFile.length() == 0) {
            return;
        }
        // The file holds a Vector whose first element is the ConfigMap of all apps; an empty
        // Vector is read as no apps.
        Vector vInstalledApps = (Vector) deserialize(installedAppsInfoFile);

        ConfigMap _installedApps = null;
        if (vInstalledApps.size() > 0) {
            _installedApps = (ConfigMap) vInstalledApps.get(0);
        } else {
            _installedApps = new ConfigMap();
        }

        Iterator keys = _installedApps.keySet().iterator();
        while (keys.hasNext()) {
            String name = (String) keys.next();
            ConfigMap c_M = (ConfigMap) _installedApps.get(name);
            // Each stored app map has init called with this service before it joins the live
            // registry.
            c_M.init(this, "installed_app");
            installedApps.put(name, c_M);
        }
    }

    public void store() throws ServiceException {
        Vector vInstalledApps = new Vector();

        // Copies each app map into a fresh ConfigMap while holding the registry lock, then
        // serializes the copy after releasing it, so the file write runs outside the lock.
        synchronized (installedApps) {
            ConfigMap copy = new ConfigMap(this, "installed_apps");
            Iterator i = installedApps.keySet().iterator();
            while (i.hasNext()) {
                Object name = i.next();
                ConfigMap app = (ConfigMap) installedApps.get(name);
                ConfigMap clon = new ConfigMap(this, "installed_app");
                clon.putAll(app);
                copy.put(name, clon);
            }
            vInstalledApps.addElement(copy);
        }

        serialize(vInstalledApps, installedAppsInfoFile);
    }

    public void start() throws ServiceException {
        // The flag is read and set under the lock while super.start runs outside it; a call after
        // a successful start returns at once.
        synchronized (this) {
            if (isStarted) {
                return;
            }
        }

        super.start();

        synchronized (this) {
            isStarted = true;
        }
    }

    public void stop() throws ServiceException {
        synchronized (this) {
            if (!isStarted) {
                return;
            }
        }

        super.stop();

        synchronized (this) {
            isStarted = false;
        }
    }

    public void addApplication(CFAppDeployer appDeployer) throws ServiceException {
        String appName = appDeployer.getAppName();
        String installedPath = appDeployer.getInstallationFolder();
        // Example: app shop in /apps/shop has the key shop:/apps/shop, so the same app in another
        // folder is a separate entry.
        String key = appName + ":" + installedPath;

        Object tmpObj = installedApps.get(key);

        Date timeNow = Calendar.getInstance().getTime();
        Date installedDate = timeNow;
        Date modifiedDate = timeNow;

        if (tmpObj == null) {
            tmpObj = new ConfigMap(this, "installed_app");
            installedApps.put(key, tmpObj);
        } else {
            // Reinstalling under an existing key keeps its original InstalledDate and only moves
            // LastUpdated to now.
            installedDate = (Date) ((ConfigMap) tmpObj).get(AppInstallerService.installedDateKey);
        }
        ConfigMap app = (ConfigMap) tmpObj;
        String author = appDeployer.getAuthor();
        String email = appDeployer.getEmail();
        String updateUrl = appDeployer.getUpdateURL();
        app.put(AppInstallerService.appNameKey, appName);
        app.put(AppInstallerService.installFolderPathKey, installedPath);
        // Null author, email and update URL are stored as empty strings.
        app.put(AppInstallerService.authorKey, (author == null ? "" : author));
        app.put(AppInstallerService.emailKey, (email == null ? "" : email));
        app.put(AppInstallerService.updateUrlKey, (updateUrl == null ? "" : updateUrl));
        app.put(AppInstallerService.installedDateKey, installedDate);
        app.put(AppInstallerService.lastUpdatedDateKey, modifiedDate);
        mapModified();
    }

    public void removeApplication(String appName, String installedPath) throws ServiceException {
        String key = appName + ":" + installedPath;
        Object obj = installedApps.remove(key);
        // mapModified is called only when an entry for the key existed.
        if (obj != null) {
            mapModified();
        }
    }

    public Map getApplicationsInfo() {
        // Before load runs, the shared empty map is returned.
        if (installedApps == null) {
            return emptyMap;
        }
        Map appsInfoMap = new OrderedHashMap();
        Iterator i = installedApps.keySet().iterator();
        while (i.hasNext()) {
            Object name = i.next();
            ConfigMap app = (ConfigMap) installedApps.get(name);
            // Each app is copied into a new HashMap, so callers that add or remove entries in the
            // result don't change the registry.
            Map infoMap = new HashMap();
            infoMap.putAll(app);
            appsInfoMap.put(name, infoMap);
        }
        return appsInfoMap;
    }
}
