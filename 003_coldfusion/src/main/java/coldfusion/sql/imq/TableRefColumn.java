package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

/*
 * Represents the simple column reference as in  a.b.c  OR  a.b  OR c or
 * c as aname in the select list of a Select statement.
 */
final class TableRefColumn extends SelectColumn {
    String tableName;
    String colName;
    String aliasName;

    TableRefColumn(String TableName, String ColumnName, String alias) {
        tableName = TableName;
        colName = ColumnName;
        aliasName = alias;
    }

    void validate(SelectColumnList expandedList,
                  TableList tableList) throws imqException {
        QueryTable table = tableList.getQueryTable(tableName);
        if (table == null) {
            String columnName = tableName + "." + colName;
            throw new imqException (new ImqNotInTableListException (columnName));
        }
        ResultSetMetaData tblMeta = table.getMetaData();
        int colId = table.findColumn(colName);
        if (colId == 0) {
            String columnName = tableName + "." + colName;
            throw new imqException (new ImqColumnNotInTableException (columnName, tableName));
        }

        // Let's create it and then add it to the cumulative list of expanded
        // column list that we are creating.
        int tblId = tableList.getTableId(tableName);
        rttExprColumnref colRefExpr =
                new rttExprColumnref(tableName, colName, table, tblId, colId);
        ExprColumn exprCol =
                new ExprColumn(colRefExpr, aliasName, '\u0001');
        ColumnMetaData colMeta = new ColumnMetaData(tblMeta, colId);
        exprCol.setMetaData(colMeta);
        expandedList.addColumn(exprCol);
    }
}
