/*
 * Connects a Jabber client made by the JBuddy factory and optionally secures the link from the
 * gateway's properties. The constructor reads the secureprotocol and securerequirement settings
 * before creating the helper. start then uses those settings to pick TLS, SSL or a plain link
 * before calling connect. IMGatewayHelper calls sendConfigToServer after each buddy, permit or
 * deny add or remove.
 */
package coldfusion.eventgateway.im;

import coldfusion.eventgateway.GatewayHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.util.RB;

import com.zion.jbuddy.IClientFactory;
import com.zion.jbuddy.IJabberClient;

import java.io.IOException;

/**
 * The event gateway class will control XMPP event gateway. This class will use
 * JBuddy APIs to support XMPP protocols
 * 
 * 
 */
public class XMPPGateway extends IMGateway {
	private XMPPGatewayHelper helper = null;
	private String protocol = null;
	private String stRequired = null;
	private boolean isRequired = false;
	
	/**
	 * Constructor
	 * 
	 * @param gatewayID
	 * @param configurationFile
	 */
	public XMPPGateway(String gatewayID, String configurationFile) {
		super(gatewayID, configurationFile, "XMPP");
		// Any exception while reading the settings aborts construction as an initialization
		// exception.
		loadSecurityConfig();
		helper = new XMPPGatewayHelper(this);
	}
	
	/**
	 * Start the gateway, the method will set up gateway's protocol and user
	 * information, then call connect() to reach jabber server
	 */
	@SuppressWarnings("null")
	public void start() {
		// 1 = connecting
		this.status = 1;
		logger.info(RB.getString(this,"IMGateway.connecting", "XMPP", this.gatewayID, this.userid));
		this.bound = false;
		// 50 = Jabber client type
		this.imclient = IClientFactory.factory(this, 50, this.userid, this.password);
		((IJabberClient) this.imclient).setResourceName(resourceName);
		// Security is set only when secureprotocol is present and the factory returned a client;
		// otherwise control falls through to a plain connect.
		if (protocol!=null)
		if (imclient!=null)
			if (protocol.equalsIgnoreCase("TLS") || protocol.equalsIgnoreCase("TSL")) //TLS protocol
			{
				// Both "TLS" and "TSL", in any case, reach this branch, which turns XMPP mode on
				// before enabling security with the requirement flag.
				logger.info(RB.getString(this,"IMGateway.secureconnecting", "XMPP", this.gatewayID, "TSL"));
				((IJabberClient) this.imclient).setUseXMPP(true);
				((IJabberClient) this.imclient).setSecure(true,isRequired);
			} else { //SSL protocol
				// SSL differs from TLS only by turning XMPP mode off. Any other value, such as
				// "none", throws before connect is reached.
				if (protocol.equalsIgnoreCase("SSL")) {
					logger.info(RB.getString(this,"IMGateway.secureconnecting", "XMPP", this.gatewayID, "SSL"));
					((IJabberClient) this.imclient).setUseXMPP(false);
	        ((IJabberClient) this.imclient).setSecure(true,isRequired);
				} else //unknown protocol, throw Exception
				  throw new IMGatewayUnknownSecureProtocolException(this, userid, protocol);
			}
		connect();
	}

	private void loadSecurityConfig() {
		try {
			protocol = this.properties.getProperty("secureprotocol");
			stRequired = this.properties.getProperty("securerequirement");
			// isRequired becomes true only for "true" in any case, so a missing or different value
			// passes false to setSecure.
			if (stRequired!=null) 
				isRequired = (stRequired!=null) && (stRequired.equalsIgnoreCase("true"));
		} catch (Exception e) {
    		throw new IMGatewayUnableInitializeGatewayException(this,"XMPPGateway",e);
		}
	}
	
	public void sendConfigToServer() {
		try {
			 ((IJabberClient) imclient).sendConfigToServer();
		} catch (IOException e) {
			// The IOException is logged and not rethrown, so helper add and remove calls still
			// return their own result.
			logger.error(RB.getString(this,"IMGateway.errorOperation", gatewayType, gatewayID, "sendConfigToServer", e.getMessage()));
		}
	}
	
	/**
	 * Get Helper function
	 */
	public GatewayHelper getHelper() {
		return helper;
	}


	/**
	 * Exposes the user ID and the rejected protocol string as public fields.
	 */
	public static class IMGatewayUnknownSecureProtocolException
			extends ApplicationException {

		public String userid;
		public String protocol;
		private final XMPPGateway gateway;

		public IMGatewayUnknownSecureProtocolException(XMPPGateway _gateway,
				String userid, String protocol) {
					gateway = _gateway;
					this.userid = null;
					this.protocol = null;
					this.userid = userid;
					this.protocol = protocol;
		}

	}
}
