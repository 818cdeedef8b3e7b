/*
 * Fills in the two column sets of a many-to-many relation: fkColumns for this component's side of
 * the link table and inverseJoinColumn for the target's side. resolve tries, in order, the
 * matching relation declared on the target component, the link table's foreign keys, and finally
 * generated names. It stops as soon as both sides are known. Where the target's relation lacks a
 * side, resolve copies the found columns onto it.
 */
package coldfusion.orm.mapping;

import coldfusion.sql.DBMetaData;
import coldfusion.sql.ForeignKeyMetaData;
import coldfusion.sql.TableMetaData;

import java.sql.SQLException;
import java.util.Map;

public class ManyToManyField extends OneToManyField {
    private boolean missingRowIgnored;
    private String foreignKeyName;

    public boolean isMissingRowIgnored() {
        return missingRowIgnored;
    }

    public void setMissingRowIgnored(boolean missingRowIgnored) {
        this.missingRowIgnored = missingRowIgnored;
    }

    @Override
    public void resolve(CFCPersistenceMetadata cfcPmd, Map<String, CFCPersistenceMetadata> cfcMetaDataMap, DBMetaData dbMetaData) {
        if (this.fkColumns != null && this.inverseJoinColumn != null) {
            return;
        }
        
        CFCPersistenceMetadata pmd = cfcMetaDataMap.get(this.targetComponent);
        // An unknown target leaves the field unresolved, which resolveRelationships reports.
        if (pmd == null) {
            return;
        }

        // Looks for the target's many-to-many back to this component (4 is this class's relation
        // type) and swaps its columns. Example: if Course.students has fkColumns [course_id] and
        // inverseJoinColumn [student_id], this side gets fkColumns [student_id] and
        // inverseJoinColumn [course_id].
        ManyToManyField field = (ManyToManyField)pmd.getRelationField(cfcPmd.getCfcName(), 4);
        if (field != null) {
            if (this.fkColumns == null && field.getInverseJoinColumn() != null) {
                this.fkColumns = field.getInverseJoinColumn();
            }
        
            if (this.inverseJoinColumn == null && field.getFkColumns() != null) {
                this.inverseJoinColumn = field.getFkColumns();
            }
        
            if (this.fkColumns != null && this.inverseJoinColumn != null) {
                return;
            }
        }
        
        //Get this from dbMetaData
        try {
            /*
             * try DB meta data.
             */
            TableMetaData metadata = null;
            if (dbMetaData != null) {
                //find linkTableName in DB meta data
                metadata = dbMetaData.getTableMetaData(this.linkTable, this.linkTableSchema, this.linkTableCatalog);
            }
        
            if (metadata != null) {
                Map<String,ForeignKeyMetaData> fks = metadata.getForeignKeys();
                // Each foreign key, keyed by column name, fills the first empty side whose table
                // it references. When both components use the same table, the else-if sends the
                // first matching column to fkColumns and the next to inverseJoinColumn.
                for (String colName : fks.keySet()) {
                    ForeignKeyMetaData fk = fks.get(colName);
                    String pktableName = fk.getPktableName();
                    if (this.fkColumns == null && pktableName.equalsIgnoreCase(cfcPmd.getTableName())) {
                        this.fkColumns = new String[]{colName};
                    }
                    else if (this.inverseJoinColumn == null && pktableName.equalsIgnoreCase(pmd.getTableName())) {
                        this.inverseJoinColumn = new String[]{colName};
                    }
                }
            
                if (field != null) {
                    if (field.getFkColumns() == null) {
                        field.setFkColumns(this.inverseJoinColumn);
                    }
                    if (field.getInverseJoinColumn() == null) {
                        field.setInverseJoinColumn(this.fkColumns);
                    }
                }
            
                // Returns once link-table metadata is found, even if a side is still null, leaving
                // the field unresolved.
                return;
            }
        
            TableMetaData leftTableMetaData = null;
            TableMetaData rightTableMetaData = null;
            if (dbMetaData != null) {
                leftTableMetaData = dbMetaData.getTableMetaData(cfcPmd.getTableName(), cfcPmd.getSchema(), cfcPmd.getCatalog());
                rightTableMetaData = dbMetaData.getTableMetaData(pmd.getTableName(), pmd.getSchema(), pmd.getCatalog());
            }
        
            // Names are generated only when neither entity table is found, which includes having
            // no database metadata. If either table exists, any side still missing stays null.
            if (leftTableMetaData == null && rightTableMetaData == null) {
                if (this.fkColumns == null) {
                    this.fkColumns = this.generateFKColumnNames(cfcPmd, null);
                }
                if (this.inverseJoinColumn == null) {
                    this.inverseJoinColumn = this.generateFKColumnNames(pmd, null);
                }
            
                //mirror the columns onto the target's field, only the sides it lacks
                if (field != null) {
                    if (field.getFkColumns() == null) {
                        field.setFkColumns(this.inverseJoinColumn);
                    }
                    if (field.getInverseJoinColumn() == null) {
                        field.setInverseJoinColumn(this.fkColumns);
                    }
                }
            }
        }
        catch (SQLException e) {
            //ignore
        }
    }

    @Override
    public boolean isResolved() {
        return this.fkColumns != null && this.inverseJoinColumn != null;
    }
    
    @Override
    public int getRelationType() {
        return 4;
    }
    
    public void setForeignKeyName(String foreignKeyName) {
        this.foreignKeyName = foreignKeyName;
    }

    public String getForeignKeyName() {
        return foreignKeyName;
    }
    
}
