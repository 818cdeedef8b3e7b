// Stand-in for com.smartbear.swagger4j.impl.PrimitiveArrayType of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.DataType;
import com.smartbear.swagger4j.PrimitiveType;

import java.util.LinkedHashMap;
import java.util.Map;

/** An array of a primitive type. */
public class PrimitiveArrayType implements DataType {

    private final PrimitiveType itemType;

    public PrimitiveArrayType(PrimitiveType itemType) {
        this.itemType = itemType;
    }

    public void write(Map<String, Object> json) {
        json.put("type", "array");
        Map<String, Object> items = new LinkedHashMap<String, Object>();
        itemType.write(items);
        json.put("items", items);
    }

    public String toString() {
        return "array";
    }
}
