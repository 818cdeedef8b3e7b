/*
 * Describes the many side of an association, where this component's table holds the foreign key to
 * the target component, and works out that key's column names. The resolve method first reuses
 * columns already found by the target's matching one-to-many field. Failing that, it generates
 * default names when neither table can be read from the database, reads the link table's foreign
 * keys, or reads this table's foreign keys. Whatever it finds goes back into the matching
 * one-to-many field when that field has no columns yet, so whichever side resolves first decides
 * the columns for both.
 */
package coldfusion.orm.mapping;

import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class ManyToOneField extends RelationField
{
    /**
     * Insertable, updatable and optimistic lock start on; unique, not-null and missing-row-ignored
     * start off until a setter changes them.
     */
    private boolean insertable = true;
    private boolean updatable = true ;
    private boolean unique; 
    protected boolean notNull;
    private boolean optimisticLock = true ;
    private boolean missingRowIgnored ; 
    private String indexName; 
    private String uniqueKeyName; 
    private String fkName ;
    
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
    public boolean isUnique()
    {
        return unique;
    }
    public void setUnique(boolean unique)
    {
        this.unique = unique;
    }
    public boolean isNotNull()
    {
        return notNull;
    }
    public void setNotNull(boolean notNull)
    {
        this.notNull = notNull;
    }
    public boolean isOptimisticLock()
    {
        return optimisticLock;
    }
    public void setOptimisticLock(boolean optimisticLock)
    {
        this.optimisticLock = optimisticLock;
    }
    public boolean isMissingRowIgnored()
    {
        return missingRowIgnored;
    }
    public void setMissingRowIgnored(boolean missingRowIgnored)
    {
        this.missingRowIgnored = missingRowIgnored;
    }
    
    @Override
    public void resolve(CFCPersistenceMetadata cfcPmd, Map<String, CFCPersistenceMetadata> cfcMetaDataMap, DBMetaData dbMetaData)
    {
        // Once columns are known, resolution is done; isResolved tests the same field, so repeated
        // calls return at once.
        if( fkColumns != null )
            return;
        
        CFCPersistenceMetadata targetCfcPmd = cfcMetaDataMap.get(targetComponent); 
        // A target component missing from the map leaves this field unresolved.
        if( targetCfcPmd == null )
            return ;
       
        // Finds the reverse side: the one-to-many field on the target component that points back
        // at this component's CFC name.
        OneToManyField targetOneToManyFied = (OneToManyField) targetCfcPmd.getRelationField(cfcPmd.getCfcName(), RelationField.ONE_TO_MANY);
        // Without a link table the reverse side's columns are taken by reference, so both fields
        // share one array.
        if( linkTable == null && targetOneToManyFied != null && targetOneToManyFied.getFkColumns() != null )
        {
            fkColumns = targetOneToManyFied.getFkColumns();
            return;
        }
       
        try
        {
            TableMetaData thisTableMetadata = null;
            TableMetaData thatTableMetadata = null;
            
            if( dbMetaData != null )
            {
                thisTableMetadata = dbMetaData.getTableMetaData(cfcPmd.getTableName(), cfcPmd.getSchema(), cfcPmd.getCatalog());
                thatTableMetadata = dbMetaData.getTableMetaData(targetCfcPmd.getTableName(), targetCfcPmd.getSchema(), targetCfcPmd.getCatalog()); 
            }
            
            // no db meta data or tables just create default column names
            if( (thisTableMetadata == null && thatTableMetadata == null) && linkTable == null)
            {
                // Both tables unreadable and no link table: the column is named after this field,
                // e.g. field customer gives customer_id. A null result falls through to the next
                // check, which returns because both tables are null, leaving the field unresolved.
                fkColumns = generateFKColumnNames(targetCfcPmd, this.name);
                if( fkColumns != null )
                {
                    if( targetOneToManyFied != null )
                        targetOneToManyFied.setFkColumns(fkColumns);
                    
                    return;
                }
            }
            
            // From here both tables must be readable, so a link table whose end tables cannot be
            // read also stays unresolved.
            if( (dbMetaData == null || thisTableMetadata == null || thatTableMetadata == null) )
                return;
            
            if( linkTable != null )
            {
                TableMetaData linkTableMetadata = dbMetaData.getTableMetaData(this.linkTable, this.linkTableSchema, this.linkTableCatalog);
                if( linkTableMetadata == null )
                    return;
                
                Map<String, ForeignKeyMetaData> fkMap = linkTableMetadata.getForeignKeys();
                // Each link-table key column is sorted by the table it references. The first one
                // pointing at this component's table becomes fkColumns, and the first pointing at
                // the target's table becomes inverseJoinColumn. Which column counts as first
                // follows the map's key order. For a self-reference both names match, so the first
                // column goes to fkColumns and the next to inverseJoinColumn.
                for( String fkCol : fkMap.keySet() )
                {
                    ForeignKeyMetaData fkMetadata = fkMap.get(fkCol);
                    String pktableName = fkMetadata.getPktableName();
                    if( fkColumns == null && pktableName.equalsIgnoreCase(cfcPmd.getTableName()))
                    {
                        fkColumns = new String[]{ fkCol };
                    }
                    else if ( inverseJoinColumn == null && pktableName.equalsIgnoreCase(targetCfcPmd.getTableName()) )
                    {
                        inverseJoinColumn = new String[]{fkCol};
                    }
                }
                
                // The reverse field sees the link table from the other end, so it receives the two
                // arrays swapped, each only where it has none of its own.
                if( targetOneToManyFied != null )
                {
                    if( targetOneToManyFied.getFkColumns() == null )
                    {
                        targetOneToManyFied.setFkColumns(inverseJoinColumn);
                    }
                    if( targetOneToManyFied.getInverseJoinColumn() == null )
                        targetOneToManyFied.setInverseJoinColumn(fkColumns);
                }
            }
            else
            {
                Map<String, ForeignKeyMetaData> fkMap = thisTableMetadata.getForeignKeys();
                // Takes the first of this table's foreign keys, in map order, that references the
                // target's table; if none does, fkColumns stays null.
                for( ForeignKeyMetaData fkMetaData : fkMap.values() )
                {
                    if( fkMetaData.getPktableName().equalsIgnoreCase(targetCfcPmd.getTableName()) )
                    {
                        fkColumns = new String[]{ fkMetaData.getFkColName() } ;
                        String pkColName = fkMetaData.getPkColName();
                        
                        Set<String> pkColumns = thatTableMetadata.getPkColumns();
                        // A key that references a column outside the target's primary key is
                        // recorded in mappedBy as the target property mapped to that column,
                        // unless mappedBy was already set.
                        if( !pkColumns.contains(pkColName) && this.mappedBy == null )
                        {
                            this.mappedBy = targetCfcPmd.getMappedPropertyField(pkColName);
                        }
                        
                        if( targetOneToManyFied != null && targetOneToManyFied.getFkColumns() == null )
                            targetOneToManyFied.setFkColumns(fkColumns);
                        
                        return;
                    }
                }
            }
        }
        catch(SQLException e)
        {
        }
    }
    @Override
    public boolean isResolved()
    {
        // Resolved means foreign key columns are present, whether found here or copied in from the
        // reverse side.
        return fkColumns != null;
    }
    @Override
    public int getRelationType()
    {
        return MANY_TO_ONE;
    }
    public void setIndexName( String index )
    {
        this.indexName = index;
    }
    public String getIndexName()
    {
        return this.indexName;
    }
    public void setUniqueKeyName( String uniqueKey )
    {
        this.uniqueKeyName = uniqueKey;
    }
    public String getUniqueKeyName()
    {
        return this.uniqueKeyName ;
    }
    public void setForeignKeyName( String fkName )
    {
        this.fkName = fkName ;
    }
    public String getForeignKeyName()
    {
        return fkName;
    }
}
