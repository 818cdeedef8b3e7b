/*
 * Describes the one side of an association, whose foreign key lives in the target component's
 * table, together with collection settings such as type, ordering, struct key, batching, caching
 * and a where string. The resolve method mirrors many-to-one resolution from the other end. It
 * reuses columns already found by the target's matching many-to-one field, and otherwise generates
 * default names, reads a link table's foreign keys, or reads the target table's foreign keys for
 * one that references this table. Found columns are copied into the matching many-to-one field
 * when it has none, so the pair ends up with the same columns.
 */
package coldfusion.orm.mapping;

import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public class OneToManyField extends RelationField
{

    /**
     * Collection type starts as array and struct key type as string; batch size starts at 1 and
     * optimistic locking on.
     */
    private String collectionType = "array" ;
    private String orderBy;
    private String structKeyColumn;
    private String structKeyDataType = "string";
    private boolean inverse;
    private boolean readOnly;
    private int batchSize = 1 ;
    private boolean optimisticLock = true ;
    private String cacheStrategy;
    private String cacheName;
    private String whereString;
    
    public String getCollectionType()
    {
        return collectionType;
    }
    
    public void setCollectionType(String collectionType)
    {
        // Stored lower-cased; the argument must not be null, since toLowerCase is called on it.
        this.collectionType = collectionType.toLowerCase();
    }
    
    public boolean isInverse()
    {
        return inverse;
    }
    
    public void setInverse(boolean inverse)
    {
        this.inverse = inverse;
    }
    
    public boolean isReadOnly()
    {
        return readOnly;
    }
    
    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }
    
    public String getOrderBy()
    {
        return orderBy;
    }
    
    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }
    
    public String getStructKeyColumn()
    {
        return structKeyColumn ;
    }
    
    public void setStructKeyColumn(String structKeyColumn)
    {
        this.structKeyColumn = structKeyColumn;
    }
    
    public String getStructKeyDataType()
    {
        return structKeyDataType;
    }
    
    public void setStructKeyDataType(String structKeyDataType)
    {
        this.structKeyDataType = structKeyDataType;
    }

    public int getBatchSize()
    {
        return batchSize;
    }
    
    public void setBatchSize(int batchSize)
    {
        this.batchSize = batchSize;
    }
    
    public void setOptimisticLock( boolean optimisticLock )
    {   
        this.optimisticLock = optimisticLock ;
    }
    public boolean isOptimisticLock()
    {
        return this.optimisticLock ;
    }

    @Override
    public void resolve(CFCPersistenceMetadata cfcPmd,Map<String, CFCPersistenceMetadata> cfcMetaDataMap, DBMetaData dbMetaData)
    {
        if( fkColumns != null )
            return;
        
        CFCPersistenceMetadata targetCfcPmd = cfcMetaDataMap.get(targetComponent); 
        if( targetCfcPmd == null )
            return ;
       
        // Finds the reverse many-to-one field on the target that points back at this component;
        // without a link table its columns, if already known, are reused by reference.
        ManyToOneField targetManyToOneFied = (ManyToOneField) targetCfcPmd.getRelationField(cfcPmd.getCfcName(), RelationField.MANY_TO_ONE);
        if( linkTable == null && targetManyToOneFied != null && targetManyToOneFied.getFkColumns() != null )
        {
            fkColumns = targetManyToOneFied.getFkColumns();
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
                // Default naming uses this component's id, since the key references it. The name
                // comes from the reverse many-to-one field when there is one. Example: reverse
                // field buyer gives buyer_id; with no reverse field, entity Customer with id
                // column id gives Customer_id.
                String relName = (targetManyToOneFied == null) ? null : targetManyToOneFied.getName();
                fkColumns = generateFKColumnNames(cfcPmd, relName);
                if( fkColumns != null )
                {
                    // Sharing the array keeps both sides in step and lets the many-to-one return
                    // early from its own resolve.
                    if( targetManyToOneFied != null )
                        targetManyToOneFied.setFkColumns(fkColumns);
                    
                    return;
                }
            }
            
            // Going further needs both tables readable, even on the link-table path.
            if( (dbMetaData == null || thisTableMetadata == null || thatTableMetadata == null) )
                return;
            
            
            if( linkTable != null )
            {
                TableMetaData linkTableMetadata = dbMetaData.getTableMetaData(this.linkTable, this.linkTableSchema, this.linkTableCatalog);
                if( linkTableMetadata == null )
                    return;
                
                Map<String, ForeignKeyMetaData> fkMap = linkTableMetadata.getForeignKeys();
                // Key columns of the link table are split by the table they reference. The first
                // one referencing this table becomes fkColumns, and the first referencing the
                // target table becomes inverseJoinColumn; which one is first follows the map's key
                // order.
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
                
                // The many-to-one sees the link table from the opposite end, so it receives the
                // two arrays swapped, each only if it has none.
                if( targetManyToOneFied != null )
                {
                    if( targetManyToOneFied.getFkColumns() == null )
                    {
                        targetManyToOneFied.setFkColumns(inverseJoinColumn);
                    }
                    if( targetManyToOneFied.getInverseJoinColumn() == null )
                        targetManyToOneFied.setInverseJoinColumn(fkColumns);
                }
            }
            else
            {
                // Unlike the many-to-one, this side searches the target's table, because that
                // table carries the key back to this one; the first match in map order wins.
                Map<String, ForeignKeyMetaData> fkMap = thatTableMetadata.getForeignKeys();
                for( ForeignKeyMetaData fkMetaData : fkMap.values() )
                {
                    if( fkMetaData.getPktableName().equalsIgnoreCase(cfcPmd.getTableName()) )
                    {
                        fkColumns = new String[]{ fkMetaData.getFkColName() } ;
                        if( targetManyToOneFied != null )
                        {
                            if( targetManyToOneFied.getFkColumns() == null )
                                targetManyToOneFied.setFkColumns(fkColumns);
    
                            // When the key references a column outside this table's primary key,
                            // the reverse field's mappedBy is set to this component's property
                            // mapped to that column, unless already set. Without a reverse field
                            // this step is skipped.
                            String pkColName = fkMetaData.getPkColName();
                            Set<String> pkColumns = thisTableMetadata.getPkColumns();
                            if( !pkColumns.contains(pkColName) && targetManyToOneFied.getMappedBy() == null )
                            {
                                String mappedPropertyField = cfcPmd.getMappedPropertyField(pkColName); 
                                targetManyToOneFied.setMappedBy(mappedPropertyField);
                            }
                        }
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
        // Same test as the many-to-one: present columns mean resolved.
        return fkColumns != null;
    }
    
    @Override
    public int getRelationType()
    {
        return ONE_TO_MANY;
    }
    /**
     * Cache strategy, cache name and the where string are stored and returned as given, with no
     * checks.
     */
    public void setCacheStrategy( String cacheStrategy )
    {
        this.cacheStrategy = cacheStrategy ; 
    }
    public String getCacheStrategy()
    {
        return this.cacheStrategy;
    }
    public void setCacheName( String cacheName )
    {
        this.cacheName = cacheName ;
    }
    public String getCacheName()
    {
        return this.cacheName; 
    }
    public String getWhereString() {
		return whereString;
	}
	public void setWhereString(String whereString) {
		this.whereString = whereString;
	}
}
