/*
 * Holds the server's debugging settings and answers, per request thread, whether to produce debug
 * output and which kinds. load() reads a Vector from the config file into the settings map, the IP
 * list map and optional line-debugger settings, and store() writes them back in the same order.
 * Per-thread state (the current debugger, its start time and the show-debug flag) lives in static
 * ThreadLocals that reset(int) fills and reset() or onCFRequestEnd() clears. Line-debugger and
 * remote-inspection calls pass through to their config singletons. IDE sessions map a key to the
 * folders they debug, so a file path can be matched to a session.
 */
package coldfusion.debug;

import coldfusion.debug.core.CFMLDebugger;
import coldfusion.debug.core.Debugger;
import coldfusion.inspect.weinre.RemoteInspectionConfig;
import coldfusion.rds.RdsRequest;
import coldfusion.rds.RdsResponse;
import coldfusion.runtime.AppHelper;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.server.ConfigMap;
import coldfusion.server.DebuggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DebuggingServiceImpl extends ServiceBase implements
        DebuggingService {

	/**
	 * configFile is the file that load() deserializes and store() serializes; it is also handed to
	 * the base class as the file to watch.
	 */
	public DebuggingServiceImpl(File configFile) {
		file = configFile;
		setEnableWatch(true);
		setWatchFile(configFile);
	}
	private File file = null;
	/**
	 * Static, so every instance shares the same per-thread slot; it holds the debugger set by
	 * reset(int), either a CFMLDebugger or an AMFDebugger.
	 */
	private static ThreadLocal debugger = null;
	/**
	 * Per-thread show-debug flag; an unset value reads as true in getShowdebug().
	 */
	private static ThreadLocal showDebug = null;
	private ConfigMap settings = null;
	/**
	 * Holds the single key "iplist" with a comma list of addresses; it stays null until load()
	 * runs, and while it is null isValidIP lets through any address the application setting does
	 * not decide.
	 */
	private ConfigMap iplist = null; 
	private ConfigMap lineDebugSettings = null;
	/**
	 * Copy of the "enabled" setting, kept in step with it by load() and setEnabled().
	 */
	private boolean enable;
	private boolean robustEnable;
	/**
	 * Millisecond timestamp of this thread's first getDebugger() call since the last reset(int);
	 * null means not yet recorded.
	 */
	private static ThreadLocal debuggerStartTime = new ThreadLocal();

	static {
		// Loads and initializes the handler class by name; if the class is missing, the exception
		// is ignored and initialization goes on.
		try {
			Class.forName("coldfusion.debug.DummyDeubgRequestHandler");
		} catch (ClassNotFoundException cnfe) {
		}
		debugger = new ThreadLocal();
		showDebug = new ThreadLocal();
	}

	public Debugger getDebugger() {
		// The start time is recorded lazily on this thread's first lookup after a reset(int)
		// clears it.
		if(debuggerStartTime.get() == null){
			debuggerStartTime.set(Long.valueOf(System.currentTimeMillis()));
		}
		try {
			return (Debugger) debugger.get();
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Returns 0 when this thread has not called getDebugger() since the last reset(int).
	 */
	public long getDebuggerStartTime() {
		Long start = (Long) debuggerStartTime.get();
		return start == null ? 0 : start.longValue();
	}

	public Map getSettings() {
		return settings;
	}

	public boolean isEnabled() {
		return enable;
	}

	/**
	 * Sets the status of the debugging service.
	 */
	public void setEnabled(boolean enabled) {
		// Both the flag and the settings entry are set, so store() persists what isEnabled()
		// reports.
		this.enable = enabled;
		this.settings.put("enabled", enabled ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Checks the enable robust exception setting of the application,
	 * falling back to the administrator setting.
	 */
	public boolean isRobustEnabled() {
		// A value set by the application wins over the administrator setting: an application false
		// returns false even when robust_enabled is true.
		Object enablerobustexception = AppHelper.getApplicationSetting("enablerobustexception");
		if(enablerobustexception!=null) {
			return Cast._boolean(enablerobustexception);
		}
		final Boolean value = (Boolean) this.settings.get("robust_enabled");
		return value == null ? false : value.booleanValue();
	}

	/**
	 * Checks the enable robust exception setting in CF Admin
	 * 
	 */
	public boolean isRobustEnabledInAdministrator() {
		final Boolean value = (Boolean) this.settings.get("robust_enabled");
		return value == null ? false : value.booleanValue();
	}

	/**
	 * Enables robust exception information for ColdFusion.
	 */
	public void setRobustEnabled(boolean enabled) {
		this.settings.put("robust_enabled", enabled ? Boolean.TRUE
				: Boolean.FALSE);

	}
	
	public boolean isTimerEnabled(){
		// load() inserts a false TIMER entry when it is missing, so the key is normally present.
		if(this.settings.containsKey("TIMER")){
            return (Boolean) this.settings.get("TIMER");
		}
		else{
			return false;  
		}
	}
	public boolean isFlashFormCompileErrorsEnabled() {
		if(this.settings.containsKey("FLASHFORMCOMPILEERRORS")) {
			return (Boolean) this.settings.get("FLASHFORMCOMPILEERRORS");
		} else {
			return false;  
		}
	}

	/**
	 * A missing key unboxes null and throws, and a non-Boolean value fails the cast; both are
	 * caught and return false.
	 */
	public boolean check(String event) {
		try {
			Boolean result = (Boolean) this.settings.get(event);
			return result;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns false while the service is disabled; otherwise maps a numeric event code to its
	 * setting key, e.g. 3 reads "Database", and any unlisted code returns false. A missing or
	 * non-Boolean entry is caught and also returns false.
	 */
	public boolean check(int type) {
		if (!isEnabled()) {
			return false;
		}
		try {
			Boolean result = null;
			switch (type) {
			case 10:
				result = (Boolean) this.settings.get("LockWarning");
				return result;
			case 2:
				result = (Boolean) this.settings.get("ExecutionTime");
				return result;
			case 1:
				result = (Boolean) this.settings.get("Template");
				return result;
			case 3:
				result = (Boolean) this.settings.get("Database");
				return result;
			case 4:
				result = (Boolean) this.settings.get("SqlQuery");
				return result;
			case 5:
				result = (Boolean) this.settings.get("ObjectQuery");
				return result;
			case 100:
				result = (Boolean) this.settings.get("Variables");
				return result;
			case 7:
				result = (Boolean) this.settings.get("Trace");
				return result;
			case 8:
				result = (Boolean) this.settings.get("Exception");
				return result;
			case 200:
				result = (Boolean) this.settings.get("Http");
				return result;
			case 101:
				result = (Boolean) this.settings.get("ApplicationVar");
				return result;
			case 102:
				result = (Boolean) this.settings.get("CGIVar");
				return result;
			case 103:
				result = (Boolean) this.settings.get("ClientVar");
				return result;
			case 104:
				result = (Boolean) this.settings.get("CookieVar");
				return result;
			case 105:
				result = (Boolean) this.settings.get("FormVar");
				return result;
			case 106:
				result = (Boolean) this.settings.get("RequestVar");
				return result;
			case 107:
				result = (Boolean) this.settings.get("ServerVar");
				return result;
			case 108:
				result = (Boolean) this.settings.get("SessionVar");
				return result;
			case 109:
				result = (Boolean) this.settings.get("URLVar");
				return result;
			default:
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean getShowdebug() {
		final Boolean value = (Boolean) showDebug.get();
		// Defaults to true when this thread never set a value or reset() cleared it.
		return value == null ? true : value.booleanValue();
	}

	public void setShowdebug(boolean show) {
		final Boolean setObject = show ? Boolean.TRUE : Boolean.FALSE;
		showDebug.set(setObject);
	}

	public boolean isAjaxDebugEnabled() {
		final Boolean value = (Boolean) this.settings.get("ajax_enabled");
		return value == null ? false : value.booleanValue();
	}

	public void setAjaxDebugEnabled(boolean enabled) {
		this.settings.put("ajax_enabled", enabled ? Boolean.TRUE
				: Boolean.FALSE);
	}

	/**
	 * Determines if the access to debugger or ajaxdebugging is allowed for the
	 * specified IP address.
	 * 
	 * @param ip
	 *            String representation of the IP address
	 */
	public boolean isValidIP(final String ip) {
		// When the application defines its own IP list, that list alone decides; a null ip is
		// rejected there before any list is read.
		Boolean ipPresentInAppSetting = isValidIPInAppSetting(ip);
		if (ipPresentInAppSetting != null){
			return ipPresentInAppSetting.booleanValue();
		}
		// Before load() runs there is no admin list, and every address is allowed.
		if (this.iplist == null) {
			return true;
		}
		if (ip == null) {
			return false;
		}
		final String list = (String) this.iplist.get("iplist");
		if (list != null && list.length() > 0) {
			// A non-zero position means ip appears in the comma list, compared without regard to
			// case; an empty or missing list allows all addresses.
			return CFPage.ListFindNoCase(list, ip) != 0;
		}
		return true;

	}
	
	
	/**
	 * Checks the IP address against the application's debugging IP list.
	 * 
	 * @return null if the application defines no such list
	 */
	public Boolean isValidIPInAppSetting(final String ip) {
		// Worked cases: a null ip gives false, no application list gives null so the caller falls
		// back to the admin list, an empty list gives true, and otherwise the result is true only
		// when ip is in the list.
		final String ipListInAppSetting = (String) AppHelper.getApplicationSetting("debuggingipaddresses");
		if(ip == null) {
			return false;
		}
		if(ipListInAppSetting == null) {
			return null;
		}
		if(ipListInAppSetting.length() == 0) {
			return true;
		}
		if(ipListInAppSetting.length() > 0) {
			return CFPage.ListFindNoCase(ipListInAppSetting,ip)!=0;
		}
		return false;
	}
	

	public Map getIplist() {
		return this.iplist;
	}

	public String getDebugTemplate() {
		String name = (String) this.settings.get("debug_template");
		return name;
	}

	public String getXMLTemplate() {
		String name = (String) this.settings.get("xml_template");
		return name;
	}

	/**
	 * Loads the debug service settings.
	 */
	public void load() throws ServiceException {
		Vector values = null;
		try {
			// The Vector holds settings at 0, the IP list at 1 and, when store() had line-debugger
			// settings, those at 2; store() must keep this order.
			values = (Vector) deserialize(file);
			this.settings = (ConfigMap) values.elementAt(0);
			this.iplist = (ConfigMap) values.elementAt(1);
			if (values.size() > 2) {
				this.lineDebugSettings = (ConfigMap) values.elementAt(2);
			}
			// When the file has no third element, lineDebugSettings keeps its prior value, which
			// is null on a first load.
			LineDebuggerConfig.getInstance().setDebuggingSettings(lineDebugSettings);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServiceException(ex);
		}
		// make sure all fields are non-null
		final Object enabledValue = this.settings.get("enabled");
		// Anything other than a Boolean, including a missing entry, leaves the service disabled.
		if ((enabledValue != null) && (enabledValue instanceof Boolean)) {
			this.enable = ((Boolean) enabledValue).booleanValue();
		} else {
			this.enable = false;
		}
		// Defaults both flags to false so their getters find a Boolean under each key.
		if(!getSettings().containsKey("TIMER")){
			this.settings.put("TIMER", new Boolean(false));
		}
		if(!getSettings().containsKey("FLASHFORMCOMPILEERRORS")) {
			this.settings.put("FLASHFORMCOMPILEERRORS",new Boolean(false));
		}

		// The names passed here match the "settings." and "iplist." prefixes used in
		// getResourceBundle(); this service is then registered as the listener on both loaded
		// maps.
		this.settings.init(this, "settings");
		this.iplist.init(this, "iplist");
		this.settings.setConfigMapListener(this);
		this.iplist.setConfigMapListener(this);
	}

	/**
	 * Stores the debug service settings.
	 */
	public void store() throws ServiceException {
		final Vector values = new Vector();
		values.addElement(this.settings);
		values.addElement(this.iplist);
		// Line-debugger settings are taken from the config singleton at store time, so changes
		// made there are saved; they are appended only when present, which is why load() checks
		// the size.
		lineDebugSettings = LineDebuggerConfig.getInstance().getDebuggingSettings(); 
		if(lineDebugSettings != null){
			values.addElement(lineDebugSettings);
		}
		serialize(values, this.file);
	}

	public void reset(int type) {
		// An AMFDebugger does not implement the core Debugger; getDebugger() then returns null.
		Object newDebugger = null;
		// Type 1 and any unknown type create a CFMLDebugger; only type 2 creates an AMFDebugger.
		switch(type){
		case 1:		
			newDebugger = new CFMLDebugger();
			break;
		case 2:
			newDebugger = new AMFDebugger();
			break;
		default:
			newDebugger = new CFMLDebugger();
			break;
		}
		debugger.set(newDebugger);	
		// A new debugger always starts with debug output shown for this thread.
		final Boolean show = Boolean.TRUE;	
		showDebug.set(show);
		// Clearing the start time makes the next getDebugger() call record a fresh one.
		debuggerStartTime.set(null);
		
	}
	
	/**
	 * Clears the debugger and the show-debug flag but not the start time; the next reset(int)
	 * clears that.
	 */
	public void reset() {
		debugger.set(null);
		showDebug.set(null);
	}

	public Map getResourceBundle() {
		// Built once on the first call and reused after that; rb is inherited from the base class.
		if (rb == null) {
			rb = new HashMap();
			// make sure the number of columns match the number of data
			// fields
			// declared in the ConfigMap
			final String keys = "ajax_enabled,enabled,general,lockwarning,lockrelease,lockacquire,lockcreate,executiontime,template,database,sqlquery,objectquery,storedprocedure,variables,trace,exception,http,applicationvar,cgivar,clientvar,cookievar,formvar,requestvar,servervar,sessionvar,urlvar,template_highlight_minimum,debug_template,xml_template,robust_enabled,template_mode,timer,flashFormCompileErrors";
			// The key, type and format lists are matched by position and each holds 33 entries:
			// the 27th key, template_highlight_minimum, pairs with java.lang.Number and
			// NumberFormatter, and the last key, flashFormCompileErrors, pairs with Boolean and
			// BooleanFormatter. Adding a key needs an entry at the same position in all three
			// lists.
			rb.put("settings.keys", keys);

			final String types = "java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Boolean,java.lang.Number,java.lang.String,java.lang.String,java.lang.Boolean,java.lang.String,java.lang.Boolean,java.lang.Boolean";
			rb.put("settings.types", types);

			final String formats = "coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.NumberFormatter,coldfusion.server.StringFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.StringFormatter,coldfusion.server.BooleanFormatter,coldfusion.server.BooleanFormatter";
			rb.put("settings.formats", formats);

			// make sure the number of columns match the number of data fields
			// declared in the ConfigMap
			rb.put("iplist.keys", "iplist");
			rb.put("iplist.types", "java.lang.String");
			rb.put("iplist.formats", "coldfusion.server.StringFormatter");
		}
		return rb;
	}
	
	public boolean isLineDebuggerEnabled() {
		return LineDebuggerConfig.getInstance().isLineDebuggerEnabled();
	}

	public void setLineDebuggerEnabled(boolean enable) throws ServiceException {
		try {
			LineDebuggerConfig.getInstance().setLineDebuggerEnabled(enable);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	public int getLineDebuggerPort() throws ServiceException {
		try {
			return LineDebuggerConfig.getInstance().getDebuggerPort();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public void setLineDebuggerPort(int portNum) throws ServiceException {
		try {
			LineDebuggerConfig.getInstance().setDebuggerPort(portNum);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}
	
	public int getMaxDebuggingSessions() {
		return LineDebuggerConfig.getInstance().getMaxDebuggingSessions();
	}

	public void setMaxDebuggingSessions(int maxSessions) {
		LineDebuggerConfig.getInstance().setMaxDebuggingSessions(maxSessions);
	}
	
	public void stopLineDebugger() {
		LineDebuggerConfig.getInstance().stopLineDebugger();
	}
	
	public boolean isLineDebuggerRunning() {
		return LineDebuggerConfig.getInstance().isLineDebuggerRunning();
	}
	
	public void startDebugger() throws ServiceException {
		try {
			LineDebuggerConfig.getInstance().startDebugger();
		} catch (Exception e) {
			throw new ServiceException(e);
		}

	}
	
	public void restartDebugger() throws ServiceException {
		try {
			LineDebuggerConfig.getInstance().restartDebugger();
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	public Map getLineDebugSettings() {
		return this.lineDebugSettings;
	}

	public void setIplist(Map iplist) {
		// Replaces the entries in place, so the map object bound and listened to in load() stays
		// the one in use.
		this.iplist.clear();
		this.iplist.putAll(iplist);
	}

	public boolean isDeveloperEnabled() {
		final Boolean value = (Boolean) this.settings.get("developer_enabled");
		return value == null ? false : value.booleanValue();
	}

	public void setDeveloperEnabled(boolean enabled) throws ServiceException {
		this.settings.put("developer_enabled", enabled ? Boolean.TRUE : Boolean.FALSE);
	}

	public Map getRemoteInspectionSettings() {
		return RemoteInspectionConfig.getInstance().getRemoteInspectionSettings();
	}

	/**
	 * Ajax debug output is shown when ajax debugging is on and debug output is shown for this
	 * request.
	 */
	public boolean getShowAjaxDebug() {
		return isAjaxDebugEnabled() && getShowdebug();
	}

	public void storeRemoteInspectionUI() throws ServiceException {
		store();
	}

	/**
	 * IDE debugging sessions (builder sessions) by key, each holding the folders it debugs.
	 */
	private final Map cfBuilderSessions = new HashMap();

	/**
	 * True when any IDE session covers the path, since a miss returns the empty string.
	 */
	public boolean isPresentinListOfFilesForDebug(String filePath) {
		return getDebugJettyServerIpForFile(filePath).length() > 0;
	}

	/**
	 * The key (the IDE's debug server address) of the session debugging the given file or folder,
	 * or "" when no session covers it.
	 */
	public String getDebugJettyServerIpForFile(String filePath) {
		if (filePath == null)
			return "";
		// Makes the path absolute to match the form that addFoldertoCFBuilderSession stores.
		String path = new File(filePath).getAbsolutePath();
		// Folder sets are read under the map's lock, the same lock every writer takes.
		synchronized (cfBuilderSessions) {
			for (Iterator it = cfBuilderSessions.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				for (Iterator f = ((HashSet) e.getValue()).iterator(); f.hasNext();) {
					String folder = (String) f.next();
					// The separator check stops matches on sibling names: folder /a/b covers /a/b
					// and /a/b/x.cfm but not /a/bc.cfm. If several sessions cover a path, HashMap
					// iteration order decides which key is returned.
					if (path.equals(folder) || path.startsWith(folder + File.separator))
						return (String) e.getKey();
				}
			}
		}
		return "";
	}

	public Object getCFBuilderSession(String cfSessionId, boolean createNew) {
		synchronized (cfBuilderSessions) {
			Object session = cfBuilderSessions.get(cfSessionId);
			// The new empty set is returned but not stored; the caller must pass it to
			// addCFBuilderSession before lookups can see it.
			if (session == null && createNew)
				session = new HashSet();
			return session;
		}
	}

	public void addCFBuilderSession(String cfSessionId, Object session) {
		synchronized (cfBuilderSessions) {
			cfBuilderSessions.put(cfSessionId, session);
		}
	}

	/**
	 * The object must be a HashSet, as getCFBuilderSession returns, or the cast fails.
	 */
	public void addFoldertoCFBuilderSession(Object cfBuilderSession, String folderPath) {
		synchronized (cfBuilderSessions) {
			((HashSet) cfBuilderSession).add(new File(folderPath).getAbsolutePath());
		}
	}

	public void removeCFBuilderSession(String sessionKey) {
		synchronized (cfBuilderSessions) {
			cfBuilderSessions.remove(sessionKey);
		}
	}

	public void setContextRootForLineDebugger(javax.servlet.ServletContext ctxt) {
		LineDebuggerConfig.getInstance().setCtxRoot(ctxt);
	}

	public String getContextRootForLineDebugger() {
		return LineDebuggerConfig.getInstance().getCtxRoot();
	}

	public void setDebuggingSettings(ConfigMap configMap) throws ServiceException {
		LineDebuggerConfig.getInstance().setDebuggingSettings(configMap);
	}

	public int getDebuggerPort() {
		try {
			return LineDebuggerConfig.getInstance().getDebuggerPort();
		} catch (Exception e) {
			// Unlike getLineDebuggerPort, a failure here falls back to the default port instead of
			// throwing.
			return LineDebuggerConfig.DEFAULT_DEBUGGER_PORT;
		}
	}

	/**
	 * Clears this thread's debugger state at the end of a request.
	 */
	public void onCFRequestEnd() {
		reset();
	}

	/**
	 * The IDE line debugger is served by CFDebuggerServlet with its own request manager; no
	 * per-language manager is made here.
	 */
	public Object getDebuggerRDSRequestManager(String lang, String type, String user, int port, String ideName, int sessionNumber) {
		throw new UnsupportedOperationException("No " + lang + " debugger request manager");
	}

	public void processRequest(Object rdsRequestManager, RdsRequest request, RdsResponse response) {
		throw new UnsupportedOperationException("No debugger request manager");
	}

	public boolean doesServerNeedRestart() {
		return LineDebuggerConfig.getInstance().doesServerNeedRestart();
	}

	public boolean showPortInUseWarning() throws Exception {
		return LineDebuggerConfig.getInstance().showPortInUseWarning();
	}
}
