// Stand-in for com.smartbear.swagger4j.DataType of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.Map;

/** The type of a return value, parameter or model property. */
public interface DataType {

    /** Writes the type's fields ("type", "format", "items", "$ref") into a JSON object. */
    void write(Map<String, Object> json);
}
