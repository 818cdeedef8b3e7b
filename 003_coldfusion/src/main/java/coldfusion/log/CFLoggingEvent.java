/*
 * A log4j logging event that also stores the host, component, server and version read from the
 * coldfusion Logger when it is created. It keeps the application name and the throwable in public
 * fields. For a NeoException it copies the exception's detail text.
 */
package coldfusion.log;

import coldfusion.runtime.NeoException;

import java.io.Serializable;

import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

public class CFLoggingEvent
   extends LoggingEvent
   implements Serializable
{
   public String hostname;
   public String component;
   public String server;
   public String version;
   public String application;
    public Throwable throwable;
    public String detail;

   public CFLoggingEvent (String fqnOfCategoryClass, Logger logger,
                        Priority priority, Object message,
                        Throwable throwable, String application)
   {

      super (fqnOfCategoryClass, logger, priority, message, throwable);

      hostname = logger.getHostname();
      component = logger.getComponent();
      server = logger.getServer();
      version = logger.getVersion();
      this.throwable = throwable;
      this.application = application;

        // detail stays null for a null throwable or any other type.
        if (throwable instanceof NeoException) {
            detail = ((NeoException) throwable).getDetail();
        }
   }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getApplication() {
      return application;
   }
}
