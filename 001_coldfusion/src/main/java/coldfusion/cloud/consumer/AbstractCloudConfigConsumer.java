/*
 * Registers the two field consumers that cloud configs share. alias is set as a String with an
 * empty validator list, and serviceName must pass NotNullValidator and is converted with
 * CloudServiceName.valueOf.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.CloudServiceName;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.cloud.util.ConsumerMap;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;

import java.util.Collections;

public class AbstractCloudConfigConsumer<T extends AbstractCloudConfig> extends ConsumerMap<T>{

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    public static final String CONFIG_ALIAS = "alias";
    public static final String CLOUD_SERVICE_NAME = "serviceName";

    public AbstractCloudConfigConsumer(){
        put(CONFIG_ALIAS, new ConsumerValidator<>((cloudConfig, value) ->
                cloudConfig.setConfigAlias(cast.getStringProperty(value)), Collections.emptyList()));
        // The name is not upper-cased here, so it must already match a constant exactly, as "S3"
        // does.
        put(CLOUD_SERVICE_NAME, new ConsumerValidator<>((cloudConfig, value) ->
                cloudConfig.serviceName(CloudServiceName.valueOf(cast.getStringProperty(value))),
                Collections.singletonList(NotNullValidator.INSTANCE)));
    }
}
