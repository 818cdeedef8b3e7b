// Stand-in for com.smartbear.swagger4j.SwaggerStore of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.io.IOException;
import java.io.Writer;

/** Where a SwaggerWriter puts each document, by its path. */
public interface SwaggerStore {

    Writer createResource(String path) throws IOException;
}
