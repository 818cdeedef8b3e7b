/*
 * Wraps classes named by string in JavaProxy objects, loading them with the current thread's
 * context class loader. A class under "coldfusion." other than coldfusion.cfc.CFCProxy is refused
 * when the runtime service reports the service factory disabled, unless the requesting page lies
 * under the real path of /CFIDE or /WEB-INF. These paths are compared case-folded on Windows, and
 * a lowercase /cfide is also tried elsewhere. With a security manager installed, the Java-object
 * creation permission is checked and the class is then loaded inside a privileged block.
 * getAppClassLoader separately returns an application's class loader once its helper has stopped
 * refreshing.
 */
package coldfusion.runtime.java;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.AppClassLoaderHelper;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.Invokable;
import coldfusion.runtime.NeoPageContext;
import coldfusion.runtime.ObjectException;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ServiceFactory;
import coldfusion.server.SystemInfo;

import java.io.File;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Map;

public class JavaProxyFactory extends ProxyFactory
{
    /**
     * Loads the class named className and wraps it in a JavaProxy.
     * Classes under "coldfusion." may only be created from pages under CFIDE or WEB-INF
     * when the service factory is disabled.
     */
    public Invokable getProxy( String className, Map propMap ) throws Throwable
    {
        // The pageContext entry in propMap must hold a NeoPageContext, and it is read only inside
        // this branch.
        if ((className.startsWith("coldfusion.")) && (ServiceFactory.getRuntimeService().isServiceFactoryDisabled()) && (!className.equals("coldfusion.cfc.CFCProxy"))) {
            boolean allowed = false;
            NeoPageContext pageContext = (NeoPageContext) propMap.get("pageContext");
            FusionContext fusionContext = pageContext.getFusionContext();
            String pagepath = fusionContext.getPagePath();
            if (SystemInfo.isWindows())
                pagepath = pagepath.toUpperCase();

            String cfide = fusionContext.getRealPath("/CFIDE");
            // A trailing separator stops a sibling directory from passing the prefix test: without
            // it, a page under C:\web\CFIDEX\ would match C:\web\CFIDE.
            if ( ! cfide.endsWith(File.separator))
              cfide += File.separatorChar;
            if (SystemInfo.isWindows())
                cfide = cfide.toUpperCase();

            if ( pagepath.startsWith(cfide) )
                allowed = true;
            if (! allowed) {
             String web_inf = fusionContext.getRealPath("/WEB-INF");
             if ( ! web_inf.endsWith(File.separator))
                 web_inf += File.separatorChar;
             if (SystemInfo.isWindows())
                 web_inf = web_inf.toUpperCase();
             if ( pagepath.startsWith(web_inf) )
                 allowed = true;
            }
            // Off Windows no case folding is done, so the lowercase /cfide directory is tested as
            // a separate path.
            if ( ! allowed && ! SystemInfo.isWindows()) {
             String cfide2 = fusionContext.getRealPath("/cfide");
             if (! cfide2.endsWith(File.separator))
                 cfide2 += File.separatorChar;

             if (pagepath.startsWith(cfide2) )
                 allowed = true;
            }
            if ( ! allowed)
                throw new ColdFusionJavaNotAllowedException(className);
        }

        try
        {
            final ClassLoader cl = Thread.currentThread().getContextClassLoader();
            final String classname = className;
            
            
            
            // With no security manager installed, the class is loaded directly and the permission
            // check is skipped.
            if ( System.getSecurityManager() == null )
               return new JavaProxy( cl.loadClass( classname ) );

            // The permission check runs outside doPrivileged, so only the class load itself is
            // privileged.
            coldfusion.server.ServiceFactory.getSecurityService().checkPermission( coldfusion.security.SecurityManager.CREATE_JAVA_OBJECT );
            return (Invokable) AccessController.doPrivileged(new PrivilegedExceptionAction()
                {
                    public Object run() throws Exception {
			            return new JavaProxy (cl.loadClass(classname) );
		            }
		        });
		}
        catch( ClassNotFoundException e1)
        {
            throw new JavaObjectClassNotFoundException ( className, e1 );
        }
        catch( NoClassDefFoundError  e )
        {
            throw new JavaObjectInstantiationException( e );
        }
        catch (AccessControlException ace)
        {
            // AccessControlException is rethrown unchanged so the generic Exception handler below
            // does not wrap it.
            throw ace;
        }
        catch(Exception ex)
        {
            // Any other exception from loading or constructing the proxy is wrapped as an
            // instantiation failure.
            throw new JavaObjectInstantiationException ( ex );
        }
        

    }

    
    public static ClassLoader getAppClassLoader(ApplicationScope app)
    {
        ClassLoader appClassLoader = null;
        if (app != null) {
            AppClassLoaderHelper appClassLoaderHelper = app.getAppClassLoaderHelper();

            if (appClassLoaderHelper != null) {
                // Waits until the helper has finished refreshing, so a loader is never taken
                // mid-refresh.
                synchronized(appClassLoaderHelper.getLockObject()) {
                    // isRefreshing is re-checked after each wake-up, and an interrupt is swallowed
                    // so the wait resumes.
                    while(appClassLoaderHelper.isRefreshing()) {
                        try {
                            appClassLoaderHelper.getLockObject().wait();
                        } catch (InterruptedException e) {}
                    }
                }
                // The loader is read after the lock is released, and null is returned when app or
                // its helper is null.
                appClassLoader = appClassLoaderHelper.getApplicationClassLoader();
            }
        }
        return appClassLoader;
    }

    /**
     * Thrown by getProxy with the name of the refused class kept in a public field.
     */
    public static class ColdFusionJavaNotAllowedException extends ObjectException {
        public String classname;

        public ColdFusionJavaNotAllowedException(String classname) {
            this.classname        = classname;
        }
    }
    
    
}
