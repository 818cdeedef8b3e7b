/*
 * Lazily created singleton holding a table from service configuration keys to setters on
 * ServiceConfig. Each entry pairs a lambda with an optional list of validators. The lambda
 * converts the raw value with FieldTypecastUtil and stores it on the config. Both the singleton
 * and its table can be replaced through the setters.
 */
package coldfusion.graphql.client;

import coldfusion.cloud.util.ConsumerMap;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.validator.NotNullValidator;
import coldfusion.cloud.validator.Validator;

import java.util.Arrays;

public class GraphQLServiceConfigMetadata {
    /**
     * getInstance creates it only while null; setInstance can replace it with any object.
     */
    static GraphQLServiceConfigMetadata instance = null;
    FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    ConsumerMap<ServiceConfig> consumerMap = new ConsumerMap<>();

    public static GraphQLServiceConfigMetadata getInstance() {
        if (instance == null) {
            synchronized (GraphQLServiceConfigMetadata.class) {
                // Checked again inside the lock so concurrent first calls build a single instance.
                if (instance == null) {
                    instance = new GraphQLServiceConfigMetadata();
                }
            }
        }
        return instance;
    }

    /**
     * Registers six keys, all using the snake_case forms from Constants. Only service_name and
     * root_package_name carry NotNullValidator; the other four pass null as their validator list.
     */
    private GraphQLServiceConfigMetadata() {
        consumerMap.put(
                Constants.SERVICE_NAME,
                new ConsumerValidator<>(
                        (serviceConfig, value) ->
                                serviceConfig.setServiceName(cast.getStringProperty(value)),
                        Arrays.<Validator>asList(NotNullValidator.INSTANCE)));

        consumerMap.put(
                Constants.ROOT_PACKAGE_NAME,
                new ConsumerValidator<>(
                        (serviceConfig, value) -> serviceConfig.setRootPackageName(cast.getStringProperty(value)),
                        Arrays.<Validator>asList(NotNullValidator.INSTANCE)));

        consumerMap.put(
                Constants.SERVICE_URL,
                new ConsumerValidator<>(
                        (serviceConfig, value) -> serviceConfig.setServiceUrl(cast.getStringProperty(value)), null));

        consumerMap.put(
                Constants.SCHEMA_PATH,
                new ConsumerValidator<>(
                        (serviceConfig, value) -> serviceConfig.setSchemaPath(cast.getStringProperty(value)), null));

        // Headers are cast to a map and custom types to a list; the other four values are cast to
        // strings.
        consumerMap.put(
                Constants.HEADERS,
                new ConsumerValidator<>(
                        (serviceConfig, value) -> serviceConfig.setHeaders(cast.getMapProperty(value)), null));

        consumerMap.put(
                Constants.CUSTOM_TYPES,
                new ConsumerValidator<>(
                        (serviceConfig, value) -> serviceConfig.setCustomTypes(cast.getListProperty(value)), null));
    }

    public ConsumerMap<ServiceConfig> getConsumerMap() {
        return consumerMap;
    }

    /**
     * Replaces the whole table, including the entries the constructor registered.
     */
    public void setConsumerMap(ConsumerMap<ServiceConfig> consumerMap) {
        this.consumerMap = consumerMap;
    }

    public static void setInstance(GraphQLServiceConfigMetadata instance) {
        GraphQLServiceConfigMetadata.instance = instance;
    }
}
