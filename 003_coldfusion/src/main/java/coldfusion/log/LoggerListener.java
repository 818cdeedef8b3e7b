package coldfusion.log;

import java.util.EventListener;

/** 
 * An EventListener that reacts to changes in the Logger state. 
*/
public interface LoggerListener extends EventListener {  
   // PUBLIC METHODS ////////////
   
      /** Invoked by the LoggerFactory after a Logger has been created. */
      void handleLoggerCreated(LoggerEvent evt); 
   
      /** Invoked after a Logger's priority changes. */
      void handleLoggerPriorityChanged(LoggerEvent evt); 
}
