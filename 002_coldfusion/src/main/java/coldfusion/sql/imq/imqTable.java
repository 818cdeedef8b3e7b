/*
 * Holds an in-memory query result whose rows live in two structures at once: a doubly linked list
 * (head, tail and each row's next/prev) and a Vector for access by index, with row_count as the
 * count both must agree on. Methods that change one structure either update the other as they go
 * or leave it to resetRowVector (rebuilds the vector from the links) or resetRowLinks (rebuilds
 * the links from the vector). Sorting, merging and duplicate removal work on these structures.
 * When a memory tracker proxy is set, rows take it on when they are added and report to it when
 * they are removed. Serialization swaps the table for an ImqTableWrapper, and the wrapper
 * constructor restores the same fields from it.
 */
package coldfusion.sql.imq;

import coldfusion.monitor.memory.MemoryTrackable;
import coldfusion.monitor.memory.MemoryTrackerProxy;
import coldfusion.monitor.sql.QueryStat;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.ImqTableWrapper;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.locale.CFNumberFormat;
import coldfusion.sql.QueryTableMetaData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class imqTable implements Serializable, MemoryTrackable
{

    private static final int INITIAL_COLUMN_NUMBER = 8;

    private static final int VECTOR_INIT_CAPACITY = 64;

    private static final int VECTOR_CAPACITY_INCR = 64;

    protected QueryTableMetaData meta;

    /**
     * The array can be longer than col_count, because clear() keeps the array while setting
     * col_count to 0, and addColumnName reuses free slots before it grows the array.
     */
    protected String col_names[];

    protected int col_count;

    /**
     * Position i holds the row at zero-based index i; after each public operation its order must
     * match the linked list from head.
     */
    protected Vector rowVector;

    protected int row_count;

    /**
     * First row of the linked list, or null when the table is empty; tail is the matching last
     * row.
     */
    private Row head;

    private Row tail;

    /**
     * When non-null, every row added through addRowLast/addRowAfter is given this proxy, and rows
     * removed report their data to it.
     */
    private MemoryTrackerProxy mtProxy;

    private QueryStat queryStat;

    /**
     * Only stored here and carried through writeReplace and the wrapper constructor.
     */
    private boolean cached = false;

    public imqTable()
    {
        this(0, 0);
    }

    /**
     * Columns get default names from 1 up; for example, columns = 3 gives COMPUTED_COLUMN_1,
     * COMPUTED_COLUMN_2 and COMPUTED_COLUMN_3.
     */
    public imqTable(int rows, int columns)
    {
        col_count = columns;
        col_names = new String[columns];
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = "COMPUTED_COLUMN_" + (i + 1);
        }

        createRows(rows);
        createMetaData(col_names);
    }

    /**
     * The names are copied into a new array, so later changes to the caller's array do not reach
     * col_names.
     */
    public imqTable(String columns[])
    {
        col_count = columns.length;
        col_names = new String[col_count];
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = columns[i];
        }

        createRows(0);
        createMetaData(col_names);
    }

    public imqTable(int rows, String columns[])
    {
        col_count = columns.length;
        col_names = new String[col_count];
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = columns[i];
        }

        createRows(rows);
        createMetaData(col_names);
    }

    /**
     * Each column's type code is derived from its type name through
     * QueryFunction.isValidColumnType, and the metadata is built from the caller's columns array.
     */
    public imqTable(int rows, String columns[], String sqlColTypeNames[])
    {
        col_count = columns.length;
        col_names = new String[col_count];
        int sqlColTypes[] = new int[col_count];

        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = columns[i];
            sqlColTypes[i] = QueryFunction.isValidColumnType(sqlColTypeNames[i]);
        }

        createRows(rows);
        meta = new QueryTableMetaData(columns, sqlColTypeNames, sqlColTypes);
    }

    public imqTable(int rows, String columns[], String sqlColTypeNames[], int sqlColTypes[])
    {
        col_count = columns.length;
        col_names = new String[col_count];
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = columns[i];
        }

        createRows(rows);
        meta = new QueryTableMetaData(columns, sqlColTypeNames, sqlColTypes);
    }

    /**
     * The list is split on commas and each name is trimmed, so "a, b ,c" gives three columns "a",
     * "b" and "c". StringTokenizer skips empty tokens, so "a,,b" gives two columns.
     */
    public imqTable(int rows, String collist)
    {
        StringTokenizer t = new StringTokenizer(collist, ",");
        col_count = t.countTokens();
        col_names = new String[col_count];
        int i = 0;
        while (t.hasMoreTokens())
        {
            col_names[i++] = t.nextToken().trim();
        }

        createRows(rows);
        createMetaData(col_names);
    }

    /**
     * The table starts empty and then every wrapped field is overwritten; mtProxy and queryStat
     * stay null.
     */
    public imqTable(ImqTableWrapper imqWrapper)
    {
        this(0, 0);
        initImqTableFromWrapper(imqWrapper);
    }

    private void initImqTableFromWrapper(ImqTableWrapper imqWrapper) {
		this.cached = imqWrapper.isCached();
		this.col_count = imqWrapper.getCol_count();
		this.col_names = imqWrapper.getCol_names();
		this.head = (Row)imqWrapper.getHead();
		this.meta = (QueryTableMetaData)imqWrapper.getMetaData();
		this.row_count = imqWrapper.getRow_count();
		this.rowVector = imqWrapper.getRowVector();
		this.tail = (Row)imqWrapper.getTail();
	}

	/**
	 * With rows <= 0 the result is an empty vector that grows by 64. Otherwise the vector starts
	 * with room for exactly rows entries and that many empty rows of col_count columns are
	 * appended through addRowLast, so the links and the vector stay in step.
	 */
	private void createRows(int rows)
    {
        if (rows <= 0)
        {
            row_count = 0;
            this.rowVector = new Vector(64, 64);
            return;
        }

        rowVector = new Vector(rows, 64);
        addRows(rows, true);
        new Row(col_count, true);
    }

    private void createMetaData(String columnNames[])
    {
        meta = new QueryTableMetaData(columnNames);
    }

    public int getRowCount()
    {
        return row_count;
    }

    public String[] getColumnNames()
    {
        return col_names;
    }

    /**
     * A negative count leaves the table unchanged. The result is the row count after the call, not
     * the number of rows added.
     */
    protected int addRows(int rows, boolean exactColCount)
    {
        // add "rows"
        if (rows < 0)
        {
            return row_count;
        }

        for (int i = 0; i < rows; i++)
        {
            addRowLast(new Row(col_count, exactColCount));
        }

        return row_count;
    }

    /**
     * Names are stored in upper case. Only col_names and col_count change; meta keeps its old
     * column names.
     */
    public void setColumnNames(String columns[])
    {
        col_count = columns.length;
        col_names = new String[col_count];
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = columns[i].toUpperCase();
        }

    }

    protected void ensureCapacity(int size)
    {
        rowVector.ensureCapacity(size);
    }

    /*
     * This cleans the table.
     */
    public void clear()
    {
        for (int i = 0; i < col_count; i++)
        {
            col_names[i] = null;
        }

        rowVector.clear();
        tail = head = null;
        col_count = row_count = 0;
    }

    /**
     * When every slot is used, the array grows by exactly one. The name is also registered in meta
     * with the flag false.
     */
    public void addColumnName(String column_name)
    {

        // Array full
        if (col_names.length <= col_count)
        {
            // increase size
            String tempColNames[] = new String[col_names.length + 1];
            System.arraycopy(col_names, 0, tempColNames, 0, col_names.length);
            col_names = tempColNames;

        }
        col_names[col_count++] = column_name;

        meta.addColumnName(column_name, false);
    }

    /**
     * return the row at the given index.
     */
    public Row getRow(int rowId)
    {
        // rowId is zero-based; an index outside the vector makes Vector throw
        // ArrayIndexOutOfBoundsException.
        return (Row) rowVector.get(rowId);
    }

    /**
     * column is 1-based, so column 1 reads slot 0. A null row or a column outside 1..col_count
     * gives null instead of an exception.
     */
    protected Object getField(Row row, int column)
    {
        return (row == null || column < 1 || column > col_count) ? null : row.getColumn(column - 1);
    }

    /**
     * Same 1-based bounds as getField; bad input is ignored and nothing is written.
     */
    void setField(Row row, int column, Object value)
    {
        if (row == null || column < 1 || column > col_count)
        {
            return;
        }
        row.setColumn(column - 1, value);
    }

    // package-private methods to access the linked-list of rows
    Row firstRow()
    {
        return head;
    }

    Row lastRow()
    {
        return tail;
    }

    /**
     * Returns null when currRow is the tail.
     */
    Row nextRow(Row currRow)
    {
        return currRow.next;
    }

    Row previousRow(Row currRow)
    {
        return currRow.prev;
    }

    /**
     * add the given row in the list in the location next to "currRow".
     * 
     * @param updateVector: if false, the caller would resetRowVector
     */
    void addRowAfter(Row currRow, Row addedRow, boolean updateVector)
    {
        // add added row after currRow
        if (currRow.next != null)
        {
            currRow.next.prev = addedRow;
            addedRow.next = currRow.next;
        }
        else
        {
            tail = addedRow;
            addedRow.next = null;
        }
        currRow.next = addedRow;
        addedRow.prev = currRow;

        row_count++;
        if (updateVector)
        {
            rowVector.addElement(addedRow);
        }
        addedRow.setMemoryTrackerProxy(mtProxy);
    }

    /**
     * add the given row as the last element in the list.
     * 
     * @param updateVector: if false, the caller would resetRowVector
     */
    protected void addRowLast(Row addedRow, boolean updateVector)
    {
        // An empty list makes the new row both head and tail and sets row_count straight to 1.
        if (tail == null)
        {
            head = addedRow;
            tail = addedRow;
            addedRow.next = null;
            addedRow.prev = null;
            row_count = 1;
            if (updateVector)
            {
                rowVector.addElement(addedRow);
            }
            addedRow.setMemoryTrackerProxy(mtProxy);
        }
        else
        {
            addRowAfter(tail, addedRow, updateVector);
        }
    }

    protected void addRowLast(Row addedRow)
    {
        addRowLast(addedRow, true);
    }

    /**
     * add a new row holding the given values after the last element in the list.
     */
    protected void addRow(Object[] values)
    {
        Row row = new Row(values);
        addRowLast(row, true);
    }

    /**
     * this remove from the rowIndex to rowIndex+numRows.
     */
    public void removeRows(int rowIndex, int numRows)
    {
        for (int i = rowIndex; i < rowIndex + numRows; i++)
        {
            Row row = (Row) rowVector.elementAt(i);

            removeRow(row);
        }
        resetRowVector();
    }

    /**
     * remove the given row. (assumption: the row is already in the list).
     */
    void removeRow(Row row)
    {
        if (row.next != null)
        {
            row.next.prev = row.prev;
        }
        else
        {
            tail = row.prev;
        }

        if (row.prev != null)
        {
            row.prev.next = row.next;
        }
        else
        {
            head = row.next;
        }
        row_count--;

        if (mtProxy != null)
        {
            mtProxy.onRemoveObject(row.getRowData());
            row.setMemoryTrackerProxy(null);
        }
    }

    /**
     * Rebuilds the vector by walking the list from head, so vector order becomes list order.
     */
    protected void resetRowVector()
    {
        rowVector.ensureCapacity(row_count);
        rowVector.clear();
        Row currRow = head;
        while (currRow != null)
        {
            rowVector.addElement(currRow);
            currRow = currRow.next;
        }
    }

    /**
     * construct the linked list based on the row order in rowVector. This function would overwrite the head and tail
     * fields.
     */
    protected void resetRowLinks()
    {
        for (int i = 0; i < row_count - 1; i++)
        {
            int j = i + 1;
            Row row = (Row) rowVector.get(i);
            Row rowNext = (Row) rowVector.get(j);
            row.next = rowNext;
            rowNext.prev = row;
        }

        if (row_count > 0)
        {
            head = (Row) rowVector.get(0);
            head.prev = null;
            tail = (Row) rowVector.get(row_count - 1);
            tail.next = null;
        }
    }

    /**
     * Copies the values of the given imqTable "qt" to self.
     */
    protected void makeShallowCopy(imqTable qt, int maxrows)
    {
        if (mtProxy != null)
        {
            mtProxy.resetMemory();
            mtProxy.onAddObject(qt);
        }
        col_names = qt.col_names;
        col_count = qt.col_count;

        rowVector = qt.rowVector;

        // maxrows of -1 means no limit. Example: qt has 10 rows and maxrows is 4, so row_count
        // becomes 4, tail becomes the row at index 3 with its next cleared, and the shared vector
        // is cut to 4 entries, which shortens qt's vector as well.
        if (maxrows != -1 && qt.row_count >= maxrows)
        {
            row_count = maxrows;
            tail = (Row) qt.rowVector.get(maxrows - 1); // get last row in
                                                        // list
            tail.next = null;

            rowVector.setSize(maxrows);
        }
        else
        {
            row_count = qt.row_count;
            tail = qt.tail;
        }

        head = qt.head;
    }

    /* determines the column type by examining the column values in the table,
     * and converts the column values to that type.
     */
    public int guessColumnType(int colId) throws imqException
    {
        if (row_count < 1)
        {
            return java.sql.Types.OTHER;
        }

        Object obj = getRow(0).getColumn(colId);
        int javaType = rttExpr.guesstimateJavaType(obj);

        for (int rowId = 0; rowId < row_count && rowId < 50; rowId++)
        {
            obj = getRow(rowId).getColumn(colId);
            int tmpJavaType = rttExpr.guesstimateJavaType(obj);
            javaType = rttExpr.getMaxCompatible(javaType, tmpJavaType);
        }
        int sqlType = rttExpr.JavaToSqlMapping(javaType);

        for (int rowId = 0; rowId < row_count; rowId++)
        {
            obj = getRow(rowId).getColumn(colId);

            if (javaType == 9)
            {
                obj = rttExpr.castTo(obj, javaType);
            }
            else if ((java.util.Locale.getDefault().getCountry().compareToIgnoreCase("US") == 0))
            {
                obj = rttExpr.castTo(obj, javaType);
            }
            else if (obj instanceof String)
            {
                if (javaType == 4)
                {
                    obj = new Double(CFNumberFormat.LsParseNumber((String) obj, java.util.Locale.getDefault()));
                }
                else if (sqlType == java.sql.Types.TIMESTAMP
                        || sqlType == java.sql.Types.DATE
                        || sqlType == java.sql.Types.TIME)
                {
                    obj = CFPage.internal_LSParseDateTime((String) obj, Locale.getDefault());
                }
            }

            getRow(rowId).setColumn(colId, obj);
        }

        return sqlType;
    }

    /**
     * Any exception from the lookup gives a fixed fallback name instead of propagating.
     */
    public static String getColumnTypeName(int sqlType)
    {
        try
        {
            return rttExpr.getSqlTypeName(sqlType);
        }
        catch (Exception e)
        {
            return "UNKOWN";
        }
    }

    // -----------------Sorting-routines--------------------------

    /**
     * this function is a helper function used by the real sort() function.
     */
    private void sort(TableSorter tblSorter)
    {
        tblSorter.mergeSort();
        rowVector = tblSorter.rowVectors[0];
        row_count = tblSorter.rowVectors[0].size();
        resetRowLinks();
    }

    /**
     * sorts this table on the columns of the given order by list.
     */
    public void sort(OrderByColumnList orderByList)
    {
        if (row_count < 2)
        {
            return;
        }

        TableSorter tblSorter = new TableSorter(this, orderByList);
        sort(tblSorter);
    }

    public void sort(OrderByColumnList orderByList, boolean isCaseSensitive)
    {
        if (row_count < 2)
        {
            return;
        }

        TableSorter tblSorter = new TableSorter(this, orderByList, isCaseSensitive);
        sort(tblSorter);
    }

    /**
     * sorts this table on its first "colCount" columns.
     */
    void sort(int colCount)
    {
        if (row_count < 2)
        {
            return;
        }

        TableSorter tblSorter = new TableSorter(this, colCount);
        sort(tblSorter);
    }

    /**
     * function to do sorting by a column in ascending/descending order.
     * 
     * @param colIdx is 1 based.
     */

    public void sort(int colIdx, boolean direction, boolean caseSensitive)
    {
        if (row_count < 2)
        {
            return;
        }

        int colId[] = new int[1];
        colId[0] = colIdx - 1;
        int colOrder[] = new int[1];
        colOrder[0] = (direction) ? 1 : -1;

        TableSorter tblSorter = new TableSorter(this, colId, colOrder, caseSensitive);
        sort(tblSorter);
    }

    /**
     * function to do sorting by a column in ascending/descending order, case sensitive.
     * 
     * @param colIdx is 1 based.
     */
    public void sort(int colIdx, boolean direction)
    {
        sort(colIdx, direction, true);
    }

    // ---------------------- SET Operations ---------------------------

    /**
     * appends all rows in tbl to the end of this table.
     */
    void mergeAll(imqTable tbl)
    {
        if (tbl.head == null)
        {
            return;
        }

        if (tail != null)
        {
            tail.next = tbl.head;
            tbl.head.prev = tail;
            tail = tbl.tail;
        }
        else
        {
            head = tbl.head;
            tail = tbl.tail;
        }
        row_count += tbl.row_count;

        resetRowVector();
        if (mtProxy != null)
        {
            mtProxy.onAddObject(tbl);
        }
    }

    /**
     * merges all rows in tbl into this, keeping a single row where a row of this and a row of tbl compare equal.
     * Assumption: both tables are sorted on all columns.
     */
    void mergeDistinct(imqTable tbl) throws imqException
    {
        if (head == null)
        {
            head = tbl.head;
            tail = tbl.tail;
            row_count = tbl.row_count;
            rowVector = tbl.rowVector;

            if (mtProxy != null)
            {
                mtProxy.onAddObject(tbl);
            }

            return;
        }

        if (tbl.head == null)
        {
            return;
        }

        head = null;
        tail = null;

        Vector V1 = rowVector;
        Vector V2 = tbl.rowVector;
        int rowCount1 = row_count;
        int rowCount2 = tbl.row_count;
        rowVector = new Vector(rowCount1 + rowCount2);

        row_count = 0;
        if (mtProxy != null)
        {
            mtProxy.resetMemory();
        }
        int i1 = 0;
        int i2 = 0;

        while (i1 < rowCount1 && i2 < rowCount2)
        {
            Row row1 = (Row) V1.get(i1);
            Row row2 = (Row) V2.get(i2);
            int diff = row1.compareTo(row2);

            if (diff < 0)
            {
                // addRowLast rewrites each row's prev/next, rebuilding the links for the new order
                // while the old vectors V1 and V2 are read.
                addRowLast(row1);
                i1++;
            }
            else if (diff > 0)
            {
                addRowLast(row2);
                i2++;
            }
            else
            {
                addRowLast(row1);
                i1++;
                i2++;
            }
        }
        while (i1 < rowCount1) // remaining rows of vector 1
        {
            Row row1 = (Row) V1.get(i1);
            addRowLast(row1);
            i1++;
        }

        while (i2 < rowCount2) // remaining rows of vector 2
        {
            Row row2 = (Row) V2.get(i2);
            addRowLast(row2);
            i2++;
        }

    }

    /**
     * remove all duplicate rows from this, assuming it is sorted on all columns. this removes adjacent rows that are
     * equal (equals()).
     */
    void removeDuplicateRows() throws imqException
    {
        if (row_count == 0)
        {
            return;
        }
        int i = 0;
        int newRowCount = 0;
        Row rowNext;

        Row row = (Row) rowVector.get(i++);
        head = row;
        head.prev = null;
        newRowCount++;
        while (i < row_count)
        {
            rowNext = (Row) rowVector.get(i++);
            if (!rowNext.equals(row))
            {
                row.next = rowNext;
                rowNext.prev = row;
                row = rowNext;
                newRowCount++;
            }
            else
            {

                // Dropped rows report their data as removed and lose their proxy.
                if (mtProxy != null)
                {
                    mtProxy.onRemoveObject(rowNext.getRowData());
                    rowNext.setMemoryTrackerProxy(null);
                }
            }
        }
        tail = row;
        tail.next = null;

        row_count = newRowCount;
        resetRowVector();
    }

    public void setCached(boolean cached) {
		this.cached  =  cached;
		
	}

	public boolean isCached() {
		return cached;
	}

	/**
	 * Always -1 for this table.
	 */
	public int getScopeType() {
		return -1;
	}

	public MemoryTrackerProxy getMemoryTrackerProxy() {
		return mtProxy;
	}

	/**
	 * Only a non-null proxy that differs from the current one is pushed to every row in the
	 * vector, and it updates the query statistics' size with the estimated memory when statistics
	 * are set. Passing null clears the field without touching the rows.
	 */
	public void setMemoryTrackerProxy(MemoryTrackerProxy mtp) {
		if (mtp != null)
		{
			if (mtp != this.mtProxy)
			{
				for (int i = 0; i < rowVector.size(); i++)
				{
					((Row)rowVector.get(i)).setMemoryTrackerProxy(mtp);
				}
				if (queryStat != null)
				{
					queryStat.setSize(mtp.getBuiltInMemoryTracker().getEstimatedMemory());
				}
			}			
		}		
		mtProxy = mtp;
	}

	/**
	 * Builds a list of each row's data in vector order before iterating, so the iterator does not
	 * follow later changes to the vector.
	 */
	public Iterator valuesIterator() {
		ArrayList rowData = new ArrayList(rowVector.size());
		for (int i = 0; i < rowVector.size(); i++)
		{
			rowData.add(((Row)rowVector.get(i)).getRowData());
		}

		return rowData.iterator();
	}
	
	public QueryStat getQueryStat()
    {
        return queryStat;
    }

    public void setQueryStat(QueryStat stat)
    {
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

	public void setRowVector(Vector rowVector) {
		this.rowVector = rowVector;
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
     * Java serialization writes the wrapper instead of this object; mtProxy and queryStat are not
     * included, and the wrapper constructor reads the fields back.
     */
    public Object writeReplace()
    {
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
