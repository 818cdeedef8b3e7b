// Stand-in for com.smartbear.swagger4j.ApiDeclaration of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The document of one resource: its paths, the media types and the models they use. */
public class ApiDeclaration {

    private final String basePath;
    private final String resourcePath;
    private final SwaggerVersion swaggerVersion;
    private String apiVersion;
    private final List<String> produces = new ArrayList<String>();
    private final List<String> consumes = new ArrayList<String>();
    private final List<Api> apis = new ArrayList<Api>();
    private final Map<String, Model> models = new LinkedHashMap<String, Model>();

    ApiDeclaration(String basePath, String resourcePath, SwaggerVersion swaggerVersion) {
        this.basePath = basePath;
        this.resourcePath = resourcePath;
        this.swaggerVersion = swaggerVersion;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public SwaggerVersion getSwaggerVersion() {
        return swaggerVersion;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public List<String> getProduces() {
        return produces;
    }

    public void addProduces(String produces) {
        if (!this.produces.contains(produces)) {
            this.produces.add(produces);
        }
    }

    public List<String> getConsumes() {
        return consumes;
    }

    public void addConsumes(String consumes) {
        if (!this.consumes.contains(consumes)) {
            this.consumes.add(consumes);
        }
    }

    public List<Api> getApis() {
        return apis;
    }

    public Api addApi(String path) {
        Api api = new Api(path);
        apis.add(api);
        return api;
    }

    /** Models are kept by name: a model of a name already held replaces it. */
    public void addModel(Model model) {
        models.put(model.getName(), model);
    }

    public Map<String, Model> getModels() {
        return models;
    }
}
