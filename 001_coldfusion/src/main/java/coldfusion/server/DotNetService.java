package coldfusion.server;

import coldfusion.runtime.ProxyFactory;

/**
 * ColdFusion .net service interface. Additional service-level functions are included here.
 * 
 */
public interface DotNetService extends coldfusion.server.Service {
    /**
     * The TCP protocol
     * 
     */
    public static final String PROTOCOL_TCP = "tcp";

    /**
     * The HTTP protocol
     */
    public static final String PROTICOL_HTTP = "http";

    /**
     * Set the protocol used by the .NET gateway (http or tcp)
     */
    void setProtocol(String protocol);

    /**
     * Gets the protocol used by the .NET gateway (http or tcp)
     */
    String getProtocol();

    /**
     * Sets the port used by the .NET gateway
     */
    void setPort(int port);

    /**
     * Gets the port used by the .NET gateway
     */
    int getPort();

    /**
     * Sets the port used by the .NET gateway on the .NET side
     */
    void setLocalDotnetPort(int port);

    /**
     * Gets the port used by the .NET gateway on the .NET side
     */
    int getLocalDotnetPort();

    /**
     * Sets the hostname used by the .NET gateway on the .NET side
     */
    void setLocalDotnetHost(String host);

    /**
     * Gets the hostname used by the .NET gateway on the .NET side
     */
    String getLocalDotnetHost();

    /**
     * Returns the underlying bridge proxy generator.
     * 
     * @return Object The proxy generator.
     */
    Object getProxyGenerator();

    /**
     * Returns the bin directory of JNBridge.
     * 
     * @return File A file that points to that directory.
     */
    java.io.File getJNBridgeBinDir();

    /**
     * Sets the output directory into which the proxy DLL gets generated
     * 
     * @return void
     */
    void setOutputDir(String dir);

    /**
     * Gets the output directory into which the proxy DLL gets generated
     * 
     * @return String
     */
    String getOutputDir();

    /**
     * Sets whether the dll can be refreshed dynamically
     * 
     * @param dynamicReloading
     *            A boolean indicating whether this is allowed or not.
     * @return void
     */
    void setDynamicReloadingEnabled(boolean dynamicReloading);

    /**
     * Gets whether the dll can be refreshed dynamically
     * 
     * @return boolean
     */
    boolean isDynamicReloadingEnabled();

    /**
     * Returns whether JNBridge is installed.
     * 
     * @return boolean A boolean indicating whether it is installed.
     */
    boolean isJNBridgeInstalled();

    /**
     * Returns whether a java.lang.Class corresponds to a .NET class.
     * 
     * @param clazz
     *            java.lang.Class The class in question.
     * @return boolean A boolean indicating whether it is a .NET class.
     */
    boolean isDotNetClass(java.lang.Class clazz);

    /**
     * Returns whether a java.lang.Class corresponds to proxy parent. Proxy parent is used to load proxy implementation libraries.
     * 
     * 
     * @param clazz
     *            java.lang.Class The class in question.
     * @return boolean A boolean indicating whether it is a proxy parent class.
     */
    boolean isProxyParent(Class clazz);

    /**
     * Returns whether a Java object is a proxy for a .NET object.
     * 
     * @param object
     *            java.lang.Object The object in question.
     * @return boolean A boolean indicating whether it is a proxy.
     */
    boolean isDotNetProxy(java.lang.Object object);

    /**
     * Returns whether an object is a .NET object (or returns by reference a .NET object).
     * 
     * @param object
     *            java.lang.Object The object in question.
     * @return boolean A boolean indicating whether it is a .NET object.
     */
    boolean isDotNetObject(java.lang.Object object);

    /**
     * Converts a .NET object to a CF object making it possible to access it by using the fields technique (e.g. obj.prop1)
     * 
     * @param clazz
     *            java.lang.Class The class in question.
     * @param netObject
     *            The object in question.
     * @return java.lang.Object
     */
    Object convertToSystemObject(java.lang.Class clazz, java.lang.Object netObject);

    /**
     * Converts automatically a CF object to a .NET one if possible
     * 
     * @param value
     *            java.lang.Object The value converted.
     * @return java.lang.Object
     */
    Object cfToDotnet(Object value);

    /**
     * Converts automatically a .NET object to a CF representation if possible
     * 
     * @param netValue
     *            java.lang.Object The value converted.
     * @return java.lang.Object
     */
    Object dotnetToCF(Object netValue);

    /**
     * Tries to automatically convert a .NET object to a CF one
     * 
     * @param value
     *            java.lang.Object The value converted.
     * @return java.lang.Object
     */
    Object autoConvertDotnetToCF(Object value);

    /**
     * Returns the underlying proxy factory used by this .NET service instance.
     * 
     * @return ProxyFactory The proxy factory.
     */
    ProxyFactory getDotNetProxyFactory();
}
