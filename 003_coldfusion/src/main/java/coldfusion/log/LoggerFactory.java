package coldfusion.log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.log4j.Category;
import org.apache.log4j.spi.CategoryFactory;

/**
* Manages the creation of a Logger using the
* CategoryFactory interface defined in Log4J. 
* The created logger is initialized with 
* the local host name and the
* variable portions of the log entries (server name,
* component name, and version string).
*/
public class LoggerFactory
  implements CategoryFactory {

  // PROTECTED CONSTRUCTORS ////////////////////////////////////////

  /**
  * Determines and stores the local hostname and
  * stores the server, component, and version values.
  * @param serverName The logical name of the server instance.
  * @param componentName The name of the server subsystem.
  * @param versionName A string that collectively identifies the product. 
  */
  protected LoggerFactory(String serverName, String componentName,
    String versionName) {
    try {
      // Looked up once per factory, and every logger it makes shares the result.
      this.hostname = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException uhe) {
      System.err.println("Could not determine local hostname.");
      // An unresolved host gives the fixed name "unknown" instead of failing construction.
      this.hostname = "unknown";
    }
    this.server = serverName;
    this.component = componentName;
    this.version = versionName;
  }

  // PUBLIC METHODS //////////////////////////////////////////////
  
  /**
  * Creates a new Logger. The returned Logger 
  * is initialized with the category name given
  * and the hostname, server name, 
  * version, and component name; listeners are notified.
  */
  public Category makeNewCategoryInstance(String name) {
    Logger result =
        new Logger(name, this.hostname, this.server,
                         this.component, this.version);
    
    // Applies only to loggers made after setMessageBundle. Existing loggers keep their bundle.
    if (this.messageBundle != null) {
        result.setResourceBundle(messageBundle);
    }
    // Listeners run on the creating thread, before the logger is returned to log4j.
    fireLoggerCreated(result);
    return result;
  }

  protected String hostname;
  protected String server;
  protected String component;
  protected String version;
  protected ResourceBundle messageBundle;
  
  public void setMessageBundle(ResourceBundle bundle) {
     messageBundle = bundle; 
  }
  
  /**
   * Listeners are called in the order they were added. Adding the same listener twice means it is
   * called twice.
   */
  private List _listeners = new ArrayList();
  
  public void addLoggerListener(LoggerListener l) { 
    _listeners.add(l);
  }

  public void removeLoggerListener(LoggerListener l) { 
   _listeners.remove(l);
  }
    
  public void fireLoggerCreated(Logger logger) {
    LoggerEvent evt = new LoggerEvent(logger);
    Iterator it = _listeners.iterator();
    while (it.hasNext()) {
		LoggerListener l = (LoggerListener)it.next();
        l.handleLoggerCreated(evt);
    }  
    
  }

  public void fireLoggerPriorityChanged(Logger logger) {
      LoggerEvent evt = new LoggerEvent(logger);
      // Iterates the live list, so a listener that adds or removes listeners during the callback
      // makes the iterator fail.
      Iterator it = _listeners.iterator();
      while (it.hasNext()) {
  	    LoggerListener l = (LoggerListener)it.next();
          l.handleLoggerPriorityChanged(evt);
      }
  }

}
