/*
 * Static helpers behind the query built-in functions: creating queries, adding columns and rows,
 * setting cells and cutting one page out for a grid. Most helpers accept either a QueryTable or an
 * object implementing the cfx Query interface and reject other types with QueryTypeException.
 * Column names and type names pass the shared validators before the table is changed, so a bad
 * name leaves the query untouched. Cells written into a QueryTable whose metadata knows the
 * column's SQL type are first converted by validateDataType. Each failure is a nested exception
 * class whose public fields carry the offending value.
 */
package coldfusion.runtime;

import coldfusion.sql.Parameter;
import coldfusion.sql.QueryTable;
import coldfusion.sql.QueryTableMetaData;
import coldfusion.sql.imq.Row;
import coldfusion.sql.imq.imqTable;
import coldfusion.sql.imq.rttExpr;

import com.allaire.cfx.Query;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public final class QueryFunction {

    /**
     * These are the keys of the struct built by QueryConvertForGrid.
     */
    public static final String
        TOTAL_ROW_COUNT = "TOTALROWCOUNT",
        QUERY = "QUERY";

    public static boolean IsQuery(Object q) {
        return (q instanceof Query) || (q instanceof QueryTable);
    }

    /**
     * The new table has zero rows. For example, "a, b,,c" yields the columns a, b and c.
     */
    public static QueryTable QueryNew(String collist) {
        String[] names = tokenize(collist, ",");

        validateColumnNames(names);

        return new QueryTable(0, names);
    }

    /**
     * countTokens sizes the array before reading. StringTokenizer treats consecutive separators as
     * one, so empty fields never appear, but a field made only of spaces trims to "".
     */
    private static String[] tokenize(String str, String separator) {
        StringTokenizer t = new StringTokenizer(str, separator);
        String[] tokens = new String[t.countTokens()];

        int k=0;
        while (t.hasMoreTokens()) {
               tokens[k++]=t.nextToken().trim();
        }

        return tokens;
    }

    private static void validateColumnNames(String[] colNames) {
        for (int i=0; i<colNames.length; i++) {
            validateColumnName(colNames[i]);
        }
    }

    /**
     * Each type name becomes its java.sql.Types code. The first unknown name throws
     * QueryColumnTypeException.
     */
    private static int[] validateColumnTypes(String[] colTypeNames) {
    	int sqlColTypes[] = new int[colTypeNames.length];
        for (int i=0; i<colTypeNames.length; i++) {
        	sqlColTypes[i] = isValidColumnType(colTypeNames[i]);
        }
        return sqlColTypes;
    }

    /**
     * The counts are compared first, so "a,b" with "varchar" throws QueryNewException before any
     * name or type is checked.
     */
    public static QueryTable QueryNew(String colnames, String coltypes) {
        String[] colNames = tokenize(colnames, ",");
        String[] colTypes = tokenize(coltypes, ",");
        int[] sqlColTypes;

        if (colNames.length != colTypes.length) {
                    throw new QueryNewException(colNames.length, colTypes.length);
        }

        validateColumnNames(colNames);
        sqlColTypes = validateColumnTypes(colTypes);

        // The caller's spelling of each type is replaced by the name rttExpr gives for its code,
        // so the table stores one consistent name per type.
        for (int i=0; i<colTypes.length; i++) {
        	colTypes[i] = rttExpr.getSqlTypeName(sqlColTypes[i]);
        }

        return new QueryTable(0, colNames, colTypes, sqlColTypes);
    }

    /**
     * The array dimension is checked before the query type, so a two-dimensional Array fails with
     * ArrayDimensionException whatever query is passed. Only QueryTable is accepted here, not the
     * cfx Query interface. The elements are copied into a new Vector.
     */
    public static int QueryAddColumn(Object query, String columnName, List elements)
    throws QueryFunction.ArrayDimensionException,
           QueryFunction.QueryTypeException,
           QueryFunction.QueryColumnNameException,
           QueryFunction.DuplicateColumnNameException {
        if ( (elements instanceof Array)  == true ) {
           int d = ((Array) elements).getDimension();
           if ( d != 1 ) {
                throw new ArrayDimensionException(d);
           }
        }

        if (query instanceof QueryTable) {
            columnName = columnName.trim();
            validateColumnName(columnName);
            int col_num =  ((QueryTable) query).addColumn( columnName, new Vector(elements));
            // A column number of 0 from addColumn is taken to mean the name already exists.
            if ( col_num == 0 ) {
                throw new DuplicateColumnNameException(columnName);
            }else{
                return col_num;
            }
        }
        else {
            throw new QueryTypeException(query);
        }
    }

    /**
     * Adds a column and records its SQL type in the query metadata.
     */
    public static int QueryAddColumn(Object query, String columnName, String columnType, List elements)
    throws QueryFunction.ArrayDimensionException,
           QueryFunction.QueryTypeException,
           QueryFunction.QueryColumnNameException,
           QueryFunction.DuplicateColumnNameException {
    	    	    	
    	int colNum; 
    	// columnType is looked up before the column is added, so an unknown type throws
    	// QueryColumnTypeException and leaves the query as it was. Reaching the cast below means
    	// query is a QueryTable, because the call above rejects anything else.
    	int sqlType = QueryFunction.isValidColumnType(columnType);    	    
    	colNum = QueryAddColumn(query, columnName, elements);
    	
    	QueryTableMetaData meta = (QueryTableMetaData)((QueryTable)query).getMetaData();
    	
    	// The type is recorded only after the column was added, so a failed add leaves the
    	// metadata unchanged.
    	meta.addColumnType(sqlType);
    	
        return colNum ;
    }
    

    public static int QueryAddRow(Object query)
    throws QueryFunction.QueryTypeException{
        return QueryAddRow(query,1);
    }

    public static int QueryAddRow(Object query, int n)
    throws QueryFunction.QueryTypeException, QueryFunction.NegativeRowNumberException {
        // Zero is rejected as well, so QueryAddRow(q, 0) throws NegativeRowNumberException.
        if (n <= 0) {
            throw new NegativeRowNumberException(n);
        }
        int count;

        // The cfx interface adds one row per call, so the loop runs n times and count ends as the
        // number returned by the last addRow.
        if (query instanceof Query) {
            count=((Query) query).getRowCount();

            for (int i=0; i<n; i++)    {
                count = ((Query) query).addRow();
            }
        }
        else {
            if (query instanceof QueryTable) {
                count = ((QueryTable) query).addRows(n);

                //reset the meta-data of this query
                ((QueryTableMetaData)(((QueryTable)query).getMetaData())).resetTypes();
            }
            else {
                throw new QueryTypeException(query);
            }
        }

        return count;
    }

    /**
     * Without a row number the cell goes into the last row: a 3-row query sets row 3, and an empty
     * query fails with RowNumberOutOfBoundException because row 0 is out of range.
     */
    public static boolean QuerySetCell(Object query, String column_name, Object value)
    throws QueryFunction.QueryTypeException,
           QueryFunction.NoColumnInQueryException,
           QueryFunction.RowNumberOutOfBoundException,
           QueryFunction.QueryColumnNameException
    {
        if (query instanceof QueryTable) {
            return QuerySetCell( query,  column_name, value, ((QueryTable) query).getRowCount() );
        }
        else {
            if (query instanceof Query) {
                return QuerySetCell( query,  column_name, value, ((Query) query).getRowCount() );
            }
            else
            {
                throw new QueryTypeException(query);
            }
        }

    }


    public static boolean QuerySetCell(Object query, String column_name, Object value, int row_number)
    throws QueryFunction.QueryTypeException,
           QueryFunction.NoColumnInQueryException,
           QueryFunction.RowNumberOutOfBoundException,
           QueryFunction.QueryColumnNameException
    {
        if (query instanceof QueryTable)  {
            QueryTable q = (QueryTable)query;
            column_name = column_name.trim();
            // The name is validated before it is looked up, so "a-b" throws
            // QueryColumnNameException, not NoColumnInQueryException.
            validateColumnName(column_name);

            // Columns and rows are 1-based. findColumn returns 0 for a missing column, and the
            // valid rows run from 1 to getRowCount().
            int col = q.findColumn( column_name );
            int row = q.getRowCount();

            if ( col == 0 ) {
                throw new NoColumnInQueryException(column_name);
            }

            if ( (row_number <= 0) || (row_number > row) ) {
                throw new RowNumberOutOfBoundException(row_number);
            }

            // The value is converted to the column's known SQL type before it is stored. A
            // mismatch propagates from validateDataType.
            value = validateDataType(q, col, value);

            q.setField( row_number, col, value );

            return true;
        }
        else {
            if (query instanceof Query)  {
                Query q = (Query) query;

                column_name = column_name.trim();
                validateColumnName(column_name);

                // Here a missing column shows as -1, not 0.
                int col = q.getColumnIndex( column_name );
                int row = q.getRowCount();

                if ( col == -1 ) {
                    throw new NoColumnInQueryException(column_name);
                }

                if ( (row_number > 0) && (row_number <= row) ) {
                    // This interface stores text only, so the value is stored as its toString()
                    // and must not be null.
                    q.setData( row_number, col, value.toString() );
                }
                else {
                    throw new RowNumberOutOfBoundException(row_number);
                }

                return true;
            } else {
                throw new QueryTypeException(query);
            }
        }
    }


    /**
     * Convert the Query into a struct that returns data for one page at a time
     * with extra data fields (like total row count e.g.) that is meant for
     * communication with client side grid component.
     *
     *
     * @param query
     * @param pageNum
     * @param pageSize
     *
     * @return a Struct holding the total row count and the rows of the page
     */
    public static Struct QueryConvertForGrid(Object query, double pageNum, double pageSize) {

        QueryTable trimmedQuery;
        int totalRowCount;
        // pageNum counts from 1 and startRow from 0. For pageNum 2 and pageSize 10, startRow is 10
        // and endRow is 20. With 25 source rows, actualRowCount is 15 and is capped to 10, so rows
        // 10 to 19 are copied; page 3 would copy rows 20 to 24. The int casts truncate fractional
        // values.
        int startRow = (int)((pageNum - 1) * pageSize);
        int endRow = (int)(startRow + pageSize);
        int actualRowCount = 0;

        if (query instanceof Query) {
            totalRowCount = ((Query)query).getRowCount();
            String[] columns = ((Query)query).getColumns();
            actualRowCount = totalRowCount - startRow;

            if (actualRowCount > pageSize) actualRowCount = (int)(pageSize);
            trimmedQuery = new QueryTable(actualRowCount, columns);

            int trimmedQueryRow = 0;

            for (int i=startRow; i<endRow && i<totalRowCount; i++) {
                Row row = trimmedQuery.getRow(trimmedQueryRow++);

                for (int j=0; j<columns.length; j++) {
                    // The cfx interface is 1-based, hence i + 1 and j + 1, while the page table's
                    // rows and columns here are 0-based.
                    Object value = ((Query)query).getData(i + 1, j + 1);
                    row.setColumn(j, value);
                }
            }
        }
        else {
            if (query instanceof imqTable) {
                totalRowCount = ((imqTable)query).getRowCount();
                String[] columns = ((imqTable)query).getColumnNames();

                actualRowCount = totalRowCount - startRow;

                if (actualRowCount > pageSize) actualRowCount = (int)(pageSize);

                trimmedQuery = new QueryTable(actualRowCount, columns);

                int trimmedQueryRow = 0;

                for (int i=startRow; i<endRow && i<totalRowCount; i++) {
                    Row row = trimmedQuery.getRow(trimmedQueryRow++);

                    for (int j=0; j<columns.length; j++) {
                        // imqTable rows and columns are read 0-based, matching the loop indexes
                        // directly.
                        Object value = ((imqTable)query).getRow(i).getColumn(j);
                        row.setColumn(j, value);
                    }
                }
            }
            else {
                throw new QueryTypeException(query);
            }
        }

        Struct s = new Struct();
        // The count stored is the source's total, not the number of rows on the page, so a client
        // can work out how many pages exist.
        s.put(QueryFunction.TOTAL_ROW_COUNT, new Integer(totalRowCount));
        s.put(QueryFunction.QUERY, trimmedQuery);

        return s;
    }


    /**
     * The first character must be a letter or underscore, and the rest letters, digits or
     * underscores. Character.isLetter also accepts non-ASCII letters. "_a1" passes, while "1a" and
     * "a b" throw. An empty string passes because the loop never runs. The argument is returned
     * unchanged.
     */
    private static String validateColumnName(String c)
    throws QueryFunction.QueryColumnNameException {
        int len = c.length();
        for (int i=0; i<len; i++) {
             char ch = c.charAt(i);

             if (i==0) {
                //first letter must be either letter or underscore
                if ( (Character.isLetter(ch) == false) && (ch != '_') ) {
                    throw new QueryColumnNameException(c);
                }
             }
             else {
                 if ( (Character.isLetter(ch) == false) &&
                      (Character.isDigit(ch) == false) &&
                      (ch != '_') ) {
                   throw new QueryColumnNameException(c);
                 }
             }
        }
        return c;
    }

    /**
     * Values go through unchanged unless the metadata knows the column's type.
     */
    private static Object validateDataType(QueryTable query, int columnIndex, Object value) {
        QueryTableMetaData metadata = (QueryTableMetaData)query.getMetaData();
        
        try {
            if ( (metadata != null) && (metadata.isTypeKnown(columnIndex)) ) {
                int sqlType = metadata.getColumnType(columnIndex);
                // An empty string becomes null for every non-character type: "" into an INTEGER
                // column is stored as null, while "" into a VARCHAR column stays "".
                if( value != null && value instanceof String && value.equals("") && sqlType != Types.CHAR && sqlType != Types.VARCHAR && sqlType != Types.LONGVARCHAR){
                	value = null;
                }else{
                	value = Parameter.getMappingValue(value, sqlType);
                }
            }
        }
        catch (Parameter.DataTypeMismatchException dtex) {
            // Data type mismatches propagate to the caller. Any other SQLException is swallowed
            // and the value is returned as it was, since the assignment never happened.
            throw dtex;
        }
        catch (SQLException ex) {
        }
    
        return value;
    }
    
    /**
     * The lookup is case-insensitive because the name is upper-cased first, so "varchar" finds
     * "VARCHAR". The exception keeps the caller's original spelling.
     */
    public static int isValidColumnType( String type) {
    	String Type = type.toUpperCase();
    	Integer itype = (Integer)rttExpr.supportedSqlTypes.get(Type); 
        if ( itype != null ) {
            return ((Integer)itype).intValue();
        }else{
        	throw new QueryColumnTypeException(type);
        }
    }

    public static class QueryTypeException extends ExpressionException {
        public String classname;
        public QueryTypeException(Object query) {
            // Only the runtime class name is kept, so a null query reaches getClass() here and
            // throws NullPointerException instead of this exception.
            classname = query.getClass().getName();
        }
    }

    public static class ArrayDimensionException extends ExpressionException {
        public String size;
        public ArrayDimensionException(int s) {
            size =""+s;
        }
    }

    public static class NoColumnInQueryException extends ExpressionException {
        public String col_name;
        public NoColumnInQueryException(String col) {
            col_name = col;
        }
    }

    public static class DuplicateColumnNameException extends ExpressionException {
        public String col_name;
        public DuplicateColumnNameException(String col) {
            col_name = col;
        }
    }

    public static class RowNumberOutOfBoundException extends ExpressionException {
        public String row_num;
        public RowNumberOutOfBoundException(int row) {
            row_num = ""+row;
        }
    }

    public static class QueryColumnNameException extends ExpressionException {
        public String col_name;
        public QueryColumnNameException(String col) {
            col_name = col;
        }
    }
    
    public static class QueryColumnTypeException extends ExpressionException {
        public String col_type;
        public QueryColumnTypeException(String coltype) {
        	col_type = coltype;
        }
    }


    public static class QueryNewException extends ExpressionException {
	    public int colNameSize;
	    public int colTypeSize;

	    public QueryNewException (int colNameSize, int colTypeSize) {
		    this.colNameSize = colNameSize;
		    this.colTypeSize = colTypeSize;
	    }
    }

    public static class NegativeRowNumberException extends ExpressionException {
        public String row_num;
        /**
         * This exception also covers a count of zero, which QueryAddRow rejects.
         */
        public NegativeRowNumberException(int row) {
            row_num = ""+row;
        }
    }
}
