/*
 * Adds a connectionString entry to the inherited vendorName and alias consumers; the value must
 * pass NotNullValidator and is stored on the AzureCredential.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.azure.AzureCredential;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public class AzureCredentialConsumer extends  VendorCredentialConsumer<AzureCredential> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    public static final String CONNECTION_STRING = "connectionString";

    public AzureCredentialConsumer(){
        // Trimmed before storing, so surrounding spaces never reach the credential.
        put(CONNECTION_STRING, new ConsumerValidator<>((azureCredentials, value) ->
                        azureCredentials.setConnectionString(cast.getStringProperty(value).trim()),
                Collections.singletonList(NotNullValidator.INSTANCE)));
    }
}
