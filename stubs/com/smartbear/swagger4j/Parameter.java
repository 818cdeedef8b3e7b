// Stand-in for com.smartbear.swagger4j.Parameter of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

/** A parameter of an operation: where it is taken from, its type and whether it is required. */
public class Parameter {

    public enum ParamType {
        path, query, body, header, form
    }

    private final String name;
    private final ParamType paramType;
    private String description;
    private boolean required;
    private String type;
    private DataType dataType;

    Parameter(String name, ParamType paramType) {
        this.name = name;
        this.paramType = paramType;
        // a path parameter is always required
        this.required = paramType == ParamType.path;
    }

    public String getName() {
        return name;
    }

    public ParamType getParamType() {
        return paramType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }
}
