/*
 * Holds the settings for the JNBridge link between Java and .NET: protocol, Java-side port, local
 * .NET port and install directory. load() reads them from a serialized config map or writes a
 * default one, and store() saves the map. start() sets dynamic reloading from the runtime's
 * trusted-cache flag and starts the JNBridge Java side with the current protocol and port; stop()
 * shuts it down. A static block loads three JNBridge classes once, and the class and object checks
 * compare against them. getProxyGenerator builds its generator from binDir, port and protocol as
 * they are at the first call, so load() has to run before it.
 */
package coldfusion.runtime.dotnet;

import coldfusion.log.CFLogs;
import coldfusion.server.ConfigMap;
import coldfusion.server.DotNetService;
import coldfusion.server.ServiceBase;
import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;

import com.jnbridge.jnbcore.JNBMain;
import com.jnbridge.jnbcore.server.ServerException;

import java.io.File;
import java.util.Properties;

public class DotNetServiceImpl extends ServiceBase implements DotNetService {

    /**
     * Default Java-side port, passed to JNBMain and to jnbproxy after /port; load() replaces it
     * when the config file holds a port.
     */
    private int port = 6085;

    /**
     * Default port of the local .NET side; ProxyGenerator uses it when it points DotNetServerAgent
     * at localhost.
     */
    private int localDotnetPort = 6086;

    /**
     * Passed to JNBMain as javaSide.serverType; ProxyGenerator maps "http" to h and any other
     * value to b.
     */
    private String protocol = "tcp";

    private File configFile;

    /**
     * Stays null until load() either reads the file or builds a default map.
     */
    private ConfigMap settings;

    private static final String PROTOCOL_STR = "protocol";

    private static final String PORT_STR = "port";

    private static final String LOCAL_DOTNET_PORT_STR = "dotnetport";

    private static final String JNBRIDGE_INSTALL_DIR = "install_dir";

    private ProxyGenerator proxyGenerator;

    private File binDir;

    private String outputDir;

    private boolean dynamicReloading;

    /**
     * True only when load() found a non-blank install_dir that exists on disk.
     */
    private boolean jnbridgeInstalled;


    /**
     * These three stay null if the class loader cannot find the JNBridge classes.
     */
    private static Class dotnetObjectBaseClass;

    private static Class dotnetSideProxyClass;

    private static Class dotnetAtClass;

    static {
        // Each class is loaded through this class's own loader; once one lookup fails, the later
        // ones are skipped and stay null.
        try {
            dotnetObjectBaseClass
                = DotNetServiceImpl.class.getClassLoader().loadClass(
                    "com.jnbridge.jnbcore.DotNetObjectBase");
            dotnetSideProxyClass
                = DotNetServiceImpl.class.getClassLoader().loadClass(
                    "com.jnbridge.jnbcore.DotNetSideProxy");
            dotnetAtClass
                = DotNetServiceImpl.class.getClassLoader().loadClass(
                    "com.jnbridge.jnbcore.at");
        } catch (ClassNotFoundException cne) {
            // Ignore. JNBridge is not installed.
        }

    }

    public DotNetServiceImpl(File configFile) {
        this.configFile = configFile;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setLocalDotnetPort(int port) {
        this.localDotnetPort = port;
    }

    public int getLocalDotnetPort() {
        return localDotnetPort;
    }

    public File getJNBridgeBinDir() {
        return binDir;
    }

    public boolean isJNBridgeInstalled() {
        return jnbridgeInstalled;
    }
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public void setDynamicReloadingEnabled(boolean enabled) {
        this.dynamicReloading = enabled;
    }

    public boolean isDynamicReloadingEnabled() {
        return dynamicReloading;
    }

    /**
     * Built once and cached, so later changes to port, protocol or binDir do not reach an existing
     * generator; binDir is null until load() sets it.
     */
    public ProxyGenerator getProxyGenerator() {
        if (proxyGenerator == null)
            proxyGenerator = new ProxyGenerator(binDir, "" + port, protocol);
        return proxyGenerator;
    }

    /**
     * @overrides coldfusion.server.ServiceBase.start in class ServiceBase
     */
    public void start() throws ServiceException {
        super.start();
        // Dynamic reloading is on exactly when the trusted cache is off, and this replaces any
        // value set through setDynamicReloadingEnabled before start.
        dynamicReloading= !(ServiceFactory.getRuntimeService().isTrustedCache());        
        Properties props = new Properties();
        props.setProperty("javaSide.serverType", protocol);
        props.setProperty("javaSide.port", port + "");
        try {
            // JNBridge server failures are wrapped so callers only see ServiceException.
            JNBMain.start(props);
        } catch (ServerException e) {
            throw new ServiceException(e);
        }

    }

    public void stop() throws ServiceException {
        super.stop();
        try {
            JNBMain.stop();
        } catch (ServerException e) {
            throw new ServiceException(e);
        }
    }

    public void load() throws ServiceException {
        try {

            // When the file is missing, settings stays null and the default block below writes a
            // new file.
            if (configFile.exists()) {
                settings = (ConfigMap)deserialize(configFile);
            
                protocol = (String)settings.get(PROTOCOL_STR);
                String portStr = (String)settings.get(PORT_STR);
                // A missing or non-numeric port throws here and lands in the catch below; fields
                // assigned before this point keep their new values.
                port = Integer.parseInt(portStr);
                String dotNetportStr = (String) settings.get(LOCAL_DOTNET_PORT_STR);
                // An absent or empty dotnetport keeps the default of 6086.
                if (dotNetportStr != null && dotNetportStr.length() != 0)
                    localDotnetPort = Integer.parseInt(dotNetportStr);
                String installDir = (String)settings.get(JNBRIDGE_INSTALL_DIR);
                if(installDir != null && installDir.trim().length() > 0) {
                    binDir = new File(installDir);
                    jnbridgeInstalled = binDir.exists();
                }
            }
        } catch (Throwable ex) {
            // Any failure, including a malformed file, is only logged; execution continues to the
            // default block whenever settings is still null.
            CFLogs.SERVER_LOG.applog("information", "DotNetService",
                    "Unable to read neo-dotnet.xml. Creating default one.", ex);
        }

        // settings is null when the file was missing or deserialize threw; the default map holds
        // only protocol and port, with no dotnetport or install_dir.
        if (settings == null) {
            settings = new ConfigMap();
            settings.put(PROTOCOL_STR, protocol);
            settings.put(PORT_STR, port + "");
            store();
        }
        // The listener is registered on both paths, the loaded map and the new default one.
        settings.setConfigMapListener(this);
    }

    public void store() throws ServiceException {
        serialize(settings, configFile);
    }

    /**
     * True when clazz is a subtype of either of the two bridge base classes.
     */
    public boolean isDotNetClass(Class clazz) {
        return dotnetObjectBaseClass.isAssignableFrom(clazz)
                || dotnetSideProxyClass.isAssignableFrom(clazz);
    }

    /**
     * Reverse direction from isDotNetClass: true when clazz is the same as or a supertype of any
     * of the three bridge classes, so Object.class gives true.
     */
    public boolean isProxyParent(Class clazz) {
        return clazz.isAssignableFrom(dotnetAtClass)
               || clazz.isAssignableFrom(dotnetObjectBaseClass)
               || clazz.isAssignableFrom(dotnetSideProxyClass);
    }
    
    /**
     * Instance form of isDotNetClass; a null obj gives false because isInstance returns false for
     * null.
     */
    public boolean isDotNetObject(Object obj) {
        return dotnetObjectBaseClass.isInstance(obj)
                || dotnetSideProxyClass.isInstance(obj);
    }
}
