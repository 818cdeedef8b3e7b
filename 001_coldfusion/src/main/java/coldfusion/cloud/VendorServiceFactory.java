/*
 * Maps each CloudServiceName to a CloudServiceProducer through one static map that every subclass
 * and instance shares. Registering replaces any earlier producer for the same name, and looking up
 * an unregistered name returns an empty Optional.
 */
package coldfusion.cloud;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public  abstract class VendorServiceFactory {

    /**
     * The map is static, so a producer registered through any instance can be seen by all of them.
     */
    protected static Map<CloudServiceName, CloudServiceProducer>
            serviceProducerMap = new HashMap<>();

    public void registerServiceProducer(CloudServiceName cloudServiceName,
                                         CloudServiceProducer cloudServiceProducer) {
        serviceProducerMap.put(cloudServiceName, cloudServiceProducer);
    }

    public static void unregisterServiceProducer(CloudServiceName cloudServiceName){
        serviceProducerMap.remove(cloudServiceName);
    }

    public Optional<CloudServiceProducer> getCloudServiceProducer(CloudServiceName serviceName){
        return Optional.ofNullable(serviceProducerMap.get(serviceName));
    }

}
