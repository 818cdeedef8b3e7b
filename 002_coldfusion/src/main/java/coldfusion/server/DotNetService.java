package coldfusion.server;

import coldfusion.runtime.dotnet.ProxyGenerator;

import java.io.File;

/**
 * Used for communication with ColdFusion.Net
 */
public interface DotNetService extends Service
{
	/**
	 * Protocol names accepted by setProtocol.
	 */
	public static final String PROTOCOL_TCP = "tcp";
	public static final String PROTICOL_HTTP = "http";

	/**
	 * Protocol used to talk to the .NET side, one of the constants above.
	 */
	public void setProtocol(String protocol);
	public String getProtocol();

	public void setPort(int port);
	public int getPort();
	
	/**
	 * Port of the local .NET side, set apart from the port above.
	 */
	public void setLocalDotnetPort(int port);
	public int getLocalDotnetPort();
	
	/**
	 * Generates Java proxies for .NET classes into the output directory.
	 */
	public ProxyGenerator getProxyGenerator();
	
	/** 
	 * @return the path of the JNBridge bin directory
	 * where all JNBridge libraries will be located.
	 */
	public File getJNBridgeBinDir();
	
	/**
	 * Sets the output directory for generated .NET proxies.
	 * 
	 * @param dir the output directory
	 * @see #getOutputDir
	 */
	public void setOutputDir(String dir);
	
	/**
	 * @see #setOutputDir
	 */
	public String getOutputDir();
	
	/**
	 * @param enabled if true then .NET dlls will be reloaded if a newer version is found on disk. 
	 * @see #isDynamicReloadingEnabled
	 */
	public void setDynamicReloadingEnabled(boolean enabled);
	
	/**
	 * @see #setDynamicReloadingEnabled
	 */
	public boolean isDynamicReloadingEnabled();
	
	/**
	 * @return true if required JNBridge libraries are installed and available.
	 */
	public boolean isJNBridgeInstalled();
	
	/** 
	 * @return true if the specified Class represents a .NET class or interface.
	 * Does not return true for instances of .NET classes (e.g. instances of generated proxies)
	 */
	public boolean isDotNetClass(Class clazz);
	
	/**
	 * @return true if the specified Class is a proxy for a .NET parent class (but not if it is one directly).
	 */
	public boolean isProxyParent(Class clazz);
	
	/**
	 * @return true if the specified Object is an instance of a .NET class
	 */
	public boolean isDotNetObject(Object obj);
}
