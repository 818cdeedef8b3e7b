// Stand-in for com.smartbear.swagger4j.impl.ModelImpl of SmartBear's swagger4j 1.0 (open source, served by no registry this
// build reaches): Swagger 1.2 documents built in memory and written as JSON. Only the members the REST
// documentation (coldfusion.rest.swagger.CFSwaggerApiCreator) calls, and what the writer reads.
package com.smartbear.swagger4j.impl;

import com.smartbear.swagger4j.Model;
import com.smartbear.swagger4j.Property;

import java.util.List;

public class ModelImpl implements Model {

    private final String name;
    private final String description;
    private List<Property> properties;
    private List<String> requiredProperties;

    public ModelImpl(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Property> getProperties() {
        return properties;
    }

    /** The list is kept, not copied: properties added to it later belong to the model. */
    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public List<String> getRequiredProperties() {
        return requiredProperties;
    }

    public void setRequiredProperties(List<String> requiredProperties) {
        this.requiredProperties = requiredProperties;
    }
}
