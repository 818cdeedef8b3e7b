package coldfusion.sql;

import coldfusion.sql.imq.imqTable;

import java.util.List;

/**
 * This class implements a container for executed query results.
 */
public class Table extends imqTable
{
	/* This is the previous Table in a list of executed Tables.  */
	private Table prev;

	/* This is the next Table in a list of executed Tables.  */
	private Table next;

	/*
	 * Null Constructor.
	 */
	Table()
	{
	}

	/*
	 * Class to create a table given a row and column count.
	 * @param rows Number of rows to add to table.
	 * @param cols Number of colulmns to add to table.
	 */
	public Table(int rows, int cols)
	{
		// Every constructor starts the table unlinked. Tables are chained only through
		// setNextTable and setPreviousTable.
		super(rows, cols);
		next = null;
		prev = null;
	}

	/*
	 * Class to create a table given a list of columns.
	 * @param rows Number of rows to add to table.
	 * @param columns Array of column names for table.
	 */
	public Table(int rows, String[] columns)
	{
		super(rows, columns);
		next = null;
		prev = null;
	}

	/*
	 * Class to create a table given a list of columns and list of
	 * types
 	 * @param rows Number of rows to add to table.
 	 * @param columns Array of column names for table.
 	 * @param sqlColTypeName Array of SQL type names for table columns.
 	 */
	public Table(int rows, String[] columns, String[] sqlColTypeName)
	{
		super(rows, columns, sqlColTypeName);
		next = null;
		prev = null;
	}

	/*
	 * Class to create a table given a list of columns and list of
	 * types
 	 * @param rows Number of rows to add to table.
 	 * @param columns Array of column names for table.
 	 * @param sqlColTypeName Array of SQL type names for table columns.
 	 * @param sqlColTypes Array of SQL types for table columns.
 	 */
	public Table(int rows, String[] columns, String[] sqlColTypeName,
	             int[] sqlColTypes)
	{
		super(rows, columns, sqlColTypeName, sqlColTypes);
		next = null;
		prev = null;
	}

	/*
	 * Class to create a table given a column string where columns
	 * separated by commas.
	 * @param rows Number of rows to add to table.
	 * @param collist Comma seperated column names for table.
	 */

	public Table(int rows, String collist)
	{
		super(rows, collist);
		next = null;
		prev = null;
	}


	/**
	 * Returns the next query object in the list chain.
	 */
	public Table nextTable()
	{
		return (next);
	}

	/**
	 * Returns the previous query object in the list chain.
	 */
	public Table previousTable()
	{
		return (prev);
	}

	/**
	 * Returns the first query object in the list chain.
	 */
	public Table firstTable()
	{
		// Walks back until a table has no previous link. The chain must not contain a cycle, or
		// this loop never ends.
		Table rs = null;
		Table curr = this;

		while ((rs = curr.previousTable()) != null)
			curr = rs;
		return (curr);
	}

	/**
	 * Returns the last query object in the list chain.
	 */
	public Table lastTable()
	{
		Table rs = null;
		Table curr = this;

		while ((rs = curr.nextTable()) != null)
			curr = rs;
		return (curr);
	}

	/* Adds a table object chain.  */
	public void setNextTable(Table rs)
	{
		// Sets only this side of the link. The caller must also call setPreviousTable on rs so the
		// chain can be walked in both directions.
		next = rs;
	}

	/* Adds a table object chain.  */
	public void setPreviousTable(Table rs)
	{
		prev = rs;
	}

	/**
	 * Gets the number of rows in this table.
	 *
	 * @return Returns the number of rows in the table.
	 */
	public int getRowCount()
	{
		return (row_count);
	}

	/*
	 * Method to add rows to this table.
	 * @param rows Number of rows to add to table.
	 */
	public int addRows(int rows)
	{
		return (addRows(rows, false));
	}

	/**
	 * Gets the number of columns in this table.
	 * @return Returns the number of columns in the table.
	 */
	public int getColumnCount()
	{
		return (col_count);
	}

	/**
	 * Gets the query column object for a given column id.
	 *
	 * @param colId Column position counting from 1.
	 * @return Returns a query column for the designated column id.
	 */
	public List getColumn(int colId)
	{
		return (new QueryColumn(this, colId));
	}

	/**
	 * Gets the query column object for a given column name.
	 * This method is case insensitive.
	 *
	 * @param column_name Case-insensitive column name.
	 * @return Returns a query column for the designated column id or null
	 * if the column name is not found.
	 */
	public List getColumn(String column_name)
	{
		// findColumn signals a missing name with 0, which becomes null here rather than a column
		// for index 0.
		int colId = findColumn(column_name);
		if (colId == 0)
			return (null);
		return (getColumn(colId));

	}

	/**
	 * Allows a simple linear time access
	 * by column name (case-insensitive).
	 *
	 * @param column_name Case-insensitive column name.
	 * @return Returns a 1-based column index, or 0 if not found.
	 */
	public int findColumn(String column_name)
	{
		// Only the first col_count names are searched, and the first case-insensitive match wins.
		// With columns ID and Name, a lookup of "name" returns 2. A null name matches nothing and
		// yields 0.
		for (int i = 0; i < col_count; i++)
		{
			if (col_names[i].equalsIgnoreCase(column_name) == true)
				return (i + 1);
		}
		return (0);
	}

	/**
	 * Gets the list of column names for this table.
	 */
	public String[] getColumnNames()
	{
		// Returns a copy of the first col_count names, so changing the returned array does not
		// change the table.
		String[] names = new String[col_count];
		System.arraycopy(col_names, 0, names, 0, col_count);
		return (names);
	}

	/**
	 * Gets the column name for a given column index.
	 * @param i 1-based column index, not 0 based column index.
	 */

	public String getColumnName(int i)
	{
		// There is no range check here. An index of 0 throws ArrayIndexOutOfBoundsException,
		// unlike getField.
		return (col_names[i - 1]);
	}

	/**
	 * Gets the value of a specific field value at row/column position.
	 * @param row Row position for field counting from 1.
	 * @param column Row position for field counting from 1.
	 * @return Returns the value of the field or null if outside the range.
	 */
	public Object getField(int row, int column)
	{
		// Out-of-range positions give null instead of an exception, so null can mean either an
		// empty field or a bad position.
		return ((row < 1 || row > row_count || column < 1 || column > col_count)
		        ? null : getRow(row - 1).getColumn(column - 1));
	}

	/**
	 * Sets the value of a specific field value at row/column position.
	 * @param row Row position for field counting from 1.
	 * @param column Row position for field counting from 1.
	 * @param value Value to places into table.
	 */
	public void setField(int row, int column, Object value)
	{
		// Writes to out-of-range positions are silently ignored. Valid 1-based positions are
		// converted to 0-based row and column indexes.
		if ((row < 1 || row > row_count || column < 1 || column > col_count))
			return;
		getRow(row - 1).setColumn(column - 1, value);
	}

	/**
	 * Common debugging method to get table in easy readable format.
	 */
	public String toString()
	{
		int rowCount = getRowCount();
		int columnCount = getColumnCount();
		String[] columnNames = getColumnNames();
		StringBuffer sb = new StringBuffer("[Table (rows ").append(rowCount).
		                  append(" columns ");
		for (int column = 0; column < columnCount; column++)
		{
			if (column > 0) sb.append(", ");
			sb.append(columnNames[column]);
		}
		sb.append("): ");
		for (int column = 1; column <= columnCount; column++)
		{
			sb.append("[").append(getColumnName(column)).append(": ").append(
			  this.getColumn(column).toString()).append("] ");
		}
		sb.append("]");

		// Recurses into the following tables, so the string covers this table and every table
		// after it, but none before it.
		if (nextTable() != null)
			return sb.toString() + " " + nextTable().toString();
		else
			return sb.toString();
	}

	/**
	 * Makes a shallow copy and allows for an override on maxrows.
	 */
	protected void makeShallowCopy(Table qt, int maxrows)
	{
		super.makeShallowCopy(qt, maxrows);
		// The copy shares qt's chain links. The neighbouring tables still point to qt, not to this
		// copy.
		prev = qt.prev;
		next = qt.next;
	}

	/* Cleans up th internal arrays.  */
	public void clear()
	{
		super.clear();
	}
}
