package coldfusion.sql;

import coldfusion.runtime.Array;
import coldfusion.runtime.ArrayUtil;
import coldfusion.runtime.Struct;
import coldfusion.runtime.StructUtils;
import coldfusion.sql.imq.imqTable;

import com.allaire.cfx.Query;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * This class is a very preliminary implementation of meta-data
 * and needs to be fully implemented.
 */
public class QueryTableMetaData implements java.sql.ResultSetMetaData, java.io.Serializable
{
    // meta-data from the JDBC driver
    protected int column_count;
    /**
     * Column metadata lives in parallel arrays indexed from 0, while the getters take JDBC-style
     * 1-based column numbers.
     */
    protected String[] column_label;
    protected boolean[] column_case;
    protected int[] column_type;
    /**
     * These two stay null until types are known. In that state getColumnType and getColumnTypeName
     * throw UnsupportedOperationException.
     */
    protected String[] column_type_names;
    // additional meta-data from the JDBC driver
    private String[] column_table_names = null;
    private boolean[] column_isSearchable = null;
    /**
     * These are never assigned in this class, so isSearchable, isNullable and getTableName throw
     * unless a subclass sets them.
     */
    private int[] column_isNullable = null;
    // are these column definitions to changed by inferring data types
    private boolean predefined = true;
    // collect all meta-data and data types for columns in a query
    private final static boolean collectAllMetaData = false;

    /**
     * Only for internal use.  Default no-arg constructor.
     */
    public QueryTableMetaData(){ }

    /**
     * Create a new QueryTableMetaData object from the <em>cfx</em> Query result data. 
     * @param cfx Query from a CFX tag.
     */
    public QueryTableMetaData(Query cfx) throws SQLException
    {
	// The label array returned by the CFX query is used as is, so the empty-name fix below also
	// writes into it.
	column_label = cfx.getColumns(); 
	column_count = column_label.length;
	column_type = new int[column_count];
        column_case = new boolean[column_count];
	column_type_names = new String[column_count];
	for(int i=0; i<column_count; i++) {
	    if (column_label[i] == null || column_label[i].length() == 0) {
		// Empty or null labels get a name based on their 1-based position, for example the third
		// column becomes COMPUTED_COLUMN_3.
		column_label[i] = "COMPUTED_COLUMN_" + (i+1);
	    }
	    // CFX queries carry no SQL types. Type names are left null and case sensitivity stays
	    // false.
	    column_type[i] = Types.JAVA_OBJECT; 
	}
    }

    /**
     * Create a new QueryTableMetaData object from ResultSetMetaData
     * @param meta ResultSetMetaData which describes the columns of the 
     * query result set.
     */
    public QueryTableMetaData(ResultSetMetaData meta) throws SQLException
    {
	column_count = meta.getColumnCount();
        column_case = new boolean[column_count];
        column_label = new String[column_count];
        column_type = new int[column_count];
        column_type_names = new String[column_count];
        for(int i=0; i<column_count; i++) {
	    column_label[i] = meta.getColumnLabel(i+1);
	    if (column_label[i] == null || column_label[i].length() == 0) {
		column_label[i] = "COMPUTED_COLUMN_" + (i+1);
	    }
            column_case[i] = meta.isCaseSensitive(i+1);
	    column_type[i] = meta.getColumnType(i+1);
	    // Some drivers throw here. The name is then left null, and the numeric type from the
	    // driver is kept.
	    try { column_type_names[i] = meta.getColumnTypeName(i+1); }
	    catch (Exception e) {}
	    // nvarchar columns are reported as VARCHAR, so later code treats them as ordinary strings.
	    if("nvarchar".equals(column_type_names[i]))
		column_type[i] = Types.VARCHAR;
        }
    }

    /**
     * Create a new QueryTableMetaData given the <em>meta</em> data from a query
     * table's meta-data.
     * @param meta Query tables meta data from the JDBC result set.
     */
    public QueryTableMetaData(QueryTableMetaData meta ) throws SQLException
    {
	column_count = meta.getColumnCount();
        column_case = new boolean[column_count];
        column_label = new String[column_count];
	// A source with no types gives a copy with no types, so isTypeKnown keeps returning false.
	if(meta.column_type != null) {
            column_type = new int[column_count];
            column_type_names = new String[column_count];
	}
    	for(int i=0; i<column_count; i++) {
	    column_label[i] = meta.getColumnLabel(i+1);
	    if (column_label[i] == null || column_label[i].length() == 0) {
		column_label[i] = "COMPUTED_COLUMN_" + (i+1);
	    }
	    column_case[i] = meta.isCaseSensitive(i+1);
	    if(meta.column_type != null) {
	    	try {
		    column_type[i] = meta.getColumnType(i+1);
		    column_type_names[i] = meta.getColumnTypeName(i+1);
		} catch (Exception e){
	            // If either type lookup throws, the column falls back to a case-insensitive
	            // VARCHAR named java.lang.String. Values already written for that column are
	            // overwritten.
	            column_case[i] = false;
		    column_type[i] = Types.VARCHAR;
		    column_type_names[i] = "java.lang.String";
		}
		if("nvarchar".equals(column_type_names[i]))
		    column_type[i] = Types.VARCHAR;
	    }
    	}
    }
    
       /**
        * Create a new QueryTableMetaData object from a query table, guessing
        * the type of each column from its data.
       * @param qtbl Query table we want to collect meta data from.
       */
    public QueryTableMetaData(QueryTable qtbl) throws SQLException
    {
        column_count = qtbl.getColumnCount();
        column_label = new String[column_count];
        column_type = new int[column_count];
        column_type_names = new String[column_count];
        column_case = new boolean[column_count];
        for (int i = 0; i < column_count; i++) {
            column_label[i] = qtbl.getColumnName(i+1);
            if (column_label[i] == null || column_label[i].length() == 0) {
                column_label[i] = "COMPUTED_COLUMN_" + (i+1);
            }
            // Types are inferred from the data with a 0-based column index, while the name lookup
            // above is 1-based.
            column_type[i] = qtbl.guessColumnType(i);
            column_type_names[i] = imqTable.getColumnTypeName(column_type[i]);
            column_case[i] = false;
        }

        // predefined is set from a constant false, which lets resetTypes discard these inferred
        // types.
        setPredefined(collectAllMetaData);
    }

    /**
     * Create a new QueryTableMetaData object from column names only;
     * the column types are left unknown.
     * @param columns Column names.
     */
    public QueryTableMetaData(String[] columns) throws SQLException
    {
        column_count=columns.length;
        column_label = new String[column_count];
        // Types are unknown until InferMetaDataTypes or addColumnType fills them in.
        column_type = null;
        column_type_names = null;
        column_case = new boolean[column_count];
        for (int i = 0; i < column_count; i++) {
            column_label[i] = columns[i];
            if (column_label[i] == null || column_label[i].length() == 0) {
                column_label[i] = "COMPUTED_COLUMN_" + (i+1);
            }
            column_case[i] = false;
        }
        setPredefined(collectAllMetaData);
    }

    /**
     * Create a new QueryTableMetaData object, with all the SQL column types
     * and type names defined as the arrays <em>sqlColTypeNames</em> and
     * <em>sqlColTypes</em>
     * @param columns Columns of data.
     * @param sqlColTypeNames Column type names of the tables.
     * @param sqlColTypes Column types of query tables.
     */
    public QueryTableMetaData(String[] columns, String[] sqlColTypeNames, int[] sqlColTypes) throws SQLException{

    	column_count = columns.length;
    	column_label = new String[column_count];
	column_type = new int[column_count];
	column_type_names = new String[column_count];
    	column_case = new boolean[column_count];

    	for (int i = 0; i < column_count; i++) {
	    column_label[i] = columns[i];
            if (column_label[i] == null || column_label[i].length() == 0) {
                column_label[i] = "COMPUTED_COLUMN_" + (i+1);
            }
	    // The type arrays are read by position and must be at least columns.length long, or
	    // ArrayIndexOutOfBoundsException is thrown.
	    column_type[i] = sqlColTypes[i];
	    column_type_names[i] = sqlColTypeNames[i];
            column_case[i] = false;
    	}
    }

    public static Array getQueryMetaData(ResultSet rs) {
    	Array queryMeta = new Array();
        try{
           ResultSetMetaData meta =  rs.getMetaData();
           // JDBC column indices start at 1.
           for(int i = 1; i <= meta.getColumnCount(); i++) {
                Struct queryColMeta = getQueryColumnMetaData(meta, i);
                ArrayUtil.ArrayAppend(queryMeta, queryColMeta);
           }
        }catch(SQLException sqlExp){
                    // SQLException is rethrown as the runtime QuerySQLException, so callers do not
                    // need a throws clause.
                    throw new QuerySQLException(sqlExp);
        }
        return queryMeta;
    }

    public static Struct getQueryColumnMetaData(ResultSetMetaData meta, int i) throws SQLException{
       Struct queryColMeta = new Struct();
       StructUtils.StructInsert(queryColMeta,"Name", meta.getColumnName(i), false);
	// Drivers that cannot report a type name or case sensitivity leave that key out of the struct
	// instead of failing the whole call.
	try {
        	StructUtils.StructInsert(queryColMeta,"TypeName", meta.getColumnTypeName(i), false);
	} catch (Exception e) {
	}

	try {
            StructUtils.StructInsert(queryColMeta, "IsCaseSensitive", new Boolean(meta.isCaseSensitive(i)), false);
	} catch (Exception e) {
	}
        return queryColMeta;
    }
    /**
     * Infers the data types of the columns whose types are not yet known
     * from the data in <em>qtbl</em>.
     */
    public void InferMetaDataTypes(QueryTable qtbl) throws SQLException
    {
        // Only the columns past the known-type arrays are inferred. Types already known are kept,
        // and new columns are guessed from data.
        int start;
        // set up the array for known type lengths if not already done
        if(column_type == null) {
            start = 0;
            column_type = new int[column_count];
            column_type_names = new String[column_count];
        }
        else {
            // test for truncation
            start = column_type.length;
            // grow the arrays for the new columns being parsed
            int[] tempColType = new int[column_count];
            // This assumes column_type_names has the same length as column_type. A shorter names
            // array leaves trailing nulls, while a longer one throws.
            System.arraycopy(column_type, 0, tempColType, 0, column_type.length);
            column_type = tempColType;
            String[] tempColTypeNames = new String[column_count];
            System.arraycopy(column_type_names, 0, tempColTypeNames, 0, column_type_names.length);
            column_type_names = tempColTypeNames;
        }

        // loop through all the columns which require inferred types and
        // update their types
        for (int i = start; i < column_count; i++) {
            column_type[i] = qtbl.guessColumnType(i);
            column_type_names[i] = imqTable.getColumnTypeName(column_type[i]);
        }

        setPredefined(collectAllMetaData);
    }
    // add a column
    public void addColumnName(String colName, boolean colCase) {
        // Appends one label. The type arrays are not grown here; addColumnType or
        // InferMetaDataTypes grows them later.
        column_count++;

        String[] tempColNames = new String[column_count];
        System.arraycopy(column_label, 0, tempColNames, 0, column_label.length);
        tempColNames[column_count - 1] = colName;
        column_label = tempColNames;

        boolean tempColCase[] = new boolean[column_count];
        if (column_case == null) {
            // When there was no case array, every entry stays false, and colCase is ignored even
            // for the new column.
            for (int i = 0; i < column_count; i++) {
                tempColCase[i] = false;
            }
        }
        else {
            System.arraycopy(column_case, 0, tempColCase, 0, column_case.length);

            tempColCase[column_count - 1] = colCase;
        }
        column_case = tempColCase;
    }

    // set the type of the last column
    public void addColumnType(int SqlColType) {
        // need to setup the array for known type lengths if not already done
        if (column_type == null)
        {
            column_type = new int[column_count];
            column_type_names = new String[column_count];
            for (int i = 0; i < column_count; i ++) {
                column_type_names[i] = "";
                // -1234 marks a type as unknown, and isTypeKnown(int) tests for exactly this
                // value.
                column_type[i] = -1234;
            }
        }
        // columns may have been added since the type arrays were created,
        // so grow them to the current column count before storing the type
        else {
            // test for truncation
            if (column_type.length < column_count)
            {
                // grow the arrays for the new columns being parsed
                int[] tempColType = new int[column_count];
                // Slots added by the grow are marked unknown with -1234 and an empty name, so
                // isTypeKnown(int) reports them as unknown.
                System.arraycopy(column_type, 0, tempColType, 0, column_type.length);
                String[] tempColTypeNames = new String[column_count];
                System.arraycopy(column_type_names, 0, tempColTypeNames, 0, column_type_names.length);
                for (int i = column_type.length; i < column_count; i++) {
                    tempColType[i] = -1234;
                    tempColTypeNames[i] = "";
                }
                column_type = tempColType;
                column_type_names = tempColTypeNames;
            }
        }
        // now finally store the type and names in the arrays
        column_type[column_count -1] = SqlColType;
        column_type_names[column_count -1] = imqTable.getColumnTypeName(SqlColType);
    }

    // checks whether types are known for all columns
    // this is designed to allow other operations to infer data types only when they have to

    public boolean isTypeKnown()
    {
        // False when no types are stored or when columns were added after the types were set.
        if (column_type == null || column_type.length < column_count)
            return false;
        else
            return true;
    }

    // checks whether the type of the given (1-based) column is known
    public boolean isTypeKnown(int columnIdx)
    {
        // columnIdx is 1-based. Out of range, unallocated, or the -1234 marker all count as
        // unknown.
        if (column_type == null || column_type.length < columnIdx || columnIdx < 1 || column_type[columnIdx - 1] == -1234)
            return false;
        else
            return true;
    }

    public void resetTypes() {
        // Only inferred (non-predefined) types are dropped. column_type_names is left as it was,
        // and the next InferMetaDataTypes reallocates both arrays.
        if (!predefined) {
            column_type = null;
        }
    }

    private void setPredefined(boolean b) {
        predefined = b;
    }

    //... other methods; setters

    public void setColumnCount(int colCount) {
        // No arrays are resized here. The caller must keep the arrays consistent with the count.
        column_count = colCount;
    }

    public void setColumnLabel(String[] colLabel) {
        column_label = colLabel;
    }

    public void setColumnCase(boolean[] colCase) {
        column_case = colCase;
    }

    public void setColumnType(int[] colType) {
        column_type =colType;
    }

    public void setColumnTypeNames(String[] colTypeNames) {
        column_type_names =colTypeNames;
    }

    //... other methods; getters

    public int getColumnCount() {
        return column_count;
    }

    public boolean isAutoIncrement(int column) {
        throw new UnsupportedOperationException("isAutoIncrement()");
    }

    public boolean isCaseSensitive(int column) {
	// Throws ArrayIndexOutOfBoundsException for columns outside 1 to column_count.
	if(column_case != null) 
            return column_case[column -1];
        else 
            throw new UnsupportedOperationException("isCaseSensitive()");
    }

    public boolean isSearchable(int column) {
	if(column_isSearchable != null) 
            return column_isSearchable[column -1];
        else 
            throw new UnsupportedOperationException("isSearchable()");
    }

    public boolean isCurrency(int column) {
        throw new UnsupportedOperationException("isCurrency()");
    }

    public int isNullable(int column) {
	if(column_isNullable != null) 
            return column_isNullable[column -1];
        else 
            throw new UnsupportedOperationException("isNullable()");
    }

    public boolean isSigned(int column) {
        throw new UnsupportedOperationException("isSigned()");
    }

    public int getColumnDisplaySize(int column) {
        throw new UnsupportedOperationException("getColumnDisplaySize()");
    }

    public String getColumnLabel(int column) throws SQLException {
	if(column_label != null) 
           return column_label[column -1]; 
        else 
            throw new UnsupportedOperationException("getColumnLabel()");
    }
    
    public String[] getColumnLabels() {
    	return column_label;
    }

    public String getColumnName(int column) {
	if(column_label != null) 
           return column_label[column -1]; 
        else 
            throw new UnsupportedOperationException("getColumnName()");
    }

    public int getColumnType(int column) {
	if(column_type != null) 
           return column_type[column -1]; 
        else 
            throw new UnsupportedOperationException("getColumnType()");
    }

    public String getColumnTypeName(int column) {
	if(column_type_names != null) 
           return column_type_names[column -1]; 
        else 
            throw new UnsupportedOperationException("getColumnTypeName()");
    }

    public String getSchemaName(int column) {
        throw new UnsupportedOperationException("getSchemaName()");
    }

    public int getPrecision(int column) {
        throw new UnsupportedOperationException("getPrecision()");
    }

    public int getScale(int column) {
        throw new UnsupportedOperationException("getScale()");
    }

    public String getTableName(int column) throws SQLException {
	if(column_table_names != null) 
           return column_table_names[column -1]; 
        else 
            throw new UnsupportedOperationException("getTableName()");
    }

    public String getCatalogName(int column) {
        throw new UnsupportedOperationException("getCatalog()");
    }

    public boolean isReadOnly(int column) throws SQLException {
        throw new UnsupportedOperationException("isReadOnly()");
    }

    public boolean isWritable(int column) {
        throw new UnsupportedOperationException("isWritable()");
    }

    public boolean isDefinitelyWritable(int column) {
        throw new UnsupportedOperationException("isDefinitelyWritable()");
    }

    public String getColumnClassName(int column) {
        throw new UnsupportedOperationException("getColumnClassName()");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) {
        return iface.cast(this);
    }
}
