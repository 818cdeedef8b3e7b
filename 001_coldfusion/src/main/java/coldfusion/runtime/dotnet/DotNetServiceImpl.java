/*
 * Runs the JNBridge bridge as a ColdFusion service. load reads protocol, port, host, IP whitelist,
 * local .NET host and port, and install directory from the config file into fields; when nothing
 * was read, it writes a default map instead. store serializes that map back to the file. start
 * hands the Java-side settings to JNBMain, and stop halts it. The remaining methods test classes
 * and objects against two JNBridge base classes resolved at class load, or forward conversions to
 * CFDotNetTranslator.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ProxyFactory;
import coldfusion.server.ConfigMap;
import coldfusion.server.DotNetService;
import coldfusion.server.SecurityService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.IPAddressUtils;

import com.jnbridge.jnbcore.JNBMain;
import com.jnbridge.jnbcore.server.ServerException;

import java.io.File;
import java.net.Socket;
import java.util.Properties;

public class DotNetServiceImpl extends ServiceBase implements DotNetService {
    private int port = 6085;
    private String host = "127.0.0.1";
    private String ipWhitelist = "127.0.0.1";
    private int localDotnetPort = 6086;
    private String localDotnetHost = host;
    private String protocol = "tcp";
    private File configFile;
    /**
     * Set only by load(). setIpWhitelist and store both use it, so load() has to run before either
     * of them.
     */
    private ConfigMap settings;

    private static final String PROTOCOL_STR = "protocol";
    private static final String PORT_STR = "port";
    private static final String HOST_STR = "hostIP";
    private static final String IP_WHITELIST_STR = "ipWhitelist";
    private static final String LOCAL_DOTNET_PORT_STR = "dotnetport";
    private static final String LOCAL_DOTNET_HOST_STR = "dotnethost";
    private static final String JNBRIDGE_INSTALL_DIR = "install_dir"; 

    private static final String LOCALHOST_IP = "127.0.0.1";

    private ProxyGenerator proxyGenerator;
    
    private File binDir;
    private String outputDir;
    private boolean dynamicReloading;
    private boolean jnbridgeInstalled;
    
    /**
     * Resolved once through this class's loader in the static block below; the type tests at the
     * end of the class compare against these two classes.
     */
    private static Class dotnetObjectBaseClass;
    private static Class dotnetSideProxyClass;
    
    static {
        try {
            dotnetObjectBaseClass = DotNetServiceImpl.class.getClassLoader().loadClass( "com.jnbridge.jnbcore.DotNetObjectBase" );
            dotnetSideProxyClass = DotNetServiceImpl.class.getClassLoader().loadClass( "com.jnbridge.jnbcore.DotNetSideProxy" );
        } catch ( ClassNotFoundException e ) {
        }
    }
    
    /** Constructor */
    public DotNetServiceImpl(File configFile){
    	this.configFile = configFile;
    }

    /**
     * Sets JNBridge Protocol of the server.
     * @param protocol - The new JNBridge protocol of the server.
     */    
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    public String getProtocol() {
        return protocol;
    }

    /**
     * Sets Port of the server.
     * @param port - The new port of the server.
     */    
    public void setPort(int port) {
        this.port = port;
    }
    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIpWhitelist() {
        return ipWhitelist;
    }

    public void setIpWhitelist(String ipWhitelist) {
        // Admin authentication runs before any field or setting is changed.
        SecurityService securityService = ServiceFactory.getSecurityService();
        securityService.authenticateAdmin();
        try {
            this.ipWhitelist = ipWhitelist;
            // Unlike the other setters, this one writes through to the settings map and persists
            // it.
            settings.put(IP_WHITELIST_STR, this.ipWhitelist);
            // A missing or blank hostIP is filled with loopback, so the stored map always carries
            // a host alongside the whitelist.
            if(settings.get(HOST_STR) == null
                    || String.valueOf(settings.get(HOST_STR)).trim().length() == 0){
                settings.put(HOST_STR, LOCALHOST_IP);
            }
            store();
        } catch (ServiceException e) {
            // store's checked ServiceException is rethrown unchecked because this setter declares
            // none.
            throw new ServiceRuntimeException(e);
        }
    }
    /**
     * Sets the LocalDotNetPort.
     * @param port
     */    
    public void setLocalDotnetPort(int port) {
        this.localDotnetPort = port;
    }
    public int getLocalDotnetPort() {
        return localDotnetPort;
    }

    /**
     * Sets the LocalDotNetHost.
     * @param host
     */    
    public void setLocalDotnetHost(String host) {
        this.localDotnetHost = host;
    }
    public String getLocalDotnetHost() {
        return localDotnetHost;
    }

    public File getJNBridgeBinDir() {
        return binDir;
    }
    
    public boolean isJNBridgeInstalled(){
        return jnbridgeInstalled;
    }
    
    /**
     * Sets the directory where the dll's are to be generated.
     * @param outputDir
     */    
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }
    
    public String getOutputDir() {
        return outputDir;
    }
    
    /**
     * Sets if the client is dynamically reloaded.
     * @param enabled
     */
    public void setDynamicReloadingEnabled(boolean enabled) {
        this.dynamicReloading = enabled;
    }

    public boolean isDynamicReloadingEnabled() {
        return dynamicReloading;
    }

    /**
     * Returns <code>ProxyGenerator</code>.
     */
    public Object getProxyGenerator() {
        // Built on the first call from the binDir, host, port and protocol current at that moment.
        // Later setter changes don't reach the cached generator.
        if( proxyGenerator == null ){
            proxyGenerator = new ProxyGenerator(binDir, host, port+"", protocol);
        }
        return proxyGenerator;
    }

    /**
     * True only when a TCP connection to host:port succeeds. Any exception, such as a refused
     * connection or an unknown host, gives false. The socket is closed at once, and errors on
     * close are ignored.
     */
    public static boolean IsPortActive(String host, int port)
    {
      Socket s = null;
      boolean IsActive;
      try
      {
          s = new Socket(host, port);
          try { s.close(); } catch (Exception e) { }
          IsActive = true; 
      }
      catch(Exception ex)
    {
          IsActive = false; 
      }
      return IsActive;
    }
    
    public void start() throws ServiceException {
        super.start();
      // Recomputed on every start: when trusted cache is on, dynamic reloading is off. This
      // overrides any value set through setDynamicReloadingEnabled.
      dynamicReloading =
       !ServiceFactory.getRuntimeService().isTrustedCache();
      Properties props = new Properties();
      props.setProperty("javaSide.serverType", protocol);
      props.setProperty("javaSide.hostIP", host);
      props.setProperty("javaSide.port", port+"");
      // The listener settings use javaSide keys, while the whitelist is passed under a dotNetSide
      // key.
      props.setProperty("dotNetSide.ipWhitelist", ipWhitelist);
     try{
      JNBMain.start(props);
     }catch(ServerException se) {
       // Wrapped so callers see the service's own checked exception.
       throw new ServiceException(se);
     }
    }

    public void stop() throws ServiceException {
        super.stop();
    	try {
			// Runs after super.stop(); a ServerException is wrapped the same way as in start.
			JNBMain.stop();
		} catch (ServerException se) {
			throw new ServiceException(se);
		}
    }

    public void load() throws ServiceException {
        try {
            // A missing file leaves settings null, so the default map below is built and stored.
            if (configFile.exists()) {                
                settings = (ConfigMap) deserialize(configFile);
                
                protocol = (String) settings.get(PROTOCOL_STR);
                String portStr = (String) settings.get(PORT_STR);
                // A missing port entry makes parseInt throw, and the catch below logs it. Because
                // settings already holds the deserialized map, the defaults are then not written.
                port = Integer.parseInt(portStr);
                host = (String) settings.get(HOST_STR);
                // A blank or absent hostIP falls back to loopback. An absent whitelist does too,
                // but an empty whitelist string is kept as is.
                if(host == null || host.trim().length() == 0) {
                    host = LOCALHOST_IP;
                }
                
                ipWhitelist = (String) settings.get(IP_WHITELIST_STR);
                if(ipWhitelist == null)
                    ipWhitelist = LOCALHOST_IP; 

                String dotNetportStr = (String) settings.get(LOCAL_DOTNET_PORT_STR);
                // An empty or absent dotnetport keeps the default 6086.
                if(dotNetportStr != null && dotNetportStr.length() != 0) {
                    localDotnetPort = Integer.parseInt(dotNetportStr);
                }
                
                String dotNetHostStr = (String) settings.get(LOCAL_DOTNET_HOST_STR);
                // Accepted only when IPAddressUtils validates it as an address; otherwise
                // localDotnetHost keeps its current value.
                if(dotNetHostStr != null && dotNetHostStr.trim().length() > 0 
                                            && IPAddressUtils.validateIPAdress(dotNetHostStr)) {
                    localDotnetHost = dotNetHostStr;
                }
                
                String installDir = (String) settings.get( JNBRIDGE_INSTALL_DIR );
                if ( installDir != null && installDir.trim().length() > 0 ) {
                    binDir = new File( installDir );
                    // jnbridgeInstalled reflects only whether the configured directory exists at
                    // load time. Without an install_dir entry, binDir stays null and the flag
                    // stays false.
                    jnbridgeInstalled = binDir.exists();                   
                }
            }
        } catch (Throwable ex) {
            // Any read or parse failure is logged at information level, and load continues to the
            // default check.
            CFLogs.SERVER_LOG.applog( "information", "DotNetService",
                    "Unable to read neo-dotnet.xml. Creating default one.", ex );
        }
        // create service settings
        if (settings == null) {
            // Defaults come from the current field values, except dotnethost, which is always
            // written as loopback.
            settings = new ConfigMap();
            settings.put(PROTOCOL_STR, protocol);
            settings.put(PORT_STR, port+"");
            settings.put(HOST_STR, host);
            settings.put(IP_WHITELIST_STR, ipWhitelist);
            settings.put(LOCAL_DOTNET_PORT_STR, String.valueOf(localDotnetPort));
            settings.put(LOCAL_DOTNET_HOST_STR, LOCALHOST_IP);
            if ( binDir != null && binDir.exists() )
                settings.put( JNBRIDGE_INSTALL_DIR, binDir.getAbsolutePath() );
            store();
        }
        // The service registers itself as the map's listener, whether the map was read or created.
        settings.setConfigMapListener(this);
    }

    public void store() throws ServiceException {
        serialize(settings, configFile);
    }
    
    public boolean isDotNetClass( Class clazz )
    {
        // True for either JNBridge base class and any subclass of one, for example a proxy class
        // extending DotNetObjectBase.
        return dotnetObjectBaseClass.isAssignableFrom( clazz ) || dotnetSideProxyClass.isAssignableFrom( clazz );
    }
    
    public boolean isProxyParent( Class clazz )
    {
        // The reverse test: true when clazz is one of those classes or a supertype of one, so
        // Object.class gives true.
        return clazz.isAssignableFrom( dotnetObjectBaseClass ) || clazz.isAssignableFrom( dotnetSideProxyClass );
    }
    
    public boolean isDotNetObject( Object obj )
    {
        // Instance form of isDotNetClass. A null argument gives false, because isInstance(null) is
        // false.
        return dotnetObjectBaseClass.isInstance( obj ) || dotnetSideProxyClass.isInstance( obj );
    }

    public Object convertToSystemObject( Class t, Object sysObj )
    {
        return CFDotNetTranslator.convertToSystemObject( t, sysObj );
    }

    public Object cfToDotnet( Object cfObj )
    {
        return CFDotNetTranslator.cfToDotnet( cfObj );
    }

    public ProxyFactory getDotNetProxyFactory()
    {
        return new DotNetProxyFactory();        
    }    
    
    public Object dotnetToCF( Object dotNetObj )
    {
        return CFDotNetTranslator.dotnetToCF( dotNetObj );
    }
    
    public Object autoConvertDotnetToCF( Object dotNetObj )
    {
        return CFDotNetTranslator.autoConvertDotnetToCF( dotNetObj );
    }
    
    public boolean isDotNetProxy( Object obj )
    {
        // instanceof already yields false for null, so the null check doesn't change the result.
        if ( obj != null && obj instanceof DotNetProxy )
            return true;
        
        return false;
    }    
}
