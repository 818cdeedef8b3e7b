/*
 * Base for the editions that stores the edition name and provides a shared test for gateway
 * feature codes.
 */
package coldfusion.featurerouter.edition;

import coldfusion.featurerouter.EFRConstants;

public abstract class AbstractServerEdition implements ServerEdition {

    private String editionName = null;

    protected AbstractServerEdition(String editionName) {
        setEditionName(editionName);
    }

    /**
     * True only for the seven gateway codes listed; StandardServerEdition uses it to let gateway
     * features skip the enterprise lock.
     */
    protected static boolean isGatewayFeature(int featureCode) {
        if (featureCode == EFRConstants.gateway_architecture.intValue()
                || featureCode == EFRConstants.enterprise_im_gateways.intValue()
                || featureCode == EFRConstants.asynchronous_cfml_gateway.intValue()
                || featureCode == EFRConstants.sms_gateway.intValue()
                || featureCode == EFRConstants.jms_gateway.intValue()
                || featureCode == EFRConstants.tcp_ip_socket_gateway.intValue()
                || featureCode == EFRConstants.directory_watcher_gateway.intValue()) {
            return true;
        } else {
            return false;
        }
    }

    public String getEditionName() {
        return editionName;
    }

    protected void setEditionName(String editionName) {
        this.editionName = editionName;
    }


}
