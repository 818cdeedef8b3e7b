// Stand-in for com.smartbear.swagger4j.impl.Utils of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.SwaggerStore;

import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

    private Utils() {
    }

    /** Keeps each written document in memory, as a StringWriter by its path. */
    public static class MapSwaggerStore implements SwaggerStore {

        private final Map<String, StringWriter> fileMap = new LinkedHashMap<String, StringWriter>();

        public Writer createResource(String path) {
            StringWriter writer = new StringWriter();
            fileMap.put(path, writer);
            return writer;
        }

        public Map<String, StringWriter> getFileMap() {
            return fileMap;
        }
    }
}
