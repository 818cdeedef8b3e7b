/*
 * Names the logging categories, all under the "coldfusion." root, and obtains one shared Logger
 * per name through Logger.getLogger when the interface's fields are first initialized. Callers can
 * log through these fields instead of looking loggers up by string. PREFIX_APPLICATION_LOG is also
 * used by CFLogger, which takes the segment after it and its following dot as the application
 * name.
 */
package coldfusion.log;

/**
 *
 * A holder for constants that are relevant for the ColdFusion logging-framework.
 */
public interface CFLogs {
    /**Logger names*/
    public static final String PREFIX_APPLICATION_LOG = "coldfusion.application";
    public static final String PREFIX_CAR_LOG = "coldfusion.car";
    public static final String PREFIX_CUSTOMTAG_LOG = "coldfusion.customtag";
    public static final String PREFIX_EXECUTIVE_LOG = "coldfusion.executive";
    /**
     * This name is a plain string prefix of PREFIX_MAILSENT_LOG, so a startsWith test for the mail
     * log also matches the mail-sent log.
     */
    public static final String PREFIX_MAIL_LOG = "coldfusion.mail";
    public static final String PREFIX_MAILSENT_LOG = "coldfusion.mailsent";
    public static final String PREFIX_RDS_LOG = "coldfusion.rds";
    public static final String PREFIX_REMOTE_LOG = "coldfusion.remote";
    public static final String PREFIX_SCHEDULER_LOG = "coldfusion.scheduler";
    public static final String PREFIX_SERVER_LOG = "coldfusion.server";
    public static final String PREFIX_WEBSERVER_LOG = "coldfusion.webserver";
    public static final String PREFIX_FLASH_LOG = "coldfusion.flash";
    public static final String PREFIX_EVENT_LOG = "coldfusion.event";
    public static final String PREFIX_MONITOR_LOG = "coldfusion.monitor";
    public static final String PREFIX_PRINT_LOG = "coldfusion.printer";
    public static final String PREFIX_DOTNET_LOG = "coldfusion.dotnet";

    /**Loggers*/
    public static final Logger APPLICATION_LOG = Logger.getLogger(PREFIX_APPLICATION_LOG);
    /**
     * Each logger field is built from its matching PREFIX constant, so a category is renamed by
     * changing only its string above.
     */
    public static final Logger CAR_LOG = Logger.getLogger(PREFIX_CAR_LOG);
    public static final Logger CUSTOMTAG_LOG = Logger.getLogger(PREFIX_CUSTOMTAG_LOG);
    public static final Logger EXECUTIVE_LOG = Logger.getLogger(PREFIX_EXECUTIVE_LOG);
    public static final Logger MAIL_LOG = Logger.getLogger(PREFIX_MAIL_LOG);
    public static final Logger MAILSENT_LOG = Logger.getLogger(PREFIX_MAILSENT_LOG);
    public static final Logger RDS_LOG = Logger.getLogger(PREFIX_RDS_LOG);
    public static final Logger REMOTE_LOG = Logger.getLogger(PREFIX_REMOTE_LOG);
    public static final Logger SCHEDULER_LOG = Logger.getLogger(PREFIX_SCHEDULER_LOG);
    public static final Logger SERVER_LOG = Logger.getLogger(PREFIX_SERVER_LOG);
    public static final Logger WEBSERVER_LOG = Logger.getLogger(PREFIX_WEBSERVER_LOG);
    public static final Logger FLASH_LOG = Logger.getLogger(PREFIX_FLASH_LOG);
    public static final Logger EVENT_LOG = Logger.getLogger(PREFIX_EVENT_LOG);
    public static final Logger MONITOR_LOG = Logger.getLogger(PREFIX_MONITOR_LOG);
    public static final Logger PRINT_LOG = Logger.getLogger(PREFIX_PRINT_LOG);
    public static final Logger DOTNET_LOG = Logger.getLogger(PREFIX_DOTNET_LOG);
}
