package coldfusion.log;

import java.util.EventObject;

/**
 * Event created after Logger is initialized or after a Logger's priority changes 
 */
public class LoggerEvent extends EventObject {
	private Logger _logger; 
	
	/**
	 * The logger is both the event source and the value returned by getLogger.
	 */
	LoggerEvent(Logger logger) {
		super(logger);
		_logger = logger;
	}
	
	public Logger getLogger() { 
		return _logger;
	}
}
