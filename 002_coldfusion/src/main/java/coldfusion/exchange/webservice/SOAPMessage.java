/*
 * Wraps a SOAPEnvelope and renders it after an XML declaration naming the message encoding;
 * addMessageElement appends request elements to the envelope body in call order.
 */
package coldfusion.exchange.webservice;

/**
 * A corresponding OOP implementation of SOAP with UTF-8 as default encoding
 * 
 *
 */
public class SOAPMessage {
	public SOAPMessage() {
	}
	
	/**
	 * A null encoding keeps the UTF-8 default, because the field initializers run before this
	 * constructor body.
	 */
	public SOAPMessage(String encoding) {
		if (encoding != null) {
			this.messageEncoding = encoding;			
		}
	}
	public SOAPEnvelope envelope = new SOAPEnvelope();
	public String messageEncoding = "UTF-8";

	public SOAPEnvelope getEnvelope() {
		return envelope;
	}

	public void setEnvelope(SOAPEnvelope envelope) {
		this.envelope = envelope;
	}
	
	public String getMessageEncoding() {
		return messageEncoding;
	}

	public void setMessageEncoding(String messageEncoding) {
		this.messageEncoding = messageEncoding;
	}
	
	public void addMessageElement(XMLElement element) {
		this.envelope.getBody().addChildElement(element);
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"");
		buf.append(this.messageEncoding);
		buf.append("\"?>");
		buf.append("\n");
		buf.append(this.envelope.toString());
		return buf.toString();
	}
}
