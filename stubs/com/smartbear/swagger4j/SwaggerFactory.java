// Stand-in for com.smartbear.swagger4j.SwaggerFactory of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import com.smartbear.swagger4j.impl.ResourceListingImpl;

/** Makes the documents; see Swagger.createSwaggerFactory. */
public class SwaggerFactory {

    SwaggerFactory() {
    }

    public ApiDeclaration createApiDeclaration(String basePath, String resourcePath) {
        return new ApiDeclaration(basePath, resourcePath, SwaggerVersion.V1_2);
    }

    public ResourceListing createResourceListing(SwaggerVersion version) {
        return new ResourceListingImpl(version);
    }
}
