/*
 * Starts and stops the server's services in a fixed order and registers each one with
 * ServiceFactory. The constructor stores the root path in the shared statics _path (with a
 * trailing separator) and _rootdir, and records the instance in server so the static setup hooks
 * can reach it. Most setup methods build a service from a config file resolved by getFile, start
 * it, then register it; start() runs them one after another, each in its own try/catch that logs a
 * failure and moves on. Subclasses supply security, metrics and runtime setup. stop() stops each
 * registered service separately and then clears the factory.
 */
package coldfusion.server;

import coldfusion.archivedeploy.ArchiveDeployServiceImpl;
import coldfusion.debug.DebuggingServiceImpl;
import coldfusion.document.DocumentServiceImpl;
import coldfusion.eventgateway.EventServiceImpl;
import coldfusion.graph.GraphingServiceImpl;
import coldfusion.orm.ORMProvider;
import coldfusion.orm.hibernate.ORMServiceImpl;
import coldfusion.license.LicenseServiceImpl;
import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.mail.MailSpooler;
import coldfusion.osgi.services.CronService;
import coldfusion.rest.JaxRsServiceImpl;
import coldfusion.runtime.com.ComServiceImpl;
import coldfusion.runtime.dotnet.DotNetServiceImpl;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.ClientScopeServiceImpl;
import coldfusion.scheduling.CronServiceImpl;
import coldfusion.scheduling.Scheduler;
import coldfusion.sql.Executive;
import coldfusion.tagext.io.cache.CachingServiceImpl;
import coldfusion.tagext.lang.RegistryServiceImpl;
import coldfusion.util.PasswordUtils;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;
import coldfusion.lucene.LuceneServiceImpl;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.watch.WatchServiceImpl;
import coldfusion.xml.rpc.XmlRpcServiceImpl;

import java.io.File;

import javax.crypto.Cipher;
import javax.servlet.ServletContext;

public abstract class CFService
{
	/**
	 * Always ends with the file separator, so names can be appended directly: a root of "/opt/cf"
	 * on Unix gives "/opt/cf/". Static and shared, so each new CFService overwrites it for every
	 * caller.
	 */
	public static String _path;
	public static String _rootdir;
	/**
	 * The most recently constructed instance. setupCron(ServletContext) and
	 * setupEventProcessor(ServletContext) delegate to it, so they throw NullPointerException until
	 * a constructor has run.
	 */
	private static CFService server;
	private static String _sep = System.getProperty("file.separator");
	private ServletContext context;

	/**
	 * Sets the shared statics before anything else uses them; every path-building method below
	 * depends on _path and _rootdir being set here.
	 */
	public CFService(String rootPath)
	{
		_path = rootPath + _sep;
		_rootdir = rootPath;
		server = this;
	}

	/**
	 * The context is handed to the REST and graphing services; with the one-argument constructor
	 * it stays null.
	 */
	public CFService(String rootPath, ServletContext context)
	{
		this(rootPath);
		this.context=context;
	}

	abstract public void setupSecurity() throws Exception;

	abstract public void setupMetrics() throws Exception;

	/**
	 * The lib directory of the server root, where the settings and native libraries are. Throws
	 * while no server root is set (outside a started server).
	 */
	public static String getLibPath()
	{
		// With a root of "/opt/cf", this returns "/opt/cf/lib".
		if (_path == null)
			throw new IllegalStateException("the server root is not set");
		return _path + "lib";
	}

	/*
	 * The lazy set-up that ServiceFactory asks for when a service is missing
	 * (shouldForceInitialize): the services of this server are set up on the started CFService;
	 * the services of modules that this server does not hold report that they are not installed,
	 * and ServiceFactory then reports the module as not available.
	 */
	public static void setupCron(ServletContext context) throws Exception
	{
		// The context argument is ignored; the instance method reads neo-cron.xml again and
		// replaces the factory's cron service with a newly started one.
		server.setupCron();
	}

	public static void setupEventProcessor(ServletContext context) throws Exception
	{
		server.setupEventProcessor();
	}

	/**
	 * Each of these always throws a ServiceException that names the module; none of them sets up
	 * anything.
	 */
	public static void setupLanguageService(ServletContext context) throws Exception { setupModule("java"); }
	public static void setupFTPService(ServletContext context) throws Exception { setupModule("ftp"); }
	public static void setupServiceBusService(ServletContext context) throws Exception { setupModule("azureservicebus"); }
	public static void setupSessionStorageService(ServletContext context) throws Exception { setupModule("redissessionstorage"); }
	public static void setupImageService(ServletContext context) throws Exception { setupModule("image"); }
	public static void setupPrint(ServletContext context) throws Exception { setupModule("print"); }
	public static void setupExcelService(ServletContext context) throws Exception { setupModule("spreadsheet"); }
	public static void setupPresentationService(ServletContext context) throws Exception { setupModule("presentation"); }
	public static void setupPDF(ServletContext context) throws Exception { setupModule("pdf"); }

	/**
	 * Never returns normally.
	 */
	private static void setupModule(String module) throws ServiceException
	{
		throw new ServiceException("module " + module + " is not installed");
	}

	public void setupScheduler() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "scheduler"));
		// The scheduler is started before it is registered, so if start() throws, the factory
		// never holds it.
		SchedulerService scheduler = new Scheduler();
		scheduler.start();
		ServiceFactory.setSchedulerService(scheduler);
	}

	public String getXMLFileDir()
	{
		// A relative directory name that getFile joins to _path; a subclass that overrides this
		// moves every config file that getFile resolves.
		return "lib";
	}

	/*
	 * returns the path and name of the java policy file for the specific
	 * server. The class has one built in but servers should override this
	 * method to allow changes to be made easily.
	 */
	public String getJavaPolicyFile()
	{
		StringBuffer sb = new StringBuffer();

		// getPath() already ends with the separator, so "/opt/cf/" gives
		// "/opt/cf/lib/coldfusion.policy".
		sb.append(getPath()).append("lib").append(_sep).append("coldfusion.policy");

		return(sb.toString());
	}

	/*
	 * returns the path and name of the JAAS policy file for the specific
	 * server. The class has one built in but servers should override this
	 * method to allow changes to be made easily.
	 */
	public String getJassPolicyFile()
	{
		StringBuffer sb = new StringBuffer();

		sb.append(getPath()).append("lib").append(_sep).append("neo_jaas.policy");

		return(sb.toString());
	}

	/*
	 * returns the path and name of the jvm config file for the specific
	 * server. The class has one built in but servers should override this
	 * method to allow changes to be made easily.
	 */
	public String getJvmConfigFile()
	{
		StringBuffer sb = new StringBuffer();

		// With the same root this gives "/opt/cf/runtime/bin/jvm.config".
		sb.append(getPath()).append("runtime").append(_sep).append("bin").append(_sep).append("jvm.config");

		return(sb.toString());
	}

	public String getRegistryDir()
	{
		// Joined with a literal "/" rather than _sep.
		return getPath() + "registry/cf.registry";
	}

	public String getPath()
	{
		return _path;
	}

	public String getRoot()
	{
		return _rootdir;
	}

	public void setupWatchService() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "watch"));
		File config = getFile("neo-watch.xml");
		// The watch service gets the lib directory under the root, built the same way as
		// getLibPath but without its null check.
		String libDirectory = _path + "lib";
		WatchServiceImpl watchservice = new WatchServiceImpl(config, libDirectory);
		watchservice.start();
		ServiceFactory.setWatchService(watchservice);
		// Called only after the started service is in the factory.
		watchservice.registerServices();
	}

	public void setupSql() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "sql"));
		coldfusion.osgi.modules.PostgreSQLDriverModule.install(); // the PostgreSQL driver module the pool connects through
		// Built from the driver and data source config files plus the root directory; it is
		// registered only if start() returns normally.
		Executive exec = new Executive(getFile("neo-drivers.xml"), getFile("neo-datasource.xml"), _rootdir);
		exec.start();
		ServiceFactory.setDataSourceService(exec);
	}

	public File getFile(String fName)
	{
		// Puts a separator between the directory and the file name, so getFile("neo-mail.xml")
		// with root "/opt/cf" resolves to "/opt/cf/lib/neo-mail.xml".
		return new File(_path + getXMLFileDir() + _sep + fName);
	}

	public void setupLogger() throws Exception
	{
		String logDirectory = _path + "logs";

		LogService ls = new LogService(getFile("neo-logging.xml"),logDirectory);
		ls.start();
		// Unlike the other setups, the start message is logged only after the logging service has
		// started.
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "logging"));
		ServiceFactory.setLoggingService(ls);
	}

	public void setupCrypto() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "crypto"));
		// the password cipher, keyed from lib/seed.properties, for the services that store passwords
		PasswordUtils.getInstance(_rootdir);
		// The returned cipher is discarded. If no provider offers DESede, this throws, and start()
		// logs the failure along with the no-crypto message.
		Cipher.getInstance("DESede");
	}

	public void setupMail() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "mail"));
		File mconfig = getFile("neo-mail.xml");
		MailSpoolService mss = new MailSpooler(mconfig, _rootdir);
		mss.start();
		ServiceFactory.setMailSpoolService(mss);
	}

	public void setupVerity() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "verity"));
		File vconfig = getFile("neo-search.xml");
		VerityServiceImpl vs = new VerityServiceImpl(vconfig);
		vs.start();
		ServiceFactory.setVerityService(vs);
	}

	public void setupSolr() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "solr"));
		SolrServiceImpl ss = new SolrServiceImpl(getFile("neo-solr.xml"));
		ss.start();
		ServiceFactory.setSolrService(ss);
	}

	public void setupLucene() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "lucene"));
		LuceneServiceImpl ls = new LuceneServiceImpl(getFile("neo-lucene.xml"));
		ls.start();
		ServiceFactory.setLuceneService(ls);
	}

	public void setupDebugging() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "debugging"));
		File dconfig = getFile("neo-debug.xml");
		DebuggingService dbgs = new DebuggingServiceImpl(dconfig);
		dbgs.start();
		ServiceFactory.setDebuggingService(dbgs);
	}

	abstract public void setupRuntime() throws Exception;

	public void setupCron() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "cron"));
		File cconfig = getFile("neo-cron.xml");
		CronService cs = new CronServiceImpl(cconfig);
		cs.start();
		ServiceFactory.setCronService(cs);
	}

	public void setupClientStorage() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "client"));
		ClientScopeService clientScopeService = new ClientScopeServiceImpl(getFile("neo-clientstore.xml"));
		clientScopeService.start();
		ServiceFactory.setClientScopeService(clientScopeService);
	}

	public void setupXmlrpc() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "xmlrpc"));
		File xconfig = getFile("neo-xmlrpc.xml");
		String stubDir = _path + "stubs";
		XmlRpcService xmls = new XmlRpcServiceImpl(xconfig, stubDir);
		// Null unless a subclass overrides getBootStrapClassPath.
		xmls.setClassPath(getBootStrapClassPath());
		xmls.start();
		ServiceFactory.setXmlRpcService(xmls);
	}

	/**
	 * The REST service (JaxRsServiceImpl): the REST applications of lib/neo-restservices.xml, served
	 * by CFRestServlet.
	 */
	public void setupJaxRs() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "rest"));
		JaxRsService jaxRs = new JaxRsServiceImpl(getFile("neo-restservices.xml"), context);
		jaxRs.start();
		ServiceFactory.setJaxRsService(jaxRs);
	}

	public String getBootStrapClassPath()
	{
		return null;
	}

	public void setupGraphing() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "graphing"));
		String graphingDirectory = _path + "charting";
		File gconfig = getFile("neo-graphing.xml");
		
		GraphingService gs = new GraphingServiceImpl(gconfig, graphingDirectory, context);
		
		gs.start();
		
		ServiceFactory.setGraphingService(gs);
		// The same instance fills both graphing slots of the factory.
		ServiceFactory.setNewGraphingService(gs);
	}

	public void setupArchiveDeploy() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "archive"));
		File aconfig = getFile("neo-archivedeploy.xml");
		ArchiveDeployService ads = new ArchiveDeployServiceImpl(aconfig, _rootdir);
		ads.start();
		ServiceFactory.setArchiveDeployService(ads);
	}

	public void setupRegistry() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "registry"));
		File rfile = new File(getRegistryDir());
		File rconffile = getFile("neo-registry.xml");
		RegistryService rs = new RegistryServiceImpl(rfile,rconffile);
		rs.start();
		ServiceFactory.setRegistryService(rs);
	}

	public void setupLicense() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "license"));

		// The license file path is joined with a literal "/" and does not go through getFile, so
		// it ignores getXMLFileDir.
		File lfile = new File(getPath() + "lib/license.properties");
		LicenseService ls = new LicenseServiceImpl(lfile);

		ls.start();

		ServiceFactory.setLicenseService(ls);
	}

	public void setupDocument() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "document"));
		File config = getFile("neo-document.xml");
		File wmimagefile = getFile("watermark.png");

		DocumentService docService = new DocumentServiceImpl(config, wmimagefile, _rootdir);

		docService.start();

		ServiceFactory.setDocumentService(docService);
	}

	public void setupEventProcessor() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "eventgateway"));
		File config = getFile("neo-event.xml");

		EventGatewayService eventService = new EventServiceImpl(config, _rootdir);

		// Registered before start(), unlike most services here, so if start() throws, the
		// unstarted service stays in the factory.
		ServiceFactory.setEventProcessorService(eventService);
		
		eventService.start();
	}

	public void setupDotNetService() throws Exception
	{
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", ".NET"));
		File config = getFile("neo-dotnet.xml");
		DotNetService dotNetService = new DotNetServiceImpl(config);
		File outputDir = new File(_rootdir, "dotnetproxy");
		// The output directory under the root is created before start(); the result of mkdirs is
		// not checked.
		outputDir.mkdirs();
		dotNetService.setOutputDir(outputDir.getPath());
		dotNetService.start();
		ServiceFactory.setDotNetService(dotNetService);
	}

	/**
	 * Logging is set up first so later failures can be reported. Each step has its own try/catch,
	 * so a failure is logged and the next step still runs. The caching and COM services are
	 * registered outside any try.
	 */
	public void start()
	{
		try
		{
			setupLogger();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Logging", ex.toString()), ex);
		}

		try
		{
			setupCrypto();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Cryptograpic", ex.toString()), ex);
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.nocrypto"));
		}

		try
		{
			setupLicense();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "License", ex.toString()), ex);
		}

		try
		{
			setupSecurity();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Security", ex.toString()), ex);
		}

		try
		{
			setupScheduler();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Scheduler", ex.toString()), ex);
		}

		try
		{
			setupWatchService();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "WatchService", ex.toString()), ex);
		}

		try
		{
			setupDebugging();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Debugging", ex.toString()), ex);
		}

		try
		{
			setupSql();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "SQL", ex.toString()), ex);
		}

		try
		{
			setupMail();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Mail", ex.toString()), ex);
		}

		try
		{
			setupRuntime();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Runtime", ex.toString()), ex);
		}

		try
		{
			setupCron();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Cron", ex.toString()), ex);
		}

		try
		{
			setupRegistry();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Registry", ex.toString()), ex);
		}

		try
		{
			setupClientStorage();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Client Storage", ex.toString()), ex);
		}

		// Registered directly with no try, so an exception here would leave start() and skip every
		// later step.
		ServiceFactory.setCachingService(new CachingServiceImpl());

		try
		{
			setupMetrics();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Metrics", ex.toString()), ex);
		}

		try
		{
			setupXmlrpc();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "XMLRPC", ex.toString()), ex);
		}

		try
		{
			setupJaxRs();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "REST", ex.toString()), ex);
		}

		try
		{
			setupGraphing();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Graphing", ex.toString()), ex);
		}

		try
		{
			setupVerity();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Verity", ex.toString()), ex);
		}

		try
		{
			// Solr and Lucene share one try block: if Solr fails, Lucene is not set up at all.
			setupSolr();
			setupLucene();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Solr/Lucene", ex.toString()), ex);
		}

		try
		{
			setupArchiveDeploy();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Archive/Deploy", ex.toString()), ex);
		}

		try
		{
			setupDocument();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Document", ex.toString()), ex);
		}
		try
		{
			setupEventProcessor();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "Event", ex.toString()), ex);
		}
		try
		{
			setupDotNetService();
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", ".NET", ex.toString()), ex);
		}
		ServiceFactory.setComService(new ComServiceImpl());
		try
		{
			// The ORM provider is initialized before the service is registered; if init throws, no
			// ORM service is registered.
			ORMProvider.init();
			ServiceFactory.setOrmService(new ORMServiceImpl());
		}
		catch (Throwable ex)
		{
			CFLogs.SERVER_LOG.error(RB.getString(this, "CFService.server.initfailed", "ORM", ex.toString()), ex);
		}

		// Logged even when some services failed, since every failure above was caught.
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.server.start"));
	}

	// stops each service, then clears the service factory.
	public void stop()
	{
		// Each service is stopped in its own try, so a missing service (a null from the factory
		// gives a NullPointerException that is caught) or a failing one does not keep the rest
		// from stopping.
		try
		{
			ServiceFactory.getArchiveDeployService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getLuceneService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getSolrService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getGraphingService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getJaxRsService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getXmlRpcService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getMetricsService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getClientScopeService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getRegistryService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getCronService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getRuntimeService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getVerityService().stop();
		}
		catch (ApplicationException ae)
		{}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getMailSpoolService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getDataSourceService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getDebuggingService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getWatchService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getSchedulerService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getSecurityService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getLicenseService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getLoggingService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getDocumentService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getEventProcessorService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}
		try
		{
			ServiceFactory.getDotNetService().stop();
		}
		catch(Throwable t)
		{
			CFLogs.SERVER_LOG.error(t);
		}

		// Runs only after every stop above, so each getter still finds its service.
		ServiceFactory.clear();

		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.server.stop"));
	}

}
