/*
 * Adds the token-based Service Bus credential fields to the inherited vendorName and alias
 * consumers. entityPath and endpoint carry NotNullValidator, while token passes null for its
 * validator list.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.azure.ServiceBusTokenBasedCredential;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public class ServiceBusTokenBasedCredentialConsumer extends VendorCredentialConsumer<ServiceBusTokenBasedCredential> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    /**
     * Instance-level key constants, declared separately from the key-based consumer's.
     */
    private final String ENTITY_PATH = "entityPath";
    private final String ENDPOINT = "endpoint";
    private final String TOKEN = "token";

    public ServiceBusTokenBasedCredentialConsumer()
    {
        put(ENTITY_PATH, new ConsumerValidator<>((credential, value) ->
                credential.setEntityPath(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
        put(ENDPOINT, new ConsumerValidator<>((credential, value) ->
                credential.setEndpoint(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
        // Every value is cast to a String and stored as given, with no trimming.
        put(TOKEN, new ConsumerValidator<>((credential, value) ->
                credential.setToken(cast.getStringProperty(value)),
                null));
    }
}
