package coldfusion.cloud.gcp;

import coldfusion.cloud.VendorCredential;

/**
 * GCP credential: project id and the path of the credential JSON file.
 */
public class GCPCredential extends VendorCredential {
    /**
     * The project the GCP services are called in.
     */
    private String projectId;
    /**
     * Only the path is kept; the file is not opened or checked here.
     */
    private String credentialJSONFilePath;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getCredentialJSONFilePath() {
        return credentialJSONFilePath;
    }

    public void setCredentialJSONFilePath(String credentialJSONFilePath) {
        this.credentialJSONFilePath = credentialJSONFilePath;
    }
}
