package coldfusion.sql.imq;

import coldfusion.sql.QueryTable;

import java.sql.ResultSetMetaData;

final class TableStarColumn extends SelectColumn {
    String tableName;

    TableStarColumn(String tblName) {
        tableName = tblName;
    }

    void validate(SelectColumnList expandedList, TableList tableList) throws imqException {
        QueryTable table = tableList.getQueryTable(tableName);
        if (table == null) {
            String columnName = tableName + ".*";
            throw new imqException(new ImqNotInTableListException(columnName));
        }

        ResultSetMetaData tblMeta = table.getMetaData();
        int tblId = tableList.getTableId(tableName);
        for (int columnIndex = 1; columnIndex <= table.getColumnCount(); columnIndex++) {
            String colName = table.getColumnName(columnIndex);
            rttExprColumnref colRefExpr = new rttExprColumnref(tableName, colName, table, tblId, columnIndex);
            ExprColumn exprCol = new ExprColumn(colRefExpr, '\u0001');
            ColumnMetaData colMeta = new ColumnMetaData(tblMeta, columnIndex);
            exprCol.setMetaData(colMeta);
            expandedList.addColumn(exprCol);
        }
    }
}
