package coldfusion.log;

import coldfusion.serverless.ServerlessUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Wraps a log4j2 logger. Debug, info, warn and trace output can be switched off per instance;
 * error and fatal always log.
 */
public class Logger
{
	private org.apache.logging.log4j.Logger wrappedLogger;

	/*
	For ex. if wrappedLogger name is coldfusion.webserver.sep4,
	 this field will be sep4. It is prepended to the message
	 in a Lambda environment
	 */
	private String loggerName;

	private static String FQN = "Logger";

	private boolean loggingEnabled = true;

	/**
	 * One instance per name, shared across threads.
	 */
	private static Map<String, Logger> loggerCache = new ConcurrentHashMap<>();

	//all logger creation should be via factory method
	private Logger(String categoryName)
	{
		wrappedLogger = LogManager.getLogger(categoryName);
		// Loggers under "coldfusion.user." do not pass events to their parents; this cast needs
		// log4j2 core as the implementation.
		if(categoryName.startsWith("coldfusion.user.")) {
			//ensure individual logger does not pass to root logger to avoid duplicate log on console/file
			((org.apache.logging.log4j.core.Logger)wrappedLogger).setAdditive(false);
		}
		this.loggerName = getLoggerName();
	}

	private String getLoggerName() {
		// Only dotted names starting with "coldfusion" get a short name; others get null and no
		// prefix.
		if(this.wrappedLogger.getName() != null &&
				this.wrappedLogger.getName().indexOf(".") > -1 &&
				this.wrappedLogger.getName().startsWith("coldfusion")) {
			int index = this.wrappedLogger.getName().lastIndexOf(".");
			return this.wrappedLogger.getName().substring(index+1);
		}
		return null;
	}

	/**
	 * Fetches the logger object for specified name.  This is a factory method
	 * which returns a logger if it is already created. If not, then it creates a new
	 * logger.
	 */
	public static Logger getLogger(String name)
	{
		//cache lookup
		Logger logger = loggerCache.get(name);

		if (logger == null) { //not found in existing list
			// Two threads may both create a Logger for the same name. putIfAbsent keeps the first,
			// but this thread still returns its own instance, so its loggingEnabled flag is not
			// shared.
			logger = new Logger(name);
			if (loggerCache.putIfAbsent(name, logger) == null) {
				LoggerEvent evt = new LoggerEvent(logger);
				for (LoggerListener l : listeners)
					l.handleLoggerCreated(evt);
			}
		}

		return logger;
	}

	/** Told of each logger created from then on, as the console's logger tree is. */
	private static final java.util.List<LoggerListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static void addLoggerListener(LoggerListener l) {
		listeners.add(l);
	}

	public static void removeLoggerListener(LoggerListener l) {
		listeners.remove(l);
	}

	/**
	 * Returns whether the logger with corresponding name is already existing
	 * NOT for general usage
	 */
	public static boolean isLogger(String name)
	{
		return loggerCache.containsKey(name);
	}

	public void setLevel(Level l) {
		// Sets the level in the log4j2 configuration by name, so every logger with that name is
		// affected.
		Configurator.setLevel(this.wrappedLogger.getName(), l);
	}

	/**
	 * Sets level for logger.
	 */
	public void setPriority(String priority)
	{
		setLevel(CFLogLevel.toLog4J2Level(priority));
	}

	public boolean isLoggingEnabled()
	{
		return loggingEnabled;
	}

	public void setLoggingEnabled(boolean loggingEnabled)
	{
		this.loggingEnabled = loggingEnabled;
	}

	public void error(Throwable th) {
		// The message is the throwable's own message, which may be null and then prints as "null".
		wrappedLogger.error(getLogName() + th.getMessage(), th);
	}

	public void error(Object msg, Throwable th) {
		wrappedLogger.error(getLogName() + msg, th);
	}

	public void error(Object msg) {
		wrappedLogger.error(getLogName() + msg);
	}

	public void debug(Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.debug(getLogName() + th.getMessage(), th);
		}
	}

	public void debug(Object msg, Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.debug(getLogName() + msg, th);
		}
	}

	public void debug(Object msg) {
		if (loggingEnabled) {
			wrappedLogger.debug(getLogName() + msg);
		}
	}

	public void info(Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.info(getLogName() + th.getMessage(), th);
		}
	}

	public void info(Object msg, Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.info(getLogName() + msg, th);
		}
	}

	public void info(Object msg) {
		if (loggingEnabled) {
			wrappedLogger.info(getLogName() + msg);
		}
	}

	public void warn(Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.warn(getLogName() + th.getMessage(), th);
		}
	}

	public void warn(Object msg, Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.warn(getLogName() + msg, th);
		}
	}

	public void warn(Object msg) {
		if (loggingEnabled) {
			wrappedLogger.warn(getLogName() + msg);
		}
	}

	public void fatal(Throwable th) {
		wrappedLogger.fatal(getLogName() + th.getMessage(), th);
	}

	public void fatal(Object msg, Throwable th) {
		wrappedLogger.fatal(getLogName() + msg, th);
	}

	public void fatal(Object msg) {
		wrappedLogger.fatal(getLogName() + msg);
	}

	public void trace(Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.trace(getLogName() + th.getMessage(), th);
		}
	}

	public void trace(Object msg, Throwable th) {
		if (loggingEnabled) {
			wrappedLogger.trace(getLogName() + msg, th);
		}
	}

	public void trace(Object msg) {
		if (loggingEnabled) {
			wrappedLogger.trace(getLogName() + msg);
		}
	}

	public boolean isDebugEnabled() {
		return wrappedLogger.isDebugEnabled();
	}

	public void applog(String priority, String appName, String message) {
		applog(priority, appName, message, null);
	}

	public void applog(String priority, String appName, String message, Throwable th) {
		String msg = getLogName(appName) + message;
		// appName goes as a message parameter; a null th logs with no stack trace. An unknown
		// priority throws.
		wrappedLogger.log(CFLogLevel.toLog4J2Level(priority), msg, appName, th);
	}

	public org.apache.logging.log4j.Logger getWrappedLogger() {
		return wrappedLogger;
	}

	private String getLogName() {
		return getLogName(this.loggerName);
	}

	private String getLogName(String appName) {
		// A prefix is added only in a Lambda environment; otherwise messages are left as they are.
		if (appName != null && ServerlessUtil.isLambdaEnv()) {
			return "[" + appName + "] - ";
		}
		return "";
	}
}
