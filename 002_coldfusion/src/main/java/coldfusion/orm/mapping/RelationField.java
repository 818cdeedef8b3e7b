/*
 * Base for association fields, holding what every kind of association shares: target component,
 * fetch and cascade settings, foreign key columns and link-table details. Subclasses fill in the
 * key columns in resolve, using the persistence metadata of all components and, when given,
 * database metadata, and report through isResolved whether that worked. generateFKColumnNames
 * supplies default column names for when no table metadata can be read.
 */
package coldfusion.orm.mapping;

import coldfusion.sql.DBMetaData;

import java.util.List;
import java.util.Map;

public abstract class RelationField extends Field
{
    protected String targetComponent;
    protected String cascade;
    protected String entityName;
    protected String lazy;
    protected String fetch;
    /**
     * Set during resolution to a property or field name on the other component; its meaning
     * depends on the subclass.
     */
    protected String mappedBy;
    /**
     * Null until resolution; the two sides of one relation may hold the same array, since
     * setFkColumns stores the reference it is given.
     */
    protected String[] fkColumns;
    
    /* used when the relationship goes through a link table */
    protected String[] inverseJoinColumn;
    protected String linkTable;
    protected String linkTableSchema;
    protected String linkTableCatalog;

    /**
     * Codes returned by getRelationType and passed when asking a component for its field of a
     * given kind that points at another component.
     */
    public static final int ONE_TO_ONE = 1;
    public static final int ONE_TO_MANY =2;
    public static final int MANY_TO_ONE = 3;
    public static final int MANY_TO_MANY = 4;
    
    public String getCascade()
    {
        return cascade;
    }
    public void setCascade(String cascade)
    {
        this.cascade = cascade;
    }
    
    public String getEntityName()
    {
        return entityName;
    }
    public void setEntityName(String entityName)
    {
        this.entityName = entityName;
    }
    
    public String getFetch()
    {
        return fetch;
    }
    public void setFetch(String fetch)
    {
        this.fetch = fetch;
    }
    public String getLazy()
    {
        return lazy;
    }
    
    public void setLazy(String lazy)
    {
        this.lazy = lazy;
    }
    
    public String getTargetComponent()
    {
        return targetComponent;
    }
    
    public void setTargetComponent(String targetComponent)
    {
        this.targetComponent = targetComponent;
    }
    
    public String getMappedBy()
    {
        return mappedBy;
    }
    
    public void setMappedBy(String mappedBy)
    {
        this.mappedBy = mappedBy;
    }
    
    public String[] getFkColumns()
    {
        return fkColumns;
    }
    
    public void setFkColumns(String[] fkColumns)
    {
        this.fkColumns = fkColumns;
    }
    
    public String[] getInverseJoinColumn()
    {
        return inverseJoinColumn;
    }
    
    public void setInverseJoinColumn(String[] inverseJoinColumn)
    {
        this.inverseJoinColumn = inverseJoinColumn;
    }
    
    
    public String getLinkTableCatalog()
    {
        return linkTableCatalog;
    }
    
    public void setLinkTableCatalog(String linkTableCatalog)
    {
        this.linkTableCatalog = linkTableCatalog;
    }
    
    public String getLinkTableSchema()
    {
        return linkTableSchema;
    }
    
    public void setLinkTableSchema(String linkTableSchema)
    {
        this.linkTableSchema = linkTableSchema;
    }
    
    public String getLinkTable()
    {
        return linkTable;
    }
    
    public void setLinkTable(String linkTable)
    {
        this.linkTable = linkTable;
    }
    
    /**
     * Builds default foreign key column names from the id field(s) of the given component.
     * @param cfcPmd
     * @param relationName
     */
    protected String[] generateFKColumnNames(CFCPersistenceMetadata cfcPmd, String relationName)
    {
        // The id field decides the naming: a single id yields one column, a composite id one
        // column per part, and any other value yields null, which leaves the caller unresolved.
        Object idFieldObj = cfcPmd.getIdField();
        String entityName = cfcPmd.getEntityName();
        if( idFieldObj instanceof IDField )
        {
            IDField idField = (IDField) idFieldObj;
            // abc_id
            String column = (relationName == null) ? (entityName+"_"+idField.getColumn()) : (relationName+"_id");
            return new String[]{ column };
        }
        if( idFieldObj instanceof CompositeID )
        {
            CompositeID compId = (CompositeID)idFieldObj;
            List<IDField> fields = compId.getFields();
            String[] fkCols = new String[fields.size()];
            for( int i = 0 ; i< fields.size(); i++ )
            {
                // The relation name is not used for composite ids; parts with columns a and b on
                // entity Order give Order_a and Order_b, in the order getFields returns them.
                fkCols[i] = entityName+"_"+fields.get(i).getColumn();
            } 
            return fkCols;
        }
        return null;
    }
    public abstract void resolve( CFCPersistenceMetadata cfcPmd, Map<String, CFCPersistenceMetadata> cfcMetaDataMap, DBMetaData dbMetaData );
    public abstract boolean isResolved();
    public abstract int getRelationType();
    
}
