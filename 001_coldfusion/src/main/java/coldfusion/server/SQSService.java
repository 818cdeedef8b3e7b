/*
 * Declares access to an SQS producer and to a cloud configuration, typed as its abstract base,
 * built from a Struct.
 */
package coldfusion.server;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

public abstract interface SQSService
{
  public abstract CloudServiceProducer getSQSProducer();

  public abstract AbstractCloudConfig getSQSServiceConfig(Struct config);
}
