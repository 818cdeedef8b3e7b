// Stand-in for com.smartbear.swagger4j.SwaggerFormat of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

/** The format a SwaggerWriter writes; this stand-in writes JSON. */
public enum SwaggerFormat {
    json
}
