package coldfusion.exchange.webservice;

/**
 * Sub class of XMLElement for SOAP Body 
 */
public class SOAPBody extends XMLElement {
	public SOAPBody() {
		// The body has no value, so each of its children is rendered on its own line.
		this.setElementStart("<soapenv:Body>");
		this.setElementEnd("</soapenv:Body>");
	}
}
