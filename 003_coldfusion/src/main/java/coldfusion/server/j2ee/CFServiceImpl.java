/*
 * Sets up the server's core services inside a servlet container. The constructor stores the
 * startup settings and checks once whether the class jrunx.kernel.JRun can be loaded. That flag
 * then chooses the implementation in each setup method. setupSecurity, setupMetrics and
 * setupRuntime each build, start and register a service with ServiceFactory. jndiLookup supplies
 * objects to the metrics helper, and getBootStrapClassPath joins the web app classpath with the
 * compiler's.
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


public class CFServiceImpl extends CFService
{

   private String _appServerRoot;
   private String _javaPolicyFileLocation;
   private String _appServer;
   private ServletContext _context;
   /**
    * Becomes true only when jrunx.kernel.JRun loads in the constructor. It never changes
    * afterwards and decides which implementation the security, metrics and runtime setup methods
    * use.
    */
   private boolean _isJRun = false;
   /**
    * 
    * @param rootPath rootpath of coldfusion
    * @param appServerRoot app server root dir
    * @param javaPolicyFileLocation java.policy file location
    * @param appServer application server
    * @param context servlet context
    */
   public CFServiceImpl(String rootPath, String appServerRoot,
         String javaPolicyFileLocation, String appServer,
         ServletContext context)
   {
      super(rootPath, context);
      
      _appServerRoot = appServerRoot;
      _appServer = appServer;
      _javaPolicyFileLocation = javaPolicyFileLocation;
      _context = context;
      // Only whether the class loads matters here. A ClassNotFoundException leaves the flag false.
      try {
          // check whether we are running inside JRun
          Class.forName("jrunx.kernel.JRun");
          _isJRun = true;
      } catch (ClassNotFoundException cnfe) {
          _isJRun = false;
      }
   }
	
   
	public String getAppServer()
	{
		return _appServer;
	}

    public void setupSecurity() throws Exception {
        SecurityHelper sc = new SecurityHelper(this, _isJRun);
		// The helper is started before it is registered, so a failing start leaves no security
		// service registered.
		sc.start();
		ServiceFactory.setSecurityService(sc);
    }

    public void setupMetrics() throws Exception {
      if (_isJRun) {
         // Any failure, including an Error, from the JNDI lookups or from starting the service
         // falls back to the no-op service. Its update and lifecycle methods do nothing, while its
         // getters throw ServiceNotAvailableException.
         try {
            CFMetricServiceHelper.initMetricsService(getFile("neo-metric.xml"));
         } catch (Throwable t) {
            CFLogs.SERVER_LOG.info(RB.getString(this, "CFServiceImpl.server.metrics", "metrics"));
            setDummyMetricsService();
            if ( CFLogs.SERVER_LOG.isDebugEnabled())
                CFLogs.SERVER_LOG.debug(t);
         }
		}
      else {
			// Without the kernel class there are no JNDI metric objects to use, so the no-op
			// service is installed directly.
			setDummyMetricsService();
      }
	}
	
   private void setDummyMetricsService() {
       
       MetricsService metricService = new CFMetricsService();
       ServiceFactory.setMetricsService(metricService);
   }
	
   /**
    * @param name name of the resource in jndi
    * @return the object bound to the name
    * @throws NamingException
    */
   public static Object jndiLookup(String name) throws NamingException
   {

      // ctx stays null if the InitialContext constructor throws, so the finally block closes only
      // a context that was actually created. The looked-up object is captured for return before
      // close runs.
      Context ctx = null;
      try {
         ctx = new InitialContext();
         return ctx.lookup(name);

      } finally {
         if (ctx != null) ctx.close();
      }
      
   }
    
    public void setupRuntime() throws Exception {
        RuntimeServiceImpl rt = null;
        File comConfig = getFile("neo-comobjmap.xml");
		String comMapperDir = comConfig.getAbsolutePath();

        String rootdir = getRoot();
		File rconfig = getFile("neo-runtime.xml");

        if (_isJRun) {
            rt = new RuntimeHelper(rconfig, rootdir);
        } else {
            rt = new RuntimeServiceImpl(rconfig, rootdir, getAppServer());
        }
		rt.setComMapperDir(comMapperDir);
		rt.setRegistryDir(getRegistryDir());
		// getRealPath("/") maps the web app root to a disk path. The servlet API returns null when
		// the path cannot be translated.
		rt.setWebRoot(_context.getRealPath("/"));
		// All directories are set before start so the service has them when it starts. It is
		// registered only after start returns.
		rt.start();
		ServiceFactory.setRuntimeService(rt);
	}
	
	/*
	 * Returns Bootstrap classpath(classpath that is used initially)
	 */
	public String getBootStrapClassPath(){
		
		JavaCompiler compiler = new JavaCompiler();
		// The web app classpath comes first, then the compiler's, joined by the platform path
		// separator. For example, "a.jar" and "b.jar" become "a.jar:b.jar" on Unix-like systems.
		StringBuffer buf = new StringBuffer( JavaCompiler.createClasspath(_context) );
		buf.append(File.pathSeparatorChar);
		buf.append(compiler.getClasspath());
		return buf.toString();
	}


}
