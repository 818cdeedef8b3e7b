package coldfusion.eventgateway;

/**
 * The Logger class provides methods to log messages to a log file.
 */
public class Logger {

	/**
	 * The server's logger that every call is handed to.
	 */
	coldfusion.log.Logger logger;

	// Constructor
	protected Logger(coldfusion.log.Logger logger){
		this.logger = logger;
	}
	
	/**
	 * Logs a debug message that is used often for debugging application code
	 * and verbose informational logging. As a default practice, do not use Log
	 * methods at this level when developing the logging scheme.
	 * 
	 * @param msg
	 *            Message to be displayed
	 */
	public void debug(String msg) {
		logger.debug(msg);
	}

	/**
	 * This method is used to log debug messages which are used often for
	 * debugging application code and verbose informational logging.
	 * 
	 * @param msg
	 *            - message to be displayed
	 * @param e
	 *            - Exception object
	 */
	public void debug(String msg, Throwable e) {
		logger.debug(msg, e);
	}


	/**
	 * This method is used log an error message which is preferably informative
	 * and includes information drawn from outside the cause of the error.
	 * 
	 * @param msg
	 *            - message to be displayed
	 */
	public void error(String msg) {
		logger.error(msg);
	}

	/**
	 * This method is used log an error message which is preferably informative
	 * and includes information drawn from outside the cause of the error.
	 * 
	 * @param msg
	 *            - message to be displayed
	 * @param e
	 *            - Exception object
	 */
	public void error(String msg, Throwable e) {
		logger.error(msg, e);
	}

	/**
	 * This method is used log a fatal error message when the gateway can no
	 * longer function.
	 * 
	 * @param msg
	 *            - message to be displayed
	 */
	public void fatal(String msg) {
		logger.fatal(msg);
	}

	/**
	 * This method is used log error message when gateway can no longer
	 * function.
	 * 
	 * @param msg
	 *            - message to be displayed
	 * @param e
	 *            - Exception object
	 */
	public void fatal(String msg, Throwable e) {
		logger.fatal(msg, e);
	}


	/**
	 * This method is used log an information message that is preferably
	 * informative regarding the state of the server.
	 * 
	 */
	public void info(String msg) {
		logger.info(msg);
	}

	/**
	 * This method is used log an information message that is preferably
	 * informative regarding the state of the server.
	 * 
	 */
	public void info(String msg, Throwable e) {
		logger.info(msg, e);
	}


	/**
	 * This method is used log a warning message that is preferably informative
	 * regarding unusual deviations from normal operations.
	 * 
	 */
	public void warn(String msg) {
		logger.warn(msg);
	}

	/**
	 * This method is used log a warning message that is preferably informative
	 * regarding unusual deviations from normal operations.
	 * 
	 * @param msg
	 *            - message to be displayed
	 * @param e
	 *            - Exception object
	 */
	public void warn(String msg, Throwable e) {
		logger.warn(msg, e);
	}

	/**
	 * Logs an exception message.
	 * 
	 * @param e
	 *            Exception message to be displayed
	 */
	public void error(Throwable e) {
		// The Throwable overloads call the wrapped logger directly, with no cast, so only the
		// exception object is passed.
		logger.error(e);
	}

	/**
	 * Logs an debug message. Debug messages are used often for debugging
	 * application code and verbose informational logging.
	 */
	public void debug(Throwable e) {
		logger.debug(e);
	}

	/**
	 * Logs an informational message. Informational messages are used to inform
	 * about the overall status of your server.
	 */
	public void info(Throwable e) {
		logger.info(e);
	}

	/**
	 * Logs a warning message. Warning messages signify that there may be a
	 * problem.
	 */
	public void warn(Throwable e) {
		logger.warn(e);
	}

	/**
	 * Logs a fatal error/exception message. Fatal errors signify that there is
	 * a condition that can cause critical failure.
	 */
	public void fatal(Throwable e) {
		logger.fatal(e);
	}
}
