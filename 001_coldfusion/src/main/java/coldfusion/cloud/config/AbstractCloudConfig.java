/*
 * Holds the two fields every cloud service configuration shares, a service name and an alias, and
 * defines equality and hashing on both. The service name is kept as a String and exposed both raw
 * and as a CloudServiceName.
 */
package coldfusion.cloud.config;

import coldfusion.cloud.CloudServiceName;

import java.util.Objects;

public class AbstractCloudConfig {

    private String serviceName;
    private String configAlias;

    public String getConfigAlias() {
        return configAlias;
    }

    public void setConfigAlias(String configAlias) {
        this.configAlias = configAlias;
    }

    /**
     * Converts on every call, so a stored name that matches no constant makes valueOf throw
     * IllegalArgumentException, and a null name throws NullPointerException.
     */
    public CloudServiceName serviceName() {
        return CloudServiceName.valueOf(serviceName);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void serviceName(CloudServiceName serviceName) {
        this.serviceName = serviceName.name();
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AbstractCloudConfig that = (AbstractCloudConfig) o;
        return Objects.equals(getServiceName(), that.getServiceName()) && Objects.equals(getConfigAlias(), that.getConfigAlias());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getServiceName(), getConfigAlias());
    }
}
