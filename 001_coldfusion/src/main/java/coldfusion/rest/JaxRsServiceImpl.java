package coldfusion.rest;

import coldfusion.featurerouter.EFRConstants;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.log.CFLogs;
import coldfusion.rest.core.AppNameRootPair;
import coldfusion.rest.servlet.CFRestServlet;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Cast;
import coldfusion.server.ConfigMap;
import coldfusion.server.JaxRsService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.FastHashtable;
import coldfusion.util.RB;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.DispatcherType;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;

public class JaxRsServiceImpl extends ServiceBase implements JaxRsService {

    private File file;

    private ServletContext context = null;

    private String restPath;

    public JaxRsServiceImpl(File f, ServletContext context) {
	file = f;
	this.context = context;
	setEnableWatch(true);
	setWatchFile(file);
    }

    /**
     * Keyed by canonical application path; values are AppNameRootPair. Kept in step with mappings,
     * which holds the persisted form.
     */
    private FastHashtable restServices = new FastHashtable();
    private ConfigMap mappings = null;

    /**
     * The path of the default rest application.
     */
    private String defaultApp;

    private boolean isSecureProfile;

    public String getDefaultApp() {
	return defaultApp;
    }

    public FastHashtable getRestServices() {
	return restServices;
    }

    public ConfigMap getMappings() {
	return mappings;
    }

    public synchronized void unregisterApplication(String apppath) {

	try {
	    // Lookup does not throw for a missing directory, so an application whose folder was
	    // deleted can still be unregistered by its stored path.
	    apppath = getFullPath(apppath, false);
	} catch (IOException e) {
	    throw new ServiceRuntimeException(e);
	}
	AppNameRootPair remove = ((AppNameRootPair) (restServices.get(apppath)));
	if (remove != null) {
	    // Order matters: the servlet drops the live application before the maps and the stored
	    // file forget it.
	    CFRestServlet.getCFRestServlet().deleteRestApplication(remove);
	    mappings.remove(apppath);
	    restServices.remove(apppath);

	    // Case-insensitive, matching how defaultApp is compared elsewhere; clearing it to empty
	    // means no default application.
	    if (apppath.equalsIgnoreCase(this.defaultApp)) {
		CFRestServlet.getCFRestServlet().deleteDefaultRestApplication(false);
		this.defaultApp = "";
	    }

	    try {
		store();
	    } catch (ServiceException ex) {
		throw new ServiceRuntimeException(ex);
	    }

	    Map appSettings = remove.getAppSettings();
	    if (appSettings != null) {
		String cfAppName = (String) appSettings.get("name");
		if (cfAppName != null && cfAppName.length() > 0) {
		    // Stopping the CF application last means it restarts fresh, and can auto register
		    // again, on its next request.
		    ApplicationScopeTracker.stopApplication(cfAppName);
		}
	    }

	} else
	    throw new DeleteRestAppException(apppath);
    }

    /**
     * to delete rest application based on Appname
     */

    public synchronized void unregisterApplicationAppName(String appName) {

	Enumeration em = restServices.keys();
	String apppath = "";
	while (em.hasMoreElements()) {
	    apppath = (String) em.nextElement();
	    Object appInst = restServices.get(apppath);
	    // Matches by service mapping name, case-sensitively; only the first match is removed
	    // because of the break below.
	    if (appInst instanceof AppNameRootPair && ((AppNameRootPair) appInst).getAppName().equals(appName)) {
		AppNameRootPair remove = ((AppNameRootPair) (restServices.get(apppath)));
		if (remove != null) {
		    CFRestServlet.getCFRestServlet().deleteRestApplication(remove);
		    mappings.remove(apppath);
		    restServices.remove(apppath);

		    if (apppath.equalsIgnoreCase(this.defaultApp)) {
			CFRestServlet.getCFRestServlet().deleteDefaultRestApplication(false);
			this.defaultApp = "";
		    }

		    try {
			store();
		    } catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		    }

		    Map appSettings = remove.getAppSettings();
		    if (appSettings != null) {
			String cfAppName = (String) appSettings.get("name");
			if (cfAppName != null && cfAppName.length() > 0) {
			    ApplicationScopeTracker.stopApplication(cfAppName);
			}
		    }

		} else
		    throw new DeleteRestAppException(apppath);
		// Leaving the loop right after removing also avoids iterating further over a table that
		// was just modified.
		break;
	    }
	}

    }

    /**
     * Refreshes the rest application registered at the given path.
     */
    public synchronized void refreshApplication(String apppath) throws Exception {
	try {
	    apppath = getFullPath(apppath);
	} catch (IOException e) {
	    throw new ServiceRuntimeException(e);
	}
	AppNameRootPair pair = (AppNameRootPair) restServices.get(apppath);
	if (pair != null) {
	    // Forces the pair to be rebuilt on the next request, then recomputes its key before the
	    // servlet reloads it.
	    pair.setUnInitialized();
	    RestAppAdapter.getAppKey(pair);
	    try {
		CFRestServlet.getCFRestServlet().refreshRestApplication(pair);
		// The default application is served through a separate route, so it has to be refreshed
		// there too.
		if (apppath.equalsIgnoreCase(this.defaultApp))
		    CFRestServlet.getCFRestServlet().refreshDefaultRestApplication(pair);
	    } catch (javax.servlet.ServletException e) {
		throw new ServiceRuntimeException(e);
	    }
	}
    }

    /**
     * Get the AppNameRootpair based on the service mapping name
     *
     */
    public synchronized AppNameRootPair getAppNameRootPair(String serviceMapName) {
	Enumeration em = restServices.keys();
	AppNameRootPair pair = null;
	String apppath = "";
	while (em.hasMoreElements()) {
	    apppath = (String) em.nextElement();
	    Object appInst = restServices.get(apppath);
	    if (appInst instanceof AppNameRootPair && ((AppNameRootPair) appInst).getAppName().equals(serviceMapName)) {
		pair = (AppNameRootPair) restServices.get(apppath);
		return pair;
	    }
	}
	return null;
    }

    /**
     * Refresh the Application with serviceMapName
     *
     */
    public synchronized void refreshApplicationByName(String serviceMapName) throws Exception {

	AppNameRootPair pair = getAppNameRootPair(serviceMapName);

	if (pair != null) {
	    pair.setUnInitialized();
	    RestAppAdapter.getAppKey(pair);
	    try {
		CFRestServlet.getCFRestServlet().refreshRestApplication(pair);
		if (pair.isDefaultApplication())
		    CFRestServlet.getCFRestServlet().refreshDefaultRestApplication(pair);
	    } catch (javax.servlet.ServletException e) {
		throw new ServiceRuntimeException(e);
	    }
	}
    }

    /**
     * Registers the abstract path as a Rest Application and sets its mapping to
     * the given mapping string
     *
     */
    public void registerApplication(String apppath, String mapping) throws Exception {
	updateApplication(apppath, apppath, mapping, true);
    }

    public void registerApplication(String apppath, String mapping, boolean isDefault) throws Exception {
	updateApplication(apppath, apppath, mapping, true, isDefault);
    }

    /**
     * Registers the abstract path as a Rest Application for the given host.
     */
    public void registerApplication(String apppath, String mapping, String host, boolean isDefault, boolean isnewRegisterAdmin)
	    throws Exception {
	updateApplication(apppath, apppath, mapping, true, isDefault, false, host, false, isnewRegisterAdmin);
    }

    public synchronized void updateApplication(String oldAppPath, String appPath, String mapping) throws Exception {
	updateApplication(oldAppPath, appPath, mapping, false);
    }

    public synchronized void updateApplication(String oldAppPath, String appPath, String mapping, boolean register, boolean defApp)
	    throws Exception {
	updateApplication(oldAppPath, appPath, mapping, register, defApp, false);
    }

    /**
     * Method to register the application as Rest Application and setting its
     * rest access default mappings.
     *
     * @param oldAppPath
     *            Abstract path of the old application
     * @param appPath
     *            Abstract path of the new application
     * @param mapping
     *            Mapping for the new application.it is the unique identifier
     *            for the application
     * @param register
     *            Whether to register or not.false when we only update
     * @param defApp
     *            Whether to set the given mapping as default application
     * @throws Exception
     *
     */
    public synchronized void updateApplication(String oldAppPath, String appPath, String mapping, boolean register, boolean defApp,
	    boolean maintainDefault) throws Exception {
	updateApplication(oldAppPath, appPath, mapping, register, defApp, maintainDefault, null, false, false);
    }

    private synchronized void updateApplication(String oldAppPath, String appPath, String mapping, boolean register) throws Exception {
	updateApplication(oldAppPath, appPath, mapping, register, false);
    }

    public void load() throws ServiceException {
	try {
	    Vector v = (Vector) deserialize(file);
	    defaultApp = (String) v.elementAt(0);
	    mappings = (ConfigMap) v.elementAt(1);
	    // Binds the deserialized map to this service under the name used in getResourceBundle.
	    mappings.init(this, "mappings");
	    _initializeRestService();
	} catch (Exception ex) {
	    throw new ServiceException(ex);
	}
    }

    /**
     * Method to reload all the applications corresponding to the abstract paths
     * present in the configuration file
     *
     * @throws Exception
     */
    private synchronized void _initializeRestService() throws Exception {
	/*
	 * Mapping of path to serviceName, hostName, defaultApp
	 */
	boolean mappingsChanged = false;
	for (Object path : mappings.keySet().toArray()) {
	    String appPath = (String) path;
	    Vector appSettings = (Vector) mappings.get(path);
	    String mapping = (String) appSettings.get(0);
	    String hostName = (String) appSettings.get(1);
	    Object isDefault = appSettings.get(2);

	    // Normalize the stored path to its canonical form
	    try {
		// If normalization fails the stored path is kept as is and the error is only logged, so
		// one bad entry does not stop loading the rest.
		appPath = getFullPath(appPath);
	    } catch (Exception e) {
		CFLogs.RESTSERVICE_LOG
			.error(RB.getString(this, "JaxRsServiceImpl.ErrorOnInitializing", new Object[] { mapping, e.getMessage() }), e);
	    }
	    // Stored keys written in another form are rewritten to the canonical path and the file is
	    // saved once at the end.
	    if (!appPath.equals(path)) {
		mappings.remove(path);
		mappings.put(appPath, appSettings);
		mappingsChanged = true;
	    }
	    AppNameRootPair pair = new AppNameRootPair(mapping, appPath);

	    if (null != hostName && hostName.length() > 0) {
		pair.setHost(hostName);
	    }
	    pair.setDefaultApplication(Cast._boolean(isDefault));
	    restServices.put(appPath, pair);
	}

	if (mappingsChanged)
	    store();
    }

    private String getFullPath(String appPath) throws IOException {
	return getFullPath(appPath, true);
    }

    private String getFullPath(String appPath, boolean throwException) throws IOException {
	File appFile;
	/*
	 * if Lambda env, the appPath , will not be physical, make lambda
	 * specific check
	 */
	String fauxAppPath = appPath;
	// In a Lambda environment the stored path is not a real directory, so it is translated to the
	// web root location before checking.
	if (ServerlessUtil.isLambdaEnv()) {
	    fauxAppPath = ServerlessUtil.getLambdaWebRootPath(appPath);
	}
	// First tries the path as a filesystem path, then as a path relative to the web context.
	if (fauxAppPath != null && ((appFile = new File(fauxAppPath)).exists())) {
	    return appFile.getCanonicalPath();
	}

	File appFile1 = Utils.getCanonicalFile(ServiceFactory.getRuntimeService().getRealPath(context, appPath));
	if (appFile1.exists()) {
	    appPath = appFile1.getCanonicalPath();
	} else {
	    if (throwException) {
		File errMsgPath = new File(appPath);
		// Paths containing a separator are reported as file URIs, bare names as given.
		if (errMsgPath.toString().contains("" + File.separatorChar)) {
		    throw new FileDoesNotExistException(new File(appPath).toURI().toString());
		}
		throw new FileDoesNotExistException(new File(appPath).toString());
	    }
	}
	// With throwException false a path that resolves nowhere is returned unchanged.
	return appPath;
    }

    public void store() throws ServiceException {
	Vector v = new Vector();
	v.addElement(defaultApp);
	v.addElement(mappings);
	serialize(v, file);
    }

    public Map getResourceBundle() {
	if (rb == null) {
	    rb = new HashMap();
	    rb.put("mappings.keys", "");
	    rb.put("mappings.types", "java.util.Vector");
	    rb.put("mappings.formats", "coldfusion.server.MapFormatter");
	}

	return rb;
    }

    public static class DeleteRestAppException extends ApplicationException {
	public String path;

	public DeleteRestAppException(String path) {
	    this.path = path;
	}
    }

    public static class NestedRestAppException extends ApplicationException {
	public String path;

	public NestedRestAppException(String path) {
	    this.path = path;
	}
    }

    public static class FileDoesNotExistException extends ApplicationException {
	public String path;

	public FileDoesNotExistException(String path) {
	    this.path = path;
	}
    }

    @Override
    public void updateRestPath(String restPathNew) throws Exception {
	setRestPath(restPathNew);
	store();
    }

    // Overloaded for accepting Host Name for the Rest Application
    public synchronized void updateApplication(String oldAppPath, String appPath, String mapping, boolean register, boolean defApp,
	    boolean maintainDefault, String hostName, boolean isInvokedFmRestInit, boolean isnewRegisterAdmin) throws Exception {

	hostName = hostName != null ? hostName : "";
	// if the user has selected some host, enable the multiple host feature.
	if (hostName.trim().length() > 0) {
	    // Choosing any non-blank host switches on multiple host support globally.
	    FeatureRouter.getInstance().allowFeature(EFRConstants.multi_host_support.intValue(), null);
	}

	mapping = mapping != null ? mapping : "";
	try {
	    appPath = getFullPath(appPath);
	    // Both paths must exist on disk; otherwise registration fails before anything changes.
	    oldAppPath = getFullPath(oldAppPath);
	} catch (IOException e) {
	    throw new ServiceRuntimeException(e);
	}
	for (Object regDir : restServices.keySet()) {
	    String strRegDir = (String) regDir;
	    // Rejects registering a directory inside, or containing, an already registered one. Equal
	    // lengths are skipped because an equal path is the same entry, and a rename between an
	    // ancestor and descendant of the old path is allowed.
	    if (appPath.length() != strRegDir.length() &&
	    // Already Registered
		    (isSubDirectory(strRegDir, appPath) || isSubDirectory(appPath, strRegDir))
		    &&
		    // and not invoked from rename,
		    (appPath.length() == oldAppPath.length() || (!appPath.startsWith(oldAppPath) && !oldAppPath.startsWith(appPath)))
	    // and nested application
	    ) {
		throw new NestedRestAppException((new File((String) regDir)).toURI().toString());
	    }

	    // Check for application already exists. match appname with existing
	    // directory and get the appNameRootPair

	    AppNameRootPair appNameRootPairWithUserSmp = getAppNameRootPair(mapping);
	    String retrivedAppPath = null;

	    if (appNameRootPairWithUserSmp != null)
		retrivedAppPath = appNameRootPairWithUserSmp.getAppRoot().getCanonicalPath();

	    // The admin's new registration rejects any existing mapping of that name, even for the
	    // same path.
	    if (isnewRegisterAdmin && appNameRootPairWithUserSmp != null) {
		/*
		 * When registering a new application we want to throw error
		 * when user tries to register servicemap which already exists
		 */
		throw new CFRestServlet.DuplicateApplicationException(mapping);
	    }

	    if (register && isInvokedFmRestInit) { // for user's app
		if (retrivedAppPath != null && !retrivedAppPath.equals(appPath)) {
		    throw new CFRestServlet.DuplicateApplicationException(mapping);
		}
	    }

	    // For registrations from the application itself, the same mapping is only accepted for the
	    // same path.
	    if (isInvokedFmRestInit) { // for user's app
		if (retrivedAppPath != null && !retrivedAppPath.equals(appPath)) {
		    throw new CFRestServlet.DuplicateApplicationException(mapping);
		}
	    }
	    /*
	     * Check only if the application path if different from the old
	     * application path. This way we make sure if the path is already
	     * existing we dont erroneously consider it as default app
	     */

	    if (defApp && !oldAppPath.equals(appPath)) {
		/*
		 * If default application & host specified is same, then another
		 * application can't be registered on same host as default
		 * application.
		 */
		AppNameRootPair appNameRootPair = (AppNameRootPair) restServices.get(regDir);
		// Only one default application per host; an empty host is the server-wide default,
		// reported as "default".
		if (appNameRootPair.isDefaultApplication() && appNameRootPair.getHost().equalsIgnoreCase(hostName)) {
		    if (null != hostName && hostName.trim().length() != 0)
			throw new CFRestServlet.MultipleDefaultApplicationException(hostName);
		    else
			throw new CFRestServlet.MultipleDefaultApplicationException("default");
		}

	    }
	}
	// Create AppNameRootpair with the passed hostname
	AppNameRootPair newPair = new AppNameRootPair(mapping, appPath);
	newPair.setHost(hostName);
	newPair.setDefaultApplication(defApp);
	AppNameRootPair oldPair = (AppNameRootPair) restServices.get(oldAppPath);
	// An old path that is not registered yet is treated as a new registration
	if (maintainDefault && oldPair == null)
	    register = true;

	oldPair = (oldPair == null) ? newPair : oldPair;

	/*
	 * Refreshes the rest application for the given application instance
	 */
	CFRestServlet restServlet = null;
	restServlet = CFRestServlet.getCFRestServlet();
	// The servlet is updated before the maps, so a failure here leaves configuration unchanged.
	if (restServlet != null)
	    restServlet.refreshRestApplication(newPair, oldPair, register);

	/*
	 * Remove the old application and update the configuration mappings
	 * with the new application
	 */
	mappings.remove(oldAppPath);
	restServices.remove(oldAppPath);

	Vector restAppSettings = new Vector();
	restAppSettings.add(mapping);
	restAppSettings.add(hostName);
	restAppSettings.add(Boolean.valueOf(defApp));

	mappings.put(appPath, restAppSettings);
	restServices.put(appPath, newPair);

	/*
	 * If registered rest application is set to default or it's getting
	 * renamed and old application was the default
	 */
	if ((defApp && (null == hostName || hostName.trim().length() == 0)) || (maintainDefault && oldAppPath.equalsIgnoreCase(defaultApp))) {

	    if (restServlet != null)
		restServlet.refreshDefaultRestApplication(newPair);
	    defaultApp = appPath;
	} else {
	    /*
	     * If old application was default and is set to not default
	     */
	    if (oldAppPath.equalsIgnoreCase(defaultApp)) {
		if (restServlet != null)
		    restServlet.deleteDefaultRestApplication(true);
		defaultApp = "";
	    }
	}

	store();
    }

    static boolean isSubDirectory(String basePath, String childPath) {
	File base = new File(basePath);
	File child = new File(childPath);
	try {
	    base = base.getCanonicalFile();
	    child = child.getCanonicalFile();
	} catch (IOException e) {
	    // ignore
	}
	File parentFile = child;
	// Walks up from the child to the root, so a path counts as a subdirectory of itself.
	while (parentFile != null) {
	    if (base.equals(parentFile)) {
		return true;
	    }
	    parentFile = parentFile.getParentFile();
	}
	return false;
    }

    /*
     * Get All default application along with its Host Name (if it is default
     * for a particular Host )
     */
    @Override
    public Map<String, String> getAllDefaultApps() {
	Map<String, String> result = new HashMap<>();
	Iterator iterator = this.restServices.keySet().iterator();
	while (iterator.hasNext()) {
	    String restServicePath = (String) iterator.next();
	    AppNameRootPair pair = (AppNameRootPair) restServices.get(restServicePath);
	    if (pair.isDefaultApplication()) {
		result.put(restServicePath, pair.getHost());
	    }
	}
	return result;
    }

    @Override

    public String getRestPath() {
	return this.restPath;
    }

    public void setRestPath(String restPath) {
	this.restPath = restPath;
    }

    @Override
    public void registerServlets(ServletContext servletContext) {
	ServletRegistration restServlet = servletContext.addServlet("CFRestServlet", "coldfusion.bootstrap.BootstrapServlet");
	restServlet.setInitParameter("servlet.class", "coldfusion.rest.servlet.CFRestServlet");

	restServlet.setInitParameter("com.sun.jersey.spi.container.ContainerRequestFilters",
		"coldfusion.rest.servlet.CFUriConnegFilter;com.sun.jersey.api.container.filter.GZIPContentEncodingFilter;");

	restServlet.setInitParameter("com.sun.jersey.spi.container.ContainerResponseFilters",
		"coldfusion.rest.servlet.CFResponseFilter;com.sun.jersey.api.container.filter.GZIPContentEncodingFilter");

	// The configurable REST prefix is mapped alongside two fixed prefixes that always reach the
	// same servlet.
	restServlet.addMapping("/" + getRestPath() + "/*");
	restServlet.addMapping("/restapps/*");
	restServlet.addMapping("/cfapiresources/*");

	FilterRegistration restServletMonitoringFilter = servletContext.addFilter("CFMonitoringFilter",
		"coldfusion.bootstrap.BootstrapFilter");
	// addFilter returns null when a filter of that name is already registered; then its mapping is
	// left as it is.
	if (restServletMonitoringFilter != null) {
	    restServletMonitoringFilter.addMappingForServletNames(EnumSet.of(DispatcherType.REQUEST), true, new String[] { "CFRestServlet" });
	    restServletMonitoringFilter.setInitParameter("filter.class", "coldfusion.monitor.event.MonitoringServletFilter");
	}
    }
}
