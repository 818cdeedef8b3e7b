// Stand-in for com.smartbear.swagger4j.Swagger of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

/** Entry points: the factory of the documents and their writer. */
public class Swagger {

    private Swagger() {
    }

    public static SwaggerFactory createSwaggerFactory() {
        return new SwaggerFactory();
    }

    public static SwaggerWriter createWriter(SwaggerFormat format) {
        return new SwaggerWriter(format);
    }
}
