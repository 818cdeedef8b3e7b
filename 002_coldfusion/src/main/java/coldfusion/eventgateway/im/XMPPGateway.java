/*
 * Configures and starts an XMPP instant-messaging connection. The constructor reads the
 * secure-protocol settings from the inherited properties, and start creates the client, applies
 * TLS or SSL if configured, then connects. The helper's buddy, deny and permit changes call
 * sendConfigToServer afterwards to push the client's configuration to the server.
 */
package coldfusion.eventgateway.im;

import coldfusion.eventgateway.EventServiceImpl;
import coldfusion.eventgateway.GatewayHelper;
import coldfusion.runtime.ApplicationException;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import com.zion.jbuddy.IClientFactory;
import com.zion.jbuddy.IJabberClient;

import java.io.IOException;

public class XMPPGateway extends IMGateway 
{

    private XMPPGatewayHelper helper = null;
	private String protocol = null;
	private String stRequired = null;
	/**
	 * True only when securerequirement is set to "true" in any case; if it is absent or has any
	 * other value, this stays false. It is passed as the second argument of setSecure.
	 */
	private boolean isRequired = false;

    public XMPPGateway(String id, String configPath)
    {
        super(id, configPath, "XMPP");

        loadSecurityConfig();
        helper = new XMPPGatewayHelper(this);
    }

    public void start()
    {
        status = 1;

        logger.info(RB.getString(this,"IMGateway.connecting", "XMPP", gatewayID, userid));
        
        EventServiceImpl eventService = (EventServiceImpl)ServiceFactory.getEventProcessorService();
            
        eventService.initializeJBuddyIMGateway();
        
        bound = false;

        imclient = IClientFactory.factory(this, 50, userid, password);
        
        // The secure settings below are applied only to a created client, but connect() is still
        // reached when the factory returns null.
        if(imclient != null)
            ((IJabberClient)imclient).setResourceName(resourceName);
        
    	if (protocol != null && imclient != null)
		{
			// TLS turns on setUseXMPP while SSL turns it off, and both request a secure link with
			// isRequired. Any other protocol value throws before connect(), so no connection is
			// attempted.
			if (protocol.equalsIgnoreCase("TLS") || protocol.equalsIgnoreCase("TSL"))
			{
		        logger.info(RB.getString(this,"IMGateway.secureconnecting", "XMPP", gatewayID, "TLS"));
				((IJabberClient)imclient).setUseXMPP(true);
				((IJabberClient)imclient).setSecure(true, isRequired);
			}
			else if (protocol.equalsIgnoreCase("SSL"))
			{
		        logger.info(RB.getString(this,"IMGateway.secureconnecting", "XMPP", gatewayID, "SSL"));
				((IJabberClient)imclient).setUseXMPP(false);
				((IJabberClient)imclient).setSecure(true, isRequired);
			}
			else
			{
				throw new IMGatewayUnknownSecureProtocolException(userid, protocol);
			}
		}
        
        connect();
    }

    private void loadSecurityConfig()
    {
        try
        {
			protocol = properties.getProperty("secureprotocol");
			stRequired = properties.getProperty("securerequirement");
	    	if(stRequired != null)
    			isRequired = ((stRequired != null) && (stRequired.equalsIgnoreCase("true")));
        }
        catch (Exception e)
        {
            // Wrapping any failure makes the constructor fail instead of leaving the gateway
            // without its security settings.
            throw new IMGatewayUnableInitializeGatewayException("XMPPGateway", e);
        }
    }
    
    public void sendConfigToServer() {
        try {
            ((IJabberClient)imclient).sendConfigToServer();
        } catch(IOException e) {
            logger.error(RB.getString(this, "IMGateway.errorOperation", gatewayType, gatewayID, "sendConfigToServer", e.getMessage()));
        }
    }

    public GatewayHelper getHelper()
    {
        return helper;
    }

	public class IMGatewayUnknownSecureProtocolException extends ApplicationException
	{
		public String userid = null;
		public String protocol = null;
		
		public IMGatewayUnknownSecureProtocolException(String userid, String protocol)
		{
			this.userid = userid;
			this.protocol = protocol;
		}
	}
}
