/*
 * String keys and fixed values for GraphQL client configuration: service entry keys in snake_case,
 * pool and connection settings in camelCase, and XPath expressions into a project build
 * descriptor. Some keys exist in both spellings, such as "schema_path" and "schemaPath", or
 * "root_package_name" and "rootPackageName".
 */
package coldfusion.graphql.client;

public class Constants {
    public static final String NAME = "name";
    public static final String SERVICE_NAME = "service_name";
    public static final String ROOT_PACKAGE_NAME = "root_package_name";
    public static final String SERVICE_URL = "service_url";
    public static final String HEADERS = "headers";
    public static final String SCHEMA_PATH = "schema_path";
    public static final String CUSTOM_TYPES = "custom_types";
    public static final String CUSTOM_TYPE_MAPPING = "customTypeMapping";
    /**
     * Fully qualified name of the CustomScalar interface in this same package.
     */
    public static final String CUSTOM_SCALAR_CLASS = "coldfusion.graphql.client.CustomScalar";
    public static final String ENABLED = "enabled";
    public static final String CONNECT_TIMEOUT_SECONDS = "connectTimeoutSeconds";
    public static final String READ_TIMEOUT_SECONDS = "readTimeoutSeconds";
    public static final String WRITE_TIMEOUT_SECONDS = "writeTimeoutSeconds";
    public static final String ENDPOINTURL = "endpointUrl";
    public static final String USE_SELF_SIGNED_CERTIFICAT = "useSelfSignedCertificat";
    public static final String USE_GZIP = "useGzip";
    /**
     * Kept as strings, not as numbers or booleans.
     */
    public static final String TEN = "10";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String COMPILER_PARAMS = "compilerParams";
    public static final String COMPILATION_UNIT = "compilationUnit";
    public static final String ROOTPACKAGENAME = "rootPackageName";
    public static final String SCHEMAPATH = "schemaPath";
    public static final String INTROSPECTION = "introspection";
    public static final String SERVICES = "services";
    public static final String PLUGINS = "plugins";
    public static final String DEPENDENCIES = "dependencies";
    /**
     * Both XPaths start at the document root "/project"; the second reaches the services element
     * inside a plugin execution's configuration.
     */
    public static final String CFUSION_HOME_XPATH = "/project/properties/cfusion.home";
    /**
     * Placeholder text for the property that CFUSION_HOME_XPATH selects, with a trailing slash.
     */
    public static final String CFUSION_HOME_XML_VARIABLE = "${cfusion.home}/";
    public static final String SERVICES_XPATH = "/project/build/plugins/plugin/executions/execution/configuration/services";
}
