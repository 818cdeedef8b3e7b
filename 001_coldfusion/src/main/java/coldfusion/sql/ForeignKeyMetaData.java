package coldfusion.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This is a composite for the ResultSet obtained while processing
 * DatabaseMetaData.getImportedKeys and DatabaseMetaData.getExportedKeys
 *
 */
public class ForeignKeyMetaData{
	/**
	 * Fields hold one row of a getImportedKeys or getExportedKeys result, read once at
	 * construction.
	 */
	private String pktableCatalog;
	private	String pktableSchema;
	private String pktableName;
	private String pkColName;
	private String fkColName;
	private String pkName;
	private String fkName;
	private String fktableCatalog;
   	private String fktableSchema;	
	private String fktableName;

    
	/**
	 * Reads the current row only; the caller must have positioned the cursor on a row before this
	 * call.
	 */
	public ForeignKeyMetaData(ResultSet keys) throws SQLException{
		// Column names are the standard JDBC ones shared by getImportedKeys and getExportedKeys.
		pktableCatalog = keys.getString("PKTABLE_CAT");
		pktableSchema = keys.getString("PKTABLE_SCHEM");
		pktableName = keys.getString("PKTABLE_NAME");
		pkColName = keys.getString("PKCOLUMN_NAME");						
		fktableCatalog = keys.getString("FKTABLE_CAT");
		fktableSchema = keys.getString("FKTABLE_SCHEM");
		fktableName = keys.getString("FKTABLE_NAME");						
		fkColName = keys.getString("FKCOLUMN_NAME");
		// PK_NAME and FK_NAME may be null when the driver does not report key names.
		pkName = keys.getString("PK_NAME");
		fkName = keys.getString("FK_NAME");						        
    
    }
    
    /** Getter for property fktableCatalog.
     * @return Value of property fktableCatalog.
     *
     */
    public String getFktableCatalog() {
        return fktableCatalog;
    }

    /** Getter for property fktableName.
     * @return Value of property fktableName.
     *
     */
    public String getFktableName() {
        return fktableName;
    }
    
    /** Getter for property fktableSchema.
     * @return Value of property fktableSchema.
     *
     */
    public String getFktableSchema() {
        return fktableSchema;
    }
    
    /** Getter for property fkColName.
     * @return Value of property fkColName.
     *
     */
    public String getFkColName() {
        return fkColName;
    }
    
    /** Getter for property fkName.
     * @return Value of property fkName.
     *
     */
    public String getFkName() {
        return fkName;
    }
    
    /** Getter for property pkColName.
     * @return Value of property pkColName.
     *
     */
    public String getPkColName() {
        return pkColName;
    }
    
    /** Getter for property pkName.
     * @return Value of property pkName.
     *
     */
    public String getPkName() {
        return pkName;
    }
    
    /** Getter for property pktableCatalog.
     * @return Value of property pktableCatalog.
     *
     */
    public String getPktableCatalog() {
        return pktableCatalog;
    }
    
    /** Getter for property pktableName.
     * @return Value of property pktableName.
     *
     */
    public String getPktableName() {
        return pktableName;
    }    
    
    /** Getter for property pktableSchema.
     * @return Value of property pktableSchema.
     *
     */
    public String getPktableSchema() {
        return pktableSchema;
    }        
}
