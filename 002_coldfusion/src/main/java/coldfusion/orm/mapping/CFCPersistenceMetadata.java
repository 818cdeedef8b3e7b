/*
 * Collects the mapping settings of one persistent component: where its table lives, insert and
 * update flags, inheritance data, caching and its fields. Fields are sorted as they are added.
 * Property fields that name their own table, and many-to-one or one-to-one relations with a link
 * table, go into per-table lists in joinedFields. Everything else goes into the flat lists. Once
 * all components are loaded, resolveRelationships fills in relation columns from every component's
 * metadata and the database metadata. setParentCFCPmd links a subclass to its parent and chooses
 * joined-table or single-table inheritance.
 */
package coldfusion.orm.mapping;

import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;
import coldfusion.util.CaseInsensitiveMap;
import coldfusion.util.RB;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CFCPersistenceMetadata {
    private String entityName;
    private String cfcName;
    private String parentCfcName;
    private String tableName;
    private String schema;
    private String catalog;
    private boolean dynamicInsert;
    private boolean dynamicUpdate;
    private boolean readOnly;
    private boolean selectBeforeUpdate;
    private String discriminatorColumn;
    private String discriminatorValue;
    private String joinColumn; // for joined subClass
    /**
     * Stays 0 unless setBatchSize is called.
     */
    private int batchSize;
    private String optimisticLock;
    private boolean lazy = true;
    private String rowId;
    /**
     * Holds null before any id is added, a single IDField after the first plain id, or a
     * CompositeID once a second id or any many-to-one id is added.
     */
    private Object id;
    private String cacheName;
    private String cacheStrategy;
    private VersionField version;
    private TimeStampField timestamp;
    /**
     * Created up front, so getPropertyFields never returns null. The other field lists below, and
     * joinedFields, stay null until their first add, and their getters return null until then.
     */
    private List<PropertyField> propertyFields = new ArrayList<PropertyField>();
    private List<EmbeddedField> embeddedFields;
    private List<RelationField> relationFields;
    private List<CollectionField> collectionFields;
    /**
     * Set only through setParentCFCPmd with a non-null parent.
     */
    private CFCPersistenceMetadata parentCFCPmd;
    /**
     * Fields stored in a table other than this component's own, grouped under that table's name;
     * the map is created on the first such field.
     */
    private Map<String, List<Field>> joinedFields;
    private String whereString;
    private String saveMapping;
    
    public CFCPersistenceMetadata() {}
    
    public String getEntityName() {
        return entityName;
    }
    
    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
    
    public String getCfcName() {
        return cfcName;
    }
    
    public void setCfcName(String cfcName) {
        this.cfcName = cfcName;
    }
    
    public String getParentCfcName() {
        return parentCfcName;
    }
    
    public void setParentCfcName(String parentCfcName) {
        this.parentCfcName = parentCfcName;
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getSchema() {
        return schema;
    }
    
    public void setSchema(String schema) {
        this.schema = schema;
    }
    
    public String getCatalog() {
        return catalog;
    }
    
    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
    
    public boolean isDynamicInsert() {
        return dynamicInsert;
    }
    
    public void setDynamicInsert(boolean dynamicInsert) {
        this.dynamicInsert = dynamicInsert;
    }
    
    public boolean isDynamicUpdate() {
        return dynamicUpdate;
    }
    
    public void setDynamicUpdate(boolean dynamicUpdate) {
        this.dynamicUpdate = dynamicUpdate;
    }
    
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isSelectBeforeUpdate() {
        return selectBeforeUpdate;
    }

    public void setSelectBeforeUpdate(boolean selectBeforeUpdate) {
        this.selectBeforeUpdate = selectBeforeUpdate;
    }

    public String getDiscriminatorValue() {
        return discriminatorValue;
    }
    
    public void setDiscriminatorValue(String discriminatorValue) {
        this.discriminatorValue = discriminatorValue;
    }
    
    public String getDiscriminatorColumn() {
        return discriminatorColumn;
    }
    
    public void setDiscriminatorColumn(String discriminatorColumn) {
        this.discriminatorColumn = discriminatorColumn;
    }
    
    public String getJoinColumn() {
        return joinColumn;
    }
    
    public void setJoinColumn(String joinColumn) {
        this.joinColumn = joinColumn;
    }

    /**
     * The first plain id is stored as is. A second one turns the id into a CompositeID holding
     * both: adding a, then b, gives a CompositeID whose fields are [a, b]. Any later id is
     * appended to that CompositeID.
     */
    public void addIdField(IDField idField) {
        if (this.id == null) {
            this.id = idField;
        }
        else if (this.id instanceof CompositeID) {
            ((CompositeID)this.id).addField(idField);
        }
        else {
            CompositeID compositeID = new CompositeID();
            compositeID.addField((IDField)this.id);
            compositeID.addField(idField);
            this.id = compositeID;
        }
    }
    
    /**
     * A many-to-one id always makes the id composite. With no id yet, the new CompositeID holds
     * only the relation. An existing plain id is moved into the new CompositeID's id list
     * alongside it.
     */
    public void addIdField(ManyToOneField manyToOneField) {
        CompositeID compositeID;
        if (this.id instanceof CompositeID) {
            compositeID = (CompositeID)this.id;
            compositeID.addField(manyToOneField);
        }
        else {
            compositeID = new CompositeID();
            compositeID.addField(manyToOneField);
            if (this.id instanceof IDField) {
                compositeID.addField((IDField)this.id);
            }
        }
        this.id = compositeID;
    }
    
    public Object getIdField() {
        return this.id;
    }
    
    /**
     * A property that names a table goes to that table's list in joinedFields instead of
     * propertyFields, so getMappedPropertyField never sees it. Each per-table list is created on
     * its first use.
     */
    public void addPropertyField(PropertyField propertyField) {
        if (propertyField.getTable() != null) {
            if (this.joinedFields == null) {
                this.joinedFields = new CaseInsensitiveMap();
            }
            List<Field> fields = this.joinedFields.get(propertyField.getTable());
            if (fields == null) {
               fields = new ArrayList<Field>();
               this.joinedFields.put(propertyField.getTable(), fields);
            }
            fields.add(propertyField);
        }
        else {
            this.propertyFields.add(propertyField);
        }
    }
    
    /**
     * Returns the live list, so changes made by the caller alter this metadata.
     */
    public List<PropertyField> getPropertyFields() {
        return this.propertyFields;
    }

    public Map<String, List<Field>> getJoinedFields() {
        return this.joinedFields;
    }

    //returns the property field name for given column
    public String getMappedPropertyField(String columnName) {
        // Searches only main-table properties, comparing column names without regard to case. The
        // first match wins, and null means no such property maps that column.
        for (PropertyField field : this.propertyFields) {
            if (field.getColumn().equalsIgnoreCase(columnName)) {
                return field.getName();
            }
        }
        return null;
    }
    
    public void addEmbeddedField(EmbeddedField embeddedField) {
        if (this.embeddedFields == null) {
            this.embeddedFields = new ArrayList<EmbeddedField>();
        }
        this.embeddedFields.add(embeddedField);
    }
    
    public List<EmbeddedField> getEmbeddedFields() {
        return this.embeddedFields;
    }

    public void addRelationField(RelationField relationField) {
        //Many-to-one or one-to-one mapped through a link table is kept with the joined fields of that table
        if(relationField.getLinkTable() != null && (relationField instanceof ManyToOneField || relationField instanceof OneToOneField)){
            if (this.joinedFields == null) {
                this.joinedFields = new CaseInsensitiveMap();
            }
            List<Field> fields = this.joinedFields.get(relationField.getLinkTable());
            if (fields == null) {
                fields = new ArrayList<Field>();
                this.joinedFields.put(relationField.getLinkTable(), fields);
            }
            fields.add(relationField);
        }
        else{
            // All other relations go to relationFields, which is what getRelationField and the
            // first pass of resolveRelationships read.
            if (this.relationFields == null) {
                this.relationFields = new ArrayList<RelationField>();
            }
            this.relationFields.add(relationField);
        }
    }
    
    public List<RelationField> getRelationFields() {
        return this.relationFields;
    }
    
    /**
     * Returns the first entry in relationFields whose type equals relationType and whose target
     * component matches ignoring case, or null. Many-to-one or one-to-one relations kept in
     * joinedFields are never found here.
     */
    public RelationField getRelationField(String targetComponentName, int relationType) {
        if (this.relationFields == null) {
            return null;
        }
        
        for (RelationField relationField : this.relationFields) {
            if (relationField.getRelationType() == relationType && relationField.getTargetComponent().equalsIgnoreCase(targetComponentName)) {
                return relationField;
            }
        }
        
        return null;
    }
    
    public void addCollectionField(CollectionField collectionField) {
        if (this.collectionFields == null) {
            this.collectionFields = new ArrayList<CollectionField>();
        }
        this.collectionFields.add(collectionField);
    }
    
    public List<CollectionField> getCollectionFields() {
        return this.collectionFields;
    }
    
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
    
    public boolean isLazy() {
        return lazy;
    }
    
    public void setLazy(boolean lazy) {
        this.lazy = lazy;
    }

    public String getOptimisticLock() {
        return optimisticLock;
    }
    
    public void setOptimisticLock(String optimisticLock) {
        this.optimisticLock = optimisticLock;
    }
    
    public String getRowId() {
        return rowId;
    }
    
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }
    
    public TimeStampField getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(TimeStampField timestamp) {
        this.timestamp = timestamp;
    }
    
    public VersionField getVersion() {
        return version;
    }
    
    public void setVersion(VersionField version) {
        this.version = version;
    }
    
    /**
     * Resolves relations in three passes: class-level relations, then relations kept in
     * joinedFields (property fields there are skipped), then the many-to-one parts of a composite
     * id. Each relation is resolved against this component, all components' metadata and the
     * database metadata. The first one still unresolved stops the run with an
     * AttributeValidationException naming the field and this component.
     */
    public void resolveRelationships(Map<String,CFCPersistenceMetadata> pmData, DBMetaData dbMetaData) {
        //resolve relation fields defined at class level
        if (this.relationFields != null) {
            for (RelationField relationField : this.relationFields) {
                relationField.resolve(this, pmData, dbMetaData);
                if (!relationField.isResolved()) {
                    throw new CFPropertyBinder.AttributeValidationException(RB.getString(this, "unresolvedRelation", relationField.getName(), this.cfcName));
                }
            }
        }
        
        if(this.joinedFields != null){
            for(String joinedTable : this.joinedFields.keySet()){
                List<Field> fields = this.joinedFields.get(joinedTable);
                if(fields.size() == 0){
                    continue;
                }
                for(Field field : fields){
                    RelationField relationField = null;
                    if(field instanceof RelationField){
                        relationField = (RelationField)field;
                    }
                    if(relationField != null){
                        relationField.resolve(this, pmData, dbMetaData);
                        if (!relationField.isResolved()) {
                            throw new CFPropertyBinder.AttributeValidationException(RB.getString(this, "unresolvedRelation", relationField.getName(), this.cfcName));
                        }
                    }
                }
            }
        }
        
        //resolve composite id field
        List<ManyToOneField> manyToOneFields = null;
        if (this.id instanceof CompositeID) { 
            manyToOneFields = ((CompositeID)this.id).getManyToOneFields();
        }
        if (manyToOneFields != null) {
            for (RelationField relationField : manyToOneFields) {
                relationField.resolve(this, pmData, dbMetaData);
                if (!relationField.isResolved()) {
                    throw new CFPropertyBinder.AttributeValidationException(RB.getString(this, "unresolvedRelation", relationField.getName(), this.cfcName));
                }
            }
        }
    }
    
    /**
     * A null parent is ignored and leaves any earlier parent in place. Table names that differ,
     * ignoring case, mean a joined subclass, which must end up with a join column. Equal names
     * mean one table for the whole hierarchy; in that case this method also writes the parent's
     * discriminator column.
     */
    public void setParentCFCPmd(CFCPersistenceMetadata parentCFCPmd, DBMetaData dbMetaData) {
        if (parentCFCPmd == null) {
            return;
        }
        
        this.parentCFCPmd = parentCFCPmd;
        String tableName = this.getTableName();
        String parentTableName = parentCFCPmd.getTableName();
        if (!tableName.equalsIgnoreCase(parentTableName)) {
            //this is joined-subclass scenario
            if (this.joinColumn == null && dbMetaData != null) {
                try {
                    TableMetaData tableMetaData = dbMetaData.getTableMetaData(tableName, this.schema, this.catalog);
                    if (tableMetaData != null) {
                        Map<String, ForeignKeyMetaData> fks = tableMetaData.getForeignKeys();
                        for (ForeignKeyMetaData fk : fks.values()) {
                            if (fk.getPktableName().equalsIgnoreCase(parentTableName)) {
                                this.joinColumn = fk.getFkColName();
                                break;
                            }
                        }
                    }
                }
                catch (SQLException e) {
                    //ignore
                }
            }
            
            // Reached with joinColumn still null when none was given and no foreign key matched,
            // the lookup threw a SQLException, or no database metadata was passed.
            if (this.joinColumn == null) {
                throw new CFPropertyBinder.AttributeValidationException(RB.getString(this, "joinColumnMissing", this.cfcName));
            }
        }
        else {  //single table for the whole hierarchy
            // Writes the default onto the parent object itself, so parent entity Vehicle gets
            // discriminator column VehicleType; a column set earlier is kept.
            if (this.parentCFCPmd.getDiscriminatorColumn() == null) {
                this.parentCFCPmd.setDiscriminatorColumn(this.parentCFCPmd.getEntityName() + "Type"); //default name
            }
            // Defaults to this entity's own name, such as Car, unless a value was already set.
            if (this.discriminatorValue == null) {
                this.discriminatorValue = this.entityName;
            }
        }
    }
    
    public CFCPersistenceMetadata getParentCFCPmd() {
        return this.parentCFCPmd;
    }
    
    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getCacheName() {
        return cacheName;
    }
     
    public String getCacheStrategy() {
        return cacheStrategy;
    }
    
    public void setCacheStrategy(String cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public void setWhereString(String whereString) {
        this.whereString = whereString;
    }
    
    public String getWhereString() {
        return this.whereString;
    }

    public String getSaveMapping() {
        return saveMapping;
    }

    public void setSaveMapping(String saveMapping) {
        this.saveMapping = saveMapping;
    }
    
}
