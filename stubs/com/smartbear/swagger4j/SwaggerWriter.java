// Stand-in for com.smartbear.swagger4j.SwaggerWriter of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a resource listing to the store under "api-docs", and each of its declarations under the
 * path it was added with, as Swagger 1.2 JSON. Fields that are not set are left out.
 */
public class SwaggerWriter {

    /** The path of the resource listing in the store. */
    public static final String RESOURCE_LISTING_PATH = "api-docs";

    private final SwaggerFormat format;
    private final ObjectMapper mapper = new ObjectMapper();

    SwaggerWriter(SwaggerFormat format) {
        this.format = format;
    }

    public SwaggerFormat getFormat() {
        return format;
    }

    public void writeSwagger(SwaggerStore store, ResourceListing resourceListing) throws IOException {
        write(store.createResource(RESOURCE_LISTING_PATH), listingJson(resourceListing));
        for (ResourceListing.ResourceListingApi api : resourceListing.getApis()) {
            write(store.createResource(api.getPath()), declarationJson(api.getDeclaration()));
        }
    }

    private void write(Writer writer, Map<String, Object> json) throws IOException {
        mapper.writeValue(writer, json);
    }

    private static void put(Map<String, Object> json, String name, Object value) {
        if (value != null && !(value instanceof List && ((List) value).isEmpty())
                && !(value instanceof Map && ((Map) value).isEmpty())) {
            json.put(name, value);
        }
    }

    private Map<String, Object> listingJson(ResourceListing rl) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        put(json, "swaggerVersion", rl.getSwaggerVersion().getIdentifier());
        put(json, "apiVersion", rl.getApiVersion());
        List<Object> apis = new ArrayList<Object>();
        for (ResourceListing.ResourceListingApi api : rl.getApis()) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            put(a, "path", api.getPath());
            put(a, "description", api.getDescription());
            apis.add(a);
        }
        json.put("apis", apis);
        Info info = rl.getInfo();
        Map<String, Object> i = new LinkedHashMap<String, Object>();
        put(i, "title", info.getTitle());
        put(i, "description", info.getDescription());
        put(i, "termsOfServiceUrl", info.getTermsOfServiceUrl());
        put(i, "contact", info.getContact());
        put(i, "license", info.getLicense());
        put(i, "licenseUrl", info.getLicenseUrl());
        put(json, "info", i);
        return json;
    }

    private Map<String, Object> declarationJson(ApiDeclaration declaration) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        put(json, "swaggerVersion", declaration.getSwaggerVersion().getIdentifier());
        put(json, "apiVersion", declaration.getApiVersion());
        put(json, "basePath", declaration.getBasePath());
        put(json, "resourcePath", declaration.getResourcePath());
        put(json, "produces", declaration.getProduces());
        put(json, "consumes", declaration.getConsumes());
        List<Object> apis = new ArrayList<Object>();
        for (Api api : declaration.getApis()) {
            Map<String, Object> a = new LinkedHashMap<String, Object>();
            put(a, "path", api.getPath());
            put(a, "description", api.getDescription());
            List<Object> operations = new ArrayList<Object>();
            for (Operation operation : api.getOperations()) {
                operations.add(operationJson(operation));
            }
            a.put("operations", operations);
            apis.add(a);
        }
        json.put("apis", apis);
        Map<String, Object> models = new LinkedHashMap<String, Object>();
        for (Model model : declaration.getModels().values()) {
            models.put(model.getName(), modelJson(model));
        }
        put(json, "models", models);
        return json;
    }

    private Map<String, Object> operationJson(Operation operation) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("method", operation.getMethod().name());
        put(json, "nickname", operation.getNickName());
        put(json, "summary", operation.getSummary());
        put(json, "notes", operation.getNotes());
        typeJson(json, operation.getResponseClass(), operation.getDataType());
        List<Object> parameters = new ArrayList<Object>();
        for (Parameter parameter : operation.getParameters()) {
            Map<String, Object> p = new LinkedHashMap<String, Object>();
            p.put("paramType", parameter.getParamType().name());
            put(p, "name", parameter.getName());
            put(p, "description", parameter.getDescription());
            p.put("required", parameter.isRequired());
            typeJson(p, parameter.getType(), parameter.getDataType());
            parameters.add(p);
        }
        json.put("parameters", parameters);
        List<Object> messages = new ArrayList<Object>();
        for (ResponseMessage message : operation.getResponseMessages()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("code", message.getCode());
            put(m, "message", message.getMessage());
            put(m, "responseModel", message.getResponseModel());
            messages.add(m);
        }
        put(json, "responseMessages", messages);
        put(json, "produces", operation.getProduces());
        put(json, "consumes", operation.getConsumes());
        return json;
    }

    /** A data type wins over the plain type name, which is a primitive or a model id. */
    private void typeJson(Map<String, Object> json, String type, DataType dataType) {
        if (dataType != null) {
            dataType.write(json);
        } else {
            put(json, "type", type);
        }
    }

    private Map<String, Object> modelJson(Model model) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        put(json, "id", model.getName());
        put(json, "description", model.getDescription());
        List<String> required = new ArrayList<String>();
        if (model.getRequiredProperties() != null) {
            required.addAll(model.getRequiredProperties());
        }
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        if (model.getProperties() != null) {
            for (Property property : model.getProperties()) {
                Map<String, Object> p = new LinkedHashMap<String, Object>();
                if (property.getDataType() != null) {
                    property.getDataType().write(p);
                }
                put(p, "description", property.getDescription());
                put(p, "defaultValue", property.getDefaultValue());
                properties.put(property.getName(), p);
                if (property.isRequired() && !required.contains(property.getName())) {
                    required.add(property.getName());
                }
            }
        }
        put(json, "required", required);
        json.put("properties", properties);
        return json;
    }
}
