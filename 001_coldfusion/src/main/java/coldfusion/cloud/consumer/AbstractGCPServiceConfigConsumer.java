/*
 * Narrows the inherited alias and serviceName consumers to GCP service config types.
 */
package coldfusion.cloud.consumer;

import coldfusion.cloud.gcp.config.AbstractGCPServiceConfig;

public abstract class AbstractGCPServiceConfigConsumer <T extends AbstractGCPServiceConfig> extends AbstractCloudConfigConsumer<T>{
}
