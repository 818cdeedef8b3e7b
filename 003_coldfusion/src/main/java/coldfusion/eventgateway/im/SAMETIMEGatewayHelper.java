package coldfusion.eventgateway.im;

/**
 * The <code>SAMETIMEGatewayHelper</code> can be used to all SAMETIME Users
 * 
 * 
 */
public class SAMETIMEGatewayHelper extends IMGatewayHelper {

    /**
     * Constructor
     * 
     * @param gateway
     */
    public SAMETIMEGatewayHelper(SAMETIMEGateway gateway) {
        // Shares all behaviour with IMGatewayHelper; nothing SAMETIME-specific is added.
        super(gateway);
    }

}
