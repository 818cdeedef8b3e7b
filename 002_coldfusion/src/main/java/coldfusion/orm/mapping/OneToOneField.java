/*
 * Describes a one-to-one association and decides which side owns it. The owner is either the side
 * holding a plain foreign key or the side whose primary key doubles as the foreign key
 * (constrained); the other side only points at the owner through mappedBy or is marked resolved.
 * Resolution looks first at settings already made on either side, then at this table's foreign
 * keys, then at the target table's. It writes its conclusion into both this field and the matching
 * one-to-one field on the target. Both sides declaring foreign key columns is rejected with
 * OneToOneResolutionException.
 */
package coldfusion.orm.mapping;

import coldfusion.runtime.ApplicationException;
import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OneToOneField extends RelationField
{
    protected boolean constrained;
    /**
     * Set when the other side has taken ownership, so this field needs no columns of its own;
     * isResolved counts it.
     */
    private boolean resolved; 
    private String fkName ;
    
    public boolean isConstrained()
    {
        return constrained;
    }

    public void setConstrained(boolean constrained)
    {
        this.constrained = constrained;
    }

    @Override
    public void resolve(CFCPersistenceMetadata cfcPmd, Map<String, CFCPersistenceMetadata> cfcMetaDataMap, DBMetaData dbMetaData)
    {
        // A field that already defers to the other side through mappedBy, or was marked resolved,
        // is left alone.
        if( this.resolved || this.mappedBy != null )
            return;
        
        try
        {
            CFCPersistenceMetadata targetCfcPmd = cfcMetaDataMap.get(this.targetComponent); 
            if( targetCfcPmd == null )
                return ;
            OneToOneField targetOneToOneField = (OneToOneField) targetCfcPmd.getRelationField(cfcPmd.getCfcName(), ONE_TO_ONE);
            // Only one side may carry the foreign key. The exception is not a SQLException, so the
            // catch below does not stop it and it reaches the caller.
            if( targetOneToOneField != null && targetOneToOneField.getFkColumns() != null && this.fkColumns != null )
                throw new OneToOneResolutionException( cfcPmd.getCfcName(), targetCfcPmd.getCfcName() );
            if( this.fkColumns != null )
                return;
            // A constrained side shares its primary key with the target, so it needs no columns.
            // The target is marked resolved so its own resolve returns at once.
            if( this.constrained )
            {
                if( targetOneToOneField != null )
                    targetOneToOneField.setResolved(true);
                return ;
            }
            else if( targetOneToOneField != null && targetOneToOneField.isConstrained() )
            {
                // The target already owns the shared key, so this side is only marked.
                this.resolved = true;
                return;
            }
            else
            {
                if( dbMetaData == null )
                    return;
                // same table check if the primary key is same as the foreign key
                TableMetaData thisTableMetadata = dbMetaData.getTableMetaData(cfcPmd.getTableName(), cfcPmd.getSchema(), cfcPmd.getCatalog()); 
                if(thisTableMetadata == null)
                    return;
                
                Map<String, ForeignKeyMetaData> fkMap = thisTableMetadata.getForeignKeys();
                ForeignKeyMetaData fkMetaData;
                for( Iterator i = fkMap.values().iterator();i.hasNext();)
                {
                    fkMetaData  = (ForeignKeyMetaData) i.next();
                    if( fkMetaData.getPktableName().equalsIgnoreCase(targetCfcPmd.getTableName()) )
                    {
                        // this table references the target table
                        String fkcolumn = fkMetaData.getFkColName();
                        Set<String> pkColumns = thisTableMetadata.getPkColumns();
                        // A primary key of exactly one column that is also the foreign key means
                        // both rows share their id, so this side becomes constrained; a composite
                        // primary key never qualifies.
                        if( pkColumns.size() == 1 && pkColumns.contains(fkcolumn) )
                        {
                            this.constrained = true;
                            if( targetOneToOneField != null )
                                targetOneToOneField.setResolved(true);
                            return; 
                        }
                        // Otherwise this table holds an ordinary foreign key, and the target is
                        // told through mappedBy that this field owns the relation.
                        this.fkColumns = new String[]{fkcolumn};
                        if( targetOneToOneField != null && targetOneToOneField.getMappedBy() == null )
                            targetOneToOneField.setMappedBy(getName());
                        return;
                    }
                }
                
                // Reached only when no key in this table references the target, so the target's
                // table is searched for a key back to this table.
                TableMetaData thatTableMetadata = dbMetaData.getTableMetaData(targetCfcPmd.getTableName(), targetCfcPmd.getSchema(), targetCfcPmd.getCatalog()); 
                if(thatTableMetadata == null)
                    return ;
                fkMap = thatTableMetadata.getForeignKeys();
                ForeignKeyMetaData targetFkMetaData;
                for( Iterator i = fkMap.values().iterator();i.hasNext();)
                {
                    targetFkMetaData  = (ForeignKeyMetaData) i.next();
                    if( targetFkMetaData.getPktableName().equalsIgnoreCase(cfcPmd.getTableName()) )
                    {
                        // the target table references this table
                        String fkcolumn = targetFkMetaData.getFkColName();
                        Set<String> pkColumns = thatTableMetadata.getPkColumns();
                        // The same shared-key test, applied to the target table's single-column
                        // primary key.
                        if( pkColumns.size() == 1 && pkColumns.contains(fkcolumn) )
                        {
                            if( targetOneToOneField != null )
                            {
                                // the target's primary key is also its foreign key
                                targetOneToOneField.setConstrained(true);
                                targetOneToOneField.setResolved(true);
                            }
                            this.resolved = true;
                        }
                        else
                        {
                            // The target holds a plain key, so the columns go on the target field
                            // and this side points at it by name. With no target field nothing is
                            // recorded, though the method still returns.
                            if( targetOneToOneField != null )
                            {
                                // the target table holds the foreign key
                                targetOneToOneField.setFkColumns( new String[]{fkcolumn} );
                                this.mappedBy = targetOneToOneField.getName();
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
    /**
     * Carries the names of the two components that both declared foreign key columns for the same
     * one-to-one association.
     */
    public static class OneToOneResolutionException extends ApplicationException
    {
        public String cfc1;
        public String cfc2;
        public OneToOneResolutionException( String  cfc1, String cfc2 )
        {
            this.cfc1 = cfc1;
            this.cfc2 = cfc2;
        }
    }
    
    @Override
    public boolean isResolved()
    {
        // Any of four outcomes counts: marked resolved, own key columns, deference through
        // mappedBy, or a shared primary key.
        return this.resolved || this.fkColumns != null || this.mappedBy != null || this.constrained;
    }
    
    /**
     * Private, yet called on the target field, which Java allows because both objects are of this
     * class.
     */
    private void setResolved(boolean resolved)
    {
        this.resolved = resolved;
    }
    @Override
    public int getRelationType()
    {
        return ONE_TO_ONE;
    }
    public void setForeignKeyName( String fkName )
    {
        this.fkName = fkName ;
    }
    public String getForeignKeyName()
    {
        return this.fkName;
    }

}
