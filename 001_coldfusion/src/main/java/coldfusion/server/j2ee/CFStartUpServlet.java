/*
 * Servlet whose init prepares the process and boots the CFML runtime: it sets XML factory
 * defaults, resolves the server root directory, points Derby at its db folder, writes a random
 * seed file when none exists, then builds a CFServiceImpl from the init parameters and starts it.
 * The service field links init to destroy, which stops the same instance. A ServiceException
 * during start ends the JVM, while any other Throwable is only logged and startup carries on. The
 * hash helpers turn 20 SecureRandom bytes into an uppercase hex SHA-256 digest for the seed.
 */
package coldfusion.server.j2ee;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.CFService;
import coldfusion.server.ServiceException;
import coldfusion.util.RB;

import com.sun.net.ssl.HostnameVerifier;
import com.sun.net.ssl.HttpsURLConnection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Random;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.servlet.http.HttpServlet;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * CFStartUpServlet is a startup servlet used to start the CFML Runtime.
 *
 */
public class CFStartUpServlet extends HttpServlet {
    /**
     * Filled in by init, cfRootDir after resolution; initCFService passes them to CFServiceImpl
     * through the getters below.
     */
    String cfRootDir, appServerRootDir, javaPolicyFileLocation, appServer;

    /**
     * SHA-256 yields 32 bytes, which stringify renders as 64 hex characters.
     */
    private final static String algorithm = "SHA-256";

    /**
     * Set by initCFService during init and read by startCFService and destroy.
     */
    CFService service;

    @Override
    public void init() {
        log(RB.getString(this, "CFStartUpServlet.service.start"));
        log("ColdFusion: VM version = " + System.getProperty("java.vm.version")); //logs VM version

        String transfomerFactory = System.getProperty("javax.xml.transform.TransformerFactory");
        // The Xalan factory is filled in only when none is configured, so a value given as a
        // system property keeps priority; the XPath factory below follows the same rule.
        if (transfomerFactory == null) {
            System.setProperty("javax.xml.transform.TransformerFactory", "org.apache.xalan.processor.TransformerFactoryImpl");
        }

        String xpathFactory = System.getProperty("javax.xml.xpath.XPathFactory");
        if (xpathFactory == null) {
            System.setProperty("javax.xml.xpath.XPathFactory", "org.apache.xpath.jaxp.XPathFactoryImpl");
        }

        // disable prefetching of enums by jintegra
        System.setProperty("JINTEGRA_PREFETCH_ENUMS", "");

        cfRootDir = getInitParameter("cfRootDir");
        //If cfRootDir is relative then relocate from the point on which plugin has been depoyed
        if (cfRootDir.startsWith("./")) {
            // substring(1) keeps the leading slash, so "./WEB-INF/cfusion" is mapped to the real
            // path of "/WEB-INF/cfusion" under the web app.
            cfRootDir = getServletContext().getRealPath(cfRootDir.substring(1));
        }
        File cfRootDirFile = new File(cfRootDir);

        // trying to locate ${server_dir}/web directory...
        if (!cfRootDirFile.isDirectory()) {
            // trying to find it thru System properties...
            cfRootDir = System.getProperty("coldfusion.rootDir");
            // When the property is unset, cfRootDirFile still refers to the init-parameter path,
            // so the next check fails again and the web-root fallback runs.
            if (cfRootDir != null) {
                cfRootDirFile = new File(cfRootDir);
            }

            // fall back on the parent of the web root
            if (!cfRootDirFile.isDirectory()) {
                cfRootDir = getServletContext().getRealPath("../");
                cfRootDirFile = new File(cfRootDir);
            }

            try {
                // Canonicalisation happens only on this fallback branch; if it fails, the path as
                // resolved so far stays in cfRootDir.
                cfRootDir = cfRootDirFile.getCanonicalPath();
            } catch (IOException e) {
            }
        }

        //Strip / if there is any
        if (cfRootDir.endsWith(File.separator)) {
            // Removes one trailing separator, e.g. "/opt/cf/" becomes "/opt/cf", so the "/db" and
            // "/lib/seed.properties" suffixes don't double it.
            cfRootDir = cfRootDir.substring(0, cfRootDir.length() - 1);
        }

        String derbyHome = System.getProperty("derby.system.home");

        if (derbyHome == null) {
            // Derby's home defaults to the db folder under the resolved root unless it was already
            // set.
            System.setProperty("derby.system.home", cfRootDir + "/db");
        }

        appServerRootDir = getInitParameter("appServerRootDir");
        javaPolicyFileLocation = getInitParameter("javaPolicyFileLocation");
        appServer = getInitParameter("appServer");
        File seedPropertiesFile = new File(cfRootDir + "/lib/seed.properties");
        // Only the file's existence is checked, so an existing seed file is never rewritten.
        boolean isConfigured = (seedPropertiesFile != null && seedPropertiesFile.exists()) ? true : false;
        if (!isConfigured) {
            // hash returns null when SHA-256 or ISO-8859-1 is unavailable, and then no seed file
            // is created at all.
            String digest = hash();
            if (digest != null) {
                // Keeps the first 16 of the 64 uppercase hex characters of the digest.
                digest = digest.substring(0,16); //16 bytes key
                // Permissions are restricted to the owner once the file has been created and
                // before the seed is written.
                FileWriter writer = null;
                try {
                    // Constructing the FileWriter creates the file, which the permission calls
                    // below need in order to act on it.
                    writer = new FileWriter(seedPropertiesFile);
                    seedPropertiesFile.setExecutable(false, false);
                    seedPropertiesFile.setReadable(false, false);
                    seedPropertiesFile.setReadable(true, true);
                    seedPropertiesFile.setWritable(false, false);
                    seedPropertiesFile.setWritable(true, true);
                    // The file ends up with two properties, the seed and the cipher
                    // transformation; failures while writing are swallowed and startup continues
                    // either way.
                    writer.write("seed=" + digest + "\n");
                    writer.write("algorithm=AES/CBC/PKCS5Padding");
                } catch (Exception e) {
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
        // initializing the service
        initCFService();

        // starting the services
        try {
            // Relies on initCFService having just filled the service field.
            startCFService();
        } catch (ServiceException e) {
            // A ServiceException is fatal: after logging, the whole JVM exits with status -1, not
            // only this web app.
            e.printStackTrace();
            CFLogs.SERVER_LOG.error(RB.getString(this, "CFStartUpServlet.notInitialised") + e.getLocalizedMessage());
            CFLogs.SERVER_LOG.info(RB.getString(this, "CFStartUpServlet.shutdown"));
            System.exit(-1);
        } catch (Throwable e) {
            // Other failures are logged at info level only; init then still logs that services are
            // available.
            CFLogs.SERVER_LOG.info(RB.getString(this, "CFStartUpServlet.notInitialised") + e.getLocalizedMessage());
        }

        CFLogs.SERVER_LOG.info(RB.getString(this, "CFStartUpServlet.services.available"));
    }

    @Override
    public void destroy() {
        // Stops the service instance that init created.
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

    public void startCFService() throws Throwable {
        // Throws NullPointerException if neither initCFService nor setCFService has set the
        // service yet.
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

    private boolean validVMVersion()
	{
		String ver = System.getProperty("java.version");
		int version = 0;
		try
		{
			version = Integer.valueOf(ver);
		}
		catch(java.lang.NumberFormatException nfe)
		{/* ignore */}

		if (version >= 9)
			return true;
		else if ( ver.length() >= 3 && ver.startsWith("1.") )
		{
			return ( ver.charAt(2) >= '8' );
		}
		else if ( ver.length() >= 5 )
		{
			String versionDetails="0";
			StringTokenizer verTokens = new StringTokenizer(ver,".");
			if (verTokens.hasMoreTokens())
				versionDetails = verTokens.nextToken();
			Integer vers = 0;
			try
			{
				vers = Integer.valueOf(versionDetails);
				return (vers >= 9) ? true : false;
			}
			catch(java.lang.NumberFormatException nfe)
			{
				return false;
			}
		}

		return false;
	}

	private static void sslSupport() throws SSLException
	{
        String checkHandler = System.getProperty( "java.protocol.handler.pkgs" );
		if( checkHandler == null )
		{
			try
			{
			System.setProperty( "java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol" );
            SSLContext sslContext = SSLContext.getInstance("TLS", "SunJSSE");
			Security.addProvider( sslContext.getProvider() );
			}
			catch (Exception e)
			{
				throw new SSLException(e);
			}
		}
		setDefaultHostnameVerifier();
	}

	private static void setDefaultHostnameVerifier()
	{
		HostnameVerifier verifier = new HostnameVerifier()
		{
		   public boolean verify( String urlHostname, String certHostname )
		   {
		         try
		         {
                     return InetAddress.getByName(urlHostname).equals(InetAddress.getByName(certHostname));
		         }
		         catch(Exception e)
		         {
		        	 return false;
		         }
		   }
		};
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);

		javax.net.ssl.HostnameVerifier javaxVerifier = createJavaxVerifier();
		if(javaxVerifier!=null)
		{
			javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(javaxVerifier);
		}
	}

	private static javax.net.ssl.HostnameVerifier createJavaxVerifier()
	{
		javax.net.ssl.HostnameVerifier verifier = null;
		String verifierType = System.getProperty("coldfusion.ssl.hostnameverifier");
		if(verifierType==null || "WILDCARD".equalsIgnoreCase(verifierType))
		{
			verifier = new BrowserCompatHostnameVerifier();
		}
		else if("STRICT".equalsIgnoreCase(verifierType))
		{
			verifier = new StrictHostnameVerifier();
		}
		else if("ALL".equalsIgnoreCase(verifierType))
		{
			verifier = new AllowAllHostnameVerifier();
		}
		else if("NONE".equalsIgnoreCase(verifierType))
		{
			verifier = null;
		}
		else
		{
			throw new WrongHostNameVerifierException(verifierType);
		}
		return verifier;
	}

	public static class SSLException extends ApplicationException
	{
		SSLException(Throwable ex)
		{
			super(ex);
		}
	}

	public static class WrongHostNameVerifierException extends ApplicationException
	{
		public String name = "";
		WrongHostNameVerifierException(String name)
		{
			this.name = name;
		}
	}


    public String hash() {
         // ISO-8859-1 maps each random byte to one char and back, so the digest input is the raw bytes.
         String string = new String(generateRandom(), StandardCharsets.ISO_8859_1);
         String encoding = "ISO-8859-1";
         MessageDigest digest;
           try {
               digest = MessageDigest.getInstance(algorithm);
           } catch (NoSuchAlgorithmException e) {
               return null;
           }
        digest.reset();
        byte[] input;

           try {
               input = string.getBytes(encoding);
               digest.update(input);
               // digest() returns the 32-byte hash and resets the MessageDigest.
               input = digest.digest();
           } catch (UnsupportedEncodingException e) {
               return null;
           }
           return stringify(input);
    }

    public static byte[] generateRandom() {
        // 20 random bytes are the only input hashed into the seed.
        int numBytes = 20;
        Random r = new SecureRandom();
        //Generate a random array of bytes
        byte[] salt = new byte[numBytes];
        r.nextBytes(salt);
        return salt;
    }

    public static String stringify(byte[] buf) {
        StringBuffer sb = new StringBuffer(2 *  buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xF0 before shifting drops the sign extension of negative bytes: byte
            // -91 (0xA5) gives h = 10 and l = 5, appended as "A5".
            int h = (buf[i] & 0xF0) >> 4;
            int l = (buf[i] & 0x0F);
            // Nibbles 10 to 15 map to 'A' to 'F', so output is uppercase with exactly two
            // characters per byte; an empty array yields an empty string.
            sb.append((char)((h > 9) ? ('A' + h - 10) : ('0' + h)));
            sb.append((char)((l > 9) ? ('A' + l - 10) : ('0' + l)));
        }
		    return sb.toString();
    }
}
