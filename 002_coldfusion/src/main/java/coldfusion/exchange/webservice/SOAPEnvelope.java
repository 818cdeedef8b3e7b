/*
 * Renders a SOAP envelope as text: the opening tag declaring the soapenv, xsd and xsi namespaces,
 * then the header and the body, each followed by a newline, then the closing tag.
 */
package coldfusion.exchange.webservice;

public class SOAPEnvelope extends XMLElement {
	private SOAPHeader header = new SOAPHeader();
	private SOAPBody   body   = new SOAPBody();

	public SOAPEnvelope() {
		StringBuffer elementStart = new StringBuffer();
		elementStart.append("<soapenv:Envelope ");
		elementStart.append("xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
		elementStart.append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ");
		elementStart.append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">");
		this.setElementStart(elementStart.toString());
		this.setElementEnd("</soapenv:Envelope>");
	}
	
	/**
	 * Replaces the inherited rendering, so children added to the envelope itself are never
	 * written; only the header and body are, and a null header or body is skipped.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(this.getElementStart());
		buf.append(newLine);
		if (header != null) {
			buf.append(header.toString());
			buf.append(newLine);
		}
		if (body != null) {
			buf.append(body.toString());
			buf.append(newLine);
		}
		buf.append(this.getElementEnd());
		return buf.toString();
	}

	public SOAPBody getBody() {
		return body;
	}

	public void setBody(SOAPBody body) {
		this.body = body;
	}

	public SOAPHeader getHeader() {
		return header;
	}

	public void setHeader(SOAPHeader header) {
		this.header = header;
	}
}
