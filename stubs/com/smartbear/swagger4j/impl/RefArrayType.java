// Stand-in for com.smartbear.swagger4j.impl.RefArrayType of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.DataType;

import java.util.LinkedHashMap;
import java.util.Map;

/** An array of a model, by the model's id. */
public class RefArrayType implements DataType {

    private final String ref;

    public RefArrayType(String ref) {
        this.ref = ref;
    }

    public void write(Map<String, Object> json) {
        json.put("type", "array");
        Map<String, Object> items = new LinkedHashMap<String, Object>();
        items.put("$ref", ref);
        json.put("items", items);
    }

    public String toString() {
        return "array";
    }
}
