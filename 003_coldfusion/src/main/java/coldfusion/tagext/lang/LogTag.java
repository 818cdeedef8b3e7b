/*
 * Writes one line of text from the tag to a log, after a check against the cflog tag permission.
 * The attributes choose a named user log file, the scheduler log or the application log, and set a
 * severity level. By default, the upper-cased name of the current application is added to the
 * line. The thread, date and time attributes accept only true, so those parts of a log line cannot
 * be turned off. release restores every default so the handler can be used again.
 */
package coldfusion.tagext.lang;

import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.log.Logger;
import coldfusion.runtime.ApplicationScope;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.GenericTag;
import coldfusion.tagext.GenericTagPermission;
import coldfusion.tagext.validation.IllegalAttributeValueException;

import java.security.Permission;

import javax.servlet.jsp.JspTagException;

import org.apache.log4j.Priority;

public final class LogTag extends GenericTag {
   private static final GenericTagPermission tp = new GenericTagPermission("cflog");
   private String logText = null;
   /**
    * Ignored whenever userLogFile is set, because the user file takes precedence in doStartTag.
    */
   private String cfLogFile = "application";
   private String userLogFile = null;
   private String logLevel = "information";
   private boolean loggingThread = true;
   private boolean loggingDate = true;
   private boolean loggingTime = true;
   private boolean loggingApp = true;

   protected Permission getPermission() {
      return tp;
   }

   public void setText(String text) {
      this.logText = text;
   }

   public String getText() {
      return this.logText;
   }

   public void setLog(String cfLogFile) {
      this.cfLogFile = cfLogFile;
   }

   public String getLog() {
      return this.cfLogFile;
   }

   public void setFile(String userLogFile) {
      this.userLogFile = userLogFile;
   }

   public String getFile() {
      return this.userLogFile;
   }

   /**
    * Lower-cases the level and keeps it only if it is error, warning or fatal. So "WARNING"
    * becomes "warning", while "debug" or null becomes "information".
    */
   public void setType(String level) {
      if (level != null) {
         level = level.toLowerCase();
         if (!level.equals("error") && !level.equals("warning") && !level.equals("fatal")) {
            this.logLevel = "information";
         } else {
            this.logLevel = level;
         }
      } else {
         this.logLevel = "information";
      }

   }

   public String getType() {
      return this.logLevel;
   }

   /**
    * Only true is accepted, and it changes nothing because the field is already true. False
    * throws, with the attribute name THREAD.
    */
   public void setThread(boolean loggingThread) {
      if (!loggingThread) {
         throw new LogTag.InvalidAttributeValueException(this, "thread");
      }
   }

   public void setDate(boolean loggingDate) {
      if (!loggingDate) {
         throw new LogTag.InvalidAttributeValueException(this, "date");
      }
   }

   public void setTime(boolean loggingTime) {
      if (!loggingTime) {
         throw new LogTag.InvalidAttributeValueException(this, "time");
      }
   }

   public void setApplication(boolean loggingApp) {
      this.loggingApp = loggingApp;
   }

   public boolean isApplication() {
      return this.loggingApp;
   }

   /**
    * Puts back the same defaults as the field initialisers, so a pooled handler does not carry
    * over the last tag's attributes.
    */
   public void release() {
      this.logText = null;
      this.cfLogFile = "application";
      this.userLogFile = null;
      this.logLevel = "information";
      this.loggingThread = true;
      this.loggingDate = true;
      this.loggingTime = true;
      this.loggingApp = true;
      super.release();
   }

   /**
    * Picks the logger in this order: the user file named by the file attribute, then the scheduler
    * log if log is "scheduler" in any case, and otherwise the application log. Returns 0, so the
    * tag body is never processed.
    */
   public int doStartTag() throws JspTagException {
      Priority p = null;
      Logger logger = null;
      String appName = this.getApplicationName();
      LogService logService = (LogService)ServiceFactory.getLoggingService();
      if (this.userLogFile != null) {
         logger = logService.getUserLog(this.userLogFile);
      } else if (this.cfLogFile.equalsIgnoreCase("scheduler")) {
         logger = CFLogs.SCHEDULER_LOG;
      } else {
         logger = CFLogs.APPLICATION_LOG;
      }

      logger.applog(this.logLevel, appName, this.logText);
      return 0;
   }

   /**
    * Returns null when application logging is off or no ApplicationScope is found under
    * "application". Otherwise it returns the upper-cased name, so an application called "shop"
    * logs as "SHOP".
    */
   private String getApplicationName() {
      if (!this.loggingApp) {
         return null;
      } else {
         ApplicationScope cfapp = null;
         Object obj = this.pageContext.findAttribute("application");
         if (obj != null && obj instanceof ApplicationScope) {
            cfapp = (ApplicationScope)obj;
         }

         return cfapp != null ? cfapp.getName().toUpperCase() : null;
      }
   }

   /**
    * Stores the attribute name upper-cased, so "date" is reported as "DATE".
    */
   public static class InvalidAttributeValueException extends IllegalAttributeValueException {
      private final LogTag tag;

      public InvalidAttributeValueException(LogTag tag, String attribute) {
         this.tag = tag;
         this.attribute = attribute.toUpperCase();
      }
   }
}
