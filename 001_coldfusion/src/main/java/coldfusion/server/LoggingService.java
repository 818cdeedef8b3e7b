package coldfusion.server;

import coldfusion.log.Logger;

import java.util.Map;

/**
 * The <code>LoggingService</code> is an interface for
 * creating and retrieving java logger classes.
 * 
 */

public interface LoggingService extends Service {

	/**
	 * Get a logger object with the name name
	 * 
	 * @param name
	 *            Logger name
	 * @return logger The logger object to use
	 */
	public Logger getLogger(String name);

	/**
	 * The settings map is read and written as a whole through setSettings.
	 */
	public Map getSettings();

	public void setSettings(Map settings);

	public Logger getArchiveLog(String name);

	/**
	 * Watching is controlled separately by setEnableWatch.
	 */
	public void registerWithWatchService();
	
	public void setEnableWatch(boolean enableWatch);
	
	/** Gets the directory where log files exist */
	public String getLogDirectory();
}
