/*
 * Adds J2EE-container setup of the metrics and runtime services to CFService, picking standalone
 * or embedded variants from the inherited _isStandalone flag; the runtime is built, started,
 * registered and then has its thread pools capped for the standard edition.
 */
package coldfusion.server.j2ee;

import coldfusion.featurerouter.FeatureRouter;
import coldfusion.log.CFLogs;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.CFService;
import coldfusion.server.LicenseService;
import coldfusion.server.MetricsService;
import coldfusion.server.ServiceFactory;
import coldfusion.server.tomcat.RuntimeHelper;
import coldfusion.util.RB;

import java.io.File;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

public class CFServiceImpl extends CFService
{
    private String _appServerRoot,
                   _javaPolicyFileLocation,
                   _appServer;
    private ServletContext _context;

    /**
     * The stored servlet context is what setupRuntime later reads the context path, web root and
     * WEB-INF path from.
     */
    public CFServiceImpl (String rootPath, String appServerRoot, String javaPolicyFileLocation, String appServer, ServletContext context)
    {
        super (rootPath, context);
        _appServerRoot = appServerRoot;
        _appServer = appServer;
        _javaPolicyFileLocation = javaPolicyFileLocation;
        _context = context;
    }

    public String getAppServer ()
    {
        return _appServer;
    }


	public void setupMetrics() throws Exception
	{
		// Standalone servers get the configured metrics service; any failure is swallowed and
		// logged only at debug level, so startup goes on and this call may register no metrics
		// service.
		if (_isStandalone) {
			try {
				CFMetricServiceHelper.initMetricsService(getFile ("neo-metric.xml"));
			} catch (Throwable t) {
				if (CFLogs.SERVER_LOG.isDebugEnabled()) {
					CFLogs.SERVER_LOG.debug(t);
				}
			}
		} else {
			CFLogs.SERVER_LOG.info(RB.getString (this, "CFServiceImpl.server.metrics", "metrics"));
			// Embedded deployments get CFMetricsService, which counts only errorCount updates and
			// throws ServiceNotAvailableException for the other metrics.
			setDummyMetricsService();
		}
	}
		
	private void setDummyMetricsService()
	{
		MetricsService metricService = new CFMetricsService();
		ServiceFactory.setMetricsService(metricService);
    }

    /**
     * A new InitialContext is opened per call and closed in finally even when lookup throws; a
     * NamingException from either step reaches the caller.
     */
    public static Object jndiLookup(String name) throws NamingException
    {        
        Context ctx=null;
        Object obj=null;            
        try
        {
           ctx = new InitialContext(); 
           obj = ctx.lookup(name);        
           return obj;
        }
        finally
        {
           if (ctx != null)
           {
               ctx.close();
           }
        }
     }

    /**
     * This method will create and start runtime service              
     */
    public void setupRuntime () throws Exception 
    {
        CFLogs.SERVER_LOG.info(RB.getString (this, "CFService.service.start", "runtime"));

        File comConfig =  getFile ("neo-comobjmap.xml");
        String comMapperDir = comConfig.getAbsolutePath ();

        String rootdir = getRoot();
        File rconfig = getFile ("neo-runtime.xml");
        RuntimeServiceImpl rt;
        if (_isStandalone) {
            // Both variants get the same config file, root, app server name and context path.
            rt = new RuntimeHelper(rconfig, rootdir, getAppServer(), _context.getContextPath());
        } else {
            rt = new RuntimeServiceImpl(rconfig, rootdir, getAppServer(), _context.getContextPath());
        }
        rt.setComMapperDir (comMapperDir);
        rt.setRegistryDir(getRegistryDir());
        rt.setWebRoot(_context.getRealPath("/"));
        rt.setupServiceTagAttributesSubScope(_context.getRealPath("/WEB-INF"));
        // Starting before registering means ServiceFactory only receives a started runtime; a
        // failing start propagates and leaves it unregistered.
        rt.start ();
        ServiceFactory.setRuntimeService (rt);

        //cap thread pool sizes at the edition defaults
        LicenseService ls = ServiceFactory.getLicenseService();
        if(ls!=null && ls.isStandard())
        {
            FeatureRouter fr = FeatureRouter.getInstance();
            // A size is lowered only when above the edition default, e.g. a core pool of 20 with a
            // default of 8 becomes 8 while 5 stays 5; without a license service or outside the
            // standard edition nothing changes.
            if(rt.getCorePoolSize() > fr.getServerEdition().getDefaultCorePoolSize())
            	rt.setCorePoolSize(fr.getServerEdition().getDefaultCorePoolSize());
            if(rt.getMaxPoolSize() > fr.getServerEdition().getDefaultMaxPoolSize())
            	rt.setMaxPoolSize(fr.getServerEdition().getDefaultMaxPoolSize());
        }
    }
}
