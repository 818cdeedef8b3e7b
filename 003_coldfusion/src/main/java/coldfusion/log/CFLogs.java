/*
 * Names and loggers for each ColdFusion subsystem, all under the "coldfusion." prefix. As
 * interface fields they are implicitly public static final. They are set once, when the interface
 * is first initialised. Code can use the logger constants directly, or the prefix strings to look
 * a log up by name.
 */
package coldfusion.log;

public interface CFLogs
{
   String PREFIX_APPLICATION_LOG = "coldfusion.application";
   String PREFIX_CAR_LOG         = "coldfusion.car";
   String PREFIX_CUSTOMTAG_LOG   = "coldfusion.customtag";
   String PREFIX_EXECUTIVE_LOG   = "coldfusion.executive";
   String PREFIX_MAIL_LOG        = "coldfusion.mail";
   String PREFIX_MAILSENT_LOG    = "coldfusion.mailsent";
   String PREFIX_RDS_LOG         = "coldfusion.rds";
   String PREFIX_REMOTE_LOG      = "coldfusion.remote";
   String PREFIX_SCHEDULER_LOG   = "coldfusion.scheduler";
   String PREFIX_SERVER_LOG      = "coldfusion.server";
   String PREFIX_WEBSERVER_LOG   = "coldfusion.webserver";
   String PREFIX_FLASH_LOG       = "coldfusion.flash";
   String PREFIX_EVENT_LOG       = "coldfusion.event";

   /**
    * Each logger is obtained from the coldfusion.log Logger class with its matching prefix
    * constant, so the name and logger pairs line up one to one.
    */
   Logger APPLICATION_LOG = Logger.getLogger(PREFIX_APPLICATION_LOG);
   Logger CAR_LOG         = Logger.getLogger(PREFIX_CAR_LOG);
   Logger CUSTOMTAG_LOG   = Logger.getLogger(PREFIX_CUSTOMTAG_LOG);
   Logger EXECUTIVE_LOG   = Logger.getLogger(PREFIX_EXECUTIVE_LOG);
   Logger MAIL_LOG        = Logger.getLogger(PREFIX_MAIL_LOG);
   Logger MAILSENT_LOG    = Logger.getLogger(PREFIX_MAILSENT_LOG);
   Logger RDS_LOG         = Logger.getLogger(PREFIX_RDS_LOG);
   Logger REMOTE_LOG      = Logger.getLogger(PREFIX_REMOTE_LOG);
   Logger SCHEDULER_LOG   = Logger.getLogger(PREFIX_SCHEDULER_LOG);
   Logger SERVER_LOG      = Logger.getLogger(PREFIX_SERVER_LOG);
   Logger WEBSERVER_LOG   = Logger.getLogger(PREFIX_WEBSERVER_LOG);
   Logger FLASH_LOG       = Logger.getLogger(PREFIX_FLASH_LOG);
   Logger EVENT_LOG       = Logger.getLogger(PREFIX_EVENT_LOG);
}
