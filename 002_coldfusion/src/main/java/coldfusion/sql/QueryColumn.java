/*
 * Presents one column of a result table as a java.util.List whose 0-based indexes are rows,
 * reading and writing cells through the parent table at row + 1. The size follows the table's row
 * count; add, remove and clear throw, while set writes through. get normalizes each cell: BIT
 * values become Integer 1 or 0, CLOB char arrays become Strings, nulls become empty strings, and
 * dates from a file listing table become formatted text. contains, indexOf, toArray and the
 * iterators all go through get, so they see these normalized values.
 */
package coldfusion.sql;

import coldfusion.runtime.Cast;
import coldfusion.runtime.ExpressionException;
import coldfusion.tagext.io.FileListTable;

import java.lang.reflect.Array;
import java.sql.ResultSetMetaData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

public class QueryColumn implements List {
	Table table;
	/**
	 * Passed unchanged to the table and to ResultSetMetaData, so it counts from 1 as JDBC columns
	 * do.
	 */
	int colnum;
	int sqltype;

	/**
	 * The SQL type comes from the result metadata; if the table is not a QueryTable or has no
	 * metadata, sqltype stays 0 and get applies neither its BIT nor its CLOB conversion.
	 */
	QueryColumn(Table parent, int colnum) {
		table = parent;
		this.colnum = colnum;
		try {
			ResultSetMetaData meta = ((QueryTable) table).getMetaData();
			if (meta != null)
				sqltype = meta.getColumnType(colnum);
		} catch (Throwable ex) {
		}
	}

	/**
	 * A QueryTable is copied so the clone reads its own table; other tables, or a copy that fails,
	 * are shared.
	 */
	public Object clone() {
		Table table;
		try {
			if (this.table instanceof QueryTable)
				table = new QueryTable((QueryTable) this.table);
			else
				table = this.table;
		} catch (Exception e) {
			table = this.table;
		}

		QueryColumn ret = new QueryColumn(table, colnum);
		return ret;
	}

	public Table getParentTable() {
		return table;
	}

	public int size() {
		return table.getRowCount();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Because get turns null cells into "", contains("") is true for a column that holds a null.
	 */
	public boolean contains(Object x) {
		for (int i = 0; i < size(); i++)
			if (get(i).equals(x))
				return true;

		return false;
	}

	public Iterator iterator() {
		return new QueryColumnIterator(this);
	}

	public Object[] toArray() {
		return toArray(new Object[size()]);
	}

	/**
	 * A too-small array is replaced by a new one with the same component type; otherwise a is
	 * filled in place.
	 */
	public Object[] toArray(Object a[]) {
		Object result[];
		if (a.length < size())
			result = (Object[]) Array.newInstance(a.getClass().getComponentType(), size());
		else
			result = a;
		for (int i = 0; i < size(); i++)
			result[i] = get(i);

		return result;
	}

	public boolean add(Object o) {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean remove(Object o) {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean containsAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(Collection c) {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean addAll(int i, Collection c) {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean removeAll(Collection c) {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean retainAll(Collection c) {
		throw new QueryColumnStructureChangeException("");
	}

	public void clear() {
		throw new QueryColumnStructureChangeException("");
	}

	public boolean equals(Object x) {
		if (x instanceof QueryColumn) {
			QueryColumn prime = (QueryColumn) x;
			return prime.table.equals(table) && prime.colnum == colnum;
		} else {
			return false;
		}
	}

	/**
	 * Shared results that get returns for BIT cells.
	 */
	private static final Integer ONE = new Integer(1);
	private static final Integer ZERO = new Integer(0);

	public Object get(int row) {
		Object result = table.getField(row + 1, colnum);
		if (result != null && sqltype == -7) {
			result = Cast._boolean(result) ? ONE : ZERO;
		} else if (result != null && sqltype == 2005 && (result instanceof char[])) {
			result = new String((char[]) result);
		} else if (result == null) {
			result = "";
		}
		if (table instanceof FileListTable && (result instanceof Date)) {
			DateFormat formatter;
			Locale locale = Locale.getDefault();
			// Locale.JAPANESE and Locale.ENGLISH carry no country, so they match only a default
			// locale that is exactly that language.
			if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
				formatter = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a");
			} else if (locale.equals(Locale.US) || locale.equals(Locale.ENGLISH)) {
				formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			} else {
				formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			}

			result = formatter.format(result);
		}
		return result;
	}

	/**
	 * Returns the previous value as get normalizes it, so a former null comes back as "".
	 */
	public Object set(int row, Object value) {
		Object result = get(row);
		table.setField(row + 1, colnum, value);
		return result;
	}

	public void add(int pos, Object value) {
		throw new QueryColumnStructureChangeException("");
	}

	public Object remove(int pos) {
		throw new QueryColumnStructureChangeException("");
	}

	public int indexOf(Object needle) {
		for (int i = 0; i < size(); i++)
			if (needle.equals(get(i)))
				return i;

		return -1;
	}

	/**
	 * Scans forward and keeps the last match.
	 */
	public int lastIndexOf(Object needle) {
		int result = -1;
		for (int i = 0; i < size(); i++)
			if (needle.equals(get(i)))
				result = i;

		return result;
	}

	public ListIterator listIterator() {
		return new QueryColumnIterator(this);
	}

	public ListIterator listIterator(int pos) {
		return new QueryColumnIterator(this, pos);
	}

	public List subList(int start, int end) {
		throw new UnsupportedOperationException();
	}

	/**
	 * methodName holds the name given: empty from the List methods, and "remove" or "add" from the
	 * iterator.
	 */
	public class QueryColumnStructureChangeException extends ExpressionException {
		public String methodName;

		public QueryColumnStructureChangeException(String methodName) {
			this.methodName = methodName;
		}
	}

	/**
	 * pos is the cursor, and lastRet remembers the row last returned so set can write there.
	 * Example: two next calls leave pos 2 and lastRet 1; previous then returns row 1 again.
	 */
	public class QueryColumnIterator implements ListIterator {

		private int pos;
		private QueryColumn qCol;
		private int lastRet = -1;

		public QueryColumnIterator(QueryColumn c) {
			this(c, 0);
		}

		public QueryColumnIterator(QueryColumn c, int pos) {
			qCol = c;
			this.pos = pos;
		}

		public boolean hasNext() {
			return pos < qCol.size();
		}

		public Object next() {
			return qCol.get(lastRet = pos++);
		}

		public boolean hasPrevious() {
			return pos > 0;
		}

		public Object previous() {
			return qCol.get(lastRet = --pos);
		}

		public int nextIndex() {
			return pos;
		}

		public int previousIndex() {
			return pos - 1;
		}

		public void remove() {
			throw new QueryColumnStructureChangeException("remove");
		}

		public void set(Object value) {
			// Writes at the index last returned by next or previous.
			qCol.set(lastRet, value);
		}

		public void add(Object o) {
			throw new QueryColumnStructureChangeException("add");
		}

	}

	private static final char chs[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };
}
