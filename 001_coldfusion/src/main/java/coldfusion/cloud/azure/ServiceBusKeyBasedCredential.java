package coldfusion.cloud.azure;

import coldfusion.cloud.VendorCredential;

/**
 * Azure Service Bus credential given by a shared access key.
 */
public class ServiceBusKeyBasedCredential extends VendorCredential {
    private String endpoint;
    /**
     * Name of the queue or topic within the namespace at endpoint.
     */
    private String entityPath;
    /**
     * sasKeyName names the shared access policy and sasKey holds that policy's key; both are
     * needed together.
     */
    private String sasKeyName;
    private String sasKey;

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

    public String getSasKeyName() {
        return sasKeyName;
    }

    public void setSasKeyName(String sasKeyName) {
        this.sasKeyName = sasKeyName;
    }

    public String getSasKey() {
        return sasKey;
    }

    public void setSasKey(String sasKey) {
        this.sasKey = sasKey;
    }
}
