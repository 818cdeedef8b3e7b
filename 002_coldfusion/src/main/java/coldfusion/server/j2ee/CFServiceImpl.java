/*
 * Adapts CFService to a servlet container: the constructor stores the app server name, roots,
 * policy path and servlet context, and the setup methods register process-wide services with
 * ServiceFactory. setupMetrics chooses between a metrics service configured from neo-metric.xml
 * and the counting CFMetricsService. setupRuntime builds a runtime from neo-runtime.xml, gives it
 * the COM-mapper and registry directories, starts it and registers it. getBootStrapClassPath joins
 * two classpaths taken from JavaCompiler.
 */
package coldfusion.server.j2ee;

import coldfusion.jsp.JavaCompiler;
import coldfusion.log.CFLogs;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.CFService;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.jrun4.RuntimeHelper;
import coldfusion.util.RB;

import java.io.File;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

public class CFServiceImpl extends CFService {

	private String _appServerRoot;
	private String _javaPolicyFileLocation;
	private String _appServer;
	private ServletContext _context;
	
	public CFServiceImpl(String rootPath, String appServerRoot, String javaPolicyFileLocation, String appServer, ServletContext context) {
      super(rootPath, context);
		
      _appServerRoot = appServerRoot;
      _appServer = appServer;
      _javaPolicyFileLocation = javaPolicyFileLocation;
      _context  = context;
	}
	
	public String getAppServer() {
		return _appServer;
	}
	
   /**
    * Set up the metrics service. Outside JRun, or when the app server is
    * "J2EE", a dummy metrics service is installed instead.
    */
   public void setupMetrics()  throws Exception {
		
      // The configured service is tried only when _isJRun is true and the app server name is not
      // "J2EE" in any letter case. Any Throwable it raises is swallowed and logged only at debug
      // level, so this method returns normally without installing the counting service.
      if ( _isJRun == true && !getAppServer().equalsIgnoreCase("J2EE")) {
			 
         try {
             CFMetricServiceHelper.initMetricsService(getFile("neo-metric.xml"));
         } catch (final Throwable t) {
             if (CFLogs.SERVER_LOG.isDebugEnabled()) {
                 CFLogs.SERVER_LOG.debug(t);
             }
         }
      } else {
         CFLogs.SERVER_LOG.info(RB.getString(this, "CFServiceImpl.server.metrics", "metrics"));
         setDummyMetricsService();
      }
   }
   
   private void setDummyMetricsService()
   {
      final MetricsService metricService = new CFMetricsService();
      ServiceFactory.setMetricsService(metricService);
   }
   
	/**
	 * Each call creates a new InitialContext, and the finally block closes it even when lookup
	 * throws.
	 */
	public static Object jndiLookup(String name) throws NamingException {
		Context ctx = null;
		try
		{
			ctx = new InitialContext();
			return ctx.lookup(name);
		}
		finally
		{
			if (ctx != null)
				ctx.close();
		}
	}

   /**
    * Set up the runtime service.
    */
   public void setupRuntime()  throws Exception {

      CFLogs.SERVER_LOG.info(RB.getString(this, "CFService.service.start", "runtime"));

      // setup com mapper
       File comConfig = getFile("neo-comobjmap.xml");
       String comdir = comConfig.getAbsolutePath();

      // setup runtime
      String rootdir = getRoot();
      File rconfig = getFile("neo-runtime.xml");
      
      final RuntimeServiceImpl rt;
      // When _isJRun is set, RuntimeHelper is used, which does not receive the app server name.
      if (_isJRun) {
        rt = new RuntimeHelper(rconfig, rootdir);
      } else {
        rt = new RuntimeServiceImpl(rconfig, rootdir, getAppServer());
      }
      
      
      // The directories are set before start(). Registration comes after start returns, so if
      // start throws, no runtime is registered.
      rt.setComMapperDir(comdir);
	  rt.setRegistryDir(getRegistryDir());
      rt.start();
      
      ServiceFactory.setRuntimeService(rt);
   }

   public String getBootStrapClassPath()
   {
        final JavaCompiler compiler = new JavaCompiler();
        
        // The result is the context-derived classpath, then the platform separator, then the
        // compiler's classpath. For example, "a.jar" and "b.jar" give "a.jar:b.jar" on Unix and
        // "a.jar;b.jar" on Windows.
        final StringBuffer buf = new StringBuffer (JavaCompiler.createClasspath(_context));
        buf.append(File.pathSeparatorChar);
        buf.append(compiler.getClasspath());

        return buf.toString();
   }
}
