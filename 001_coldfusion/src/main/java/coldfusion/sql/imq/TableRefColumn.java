package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

final class TableRefColumn extends SelectColumn {
	String tableName;
	String colName;
	String aliasName;

	TableRefColumn(String tblName, String colName, String alias) {
		tableName = tblName;
		this.colName = colName;
		aliasName = alias;
	}

	void validate(SelectColumnList expandedList, TableList tableList) throws imqException {
		QueryTable table = tableList.getQueryTable(tableName);
		if (table == null) {
			String columnName = tableName + "." + colName;
			throw new imqException(new ImqNotInTableListException(columnName));
		}

		ResultSetMetaData tblMeta = table.getMetaData();

		int colId = table.findColumn(colName);
		if (colId == 0) {
			String columnName = tableName + "." + colName;
			throw new imqException(new ImqColumnNotInTableException(columnName, 
								tableName));
		}

		int tblId = tableList.getTableId(tableName);
		rttExprColumnref colRefExpr = new rttExprColumnref(tableName, colName, 
				table, tblId, colId);
		ExprColumn exprCol = new ExprColumn(colRefExpr, aliasName, '\u0001');
		ColumnMetaData colMeta = new ColumnMetaData(tblMeta, colId);
		colMeta.colName = exprCol.getName();
		exprCol.setMetaData(colMeta);
		expandedList.addColumn(exprCol);
	}

}

/*--end class TableRefColumn---------------------------------------------*/
