/*
 * Declares access to a cloud storage service producer and to a storage config built from a Struct.
 */
package coldfusion.server;

import coldfusion.cloud.CloudServiceProducer;
import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.runtime.Struct;

public abstract interface GCPStorageService
{
  public abstract CloudServiceProducer getStorageProducer();
  
  public abstract AbstractCloudConfig getStorageServiceConfig(Struct config);
}
