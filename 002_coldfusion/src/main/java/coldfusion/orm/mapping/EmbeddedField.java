/*
 * Groups the fields of an embedded component under its name and component name, in three lists:
 * properties, relations and collections. Each list is created on its first add, so its getter
 * returns null until something is added.
 */
package coldfusion.orm.mapping;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedField {

    private String name;
    private String cfcName;
    private List<PropertyField> propertyFields;
    private ArrayList<RelationField> relationFields;
    private ArrayList<CollectionField> collectionFields;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getCfcName() {
        return cfcName;
    }
    
    public void setCfcName(String cfcName) {
        this.cfcName = cfcName;
    }
    
    public List<PropertyField> getPropertyFields() {
        return propertyFields;
    }
    
    public void addPropertyField(PropertyField propertyField) {
        if (this.propertyFields == null) {
            this.propertyFields = new ArrayList<PropertyField>();
        }
        this.propertyFields.add(propertyField);
    }
    
    /**
     * Replaces the property list with the given one without copying it, so later addPropertyField
     * calls append to the caller's list. Passing null makes the next add start a fresh list.
     */
    public void setPropertyFields(List<PropertyField> fields) {
        this.propertyFields = fields;
    }

    public void addRelationField(RelationField relationField) {
        if (this.relationFields == null) {
            this.relationFields = new ArrayList<RelationField>();
        }
        this.relationFields.add(relationField);
    }
    
    public ArrayList<RelationField> getRelationFields() {
        return this.relationFields;
    }
    
    public void addCollectionField(CollectionField collectionField) {
        if (this.collectionFields == null) {
            this.collectionFields = new ArrayList<CollectionField>();
        }
        this.collectionFields.add(collectionField);
    }
    
    public ArrayList<CollectionField> getCollectionFields() {
        return this.collectionFields;
    }
}
