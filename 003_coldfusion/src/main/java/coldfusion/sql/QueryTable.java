package coldfusion.sql;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.sql.imq.Row;
import coldfusion.util.IOUtils;
import coldfusion.wddx.RecordSet;

import com.allaire.cfx.Query;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Map;
import java.util.Vector;

import javax.sql.RowSet;

public class QueryTable
        extends Table
        implements RowSet, RecordSet {

    private int update_count;

    private int fetch_size;

    private boolean read_null = false;

    // Current row position (1-based, 0 is before the first row)
    protected int pos = 0;

    /**
     * Constructor.
     */
    public QueryTable() {
    }

    /**
     * Constructor.
     */
    public QueryTable(Query cfx)
            throws SQLException, IllegalAccessException {
        populate(cfx);
    }

    /**
     * Constructor.
     */
    public QueryTable(ResultSet rs)
            throws SQLException {
        populate(rs);
    }

    /**
     * Constructor.
     */
    public QueryTable(QueryTable rs)
            throws SQLException, IllegalAccessException {
        this(rs, -1);
    }

    /**
     * Constructor.
     */
    public QueryTable(QueryTable rs, int maxrows)
            throws SQLException, IllegalAccessException {
        populate(rs, maxrows);

        // The limits and flags are copied after populate has run. They therefore apply to later
        // reads, not to this copy, and populate(QueryTable, int) does not resolve LOB values in
        // any case.
        _maxBlobSize = rs._maxBlobSize;
        _maxClobSize = rs._maxClobSize;

        // fetch_size, read_null and update_count are copied as they are from the source table.
        fetch_size = rs.fetch_size;
        read_null = rs.read_null;
        update_count = rs.update_count;
        useClob = rs.useClob;
        useBlob = rs.useBlob;
    }

    /**
     * Create Table with colnames only.
     */
    public QueryTable(int rows, String[] cols) {
        super(rows, cols);
    }

    /**
     * Create Table.
     */
    public QueryTable(int rows, String colNames[], String sqlColTypeNames[]) {
        super(rows, colNames, sqlColTypeNames);
    }

    /**
     * Create Table.
     */
    public QueryTable(int rows, String colNames[], String sqlColTypeNames[], int sqlColTypes[]) {
        super(rows, colNames, sqlColTypeNames, sqlColTypes);
    }

    /**
     * Create Table.
     */
    public QueryTable(int rows, String collist) {
        super(rows, collist);
    }

    /**
     * Create Table.
     */
    public QueryTable(int rows) {
        // Creates a table with space for the given number of rows and no columns. Columns are
        // added later with addColumn.
        super(rows, 0);
        col_count = 0;
    }

    /**
     * Set the update count.
     */
    public void setUpdateCount(int count) {
        update_count = count;
    }

    /**
     * Get the update count.
     */
    public int getUpdateCount() {
        return update_count;
    }

    /**
     * Returns the number of records in this QueryTable.
     */
    public int getRecordCount() {
        return row_count;
    }

    /**
     * Returns the current row position.
     */
    public int getCurrentRow() {
        return pos;
    }

    /**
     * Returns the column names of this QueryTable.
     */
    public String[] getColumnList() {
        return getColumnNames();
    }

    /**
     * Populates the rows from a CFX query, duplicating each value.
     */
    public void populate(Query cfx)
            throws SQLException, IllegalAccessException {
        Object obj;
        int rowCount = 0;

        // The metadata is built from the CFX query, and the column labels become this table's
        // column names.
        meta = new QueryTableMetaData(cfx);
        setColumnNames(meta.getColumnLabels());

        rowCount = cfx.getRowCount();

        for (int r = 0; r < rowCount; r++) {
            Row row = new Row(col_count, true);
            for (int col = 0; col < col_count; col++) {
                // The CFX query uses positions that start at 1, while the row and column loops
                // here start at 0.
                obj = cfx.getData(r + 1, col + 1); // Absolute positions ( from 1 ).
                // Each value is duplicated, so later changes to the CFX query do not reach this
                // table.
                obj = CFPage.Duplicate(obj);
                row.setColumn(col, obj);
            }

            addRowLast(row);
        }
    }

    /**
     * Populates the rows from another QueryTable, duplicating each value.
     */
    public void populate(QueryTable rs, int maxrows)
            throws SQLException, IllegalAccessException {
        Object obj;
        // The metadata is copied into a new object, so the two tables do not share it. A source
        // table with no metadata leaves this table's metadata unchanged.
        if (rs.getMetaData() != null) {
            QueryTableMetaData md = new QueryTableMetaData((QueryTableMetaData) rs.getMetaData());
            setMetaData(md);
        }

        setColumnNames(rs.col_names);
        int rowCount = rs.getRowCount();

        // A maxrows of 0 or less, or one larger than the source, copies every row.
        if (maxrows > 0 && maxrows < rowCount)
            rowCount = maxrows;

        for (int r = 0; r < rowCount; r++) {
            Row row = new Row(col_count, true);
            Row otherRow = rs.getRow(r);
            for (int col = 0; col < col_count; col++) {
                obj = otherRow.getColumn(col);
                // Values are duplicated, so changing a value in one table does not affect the
                // other.
                obj = CFPage.Duplicate(obj);
                row.setColumn(col, obj);
            }

            addRowLast(row);
        }
    }

    /**
     * Makes a shallow copy from the QueryTable given
     *
     * @param qt
     */
    protected void makeShallowCopy(QueryTable qt, int maxrows) {
        super.makeShallowCopy(qt, maxrows);
        // Unlike populate(QueryTable, int), the metadata object is shared with qt instead of
        // copied.
        meta = (QueryTableMetaData) qt.getMetaData();
    }

    /**
     * Populating the rows
     *
     * @param rs ResultSet
     * @throws java.sql.SQLException
     */
    public void populate(ResultSet rs)
            throws SQLException {
        populate(rs, -1);
    }

    private static String toHexString(byte num) {
        String result = "";
        // The mask widens the signed byte to 0..255, so negative bytes do not print with a minus
        // sign. Example: (byte)-1 becomes 255, which prints as "ff", and 10 becomes "a", which is
        // padded to "0a".
        long uint = 0x000000FF & num;
        String s = Long.toString(uint, 16);
        if (s.length() == 1) {
            result = "0" + s;
        } else {
            result = s;
        }
        return result;
    }

    private static String formatAsGUID(byte[] obj) {
        /*
                         Data1                    Data2          Data3           Data4
        index :0 1 2 3     4 5                6 7          8 9        10 11 12 13 14 15
        {B83760BA-B4A1-44A8-A182-41F0582CAC3A}
        */

        StringBuffer buffer = new StringBuffer();
        // The first three groups are written with their bytes in reverse order, and the last two
        // groups in stored order. Example: bytes 00 01 02 ... 0F give
        // "03020100-0504-0706-0809-0A0B0C0D0E0F". Only the first 16 bytes are used, and the result
        // is upper case.
        buffer.append(toHexString(obj[3]));
        buffer.append(toHexString(obj[2]));
        buffer.append(toHexString(obj[1]));
        buffer.append(toHexString(obj[0]));
        buffer.append('-');
        buffer.append(toHexString(obj[5]));
        buffer.append(toHexString(obj[4]));
        buffer.append('-');
        buffer.append(toHexString(obj[7]));
        buffer.append(toHexString(obj[6]));
        buffer.append('-');
        buffer.append(toHexString(obj[8]));
        buffer.append(toHexString(obj[9]));
        buffer.append('-');
        for (int i = 10; i < 16; i++) {
            buffer.append(toHexString(obj[i]));
        }
        return buffer.toString().toUpperCase();
    }

    /**
     * Populating the rows
     *
     * @param rs      ResultSet
     * @param maxrows int
     * @throws java.sql.SQLException
     */
    public void populate(ResultSet rs, int maxrows)
            throws SQLException {
        Object obj;
        int col;
        Row row;

        // Another QueryTable is not read through the cursor. Its rows are shallow copied, so
        // values are not duplicated and LOB values are not resolved.
        if (rs instanceof QueryTable) {
            makeShallowCopy((QueryTable) rs, maxrows);
            return;
        }

        // The column names are the metadata's labels, not the underlying column names.
        meta = new QueryTableMetaData(rs.getMetaData());
        setColumnNames(meta.getColumnLabels());

        // rs.next() is evaluated before the limit test, so when maxrows is reached the source
        // cursor has already moved one row past the last row copied. A maxrows of -1 means no
        // limit. Example: with maxrows 3, k takes the values 0, 1 and 2, and three rows are
        // copied.
        for (int k = 0, count = 0; rs.next() && (maxrows == -1 || k < maxrows); k++) {
            // The timeout is checked only on every tenth row, not on every row. The check runs
            // when count is 9, 19, 29 and so on, which is just before the 10th, 20th and 30th rows
            // are read. Reads that end before the 10th row are never checked here.
            if (count % 10 == 9 && RequestMonitor.isRequestTimedOut()) {
                throw new RequestTimedOutException("CFQUERY");
            }
            count++;
            row = new Row(col_count, true);

            for (col = 0; col < col_count; col++) {
                obj = null;
                // VARCHAR columns are read with getString. All other types except GUID go through
                // getObject and keep the driver's own Java type.
                if (meta.getColumnType(col + 1) == Types.VARCHAR) {
                    obj = rs.getString(col + 1);
                } else {
                    // get guid in string format
                    String colTName = meta.getColumnTypeName(col + 1);
                    // A GUID column is turned into text only when the driver reports both the type
                    // name GUID (in any case) and Types.BINARY. A byte array shorter than 16 bytes
                    // is left as it is, because formatAsGUID reads indexes 0 through 15.
                    if ((colTName != null) && colTName.equalsIgnoreCase("GUID") && meta.getColumnType(col + 1) == Types.BINARY) {
                        obj = rs.getObject(col + 1);
                        if (obj instanceof byte[]) {
                            byte[] barray = (byte[]) obj;
                            if (barray.length >= 16) {
                                obj = formatAsGUID(barray);
                            }
                        }
                    } else {
                        obj = rs.getObject(col + 1);
                    }
                }
                row.setColumn(col, obj);
            }

            addRowLast(row, false);
        }

        // This runs once, after all rows of the result set have been added.
        resetRowVector();

        int colType;

        // LOB, long and array columns are converted in a second pass, after every row has been
        // read. A column type with no matching case is left exactly as the driver returned it.
        for (col = 0; col < col_count; col++) {
            colType = meta.getColumnType(col + 1);

            switch (colType) {
                case Types.LONGVARBINARY:
                case Types.LONGVARCHAR:
                case Types.ARRAY:
                case Types.BLOB:
                case Types.CLOB:
                    for (int rowId = 0; rowId < row_count; rowId++) {
                        row = getRow(rowId);
                        // When useBlob or useClob is set, the matching limit becomes -1, so the
                        // value is read in full and the stored maximum size is ignored.
                        obj = resolveObject(row.getColumn(col), useBlob ? -1 : _maxBlobSize, useClob ? -1 : _maxClobSize);
                        row.setColumn(col, obj);
                    }
            }
        }
    }

    int _maxBlobSize = -1;

    int _maxClobSize = -1;

    boolean useBlob;

    boolean useClob;

    protected void setMaxBlobSize(int size) {
        _maxBlobSize = size;
    }

    protected void setMaxClobSize(int size) {
        _maxClobSize = size;
    }

    protected void setBlobEnabled(boolean blob) {
        useBlob = blob;
    }

    protected void setClobEnabled(boolean clob) {
        useClob = clob;
    }

    /**
     * Converts LOB, array and stream values into plain values, truncating
     * strings and byte arrays to the given maximum sizes (-1 means no limit).
     *
     * @param obj         the column value
     * @param maxBlobSize maximum number of bytes, or -1
     * @param maxClobSize maximum number of characters, or -1
     * @throws java.sql.SQLException
     */
    public static final Object resolveObject(Object obj, int maxBlobSize, int maxClobSize)
            throws SQLException {
        try {
            // Strings and byte arrays are shortened before any Blob, Clob or stream is read. A
            // limit of -1 means no limit. Example: "abcdef" with maxClobSize 4 becomes "abcd", and
            // a limit of 0 gives an empty string.
            if (obj instanceof String && maxClobSize != -1) {
                if (((String) obj).length() > maxClobSize) {
                    obj = ((String) obj).substring(0, maxClobSize);
                }
            }

            if (obj instanceof byte[] && maxBlobSize != -1) {
                if (((byte[]) obj).length > maxBlobSize) {
                    // The first maxBlobSize bytes are copied into a new array, so the value passed
                    // in is not changed.
                    byte[] newBytes = new byte[maxBlobSize];
                    System.arraycopy(obj, 0, newBytes, 0, maxBlobSize);
                    obj = newBytes;
                }
            }

            // Blob and Clob values are read from their streams with the same size limits. The Clob
            // result is held as a char[], not as a String.
            if (obj instanceof java.sql.Blob) {
                obj = IOUtils.toByteArray(((java.sql.Blob) obj).getBinaryStream(), maxBlobSize);
            } else if (obj instanceof java.sql.Clob) {
                obj = IOUtils.toCharArray(((java.sql.Clob) obj).getCharacterStream(), maxClobSize);
            }

            // An Array is replaced by the Java array from getArray(). Raw InputStream and Reader
            // values are read fully, up to the given limits.
            if (obj instanceof java.sql.Array) {
                obj = ((java.sql.Array) obj).getArray();
            } else if (obj instanceof InputStream) {
                obj = IOUtils.toByteArray((InputStream) obj, maxBlobSize);
            } else if (obj instanceof Reader) {
                obj = IOUtils.toCharArray((Reader) obj, maxClobSize);
            }
        } catch (Exception ex) {
            // Any failure, including a runtime exception, is rethrown as an SQLException that
            // keeps only the message. The original exception is not attached as the cause.
            throw new SQLException(ex.getMessage());
        }
        return obj;
    }

    /**
     * Increments the current row pointer.
     *
     * @return true if another row in the QueryTable.
     */
    public boolean next() {
        boolean b;

        // An empty table never moves the cursor onto a row.
        if (row_count > 0 && pos < row_count) {
            pos += 1;
            b = true;
        } else {
            // Once the rows are used up, the cursor goes back to 0. A later call to next()
            // therefore starts again at row 1 instead of staying after the last row.
            pos = 0;
            b = false;
        }

        return b;
    }

    /**
     * Resets the current row pointer; the rows are kept.
     */
    public void close() {
        pos = 0;
    }

    /**
     * Did last read yield a NULL value.
     */
    public boolean wasNull() {
        return read_null;
    }

    /**
     * Adds a new column without data.
     *
     * @param column_name
     * @return
     */
    public int addColumn(String column_name) {
        return addColumn(column_name, null);
    }

    /**
     * Adds a new column
     *
     * @param column_name: the new column name
     * @param column_data: the new column initial data
     * @return if the method succeed it return the current column count of the record set, else it
     *         return 0
     */
    public int addColumn(String column_name, Vector column_data) {
        // Returns 0 without changing anything when a column with this name already exists,
        // compared without regard to case. When the table has no columns, the name is always
        // added.
        int colId = findColumn(column_name);
        if (colId > 0 && col_count > 0) return 0;

        addColumnName(column_name);

        if (column_data != null) {
            int i;
            Row temp;

            if (row_count > 0) {
                // Existing rows are first made wide enough for the new column, so that the
                // setColumn call below stays within each row's size.
                for (i = 0; i < row_count; ++i) {
                    temp = getRow(i);
                    if (temp.getSize() < col_count)
                        getRow(i).setSize(col_count);
                }
            }

            int new_column_size = column_data.size();
            // When the data holds more values than there are rows, empty rows are added to hold
            // them. Example: 3 rows and 5 values add 2 new rows.
            if (new_column_size > row_count) {
                int newAddedRowsNum = new_column_size - row_count;
                for (i = 0; i < newAddedRowsNum; ++i) {
                    addRowLast(new Row(col_count, false));
                }
            }

            // Only the first column_data.size() rows are set here. If the data is shorter than the
            // table, the rows after it are left as setSize made them.
            for (i = 0; i < new_column_size; ++i) {
                getRow(i).setColumn(col_count - 1, column_data.get(i));
            }
        }
        return col_count;
    }

    /**
     * Returns the value of a column in the current row as a Java String
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public String getString(int columnIndex) {
        Object obj = getObject(columnIndex);

        return obj == null ? null : obj.toString();
    }

    /**
     * Returns the value of a column in the current row as a Java boolean
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is false
     */
    public boolean getBoolean(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return false;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }

        if (obj instanceof Number) {
            // Any nonzero number is true. Example: 0.5 is true and 0 is false.
            return ((Number) obj).doubleValue() != 0.0;
        }

        if (obj instanceof Character) {
            // Any character other than '0' counts as true, including letters.
            return ((Character) obj).charValue() != '0';
        }

        if (obj instanceof String) {
            try {
                // Strings are read as numbers, not as words. "2" is true and "0" is false, while
                // "true" throws a TypeConversionException.
                return Double.parseDouble(obj.toString()) != 0.0;
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> boolean");
            }
        }

        // A char[] value, such as a resolved Clob, is always true whatever it holds.
        if (obj instanceof char[]) {
            return true;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> boolean");
    }

    /**
     * Returns the value of a column in the current row as a Java byte.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public byte getByte(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? (byte) 1 : (byte) 0;
        }

        if (obj instanceof Number) {
            // The number is narrowed as a Java cast would narrow it. Example: 300 becomes 44, and
            // 1.9 becomes 1.
            return ((Number) obj).byteValue();
        }

        if (obj instanceof Character) {
            // Unlike the int, long, float and double getters, any character other than '0' gives 1
            // here, not its digit value.
            return ((Character) obj).charValue() != '0' ? (byte) 1 : (byte) 0;
        }

        if (obj instanceof String) {
            try {
                // The string must be a plain integer from -128 to 127. "1.0" and "300" both throw.
                return Byte.parseByte(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> byte");
            }
        }

        if (obj instanceof char[]) {
            return 1;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> byte");
    }

    /**
     * Returns the value of a column in the current row as a Java short.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public short getShort(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? (short) 1 : (short) 0;
        }

        if (obj instanceof Number) {
            // The number is narrowed as a Java cast would narrow it. Example: 70000 becomes 4464.
            return ((Number) obj).shortValue();
        }

        if (obj instanceof Character) {
            return ((Character) obj).charValue() != '0' ? (short) 1 : (short) 0;
        }

        if (obj instanceof String) {
            try {
                // The string must be a plain integer that fits in a short. Decimals throw.
                return Short.parseShort(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> short");
            }
        }

        if (obj instanceof char[]) {
            return 1;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> short");
    }


    /**
     * Returns the value of a column in the current row as a Java int.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public int getInt(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        }

        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }

        if (obj instanceof Character) {
            char ch = ((Character) obj).charValue();
            // Only '0' through '9' convert, to their digit value. Example: '7' gives 7, and 'x'
            // throws.
            if (ch >= '0' && ch <= '9') {
                return Character.digit(ch, 10);
            }

            throw new TypeConversionException(this, obj.getClass().getName() + " -> int");
        }

        if (obj instanceof String) {
            try {
                // Decimal strings such as "1.5" throw instead of being truncated.
                return Integer.parseInt(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> int");
            }
        }

        // A char[] value always gives 1, whatever characters it holds.
        if (obj instanceof char[]) {
            return 1;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> int");
    }


    /**
     * Returns the value of a column in the current row as a Java long.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public long getLong(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        }

        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }

        if (obj instanceof Character) {
            char ch = ((Character) obj).charValue();
            if (ch >= '0' && ch <= '9') {
                return Character.digit(ch, 10);
            }

            throw new TypeConversionException(this, obj.getClass().getName() + " -> long");
        }

        if (obj instanceof String) {
            try {
                // Decimal strings such as "1.5" throw instead of being truncated.
                return Long.parseLong(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> long");
            }
        }

        if (obj instanceof char[]) {
            return 1;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> long");
    }


    /**
     * Returns the value of a column in the current row as a Java float.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public float getFloat(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1f : 0f;
        }

        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }

        if (obj instanceof Character) {
            char ch = ((Character) obj).charValue();
            if (ch >= '0' && ch <= '9') {
                return Character.digit(ch, 10);
            }

            throw new TypeConversionException(this, obj.getClass().getName() + " -> float");
        }

        if (obj instanceof String) {
            try {
                // Parsed with Float.parseFloat, so forms such as "1e3" and "NaN" are accepted.
                return Float.parseFloat(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> float");
            }
        }

        if (obj instanceof char[]) {
            return 1.0f;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> float");
    }


    /**
     * Returns the value of a column in the current row as a Java double.
     *
     * @param columnIndex - the first column is 1; the second is 2
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public double getDouble(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return 0;

        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue() ? 1 : 0;
        }

        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }

        if (obj instanceof Character) {
            char ch = ((Character) obj).charValue();
            if (ch >= '0' && ch <= '9') {
                return Character.digit(ch, 10);
            }

            throw new TypeConversionException(this, obj.getClass().getName() + " -> double");
        }

        if (obj instanceof String) {
            try {
                // Parsed with Double.parseDouble, so forms such as "1e3" and "NaN" are accepted.
                return Double.parseDouble(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> double");
            }
        }

        if (obj instanceof char[]) {
            return 1.0;
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> double");
    }


    /**
     * Sets scale of the value returned.
     *
     * @param columnIndex - the first column is 1; the second is 2
     * @param scale       - the number of digits to the right of the decimal
     * @return the column value with the given scale
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale)
            throws TypeConversionException {
        // setScale is called with no rounding mode, so it throws ArithmeticException when digits
        // would be lost. Example: 1.25 with scale 1 throws, while 1.2 with scale 3 gives 1.200.
        BigDecimal bd = getBigDecimal(columnIndex);
        return (bd == null ? null : bd.setScale(scale));
    }


    /**
     * Returns the value of a column in the current row as a Java byte[].
     *
     * @param columnIndex - first column is 1, second is 2
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public byte[] getBytes(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        // Only a byte[] value is returned, and it is the same array that is stored in the row.
        // Strings and char[] values throw.
        if (obj instanceof byte[])
            return (byte[]) obj;

        throw new TypeConversionException(this, obj.getClass().getName() + " -> byte[]");
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Date.
     *
     * @param columnIndex - the first column is 1, the second is 2
     */
    public java.sql.Date getDate(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof java.sql.Date) {
            return (java.sql.Date) obj;
        }

        if (obj instanceof java.sql.Timestamp) {
            // The Timestamp's milliseconds are kept as they are, so the time of day is not
            // cleared.
            return new java.sql.Date(((java.sql.Timestamp) obj).getTime());
        }

        try {
            // Other values are parsed as text with the default locale's date format. Text that
            // does not parse throws a TypeConversionException.
            DateFormat df = DateFormat.getDateInstance();
            java.util.Date date = df.parse(obj.toString());
            return new java.sql.Date(date.getTime());
        } catch (Exception ex) {
            throw new TypeConversionException(this, obj.getClass().getName() + " -> Date");
        }
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Time
     * object.
     *
     * @param columnIndex - the first column is 1, the second is 2
     */
    public Time getTime(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof java.sql.Time) {
            return (java.sql.Time) obj;
        }

        if (obj instanceof java.sql.Timestamp) {
            // The date part of the Timestamp's milliseconds is kept in the Time object.
            return new java.sql.Time(((java.sql.Timestamp) obj).getTime());
        }

        try {
            // The text is parsed with the default locale's date format, so a time-only string does
            // not parse and throws.
            DateFormat df = DateFormat.getDateInstance();
            java.util.Date date = df.parse(obj.toString());
            return new java.sql.Time(date.getTime());
        } catch (Exception ex) {
            throw new TypeConversionException(this, obj.getClass().getName() + " -> Time");
        }
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Timestamp
     * object.
     *
     * @param columnIndex - the first column is 1, the second is 2
     */
    public java.sql.Timestamp getTimestamp(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof java.sql.Timestamp) {
            return (java.sql.Timestamp) obj;
        }

        if (obj instanceof java.sql.Time) {
            // The milliseconds of the Time or Date value are carried over unchanged.
            return new java.sql.Timestamp(((java.sql.Time) obj).getTime());
        }

        if (obj instanceof java.sql.Date) {
            return new java.sql.Timestamp(((java.sql.Date) obj).getTime());
        }

        try {
            DateFormat df = DateFormat.getDateInstance();
            java.util.Date date = df.parse(obj.toString());
            return new java.sql.Timestamp(date.getTime());
        } catch (Exception ex) {
            throw new TypeConversionException(this, obj.getClass().getName() + " -> Timestamp");
        }
    }


    /**
     * Returns the value of a column in the current row as a stream of
     * ASCII bytes.
     *
     * @param columnIndex - the first column is 1, the second is 2.
     * @return a Java InputStream that will deliver the column value
     *         as a stream of one byte ASCII characters. If the value is SQL NULL
     *         then the result is null
     */
    public InputStream getAsciiStream(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof char[]) {
            try {
                // The text is encoded as ASCII. Characters outside ASCII become '?' in the stream.
                return new ByteArrayInputStream(String.valueOf((char[]) obj).getBytes("ASCII"));
            } catch (UnsupportedEncodingException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
            }
        }

        if (obj instanceof byte[]) {
            // The stream reads the stored array directly, with no copy.
            return new ByteArrayInputStream((byte[]) obj);
        }

        if (obj instanceof String) {
            try {
                return new ByteArrayInputStream(((String) obj).getBytes("ASCII"));
            } catch (UnsupportedEncodingException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
            }
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param columnIndex - the first column is 1, the second is 2
     */
    public InputStream getUnicodeStream(int columnIndex) {
        // The name-based overload also ends here, after the name is looked up.
        throw new UnsupportedOperationException("RowSet.getUnicodeStream()");
    }


    /**
     * Returns the value of a column in the current row as a stream of
     * uninterpreted bytes.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return a Java InputStream that will deliver the column value
     *         as a stream of uninterpreted bytes. If the value is SQL NULL
     *         then the result is null
     */
    public InputStream getBinaryStream(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) obj);
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
    }


    // ======================================================================
    // Methods for accessing results by column name
    // ======================================================================


    /**
     * Returns the value of a column in the current row as a Java String.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public String getString(String columnName) {
        return getString(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java boolean.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is false
     */
    public boolean getBoolean(String columnName)
            throws TypeConversionException {
        return getBoolean(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java byte.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public byte getByte(String columnName)
            throws TypeConversionException {
        return getByte(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java short.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public short getShort(String columnName)
            throws TypeConversionException {
        return getShort(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java int.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public int getInt(String columnName)
            throws TypeConversionException {
        return getInt(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java long.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public long getLong(String columnName)
            throws TypeConversionException {
        return getLong(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java float.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public float getFloat(String columnName)
            throws TypeConversionException {
        return getFloat(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a Java double.
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is 0
     */
    public double getDouble(String columnName)
            throws TypeConversionException {
        return getDouble(findColumn(columnName));
    }


    /**
     * Sets scale of the value returned.
     *
     * @param columnName - Name of the column
     * @param scale      - the number of digits to the right of the decimal
     * @return the column value with the given scale
     */
    public BigDecimal getBigDecimal(String columnName, int scale)
            throws TypeConversionException {
        return getBigDecimal(findColumn(columnName), scale);
    }


    /**
     * Returns the value of a column in the current row as a Java byte[].
     *
     * @param columnName - Name of the column
     * @return the column value; if the value is SQL NULL, the result is null
     */
    public byte[] getBytes(String columnName)
            throws TypeConversionException {
        return getBytes(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Date
     * object.
     *
     * @param columnName - Name of the column
     */
    public java.sql.Date getDate(String columnName)
            throws TypeConversionException {
        return getDate(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Time
     * object.
     *
     * @param columnName - Name of the column
     */
    public java.sql.Time getTime(String columnName)
            throws TypeConversionException {
        return getTime(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a java.sql.Timestamp
     * object.
     *
     * @param columnName - Name of the column
     */
    public java.sql.Timestamp getTimestamp(String columnName)
            throws TypeConversionException {
        return getTimestamp(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a stream of
     * ASCII bytes.
     *
     * @param columnName - Name of the column
     * @return a Java InputStream that will deliver the column value
     *         as a stream of one byte ASCII characters. If the value is SQL NULL
     *         then the result is null.
     */
    public InputStream getAsciiStream(String columnName)
            throws TypeConversionException {
        return getAsciiStream(findColumn(columnName));
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @param columnName - Name of the column
     */
    public InputStream getUnicodeStream(String columnName)
            throws TypeConversionException {
        return getUnicodeStream(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a stream of
     * uninterpreted bytes.
     *
     * @param columnName - Name of the column
     * @return a Java InputStream that will deliver the column value
     *         as a stream of uninterpreted bytes. If the value is SQL NULL
     *         then the result is null.
     */
    public InputStream getBinaryStream(String columnName)
            throws TypeConversionException {
        return getBinaryStream(findColumn(columnName));
    }


    // ======================================================================
    // Warning Section
    // ======================================================================

    /**
     * Not supported; always throws UnsupportedOperationException.
     *
     * @see Statement#getWarnings
     */
    public SQLWarning getWarnings() {
        throw new UnsupportedOperationException("RowSet.getWarnings()");
    }


    /**
     * No warnings are kept, so this method does nothing.
     */
    public void clearWarnings() {
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public String getCursorName() {
        throw new UnsupportedOperationException("RowSet.getCursorName()");
    }


    /**
     * Returns the metadata describing the columns of this QueryTable.
     *
     * @return the column metadata
     */
    public ResultSetMetaData getMetaData() {
        return meta;
    }


    public void setMetaData(QueryTableMetaData qMetaData) {
        this.meta = qMetaData;
    }

    /**
     * <P><B>Note:</B> Before a column value can be read, <code>next()</code>
     * must be called to move to a row in the RowSet.
     *
     * @param columnIndex - the first column is 1; the second is 2
     * @return a Java object that holds the column value; if the value is SQL
     *         NULL, the result is null
     */
    public Object getObject(int columnIndex) {
        // The column index is 1-based and the row is the current cursor position. Every read goes
        // through this method, so it also records the null flag that wasNull() returns.
        Object obj = getField(pos, columnIndex);

        if (obj == null) {
            // wasNull() reports on the most recent read only. A later read of any column
            // overwrites the flag.
            read_null = true;
        } else {
            read_null = false;
        }

        return obj;
    }


    /**
     * Returns the value of a column in the current row as a Java object.
     *
     * @param columnName - Name of the column
     * @return a Java object that holds the column value; if the value is SQL
     *         NULL, the result is null
     */
    public Object getObject(String columnName) {
        return getObject(findColumn(columnName));
    }


    /**
     * Map a column name to a column index, ignoring case.
     *
     * @param columnName - the column name
     * @return the column index; if the name is unknown, the result is zero
     */
    public int findColumn(String columnName) {
        int i;

        // Names are matched without regard to case, and the first match wins. Null names are
        // skipped. An unknown name gives 0, and that 0 is passed on unchanged by every getter that
        // takes a name.
        for (i = 0; i < col_count; i++) {
            if (col_names[i] != null && col_names[i].equalsIgnoreCase(columnName)) {
                return i + 1;
            }
        }

        return 0;
    }

    // ======================================================================
    // Advanced Features:
    // ======================================================================


    /**
     * Returns the value of a column in the current row as a character
     * stream.
     *
     * @param columnIndex - the first column is 1, the second is 2
     * @return a Java Reader that will deliver the column value. If the value
     *         is SQL NULL then the result is null.
     */
    public Reader getCharacterStream(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof char[]) {
            try {
                // The characters are encoded to ASCII, so characters outside ASCII become '?'. The
                // reader then decodes them with the platform default charset.
                return new InputStreamReader(new ByteArrayInputStream(String.valueOf((char[]) obj).getBytes("ASCII")));
            } catch (UnsupportedEncodingException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
            }
        }

        if (obj instanceof byte[]) {
            // Byte values are decoded with the platform default charset.
            return new InputStreamReader(new ByteArrayInputStream((byte[]) obj));
        }

        if (obj instanceof String) {
            try {
                return new InputStreamReader(new ByteArrayInputStream(((String) obj).getBytes("ASCII")));
            } catch (UnsupportedEncodingException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> InputStream");
            }
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> Reader");
    }


    /**
     * Returns the value of a column in the current row as a character
     * stream.
     *
     * @param columnName - Name of the column
     * @return a Java Reader that will deliver the column value. If the value
     *         is SQL NULL then the result is null.
     */
    public Reader getCharacterStream(String columnName)
            throws TypeConversionException {
        return getCharacterStream(findColumn(columnName));
    }


    /**
     * Returns the value of a column in the current row as a
     * java.math.BigDecimal object.
     *
     * @param columnIndex - the first column is 1, the second is 2
     */
    public BigDecimal getBigDecimal(int columnIndex)
            throws TypeConversionException {
        Object obj = getObject(columnIndex);

        if (obj == null)
            return null;

        if (obj instanceof Boolean) {
            // new BigDecimal(1.0) has the value 1 with scale 0.
            return ((Boolean) obj).booleanValue() ? new BigDecimal(1.0) : new BigDecimal(0.0);
        }

        if (obj instanceof Number) {
            try {
                // Going through toString keeps the decimal digits as printed. Example: Double 0.1
                // gives exactly 0.1, not the binary expansion of the double.
                return new BigDecimal(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> BigDecimal");
            }
        }

        if (obj instanceof Character) {
            char ch = ((Character) obj).charValue();
            if (ch >= '0' && ch <= '9') {
                return new BigDecimal(obj.toString());
            }

            throw new TypeConversionException(this, obj.getClass().getName() + " -> BigDecimal");
        }

        if (obj instanceof String) {
            try {
                return new BigDecimal(obj.toString());
            } catch (NumberFormatException ex) {
                throw new TypeConversionException(this, obj.getClass().getName() + " -> BigDecimal");
            }
        }

        if (obj instanceof char[]) {
            return new BigDecimal(1.0);
        }

        throw new TypeConversionException(this, obj.getClass().getName() + " -> BigDecimal");
    }


    /**
     * Returns the value of a column in the current row as a
     * java.math.BigDecimal object.
     *
     * @param columnName - the column name
     */
    public BigDecimal getBigDecimal(String columnName)
            throws TypeConversionException {
        return getBigDecimal(findColumn(columnName));
    }


    // ======================================================================
    // Cursor positioning
    // ======================================================================


    /**
     * Is the cursor before the first row?
     */
    public boolean isBeforeFirst() {
        return pos == 0;
    }


    /**
     * Is the cursor after the last row?
     */
    public boolean isAfterLast() {
        // The after-last position is row_count + 1. absolute() and afterLast() set it, but next()
        // never does.
        return pos > row_count;
    }


    /**
     * Is the cursor on the first row?
     */
    public boolean isFirst() {
        return pos == 1;
    }


    /**
     * Is the cursor on the last row?
     */
    public boolean isLast() {
        return pos == row_count;
    }


    /**
     * Moves the cursor before the first row.
     */
    public void beforeFirst() {
        pos = 0;
    }


    /**
     * Moves the cursor after the last row.
     */
    public void afterLast() {
        pos = row_count + 1;
    }


    /**
     * Moves the cursor to the first row.
     */
    public boolean first() {
        // This returns true even when the table has no rows.
        pos = 1;
        return true;
    }


    /**
     * Moves the cursor to the last row.
     */
    public boolean last() {
        // On an empty table this sets pos to 0 and still returns true.
        pos = row_count;
        return true;
    }


    /**
     * Returns the current row position.
     */
    public int getRow() {
        return pos;
    }


    /**
     * Moves the cursor to the given row; negative values count from the end.
     *
     * @return true if the cursor is on a row
     */
    public boolean absolute(int row) {
        // Negative values count from the end. Example: with 5 rows, -1 gives pos 5 and -5 gives
        // pos 1. A value of -6 or lower sets pos to 0 and returns false.
        if (row <= -1) {
            pos = row_count + 1 + row;
            if (pos <= 0) {
                pos = 0;
                return false;
            }
            return true;
        }
        // Values past the end leave the cursor on the after-last position. Example: with 5 rows,
        // absolute(7) sets pos 6 and returns false. absolute(0) sets pos 0 and still returns true.
        pos = row;
        if (pos > row_count) {
            pos = row_count + 1;
            return false;
        }
        return true;
    }


    /**
     * Moves the cursor by the given number of rows.
     *
     * @return false if the move went past either end
     */
    public boolean relative(int rows) {
        // Moving past the start stops at 0, before the first row. Moving past the end stops on the
        // last row itself, not after it. Example: with 5 rows, pos 4 plus 3 leaves pos 5 and
        // returns false.
        pos += rows;
        if (pos < 0) {
            pos = 0;
            return false;
        }
        if (pos > row_count) {
            pos = row_count;
            return false;
        }
        return true;
    }


    /**
     * Moves the cursor to the previous row.
     */
    public boolean previous() {
        // Stepping back from row 1 lands on position 0 and still returns true. Only a call made at
        // position 0, or on an empty table, returns false.
        if (row_count > 0 && pos > 0) {
            pos--;
            return true;
        }
        pos = 0;
        return false;
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void setFetchDirection(int direction) {
        throw new UnsupportedOperationException("RowSet.setFetchDirection()");
    }


    /**
     * Rows are always fetched forward.
     */
    public int getFetchDirection() {
        // The fetch direction is fixed at forward. setFetchDirection throws instead of changing
        // it.
        return ResultSet.FETCH_FORWARD;
    }


    /**
     * The value is only stored and returned by getFetchSize. The copy constructor carries it over.
     */
    public void setFetchSize(int rows) {
        fetch_size = rows;
    }


    public int getFetchSize() {
        return fetch_size;
    }


    /**
     * QueryTable is always forward only.
     */
    public int getType() {
        return ResultSet.TYPE_FORWARD_ONLY;
    }


    /**
     * QueryTable is always read only.
     */
    public int getConcurrency() {
        return ResultSet.CONCUR_READ_ONLY;
    }


    /**
     * Rows are never updated.
     *
     * @return always false
     */
    public boolean rowUpdated() {
        return false;
    }


    /**
     * Rows are never inserted.
     *
     * @return always false
     */
    public boolean rowInserted() {
        return false;
    }


    /**
     * Rows are never deleted.
     *
     * @return always false
     */
    public boolean rowDeleted() {
        return false;
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateNull(int columnIndex) {
        throw new UnsupportedOperationException("RowSet.updateNull()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateBoolean(int columnIndex, boolean x) {
        throw new UnsupportedOperationException("RowSet.updateBoolean()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateByte(int columnIndex, byte x) {
        throw new UnsupportedOperationException("RowSet.updateByte()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateShort(int columnIndex, short x) {
        throw new UnsupportedOperationException("RowSet.updateShort()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateInt(int columnIndex, int x) {
        throw new UnsupportedOperationException("RowSet.updateInt()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateLong(int columnIndex, long x) {
        throw new UnsupportedOperationException("RowSet.updateLong()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateFloat(int columnIndex, float x) {
        throw new UnsupportedOperationException("RowSet.updateFloat()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateDouble(int columnIndex, double x) {
        throw new UnsupportedOperationException("RowSet.updateDouble()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateBigDecimal(int columnIndex, BigDecimal x) {
        throw new UnsupportedOperationException("RowSet.updateBigDecimal()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateString(int columnIndex, String x) {
        throw new UnsupportedOperationException("RowSet.updateString()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateBytes(int columnIndex, byte[] x) {
        throw new UnsupportedOperationException("RowSet.updateBytes()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateDate(int columnIndex, java.sql.Date x) {
        throw new UnsupportedOperationException("RowSet.updateDate()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateTime(int columnIndex, java.sql.Time x) {
        throw new UnsupportedOperationException("RowSet.updateTime()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) {
        throw new UnsupportedOperationException("RowSet.updateTimestamp()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateAsciiStream(int columnIndex,
                                  java.io.InputStream x,
                                  int length) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateBinaryStream(int columnIndex,
                                   InputStream x,
                                   int length) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateCharacterStream(int columnIndex,
                                      java.io.Reader x,
                                      int length) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateObject(int columnIndex,
                             Object x,
                             int scale) {
        throw new UnsupportedOperationException("RowSet.updateObject()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateObject(int columnIndex,
                             Object x) {
        throw new UnsupportedOperationException("RowSet.updateObject()");
    }


    // ---------------------------------------------------------------------
    // Methods for updating columns using their names.


    /**
     * @see #updateNull(int columnIndex)
     */
    public void updateNull(String columnName) {
        throw new UnsupportedOperationException("RowSet.updateNull()");
    }


    /**
     * @see #updateBoolean
     */
    public void updateBoolean(String columnName, boolean x) {
        throw new UnsupportedOperationException("RowSet.updateBoolean()");
    }


    /**
     * @see #updateByte
     */
    public void updateByte(String columnName, byte x) {
        throw new UnsupportedOperationException("RowSet.updateByte()");
    }


    /**
     * @see #updateShort
     */
    public void updateShort(String columnName, short x) {
        throw new UnsupportedOperationException("RowSet.updateShort()");
    }


    /**
     * @see #updateInt
     */
    public void updateInt(String columnName, int x) {
        throw new UnsupportedOperationException("RowSet.updateInt()");
    }


    /**
     * @see #updateLong
     */
    public void updateLong(String columnName, long x) {
        throw new UnsupportedOperationException("RowSet.updateLong()");
    }


    /**
     * @see #updateFloat
     */
    public void updateFloat(String columnName, float x) {
        throw new UnsupportedOperationException("RowSet.updateFloat()");
    }


    /**
     * @see #updateDouble
     */
    public void updateDouble(String columnName, double x) {
        throw new UnsupportedOperationException("RowSet.updateDouble()");
    }


    /**
     * @see #updateBigDecimal
     */
    public void updateBigDecimal(String columnName, BigDecimal x) {
        throw new UnsupportedOperationException("RowSet.updateBigDecimal()");
    }


    /**
     * @see #updateString
     */
    public void updateString(String columnName, String x) {
        throw new UnsupportedOperationException("RowSet.updateString()");
    }


    /**
     * @see #updateBytes
     */
    public void updateBytes(String columnName, byte x[]) {
        throw new UnsupportedOperationException("RowSet.updateBytes()");
    }


    /**
     * @see #updateDate
     */
    public void updateDate(String columnName, java.sql.Date x) {
        throw new UnsupportedOperationException("RowSet.updateDate()");
    }


    /**
     * @see #updateTime
     */
    public void updateTime(String columnName, java.sql.Time x) {
        throw new UnsupportedOperationException("RowSet.updateTime()");
    }


    /**
     * @see #updateTimestamp
     */
    public void updateTimestamp(String columnName, java.sql.Timestamp x) {
        throw new UnsupportedOperationException("RowSet.updateTimestamp()");
    }


    /**
     * @see #updateAsciiStream
     */
    public void updateAsciiStream(String columnName,
                                  java.io.InputStream x,
                                  int length) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }


    /**
     * @see #updateBinaryStream
     */
    public void updateBinaryStream(String columnName,
                                   java.io.InputStream x,
                                   int length) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }


    /**
     * @see #updateCharacterStream
     */
    public void updateCharacterStream(String columnName,
                                      java.io.Reader reader,
                                      int length) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }


    /**
     * @see #updateObject(int columnIndex, Object x, int scale)
     */
    public void updateObject(String columnName, Object x, int scale) {
        throw new UnsupportedOperationException("RowSet.updateObject()");
    }


    /**
     * @see #updateObject(int columnIndex, Object x)
     */
    public void updateObject(String columnName, Object x) {
        throw new UnsupportedOperationException("RowSet.updateObject()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void insertRow() {
        throw new UnsupportedOperationException("RowSet.insertRow()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void updateRow() {
        throw new UnsupportedOperationException("RowSet.updateRow()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void deleteRow() {
        throw new UnsupportedOperationException("RowSet.deleteRow()");
    }


    /**
     * This method does nothing as QueryTable is not connected to a database.
     */
    public void refreshRow() {
    }


    /**
     * This method does nothing as QueryTable is not connected to a database.
     */
    public void cancelRowUpdates() {
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void moveToInsertRow() {
        throw new UnsupportedOperationException("RowSet.moveToInsertRow()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void moveToCurrentRow() {
        throw new UnsupportedOperationException("RowSet.moveToCurrentRow()");
    }


    /**
     * QueryTable is not produced by a Statement.
     *
     * @return always null
     */
    public Statement getStatement() {
        return null;
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Object getObject(int i, java.util.Map map) {
        throw new UnsupportedOperationException("RowSet.getObject(int, Map)");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Ref getRef(int i) {
        throw new UnsupportedOperationException("RowSet.getRef()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Blob getBlob(int i) {
        throw new UnsupportedOperationException("RowSet.getBlob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Clob getClob(int i) {
        throw new UnsupportedOperationException("RowSet.getClob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Array getArray(int i) {
        throw new UnsupportedOperationException("RowSet.getArray()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Object getObject(String colName, java.util.Map map) {
        throw new UnsupportedOperationException("RowSet.getObject(String, Map)");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Ref getRef(String colName) {
        throw new UnsupportedOperationException("RowSet.getRef()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Blob getBlob(String colName) {
        throw new UnsupportedOperationException("RowSet.getBlob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Clob getClob(String colName) {
        throw new UnsupportedOperationException("RowSet.getClob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Array getArray(String colName) {
        throw new UnsupportedOperationException("RowSet.getArray()");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getDate(int, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Date getDate(String columnName, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getDate(String, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getTime(int, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Time getTime(String columnName, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getTime(String, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getTimestamp(int, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public java.sql.Timestamp getTimestamp(String columnName, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.getTimestamp(String, Calendar)");
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void addRowSetListener(javax.sql.RowSetListener listener) {
        throw new UnsupportedOperationException("RowSet.addRowSetListener()");
    }


    /**
     * Resets the cursor and removes all rows and columns.
     */
    public void clearParameters() {
        // The cursor and both counts are reset here, in addition to calling clear().
        pos = 0;
        col_count = 0;
        row_count = 0;
        clear();
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void execute() {
        throw new UnsupportedOperationException("RowSet.execute()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public String getCommand() {
        throw new UnsupportedOperationException("RowSet.getCommand()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public String getDataSourceName() {
        throw new UnsupportedOperationException("RowSet.getDataSourceName()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public boolean getEscapeProcessing() {
        throw new UnsupportedOperationException("RowSet.getEscapeProcessing()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public int getMaxFieldSize() {
        throw new UnsupportedOperationException("RowSet.getMaxFieldSize()");
    }


    /**
     * Returns the number of rows in this QueryTable.
     */
    public int getMaxRows() {
        // Returns the number of rows actually held, not a limit that was set.
        return row_count;
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public String getPassword() {
        throw new UnsupportedOperationException("RowSet.getPassword()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public int getQueryTimeout() {
        throw new UnsupportedOperationException("RowSet.getQueryTimeout()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public int getTransactionIsolation() {
        throw new UnsupportedOperationException("RowSet.getTransactionIsolation()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public Map getTypeMap() {
        throw new UnsupportedOperationException("RowSet. getTypeMap()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public String getUrl() {
        throw new UnsupportedOperationException("RowSet.getUrl()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public String getUsername() {
        throw new UnsupportedOperationException("RowSet.getUsername()");
    }


    /**
     * QueryTable is always read only.
     */
    public boolean isReadOnly() {
        return true;
    }


    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    public void removeRowSetListener(javax.sql.RowSetListener listener) {
        throw new UnsupportedOperationException("RowSet.removeRowSetListener()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setArray(int parameterIndex, Array x) {
        throw new UnsupportedOperationException("RowSet.setArray()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setAsciiStream(int parameterIndex, InputStream x, int length) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setBigDecimal(int parameterIndex, BigDecimal x) {
        throw new UnsupportedOperationException("RowSet.setBigDecimal()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setBinaryStream(int parameterIndex, InputStream x, int length) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setBlob(int i, Blob x) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setBoolean(int parameterIndex, boolean x) {
        throw new UnsupportedOperationException("RowSet.setBoolean()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setByte(int parameterIndex, byte x) {
        throw new UnsupportedOperationException("RowSet.setByte()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setBytes(int parameterIndex, byte[] x) {
        throw new UnsupportedOperationException("RowSet.setBytes()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setCharacterStream(int parameterIndex, java.io.Reader reader, int length) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setClob(int i, Clob x) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setCommand(String cmd) {
        throw new UnsupportedOperationException("RowSet.setCommand()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setConcurrency(int concurrency) {
        throw new UnsupportedOperationException("RowSet.setConcurrency()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setDataSourceName(String name) {
        throw new UnsupportedOperationException("RowSet.setDataSourceName()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setDate(int parameterIndex, java.sql.Date x) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setDate(int parameterIndex, java.sql.Date x, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setDouble(int parameterIndex, double x) {
        throw new UnsupportedOperationException("RowSet.setDouble()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setEscapeProcessing(boolean enable) {
        throw new UnsupportedOperationException("RowSet.setEscapeProcessing()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setFloat(int parameterIndex, float x) {
        throw new UnsupportedOperationException("RowSet.setFloat()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setInt(int parameterIndex, int x) {
        throw new UnsupportedOperationException("RowSet.setInt()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setLong(int parameterIndex, long x) {
        throw new UnsupportedOperationException("RowSet.setLong()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setMaxFieldSize(int max) {
        throw new UnsupportedOperationException("RowSet.setMaxFieldSize()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setMaxRows(int max) {
        throw new UnsupportedOperationException("RowSet.setMaxRows()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setNull(int paramIndex, int sqlType) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setNull(int paramIndex, int sqlType, String typeName) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setObject(int parameterIndex, Object x) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setObject(int parameterIndex,
                          Object x,
                          int targetSqlType,
                          int scale) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setPassword(String password) {
        throw new UnsupportedOperationException("RowSet.setPassword()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setQueryTimeout(int seconds) {
        throw new UnsupportedOperationException("RowSet.setQueryTimeout()");
    }


    /**
     * Not supported; QueryTable is always read only.
     */
    public void setReadOnly(boolean value) {
        throw new UnsupportedOperationException("RowSet.setReadOnly()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setRef(int i, Ref x) {
        throw new UnsupportedOperationException("RowSet.setRef()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setShort(int parameterIndex, short x) {
        throw new UnsupportedOperationException("RowSet.setShort()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setString(int parameterIndex, String x) {
        throw new UnsupportedOperationException("RowSet.setString()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTime(int parameterIndex, java.sql.Time x) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTime(int parameterIndex, java.sql.Time x, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTransactionIsolation(int level) {
        throw new UnsupportedOperationException("RowSet.setTransactionIsolation()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setType(int type) {
        throw new UnsupportedOperationException("RowSet.setType()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setTypeMap(Map map) {
        throw new UnsupportedOperationException("RowSet.setTypeMap()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setUrl(String url) {
        throw new UnsupportedOperationException("RowSet.setUrl()");
    }


    /**
     * Not supported, as QueryTable is not connected to a database.
     */
    public void setUsername(String name) {
        throw new UnsupportedOperationException("RowSet.setUsername()");
    }

    /**
     * <p/>
     * <P>Returns the RecordSet as a type
     */
    public String getRecordsetType() {
        // The Class object is looked up once and then cached in queryTableClass.
        return (queryTableClass == null
                ? (queryTableClass = classForName("coldfusion.sql.QueryTable"))
                : queryTableClass).getName();
    }


    /**
     * <p/>
     * <P>Returns a shallow copy of the QueryTable.
     */
    public QueryTable getShallowCopy() {
        // The copy shares rows and metadata with this table, so values are not duplicated. Its
        // cursor starts before the first row.
        QueryTable newQueryTable = new QueryTable();
        newQueryTable.makeShallowCopy(this, -1);
        return newQueryTable;
    }

    /**
     * <p/>
     * <P>returns true if the object (obj) is a recordset and has the same rows
     * as the recordset.
     */
    public boolean equals(Object obj) {
        if (obj instanceof QueryTable) {
            // Only the row data is compared. Column names and metadata are not part of the
            // comparison.
            return ((QueryTable) obj).rowVector.equals(rowVector);
        }
        return false;
    }

    /**
     * True only when both tables hold the very same row vector object, as they do after a
     * shallow copy.
     */
    public boolean equalsForAutoScalarise(Object obj) {
        if (obj instanceof QueryTable) {
            return ((QueryTable) obj).rowVector == rowVector;
        }
        return false;
    }

    /**
     * Class.forName.
     *
     * @param s
     * @return
     */
    static Class classForName(String s) {
        try {
            // A missing class is turned into an Error, so callers do not have to handle a checked
            // exception.
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    static Class queryTableClass;

    /**
     * Thrown when a stored value cannot be converted to the requested Java type. The message names
     * the source class and the target type.
     */
    static class TypeConversionException extends SQLException {

        /**
         * The table the failed read came from.
         */
        private final QueryTable owner;

        TypeConversionException(QueryTable owner, String s) {
            super(s);
            this.owner = owner;
        }
    }

    // JDBC 4 members of RowSet: not supported, as for the other update and set members.

    public int getHoldability() {
        return HOLD_CURSORS_OVER_COMMIT;
    }
    public java.io.Reader getNCharacterStream(String p0) {
        throw new UnsupportedOperationException("RowSet.getNCharacterStream()");
    }
    public java.io.Reader getNCharacterStream(int p0) {
        throw new UnsupportedOperationException("RowSet.getNCharacterStream()");
    }
    public java.sql.NClob getNClob(String p0) {
        throw new UnsupportedOperationException("RowSet.getNClob()");
    }
    public java.sql.NClob getNClob(int p0) {
        throw new UnsupportedOperationException("RowSet.getNClob()");
    }
    public String getNString(String p0) {
        throw new UnsupportedOperationException("RowSet.getNString()");
    }
    public String getNString(int p0) {
        throw new UnsupportedOperationException("RowSet.getNString()");
    }
    public <T> T getObject(String p0, Class<T> p1) {
        throw new UnsupportedOperationException("RowSet.getObject()");
    }
    public <T> T getObject(int p0, Class<T> p1) {
        throw new UnsupportedOperationException("RowSet.getObject()");
    }
    public java.sql.RowId getRowId(String p0) {
        throw new UnsupportedOperationException("RowSet.getRowId()");
    }
    public java.sql.RowId getRowId(int p0) {
        throw new UnsupportedOperationException("RowSet.getRowId()");
    }
    public java.sql.SQLXML getSQLXML(String p0) {
        throw new UnsupportedOperationException("RowSet.getSQLXML()");
    }
    public java.sql.SQLXML getSQLXML(int p0) {
        throw new UnsupportedOperationException("RowSet.getSQLXML()");
    }
    public java.net.URL getURL(String p0) {
        throw new UnsupportedOperationException("RowSet.getURL()");
    }
    public java.net.URL getURL(int p0) {
        throw new UnsupportedOperationException("RowSet.getURL()");
    }
    public boolean isClosed() {
        return false;
    }
    public boolean isWrapperFor(Class<?> p0) {
        return p0.isInstance(this);
    }
    public void setAsciiStream(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream()");
    }
    public void setAsciiStream(String p0, java.io.InputStream p1, int p2) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream()");
    }
    public void setAsciiStream(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream()");
    }
    public void setBigDecimal(String p0, java.math.BigDecimal p1) {
        throw new UnsupportedOperationException("RowSet.setBigDecimal()");
    }
    public void setBinaryStream(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream()");
    }
    public void setBinaryStream(String p0, java.io.InputStream p1, int p2) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream()");
    }
    public void setBinaryStream(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream()");
    }
    public void setBlob(String p0, java.sql.Blob p1) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }
    public void setBlob(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }
    public void setBlob(String p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }
    public void setBlob(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }
    public void setBlob(int p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }
    public void setBoolean(String p0, boolean p1) {
        throw new UnsupportedOperationException("RowSet.setBoolean()");
    }
    public void setByte(String p0, byte p1) {
        throw new UnsupportedOperationException("RowSet.setByte()");
    }
    public void setBytes(String p0, byte[] p1) {
        throw new UnsupportedOperationException("RowSet.setBytes()");
    }
    public void setCharacterStream(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream()");
    }
    public void setCharacterStream(String p0, java.io.Reader p1, int p2) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream()");
    }
    public void setCharacterStream(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream()");
    }
    public void setClob(String p0, java.sql.Clob p1) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }
    public void setClob(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }
    public void setClob(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }
    public void setClob(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }
    public void setClob(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }
    public void setDate(String p0, java.sql.Date p1) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }
    public void setDate(String p0, java.sql.Date p1, java.util.Calendar p2) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }
    public void setDouble(String p0, double p1) {
        throw new UnsupportedOperationException("RowSet.setDouble()");
    }
    public void setFloat(String p0, float p1) {
        throw new UnsupportedOperationException("RowSet.setFloat()");
    }
    public void setInt(String p0, int p1) {
        throw new UnsupportedOperationException("RowSet.setInt()");
    }
    public void setLong(String p0, long p1) {
        throw new UnsupportedOperationException("RowSet.setLong()");
    }
    public void setNCharacterStream(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream()");
    }
    public void setNCharacterStream(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream()");
    }
    public void setNCharacterStream(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream()");
    }
    public void setNCharacterStream(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream()");
    }
    public void setNClob(String p0, java.sql.NClob p1) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.sql.NClob p1) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNString(String p0, String p1) {
        throw new UnsupportedOperationException("RowSet.setNString()");
    }
    public void setNString(int p0, String p1) {
        throw new UnsupportedOperationException("RowSet.setNString()");
    }
    public void setNull(String p0, int p1) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }
    public void setNull(String p0, int p1, String p2) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }
    public void setObject(String p0, Object p1) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }
    public void setObject(String p0, Object p1, int p2) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }
    public void setObject(String p0, Object p1, int p2, int p3) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }
    public void setRowId(String p0, java.sql.RowId p1) {
        throw new UnsupportedOperationException("RowSet.setRowId()");
    }
    public void setRowId(int p0, java.sql.RowId p1) {
        throw new UnsupportedOperationException("RowSet.setRowId()");
    }
    public void setSQLXML(String p0, java.sql.SQLXML p1) {
        throw new UnsupportedOperationException("RowSet.setSQLXML()");
    }
    public void setSQLXML(int p0, java.sql.SQLXML p1) {
        throw new UnsupportedOperationException("RowSet.setSQLXML()");
    }
    public void setShort(String p0, short p1) {
        throw new UnsupportedOperationException("RowSet.setShort()");
    }
    public void setString(String p0, String p1) {
        throw new UnsupportedOperationException("RowSet.setString()");
    }
    public void setTime(String p0, java.sql.Time p1) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }
    public void setTime(String p0, java.sql.Time p1, java.util.Calendar p2) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }
    public void setTimestamp(String p0, java.sql.Timestamp p1) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }
    public void setTimestamp(String p0, java.sql.Timestamp p1, java.util.Calendar p2) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }
    public void setURL(int p0, java.net.URL p1) {
        throw new UnsupportedOperationException("RowSet.setURL()");
    }
    public <T> T unwrap(Class<T> p0) {
        return p0.cast(this);
    }
    public void updateArray(String p0, java.sql.Array p1) {
        throw new UnsupportedOperationException("RowSet.updateArray()");
    }
    public void updateArray(int p0, java.sql.Array p1) {
        throw new UnsupportedOperationException("RowSet.updateArray()");
    }
    public void updateAsciiStream(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }
    public void updateAsciiStream(String p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }
    public void updateAsciiStream(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }
    public void updateAsciiStream(int p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
    }
    public void updateBinaryStream(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }
    public void updateBinaryStream(String p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }
    public void updateBinaryStream(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }
    public void updateBinaryStream(int p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
    }
    public void updateBlob(String p0, java.sql.Blob p1) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateBlob(String p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateBlob(String p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateBlob(int p0, java.sql.Blob p1) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateBlob(int p0, java.io.InputStream p1) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateBlob(int p0, java.io.InputStream p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateBlob()");
    }
    public void updateCharacterStream(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }
    public void updateCharacterStream(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }
    public void updateCharacterStream(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }
    public void updateCharacterStream(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
    }
    public void updateClob(String p0, java.sql.Clob p1) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateClob(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateClob(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateClob(int p0, java.sql.Clob p1) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateClob(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateClob(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateClob()");
    }
    public void updateNCharacterStream(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateNCharacterStream()");
    }
    public void updateNCharacterStream(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateNCharacterStream()");
    }
    public void updateNCharacterStream(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateNCharacterStream()");
    }
    public void updateNCharacterStream(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateNCharacterStream()");
    }
    public void updateNClob(String p0, java.sql.NClob p1) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(String p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(String p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.sql.NClob p1) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.io.Reader p1) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.io.Reader p1, long p2) {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNString(String p0, String p1) {
        throw new UnsupportedOperationException("RowSet.updateNString()");
    }
    public void updateNString(int p0, String p1) {
        throw new UnsupportedOperationException("RowSet.updateNString()");
    }
    public void updateRef(String p0, java.sql.Ref p1) {
        throw new UnsupportedOperationException("RowSet.updateRef()");
    }
    public void updateRef(int p0, java.sql.Ref p1) {
        throw new UnsupportedOperationException("RowSet.updateRef()");
    }
    public void updateRowId(String p0, java.sql.RowId p1) {
        throw new UnsupportedOperationException("RowSet.updateRowId()");
    }
    public void updateRowId(int p0, java.sql.RowId p1) {
        throw new UnsupportedOperationException("RowSet.updateRowId()");
    }
    public void updateSQLXML(String p0, java.sql.SQLXML p1) {
        throw new UnsupportedOperationException("RowSet.updateSQLXML()");
    }
    public void updateSQLXML(int p0, java.sql.SQLXML p1) {
        throw new UnsupportedOperationException("RowSet.updateSQLXML()");
    }
}
