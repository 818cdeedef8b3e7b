package coldfusion.cloud.azure;

import coldfusion.cloud.VendorCredential;

/**
 * Azure credential given by a connection string.
 */
public class AzureCredential extends VendorCredential {
    /**
     * The whole connection string, kept as given; its parts are not split out or checked here.
     */
    private String connectionString;

    public String getConnectionString() {
        return connectionString;
    }

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }
}
