/*
 * Gathers the logger category names as string constants, plus one shared Logger per category
 * obtained through Logger.getLogger. That method caches by name, so any other lookup of the same
 * name gets the same instance. The String fields are compile-time constants and are inlined where
 * used, so reading them never initializes the interface. The first read of any Logger field does,
 * creating every Logger here in declaration order and notifying registered LoggerListeners for
 * each one that is new.
 */
package coldfusion.log;

public interface CFLogs
{
    /**
     * Most Logger fields below repeat their category as a literal rather than using these
     * constants, so renaming a category means changing both places.
     */
    public static final String PREFIX_APPLICATION_LOG = "coldfusion.application";
    public static final String PREFIX_CAR_LOG = "coldfusion.car";
    public static final String PREFIX_CUSTOMTAG_LOG = "coldfusion.customtag";
    public static final String PREFIX_EXECUTIVE_LOG = "coldfusion.executive";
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
    /**
     * This category and com.microsoft do not start with coldfusion, so Logger keeps no short name
     * for them and adds no bracketed prefix to their messages in a Lambda environment.
     */
    public static final String PREFIX_REPORT_LOG = "net.sf";
    public static final String PREFIX_PORTLET_LOG = "coldfusion.portlet";
    public static final String PREFIX_DERBY_LOG = "coldfusion.derby";
    public static final String PREFIX_HTTP_LOG = "coldfusion.http";
    public static final String PREFIX_WEBSERVICE_LOG = "coldfusion.webservice";
    public static final String PREFIX_FTP_LOG = "coldfusion.ftp";
    public static final String PREFIX_FEED_LOG = "coldfusion.feed";
    public static final String PREFIX_ESAPI_LOG = "coldfusion.esapi";
    public static final String PREFIX_RESTSERVICE_LOG = "coldfusion.rest";
    public static final String PREFIX_AUDIT_LOG = "coldfusion.audit";
    public static final String PREFIX_WEBSOCKET_LOG = "coldfusion.websocket";
    public static final String PREFIX_WEBSOCKETPROXY_LOG = "coldfusion.websocketproxy";
    public static final String PREFIX_SECURITY_LOG = "coldfusion.security";
    public static final String PREFIX_METRICS_LOG = "coldfusion.metrics";
    public static final String PREFIX_PDFA_ARCHIVE_LOG = "coldfusion.pdfa_archive";
    public static final String PREFIX_REMOTE_INSPECTION_LOG = "coldfusion.remote_inspection";
    public static final String PREFIX_PGBUILD_LOG = "coldfusion.pgbuild";
    public static final String PREFIX_AZURE_LOG = "com.microsoft";
    public static final String PREFIX_USAGEDATA_LOG = "coldfusion.usagedata";
    public static final String PREFIX_USAGEANALYTICS_LOG = "coldfusion.usageAnalytics";
    public static final String PREFIX_LICENSINGDATA_LOG = "coldfusion.licensingdata";
    public static final String PREFIX_AWSS3_LOG = "coldfusion.s3";

	/**
	 * WDDX is the one category whose Logger field is built from its constant rather than a
	 * literal.
	 */
	public static final String PREFIX_WDDX_LOG = "coldfusion.wddx";
    /**
     * Resolved through Logger.getLogger like every other field, so a lookup of "coldfusion.wddx"
     * elsewhere shares this instance, its enabled flag and its level.
     */
    public static final Logger WDDX_LOG = Logger.getLogger(PREFIX_WDDX_LOG);
    /**
     * Logger makes categories starting with coldfusion.user. non-additive; none of the names here
     * match, so Logger leaves their additivity as configured.
     */
    public static final Logger APPLICATION_LOG = Logger.getLogger("coldfusion.application");
    public static final Logger CAR_LOG = Logger.getLogger("coldfusion.car");
    public static final Logger CUSTOMTAG_LOG = Logger.getLogger("coldfusion.customtag");
    public static final Logger EXECUTIVE_LOG = Logger.getLogger("coldfusion.executive");
    public static final Logger MAIL_LOG = Logger.getLogger("coldfusion.mail");
    public static final Logger MAILSENT_LOG = Logger.getLogger("coldfusion.mailsent");
    public static final Logger RDS_LOG = Logger.getLogger("coldfusion.rds");
    public static final Logger REMOTE_LOG = Logger.getLogger("coldfusion.remote");
    public static final Logger SCHEDULER_LOG = Logger.getLogger("coldfusion.scheduler");
    /**
     * In a Lambda environment Logger takes the text after the last dot as the prefix, so a message
     * logged here is written as "[server] - " followed by the message.
     */
    public static final Logger SERVER_LOG = Logger.getLogger("coldfusion.server");
    public static final Logger WEBSERVER_LOG = Logger.getLogger("coldfusion.webserver");
    public static final Logger FLASH_LOG = Logger.getLogger("coldfusion.flash");
    public static final Logger EVENT_LOG = Logger.getLogger("coldfusion.event");
    public static final Logger MONITOR_LOG = Logger.getLogger("coldfusion.monitor");
    public static final Logger PRINT_LOG = Logger.getLogger("coldfusion.printer");
    public static final Logger DOTNET_LOG = Logger.getLogger("coldfusion.dotnet");
    public static final Logger REPORT_LOG = Logger.getLogger("net.sf");
    public static final Logger PORTLET_LOG = Logger.getLogger("coldfusion.portlet");
    public static final Logger DERBY_LOG = Logger.getLogger("coldfusion.derby");
    public static final Logger HTTP_LOG = Logger.getLogger("coldfusion.http");
    public static final Logger WEBSERVICE_LOG = Logger.getLogger("coldfusion.webservice");
    public static final Logger FTP_LOG = Logger.getLogger("coldfusion.ftp");
    public static final Logger FEED_LOG = Logger.getLogger("coldfusion.feed");
    public static final Logger ESAPI_LOG = Logger.getLogger("coldfusion.esapi");
    public static final Logger RESTSERVICE_LOG = Logger.getLogger("coldfusion.rest");
    public static final Logger WEBSOCKET_LOG = Logger.getLogger("coldfusion.websocket");
    public static final Logger WEBSOCKETPROXY_LOG = Logger.getLogger("coldfusion.websocketproxy");
    public static final Logger SECURITY_LOG = Logger.getLogger("coldfusion.security");
    public static final Logger METRICS_LOG = Logger.getLogger("coldfusion.metrics");
    /**
     * Uses the same category as PREFIX_PDFA_ARCHIVE_LOG.
     */
    public static final Logger PDFA2_ARCHIVE_LOG = Logger.getLogger("coldfusion.pdfa_archive");
    public static final Logger REMOTE_INSPECTION_LOG = Logger.getLogger("coldfusion.remote_inspection");
    public static final Logger PGBUILD_LOG = Logger.getLogger("coldfusion.pgbuild");
    /**
     * The last segment, here audit, is the Lambda prefix, as for every coldfusion category.
     */
    public static final Logger AUDIT_LOG = Logger.getLogger("coldfusion.audit");
    public static final Logger USAGEDATA_LOG = Logger.getLogger("coldfusion.usagedata");
    public static final Logger LICENSINGDATA_LOG = Logger.getLogger("coldfusion.licensingdata");
    public static final Logger AWSS3_LOG = Logger.getLogger("coldfusion.s3");

    /**
     * A bare file name, with no directory part.
     */
    public static final String WDDX_LOG_FILE = "wddx.log";

}
