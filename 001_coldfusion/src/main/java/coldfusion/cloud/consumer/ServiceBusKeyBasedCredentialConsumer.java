/*
 * Adds four key-based Service Bus credential fields to the inherited vendorName and alias
 * consumers. Each value is cast to a String and stored without trimming, and each entry carries
 * NotNullValidator.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.azure.ServiceBusKeyBasedCredential;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public class ServiceBusKeyBasedCredentialConsumer extends VendorCredentialConsumer<ServiceBusKeyBasedCredential> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    /**
     * These are instance-level constants, not static ones; each holds the field name used as the
     * entry key.
     */
    private final String ENTITY_PATH = "entityPath";
    private final String ENDPOINT = "endpoint";
    private final String SAS_KEY = "sasKey";
    private final String SAS_KEY_NAME = "sasKeyName";

    public ServiceBusKeyBasedCredentialConsumer()
    {
        // Registered after the superclass constructor has added its vendorName and alias entries.
        put(ENTITY_PATH, new ConsumerValidator<>((credential, value) ->
                credential.setEntityPath(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
        put(ENDPOINT, new ConsumerValidator<>((credential, value) ->
                credential.setEndpoint(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
        put(SAS_KEY, new ConsumerValidator<>((credential, value) ->
                credential.setSasKey(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
        put(SAS_KEY_NAME, new ConsumerValidator<>((credential, value) ->
                credential.setSasKeyName(cast.getStringProperty(value)),
                Collections.singletonList(NotNullValidator.INSTANCE)));
    }
}
