package coldfusion.graphql.client;

import java.util.List;
import java.util.Map;

/**
 * One GraphQL service entry of the service config file, filled from a struct through
 * GraphQLServiceConfigMetadata.
 */
public class ServiceConfig {
    private String serviceName;
    private String rootPackageName;
    private String serviceUrl;
    private String schemaPath;
    /**
     * Null until set.
     */
    private Map<String, String> headers;
    private List<String> customTypes;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRootPackageName() {
        return rootPackageName;
    }

    public void setRootPackageName(String rootPackageName) {
        this.rootPackageName = rootPackageName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getSchemaPath() {
        return schemaPath;
    }

    public void setSchemaPath(String schemaPath) {
        this.schemaPath = schemaPath;
    }

    /**
     * The stored map itself is returned, so changes to it change this config.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * The stored list itself is returned, not a copy.
     */
    public List<String> getCustomTypes() {
        return customTypes;
    }

    public void setCustomTypes(List<String> customTypes) {
        this.customTypes = customTypes;
    }
}
