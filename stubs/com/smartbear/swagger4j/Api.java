// Stand-in for com.smartbear.swagger4j.Api of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.ArrayList;
import java.util.List;

/** A path of an API declaration and its operations. */
public class Api {

    private final String path;
    private String description;
    private final List<Operation> operations = new ArrayList<Operation>();

    Api(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Operation> getOperations() {
        return operations;
    }

    public Operation addOperation(String nickName, Operation.Method method) {
        Operation operation = new Operation(nickName, method);
        operations.add(operation);
        return operation;
    }
}
