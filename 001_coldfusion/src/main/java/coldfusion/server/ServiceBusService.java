/*
 * Contract for obtaining a service-bus producer and building its cloud configuration from a
 * settings struct.
 */
package coldfusion.server;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

public interface ServiceBusService {
    public CloudServiceProducer getServiceBusProducer();
    public AbstractCloudConfig getServiceBusConfig(Struct info);
}
