package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to the implementations of the Pub/Sub Service.
 */
public interface PubSubService
{
	CloudServiceProducer getPubSubProducer();

	/**
	 * Builds the Pub/Sub config from the Struct the caller supplies.
	 */
	AbstractCloudConfig getPubSubConfig(final Struct in);
}
