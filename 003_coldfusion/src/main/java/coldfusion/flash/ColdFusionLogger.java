/*
 * Sends flashgateway log calls to the ColdFusion logger named "coldfusion.flash". Each method
 * casts that logger to a log4j Category and writes the message at the matching level: info, debug,
 * error or warn.
 */
package coldfusion.flash;

import flashgateway.log.Logger;

import org.apache.log4j.Category;

public class ColdFusionLogger extends Logger {
    
   public void logInfo(String message) {
       ((Category)coldfusion.log.Logger.getLogger("coldfusion.flash")).info(message);
   }
   
   public void logDebug(String message) {
       ((Category)coldfusion.log.Logger.getLogger("coldfusion.flash")).debug(message);
   }
   
   public void logError(String message, Throwable t) {
       ((Category)coldfusion.log.Logger.getLogger("coldfusion.flash")).error(message);
   }
   
   public void logWarning(String message) {
       ((Category)coldfusion.log.Logger.getLogger("coldfusion.flash")).warn(message);
   }
   
}
