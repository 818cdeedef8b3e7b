/*
 * Names the string keys used to read REST settings and component metadata: flags and attribute
 * names such as the REST path, produces, consumes and HTTP method, the six argument sources
 * (header, cookie, matrix, query, path, form), and the parameter, type, return-type and access
 * metadata keys. The remaining values are the default-application key, the service registry names
 * with their host suffix, and the component file extension.
 */
package coldfusion.rest.utils.core;

public interface CFRESTConstants {

	final String DEFAULT_APP_JSON_KEY = "DefaultApplication";
	final String REST_SERVICES = "cfrestservices";
	final String REST_SERVICES_HOST_EXT = "_hostinurl";
	final String REST_SKELETON = "restskeleton";
	final String REST_ATTR_NAME = "rest";
	final String REST_PATH_ATTR_NAME = "restPath";
	final String ENCODED_ATTR_NAME = "encoded";
	final String ARGTYPE_ATTR_NAME = "ArgType";
	final String ARGTYPE_HEADER_PARAM = "HeaderParam";
	final String ARGTYPE_COOKIE_PARAM = "CookieParam";
	final String ARGTYPE_MATRIX_PARAM = "MatrixParam";
	final String ARGTYPE_QUERY_PARAM = "QueryParam";
	final String ARGTYPE_PATH_PARAM = "PathParam";
	final String ARGTYPE_FORM_PARAM = "FormParam";
	final String DEFAULT_VALUE_ATTR_NAME = "defaultValue";
	final String ANNOTATION_VALUE_NAME = "value";
	final String CFC_EXTENSION = ".cfc";
	final String PRODUCES_ATTR_NAME = "produces";
	final String CONSUMES_ATTR_NAME = "consumes";
	final String HTTP_METHOD_ATTR_NAME = "httpMethod";
	final String PARAMETERS_METADATA_KEY = "Parameters";
	final String PARAMETER_NAME_METADATA_KEY = "Name";
	final String TYPE_ATTR_NAME = "type";
	final String RETURN_TYPE_ATTR_NAME = "returntype";
	final String ACCESS_ATTR_NAME = "access";
	final String CFC_ARG_SOURCE = "restargsource";
	final String CFC_ARG_NAME = "restargname";

}
