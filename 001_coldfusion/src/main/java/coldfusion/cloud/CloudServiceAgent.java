/*
 * Resolves a cloud service handle from a vendor credential and a service config, through a single
 * enum instance. The credential's vendor and the config's service must both be present, and the
 * service must belong to that vendor. The vendor's factory, fetched from CloudVendorFactory, then
 * supplies the producer registered for the service, and that producer builds the handle from the
 * credential and config.
 */
package coldfusion.cloud;

import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.cloud.exception.InvalidVendorOrServiceException;
import coldfusion.cloud.exception.ValidationException;
import coldfusion.util.RB;

import java.util.Objects;

public enum CloudServiceAgent {

    INSTANCE;

    CloudVendorFactory cloudVendorFactory = new CloudVendorFactory();

    /**
     * Entry point for getting a service object.
     */
    public CloudService getCloudService(VendorCredential vendorCredential, AbstractCloudConfig serviceConfig) throws InvalidVendorOrServiceException {

        // Null arguments fail early with a localized ValidationException, before any vendor or
        // service lookup is attempted.
        if (Objects.isNull(vendorCredential)) {
            throw new ValidationException(RB.getString(CloudServiceAgent.class, "incorrectCredentialAlias"));
        }
        if (Objects.isNull(serviceConfig)) {
            throw new ValidationException(RB.getString(CloudServiceAgent.class, "incorrectConfigAlias"));
        }

        CloudVendorName cloudVendorName = vendorCredential.vendorName();
        CloudServiceName cloudServiceName = serviceConfig.serviceName();

        if (Objects.nonNull(vendorCredential.vendorName()) && Objects.nonNull(serviceConfig.serviceName())) {

            // isValidVendor compares against the vendor fixed on the service constant, so S3 with
            // an AZURE credential takes the else branch and throws.
            if (cloudServiceName.isValidVendor(cloudVendorName)) {
                VendorServiceFactory CloudServiceFactory = CloudVendorFactory.getCloudServiceFactory(cloudVendorName);
                // An empty Optional means the vendor factory has no producer for this service,
                // which is reported as InvalidVendorOrServiceException.
                return CloudServiceFactory.getCloudServiceProducer(cloudServiceName)
                        .orElseThrow(() -> new InvalidVendorOrServiceException("Service " +
                                cloudServiceName.name() + " is not registered with vendor " + cloudVendorName.name()))
                        .getServiceHandle(vendorCredential, serviceConfig);

            } else {
                throw new InvalidVendorOrServiceException("Service " +
                        serviceConfig.serviceName().name() +
                        " is invalid for vendor " +
                        vendorCredential.vendorName().name());
            }

        } else {
            throw new InvalidVendorOrServiceException("vendorName = "
                    + vendorCredential.vendorName()
                    + " and serviceName = "
                    + serviceConfig.serviceName() + " both should be not null");
        }

    }
}
