/*
 * Keeps one VendorServiceFactory per vendor in a static map, filled either by explicit
 * registration or lazily on first lookup.
 */
package coldfusion.cloud;

import coldfusion.cloud.aws.AWSServiceFactory;
import coldfusion.cloud.azure.AzureServiceFactory;
import coldfusion.cloud.gcp.GCPServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class CloudVendorFactory {

    private static Map<CloudVendorName, VendorServiceFactory> vendorServiceFactoryMap = new HashMap<>();

    /**
     * Registering replaces any factory already stored for the vendor, including a cached built-in
     * one.
     */
    public static void registerServiceFactory(CloudVendorName cloudVendorName, VendorServiceFactory serviceFactory) {
        vendorServiceFactoryMap.put(cloudVendorName, serviceFactory);
    }

    public static VendorServiceFactory getCloudServiceFactory(CloudVendorName vendor) {

        VendorServiceFactory factory = vendorServiceFactoryMap.get(vendor);

        // With no registered factory, AWS, AZURE and GCP get their built-in factory, cached so
        // that later calls reuse the same instance.
        if (factory == null) {
            if (vendor.equals(CloudVendorName.AWS)) {
                factory = new AWSServiceFactory();
            } else if (vendor.equals(CloudVendorName.AZURE)) {
                factory = new AzureServiceFactory();
            } else if (vendor.equals(CloudVendorName.GCP)) {
                factory = new GCPServiceFactory();
            }
            vendorServiceFactoryMap.put(vendor, factory);
        }
        return factory;
    }
}
