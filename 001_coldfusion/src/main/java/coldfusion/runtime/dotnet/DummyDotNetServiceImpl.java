/*
 * Turns off the .NET service while keeping the DotNetServiceImpl type. start, stop and restart do
 * nothing. Status, metadata, properties, resource bundle, listeners and most accessors throw
 * ServiceNotAvailableException naming "DotNet". The host, IP whitelist and local .NET host
 * accessors, load, store, and the type and conversion methods are not overridden, so they keep the
 * parent's behaviour.
 */
package coldfusion.runtime.dotnet;

import coldfusion.server.ServiceException;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceListener;
import coldfusion.server.ServiceMetaData;

import java.io.File;
import java.util.Map;

public class DummyDotNetServiceImpl extends DotNetServiceImpl {

	public DummyDotNetServiceImpl(File configFile) {
		super(configFile);
	}

	/**
	 * Passes a null config file up to DotNetServiceImpl.
	 */
	public DummyDotNetServiceImpl() {
		this(null);
	}

	/**
	 * These are empty, so lifecycle calls return quietly while the accessors below throw.
	 */
	public void start() throws ServiceException {}
	public void stop() throws ServiceException {}
	public void restart() throws ServiceException {}

	/**
	 * Even a status query throws, so any caller that reaches this service has to expect
	 * ServiceNotAvailableException.
	 */
	public int getStatus() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}

	public ServiceMetaData getMetaData() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}
	
	public Object getProperty(String key){
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}
    
    public void setProperty(String key, Object value){
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}
	
    public Map getResourceBundle(){
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}
    public void addServiceListener(ServiceListener listener){
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
	}
    
    /**
     * The protocol, port and local .NET port accessors throw, although the parent still holds its
     * default values for them.
     */
    public void setProtocol(String protocol) {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
   
    }
    public String getProtocol() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    
    public void setPort(int port) {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public int getPort() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public void setLocalDotnetPort(int port) {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public int getLocalDotnetPort() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    /**
     * No generator is ever built here, because the parent's lazy construction is never reached.
     */
    public Object getProxyGenerator() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public File getJNBridgeBinDir() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public void setOutputDir(String outputDir) {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public String getOutputDir() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public void setDynamicReloadingEnabled(boolean enabled) {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public boolean isDynamicReloadingEnabled() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    public boolean isJNBridgeInstalled() {
		throw new ServiceFactory.ServiceNotAvailableException("DotNet");
    }
    
}
