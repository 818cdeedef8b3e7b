/*
 * Enumerates the supported cloud services, each bound at declaration to the one vendor that offers
 * it.
 */
package coldfusion.cloud;

import java.util.stream.Stream;

public enum CloudServiceName {
    S3(CloudVendorName.AWS), SQS(CloudVendorName.AWS), SNS(CloudVendorName.AWS), DYNAMODB(CloudVendorName.AWS),
    LAMBDA(CloudVendorName.AWS), AZURE_BLOB(CloudVendorName.AZURE), SERVICE_BUS(CloudVendorName.AZURE),
    STORAGE(CloudVendorName.GCP), FIRESTORE(CloudVendorName.GCP), PUBSUB(CloudVendorName.GCP);

    private CloudVendorName vendorName;

    CloudServiceName(CloudVendorName vendorName) {
        this.vendorName = vendorName;
    }

    boolean isValidVendor(CloudVendorName vendorName) {
        return this.vendorName == vendorName;
    }

    public CloudVendorName getVendorName() {
        return vendorName;
    }

    /**
     * Matching ignores case, so "sqs" gives SQS. An unknown name, or null, yields null instead of
     * throwing.
     */
    public static CloudServiceName fromName(String name) {
        return Stream.of(values())
                .filter(c -> c.name().equalsIgnoreCase(name))
                .findFirst()
                .orElse(null);
    }
}
