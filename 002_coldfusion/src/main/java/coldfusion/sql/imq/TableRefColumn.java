package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

/**
 * TableRefColumn is a SelectColumn constructed whenever the parser encounters
 * a table reference (table1.column1, for example) in the select list.  It
 * validates that both the table and the column exist.  If the input passes,
 * an ExprColumn is constructed and added to the expanded select list.
 */
final class TableRefColumn extends SelectColumn
{
	String tableName;
	String colName;
	String aliasName;

	TableRefColumn(String TableName, String ColumnName, String alias)
	{
		tableName = TableName;
		colName = ColumnName;
		aliasName = alias;
	}

	void validate(SelectColumnList expandedList, TableList tableList) throws imqException
	{
		QueryTable table = tableList.getQueryTable(tableName);
		if (table == null)
		{
			String columnName = tableName + "." + colName;
			throw new imqException(new ImqNotInTableListException(columnName));
		}
		ResultSetMetaData tblMeta = table.getMetaData();
		int colId = table.findColumn(colName);
		if (colId == 0)
		{
			String columnName = tableName + "." + colName;
			throw new imqException(new ImqColumnNotInTableException(columnName, tableName));
		}
		int tblId = tableList.getTableId(tableName);
		rttExprColumnref colRefExpr = new rttExprColumnref(tableName, colName, table, tblId, colId);
		ExprColumn exprCol =new ExprColumn(colRefExpr, aliasName, '\u0001');
		ColumnMetaData colMeta = new ColumnMetaData(tblMeta, colId);
		exprCol.setMetaData(colMeta);
		expandedList.addColumn(exprCol);
	}
}
