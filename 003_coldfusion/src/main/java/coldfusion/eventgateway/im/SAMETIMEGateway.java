package coldfusion.eventgateway.im;

import coldfusion.eventgateway.GatewayHelper;

/**
 * The event gateway class will control SAMETIME event gateway
 * 
 * 
 */
public class SAMETIMEGateway extends IMGateway {

    SAMETIMEGatewayHelper helper = null;

    /**
     * Constructor
     * 
     * @param gatewayID
     * @param configurationFile
     */
    public SAMETIMEGateway(String gatewayID, String configurationFile) {
        super(gatewayID, configurationFile, "SAMETIME");
        // The helper is built after super returns, so it sees a fully set up gateway.
        helper = new SAMETIMEGatewayHelper(this);
    }

    /**
     * @see coldfusion.eventgateway.Gateway#getHelper()
     */
    public GatewayHelper getHelper() {
        // Always the helper made in the constructor, never null.
        return helper;
    }
}
