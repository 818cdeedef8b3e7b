package coldfusion.cloud.aws.config;

import coldfusion.cloud.config.AbstractCloudConfig;

/**
 * Base of the AWS service configs.
 */
public abstract class AbstractAwsServiceConfig extends AbstractCloudConfig {
}
