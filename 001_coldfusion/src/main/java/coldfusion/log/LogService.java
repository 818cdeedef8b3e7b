/*
 * Sets up and administers the server's Log4j 2 file logging and persists its settings. load must
 * run before start: it reads a persisted Vector whose element 0 is the list of disabled log file
 * names and whose element 1 is the settings map. start then creates the log directory, gives each
 * built-in logger and the root logger a rolling file appender, applies the disabled flags, and
 * either wires fallback console loggers or rewrites the base path in log4j2.properties. Setters
 * change the shared settings map and persist it at once through store, while user and archive logs
 * are created on first request and cached. Every appender is recorded under its canonical file
 * path, so logs can be rolled by path, and paths are checked against the log directory before a
 * file is opened or deleted.
 */
package coldfusion.log;

import coldfusion.runtime.NeoException;
import coldfusion.server.ConfigMap;
import coldfusion.server.LoggingService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.server.SystemInfo;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.Utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractManager;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class LogService extends ServiceBase implements LoggingService {

	public static final long DEFAULT_MAX_FILE_SIZE = 10000000l;
	public static final int DEFAULT_MAX_FILE_BACKUP = 10;
	public static final String CF5_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";
	public static final String DEFAULT_PATTERN = "\"%p\",\"%t\",%d{\"MM/dd/yy\",\"HH:mm:ss\"},%a,\"%m%x\"%n";

	/**
	 * Log directory given to the constructor; getLogDirectory falls back to it and uses its parent
	 * as the base for resolving relative or placeholder paths.
	 */
	private String _logDirectoryPath;
	private boolean _hasStarted = false;
	@SuppressWarnings("unused")
	private URL _logConfig;
	/**
	 * Keyed by the lowercased name without extension; getUserLog replaces the whole map rather
	 * than adding to it.
	 */
	private Map<String, Logger> _userLogs = new HashMap<String, Logger>();
	private Map<String, Logger> _archiveLogs = new HashMap<String, Logger>();
	private File _configFile;
	private boolean isCommandLine = false;
	/**
	 * Keyed by canonical file path, the same form rollLog computes for its lookup; filled by every
	 * createFileAppender call.
	 */
	private HashMap<String, RollingFileAppender> _fileAppenders = new HashMap<String, RollingFileAppender>();
	/**
	 * Built-in logs only, keyed by lowercase file name such as "mail.log"; filled in loadLoggers
	 * and consulted by enable, disable and stopDisabledLogs.
	 */
	private HashMap<String, Logger> _fileNameVsLogger = new HashMap<String, Logger>();

	private ConfigMap _settings;
	/**
	 * Persisted as element 0 of the stored Vector; holds lowercased file names.
	 */
	private List<String> disabledForLogging;
	/**
	 * Entries are all lowercase, so isSystemLog lowercases its argument before the lookup.
	 */
	private static HashSet<String> systemLogs = new HashSet<String>();

	static {
		systemLogs.add("wddx.log");
		systemLogs.add("application.log");
		systemLogs.add("exception.log");
		systemLogs.add("server.log");
		systemLogs.add("audit.log");
		systemLogs.add("restservice.log");
		systemLogs.add("esapiconfig.log");
		systemLogs.add("axis2.log");
		systemLogs.add("hibernatesql.log");
		systemLogs.add("migration.log");
		systemLogs.add("coldfusion-out.log");
		systemLogs.add("coldfusion-error.log");
		systemLogs.add("usagedata.log");
	}

	public LogService() {

	}

	public LogService(File f, String logDir, boolean isCommandLine) {
		_configFile = f;
		_logDirectoryPath = logDir;
		this.isCommandLine = isCommandLine;
		setWatchFile(_configFile);
	}

	public LogService(File f, String logDir) {
		_configFile = f;
		_logDirectoryPath = logDir;
		setWatchFile(_configFile);
	}

	/**
	 * Rewrites the property.basepath line of log4j2.properties to the current log directory with a
	 * trailing separator. Only the first line containing the key is replaced, wherever the key
	 * appears in it; if no line matches, the file is written back unchanged. For example
	 * "C:\CF\logs" on Windows becomes "property.basepath = C:\\CF\\logs\\".
	 */
	private void updatePathsOfLogs() {
		File log4j2Config = getLog4J2Config();
		Path path = log4j2Config.toPath();
		List<String> fileContent = null;
		try {
			fileContent = new ArrayList<>(Files.readAllLines(path, StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceRuntimeException(e);
		}

		String logsDirectory = getLogDirectory();

		if (!logsDirectory.endsWith(File.separator)) {

			logsDirectory += File.separator;
		}

		String basePathKey = "property.basepath";
		String basePathNewValue = basePathKey + " = " + logsDirectory;
		if (SystemInfo.isWindows()) {
			// Log4j properties considers "\" as escaped character
			basePathNewValue = basePathNewValue.replace("\\", "\\\\");
		}

		for (int i = 0; i < fileContent.size(); i++) {
			if (fileContent.get(i).contains(basePathKey)) {
				fileContent.set(i, basePathNewValue);
				break;
			}
		}
		try {

			// Any read or write failure is rethrown unchecked, which start turns into a
			// ServiceException.
			Files.write(path, fileContent, StandardCharsets.UTF_8);
		} catch (IOException e) {

			throw new ServiceRuntimeException(e);
		}
	}

	/**
	 * Order matters: the directory must exist before loadLoggers opens files in it, and
	 * stopDisabledLogs needs the map loadLoggers fills. _settings must already be set by load or
	 * setSettings, or the listener registration fails.
	 */
	public void start() throws ServiceException {
		super.start();
		try {
			createLogsDir();
			loadLoggers();
			stopDisabledLogs();
			_hasStarted = true;
			_settings.setConfigMapListener(this);
			
			LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
			Configuration config = ctx.getConfiguration();
			org.apache.logging.log4j.core.Logger axisLogger = (org.apache.logging.log4j.core.Logger) LogManager.getLogger("org.apache.axis");
			org.apache.logging.log4j.core.Logger webSocketExceptionLogger = (org.apache.logging.log4j.core.Logger) LogManager.getLogger("coldfusion.tagext.net.websocket");
			File log4j2config = getLog4J2Config();
			// Fallback when no properties file is present or when running in the serverless
			// environment: the Axis and WebSocket loggers get their levels and console appenders
			// set in code.
			if (log4j2config == null || !log4j2config.exists() || ServerlessUtil.isLambdaEnv()) {

				// No usable log4j2.properties: setting log level and appender for Axis loggers here.
				axisLogger.setAdditive(false);
				// Non-additive, so these loggers' events are not also passed up to the root
				// logger's appenders.
				axisLogger.setLevel(CFLogLevel.toLog4J2Level("WARN"));
				
				PatternLayout axisLayout = PatternLayout.newBuilder().withPattern("%d [%t] AXIS %-5p %c - %m%n").build();
				ConsoleAppender axisConsoleAppender = ConsoleAppender.newBuilder().setName("AxisConsoleAppender").setLayout(axisLayout).build();
				// Each appender is started before being added to the configuration, and
				// updateLoggers makes the change visible to existing loggers.
				axisConsoleAppender.start();
				config.addAppender(axisConsoleAppender);
				
				// WebSocket exception stack logger settings are hardcoded
				webSocketExceptionLogger.setAdditive(false);
				webSocketExceptionLogger.setLevel(CFLogLevel.toLog4J2Level("ERROR"));
				
				PatternLayout wsLayout = PatternLayout.newBuilder().withPattern("%d [%t] WebSocket %-5p %c - %m%n").build();
				ConsoleAppender wsConsoleAppender = ConsoleAppender.newBuilder().setName("WebSocketConsoleAppender").setLayout(wsLayout).build();
				wsConsoleAppender.start();
				config.addAppender(wsConsoleAppender);
				
				ctx.updateLoggers();
			}else {
				// these are already configured in log4j2.properties. Updating paths with system specific slashes
				updatePathsOfLogs();
			}
			
		} catch (Exception e) {
			// Logs to server.log only if that logger already exists, then rethrows so the service
			// start fails.
			if (coldfusion.log.Logger.isLogger("coldfusion.server")) {
				CFLogs.SERVER_LOG.fatal(e);
			}
			throw new ServiceException(e);
		}
	}
	
	/**
	 * Always looks for log4j2.properties in the same directory as the service's config file.
	 */
	private File getLog4J2Config() {
		File logFile = new File(_configFile.getParent(), "log4j2.properties");
		return logFile;
	}

	/**
	 * The first read supplies the disabled list and shared settings. The second read, passed true,
	 * supplies a logDirectory that overrides the shared one; if it has none, getLogDirectory
	 * resolves the shared value or falls back to the constructor path, and the result is written
	 * back into _settings.
	 */
	public void load() throws ServiceException {
		try {
			Vector data = (Vector) deserialize(_configFile);
			disabledForLogging = (List<String>) data.elementAt(0);
			_settings = (ConfigMap) data.elementAt(1);

			//Setting the logDir Path from localfile. If not present, this will be populated with default.
			Vector localData = (Vector)deserialize(_configFile, true);
			ConfigMap localSettings = (ConfigMap)localData.elementAt(1);
			String _logDir = (String) localSettings.get("logDirectory");
			if(_logDir == null)
			{
				_logDir =  getLogDirectory();
			}
			_settings.put("logDirectory", _logDir);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServiceException(ex);
		}
	}

	public void store() throws ServiceException {
		store(true);
	}

	public void store(Object key, Object value, Object oldValue) throws ServiceException {
		store(key, value, oldValue, true);
	}

	/**
	 * Element order matches what load reads: disabled list first, settings second. The changed key
	 * and its new and old values are handed to serialize along with the broadcast flag.
	 */
	public void store(Object key, Object value, Object oldValue, boolean broadcast) throws ServiceException {
		Vector values = new Vector();
		values.addElement(disabledForLogging);
		values.addElement(_settings);
		serialize(values, _configFile, broadcast, key, value, oldValue);
	}

	public void store(boolean broadcast) throws ServiceException {
		Vector values = new Vector();
		values.addElement(disabledForLogging);
		values.addElement(_settings);
		serialize(values, _configFile, broadcast);
	}

	/**
	 * Merges into the existing map rather than replacing it, creating the map first if load has
	 * not run.
	 */
	public void setSettings(Map settings) {
		if (_settings == null) {
			_settings = new ConfigMap();
		}
		_settings.putAll(settings);
	}

	public Map getSettings() {
		return _settings;
	}

	List<String> getDisabledForLogging() {
		return disabledForLogging;
	}

	void setDisabledForLogging(List<String> disabledForLogging) {
		this.disabledForLogging = disabledForLogging;
	}

	/**
	 * A null or empty setting falls back to the constructor path. A value containing "#" is passed
	 * to Utils.getResolvedPath with the parent of that path as base, and any other value is
	 * returned as stored.
	 */
	public String getLogDirectory() {
		String logDirectory = (String) _settings.get("logDirectory");
		if (logDirectory == null || logDirectory.isEmpty()) {
			logDirectory = _logDirectoryPath;
		} else if (logDirectory.contains("#")) {
			logDirectory = Utils.getResolvedPath(logDirectory, (new File(_logDirectoryPath)).getParent());
		}
		
		return logDirectory;
		
	}

	/**
	 * Resolves against the parent of the current directory path, updates both the field and the
	 * setting, makes sure the directory exists, and stores without broadcasting.
	 */
	public void setLogDirectory(String path) {
		String logDirectoryPath = Utils.getResolvedPath(path, (new File(_logDirectoryPath)).getParent());
		_logDirectoryPath = logDirectoryPath;
		_settings.put("logDirectory", logDirectoryPath);
		this.createLogsDir();
		try {
			this.store(false);
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public boolean isConsoleVisible() {
		// The setting must be present; its string form is read as a boolean, so anything other
		// than "true" in any case gives false.
		return (new Boolean(_settings.get("consoleVisible").toString())).booleanValue();
	}

	public void setXMLConfiguration(URL config) {
		_logConfig = config;
	}

	public boolean isOsLoggingEnabled() {
		return (new Boolean(_settings.get("enableOSLogging").toString())).booleanValue();
	}

	public void setOsLoggingEnabled(boolean enabled) {
		_settings.put("enableOSLogging", enabled ? Boolean.TRUE : Boolean.FALSE);
		try {
			this.store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public int getMaxFileSize() {
		// stored as number of bytes, return as kbytes
		return (int) (new Double(_settings.get("maxFileSize").toString())).longValue() / 1000;
	}

	public void setMaxFileSize(int kbyteCount) {
		// passed in as kbytes, store as bytes
		int maxFileSize = kbyteCount * 1000;
		_settings.put("maxFileSize", new Long(maxFileSize));
		try {
			this.store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public int getMaxFileBackup() {
		// Parsed through Float so both "10" and "10.0" give 10.
		return (new Float(_settings.get("maxFileBackup").toString())).intValue();
	}

	public void setMaxFileBackup(int count) {
		_settings.put("maxFileBackup", new Integer(count));
		try {
			this.store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public String getPriority() {
		return (String) _settings.get("priority");
	}

	public void setPriority(String priority) {
		// The result is discarded; the call runs before the value is stored, so anything it throws
		// leaves the setting unchanged.
		CFLogLevel.toLog4J2Level(priority);
		_settings.put("priority", priority);
		try {
			this.store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public String getPattern() {
		// In the serverless environment file appenders use the console pattern instead of the
		// stored file pattern.
		if(ServerlessUtil.isLambdaEnv()) {
			return getConsolePattern();
		}
		return (String) _settings.get("pattern");
	}
	
	public String getConsolePattern() {
		String consolePattern = (String) _settings.get("consolePattern");
		
		// Installs and persists a default the first time the setting is missing, so later calls
		// read the stored value.
		if(consolePattern==null) {
			consolePattern = "%d{MMM d, yyyy HH:mm:ss} %p [%t] - %m%n";
			_settings.put("consolePattern", consolePattern);
			
			try {
				this.store();
			} catch (ServiceException ex) {
				throw new ServiceRuntimeException(ex);
			}
		}

		return consolePattern;
	}

	public void setPattern(String pattern) {
		_settings.put("pattern", pattern);
		try {
			this.store();
		} catch (ServiceException ex) {
			throw new ServiceRuntimeException(ex);
		}
	}

	public Logger getUserLog(String fileName) {
		// The first lookup is unlocked; the locked branch builds a new map and swaps it in instead
		// of changing the current one, so the unlocked reader sees a map that is no longer being
		// modified. Keys are lowercased, so "MyApp" and "myapp" share one logger whose file name
		// keeps the casing of the first call.
		Logger l = _userLogs.get(fileName.toLowerCase());
		if (l == null) {
			synchronized (this) {
				// 2nd null check
				l = _userLogs.get(fileName.toLowerCase());
				if (l == null) {
					l = this.getLogger("coldfusion.user." + fileName);
					try {
						createFileAppender(l.getWrappedLogger(), fileName + ".log");
						Map<String, Logger> logs = new HashMap<String, Logger>(_userLogs);
						logs.put(fileName.toLowerCase(), l);
						_userLogs = logs;
					} catch (Throwable th) {
						CFLogs.SERVER_LOG.error(th);
					}
				}
			}
		}
		return l;
	}

	/**
	 * Same caching as getUserLog, but the first appender is opened with append false, and every
	 * later request for a cached archive log rolls its file over, so each request starts a fresh
	 * file.
	 */
	public Logger getArchiveLog(String fileName) {
		Logger l = _archiveLogs.get(fileName.toLowerCase());
		if (l == null) {
			synchronized (this) {
				// 2nd null check
				l = _archiveLogs.get(fileName.toLowerCase());
				if (l == null) {
					l = this.getLogger("coldfusion.car." + fileName);
					try {
						createFileAppender(l.getWrappedLogger(), fileName + ".log", false, false);
						Map<String, Logger> logs = new HashMap<String, Logger>(_archiveLogs);
						logs.put(fileName.toLowerCase(), l);
						_archiveLogs = logs;
					} catch (Throwable th) {
						CFLogs.SERVER_LOG.error(th);
					}
				} else
					rollOverForArchive(l);
			}
		} else
			rollOverForArchive(l);
		return l;
	}

	/**
	 * Rolls only the first RollingFileAppender found on the logger.
	 */
	private void rollOverForArchive(Logger l) {
		org.apache.logging.log4j.core.Logger logger = (org.apache.logging.log4j.core.Logger) l.getWrappedLogger();
		for (Appender appender : logger.getAppenders().values()) {
			if (appender instanceof RollingFileAppender) {
				RollingFileAppender rollingFileAppender = (RollingFileAppender) appender;
				AbstractManager fileManager = rollingFileAppender.getManager();
				((RollingFileManager) fileManager).rollover();
				break;
			}
		}
	}

	/**
	 * Rolls every appender this service created, including user logs and exception.log.
	 */
	public void rollLogs() {
		Iterator<String> log4j2FileIterator = _fileAppenders.keySet().iterator();
		while (log4j2FileIterator.hasNext()) {
			String name = log4j2FileIterator.next();
			RollingFileAppender rollingFileAppender = _fileAppenders.get(name);
			AbstractManager fileManager = rollingFileAppender.getManager();
			((RollingFileManager) fileManager).rollover();
		}
	}

	/**
	 * Deletes only when the canonical path lies inside the log directory; a path outside it is
	 * silently ignored, and a failed delete raises FileDeleteFailedException.
	 */
	public void deleteLog(String logPath) throws IOException {
		File f = new File(logPath);
		String path = Utils.getCanonicalPath(f);
		if (isInLogDirectory(path)) {
			if (!f.delete()) {
				throw new FileDeleteFailedException(logPath);
			}
		}
	}

	/**
	 * Whether a canonical path lies inside the log directory, compared by whole path elements.
	 */
	private boolean isInLogDirectory(String canonicalPath) {
		// Path.startsWith compares whole name elements, so "/opt/logs2/a.log" is not inside
		// "/opt/logs" even though the strings share a prefix.
		return new File(canonicalPath).toPath().startsWith(new File(Utils.getCanonicalPath(new File(this.getLogDirectory()))).toPath());
	}

	/**
	 * Built-in logs are found by full lowercase file name; otherwise the user log cache is tried
	 * with the name before its first dot, so "MyApp.log" maps to "myapp". A name matching neither
	 * raises InvalidLogFileException. The persisted key is the file name plus "-enable".
	 */
	public void enableLogging(String fileName) throws ServiceException {
		fileName = fileName.toLowerCase();
		Logger l = _fileNameVsLogger.get(fileName);
		if (l == null) {
			l = _getUserlogsLogger(fileName);
		}
		if (l == null) {
			throw new InvalidLogFileException(fileName);
		}
		l.setLoggingEnabled(true);
		this.disabledForLogging.remove(fileName);
		this.store(fileName + "-enable", "true", "false");
	}

	private Logger _getUserlogsLogger(String fileName) {
		// Takes the text before the first dot, the same key getUserLog caches under.
		Logger l = _userLogs.get(fileName.toLowerCase().split("\\.")[0]);
		return l;
	}

	/**
	 * Mirror of enableLogging: the logger is switched off, the name is added to the persisted list
	 * and the change is stored under the file name plus "-disable".
	 */
	public void disableLogging(String fileName) throws ServiceException {
		fileName = fileName.toLowerCase();
		Logger l = _fileNameVsLogger.get(fileName);
		if (l == null) {
			l = _getUserlogsLogger(fileName);
		}

		if (l == null) {
			throw new InvalidLogFileException(fileName);
		}

		l.setLoggingEnabled(false);
		this.disabledForLogging.add(fileName);
		this.store(fileName + "-disable", "true", "false");
	}

	/**
	 * A name matching no built-in or cached user log is reported as enabled.
	 */
	public boolean isLoggingEnable(String fileName) {
		Logger l = _fileNameVsLogger.get(fileName.toLowerCase());
		if (l == null) {
			l = _getUserlogsLogger(fileName);
		}

		if (l == null) {
			return true;
		}

		return l.isLoggingEnabled();
	}

	public static boolean isSystemLog(String fileName) {
		return systemLogs.contains(fileName.toLowerCase());
	}

	/**
	 * Looks up the appender by canonical path. On a miss, the file name minus ".log" is used to
	 * create or fetch the user log, which registers its appender under the path inside the log
	 * directory. For "/opt/logs/myapp.log" that gives getUserLog("myapp"); a path outside the log
	 * directory still misses and raises IllegalStateException.
	 */
	public void rollLog(String logPath) {
		File f = new File(logPath);
		String path = Utils.getCanonicalPath(f);
		RollingFileAppender rollingFileAppender = null;
		rollingFileAppender = _fileAppenders.get(path);
		if (rollingFileAppender != null) {
			AbstractManager fileManager = rollingFileAppender.getManager();
			((RollingFileManager) fileManager).rollover();
		} else {
			// this may be a User Log, which currently is not within
			// _fileAppenders
			// list and hence cannot be directly rolled
			String logName = f.getName();
			if (logName.endsWith(".log")) {
				logName = logName.substring(0, logName.length() - 4);
			}
			this.getUserLog(logName);
			rollingFileAppender = _fileAppenders.get(path);
			// now the custom log from userLog has been added within
			// _fileAppenders list
			if (rollingFileAppender != null) {
				AbstractManager fileManager = rollingFileAppender.getManager();
				((RollingFileManager) fileManager).rollover();
			} else {
				throw new IllegalStateException("unable to roll log: " + path);
			}
		}

	}

	/**
	 * mkdirs' result is not checked; the isDirectory test afterwards catches both a failed
	 * creation and an existing plain file at that path.
	 */
	private void createLogsDir() {
		String logsDir = this.getLogDirectory();
		File f = new File(logsDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (!f.isDirectory()) {
			throw new InvalidLogDirectoryException(logsDir);
		}
	}

	/**
	 * Each built-in logger gets a rolling appender and a lowercase file name entry in
	 * _fileNameVsLogger, which enable, disable and stopDisabledLogs rely on.
	 */
	private void loadLoggers() {
		org.apache.logging.log4j.Logger rootLog4jLogger = LogManager.getRootLogger();
		createFileAppender(CFLogs.APPLICATION_LOG.getWrappedLogger(), "application.log");
		_fileNameVsLogger.put("application.log", CFLogs.APPLICATION_LOG);
		createFileAppender(CFLogs.CAR_LOG.getWrappedLogger(), "car.log");
		_fileNameVsLogger.put("car.log", CFLogs.CAR_LOG);
		createFileAppender(CFLogs.CUSTOMTAG_LOG.getWrappedLogger(), "customtag.log");
		_fileNameVsLogger.put("customtag.log", CFLogs.CUSTOMTAG_LOG);
		createFileAppender(CFLogs.MAIL_LOG.getWrappedLogger(), "mail.log");
		_fileNameVsLogger.put("mail.log", CFLogs.MAIL_LOG);
		createFileAppender(CFLogs.MAILSENT_LOG.getWrappedLogger(), "mailsent.log");
		_fileNameVsLogger.put("mailsent.log", CFLogs.MAILSENT_LOG);
		createFileAppender(CFLogs.RDS_LOG.getWrappedLogger(), "rds.log");
		_fileNameVsLogger.put("rds.log", CFLogs.RDS_LOG);
		createFileAppender(CFLogs.REMOTE_LOG.getWrappedLogger(), "remote.log");
		_fileNameVsLogger.put("remote.log", CFLogs.REMOTE_LOG);
		createFileAppender(CFLogs.SCHEDULER_LOG.getWrappedLogger(), "scheduler.log");
		_fileNameVsLogger.put("scheduler.log", CFLogs.SCHEDULER_LOG);
		createFileAppender(CFLogs.SERVER_LOG.getWrappedLogger(), "server.log");
		// On the command line server.log takes the level from the command-line argument; the root
		// level below gets the same value, so the later loop over all logger configs keeps them
		// equal.
		if (isCommandLine) {
			Configurator.setLevel(CFLogs.SERVER_LOG.getWrappedLogger().getName(), CFLogLevel.toLog4J2Level(CFLogLevel.getCliArgLogLevel()));
		}
		_fileNameVsLogger.put("server.log", CFLogs.SERVER_LOG);
		createFileAppender(CFLogs.WEBSERVER_LOG.getWrappedLogger(), "webserver.log");
		_fileNameVsLogger.put("webserver.log", CFLogs.WEBSERVER_LOG);
		createFileAppender(CFLogs.FLASH_LOG.getWrappedLogger(), "flash.log");
		_fileNameVsLogger.put("flash.log", CFLogs.FLASH_LOG);
		createFileAppender(CFLogs.EVENT_LOG.getWrappedLogger(), "eventgateway.log");
		_fileNameVsLogger.put("eventgateway.log", CFLogs.EVENT_LOG);
		createFileAppender(CFLogs.MONITOR_LOG.getWrappedLogger(), "monitor.log");
		_fileNameVsLogger.put("monitor.log", CFLogs.MONITOR_LOG);
		createFileAppender(CFLogs.PRINT_LOG.getWrappedLogger(), "print.log");
		_fileNameVsLogger.put("print.log", CFLogs.PRINT_LOG);
		createFileAppender(CFLogs.DOTNET_LOG.getWrappedLogger(), "dotnet.log");
		_fileNameVsLogger.put("dotnet.log", CFLogs.DOTNET_LOG);
		createFileAppender(CFLogs.REPORT_LOG.getWrappedLogger(), "reporting.log");
		_fileNameVsLogger.put("reporting.log", CFLogs.REPORT_LOG);
		createFileAppender(CFLogs.PORTLET_LOG.getWrappedLogger(), "cfportlet.log");
		_fileNameVsLogger.put("cfportlet.log", CFLogs.PORTLET_LOG);
		createFileAppender(CFLogs.DERBY_LOG.getWrappedLogger(), "derby.log");
		_fileNameVsLogger.put("derby.log", CFLogs.DERBY_LOG);
		createFileAppender(CFLogs.HTTP_LOG.getWrappedLogger(), "http.log");
		_fileNameVsLogger.put("http.log", CFLogs.HTTP_LOG);
		createFileAppender(CFLogs.WEBSERVICE_LOG.getWrappedLogger(), "webservice.log");
		_fileNameVsLogger.put("webservice.log", CFLogs.WEBSERVICE_LOG);
		createFileAppender(CFLogs.FTP_LOG.getWrappedLogger(), "ftp.log");
		_fileNameVsLogger.put("ftp.log", CFLogs.FTP_LOG);
		createFileAppender(CFLogs.FEED_LOG.getWrappedLogger(), "feed.log");
		_fileNameVsLogger.put("feed.log", CFLogs.FEED_LOG);
		createFileAppender(CFLogs.ESAPI_LOG.getWrappedLogger(), "esapi.log");
		_fileNameVsLogger.put("esapi.log", CFLogs.ESAPI_LOG);
		createFileAppender(CFLogs.RESTSERVICE_LOG.getWrappedLogger(), "restservice.log");
		_fileNameVsLogger.put("restservice.log", CFLogs.RESTSERVICE_LOG);
		createFileAppender(CFLogs.AUDIT_LOG.getWrappedLogger(), "audit.log");
		_fileNameVsLogger.put("audit.log", CFLogs.AUDIT_LOG);
		createFileAppender(CFLogs.WEBSOCKET_LOG.getWrappedLogger(), "websocket.log");
		_fileNameVsLogger.put("websocket.log", CFLogs.WEBSOCKET_LOG);
		createFileAppender(CFLogs.WEBSOCKETPROXY_LOG.getWrappedLogger(), "websocketproxy.log");
		_fileNameVsLogger.put("websocketproxy.log", CFLogs.WEBSOCKETPROXY_LOG);
		createFileAppender(CFLogs.SECURITY_LOG.getWrappedLogger(), "security.log");
		_fileNameVsLogger.put("security.log", CFLogs.SECURITY_LOG);
		createFileAppender(CFLogs.METRICS_LOG.getWrappedLogger(), "metrics.log");
		_fileNameVsLogger.put("metrics.log", CFLogs.METRICS_LOG);
		createFileAppender(CFLogs.PDFA2_ARCHIVE_LOG.getWrappedLogger(), "pdfarchive.log");
		_fileNameVsLogger.put("pdfarchive.log", CFLogs.PDFA2_ARCHIVE_LOG);
		createFileAppender(CFLogs.USAGEDATA_LOG.getWrappedLogger(), "usagedata.log");
		_fileNameVsLogger.put("usagedata.log", CFLogs.USAGEDATA_LOG);
		createFileAppender(CFLogs.LICENSINGDATA_LOG.getWrappedLogger(), "license.log");
		_fileNameVsLogger.put("license.log", CFLogs.LICENSINGDATA_LOG);
		createFileAppender(CFLogs.AWSS3_LOG.getWrappedLogger(), "awss3.log");
		_fileNameVsLogger.put("awss3.log", CFLogs.AWSS3_LOG);
		createFileAppender(CFLogs.WDDX_LOG.getWrappedLogger(), "wddx.log");
		_fileNameVsLogger.put("wddx.log", CFLogs.WDDX_LOG);

		// The root logger gets the ExceptionLogAppender writing to exception.log
		createFileAppender(rootLog4jLogger, "exception.log", true);

		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		Configuration config = context.getConfiguration();
		LoggerConfig rootLoggerConfig = config.getRootLogger();
		ConsoleAppender consoleAppender = null;

		// looking for an existing console appender
		for (Appender appender : config.getAppenders().values()) {
			if (appender instanceof ConsoleAppender) {
				consoleAppender = (ConsoleAppender) appender;
				break;
			}
		}

		// The console appender is rebuilt under the same name with the console pattern, and the
		// root logger's reference is switched from the old instance to the new one.
		if (consoleAppender != null) {
			// If console appender exists, override the layout
			PatternLayout layout = CFPatternLayout.INSTANCE.getPatternLayout(config, getConsolePattern(), false, isCommandLine);
			ConsoleAppender consoleAppenderCopy = consoleAppender;
			ConsoleAppender newAppender = ConsoleAppender.newBuilder().setName(consoleAppender.getName()).setLayout(layout).build();
			newAppender.start();
			config.addAppender(newAppender);
			rootLoggerConfig.removeAppender(consoleAppender.getName());
			rootLoggerConfig.addAppender(newAppender, null, null);

		}

		// The root level comes from the command-line argument on the command line and from the
		// stored priority otherwise.
		if (isCommandLine) {
			// In the cli environment the root level comes from the command line argument
			Configurator.setRootLevel(CFLogLevel.toLog4J2Level(CFLogLevel.getCliArgLogLevel()));
		} else {
			Configurator.setRootLevel(CFLogLevel.toLog4J2Level(this.getPriority()));
		}

		// Every configured logger is set to the root level, so per-logger levels from the
		// configuration are replaced here.
		for (LoggerConfig loggerConfig : config.getLoggers().values()) {
			loggerConfig.setLevel(rootLoggerConfig.getLevel());
		}

		context.updateLoggers();

	}

	/**
	 * Only built-in logs are in _fileNameVsLogger at this point, so disabled names belonging to
	 * user logs are skipped here and handled when those logs are looked up.
	 */
	private void stopDisabledLogs() {
		Iterator<String> it = this.disabledForLogging.iterator();
		while (it.hasNext()) {
			String s = it.next();
			Logger l = _fileNameVsLogger.get(s.toLowerCase());
			if (l == null) {
				continue;
			}
			l.setLoggingEnabled(false);
		}

	}

	private RollingFileAppender createFileAppender(org.apache.logging.log4j.Logger logger, String fileName) {
		return createFileAppender(logger, fileName, false);
	}

	private RollingFileAppender createFileAppender(org.apache.logging.log4j.Logger logger, String fileName, boolean logExceptions) {
		return createFileAppender(logger, fileName, logExceptions, true);
	}

	/**
	 * The file is resolved under the log directory and canonicalised, so a name like "../x.log"
	 * that leaves the directory raises InvalidLogFileException before anything is opened. The
	 * appender is named after the logger, started, added to the configuration, and recorded under
	 * the canonical path, replacing any earlier entry for that file.
	 */
	private RollingFileAppender createFileAppender(org.apache.logging.log4j.Logger logger, String fileName, boolean logExceptions, boolean append) {
		File logDir = new File(this.getLogDirectory());
		File f = new File(logDir, fileName);
		fileName = Utils.getCanonicalPath(f);
		if (!isInLogDirectory(fileName)) {
			throw new InvalidLogFileException(f.getPath());
		}
		// Creating RollingFileAppender dynamically
		String loggerName = logger.getName();
		if (loggerName.isEmpty())
			loggerName = "ExceptionLogAppender";

		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration config = ctx.getConfiguration();

		config.getLoggerConfig(loggerName);
		RollingFileAppender appender = getRollingFileAppender(config, loggerName, fileName, logExceptions, append);

		appender.start();
		config.addAppender(appender);
		// In the serverless environment the appender is registered in the configuration but not
		// attached to the logger.
		if (!ServerlessUtil.isLambdaEnv()) {
			((org.apache.logging.log4j.core.Logger) logger).addAppender(config.getAppender(loggerName));
		}
		ctx.updateLoggers();

		_fileAppenders.put(fileName, appender);
		return appender;
	}

	/**
	 * Uses the current pattern, backup count and file size limit; the size is passed in kilobytes,
	 * as getMaxFileSize returns it.
	 */
	private RollingFileAppender getRollingFileAppender(Configuration config, String loggerName, String fileName, boolean logExceptions, boolean append) {
		return CFRollingFileAppender.INSTANCE.getRollingFileAppender(config, loggerName, fileName, logExceptions, isCommandLine, append, getPattern(), getMaxFileSize(),
				getMaxFileBackup());

	}

	//
	// Exceptions
	//
	public static class ConfigurationNotFoundException extends NeoException {
	}

	/**
	 * Carries the directory path that could not be created or is not a directory.
	 */
	public static class InvalidLogDirectoryException extends NeoException {
		public String logDirectory;

		InvalidLogDirectoryException(String path) {
			this.logDirectory = path;
		}
	}

	/**
	 * Carries the path that is outside the log directory or the name that matches no known log.
	 */
	public static class InvalidLogFileException extends NeoException {
		public String logFile;

		InvalidLogFileException(String path) {
			this.logFile = path;
		}
	}

	/**
	 * Holds the underlying cause, returned by getRootCause.
	 */
	public static class InternalException extends NeoException {
		protected Throwable _rootCause;

		InternalException(Throwable th) {
			_rootCause = th;
		}

		public Throwable getRootCause() {
			return _rootCause;
		}
	}

	public static class WindowsEventLogInitializationException extends InternalException {
		WindowsEventLogInitializationException(Throwable th) {
			super(th);
		}
	}

	public static class SyslogInitializationException extends NeoException {
		SyslogInitializationException(Throwable th) {
			super(th);
		}
	}

	public static class UnknownPriorityException extends NeoException {
		public String priority;

		UnknownPriorityException(String lvl) {
			this.priority = lvl;
		}
	}

	/**
	 * Carries the path exactly as passed to deleteLog, not its canonical form.
	 */
	public static class FileDeleteFailedException extends NeoException {
		public String fileName;

		FileDeleteFailedException(String file) {
			this.fileName = file;
		}
	}

	/**
	 * Returns the wrapper that getUserLog and getArchiveLog build on, using names prefixed with
	 * "coldfusion.user." and "coldfusion.car.".
	 */
	@Override
	public Logger getLogger(String name) {
		return Logger.getLogger(name);
	}

}
