// Stand-in for com.smartbear.swagger4j.impl.ResourceListingImpl of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.ApiDeclaration;
import com.smartbear.swagger4j.Info;
import com.smartbear.swagger4j.ResourceListing;
import com.smartbear.swagger4j.SwaggerVersion;

import java.util.ArrayList;
import java.util.List;

public class ResourceListingImpl implements ResourceListing {

    public static class ResourceListingApiImpl implements ResourceListingApi {

        private final ApiDeclaration declaration;
        private final String path;

        ResourceListingApiImpl(ApiDeclaration declaration, String path) {
            this.declaration = declaration;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getDescription() {
            return null;
        }

        public ApiDeclaration getDeclaration() {
            return declaration;
        }
    }

    private final SwaggerVersion swaggerVersion;
    private String apiVersion;
    private final Info info = new Info();
    private final List<ResourceListingApi> apis = new ArrayList<ResourceListingApi>();

    public ResourceListingImpl(SwaggerVersion swaggerVersion) {
        this.swaggerVersion = swaggerVersion;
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

    public Info getInfo() {
        return info;
    }

    /** A copy: the caller may walk it while adding. */
    public List<ResourceListingApi> getApis() {
        return new ArrayList<ResourceListingApi>(apis);
    }

    public ResourceListingApi addApi(ApiDeclaration apiDeclaration, String filePath) {
        ResourceListingApi api = new ResourceListingApiImpl(apiDeclaration, filePath);
        apis.add(api);
        return api;
    }
}
