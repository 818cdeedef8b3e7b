/*
 * Holds the edition name that every server edition sets through the constructor. It also provides
 * a static helper that reports whether a feature code is one of seven gateway codes, which
 * subclasses use to decide whether a feature needs locking.
 */
package coldfusion.featurerouter.edition;

import coldfusion.featurerouter.EFRConstants;

/**
 * Base Class for all server editions
 *
 */
public abstract class AbstractServerEdition implements ServerEdition {


    /**
     * Creates a new AbstractServerEdition object.
     */
    protected AbstractServerEdition(String editionName) {
        setEditionName(editionName);
    }

    /**
     * checks if feature is a gateway feature
     */
    protected static boolean isGatewayFeature(int featureCode) {

        // Compares against each gateway constant's int value, so any single match returns true.
        // For example, jms_gateway's code yields true, and a code such as
        // cf_archive_and_deployment yields false.
        if (featureCode == EFRConstants.gateway_architecture.intValue() ||
                featureCode == EFRConstants.enterprise_im_gateways.intValue() ||
                featureCode == EFRConstants.asynchronous_cfml_gateway.intValue() ||
                featureCode == EFRConstants.sms_gateway.intValue() ||
                featureCode == EFRConstants.jms_gateway.intValue() ||
                featureCode == EFRConstants.tcp_ip_socket_gateway.intValue() ||
                featureCode == EFRConstants.directory_watcher_gateway.intValue()) {
            return true;
        }
        return false;
    }


    /**
     * Null until the constructor calls setEditionName. After that it changes only through the
     * protected setter.
     */
    private String editionName = null;

    public String getEditionName() {
        return editionName;
    }

    protected void setEditionName(String editionName) {
        this.editionName = editionName;
    }
}
