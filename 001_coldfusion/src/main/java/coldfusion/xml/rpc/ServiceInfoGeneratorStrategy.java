package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.XmlRpcService;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Abstract strategy class for generating ServiceInfo for web service
 */
public abstract class ServiceInfoGeneratorStrategy {

	protected final XmlRpcService service;
	protected final boolean saveJava;

	/**
	 * Constructor
	 * 
	 * @param service
	 * @param saveJava
	 */
	public ServiceInfoGeneratorStrategy(final XmlRpcService service, final boolean saveJava) {
		super();
		this.service = service;
		this.saveJava = saveJava;
	}

	/**
	 * This method collects the required parameters to generate the ServiceInfo instance
	 * 
	 * @param logtag
	 * @param name
	 * @param url
	 * @param wsdldoc
	 * @param props
	 * @param javaPackage
	 * @param cfc 
	 * @return ServiceInfo
	 */
	public abstract ServiceInfo generateServiceInfo(final String logtag, final String name, final String url, final String wsdldoc, final String props,
			final String javaPackage, final Document cfc, final Map options);

	/**
	 * This method is used to get the version for this ServiceInfoGeneratorStrategy
	 * 
	 * @return version
	 */
	public abstract int getVersion();

	/**
	 * Exceptions
	 */
	public class BadWSDL2JavaSwitchException extends ApplicationException {
		public BadWSDL2JavaSwitchException(String msg, String switches) {
			this.msg = msg;
			this.switches = switches;
		}

		public String switches;
		public String msg;
	}

	public static class ServiceStubDiscoveryException extends ApplicationException {
		public ServiceStubDiscoveryException(String name, String wsdl) {
			this.name = name;
			this.wsdl = wsdl;
		}

		public String name;
		public String wsdl;
	}

}
