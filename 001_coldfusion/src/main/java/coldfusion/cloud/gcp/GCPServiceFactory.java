package coldfusion.cloud.gcp;

import coldfusion.cloud.VendorServiceFactory;

/**
 * GCP vendor's service factory: the GCP service producers register with it and are looked up
 * through it by service name.
 */
public class GCPServiceFactory extends VendorServiceFactory {
}
