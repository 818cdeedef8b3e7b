// Stand-in for com.smartbear.swagger4j.impl.PropertyImpl of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.DataType;
import com.smartbear.swagger4j.Property;

public class PropertyImpl implements Property {

    private final String name;
    private final DataType dataType;
    private final String description;
    private final boolean required;
    private String defaultValue;

    public PropertyImpl(String name, DataType dataType, String description, boolean required) {
        this.name = name;
        this.dataType = dataType;
        this.description = description;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
