/*
 * A servlet whose init boots the server. It logs the VM version, returns early if validVMVersion
 * rejects it, sets system properties and an SSL provider, resolves the root directory, reads the
 * init parameters, then creates a CFServiceImpl and starts it. destroy stops that same service.
 * The root is taken from the "cfRootDir" init parameter, then the coldfusion.rootDir system
 * property, then the parent of the web application root.
 */
package coldfusion.server.j2ee;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.CFService;
import coldfusion.util.RB;

import java.io.File;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;

import javax.servlet.http.HttpServlet;

public class CFStartUpServlet extends HttpServlet  {
    // CF Root directory
    // represents an absolute path to a J2EE web application root
    String cfRootDir;
    String appServerRootDir;
    String javaPolicyFileLocation;
    String appServer;
    
    CFService service;

    public void init() { 

       log(RB.getString(this, "CFStartUpServlet.service.start"));
       // log the JVM version
		String version = System.getProperty("java.vm.version");
		log("ColdFusion: VM version = " + version);
		
		// On rejection, init returns before any service is created, so nothing after this point
		// runs.
		if (!validVMVersion()) {
			log(RB.getString(this, "CFStartUpServlet.unsupported.VM"));
			return;
		}

       System.setProperty("JINTEGRA_NATIVE_MODE", "");
       // prefetch enumerations
       System.setProperty("JINTEGRA_PREFETCH_ENUMS", "");
      
       sslSupport();

       cfRootDir =  getInitParameter("cfRootDir");
       // A leading "./" is resolved inside the web application: "./WEB-INF/x" becomes
       // getRealPath("/WEB-INF/x").
       if (cfRootDir.startsWith("./")) {
		  // resolve "./" relative to the web application
		  cfRootDir = getServletContext().getRealPath(cfRootDir.substring(1));
       }
       File cfRootDirFile = new File(cfRootDir);
       if (!cfRootDirFile.isDirectory()) {
           // try system property
           cfRootDir = System.getProperty("coldfusion.rootDir");
           // When the property is unset, cfRootDirFile still points at the rejected directory, so
           // the next check fails and the parent of the web application root is used.
           if (null != cfRootDir) {
               cfRootDirFile = new File(cfRootDir);
           }
          if (!cfRootDirFile.isDirectory()) {
            // fall back to the parent of the web application root
            cfRootDir = getServletContext().getRealPath("../");
            cfRootDirFile = new File(cfRootDir);
          }

		  // Only the fallback paths are canonicalized. On IOException, cfRootDir keeps the
		  // uncanonicalized fallback string.
		  try {
             	cfRootDir = cfRootDirFile.getCanonicalPath();
		  } catch (IOException io) {
             // do nothing
          }
       }
       
       // One trailing separator is removed, for example "/opt/root/" becomes "/opt/root", so that
       // appending "/db" below does not double the slash.
       if (cfRootDir.endsWith(java.io.File.separator)) {
          cfRootDir = cfRootDir.substring(0,cfRootDir.length() -1);
       }
        
       String derbyHome = System.getProperty("derby.system.home");
       // An existing derby.system.home value wins, and only an unset one is pointed at the db
       // folder under the root.
       if(null == derbyHome )
	       System.setProperty("derby.system.home", cfRootDir + "/db");  

       appServerRootDir = getInitParameter("appServerRootDir");
       javaPolicyFileLocation = getInitParameter("javaPolicyFileLocation");
       appServer = getInitParameter("appServer");

       // initCFService must run first because startCFService starts whatever getCFService returns.
       initCFService();
       startCFService();

       log(RB.getString(this, "CFStartUpServlet.services.available"));
    }

    public void destroy() {
        service.stop();
    }


    public String getCFRootDir() {
        return cfRootDir;
    }
    
    public String getAppServerRootDir() {
        return appServerRootDir;
    }
    
    public String getAppServer() {
        return appServer;
    }
    
    public String getJavaPolicyFileLocation() {
        return javaPolicyFileLocation;
    }

    public void startCFService() {
        getCFService().start();   
    }

    public void initCFService() {
        setCFService(new CFServiceImpl(getCFRootDir(), getAppServerRootDir(), 
				       getJavaPolicyFileLocation(), getAppServer(), getServletContext()));
    }

    public void setCFService(CFService serv) {
       service = serv;
    }

    
    public CFService getCFService() {
        return service;
    }

	/** 
	 * checks to see if we're dealing with a VM that's 1.4 or greater
	 */
	private boolean validVMVersion() {
		// Examples: "1.8.0_292" gives '8' >= '4', so true; "1.3.1" gives false; "11.0.2" starts
		// with a digit and not "1.", so true; an empty string gives false.
		String ver = System.getProperty("java.version");
		
		// Accepts "1.x" versions with x at least '4', and version strings that start with a digit
		// but not with "1." (Java 9 and later).
		if ((ver.length() >= 3) && ver.startsWith("1.")) {
			return (ver.charAt(2) >= '4');			
		}
		return (ver.length() > 0) && Character.isDigit(ver.charAt(0)) && !ver.startsWith("1.");
	}

    /**
     * This only acts when java.protocol.handler.pkgs is unset, so an existing handler setting is
     * left alone. Any failure while loading the provider by reflection is wrapped in SSLException,
     * which propagates out of init and skips the rest of startup.
     */
    private static void sslSupport() throws SSLException {
        final String checkHandler = System.getProperty("java.protocol.handler.pkgs");
        if (checkHandler == null) {
            try {
                System.setProperty("java.protocol.handler.pkgs", 
                                   "com.sun.net.ssl.internal.www.protocol");
                Class p = Class.forName("com.sun.net.ssl.internal.ssl.Provider");
                Provider provider = (Provider)p.newInstance();
                Security.addProvider(provider); 
            } catch (Exception e) {
                throw new SSLException(e);
            }    
        }
    }

    public static class SSLException extends ApplicationException {
        SSLException(Throwable ex) { super(ex); }
    } 

}
