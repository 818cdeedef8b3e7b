package coldfusion.orm.mapping;

/**
 * Mapping metadata for a plain column property. Length 0 and precision or scale -1 mean unset;
 * a property is insertable, updatable and under optimistic lock unless set otherwise. A
 * property with a table is stored in that secondary table, joined by the join column.
 */
public class PropertyField extends Field
{
    private String formula;
    private String dataType;
    /**
     * Both default to true, so a property left unset is written on insert and on update.
     */
    private boolean insertable = true;
    private boolean updatable = true;
    private int length;
    /**
     * Unset is -1, not 0, because a scale of 0 is a real value a property can ask for.
     */
    private int precision = -1;
    private int scale = -1;
    private String generated;
    private String indexName;
    private String uniqueKeyName;
    private boolean notNull;
    private boolean lazy;
    private boolean unique;
    /**
     * True by default: changes to this property count toward optimistic locking unless turned off.
     */
    private boolean optimisticLock = true;
    private String defaultValue;
    private String sqlType;
    private String table;
    private String schema;
    private String catalog;
    private String mappedBy;
    private String joinColumn;

    public String getFormula()
    {
        return formula;
    }
    public void setFormula(String formula)
    {
        this.formula = formula;
    }
    public String getDataType()
    {
        return dataType;
    }
    public void setDataType(String dataType)
    {
        this.dataType = dataType;
    }
    public boolean isInsertable()
    {
        return insertable;
    }
    public void setInsertable(boolean insertable)
    {
        this.insertable = insertable;
    }
    public boolean isUpdatable()
    {
        return updatable;
    }
    public void setUpdatable(boolean updatable)
    {
        this.updatable = updatable;
    }
    public int getLength()
    {
        return length;
    }
    public void setLength(int length)
    {
        this.length = length;
    }
    public int getPrecision()
    {
        return precision;
    }
    public void setPrecision(int precision)
    {
        this.precision = precision;
    }
    public int getScale()
    {
        return scale;
    }
    public void setScale(int scale)
    {
        this.scale = scale;
    }
    public String getGenerated()
    {
        return generated;
    }
    public void setGenerated(String generated)
    {
        this.generated = generated;
    }
    public String getIndexName()
    {
        return indexName;
    }
    public void setIndexName(String indexName)
    {
        this.indexName = indexName;
    }
    public String getUniqueKeyName()
    {
        return uniqueKeyName;
    }
    public void setUniqueKeyName(String uniqueKeyName)
    {
        this.uniqueKeyName = uniqueKeyName;
    }
    public boolean isNotNull()
    {
        return notNull;
    }
    public void setNotNull(boolean notNull)
    {
        this.notNull = notNull;
    }
    /**
     * The getter is getLazy, not isLazy like the other boolean getters; callers must use this
     * name.
     */
    public boolean getLazy()
    {
        return lazy;
    }
    public void setLazy(boolean lazy)
    {
        this.lazy = lazy;
    }
    public boolean isUnique()
    {
        return unique;
    }
    public void setUnique(boolean unique)
    {
        this.unique = unique;
    }
    public boolean isOptimisticLock()
    {
        return optimisticLock;
    }
    public void setOptimisticLock(boolean optimisticLock)
    {
        this.optimisticLock = optimisticLock;
    }
    /**
     * The accessors are getDefault and setDefault because default is a Java keyword and cannot
     * name the field.
     */
    public String getDefault()
    {
        return defaultValue;
    }
    public void setDefault(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
    public String getSqlType()
    {
        return sqlType;
    }
    /**
     * The setter is spelled setSQLType and the getter getSqlType; callers must use these exact
     * names.
     */
    public void setSQLType(String sqlType)
    {
        this.sqlType = sqlType;
    }
    public String getTable()
    {
        return table;
    }
    public void setTable(String table)
    {
        this.table = table;
    }
    public String getSchema()
    {
        return schema;
    }
    public void setSchema(String schema)
    {
        this.schema = schema;
    }
    public String getCatalog()
    {
        return catalog;
    }
    public void setCatalog(String catalog)
    {
        this.catalog = catalog;
    }
    public String getMappedBy()
    {
        return mappedBy;
    }
    public void setMappedBy(String mappedBy)
    {
        this.mappedBy = mappedBy;
    }
    public String getJoinColumn()
    {
        return joinColumn;
    }
    public void setJoinColumn(String joinColumn)
    {
        this.joinColumn = joinColumn;
    }
}
