/*
 * Adapts a QueryTable to the Query and RecordSet interfaces and to scope-style name access,
 * delegating nearly every call to the table. Column indexes come from findColumn, where 0 means no
 * such column. Scope reads and writes act on the table's current row, moving to the first row when
 * none is selected. Serialization swaps in a QueryVectorWrapper, which the wrapper constructor
 * turns back into an instance.
 */
package coldfusion.runtime;

import coldfusion.sql.QueryTable;
import coldfusion.sql.imq.OrderByColumnList;
import coldfusion.sql.imq.rttExprOrderedcolumnref;
import coldfusion.util.Utils;
import coldfusion.wddx.RecordSet;

import com.allaire.cfx.Query;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class QueryVector extends Scope implements Query,RecordSet
{

	protected String name;
	protected QueryTable table;

   public QueryVector(String n, String[] columnNames)
   {
      table = new QueryTable( 0, columnNames);
	  name = n;
   }
   
   public QueryVector( QueryTable t )
   {
      // With this empty name, getRecordsetType reports CFX_QUERY for the instance.
      this( "", t);
   }
   
   public QueryVector ( String n, QueryTable t )
   {
	   table = t;
	   name = n;
   }
   
   public QueryVector(QueryVectorWrapper qvWrapper ) {
	   initQueryVectorFromWrapper(qvWrapper);
   }
   
   private void initQueryVectorFromWrapper(QueryVectorWrapper qvWrapper) {
	   this.name = qvWrapper.getName();
	   // The wrapper's table is cast to QueryTable, so any other table type throws
	   // ClassCastException.
	   this.table = (QueryTable)qvWrapper.getTable();
   }

   public QueryTable getQuery() { return table; }

// Query interface
   
   public String getName() { return name; }
   
   public int getRowCount() { return table.getRowCount(); }
   
   public int getColumnIndex( String n ) { return table.findColumn( n ); }
   
   public String[] getColumns() { return table.getColumnNames( ); }
   
   public String getData( int row, int col )
   {
      // A char[] value becomes a String of its characters, any other value uses toString, and a
      // null field stays null.
      Object obj = table.getField( row, col );
      if ( obj != null )
      {
         if (obj instanceof char[])
            return new String((char[])obj);
         return obj.toString();
      }
      return null;
   }
   
   public int addRow() {   return table.addRows( 1 ); }
   
   public void setData( int row, int col, String data )
   {
	  table.setField( row, col, data );
   }
   
// RecordSet <custom> interface

   public Iterator getNames()
   {
      // Names cannot be enumerated; callers must ask for specific names through resolveName.
      throw new UnsupportedOperationException();
   }

   public Object resolveName( String name )
   {
      // Reserved names are checked before columns, so a column called recordcount or currentrow
      // cannot be read through this method.
      if ( "recordcount".equalsIgnoreCase( name )  )
         return new Integer( table.getRecordCount() );
      else
      if ( "currentrow".equalsIgnoreCase( name ) )
      {
         // Reading currentrow has a side effect: with no row selected (0), it advances the table
         // and reports 1, ignoring any failure of that move.
         int r = table.getCurrentRow();
         if ( r == 0 )
         {
            r = 1;
            try { table.next(); }
            catch ( Exception e ) {}
         }
         return new Integer( r );
         
         
      }
      else
      if ( "columnlist".equalsIgnoreCase( name ) )
         return Utils.arrayToString((Object[])table.getColumnNames(), ",", true, true );
      else
      if ( "columnnames".equalsIgnoreCase( name ) )
      {
          Object[] colNames = (Object[])table.getColumnNames();
          // Sorts the names by String natural order, which is case-sensitive; for example,
          // {"b","A","C"} becomes {"A","C","b"}.
          Arrays.sort( colNames );
          return (Object)colNames;
      }
      else
      {
         // Any other name is treated as a column; findColumn gives 0 when there is no such column,
         // and the result is null.
         int index = table.findColumn( name );
         if ( index != 0 )
            return table.getColumn( index );
      }

      return null;
	   
   }
   
   public boolean containsName( String name ) { return ( resolveName( name ) != null ); }
   
   public void bindName_Final( String name, Object value)
   {
	   bindName( name, value );
   }
   
   public void bindName(String name, Object value)
   {
	   // An unknown column is rejected before any row movement, so the cursor is left unchanged.
	   if ( table.findColumn( name ) == 0 )
		   throw new ColumnDoesNotExistInQueryFeedGeneratorException( name );
	   
	   // this means I need to set a value
	   int index = table.findColumn( name );
	   if ( index != 0 ){
		   // get current row, moving to the first row if none is selected
		   int r = table.getCurrentRow();
		   if ( r == 0 )
				table.next();
		   r = table.getCurrentRow();
		   // The row can still be 0 after next(), in which case the value is not written.
		   if ( r != 0 )
		       table.setField(r, index, value);
	   }
   }

   /**
    * Writes null into the column at the current row; the column itself is kept.
    */
   public void unbindName(String name) { bindName(name, null); }
   
// RecordSet interface
   
   public String getRecordsetType()
   {
      if ( ( name == null ) || ( name.length() == 0 ) )
         return "CFX_QUERY";
      
      return name;
   }
   
   public int addColumn(String columnName) { return table.addColumn( columnName ); }
   
   public int addRows(int rows) { return table.addRows( rows ) ; }
   
   public int findColumn( String columnName ) { return table.findColumn( columnName ); }
   
   public int getColumnCount() { return table.getColumnCount(); }
   
   public String[] getColumnNames() { return table.getColumnNames(); }

   public Object getField(int row, int col)
   {
      return table.getField( row, col );
   }
   
   public void setField(int row, int col, Object value)
   {
      table.setField( row, col, value );
   }

   public int addColumn(String columnName, Vector values)
   {
      return table.addColumn( columnName, values );
   }
   
   public void sort(int iCol, String sort_order)
   {
   	  boolean bDir = true;	
   	  // Only ASC, in any case, sorts ascending; every other order string, such as desc or an empty
   	  // one, sorts descending.
   	  if ( sort_order.compareToIgnoreCase( "ASC" ) == 0 )
   	      bDir = true;
   	  else
   	      bDir = false;

   	  table.sort(iCol, bDir, false);
   }

   /*
    * Parses a sort specification such as "value ASC, entry DESC" into an
    * order-by list. Columns "Entry", "Type" and "Value" map to column
    * 0, 1 and 2; any other name maps to 0. "DESC" sorts descending,
    * anything else sorts ascending.
    */
public static OrderByColumnList parseSortString( String str )
{
	StringTokenizer tok = new StringTokenizer( str, "," );
	rttExprOrderedcolumnref pcol = null;
	OrderByColumnList colList = new OrderByColumnList();
	while (tok.hasMoreTokens())
	{
		String phrase = tok.nextToken();
		
		// Each comma piece is split on whitespace: the first word is the column, the second is the
		// order, and any further words are ignored. For example, "value DESC, entry" gives column
		// 2 descending, then column 0 ascending. A piece made only of spaces, as in "a, ,b", makes
		// nextToken throw NoSuchElementException.
		StringTokenizer tok2 = new StringTokenizer( phrase );
		String column = tok2.nextToken();
		String order = null;
		
		if (tok2.hasMoreTokens())
			order = tok2.nextToken();
		
		int col = 0;
		if (column.equalsIgnoreCase( "ENTRY" ))
		{
			col = 0;
		}
		else
		if (column.equalsIgnoreCase( "TYPE" ))
		{
			col = 1;
		}
		else
		if (column.equalsIgnoreCase( "VALUE" ))
		{
			col = 2;
		}
		
		boolean ord = false;
		if (order != null && order.equalsIgnoreCase( "ASC" ))
			ord = false;
		else
		if (order != null && order.equalsIgnoreCase( "DESC" ))
			ord = true;
		
		pcol = new rttExprOrderedcolumnref(col, ord);
		colList.addColumn( pcol );
	}
	
	return colList;
}

public void sort( String criteria )
{
    OrderByColumnList ordlist = QueryVector.parseSortString( criteria );
    table.sort( ordlist, false );
}

public Object clone() throws CloneNotSupportedException {
      throw new CloneNotSupportedException();
}

/**
 * Java serialization calls this hook and writes the returned wrapper, carrying the name and table,
 * in place of this object.
 */
public Object writeReplace() {
	QueryVectorWrapper qvWrapper = new QueryVectorWrapper();
	qvWrapper.setName(this.name);
	qvWrapper.setTable(this.table);
	return qvWrapper;
}

public List getColumn(int index){
	return this.table.getColumn(index);
}
	
}
