// Stand-in for com.smartbear.swagger4j.Operation of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j;

import java.util.ArrayList;
import java.util.List;

/** One HTTP method of an API path. */
public class Operation {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, PATCH
    }

    private final String nickName;
    private final Method method;
    private String summary;
    private String notes;
    private String responseClass;
    private DataType dataType;
    private final List<String> produces = new ArrayList<String>();
    private final List<String> consumes = new ArrayList<String>();
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private final List<ResponseMessage> responseMessages = new ArrayList<ResponseMessage>();

    Operation(String nickName, Method method) {
        this.nickName = nickName;
        this.method = method;
    }

    public String getNickName() {
        return nickName;
    }

    public Method getMethod() {
        return method;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(String responseClass) {
        this.responseClass = responseClass;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public List<String> getProduces() {
        return produces;
    }

    public void addProduces(String produces) {
        if (!this.produces.contains(produces)) {
            this.produces.add(produces);
        }
    }

    public List<String> getConsumes() {
        return consumes;
    }

    public void addConsumes(String consumes) {
        if (!this.consumes.contains(consumes)) {
            this.consumes.add(consumes);
        }
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public Parameter addParameter(String name, Parameter.ParamType type) {
        Parameter parameter = new Parameter(name, type);
        parameters.add(parameter);
        return parameter;
    }

    public List<ResponseMessage> getResponseMessages() {
        return responseMessages;
    }

    public ResponseMessage addResponseMessage(int code, String message) {
        ResponseMessage responseMessage = new ResponseMessage(code, message);
        responseMessages.add(responseMessage);
        return responseMessage;
    }
}
