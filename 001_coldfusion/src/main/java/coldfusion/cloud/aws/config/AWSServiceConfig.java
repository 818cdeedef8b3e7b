package coldfusion.cloud.aws.config;

/**
 * Config of an AWS service such as SNS.
 */
public class AWSServiceConfig extends AbstractAwsServiceConfig {
}
