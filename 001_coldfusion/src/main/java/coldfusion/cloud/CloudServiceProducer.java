package coldfusion.cloud;

import coldfusion.cloud.config.AbstractCloudConfig;
import coldfusion.cloud.util.CloudDeserializationUtil;
import coldfusion.runtime.Struct;

/**
 * Cloud service provider's services, like S3, should implement this to plug in the CloudService ecosystem.
 */
public interface CloudServiceProducer<V extends VendorCredential, C extends AbstractCloudConfig> {

    /**
     * Struct-based variant; returns null unless overridden.
     */
    default CloudService getServiceHandle(Struct vendorCredential, Struct serviceConfig) {
        // Producers that override neither variant yield a null handle, which the agent then
        // returns to its caller.
        return null;
    }

    /**
     * By default, converts the credential and config beans to structs
     * and delegates to the struct-based variant.
     */
    default CloudService getServiceHandle(V vendorCredential, C serviceConfig) {

        // Both beans are converted to structs first, so a producer overriding only the struct
        // variant still receives typed callers' input.
        return getServiceHandle(CloudDeserializationUtil.INSTANCE.beanToStruct(vendorCredential),
                CloudDeserializationUtil.INSTANCE.beanToStruct(serviceConfig));
    }
}
