/*
 * Base map of field consumers for AWS service configs. serviceName is checked by an EnumValidator
 * against five AWS service names and then converted with CloudServiceName.valueOf, and alias is
 * set as a String.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.CloudServiceName;
import coldfusion.cloud.aws.config.AbstractAwsServiceConfig;
import coldfusion.cloud.util.ConsumerMap;
import coldfusion.cloud.util.ConsumerValidator;
import coldfusion.cloud.util.FieldTypecastUtil;
import coldfusion.cloud.util.ValidatorFiller;
import coldfusion.cloud.validator.EnumValidator;
import coldfusion.cloud.validator.Validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractAwsServiceConfigConsumer<T extends AbstractAwsServiceConfig> extends ConsumerMap<T> {

    private final FieldTypecastUtil cast = FieldTypecastUtil.INSTANCE;
    private final ValidatorFiller filler = ValidatorFiller.INSTANCE;

    // Allowed service names
    String[] allowedServiceNames = {"SQS", "SNS", "S3", "DYNAMODB", "LAMBDA"};
    /**
     * Field initializers run before the constructor body, so this set is already filled when the
     * constructor passes it to the EnumValidator.
     */
    Set<String> allowedServicesSet = new HashSet<>(Arrays.asList(allowedServiceNames));

    public AbstractAwsServiceConfigConsumer(){
        // valueOf needs the exact constant text, so "SQS" sets the service and "sqs" throws
        // IllegalArgumentException.
        put("serviceName", new ConsumerValidator<>((awsServiceConfig, val) ->
                awsServiceConfig.serviceName(CloudServiceName.valueOf(FieldTypecastUtil.INSTANCE.getStringProperty(val)))
                , Arrays.asList(new Validator[]{new EnumValidator(allowedServicesSet, "serviceName")})));
        put("alias", new ConsumerValidator<>((awsServiceConfig, val) ->
                awsServiceConfig.setConfigAlias(FieldTypecastUtil.INSTANCE.getStringProperty(val)), null));
    }


}
