/*
 * Boots the server when the container initialises this servlet. init checks the VM, sets JVM-wide
 * properties and the SSL provider, resolves the root directory, and then creates and starts a
 * CFServiceImpl from the init parameters. The root comes from the cfRootDir init parameter, then
 * the coldfusion.rootDir system property, then the parent of the web app root, and one trailing
 * separator is removed. initCFService must run before startCFService, because startCFService
 * starts whatever the service field holds; destroy stops it.
 */
package coldfusion.server.j2ee;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.CFService;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;

import javax.servlet.http.HttpServlet;

/**
 * Initialize the CF Service, set the CF Root Directory.
 */
public class CFStartUpServlet extends HttpServlet
{
    String cfRootDir;
    String appServerRootDir;
    String javaPolicyFileLocation;
	String appServer;
    /**
     * This field is assigned only through setCFService.
     */
    CFService service;

    public void init()
    {
        log("ColdFusion MX: Starting application services");
        
        log("ColdFusion MX: VM version = " + java.lang.System.getProperty("java.vm.version"));
        
        // check vm version
       if (validVMVersion() == false)
       {
           // Returns before any system property, SSL provider or service has been set up.
           log("ColdFusion MX: unsupported VM version, ColdFusion MX not started.");
           return;
       }
        
        // These are JVM-wide properties, set to empty strings before any service starts.
        System.setProperty("JINTEGRA_NATIVE_MODE", "");
        System.setProperty("JINTEGRA_PREFETCH_ENUMS", "");
        sslSupport();

        // The parameter must be present, because a null value would make the startsWith call below
        // throw.
        cfRootDir = getInitParameter("cfRootDir");
        
        // resolve a relative init parameter such as "./" against the
        // web application root
        if (cfRootDir.startsWith("./") == true) {
           // Only the leading dot is dropped: "./" becomes "/" and "./cf" becomes "/cf", which is
           // then mapped under the web app root.
           cfRootDir = this.getServletContext().getRealPath(cfRootDir.substring(1));           
        }
        
        File cfRootDirFile = new File(cfRootDir);
        if (cfRootDirFile.isDirectory() == false)
        {
            // check if property is set.
            cfRootDir = System.getProperty("coldfusion.rootDir");
            // When the property is unset, cfRootDirFile still holds the path that failed, so the
            // next check fails again and the fallback runs.
            if (cfRootDir != null)
                cfRootDirFile = new File(cfRootDir);
                
            if (cfRootDirFile.isDirectory() == false)
            {
                // fall back to the parent of the web application root
                cfRootDir = this.getServletContext().getRealPath("../");
                cfRootDirFile = new File(cfRootDir);
            }
            
            try
            {
                // Canonicalising resolves "../" in the fallback path. If it throws, cfRootDir
                // keeps the non-canonical value.
                cfRootDir = cfRootDirFile.getCanonicalPath();
            }
            catch (IOException io)
            {
            }
        }
        
        // check if any trailing separator in the root
        if (cfRootDir.endsWith(File.separator))
        {
            // Exactly one trailing separator is removed, so "/opt/cf/" becomes "/opt/cf".
            cfRootDir = cfRootDir.substring(0, cfRootDir.length() - 1);
        }
        
        appServerRootDir = this.getInitParameter( "appServerRootDir" );
        javaPolicyFileLocation = this.getInitParameter( "javaPolicyFileLocation" );
		appServer = this.getInitParameter( "appServer" );
        // The order matters because startCFService calls start on the object that initCFService
        // has just stored.
        initCFService();
        startCFService();

        log("ColdFusion MX: application services are now available");

    }

    public void destroy()
    {
        service.stop();
    }

    public String getCFRootDir()
    {
        return cfRootDir;
    }
    

    public String getAppServerRootDir()
    {
        return appServerRootDir;
    }
    
	public String getAppServer(){
		return appServer;
	}

    public String getJavaPolicyFileLocation()
    {
        return javaPolicyFileLocation;
    }

    public void startCFService()
    {
        getCFService().start();
    }
    
    public void initCFService()
    {
        	// Reads the fields assigned in init, so it must run only after they are set.
        	setCFService( new CFServiceImpl( getCFRootDir(), getAppServerRootDir(), getJavaPolicyFileLocation(), getAppServer(), this.getServletContext() ) );
	}

    public void setCFService( CFService serv )
    {
        service = serv;
    }

    public CFService getCFService()
    {
        return service;
    }
    private boolean validVMVersion(){
        
        // check vm version
        try
        {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            // Checks for a platform class through the system loader. If the class is absent, the
            // VM counts as unsupported.
            cl.loadClass("java.lang.reflect.Proxy");
        } 
        catch (ClassNotFoundException e)
        {
            return false;
        }
        return true;
    }
    /**
     * Verify that support for SSL is available in the JVM, and provide a handler
     * for URLs of the https: protocol.
     */
    public static void sslSupport() throws SSLException
    {
        String checkHandler = System.getProperty("java.protocol.handler.pkgs");

        // When the handler property is already set, nothing changes: existing handler packages and
        // security providers stay as they are.
        if (checkHandler == null)
        {
            try
            {

                System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
                // The provider is loaded by reflection, so this class still loads when that
                // provider is absent. That case, like any failure here, becomes an SSLException,
                // and init does not catch it, so startup stops.
                Class providerCls = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
                Provider provider = (Provider) providerCls.newInstance();
                Security.addProvider(provider);
            }
            catch (Exception e)
            {
                throw new SSLException(e);
            }

        }
    }

    /**
     * This exception must be unchecked, since init calls sslSupport without catching it or
     * declaring it. It wraps the underlying cause.
     */
    public static class SSLException extends ApplicationException
    {
        SSLException(Throwable ex)
        {
            super(ex);
        }
    }
}
