/*
 * Lets several holders share one QueryTable until one of them changes its columns, rows or fields,
 * and only then gives the changing holder a private duplicate. Almost every read, cursor move and
 * metadata call is forwarded to the table held in query. The methods that add columns or rows,
 * remove rows or set a field first call doCopy, which swaps query for a duplicate made by
 * ObjectDuplicator and sets mutable to true. After that swap, every forwarded call, reads
 * included, goes to the duplicate, and calls through this wrapper no longer reach the table it was
 * built with. Most JDBC RowSet and ResultSet parameter setters and update methods throw
 * UnsupportedOperationException, while the NClob, SQLXML and RowId members return null or do
 * nothing.
 */
package coldfusion.sql;

import coldfusion.runtime.CFPage;
import coldfusion.runtime.ObjectDuplicator;
import coldfusion.runtime.QueryTableWrapper;
import coldfusion.runtime.Struct;
import coldfusion.runtime.locale.CFLocale;
import coldfusion.sql.imq.Row;
import coldfusion.util.RuntimeWrapper;

import com.allaire.cfx.Query;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.RowSetListener;

/**
 * Extends QueryTable so it can be passed wherever a QueryTable is expected, but the members shown
 * here read and write the delegate held in query rather than any state inherited from QueryTable.
 */
public class CopyOnWriteQueryTable extends QueryTable
{

    private void initQTFromWrapper( QueryTableWrapper qtWrapper)
    {

    }

	/**
	 * Delegate that receives the forwarded calls. From construction until the first successful
	 * doCopy it is the very table passed to the constructor, which other holders may also be
	 * using; afterwards it is the duplicate created for this wrapper.
	 */
	private QueryTable query;
    /**
     * Starts false by default and is set to true only inside doCopy after duplication succeeds;
     * nothing shown resets it, so each wrapper makes at most one successful duplicate.
     */
    private boolean mutable;

    /**
     * Tells callers whether this wrapper has already swapped to its own duplicate; false means it
     * still points at the table given to the constructor.
     */
    public boolean isMutable()
    {
        return mutable;
    }

    /**
     * Stores the table as is, without copying and without a null check, so construction costs
     * nothing and any later call fails on a null delegate only when it is used.
     */
    public CopyOnWriteQueryTable(QueryTable query)
    {
        this.query = query;
    }
    
	/**
	 * Forwarded without doCopy, so before the first copy the update count is written onto the
	 * shared table itself and is seen by its other holders.
	 */
	public void setUpdateCount(int count) {
		query.setUpdateCount(count);
	}

	public int getUpdateCount() {
		return query.getUpdateCount();
	}

    /**
     * Counts come from whichever table query points to at the moment of the call, so after a copy
     * they reflect this wrapper's own additions and removals, not later changes made to the
     * original table.
     */
    public int getRecordCount()
    {
        return query.getRecordCount();
    }
    
    public int getRowCount()
    {
        return query.getRowCount();
    }

    @Override
    public int getRow_count() {
        return query.getRow_count();
    }

    /**
     * Cursor state lives in the delegate. Before the first copy, moving or reading the cursor
     * through this wrapper works on the same position that other holders of the shared table see.
     */
    @Override
    public int getCurrentRow() {
        return query.getCurrentRow();
    }

    /**
     * Returns the delegate's column list as is; getColumnNames further down is a separate
     * forwarded call on the same delegate.
     */
    public String[] getColumnList()
    {
        return query.getColumnList();
    }

    /**
     * None of the populate overloads call doCopy: each fills whichever table query currently
     * refers to, which before the first write is the shared one, and their checked exceptions pass
     * through unchanged.
     */
    public void populate(Query cfx) throws SQLException, IllegalAccessException {
        query.populate(cfx);
    }

    public void populate(QueryTable rs, int maxrows) throws SQLException, IllegalAccessException {
        query.populate(rs, maxrows);
    }

	/**
	 * Protected hook forwarded with the same source table and row limit; the work happens on the
	 * delegate, not on fields this wrapper inherits.
	 */
	protected void makeShallowCopy(QueryTable qt, int maxrows) {
        query.makeShallowCopy(qt, maxrows);
    }

    public void populate(ResultSet rs) throws SQLException {
        query.populate(rs);
    }

    public void populate(ResultSet rs, int maxrows) throws SQLException {
        query.populate(rs, maxrows);
    }

	/**
	 * Runs on the delegate without doCopy, so whatever this does to column values before the first
	 * copy lands in the shared table.
	 */
	public void maskDateTimeColumns(int cType, String mask, CFLocale cflocale) {
        query.maskDateTimeColumns(cType, mask, cflocale);
    }

    /**
     * Links between tables are stored on the delegate; after a copy, nextTable and previousTable
     * return the duplicate's links, not those of the original table.
     */
    public Table nextTable()
    {
        return query.nextTable();
    }

    public Table previousTable()
    {
        return query.previousTable();
    }

    /**
     * Advances the delegate's cursor; the result is the delegate's own answer about whether a row
     * is now current.
     */
    public boolean next() {
        return query.next();
    }

    /**
     * Closes the table query currently points to; before a copy that is the shared instance, not a
     * private one.
     */
    public void close()
    {
        query.close();
    }

    public boolean wasNull()
    {
        return query.wasNull();
    }

    /**
     * Each addColumn overload copies first, so the new column exists only in this wrapper's
     * duplicate; the int returned is whatever the delegate's addColumn reports.
     */
    public int addColumn(String column_name)
    {
        doCopy();
        return query.addColumn(column_name);
    }

    public int addColumn(String column_name, Vector column_data)
    {
        doCopy();
        return query.addColumn(column_name, column_data);
    }

    /**
     * Same copy-then-add order as the other overloads, passing a column type string through to the
     * delegate along with the data.
     */
    public int addColumn(String column_name, String columnType, Vector column_data)
    {
        doCopy();
        return query.addColumn(column_name, columnType, column_data);
    }

    // On the first write, replaces the shared query with a private duplicate
    private void doCopy() {
        // The flag makes repeated calls cheap: after the first success every later write finds
        // mutable true and reuses the existing duplicate rather than cloning again.
        if (!mutable) {
            try
            {
                // mutable is set only after duplicate returns, so if duplication throws, query
                // still points at the shared table and the next write attempts the copy again.
                query = (QueryTable)ObjectDuplicator.duplicate(query);
                mutable = true;
            }
            catch (IllegalAccessException ex)
            {
                // IllegalAccessException is checked; wrapping it in RuntimeWrapper lets write
                // methods such as addColumn, addRows and setField keep signatures with no throws
                // clause.
                throw new RuntimeWrapper(ex);
            }

        }
    }

    public String getString(int columnIndex) {
        return query.getString(columnIndex);
    }

    /**
     * Typed getters ask the delegate to convert the stored value; a TypeConversionException raised
     * there reaches the caller unchanged, and no copy is made.
     */
    public boolean getBoolean(int columnIndex) throws TypeConversionException {
        return query.getBoolean(columnIndex);
    }

    public byte getByte(int columnIndex) throws TypeConversionException {
        return query.getByte(columnIndex);
    }

    public short getShort(int columnIndex) throws TypeConversionException {
        return query.getShort(columnIndex);
    }

    public int getInt(int columnIndex) throws TypeConversionException {
        return query.getInt(columnIndex);
    }

    public long getLong(int columnIndex) throws TypeConversionException {
        return query.getLong(columnIndex);
    }

    public float getFloat(int columnIndex) throws TypeConversionException {
        return query.getFloat(columnIndex);
    }

    public double getDouble(int columnIndex) throws TypeConversionException {
        return query.getDouble(columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws TypeConversionException {
        return query.getBigDecimal(columnIndex, scale);
    }

    /**
     * Byte, date, time and stream getters by index follow the same rule: the delegate reads its
     * current row and converts.
     */
    public byte[] getBytes(int columnIndex) throws TypeConversionException {
        return query.getBytes(columnIndex);
    }

    public Date getDate(int columnIndex) throws TypeConversionException {
        return query.getDate(columnIndex);
    }

    public Time getTime(int columnIndex) throws TypeConversionException {
        return query.getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws TypeConversionException {
        return query.getTimestamp(columnIndex);
    }

    public InputStream getAsciiStream(int columnIndex) throws TypeConversionException {
        return query.getAsciiStream(columnIndex);
    }

    /**
     * The index form throws, while the name-based getUnicodeStream further down forwards to the
     * delegate.
     */
    public InputStream getUnicodeStream(int columnIndex) {
        throw new UnsupportedOperationException("RowSet.getUnicodeStream()");
    }

    public InputStream getBinaryStream(int columnIndex) throws TypeConversionException {
        return query.getBinaryStream(columnIndex);
    }

    /**
     * Resolves the name through this class's findColumn and then calls the index overload here,
     * rather than the delegate's name-based getString; both steps end on query.
     */
    public String getString(String columnName) {
        return getString(findColumn(columnName));
    }

    /**
     * Name-based typed getters forward the name straight to the delegate, which does its own
     * lookup; getString and getFloat are the only ones that go through findColumn here.
     */
    public boolean getBoolean(String columnName) throws TypeConversionException {
        return query.getBoolean(columnName);
    }

    public byte getByte(String columnName) throws TypeConversionException {
        return query.getByte(columnName);
    }

    public short getShort(String columnName) throws TypeConversionException {
        return query.getShort(columnName);
    }

    public int getInt(String columnName) throws TypeConversionException {
        return query.getInt(columnName);
    }

    public long getLong(String columnName) throws TypeConversionException {
        return query.getLong(columnName);
    }

    /**
     * Like getString(String), goes name to index through findColumn, then uses the index getter of
     * this class.
     */
    public float getFloat(String columnName) throws TypeConversionException {
        return getFloat(findColumn(columnName));
    }

    public double getDouble(String columnName) throws TypeConversionException {
        return query.getDouble(columnName);
    }

    public BigDecimal getBigDecimal(String columnName, int scale) throws TypeConversionException {
        return query.getBigDecimal(columnName, scale);
    }

    public byte[] getBytes(String columnName) throws TypeConversionException {
        return query.getBytes(columnName);
    }

    public Date getDate(String columnName) throws TypeConversionException {
        return query.getDate(columnName);
    }

    public Time getTime(String columnName) throws TypeConversionException {
        return query.getTime(columnName);
    }

    public Timestamp getTimestamp(String columnName) throws TypeConversionException {
        return query.getTimestamp(columnName);
    }

    public InputStream getAsciiStream(String columnName) throws TypeConversionException {
        return query.getAsciiStream(columnName);
    }

    /**
     * Forwards to the delegate, unlike the index overload above, which throws.
     */
    public InputStream getUnicodeStream(String columnName) throws TypeConversionException {
        return query.getUnicodeStream(columnName);
    }

    public InputStream getBinaryStream(String columnName) throws TypeConversionException {
        return query.getBinaryStream(columnName);
    }

    /**
     * Throws rather than asking the delegate, while clearWarnings below is accepted silently.
     */
    public SQLWarning getWarnings() {
        throw new UnsupportedOperationException("RowSet.getWarnings()");
    }

    /**
     * Does nothing, so callers can clear warnings without error even though getWarnings is
     * unsupported.
     */
    public void clearWarnings() {
    }

    public String getCursorName() {
        throw new UnsupportedOperationException("RowSet.getCursorName()");
    }

    /**
     * Reaches through getMeta to the extended metadata struct of the current delegate; the result
     * is a Struct, not a result set.
     */
    public Struct getResult() {
        return query.getMeta().getExtendedMetaData();
    }

    /**
     * Returns the JDBC-style metadata of the current delegate; getMeta further down returns the
     * QueryTableMetaData form.
     */
    public ResultSetMetaData getMetaData() {
        return query.getMetaData();
    }

	/**
	 * Installs the metadata through the delegate's setMeta without doCopy, so before the first
	 * write the new metadata goes onto the shared table.
	 */
	public void setMetaData( QueryTableMetaData qMetaData )
	{
		query.setMeta( qMetaData );
	}

    /**
     * Object getters read from the current delegate without conversion on this side.
     */
    public Object getObject(int columnIndex) {
        return query.getObject(columnIndex);
    }

    public Object getObject(String columnName) {
        return query.getObject(columnName);
    }

    /**
     * Name lookup is done by the delegate; getColumn(String) below treats a result of 0 as no such
     * column.
     */
    public int findColumn(String columnName) {
        return query.findColumn(columnName);
    }

    public Reader getCharacterStream(int columnIndex) throws TypeConversionException {
        return query.getCharacterStream(columnIndex);
    }

    public Reader getCharacterStream(String columnName) throws TypeConversionException {
        return query.getCharacterStream(columnName);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws TypeConversionException {
        return query.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnName) throws TypeConversionException {
        return query.getBigDecimal(columnName);
    }

    /**
     * Cursor position queries reflect the delegate's position, which before a copy is shared with
     * other holders of the same table.
     */
    public boolean isBeforeFirst() {
        return query.isBeforeFirst();
    }

    public boolean isAfterLast() {
        return query.isAfterLast();
    }

    public boolean isFirst() {
        return query.isFirst();
    }

    public boolean isLast() {
        return query.isLast();
    }

    /**
     * Cursor moves change position, not data, so none of them call doCopy; on an uncopied wrapper
     * that position belongs to the shared table.
     */
    public void beforeFirst() {
        query.beforeFirst();
    }

    public void afterLast() {
        query.afterLast();
    }

    public boolean first() {
        return query.first();
    }

    public boolean last() {
        return query.last();
    }

    /**
     * Returns the delegate's row vector itself; equalsForAutoScalarise compares these vectors by
     * reference to decide whether two wrappers hold the same rows.
     */
    public Vector getRowVector() {
        return query.getRowVector();
    }

    /**
     * Returns the cursor's current row number from the delegate.
     */
    public int getRow() {
        return query.getRow();
    }
    
    /**
     * Looks up a Row object by index in the delegate, distinct from getRow() above, which reports
     * the cursor's row number.
     */
    public Row getRow( int row )
    {
        return query.getRow( row );
    }

    /**
     * Absolute and relative positioning, like previous below, are handed to the delegate, which
     * decides the boolean result and any range handling.
     */
    public boolean absolute(int row) {
        return query.absolute(row);
    }

    public boolean relative(int rows) {
        return query.relative(rows);
    }

    public boolean previous() {
        return query.previous();
    }

    /**
     * Throws, although getFetchDirection is forwarded to the delegate.
     */
    public void setFetchDirection(int direction) {
        throw new UnsupportedOperationException("RowSet.setFetchDirection()");
    }

    public int getFetchDirection() {
        return query.getFetchDirection();
    }

    /**
     * Unlike setFetchDirection, the fetch size is forwarded and set on the delegate, with no copy.
     */
    public void setFetchSize(int rows) {
        query.setFetchSize(rows);
    }

    public int getFetchSize() {
        return query.getFetchSize();
    }

    /**
     * Type and concurrency come from the delegate, so this wrapper reports whatever values its
     * current table reports.
     */
    public int getType() {
        return query.getType();
    }

    public int getConcurrency() {
        return query.getConcurrency();
    }

    /**
     * The row status flags are the delegate's answers; this class changes data only through
     * setField, addColumn, addRows and removeRows.
     */
    public boolean rowUpdated() {
        return query.rowUpdated();
    }

    public boolean rowInserted() {
        return query.rowInserted();
    }

    public boolean rowDeleted() {
        return query.rowDeleted();
    }

    /**
     * Every typed update method below, by column index or by name, throws with a message naming
     * the operation; the methods that change data in this class are setField, addColumn, addRows
     * and removeRows, each of which copies first.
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

    /**
     * Row insertion, update and deletion through the JDBC cursor interface are unsupported here
     * and throw.
     */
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
     * refreshRow and cancelRowUpdates are forwarded to the delegate instead of throwing like the
     * row-edit calls around them.
     */
    public void refreshRow() {
        query.refreshRow();
    }

    public void cancelRowUpdates() {
        query.cancelRowUpdates();
    }

    /**
     * Moving to or from an insert row throws, matching insertRow being unsupported.
     */
    public void moveToInsertRow() {
        throw new UnsupportedOperationException("RowSet.moveToInsertRow()");
    }

    public void moveToCurrentRow() {
        throw new UnsupportedOperationException("RowSet.moveToCurrentRow()");
    }

    /**
     * Returns the delegate's statement.
     */
    public Statement getStatement() {
        return query.getStatement();
    }

    /**
     * Ref, Blob, Clob and Array getters throw for both index and name, without asking the
     * delegate.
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
     * Calendar-based date and time getters throw; only the forms without a Calendar forward to the
     * delegate.
     */
    public Date getDate(int columnIndex, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getDate(int, Calendar)");
    }

    public Date getDate(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getDate(String, Calendar)");
    }

    public Time getTime(int columnIndex, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getTime(int, Calendar)");
    }

    public Time getTime(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getTime(String, Calendar)");
    }

    public Timestamp getTimestamp(int columnIndex, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getTimestamp(int, Calendar)");
    }

    public Timestamp getTimestamp(String columnName, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.getTimestamp(String, Calendar)");
    }

    /**
     * Listener registration throws, and so does removal further down.
     */
    public void addRowSetListener(RowSetListener listener) {
        throw new UnsupportedOperationException("RowSet.addRowSetListener()");
    }

    /**
     * Forwarded to the delegate, although every parameter setter in this class throws or does
     * nothing.
     */
    public void clearParameters() {
        query.clearParameters();
    }

    /**
     * Throws; this wrapper only exposes an already built table and offers no command to run.
     */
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
     * Read from the delegate, while setMaxRows throws.
     */
    public int getMaxRows() {
        return query.getMaxRows();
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
     * Read from the delegate, while setReadOnly throws.
     */
    public boolean isReadOnly() {
        return query.isReadOnly();
    }

    public void removeRowSetListener(RowSetListener listener) {
        throw new UnsupportedOperationException("RowSet.removeRowSetListener()");
    }

    /**
     * Parameter setters throw with a message naming the method; since execute also throws, there
     * is no command for them to bind to.
     */
    public void setArray(int parameterIndex, Array x) {
        throw new UnsupportedOperationException("RowSet.setArray()");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream()");
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) {
        throw new UnsupportedOperationException("RowSet.setBigDecimal()");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream()");
    }

    public void setBlob(int parameterIndex, Blob x) {
        throw new UnsupportedOperationException("RowSet.setBlob()");
    }

    public void setBoolean(int parameterIndex, boolean x) {
        throw new UnsupportedOperationException("RowSet.setBoolean()");
    }

    public void setByte(int parameterIndex, byte x) {
        throw new UnsupportedOperationException("RowSet.setByte()");
    }

    public void setBytes(int parameterIndex, byte[] x) {
        throw new UnsupportedOperationException("RowSet.setBytes()");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream()");
    }

    public void setClob(int parameterIndex, Clob x) {
        throw new UnsupportedOperationException("RowSet.setClob()");
    }

    /**
     * Named and long-length parameter setter overloads throw like the index ones; the message text
     * carries the full parameter type list.
     */
    public void setNCharacterStream(String parameterName, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream(java.lang.String,java.io.Reader)");
    }

    public void setNCharacterStream(String parameterName, Reader reader, long length) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream(java.lang.String,java.io.Reader,long) ");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader, long length) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream(int,java.io.Reader,long) ");
    }

    public void setNString(String parameterName, String x) {
        throw new UnsupportedOperationException("RowSet.setNString(java.lang.String,java.lang.String) ");
    }

    public void setNString(int parameterIndex, String x) {
        throw new UnsupportedOperationException("RowSet.setNString(int,java.lang.String)");
    }

    public void setTimestamp(String parameterName, Timestamp x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setTimestamp(java.lang.String,java.sql.Timestamp,java.util.Calendar)");
    }

    public void setTime(String parameterName, Time x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setTime(java.lang.String,java.sql.Time,java.util.Calendar) ");
    }

    public void setTime(String parameterName, Time x) {
        throw new UnsupportedOperationException("RowSet.setTime(java.lang.String,java.sql.Time)");
    }

    public void setDate(String parameterName, Date x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setDate(java.lang.String,java.sql.Date,java.util.Calendar)");
    }

    public void setDate(String parameterName, Date x) {
        throw new UnsupportedOperationException("RowSet.setDate(java.lang.String,java.sql.Date)");
    }

    public void setClob(String parameterName, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.io.Reader)");
    }

    public void setClob(String parameterName, Clob x) {
        throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.sql.Clob)");
    }

    public void setClob(String parameterName, Reader reader, long length) {
        throw new UnsupportedOperationException("RowSet.setClob(java.lang.String,java.io.Reader,long)");
    }

    public void setClob(int parameterIndex, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setClob(int,java.io.Reader)");
    }

    public void setLong(String parameterName, long x) {
        throw new UnsupportedOperationException("RowSet.setLong(java.lang.String,long)");
    }

    public void setClob(int parameterIndex, Reader reader, long length) {
        throw new UnsupportedOperationException("RowSet.setClob(int,java.io.Reader,long)");
    }

    public void setBlob(String parameterName, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.io.InputStream)");
    }

    public void setBlob(String parameterName, Blob x) {
        throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.sql.Blob)");
    }

    public void setBlob(String parameterName, InputStream inputStream, long length) {
        throw new UnsupportedOperationException("RowSet.setBlob(java.lang.String,java.io.InputStream,long)");
    }

    public void setBlob(int parameterIndex, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setBlob(int,java.io.InputStream)");
    }

    public void setBlob(int parameterIndex, InputStream inputStream, long length) {
        throw new UnsupportedOperationException("RowSet.setBlob(int,java.io.InputStream,long)");
    }

    public void setObject(String parameterName, Object x) {
        throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object)");
    }

    public void setObject(String parameterName, Object x, int scale) {
        throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object,int)");
    }

    public void setObject(String parameterName, Object x, int targetSqlType, int scale) {
        throw new UnsupportedOperationException("RowSet.setObject(java.lang.String,java.lang.Object,int,int)");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setNCharacterStream(int,java.io.Reader) ");
    }

    public void setCharacterStream(String parameterName, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream(java.lang.String,java.io.Reader) ");
    }

    public void setCharacterStream(int parameterIndex, Reader reader) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream(int,java.io.Reader)");
    }

    public void setBinaryStream(String parameterName, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream(java.lang.String,java.io.InputStream) ");
    }

    public void setBinaryStream(int parameterIndex, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream(int,java.io.InputStream)");
    }

    public void setAsciiStream(String parameterName, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream(java.lang.String,java.io.InputStream) ");
    }

    public void setAsciiStream(int parameterIndex, InputStream inputStream) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream(int,java.io.InputStream) ");
    }

    public void setAsciiStream(String parameterName, InputStream inputStream, int length) {
        throw new UnsupportedOperationException("RowSet.setAsciiStream(java.lang.String,java.io.InputStream,int)");
    }

    public void setCharacterStream(String parameterName, Reader reader, int length) {
        throw new UnsupportedOperationException("RowSet.setCharacterStream(java.lang.String,java.io.Reader,int)");
    }

    public void setBinaryStream(String parameterName, InputStream inputStream, int length) {
        throw new UnsupportedOperationException("RowSet.setBinaryStream(java.lang.String,java.io.InputStream,int) ");
    }

    public void setTimestamp(String parameterName, Timestamp x) {
        throw new UnsupportedOperationException("RowSet.setTimestamp(java.lang.String,java.sql.Timestamp) ");
    }

    public void setBytes(String parameterName, byte[] x) {
        throw new UnsupportedOperationException("RowSet.setBytes(java.lang.String,byte[]) ");
    }

    public void setString(String parameterName, String x) {
        throw new UnsupportedOperationException("RowSet.setString(java.lang.String,java.lang.String) ");
    }

    public void setBigDecimal(String parameterName, BigDecimal x) {
        throw new UnsupportedOperationException("RowSet.setBigDecimal(java.lang.String,java.math.BigDecimal) ");
    }

    public void setDouble(String parameterName, double x) {
        throw new UnsupportedOperationException("RowSet.setDouble(java.lang.String,double)");
    }

    public void setFloat(String parameterName, float x) {
        throw new UnsupportedOperationException("RowSet.setFloat(java.lang.String,float)");
    }

    public void setInt(String parameterName, int x) {
        throw new UnsupportedOperationException("RowSet.setInt(java.lang.String,int)");
    }

    public void setShort(String parameterName, short x) {
        throw new UnsupportedOperationException("RowSet.setShort(java.lang.String,short)");
    }

    public void setByte(String parameterName, byte x) {
        throw new UnsupportedOperationException("RowSet.setByte(java.lang.String,byte)");
    }

    public void setBoolean(String parameterName, boolean x) {
        throw new UnsupportedOperationException("RowSet.setBoolean(java.lang.String,boolean)");
    }

    public void setNull(String parameterName, int sqlType, String typeName) {
        throw new UnsupportedOperationException("RowSet.setNull(java.lang.String,int,java.lang.String)");
    }

    public void setNull(String parameterName, int sqlType) {
        throw new UnsupportedOperationException("RowSet.setNull(java.lang.String,int)");
    }

    /**
     * Stream, Clob and Blob update overloads of ResultSet throw, with messages naming ResultSet
     * rather than RowSet.
     */
    public void updateClob(String columnName, Reader reader) {
        throw new UnsupportedOperationException("ResultSet.updateClob(java.lang.String,java.io.Reader)");
    }

    public void updateClob(int columnIndex, Reader reader) {
        throw new UnsupportedOperationException("ResultSet.updateClob(int,java.io.Reader) ");
    }

    public void updateBlob(String columnName, InputStream inputStream) {
        throw new UnsupportedOperationException("ResultSet.updateBlob(java.lang.String,java.io.InputStream)");
    }

    public void updateBlob(int columnIndex, InputStream inputStream) {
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

    public void updateClob(int columnIndex, Reader reader, long length) {
        throw new UnsupportedOperationException("ResultSet.updateClob(int,java.io.Reader,long)");
    }

    public void updateBlob(String columnName, InputStream inputStream, long length) {
        throw new UnsupportedOperationException("ResultSet.updateBlob(java.lang.String,java.io.InputStream,long)");
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) {
        throw new UnsupportedOperationException("ResultSet.updateBlob(int,java.io.InputStream,long)");
    }

    public void updateCharacterStream(String columnName, Reader reader, long length) {
        throw new UnsupportedOperationException("ResultSet.updateCharacterStream(java.lang.String,java.io.Reader,long)");
    }

    public void updateBinaryStream(String columnName, InputStream inputStream, long length) {
        throw new UnsupportedOperationException("ResultSet.updateBinaryStream(java.lang.String,java.io.InputStream,long)");
    }

    public void updateAsciiStream(String columnName, InputStream inputStream, long length) {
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

    public void updateNCharacterStream(String columnName, Reader reader, long length) {
        throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(java.lang.String,java.io.Reader,long)");
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) {
        throw new UnsupportedOperationException("ResultSet.updateNCharacterStream(int,java.io.Reader,long)");
    }

    /**
     * National-character getters throw, so NCHAR data must be read through getString or
     * getCharacterStream.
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

    public void updateNString(String columnName, String x) {
        throw new UnsupportedOperationException("ResultSet.updateNString(java.lang.String,java.lang.String)");
    }

    public void updateNString(int columnIndex, String x) {
        throw new UnsupportedOperationException("ResultSet.updateNString(int,java.lang.String)");
    }

    /**
     * Throws instead of asking the delegate, so closed state cannot be tested through this
     * wrapper, even after close().
     */
    public boolean isClosed() {
        throw new UnsupportedOperationException("ResultSet.isClosed()");
    }

    public int getHoldability() {
        throw new UnsupportedOperationException("ResultSet.getHoldability()");
    }

    /**
     * Command and connection configuration setters throw for the whole block down to setUsername.
     */
    public void setCommand(String command) {
        throw new UnsupportedOperationException("RowSet.setCommand()");
    }

    public void setConcurrency(int concurrency) {
        throw new UnsupportedOperationException("RowSet.setConcurrency()");
    }

    public void setDataSourceName(String dataSourceName) {
        throw new UnsupportedOperationException("RowSet.setDataSourceName()");
    }

    public void setDate(int parameterIndex, Date x) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }

    public void setDate(int parameterIndex, Date x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setDate()");
    }

    public void setDouble(int parameterIndex, double x) {
        throw new UnsupportedOperationException("RowSet.setDouble()");
    }

    public void setEscapeProcessing(boolean enable) {
        throw new UnsupportedOperationException("RowSet.setEscapeProcessing()");
    }

    public void setFloat(int parameterIndex, float x) {
        throw new UnsupportedOperationException("RowSet.setFloat()");
    }

    public void setInt(int parameterIndex, int x) {
        throw new UnsupportedOperationException("RowSet.setInt()");
    }

    public void setLong(int parameterIndex, long x) {
        throw new UnsupportedOperationException("RowSet.setLong()");
    }

    public void setMaxFieldSize(int max) {
        throw new UnsupportedOperationException("RowSet.setMaxFieldSize()");
    }

    public void setMaxRows(int max) {
        throw new UnsupportedOperationException("RowSet.setMaxRows()");
    }

    public void setNull(int parameterIndex, int sqlType) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) {
        throw new UnsupportedOperationException("RowSet.setNull()");
    }

    public void setObject(int parameterIndex, Object x) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) {
        throw new UnsupportedOperationException("RowSet.setObject()");
    }

    public void setPassword(String password) {
        throw new UnsupportedOperationException("RowSet.setPassword()");
    }

    public void setQueryTimeout(int seconds) {
        throw new UnsupportedOperationException("RowSet.setQueryTimeout()");
    }

    public void setReadOnly(boolean readOnly) {
        throw new UnsupportedOperationException("RowSet.setReadOnly()");
    }

    public void setRef(int parameterIndex, Ref x) {
        throw new UnsupportedOperationException("RowSet.setRef()");
    }

    public void setShort(int parameterIndex, short x) {
        throw new UnsupportedOperationException("RowSet.setShort()");
    }

    public void setString(int parameterIndex, String x) {
        throw new UnsupportedOperationException("RowSet.setString()");
    }

    public void setTime(int parameterIndex, Time x) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }

    public void setTime(int parameterIndex, Time x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setTime()");
    }

    public void setTimestamp(int parameterIndex, Timestamp x) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar calendar) {
        throw new UnsupportedOperationException("RowSet.setTimestamp()");
    }

    public void setTransactionIsolation(int level) {
        throw new UnsupportedOperationException("RowSet.setTransactionIsolation()");
    }

    public void setType(int type) {
        throw new UnsupportedOperationException("RowSet.setType()");
    }

    public void setTypeMap(Map map) {
        throw new UnsupportedOperationException("RowSet.setTypeMap()");
    }

    public void setUrl(String url) {
        throw new UnsupportedOperationException("RowSet.setUrl()");
    }

    /**
     * Throws; the message names setUrl even though this is the parameter form setURL.
     */
    public void setURL(int parameterIndex, URL x) {
        throw new UnsupportedOperationException("RowSet.setUrl()");
    }

    public void setUsername(String username) {
        throw new UnsupportedOperationException("RowSet.setUsername()");
    }

    /**
     * Forwarded to the delegate as is.
     */
    public String getRecordsetType()
    {
        return query.getRecordsetType();
    }

    // Returns a shallow copy of the wrapped query table
    public QueryTable getShallowCopy()
    {
        return query.getShallowCopy();
    }

    // Just call .equals to the internal qtable
    public boolean equals(Object obj)
    {
        // The argument is not unwrapped, so comparing two wrappers hands the delegate another
        // wrapper object rather than its table.
        return query.equals(obj);
    }
    
    /**
     * When both sides are wrappers, they match only if their delegates return the same row vector
     * object, a reference test that does not look at the rows. For instance, if a.query and
     * b.query are one table whose getRowVector returns its stored vector, both sides get that
     * object and the test is true. Any other argument goes to the delegate's own
     * equalsForAutoScalarise.
     */
    public boolean equalsForAutoScalarise( Object obj )
    {
    	if( obj instanceof CopyOnWriteQueryTable )
    		return ((CopyOnWriteQueryTable)obj).query.getRowVector() == query.getRowVector();
    	
    	return query.equalsForAutoScalarise( obj );
    }

    /**
     * Throws UnsupportedOperationException, which is unchecked, even though SQLException is
     * declared.
     */
    public URL getURL(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.getURL(int)");
    }

    public URL getURL(String columnName) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.getURL(String)");
    }

    /**
     * Array, Blob, Clob and Ref updates throw for both index and name.
     */
    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateArray(int, Array)");
    }

    public void updateArray(String columnName, Array x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateArray(String, Array)");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateBlob(int, Blob)");
    }

    public void updateBlob(String columnName, Blob x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateBlob(String, Blob)");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateClob(int, Clob)");
    }

    public void updateClob(String columnName, Clob x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateClob(String, Clob)");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateRef(int, Ref)");
    }

    public void updateRef(String columnName, Ref x) throws SQLException {
        throw new UnsupportedOperationException("ResultSet.updateRef(String, Ref)");
    }

    /**
     * Java serialization calls writeReplace on serializable objects; here the replacement is
     * whatever the delegate's writeReplace returns, so the wrapper hands that choice to its
     * current table.
     */
    public Object writeReplace() {
        return query.writeReplace();
    }

    /**
     * NClob getters return null without consulting the delegate, whatever the column holds.
     */
    public NClob getNClob(int columnIndex) throws SQLException {
        return null;  
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return null;  
    }

    /**
     * The NClob update and set methods accept their arguments and do nothing: no exception, no
     * doCopy, no change to the delegate.
     */
    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {

    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {

    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {

    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {

    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {

    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {

    }

    /**
     * Reports that no interface is wrapped even though a QueryTable is held; unwrap likewise
     * returns null for any requested type.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;  
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return null;  
    }

    public void setNClob(int parameterIndex, Reader reader) {

    }

    public void setNClob(int parameterIndex, NClob x) {

    }

    public void setNClob(int parameterIndex, Reader reader, long length) {

    }

    public void setNClob(String parameterName, Reader reader, long length) {

    }
    
    public void setNClob(String parameterName, long length) {

    }

    public void setNClob(String parameterName, NClob x) {

    }

    public void setNClob(String parameterName, Reader reader) {

    }

	/**
	 * RowId getters throw, while the RowId setters and updates below silently do nothing.
	 */
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new UnsupportedOperationException("QueryTable.getRowId(int columnIndex)");
	}
	
	public RowId getRowId(String columnIndex) throws SQLException {
		throw new UnsupportedOperationException("QueryTable.getRowId(String columnIndex)");
	}

    public void setRowId(String parameterName, RowId x) {
    }

    public void setRowId(int parameterIndex, RowId x) {
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
    }

    /**
     * SQLXML getters return null without asking the delegate, and the SQLXML setters and updates
     * below do nothing.
     */
    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        return null;
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return null;  
    }

    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
    }

    public void setSQLXML(int parameterIndex, SQLXML xmlObject) {
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
    }
	/**
	 * Map and Class typed getObject forms throw; only the plain getObject overloads reach the
	 * delegate.
	 */
	public Object getObject(int columnIndex, Map map) {
		throw new UnsupportedOperationException("QueryTable.getRowId(int columnIndex, Map m)");
	}

	public Object getObject(String columnLabel, Map map) {
		throw new UnsupportedOperationException("QueryTable.getRowId(String columnLabel, Map m)");
	}
	
	public <T> T getObject( int columnIndex, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("QueryTable.getRowId(int columnIndex, Class type)");
	}
		
	public <T> T getObject( String columnLabel, Class<T> type) throws SQLException {
		throw new UnsupportedOperationException("QueryTable.getRowId(String columnLabel, Class type)");
	}

	/**
	 * Copies before growing, so new rows exist only in the duplicate; the count and the int result
	 * pass straight through to and from the delegate.
	 */
	public int addRows( int rows )
	{
		doCopy();
		return query.addRows( rows );
	}

	public int getColumnCount() {
		return query.getColumnCount();
	}

	/**
	 * Builds a new QueryColumn on every call and hands it this wrapper rather than query, so the
	 * column is tied to this object instead of to whichever delegate is current.
	 */
	public List getColumn(int colId) {
		return new QueryColumn( this, colId );
	}

	/**
	 * Resolves the name first: if findColumn returns 0, null comes back and no QueryColumn is
	 * built, while a result such as 2 becomes getColumn(2).
	 */
	public List getColumn(String column_name) {
		int colId = findColumn( column_name );
		if( colId == 0 )
			return null;
		
		return getColumn( colId );
	}

	public String[] getColumnNames() {
		return query.getColumnNames();
	}

	public String getColumnName(int i) {
		return query.getColumnName( i );
	}

	/**
	 * Reads from the current delegate with no copy, so before the first write it returns what the
	 * shared table holds at that moment.
	 */
	public Object getField(int row, int column) {
		return query.getField( row, column );
	}
	
	/**
	 * Writes with validate set to false. The mutable test repeats the one inside doCopy and only
	 * skips a call, so behaviour is the same with or without it.
	 */
	public void setField(int row, int column, Object value) {
		if( !mutable )
			doCopy();
		
		query.setField(row, column, value, false);
	}
	
	/**
	 * Copies before passing the caller's validate flag to the delegate; if the delegate rejects
	 * the value, the copy has already happened and mutable stays true.
	 */
	public void setField(int row, int column, Object value, boolean validate) {
		if( !mutable )
			doCopy();
		
		query.setField(row, column, value, validate);
	}

    /**
     * Sets the link on the delegate without doCopy, so before the first write the link is placed
     * on the shared table.
     */
    public void setNextTable( Table table )
    {
        query.setNextTable( table );
    }

    public void setPreviousTable( Table table )
    {
        query.setPreviousTable( table );
    }
    
    /**
     * Maps to the delegate's getHead, and lastRow to getTail; with nextRow and previousRow these
     * walk the delegate's Row objects directly.
     */
    public Row firstRow()
    {
        return query.getHead();
    }

	public Row lastRow() {
		return query.getTail();
	}
	
	@Override
	public Row nextRow(Row currRow) {
		return query.nextRow( currRow );
	}

	public Row previousRow(Row currRow) {
		return query.previousRow( currRow );
	}

    /**
     * Returns the delegate's QueryTableMetaData, the same object getResult reads its extended
     * metadata from.
     */
    public QueryTableMetaData getMeta()
    {
        return query.getMeta();
    }

	/**
	 * Copies first so the removed rows vanish only from this wrapper's duplicate; rowIndex and
	 * numRows are handed to the delegate with no range check here.
	 */
	public void removeRows(int rowIndex, int numRows) {
		doCopy();
		query.removeRows(rowIndex, numRows);
	}

}
