/*
 * Receives refresh calls from the central config server (CCS) and applies them to this node. A
 * POST is acted on only while the CCS is marked available. It must carry the shared secret and a
 * serverid different from this node's. It then runs one cache or config action and, on the latest
 * config version, reloads the module named in the request using the request body. A key-checked
 * GET reports node metadata, enables, disables or registers the node, reloads all modules, records
 * CCS status or restarts the server. reloadModule maps a settings file name to the services to
 * stop and start, and the file watcher calls it too.
 */
package coldfusion.centralconfig.client;

import coldfusion.log.CFLogs;
import coldfusion.mobile.MobileServlet;
import coldfusion.rest.utils.RESTPathUpdate;
import coldfusion.runtime.ServletConfigWrapper;
import coldfusion.server.Service;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.UpdateService;

import com.restfb.json.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CentralConfigRefreshServlet extends HttpServlet{

	/**
	* This servlet refreshes the configuration for the specified module, or for all
	* modules on a reloadall action.
	*/
	
	private static final long serialVersionUID = 1L;

	
	protected void doPost(HttpServletRequest request, HttpServletResponse response)throws IOException, ServletException {
		try{
			// Port and context are recorded before the key check, so even a rejected request
			// updates them.
			initPort(request.getServerPort());
			initContext(request);
			// When the CCS is marked unavailable, the POST is ignored and no response body is
			// written.
			if(CentralConfigClientUtil.isCCSAvailaible()){
				if(!validateRequest(request)){
					sendError(response);
					return;
				}	
				// Checked only after validation. A request carrying this node's own serverid
				// changes nothing here.
				if(sameServer(request)){//on the same server ,return
					return;
				}
				doButtonAction(request);
				doNeoAction(request);
			}
		}

	catch (Throwable t){
		CFLogs.SERVER_LOG.error(t);
	}
}
	
	private boolean sameServer(HttpServletRequest request) {
		// A missing or non-numeric serverid makes parseInt throw NumberFormatException. doPost
		// logs it, so no action runs.
		int serverId = Integer.parseInt(request.getParameter("serverid"));
		if(serverId == ServiceBase.serverId){
			return true;
		}
		return false;
	}

	private void doNeoAction(HttpServletRequest request) throws Exception{
		// Module reloads from a POST apply only when the current version equals LATEST_VERSION.
		// Any doButtonAction action has already run regardless.
		if(! CentralConfigClientUtil.getCurrentVersion().equals(CentralConfigClientConstants.LATEST_VERSION)){
			return ;
		}
		String module = request.getParameter("module");
		// The whole request body, with its lines rejoined using the platform separator.
		// reloadModule uses it only for jvm.config.
		String body = request.getReader().lines().collect(Collectors.joining(System.lineSeparator()));//this is the full content of the file 
		if (module != null) {
			reloadModule(module, body, false);
		}
	

	}

	private void doButtonAction(HttpServletRequest request) {//performs the requested cache/config action
		// At most one action runs per request. An absent or unrecognised action does nothing.
		String action = request.getParameter(CentralConfigClientConstants.ACTION);
		if(action != null){
			if(action.equals(CentralConfigClientConstants.ENABLECORS_ACTION)){
				boolean param = Boolean.valueOf(request.getParameter(CentralConfigClientConstants.PARAM1));
				MobileServlet.enableCORS(param);
			}else if(action.equals(CentralConfigClientConstants.SETMOBILECONTEXT_ACTION)){
				String param = request.getParameter(CentralConfigClientConstants.PARAM1);
				MobileServlet.setMobileRestMapping(param);
			}else if(action.equals(CentralConfigClientConstants.CLEARCOMPONENTCACHE_ACTION)){
				ServiceFactory.getRuntimeService().clearComponentCache(false);
			}else if(action.equals(CentralConfigClientConstants.CLEARFOLDERCACHE_ACTION)){
				String param = request.getParameter(CentralConfigClientConstants.PARAM1);
				ServiceFactory.getRuntimeService().clearTemplateFolderFromCache(param, false);
			}else if(action.equals(CentralConfigClientConstants.CLEARTRUSTEDCACHE_ACTION)){
				ServiceFactory.getRuntimeService().clearTrustedCache(false);
			}else if(action.equals(CentralConfigClientConstants.CLEARQUERYCACHE_ACTION)){
				ServiceFactory.getDataSourceService().purgeQueryCache(false);
			}else if(action.equals(CentralConfigClientConstants.UPDATERESTPATH_ACTION)){
				String param = request.getParameter(CentralConfigClientConstants.PARAM1);
				// web.xml is found through the real path of /WEB-INF, giving
				// <webroot>/WEB-INF/web.xml.
				String webxml = request.getRealPath("/WEB-INF")+ File.separator+"web.xml";
				RESTPathUpdate.updateWebXml(webxml, param, false);
			}
		}
	}

	private void initPort(int port) {
		CentralConfigClientUtil.initHostport(port);
	}

	private void initHostname(HttpServletRequest request) {
		String hostname = request.getParameter(CentralConfigClientConstants.HOST_NAME);
		CentralConfigClientUtil.initHostname(hostname);
	}

	private boolean validateRequest(HttpServletRequest request) {
		String secretKey = request.getParameter(CentralConfigClientConstants.SECRET_KEY);
		String expectedKey = CentralConfigClientUtil.getSecretKey();
		// Both values must be non-null. MessageDigest.isEqual compares the UTF-8 bytes in time
		// that does not depend on where they first differ.
		if( secretKey != null && expectedKey != null
				&& MessageDigest.isEqual(secretKey.getBytes(StandardCharsets.UTF_8), expectedKey.getBytes(StandardCharsets.UTF_8))){
			return true;
		}
		return false;
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try{
			// Unlike doPost, a GET is not gated on CCS availability and has no serverid check.
			initPort(request.getServerPort());		
			initContext(request);
			if(!validateRequest(request)){
				sendError(response);
				return;
			}
			String action = request.getParameter(CentralConfigClientConstants.ACTION);
			// A valid request without an action gets an empty response.
			if(null == action){
				return;
			}
			if(action.equals(CentralConfigClientConstants.METADATA)){
				JsonObject jobj = new JsonObject();
				jobj.put(CentralConfigClientConstants.CURRENTVERSION, CentralConfigClientUtil.getLoadVersionFrom());
				jobj.put(CentralConfigClientConstants.ENABLED, CentralConfigClientUtil.isEnabled());
				jobj.put(CentralConfigClientConstants.ENVIRONMENT, CentralConfigClientUtil.getEnv());
				jobj.put(CentralConfigClientConstants.CCS_CLUSTER_NAME, CentralConfigClientUtil.getClusterName());
				response.getWriter().print(jobj);
				return;
			}else if(action.equals(CentralConfigClientConstants.DISABLE_NODE)){
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.DISABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.ENABLE_NODE)){
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.ENABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.DELETE_NODE)){
				// DELETE_NODE only disables the node, the same as DISABLE_NODE.
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.DISABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.ADD_NODE)){
				// The hostname and the CCS server and port are stored before the node is enabled.
				initHostname(request);
				initCCSDetails(request);
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.ENABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.RELOADALL)){
				reloadAllModules();
				return;
			}else if(action.equals(CentralConfigClientConstants.DISABLE_NODE)){
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.DISABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.ENABLE_NODE)){
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.ENABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.DELETE_NODE)){
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.DISABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.ADD_NODE)){
				initHostname(request);
				initCCSDetails(request);
				CentralConfigClientUtil.setEnabled(CentralConfigClientConstants.ENABLE_NODE_COMMAND);
				return;
			}else if(action.equals(CentralConfigClientConstants.RELOADALL)){
				reloadAllModules();
				return;
			}else if(action.equals(CentralConfigClientConstants.VALIDATE_KEY)){
				if( validateRequest(request)){
					return;
				}else{
					sendError(response);
					return;
				}	
			}else if(action.equals(CentralConfigClientConstants.CCS_UP)){//CCS alive
				CentralConfigClientUtil.setCCSServerStatus(true);
				return;
			}else if(action.equals(CentralConfigClientConstants.CCS_DOWN)){//CCS dead
				CentralConfigClientUtil.setCCSServerStatus(false);
				return;
			}else if(action.equals(CentralConfigClientConstants.RESTART_NODE)){
				// No response body is written for this action or for an unrecognised one.
				CentralConfigClientUtil.restartServer();
			}
			return;
		}
		catch (Throwable t){
			CFLogs.SERVER_LOG.error(t);
		}
	}

	private void initContext(HttpServletRequest request) {
		if(request.getRequestURI()!= null){
			// For /cf/refresh the split gives ["", "cf", "refresh"], length 3, so the context
			// becomes cf. /refresh gives two parts and leaves the stored context unchanged.
			String[] uriSplit = request.getRequestURI().split("/");
			if(uriSplit.length>2){
				String context = uriSplit[1];
				CentralConfigClientUtil.initContext(context);
			}
		}

	}

	private void sendError(HttpServletResponse response) {
		JsonObject jobj = new JsonObject();
		// The HTTP status is left as it is. Only this JSON body marks the rejected key.
		jobj.put(CentralConfigClientConstants.ERROR, CentralConfigClientConstants.INVALID_KEY);
		try {
			response.getWriter().print(jobj);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initCCSDetails(HttpServletRequest request) {
		// Values are stored as received, and an absent parameter is passed as null.
		String server = request.getParameter(CentralConfigClientConstants.CCS_SERVER);
		String port = request.getParameter(CentralConfigClientConstants.CCS_PORT);
		CentralConfigClientUtil.setServer(server);
		CentralConfigClientUtil.setPort(port);
	}

	public static void reloadAllModules() {
		// An empty module name with reloadAll true. Branches that ignore reloadAll, NoSQL and
		// jvm.config, are skipped.
		reloadModule("", "", true);
	}

	/**
	* A single method is used for both refreshing specific module and for refreshing all modules
	*/
	public static void reloadModule(String module, String body, boolean reloadAll) {
		// Each branch adds the services tied to one settings file name. A set collects them, so a
		// service added by several branches is restarted once when the returned objects are equal.
		// module must not be null, since every branch calls module.equals. For example,
		// neo-watch.xml adds the runtime and watch services, and both neo-datasource.xml and
		// neo-drivers.xml restart the datasource service.
		Set<Service> services = new HashSet<Service>();
		if (module.equals("neo-solr.xml") || reloadAll) {
			services.add(ServiceFactory.getSolrService());
		}
		if (module.equals("neo-graphing.xml") || reloadAll) {
			services.add(ServiceFactory.getNewGraphingService());
		}
		if (module.equals("neo-logging.xml") || reloadAll) {
			services.add(ServiceFactory.getLoggingService());
		}
		if (module.equals("neo-runtime.xml") || reloadAll) {
			services.add(ServiceFactory.getRuntimeService());
		}
		if (module.equals("neo-watch.xml") || reloadAll) {
			services.add(ServiceFactory.getRuntimeService());
			services.add(ServiceFactory.getWatchService());
		}
		if (module.equals("neo-clientstore.xml") || reloadAll) {
			services.add(ServiceFactory.getClientScopeService());
		}
		if (module.equals("neo-event.xml") || reloadAll) {
			services.add(ServiceFactory.getEventProcessorService());
		}
		if (module.equals("neo-mail.xml") || reloadAll) {
			services.add(ServiceFactory.getMailSpoolService());
		}
		if (module.equals("neo-metric.xml") || reloadAll) {
			services.add(ServiceFactory.getMetricsService());
		}
		if (module.equals("neo-jaxrs.xml") || reloadAll) {
			services.add(ServiceFactory.getJaxRsService());
		}
		if (module.equals("neo-websocket.xml") || reloadAll) {
			services.add(ServiceFactory.getWebsocketService());
		}

		if (module.equals("neo-document.xml") || reloadAll) {
			services.add(ServiceFactory.getDocumentService());
			services.add((Service) ServiceFactory.getPDFGService());
		}
		if (module.equals("neo-datasource.xml")
				||module.equals("neo-drivers.xml") || reloadAll) {
			services.add(ServiceFactory.getDataSourceService());
		}
		if (module.equals("neo-solr.xml") || reloadAll) {
			services.add(ServiceFactory.getSolrService());
		}
		// Only an explicit neo-nosql-datasource.xml reloads the NoSQL service; reloadAll skips it.
		if (module.equals("neo-nosql-datasource.xml")) {
			services.add(ServiceFactory.getNoSQLService());
		}
		if (module.equals("neo-xmlrpc.xml") || reloadAll) {
			services.add(ServiceFactory.getXmlRpcService());
		}

		if (module.equals("neo-cloud-config.xml") || reloadAll) {
			services.add(ServiceFactory.getCloudConfigService());
		}
		if (module.equals("neo-cloudcredential.xml") || reloadAll) {
			services.add(ServiceFactory.getVendorCredentialService());
		}
		if (module.equals("neo-debug.xml") || reloadAll) {
			services.add(ServiceFactory.getDebuggingService());
		}
		if (module.equals("neo-monitoring.xml") || reloadAll) {
			services.add(ServiceFactory.getMonitoringService());
		}
		if (module.equals("neo-archivedeploy.xml") || reloadAll) {
			services.add(ServiceFactory.getArchiveDeployService());
		}
		if (module.equals("neo-security.xml") || reloadAll) {
			services.add(ServiceFactory.getSecurityService());
		}
		
		if (module.equals("neo-saml.xml") || reloadAll) {
			services.add( (Service) ServiceFactory.getSamlService(false));
		}
		
		if (module.equals("license.properties") || reloadAll) {
			services.add(ServiceFactory.getLicenseService());
		}
		if( module.equals("neo_updates.xml") || reloadAll){
			// Handled directly instead of through the set: the update settings are re-applied and
			// stored at once.
			updateUpdateService();
		}
		
		if(module.equals("neo-graphql-config.xml") || module.equals("graphql_serviceconfig.pom") || reloadAll){
			services.add(ServiceFactory.getGraphQLConfigService(false));
		}
		
		// jvm.config is rewritten from the body, but no service is restarted for it and reloadAll
		// does not touch it.
		if(module.equals("jvm.config")){
			saveJvmConfig(body);
		}

		for (Service service : services) {
			// Null entries in the set are skipped.
			if(null == service){
				continue;
			}
			try{
				// A failed stop is logged and start is still tried. A ServiceException from start
				// is printed and the loop moves on, while any other exception from start leaves
				// reloadModule.
				service.stop();}catch (Throwable t){CFLogs.SERVER_LOG.error(t);}
			try {
				service.start();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}
	}

	private static void updateUpdateService() {
		UpdateService instance = UpdateService.getInstance();
		// Re-initialises the update service from its own current settings, then stores them.
		Map settings = instance.getSettings();
		instance.init(settings);
		instance.store(false);
	}

	public static void saveJvmConfig(final String body) {
		try {
			// Runs the file write with this code's own permissions when a security manager is
			// active. Checked exceptions come back wrapped in PrivilegedActionException and are
			// only printed.
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				@Override
				public Object run() throws Exception {
					_saveJvmConfig(body);
					return null;
				}
			});
		} catch (PrivilegedActionException e) {
			e.printStackTrace();
		}
	}

	private static void _saveJvmConfig(String body) {
		FileWriter fw=null;
		// Resolves to <lib>/../bin/jvm.config, the bin directory beside lib.
		String jvmFile = ServiceFactory.getRuntimeService().getLibDir()+ File.separator + ".."+ File.separator + "bin"+ File.separator + "jvm.config";
		try {
			Properties currentProps = new Properties();
			try (FileReader reader = new FileReader(jvmFile)) {
				// The current file is fully read and closed before FileWriter opens it, because
				// opening the writer truncates it.
				currentProps.load(reader);
			}
			StringReader sr = new StringReader(body);
			Properties finalProps = new Properties();
			finalProps.load(sr);
			// java.home is always taken from the file on disk, so the body cannot change it. Every
			// other key comes from the body.
			finalProps.put("java.home", currentProps.get("java.home"));
			fw = new FileWriter(jvmFile);
			// Properties writes its own format, so comments and key order from the body are not
			// kept and a timestamp comment is added.
			finalProps.store(fw, "");
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(null != fw){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public void init(ServletConfig config) throws ServletException {
		// The container's config is wrapped in ServletConfigWrapper before HttpServlet stores it.
		super.init(new ServletConfigWrapper(config));
	}
	
	
}
