/*
 * Sends the Flash gateway's log calls to the server's FLASH_LOG, each at the level with the same
 * name.
 */
package coldfusion.flash;

import coldfusion.log.CFLogs;

import flashgateway.log.Logger;

public class ColdFusionLogger extends Logger {
	public void logInfo(String text) {
		CFLogs.FLASH_LOG.info(text);
	}

	public void logDebug(String text) {
		CFLogs.FLASH_LOG.debug(text);
	}

	public void logError(String text, Throwable t) {
		CFLogs.FLASH_LOG.error(text);
	}

	public void logWarning(String text) {
		CFLogs.FLASH_LOG.warn(text);
	}
}
