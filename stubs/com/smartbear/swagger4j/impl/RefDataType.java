// Stand-in for com.smartbear.swagger4j.impl.RefDataType of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.DataType;

import java.util.Map;

/** A reference to a model by its id. */
public class RefDataType implements DataType {

    private final String ref;

    public RefDataType(String ref) {
        this.ref = ref;
    }

    public void write(Map<String, Object> json) {
        json.put("$ref", ref);
    }

    public String toString() {
        return ref;
    }
}
