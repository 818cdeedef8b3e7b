/*
 * Holds the mapping settings of a collection-valued field: where its rows live (table, schema,
 * catalog), which column holds each element and its data type, the key column and its data type,
 * ordering, the mappedBy name, read-only and locking flags, batch size and cache settings. It only
 * stores values; other code reads them after they are set.
 */
package coldfusion.orm.mapping;

public class CollectionField extends Field {
    private String collectionType;
    /**
     * Collection-level table, schema and catalog, each null until set.
     */
    private String table;
    private String schema;
    private String catalog;
    private String elementColumn;
    /**
     * Starts as "string" until setElementDataType is called; structKeyDataType below starts the
     * same way.
     */
    private String elementDataType = "string";
    private String structKeyColumn;
    private String structKeyDataType = "string";
    private boolean readOnly;
    /**
     * Starts at 1, unlike the component-level batchSize in CFCPersistenceMetadata, which starts at
     * 0.
     */
    private int batchSize = 1;
    /**
     * Starts true unless setOptimisticLock(false) is called.
     */
    private boolean optimisticLock = true;
    /**
     * Stored as given; null means no ordering was set.
     */
    private String orderBy;
    private String mappedBy;
    private String cacheName;
    private String cacheStrategy;
    
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
    
    public String getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(String collectionType) {
        this.collectionType = collectionType;
    }

    public boolean isOptimisticLock() {
        return optimisticLock;
    }

    public void setOptimisticLock(boolean optimisticLock) {
        this.optimisticLock = optimisticLock;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getStructKeyColumn() {
        return structKeyColumn;
    }

    public void setStructKeyColumn(String structKeyColumn) {
        this.structKeyColumn = structKeyColumn;
    }

    public String getStructKeyDataType() {
        return structKeyDataType;
    }

    public void setStructKeyDataType(String structKeyDataType) {
        this.structKeyDataType = structKeyDataType;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getElementColumn() {
        return elementColumn;
    }

    public void setElementColumn(String elementColumn) {
        this.elementColumn = elementColumn;
    }

    public String getElementDataType() {
        return elementDataType;
    }

    public void setElementDataType(String elementDataType) {
        this.elementDataType = elementDataType;
    }

    public String getMappedBy() {
        return mappedBy;
    }

    public void setMappedBy(String mappedBy) {
        this.mappedBy = mappedBy;
    }

    public void setCacheStrategy(String cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public String getCacheStrategy() {
        return cacheStrategy;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getCacheName() {
        return cacheName;
    }

}
