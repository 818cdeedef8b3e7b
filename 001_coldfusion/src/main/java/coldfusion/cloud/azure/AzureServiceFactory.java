package coldfusion.cloud.azure;

import coldfusion.cloud.VendorServiceFactory;

/**
 * Azure vendor's service factory: the Azure service producers register with it and are looked up
 * through it by service name.
 */
public class AzureServiceFactory extends VendorServiceFactory {
}
