/*
 * Builds and tears down the server's global services. Each setupX method reads its XML or
 * properties file from the install's lib directory, then constructs, starts and publishes one
 * service through ServiceFactory, where other code reads it. start() calls these methods in a
 * fixed order: a logging failure aborts startup, and a failure in any other step except ORM setup
 * is logged before moving on. Later steps such as crypto and the Flex assembler read services that
 * earlier steps registered. stop() fetches each service back from ServiceFactory, stops it while
 * logging any failure, and finally clears the factory. Subclasses supply setupRuntime and
 * setupMetrics and may override the path helpers.
 */
package coldfusion.server;

import coldfusion.bootstrap.AppServerUtils;
import coldfusion.debug.DebuggingServiceImpl;
import coldfusion.document.DocumentServiceImpl;
import coldfusion.eventgateway.EventServiceImpl;
import coldfusion.featurerouter.FeatureRouter;
import coldfusion.flex.FlexAssemblerService;
import coldfusion.graph.GraphingServiceImpl;
import coldfusion.license.LicenseServiceImpl;
import coldfusion.log.CFLogs;
import coldfusion.log.LogService;
import coldfusion.log.Logger;
import coldfusion.lucene.SolrServiceImpl;
import coldfusion.mail.MailSpooler;
import coldfusion.monitor.MonitoringService;
import coldfusion.orm.ORMProvider;
import coldfusion.runtime.ClientScopeService;
import coldfusion.runtime.ClientScopeServiceImpl;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.dotnet.DotNetServiceImpl;
import coldfusion.scheduling.CronServiceImpl;
import coldfusion.scheduling.Scheduler;
import coldfusion.server.j2ee.SecurityHelper;
import coldfusion.sql.Executive;
import coldfusion.tagext.lang.RegistryServiceImpl;
import coldfusion.util.RB;
import coldfusion.verity.VerityServiceImpl;
import coldfusion.watch.WatchServiceImpl;
import coldfusion.xml.rpc.XmlRpcServiceImpl;

import com.rsa.jsafe.crypto.CryptoJ;
import com.rsa.jsafe.provider.JsafeJCE;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.Provider;
import java.security.Security;

import javax.servlet.ServletContext;

/**
 * This class acts as the server (or runtime).  It initializes
 * important components such as debugging, runtime, and verity,
 * as well as keeping some global state about these services.
 */
public abstract class CFService
{

  /**
   * Install root with a trailing separator; every path helper concatenates names directly onto it.
   */
  private String _path;
  /**
   * Install root exactly as passed in, with no trailing separator; handed to services that take
   * the root directory.
   */
  private String _rootdir;
  /**
   * Platform separator, for example "/" on Unix, read once when the class loads.
   */
  private static String _sep = System.getProperty("file.separator");
  /**
   * Stays null when the one-argument constructor is used; setupGraphing and setupSecurity pass it
   * on as is.
   */
  private ServletContext context;

  public CFService (String rootPath)
  {
    // Example: rootPath "/opt/cf" gives _path "/opt/cf/" and _rootdir "/opt/cf".
    _path = rootPath + _sep;
    _rootdir = rootPath;
    try 
	{
		//check is application is runing on jrun or not.
		Class.forName("jrunx.kernel.JRun");
		_isJRun = true;
    }
	catch (ClassNotFoundException cnfe) 
	{
		_isJRun = false;
	}
  }
  
  public CFService (String rootPath, ServletContext context)
  {
	this(rootPath);
	// The chained constructor has already set the paths and JRun flag; the context is the only
	// extra state.
	this.context = context;
  }

  /**
   * Subclass hook; start() calls it after client storage and logs, rather than propagates, its
   * exceptions.
   */
  public abstract void setupMetrics() throws Exception;

  public void setupScheduler() throws Exception
  {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "scheduler") ); //$NON-NLS-1$
	// Started before it is published, so this method never puts an unstarted scheduler into
	// ServiceFactory.
	SchedulerService scheduler = new Scheduler();
	scheduler.start();
	ServiceFactory.setSchedulerService(scheduler);
  }

  /**
   * Relative directory name that getFile joins onto _path; overriding it moves every config file
   * lookup at once.
   */
  public String getXMLFileDir()
  {
	  return "lib";
  }
  
  public String getJavaPolicyFile()
  {
	  StringBuffer sb = new StringBuffer();
	  // Example: _path "/opt/cf/" gives "/opt/cf/lib/coldfusion.policy".
	  sb.append(getPath()).append("lib").append(_sep).append("coldfusion.policy");
      return sb.toString();
  }
  
  public String getJassPolicyFile()
  {
	  StringBuffer sb = new StringBuffer();
	  sb.append(getPath()).append("lib").append(_sep).append("neo_jaas.policy");
      return sb.toString();
  }
  
  public String getJvmConfigFile()
  {
	  StringBuffer sb = new StringBuffer();
	  // Two separators are inserted here, giving for example "/opt/cf/runtime/bin/jvm.config".
	  sb.append(getPath()).append("runtime").append(_sep).append("bin").append(_sep).append("jvm.config");
      return sb.toString();
  }
  
  public String getRegistryDir()
  {
      // Joined with literal forward slashes, e.g. "/opt/cf/registry/cf.registry"; setupRegistry
      // opens this as the registry data file.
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

  public void setupSql () throws Exception
  {
	  
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "sql") );  //$NON-NLS-1$//$NON-NLS-2$
      // Driver and datasource definitions come from two files in the lib directory; the executive
      // is published only after start() returns.
      Executive exec = new Executive(getFile("neo-drivers.xml"),  //$NON-NLS-1$
		  getFile("neo-datasource.xml"), _rootdir);  //$NON-NLS-1$
	  exec.start();
	  ServiceFactory.setDataSourceService(exec);

  }

  public File getFile(String fName)
  {
    // Example: _path "/opt/cf/" and fName "neo-mail.xml" yield "/opt/cf/lib/neo-mail.xml"; the
    // file's existence is not checked here.
    return new File(_path + getXMLFileDir() + _sep +fName);
  }

  public void setupLogger() throws Exception
  {
	  // Logs go to a logs folder under the install root, e.g. "/opt/cf/logs".
	  String logDirectory = _path + "logs";
	  LogService ls = new LogService(getFile("neo-logging.xml"), logDirectory);  //$NON-NLS-1$
	  ls.start();
	  // Logged only after the logging service has started.
	  CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "logging") );  //$NON-NLS-1$//$NON-NLS-2$
	  ServiceFactory.setLoggingService(ls);
  }

  public void setupCrypto() throws Exception
  {
	  CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "crypto") );  //$NON-NLS-1$//$NON-NLS-2$
      // Boolean.getBoolean is true only when the system property exists and equals "true",
      // ignoring case; any other value leaves JSafe enabled unless the app server checks below
      // turn it off.
      boolean disableJsafe = Boolean.getBoolean("coldfusion.disablejsafe");
	  int appServer = AppServerUtils.getAppServerType();
	  // App server type 5, and type 2 below version 6, force JSafe off whatever the property says.
	  if (appServer == 5)
		  disableJsafe = true;
	  if (appServer == 2 &&
	  	AppServerUtils.getAppServerVersion() < 6)
	  	  disableJsafe = true;
	  
	  // Depends on setupLicense having registered a license service; start() runs license setup
	  // first. A failure here is thrown outside the inner try and reaches start()'s catch.
	  LicenseService licenseService = ServiceFactory.getLicenseService();
      // The provider is installed only for enterprise or developer licenses, and only when no
      // provider named JsafeJCE is registered yet, so a repeat call leaves the existing provider
      // in place.
      if (!disableJsafe
          && (licenseService.isEnterprise() ||
              licenseService.isDeveloper())
          && Security.getProvider("JsafeJCE") == null)
	  {
        try
		{
		  // In FIPS-capable builds the coldfusion.enablefipscrypto property selects the mode; when
		  // FIPS is requested, a failed self test logs a fatal message and returns without
		  // installing the provider.
		  if (CryptoJ.isFIPS140Compliant()) {
			boolean fipsMode = Boolean.getBoolean("coldfusion.enablefipscrypto");
			if (!fipsMode) 
			  CryptoJ.setMode(1);
			else {
			  if (!CryptoJ.selfTestPassed()) {
				CFLogs.SERVER_LOG.fatal(
					RB.getString(this, "CFService.server.nojsafe", "Self Test failed"));
				return;
			  }
			  CryptoJ.setMode(2);
			}
		  }
		  // Without a security manager the provider is inserted directly; otherwise the same
		  // insertion runs inside doPrivileged, so the permission check stops at this code's
		  // protection domain.
		  if (System.getSecurityManager() == null) {
			Provider jsafe = new JsafeJCE();
            // Position 1 makes it the most preferred provider; insertProviderAt returns -1 when a
            // provider of that name is already installed, so the success message appears only
            // after a real insertion.
            int r = Security.insertProviderAt(jsafe, 1);
            if (r > 0)
            {
              CFLogs.SERVER_LOG.info(
                RB.getString(this, "CFService.server.jsafeok",
                        Double.toString(jsafe.getVersion()),
                        jsafe.getInfo()));
            }
			return;
		  } else {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
		            Provider jsafe = new JsafeJCE();
		            int r = Security.insertProviderAt(jsafe, 1);
		            if (r > 0)
		            {
		              CFLogs.SERVER_LOG.info(
			            RB.getString(this, "CFService.server.jsafeok",
	                        Double.toString(jsafe.getVersion()),
		                jsafe.getInfo()));
		            }
					return null;
				}
			});
			return;
		  }
		}
        catch (Throwable e)
		{
          // Failures from doPrivileged arrive wrapped in PrivilegedActionException, so it is
          // unwrapped to log the underlying exception. Errors are logged, not rethrown, and
          // startup continues without the provider.
          if (e instanceof PrivilegedActionException)
            e = ((PrivilegedActionException) e).getException();
          CFLogs.SERVER_LOG.error(
            RB.getString(this, "CFService.server.nojsafe", e.toString()), e);
		}
	  }
   }


   public void setupMail () throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "mail") );  //$NON-NLS-1$//$NON-NLS-2$
       File mconfig = getFile("neo-mail.xml");  //$NON-NLS-1$
       // The spooler receives the root directory alongside its config file.
       MailSpoolService mss = new MailSpooler(mconfig, _rootdir);
	mss.start();
	ServiceFactory.setMailSpoolService(mss);

   }

   public void setupVerity() throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "verity") );  //$NON-NLS-1$//$NON-NLS-2$
	File vconfig = getFile("neo-search.xml");  //$NON-NLS-1$
	VerityServiceImpl vs = new VerityServiceImpl(vconfig);
	vs.start();
	ServiceFactory.setVerityService(vs);
   }
   
   public void setupSolr() throws Exception {
   	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "solr"));
	   File vconfig = getFile("neo-solr.xml");
	   SolrServiceImpl ss = new SolrServiceImpl(vconfig);
	   ss.start();
	   ServiceFactory.setSolrService(ss);
   }

   public void setupDebugging () throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "debugging") );  //$NON-NLS-1$//$NON-NLS-2$

	File dconfig = getFile("neo-debug.xml");  //$NON-NLS-1$
	DebuggingService dbgs = new DebuggingServiceImpl(dconfig);
	dbgs.start();
	ServiceFactory.setDebuggingService(dbgs);

   }
   
   /**
    * Subclass hook that start() runs after mail and before cron; setupFlexAssembler later reads
    * the runtime service from ServiceFactory and casts it to RuntimeServiceImpl.
    */
   public abstract void setupRuntime() throws Exception;

   public void setupCron ()  throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "cron") );  //$NON-NLS-1$//$NON-NLS-2$

	File cconfig = getFile("neo-cron.xml");  //$NON-NLS-1$
	CronService cs = new CronServiceImpl(cconfig);
	cs.start();
	ServiceFactory.setCronService(cs);
   }
   
   public void setupClientStorage() throws Exception {
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "client") );  //$NON-NLS-1$//$NON-NLS-2$
	   ClientScopeService clientScopeService = new ClientScopeServiceImpl(getFile("neo-clientstore.xml"));
	   clientScopeService.start();
	   ServiceFactory.setClientScopeService(clientScopeService);
   }

   public void setupXmlrpc () throws Exception
   {
       CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "xmlrpc") );  //$NON-NLS-1$//$NON-NLS-2$
       File xconfig = getFile("neo-xmlrpc.xml");  //$NON-NLS-1$

	// The stub directory sits under the install root, e.g. "/opt/cf/stubs".
	String stubDir = _path + "stubs";  //$NON-NLS-1$
	XmlRpcService xmls = new XmlRpcServiceImpl(xconfig, stubDir);
       // The class path comes from getBootStrapClassPath, which is null here unless a subclass
       // overrides it, and it is set before start() is called.
       xmls.setClassPath(getBootStrapClassPath());
       xmls.start();
	ServiceFactory.setXmlRpcService(xmls);
  }

  public String getBootStrapClassPath()
  {
	// The base implementation supplies no class path; subclasses may override this to feed
	// setupXmlrpc.
	return null;
  }

   public void setupGraphing () throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "graphing") );  //$NON-NLS-1$//$NON-NLS-2$

	String graphingDirectory = _path + "charting";
	File gconfig = getFile("neo-graphing.xml");  //$NON-NLS-1$
	// The servlet context may be null when the one-argument constructor was used.
	GraphingService gs = new GraphingServiceImpl(gconfig, graphingDirectory, context);
	gs.start();
	ServiceFactory.setGraphingService(gs);
   }
   
   public void setupArchiveDeploy() throws Exception 
   {
       CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "archive") );  //$NON-NLS-1$//$NON-NLS-2$
	   File aconfig = getFile("neo-archivedeploy.xml");
	   // FeatureRouter chooses the implementation; this class sees only the ArchiveDeployService
	   // interface.
	   ArchiveDeployService ads = FeatureRouter.getInstance()
	   		.createArchiveDeployService(aconfig);
	   ads.start();
	   ServiceFactory.setArchiveDeployService(ads);
   }

   public void setupRegistry () throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "registry") );  //$NON-NLS-1$//$NON-NLS-2$
	// The registry data file and its configuration are separate: one under registry, one under
	// lib.
	File rfile = new File(getRegistryDir());
	File rconffile = getFile("neo-registry.xml");  //$NON-NLS-1$
	RegistryService rs = new RegistryServiceImpl(rfile, rconffile);
	rs.start();
	ServiceFactory.setRegistryService(rs);
   }

   public void setupLicense() throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "license") );  //$NON-NLS-1$//$NON-NLS-2$
	// Read from lib/license.properties under the install root; this must run before setupCrypto,
	// which queries the license service.
	File lfile = new File( getPath() + "lib/license.properties"); //$NON-NLS-1$
	LicenseService ls = new LicenseServiceImpl(lfile);
	ls.start();
	ServiceFactory.setLicenseService(ls);
   }

   public void setupSecurity() throws Exception
   {
	CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "security") );  //$NON-NLS-1$//$NON-NLS-2$
	File config = getFile("neo-security.xml");  //$NON-NLS-1$
	File password = getFile("password.properties");  //$NON-NLS-1$
        File roles = getFile("customroles.properties");		 //$NON-NLS-1$
	// Carries this instance and the JRun flag computed in the constructor into the security layer.
	SecurityHelper helper = new SecurityHelper(this, _isJRun);
	// The security service also receives the password and custom role files, the root directory
	// and the servlet context; FeatureRouter chooses the implementation.
	SecurityService sc = FeatureRouter.getInstance().createSecurityService(config, password, roles, _rootdir, helper, context);
	sc.start();
	ServiceFactory.setSecurityService(sc);
  
   }
   
   public void setupDocument() throws Exception {
	   
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "document"));
	   File config = getFile("neo-document.xml");
	   // A watermark image is read from the lib directory next to the config file.
	   File wmimagefile = getFile("watermark.png");
	   DocumentService docService = new DocumentServiceImpl(config, wmimagefile, _rootdir);
	   docService.start();
	   ServiceFactory.setDocumentService(docService);
	   
   }
   
   public void setupEventProcessor() throws Exception {
	   
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "eventgateway"));
	   File config = getFile("neo-event.xml");
	   EventGatewayService eventService = new EventServiceImpl(config, _rootdir);
	   // Unlike the other setup methods, this one publishes the service before start(), so the
	   // service is reachable through ServiceFactory while it starts and stays registered even if
	   // start() throws.
	   ServiceFactory.setEventProcessorService(eventService);
	   eventService.start();
	   
   }
   
   public void setupWatchService() throws Exception {
	   
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "WatchService") ); 

	   File config = getFile("neo-watch.xml"); 
	   String libDirectory = _path + "lib"; 
	   WatchService watchservice = new WatchServiceImpl(config, libDirectory);
	   watchservice.start();
	   ServiceFactory.setWatchService(watchservice);
	   // registerServices runs only after the watch service is started and published.
	   watchservice.registerServices();
   }
   
   public void setupFlexAssembler() throws Exception {
	   
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "FlexAssembler") ); 
	   FlexAssemblerService assemblerService = new FlexAssemblerService();
	   // Needs the runtime service registered during setupRuntime; if it is absent or of another
	   // class, the call fails and start() logs a FlexAssembler failure.
	   RuntimeServiceImpl runtimeService = (RuntimeServiceImpl)ServiceFactory.getRuntimeService();
	   runtimeService.setFlexAssemblerService(assemblerService);
	   
   }

   public void setupMonitoringService() throws Exception
   {
		CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "Monitoring") );
		File config = getFile("neo-monitoring.xml");  
		MonitoringService monitoringService = FeatureRouter.getInstance().createMonitoringService(config);

		monitoringService.start();
		ServiceFactory.setMonitoringService(monitoringService);
		// The snapshot directory is created after registration, so a failure here leaves a
		// started, registered monitoring service.
		monitoringService.createSnapshotDir();
   }
   
   public void setupDotNetService() throws Exception {
	   
	   CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", ".NET")); 
	   File config = getFile("neo-dotnet.xml");
	   DotNetService dotNetService = new DotNetServiceImpl(config);
	   dotNetService.start();
	   ServiceFactory.setDotNetService(dotNetService);
		   
	   
   }

   public void start()
   {
	try
	{
      // Logging comes first because every later step and its error handler write to
      // CFLogs.SERVER_LOG.
      setupLogger();
	}
    catch (Throwable ex)
	{
      // The server log may not exist yet, so the failure is printed to standard output first.
      System.out.println(RB.getString(this,
          "CFService.server.initfailed", "Logging", ex.toString()));
      ex.printStackTrace();
      // Writes to the server log only if that logger was created before the failure.
      if (Logger.isLogger("coldfusion.server"))
		CFLogs.SERVER_LOG.fatal(RB.getString(this,
          "CFService.server.initfailed", "Logging", ex.toString()), ex);

      // Only a logging failure stops startup; the thrown exception carries the message text, not
      // the original exception as its cause.
      throw new RuntimeException(
          RB.getString(this,
          "CFService.server.initfailed", "Logging", ex.toString()));
	}

    try
	{
      // Each remaining step has its own try, so a failing service is logged and the later ones
      // still start.
      setupLicense();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "License", ex.toString()), ex);
	}

    try
	{
      // Runs after license setup because setupCrypto queries the license service.
      setupCrypto();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Cryptograpic", ex.toString()), ex);
	}

    try
	{
      setupSecurity();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Security", ex.toString()), ex);
	}

	try
	{
	  setupScheduler();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Scheduler", ex.toString()), ex);
	}

    try
	{
      setupWatchService();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "WatchService", ex.toString()), ex);
	}

    try
	{
      setupDebugging();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Debugging", ex.toString()), ex);
	}

    try
	{
      setupSql();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "SQL", ex.toString()), ex);
	}

    try
	{
      setupMail();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Mail", ex.toString()), ex);
	}


	try
	{
	  // Runs before setupFlexAssembler, which reads the runtime service.
	  setupRuntime();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
		 "CFService.server.initfailed", "Runtime", ex.toString()), ex);
    }

    try
	{
      setupCron();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Cron", ex.toString()), ex);
    }

    try
	{
      setupRegistry();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Registry", ex.toString()), ex);
    }

	try
	{
      setupClientStorage();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Client Storage", ex.toString()), ex);
	}

    try
	{
      setupMetrics();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Metrics", ex.toString()), ex);
	}

    try
	{
      setupXmlrpc();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "XMLRPC", ex.toString()), ex);
	}

    try
	{
      setupGraphing();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Graphing", ex.toString()), ex);
	}

    try
	{
      setupVerity();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Verity", ex.toString()), ex);
	}
	
	try
	{
      setupSolr();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Solr", ex.toString()), ex);
	}
	   
	try
	{
      setupArchiveDeploy();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Archive/Deploy", ex.toString()), ex);
	}
	
	try
	{
      setupDocument();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Document", ex.toString()), ex);
	}
	
	try
	{
      setupEventProcessor();
	}
    catch (Throwable ex)
    {
      CFLogs.SERVER_LOG.error(RB.getString(this,
          "CFService.server.initfailed", "Event", ex.toString()), ex);
	}

	try
	{
      setupFlexAssembler();
	}
    catch (Throwable ex)
    {
	   CFLogs.SERVER_LOG.error(RB.getString(this,
		    "CFService.server.initfailed", "FlexAssembler", ex.toString()), ex);
	}

	try
	{
		setupDotNetService();
	}
	catch (Throwable ex)
	{
		CFLogs.SERVER_LOG.error(RB.getString(this,
				"CFService.server.initfailed", ".NET", ex.toString()), ex);
	}

	try
	{
		setupMonitoringService();
	}
	catch (Throwable ex)
	{
		CFLogs.SERVER_LOG.error(RB.getString(this,
				"CFService.server.initfailed", "Monitoring", ex.toString()), ex);
	}
	// Outside any try: an exception from ORM setup propagates out of start(), and the
	// server-started message is not logged.
	setupORM();
    CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.server.start") ); //$NON-NLS-1$
   }
   
   private void setupORM() {
		ORMProvider.init();
	}

  public void stop()
  {
    try
    {
	// Every stop is wrapped in its own try, so one failing or absent service does not keep the
	// later ones from stopping.
	ServiceFactory.getArchiveDeployService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getGraphingService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getXmlRpcService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getMetricsService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }
    
    try
    {
	ServiceFactory.getClientScopeService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getRegistryService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getCronService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getRuntimeService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getVerityService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

	try
	{
		ServiceFactory.getSolrService().stop();
	}
	catch (Throwable t)
	{
		CFLogs.SERVER_LOG.error(t);
	}

    try
    {
	ServiceFactory.getMailSpoolService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getDataSourceService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getDebuggingService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getSchedulerService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getSecurityService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	ServiceFactory.getLicenseService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

    try
    {
	// The logging service stops here, ahead of the document, event, .NET, watch and monitoring
	// services below.
	ServiceFactory.getLoggingService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }
	
	try
    {
	ServiceFactory.getDocumentService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }
	
	try
    {
	ServiceFactory.getEventProcessorService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

	try
	{
		ServiceFactory.getDotNetService().stop();
	}
	catch (Throwable t)
	{
		CFLogs.SERVER_LOG.error(t);
	}

    try
    {
	ServiceFactory.getWatchService().stop();
    }
    catch (Throwable t)
    {
      CFLogs.SERVER_LOG.error(t);
    }

	try
	{
		ServiceFactory.getMonitoringService().stop();
	}
	catch (Throwable t)
	{
		CFLogs.SERVER_LOG.error(t);
	}

  // Cleared only after every stop attempt, so the getters above still find their services; the
  // final message is logged after clearing.
  ServiceFactory.clear();
  CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.server.stop") ); 
  }
  
  /**
   * Set to false before the constructor body runs; the body then sets it from the JRun class
   * check.
   */
  protected boolean _isJRun = false;
  protected String _appServer;

}
