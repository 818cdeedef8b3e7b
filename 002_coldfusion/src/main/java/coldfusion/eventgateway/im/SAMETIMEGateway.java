/*
 * Builds the IM gateway for the SAMETIME protocol type and exposes a SAMETIMEGatewayHelper
 * wrapping it as its GatewayHelper.
 */
package coldfusion.eventgateway.im;

import coldfusion.eventgateway.GatewayHelper;
import coldfusion.server.ServiceFactory;
import coldfusion.server.ServiceRuntimeException;
import coldfusion.util.RB;

public class SAMETIMEGateway extends IMGateway
{
    SAMETIMEGatewayHelper helper = null;

    public SAMETIMEGateway(String id, String configPath)
    {
        super(id, configPath, "SAMETIME");
        if (ServiceFactory.getLicenseService().isEnterprise()) {
            // On an enterprise license this system property must be set, to any value, or
            // construction fails before the helper is created.
            if(System.getProperty("coldfusion.disablejsafe") == null) {
                throw new ServiceRuntimeException(RB.getString(this,"Sametime.disablejsafe"));
            }
        }
        helper = new SAMETIMEGatewayHelper(this);
    }

    public GatewayHelper getHelper()
    {
        return helper;
    }

}
