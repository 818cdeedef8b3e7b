/*
 * Presents one column of a Table as a java.util.List whose index i reads row i+1 of the table,
 * converting each cell as it is read out. Reads go through get, and contains, indexOf, toArray and
 * the iterator all use it, so they see the same conversions for BIT, character large objects,
 * nulls and file-list dates. Values can be overwritten through set or the iterator, but the
 * methods that would add or remove rows throw. The column's JDBC type is read once from the
 * table's metadata when the view is built.
 */
package coldfusion.sql;

import coldfusion.filter.FusionContext;
import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.io.FileListTable;
import java.lang.reflect.Array;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/*
 * Used to provide collection view of a single column. That view can be passed to functions
 * that work on collection, instead of the simple primitive array. The rows are
 * traversed in row-major order, which makes the list and iterator defined here consistent.
 * Structural changes are not supported.
 */

public class QueryColumn implements List {

    /**
     * colnum is passed to the table unchanged, while row numbers are derived from this list's
     * 0-based index.
     */
    Table table;
    int colnum;
    int sqltype; //originating sqltype...really used because on loading of query, a bit column may be loaded as an integer column

    /**
     * The table must be a QueryTable, because its metadata is read here. A type of -999 from the
     * metadata is not stored, which leaves sqltype at 0, and get applies none of its type
     * conversions for 0.
     */
    QueryColumn(Table table, int colnum){
        this.table = table; this.colnum = colnum;
        QueryTableMetaData meta = (QueryTableMetaData) ((QueryTable)table).getMetaData();
        if (meta != null){
          int sqltype = meta.getColumnType(colnum,false);
          if (sqltype != -999)
            this.sqltype = sqltype;
        }
    }

    /**
     * Gives the copy its own QueryTable, built by the copy constructor, when it can. It falls back
     * to sharing the same table if that copy throws or the table is another kind.
     */
    public Object clone(){
       Table table;
       try
       {
         if (this.table instanceof QueryTable){           
           table = new QueryTable((QueryTable)this.table);
         }
         else
           table = this.table;
       }
       catch(Exception e)
       {
         table = this.table;
       }
      
      QueryColumn ret = new QueryColumn(table,colnum);            
                  
      return ret;
    }

    public Table getParentTable(){
        return this.table;
    }

    //implementation of List

    public int size() { return this.table.getRowCount();}

    public boolean isEmpty(){ return size() == 0;}

    public boolean contains(Object x) {
        for(int i=0;i<size();++i)
            if (get(i).equals(x)) return true;
        return false;
    }

    public Iterator iterator(){
        return new QueryColumnIterator(this);
    }

    public Object[] toArray() {
        return toArray(new Object[size()]);
    }

    /**
     * When a is too short, a new array of a's component type with the column's size is made;
     * otherwise rows are written into a starting at index 0.
     */
    public Object[] toArray(Object a[]){
        Object result[];
        if (a.length < size())
            result = (Object[]) Array.newInstance(a.getClass().getComponentType(), size());
        else
            result = a;

        for(int i=0;i<size();++i)
            result[i] = get(i);

        return result;
    }

    public boolean add(Object o) { throw new QueryColumnStructureChangeException("");}

    public boolean remove(Object o) { throw new QueryColumnStructureChangeException("");}

    public boolean containsAll(Collection c){
        throw new java.lang.UnsupportedOperationException();
    }

    public boolean addAll(Collection c){
        throw new QueryColumnStructureChangeException("");
    }

    public boolean addAll(int i, Collection c){
        throw new QueryColumnStructureChangeException("");
    }

    public boolean removeAll(Collection c){
        throw new QueryColumnStructureChangeException("");
    }

    public boolean retainAll(Collection c){
        throw new QueryColumnStructureChangeException("");
    }

    public void clear() { throw new QueryColumnStructureChangeException("");}

    /**
     * Two views are equal when they read the same column number of tables that are equal by
     * Table.equals.
     */
    public boolean equals(Object x){
        if (x instanceof QueryColumn){
            QueryColumn prime = (QueryColumn) x;
            return prime.table.equals(this.table) && prime.colnum == this.colnum;
        }
        return false;

    }

    private static final Integer ONE = new Integer(1);
    private static final Integer ZERO = new Integer(0);

    /**
     * Reads row row+1, so get(0) is the table's first row. BIT cells become Integer 1 or 0 through
     * Cast._boolean, except an empty string, which is returned unchanged. A null cell becomes an
     * empty string unless FusionContext reports that null values are preserved.
     */
    public Object get(int row){
       
        Object result = table.getField(row + 1, colnum);        
        if(result != null && this.sqltype == java.sql.Types.BIT){
            if(result instanceof String &&((String)result).length() == 0)
            {
                // empty string passed as bit, return the string itself
                return result;
            }
            result = Cast._boolean(result) ? ONE : ZERO;
        }
        // CLOB, NCLOB and SQLXML values held as char arrays become strings
        else if(result != null && this.sqltype == java.sql.Types.CLOB && result instanceof char[]) {        	
        	result = new String((char[])result);
        }                
        else if(result != null && this.sqltype == java.sql.Types.NCLOB && result instanceof char[]) {        	
        	result = new String((char[])result);
        }
        else if(result != null && this.sqltype == java.sql.Types.SQLXML && result instanceof char[]) {        	
        	result = new String((char[])result);
        } 
        else if(result == null && !FusionContext.isPreserveNullValues())
        {
            result = "";
        }

        // Dates from a FileListTable are returned as text in the JVM's default locale. ja_JP or ja
        // put year first with AM/PM, and en_US or en put month first. Any other locale, en_GB
        // included, gets the short date and time style.
        if(table instanceof FileListTable && result instanceof Date)
        {
            Locale locale = Locale.getDefault();

            DateFormat formatter;

            if(locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE) )
            {
                formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
            }
            else if(locale.equals(Locale.US) || locale.equals(Locale.ENGLISH) )
            {
                formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            }
            else
            {
                formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            }

            result = formatter.format(result);            
        }
        
        return result;
    }

    /**
     * Returns the old value as converted by get, then stores the new value as given, without the
     * BIT or null conversions.
     */
    public Object set(int row, Object value) {
        Object result = get(row);
        table.setField(row + 1 ,colnum,value);
        return result;
    }

    public void add(int pos, Object value) { throw new QueryColumnStructureChangeException("");}

    public Object remove(int pos) { throw new QueryColumnStructureChangeException("");}

    /**
     * needle must not be null; it is matched against the converted values from get.
     */
    public int indexOf(Object needle){
        for(int i=0;i<size();++i)
            if (needle.equals(get(i))) return i;
        return -1;
    }

    /**
     * Scans every row and keeps the last match, returning -1 when nothing matches.
     */
    public int lastIndexOf(Object needle){
        int result = -1;
        for(int i=0;i<size();++i)
            if (needle.equals(get(i))) result = i;
        return result;
    }

    public ListIterator listIterator(){
        return new QueryColumnIterator(this);
    }

    public ListIterator listIterator(int pos){
        return new QueryColumnIterator(this,pos);
    }

    public List subList(int start, int end) {
        throw new UnsupportedOperationException();
    }

    /**
     * An inner class, so each instance belongs to a QueryColumn. methodName is empty when the list
     * methods throw it and names the method when the iterator throws it.
     */
    public class QueryColumnStructureChangeException extends ExpressionException{

		private static final long serialVersionUID = 1L;
		public String methodName;
        public QueryColumnStructureChangeException(String methodName){
            this.methodName = methodName;
        }
    }

    /**
     * A cursor that sits between rows: next returns the row at pos and then advances, and previous
     * steps back and then returns. Both record the row they return in lastRet. The row count is
     * read again on every hasNext call, so it follows the table as it changes.
     */
    public class QueryColumnIterator implements ListIterator{
        private int pos;
        private QueryColumn qCol;
        private int lastRet = -1;

        public QueryColumnIterator(QueryColumn c){
            this(c,0);
        }

        public QueryColumnIterator(QueryColumn c,int pos){
            this.qCol = c; this.pos = pos;
        }
        
        public boolean hasNext(){
            return pos < qCol.size();
        }

        public Object next(){
            return qCol.get(lastRet = pos++);
        }

        public boolean hasPrevious(){
            return pos > 0;
        }

        public Object previous(){
            return qCol.get(lastRet = --pos);
        }

        public int nextIndex(){
            return pos;
        }

        public int previousIndex(){
            return pos-1;
        }

        public void remove(){ throw new QueryColumnStructureChangeException("remove");}

        /**
         * Overwrites the row last returned by next or previous, so one of them must be called
         * first.
         */
        public void set(Object value){ 
            this.qCol.set(lastRet, value);
        }

        public void add(Object o) { throw new QueryColumnStructureChangeException("add");}
    }
}
