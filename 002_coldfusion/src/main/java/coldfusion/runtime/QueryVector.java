package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.OrderByColumnList;
import coldfusion.sql.imq.rttExprOrderedcolumnref;
import coldfusion.util.Utils;
import coldfusion.wddx.RecordSet;

import com.allaire.cfx.Query;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Presents one QueryTable through the CFX Query, Scope and RecordSet interfaces. All row data
 * lives in table.
 */
public class QueryVector extends Scope implements Query, RecordSet {
    
	protected String name;
    protected QueryTable table;
	    
    public QueryVector( String n ,String[] columnNames  )  {
    	super();
        table = new QueryTable( 0 ,  columnNames);
    	name = n; //can be an empty string
    }
    
    public QueryVector( QueryTable t )  {
    	this("", t);
    }
    
    public QueryVector( String n, QueryTable t )  {
        table = t;
    	name = n; //can be an empty string
    }
    
    /**
     * Counterpart to writeReplace: rebuilds from the name and table held by a wrapper.
     */
    public QueryVector( QueryVectorWrapper qvWrapper )  {
        super();
        initQueryVectorFromWrapper(qvWrapper);
    }
    
    private void initQueryVectorFromWrapper(QueryVectorWrapper qvWrapper )  {
    	this.name = qvWrapper.getName();
    	this.table = (QueryTable)qvWrapper.getTable();
    }
    
    public QueryTable getQuery() {
    	return this.table;
    }
    
    /* ----------------------- com.allaire.cfx.Query Interface Implementation -------------------------*/
    
    /**
     *
     * This method returns the name of the current query
     *
     */
    public String getName()     {
    	return this.name;
    }

    /** This method returns the current number of rows in the query.
     */
    public int getRowCount()    {
        return table.getRowCount();
    }

    /**
     * This method returns the index number of the column specified.
     */
    public int getColumnIndex(String name)  {
        return this.table.findColumn( name );
    }

    /**
     * This method returns the names of the columns in the query as  a String[]
     */
    public String[] getColumns() {
        return this.table.getColumnNames();
    }

    /**
     * This method returns the data contained in the query cell spec. by (row,col).
     */
    public String getData(int row, int col) {
       Object obj = this.table.getField( row,  col );
       if ( obj != null ) {
    	 // A char[] cell is returned as its text, not as the array's identity string from
    	 // toString.
    	 if (obj instanceof  char[]){
    		 return new String ((char[])obj);
    	 } 
    	 else{
           return obj.toString();
    	 }
       }else{
           return null;
       }
    }

    /**
     * This method returns an int representing the row number of the row
     * just added.
     */
    public int addRow() {
        return this.table.addRows( 1 );
    }

    public void setData( int row, int col, String data ) {
        this.table.setField( row , col , (Object)data );
    }

    /* ----------------------- Scope Interface Implementation -------------------------*/

    public Iterator getNames() {
    	throw new UnsupportedOperationException();
    }

    public Object resolveName(String name) {
        // Names match ignoring case. The three reserved names are checked before columns, so a
        // column named RecordCount cannot be read through this method.
        if ("recordcount".equalsIgnoreCase(name)) {
            return new Integer(table.getRecordCount());
        }
        else {
        	if ("currentrow".equalsIgnoreCase(name)) {
                int r = table.getCurrentRow();
                // Reading currentrow has the side effect of moving an unpositioned cursor to the
                // first row. It then reports 1.
                if (r == 0) {
                    // Resetting to the first row.
                    r = 1;
                    try {
                        table.next();
                    }
                    catch(Exception ex) {
                        // Ignore right now.
                    }
                }

                return new Integer(r);
            }
            else {
                if ("columnlist".equalsIgnoreCase(name)) {
            	     return Utils.arrayToString((Object[])table.getColumnNames(), ",", true, true);
                }
                else {
            	     // Now check if name matches one of the columns. If so, we return the values off the
            	     // column. If not, null is returned.
                    int index = table.findColumn(name);
                    // Columns are 1-based, so 0 means no column has this name.
                    if (index == 0) {
                        return null;
                    }
                    else {
                       return table.getColumn(index);
                    }
            	}
            }
        }
     } 

    public boolean containsName(String name) {
        return resolveName(name) != null;
    }

    public void bindName(String name, Object value) {
        // Writes to recordcount, columnlist and currentrow are silently dropped.
        if (("recordcount".equalsIgnoreCase(name)) ||
            ("columnlist".equalsIgnoreCase(name)) ||
            ("currentrow".equalsIgnoreCase(name))
        ) {
            // Binding these names is ignored.
        }
        else {
    	    // Now check if name matches one of the columns. If so, we set the values off the
    	    // column. If not, the value is ignored.
        	int index = table.findColumn(name);
        	if (index != 0) { 
        		int r = table.getCurrentRow();
        		// Binding a column value moves an unpositioned cursor to the first row. The value
        		// is written into the current row. If the cursor is still 0, as with no rows, the
        		// value is dropped.
        		if (r == 0) {
        			table.next();
        		}
        	
        		int row = table.getCurrentRow();
        		if (row != 0) {
        			table.setField( row, index, value );
        		}
        	}
        }
    }

    public void unbindName(String name) {
        // Unbinding stores null in the current row's cell. The column itself stays.
        bindName(name, null);
    }

    /* ----------------------- RecordSet Interface Implementation -------------------------*/

    /**
     * return name of this query vector
     * @return name of query vector, or "CFX_QUERY" if it has none
     */
    public String getRecordsetType() {
        // A null or empty name reports "CFX_QUERY".
        if ( name == null || name.length() == 0 )
            return "CFX_QUERY";
        else
            return name;
    }

    /*-------------------- Methods delegated to QueryTable ---------------------------------*/
    
    public int addColumn( String columnName ) {
        return this.table.addColumn(columnName);
    }
    
    public int addRows( int rows ) {
    	return this.table.addRows(rows);
    }

    public int findColumn( String columnName ) {
        return this.table.findColumn(columnName);
    }

    public int getColumnCount( ) {
        return this.table.getColumnCount();
    }

    public String[] getColumnNames( ) {
        return this.table.getColumnNames();
    }

    public Object getField( int row, int col ){
        return this.table.getField(row, col);
    }

    public void setField( int row, int col, Object value ){
        this.table.setField(row, col, value);
    }

    public int addColumn( String columnName, Vector values ){
        return this.table.addColumn(columnName, values);
    }


/* ------------------------------------ Sort Function ------------------------------*/

    public void sort( int iCol, String sort_order ){
        boolean bDir = true;
        // sort_order must be non-null. Any value other than ASC, in any case, sorts descending.
        if (sort_order.compareToIgnoreCase("ASC")==0){
            bDir = true;
        }else{
            bDir = false;
        }
        this.table.sort( iCol, bDir, false );
    }

    
    /**
     * criteria is a comma-separated list of "column [ASC|DESC]". Only ENTRY, TYPE and VALUE map to
     * 0, 1 and 2. Any other name falls back to 0. The flag here is true for descending, the
     * reverse of sort(int, String). Example: "VALUE DESC, ENTRY" gives (2, true) then (0, false).
     */
    public static OrderByColumnList parseSortString( String str ){
        StringTokenizer tok = new StringTokenizer( str , "," );
        rttExprOrderedcolumnref pcol = null;
        String phrase;
        OrderByColumnList colList = new OrderByColumnList();
        
        while ( tok.hasMoreTokens()){
            phrase = tok.nextToken();
            StringTokenizer tok2 = new StringTokenizer( phrase );
            String column;
            String order = null;
            column = tok2.nextToken();
            if ( tok2.hasMoreTokens() ){
                order = tok2.nextToken();
            }
            int col = 0;
            if (column.equalsIgnoreCase("ENTRY")){
                col = 0;
            }else if (column.equalsIgnoreCase("TYPE")){
                col = 1;
            }
            else if (column.equalsIgnoreCase("VALUE")){
                col = 2;
            }

            boolean ord = false;
            if (order!=null && order.equalsIgnoreCase("ASC")){
                ord = false;
            }else if (order!=null && order.equalsIgnoreCase("DESC")){
                ord = true;
            }
            pcol = new rttExprOrderedcolumnref(col,ord);
            colList.addColumn( pcol );

            
        }
         return colList;
    }
   
    public  void sort( String criteria ){
        OrderByColumnList ordlist = parseSortString( criteria );
    	this.table.sort( ordlist, false );
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
    
    /**
     * Serialization hook: a QueryVectorWrapper holding the name and table is written in place of
     * this object.
     */
    public Object writeReplace(){
		QueryVectorWrapper qvWrapper = new QueryVectorWrapper();
		qvWrapper.setName(name);
		qvWrapper.setTable(table);
		return qvWrapper;
	}
    
}
