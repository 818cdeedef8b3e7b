package coldfusion.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * This is used to store column information obtained 
 * from <code>DatabaseMetaData</code>.
 */
public class DBMetaDataColumnInfo {
    /**
     * Name of the column as reported by the database metadata.
     */
    protected String colName;
    /**
     * Name the column is mapped to; may differ from colName.
     */
    protected String mappedColName;
    protected String columntype;
    protected String mappedColType;
    protected Map	 columnValuesMap;

    DBMetaDataColumnInfo(String colName, String colType, String mappedColName, 
                         String mappedColType) {
        this.colName = colName;
        this.mappedColName = mappedColName;
        this.columntype = colType;
        this.mappedColType = mappedColType;
    }

    /**
     *  @return callerColName Name of the column, where meta-data is obtained.
	 */
	public String getColumnName() {
        return colName;
    }

    /**
     *  @return calleeColName Name of the column, to which meta-data is mapped.
	 */
	public String getMappedColumnName() {                
        return mappedColName;
    }

    /**
     * Return column type.
     *
     * @return  Column type where meta-data is obtained.
    */
    public String getColumnType() {
        return columntype;
    }

    /**
     * Return column type.
     *
     * @return  Column type to which meta-data is mapped.
    */
    public String getMappedColType() {
        return mappedColType;
    }
    
    /**
     * Sets the mapped column type.
     *
     * @param mappedColType mapped column type
     */
    public void setMappedColType(String mappedColType) 
    {
        this.mappedColType = mappedColType;
    }

    /**
     * Sets the mapped value.
     *
     */
    public void setMappedValue(String value, String mappedValue) 
    {
    	// The map is created on the first mapping, so a column with no value mappings holds no map
    	// at all.
    	if(columnValuesMap == null)
    		columnValuesMap = new HashMap();
    	
        // A second mapping for the same value replaces the first; a null key or value is accepted
        // by HashMap.
        columnValuesMap.put( value, mappedValue); 
    }

    /**
     * Return the mapped value if present, otherwise null.
     * 
     * @param value The value, whose mapping is needed.
     *
     * @return  The value to which the given value is mapped.
    */
    public String getMappedValue(String value) 
    {
    	// No mappings have been set for this column yet, so every lookup misses.
    	if(columnValuesMap == null)
            return null;

        if (columnValuesMap.get(value) == null)
            return null;
        
        return (String)columnValuesMap.get(value);
    }
}
