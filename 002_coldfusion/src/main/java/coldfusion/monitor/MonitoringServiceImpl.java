/*
 * Gathers the server's monitors (request timing, errors, active requests, throttling, memory,
 * queries, JDBC pools, alerts and aliases) behind one service, and most public methods hand
 * straight off to one of them. Settings are kept in two ConfigMaps, general and alert, which
 * load() reads from a serialized Vector in the config file and store() writes back. Both load()
 * and store() then run initialize(), which copies flags from the general map into fields and
 * reloads the monitors, passing whether the enabled state changed. load() must run before any
 * method that reads or writes generalSettings, because that map is null until then. A small
 * scheduler wrapper repeats registered tasks, and a counter decides whether new requests are
 * turned away.
 */
package coldfusion.monitor;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.monitor.active.ActiveRequestMonitor;
import coldfusion.monitor.active.Snapshot;
import coldfusion.monitor.active.TemplateCacheMonitor;
import coldfusion.monitor.alert.AlertManager;
import coldfusion.monitor.aliasing.AliasManager;
import coldfusion.monitor.error.RequestErrorMonitor;
import coldfusion.monitor.event.AbstractRequestMonitorEventHandler;
import coldfusion.monitor.event.RequestMonitorEventProcessor;
import coldfusion.monitor.memory.MemoryMonitor;
import coldfusion.monitor.sql.JDBCPoolMonitor;
import coldfusion.monitor.sql.QueryMonitor;
import coldfusion.monitor.throttle.RequestThrottleMonitor;
import coldfusion.monitor.timing.TimingRequestMonitor;
import coldfusion.monitor.timing.TimingRequestStats;
import coldfusion.monitor.util.PageStat;
import coldfusion.monitor.util.PageStatDictionary;
import coldfusion.monitor.util.RequestMonitorData;
import coldfusion.monitor.util.ResponseConstants;
import coldfusion.monitor.util.ThreadStat;
import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;
import coldfusion.server.ConfigMap;
import coldfusion.server.SchedulerService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RuntimeWrapper;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * Central monitoring service: it owns one instance of each monitor, keeps their settings, and is
 * registered as the service the request event handlers call back into.
 */
@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public class MonitoringServiceImpl extends ServiceBase implements MonitoringService {
	// Holds a serialized Vector with the general settings at index 0 and the alert settings at
	// index 1; the same file is registered with the base class's file watch.
	private File configFile;
	private TimingRequestMonitor timingRequestMonitor = new TimingRequestMonitor();
	// Built on the same timingRequestMonitor instance, so the timing reports read the data that
	// monitor collects.
	private TimingRequestStats timingRequestStats = new TimingRequestStats(timingRequestMonitor);
	private RequestErrorMonitor requestErrorMonitor = new RequestErrorMonitor();
	private ActiveRequestMonitor activeRequestMonitor = new ActiveRequestMonitor();
	private RequestThrottleMonitor requestThrottleMonitor = new RequestThrottleMonitor();
	private MemoryMonitor memoryMonitor = new MemoryMonitor();
	private QueryMonitor queryMonitor = new QueryMonitor();
	private JDBCPoolMonitor jdbcPoolMonitor = new JDBCPoolMonitor();
	private AlertManager alertManager = new AlertManager();
	// Null until load() runs; enable flags, include/exclude lists and the alias list are all read
	// from this map.
	private ConfigMap generalSettings;
	// Keyed by alert type; each value is that type's settings map, returned by getAlertSettings.
	private ConfigMap alertSettings;
	// Mirrors the "monitoringenabled" entry; setMonitoringEnabled sets it directly and
	// initialize() recomputes it from the map.
	private boolean isEnabled = false;
	// Assigned only in initialize(); enableMemoryMonitoring and its counterpart write just the map
	// entry, so this field follows once initialize runs from load() or store().
	private boolean isMemoryMonitoringEnabled = false;
	// Same rule as the memory flag: only initialize() copies "profilingenabled" into this field.
	private boolean isProfilingEnabled = false;
	private boolean isAdminEnabled = false;
	private java.util.Date stateChangedAt = new java.util.Date();
	// These four arrays stay null until their map key holds a value; a key that is absent leaves
	// the earlier array in place.
	private String[] includeList;
	private String[] excludeList;
	private String[] includeProfilingList;
	private String[] excludeProfilingList;
	// Set when this service object is built, and used as the server start time in the status map
	// and the heartbeat uptime.
	private java.util.Date serverStartedAt = new java.util.Date();
	// Empty string when the local host lookup fails, and hostName then stays null.
	private String serverIPAddress;
	private String hostName;
	// False during the first initialize() inside load() and true afterwards, which decides whether
	// RequestMonitorData is set up and torn down.
	private boolean isMonitoringLoaded = false;
	private SchedulerService ss = ServiceFactory.getSchedulerService();
	// Maps each caller's Runnable to its live wrapper, so the same task object can be cancelled or
	// rescheduled later.
	private HashMap scheduledTasks = new HashMap();
	private AliasManager aliasManager = new AliasManager();
	// Counts outstanding reject calls: two rejectNewRequests followed by one acceptNewRequests
	// leaves 1, so requests are still rejected.
	private volatile short alertsCounter = 0;     // 0 - Accept new requests, else Reject new requests.
	private Logger logger = CFLogs.SERVER_LOG;
	// Language code of the default locale when the service was built, for example "en", reported
	// as SERVERLOCALE.
	private String localeString = Locale.getDefault().getLanguage();

	// Resolves the local address and name once, then registers the config file for watching and
	// registers this service with the event handler base class.
	public MonitoringServiceImpl(File configFile) {
		this.configFile = configFile;
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			this.serverIPAddress = localHost.getHostAddress();
			this.hostName = localHost.getHostName();
		} catch (UnknownHostException e) {
			// Lookup failure is only logged; the service still starts with an empty IP address.
			logger.warn("Monitoring Service: Unable to determine server IP address.", e);
			this.serverIPAddress = "";
		}

		setEnableWatch(true);
		setWatchFile(configFile);
		AbstractRequestMonitorEventHandler.setMonitoringService(this);
	}

	public void start() throws ServiceException {
		super.start();
	}

	public void createSnapshotDir() {
		Snapshot.createSnapshotDir();
	}

	public AlertManager getAlertManager() {
		return this.alertManager;
	}

	// Does nothing if monitoring is already on; otherwise it turns on SoftCache statistics before
	// flipping the flag and the map entry.
	public void startMonitoring() {
		if (this.isEnabled)
			return;

		coldfusion.util.SoftCache.setStatsEnabled(true);
		setMonitoringEnabled(true);
	}

	// Mirror of startMonitoring: it does nothing when already off, and otherwise turns off
	// SoftCache statistics and clears the flag.
	public void stopMonitoring() {
		if (!this.isEnabled)
			return;

		coldfusion.util.SoftCache.setStatsEnabled(false);
		setMonitoringEnabled(false);
	}

	public boolean isMonitoringEnabled() {
		return this.isEnabled;
	}

	public boolean isMemoryMonitoringEnabled() {
		return this.isMemoryMonitoringEnabled;
	}

	public void enableMemoryMonitoring() {
		setMemoryMonitoringEnabled(true);
	}

	public void disableMemoryMonitoring() {
		setMemoryMonitoringEnabled(false);
	}

	// Writes only the general map entry; isMemoryMonitoringEnabled() keeps its old value until the
	// next initialize().
	private void setMemoryMonitoringEnabled(boolean enable) {
		generalSettings.put("memorymonitoringenabled", Boolean.valueOf(enable));
	}

	public boolean isProfilingEnabled() {
		return this.isProfilingEnabled;
	}

	public void enableProfiling() {
		setProfilingEnabled(true);
	}

	public void disableProfiling() {
		setProfilingEnabled(false);
	}

	// Like the memory setter, this touches only the map, not the isProfilingEnabled field.
	private void setProfilingEnabled(boolean enable) {
		generalSettings.put("profilingenabled", Boolean.valueOf(enable));
	}

	public boolean isMonitoringAdminEnabled() {
		return this.isAdminEnabled;
	}

	public String getServerIPAddress() {
		return this.serverIPAddress;
	}

	public String getServerHostName() {
		return this.hostName;
	}

	// Builds a Struct with upper-case keys; the memory and profiling flags come from fields, so
	// they show the state at the last initialize(), not any change made since.
	public Map getMonitorStatus() {
		Struct status = new Struct();

		status.put("SERVERIPADDRESS", serverIPAddress);
		status.put("SERVERSTARTTIME", serverStartedAt);
		status.put("ISENABLED", Boolean.valueOf(isEnabled));
		status.put("ISMEMORYMONITORINGENABLED", Boolean.valueOf(isMemoryMonitoringEnabled()));
		status.put("ISPROFILINGENABLED", Boolean.valueOf(isProfilingEnabled()));
		status.put("STATECHANGEDAT", stateChangedAt);
		status.put("CURRENTSERVERTIME", new java.util.Date());
		status.put("SERVERLOCALE", localeString);
		return status;
	}

	// Updates the map entry and the field together and stamps the change time. Because the field
	// already matches the map, the next initialize() computes enabledChanged as false; after
	// startMonitoring, map true and field true give true XOR true = false.
	private void setMonitoringEnabled(boolean enable) {
		generalSettings.put("monitoringenabled", Boolean.valueOf(enable));
		this.isEnabled = enable;
		this.stateChangedAt = new java.util.Date();
	}

	private void setMonitoringAdminEnabled() {
		// Defaults to false when "includecfadmin" is absent from the general settings.
		this.isAdminEnabled = Settings.toBooleanValue(generalSettings, "includecfadmin", false);
	}

	// Cancelling first means each task object has at most one live wrapper chain; scheduling the
	// same task twice replaces the first chain rather than adding a second one.
	public void scheduleTask(Runnable task, long interval) {
		cancelTask(task);
		RunnableWrapper r = new RunnableWrapper(task, interval);

		this.scheduledTasks.put(task, r);
		r.schedule();
	}

	// Marks the wrapper cancelled, so a pending scheduler firing returns without running the task;
	// an unknown task is ignored.
	public void cancelTask(Runnable task) {
		RunnableWrapper r = (RunnableWrapper) this.scheduledTasks.get(task);

		if (r != null) {
			r.cancel();
			this.scheduledTasks.remove(task);
		}
	}

	// Reads the two maps by position and swaps in an empty ConfigMap for any slot that is null or
	// not a ConfigMap; with no file, both start empty.
	public void load() throws ServiceException {
		if (this.configFile.exists()) {
			Vector settings = (Vector) deserialize(this.configFile);
			Object config = settings.get(0);

			if ((config != null) && ((config instanceof ConfigMap)))
				this.generalSettings = ((ConfigMap) settings.get(0));
			else
				this.generalSettings = new ConfigMap();

			config = settings.get(1);
			if ((config != null) && ((config instanceof ConfigMap)))
				this.alertSettings = ((ConfigMap) settings.get(1));
			else
				this.alertSettings = new ConfigMap();
		} else {
			this.generalSettings = new ConfigMap();
			this.alertSettings = new ConfigMap();
		}

		// Listeners are attached before initialize() so the maps are fully wired before the
		// monitors read them.
		this.generalSettings.setConfigMapListener(this);
		this.alertSettings.setConfigMapListener(this);

		initialize();
		// Set only after initialize() returns, so that first pass sees isMonitoringLoaded as false
		// and takes the setup and teardown branches.
		this.isMonitoringLoaded = true;
	}

	// Applies the general map to this service and its monitors; it runs both after load() and
	// after each store().
	private void initialize() {
		boolean newEnabled = Settings.toBooleanValue(generalSettings, "monitoringenabled", false);
		// XOR of the stored value and the current field: stored true with field false gives true,
		// so the monitors learn that the enabled state flipped.
		boolean enabledChanged = newEnabled ^ this.isEnabled;
		this.isEnabled = newEnabled;
		// On the first pass only, and only when monitoring is enabled, RequestMonitorData is set
		// up with monitoring switched on before the loaders below run.
		if (this.isEnabled && !isMonitoringLoaded) {
			RequestMonitorData.setup().setDoMonitor(true);
		}
		this.isMemoryMonitoringEnabled = Settings.toBooleanValue(generalSettings, "memorymonitoringenabled", false);
		this.isProfilingEnabled = Settings.toBooleanValue(generalSettings, "profilingenabled", false);

		// Each monitor receives this service and the enabledChanged flag; the alert manager is
		// loaded after the memory, timing and query monitors.
		memoryMonitor.load(this, enabledChanged);
		timingRequestMonitor.load(this, enabledChanged);
		queryMonitor.load(this, enabledChanged);
		alertManager.load(this, enabledChanged);

		// Besides reading the lists and aliases, these calls write empty defaults for missing
		// keys, so after initialize() the general map holds every list key and "aliassetting".
		setIncludeExcludes(generalSettings);
		setProfilingIncludeExcludes(generalSettings);
		setAliasSettings(generalSettings);
		setMonitoringAdminEnabled();

		RequestMonitorEventProcessor.load(this);
		RequestMonitorData.load(this);
		// The teardown runs on every first pass, whether or not the setup above ran; later passes
		// skip both steps.
		if (!isMonitoringLoaded)
			RequestMonitorData.teardown();
	}

	// Writes both maps in the same order load() reads them, then re-runs initialize() so saved
	// changes take effect on the fields and monitors.
	public void store() throws ServiceException {
		Vector v = new Vector();
		v.add(this.generalSettings);
		v.add(this.alertSettings);
		serialize(v, this.configFile);
		initialize();
	}

	public boolean isLoaded() {
		return this.isMonitoringLoaded;
	}

	// Null or empty path returns every page stat; a path alone returns all stats for that
	// template; a path with a function returns at most one entry.
	public List getRequestDetails(String templatePath, String functionName) {
		ArrayList pageDetails = new ArrayList();

		if (templatePath == null || templatePath.equals("")) {
			Iterator pageStats = PageStatDictionary.getInstance().getAllPageStats();
			while (pageStats.hasNext()) {
				pageDetails.add(((PageStat) pageStats.next()).toResponseMap(true));
			}
		} else {
			if (functionName == null || functionName.equals("")) {
				Iterator pageStats = PageStatDictionary.getInstance().findPageStats(templatePath);
				if (pageStats != null) {
					while (pageStats.hasNext()) {
						pageDetails.add(((PageStat) pageStats.next()).toResponseMap(true));
					}
				}
			} else {
				PageStat pageStat = PageStatDictionary.getInstance().findPageStat(templatePath, functionName);
				if (pageStat != null)
					pageDetails.add(pageStat.toResponseMap(true));

			}
		}

		return pageDetails;
	}

	// Null or empty path returns every thread stat; a path with lineNo of 0 or less returns all
	// stats for that template; a positive lineNo selects the stat for that one line.
	public List getThreadDetails(String templatePath, int lineNo) {
		ArrayList pageDetails = new ArrayList();

		if (templatePath == null || templatePath.length() == 0) {
			Iterator allThreadStats = PageStatDictionary.getInstance().getAllThreadStats();
			while (allThreadStats.hasNext())
				pageDetails.add(((ThreadStat) allThreadStats.next()).toResponseMap(true));
		} else if (lineNo <= 0) {
			Iterator threadStats = PageStatDictionary.getInstance().findThreadStats(templatePath);

			while (threadStats.hasNext())
				pageDetails.add(((ThreadStat) threadStats.next()).toResponseMap(true));
		} else {
			ThreadStat threadStat = PageStatDictionary.getInstance().findThreadStat(templatePath, lineNo);
			pageDetails.add(threadStat.toResponseMap(true));
		}
		return pageDetails;
	}

	public List getTopSlowRequests() {
		return this.timingRequestStats.getTopSlowRequests();
	}

	public List getAverageTopSlowRequests() {
		return this.timingRequestStats.getAvgTopSlowRequests();
	}

	public List getTopSlowThreads() {
		return this.timingRequestStats.getTopSlowThreads();
	}

	public List getSlowRequestInvocationData(String uri, String functionName) {
		return this.timingRequestStats.getSlowRequestInvocationData(uri, functionName);
	}

	public List getAverageSlowRequestInvocationData(String uri, String functionName) {
		return this.timingRequestStats.getAverageSlowRequestInvocationData(uri, functionName);
	}

	public List getSlowThreadInvocationData(String templatePath, int lineNo) {
		return this.timingRequestStats.getSlowThreadInvocationData(templatePath, lineNo);
	}

	public List getTopCumulativeServerTimeSpent() {
		return this.timingRequestStats.getTopCumulativeServerTimeSpent();
	}

	public List getTopMemoryUsedRequests() {
		return getMemoryMonitor().getTopMemoryUsedRequests();
	}

	public void resetTopMemoryUsedRequests() {
		getMemoryMonitor().resetTopMemoryUsedRequests();
	}

	public List getRequestMemoryUsedDetails(String uri, String functionName) {
		return getMemoryMonitor().getRequestMemoryUsedDetails(uri, functionName);
	}

	public List getTopMemoryUsedThreads() {
		return getMemoryMonitor().getTopMemoryUsedThreads();
	}

	public void resetTopMemoryUsedThreads() {
		getMemoryMonitor().resetTopMemoryUsedThreads();
	}

	public void callGC() {
		System.gc();
	}

	public List getThreadMemoryUsedDetails(String templatePath, int lineNo) {
		return getMemoryMonitor().getThreadMemoryUsedDetails(templatePath, lineNo);
	}

	public Map getCFThreadQueueStats() {
		return this.activeRequestMonitor.getCFThreadQueueStats();
	}

	public List getRequestWithErrors() {
		return this.requestErrorMonitor.getRequestWithErrors();
	}

	public List getErrorHistoryData(String templatePath, String functionName) {
		return this.requestErrorMonitor.getErrorHistoryData(templatePath, functionName);
	}

	public Map getLastError() {
		return this.requestErrorMonitor.getLastError();
	}

	public List getTimedOutRequests() {
		return this.requestErrorMonitor.getTimedOutRequests();
	}

	public List getTimeOutHistoryData(String templatePath, String functionName) {
		return this.requestErrorMonitor.getTimeOutHistoryData(templatePath, functionName);
	}

	public List getTopHitCounts() {
		return this.timingRequestStats.getTopHitCounts();
	}

	public Map getHitCountStats() {
		return this.timingRequestStats.getHitCountStats();
	}

	public double getRequestLoad() {
		return this.timingRequestStats.getRequestLoad();
	}

	public Map getRequestQueueStats() {
		return this.activeRequestMonitor.getRequestQueueStats();
	}

	public double getAverageResponseTime() {
		return this.timingRequestStats.getAverageResponseTime();
	}

	public int getLoggedInUserCount() {
		return this.activeRequestMonitor.getLoggedInUserCount();
	}

	public int getActiveSessionCount(String applicationName) {
		return this.activeRequestMonitor.getActiveSessionCount(applicationName);
	}

	// Merges the other monitors' size maps into the map returned by the timing stats; a key
	// repeated by a later monitor overwrites the earlier value.
	public Map getCurrentReportsSize() {
		Map reportsSize = this.timingRequestStats.getCurrentReportsSize();
		reportsSize.putAll(this.memoryMonitor.getCurrentReportsSize());
		reportsSize.putAll(this.queryMonitor.getCurrentReportsSize());
		reportsSize.putAll(this.requestErrorMonitor.getCurrentReportsSize());
		return reportsSize;
	}

	public List getAllActiveRequests() {
		return this.activeRequestMonitor.getAllActiveRequests();
	}

	public List getAllActiveCFThreads() {
		return this.activeRequestMonitor.getAllActiveCFThreads();
	}

	public List getActiveCFThreads(String requestThreadName) {
		return this.activeRequestMonitor.getActiveCFThreads(requestThreadName);
	}

	public Map getCFThreadDetails(String javaThreadName) {
		return this.activeRequestMonitor.getCFThreadDetail(javaThreadName);
	}

	public boolean abortCFThread(String javaThreadName) {
		return this.activeRequestMonitor.abortCFThread(javaThreadName);
	}

	public boolean abortRequest(String threadName) {
		return this.activeRequestMonitor.abortRequest(threadName);
	}

	public List getTopSlowQueries() {
		return this.queryMonitor.getTopSlowQueries();
	}

	public List getTopAverageSlowQueries() {
		return this.queryMonitor.getTopAverageSlowQueries();
	}

	public List getTopMemoryUsedQueries() {
		return this.queryMonitor.getTopMemoryUsedQueries();
	}

	public List getTopFrequentlyRunQueries() {
		return this.queryMonitor.getTopFrequentlyRunQueries();
	}

	public void resetTopFrequentlyRunQueries() {
		this.queryMonitor.resetTopFrequentlyRunQueries();
	}

	public List getQueryDetails(String templatePath, String functionName, int lineNo) {
		return this.queryMonitor.getQueryDetails(templatePath, functionName, lineNo);
	}

	public List getActiveQueries() {
		return this.queryMonitor.getActiveQueries();
	}

	public List getCachedQueries() {
		return this.queryMonitor.getCachedQueries();
	}

	public Map getQueryCacheStats() {
		return this.queryMonitor.getQueryCacheStats();
	}

	public List getDbPoolStats() {
		return this.jdbcPoolMonitor.getDbPoolStats();
	}

	public List getTopMemoryUsedSessions() {
		return getMemoryMonitor().getTopMemoryUsedSessions();
	}

	public void resetTopMemoryUsedSessions() {
		getMemoryMonitor().resetTopMemoryUsedSessions();
	}

	public List getSessionMemoryUsedDetails(String sessionId) {
		return getMemoryMonitor().getSessionMemoryUsedDetails(sessionId);
	}

	public Map getJVMMemoryStats() {
		return this.memoryMonitor.getJVMMemoryStats();
	}

	public List getAllActiveSessions() {
		// Passing null as the application name asks the active request monitor for the sessions of
		// every application.
		return this.activeRequestMonitor.getAllActiveSessions(null);
	}

	public List getActiveSessions(String applicationName) {
		return this.activeRequestMonitor.getAllActiveSessions(applicationName);
	}

	public List getServerScopeMemoryUsed() {
		return getMemoryMonitor().getServerScopeMemoryUsed();
	}

	public Map getAllApplicationScopesMemoryUsed() {
		return this.memoryMonitor.getAllApplicationScopesMemoryUsed();
	}

	public List getApplicationScopeMemoryUsed(String applicationName) {
		return this.memoryMonitor.getApplicationScopeMemoryUsed(applicationName);
	}

	public Map getMemoryUtilizationSummary() {
		return this.memoryMonitor.getMemoryUtilizationSummary();
	}

	public List getRequestThrottleStats() {
		return this.requestThrottleMonitor.getRequestThrottleStats();
	}

	public Map getCurrentThrottleStats() {
		return this.requestThrottleMonitor.getCurrentThrottleStats();
	}

	public Map getTemplateCacheStats() {
		return TemplateCacheMonitor.getTemplateCacheStats();
	}

	public List getAlertList() {
		return null;
	}

	public Snapshot getSnapshotData() {
		return new Snapshot();
	}

	public boolean deleteAlert(String alertType, String alertTime) {
		return this.alertManager.deleteHistory(alertType, alertTime);
	}

	public List getAlertHistory() {
		return this.alertManager.getAlertHistory();
	}

	// Clears each monitor's counters and then empties the shared PageStatDictionary; active
	// requests, alerts and aliases are left untouched.
	public void resetStats() {
		this.timingRequestMonitor.reset();
		this.requestErrorMonitor.reset();
		this.memoryMonitor.reset();
		resetThrottleStats();
		this.queryMonitor.reset();
		this.jdbcPoolMonitor.reset();
		PageStatDictionary.getInstance().clear();
	}

	public void resetTimedOutStats() {
		this.requestErrorMonitor.resetTimeOutStats();
	}

	public void resetErrorStats() {
		this.requestErrorMonitor.resetErrorStats();
	}

	public void resetCumulativeServerTimeSpentRequests() {
		this.timingRequestMonitor.resetCumulativeServerTimeSpentRequests();
	}

	public void resetTopSlowRequests() {
		this.timingRequestMonitor.resetTopSlowRequests();
	}

	public void resetAverageTopSlowRequests() {
		this.timingRequestMonitor.resetAvgTopSlowRequests();
	}

	public void resetThrottleStats() {
		this.requestThrottleMonitor.reset();
	}

	public void resetTopSlowQueries() {
		this.queryMonitor.resetTopSlowQueries();
	}

	public void resetTopAverageSlowQueries() {
		this.queryMonitor.resetTopAverageSlowQueries();
	}

	public void resetTopMemoryUsedQueries() {
		this.queryMonitor.resetTopMemoryUsedQueries();
	}

	public void resetDbPoolStats() {
		this.jdbcPoolMonitor.reset();
	}

	public void resetTopSlowCFThreads() {
		this.timingRequestMonitor.resetTopSlowThreads();
	}

	// Returns a duplicate of the general settings without "aliassetting", so callers cannot change
	// the live map this way; the alias list comes from getAliasSettings.
	public Map getMonitorSettings() {
		try {
			Map dup = this.generalSettings.duplicate();
			dup.remove("aliassetting");
			return dup;
		} catch (IllegalAccessException e) {
			logger.error("Error retrieving monitor settings", e);
			// The checked IllegalAccessException from duplicate() is logged and then rethrown
			// unchecked.
			throw new RuntimeWrapper(e);
		}
	}

	// Parses the lists from the caller's map, then writes the resulting arrays back into that map
	// as list strings before merging it into the general settings. A map without
	// "excludemonitortemplatepaths" keeps the earlier exclude array, whose string form is still
	// written back. The caller's map is changed in place, and initialize() does not run here;
	// store() applies the new values.
	public synchronized void setMonitorSettings(Map settings) {
		setIncludeExcludes(settings);
		setProfilingIncludeExcludes(settings);
		settings.put("includemonitortemplatepaths", Settings.toStringList(this.includeList));
		settings.put("excludemonitortemplatepaths", Settings.toStringList(this.excludeList));
		settings.put("includeprofilingtemplatepaths", Settings.toStringList(this.includeProfilingList));
		settings.put("excludeprofilingtemplatepaths", Settings.toStringList(this.excludeProfilingList));
		this.generalSettings.putAll(settings);
	}
	// Acts only when the map holds TEMPLATEPATH, ALIASNAME and PARAMETERS; the stored alias entry
	// is then replaced with the alias manager's full current list.
	public synchronized void addAlias(Map settings) {
		if (settings != null && settings.containsKey("TEMPLATEPATH") && settings.containsKey("ALIASNAME")
				&& settings.containsKey("PARAMETERS")) {
			this.aliasManager.editAlias(settings);
			this.generalSettings.remove("aliassetting");
			this.generalSettings.put("aliassetting", this.aliasManager.getAliasList());
		}
	}
	// A null path is ignored; otherwise the alias is removed and the general map gets the
	// manager's updated list.
	public synchronized void deleteAlias(String templatePath) {
		if (templatePath != null) {
			this.aliasManager.deleteAlias(templatePath);
			this.generalSettings.remove("aliassetting");
			this.generalSettings.put("aliassetting", this.aliasManager.getAliasList());
		}
	}
	// Hands the whole list to the alias manager, then stores the manager's resulting list in the
	// general settings as the other alias methods do.
	public void updateAlias(List settings) {
		if (settings != null) {
			this.aliasManager.updateAlias(settings);
			this.generalSettings.remove("aliassetting");
			this.generalSettings.put("aliassetting", this.aliasManager.getAliasList());
		}
	}

	public Map getMonitorSettingsKeys() {
		return Settings.getGeneralSettingsKeys();
	}

	// Settings are validated before anything is merged, and the listener is re-attached to the
	// per-type map before putAll so the new values are written through a listening map.
	public synchronized void setAlertSettings(String alertType, Map settings) {
		this.alertManager.validateSettings(alertType, settings);
		ConfigMap alertConfig = (ConfigMap) getAlertSettings(alertType);
		alertConfig.setConfigMapListener(this);

		alertConfig.putAll(settings);
	}

	public Map getAlertSettings(String alertType) {
		return (Map) this.alertSettings.get(alertType);
	}

	public List listValidAlertTypes() {
		return this.alertManager.listValidAlertTypes();
	}

	// Unlike getAlertSettings, this returns the live map holding every alert type.
	public Map getAlertSettingsInternal() {
		return this.alertSettings;
	}

	public List getAliasSettings() {
		return this.aliasManager.getAliasList();
	}

	public List getAlertStatus(boolean getActiveAlerts) {
		return this.alertManager.getAlertStatus(getActiveAlerts);
	}

	public String[] getIncludeProfilingList() {
		return this.includeProfilingList;
	}

	public String[] getExcludeProfilingList() {
		return this.excludeProfilingList;
	}

	public String[] getIncludeList() {
		return this.includeList;
	}

	public String[] getExcludeList() {
		return this.excludeList;
	}

	// A key with a value replaces the array with its unique entries; a missing key is written back
	// as "" and the current array, possibly null, is kept.
	public void setIncludeExcludes(Map map) {
		if (map.get("includemonitortemplatepaths") != null) {
			this.includeList = Settings.toUniqueStrings(map, "includemonitortemplatepaths", "");
		} else
			map.put("includemonitortemplatepaths", "");
		if (map.get("excludemonitortemplatepaths") != null) {
			this.excludeList = Settings.toUniqueStrings(map, "excludemonitortemplatepaths", "");
		} else
			map.put("excludemonitortemplatepaths", "");
	}

	// Same pattern as setIncludeExcludes, applied to the profiling include and exclude keys.
	public void setProfilingIncludeExcludes(Map map) {
		if (map.get("includeprofilingtemplatepaths") != null) {
			this.includeProfilingList = Settings.toUniqueStrings(map, "includeprofilingtemplatepaths", "");
		} else
			map.put("includeprofilingtemplatepaths", "");
		if (map.get("excludeprofilingtemplatepaths") != null) {
			this.excludeProfilingList = Settings.toUniqueStrings(map, "excludeprofilingtemplatepaths", "");
		} else
			map.put("excludeprofilingtemplatepaths", "");
	}

	// A present alias list replaces the manager's map; when it is missing, an empty Array is
	// stored so the key always exists.
	public void setAliasSettings(Map map) {
		if (map.get("aliassetting") != null) {
			this.aliasManager.setAliasMap((List) map.get("aliassetting"));
		} else
			map.put("aliassetting", new Array());

	}

	public TimingRequestMonitor getTimingRequestMonitor() {
		return this.timingRequestMonitor;
	}

	public RequestErrorMonitor getRequestErrorMonitor() {
		return this.requestErrorMonitor;
	}

	

	public RequestThrottleMonitor getRequestThrottleMonitor() {
		return this.requestThrottleMonitor;
	}

	public MemoryMonitor getMemoryMonitor() {
		return this.memoryMonitor;
	}

	public QueryMonitor getQueryMonitor() {
		return this.queryMonitor;
	}

	

	// Wraps a caller's task so it runs again after each completion. The next run is timed from
	// when the last one finished, so with an interval of 60000 a run ending at time t is next run
	// at t + 60000.
	private class RunnableWrapper implements Runnable {
		private Runnable runnable;
		private long interval;
		/**
		 * Checked both before scheduling and before running, so cancelling stops the chain at
		 * whichever point it reaches next.
		 */
		private boolean cancelled = false;

		public RunnableWrapper(Runnable runnable, long interval) {
			this.runnable = runnable;
			this.interval = interval;
		}

		public void schedule() {
			if (this.cancelled) {
				return;
			}
			ss.schedule(this, System.currentTimeMillis() + this.interval);
		}

		public void run() {
			if (this.cancelled) {
				return;
			}
			// An exception from the task skips the schedule() call below, which ends that task's
			// chain.
			this.runnable.run();
			schedule();
		}

		public void cancel() {
			this.cancelled = true;
		}
	}

	// Returns the live general settings map, including "aliassetting", unlike the duplicate from
	// getMonitorSettings.
	public Map getMonitorSettingsInternal() {
		return this.generalSettings;
	}


	public boolean isRejectNewRequestsEnabled() {
		return alertsCounter > 0;
	}

	public void rejectNewRequests() {
		alertsCounter++;
	}

	// The count never goes below zero, so extra accept calls after all rejects have been matched
	// leave it at 0.
	public void acceptNewRequests() {
		alertsCounter--;
		if (alertsCounter < 0)
			alertsCounter = 0;
	}
	// Builds a small status map from several monitors. SERVERUPTIME is the current time minus
	// serverStartedAt in milliseconds, so a start 90 seconds ago gives 90000. ALLREQERRORCOUNT is
	// stored as a Double, and the memory figures are copied from the JVM memory stats map.
	public Map getHeartBeat() {
		Map quickSnapShot = new Struct();
		Map allStats = activeRequestMonitor.getRequestQueueStats();

		quickSnapShot.put("REQQUEUED", allStats.get("REQQUEUED"));
		quickSnapShot.put("REQRUNNING", allStats.get("REQRUNNING"));
		quickSnapShot.put("REQTIMEDOUT", new Long(requestErrorMonitor.getTimedOutRequestsCount()));
		quickSnapShot.put("REQPERSEC", new Double(this.timingRequestMonitor.getRequestLoad()));
		quickSnapShot.put("AVGTIME", new Double(this.timingRequestMonitor.getAverageResponseTime()));
		quickSnapShot.put("ALLREQERRORCOUNT", new Double(this.requestErrorMonitor.getRequestErrorsCount()));
		quickSnapShot.put("ACTIVEALERT", this.alertManager.getAlertStatus(true));
		quickSnapShot.put(ResponseConstants.ALERT_STATUSFLAGS, this.alertManager.getAlertStatusFlags());
		quickSnapShot.put("SERVERUPTIME", new Long((new Date()).getTime() - this.serverStartedAt.getTime()));
		Map map = this.memoryMonitor.getJVMMemoryStats();
		quickSnapShot.put("FREEMEMORY", map.get("FREEMEMORY"));
		quickSnapShot.put("USEDMEMORY", map.get("USEDMEMORY"));
		return quickSnapShot;
	}
	
	public AliasManager getAliasManager(){
		return this.aliasManager;
	}

	// Cache properties and the cache metadata lookups below are handled by CacheTagHelper, not by
	// any monitor held in this service.
	public void setCacheProperties(Map prop) {
		coldfusion.tagext.io.cache.CacheTagHelper.setCacheProperties(prop);
	}

	public List getObjectCacheMetadata(String appName) {
		return coldfusion.tagext.io.cache.CacheTagHelper.getObjectCacheMetadata(appName);
	}

	public List getTemplateCacheMetadata(String appName) {
		return coldfusion.tagext.io.cache.CacheTagHelper.getTemplateCacheMetadata(appName);
	}
}
