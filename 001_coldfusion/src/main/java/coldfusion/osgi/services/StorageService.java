package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to the implementations of the StorageService.
 */
public interface StorageService
{
	CloudServiceProducer getStorageProducer();

	/**
	 * Builds the storage config from the Struct the caller supplies.
	 */
	AbstractCloudConfig getStorageConfig(Struct in);
}
