/*
 * Declares a getter for a cloud service producer and a method that builds a cloud configuration
 * from an incoming Struct. The two signatures are the same as those in S3ModuleService.
 */
package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

public interface AzureBlobModuleService {
    CloudServiceProducer getServiceProducer();
    AbstractCloudConfig getServiceConfig(Struct in);
}
