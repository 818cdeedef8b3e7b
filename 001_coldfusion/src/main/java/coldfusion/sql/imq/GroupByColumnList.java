/*
 * Holds group-by column references in insertion order, and each added reference's returned id is
 * its index. Lookups compare names case-insensitively and return the first match, or null when
 * nothing matches or an argument is null. validateGroupBy passes the select spec to every
 * reference in order.
 */
package coldfusion.sql.imq;

import java.util.LinkedList;
import java.util.ListIterator;

class GroupByColumnList extends ColumnList {
	private LinkedList colList = new LinkedList();

	int addColumn(rttResultcolumnref col) {
		int colId = colList.size();
		colList.add(col);
		return colId;
	}

	int size() {
		return colList.size();
	}

	ListIterator listIterator() {
		return colList.listIterator();
	}

	rttResultcolumnref findByAlias(String aliasName) {
		if (aliasName == null)
			return null;
		ListIterator iter = colList.listIterator();
		while (iter.hasNext()) {
			rttResultcolumnref colref = (rttResultcolumnref) iter.next();
			// Only references written without a table name can match a select alias.
			if (colref.getTableName() == null
				&& colref.getColumnName().equalsIgnoreCase(aliasName)) {
				return colref;
			}
		}
		return null;
	}

	rttResultcolumnref findByColumnName(String tableName, String colName) {
		if (tableName == null || colName == null)
			return null;
		ListIterator iter = colList.listIterator();
		while (iter.hasNext()) {
			rttResultcolumnref groupByColRef =
				(rttResultcolumnref) iter.next();
			String gbTblName = groupByColRef.getTableName();
			String gbColName = groupByColRef.getColumnName();
			// An unqualified group-by reference matches the column name in any table; a qualified
			// one must match both the table and the column names.
			if (gbTblName == null) {
				if (colName.equalsIgnoreCase(gbColName))
					return groupByColRef;
			} else if (
				tableName.equalsIgnoreCase(gbTblName)
					&& colName.equalsIgnoreCase(gbColName)) {
				return groupByColRef;
			}
		}
		return null;
	}

	void validateGroupBy(rttSelectExprSpec selectSpec)
		throws imqException {
		ListIterator iter = colList.listIterator();
		while (iter.hasNext()) {
			rttResultcolumnref col = (rttResultcolumnref) iter.next();
			col.validateGroupBy(selectSpec);
		}
	}

}
