package coldfusion.wddx;

import java.util.Vector;

/**
 * Table of rows and columns addressed by index, with columns also looked up by name.
 */
public interface RecordSet
{
	/** Returned as a column index to indicate the column was not found.
	 */
	public static final int NOT_FOUND = -1;

	/** Gets the number of rows in the recordset.
	 */
	public int getRowCount();

	/** Adds the specified number of rows to the recordset. 
	 */
	public int addRows(int count); 
    
	/** Gets the number of columns in the recordset. 
	 */
	public int getColumnCount();

	/** Adds a new column with the given name to the recordset. 
	 */
	public int addColumn(String sColumnName);

    /** Adds a new column with the given name and vector of data values. 
	 */
    public int addColumn(String sColumnName, Vector columnData);

    
	/** Finds the column whose name matches sColumnName. Returns the index
	 * of the column, or NOT_FOUND. 
	 */
	public int findColumn(String sColumnName);

	/** Returns the names of each column in the recordset. 
	 */
	public String[] getColumnNames();

	/** Gets the data for the field in the given row and column.
	 */
	public Object getField(int row, int col);

	/** Sets the data for the field in the given row and column.
	 */
	public void setField(int row, int col, Object data);

    /**
     * Returns the recordset type.
     */
    public String getRecordsetType();
}
