package coldfusion.cloud.gcp.config;

import coldfusion.cloud.config.AbstractCloudConfig;

/**
 * Base of the GCP service configs.
 */
public abstract class AbstractGCPServiceConfig extends AbstractCloudConfig {
}
