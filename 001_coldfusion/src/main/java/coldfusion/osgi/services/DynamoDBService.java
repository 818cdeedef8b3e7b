package coldfusion.osgi.services;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

/**
 * This is a java interface that is implemented to get access to the implementations of the DynamoDB Service.
 */
public interface DynamoDBService
{
	CloudServiceProducer getDynamoDBProducer();

	/**
	 * Builds the DynamoDB config from the attribute Struct the caller supplies.
	 */
	AbstractCloudConfig getDynamoDBConfig(Struct attributes);
}
