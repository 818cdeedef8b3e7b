/*
 * Holds a query result in memory as rows of column values and exposes it through the JDBC RowSet
 * and ResultSet getters and the RecordSet interface. The populate overloads fill the table from a
 * JDBC ResultSet, from a chain of QueryTables or from a Query object, while the other constructors
 * hand a row count and column names, or a QueryTableWrapper, to the Table base. Reading is
 * cursor-based: the positioning methods move the 1-based pos, getObject reads the cell at pos and
 * records whether it was null for wasNull, and each typed getter converts that cell. Large-object
 * columns read from a ResultSet are turned into in-memory values after all rows are copied, under
 * the limits in _maxBlobSize and _maxClobSize unless the matching enable flag is set. Every update
 * method and every indexed or named parameter setter throws UnsupportedOperationException.
 */
package coldfusion.sql;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.QueryTableWrapper;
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
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

import javax.sql.RowSet;
import javax.sql.RowSetListener;

/**
 * row_count, col_count, col_names, meta and rowVector are inherited rather than declared here;
 * this class adds the cursor, the null flag, the size limits and the conversion getters.
 */
public class QueryTable extends Table implements RowSet, RecordSet {

	/**
	 * Only stored and returned through setUpdateCount and getUpdateCount; it is copied by the
	 * QueryTable copy constructor and saved and restored through writeReplace and the wrapper
	 * constructor.
	 */
	private int update_count;

	/**
	 * Stored by setFetchSize and returned by getFetchSize; no row-reading code in this class
	 * consults it.
	 */
	private int fetch_size;

	/**
	 * Set by each getObject(int) call to whether the cell it read was null, so it describes only
	 * the most recent read.
	 */
	private boolean read_null = false;

	/**
	 * The 1-based cursor: 0 is before the first row, 1 to row_count are rows, and row_count + 1 is
	 * after the last. getObject passes it to getField, so a read made before any positioning call
	 * uses pos 0.
	 */
	protected int pos = 0;

	public QueryTable() {
		super();
	}

	public QueryTable(Query cfx) throws SQLException, IllegalAccessException {
		populate(cfx);
	}

	public QueryTable(ResultSet rs) throws SQLException {
		super();
		populate(rs);
	}

	public QueryTable(QueryTable rs) throws SQLException, IllegalAccessException {
		// Passing -1 copies every row; populate(QueryTable, int) caps rows only when maxrows is
		// positive, so 0 also copies all rows.
		this(rs, -1);
	}

	/**
	 * The properties are copied after populate has run, so they do not shape the copy itself;
	 * populate(QueryTable, int) reads none of them. The query statistics object is taken from rs
	 * through getQueryStat.
	 */
	public QueryTable(QueryTable rs, int maxrows) throws SQLException, IllegalAccessException {
		super();
		populate(rs, maxrows);
		//copy proterties
		_maxBlobSize = rs._maxBlobSize;
		_maxClobSize = rs._maxClobSize;
		fetch_size = rs.fetch_size;
		read_null = rs.read_null;
		update_count = rs.update_count;
		useClob = rs.useClob;
		useBlob = rs.useBlob;
		this.setQueryStat(rs.getQueryStat());
	}

	public QueryTable(int rows, String[] cols) {
		super(rows, cols);
	}

	/**
	 * The type-name and type-code forms also hand column type information to the base constructor
	 * along with the names.
	 */
	public QueryTable(int rows, String[] colNames, String[] sqlColTypeNames) {
		super(rows, colNames, sqlColTypeNames);
	}

	public QueryTable(int rows, String[] colNames, String[] sqlColTypeNames, int[] sqlColTypes) {
		super(rows, colNames, sqlColTypeNames, sqlColTypes);
	}

	public QueryTable(int rows, String collist) {
		super(rows, collist);
	}

	/**
	 * Passes 0 to the base constructor and then sets col_count to 0, so the table starts with no
	 * columns and addColumn can add them later.
	 */
	public QueryTable(int rows) {
		super(rows, 0);
		col_count = 0;
	}

	/**
	 * Runs the no-argument constructor first, then restores state from a wrapper in the form that
	 * writeReplace produces.
	 */
	public QueryTable(QueryTableWrapper qtWrapper) {
		this();
		initQTFromWrapper(qtWrapper);
	}

	/**
	 * Copies the cursor fields saved by writeReplace, then hands the wrapped table's links, cache
	 * flag, column names and count, head and tail, metadata, row count and row vector to this
	 * table's setters. The cast requires getTable to return a Table; anything else throws
	 * ClassCastException.
	 */
	private void initQTFromWrapper(QueryTableWrapper qtWrapper) {
		fetch_size = qtWrapper.getFetch_size();
		read_null = qtWrapper.isRead_null();
		pos = qtWrapper.getPos();
		update_count = qtWrapper.getUpdate_count();
		Table table = (Table)qtWrapper.getTable();
		this.setNextTable(table.nextTable());
		this.setPreviousTable(table.previousTable());
		this.setCached(table.isCached());
		this.setCol_count(table.getCol_count());
		this.setColumnNames(table.getColumnNames());
		this.setHead(table.getHead());
		this.setTail(table.getTail());
		this.setMeta(table.getMeta());
		this.setRow_count(table.getRow_count());
		this.setRowVector(table.getRowVector());
	}

	public void setUpdateCount(int count) {
		update_count = count;
	}

	public int getUpdateCount() {
		return update_count;
	}

	/**
	 * Counts only this table's rows, not those of tables linked after it through nextTable.
	 */
	public int getRecordCount() {
		return row_count;
	}

	/**
	 * Same value as getRow: the 1-based cursor position, with 0 meaning before the first row.
	 */
	public int getCurrentRow() {
		return pos;
	}

	public String[] getColumnList() {
		return getColumnNames();
	}

	/**
	 * Builds QueryTableMetaData over cfx, takes its column labels as the column names, then reads
	 * each cell with 1-based row and column indexes and passes it through CFPage.Duplicate before
	 * storing it. The inner loop uses col_count as it stands after setColumnNames; a Query of 2
	 * rows and 3 columns leads to six getData calls, (1,1) through (2,3).
	 */
	public void populate(Query cfx) throws SQLException, IllegalAccessException {
		meta = new QueryTableMetaData(cfx);
		setColumnNames(meta.getColumnLabels());
		Object obj;
		int rowCount = cfx.getRowCount();
		for (int r = 0; r < rowCount; r++) {
			Row row = new Row(col_count, true);
			for (int col = 0; col < col_count; col++) {
				obj = cfx.getData(r + 1, col + 1);
				obj = CFPage.Duplicate(obj);
				row.setColumn(col, obj);
			}
			addRowLast(row);
		}
	}
	
	/**
	 * Copies rs and each table linked after it into this table and newly created tables linked
	 * after it, one destination per source. Metadata is copied once, from the first source only;
	 * later destination tables receive column names but no metadata here. A positive maxrows caps
	 * each table on its own: with maxrows 10 and sources of 25 and 4 rows, the copies hold 10 and
	 * 4 rows.
	 */
	public void populate(QueryTable rs, int maxrows) throws SQLException, IllegalAccessException {
		int r, col, rowCount = 0;
		QueryTable qt = this;

		if(rs.getMetaData() != null) {
			QueryTableMetaData md = new QueryTableMetaData((QueryTableMetaData)rs.getMetaData());
			setMetaData(md);
		}

		// Each pass copies one source table into qt; rs advances to the next source at the end of
		// the pass, and the loop ends when there is none.
		while (rs != null) {
			// Moves qt onto the table linked at the end of the previous pass; on the first pass qt
			// is this table, so it moves only if this table already had a next table.
			if (qt.nextTable() != null) {
				qt = (QueryTable) qt.nextTable();
			}
			// The names are set before the row loop, which uses qt.col_count as the row width.
			qt.setColumnNames(rs.col_names);
			rowCount = rs.getRowCount();
			if (maxrows > 0 && maxrows < rowCount) {
				rowCount = maxrows;
			}
			for (r = 0; r < rowCount; r++) {
				Row row = new Row(qt.col_count, true);
				Row otherRow = rs.getRow(r);
				// Cells are matched by position, so source column i lands in destination column i.
				for (col = 0; col < qt.col_count; col++) {
					Object obj = otherRow.getColumn(col);
					obj = CFPage.Duplicate(obj);
					row.setColumn(col, obj);
				}
				qt.addRowLast(row);
			}
			rs = rs.nextTable() != null ? (QueryTable) rs.nextTable() : null;
			// When another table follows, a new table is linked after this one, and the next
			// pass appends its rows there.
			if (rs != null) {
				QueryTable next = new QueryTable();
				qt.setNextTable(next);
				next.setPreviousTable(qt);
			}
		}
	}
	
	/**
	 * After the base copy, this table takes qt's metadata object itself rather than a new
	 * QueryTableMetaData, so both tables hold the same metadata instance.
	 */
	protected void makeShallowCopy(QueryTable qt, int maxrows) {
		super.makeShallowCopy(qt, maxrows);
		meta = (QueryTableMetaData)qt.getMetaData();
	}

	/**
	 * -1 is the value the two-argument form treats as no row limit.
	 */
	public void populate(ResultSet rs) throws SQLException {
		populate(rs, -1);
	}

	/**
	 * Formats one byte as two lowercase hex digits. Negative bytes are masked into 0 to 255 first:
	 * -1 becomes 255 and then "ff", while 10 gives "a", padded to "0a".
	 */
	private static String toHexString( byte num )
	{
		String result="";
		long uint ;
		if( num < 0 )
		{
			uint =0xFF & num;
		}
		else
		{
			uint = num;
		}
		String s = Long.toString( uint, 16 );
		if( s.length() == 1 )
		{
			result="0"+s;
		}
		else
		{
			result=s;
		}
		return result;
	}

	/**
	 * Builds a 36-character upper-case string of five dash-separated hex groups of 8, 4, 4, 4 and
	 * 12 digits from the first 16 bytes. The first three groups take their bytes in reverse order
	 * and the last two in stored order, so bytes 01 02 03 04 start the string as 04030201. At
	 * least 16 bytes are required; populate checks the length before calling.
	 */
	private static String formatAsGUID(byte[] obj)
	{
		StringBuffer buffer = new StringBuffer();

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

		for (int i = 10; i < 16; i++)
		{
			buffer.append(toHexString(obj[i]));
		}

		return buffer.toString().toUpperCase();
	}

	/**
	 * When rs is itself a QueryTable no rows are read: makeShallowCopy is used and maxrows is
	 * passed on. Otherwise names come from the driver metadata, rows are copied in order with
	 * request time-out checks, and a second pass over the large-object columns resolves their
	 * values. maxrows of -1 reads every row; 0 or any other negative value reads none, because k <
	 * maxrows never holds.
	 */
	public void populate(ResultSet rs, int maxrows) throws SQLException {

		Row row;
		Object obj;
		if (rs instanceof QueryTable) {
			makeShallowCopy((QueryTable) rs, maxrows);
			return;
		}
		// Built from the driver metadata before any row is read; col_count for the row loop is set
		// through setColumnNames.
		meta = new QueryTableMetaData(rs.getMetaData());
		setColumnNames(meta.getColumnLabels());
		/* copy data from result set to
		    query table */
		int count = 0;
		boolean isMySqlBit = false;
		// rs.next() is evaluated before the limit test, so once maxrows rows are copied the
		// driver's cursor has still moved one more row before the loop ends.
		for (int k = 0; rs.next() && (maxrows == -1 || k < maxrows); k++) {
			// Checks the time-out on the 10th, 20th, 30th and later rows: count is 9 when the 10th
			// row has just been fetched. When the request has timed out, the exception leaves that
			// row unstored.
			if(count % 10 == 9 && RequestMonitor.isRequestTimedOut()){
				throw new RequestTimedOutException("CFQUERY");
			}
			count++;
			row = new Row(col_count, true);
			for (int col = 0; col < col_count; col++) {
				obj = null;

				// VARCHAR cells are read with getString so they hold Strings; every other type
				// goes through the GUID and TINYINT checks below.
				if (meta.getColumnType(col + 1) == Types.VARCHAR) {
					obj = rs.getString(col + 1);
				}
				else {
					String colTName = meta.getColumnTypeName(col+1);
					// A BINARY column whose type name is GUID, in any case, becomes the dashed hex
					// form when the driver returns a byte array of at least 16 bytes; shorter
					// arrays and non-array values are stored unchanged.
					if((colTName != null && colTName.equalsIgnoreCase("GUID")) && (meta.getColumnType(col+1) == Types.BINARY)) {
						obj = rs.getObject(col+1);
						if (obj instanceof byte[]) {
							byte[] barray = (byte[])obj;
							if (barray.length >= 16) {
								obj = formatAsGUID( barray );
							}
						}
					}
					else if((rs.getMetaData() instanceof com.mysql.jdbc.ResultSetMetaData) && "TINYINT".equalsIgnoreCase(colTName) && (meta.getColumnType(col+1) == Types.BIT || isMySqlBit)){
						// the MySQL driver reports BIT columns as TINYINT; read them as integers
						meta.column_type[col] = Types.TINYINT;
						// The type is rewritten to TINYINT on the first row, so on later rows
						// getColumnType no longer reports BIT and this flag keeps the integer read
						// going. Once set, it applies to every TINYINT column from this driver for
						// the rest of the read.
						isMySqlBit = true;
						// Stored as an Integer from getInt, so a SQL NULL becomes 0 here rather
						// than null.
						obj = new Integer(rs.getInt(col+1));
					}
					else {
						// Keeps whatever the driver returns, including Blob, Clob, stream and
						// Array objects that the column pass below resolves.
						obj = rs.getObject(col + 1);
					}
				}
				row.setColumn(col, obj);
			}
			// the head is not initialised for a query table, so pass false
			addRowLast(row, false);
		}
		// Runs once all rows have been appended and before the pass below reads rows back by index
		// with getRow.
		resetRowVector();
		// Only LONGVARCHAR, CLOB, BLOB, LONGVARBINARY and ARRAY columns are touched, and each of
		// their cells is replaced by resolveObject's result. When useBlob or useClob is true the
		// matching limit passed is -1, so those values keep their full length.
		for (int col = 0; col < col_count; col++) {
			int colType = meta.getColumnType(col + 1);
			switch (colType) {
				case Types.LONGVARCHAR:
				case Types.CLOB:
				case Types.BLOB:
				case Types.LONGVARBINARY:
				case Types.ARRAY:
					int rowId;
					for (rowId = 0; rowId < row_count; rowId++) {
						row = getRow(rowId);
						obj = resolveObject(row.getColumn(col), (useBlob?-1:_maxBlobSize), (useClob?-1:_maxClobSize));
						row.setColumn(col, obj);
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Largest number of bytes kept when binary values are resolved; -1, the default, means no
	 * limit. populate passes -1 instead whenever useBlob is true.
	 */
	int _maxBlobSize = -1;

	protected void setMaxBlobSize(int size) {
		_maxBlobSize = size;
	}
	/**
	 * Largest number of characters kept when string and character values are resolved; -1, the
	 * default, means no limit. populate passes -1 instead whenever useClob is true.
	 */
	int _maxClobSize = -1;
	/**
	 * When true, populate(ResultSet, int) ignores _maxBlobSize and passes -1, so binary values are
	 * not cut.
	 */
	boolean useBlob;
	/**
	 * When true, populate(ResultSet, int) ignores _maxClobSize and passes -1, so string and
	 * character values are not cut.
	 */
	boolean useClob;

	protected void setMaxClobSize(int size) {
		_maxClobSize = size;
	}

	protected void setBlobEnabled(boolean blob) {
		useBlob = blob;
	}

    protected void setClobEnabled(boolean clob ) {
        useClob = clob;
    }

	/**
	 * Turns one cell into an in-memory value under the size limits; -1 for a limit skips the
	 * length checks here. With a character limit of 4, "abcdef" becomes "abcd"; a longer byte
	 * array is copied into a new array of exactly maxBlobSize bytes. Blob and InputStream values
	 * become byte arrays and Clob and Reader values char arrays through IOUtils with the matching
	 * limit; Array values become getArray's result. Other objects, null included, come back
	 * unchanged. Any exception is rethrown as a new SQLException carrying only its message.
	 */
	public static final Object resolveObject(Object obj, int maxBlobSize, int maxClobSize) throws SQLException {
		try {
			if (obj instanceof String && maxClobSize != -1 && ((String) obj).length() > maxClobSize) {
				obj = ((String) obj).substring(0, maxClobSize);
			}

			if (obj instanceof byte[] && maxBlobSize != -1 && ((byte[]) obj).length > maxBlobSize) {
				byte[] newBytes = new byte[maxBlobSize];
				System.arraycopy(obj, 0, newBytes, 0, maxBlobSize);
				obj = newBytes;
			}
			if (obj instanceof Blob) {
				obj = IOUtils.toByteArray(((Blob) obj).getBinaryStream(), maxBlobSize);
			}
			else if (obj instanceof Clob) {
				obj = IOUtils.toCharArray(((Clob) obj).getCharacterStream(), maxClobSize);
			}
			// Tested after the Blob and Clob conversions; their array results match none of the
			// branches below.
			if (obj instanceof Array) {
				obj = ((Array) obj).getArray();
			}
			else if (obj instanceof InputStream) {
				obj = IOUtils.toByteArray((InputStream) obj, maxBlobSize);
			}
			else if (obj instanceof Reader) {
				obj = IOUtils.toCharArray((Reader) obj, maxClobSize);
			}

		}
		catch (Exception ex) {
			throw new SQLException(ex.getMessage());
		}
		return obj;
	}

	/**
	 * Advances pos while it is below row_count. Past the last row it resets pos to 0 instead of
	 * after-last, so a second run of next() calls starts again at the first row. With 2 rows: 0 to
	 * 1 true, 1 to 2 true, then pos 0 and false.
	 */
	public boolean next() {
		boolean b;
		if ((row_count > 0) && (pos < row_count)) {
			pos += 1;
			b = true;
		}
		else {
			pos = 0;
			b = false;
		}
		return b;
	}

	/**
	 * Only rewinds the cursor; rows, columns and metadata stay, so the table can be read again
	 * after close.
	 */
	public void close() {
		pos = 0;
	}

	/**
	 * Reflects the last getObject(int) call, which each typed getter makes, so it must follow the
	 * getter whose value it describes.
	 */
	public boolean wasNull() {
		return read_null;
	}

	/**
	 * With null data only addColumnName runs; existing rows are not resized here.
	 */
	public int addColumn(String column_name) {
		return addColumn(column_name, null);
	}

	/** Adds a column, optionally filled with the given data; returns 0 if the column already exists. */
	public int addColumn(String column_name, Vector column_data) {
		// findColumn returns a 1-based index or 0, so any positive result means the name is
		// already taken. The col_count > 0 test makes a table with no columns accept any name.
		int colId = findColumn(column_name);
		if (colId > 0 && col_count > 0) {
			return 0;
		}
		addColumnName(column_name);
		if (column_data != null) {
			// Grows each shorter row to col_count so the new last slot exists before values are
			// written into it.
			if (row_count > 0) {
				for (int i = 0; i < row_count; i++) {
					Row temp = getRow(i);
					if (temp.getSize() < col_count) {
						getRow(i).setSize(col_count);
					}
				}
			}
			int new_column_size = column_data.size();
			// When there are more values than rows, rows are appended until each value has one: 3
			// rows and 5 values add 2 rows. When there are fewer values, rows past the last value
			// get nothing written by this method.
			if (new_column_size > row_count) {
				/*in case column_data.size()>row_count
				we should extend rows
				*/
				int newAddedRowsNum = new_column_size - row_count;
				for (int i = 0; i < newAddedRowsNum; i++) {
					addRowLast(new Row(col_count, false));
				}
			}
			for (int i = 0; i < new_column_size; i++) {
				// Each value goes into the last slot, col_count - 1, of the row with the same
				// index.
				getRow(i).setColumn(col_count - 1, column_data.get(i));
			}
		}
		return col_count;
	}
	/**
	 * Adds a column of the given type (a QueryNew type name; null leaves the type unknown),
	 * optionally filled with the given data; returns 0 if the column already exists.
	 */
	public int addColumn(String column_name, String columnType, Vector column_data) {
		// The type is checked before anything is added, so a bad type leaves the table as it was.
		int sqlType = (columnType == null) ? 0 : QueryFunction.isValidColumnType(columnType);
		// When the name already exists addColumn returns 0, so no type is recorded for a column
		// that was not added.
		int col = addColumn(column_name, column_data);
		if (col != 0 && columnType != null) {
			getMeta().addColumnType(sqlType);
		}
		return col;
	}

	/**
	 * Removes the named column and its values from every row; returns this table.
	 */
	public Object deleteColumn(String column_name) {
		// findColumn is case-insensitive and 1-based, so the row and name removals use colId - 1.
		// A missing name throws NoColumnInQueryException before any row changes.
		int colId = findColumn(column_name);
		if (colId == 0) {
			throw new QueryFunction.NoColumnInQueryException(column_name);
		}
		for (int i = 0; i < row_count; i++) {
			// Each row drops the cell at the zero-based index; col_count is passed as the width
			// because the name and type are removed only after all rows.
			getRow(i).deleteColumn(colId - 1, col_count);
		}
		deleteColumnnNameAndType(colId - 1);
		return this;
	}

	//java.sql.RowSet

	public String getString(int columnIndex) {
		// Calls toString on the cell's object, so an Integer 5 gives "5"; a null cell gives null
		// and sets the null flag.
		Object obj = getObject(columnIndex);
		return (obj == null ? null : obj.toString());
	}

	/**
	 * Numbers are true when nonzero and Characters when not '0', so 'N' is true. Strings are true
	 * when they parse as a nonzero double: "0.0" is false and "yes" throws. Any char[] is true; a
	 * null cell gives false, which wasNull tells apart from a stored false.
	 */
	public boolean getBoolean(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return false;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue();
		}
		else if (obj instanceof Number) {
			return ((Number) obj).doubleValue() != 0;
		}
		else if (obj instanceof Character) {
			return ((Character) obj).charValue() != '0';
		}
		else if (obj instanceof String) {
			try {
				return Double.parseDouble(obj.toString()) != 0;
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> boolean");
			}
		}
		else if (obj instanceof char[]) {
			return true;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> boolean");
	}

	/**
	 * Numbers are narrowed with byteValue, so 300 gives 44 (300 - 256), while a String must parse
	 * as a byte, so "300" throws. A Character gives 1 unless it is '0', so '5' gives 1 here but 5
	 * from getInt.
	 */
	public byte getByte(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? (byte) 1 : (byte) 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).byteValue();
		}
		else if (obj instanceof Character) {
			return ((Character) obj).charValue() != '0' ? (byte) 1 : (byte) 0;
		}
		else if (obj instanceof String) {
			try {
				return Byte.parseByte(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> byte");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> byte");
	}

	/**
	 * Same rules as getByte at short width: Numbers narrow with shortValue, so 40000 gives -25536,
	 * and a Character gives 1 unless it is '0'.
	 */
	public short getShort(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? (short) 1 : (short) 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).shortValue();
		}
		else if (obj instanceof Character) {
			return ((Character) obj).charValue() != '0' ? (short) 1 : (short) 0;
		}
		else if (obj instanceof String) {
			try {
				return Short.parseShort(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> short");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> short");
	}

	/**
	 * Numbers are truncated by intValue, so 2.9 gives 2. A Character must be a digit and gives its
	 * value, so '7' gives 7 and 'x' throws; a String must parse as a whole int, so "2.5" throws.
	 */
	public int getInt(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return Character.digit(ch, 10);
			}
			throw new TypeConversionException(obj.getClass().getName() + " " + "-> int");
		}
		else if (obj instanceof String) {
			try {
				return Integer.parseInt(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> int");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> int");
	}

	/**
	 * Same rules as getInt at long width; a String such as "12.0" throws because Long.parseLong
	 * accepts only whole numbers.
	 */
	public long getLong(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return (long) Character.digit(ch, 10);
			}
			throw new TypeConversionException(obj.getClass().getName() + " " + "-> long");
		}
		else if (obj instanceof String) {
			try {
				return Long.parseLong(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> long");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> long");
	}

	/**
	 * Numbers go through floatValue, so a double beyond float range becomes infinity; Strings go
	 * through Float.parseFloat, which accepts forms such as "1e3".
	 */
	public float getFloat(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).floatValue();
		}
		else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return (float) Character.digit(ch, 10);
			}
			throw new TypeConversionException(obj.getClass().getName() + " " + "-> float");
		}
		else if (obj instanceof String) {
			try {
				return Float.parseFloat(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> float");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> float");
	}

	/**
	 * A null cell gives 0 and a char[] gives 1 whatever its content; digit Characters give their
	 * value and other Characters throw.
	 */
	public double getDouble(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return 0;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? 1 : 0;
		}
		else if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return (double) Character.digit(ch, 10);
			}
			throw new TypeConversionException(obj.getClass().getName() + " " + "-> double");
		}
		else if (obj instanceof String) {
			try {
				return Double.parseDouble(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> double");
			}
		}
		else if (obj instanceof char[]) {
			return 1;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> double");
	}

	/**
	 * setScale without a rounding mode throws ArithmeticException when digits would be lost: 1.25
	 * at scale 1 throws, while 1.2 at scale 3 gives 1.200.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws TypeConversionException {
		BigDecimal bd = getBigDecimal(columnIndex);
		return (bd == null ? null : bd.setScale(scale));
	}

	/**
	 * Only byte[] cells convert; the array stored in the cell is returned, and any other non-null
	 * type throws.
	 */
	public byte[] getBytes(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		if (obj instanceof byte[]) {
			return (byte[]) obj;
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> byte[]");
	}

	/**
	 * java.sql.Date values are returned as stored and Timestamps keep their millisecond value. Any
	 * other value, a String included, is parsed from its toString with the default-locale date
	 * format, and any failure becomes a TypeConversionException naming the source class.
	 */
	public Date getDate(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		else if (obj instanceof Date) {
			return (Date) obj;
		}
		else if (obj instanceof Timestamp) {
			return new Date(((Timestamp) obj).getTime());
		}
		else {
			try {
				DateFormat df = DateFormat.getDateInstance();
				return new Date(df.parse(obj.toString()).getTime());
			}
			catch (Exception ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> Date");
			}
		}
	}

	/**
	 * Time and Timestamp keep their milliseconds. Other values are parsed with the same
	 * default-locale date format as getDate, so the Time carries the instant of the parsed date.
	 */
	public Time getTime(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		else if (obj instanceof Time) {
			return (Time) obj;
		}
		else if (obj instanceof Timestamp) {
			return new Time(((Timestamp) obj).getTime());
		}
		else {
			try {
				DateFormat df = DateFormat.getDateInstance();
				return new Time(df.parse(obj.toString()).getTime());
			}
			catch (Exception ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> Time");
			}
		}
	}

	/**
	 * Timestamp is tested first, then Time and java.sql.Date, each converted by its millisecond
	 * value; other values fall back to parsing their toString with the default-locale date format.
	 */
	public Timestamp getTimestamp(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		else if (obj instanceof Timestamp) {
			return (Timestamp) obj;
		}
		else if (obj instanceof Time) {
			return new Timestamp(((Time) obj).getTime());
		}
		else if (obj instanceof Date) {
			return new Timestamp(((Date) obj).getTime());
		}
		else {
			try {
				DateFormat df = DateFormat.getDateInstance();
				return new Timestamp(df.parse(obj.toString()).getTime());
			}
			catch (Exception ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> Timestamp");
			}
		}
	}

	/**
	 * Strings and char arrays are encoded with the ASCII charset, whose encoder writes '?' for
	 * characters outside ASCII; byte arrays are streamed as stored.
	 */
	public InputStream getAsciiStream(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		if (obj instanceof char[]) {
			try {
				return new ByteArrayInputStream(String.valueOf((char[]) obj).getBytes("ASCII"));
			}
			catch (UnsupportedEncodingException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
			}
		}
		if (obj instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) obj);
		}
		if (obj instanceof String) {
			try {
				return new ByteArrayInputStream(((String) obj).getBytes("ASCII"));
			}
			catch (UnsupportedEncodingException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
			}
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
	}

	public InputStream getUnicodeStream(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.getUnicodeStream()");
	}

	/**
	 * Only byte[] cells convert; the stream reads the cell's own array.
	 */
	public InputStream getBinaryStream(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		if (obj instanceof byte[]) {
			return new ByteArrayInputStream((byte[]) obj);
		}

		throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
	}

	/**
	 * Each name-based getter resolves the name with findColumn, ignoring case, and calls the index
	 * form; an unknown name gives index 0, which is passed on unchanged.
	 */
	public String getString(String columnName) {
		return getString(findColumn(columnName));
	}

	public boolean getBoolean(String columnName) throws TypeConversionException {
		return getBoolean(findColumn(columnName));
	}

	public byte getByte(String columnName) throws TypeConversionException {
		return getByte(findColumn(columnName));
	}

	public short getShort(String columnName) throws TypeConversionException {
		return getShort(findColumn(columnName));
	}

	public int getInt(String columnName) throws TypeConversionException {
		return getInt(findColumn(columnName));
	}

	public long getLong(String columnName) throws TypeConversionException {
		return getLong(findColumn(columnName));
	}

	public float getFloat(String columnName) throws TypeConversionException {
		return getFloat(findColumn(columnName));
	}

	public double getDouble(String columnName) throws TypeConversionException {
		return getDouble(findColumn(columnName));
	}

	public BigDecimal getBigDecimal(String columnName, int scale) throws TypeConversionException {
		return getBigDecimal(findColumn(columnName), scale);
	}

	public byte[] getBytes(String columnName) throws TypeConversionException {
		return getBytes(findColumn(columnName));
	}

	public Date getDate(String columnName) throws TypeConversionException {
		return getDate(findColumn(columnName));
	}

	public Time getTime(String columnName) throws TypeConversionException {
		return getTime(findColumn(columnName));
	}

	public Timestamp getTimestamp(String columnName) throws TypeConversionException {
		return getTimestamp(findColumn(columnName));
	}

	public InputStream getAsciiStream(String columnName) throws TypeConversionException {
		return getAsciiStream(findColumn(columnName));
	}

	/**
	 * Looks the column up and then throws the same UnsupportedOperationException as the index
	 * form.
	 */
	public InputStream getUnicodeStream(String columnName) throws TypeConversionException {
		return getUnicodeStream(findColumn(columnName));
	}

	public InputStream getBinaryStream(String columnName) throws TypeConversionException {
		return getBinaryStream(findColumn(columnName));
	}

	/**
	 * getWarnings throws while clearWarnings does nothing, so a caller that only clears warnings
	 * does not fail.
	 */
	public SQLWarning getWarnings() {
		throw new UnsupportedOperationException("RowSet.getWarnings()");
	}

	public void clearWarnings() {
	}

	public String getCursorName() {
		throw new UnsupportedOperationException("RowSet.getCursorName()");
	}

	/**
	 * Returns the QueryTableMetaData set by populate, setMetaData or makeShallowCopy.
	 */
	public java.sql.ResultSetMetaData getMetaData() {
		return meta;
	}

	public void setMetaData(QueryTableMetaData qMetaData) {
		meta = qMetaData;
	}

	/**
	 * Each typed getter comes through here; the cell is read from the current pos and the 1-based
	 * columnIndex through getField.
	 */
	public Object getObject(int columnIndex) {
		Object obj = getField(pos, columnIndex);
		if (obj == null) {
			read_null = true;
		}
		else {
			read_null = false;
		}
		return obj;
	}

	public Object getObject(String columnName) {
		return getObject(findColumn(columnName));
	}

	@Override
	public int findColumn(String columnName) {
		/* case-insensitive match; returns the
		    1-based column index or 0 */
		for (int i = 0; i < col_count; i++) {
			// Null names are skipped, and when two names differ only in case the first one wins.
			if (col_names[i] != null && col_names[i].equalsIgnoreCase(columnName)) {
				return (i + 1);
			}
		}
		return 0;
	}

	/**
	 * char[] and String cells are encoded as ASCII and then decoded by InputStreamReader with the
	 * platform default charset; byte[] cells are decoded the same way from their stored bytes.
	 */
	public Reader getCharacterStream(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		if (obj instanceof char[]) {
			try {
				return new InputStreamReader(new ByteArrayInputStream(String.valueOf((char[]) obj).getBytes("ASCII")));
			}
			catch (UnsupportedEncodingException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
			}
		}
		if (obj instanceof byte[]) {
			return new InputStreamReader(new ByteArrayInputStream((byte[]) obj));
		}
		if (obj instanceof String) {
			try {
				return new InputStreamReader(new ByteArrayInputStream(((String) obj).getBytes("ASCII")));
			}
			catch (UnsupportedEncodingException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> InputStream");
			}
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> Reader");
	}

	public Reader getCharacterStream(String columnName) throws TypeConversionException {
		return getCharacterStream(findColumn(columnName));
	}

	/**
	 * Numbers are converted through their toString, so a Double 0.1 gives exactly 0.1 rather than
	 * its binary expansion, and NaN or infinity throw. A Boolean gives 1 or 0, a digit Character
	 * its value, and any char[] gives 1.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws TypeConversionException {
		Object obj = getObject(columnIndex);
		if (obj == null) {
			return null;
		}
		else if (obj instanceof Boolean) {
			return ((Boolean) obj).booleanValue() ? new BigDecimal(1) : new BigDecimal(0);
		}
		else if (obj instanceof Number) {
			try {
				return new BigDecimal(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> BigDecimal");
			}
		}
		else if (obj instanceof Character) {
			char ch = ((Character) obj).charValue();
			if (ch >= '0' && ch <= '9') {
				return new BigDecimal(obj.toString());
			}
			throw new TypeConversionException(obj.getClass().getName() + " " + "-> BigDecimal");
		}
		else if (obj instanceof String) {
			try {
				return new BigDecimal(obj.toString());
			}
			catch (NumberFormatException ex) {
				throw new TypeConversionException(obj.getClass().getName() + " " + "-> BigDecimal");
			}
		}
		else if (obj instanceof char[]) {
			return new BigDecimal(1);
		}
		throw new TypeConversionException(obj.getClass().getName() + " " + "-> BigDecimal");
	}

	public BigDecimal getBigDecimal(String columnName) throws TypeConversionException {
		return getBigDecimal(findColumn(columnName));
	}

	/**
	 * These tests follow the pos scheme, with 0 before the first row and row_count + 1 after the
	 * last. On an empty table isBeforeFirst and isLast both hold at pos 0.
	 */
	public boolean isBeforeFirst() {
		return (pos == 0);
	}

	public boolean isAfterLast() {
		return (pos > row_count);
	}

	public boolean isFirst() {
		return (pos == 1);
	}

	public boolean isLast() {
		return (pos == row_count);
	}

	public void beforeFirst() {
		pos = 0;
	}

	/**
	 * Puts pos one past the last row, where isAfterLast is true.
	 */
	public void afterLast() {
		pos = row_count + 1;
	}

	/**
	 * first and last both return true whatever row_count is; on an empty table last leaves pos at
	 * 0, the before-first position.
	 */
	public boolean first() {
		pos = 1;
		return true;
	}

	public boolean last() {
		pos = row_count;
		return true;
	}

	public int getRow() {
		return pos;
	}

	/**
	 * A negative row counts from the end: with 5 rows, -1 gives pos 5 and -5 gives pos 1, while -6
	 * or lower gives pos 0 and false. A positive row above row_count puts pos at row_count + 1 and
	 * returns false; 0 sets pos 0 and returns true.
	 */
	public boolean absolute(int row) {
		if (row <= -1) {
			pos = row_count + 1 + row;
			if (pos <= 0) {
				pos = 0;
				return false;
			}
			else {
				return true;
			}
		}
		pos = row;
		if (pos > row_count) {
			pos = row_count + 1;
			return false;
		}
		return true;
	}

	/**
	 * Moves pos by rows and clamps: below 0 gives pos 0 and false, and past row_count gives pos
	 * row_count and false. With 5 rows at pos 2, relative(-5) ends at 0 and relative(4) ends at 5,
	 * both returning false.
	 */
	public boolean relative(int rows) {
		pos += rows;
		if (pos < 0) {
			pos = 0;
			return false;
		}
		else if (pos > row_count) {
			pos = row_count;
			return false;
		}
		return true;
	}

	/**
	 * Stepping back from row 1 reaches pos 0 and still returns true; only a call already at pos 0,
	 * or on an empty table, returns false.
	 */
	public boolean previous() {
		if (row_count > 0 && pos > 0) {
			pos--;
			return true;
		}
		pos = 0;
		return false;
	}

	public void setFetchDirection(int direction) {
		throw new UnsupportedOperationException("RowSet.setFetchDirection()");
	}

	/**
	 * The fetch direction, type and concurrency are fixed values; setFetchDirection, setType and
	 * setConcurrency throw rather than change them.
	 */
	public int getFetchDirection() {
		return ResultSet.FETCH_FORWARD;
	}

	/**
	 * Only stores the value for getFetchSize.
	 */
	public void setFetchSize(int rows) {
		fetch_size = rows;
	}

	public int getFetchSize() {
		return fetch_size;
	}

	public int getType() {
		return ResultSet.TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() {
		return ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * These three always report false, since the insert, update and delete methods all throw.
	 */
	public boolean rowUpdated() {
		return false;
	}

	public boolean rowInserted() {
		return false;
	}

	public boolean rowDeleted() {
		return false;
	}

	/**
	 * Every update method, by index or by name, throws UnsupportedOperationException; rows change
	 * through populate, addColumn, deleteColumn and the base class instead.
	 */
	public void updateNull(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.updateNull()");
	}

	public void updateBoolean(int columnIndex, boolean x) {
		throw new UnsupportedOperationException("RowSet.updateBoolean()");
	}

	public void updateByte(int columnIndex, byte x) {
		throw new UnsupportedOperationException("RowSet.updateByte()");
	}

	public void updateShort(int columnIndex, short x) {
		throw new UnsupportedOperationException("RowSet.updateShort()");
	}

	public void updateInt(int columnIndex, int x) {
		throw new UnsupportedOperationException("RowSet.updateInt()");
	}

	public void updateLong(int columnIndex, long x) {
		throw new UnsupportedOperationException("RowSet.updateLong()");
	}

	public void updateFloat(int columnIndex, float x) {
		throw new UnsupportedOperationException("RowSet.updateFloat()");
	}

	public void updateDouble(int columnIndex, double x) {
		throw new UnsupportedOperationException("RowSet.updateDouble()");
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) {
		throw new UnsupportedOperationException("RowSet.updateBigDecimal()");
	}

	public void updateString(int columnIndex, String x) {
		throw new UnsupportedOperationException("RowSet.updateString()");
	}

	public void updateBytes(int columnIndex, byte[] x) {
		throw new UnsupportedOperationException("RowSet.updateBytes()");
	}

	public void updateDate(int columnIndex, Date x) {
		throw new UnsupportedOperationException("RowSet.updateDate()");
	}

	public void updateTime(int columnIndex, Time x) {
		throw new UnsupportedOperationException("RowSet.updateTime()");
	}

	public void updateTimestamp(int columnIndex, Timestamp x) {
		throw new UnsupportedOperationException("RowSet.updateTimestamp()");
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) {
		throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) {
		throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) {
		throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
	}

	public void updateObject(int columnIndex, Object x, int scale) {
		throw new UnsupportedOperationException("RowSet.updateObject()");
	}

	public void updateObject(int columnIndex, Object x) {
		throw new UnsupportedOperationException("RowSet.updateObject()");
	}

	public void updateNull(String columnName) {
		throw new UnsupportedOperationException("RowSet.updateNull()");
	}

	public void updateBoolean(String columnName, boolean x) {
		throw new UnsupportedOperationException("RowSet.updateBoolean()");
	}

	public void updateByte(String columnName, byte x) {
		throw new UnsupportedOperationException("RowSet.updateByte()");
	}

	public void updateShort(String columnName, short x) {
		throw new UnsupportedOperationException("RowSet.updateShort()");
	}

	public void updateInt(String columnName, int x) {
		throw new UnsupportedOperationException("RowSet.updateInt()");
	}

	public void updateLong(String columnName, long x) {
		throw new UnsupportedOperationException("RowSet.updateLong()");
	}

	public void updateFloat(String columnName, float x) {
		throw new UnsupportedOperationException("RowSet.updateFloat()");
	}

	public void updateDouble(String columnName, double x) {
		throw new UnsupportedOperationException("RowSet.updateDouble()");
	}

	public void updateBigDecimal(String columnName, BigDecimal x) {
		throw new UnsupportedOperationException("RowSet.updateBigDecimal()");
	}

	public void updateString(String columnName, String x) {
		throw new UnsupportedOperationException("RowSet.updateString()");
	}

	public void updateBytes(String columnName, byte[] x) {
		throw new UnsupportedOperationException("RowSet.updateBytes()");
	}

	public void updateDate(String columnName, Date x) {
		throw new UnsupportedOperationException("RowSet.updateDate()");
	}

	public void updateTime(String columnName, Time x) {
		throw new UnsupportedOperationException("RowSet.updateTime()");
	}

	public void updateTimestamp(String columnName, Timestamp x) {
		throw new UnsupportedOperationException("RowSet.updateTimestamp()");
	}

	public void updateAsciiStream(String columnName, InputStream x, int length) {
		throw new UnsupportedOperationException("RowSet.updateAsciiStream()");
	}

	public void updateBinaryStream(String columnName, InputStream x, int length) {
		throw new UnsupportedOperationException("RowSet.updateBinaryStream()");
	}

	public void updateCharacterStream(String columnName, Reader reader, int length) {
		throw new UnsupportedOperationException("RowSet.updateCharacterStream()");
	}

	public void updateObject(String columnName, Object x, int scale) {
		throw new UnsupportedOperationException("RowSet.updateObject()");
	}

	public void updateObject(String columnName, Object x) {
		throw new UnsupportedOperationException("RowSet.updateObject()");
	}

	public void insertRow() {
		throw new UnsupportedOperationException("RowSet.insertRow()");
	}

	public void updateRow() {
		throw new UnsupportedOperationException("RowSet.updateRow()");
	}

	public void deleteRow() {
		throw new UnsupportedOperationException("RowSet.deleteRow()");
	}

	/**
	 * refreshRow and cancelRowUpdates do nothing, as no change is ever pending through the cursor.
	 */
	public void refreshRow() {
	}

	public void cancelRowUpdates() {
	}

	public void moveToInsertRow() {
		throw new UnsupportedOperationException("RowSet.moveToInsertRow()");
	}

	public void moveToCurrentRow() {
		throw new UnsupportedOperationException("RowSet.moveToCurrentRow()");
	}


	/**
	 * Always null; the table keeps no Statement.
	 */
	public Statement getStatement() {
		return null;
	}

	//additional JDBC 2.0 methods
	public Object getObject(int columnIndex, Map map) {
		throw new UnsupportedOperationException("RowSet.getObject(int, Map)");
	}

	/**
	 * The Ref, Blob, Clob and Array getters throw even for columns resolved in populate; those
	 * values come back through getObject, getBytes or getCharacterStream as arrays.
	 */
	public Ref getRef(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.getRef()");
	}

	public Blob getBlob(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.getBlob()");
	}

	public Clob getClob(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.getClob()");
	}

	public Array getArray(int columnIndex) {
		throw new UnsupportedOperationException("RowSet.getArray()");
	}

	public Object getObject(String colName, Map map) {
		throw new UnsupportedOperationException("RowSet.getObject(String, Map)");
	}

	public Ref getRef(String colName) {
		throw new UnsupportedOperationException("RowSet.getRef()");
	}

	public Blob getBlob(String colName) {
		throw new UnsupportedOperationException("RowSet.getBlob()");
	}

	public Clob getClob(String colName) {
		throw new UnsupportedOperationException("RowSet.getClob()");
	}

	public Array getArray(String colName) {
		throw new UnsupportedOperationException("RowSet.getArray()");
	}
	/**
	 * The Calendar forms throw; getDate, getTime and getTimestamp without a Calendar do the
	 * conversion.
	 */
	public Date getDate(int columnIndex, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getDate(int, Calendar)");
	}

	public Date getDate(String columnName, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getDate(String, Calendar)");
	}

	public Time getTime(int columnIndex, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getTime(int, Calendar)");
	}

	public Time getTime(String columnName, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getTime(String, Calendar)");
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getTimestamp(int, Calendar)");
	}

	public Timestamp getTimestamp(String columnName, Calendar cal) {
		throw new UnsupportedOperationException("RowSet.getTimestamp(String, Calendar)");
	}




	//javax.sql.RowSet


	public void addRowSetListener(RowSetListener listener) {
		throw new UnsupportedOperationException("RowSet.addRowSetListener()");
	}

	/**
	 * Unlike the other RowSet parameter methods this does not throw: it rewinds the cursor, zeroes
	 * both counts and then calls clear.
	 */
	public void clearParameters() {
		pos = 0;
		col_count = 0;
		row_count = 0;
		this.clear();
	}

	public void execute() {
		throw new UnsupportedOperationException("RowSet.execute()");
	}

	public String getCommand() {
		throw new UnsupportedOperationException("RowSet.getCommand()");
	}

	public String getDataSourceName() {
		throw new UnsupportedOperationException("RowSet.getDataSourceName()");
	}

	public boolean getEscapeProcessing() {
		throw new UnsupportedOperationException("RowSet.getEscapeProcessing()");
	}

	public int getMaxFieldSize() {
		throw new UnsupportedOperationException("RowSet.getMaxFieldSize()");
	}

	/**
	 * Returns the current row count, not a limit; setMaxRows throws.
	 */
	public int getMaxRows() {
		return row_count;
	}

	public String getPassword() {
		throw new UnsupportedOperationException("RowSet.getPassword()");
	}

	public int getQueryTimeout() {
		throw new UnsupportedOperationException("RowSet.getQueryTimeout()");
	}

	public int getTransactionIsolation() {
		throw new UnsupportedOperationException("RowSet.getTransactionIsolation()");
	}

	public Map getTypeMap() {
		throw new UnsupportedOperationException("RowSet. getTypeMap()");
	}

	public String getUrl() {
		throw new UnsupportedOperationException("RowSet.getUrl()");
	}

	public String getUsername() {
		throw new UnsupportedOperationException("RowSet.getUsername()");
	}

	/**
	 * Always true, and setReadOnly throws.
	 */
	public boolean isReadOnly() {
		return true;
	}

	public void removeRowSetListener(RowSetListener listener) {
		throw new UnsupportedOperationException("RowSet.removeRowSetListener()");
	}

	/**
	 * Every parameter setter, by index or by name, throws; the table takes no command parameters.
	 */
	public void setArray(int parameterIndex, Array array) {
		throw new UnsupportedOperationException("RowSet.setArray()");
	}

	public void setAsciiStream(int parameterIndex, InputStream inputStream, int length) {
		throw new UnsupportedOperationException("RowSet.setAsciiStream()");
	}

	public void setBigDecimal(int parameterIndex, BigDecimal value) {
		throw new UnsupportedOperationException("RowSet.setBigDecimal()");
	}

	public void setBinaryStream(int parameterIndex, InputStream inputStream,
								int length) {
		throw new UnsupportedOperationException("RowSet.setBinaryStream()");
	}

	public void setBlob(int parameterIndex, Blob blob) {
		throw new UnsupportedOperationException("RowSet.setBlob()");
	}

	public void setBoolean(int parameterIndex, boolean value) {
		throw new UnsupportedOperationException("RowSet.setBoolean()");
	}

	public void setByte(int parameterIndex, byte value) {
		throw new UnsupportedOperationException("RowSet.setByte()");
	}

	public void setBytes(int parameterIndex, byte[] value) {
		throw new UnsupportedOperationException("RowSet.setBytes()");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) {
		throw new UnsupportedOperationException("RowSet.setCharacterStream()");
	}

	public void setClob(int parameterIndex, Clob clob) {
		throw new UnsupportedOperationException("RowSet.setClob()");
	}

	//JDBC 4 methods


	class TypeConversionException extends SQLException {

		/**
		 * Thrown by the typed getters for values they cannot convert, with a message of the source
		 * class name and the target, such as "java.lang.String -> int". It extends SQLException,
		 * so callers catching SQLException receive it, and as an inner class each instance belongs
		 * to a QueryTable.
		 */
		TypeConversionException(String message) {
			super(message);
		}
	}

   /**
    * The JDBC 4 parameter setters below, by name or by index, throw UnsupportedOperationException
    * like the older ones.
    */
   public void setNCharacterStream (String parameterName, Reader reader) {
       throw new UnsupportedOperationException("RowSet.setNCharacterStream(java.lang.String,java.io.Reader)");
   }

   public void setNCharacterStream (String parameterName, Reader value, long length) {
       throw new UnsupportedOperationException("RowSet.setNCharacterStream(java.lang.String,java.io.Reader,long) ");
   }

   public void setNCharacterStream (int parameterIndex, Reader value, long length) {
       throw new UnsupportedOperationException("RowSet.setNCharacterStream(int,java.io.Reader,long) ");
   }

   public void setNString (String parameterName, String value) {
       throw new UnsupportedOperationException("RowSet.setNString(java.lang.String,java.lang.String) ");
   }

   public void setNString (int parameterIndex, String value) {
       throw new UnsupportedOperationException("RowSet.setNString(int,java.lang.String)");
   }


   public void setTimestamp(String parameterName, Timestamp timestamp, Calendar calendar) {
      throw new UnsupportedOperationException("RowSet.setTimestamp(java.lang.String,java.sql.Timestamp,java.util.Calendar)");
   }

   public void setTime(String parameterName, Time time, Calendar calendar) {
       throw new UnsupportedOperationException("RowSet.setTime(java.lang.String,java.sql.Time,java.util.Calendar) ");
   }

   public void setTime(String parameterName, Time time) {
       throw new UnsupportedOperationException("RowSet.setTime(java.lang.String,java.sql.Time)");
   }

   public void setDate(String parameterName, Date date, Calendar calendar)   {
       throw new UnsupportedOperationException("RowSet.setDate(java.lang.String,java.sql.Date,java.util.Calendar)");
   }

   public void setDate(String parameterName, Date date) {
       throw new UnsupportedOperationException("RowSet.setDate(java.lang.String,java.sql.Date)");
   }

   public void setClob(String parameterName, Reader reader) {
       throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.io.Reader)");
   }

   public void setClob(String parameterName, Clob clob) {
       throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.sql.Clob)");
   }

   public void setClob(String parameterName, Reader reader, long length) {
       throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.io.Reader,long)");
   }

   public void setClob(int parameterIndex, Reader reader) {
       throw new UnsupportedOperationException("RowSet.setClob(int,java.io.Reader)");
   }

   public void setLong(String parameterName, long value) {
       throw new UnsupportedOperationException("RowSet.setLong(java.lang.String,long)");
   }

   public void setClob(int parameterIndex, Reader reader, long length) {
       throw new UnsupportedOperationException("RowSet.setClob(int,java.io.Reader,long)");
   }

   public void setBlob(String parameterName, InputStream inputStream) {
       throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.io.InputStream)");
   }

   public void setBlob(String parameterName, Blob blob) {
       throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.sql.Blob)");
   }

   public void setBlob(String parameterName, InputStream inputStream, long length) {
       throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.io.InputStream,long)");
   }

   public void setBlob(int parameterIndex, InputStream inputStream) {
       throw new UnsupportedOperationException("RowSet.setBlob(int,java.io.InputStream)");
   }

   public void setBlob(int parameterIndex, InputStream inputStream, long length){
       throw new UnsupportedOperationException("RowSet.setBlob(int,java.io.InputStream,long)");
   }

    public void setObject(String parameterName, Object value) {
        throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object)");
    }

    public void setObject(String parameterName, Object value, int targetSqlType) {
        throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object,int)");
    }

    public void setObject(String parameterName, Object value, int targetSqlType, int scaleOrLength) {
         throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object,int,int)");
     }

   public void setNCharacterStream(int parameterIndex, Reader value) {
       throw new UnsupportedOperationException("RowSet.setNCharacterStream(int,java.io.Reader) ");
   }

   public void setCharacterStream (String parameterName, Reader reader) {
       throw new UnsupportedOperationException("RowSet.setCharacterStream(java.lang.String,java.io.Reader) ");
   }

   public void setCharacterStream (int parameterIndex, Reader reader){
       throw new UnsupportedOperationException("RowSet.setCharacterStream(int,java.io.Reader)");
   }

   public void setBinaryStream (String parameterName, InputStream inputStream){
       throw new UnsupportedOperationException("RowSet.setBinaryStream(java.lang.String,java.io.InputStream) ");
   }

   public void setBinaryStream (int parameterIndex, InputStream inputStream){
       throw new UnsupportedOperationException("RowSet.setBinaryStream(int,java.io.InputStream)");
   }

  public void setAsciiStream (String parameterName, InputStream inputStream) {
       throw new UnsupportedOperationException("RowSet.setAsciiStream(java.lang.String,java.io.InputStream) ");
   }

   public void setAsciiStream (int parameterIndex, InputStream inputStream) {
       throw new UnsupportedOperationException("RowSet.setAsciiStream(int,java.io.InputStream) ");
   }

   public void setAsciiStream (String parameterName, InputStream x, int length)	{
       throw new UnsupportedOperationException("RowSet.setAsciiStream(java.lang.String,java.io.InputStream,int)");
   }

   public void setCharacterStream (String parameterName, Reader reader, int length){
       throw new UnsupportedOperationException("RowSet.setCharacterStream(java.lang.String,java.io.Reader,int)");
   }

   public void setBinaryStream (String parameterName, InputStream inputStream, int length){
       throw new UnsupportedOperationException("RowSet.setBinaryStream(java.lang.String,java.io.InputStream,int) ");
   }

   public void setTimestamp(String parameterName, Timestamp timestamp){
       throw new UnsupportedOperationException("RowSet.setTimestamp(java.lang.String,java.sql.Timestamp) ");
   }

   public void setBytes (String parameterName, byte[] value){
       throw new UnsupportedOperationException("RowSet.setBytes(java.lang.String,byte[]) ");
   }

   public void setString (String parameterName, String value){
       throw new UnsupportedOperationException("RowSet.setString(java.lang.String,java.lang.String) ");
   }

   public void setBigDecimal (String parameterName, BigDecimal value){
       throw new UnsupportedOperationException("RowSet.setBigDecimal(java.lang.String,java.math.BigDecimal) ");
   }

   public void setDouble (String parameterName, double value) {
       throw new UnsupportedOperationException("RowSet.setDouble(java.lang.String,double)");
   }

   public void setFloat (String parameterName, float value) {
       throw new UnsupportedOperationException("RowSet.setFloat(java.lang.String,float)");
   }

   public void setInt (String parameterName, int value){
       throw new UnsupportedOperationException("RowSet.setInt(java.lang.String,int)");
   }

   public void setShort (String parameterName, short value)	{
       throw new UnsupportedOperationException("RowSet.setShort(java.lang.String,short)");
   }

   public void setByte (String parameterName, byte value) {
       throw new UnsupportedOperationException("RowSet.setByte(java.lang.String,byte)");
   }

   public void setBoolean (String parameterName, boolean value) {
      throw new UnsupportedOperationException("RowSet.setBoolean(java.lang.String,boolean)");
   }

   public void setNull (String parameterName, int sqlType, String typeName) {
      throw new UnsupportedOperationException("RowSet.setNull(java.lang.String,int,java.lang.String)");
   }

   public void setNull (String parameterName, int sqlType) {
      throw new UnsupportedOperationException("RowSet.setNull(java.lang.String,int)");
   }

  /**
   * The JDBC 4 stream and LOB update methods throw as well; their messages name ResultSet rather
   * than RowSet.
   */
  public void updateClob(String columnName, Reader reader)	{
       throw new UnsupportedOperationException("ResultSet.updateClob(java.lang.String,java.io.Reader)");
  }

   public void updateClob(int columnIndex, Reader reader)	{
       throw new UnsupportedOperationException("ResultSet.updateClob(int,java.io.Reader) ");
   }

   public void updateBlob(String columnName, InputStream inputStream) {
       throw new UnsupportedOperationException("ResultSet.updateBlob(java.lang.String,java.io.InputStream)");
   }

   public void updateBlob(int columnIndex, InputStream inputStream){
       throw new UnsupportedOperationException("ResultSet.updateBlob(int,java.io.InputStream)");
   }

   public void updateCharacterStream(String columnName, Reader reader) {
       throw new UnsupportedOperationException("ResultSet.updateCharacterStream(java.lang.String,java.io.Reader)");
   }

   public void updateBinaryStream(String columnName, InputStream inputStream) {
       throw new UnsupportedOperationException("ResultSet.updateBinaryStream(java.lang.String,java.io.InputStream)");
   }

   public void updateAsciiStream(String columnName, InputStream inputStream) {
        throw new UnsupportedOperationException("ResultSet.updateAsciiStream(java.lang.String,java.io.InputStream)");
   }

   public void updateCharacterStream(int columnIndex, Reader reader) {
       throw new UnsupportedOperationException("ResultSet.updateCharacterStream(int,java.io.Reader)");
   }

   public void updateBinaryStream(int columnIndex, InputStream inputStream) {
       throw new UnsupportedOperationException("ResultSet.updateBinaryStream(int,java.io.InputStream)");
   }

   public void updateAsciiStream(int columnIndex, InputStream inputStream) {
        throw new UnsupportedOperationException("ResultSet.updateAsciiStream(int,java.io.InputStream)");
   }

   public void updateNCharacterStream(String columnName, Reader reader) {
        throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(java.lang.String,java.io.Reader)");
   }

   public void updateNCharacterStream(int columnIndex, Reader reader) {
       throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(int,java.io.Reader)");
   }

   public void updateClob(String columnName, Reader reader, long length) {
       throw new UnsupportedOperationException("ResultSet.updateClob(java.lang.String,java.io.Reader,long)");
   }

   public void updateClob(int columnIndex, Reader reader, long length){
       throw new UnsupportedOperationException("ResultSet.updateClob(int,java.io.Reader,long)");
   }

   public void updateBlob(String columnName, InputStream inputStream, long length){
       throw new UnsupportedOperationException("ResultSet.updateBlob(java.lang.String,java.io.InputStream,long)");
   }

   public void updateBlob(int columnIndex, InputStream inputStream, long length){
       throw new UnsupportedOperationException("ResultSet.updateBlob(int,java.io.InputStream,long)");
   }

   public void updateCharacterStream(String columnName,  Reader reader, long length) {
       throw new UnsupportedOperationException("ResultSet.updateCharacterStream(java.lang.String,java.io.Reader,long)");
   }

   public void updateBinaryStream(String columnName, InputStream inputStream, long length) {
       throw new UnsupportedOperationException("ResultSet.updateBinaryStream(java.lang.String,java.io.InputStream,long)");
   }

   public void updateAsciiStream(String columnName, InputStream inputStream, long length){
       throw new UnsupportedOperationException("ResultSet.updateAsciiStream(java.lang.String,java.io.InputStream,long)");
   }

   public void updateCharacterStream(int columnIndex, Reader reader, long length) {
       throw new UnsupportedOperationException("ResultSet.updateCharacterStream(int,java.io.Reader,long) ");
   }

   public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) {
       throw new UnsupportedOperationException("ResultSet.updateBinaryStream(int,java.io.InputStream,long)");
   }

   public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) {
       throw new UnsupportedOperationException("ResultSet.updateAsciiStream(int,java.io.InputStream,long)");
   }

   public void updateNCharacterStream(String columnName, Reader reader,long length) {
       throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(java.lang.String,java.io.Reader,long)");
   }

   public void updateNCharacterStream(int columnIndex, Reader reader, long length) {
       throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(int,java.io.Reader,long)");
   }

   /**
    * The N-character getters throw; getString and getCharacterStream read the same cells.
    */
   public Reader getNCharacterStream(String columnName) {
       throw new UnsupportedOperationException("ResultSet.getNCharacterStream(java.lang.String)");
   }

   public Reader getNCharacterStream(int columnIndex) {
       throw new UnsupportedOperationException("ResultSet.getNCharacterStream(int)");
   }

  public String getNString(String columnName) {
       throw new UnsupportedOperationException("ResultSet.getNString(java.lang.String)");
   }

   public String getNString(int columnIndex) {
        throw new UnsupportedOperationException("ResultSet.getNString(int)");
   }

  public void updateNString (String columnName, String nString)	{
       throw new UnsupportedOperationException("ResultSet.updateNString(java.lang.String,java.lang.String)");
   }

   public void updateNString (int columnIndex, String nString) {
       throw new UnsupportedOperationException("ResultSet.updateNString(int,java.lang.String)");
   }

   /**
    * isClosed and getHoldability throw rather than answer, while close only rewinds the cursor.
    */
   public boolean isClosed() {
       throw new UnsupportedOperationException("ResultSet.isClosed()");
   }

   public int getHoldability() {
       throw new UnsupportedOperationException("ResultSet.getHoldability()");
   }

	/**
	 * The property setters for command, connection details and limits all throw; the table holds
	 * no such properties.
	 */
	public void setCommand(String arg1) {
		throw new UnsupportedOperationException("RowSet.setCommand()");
	}

	public void setConcurrency(int arg1) {
		throw new UnsupportedOperationException("RowSet.setConcurrency()");
	}

	public void setDataSourceName(String arg1) {
		throw new UnsupportedOperationException("RowSet.setDataSourceName()");
	}

	public void setDate(int arg1, Date arg2) {
		throw new UnsupportedOperationException("RowSet.setDate()");
	}

	public void setDate(int arg1, Date arg2, Calendar arg3) {
		throw new UnsupportedOperationException("RowSet.setDate()");
	}

	public void setDouble(int arg1, double arg2) {
		throw new UnsupportedOperationException("RowSet.setDouble()");
	}

	public void setEscapeProcessing(boolean arg1) {
		throw new UnsupportedOperationException("RowSet.setEscapeProcessing()");
	}

	public void setFloat(int arg1, float arg2) {
		throw new UnsupportedOperationException("RowSet.setFloat()");
	}

	public void setInt(int arg1, int arg2) {
		throw new UnsupportedOperationException("RowSet.setInt()");
	}

	public void setLong(int arg1, long arg2) {
		throw new UnsupportedOperationException("RowSet.setLong()");
	}

	public void setMaxFieldSize(int arg1) {
		throw new UnsupportedOperationException("RowSet.setMaxFieldSize()");
	}

	public void setMaxRows(int arg1) {
		throw new UnsupportedOperationException("RowSet.setMaxRows()");
	}

	public void setNull(int arg1, int arg2) {
		throw new UnsupportedOperationException("RowSet.setNull()");
	}

	public void setNull(int arg1, int arg2, String arg3) {
		throw new UnsupportedOperationException("RowSet.setNull()");
	}

	public void setObject(int arg1, Object arg2) {
		throw new UnsupportedOperationException("RowSet.setObject()");
	}

	public void setObject(int arg1, Object arg2, int arg3) {
		throw new UnsupportedOperationException("RowSet.setObject()");
	}

	public void setObject(int arg1, Object arg2, int arg3, int arg4) {
		throw new UnsupportedOperationException("RowSet.setObject()");
	}

	public void setPassword(String arg1) {
		throw new UnsupportedOperationException("RowSet.setPassword()");
	}

	public void setQueryTimeout(int arg1) {
		throw new UnsupportedOperationException("RowSet.setQueryTimeout()");
	}

	public void setReadOnly(boolean arg1) {
		throw new UnsupportedOperationException("RowSet.setReadOnly()");
	}

	public void setRef(int arg1, Ref arg2) {
		throw new UnsupportedOperationException("RowSet.setRef()");
	}

	public void setShort(int arg1, short arg2) {
		throw new UnsupportedOperationException("RowSet.setShort()");
	}

	public void setString(int arg1, String arg2) {
		throw new UnsupportedOperationException("RowSet.setString()");
	}

	public void setTime(int arg1, Time arg2) {
		throw new UnsupportedOperationException("RowSet.setTime()");
	}

	public void setTime(int arg1, Time arg2, Calendar arg3) {
		throw new UnsupportedOperationException("RowSet.setTime()");
	}

	public void setTimestamp(int arg1, Timestamp arg2) {
		throw new UnsupportedOperationException("RowSet.setTimestamp()");
	}

	public void setTimestamp(int arg1, Timestamp arg2, Calendar arg3) {
		throw new UnsupportedOperationException("RowSet.setTimestamp()");
	}

	public void setTransactionIsolation(int arg1) {
		throw new UnsupportedOperationException("RowSet.setTransactionIsolation()");
	}

	public void setType(int arg1) {
		throw new UnsupportedOperationException("RowSet.setType()");
	}

	public void setTypeMap(Map arg1) {
		throw new UnsupportedOperationException("RowSet.setTypeMap()");
	}

	public void setUrl(String arg1) {
		throw new UnsupportedOperationException("RowSet.setUrl()");
	}

	public void setURL(int arg1, URL arg2){
		throw new UnsupportedOperationException("RowSet.setUrl()");
	}

	public void setUsername(String arg1) {
		throw new UnsupportedOperationException("RowSet.setUsername()");
	}

	/**
	 * Names QueryTable even for subclasses, since it uses QueryTable.class rather than getClass().
	 */
	public String getRecordsetType() {
		return QueryTable.class.getName();
	}

	/**
	 * Creates an instance of the runtime class through its no-argument constructor so a subclass
	 * copy keeps its type; if reflection throws either caught exception, a plain QueryTable is
	 * used. makeShallowCopy then fills it with maxrows -1 and makes it share this table's metadata
	 * object.
	 */
	public QueryTable getShallowCopy(){
		QueryTable newQueryTable = null;
		try{
			Object obj = this.getClass().newInstance();
			newQueryTable = (QueryTable)obj;
		}
		catch(IllegalAccessException iae){
		}
		catch(InstantiationException ie){
		}
		if(newQueryTable == null)
			newQueryTable = new QueryTable();
		newQueryTable.makeShallowCopy(this, -1);
		return newQueryTable;
	}
	
	/**
	 * Two tables are equal when rowVector.equals says their row vectors are; column names,
	 * metadata and cursor position are not compared.
	 */
	@Override
	public boolean equals(Object obj){
		if(obj instanceof QueryTable)
			return ((QueryTable)obj).rowVector.equals(this.rowVector);
		else
			return false;
	}
	
	/**
	 * Only compares the addresses of the underlying rowVector
	 */
	public boolean equalsForAutoScalarise(Object obj){
		if(obj instanceof QueryTable)
			return ((QueryTable)obj).rowVector == (this.rowVector);
		else
			return false;
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(int)
	 */
	public URL getURL(int columnIndex) throws SQLException {
		 // getURL and the Array, Blob, Clob and Ref update methods throw, like the other update
		 // methods.
		 throw new UnsupportedOperationException("ResultSet.getURL(int)");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#getURL(java.lang.String)
	 */
	public URL getURL(String columnName) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.getURL(String)");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(int, java.sql.Array)
	 */
	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateArray(int, Array)");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateArray(java.lang.String, java.sql.Array)
	 */
	public void updateArray(String columnName, Array x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateArray(String, Array)");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(int, java.sql.Blob)
	 */
	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateBlob(int, Blob)");		
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateBlob(java.lang.String, java.sql.Blob)
	 */
	public void updateBlob(String columnName, Blob x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateBlob(String, Blob)");		
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(int, java.sql.Clob)
	 */
	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateClob(int, Clob)");
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateClob(java.lang.String, java.sql.Clob)
	 */
	public void updateClob(String columnName, Clob x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateClob(String, Clob)");		
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(int, java.sql.Ref)
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateRef(int, Ref)");		
	}

	/* (non-Javadoc)
	 * @see java.sql.ResultSet#updateRef(java.lang.String, java.sql.Ref)
	 */
	public void updateRef(String columnName, Ref x) throws SQLException {
		throw new UnsupportedOperationException("ResultSet.updateRef(String, Ref)");		
	}
	
	/**
	 * Returns a QueryTableWrapper holding the cursor position, null flag, fetch size, update count
	 * and the base class's writeReplace result, the same fields that initQTFromWrapper reads back.
	 */
	@Override
	public Object writeReplace () {
		QueryTableWrapper qtWrapper = new QueryTableWrapper();
		qtWrapper.setFetch_size(fetch_size);
		// pos is saved so a restored table resumes at the same cursor row.
		qtWrapper.setPos(pos);
		qtWrapper.setRead_null(read_null);
		qtWrapper.setUpdate_count(update_count);
		qtWrapper.setTable(super.writeReplace());
		return qtWrapper;
	}

    // JDBC 4 members of RowSet: not supported, as for the other update and set members (joined from 003).

    public java.sql.NClob getNClob(String p0) throws java.sql.SQLException {
        // The JDBC 4 getters and setters here throw, except isWrapperFor and unwrap below.
        throw new UnsupportedOperationException("RowSet.getNClob()");
    }
    public java.sql.NClob getNClob(int p0) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getNClob()");
    }
    public <T> T getObject(String p0, Class<T> p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getObject()");
    }
    public <T> T getObject(int p0, Class<T> p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getObject()");
    }
    public java.sql.RowId getRowId(String p0) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getRowId()");
    }
    public java.sql.RowId getRowId(int p0) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getRowId()");
    }
    public java.sql.SQLXML getSQLXML(String p0) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getSQLXML()");
    }
    public java.sql.SQLXML getSQLXML(int p0) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.getSQLXML()");
    }
    public boolean isWrapperFor(Class<?> p0) throws java.sql.SQLException {
        // True when this object is an instance of the given class or interface, such as RowSet or
        // ResultSet; no wrapped delegate is consulted.
        return p0.isInstance(this);
    }
    public void setNClob(String p0, java.sql.NClob p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setNClob()");
    }
    public void setRowId(String p0, java.sql.RowId p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setRowId()");
    }
    public void setRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setRowId()");
    }
    public void setSQLXML(String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setSQLXML()");
    }
    public void setSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.setSQLXML()");
    }
    public <T> T unwrap(Class<T> p0) throws java.sql.SQLException {
        // Returns this object cast to the requested type; Class.cast throws ClassCastException
        // when isWrapperFor would return false.
        return p0.cast(this);
    }
    public void updateNClob(String p0, java.sql.NClob p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(String p0, java.io.Reader p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(String p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.sql.NClob p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.io.Reader p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateNClob(int p0, java.io.Reader p1, long p2) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateNClob()");
    }
    public void updateRowId(String p0, java.sql.RowId p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateRowId()");
    }
    public void updateRowId(int p0, java.sql.RowId p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateRowId()");
    }
    public void updateSQLXML(String p0, java.sql.SQLXML p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateSQLXML()");
    }
    public void updateSQLXML(int p0, java.sql.SQLXML p1) throws java.sql.SQLException {
        throw new UnsupportedOperationException("RowSet.updateSQLXML()");
    }
}
