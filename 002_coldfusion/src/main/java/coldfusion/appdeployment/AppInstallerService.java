/*
 * Keeps a registry of installed applications, keyed by "name:installFolder", where each entry is a
 * ConfigMap holding the name, folder, author, email, update URL, install date and last-update
 * date. load reads a serialized Vector whose first element is the map of apps, rebinds each entry
 * and copies it into installedApps. store writes the registry back in that same Vector shape.
 * addApplication and removeApplication edit the map and call mapModified; getApplicationsInfo
 * hands out plain-map copies. load must run before add or remove, because installedApps stays null
 * until then.
 */
package coldfusion.appdeployment;

import coldfusion.server.ConfigMap;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.util.OrderedHashMap;

import com.adobe.agl.util.Calendar;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AppInstallerService extends ServiceBase 
{
	public boolean isStarted = false;
	public File installedAppsInfoFile = null;

	/**
	 * Null until load runs; getApplicationsInfo answers emptyMap in that state.
	 */
	ConfigMap installedApps = null;
	private static final Map emptyMap = new HashMap();

	public static final String	appNameKey		= "AplicationName";
	public static final String	installFolderPathKey	= "InstalledFolder";
	public static final String	authorKey		= "Author";
	public static final String	emailKey		= "Email";
	public static final String	updateUrlKey		= "UpdateUrl";
	public static final String	installedDateKey	= "InstalledDate";
	public static final String	lastUpdatedDateKey	= "LastUpdated";
	public static final String	installedByKey		= "InstalledBy";

	public AppInstallerService(File installedAppsFile)
	{
		this.installedAppsInfoFile = installedAppsFile;
	}

	protected String getLoggerName()
	{
		return "coldfusion.appinstaller";
	}

	public void load() throws ServiceException
	{
		// Created before the file checks, so a missing or zero-length file still leaves an empty
		// registry that add and remove can use.
		installedApps = new ConfigMap(this,"installed_apps");

		if (!this.installedAppsInfoFile.exists())
			return;
		if (this.installedAppsInfoFile.length() == 0)
			return;

		// Expected file format: a Vector whose element 0 is the map of apps; an empty Vector
		// yields no apps.
		Vector vInstalledApps = (Vector)deserialize(this.installedAppsInfoFile);

		ConfigMap _installedApps = null;

		if (vInstalledApps.size() > 0) {
			_installedApps = (ConfigMap)vInstalledApps.get(0);
		}
		else {
			_installedApps = new ConfigMap();
		}

		String name;
		ConfigMap c_M;
		for (Iterator keys = _installedApps.keySet().iterator(); keys.hasNext(); ) {
			name = (String)keys.next();
			c_M = (ConfigMap)_installedApps.get(name);
			// Rebinds each deserialized entry to this service under "installed_app", the same name
			// that addApplication and store use for entries.
			c_M.init(this, "installed_app");

			installedApps.put(name, c_M);
		}
	}

	public void store() throws ServiceException
	{
		Vector vInstalledApps = new Vector();

		synchronized (installedApps) {
			// The snapshot is built while holding the lock on installedApps, so serialize below
			// runs outside the lock on copies that later edits cannot change.
			ConfigMap copy = new ConfigMap(this,"installed_apps");
			for (Iterator i = installedApps.keySet().iterator(); i.hasNext(); ) {
				Object name= i.next();
				ConfigMap app = (ConfigMap)installedApps.get(name);

				ConfigMap clon = new ConfigMap(this,"installed_app");
				clon.putAll(app);
				copy.put(name,clon);
			}

			vInstalledApps.addElement(copy);
		}

		serialize(vInstalledApps, this.installedAppsInfoFile);
	}

	public void start() throws ServiceException
	{
		// Repeated start calls are no-ops; the flag is set only after super.start returns, so if
		// it throws, the service stays marked as not started.
		synchronized(this) {
			if (isStarted)
				return;
		}

		super.start();

		synchronized(this) {
			isStarted = true;
		}
	}

	public void stop() throws ServiceException
	{
		// Mirrors start: if super.stop throws, isStarted stays true.
		synchronized(this) {
			if (!isStarted)
				return;
		}

		super.stop();

		synchronized(this) {
			isStarted = false;
		}
	}

	public void addApplication(CFAppDeployer appDeployer) throws ServiceException
	{
		String appName = appDeployer.getAppName();
		String installedPath = appDeployer.getInstallationFolder();
		// For example, app "blog" in "/apps/blog" gives "blog:/apps/blog", so the same app
		// installed in two folders makes two entries.
		String key = appName + ":" + installedPath;

		Object tmpObj  = installedApps.get(key);

		Date timeNow = Calendar.getInstance().getTime();
		Date installedDate = timeNow;
		Date modifiedDate = timeNow;

		// A new entry gets now as its install date; an existing one keeps its stored install date,
		// and only LastUpdated moves to now.
		if (tmpObj == null) {
			tmpObj = new ConfigMap(this, "installed_app");
			installedApps.put(key, tmpObj);
		}
		else {
			installedDate = (Date)((ConfigMap)tmpObj).get(installedDateKey);
		}

		ConfigMap app = (ConfigMap)tmpObj;


		String author = appDeployer.getAuthor();
		String email  = appDeployer.getEmail();
		String updateUrl = appDeployer.getUpdateURL();

		app.put(AppInstallerService.appNameKey, appName);
		app.put(AppInstallerService.installFolderPathKey, installedPath);
		// Null author, email or update URL is stored as an empty string.
		app.put(AppInstallerService.authorKey, (author == null) ? "" : author);
		app.put(AppInstallerService.emailKey, (email == null) ? "" : email);
		app.put(AppInstallerService.updateUrlKey, (updateUrl == null) ? "" : updateUrl);
		app.put(AppInstallerService.installedDateKey, (installedDate));
		app.put(AppInstallerService.lastUpdatedDateKey, (modifiedDate));

		mapModified();
	}

	public void removeApplication(String appName, String installedPath) throws ServiceException
	{
		String key = appName + ":" + installedPath;
		Object obj = installedApps.remove(key);

		// Removing a key that is not present changes nothing, so there is no notification.
		if (obj != null)
			mapModified();
	}

	public Map getApplicationsInfo()
	{
		if (installedApps == null)
			return emptyMap;

		// The outer map is an OrderedHashMap, and each app is copied into a new HashMap, so
		// callers can change the result without touching registry entries.
		Map appsInfoMap = new OrderedHashMap();
		for (Iterator i = installedApps.keySet().iterator(); i.hasNext(); ) {
			Object name= i.next();
			ConfigMap app = (ConfigMap)installedApps.get(name);
			Map infoMap = new HashMap();
			infoMap.putAll(app);
			appsInfoMap.put(name, infoMap);
		}

		return appsInfoMap;
	}
}
