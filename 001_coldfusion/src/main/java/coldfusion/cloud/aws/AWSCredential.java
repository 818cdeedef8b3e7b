package coldfusion.cloud.aws;

import coldfusion.cloud.VendorCredential;

/**
 * AWS access key pair, optional session token and region.
 */
public class AWSCredential extends VendorCredential {
    private String accessKeyId;
    private String secretAccessKey;
    /**
     * Optional; AWS uses a session token only with temporary credentials, alongside the key pair.
     */
    private String sessionToken;
    private String region;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public void setSecretAccessKey(String secretAccessKey) {
        this.secretAccessKey = secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Stored as given, for example us-east-1; not checked here.
     */
    public void setRegion(String region) {
        this.region = region;
    }
}
