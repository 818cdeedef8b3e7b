// Stand-in for com.smartbear.swagger4j.ResourceListing of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.List;

/** The root document: the API version, the info and the declarations of the resources. */
public interface ResourceListing {

    /** A declaration of the listing and the path it is written to. */
    interface ResourceListingApi {

        String getPath();

        String getDescription();

        ApiDeclaration getDeclaration();
    }

    SwaggerVersion getSwaggerVersion();

    String getApiVersion();

    void setApiVersion(String apiVersion);

    Info getInfo();

    List<ResourceListingApi> getApis();

    ResourceListingApi addApi(ApiDeclaration apiDeclaration, String filePath);
}
