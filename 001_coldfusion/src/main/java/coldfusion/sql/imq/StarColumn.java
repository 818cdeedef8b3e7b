/*
 * Expands a star in the select list into one result column for each column of every listed table,
 * in table order and then column order, each backed by a column reference and by metadata read
 * from that table.
 */
package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

final class StarColumn extends  SelectColumn {
	void validate(SelectColumnList expandedList, TableList tableList)
		throws imqException {
		for (int ti = 0; ti < tableList.size(); ti++) {
			String tableName = tableList.getTableName(ti);
			QueryTable table = tableList.getQueryTable(ti);
			ResultSetMetaData tblMeta = table.getMetaData(); 
			// Column indexes start at 1, as in JDBC result-set metadata.
			for (int ci = 1; ci <= table.getColumnCount(); ci++) {
				String colName = table.getColumnName(ci);
				rttExprColumnref colRefExpr =
					new rttExprColumnref(
						tableName,
						colName,
						table,
						ti,
						ci);
				ExprColumn exprCol = new ExprColumn(colRefExpr, ExprColumn.RESULT);
				ColumnMetaData colMeta = new ColumnMetaData(tblMeta,ci);
				exprCol.setMetaData(colMeta);
				expandedList.addColumn(exprCol);
			}
		}
	}
}
