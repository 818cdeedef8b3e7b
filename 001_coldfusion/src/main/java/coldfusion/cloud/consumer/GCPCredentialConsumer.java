/*
 * Adds the GCP credential fields to the inherited vendorName and alias consumers. Each value is
 * cast to a String and trimmed before its GCPCredential setter runs.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.gcp.GCPCredential;
import coldfusion.cloud.gcp.validator.GCPProjectIdValidator;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;

import java.util.Collections;

public class GCPCredentialConsumer extends VendorCredentialConsumer<GCPCredential> {

    private static final long serialVersionUID = 1L;
    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;

    public GCPCredentialConsumer() {
        // projectId is checked by GCPProjectIdValidator, while credentialJSONFilePath has an empty
        // validator list.
        put("projectId", new ConsumerValidator<>((gcpCredential, value) ->
                gcpCredential.setProjectId(cast.getStringProperty(value).trim()), Collections.singletonList(GCPProjectIdValidator.INSTANCE)));
        put("credentialJSONFilePath", new ConsumerValidator<>((gcpCredential, value) ->
                gcpCredential.setCredentialJSONFilePath(cast.getStringProperty(value).trim()), Collections.emptyList()));
    }
}
