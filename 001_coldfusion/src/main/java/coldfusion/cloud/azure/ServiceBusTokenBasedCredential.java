package coldfusion.cloud.azure;

import coldfusion.cloud.VendorCredential;

/**
 * Azure Service Bus credential given by a token.
 */
public class ServiceBusTokenBasedCredential extends VendorCredential {
    private String endpoint;
    private String entityPath;
    /**
     * A shared access signature token, used in place of a key name and key.
     */
    private String token;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEntityPath() {
        return entityPath;
    }

    public void setEntityPath(String entityPath) {
        this.entityPath = entityPath;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
