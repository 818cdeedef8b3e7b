package coldfusion.eventgateway.im;

/**
 * The <code>XMPPGatewayHelper</code> can be used to all XMPP Users
 * 
 * 
 */
public class XMPPGatewayHelper extends IMGatewayHelper {

	/**
	 * Constructor
	 * 
	 * @param gateway
	 */
	public XMPPGatewayHelper(XMPPGateway gateway) {
		// Adds nothing to IMGatewayHelper; list edits reach the server through the XMPPGateway
		// check there.
		super(gateway);
	}

}
