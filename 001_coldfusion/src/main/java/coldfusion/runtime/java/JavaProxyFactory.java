/*
 * Creates JavaProxy objects for CFML requests to build a Java object by class name. getProxy first
 * checks where the requesting page lives: if the runtime service has its service factory disabled,
 * coldfusion.* classes other than the CFC proxy may only be created from pages under CFIDE or
 * WEB-INF. Next it may attach an application class loader built from a "classpath" property,
 * cached per distinct path list. It then loads the class, using the application loader for
 * non-coldfusion classes and the thread's context loader otherwise. With a security manager
 * installed, it also checks the create-object permission for pages outside WEB-INF.
 */
package coldfusion.runtime.java;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AppClassLoaderHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.Array;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.ProxyFactory;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JavaProxyFactory extends ProxyFactory
{
    /**
     * propMap must hold the requesting NeoPageContext under "pageContext"; the optional
     * "classpath" entry is read by checkDynamicClassPath.
     */
    public Invokable getProxy(String className, Map propMap) throws Throwable
    {
        //Ensure that creating the java object is allowed
        NeoPageContext pageContext = (NeoPageContext)propMap.get("pageContext");
        FusionContext fusionContext = pageContext.getFusionContext();
        String pagepath = fusionContext.getPagePath();
        if (SystemInfo.isWindows()) {
        	// Upper-casing both the page path and the CFIDE path on Windows makes the prefix tests
        	// below case-insensitive there.
        	pagepath = pagepath.toUpperCase();
       }
        // Null means the WEB-INF test has not run yet; the check below sets it to true so the
        // permission step can reuse the result instead of testing again.
        Boolean isWebInfPath = null;
        //When the service factory is disabled in the runtime service, coldfusion.* classes
        //(other than the CFC proxy) may only be created from pages under CFIDE or WEB-INF.
        if(className.startsWith("coldfusion.")){
        	if(ServiceFactory.getRuntimeService().isServiceFactoryDisabled() && !className.equals("coldfusion.cfc.CFCProxy")){
        		boolean allowed=false;
                 String cfide = fusionContext.getRealPath("/CFIDE");
                 // A trailing separator keeps a sibling folder whose name only begins with "CFIDE"
                 // from passing the prefix test.
                 if (!cfide.endsWith(File.separator)) {
                     cfide += File.separatorChar;
                 }
                 if (SystemInfo.isWindows()) {
                    cfide = cfide.toUpperCase();
                 }
                 if (pagepath.startsWith(cfide)) {
                    allowed = true;
                 }
                 if(!allowed && RuntimeServiceImpl.isWebInfPath(pagepath)){
                	 allowed = true;
                	 isWebInfPath = true;
                 }
                // On case-sensitive systems, a lower-case "cfide" folder is accepted too.
                if(!allowed && !SystemInfo.isWindows()){
	                 cfide = fusionContext.getRealPath ("/cfide");
	                 if (!cfide.endsWith(File.separator)) {
	                     cfide += File.separatorChar;
	                 }
	                 if (pagepath.startsWith(cfide)) {
	                    allowed = true;
	                 }
                }
                if(!allowed){
                	throw new ColdFusionJavaNotAllowedException(className);
                }
        	}
        }
    	try
        {
	        	ClassLoader cl = Thread.currentThread().getContextClassLoader();
	        	final String classname = className;
	        	ApplicationScope app = ApplicationScopeTracker.getApplicationScope(FusionContext.getCurrent().getApplicationName());
	        	checkDynamicClassPath(propMap, app);
	        	ClassLoader appClassLoader = getAppClassLoader(app);
	
		    	//check to see if security is enabled
		    	if (System.getSecurityManager() == null)
		    	{
		    		// With no security manager there is no permission check at all; only the
		    		// choice of class loader remains.
		    		if (appClassLoader != null && !classname.startsWith("coldfusion."))
		    		{
		    			return new JavaProxy(appClassLoader.loadClass(classname));
		    		} else {
		    			return new JavaProxy(cl.loadClass(classname));
		    		}
		    	}

	        
			//security is enabled, make permission checks first
	        // Permission checks are skipped for pages in the WEB-INF path
	        if (isWebInfPath == null) {
	        	isWebInfPath = RuntimeServiceImpl.isWebInfPath(pagepath);
	        }
	        if (!isWebInfPath) {
	            ServiceFactory.getSecurityService().checkPermission(coldfusion.security.SecurityManager.CREATE_JAVA_OBJECT);
	        }
	        
			if (appClassLoader != null && !classname.startsWith("coldfusion."))
			{
				return new JavaProxy(appClassLoader.loadClass(classname));
			} else {
		        // The context-loader path runs privileged, so the load succeeds with this code's
		        // own permissions whatever the calling page's code has.
		        return (Invokable)AccessController.doPrivileged(new PrivilegedExceptionAction() {
		        	public Object run() throws Exception {
		                return new JavaProxy(cl.loadClass(classname));
		            }
		         });
			}
        }
        catch (ClassNotFoundException e1) 
        {
            throw new JavaObjectClassNotFoundException(className, e1);
        }
        catch (AccessControlException ace)
        {
            throw ace;
        }
        catch (NoClassDefFoundError | Exception ex)
        {
            throw new JavaObjectInstantiationException(ex);
        }
    }
    
    /**
     * Does nothing unless the application scope exists and the properties include "classpath".
     */
    private void checkDynamicClassPath(Map propMap, ApplicationScope app) {
    	if(app != null && propMap != null && propMap.containsKey("classpath")) {
    		Array cps = (Array)propMap.get("classpath");
    		Map javaSetting = new HashMap();
    		List list = new ArrayList();
			for(int i=0; i<cps.size(); i++) {
				list.add((String)cps.get(i));
			}
		
			// The cache key is the list's printed form, e.g. "[/lib/a.jar, /lib/b.jar]", so the
			// same paths in the same order reuse one helper, while another order builds a new
			// helper.
			String listStr = list.toString();
			if(clMap.containsKey(listStr)) {
				app.setAppClassLoaderHelper(clMap.get(listStr));
				return;
			}
			
			javaSetting.put("loadPaths", list);
			AppClassLoaderHelper appClassLoaderHelper = new AppClassLoaderHelper();
			appClassLoaderHelper.init(javaSetting, null);
			app.setAppClassLoaderHelper(appClassLoaderHelper);
			clMap.put(listStr, appClassLoaderHelper);
    	}
    }
    
	/**
	 * Per-factory cache from printed classpath list to the helper built for it.
	 */
	private Map<String, AppClassLoaderHelper> clMap = new HashMap<String, AppClassLoaderHelper>();

    /**
     * Returns null when there is no application scope or no helper; otherwise it blocks until the
     * helper is no longer refreshing before taking its class loader.
     */
    public static ClassLoader getAppClassLoader(ApplicationScope app)
    {
    	ClassLoader appClassLoader = null;
    	if (app != null) {
			AppClassLoaderHelper appClassLoaderHelper = app.getAppClassLoaderHelper();
			
			if (appClassLoaderHelper != null) {
				synchronized(appClassLoaderHelper.getLockObject()) {
					while(appClassLoaderHelper.isRefreshing()) {
						try {
							// Interrupts are swallowed and the loop tests isRefreshing again, so
							// the wait ends only once refreshing reports false.
							appClassLoaderHelper.getLockObject().wait();
						} catch (InterruptedException e) {}
					}
				}
				appClassLoader = appClassLoaderHelper.getApplicationClassLoader();
			}
      }
    	return appClassLoader;
    }
    
    /**
     * Thrown when a coldfusion.* class is requested from a page outside the allowed folders; it
     * records the class name.
     */
    public static class ColdFusionJavaNotAllowedException extends ObjectException
	{
	 public String classname;
	 public ColdFusionJavaNotAllowedException(String classname)
	 {
	  this.classname = classname;
	 }
	}
    
}
