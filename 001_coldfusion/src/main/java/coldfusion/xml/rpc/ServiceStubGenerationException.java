/*
 * Exception recording the service name and WSDL for which stub generation failed, optionally
 * wrapping the underlying cause.
 */
package coldfusion.xml.rpc;

import coldfusion.runtime.ApplicationException;

public class ServiceStubGenerationException extends ApplicationException {
	public String name;
	public String wsdl;

	ServiceStubGenerationException(String name, String wsdl) {
		this.name = name;
		this.wsdl = wsdl;
	}

	public ServiceStubGenerationException(String name, String wsdl, Exception ex) {
		super(ex);
		this.name = name;
		this.wsdl = wsdl;

	}
}
