/*
 * Builds the soapenv:Header element with one MailboxCulture child set to en-US, which each default
 * envelope renders.
 */
package coldfusion.exchange.webservice;

public class SOAPHeader extends XMLElement {
	public SOAPHeader() {
		this.setElementStart("<soapenv:Header>");
		this.setElementEnd("</soapenv:Header>");
		XMLElement mailboxCulture = new XMLElement("<ns1:MailboxCulture xmlns:ns1=\"http://schemas.microsoft.com/exchange/services/2006/types\">",
													"</ns1:MailboxCulture>", "en-US");
		this.addChildElement(mailboxCulture);
	}
	
}
