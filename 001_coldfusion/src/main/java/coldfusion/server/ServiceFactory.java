/*
 * Keeps one process-wide instance of each server service in static fields: start-up code registers
 * each through its setter, and any caller fetches it through a static getter. Getters come in
 * three kinds. Some throw ServiceNotAvailableException whenever the field is null. Some take a
 * flag and throw ModuleNotAvailableException or ServiceNotAvailableException only when the flag is
 * true. No-argument forms return the raw field or delegate with a fixed flag. When
 * shouldForceInitialize is set, several getters first ask CFService to build a missing service,
 * and the runtime service must be registered before most module errors can be built.
 */
package coldfusion.server;

import coldfusion.cloud.VendorCredentialService;
import coldfusion.cloud.config.CloudConfigService;
import coldfusion.graphql.client.GraphQLConfigService;
import coldfusion.osgi.services.ApacheDerbyService;
import coldfusion.osgi.services.AwsLambdaService;
import coldfusion.osgi.services.AzureBlobModuleService;
import coldfusion.osgi.services.CachingService;
import coldfusion.osgi.services.CronService;
import coldfusion.osgi.services.DB2DriverService;
import coldfusion.osgi.services.DDDatabaseService;
import coldfusion.osgi.services.DynamoDBService;
import coldfusion.osgi.services.ExcelService;
import coldfusion.osgi.services.FTPService;
import coldfusion.osgi.services.FirestoreService;
import coldfusion.osgi.services.GraphQLClientService;
import coldfusion.osgi.services.ImageService;
import coldfusion.osgi.services.InformixDriverService;
import coldfusion.osgi.services.JadoZoomDriverService;
import coldfusion.osgi.services.LanguageService;
import coldfusion.osgi.services.MySQLDriverService;
import coldfusion.osgi.services.OracleDriverService;
import coldfusion.osgi.services.PDFService;
import coldfusion.osgi.services.PostgreSQLDriverService;
import coldfusion.osgi.services.PresentationService;
import coldfusion.osgi.services.PrintService;
import coldfusion.osgi.services.PubSubService;
import coldfusion.osgi.services.S3ModuleService;
import coldfusion.osgi.services.SQLServerDriverService;
import coldfusion.osgi.services.SamlService;
import coldfusion.osgi.services.SequeLinkDriverService;
import coldfusion.osgi.services.SessionStorageService;
import coldfusion.osgi.services.StorageService;
import coldfusion.osgi.services.SybaseDriverService;
import coldfusion.osgi.servlet.ModulesServlet;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ClientScopeService;
import coldfusion.serverless.LambdaXRayService;

/**
 * Final with a private constructor, so it is reached only through its static members and is never
 * instantiated or subclassed.
 */
public final class ServiceFactory
{
    public static boolean isAjaxEnabled;
    /**
     * Each service field stays null until its setter runs, and null is how every getter below
     * recognises an unregistered service.
     */
    private static SecurityService security;
    private static LoggingService logging;
    private static SchedulerService scheduler;
    private static ClientScopeService clientScope;
    private static CronService cron;
    private static DataSourceService dataSource;
    private static DebuggingService debugging;
    private static MailSpoolService mail;
    private static MetricsService metrics;
    private static RuntimeService runtime;
    private static SolrService solr;
    private static LuceneService lucene;
    private static VerityService verity;
    private static XmlRpcService xmlrpc;
    private static ArchiveDeployService archivedeploy;
    private static GraphingService graphing;
    private static CachingService cachingService;
    /**
     * The name the chart tag looks the graphing service up by; start-up sets the same service
     * under both names.
     */
    private static GraphingService newGraphing;
    private static RegistryService registry;
    private static ImageService imageService;
    private static LicenseService license;
    private static EventGatewayService eventService;
    private static DocumentService docService;
    private static WatchService watchService;
    private static MonitoringService monitoringService;
    /**
     * Kept apart from monitoringService; the two are set and read independently, though both
     * getters report the same module name when missing.
     */
    private static MonitoringService standardMonitoringService;
    private static InMemoryMonitoringService inMemoryMonitoringService;
    private static PDFGService pdfgService;
    private static DotNetService dotNetService;
    private static JaxRsService jaxRs;
    private static SamlService samlService;
    private static WebSocketService websocketService;
    private static ApacheDerbyService apacheDerbyService;
    private static FTPService ftpService;
    private static OracleDriverService oracleDriverService;
    private static MySQLDriverService mySQLDriverService;
    private static DDDatabaseService ddDatabaseService;
    private static DB2DriverService db2DriverService;
    private static InformixDriverService informixDriverService;
    private static SybaseDriverService sybaseDriverService;
    private static SQLServerDriverService sqlServerDriverService;
    private static PostgreSQLDriverService postgreSQLDriverService;
    private static SequeLinkDriverService sequelinkService;
    private static ORMService ormService;
    private static SessionStorageService sessionStorageService;
    private static CloudConfigService cloudConfigService;
    private static VendorCredentialService vendorCredentialService;
    private static NoSQLService noSQLService;
    private static FlexAssemblerService flexAssemblerService;
    private static ReportService reportService;
    private static COMService comService;
    private static PrintService printService;
    private static ExcelService excelService;
    /**
     * When true, the getters for language, FTP, session storage, image, cron, event processor,
     * print, spreadsheet, presentation and PDF call a CFService setup method with a null argument
     * before deciding the service is missing. It is false by default, so those getters then only
     * report what setters registered. Being public and mutable, it can be switched at any time,
     * and it affects only calls made after the switch.
     */
    public static boolean shouldForceInitialize = false;
    private static PresentationService presentationService;
    private static PDFService pdfService;
    private static CorbaService corbaService;
    private static SQSService sqsService;
    private static S3ModuleService s3ModuleService;
    private static AzureBlobModuleService azureBlobModuleService;
    private static SNSService snsService;
    private static ServiceBusService serviceBusService;
    private static DynamoDBService dynamoDBService;
    private static ORMSearchService ormSearchService;
    private static LanguageService  languageService;
    private static JadoZoomDriverService jadoZoomDriverService;
    private static StoreService storeService;
    private static LambdaXRayService xRayService;
    private static AwsLambdaService lambdaService;
    private static StorageService storageService;
    private static FirestoreService firestoreService;
    private static PubSubService pubsubService;
    private static GraphQLClientService graphQLClientService;
    private static GraphQLConfigService graphQLConfigService;

    /**
     * Read once, when the class is initialised. parseBoolean yields true only for "true" in any
     * letter case, so -Dcoldfusion.fiddle.enable=TRUE gives true while "yes" or an absent property
     * gives false. Changing the system property later has no effect on this value.
     */
    private static final boolean isFiddleEnabled = Boolean
            .parseBoolean(System.getProperty("coldfusion.fiddle.enable", "false"));

    /**
     * There is no no-argument form here, so each caller must choose: false returns null when
     * nothing is registered, and true turns that null into a ModuleNotAvailableException.
     */
    public static LambdaXRayService getLambdaXRayService(boolean throwError) {
        if (xRayService == null && throwError) {
            throw new ModuleNotAvailableException("AWS Lambda XRay");
        }
        return xRayService;
    }

    public static void setLambdaXRayService(LambdaXRayService xRayService) {
        ServiceFactory.xRayService = xRayService;
    }

    public static AwsLambdaService getLambdaService(boolean throwError) {
        if (lambdaService == null && throwError) {
            throw new ModuleNotAvailableException("awslambda");
        }
        return lambdaService;
    }

    public static void setLambdaService(AwsLambdaService lambdaService) {
        ServiceFactory.lambdaService = lambdaService;
    }

    /**
     * The missing-module name here is awss3legacy, distinct from the awss3 name that getS3Service
     * reports for the separate S3 module field.
     */
    public static StoreService getStoreService(boolean throwError){
        if(storeService==null && throwError)
            throw new ModuleNotAvailableException("awss3legacy");
        return storeService;
    }

    public static void setStoreService(StoreService storeService) {
        ServiceFactory.storeService = storeService;
    }

    /**
     * Returns the raw field, so callers must expect null when no ORM service has been registered.
     */
    public static ORMService getORMService()
    {
        return ormService;
    }

    /**
     * With throwError false this behaves like the no-argument form. With true, a null field
     * becomes a ModuleNotAvailableException naming orm, whose constructor also looks up the
     * runtime service to build the install path.
     */
    public static ORMService getORMService(boolean throwError)
    {
        if (ormService == null && throwError) {
            throw new ModuleNotAvailableException("orm");
        }
        return ormService;
    }

    public static void setOrmService(ORMService ormService)
    {
        ServiceFactory.ormService = ormService;
    }

    public static JadoZoomDriverService getJadoZoomDriverService()
    {
        return jadoZoomDriverService;
    }

     public static JadoZoomDriverService getJadoZoomDriverService(boolean throwError)
    {
        if (jadoZoomDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("jadozoom");
        }
        return jadoZoomDriverService;
    }

    public static void setJadoZoomDriverService(JadoZoomDriverService jadoZoomDriverService)
    {
        ServiceFactory.jadoZoomDriverService = jadoZoomDriverService;
    }

    public static SequeLinkDriverService getSequelinkService()
    {
        return sequelinkService;
    }

    /**
     * The module name reported for a missing SequeLink driver service is odbc, not a name derived
     * from the field.
     */
    public static SequeLinkDriverService getSequelinkService(boolean throwError)
    {
        if (sequelinkService == null && throwError)
        {
            throw new ModuleNotAvailableException("odbc");
        }
        return sequelinkService;
    }

    public static void setSequelinkService(SequeLinkDriverService sequelinkService)
    {
        ServiceFactory.sequelinkService = sequelinkService;
    }

    public static PostgreSQLDriverService getPostgreSQLDriverService()
    {
        return postgreSQLDriverService;
    }

    public static PostgreSQLDriverService getPostgreSQLDriverService(boolean throwError)
    {
        if (postgreSQLDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("postgresql");
        }
        return postgreSQLDriverService;
    }

    public static void setPostgreSQLDriverService(PostgreSQLDriverService postgreSQLDriverService)
    {
        ServiceFactory.postgreSQLDriverService = postgreSQLDriverService;
    }
    /**
     * Raw accessor; null means no ORM search service has been registered.
     */
    public static ORMSearchService getOrmSearchService() {
        return ormSearchService;
    }

    public static ORMSearchService getOrmSearchService(boolean throwError) {
        if (ormSearchService == null && throwError) {
            throw new ModuleNotAvailableException("ormsearch");
        }
        return ormSearchService;
    }

    public static void setLanguageService(LanguageService languageService) {
        ServiceFactory.languageService = languageService;
    }

    public static LanguageService getLanguageService() {
        return languageService;
    }

    /**
     * Forced setup runs only while the field is still null, so once a service is set, later calls
     * never touch CFService. Any exception from setup is swallowed and the null check that follows
     * decides the outcome. For example, with forcing on and throwError true, a failed setup
     * surfaces as ModuleNotAvailableException for java rather than as the setup error.
     */
    public static LanguageService getLanguageService(boolean throwError) {
        if (languageService == null && shouldForceInitialize) {
            try {
                CFService.setupLanguageService(null);
            } catch (Exception ex) {

            }
        }
        if (languageService == null && throwError) {
            throw new ModuleNotAvailableException("java");
        }
        return languageService;
    }

    public static void setOrmSearchService(ORMSearchService ormSearchService) {
        ServiceFactory.ormSearchService = ormSearchService;
    }

    public static CorbaService getCorbaService() {
        return corbaService;
    }

    /**
     * Throws FeatureIsRemovedException instead of ModuleNotAvailableException, so no
     * install-script path is computed and no runtime lookup happens. Because setCorbaService
     * always stores null, this throws whenever throwError is true and otherwise returns null.
     */
    public static CorbaService getCorbaService(boolean throwError) {
        if (corbaService == null && throwError) {
            throw new FeatureIsRemovedException("corba");
        }
        return corbaService;
    }

    // The corba feature is removed, so any registered service is discarded.
    public static void setCorbaService(CorbaService corbaService) {
        ServiceFactory.corbaService = null;
    }

    public static COMService getComService() {
        return comService;
    }

    /**
     * Same pattern as the other flag getters; the reported module name is com.
     */
    public static COMService getComService(boolean throwError) {
        if (comService == null && throwError) {
            throw new ModuleNotAvailableException("com");
        }
        return comService;
    }

    public static void setComService(COMService comService) {

        ServiceFactory.comService = comService;
    }

    public static SQLServerDriverService getSqlServerDriverService() {
        return sqlServerDriverService;
    }

    /**
     * With throwError true a missing driver is reported under the module name sqlserver; with
     * false the caller receives null.
     */
    public static SQLServerDriverService getSqlServerDriverService(boolean throwError) {
        if (sqlServerDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("sqlserver");
        }
        return sqlServerDriverService;
    }

    public static void setSqlServerDriverService(SQLServerDriverService sqlServerDriverService) {
        ServiceFactory.sqlServerDriverService = sqlServerDriverService;
    }

    public static SybaseDriverService getSybaseDriverService() {
        return sybaseDriverService;
    }

    public static SybaseDriverService getSybaseDriverService(boolean throwError) {
        if (sybaseDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("sybase");
        }
        return sybaseDriverService;
    }

    public static void setSybaseDriverService(SybaseDriverService sybaseDriverService) {
        ServiceFactory.sybaseDriverService = sybaseDriverService;
    }

    public static InformixDriverService getInformixDriverService() {
        return informixDriverService;
    }

    public static InformixDriverService getInformixDriverService(boolean throwError) {
        if (informixDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("informix");
        }
        return informixDriverService;
    }

    public static void setInformixDriverService(InformixDriverService informixDriverService) {
        ServiceFactory.informixDriverService = informixDriverService;
    }

    public static DB2DriverService getDb2DriverService() {
        return db2DriverService;
    }

    public static DB2DriverService getDb2DriverService(boolean throwError) {
        if (db2DriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("db2");
        }
        return db2DriverService;
    }

    public static void setDb2DriverService(DB2DriverService db2DriverService) {
        ServiceFactory.db2DriverService = db2DriverService;
    }

    public static MySQLDriverService getMySQLDriverService() {
        return mySQLDriverService;
    }

    public static MySQLDriverService getMySQLDriverService(boolean throwError) {
        if (mySQLDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("mysql");
        }
        return mySQLDriverService;
    }

    public static void setMySQLDriverService(MySQLDriverService mySQLDriverService) {
        ServiceFactory.mySQLDriverService = mySQLDriverService;
    }

    /**
     * No flag form exists for this service, so callers always receive the raw field and must
     * handle null themselves.
     */
    public static DDDatabaseService getDdDatabaseService() {
        return ddDatabaseService;
    }

    public static void setDdDatabaseService(DDDatabaseService ddDatabaseService) {
        ServiceFactory.ddDatabaseService = ddDatabaseService;
    }

    public static OracleDriverService getOracleDriverService() {
        return oracleDriverService;
    }

    public static OracleDriverService getOracleDriverService(boolean throwError) {
        if (oracleDriverService == null && throwError)
        {
            throw new ModuleNotAvailableException("oracle");
        }
        return oracleDriverService;
    }

    public static void setOracleDriverService(OracleDriverService oracleDriverService) {
        ServiceFactory.oracleDriverService = oracleDriverService;
    }

    /**
     * Delegates with throwError false, so forced setup can still run, but callers get null rather
     * than an exception when the FTP module stays absent.
     */
    public static FTPService getFTPService() {
        return getFTPService(false);
    }

    public static FTPService getFTPService(boolean throwError)
    {
        // Setup runs only when forcing is on and nothing is registered yet; a setup exception is
        // swallowed so that the null check below alone decides between returning and throwing.
        if (shouldForceInitialize && ftpService == null)
        {
            try
            {
                CFService.setupFTPService(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (ftpService == null && throwError)
        {
            throw new ModuleNotAvailableException("ftp");
        }
        return ftpService;
    }

    public static void setFTPService(FTPService ftp)
    {
        ServiceFactory.ftpService = ftp;
    }

    public static void setImageService(ImageService ps) {
        imageService = ps;
    }
    public static void setSessionStorageService(SessionStorageService sss) {
        sessionStorageService = sss;
    }
    /**
     * Delegates with throwError false, so a missing session storage module yields null here.
     */
    public static SessionStorageService getSessionStorageService() {
        return getSessionStorageService(false);
    }
    public static SessionStorageService getSessionStorageService(boolean throwError)
    {
        if (sessionStorageService == null && shouldForceInitialize)
        {
            try
            {
                // The result is judged only by whether sessionStorageService is non-null
                // afterwards.
                CFService.setupSessionStorageService(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (sessionStorageService == null && throwError) {
            throw new ModuleNotAvailableException("redissessionstorage");
        }
        return sessionStorageService;
    }

    /**
     * Unlike getFTPService(), this delegates with throwError true, so a missing image module
     * throws ModuleNotAvailableException instead of returning null.
     */
    public static ImageService getImageService() {
        return getImageService(true);
    }

    /**
     * Order matters: the forced setup runs before the null check, so with forcing on, a successful
     * setup makes this call return the new service even when throwError is true.
     */
    public static ImageService getImageService(boolean throwError)
    {
        if (imageService == null && shouldForceInitialize)
        {
            try
            {
                CFService.setupImageService(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (imageService == null && throwError) {
            throw new ModuleNotAvailableException("image");
        }
        return imageService;
    }

    public static ApacheDerbyService getApacheDerbyService()
    {
        return apacheDerbyService;
    }

    public static ApacheDerbyService getApacheDerbyService(boolean throwError) {
        if(apacheDerbyService==null && throwError)
            throw new ModuleNotAvailableException("derby");
        return apacheDerbyService;
    }

    public static void setApacheDerbyService(ApacheDerbyService apacheDerbyService) {
        ServiceFactory.apacheDerbyService = apacheDerbyService;
    }



    private ServiceFactory() { }

    /**
     * No flag form exists. When unset, and so also after clear(), this always throws
     * ServiceNotAvailableException naming Security.
     */
    public static final SecurityService getSecurityService()
    {
        if (security == null) throw new ServiceNotAvailableException("Security");
        return security;
    }

    /**
     * Throws when no logging service is registered; callers that may run before start-up can test
     * isLoggingServiceEnabled first to avoid the exception.
     */
    public static final LoggingService getLoggingService()
    {
        if (logging == null) throw new ServiceNotAvailableException("Logging");
        return logging;
    }

    public static final boolean isLoggingServiceEnabled()
    {
        return (logging != null);
    }

    public static final SchedulerService getSchedulerService()
    {
        return scheduler;
    }

    /**
     * Reports a missing scheduler as ServiceNotAvailableException, not a module error, so no
     * runtime lookup or install path is involved.
     */
    public static final SchedulerService getSchedulerService(boolean throwError)
    {
        if(scheduler==null && throwError)
            throw new ServiceNotAvailableException("Scheduler");
        return scheduler;
    }

    public static final DataSourceService getDataSourceService()
    {
        return dataSource;
    }

    public static final DataSourceService getDataSourceService(boolean throwError)
    {
        if(dataSource==null && throwError)
            throw new ServiceNotAvailableException("DataSource");
        return dataSource;
    }

    public static final MailSpoolService getMailSpoolService()
    {
        return mail;
    }

    /**
     * A missing mail spool service is reported under the module name mail.
     */
    public static final MailSpoolService getMailSpoolService(boolean throwError)
    {
        if(mail==null && throwError)
            throw new ModuleNotAvailableException("mail");
        return mail;
    }

    /**
     * The Solr service is reported under the module name search when missing.
     */
    public static final SolrService getSolrService(boolean throwError)
    {
        if (solr == null && throwError)
        {
            throw new ModuleNotAvailableException("search");
        }
        return solr;
    }

    public static VerityService getVerityService() {
        return verity;
    }

    public static void setVerityService(VerityService verity) {
        ServiceFactory.verity = verity;
    }

    public static final SolrService getSolrService()
    {
        return solr;
    }

    public static final DebuggingService getDebuggingService()
    {
        return debugging;
    }

    public static final DebuggingService getDebuggingService(boolean throwError)
    {
        if (debugging == null && throwError)
        {
            throw new ModuleNotAvailableException("debugger");
        }
        return debugging;
    }

    /**
     * ModuleNotAvailableException calls this in its constructor, so outside lambda mode, building
     * a module error before a runtime is registered, or after clear(), throws this
     * ServiceNotAvailableException instead.
     */
    public static final RuntimeService getRuntimeService()
    {
        if (runtime == null) throw new ServiceNotAvailableException("Runtime");
        return runtime;
    }

    /**
     * Lets callers check for a runtime without triggering the exception that getRuntimeService
     * throws when none is set.
     */
    public static final boolean isRuntimeServiceInitialized() {
    	if(null!=runtime) {
    		return true;
    	} 
    	
		return false;
    			
    }

    /**
     * Delegates with throwError false, so forced setup may run but a missing cron service yields
     * null.
     */
    public static final CronService getCronService() {
        return getCronService(false);
    }

    /**
     * The missing module is named scheduler here, while getSchedulerService reports the separate
     * scheduler field as a missing Scheduler service; the two getters read different fields.
     */
    public static CronService getCronService(boolean throwError)
    {
        if (cron == null && shouldForceInitialize)
        {
            try
            {
                CFService.setupCron(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (cron == null && throwError) {
            throw new ModuleNotAvailableException("scheduler");
        }
        return cron;
    }

    /**
     * No flag form exists; an unset client scope service always throws
     * ServiceNotAvailableException.
     */
    public static final ClientScopeService getClientScopeService()
    {
        if (clientScope == null) throw new ServiceNotAvailableException("ClientScope");
        return clientScope;
    }

    public static final MetricsService getMetricsService()
    {
        return metrics;
    }


    public static final MetricsService getMetricsService(boolean throwError)
    {
        if (metrics == null && throwError)
        { 
            throw new ServiceNotAvailableException("Metrics");
        }
        return metrics;
    }

    public static final XmlRpcService getXmlRpcService()
    {
        return xmlrpc;
    }

    public static final XmlRpcService getXmlRpcService(boolean throwError)
    {
        if (xmlrpc == null && throwError)
        {
            throw new ModuleNotAvailableException("axis");
        }
        return xmlrpc;
    }

    public static final JaxRsService getJaxRsService()
    {
        return jaxRs;
    }

    public static final JaxRsService getJaxRsService(boolean throwError)
    {
        if (jaxRs == null && throwError)
        {
            throw new ModuleNotAvailableException("rest");
        }
        return jaxRs;
    }

    /**
     * Always throws when unset, whereas the new graphing getter with its flag reports a missing
     * chart module instead.
     */
    public static final GraphingService getGraphingService()
    {
        if (graphing == null) throw new ServiceNotAvailableException("Graphing");
        return graphing;
    }


    public static final GraphingService getNewGraphingService()
    {
        return newGraphing;
    }

    /**
     * Reads newGraphing only, so a service registered solely through setGraphingService is not
     * visible here.
     */
    public static final GraphingService getNewGraphingService(boolean throwError)
    {
        if (newGraphing == null && throwError)
        {
            throw new ModuleNotAvailableException("chart");
        }
        return newGraphing;
    }


    public static final ArchiveDeployService getArchiveDeployService()
    {
        return archivedeploy;
    }

    public static final RegistryService getRegistryService()
    {
        return registry;
    }

    public static final LicenseService getLicenseService()
    {
        return license;
    }

    public static final DocumentService getDocumentService()
    {
        return docService;
    }

    /**
     * The flag only decides whether a missing service throws; no setup is attempted, despite the
     * parameter name.
     */
    public static final DocumentService getDocumentService(boolean force)
    {
        if (docService == null && force)
        {
            throw  new ModuleNotAvailableException("document");
        }
        return docService;
    }

    public static final EventGatewayService getEventProcessorService()
    {
        return eventService;
    }

    /**
     * Forced setup runs before the null check, so with forcing on a successful setup is returned
     * even when throwError is true; a setup exception is swallowed and reported as the
     * eventgateways module being absent.
     */
    public static final EventGatewayService getEventProcessorService(boolean throwError)
    {
        if (eventService == null && shouldForceInitialize)
        {
            try
            {
                CFService.setupEventProcessor(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (eventService == null && throwError)
        {
            throw  new ModuleNotAvailableException("eventgateways");
        }
        return eventService;
    }

    public static final WatchService getWatchService()
    {
        return watchService;
    }

    /**
     * Reported as a missing service rather than a module, so no install path is computed.
     */
    public static final WatchService getWatchService(boolean throwError)
    {
        if (watchService == null && throwError)
        {
            throw new ServiceNotAvailableException("WatchService");
        }
        return watchService;
    }

    public static MonitoringService getMonitoringService() {
        return monitoringService;
    }

    public static MonitoringService getMonitoringService(boolean throwError)  {
        if (monitoringService ==  null &&  throwError)  {
            throw new ModuleNotAvailableException("pmtagent");
        }
        return monitoringService;
    }

    public static MonitoringService getStandardMonitoringService() {
        return standardMonitoringService;
    }

    /**
     * Uses the same pmtagent module name as getMonitoringService, so the exception alone does not
     * tell which of the two fields was empty.
     */
    public static MonitoringService getStandardMonitoringService(boolean throwError)  {
        if (standardMonitoringService ==  null &&  throwError)  {
            throw new ModuleNotAvailableException("pmtagent");
        }
        return standardMonitoringService;
    }

    /**
     * The flag only controls throwing; a missing service is reported under the module name
     * htmltopdf.
     */
    public static PDFGService getPDFGService(boolean force) {
        if (pdfgService == null && force) {
            throw new ModuleNotAvailableException("htmltopdf");
        }
        return pdfgService;
    }
    
    public static PDFGService getPDFGService() {
        return pdfgService;
    }

    public static DotNetService getDotNetService(boolean throwError)  {
        if (dotNetService ==  null &&  throwError)  {
            throw new ModuleNotAvailableException("dotnet");
        }
        return dotNetService;
    }
    
    public static DotNetService getDotNetService() {
        return getDotNetService(false);
    }

    /**
     * Delegates with throwError true, so a missing SAML module throws rather than returning null.
     */
    public static SamlService getSamlService() {
        return getSamlService(true);
    }

    public static SamlService getSamlService(boolean throwError) {
        if (samlService == null && throwError) {
            throw new ModuleNotAvailableException("saml");
        }
        return samlService;
    }

    /**
     * Always throws when unset; there is no non-throwing form for the vendor credential service.
     */
    public static VendorCredentialService getVendorCredentialService() {
        if (vendorCredentialService == null) {
            throw new ServiceNotAvailableException(
                "vendorCredentialService");
        }
        return vendorCredentialService;
    }

    public static CloudConfigService getCloudConfigService() {
        if (cloudConfigService == null) {
            throw new ServiceNotAvailableException("cloudConfigService");
        }
        return cloudConfigService;
    }

    public static GraphQLConfigService getGraphQLConfigService() {
        if (graphQLConfigService == null) {
            throw new ServiceNotAvailableException("graphqlConfigService");
        }
        return graphQLConfigService;
    }

    /**
     * Unlike most flag getters, this reports the missing config service as
     * ServiceNotAvailableException, not as a module error.
     */
    public static GraphQLConfigService getGraphQLConfigService(boolean throwError) {
        if (graphQLConfigService == null && throwError) {
            throw new ServiceNotAvailableException("graphqlConfigService");
        }
        return graphQLConfigService;
    }

    /**
     * No flag form exists, so an unset S3 module always throws ModuleNotAvailableException naming
     * awss3.
     */
    public static S3ModuleService getS3Service() {
        if (s3ModuleService == null) {
            throw new ModuleNotAvailableException("awss3");
        }
        return  s3ModuleService;
    }
    /**
     * Like getS3Service, this always throws when nothing is registered; the module name is
     * azureblob.
     */
    public static AzureBlobModuleService getAzureBlobService() {
        if (azureBlobModuleService == null) {
            throw new ModuleNotAvailableException("azureblob");
        }
        return  azureBlobModuleService;
    }

    public static WebSocketService getWebsocketService() {
        return websocketService;
    }

    public static WebSocketService getWebsocketService(boolean throwError) {
        if (websocketService == null && throwError) {
            throw new ModuleNotAvailableException("websocket");
        }
        return websocketService;
    }

    public static void setSamlService(SamlService samlService) {
        ServiceFactory.samlService = samlService;
    }

    public static void setWebsocketService(WebSocketService websocketService) {
        ServiceFactory.websocketService = websocketService;
    }

    /**
     * These setters store their argument without checks: the last call wins, and passing null
     * unregisters the service so the matching getters treat it as missing.
     */
    public static final void setSecurityService(SecurityService s) { security = s; }
    public static final void setSchedulerService(SchedulerService s) { scheduler = s; }
    public static final void setLoggingService(LoggingService s) { logging = s; }
    public static final void setDataSourceService(DataSourceService s) { dataSource = s; }
    public static final void setMailSpoolService(MailSpoolService s) { mail = s; }
    public static final void setSolrService(SolrService s) { solr = s; }
    public static final void setLuceneService(LuceneService s) { lucene = s; }
    public static final LuceneService getLuceneService() { return lucene; }
    public static final void setDebuggingService(DebuggingService s) { debugging = s; }
    public static final void setRuntimeService(RuntimeService s) { runtime = s; }
    public static final void setCronService(CronService s) { cron = s; }
    public static final void setClientScopeService(ClientScopeService s) { clientScope = s; }
    public static final void setMetricsService(MetricsService s) { metrics = s; }
    public static final void setXmlRpcService(XmlRpcService s) { xmlrpc = s; }
    public static final void setJaxRsService(JaxRsService s) { jaxRs = s; }
    public static final void setGraphingService(GraphingService s) { graphing = s; }
    public static final void setNewGraphingService(GraphingService s) { newGraphing = s; }
    public static final void setArchiveDeployService(ArchiveDeployService s) { archivedeploy = s; }
    public static final void setRegistryService(RegistryService s) { registry = s; }
    public static final void setLicenseService(LicenseService s) { license = s; }
    public static final void setDocumentService(DocumentService s) { docService = s; }
    public static final void setEventProcessorService(EventGatewayService s) { eventService  = s; }
    public static final void setWatchService(WatchService s) { watchService = s; }
    public static void setMonitoringService(MonitoringService s) { monitoringService = s; }
    public static void setStandardMonitoringService(MonitoringService s) { standardMonitoringService = s; }
    public static void setPDFGService(PDFGService s) { pdfgService = s; }
    public static void setDotNetService(DotNetService s) { dotNetService = s; }

    /**
     * Always throws when no report service is registered; no non-throwing form exists.
     */
    public static ReportService getReportService()
    {
        if(reportService==null)
            throw new ServiceNotAvailableException("report");
        return reportService;
    }

    public static void setReportService(ReportService reportService)
    {
        ServiceFactory.reportService = reportService;
    }

    public static void setPrintService(PrintService ps) {
        printService = ps;
    }

    /**
     * Returns the same value as the public field and is used by the spreadsheet and presentation
     * getters.
     */
    private static boolean shouldForceInitialize()
    {
        return shouldForceInitialize;
    }

    /**
     * Delegates with throwError false, so a missing print module yields null.
     */
    public static PrintService getPrintService(){
        return getPrintService(false);
    }

    public static PrintService getPrintService(boolean throwError)
    {
        if (shouldForceInitialize && printService == null)
        {

            try
            {
                CFService.setupPrint(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (printService == null && throwError)
        {
            throw new ModuleNotAvailableException("print");
        }
        return printService;
    }

    public static void setCachingService(CachingService cs) {
        cachingService = cs;
    }


    /**
     * Delegates with throwError true, so an unregistered caching service throws.
     */
    public static CachingService getCachingService(){
        return getCachingService(true);
    }

    public static CachingService getCachingService(boolean throwError) {

        if (cachingService == null && throwError) {
            throw new ModuleNotAvailableException("caching");
        }
        return cachingService;
    }

    public static void setExcelService(ExcelService cs) {
        excelService = cs;
    }


    public static ExcelService getExcelService(){
        return getExcelService(true);
    }

    /**
     * Everything happens inside the null test, so a registered spreadsheet service is returned at
     * once, without consulting the forcing flag or CFService.
     */
    public static ExcelService getExcelService(boolean throwError)
    {
        if (excelService == null)
        {
            if (shouldForceInitialize())
            {

                try
                {
                    CFService.setupExcelService(null);
                }
                catch (Exception ex)
                {
                }
            }
            // Checked again after the setup attempt, because a successful setup fills the field;
            // an exception from setup was swallowed above, so only the field's state decides.
            if (excelService == null && throwError)
            {
                throw new ModuleNotAvailableException("spreadsheet");
            }
        }
        return excelService;
    }

    public static PresentationService getPresentationService()
    {
        return getPresentationService(false);
    }

    /**
     * Setup is tried only while the field is null and forcing is on; an already registered service
     * is returned without touching CFService.
     */
    public static PresentationService getPresentationService(boolean throwError)
    {
        if (presentationService == null)
        {
            if (shouldForceInitialize())
            {

                try
                {
                    CFService.setupPresentationService(null);
                }
                catch (Exception ex)
                {
                }
            }
            if (presentationService == null)
            {
                throw new ModuleNotAvailableException("presentation");
            }
        }
        return presentationService;
    }

    public static PDFService getPDFService() {
        return getPDFService(false);
    }

    /**
     * Forced setup happens first and its exceptions are swallowed; the result is then judged only
     * by whether pdfService is set, and with throwError true a missing module is reported as pdf.
     */
    public static PDFService getPDFService(boolean throwError)
    {
        if (pdfService == null && shouldForceInitialize)
        {
            try
            {
                CFService.setupPDF(null);
            }
            catch (Exception ex)
            {
            }
        }
        if (pdfService == null && throwError)
        {
            throw new ModuleNotAvailableException("pdf");
        }
        return pdfService;
    }

    public static void setPDFService(PDFService pdf) {
        pdfService = pdf;
    }

    public static void setPresentationService(PresentationService ps) {
        presentationService = ps;
    }

    /**
     * Raw accessor with no flag form; callers get null when no in-memory monitoring service is
     * set.
     */
    public static InMemoryMonitoringService getInMemoryMonitoringService() {
        return inMemoryMonitoringService;
    }

    public static void setInMemoryMonitoringService(InMemoryMonitoringService s) {
        inMemoryMonitoringService = s;
    }

    public static void setCloudConfigService(CloudConfigService cloudConfigService) {
        ServiceFactory.cloudConfigService = cloudConfigService;
    }

    public static void setGraphQLConfigService(GraphQLConfigService graphQLConfigService) {
        ServiceFactory.graphQLConfigService = graphQLConfigService;
    }

    public static void setS3Service(S3ModuleService s3Service) {
        s3ModuleService = s3Service;
    }

    public static void setVendorCredentialService(VendorCredentialService vendorCredentialService) {
        ServiceFactory.vendorCredentialService = vendorCredentialService;
    }

    public static NoSQLService getNoSQLService()
    {
        return noSQLService;
    }

    /**
     * A missing NoSQL service is reported under the module name cfmongodb.
     */
    public static NoSQLService getNoSQLService(boolean throwError)
    {
        if (noSQLService == null && throwError)
        {
            throw new ModuleNotAvailableException("cfmongodb");
        }

        return noSQLService;
    }

    public static void setNoSQLService(NoSQLService noSQLService) {
        ServiceFactory.noSQLService = noSQLService;
    }

    /**
     * Stores the assembler first and then copies the runtime's flex data services setting into it
     * through setEnable. The runtime must already be registered, otherwise runtime is null and the
     * call ends in NullPointerException after the field has been assigned. A ServiceException from
     * setEnable reaches the caller with the new assembler already stored.
     */
    public static void setFlexAssemblerService(FlexAssemblerService s) throws ServiceException {
        flexAssemblerService = s;
        flexAssemblerService.setEnable(runtime.isEnabledFlexDataServices());
    }

    public static FlexAssemblerService getFlexAssemblerService() {
        return flexAssemblerService;
    }

    /**
     * Unregisters the core services and some module and cloud services by nulling their fields.
     * Fields not named here, such as the database driver, FTP, image, PDF, ORM and caching
     * services, keep their instances, so their getters still return them afterwards. Getters that
     * always throw, like getRuntimeService and getSecurityService, fail until setters run again.
     */
    public static final void clear()
    {
        security = null;
        scheduler = null;
        dataSource = null;
        mail = null;
        solr = null;
        debugging = null;
        logging = null;
        cron = null;
        clientScope = null;
        metrics = null;
        xmlrpc = null;
        graphing = null;
        newGraphing = null;
        archivedeploy = null;
        registry = null;
        jaxRs = null;
        samlService = null;
        websocketService = null;
        eventService = null;
        dotNetService = null;
        // Once runtime is null, constructing a ModuleNotAvailableException outside lambda mode
        // throws ServiceNotAvailableException from getRuntimeService.
        runtime = null;
        pdfgService = null;
        noSQLService = null;
        cloudConfigService = null;
        graphQLConfigService = null;
        vendorCredentialService = null;
        samlService = null;
        s3ModuleService = null;
        lambdaService = null;
    }

    public static void setAzureBlobService(AzureBlobModuleService azureBlobModuleService) {
        ServiceFactory.azureBlobModuleService = azureBlobModuleService;
    }

    /**
     * Thrown for core services that have no installable module; it carries only the service name
     * in a public field for callers to report.
     */
    public static class ServiceNotAvailableException extends ApplicationException
    {
        public String name;

        public ServiceNotAvailableException(String name)
        {
            this.name = name;
        }
    }

    /**
     * Thrown by getCorbaService; it carries only the feature name and computes no install path.
     */
    public static class FeatureIsRemovedException extends ApplicationException
    {
        public String name;

        public FeatureIsRemovedException(String name)
        {
            this.name = name;
        }
    }

    /**
     * Carries the missing module's name and a path to the cfpm script, which the constructor works
     * out when the exception is built.
     */
    public static class ModuleNotAvailableException extends ApplicationException
    {
        public String name;
        public String path;

        public ModuleNotAvailableException(String name)
        {
            this.name = name;

            // Picks the script by platform: cfpm.bat on Windows and cfpm.sh on any other system.
            String scriptName = "cfpm.bat";
            if (!SystemInfo.isWindows()) {
                scriptName = "cfpm.sh";
            }
            // In lambda mode the path is only the server root from ModulesServlet. Otherwise it is
            // the runtime root dir with backslashes changed to forward slashes, then /bin/ and the
            // script; for example, root C:\CF\cfusion on Windows gives C:/CF/cfusion/bin/cfpm.bat.
            // That runtime lookup throws when no runtime is registered.
            this.path = ModulesServlet.lambdaMode ? ModulesServlet.getServerRoot() : ServiceFactory.getRuntimeService().getRootDir().replace("\\", "/")+"/bin/" + scriptName;
        }
    }

    /**
     * Carries only a name, with no install-script path, unlike ModuleNotAvailableException.
     */
    public static class ModuleNotInstalledException extends ApplicationException {
        public String name;

        public ModuleNotInstalledException(String name) {
            this.name = name;
        }
    }

    /**
     * No flag form exists, so an unset SQS service always throws ModuleNotAvailableException
     * naming awssqs.
     */
    public static SQSService getSqsService() {
        if (sqsService == null) {
            throw new ModuleNotAvailableException("awssqs");
        }
        return sqsService;
    }

    public static void setSqsService(SQSService sqsService) {
        ServiceFactory.sqsService = sqsService;
    }

    /**
     * Always throws when unset; the module name is awssns.
     */
    public static SNSService getSnsService() {
        if (snsService == null) {
            throw new ModuleNotAvailableException("awssns");
        }
        return snsService;
    }

    public static void setSnsService(SNSService snsService) {
        ServiceFactory.snsService = snsService;
    }

    /**
     * Always throws when unset; the module name is azureservicebus.
     */
    public static ServiceBusService getServiceBusService() {
        if (serviceBusService == null) {
            throw new ModuleNotAvailableException("azureservicebus");
        }
        return serviceBusService;
    }

    public static void setServiceBusService(ServiceBusService serviceBusService) {
        ServiceFactory.serviceBusService = serviceBusService;
    }

    /**
     * Delegates with throwExp true, so an unregistered DynamoDB service throws rather than
     * returning null.
     */
    public static DynamoDBService getDynamoDBService() {
        return getDynamoDBService(true);
    }

    public static DynamoDBService getDynamoDBService(boolean throwExp) {
        if (dynamoDBService == null  &&   throwExp) {
            throw new ModuleNotAvailableException("awsdynamodb");
        }
        return dynamoDBService;
    }

    public static void setDynamoDBService(DynamoDBService dynamoDBService) {
        ServiceFactory.dynamoDBService = dynamoDBService;
    }

    /**
     * Only a flag form exists; with false, callers receive null when no Pub/Sub service is
     * registered.
     */
    public static PubSubService getPubSubService(boolean throwError) {
        if(pubsubService==null &&  throwError) {
            throw new ModuleNotAvailableException("gcppubsub");
        }
        return pubsubService;
    }

	public static void setPubSubService(PubSubService pubsubService) {
		 ServiceFactory.pubsubService = pubsubService;
	}
	
	/**
	 * Delegates with throwError true, so an unregistered Firestore service throws.
	 */
	public static FirestoreService getFirestoreService() {
        return getFirestoreService(true);
    }

	public static FirestoreService getFirestoreService(boolean throwError) {
	        if(firestoreService==null &&  throwError) {
	            throw new ModuleNotAvailableException("gcpfirestore");
	        }
	        return firestoreService;
	    }

	
	public static void setFirestoreService(FirestoreService firestoreService) {
        ServiceFactory.firestoreService = firestoreService;
    }

    /**
     * Only a flag form exists; a missing storage service is reported under the module name
     * gcpstorage.
     */
    public static StorageService getStorageService(boolean throwError) {
	        if(storageService==null &&  throwError) {
	            throw new ModuleNotAvailableException("gcpstorage");
	        }
        return storageService;
    }

    public static void setStorageService(StorageService storageService) {
        ServiceFactory.storageService = storageService;
    }

    /**
     * Returns the value fixed when the class was initialised, not the current system property.
     */
    public static boolean isFiddleServiceEnabled() {
        return isFiddleEnabled;
    }

    /**
     * Only a flag form exists; with true a missing client is reported under the module name
     * graphqlclient.
     */
    public static GraphQLClientService getGraphQLClientService(boolean throwError) {
        if(graphQLClientService==null &&  throwError) {
            throw new ModuleNotAvailableException("graphqlclient");
        }
        return graphQLClientService;
    }

    public static void setGraphQLClientService(GraphQLClientService graphQLClientService) {
        ServiceFactory.graphQLClientService = graphQLClientService;
    }
}
