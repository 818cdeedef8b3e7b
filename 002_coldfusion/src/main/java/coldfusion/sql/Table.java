/*
 * Extends the base in-memory table with previous and next links, so several tables can form a
 * doubly linked chain that can be walked from any member. Callers address rows and columns from 1,
 * and those indexes are shifted to 0-based before reaching the stored rows. For Java
 * serialization, writeReplace sends a TableWrapper carrying the links and the base table's state,
 * and the TableWrapper constructor rebuilds a Table from one.
 */
package coldfusion.sql;

import coldfusion.runtime.TableWrapper;
import coldfusion.sql.imq.imqTable;

import java.util.List;

public class Table extends imqTable
{
	private Table prev;
	private Table next;

	Table()
	{
	}
	public Table(int rows,int cols)
	{
		super(rows,cols);
		next = null;
		prev = null;
	}
	public Table(int rows,String[] columns)
	{
		super(rows,columns);
		next = null;
		prev = null;
	}
	public Table(int rows,String[] columns,String[] sqlColTypeName)
	{
		super(rows,columns,sqlColTypeName);
		next = null;
		prev = null;
	}
	public Table(int rows,String[] columns,String[] sqlColTypeName,int[] sqlColTypes)
	{
		super(rows,columns,sqlColTypeName,sqlColTypes);
		next = null;
		prev = null;
	}
	public Table(int rows,String collist)
	{
		super(rows,collist);
		next = null;
		prev = null;
	}
	public Table(TableWrapper tWrapper) {
		this();
		// Builds an empty instance first, then takes every field from the wrapper.
		initTableFromWrapper(tWrapper);
	}

    /**
     * The wrapper's neighbours and table object must already be a Table and an imqTable, or the
     * casts throw ClassCastException.
     */
    private void initTableFromWrapper(TableWrapper tWrapper) {
        this.next = (Table)tWrapper.getNext();
        this.prev = (Table)tWrapper.getPrev();
        
        imqTable iTable = (imqTable)tWrapper.getImqTableWrapper();
        this.setCached(iTable.isCached());
        this.setCol_count(iTable.getCol_count());
        this.setColumnNames(iTable.getColumnNames());
        this.setHead(iTable.getHead());
        this.setTail(iTable.getTail());
        this.setMeta(iTable.getMeta());
        this.setRow_count(iTable.getRow_count());
        this.setRowVector(iTable.getRowVector());
    }
	
	
	public Table nextTable() { return next; }
	public Table previousTable() { return prev; }

	/**
	 * Walks the previous links until one is null and returns that table, which is this one when it
	 * has no predecessor.
	 */
	public Table firstTable()
	{
		Table rs = null;
		Table curr = this;
		while ((rs = curr.previousTable()) != null)
			curr = rs;
		return curr;
	}

	public Table lastTable()
	{
		Table rs = null;
		Table curr = this;
		while ((rs = curr.nextTable()) != null)
			curr = rs;
		return curr;
	}

	public void setNextTable(Table rs) { next = rs; }
	public void setPreviousTable(Table rs) { prev = rs; }

	public int addRows(int rows)
	{
		return addRows(rows,false);
	}

	public int getColumnCount() {
		return col_count;
	}

	public List getColumn(int colId) {
		return new QueryColumn(this,colId);
	}

	/**
	 * Returns null when no column matches, because findColumn reports a miss as zero.
	 */
	public List getColumn(String column_name) {
		int colId = findColumn(column_name);

		if (colId == 0) return null;
		else return getColumn(colId);
	}

	// Returns the 1-based column index, or zero if no column has that name.
	public int findColumn(String column_name) {
		for (int i = 0; i<col_count; i++) {
			if (col_names[i].equalsIgnoreCase(column_name)) return i+1;
		}
		return 0;
	}

	/**
	 * Copies only the first col_count names, so changing the returned array leaves the table
	 * unchanged.
	 */
	public String[] getColumnNames() {
		String[] names = new String[col_count];
		System.arraycopy(col_names,0,names,0,col_count);
		return names;
	}

	public String getColumnName(int i) { return col_names[i-1]; }

	/**
	 * Any row or column outside 1..count returns null; row 1, column 1 reads stored row 0, slot 0.
	 */
	public Object getField(int row, int column) {
    	if (	row<1 || row>row_count ||
				column<1 || column>col_count) return null;
        return getRow(row-1).getColumn(column-1);
	}

	/**
	 * An index outside 1..count is ignored without any error.
	 */
	public void setField(int row, int column, Object value) {
    	if (	row<1 || row>row_count ||
				column<1 || column>col_count) return;
        getRow(row-1).setColumn(column-1,value);
	}

    public String toString() {
		int rowCount = this.getRowCount();
		int columnCount = this.getColumnCount();
		String[] columnNames = this.getColumnNames();
		
		StringBuffer sb = new StringBuffer("[Table (rows ");
		sb.append(rowCount);
		sb.append(" columns ");
		for (int column = 0; column < columnCount; column++) {
			if (column > 0) { sb.append(", "); }
			sb.append(columnNames[column]);
		}
		sb.append("): ");
		for (int column = 1; column <= columnCount; column++) {
			sb.append("[");
			sb.append(this.getColumnName(column));
			sb.append(": ");
			sb.append(this.getColumn(column).toString());
			sb.append("] ");
		}
		sb.append("]");
		// Appends the next table's text recursively, so the result covers this table and all later
		// ones, not earlier ones.
		if(this.nextTable()!=null)
			return sb.toString()+" "+this.nextTable().toString();
		return sb.toString();
    }

	protected void makeShallowCopy(Table qt,int maxrows)
	{
		super.makeShallowCopy(qt,maxrows);
		// The copy keeps the same neighbours as the source table.
		prev=qt.prev;
		next=qt.next;
	}

	public  void clear()
	{
		super.clear();
	}
	
    public Object writeReplace() {
        TableWrapper tWrapper = new TableWrapper();
        tWrapper.setNext(this.next);
        tWrapper.setPrev(this.prev);
        
        tWrapper.setImqTableWrapper(super.writeReplace());
        
        return tWrapper;
        
    }
}
