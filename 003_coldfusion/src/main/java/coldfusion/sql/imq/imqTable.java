package coldfusion.sql.imq;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.locale.CFNumberFormat;
import coldfusion.sql.QuerySQLException;
import coldfusion.sql.QueryTableMetaData;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Table object.  This is used internally by the query to store the tabular query data for tables.
 *
 */
public class imqTable implements Serializable {

    private static final int INITIAL_COLUMN_NUMBER = 8;
    private static final int VECTOR_INIT_CAPACITY = 64;
    private static final int VECTOR_CAPACITY_INCR = 64;

    protected QueryTableMetaData meta;

    protected String[] col_names;
    protected int col_count;

    protected Vector rowVector;
    protected int row_count;

    /**
     * Rows form a doubly linked list from head to tail. rowVector keeps the same rows by index,
     * and the two must be kept in step.
     */
    private Row head, tail;

    public imqTable() {
        this(0, 0);
    }

    public imqTable(int rows, int columns) {
        this.col_count = columns;
        // Without given names, columns are named COMPUTED_COLUMN_1, COMPUTED_COLUMN_2 and so on,
        // counting from 1.
        this.col_names = new String[columns];
        for(int i = 0; i < col_count; i++)
            col_names[i] = "COMPUTED_COLUMN_" + (i + 1);
        createRows(rows);
        createMetaData(col_names);
    }

    /**
     * Construct table with given column names.
     */
    public imqTable(String[] columns) {
        this.col_count = columns.length;
        this.col_names = new String[col_count];
        for(int i = 0; i < col_count; i++)
			col_names[i] = columns[i];
        createRows(0);
        createMetaData(col_names);
    }

    public imqTable(int rows, String[] columns) {
        this.col_count = columns.length;
        this.col_names = new String[col_count];
        for(int i = 0; i < col_count; i++)
            col_names[i] = columns[i];
        createRows(rows);
        createMetaData(col_names);
    }

    public imqTable(int rows, String[] columns, String[] sqlColTypeNames) {
        this.col_count = columns.length;
        this.col_names = new String[col_count];
        int[] sqlColTypes = new int[col_count];
        for(int i = 0; i < col_count; i++) {
            col_names[i] = columns[i];
            // Each type name is converted to its type code before the metadata is built from both
            // arrays.
            sqlColTypes[i] = QueryFunction.isValidColumnType(sqlColTypeNames[i]);
        }
        createRows(rows);
        try {
		    meta = new QueryTableMetaData(columns,sqlColTypeNames, sqlColTypes);
        }
        catch(SQLException e) {
			// The checked SQLException is wrapped, because a constructor in this form declares
			// nothing.
			throw new QuerySQLException(e);
        }
    }

    public imqTable(int rows, String[] columns, String[] sqlColTypeNames, int[] sqlColTypes) {
        this.col_count = columns.length;
        this.col_names = new String[col_count];
        for(int i = 0; i < col_count; i++)
			col_names[i] = columns[i];
        createRows(rows);
        try {
		    meta = new QueryTableMetaData(columns,sqlColTypeNames, sqlColTypes);        
        }
        catch(SQLException e) {
			throw new QuerySQLException(e);
        }
    }

	/**
	 * Construct a table with given number of rows, and comma
	 * delimited list of columns
	 */
    public imqTable(int rows, String collist) {
        StringTokenizer t = new StringTokenizer(collist, ",");
        this.col_count = t.countTokens();
        this.col_names = new String[col_count];
        // Names are trimmed, so "a, b" gives the columns "a" and "b"; empty tokens between commas
        // are skipped by the tokenizer.
        for(int i = 0; t.hasMoreTokens(); )
            col_names[i++] = t.nextToken().trim();
        createRows(rows);
        createMetaData(col_names);
    }


    private void createRows(int rows) {
        // A zero or negative count gives an empty table with the default vector capacity.
        if (rows <= 0) {
            row_count = 0;
            rowVector =  new Vector(VECTOR_INIT_CAPACITY,VECTOR_CAPACITY_INCR);
            return;
        }
        // The capacity is sized to the row count, and addRows then appends rows that are linked
        // and indexed.
        rowVector =  new Vector(rows,VECTOR_CAPACITY_INCR);
        addRows(rows, true);
        new Row(col_count,true);
    }

    private void createMetaData(String[] columnNames) {
        try {
            meta = new QueryTableMetaData(columnNames);
        }
        catch(SQLException exp) {
            // If the metadata cannot be built, meta keeps its previous value, which is null on a
            // new table.
            return;
        }
    }

	/**
 	 * Add the given number of Data Tuples to the query.
 	 */
    protected int addRows(int rows, boolean exactColCount) {
        // A negative count adds nothing and returns the current count.
        if (rows < 0) {
            return row_count;
        }
        for(int i = 0; i < rows; i++)
            addRowLast(new Row(col_count, exactColCount));
        return row_count;
    }

    /**
     * Set the names of columns in the query object.
     * @param columns Column names
     */
    public void setColumnNames(String[] columns) {
        // Names are stored upper-cased, and meta is not changed here.
        this.col_count = columns.length;
        this.col_names = new String[col_count];
        for(int i = 0; i < col_count; i++)
			col_names[i] = columns[i].toUpperCase();
    }

    protected void ensureCapacity(int size) {
        rowVector.ensureCapacity(size);
    }

    /**
     * col_names keeps its length and only its entries are cleared, so addColumnName can refill the
     * slots.
     */
    public void clear() {
        for(int i = 0; i < col_count; i++)
            col_names[i] = null;
        rowVector.clear();
        tail = null;
        head = null;
        col_count = 0;
        row_count = 0;
    }

    public void addColumnName(String column_name) {
        // The array grows by one slot at a time when it is full.
        if (col_names.length <= col_count) {
            String[] tempColNames = new String[col_names.length + 1];
            System.arraycopy(col_names, 0, tempColNames, 0, col_names.length);
            col_names = tempColNames;
        }
        col_names[col_count++] = column_name;
        // The name is also added to meta, which throws if meta is null.
        meta.addColumnName(column_name, false);
    }

    public Row getRow(int rowId) {
        return (Row)rowVector.get(rowId);
    }

    /**
     * Get the data item in the table cell.
     *
     * @param row Row the Row object
     * @param  column int Column index. (First column begins at 1)
     * @return the data item, or null if the row or column is invalid.
     */
    protected Object getField(Row row, int column) {
        // column counts from 1, so column 1 maps to the row's index 0.
        return ((row != null) && (column >= 1) && (column <= col_count)) ?
            row.getColumn(column - 1) : null;
    }


    /**
     * Set the data item in the table cell
     *
     * @param row Row the Row object
     * @param  column int Column index
     * @param value Object Data item to store.
     */
    void setField(Row row, int column, Object value) {
        if ((row == null) || ((column < 1) || (column > col_count))) return;
        row.setColumn(column - 1, value);
    }

   Row firstRow() {
        return head;
    }

    Row lastRow() {
        return tail;
    }

    Row nextRow(Row currRow) {
        return currRow.next;
    }

    Row previousRow(Row currRow) {
        return currRow.prev;
    }


    /**
     * currRow must already be in the list. When it is the tail, addedRow becomes the new tail.
     */
    void addRowAfter(Row currRow, Row addedRow, boolean updateVector) {
        if (currRow.next != null) {
            currRow.next.prev = addedRow;
            addedRow.next = currRow.next;
        } else {
            tail = addedRow;
            addedRow.next = null;
        }
        currRow.next = addedRow;
        addedRow.prev = currRow;
        row_count++;
        if (updateVector) rowVector.addElement(addedRow);
    }

    protected void addRowLast(Row addedRow, boolean updateVector) {
        // The first row becomes both head and tail, and row_count is set to 1 outright.
        if (tail == null) {
            head = addedRow;
            tail = addedRow;
            addedRow.next = null;
            addedRow.prev = null;
            row_count = 1;
            if (updateVector) rowVector.addElement(addedRow);
        } else {
            addRowAfter(tail, addedRow, updateVector);
        }
    }

    protected void addRowLast(Row addedRow) {
        addRowLast(addedRow, true);
    }

    protected void addRow(Object[] rowA) {
        Row row = new Row(rowA);
        addRowLast(row, true);
    }


	/**
	 * Rows are found by their index in rowVector, which is not changed until the loop ends, so
	 * later indices still refer to the original positions.
	 */
	public void removeRows(int rowIndex, int numRows){

		for(int i=rowIndex;i<rowIndex+numRows;i++){
			Row row= (Row) rowVector.elementAt(i);
			removeRow(row);
		}
		resetRowVector();
	}

    /**
     * Unlinks the row and lowers row_count, but leaves rowVector alone; the caller must call
     * resetRowVector. The row's own links are not cleared.
     */
    void removeRow(Row row){

		//reset next and prev links.
		if (row.next != null) {
            row.next.prev = row.prev;
        } else {
            tail = row.prev;
        }
		if (row.prev != null) {
            row.prev.next = row.next;
        } else {
            head = row.next;
        }

		row_count--;
	}


    /**
     * Rebuilds the index from the linked list, after the list has changed.
     */
    protected void resetRowVector(){
        rowVector.ensureCapacity(row_count);
        rowVector.clear();
        for (Row currRow = head; currRow != null; currRow = currRow.next) {
            rowVector.addElement(currRow);
        }
	}

	/**
	 * The reverse of resetRowVector: it rebuilds the links from the order of the vector and uses
	 * the first row_count entries.
	 */
	protected void resetRowLinks(){
		Row row, rowNext;
        for (int i = 0; i < (row_count-1); i++) {
			int j=i+1;
            row = (Row) rowVector.get(i);
			rowNext = (Row) rowVector.get(j);
			row.next=rowNext;
			rowNext.prev=row;
        }
		if(row_count >0){
			head = (Row) rowVector.get(0);
			head.prev = null;
			tail = (Row) rowVector.get(row_count-1);
			tail.next = null;
		}
	}

    /**
     * Shares the other table's names, vector and rows without copying them, so changes are seen by
     * both tables.
     */
    protected void makeShallowCopy(imqTable qt, int maxrows) {
        col_names = qt.col_names;
        col_count = qt.col_count;
        rowVector = qt.rowVector;
        // maxrows of -1 means no limit; otherwise the list is cut after maxrows rows.
        if (maxrows != -1 && qt.row_count >= maxrows) {
            row_count = maxrows;
            tail = (Row)qt.rowVector.get(maxrows - 1);
            // This clears next on a Row that qt also uses, so the source table's list is cut too.
            tail.next = null;
            rowVector.setSize(maxrows);
        } else {
            row_count = qt.row_count;
            tail = qt.tail;
        }
        head = qt.head;
    }

    /**
     * Computes the smallest type that can hold all values of the given column,
     * casts the values of the column to it and returns the matching SQL type.
     */
    public int guessColumnType(int colId) throws imqException{

        // An empty table reports the SQL type code 1111.
        if (row_count < 1) return 1111;

        //Determine the best Java type from a sample of the rows.
        int javaType = 0;
        int rowId = 0;
        //sample at most 50 rows
        Object obj = getRow(0).getColumn(colId);
        // Row 0 seeds the type, and the loop widens it over at most the first 50 rows.
        javaType = rttExpr.guesstimateJavaType(obj);
        for (; rowId < row_count && rowId < 50 ; rowId++) {
            obj = getRow(rowId).getColumn(colId);
            int tmpJavaType = rttExpr.guesstimateJavaType(obj);
            javaType = rttExpr.getMaxCompatible(javaType, tmpJavaType);
        }
        //convert JavaTypes to SqlTypes
        int sqlType = rttExpr.JavaToSqlMapping(javaType);

        //look at 50 then do all of them
        for (rowId = 0 ; rowId < row_count ; rowId++) {
            obj = getRow(rowId).getColumn(colId);

            if (javaType == 9) {
                obj = rttExpr.castTo(obj, javaType);
            } else {
                // The cast runs only when the default locale's country is US. Otherwise strings
                // are parsed with the default locale.
                if (Locale.getDefault().getCountry().compareToIgnoreCase("US") == 0) {
                    obj = rttExpr.castTo(obj, javaType);
                } else {
                    if (obj instanceof String) {
                        if (javaType == 4) {
                            obj = new Double((CFNumberFormat.LsParseNumber((String)obj,Locale.getDefault())));
                        } else if (sqlType == java.sql.Types.TIMESTAMP
                                || sqlType == java.sql.Types.DATE
                                || sqlType == java.sql.Types.TIME) {
                            obj = CFPage.LSParseDateTime((String)obj,Locale.getDefault());
                        }
                    }
                }
            }

            //place the cast object back in the element
            getRow(rowId).setColumn(colId, obj);
        }

        return sqlType;
    }

    public static String getColumnTypeName(int sqlType) {
        try {
            return rttExpr.getSqlTypeName(sqlType);
        } catch (Exception e){
            return "UNKOWN";
        }
    }

    /**
     * The sorter's result replaces rowVector, and resetRowLinks then brings the linked list into
     * the new order.
     */
    private void sort(TableSorter tblSorter) {

        tblSorter.mergeSort();
        rowVector = tblSorter.rowVectors[0];
        row_count = tblSorter.rowVectors[0].size();
        resetRowLinks();
    }
    /**
     * Sort the table object using the multiple sort keys. The sort items are in the list.
     */
    public void sort(OrderByColumnList orderByList) {

        // With fewer than two rows there is nothing to sort.
        if (row_count < 2) return; //Yes, 1 row is sorted.

        TableSorter tblSorter = new TableSorter(this,orderByList);
        sort(tblSorter);
    }

    /**
     * Sort the table object using the multiple sort keys. The sort items are in the list.
     */
    public void sort(OrderByColumnList orderByList, boolean isCaseSensitive) {

        if (row_count < 2) return; //Yes, 1 row is sorted.

        TableSorter tblSorter = new TableSorter(this,orderByList, isCaseSensitive);
        sort(tblSorter);
    }

    /**
     * Sort the table on the first colCount columns.
     */
    void sort(int colCount) {

        if (row_count < 2) return;

        TableSorter tblSorter = new TableSorter(this,colCount);
        sort(tblSorter);
    }

    /**
     * Sort the table object using the given column number,
     * and the sort direction.
     * 1-based column index.
     */
    public void sort(int colIdx, boolean direction, boolean caseSensitive) {

        if (row_count < 2) return; //Yes, 1 row is sorted.

        // The caller gives a 1-based column, and the sorter takes a 0-based one; true means
        // ascending.
        int[] colId = {colIdx-1}; //0-based.
        int[] colOrder = {(direction? 1: -1)};
        TableSorter tblSorter = new TableSorter(this,colId, colOrder, caseSensitive);
        sort(tblSorter);
    }

    public void sort(int colIdx, boolean direction) {
        sort(colIdx, direction, true);
    }

    /**
     * Merge a table object with this one.
     */
    void mergeAll(imqTable tbl) {

        // An empty table leaves this one as it is.
        if (tbl.head == null) return;
        if (tail != null) {
            // tbl.head.prev is set to the old tail, so the backward links are joined too.
            tbl.head.prev = tail;
            tail.next = tbl.head;
            tail = tbl.tail;
        } else {
            head = tbl.head;
            tail = tbl.tail;
        }
        // row_count must be updated before resetRowVector rebuilds the vector from the list.
        row_count += tbl.row_count;
        //update the rowVector
        resetRowVector();
    }

    /**
     * Merge distinct the rows of the given table object with this one.
     * Both tables are expected to be sorted.
     */
    void mergeDistinct(imqTable tbl) throws imqException{

        // An empty table takes over tbl's list and vector, which are then shared between the two
        // tables.
        if (head == null) { //no row, so just copy the other one.
            head = tbl.head;
            tail = tbl.tail;
            row_count = tbl.row_count;
            rowVector = tbl.rowVector;
            return;
        }
        if (tbl.head == null) return;

        head = null;
        tail = null;
        //Note, these are Row Vectors
        Vector V1 = rowVector;
        Vector V2 = tbl.rowVector;
        int rowCount1 = row_count;
        int rowCount2 = tbl.row_count;
        // Both inputs must be sorted by Row.compareTo. The output is rebuilt through addRowLast,
        // which starts from an empty list because head and tail were cleared.
        rowVector = new Vector(rowCount1 + rowCount2);
        row_count = 0;
        int i1 = 0;
        int i2 = 0;
        while (i1 < rowCount1 && i2 < rowCount2) {
            Row row1 = (Row)V1.get(i1);
            Row row2 = (Row)V2.get(i2);
            int diff = row1.compareTo(row2);
            if (diff<0) {
                addRowLast(row1);
                i1++;
            } else if (diff>0) {
                addRowLast(row2);
                i2++;
            }
            else {
                // When two rows are equal, the row from this table is kept and one row from each
                // input is used up.
                addRowLast(row1);
                i1++; i2++;
            }
        }
        for (; i1 < rowCount1;) {
            Row row1 = (Row)V1.get(i1++);
            addRowLast(row1);
        }
        for (; i2 < rowCount2;) {
            Row row2 = (Row)V2.get(i2++);
            addRowLast(row2);
        }
    }

    /**
     * Only adjacent duplicates are dropped, so the rows must already be sorted for every duplicate
     * to be removed.
     */
    void removeDuplicateRows() throws imqException{
        if (this.row_count == 0) return;

        Row row = (Row)rowVector.get(0);
        head = row;
        head.prev = null;
        int i = 1;
        int newRowCount = 1;
        Row rowNext;
        while (i < row_count) {
            rowNext = (Row)rowVector.get(i++);
            // Each row is compared with the last row kept, so a run of equal rows becomes a single
            // row.
            if (!rowNext.equals(row)) {
                row.next = rowNext;
                rowNext.prev = row;
                row = rowNext;
                newRowCount++;
            }
        }
        tail = row;
        row.next = null;
        row_count = newRowCount;
        resetRowVector();
    }
}
