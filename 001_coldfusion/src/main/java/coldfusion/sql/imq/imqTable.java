package coldfusion.sql.imq;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ImqTableWrapper;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.Struct;
import coldfusion.runtime.locale.CFNumberFormat;
import coldfusion.sql.QueryTableMetaData;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class for query of query.
 * INTERNAL USAGE ONLY, subject to change without notice.
 */
public class imqTable implements Serializable, MemoryTrackable {
    /*
     * Note: The goal of this class is to provide efficient traversal and
     * retrieval of rows and columns both sequentially and randomly.
     * The column names and types are maintained by meta, a
     * QueryTableMetaData, so that this class does not replicate the
     * column-specific logic.
     * The rows are kept as a doubly linked list, which provides a cheap way
     * of ordered traversal. To provide efficient random access to a row,
     * rowVector keeps the rows by index, coupled with the fact that
     * getField() allows random access of columns within a row.
     */

    private static final int INITIAL_COLUMN_NUMBER = 8;

    private static final int VECTOR_INIT_CAPACITY = 64;
    private static final int VECTOR_CAPACITY_INCR = 64;
    
    protected QueryTableMetaData meta;

    protected String[] col_names;
    protected int col_count;
    protected Vector rowVector;
    protected int row_count;
    private Row head;
    private Row tail;
    private MemoryTrackerProxy mtProxy;    
    private QueryStat queryStat;
    private boolean cached = false;
    


    public imqTable() {
        this(0, 0);
    }

    public imqTable(int rows, int columns) {
        int i;
        col_count = columns;
        col_names = new String[columns];
        for (i = 0; i < col_count; i++) {
            col_names[i] = "COMPUTED_COLUMN_" + (i + 1); // default columnname	
        }
        createRows(rows);
        createMetaData(col_names);
    }

    public imqTable(String[] columns) {
        int i;
        col_count = columns.length;
        col_names = new String[col_count];
        for (i = 0; i < col_count; i++) {
            col_names[i] = columns[i];
        }
        createRows(0);
        createMetaData(col_names);
    }

    /**
     * Creates a table with rows number of rows and columns column
     * names specified by col_names.
     */
    public imqTable(int rows, String[] columns) {
        int i;
        col_count = columns.length;
        col_names = new String[col_count];
        for (i = 0; i < col_count; i++) {
            col_names[i] = columns[i];
        }
        createRows(rows);
        createMetaData(col_names);
    }

    public imqTable(int rows, String[] columns, String[] sqlColTypeNames) {
        int i;
        col_count = columns.length;
        col_names = new String[col_count];
        int[] sqlColTypes = new int[col_count];
        for (i = 0; i < col_count; i++) {
            col_names[i] = columns[i];
            // isValidColumnType throws exception if sqlColTypeNames is not proper.
            sqlColTypes[i] = QueryFunction.isValidColumnType(sqlColTypeNames[i]);
        }
        createRows(rows);
        meta = new QueryTableMetaData(columns, sqlColTypeNames, sqlColTypes);
    }

    public imqTable(int rows, String[] columns, String[] sqlColTypeNames, int[] sqlColTypes) {
        int i;
        col_count = columns.length;
        col_names = new String[col_count];
        for (i = 0; i < col_count; i++) {
            col_names[i] = columns[i];
        }
        createRows(rows);
        meta = new QueryTableMetaData(columns, sqlColTypeNames, sqlColTypes);
    }

    /**
     * Creates a table with rows number of rows and columns column
     * names specified by a comma-delimited list.
     */
    public imqTable(int rows, String collist) {
        StringTokenizer t = new StringTokenizer(collist, ",");
        col_count = t.countTokens();
        col_names = new String[col_count];
        int i = 0;
        while (t.hasMoreTokens()) {
            col_names[i++] = t.nextToken().trim();
        }
        createRows(rows);
        createMetaData(col_names);
    }
    
    public imqTable(ImqTableWrapper imqWrapper) {
    	// this(0,0) builds an empty vector and metadata first; every one of them is then replaced
    	// by the values from the wrapper.
    	this(0,0);
    	initImqTableFromWrapper(imqWrapper);
    }

	private void initImqTableFromWrapper(ImqTableWrapper imqWrapper) {
		cached = imqWrapper.isCached();
		col_count = imqWrapper.getCol_count();
		col_names = imqWrapper.getCol_names();
		// Head and tail come straight from the wrapper, so they must be the first and last
		// elements of rowVector or traversal and indexed access will disagree.
		head = (Row)imqWrapper.getHead();
		meta = (QueryTableMetaData)imqWrapper.getMetaData();
		row_count = imqWrapper.getRow_count();
		rowVector = imqWrapper.getRowVector();
		if (rowVector != null) {
			Iterator itr = rowVector.iterator();
			Row rowObj = null;
			Row prevRow = null;
			while(itr.hasNext()) {
				// Serialization replaces this table with an ImqTableWrapper, so the row links are
				// rebuilt here from rowVector. Only next links are set; prev links are not rebuilt
				// by this loop.
				rowObj = (Row)itr.next();
				if (prevRow != null)
					prevRow.next = rowObj;
				prevRow = rowObj;
			}
		}
		tail = (Row)imqWrapper.getTail();
	}

    private void createRows(int rows) {
    	if (rows <= 0 ) {
    		row_count = 0;
    		rowVector = new Vector(VECTOR_INIT_CAPACITY, VECTOR_CAPACITY_INCR);
    	} else {
    		// For a positive count, the first argument is the initial capacity and
    		// VECTOR_INIT_CAPACITY is the growth step.
    		rowVector = new Vector(rows, VECTOR_INIT_CAPACITY);
    		addRows(rows, true);
    		// This Row is created and never stored, so it adds nothing to the table.
    		new Row(col_count, true);
    	}
    }

    private void createMetaData(String[] columnNames) {
        meta = new QueryTableMetaData(columnNames);
    }

    /**
     * Returns number of rows in table.
     */
    public int getRowCount() {
        return row_count;
    }

    /**
     * Returns the column names associated with table.
     */
    public String[] getColumnNames() {
        return col_names;
    }

    /**
     * Returns a struct that provides query result info.
     */
    public Struct getResult() {
        return getMeta().getExtendedMetaData();
    }

    /**
     * Appends rows number of rows to this table.
     */
    protected int addRows(int rows, boolean exactColCount) {
    	if ( rows < 0 )
    		return row_count;
        for (int i = 0; i < rows; i++) {
            addRowLast(new Row(col_count, exactColCount));
        }
        return row_count;
        
    }

    /**
     * Changes column names to columns.
     */
    public void setColumnNames(String[] columns) {
        setColumnNames(columns, false);
    }

    /**
     * Changes column names to columns and possibly preserve the case.
     */

    public void setColumnNames(String[] columns, boolean preserveCase) {
        int i;
        col_count = columns.length;
        col_names = new String[col_count];
        for (i = 0; i < col_count; i++) {
            if (preserveCase) {
                col_names[i] = columns[i];
            } else {
                col_names[i] = columns[i].toUpperCase();
            }
        }
    }

    protected void ensureCapacity(int size) {
        rowVector.ensureCapacity(size);
    }

    /**
     * Clears a table, removing rows and columns
     */
    public void clear() {
        int i;
        for (i = 0; i < col_count; i++) {
            col_names[i] = null;
        }
        rowVector.clear();
        tail = head = null;
        col_count = 0;
        row_count = 0;
    }

    /**
     * Appends a column name column_name to this table.
     */
    public void addColumnName(String column_name) {
		// The array grows by one slot only when it is full. col_count tracks the used slots, which
		// can be fewer than the array length after a delete.
		if (col_names.length <= col_count) {
			String[] tempColNames = new String[col_names.length + 1];
			System.arraycopy(col_names,0,tempColNames,0,col_names.length);
			col_names = tempColNames;
		}
		this.col_names[col_count++] = column_name;
		meta.addColumnName(column_name, false);
    }

    /**
     * Delete the column name column
     */
    public void deleteColumnnNameAndType( int colId ) {
    	int i = 0;
    	// Names after colId move left by one. The vacated last slot is nulled only when the loop
    	// stopped at col_count.
    	for ( i = colId+1; i < col_names.length && i < col_count; i++) {
    		col_names[i-1] = col_names[i];
    	}
    	if(i == col_count)
    		col_names[i-1] = null;

    	meta.deleteColumnNameAndType(colId);
    	col_count --;
    }

    /**
     * Returns rowId'th row in table.
     */
    public Row getRow(int rowId) {
        return (Row) rowVector.get(rowId);
    }

	/**
	 * rowId is one based: 0 or less throws InvalidRowNumberException, and more than the row count
	 * throws RowNumberOutOfBoundException. It returns this table.
	 */
	public Object deleteRow(int rowId) {
		if (rowId <= 0) {
 			throw new QueryFunction.InvalidRowNumberException(1, rowId, "deleteRow");
		}
		int count = this.getRowCount();
		if (rowId > count) {
			throw new QueryFunction.RowNumberOutOfBoundException(rowId);
		}
		this.getRow(rowId - 1);
		this.removeRows(rowId - 1, 1);
		return this;
	}
    

    /**
     * Allows random access to field on row 'row' and column 'column'.
     */
    protected Object getField(Row row, int column) {
        return ((row != null) && (column >= 1) && (column <= col_count)) ? row.getColumn(column - 1)
                : null;
    }

    void setField(Row row, int column, Object value) {
        if ((row != null) && (column >= 1) && (column <= col_count)) {
            row.setColumn(column - 1, value);
        }
    }

    /**
     * Return first Row
     */
    public Row firstRow() {
        return head;
    }

    /**
     * Return last Row
     */
    public Row lastRow() {
        return tail;
    }

    /**
     * Return next Row of Row currRow
     */
    public Row nextRow(Row currRow) {
        return currRow.next;
    }

    /**
     * Return previous Row of Row currRow
     */
    public Row previousRow(Row currRow) {
        return currRow.prev;
    }

    /**
     * Inserts a row addedRow after currRow. Here addedRow should be a separate
     * row on it own (i.e., not linked with other rows).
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
        if (updateVector) {
            rowVector.addElement(addedRow);
        }
        addedRow.setMemoryTrackerProxy(mtProxy);        
    }
    
    /**
     * For the first row, row_count is set to 1 rather than incremented, so callers that rebuild a
     * list must clear head and tail before appending.
     */
    protected void addRowLast(Row addedRow, boolean updateVector) {
        if (tail == null) {
            tail = head = addedRow;
            addedRow.next = null;
            addedRow.prev = null;
            row_count = 1;
            if (updateVector) {
                rowVector.addElement(addedRow);
            }
            addedRow.setMemoryTrackerProxy(mtProxy);            
        } else {
            addRowAfter(tail, addedRow, updateVector);
        }
    }

    protected void addRowLast( Row addedRow) {
    	addRowLast(addedRow, true);
    }

    /**
     * Appends a possibly mixed valued array of Objects
     * to this table.
     */
    protected void addRow( Object[] rowA) {
        Row row = new Row(rowA);
        addRowLast(row, true);
    }    

    /**
     * Removes numRows rows starting at the zero based index rowIndex.
     */
    public void removeRows(int rowIndex, int numRows) {
        for (int i=rowIndex;i < rowIndex+numRows;i++) {
            Row row = (Row) rowVector.elementAt(i);
            removeRow(row);
        }
        // fix the rowVector as well
        resetRowVector();
    }

    void removeRow(Row row) {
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
        if (mtProxy!=null){
        	mtProxy.onRemoveObject(row.getRowData());
        	row.setMemoryTrackerProxy(null);
        }
    }

    /**
     * Resets rowVector to indices to refer to up-to-date rows.
     */
    protected void resetRowVector() {
        rowVector.ensureCapacity(row_count);
        rowVector.clear();
        Row currRow = head;
        while (currRow != null) {
            rowVector.addElement(currRow);
            currRow = currRow.next;
        }
    }
    
    /**
     * Reset the row links according to the table of
     * rows stored in rowVector
     */
    protected void resetRowLinks() {
    	for (int i = 0; i < row_count - 1; i++) {
    		int j = i + 1;
    		Row row = (Row)rowVector.get(i);
    		Row rowNext = (Row)rowVector.get(j);
    		row.next = rowNext;
    		rowNext.prev = row;
    	}
    	if (row_count > 0) {
    		head = (Row)rowVector.get(0);
    		head.prev = null;
    		tail = (Row)rowVector.get(row_count - 1);
    		tail.next = null;
    	}
    }

    /**
     * Makes this table share the columns and rows of qt, keeping at most
     * maxrows rows unless maxrows is -1.
     */
    protected void makeShallowCopy(imqTable qt, int maxrows) {
        // The tracker is reset and charged with qt as a whole, because this table takes over qt's
        // storage rather than copying it.
        if (mtProxy!=null) {
        	mtProxy.resetMemory();
        	mtProxy.onAddObject(qt);
        }
        this.col_names = qt.col_names;
        this.col_count = qt.col_count;
        this.rowVector = qt.rowVector;

        if (maxrows != -1) {
            // if more than maxrows, we can get lastRow this way
            if (qt.row_count >= maxrows) {
                row_count = maxrows;
                tail = (Row)qt.rowVector.get(maxrows-1);
                tail.next = null;
                rowVector.setSize(maxrows);
            } else {
                row_count = qt.row_count;
                tail = qt.tail;
            }
        } else {
            row_count = qt.row_count;
            tail = qt.tail;
        }
        this.head = qt.head;

    }
    

    /*
     *  OTHER UTILITY METHODS
     */
    public int guessColumnType(int colId) throws imqException {
        int i,  javaType, tmpJavaType;

        if (row_count < 1) {
            return Types.OTHER;
        } else {
            Object obj = getRow(0).getColumn(colId);
            javaType = rttExpr.guesstimateJavaType(obj);
        }

        // only go through 50 rows for estimating
        for (i = 0; i < row_count && i < 50; i++) {
            Object obj = getRow(i).getColumn(colId);
            tmpJavaType = rttExpr.guesstimateJavaType(obj);
            javaType = rttExpr.getMaxCompatible(javaType, tmpJavaType);
        }
        int sqlType = rttExpr.JavaToSqlMapping(javaType);

        // now that we know the type, we'll cast all rows to javaType
        for (i = 0; i < row_count; i++) {
            Object obj = getRow(i).getColumn(colId);

            if (javaType == 9)
                obj = rttExpr.castTo(obj, javaType);
            else if (Locale.getDefault().getCountry().compareToIgnoreCase("US") == 0)
                obj = rttExpr.castTo(obj, javaType);
            // if we are not in US, then strings are parsed with the default locale
            else if (obj instanceof String) {
                if (javaType == 4) {
                    obj = new Double(CFNumberFormat.LsParseNumber((String) obj, Locale.getDefault()));
                } else if (sqlType == java.sql.Types.TIMESTAMP
                        || sqlType == java.sql.Types.DATE
                        || sqlType == java.sql.Types.TIME) {
                    obj = CFPage.internal_LSParseDateTime((String) obj, Locale.getDefault());
                }
            }

            getRow(i).setColumn(colId, obj);
        }
        return sqlType;
    }

    public static String getColumnTypeName(int sqlType) {
        try {
            return rttExpr.getSqlTypeName(sqlType);
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * The sorter's first vector becomes the table's order. The links are then rebuilt to match it,
     * so head and tail point to the new first and last rows.
     */
    private void sort(TableSorter tblSorter) {
        tblSorter.mergeSort();
        rowVector = tblSorter.rowVectors[0];
        row_count = tblSorter.rowVectors[0].size();
        resetRowLinks();
    }

    public void sort(OrderByColumnList orderByList) {
        if (row_count < 2) {
            return;
        }
        TableSorter tblSorter = new TableSorter(this, orderByList);
        sort(tblSorter);
    }


	public void sort(OrderByColumnList orderByList, boolean isCaseSensitive) {
		if (row_count < 2) {
			return;
		}
		TableSorter tblSorter = new TableSorter(this, orderByList, isCaseSensitive);
		sort(tblSorter);
	}
    /**
     * Sort table rows in ascending order on leading
     * colCount of columns
     */
    void sort(int colCount) {
        if (row_count < 2) {
            return;
        }
        TableSorter tblSorter = new TableSorter(this, colCount);
        sort(tblSorter);
    }

    /**
     * Sort table rows in the specified order on a single
     * one based column colIdx.
     */
    public void sort(int colIdx, boolean direction, boolean caseSensitive) {
        if (row_count < 2) {
            return;
        }
        int[] colId = new int[1];
        colId[0] = colIdx-1; // zero based 
        int[] colOrder = new int[1];
        colOrder[0] = direction?1:-1;
        TableSorter tblSorter = new TableSorter(this, colId, colOrder, caseSensitive);
        sort(tblSorter);                
    }
    

    public void sort(int colIdx, boolean direction) {
    	sort(colIdx, direction, true);
    }
    
    /**
     * Combine all rows from a second table tbl to this table. 
     * We are skipping the check for the column types and just
     * blindly add the rows. 
     */
    void mergeAll(imqTable tbl) {
        
        // if tbl is empty, do nothing
        if (tbl.head == null) {
            return;
        }
        if (tail != null) {
            tail.next = tbl.head;
            tbl.head.prev = tail;
            tail = tbl.tail;
        } else {
            head = tbl.head;
            tail = tbl.tail;
        }
        row_count += tbl.row_count;
        resetRowVector(); 
        if ( mtProxy!=null)
            mtProxy.onAddObject(tbl);
    }


    /**
     * Combine rows from a second table tbl to this table,
     * keeping only those rows in tbl that are different.
     * Both tables are assumed to have (the same number of
     * columns and) sorted rows.
     */
    void mergeDistinct(imqTable tbl) throws imqException {

        // if this table is empty, take the rows of tbl
        if (head == null) {
            head = tbl.head;
            tail = tbl.tail;
            row_count = tbl.row_count;
            rowVector = tbl.rowVector;
            if (mtProxy!=null)
                mtProxy.onAddObject(tbl);
            return;
            
        }
        if (tbl.head == null) {
            return;
        }
        
        // Use rowVector to access rows with indices 
        // faster than iterating through rows using links.
        head = null; 
        tail = null;
        Vector vector1 = rowVector;
        Vector vector2 = tbl.rowVector;

        int rowCount1 = row_count;
        int rowCount2 = tbl.row_count;
        // row_count must be zeroed before the first addRowLast. Otherwise addRowAfter would count
        // on from the old total, for example 3 + 2 rows would end at 8 instead of 5.
        rowVector = new Vector(rowCount1 + rowCount2); 
        row_count = 0;

        // scan both arrays, picking the "smallest" row
        if ( mtProxy!=null)
            mtProxy.resetMemory();        
        int index1 = 0;
        int index2 = 0;
        Row row1, row2;
        int diff;
        while (index1 < rowCount1 && index2 < rowCount2) {
            row1 = (Row) vector1.get(index1);
            row2 = (Row) vector2.get(index2);
            diff = row1.compareTo(row2);
            if ( diff < 0) {
                addRowLast(row1);
                index1++;
            } else if ( diff > 0) {
                addRowLast(row2);
                index2++;
            } else  {
                // only add it once (drop the second occurence)
                addRowLast(row1);
                index1++;
                index2++;
            }
        }
        // only one of these two will ever be true
        while (index1 < rowCount1) {
            row1 = (Row) vector1.get(index1);
            addRowLast(row1);
            index1++;
        }
        while (index2 < rowCount2) {
            row2 = (Row) vector2.get(index2);
            addRowLast(row2);
            index2++;
        }
    }
    
    void removeDuplicateRows() throws imqException
    {
    	removeDuplicateRows(-1);
    }

    /**
     * The table must be sorted so that equal rows sit next to each other. colCount is passed on to
     * Row.equals; the no-argument overload passes -1.
     */
    void removeDuplicateRows(int colCount) throws imqException
    {
        // traverse and remove duplicates. Table is assumed sorted
        if (row_count == 0) {
            return;
        }
        Row row1 = (Row) rowVector.get(0);
        head = row1;
        row1.prev = null;
        int newRowCount = 1; // we know there is a row0.
        Row row2;
        int i = 1;
        while (i < row_count) {
            row2 = (Row) rowVector.get(i++);
            // Each row is compared with the last row kept, not the one just before it, so a run of
            // three equal rows collapses to one.
            if (!row2.equals(row1, colCount)) {
                row1.next = row2;
                row2.prev = row1;
                row1 = row2;
                newRowCount++; 
            }
            else {
                if ( mtProxy!=null) {
                    mtProxy.onRemoveObject(row2.getRowData());
                    row2.setMemoryTrackerProxy(null);
                }
            }
        }
        tail = row1;
        row1.next = null;
        row_count = newRowCount;
        // Links were rebuilt as the loop ran; now the vector is rebuilt from those links so index
        // access matches the list.
        resetRowVector();
    }


	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public boolean isCached() {
		return cached;
	}

	@Override
	public int getScopeType() {
		return -1;
	}

	@Override
	public MemoryTrackerProxy getMemoryTrackerProxy() {
		return mtProxy;
	}

	/**
	 * A new proxy is pushed down to every row, and the query stat size is refreshed from its
	 * estimate. Setting null or the same proxy only stores the field.
	 */
	@Override
	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
		if (mtp != null && mtp != mtProxy) {
			for (int i = 0; i < rowVector.size(); i++)
				((Row)rowVector.get(i)).setMemoryTrackerProxy(mtp);
			if (queryStat!=null)
				queryStat.setSize(mtp.getBuiltInMemoryTracker().getEstimatedMemory());
		}
		mtProxy = mtp;
	}

	@Override
	public Iterator valuesIterator() {
		ArrayList rowData = new ArrayList(rowVector.size());
		for (int i = 0; i < rowVector.size(); i++)
			rowData.add(((Row)rowVector.get(i)).getRowData());
		return rowData.iterator();
	}

	public QueryStat getQueryStat() {
		return queryStat;
	}

	public void setQueryStat(QueryStat stat) {
		queryStat = stat;
	}

	public QueryTableMetaData getMeta() {
		return meta;
	}

	public void setMeta(QueryTableMetaData meta) {
		this.meta = meta;
	}

	public int getCol_count() {
		return col_count;
	}

	public void setCol_count(int col_count) {
		this.col_count = col_count;
	}

	public Vector getRowVector() {
		return rowVector;
	}

	/**
	 * Row links are rebuilt from the new vector, so row_count must already fit it.
	 */
	public void setRowVector(Vector rowVector) {
		this.rowVector = rowVector;
		resetRowLinks();
	}

	public int getRow_count() {
		return row_count;
	}

	public void setRow_count(int row_count) {
		this.row_count = row_count;
	}

	public Row getTail() {
		return tail;
	}

	public void setTail(Row tail) {
		this.tail = tail;
	}

	public Row getHead() {
		return head;
	}

	public void setHead(Row head) {
		this.head = head;
	}
	
	/**
	 * This table serializes as an ImqTableWrapper and is rebuilt by the imqTable(ImqTableWrapper)
	 * constructor. A field added here must also be restored in initImqTableFromWrapper.
	 */
	public Object writeReplace(){
		ImqTableWrapper imqWrapper = new ImqTableWrapper();
		imqWrapper.setCached(cached);
		imqWrapper.setCol_count(col_count);
		imqWrapper.setCol_names(col_names);
		imqWrapper.setHead(head);
		imqWrapper.setMetaData(meta);
		imqWrapper.setRow_count(row_count);
		imqWrapper.setRowVector(rowVector);
		imqWrapper.setTail(tail);
		return imqWrapper;
	}

}
