package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to
 * the implementations of the Aws Lambda.
 */

public interface AwsLambdaService {
    CloudServiceProducer getLambdaProducer();
    /**
     * Converts a caller-supplied Struct of settings into the cloud config object for Lambda.
     */
    AbstractCloudConfig getLambdaServiceConfig(Struct in);
}
