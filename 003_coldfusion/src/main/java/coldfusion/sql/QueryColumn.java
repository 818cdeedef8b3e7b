package coldfusion.sql;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.io.FileListTable;
import java.lang.reflect.Array;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * This class represents a one-dimensional column within the <em>QueryTable</em> object.
 * It allows easy traversal of the <em>QueryTable</em> object data in a column-oriented
 * manner. Its objects are immutable from outside the Table object that generated 
 * it: it doesn't allow adding or removing field values, but it does allow modifying it.
 * 
 * @see Table
 */
public class QueryColumn implements List
{
    // the table that we represent a column of
    Table table;
    // which column of that table we are.
    int colnum;
    /**
     * JDBC type code taken from the table's metadata in the constructor; it stays 0 when there is
     * no metadata or the lookup throws, which turns off the BIT and CLOB conversions in get.
     */
    int sqltype;
    
    /**
     * Create a new QueryColumn object. Pass in the <em>table</em> that this is a column
     * of, and the number of the column this object will represent.
     * @param parent Table that this QueryColumn will represent a column of.
     * @param colnum Column of the table this QueryColumn represents.
     */
    QueryColumn(Table parent, int colnum)
    {
        this.table = parent;
        this.colnum = colnum;
        // Any failure here is swallowed, including a ClassCastException when the parent is not a
        // QueryTable, so building a column never fails because of metadata.
        try{
            ResultSetMetaData meta = ((QueryTable)table).getMetaData();
            // The metadata call gets colnum as it is, so colnum is taken to be the 1-based JDBC
            // column index.
            if(meta != null) sqltype = meta.getColumnType(colnum);
        }catch(Throwable ex){ }
    }

    /**
     * Returns the parent table that this object is a column of.
     * @return Parent table of this column.
     */
   public Table getParentTable()
    {
        return table;
    }

    /**
     * The size is the number of rows in this table.
     * @return Size of this list (number of rows in the column).
     */
    public int size()
    {
        // Every row counts as a list element, including rows whose stored field is null, since get
        // maps those to "".
        return table.getRowCount();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public boolean contains(Object x)
    {
        for(int i = 0; i < size(); i++)
        {
            Object q = get(i);
            // get never returns null, so q is never null; a null x simply never matches.
            if(q.equals(x)) return true;
        }
        return false;
    }

    public Iterator iterator()
    {
        return new QueryColumnIterator(this);
    }

    /**
     * Calls toArray(Object[]) with an array of the column's size, filled
     * with the value of each row.
     */
    public Object[] toArray()
    {
        return toArray(new Object[size()]);
    }

    public Object[] toArray(Object[] a)
    {
        Object[] result;
        // As with List.toArray, a too-short array is not filled, and a fresh array of the same
        // type is returned in its place. A longer array gets no null written after the last element.
        if(a.length < size())
        {
            result = (Object[]) Array.newInstance(a.getClass().getComponentType(), size());
        }else{
            result = a;
        }

        for(int i = 0; i < size(); i++)
        {
            result[i] = get(i);
        }

        return result;
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean add(Object o)
    {
        throw new QueryColumnStructureChangeException(this,  "");
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean remove(Object o)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented.
     */
    public boolean containsAll(Collection c)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean addAll(Collection c)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean addAll(int i, Collection c)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean removeAll(Collection c)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public boolean retainAll(Collection c)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented as this is an immutable object.
     */
    public void clear()
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    public boolean equals(Object x)
    {
        if(x instanceof QueryColumn)
        {
            QueryColumn prime = (QueryColumn)x;
            // Two columns are equal when they share a table and a column number. hashCode is not
            // overridden, so equal columns can have different hash codes.
            return prime.table.equals(table) && prime.colnum == colnum;
        }else
        {
            return false;
        }
    }
  /**
   * Shared boxed values so that BIT columns always come back as Integer 1 or 0, never as Boolean.
   */
  private static final Integer ONE = new Integer(1);
  private static final Integer ZERO = new Integer(0);

    /**
     * Return the data at row #<em>row</em> of this QueryColumn, in the
     * column data that this QueryColumn represents.
     * @param row Row of data's column.
     * @return Data stored in column <em>this.colnum</em> and
     * row <em>row</em> of this table.
     */
    public Object get(int row)
    {
     // List indices start at 0 and table rows start at 1, so list row 0 is table row 1.
     Object result = table.getField(row + 1, colnum);
     // BIT values are normalized to 1 or 0 through Cast._boolean. CLOB data held as char[] becomes
     // a String. SQL NULL is returned as the empty string, so callers never see null.
     if (result != null && this.sqltype==Types.BIT)
      result = (Cast._boolean(result)?ONE:ZERO);
     else if (result != null && this.sqltype==Types.CLOB && result instanceof char[])
      result = new String((char[])result);
     else if (result == null)
      result = "";

     // Dates are formatted to text only for file-listing tables. The format depends on the JVM
     // default locale, so the same listing reads differently on different hosts.
     if (table instanceof FileListTable && result instanceof Date && result != null) {
       DateFormat formatter;
             Locale locale = Locale.getDefault();
             // The Japanese and US branches use fixed 12-hour patterns with an AM/PM marker. Every
             // other locale gets the platform SHORT date and time style.
             if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
               //Sets the Japanese short time format
               formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
             } else if (locale.equals(Locale.US)) {
               //Sets the US short time format for MM/DD/YYYY
               formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
             }
             else
               formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

             // A new formatter is built on every call. SimpleDateFormat is not thread-safe, so it
             // is never shared.
             result = formatter.format(result);
     }
     return result;

    }

    /**
     * Returns the data that was previously in row <em>row</em> of the table this
     * object represents a column of, and updates it to the new data <em>value</em>.
     * @param row Row of value to change.
     * @param value New value at row <em>row</em>.
     * @return Previous value at row <em>row</em>.
     */
    public Object set(int row, Object value)
    {
        // The old value is read through get, so the returned value is the converted form ("" for
        // null, 1 or 0 for BIT), not the raw field.
        Object result = get(row);
        table.setField(row + 1, colnum, value);
        return result;
    }

    /**
     * Not implemented because this is an immutable list.
     */
    public void add(int pos, Object value)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Not implemented because this is an immutable list.
     */
    public Object remove(int pos)
    {
        throw new QueryColumnStructureChangeException(this, "");
    }

    /**
     * Iterate down this column, and return the index of the element
     * equal to <em>needle</em>. Returns -1 if no element equal to
     * <em>needle</em> is found in this column.
     * @param needle The field we are looking for in this column.
     * @return Index of field in this column.
     */
    public int indexOf(Object needle)
    {
        for(int i = 0; i < size(); i++)
        {
            // A null needle throws NullPointerException here. Because get never returns null, a
            // null element can never be found anyway.
            if(needle.equals(get(i))) return i;
        }
        return -1;
    }

    /**
     * Iterate down this column, and return the index of the last element
     * equal to <em>needle</em>. Returns -1 if no element equal to
     * <em>needle</em> is found in this column.
     * @param needle The field we are looking for in this column.
     * @return Last index of element in this column equal to <em>needle</em>.
     */
    public int lastIndexOf(Object needle)
    {
        int result = -1;
        // The scan runs forward over every row and keeps the last match, so it always costs size()
        // reads of get.
        for(int i = 0; i < size(); i++)
        {
            if(needle.equals(get(i))) result = i;
        }
        return result;
    }

    public ListIterator listIterator()
    {
        return new QueryColumnIterator(this);
    }

    public ListIterator listIterator(int pos)
    {
        return new QueryColumnIterator(this, pos);
    }

    public List subList(int start, int end)
    {
        throw new UnsupportedOperationException();
    }

    /** Thrown when a caller tries to change the structure of a QueryColumn. */
    public static class QueryColumnStructureChangeException extends ExpressionException
    {
        /**
         * The name of the operation that was refused. The List methods pass "", and only the
         * iterator's remove and add fill it in.
         */
        public String methodName;
        private final QueryColumn owner;
        public QueryColumnStructureChangeException(QueryColumn owner, String methodName)
        {
            this.owner = owner;
            this.methodName = methodName;
        }
    }

    /**
     * Class implements the iterator interface going through the rows of a 
     * QueryColumn.
     */
    public class QueryColumnIterator implements ListIterator
    {
        /** Current position (row) in this QueryColumn. */
        private int pos;
        /** Column being iterated. */
        private QueryColumn qCol;

        /**
         * Thunks into the next constructor using a row of -1, so the first next returns row 0.
         * @param c QueryColumn to iterate over.
         */
        public QueryColumnIterator(QueryColumn c)
        {
            this(c, -1);
        }

        /**
         * Create a new QueryColumnIterator, with current position of <em>pos</em>
         * and iterating over <em>c</em>.
         * @param c QueryColumn to iterate over.
         * @param pos Current position in <em>c</em>.
         */
        public QueryColumnIterator(QueryColumn c, int pos)
        {
            this.qCol = c;
            this.pos = pos;
        }

        public boolean hasNext()
        {
            // next pre-increments pos. From the default start of -1, iteration returns rows 0 to
            // size()-1.
            return pos < qCol.size() - 1;
        }

        public Object next()
        {
            // The position moves before the read, so next returns the element after the current
            // pos.
            return qCol.get(++pos);
        }

        public boolean hasPrevious()
        {
            return pos > 0;
        }

        public Object previous()
        {
            // The position moves before the read, so previous returns the element before the
            // current pos. From pos 1 that is row 0.
            return qCol.get(--pos);
        }

        public int nextIndex()
        {
            return pos + 1;
        }

        public int previousIndex()
        {
            return pos - 1;
        }

        public void remove()
        {
            throw new QueryColumnStructureChangeException(QueryColumn.this,  "remove");
        }

        public void set(Object value)
        {
            // Writes at the current pos, which is the row returned by the last next or previous
            // call.
            qCol.set(pos, value);
        }

        public void add(Object o)
        {
            throw new QueryColumnStructureChangeException(QueryColumn.this,  "add");
        }
    }
    /**
     * The hex digits indexed by nibble value, in upper case.
     */
    private static final char[] chs = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Turns bytes into upper-case hex and then reorders the first three groups the way a GUID is
     * laid out. This needs at least 8 bytes, because fewer give fewer than 16 hex characters and
     * charAt throws. Null returns null.
     */
    private String toUniqueIdHexString(byte[] array) {
        if (array == null)
            return null;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            // Masking with 0xf0 before the shift keeps sign extension of a negative byte out of
            // the high nibble.
            int hi = (b & 0xf0) >> 4;
            int lo = b & 0x0f;
            buffer.append(chs[hi]);
            buffer.append(chs[lo]);
        }
        //Converting the first three groups to little endian format -- 1B090038 --> 3800091B
        char tmp1 = buffer.charAt(0);
        char tmp2 = buffer.charAt(1);
        // Swaps characters 0-1 with 6-7 and then 2-3 with 4-5. Together these reverse the byte
        // order of the first 4 bytes, for example 1B090038 becomes 3800091B.
        buffer.setCharAt(0, buffer.charAt(6));
        buffer.setCharAt(1, buffer.charAt(7));
        buffer.setCharAt(6, tmp1);
        buffer.setCharAt(7, tmp2);

        tmp1 = buffer.charAt(2);
        tmp2 = buffer.charAt(3);
        buffer.setCharAt(2, buffer.charAt(4));
        buffer.setCharAt(3, buffer.charAt(5));
        buffer.setCharAt(4, tmp1);
        buffer.setCharAt(5, tmp2);

        // Swaps characters 8-9 with 10-11, which reverses the 2-byte second group.
        tmp1 = buffer.charAt(8);
        tmp2 = buffer.charAt(9);
        buffer.setCharAt(8, buffer.charAt(10));
        buffer.setCharAt(9, buffer.charAt(11));
        buffer.setCharAt(10, tmp1);
        buffer.setCharAt(11, tmp2);

        // Swaps characters 12-13 with 14-15, which reverses the 2-byte third group.
        tmp1 = buffer.charAt(12);
        tmp2 = buffer.charAt(13);
        buffer.setCharAt(12, buffer.charAt(14));
        buffer.setCharAt(13, buffer.charAt(15));
        buffer.setCharAt(14, tmp1);
        buffer.setCharAt(15, tmp2);

        // The checks run on the growing buffer, so each index already counts the dashes inserted
        // before it. For 16 bytes this gives the 8-4-4-4-12 layout.
        for (int j = 0; j < buffer.length();j++) {

            if (j==8 || j==13 || j==18 || j==23) {
                buffer.insert(j,'-');
            }
   }
      return buffer.toString();
    }
    
}
