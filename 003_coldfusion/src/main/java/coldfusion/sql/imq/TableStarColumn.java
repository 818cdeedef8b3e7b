package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

/*
 *  Represent the table-star column syntax in the select list.
 */
final class TableStarColumn extends SelectColumn {
    String tableName;


    TableStarColumn(String TableName) {
        tableName = TableName;
    }

    void validate(SelectColumnList expandedList, TableList tableList)
            throws imqException {
        QueryTable table = tableList.getQueryTable(tableName);
        if (table == null) {
            String columnName = tableName + ".*";
            throw new imqException(new ImqNotInTableListException(columnName));
        }
        ResultSetMetaData tblMeta = table.getMetaData();
        // Now, do an expansion of this tableName.* into one column reference
        // per column, and add them to the cumulative list of expanded
        // columns that we are creating.
        int tblId = tableList.getTableId(tableName);
        for (int ci = 1; ci <= table.getColumnCount(); ci++) {
            String colName = table.getColumnName(ci);
            rttExprColumnref colRefExpr =
                    new rttExprColumnref(tableName, colName, table, tblId, ci);
            ExprColumn exprCol = new ExprColumn(colRefExpr,
                    '\u0001');
            ColumnMetaData colMeta = new ColumnMetaData(tblMeta, ci);
            exprCol.setMetaData(colMeta);
            expandedList.addColumn(exprCol);
        }
    }
}
