/*
 * Represents a query result that is linked to other result sets in a doubly linked chain through
 * prev and next, so every result of a multi-statement query can be reached from any member. Row
 * and column storage come from imqTable. This class adds 1-based field and column access by index
 * or by case-insensitive name, type validation on writes when the table is a QueryTable, and a
 * text dump that also includes the following tables. It is serialized as a TableWrapper, which the
 * TableWrapper constructor turns back into a Table.
 */
package coldfusion.sql;

import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.TableWrapper;
import coldfusion.sql.imq.imqTable;

import java.util.List;

/**
 * The Table class is used to handle database result sets. A set of result
 * from a database query in ColdFusion comes in the form of a Table object.
 * Since ColdFusion queries can include multiple SQL statements resulting in
 * multiple result sets, the Table holds a reference to the next result set,
 * in the order they were queried.
 * 
 */
public class Table extends imqTable {
    /**
     * Each setter changes only this side of a link, so callers must set next on one table and prev
     * on the other to keep the chain consistent.
     */
    private Table prev;
    private Table next;

    
    Table() {
        super();
    }

    public Table(int rows, int cols) {
        super(rows, cols);
        next = null;
        prev = null;
    }
    
    public Table(int rows, String [] columns) {
        super(rows, columns);
        next = null;
        prev = null;
    }
    
    public Table(int rows, String [] columns, String [] sqlColTypeName) {
        super(rows, columns, sqlColTypeName);
        next = null;
        prev = null;
    }

    public Table(int rows, String [] columns, String [] sqlColTypeName, int [] sqlColTypes) {
        super(rows, columns, sqlColTypeName, sqlColTypes);
        next = null;
        prev = null;
    }

    
    public Table(int rows, String collist) {
        super(rows, collist);
        next = null;
        prev = null;
    }
    
    /**
     * Rebuilds a table from its serialized wrapper by copying the links and each imqTable field;
     * the casts require the wrapper's links to be Table or null.
     */
    public Table(TableWrapper tWrapper) {
        this();
        initTableFromWrapper(tWrapper);
    }

    private void initTableFromWrapper(TableWrapper tWrapper) {
        this.next = (Table) tWrapper.getNext();
        this.prev = (Table) tWrapper.getPrev();
        imqTable iTable = (imqTable) tWrapper.getImqTableWrapper();
        setCached(iTable.isCached());
        setCol_count(iTable.getCol_count());
        setColumnNames(iTable.getColumnNames(), false);
        setHead(iTable.getHead());
        setTail(iTable.getTail());
        setMeta(iTable.getMeta());
        setRow_count(iTable.getRow_count());
        setRowVector(iTable.getRowVector());
    }

    public Table nextTable() {
        return next;
    }

    public Table previousTable() {
        return prev;
    }

    /**
     * Follows prev links until none remain and returns this table when it has no predecessor;
     * lastTable does the same through next.
     */
    public Table firstTable() {
        Table rs = null;
        Table curr = this;

        while((rs = curr.previousTable()) != null) {
            curr = rs;
        }
        return curr;
    }
    
    public Table lastTable() {
        Table rs = null;
        Table curr = this;

        while((rs = curr.nextTable()) != null) {
            curr = rs;
        }
        return curr;
    }

    public void setNextTable(Table rs) {
        next = rs;
    }

    public void setPreviousTable(Table rs) {
        prev = rs;
    }

    public int addRows(int rows) {
        return addRows(rows, false);
    }

    public int getColumnCount() {
        return col_count;
    }

    /**
     * Returns a QueryColumn view of the 1-based column colId.
     */
    public List getColumn(int colId) {
        return new QueryColumn(this, colId);
    }

    /**
     * findColumn reports 0 when no name matches, so an unknown name yields null rather than a
     * column.
     */
    public List getColumn(String column_name) {
        int colId = findColumn(column_name);
        if(colId == 0) {
            return null;
        }
        return getColumn(colId);
    }

    /**
     * Linear case-insensitive search returning a 1-based index, for example names {"ID", "NAME"}
     * and "name" give 2; with duplicate names the first one wins.
     */
    public int findColumn(String column_name) {
        for(int i = 0; i < col_count; i++) {
            if(col_names[i].equalsIgnoreCase(column_name)) {
                return i+1;
            }
        }
        return 0;
    }
    
    /**
     * Copies only the first col_count names, and changes to the copy do not reach the table's own
     * array.
     */
    public String[] getColumnNames() {
        String[] names = new String[col_count];
        System.arraycopy(col_names, 0, names, 0, col_count);
        return names;
    }
    
    /**
     * Takes a 1-based index without a range check, so 1 maps to col_names[0].
     */
    public String getColumnName(int i) {
        return col_names[i-1];
    }
    
    /**
     * Out-of-range row or column returns null, the same result as a stored null.
     */
    public Object getField(int row, int column) {
        if (row < 1 || row > row_count 
                || column < 1  || column > col_count) {
            return null;
        } else {
            return (getRow(row-1).getColumn(column-1));
        }
    }
    
    public void setField(int row, int column, Object value) {
    	setField(row, column, value, false);
    }
    
    /**
     * Out-of-range writes are ignored silently. For a QueryTable the value is checked and possibly
     * converted first; on a type mismatch the exception is thrown only when validate is true,
     * otherwise the unconverted value is stored.
     */
    public void setField(int row, int column, Object value, boolean validate) {
        if(row < 1 || row > row_count 
                || column < 1 || column > col_count) {
            return;
        } else {
        	if(this instanceof QueryTable) {
        		try {
        			value = QueryFunction.validateDataType((QueryTable)this, column, value);
        		} catch (Parameter.DataTypeMismatchException dtmex) {
        			if (validate) 
        				throw dtmex;
        		}
        	}
            getRow(row-1).setColumn(column-1, value);
            return;
        }
    }
    
    /**
     * For two rows with columns ID and NAME this gives "[Table (rows 2 columns ID, NAME): [ID:
     * ...] [NAME: ...] ]", followed by each next table's string in turn.
     */
    public String toString() {
        int rowCount = getRowCount();
        int columnCount = getColumnCount();
        String[] columnNames = getColumnNames();
        
        StringBuffer sb = new StringBuffer("[Table (rows ");
        sb.append(rowCount);
        sb.append(" columns ");

        for (int column = 0; column < columnCount; column++){
            if (column > 0){
                sb.append(", ");
            }
            sb.append(columnNames[column]);
        }

        sb.append("): ");

        for (int column = 1; column <= columnCount; column++) {
            sb.append("[");
            sb.append(getColumnName(column));
            sb.append(": ");
            sb.append(getColumn(column).toString());
            sb.append("] ");
        }
        sb.append("]");
        
        if (nextTable() != null) {
            return sb.toString() + " " + nextTable().toString();
        } else {
            return sb.toString();
        }
    }
    
    /**
     * The copy shares qt's chain links rather than forming its own chain.
     */
    protected void makeShallowCopy(Table qt, int maxrows) {
     super.makeShallowCopy(qt,maxrows);
     this.prev = qt.prev;
     this.next = qt.next;
    }
    
    public void clear(){
    	super.clear();
    }    
    
    /**
     * Serializes as a TableWrapper with the next link, so the following result sets come back too.
     * The prev link is not set: read back inside the table it points to, it would still be that
     * table's wrapper, not a Table.
     */
    public Object writeReplace() {
    	TableWrapper tWrapper = new TableWrapper();
    	tWrapper.setNext(this.next);
    	tWrapper.setImqTableWrapper(super.writeReplace());
        return tWrapper;
    }



}
