// Stand-in for com.smartbear.swagger4j.SwaggerVersion of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

public enum SwaggerVersion {
    V1_2("1.2");

    private final String identifier;

    SwaggerVersion(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
